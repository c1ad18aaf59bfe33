package com.soltetra.anychat.whiteboard.action;

import android.graphics.Canvas;

/**
 * 圆形：圆心在起点与当前点的连线上，半径为两点距离除以 k（k 为 2 时两点即直径两端）
 */
public class MyCircle extends Action {
    private final int k;

    public MyCircle(float x, float y, int color, float size, int k) {
        super(x, y, color, size);
        this.k = k;
    }

    @Override
    public void onMove(float x, float y) {
        stopX = x;
        stopY = y;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        float radius = (float) Math.hypot(stopX - startX, stopY - startY) / k;
        float centerX = startX + (stopX - startX) / k;
        float centerY = startY + (stopY - startY) / k;
        canvas.drawCircle(centerX, centerY, radius, MyPath.strokePaint(color, size));
    }
}

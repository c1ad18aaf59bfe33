package com.soltetra.anychat.whiteboard.action;

import android.graphics.Canvas;

/**
 * 直线：起点到当前点
 */
public class MyLine extends Action {

    public MyLine(float x, float y, int color, float size) {
        super(x, y, color, size);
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
        canvas.drawLine(startX, startY, stopX, stopY, MyPath.strokePaint(color, size));
    }
}

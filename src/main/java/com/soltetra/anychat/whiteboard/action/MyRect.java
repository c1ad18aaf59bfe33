package com.soltetra.anychat.whiteboard.action;

import android.graphics.Canvas;

/**
 * 矩形：以起点和当前点为对角
 */
public class MyRect extends Action {

    public MyRect(float x, float y, int color, float size) {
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
        canvas.drawRect(Math.min(startX, stopX), Math.min(startY, stopY), Math.max(startX, stopX),
                Math.max(startY, stopY), MyPath.strokePaint(color, size));
    }
}

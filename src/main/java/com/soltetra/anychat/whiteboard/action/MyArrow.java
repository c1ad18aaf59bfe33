package com.soltetra.anychat.whiteboard.action;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 箭头：起点到当前点的直线，当前点处画箭头
 */
public class MyArrow extends Action {

    public MyArrow(float x, float y, int color, float size) {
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
        Paint paint = MyPath.strokePaint(color, size);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
        double angle = Math.atan2(stopY - startY, stopX - startX);
        float head = 10 + size * 3;
        for (double side : new double[]{Math.PI / 6, -Math.PI / 6}) {
            canvas.drawLine(stopX, stopY, (float) (stopX - head * Math.cos(angle + side)),
                    (float) (stopY - head * Math.sin(angle + side)), paint);
        }
    }
}

package com.soltetra.anychat.whiteboard.action;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 自由画笔：经过的各点连成的线
 */
public class MyPath extends Action {
    private final Path path = new Path();

    public MyPath(float x, float y, int color, float size) {
        super(x, y, color, size);
        path.moveTo(x, y);
        path.lineTo(x, y);
    }

    @Override
    public void onMove(float x, float y) {
        path.lineTo(x, y);
        stopX = x;
        stopY = y;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.drawPath(path, strokePaint(color, size));
    }

    /** 描边画笔：颜色、线宽，圆头圆角 */
    static Paint strokePaint(int color, float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }
}

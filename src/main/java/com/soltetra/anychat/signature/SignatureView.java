package com.soltetra.anychat.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指划过的轨迹画成黑色线条
 */
public class SignatureView extends View {
    /**
     * One Path holds all strokes; each touch-down starts a new sub-path with moveTo instead of
     * creating a new object.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignatureView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Returns the live path itself, so changes made through it appear at the next redraw.
     */
    public Path getPath() {
        return path;
    }

    /** 当前签名的图片 */
    public Bitmap getBitmap() {
        // Math.max keeps the size at least 1x1, because createBitmap rejects a zero width or
        // height, as it would get before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        // draw runs the background and onDraw onto the bitmap's canvas, so the bitmap matches what
        // is on screen.
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 清除签名 */
    public void clear() {
        path.reset();
        // Without invalidate, the old strokes would stay visible until some other redraw.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared unmasked, so secondary-pointer and cancel events fall to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Touch-up adds the final point, so a lift away from the last move still closes
                // the stroke.
                path.lineTo(event.getX(), event.getY());
                break;
            default:
                // Returning false leaves unhandled actions undrawn and unconsumed.
                return false;
        }
        invalidate();
        // Returning true on touch-down is what makes the view receive the move and up events that
        // follow.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}

/*
 * Pulsing circle view: an endless 0→1 animator started on attach drives fraction, and onDraw turns
 * that fraction into a radius and an opacity.
 */
package com.alvinor.anychatmeetingsdk.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 等待动画：一个圆从中心向外扩散，显示时自动开始，stopAnimate 停止
 */
public class CircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#2E7CF6"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is built on every attach, so a view detached and attached again restarts
        // its pulse.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Stores the value and invalidates, so each animation frame triggers onDraw.
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator before the view goes away, so no further invalidate calls reach a
        // detached view.
        stopAnimate();
        super.onDetachedFromWindow();
    }

    public void stopAnimate() {
        if (animator != null) {
            animator.cancel();
            // Nulling the field makes a second stopAnimate call do nothing.
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The circle grows and fades together: at fraction 0.5 the radius is half the maximum and
        // alpha is 127.
        paint.setAlpha((int) (255 * (1 - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * fraction, paint);
    }
}

/*
 * Touch-driven button: a press that stays within the system touch slop counts as a click, and
 * anything beyond it becomes a drag. lastX/lastY and isMoved carry the gesture from ACTION_DOWN
 * through ACTION_MOVE to ACTION_UP, and the click interface is notified once when dragging starts
 * and once on a plain tap.
 */
package com.alvinor.anychatmeetingsdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 白板上可拖动的会议菜单按钮：拖动时回调 onMoveClick，未拖动的抬起视为点击，回调 onUpClick。
 * 拖动范围限制在屏幕内；横屏会议按横屏的宽高计算，竖屏会议（setVerticalScreen(true)）按竖屏计算。
 */
public class DragView extends View {

    private boolean isVerticalScreen;
    private click mClick;
    private float lastX;
    private float lastY;
    private boolean isMoved;
    /**
     * System distance in pixels a finger may drift before the gesture counts as a drag.
     */
    private final int touchSlop;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setVerticalScreen(boolean verticalScreen) {
        isVerticalScreen = verticalScreen;
    }

    public void setClick(click click) {
        mClick = click;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so moving the view itself does not distort the
                // deltas.
                lastX = event.getRawX();
                lastY = event.getRawY();
                isMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // Small jitter before a drag starts is ignored, so the press can still end as a
                // click.
                if (!isMoved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return true;
                }
                if (!isMoved) {
                    isMoved = true;
                    if (mClick != null) {
                        // Fires once per gesture, on the first move past the slop.
                        mClick.onMoveClick();
                    }
                }
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Sorting the display size into long and short sides makes the bounds match the
                // layout flag rather than the metrics' current rotation: on a 1080x2340 display a
                // landscape meeting limits x to 2340 minus the view width.
                int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
                int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
                int maxX = (isVerticalScreen ? shortSide : longSide) - getWidth();
                int maxY = (isVerticalScreen ? longSide : shortSide) - getHeight();
                // Clamps into [0, max], so the button cannot be dragged off screen.
                setX(Math.max(0, Math.min(maxX, getX() + dx)));
                setY(Math.max(0, Math.min(maxY, getY() + dy)));
                // Reset after every move, so each delta is measured from the previous event.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never passed the slop reaches performClick and onUpClick.
                if (!isMoved) {
                    performClick();
                    if (mClick != null) {
                        mClick.onUpClick();
                    }
                }
                return true;
            default:
                // Other actions, such as cancel, go to the default handling.
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface click {
        void onMoveClick();

        void onUpClick();
    }
}

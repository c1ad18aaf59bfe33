/*
 * Draggable picture-in-picture container. It intercepts all touches, so its children never see
 * them, and on each move it shifts its own left and top margins by the finger delta, clamped so it
 * stays inside the parent.
 */
package com.alvinor.anychatmeetingsdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 画中画窗口（白板或屏幕共享时的摄像头画面）：可用手指在父布局内拖动
 */
public class SDK_Meeting_DragLinearLayout extends LinearLayout {

    private float lastX;
    private float lastY;

    public SDK_Meeting_DragLinearLayout(Context context) {
        super(context);
    }

    public SDK_Meeting_DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 画面本身不处理触摸，拖动由本布局处理
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // 与界面设置位置的方式一致：改左、上边距
                if (getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                    // The float delta is truncated to whole pixels on every event.
                    int left = params.leftMargin + (int) (event.getRawX() - lastX);
                    int top = params.topMargin + (int) (event.getRawY() - lastY);
                    View parent = (View) getParent();
                    if (parent != null) {
                        // Clamps to [0, parent size minus own size]; a view larger than its parent
                        // is pinned at 0.
                        left = Math.max(0, Math.min(parent.getWidth() - getWidth(), left));
                        top = Math.max(0, Math.min(parent.getHeight() - getHeight(), top));
                    }
                    params.leftMargin = left;
                    params.topMargin = top;
                    setLayoutParams(params);
                }
                // Updated on every move, so deltas are measured from the previous event.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

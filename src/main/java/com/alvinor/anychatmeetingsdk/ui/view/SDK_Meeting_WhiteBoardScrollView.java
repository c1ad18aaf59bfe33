/*
 * Scroll container whose touch interception is switched from outside: when set to true, it takes
 * touches to scroll the board, and when false, they reach the board's children. Each scroll change
 * reports the new vertical offset to an optional listener.
 */
package com.alvinor.anychatmeetingsdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 白板外层的滚动布局：setInterceptTouchEvent(true) 时拦截触摸用于拖动画板，false 时触摸交给白板绘制。
 * 滚动位置变化时回调 onScroll(scrollY)。
 */
public class SDK_Meeting_WhiteBoardScrollView extends ScrollView {

    /**
     * False by default, so touches reach the child until a caller switches it on.
     */
    private boolean isInterceptTouchEvent;
    private OnScrollListener mOnScrollListener;

    public SDK_Meeting_WhiteBoardScrollView(Context context) {
        super(context);
    }

    public SDK_Meeting_WhiteBoardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        isInterceptTouchEvent = interceptTouchEvent;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Replaces ScrollView's own drag detection: no interception at all unless the flag is set.
        return isInterceptTouchEvent;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            // Passes the new top offset t after the base class has handled the change.
            mOnScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);

        void onClick();
    }
}

/*
 * Frame layout that stores the bullet-comment settings: the adapter, the scroll speed and the
 * gravity, each set through its own setter. No scrolling or drawing is done in this class.
 */
package com.alvinor.anychatmeetingsdk.ui.view.danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 弹幕区域：持有弹幕适配器、滚动速度和弹幕所在位置
 */
public class DanmuView extends FrameLayout {

    private DanmuBaseAdapter<?> adapter;
    private int speed;
    /**
     * Stored as given, with no check against Gravity constants.
     */
    private int gravity;

    public DanmuView(Context context) {
        super(context);
    }

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(DanmuBaseAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * 弹幕滚动速度（每帧移动的像素）
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * 弹幕所在位置
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}

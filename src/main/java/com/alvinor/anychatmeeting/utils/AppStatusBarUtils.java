/*
 * Controls the status bar through window flags and system UI visibility bits. with() wraps an
 * activity for init(), which makes the bar transparent and lets content draw behind it. The static
 * setStatusColor switches dark text and can undo that full-screen layout. Both read the current
 * visibility bits and change only their own.
 */
package com.alvinor.anychatmeeting.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：with(activity).init() 让页面延伸到透明的状态栏下；setStatusColor 设置状态栏文字颜色
 */
public class AppStatusBarUtils {

    private Activity mActivity;

    private AppStatusBarUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns a new wrapper on each call; it holds nothing but the activity.
     */
    public static AppStatusBarUtils with(Activity activity) {
        return new AppStatusBarUtils(activity);
    }

    /**
     * 透明状态栏，页面内容从屏幕顶部开始绘制
     */
    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            // OR-ing keeps bits already set; LAYOUT_FULLSCREEN lets content draw under the bar,
            // and LAYOUT_STABLE keeps the insets steady when system bars show or hide.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 设置状态栏文字颜色
     *
     * @param keepLayout true 保持当前布局方式，false 时取消沉浸式，页面内容排在状态栏下方
     * @param dark       true 黑色文字，false 白色文字
     */
    public static void setStatusColor(Activity activity, boolean keepLayout, boolean dark) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Clearing both layout flags reverses init(), so content is laid out below the status bar
        // again.
        if (!keepLayout) {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // The light status bar flag exists only from Marshmallow; on older versions only the
        // layout change applies. Example: dark true with keepLayout true on API 23 adds
        // LIGHT_STATUS_BAR and keeps the two layout flags set by init().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(flags);
    }
}

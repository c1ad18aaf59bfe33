/*
 * Two status bar helpers: one paints the bar with a color resource, the other sets the text color
 * through AppStatusBarUtils and decides whether the page's root view leaves room for the bar.
 */
package com.alvinor.anychatmeeting.utils;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏颜色与状态栏文字颜色
 */
public class AppStatusBarUtil {

    /**
     * 设置状态栏背景色
     *
     * @param colorId 颜色资源id，如 R.color.white
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        // Below Lollipop the method does nothing, since Window.setStatusBarColor does not exist
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Translucent status must be cleared and system bar backgrounds enabled, or the color
            // set below is not drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
        }
    }

    /**
     * 设置状态栏文字颜色
     *
     * @param dark         true 黑色文字（浅色状态栏），false 白色文字
     * @param fitsSystemWindows true 时页面内容排在状态栏下方，不被状态栏遮挡
     */
    public static void setLightStatusBar(Activity activity, boolean dark, boolean fitsSystemWindows) {
        // keepLayout true leaves the layout flags untouched; spacing is handled below through
        // fitsSystemWindows instead.
        AppStatusBarUtils.setStatusColor(activity, true, dark);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only the first child of the content frame, the view set by setContentView, is changed,
        // so this must run after setContentView or the spacing part does nothing.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
    }
}

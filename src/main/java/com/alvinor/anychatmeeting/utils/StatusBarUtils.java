/*
 * Sizes a placeholder view to the system status bar height: initStatusBar reads the platform
 * dimension through getStatusBarHeight and writes it into the view's existing layout params.
 */
package com.alvinor.anychatmeeting.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 状态栏占位
 */
public class StatusBarUtils {

    /**
     * 把占位 View 的高度设为状态栏高度
     */
    public static void initStatusBar(View statusBar) {
        // The view must already have layout params, for example from being inflated inside a
        // parent, or this line throws NullPointerException.
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = getStatusBarHeight(statusBar);
        statusBar.setLayoutParams(layoutParams);
    }

    private static int getStatusBarHeight(View view) {
        int resourceId = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 0 when the platform has no such dimension, so the placeholder collapses.
        return resourceId > 0 ? view.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}

/*
 * Shows one toast at a time by keeping the current toast in a static field and cancelling it
 * before a new one is made.
 */
package com.alvinor.anychatmeetingsdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 只保留一个 Toast：新的提示替换正在显示的提示
 */
public class ToastUtils {

    /**
     * Shared by all callers; holds the toast that is showing, or null after clearToast.
     */
    private static Toast mToast;

    public static void showToast(Context context, String msg) {
        clearToast();
        // The application context keeps this static reference from holding on to an Activity.
        mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * 取消正在显示的提示
     */
    public static void clearToast() {
        if (mToast != null) {
            mToast.cancel();
            // Set to null so that a second clearToast call does nothing.
            mToast = null;
        }
    }
}

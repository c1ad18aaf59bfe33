/*
 * Writes debug and error logs under one shared tag.
 */
package com.alvinor.anychatmeetingsdk.utils;

import android.util.Log;

/**
 * 日志工具，所有日志使用同一个 TAG
 */
public class LogUtils {

    private static final String TAG = "AnyChatMeeting";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

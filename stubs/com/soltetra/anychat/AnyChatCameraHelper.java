/*
 * Stand-in for part of the native media core (the JNI library under the SDK layer); no media is
 * carried. See AnyChatCoreSDK.
 */
package com.soltetra.anychat;

import android.content.Context;

/** Camera helper of the older capture path: keeps the context it is given (no camera is opened). */
public class AnyChatCameraHelper {
    private Context context;

    public void SetContext(Context ctx) {
        context = ctx;
    }
}

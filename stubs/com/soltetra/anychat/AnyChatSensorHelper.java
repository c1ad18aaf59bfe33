/*
 * Stand-in for part of the native media core (the JNI library under the SDK layer); no media is
 * carried. See AnyChatCoreSDK.
 */
package com.soltetra.anychat;

import android.content.Context;

/** Orientation sensor helper: state only (initialised or not). */
public class AnyChatSensorHelper {
    private Context context;

    public void InitSensor(Context ctx) {
        context = ctx;
    }

    public void DestroySensor() {
        context = null;
    }
}

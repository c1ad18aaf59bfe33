/*
 * Runs a callback on Android's main thread: at once and on the caller's stack when already there,
 * otherwise posted through a Handler to run later on the main looper.
 */
package com.soltetra.anychat.whiteboard.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行：已在主线程时立即执行，否则投递到主线程
 */
public class ThreadTool {

    public interface ThreadPram {
        void Function();
    }

    public static void RunInMainThread(final ThreadPram pram) {
        // On a thread with no looper, myLooper() is null, so the call is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            pram.Function();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pram.Function();
                }
            });
        }
    }
}

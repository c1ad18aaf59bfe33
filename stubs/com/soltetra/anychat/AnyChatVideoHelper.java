/*
 * Stand-in for part of the native media core (the JNI library under the SDK layer); no media is
 * carried. See AnyChatCoreSDK.
 */
package com.soltetra.anychat;

import android.view.SurfaceHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Video render bindings: which surface shows which user and stream. State only, nothing is drawn. */
public class AnyChatVideoHelper {
    private final AtomicInteger nextIndex = new AtomicInteger(1);
    private final Map<Integer, SurfaceHolder> surfaces = new ConcurrentHashMap<>();
    private final Map<Integer, int[]> users = new ConcurrentHashMap<>();

    public int bindVideo(SurfaceHolder holder) {
        int index = nextIndex.getAndIncrement();
        surfaces.put(index, holder);
        return index;
    }

    public void SetVideoUser(int index, int userId) {
        SetVideoUserEx(index, userId, 0);
    }

    public void SetVideoUserEx(int index, int userId, int streamIndex) {
        if (surfaces.containsKey(index)) {
            users.put(index, new int[]{userId, streamIndex});
        }
    }

    public void UnBindVideo(int index) {
        surfaces.remove(index);
        users.remove(index);
    }
}

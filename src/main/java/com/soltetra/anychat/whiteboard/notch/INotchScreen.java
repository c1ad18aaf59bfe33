package com.soltetra.anychat.whiteboard.notch;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * 刘海屏信息
 */
public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo info);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects = new ArrayList<>();
    }
}

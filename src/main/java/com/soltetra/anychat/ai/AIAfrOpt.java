/*
 * Holds face recognition parameters: mode, timing and capture limits, up to three reference
 * bitmaps, and a nested tag with title, user data, expected face count and pass scores. Only mode
 * has a setter. The other fields have getters only, so they keep Java defaults (0, false, null)
 * unless code outside this class fills them.
 */
package com.soltetra.anychat.ai;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 人脸识别参数
 */
public class AIAfrOpt {
    /**
     * The only field in this class that can be set through the class's own methods.
     */
    private int mode;
    private int timeInterval;
    private int timeOut;
    private boolean captureUnLimit;
    /**
     * Three separate reference image slots; any of them may be null.
     */
    private Bitmap image1;
    private Bitmap image2;
    private Bitmap image3;
    private AfrTagOpt tagOpt;

    /** 人脸识别标记参数 */
    public static class AfrTagOpt {
        private String title;
        private String userData;
        private int expectedFaceNum;
        /**
         * May be null; nothing here ties its size to expectedFaceNum.
         */
        private List<Integer> passScore;

        public String getTitle() {
            return title;
        }

        public String getUserData() {
            return userData;
        }

        public int getExpectedFaceNum() {
            return expectedFaceNum;
        }

        public List<Integer> getPassScore() {
            return passScore;
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public boolean isCaptureUnLimit() {
        return captureUnLimit;
    }

    public Bitmap getImage1() {
        return image1;
    }

    public Bitmap getImage2() {
        return image2;
    }

    public Bitmap getImage3() {
        return image3;
    }

    public AfrTagOpt getTagOpt() {
        return tagOpt;
    }
}

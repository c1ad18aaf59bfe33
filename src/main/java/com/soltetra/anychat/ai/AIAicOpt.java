/*
 * Auto-capture parameters exposed through getters only. No field is assigned in this class, so
 * each keeps its Java default unless filled from outside.
 */
package com.soltetra.anychat.ai;

/**
 * 自动抓拍参数：模式 1 按边距，模式 2 按比对图片
 */
public class AIAicOpt {
    private int mode;
    /**
     * Per the class comment, the margins apply to mode 1, and content with compareScore to mode 2.
     */
    private int xMargin;
    private int yMargin;
    private String content;
    private int compareScore;
    private int timeOut;
    private int timeInterval;

    public int getMode() {
        return mode;
    }

    /**
     * The getter names use a lowercase x and y after "get".
     */
    public int getxMargin() {
        return xMargin;
    }

    public int getyMargin() {
        return yMargin;
    }

    public String getContent() {
        return content;
    }

    public int getCompareScore() {
        return compareScore;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public int getTimeInterval() {
        return timeInterval;
    }
}

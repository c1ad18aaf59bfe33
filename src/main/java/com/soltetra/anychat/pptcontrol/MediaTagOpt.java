/*
 * Tag options attached to media playback: a type code, a title, a question to check, user data and
 * an expected answer.
 */
package com.soltetra.anychat.pptcontrol;

/**
 * 媒体播放的标记参数：type 3 为提问，5 为朗读
 */
public class MediaTagOpt {
    /**
     * No setter exists for type, so a new instance reports 0, which is neither 3 nor 5.
     */
    private int type;
    private String title;
    private String checkQuestion;
    private String userData;
    private String expectAnswer;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Title is the only field with a setter; the other fields keep their Java defaults in any
     * instance built here.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getCheckQuestion() {
        return checkQuestion;
    }

    public String getUserData() {
        return userData;
    }

    public String getExpectAnswer() {
        return expectAnswer;
    }
}

/*
 * Reply to a password check, read through errorcode and the boolean content, which is false unless
 * set.
 */
package com.alvinor.anychatmeeting.model;

/**
 * 会议密码校验结果，content 为 true 时密码正确
 */
public class PasswordResultInfo {

    private int errorcode;
    private String msg;
    private boolean content;

    public int getErrorcode() {
        return errorcode;
    }

    public boolean isContent() {
        return content;
    }
}

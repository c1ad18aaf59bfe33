/*
 * Extends participant info with an error code and message for the attempt to enter a meeting. The
 * code is stored as a string, so success is checked by comparing it with "0" using equals.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 进入会议的结果：自己的参会者信息，加上错误码（"0" 为成功）与错误信息
 */
public class AnyChatMeetingEnterData extends AnyChatMeetingUserInfo {
    /**
     * A String, not an int; it is null until it is set.
     */
    private String errorCode;
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}

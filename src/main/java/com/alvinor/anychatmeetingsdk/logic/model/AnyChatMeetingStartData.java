/*
 * Setter-only result holder passed to the meeting start callback, carrying the error code, error
 * message and meeting id.
 */
package com.alvinor.anychatmeetingsdk.logic.model;

/**
 * 进入会议的结果，交给 AnyChatMeetingCallBack.onAnyChatMeetingStart；errorCode "0" 为成功
 */
public class AnyChatMeetingStartData {

    /**
     * Kept as a string, so success is checked against "0" rather than the number 0.
     */
    private String errorCode;
    private String errorMsg;
    private String meetingId;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }
}

/*
 * Plain bean describing a meeting ended by its host: the meeting id, the ending user's id and
 * name, and an error code.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 主持人结束会议
 */
public class DestroyMeeting {
    /**
     * Error code kept as a string, not an int. This class declares a setter for it but no getter.
     */
    private String errorCode;
    private String meetingId;
    private String userName;
    private String userId;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

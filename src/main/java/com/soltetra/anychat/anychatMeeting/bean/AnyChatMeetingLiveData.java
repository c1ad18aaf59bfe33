/*
 * Carries the user id, name and meeting id for live start and end and for mic on and off events.
 * No field records which of these events it stands for.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 直播开始/结束、用户上麦/下麦
 */
public class AnyChatMeetingLiveData {
    /**
     * userId and userName may be null until set.
     */
    private String userId;
    private String userName;
    private String meetingId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }
}

/*
 * Camera state change for one user in one meeting.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 参会者摄像头状态变化
 */
public class AnyChatMeetingUserCameraStatusChanged {
    private String meetingId;
    /**
     * No range is fixed here; AnyChatMeetingUserInfo documents cameraState as 0 off, 1 on and 2
     * disabled.
     */
    private int state;
    private String userId;

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

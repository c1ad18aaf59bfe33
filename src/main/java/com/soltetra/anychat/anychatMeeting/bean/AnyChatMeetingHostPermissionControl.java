/*
 * Event for granting or revoking administrator rights in a meeting.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 主持人设置或取消管理员：state 2 设为管理员，0 取消
 */
public class AnyChatMeetingHostPermissionControl {
    private String meetingId;
    /**
     * 2 grants administrator and 0 revokes it; 2 matches the administrator value of userRole in
     * AnyChatMeetingUserInfo.
     */
    private int state;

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
}

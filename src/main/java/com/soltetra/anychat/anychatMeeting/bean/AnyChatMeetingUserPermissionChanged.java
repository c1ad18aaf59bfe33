/*
 * Plain bean reporting a role change for one user in one meeting, with both the user's id and
 * display name. The state value is stored as given, and nothing here validates it.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 参会者角色变化
 */
public class AnyChatMeetingUserPermissionChanged {
    private String userId;
    /**
     * Role code as an int; a new instance reads 0 until setState is called.
     */
    private int state;
    private String userName;
    private String meetingId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

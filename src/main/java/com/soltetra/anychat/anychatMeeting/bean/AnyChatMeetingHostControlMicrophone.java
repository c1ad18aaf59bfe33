/*
 * Mutable message holder for a microphone-control command from a host, with the same five fields
 * as the camera variant: sender name and id, meeting id, an int state and an int all-users flag.
 * Nothing is validated, so unset strings read null and ints read 0.
 */
package com.soltetra.anychat.anychatMeeting.bean;

public class AnyChatMeetingHostControlMicrophone {
    private String fromUserName;
    private String fromUserId;
    private String meetingId;
    /**
     * Any int is accepted, because the class does not limit it to a fixed set of states.
     */
    private int state;
    private int isControlAll;

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public int getIsControlAll() {
        return isControlAll;
    }

    public void setIsControlAll(int isControlAll) {
        this.isControlAll = isControlAll;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }
}

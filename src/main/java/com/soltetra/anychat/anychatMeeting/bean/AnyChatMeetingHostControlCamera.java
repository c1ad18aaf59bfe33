/*
 * Mutable message holder for a camera-control command from a host, with sender name and id,
 * meeting id, an int state and an int all-users flag. Values are stored unchecked, so unset
 * strings read null and ints read 0.
 */
package com.soltetra.anychat.anychatMeeting.bean;

public class AnyChatMeetingHostControlCamera {
    private String fromUserName;
    private String fromUserId;
    private String meetingId;
    private int state;
    /**
     * An int rather than a boolean, so any value passes, and 0 is what an unset instance reports.
     */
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

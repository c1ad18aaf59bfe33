/*
 * Plain bean naming the meeting and the user, by id and name, who sent a removal from it. Each
 * private field is read and written only through its own getter and setter.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 主持人将用户移出会议
 */
public class AnyChatMeetingUserLeaveControl {
    private String fromUserId;
    private String fromUserName;
    /**
     * Meeting the removal applies to; the leave-live subclass inherits this field and the sender
     * fields.
     */
    private String meetingId;

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }
}

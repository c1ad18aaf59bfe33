/*
 * Incoming chat or system message with sender, text, type, send time and meeting id.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 收到的会议消息（聊天或系统消息），sendTime 格式 yyyyMMddHHmmss
 */
public class AnyChatMeetingMessageReceived {
    private String fromUserId;
    private String userName;
    private String message;
    /**
     * A String here, unlike the int type in AnyChatMeetingMessage, and it has no getter.
     */
    private String type;
    /**
     * 14 digits in yyyyMMddHHmmss form, like TimeUtils.getCurrentTime; substring(8, 14) gives the
     * hours, minutes and seconds.
     */
    private String sendTime;
    /**
     * Meeting the message belongs to.
     */
    private String meetingId;

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }
}

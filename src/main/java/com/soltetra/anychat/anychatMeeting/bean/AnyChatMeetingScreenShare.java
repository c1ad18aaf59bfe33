/*
 * Screen share on and off event with the sharer's id and name, stream index and meeting id.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 屏幕共享开启/关闭，streamIndex 为流序号的字符串
 */
public class AnyChatMeetingScreenShare {
    /**
     * Sharer's id; may be null until set.
     */
    private String userId;
    private String userName;
    /**
     * Stored as text, so it must be parsed before numeric use; Integer.parseInt of a non-numeric
     * value throws NumberFormatException.
     */
    private String streamIndex;
    /**
     * An int flag rather than a boolean, and getIsOpen follows the field name.
     */
    private int isOpen;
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

    public String getStreamIndex() {
        return streamIndex;
    }

    public void setStreamIndex(String streamIndex) {
        this.streamIndex = streamIndex;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }
}

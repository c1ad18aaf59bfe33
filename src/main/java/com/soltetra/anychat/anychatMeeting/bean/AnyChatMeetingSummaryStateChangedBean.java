/*
 * Event for a change to the auto-summary switch, with the meeting and the user who changed it.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 会议纪要开关状态变化
 */
public class AnyChatMeetingSummaryStateChangedBean {
    /**
     * An int flag rather than a boolean; it defaults to 0 when unset.
     */
    private int autoSummary;
    private String meetingId;
    /**
     * fromUserId and fromUserName identify who made the change.
     */
    private String fromUserId;
    private String fromUserName;

    public int getAutoSummary() {
        return autoSummary;
    }

    public void setAutoSummary(int autoSummary) {
        this.autoSummary = autoSummary;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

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
}

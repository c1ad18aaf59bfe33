/*
 * Meeting summary text, with meeting id, sender id and name, and date.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 会议纪要内容
 */
public class AnyChatMeetingSummaryResultBean {
    /**
     * The summary body; it may be null if never set.
     */
    private String summary;
    private String meetingId;
    /**
     * fromUserId and fromUserName identify who produced the summary.
     */
    private String fromUserId;
    private String fromUserName;
    /**
     * A string with no format fixed here.
     */
    private String date;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

/*
 * Audience request to join the mic, or cancellation of that request.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 观众申请上麦 / 取消申请
 */
public class AnyChatMeetingUserJoinLiveData {
    /**
     * fromUserId and fromUserName identify the requester, not the host.
     */
    private String fromUserId;
    private String fromUserName;
    /**
     * Meeting the request applies to.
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

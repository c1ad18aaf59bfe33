/*
 * Adds a target user to the removal bean, so one object names the sender, the meeting and who
 * leaves the stage.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 主持人让连麦用户 toUserId 下麦
 */
public class AnyChatMeetingUserLeaveLiveControlData extends AnyChatMeetingUserLeaveControl {
    private String toUserId;

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }
}

/*
 * Chat message model holding the text, sender and send time, plus an integer role. getSendTime
 * does not return the stored value; it slices the raw time string into a colon-separated clock
 * string.
 */
package com.alvinor.anychatmeetingsdk.logic.model;

public class AnyChatMeetingRoomMessage {
    private String msgContent;
    private String nickName;
    private String fromUserId;
    private String sendTime;

    /**
     * Public and defaulting to 0, which equals the text value in RoomMsgModelRole; setRole takes a
     * plain int and never consults the enum.
     */
    public int role = 0;

    public enum RoomMsgModelRole {
        AnyChatMeetingMessageTypeText(0),
        AnyChatMeetingMessageTypeImage(1),
        AnyChatMeetingMessageTypeVideo(2),
        AnyChatMeetingMessageTypeAudio(3);

        protected int role;

        RoomMsgModelRole(int role) {
            this.role = role;
        }

    }

    /**
     * Leaves every field null and role at 0.
     */
    public AnyChatMeetingRoomMessage() {
    }

    public AnyChatMeetingRoomMessage(String msgContent, String nickName, String sendTime) {
        this.msgContent = msgContent;
        this.nickName = nickName;
        this.sendTime = sendTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    /**
     * Takes characters 8-9 as hours, 10-11 as minutes and everything from 12 on as seconds, so a
     * 14-character value ending in 123045 gives 12:30:45. A null value gives "::", and a non-null
     * value shorter than 12 characters makes substring throw.
     */
    public String getSendTime() {
        String tempTime1 = "";
        String tempTime2 = "";
        String tempTime3 = "";
        if (sendTime != null) {
            tempTime1 = sendTime.substring(8, 10);
            tempTime2 = sendTime.substring(10, 12);
            tempTime3 = sendTime.substring(12);
        }

        return tempTime1 + ":" + tempTime2 + ":" + tempTime3;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}

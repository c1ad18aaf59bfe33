/*
 * Outgoing chat message holding sender id, sender name, content and type.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 要发送的会议聊天消息
 */
public class AnyChatMeetingMessage {
    /**
     * Sender id, kept separate from the display name.
     */
    private String fromUserId;
    private String userName;
    private String content;
    /**
     * An int type that has a setter but no getter in this class.
     */
    private int type;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }
}

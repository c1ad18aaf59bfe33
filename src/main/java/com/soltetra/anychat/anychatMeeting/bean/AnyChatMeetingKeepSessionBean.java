package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 会话保持状态，由 Gson 从事件 JSON {"userid","status"} 生成
 */
public class AnyChatMeetingKeepSessionBean {
    private int userid;
    private int status;

    public int getUserid() {
        return userid;
    }

    public int getStatus() {
        return status;
    }
}

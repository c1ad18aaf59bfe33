/*
 * Holds the host's reply to a join-live request: the inherited request fields plus a reply state
 * and message.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 主持人对上麦申请的答复：state 1 同意，0 拒绝；msg 为答复内容
 */
public class AnyChatMeetingUserJoinLiveResData extends AnyChatMeetingUserJoinLiveData {
    private int state;
    private String msg;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }
}

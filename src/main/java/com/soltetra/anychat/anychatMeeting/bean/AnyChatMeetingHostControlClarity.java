/*
 * Adds a clarity level to the camera-control fields inherited from
 * AnyChatMeetingHostControlCamera.
 */
package com.soltetra.anychat.anychatMeeting.bean;

/**
 * 主持人设置视频清晰度：控制者与会议同摄像头控制，另有清晰度 clarity
 */
public class AnyChatMeetingHostControlClarity extends AnyChatMeetingHostControlCamera {
    /**
     * An int level with no range checks here.
     */
    private int clarity;

    public int getClarity() {
        return clarity;
    }

    public void setClarity(int clarity) {
        this.clarity = clarity;
    }
}

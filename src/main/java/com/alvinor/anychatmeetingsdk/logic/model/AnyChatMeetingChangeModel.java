/*
 * Data holder for a meeting that the host ends, filled through setters; only roomId and appId can
 * be read back through getters.
 */
package com.alvinor.anychatmeetingsdk.logic.model;

/**
 * 主持人结束会议时交给 AnyChatMeetingDestoryEvent 的会议信息；status 0 为已结束
 */
public class AnyChatMeetingChangeModel {

    private String hostId;
    private String hostName;
    private String title;
    private String roomId;
    /**
     * Meeting state code; 0 means ended.
     */
    private int status;
    /**
     * Application id the meeting belongs to, returned by getAppId.
     */
    private String appId;

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}

/*
 * Mutable record of one meeting: meeting and room ids, type, title, host, start and end times, and
 * screen orientation. Every field is a String or a primitive, so instances serialize with no extra
 * work, but any field added later must also be Serializable.
 */
package com.soltetra.anychat.anychatMeeting.bean;

import java.io.Serializable;

/**
 * 会议信息：会议号、房间号、类型（0 音频，1 视频，2 直播）等。Serializable, as a field of AnyChatMeetingConfig.
 */
public class AnyChatMeetingInfo implements Serializable {
    /**
     * meetingId and roomId are separate strings, and neither is derived from the other here.
     */
    private String meetingId;
    private String roomId;
    /**
     * 0 means audio, 1 video and 2 live; an unset instance defaults to 0, audio.
     */
    private int type;
    private String meetingTitle;
    /**
     * Host stored as a single string.
     */
    private String meetingHost;
    /**
     * Start and end times are strings with no format fixed here.
     */
    private String startTime;
    private String endTime;
    /**
     * Defaults to false when it is not set.
     */
    private boolean verticalScreen;

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMeetingTitle() {
        return meetingTitle;
    }

    public void setMeetingTitle(String meetingTitle) {
        this.meetingTitle = meetingTitle;
    }

    public String getMeetingHost() {
        return meetingHost;
    }

    public void setMeetingHost(String meetingHost) {
        this.meetingHost = meetingHost;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isVerticalScreen() {
        return verticalScreen;
    }

    public void setVerticalScreen(boolean verticalScreen) {
        this.verticalScreen = verticalScreen;
    }
}

/*
 * Mutable record of one participant: ids, role, camera and microphone states, mic-link and
 * speaking flags, host invitation and session-keep status. AnyChatMeetingEnterData extends it.
 * Every field is a String or a primitive, so it serializes directly.
 */
package com.soltetra.anychat.anychatMeeting.bean;

import java.io.Serializable;

/**
 * 参会者信息。userRole: 0 参会者，1 主持人，2 管理员；cameraState / microphoneState: 0 关闭，1 打开，2 禁用。Serializable, as a field of AnyChatMeetingConfig.
 */
public class AnyChatMeetingUserInfo implements Serializable {
    /**
     * userId and meetingId are strings and may be null on a new instance.
     */
    private String userId;
    private String userName;
    /**
     * Defaults to 0 (participant), so a new instance has no host or administrator role.
     */
    private int userRole;
    /**
     * Both device states default to 0, meaning off; 2 marks the device as disabled, which differs
     * from off.
     */
    private int cameraState;
    private int microphoneState;
    private String meetingId;
    /**
     * connectMicrophone and speakingNow default to false.
     */
    private boolean connectMicrophone;
    /**
     * An int with no values defined in this class.
     */
    private int hostInvitation;
    private boolean speakingNow;
    /**
     * An int that defaults to 0; no values are defined here.
     */
    private int keepSessionStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getCameraState() {
        return cameraState;
    }

    public void setCameraState(int cameraState) {
        this.cameraState = cameraState;
    }

    public int getMicrophoneState() {
        return microphoneState;
    }

    public void setMicrophoneState(int microphoneState) {
        this.microphoneState = microphoneState;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public boolean isConnectMicrophone() {
        return connectMicrophone;
    }

    public void setConnectMicrophone(boolean connectMicrophone) {
        this.connectMicrophone = connectMicrophone;
    }

    public int getHostInvitation() {
        return hostInvitation;
    }

    public void setHostInvitation(int hostInvitation) {
        this.hostInvitation = hostInvitation;
    }

    public boolean isSpeakingNow() {
        return speakingNow;
    }

    public void setSpeakingNow(boolean speakingNow) {
        this.speakingNow = speakingNow;
    }

    public int getKeepSessionStatus() {
        return keepSessionStatus;
    }

    public void setKeepSessionStatus(int keepSessionStatus) {
        this.keepSessionStatus = keepSessionStatus;
    }
}

/*
 * Top-level meeting configuration that bundles an app id with meeting info, user info and
 * recording settings into one Serializable object. Java serialization walks all four fields, so
 * serializing fails with NotSerializableException if any non-null referenced object's class is not
 * Serializable.
 */
package com.soltetra.anychat.anychatMeeting.bean;

import java.io.Serializable;

public class AnyChatMeetingConfig implements Serializable {
    private String appId;
    private AnyChatMeetingInfo anyChatMeetingInfo;
    private AnyChatMeetingUserInfo anyChatMeetingUserInfo;
    /**
     * Null until set; this class creates no recording defaults, unlike the defaults held inside
     * AnyChatMeetingRecordConfig.
     */
    private AnyChatMeetingRecordConfig recordInfo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public AnyChatMeetingInfo getAnyChatMeetingInfo() {
        return anyChatMeetingInfo;
    }

    public void setAnyChatMeetingInfo(AnyChatMeetingInfo anyChatMeetingInfo) {
        this.anyChatMeetingInfo = anyChatMeetingInfo;
    }

    public AnyChatMeetingUserInfo getAnyChatMeetingUserInfo() {
        return anyChatMeetingUserInfo;
    }

    public void setAnyChatMeetingUserInfo(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
        this.anyChatMeetingUserInfo = anyChatMeetingUserInfo;
    }

    public AnyChatMeetingRecordConfig getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(AnyChatMeetingRecordConfig recordInfo) {
        this.recordInfo = recordInfo;
    }
}

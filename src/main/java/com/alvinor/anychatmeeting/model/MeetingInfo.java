/*
 * Describes one meeting: status fields plus a content object with its numeric id, appId, meeting
 * number, host, title, planned start and end, type, password flag, status and tradeNo. The outer
 * class and ContentBean both implement Serializable, which serializing the whole object as an
 * Intent extra depends on; a field added to either must be serializable too, or that will fail.
 */
package com.alvinor.anychatmeeting.model;

import java.io.Serializable;

/**
 * 单个会议详情，整个对象作为 "MEETING_INFO" 传给 JoinMeetingActivity
 */
public class MeetingInfo implements Serializable {

    private int errorcode;
    private String msg;
    private ContentBean content;

    public int getErrorcode() {
        return errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public ContentBean getContent() {
        return content;
    }

    /**
     * Serialized along with the outer object, so it must stay Serializable for MeetingInfo to
     * serialize.
     */
    public static class ContentBean implements Serializable {
        /** 会议记录id，也是音视频房间号 */
        private int id;
        private String appId;
        /** 会议号 */
        private String meetingId;
        private String hostId;
        private String hostName;
        private String title;
        private String planBeginTime;
        private String planEndTime;
        /** 0 语音，1 视频，2 直播 */
        private int type;
        /**
         * Primitive, so it reads false unless set.
         */
        private boolean needPassword;
        /** 1 进行中，0 已结束 */
        private int status;
        private String tradeNo;

        public int getId() {
            return id;
        }

        public String getAppId() {
            return appId;
        }

        public String getMeetingId() {
            return meetingId;
        }

        public String getHostId() {
            return hostId;
        }

        public String getHostName() {
            return hostName;
        }

        public String getTitle() {
            return title;
        }

        public String getPlanBeginTime() {
            return planBeginTime;
        }

        public String getPlanEndTime() {
            return planEndTime;
        }

        public int getType() {
            return type;
        }

        public boolean isNeedPassword() {
            return needPassword;
        }

        /**
         * Defaults to 0 when never set, which the field comment lists as ended.
         */
        public int getStatus() {
            return status;
        }

        public String getTradeNo() {
            return tradeNo;
        }
    }
}

/*
 * Carries the reply to a meeting creation request: errorcode and msg for status, plus a content
 * object describing the new meeting with its numeric id, meeting number, title, host, planned
 * start, type, tradeNo and invite link.
 */
package com.alvinor.anychatmeeting.model;

/**
 * 创建（快速 / 预约）会议的返回
 */
public class CreateMeetingInfo {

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

    public static class ContentBean {
        /** 会议记录id，也是音视频房间号 */
        private int id;
        /** 会议号 */
        private String meetingId;
        private String title;
        private String hostName;
        /**
         * Kept as the raw string received; no date parsing or time zone handling happens in this
         * class.
         */
        private String planBeginTime;
        /** 0 语音，1 视频，2 直播 */
        private int type;
        private String tradeNo;
        /** 邀请链接 */
        private String inviteeUrl;

        public int getId() {
            return id;
        }

        public String getMeetingId() {
            return meetingId;
        }

        public String getTitle() {
            return title;
        }

        public String getHostName() {
            return hostName;
        }

        public String getPlanBeginTime() {
            return planBeginTime;
        }

        /**
         * Returns the raw code unchecked, so a value outside the 0 to 2 listed above reaches
         * callers as is.
         */
        public int getType() {
            return type;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public String getInviteeUrl() {
            return inviteeUrl;
        }
    }
}

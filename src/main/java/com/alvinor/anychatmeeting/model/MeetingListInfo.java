/*
 * Holds one page of a meeting list reply: errorcode, msg and a Content wrapper whose resultList
 * carries summary rows. Each row has meeting number, type, title, host, planned start and end and
 * creation time, but no numeric id or password flag like the single-meeting model.
 */
package com.alvinor.anychatmeeting.model;

import java.util.List;

/**
 * 会议列表：content.resultList 为一页会议
 */
public class MeetingListInfo {

    private int errorcode;
    private String msg;
    private Content content;

    public int getErrorcode() {
        return errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        /**
         * Null unless filled in; code iterating it should handle both null and an empty list.
         */
        private List<ContentResult> resultList;

        public List<ContentResult> getResultList() {
            return resultList;
        }

        /**
         * Nested inside Content rather than at top level, so callers refer to it as
         * MeetingListInfo.Content.ContentResult.
         */
        public static class ContentResult {
            private String meetingId;
            /** 0 语音，1 视频，2 直播 */
            private int type;
            private String title;
            private String hostName;
            private String planBeginTime;
            private String planEndTime;
            private String createdTime;

            public String getMeetingId() {
                return meetingId;
            }

            public int getType() {
                return type;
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

            public String getPlanEndTime() {
                return planEndTime;
            }

            /**
             * Kept as a raw string next to the planned times; this class does not compare or sort
             * them.
             */
            public String getCreatedTime() {
                return createdTime;
            }
        }
    }
}

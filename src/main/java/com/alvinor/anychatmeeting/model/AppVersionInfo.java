/*
 * Wraps a version-check reply whose release details sit two levels down, reached as
 * getContent().getData(). Nothing in the class assigns content or data, so both stay null unless
 * filled in from outside, and callers should check each level.
 */
package com.alvinor.anychatmeeting.model;

/**
 * 应用版本信息：content.data 为最新版本
 */
public class AppVersionInfo {

    private int errorcode;
    private String msg;
    private ContentBean content;

    public int getErrorcode() {
        return errorcode;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean {
        /** 版本号 */
        private String version;
        /** 0 强制更新，1 可选更新 */
        private int updateStrategy;
        /** 更新说明 */
        private String describes;
        /** 下载地址 */
        private String downLoadUrl;

        public String getVersion() {
            return version;
        }

        /**
         * A plain int, so a value that is never set reads as 0, which the field comment lists as
         * forced update.
         */
        public int getUpdateStrategy() {
            return updateStrategy;
        }

        public String getDescribes() {
            return describes;
        }

        public String getDownLoadUrl() {
            return downLoadUrl;
        }
    }
}

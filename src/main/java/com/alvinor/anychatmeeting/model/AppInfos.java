/*
 * Holds a reply with errorcode, msg and a list of entries, each carrying an app id, name and
 * config code, all read through getters only.
 */
package com.alvinor.anychatmeeting.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户可用的会议组织（应用）列表
 */
public class AppInfos {

    private int errorcode;
    private String msg;
    private List<ContentBean> content;

    public int getErrorcode() {
        return errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * Serializable on its own, unlike the outer class, so a single entry can be passed where
     * Serializable is required without the wrapper.
     */
    public static class ContentBean implements Serializable {
        private String appId;
        private String appName;
        private String appConfigCode;

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppConfigCode() {
            return appConfigCode;
        }
    }
}

/*
 * Application subclass that runs the parent setup first, then gives the HTTP helper the
 * application context for tokens and broadcasts.
 */
package com.alvinor.anychatmeeting.ui;

import com.alvinor.anychatmeeting.utils.OkHttpUtils;

/**
 * 应用的 Application，同时也是会议模块的 MeetingApplication
 */
public class MeetingApplication extends com.alvinor.anychatmeetingsdk.ui.MeetingApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        OkHttpUtils.init(this);
    }
}

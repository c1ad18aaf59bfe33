/*
 * Launches the meeting screen that matches a meeting's type, and keeps the caller's callbacks in a
 * process-wide singleton. startMeeting stores the callback, starts the activity with the config as
 * an extra and copies the saved token into a shared constant. releaseResource drops the singleton
 * and both callbacks.
 */
package com.alvinor.anychatmeetingsdk;

import android.content.Context;
import android.content.Intent;

import com.alvinor.anychatmeetingsdk.logic.AnyChatMeetingConstant;
import com.alvinor.anychatmeetingsdk.logic.interf.AnyChatMeetingCallBack;
import com.alvinor.anychatmeetingsdk.logic.interf.AnyChatMeetingDestoryEvent;
import com.alvinor.anychatmeetingsdk.ui.activity.NewAudioMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.activity.NewLiveMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.activity.NewVerticalAudioMeetingActivity;
import com.alvinor.anychatmeetingsdk.ui.activity.NewVideoMeetingActivity;
import com.alvinor.anychatmeetingsdk.utils.SharedPreferencesUtils;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;

/**
 * 音视频会议组件
 */
public class AnyChatMeetingComponent {

    /**
     * Volatile so that double-checked locking publishes a fully built instance.
     */
    private volatile static AnyChatMeetingComponent mInstance;
    public AnyChatMeetingDestoryEvent anyChatMeetingDestoryEvent;
    public AnyChatMeetingCallBack anyChatMeetingCallBack;
    /**
     * 单利模式
     * @return 实例
     */
    public static AnyChatMeetingComponent getInstance() {
        if (mInstance == null) {
            synchronized (AnyChatMeetingComponent.class) {
                if (mInstance == null) {
                    mInstance = new AnyChatMeetingComponent();
                }
            }
        }
        return mInstance;
    }

    public AnyChatMeetingDestoryEvent getAnyChatMeetingDestoryEvent() {
        return anyChatMeetingDestoryEvent;
    }

    public void setAnyChatMeetingDestoryEvent(AnyChatMeetingDestoryEvent anyChatMeetingDestoryEvent) {
        this.anyChatMeetingDestoryEvent = anyChatMeetingDestoryEvent;
    }

    /**
     * 开启会议
     *
     * @param context                  上下文
     * @param meetingConfig            启动时的参数
     * @param anyChatMeetingCallBack 接口回调
     */
    public void startMeeting(Context context, AnyChatMeetingConfig meetingConfig, AnyChatMeetingCallBack anyChatMeetingCallBack) {
        // Replaces any callback from an earlier meeting, so only the latest caller is kept.
        this.anyChatMeetingCallBack = anyChatMeetingCallBack;
        Intent intent = new Intent();
        // The meeting type picks the screen: 0 audio (vertical or not), 1 video, 2 live.
        AnyChatMeetingInfo meetingInfo = meetingConfig.getAnyChatMeetingInfo();
        if (meetingInfo.getType() == 0) {
            intent.setClass(context, meetingInfo.isVerticalScreen() ? NewVerticalAudioMeetingActivity.class : NewAudioMeetingActivity.class);
        } else if (meetingInfo.getType() == 2) {
            intent.setClass(context, NewLiveMeetingActivity.class);
        } else {
            // Any type other than 0 or 2 opens the video screen, so an unknown value does not
            // fail.
            intent.setClass(context, NewVideoMeetingActivity.class);
        }
        // The whole config travels in the intent under the key "data".
        intent.putExtra("data", meetingConfig);
        context.startActivity(intent);
        // Read through the application context, so the lookup does not depend on how long the
        // passed context lives.
        AnyChatMeetingConstant.token = SharedPreferencesUtils.get(context.getApplicationContext(), "token");
    }

    /**
     * 释放资源
     */
    public void releaseResource() {
        if (mInstance != null) {
            // Dropping the singleton makes the next getInstance build a fresh component. Callers
            // already holding this one keep it, with the callbacks below cleared.
            mInstance = null;
        }

        if (anyChatMeetingDestoryEvent != null) {
            anyChatMeetingDestoryEvent = null;
        }

        if (anyChatMeetingCallBack != null) {
            anyChatMeetingCallBack = null;
        }
    }
}

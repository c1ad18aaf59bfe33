/*
 * Application that keeps a list of open activities and a string flag telling whether a meeting is
 * running; activities must register and unregister themselves.
 */
package com.alvinor.anychatmeetingsdk.ui;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议模块的 Application：记录打开的 Activity 和是否正在开会
 */
public class MeetingApplication extends Application {

    private List<Activity> activityList = new ArrayList<>();

    /** "1" 会议进行中，"0" 没有会议 */
    private String meetingInProgress = "0";

    public void addActivity(Activity activity) {
        // The membership check keeps each activity in the list at most once.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        // Removing an activity that was never added does nothing.
        activityList.remove(activity);
    }

    public void setMeetingInProgress(String meetingInProgress) {
        this.meetingInProgress = meetingInProgress;
    }

    public String getMeetingInProgress() {
        return meetingInProgress;
    }
}

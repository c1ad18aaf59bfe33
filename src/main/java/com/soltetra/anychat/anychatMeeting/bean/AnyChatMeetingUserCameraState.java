/*
 * Static int camera-state codes 0 to 2; because they are not final, they cannot be switch case
 * labels.
 */
package com.soltetra.anychat.anychatMeeting.bean;

public class AnyChatMeetingUserCameraState {
    /// 用户尚未打开摄像头
    public static int AnyChatMeetingUserCameraStateClose = 0;
    /// 已经允许用户打开摄像头
    public static int AnyChatMeetingUserCameraStateOpen = 1;
    /// 已经禁止用户打开摄像头
    public static int AnyChatMeetingUserCameraStateForbid = 2;
}

/*
 * Static int microphone-state codes 0 to 2, matching the camera codes; because they are not final,
 * they cannot be switch case labels.
 */
package com.soltetra.anychat.anychatMeeting.bean;

public class AnyChatMeetingUserMicrophoneState {
    /// 用户尚未打开麦克风
    public static int AnyChatMeetingUserMicrophoneStateClose = 0;
    /// 已经允许用户打开麦克风
    public static int AnyChatMeetingUserMicrophoneStateOpen = 1;
    /// 已经禁止用户打开摄麦克风
    public static int AnyChatMeetingUserMicrophoneStateForbid = 2;
}

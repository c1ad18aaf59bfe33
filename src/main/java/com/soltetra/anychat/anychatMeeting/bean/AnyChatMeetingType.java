/*
 * Static int codes for meeting kinds; because they are not final, they cannot be used as switch
 * case labels.
 */
package com.soltetra.anychat.anychatMeeting.bean;

public class AnyChatMeetingType {
    /// 音频会议
    public static int AnyChatMeetingTypeAudio = 0;
    /// 视频会议
    public static int AnyChatMeetingTypeVideo = 1;
    /// 直播
    public static int AnyChatMeetingTypeLive = 2;
}

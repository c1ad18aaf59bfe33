/*
 * Static int meeting-role codes 0 to 2; because they are not final, they cannot be switch case
 * labels.
 */
package com.soltetra.anychat.anychatMeeting.bean;

public class AnyChatMeetingUserRole {
    /// 参会者
    public static int AnyChatMeetingUserRoleParticipant = 0;
    /// 主持人
    public static int AnyChatMeetingUserRolePresenter = 1;
    /// 管理员
    public static int AnyChatMeetingUserRoleManager = 2;
}

/*
 * Static server endpoints and a shared token for meeting HTTP calls. The full endpoint strings are
 * built from API_SERVER once, when the class initializes.
 */
package com.alvinor.anychatmeetingsdk.logic;

public class AnyChatMeetingConstant {

    /**
     * Mutable and shared by every user of this class.
     */
    public static String token;

    public static String API_SERVER = "https://meeting.host.example";
    public static String PIC_DOWNLOAD = "https://meeting.host.example:8702";

    /**
     * These two paths carry no host, so callers must prepend a base themselves.
     */
    public static String MEETING_INFO_UPDATE = "/meetingInfo/update";  //更改会议信息
    public static String MEETING_UPLOAD = "/file/convert";  //文件上传

    /**
     * Concatenated at class initialization, so reassigning API_SERVER later does not change this
     * or the full URLs below.
     */
    public static String GET_INVITE_URL = API_SERVER + "/inviteeInfo/insert";  //生成邀请链接
    public static String MEETING_CHATMESSAGE = API_SERVER+"/meetingMessage/chatMessage";  //将聊天记录上传至服务器
    public static String GET_SUMMARY_LIST = API_SERVER + "/meetingInfo/findSummaryMessage";//获取摘要列表
    public static String SAVE_SUMMARY_LIST = API_SERVER + "/meetingMessage/summaryMessage"; //保存摘要列表
    public static String EXPORT_SUMMARY_LIST = API_SERVER + "/meetingInfo/summaryMessageDownload"; //导出摘要列表
}

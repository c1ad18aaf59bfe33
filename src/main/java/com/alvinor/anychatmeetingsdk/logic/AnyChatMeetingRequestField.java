/*
 * Collects the key names used for request parameters and intent extras, plus a few mutable static
 * values shared across the module.
 */
package com.alvinor.anychatmeetingsdk.logic;

public class AnyChatMeetingRequestField {

    public static final String MEETING_ID = "meetingId";
    public static final String USER_INFO = "userInfo";
    public static final String NICK_NAME = "nickName";
    public static final String ID = "id";
    public static final String DATA = "data";
    public static final String IS_CONTROL_ALL = "isControlAll";
    public static final String CURRENT_HOST_ID = "currentHostId";
    public static final String NEED_PASSWORD = "needPassword";
    public static final String PASSWORD = "password";
    public static final String IS_OPEN_SCREEN_SHARE = "isOpenScreenShare";
    public static final String IS_OPEN_SCREEN_SHARE_DATA = "isOpenScreenShareData";
    public static final String IS_OPEN_WHITE_BOARD = "isOpenWhiteBoard";
    public static final String LIVEING_USER = "liveingUser";

    public static final String LIVE_USER = "liveUser";
    public static final String INVITE_LIVE_USER = "inviteLiveUser";

    public static final String APP_ID = "appId";
    /**
     * Not final, so any code can change it; -1 is its starting value.
     */
    public static int DEVICE_FIRM = -1;

    public static final String MEETING_TITLE = "meetingTitle"; //会议标题
    public static final String FIRST_TITLE = "firstTitle"; //一级标题
    public static final String SECOND_TITLE = "secondTitle"; //二级标题
    public static final String AES_KEY = "YOUR_AES_KEY_16B"; //秘钥
    /**
     * Mutable, unlike most fields here, so it acts as shared process-wide state rather than as a
     * key.
     */
    public static String MEETING_IN_PROGRESS = ""; //当前是否在会议中

    /**
     * Used as a prefix: the share identifier is appended after the trailing query parameter.
     */
    public static final String SHARE_URL = "http://meeting.host.example/share/index.html?share=";
    /**
     * Key under which AnyChatMeetingPlayBackActivity reads the video location from its launching
     * intent.
     */
    public static final String FILE_PATH = "filePath"; //文件路径
}

/*
 * Holds shared app-wide settings as static fields: the server address and port, request paths,
 * request and cache key names, and a login flag. Every member is static, so all readers share one
 * copy. Fields not marked final can be reassigned at runtime, and any later reader sees the new
 * value.
 */
package com.alvinor.anychatmeeting.config;

/**
 * Used only through its static members, though the public constructor still allows instances to be
 * created.
 */
public class Constant {
    /**
     * 使用的Key
     */
    public static final String AES_KEY = "AES_KEY_16_BYTES";

    /**
     * Not final, so an assignment anywhere replaces the address for every later reader.
     */
    public static String API_SERVER = "https://meeting.example";
    public static String ANYCHAT_IP = "meeting.example";
    /**
     * The port is held as text rather than an int, so any numeric use has to parse it first.
     */
    public static String ANYCHAT_PORT = "8906";
    /**
     * 是否已登录音视频服务器
     */
    public static boolean isLogin = false;
    /**
     * Each of these paths begins with a slash and carries no host, so a full address needs a host
     * in front of it.
     */
    public static String MEETING_INFO_LIST = "/meetingInfo/appList";
    public static String MEETING_INFO_SAVE = "/meetingInfo/save";
    public static String MEETING_INFO_UPDATE = "/meetingInfo/update";
    public static String MEETING_INFO_APP_GET = "/meetingInfo/appGet";
    public static String MEETING_INFO_CHECK_PASSWORD = "/meetingInfo/checkPassword";
    public static String MEETING_INFO_APP_VERSION = "/meetingInfo/getAppVersion";
    public static String MEETING_INFO_DELETE = "/meetingInfo/delete";
    public static String GET_APP_ID_BY_CODE = "/meetingAppConfig/getAppIdByCode";
    public static String SEND_SMS = "/sms/sendSMS";
    public static String VERIFY_SMS_CODE = "/sms/verifySMSCode";
    public static String REGISTER = "/login/register";
    public static String GET_DEFAULT_APP_VERSION = "/appVersion/getDeFaultAppVersion";
    public static String GET_APP_INFOS = "/baseAppConfig/getAppInfos";
    /**
     * Final, unlike the paths above, so this cache name cannot be changed at runtime.
     */
    public static final String APP_INFO_LIST = "AppInfoList";

    /**
     * MeetingInfo ID
     */
    public static String KEY_ID = "id";
    /**
     * AppId
     */
    public static String KEY_APP_ID = "appId";

    /**
     * 主持人名字
     */
    public static String KYE_HOST_NAME = "hostName";
    /**
     * 主持人ID
     */
    public static String KEY_HOST_ID = "hostId";
    /**
     * 会议主题
     */
    public static String KEY_TITLE = "title";
    /**
     * 预约开始时间
     */
    public static String KEY_PLAN_BEGIN_TIME = "planBeginTime";
    /**
     * 预约结束时间
     */
    public static String KEY_PLAN_END_TIME = "planEndTime";

    /**
     * 会议类型
     */
    public static String KEY_TYPE = "type";
    /**
     * 会议号
     */
    public static String KEY_MEETING_ID = "meetingId";
    /**
     * 是否需要密码
     */
    public static String KEY_NEED_PASSWORD = "needPassword";
    /**
     * 会议密码
     */
    public static String KEY_PASSWORD = "password";
    /**
     * 会议状态
     */
    public static String KEY_STATUS = "status";
    /**
     * 会议主持人名字
     */
    public static String KEY_HOST_NAME = "hostName";
    /**
     * Unlike its neighbours, this key has no comment of its own.
     */
    public static String KEY_CONTENT = "content";

    /**
     * 当前登录用户的主持人ID
     */
    public static String KEY_CURRENT_HOST_ID = "currentHostId";


    /**
     * 缓存标识：主持人用户名
     */
    public static final String MYSELF_USER_NAME = "MySelfUserName";

    /**
     * 区别业务的标识
     */
    public static String BUSINESS_ID="AnyChat";

    /**
     * 预约会议和快速会议的标识
     */
    public static final String USE_TYPE_CODE = "useTypeCode";

    /**
     * 应用市场入口商标识
     */
    public static final String VERSION = "version";

    /**
     * The explicit super() call does nothing beyond what an implicit constructor would do.
     */
    public Constant() {
        super();
    }
}

/*
 * Shared static settings: the default server address and the video server host and port, path
 * fragments appended to a base address to form request URLs, JSON field names used in request
 * bodies, and a login flag and a key string.
 */
package com.alvinor.anychatmeetingsdk.config;

public class Constant {
    //服务器IP
    public static String API_SERVER = "http://av-server.example";
    //视频服务器IP
    public static String ANYCHAT_IP = "av-server.example";
    //视频服务器端口号
    public static String ANYCHAT_PORT = "8906";

    /**
     * Paths start with a slash and carry no host, so callers concatenate them directly after a
     * base address such as API_SERVER.
     */
    public static String MEETING_INFO_LIST = "/meetingInfo/appList";
    //创建会议
    public static String MEETING_INFO_SAVE = "/meetingInfo/save";

    public static String MEETING_INFO_UPDATE = "/meetingInfo/update";

    public static String MEETING_INFO_APP_GET = "/meetingInfo/appGet";

    public static String MEETING_INFO_CHECK_PASSWORD = "/meetingInfo/checkPassword";

    public static String MEETING_INFO_APP_VERSION = "/meetingInfo/getAppVersion";

    public static String MEETING_INFO_DELETE = "/meetingInfo/delete";

    public static String GET_APP_ID_BY_CODE = "/meetingAppConfig/getAppIdByCode";

    /**
     * Static and non-final, so it is a single process-wide value that any class can read or
     * change.
     */
    public static boolean isLogin = false;

    public static String KEY_ID = "id";
    public static String KEY_APP_ID = "appId";

    /**
     * Holds the same value as KEY_HOST_NAME; ArrangeMeetingSetActivity writes the host name under
     * this one.
     */
    public static String KYE_HOST_NAME="hostName";

    public static String KEY_HOST_ID = "hostId";

    public static String KEY_TITLE = "title";

    public static String KEY_PLAN_BEGIN_TIME="planBeginTime";

    public static String KEY_PLAN_END_TIME="planEndTime";

    public static String KEY_TYPE = "type";

    public static String KEY_MEETING_ID = "meetingId";

    public static String KEY_NEED_PASSWORD = "needPassword";

    public static String KEY_PASSWORD = "password";

    public static String KEY_STATUS = "status";

    public static String KEY_HOST_NAME="hostName";

    public static String KEY_CONTENT = "content";

    public static String KEY_CURRENT_HOST_ID = "currentHostId";

    //发送短信验证码
    public static String SEND_SMS = "/sms/sendSMS";

    //验证短信注册验证码
    public static String VERIFY_SMS_CODE = "/sms/verifySMSCode";

    //注册用户
    public static String REGISTER = "/login/register";

    //获取默认应用版本信息
    public static String GET_DEFAULT_APP_VERSION = "/appVersion/getDeFaultAppVersion";


    //参数
    public static final String USE_TYPE_CODE = "useTypeCode";

    public static final String VERSION = "version";

    public static String BUSINESS_ID = "AnyChat";

    /**
     * 加解密密钥
     */
    public static final String AES_KEY = "YOUR_16B_AES_KEY";
}

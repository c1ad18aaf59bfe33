/*
 * Static helpers read and write string and boolean values in one private preferences file, and the
 * public constants are the key names callers pass in. Each call looks the file up again through
 * the given Context, so this class keeps no state of its own.
 */
package com.alvinor.anychatmeeting.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    /**
     * Every method opens this same file, so all keys share one namespace, and a key saved as a
     * string must be read back as a string, because Android's getBoolean throws ClassCastException
     * on it.
     */
    private static final String FILE_NAME = "share_data";

    public static final String FIRST_OPEN = "first_open";

    /**隐私协议与用户协议*/
    public static final String PRIVACY_POLICY_AND_USER_AGREEMENT = "privacyPolicyAndUserAgreement";
    /**app id*/
    public static final String APP_ID = "app_id";
    /**token*/
    public static final String TOKEN = "token";
    /**ip*/
    public static final String SERVICE_IP = "service_ip";
    /**port*/
    public static final String PORT = "port";
    /**ip*/
    public static final String ANYCHAT_IP = "anychat_ip";
    /**port*/
    public static final String ANYCHAT_PORT = "anychat_port";
    /**login_appid*/
    public static final String LOGIN_APPID = "login_appid";
    /**login_user_account*/
    public static final String LOGIN_USER_ACCOUNT = "login_user_account";
    /**用户userId*/
    public static final String LOGIN_USER_ID = "login_user_id";
    /**设备id*/
    public static final String LOGIN_HOST_ID = "login_host_id";
    /**端口号*/
    public static final String LOGIN_PORT = "login_port";

    public static final String USER_NAME = "user_name";
    /**token用户类型*/
    public static final String TOKEN_USER_TYPE = "token_userType";

    public static final String INVITE_JOIN_MEETING= "invite_join_meeting";


    /**商户名称*/
    public static final String BUSSINESS_NAME = "bussinessName";
    /**商户编号*/
    public static final String BUSINESS_CODE = "businessCode";
    /**自己的在会议中名称*/
    public static final String MYSELF_NAME = "MyselfName";
    /**自己所在房间的Id*/
    public static final String MYSELF_MEETING_ID = "myself_meeting_id";
    /**麦克风*/
    public static final  String MICROPHONE_STATE = "MicrophoneState";
    /**摄像头*/
    public static final  String CAMERA_STATE = "CameraState";


    public static void save(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, so the call does not
        // wait, and later reads in the same process already see the new value.
        editor.apply();
    }

    public static String get(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A missing key comes back as an empty string, never null.
        return sp.getString(key, "");
    }

    public static String get(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static Boolean getBoolean(Context context, String strKey) {
        // Mode 0 is the value of MODE_PRIVATE, so this opens the same file as the string methods.
        SharedPreferences setPreferences = context.getSharedPreferences(FILE_NAME, 0);
        Boolean result = setPreferences.getBoolean(strKey, false);
        return result;
    }

    public static Boolean getBoolean(Context context, String strKey, Boolean strDefault) {
        SharedPreferences setPreferences = context.getSharedPreferences(FILE_NAME, 0);
        // strDefault is unboxed before the call, so passing null throws NullPointerException.
        Boolean result = setPreferences.getBoolean(strKey, strDefault);
        return result;
    }

    public static void putBoolean(Context context, String strKey, Boolean strData) {
        SharedPreferences activityPreferences = context.getSharedPreferences(FILE_NAME, 0);
        SharedPreferences.Editor editor = activityPreferences.edit();
        editor.putBoolean(strKey, strData);
        // commit writes on the calling thread, unlike save's apply. Its success flag is dropped,
        // and a null strData throws NullPointerException when unboxed.
        editor.commit();
    }
}

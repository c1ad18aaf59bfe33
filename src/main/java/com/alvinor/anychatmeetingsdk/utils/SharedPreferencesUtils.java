/*
 * Reads and writes string values in one private SharedPreferences file, with public key constants
 * for login, server, token and meeting settings. Each method looks the file up again by name, so a
 * value stored with save is returned by get under the same key.
 */
package com.alvinor.anychatmeetingsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";
    public static final String USER_NAME = "user_name";
    public static final String ANYCHAT_IP = "anychat_ip";
    public static final String ANYCHAT_PORT = "anychat_port";
    public static final String APP_ID = "app_id";
    public static final String BUSINESS_CODE = "businessCode";
    public static final String LOGIN_USER_ACCOUNT = "login_user_account";
    public static final String LOGIN_HOST_ID = "login_host_id";
    public static final String LOGIN_PORT = "login_port";
    public static final String LOGIN_USER_ID = "login_user_id";
    public static final String LOGIN_APPID = "login_appid";
    public static final String SERVICE_IP = "service_ip";
    public static final String MYSELF_MEETING_ID = "myself_meeting_id";
    public static final String TOKEN_USER_TYPE= "token_userType";
    public static final String PORT = "port";
    public static final String TOKEN = "token";
    public static final String INVITE_JOIN_MEETING = "invite_join_meeting";

    public static void save(Context mContext, String key, String value){
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so it
        // reports no failure.
        edit.apply();
    }

    /**
     * An absent key returns an empty string, so callers cannot tell an unset key from a saved
     * empty value.
     */
    public static String get( Context mContext,  String key){
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * defValue is returned only when the key is absent.
     */
    public static String get(Context mContext, String key, String defValue){
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

}

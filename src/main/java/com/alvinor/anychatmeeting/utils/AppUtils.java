/*
 * Reads the version name of the installed app from the package manager, using its own package
 * name.
 */
package com.alvinor.anychatmeeting.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * 获取版本名称，取不到时返回 ""
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Only a failed lookup leads to the empty string; otherwise versionName is returned as
            // the package manager gives it.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}

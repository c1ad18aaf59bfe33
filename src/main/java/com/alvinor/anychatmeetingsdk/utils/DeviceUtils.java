/*
 * Classifies a device as a tablet from the screen size in its current configuration.
 */
package com.alvinor.anychatmeetingsdk.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 屏幕尺寸为 large 及以上时视为平板
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits, so large and xlarge count as tablets, while small,
        // normal and undefined (0) do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}

/*
 * Converts dp values to pixels using the display density.
 */
package com.alvinor.anychatmeetingsdk.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class ScreenConvertUtils {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dipConvertPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dipValue * scale + 0.5f);
    }
}

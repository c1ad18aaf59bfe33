/*
 * Null-tolerant string checks and joining.
 */
package com.alvinor.anychatmeetingsdk.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        // Whitespace-only strings such as " " count as non-empty here, unlike in isNullOrEmpty.
        return str == null || str.length() == 0;
    }

    /**
     * null、空串或只有空白字符
     */
    public static boolean isNullOrEmpty(String str) {
        // trim strips every character up to U+0020, so tabs and newlines alone also count as
        // blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * null 返回 ""
     */
    public static String getNotNullString(String str) {
        return str == null ? "" : str;
    }

    /**
     * 用分隔符连接各段，null 段按 "" 处理
     */
    public static String append(String[] strs, String separator) {
        StringBuilder builder = new StringBuilder();
        // The separator goes only between items: {"a", null, "b"} with "," gives "a,,b", and an
        // empty array gives "".
        for (int i = 0; i < strs.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(getNotNullString(strs[i]));
        }
        return builder.toString();
    }
}

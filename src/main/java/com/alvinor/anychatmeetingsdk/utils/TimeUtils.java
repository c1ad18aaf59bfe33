/*
 * Formats the current time as a 14-digit timestamp.
 */
package com.alvinor.anychatmeetingsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * 当前时间，格式 yyyyMMddHHmmss，与聊天消息的发送时间相同（AnyChatMeetingRoomMessage.getSendTime 取其中的时分秒）
     */
    public static String getCurrentTime() {
        // A new formatter is made on each call, because SimpleDateFormat is not thread-safe. It
        // uses the default time zone, and characters 8 to 13 hold the hours, minutes and seconds.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}

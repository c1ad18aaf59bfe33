/*
 * Converts strings to and from Base64 through their UTF-8 bytes, passing null straight through as
 * null.
 */
package com.soltetra.anychat.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 字符串与 Base64 互转（UTF-8）
 */
public class AnyChatBase64AndString {

    public static String getBase64(String str) {
        if (str == null) {
            return null;
        }
        // NO_WRAP leaves out line breaks, e.g. "ab" encodes to "YWI=" on one line.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getFromBase64(String str) {
        if (str == null) {
            return null;
        }
        // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException, which
        // is not caught here.
        return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}

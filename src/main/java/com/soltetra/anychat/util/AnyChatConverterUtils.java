/*
 * Lenient conversions to int, float and an integer-pattern test, falling back to 0 instead of
 * throwing.
 */
package com.soltetra.anychat.util;

/**
 * 类型转换工具
 */
public class AnyChatConverterUtils {

    /** 字符串转整数，不是整数时返回 0 */
    public static int toInt(String str) {
        // Trims first, so " 42 " gives 42. A null input fails at trim and is caught, giving 0, and
        // "4.2" also gives 0.
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 是否为整数字符串 */
    public static boolean isNumeric(String str) {
        // Does not trim, so " 42" is false even though toInt accepts it. "99999999999" matches yet
        // overflows, so toInt returns 0 for it.
        return str != null && str.matches("-?\\d+");
    }

    /** 数字或数字字符串转浮点数，其他值返回 0 */
    public static float toFloat(Object value) {
        // A Number converts directly. Anything else is parsed from its string form, so null
        // becomes "null", fails, and gives 0.
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return Float.parseFloat(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

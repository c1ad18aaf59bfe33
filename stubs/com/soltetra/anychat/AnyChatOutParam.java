/*
 * Stand-in for part of the native media core (the JNI library under the SDK layer); no media is
 * carried. See AnyChatCoreSDK.
 */
package com.soltetra.anychat;

/** Out parameter of core calls: the core fills in an int or a string. */
public class AnyChatOutParam {
    private int intValue;
    private String strValue = "";

    public int GetIntValue() {
        return intValue;
    }

    public String GetStrValue() {
        return strValue;
    }

    void SetIntValue(int value) {
        intValue = value;
    }

    void SetStrValue(String value) {
        strValue = value;
    }
}

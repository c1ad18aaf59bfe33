/*
 * Stand-in for part of the native media core (the JNI library under the SDK layer); no media is
 * carried. See AnyChatCoreSDK.
 */
package com.soltetra.anychat;

/** JSON events of the core (32 peer message, 104 pluggable service, 102 AI, 1243 session keep, ...). */
public interface AnyChatCoreSDKEvent {
    void OnAnyChatCoreSDKEvent(int dwEventType, String szJsonStr);
}

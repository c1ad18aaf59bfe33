/*
 * Stand-in for part of the native media core (the JNI library under the SDK layer); no media is
 * carried. See AnyChatCoreSDK.
 */
package com.soltetra.anychat;

/** Text messages between room users. */
public interface AnyChatTextMsgEvent {
    void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message);
}

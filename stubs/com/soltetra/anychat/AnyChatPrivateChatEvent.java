/*
 * Stand-in for part of the native media core (the JNI library under the SDK layer); no media is
 * carried. See AnyChatCoreSDK.
 */
package com.soltetra.anychat;

/** Private chat callbacks of the core. */
public interface AnyChatPrivateChatEvent {
    void OnAnyChatPrivateRequestMessage(int dwUserId, int dwRequestId);

    void OnAnyChatPrivateEchoMessage(int dwUserId, int dwErrorCode);

    void OnAnyChatPrivateExitMessage(int dwUserId, int dwErrorCode);
}

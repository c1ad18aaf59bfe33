/*
 * Reuses AnyChatResult to carry a session state; its message field holds status text as well as
 * error text.
 */
package com.soltetra.anychat.main;

/**
 * 会话保持状态通知：errCode 为错误码，errMsg 为会话状态
 */
public interface AnyChatSessionKeepEvent {
    void onSessionKeep(AnyChatResult result);
}

/*
 * Listener that receives the close code and message as raw values rather than as an AnyChatResult.
 */
package com.soltetra.anychat.main;

/**
 * 与服务器的连接断开通知
 */
public interface AnyChatLinkCloseEvent {
    void onLinkCloseStatus(int errorCode, String errorMsg);
}

/*
 * Login callback pair: success delivers the numeric user id, and failure delivers an
 * AnyChatResult.
 */
package com.soltetra.anychat.login;

import com.soltetra.anychat.main.AnyChatResult;

/**
 * 登录结果回调：登录成功，或连接/登录失败
 */
public interface AnyChatLoginEvent {
    void onLogin(int userId);

    void onDisconnect(AnyChatResult result);
}

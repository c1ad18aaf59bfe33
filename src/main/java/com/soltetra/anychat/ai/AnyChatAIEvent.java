/*
 * Notifies when a robot with the given id is created or destroyed.
 */
package com.soltetra.anychat.ai;

/**
 * AI 机器人创建、销毁通知
 */
public interface AnyChatAIEvent {
    void onRobotCreate(String robotId);

    void onRobotDestroy(String robotId);
}

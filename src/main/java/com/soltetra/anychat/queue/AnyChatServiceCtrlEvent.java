package com.soltetra.anychat.queue;

/**
 * 坐席服务控制的回调
 */
public interface AnyChatServiceCtrlEvent {
}

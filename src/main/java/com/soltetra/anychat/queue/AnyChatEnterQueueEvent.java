package com.soltetra.anychat.queue;

/**
 * 进入队列的回调
 */
public interface AnyChatEnterQueueEvent {
}

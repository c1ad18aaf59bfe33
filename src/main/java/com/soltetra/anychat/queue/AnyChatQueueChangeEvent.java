package com.soltetra.anychat.queue;

/**
 * 队列变化的回调
 */
public interface AnyChatQueueChangeEvent {
}

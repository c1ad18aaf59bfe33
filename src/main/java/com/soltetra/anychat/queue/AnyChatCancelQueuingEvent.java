package com.soltetra.anychat.queue;

/**
 * 取消排队的回调
 */
public interface AnyChatCancelQueuingEvent {
}

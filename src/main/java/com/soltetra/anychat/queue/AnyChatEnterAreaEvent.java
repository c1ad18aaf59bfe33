package com.soltetra.anychat.queue;

/**
 * 进入营业厅的回调
 */
public interface AnyChatEnterAreaEvent {
}

package com.soltetra.anychat.queue;

/**
 * 离开营业厅的回调
 */
public interface AnyChatLeaveAreaEvent {
}

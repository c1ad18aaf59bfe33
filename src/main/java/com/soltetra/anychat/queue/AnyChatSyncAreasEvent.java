package com.soltetra.anychat.queue;

/**
 * 获取营业厅列表的回调
 */
public interface AnyChatSyncAreasEvent {
}

/*
 * Single boolean callback: true when a receipt arrived for a sent buffer, false on timeout.
 */
package com.soltetra.anychat.transfer;

/**
 * 透明通道消息是否送达（收到回执为 true，超时为 false）
 */
public interface AnyChatTransBufferReceivedEvent {
    void transBufferStatus(boolean ok);
}

package com.soltetra.anychat.ai;

/**
 * 文字识别任务回调
 */
public interface AnyChatAIOCREvent extends AnyChatAIAbilityEvent {
}

package com.soltetra.anychat.ai;

/**
 * 语音识别任务回调
 */
public interface AnyChatAIASREvent extends AnyChatAIAbilityEvent {
}

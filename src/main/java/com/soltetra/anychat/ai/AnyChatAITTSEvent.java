package com.soltetra.anychat.ai;

/**
 * 语音合成任务回调
 */
public interface AnyChatAITTSEvent extends AnyChatAIAbilityEvent {
}

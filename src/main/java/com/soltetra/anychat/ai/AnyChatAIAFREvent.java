package com.soltetra.anychat.ai;

/**
 * 人脸识别任务回调
 */
public interface AnyChatAIAFREvent extends AnyChatAIAbilityEvent {
}

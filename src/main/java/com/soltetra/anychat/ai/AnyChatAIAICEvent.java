package com.soltetra.anychat.ai;

/**
 * 自动抓拍任务回调
 */
public interface AnyChatAIAICEvent extends AnyChatAIAbilityEvent {
}

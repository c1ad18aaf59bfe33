/*
 * Callbacks for one AI task, identified by taskId: it is prepared, yields results, finishes, or
 * reports an error.
 */
package com.soltetra.anychat.ai;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * AI 能力任务的回调：准备、结果、结束、出错
 */
public interface AnyChatAIAbilityEvent {
    void onAIPrepare(String taskId);

    /**
     * result is a JSONObject from the SDK's own util.json package, not from org.json.
     */
    void onAIResult(String taskId, JSONObject result);

    void onAIFinish(String taskId);

    void onAIError(String taskId, AnyChatResult result);
}

/*
 * Download callbacks: JSON progress updates, then a completion that pairs an AnyChatResult with
 * JSON.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * 下载任务回调：进度变化、下载完成
 */
public interface AnyChatTaskStatusChangedEvent {
    void OnTaskStatusChanged(JSONObject json);

    void onDownloadDone(AnyChatResult result, JSONObject json);
}

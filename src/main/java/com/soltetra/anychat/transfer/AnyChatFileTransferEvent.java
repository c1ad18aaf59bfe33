/*
 * File-send callbacks: progress updates arrive as JSON, and completion pairs an AnyChatResult with
 * JSON.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * 文件发送回调：进度变化、发送完成
 */
public interface AnyChatFileTransferEvent {
    void OnTaskStatusChanged(JSONObject json);

    void onFileTransferDone(AnyChatResult result, JSONObject json);
}

/*
 * File-upload callbacks with the same two shapes as the send callbacks: a completion with result
 * and JSON, and JSON progress updates.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * 文件上传回调：进度变化、上传完成
 */
public interface AnyChatFileUploadEvent {
    void onFileUploadDone(AnyChatResult result, JSONObject json);

    void OnTaskStatusChanged(JSONObject json);
}

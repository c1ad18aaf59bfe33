/*
 * Recording-finished callback that pairs an AnyChatResult with a JSON object from the package's
 * JSON wrapper.
 */
package com.soltetra.anychat.record;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * 录制完成回调：json 含 filePath、elapse、startTime、endTime（及 recordTagData）
 */
public interface AnyChatRecordEvent {
    void onRecordDone(AnyChatResult result, JSONObject json);
}

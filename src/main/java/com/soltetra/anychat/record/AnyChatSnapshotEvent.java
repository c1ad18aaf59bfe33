/*
 * Snapshot-finished callback that delivers an AnyChatResult and a JSON object holding the saved
 * file's path.
 */
package com.soltetra.anychat.record;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * 截图完成回调：json 含 filePath
 */
public interface AnyChatSnapshotEvent {
    void onSnapshotDone(AnyChatResult result, JSONObject json);
}

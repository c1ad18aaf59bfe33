/*
 * Recording-status callback with the same result-plus-JSON shape as the record-done callback.
 */
package com.soltetra.anychat.record;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * 录制状态通知
 */
public interface AnyChatRecordNotifyEvent {
    void onRecordStatusDone(AnyChatResult result, JSONObject json);
}

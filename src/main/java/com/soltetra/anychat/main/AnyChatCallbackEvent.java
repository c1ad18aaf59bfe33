/*
 * Single-method callback that delivers an AnyChatResult together with a JSON payload.
 */
package com.soltetra.anychat.main;

import com.soltetra.anychat.util.json.JSONObject;

/**
 * 异步操作（如进入房间）的结果回调
 */
public interface AnyChatCallbackEvent {
    void onCallbackEvent(AnyChatResult result, JSONObject jsonData);
}

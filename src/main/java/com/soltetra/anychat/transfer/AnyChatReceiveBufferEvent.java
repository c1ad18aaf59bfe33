package com.soltetra.anychat.transfer;

import com.soltetra.anychat.util.json.JSONObject;

/**
 * 收到透明通道消息：json 含 userId、msg
 */
public interface AnyChatReceiveBufferEvent {
    void onReceiveBuffer(JSONObject json);
}

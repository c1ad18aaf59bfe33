package com.soltetra.anychat.video;

import com.soltetra.anychat.util.json.JSONObject;

/**
 * 音视频呼叫事件：收到呼叫请求、通话开始、通话结束、呼叫出错
 */
public interface AnyChatVideoCallEvent {
    void onReceiveVideoCallRequest(JSONObject json);

    void onReceiveVideoCallStart(JSONObject json);

    void onReceiveVideoCallFinish(JSONObject json);

    void onReceiveVideoCallError(JSONObject json);
}

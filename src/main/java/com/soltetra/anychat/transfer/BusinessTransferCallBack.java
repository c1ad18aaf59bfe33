/*
 * Business request callback that splits success, with a JSON body, from failure, with an
 * AnyChatResult.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * 业务数据请求结果
 */
public interface BusinessTransferCallBack {
    void onSuccess(JSONObject json);

    void onFailure(AnyChatResult result);
}

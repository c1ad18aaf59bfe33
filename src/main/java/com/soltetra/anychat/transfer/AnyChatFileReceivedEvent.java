/*
 * Single-method listener that is given the details of a received file as JSON.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.util.json.JSONObject;

/**
 * 收到文件通知
 */
public interface AnyChatFileReceivedEvent {
    void onFileReceived(JSONObject json);
}

/*
 * Builds JSON meeting commands and sends them through the core SDK. Each public method nests a
 * payload inside {code, data}, wraps that in an envelope with cmd "meetingcmd" and a userid, and
 * hands the string to sendToRemote, which logs it and issues the control call. Media-state sends
 * also refresh the stored user info in AnyChatMeetingManager afterwards. Exceptions while building
 * or sending are caught, printed and written to option 135, so callers never see them. A single
 * instance is created lazily.
 */
package com.soltetra.anychat.anychatMeeting;

import android.util.Log;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingMessageReceived;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.util.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnyChatMeetingMessageManager {
    private static volatile AnyChatMeetingMessageManager mInstance;

    public static AnyChatMeetingMessageManager getInstance() {
        if (mInstance == null) {
            synchronized (AnyChatMeetingMessageManager.class) {
                if (mInstance == null)
                    mInstance = new AnyChatMeetingMessageManager();
            }
        }
        return mInstance;
    }

    /**
     * Sends a chat message for a meeting: text, sender id and nick name come from the message,
     * type is the string "1", and sendTime is the current local time formatted as yyyyMMddHHmmss.
     */
    public void sendMeetingMessage(AnyChatMeetingMessageReceived message) {
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date(System.currentTimeMillis());
            // userid -1 is used for chat and media-state messages, whereas sendMeetingAskSync puts
            // the target user id here.
            sendData.put("userid", -1);
            sendData.put("cmd", "meetingcmd");

            jsonStr.put("code", "sendmsg");

            objectData.put("userId", message.getFromUserId());
            objectData.put("nickName", message.getUserName());
            objectData.put("content", message.getMessage());
            objectData.put("type", "1");
            objectData.put("sendTime", simpleDateFormat.format(date));
            objectData.put("meetingId", message.getMeetingId());
            jsonStr.put("data", objectData);

            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendRoomMsgJsonExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendRoomMsgJsonExc:" + e.toString());
        }
    }

    /**
     * actionType 1 carries the camera state; userId is always the local user's id from AnyChatSDK,
     * not a field of meetingUserInfo.
     */
    public void sendMeetingVideoState(AnyChatMeetingUserInfo meetingUserInfo) {
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("userid", -1);
            sendData.put("cmd", "meetingcmd");

            jsonStr.put("code", "mediastatechange");

            objectData.put("actionType", 1);
            objectData.put("state", meetingUserInfo.getCameraState());
            objectData.put("userId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            objectData.put("meetingId", meetingUserInfo.getMeetingId());
            jsonStr.put("data", objectData);

            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
            // User info is updated only after the send call returns; if building the JSON throws,
            // neither the send nor the update happens.
            AnyChatMeetingManager.getInstance().upDateUserInfo(meetingUserInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendRoomJsonExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendRoomJsonExc:" + e.toString());
        }
    }

    /**
     * Same shape as the video state message, but actionType 0 carries the microphone state.
     */
    public void sendMeetingAudioState(AnyChatMeetingUserInfo meetingUserInfo) {
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("userid", -1);
            sendData.put("cmd", "meetingcmd");

            jsonStr.put("code", "mediastatechange");

            objectData.put("actionType", 0);
            objectData.put("state", meetingUserInfo.getMicrophoneState());
            objectData.put("userId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            objectData.put("meetingId", meetingUserInfo.getMeetingId());
            jsonStr.put("data", objectData);

            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
            AnyChatMeetingManager.getInstance().upDateUserInfo(meetingUserInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendJsonExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendJsonExc:" + e.toString());
        }
    }

    /**
     * Asks toUserId to sync user info: the outer userid and data.toUserId both hold that id, the
     * latter as a string, with the local user's id as fromUserId.
     */
    public void sendMeetingAskSync(int toUserId, String meetingId) {
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();

            sendData.put("cmd", "meetingcmd");
            sendData.put("userid", toUserId);

            jsonStr.put("code", "askuserinfosync");
            objectData.put("fromUserId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            objectData.put("toUserId", String.valueOf(toUserId));
            objectData.put("meetingId", meetingId);
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendJsonExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendJsonExc:" + e.toString());
        }
    }

    /**
     * Every outgoing meeting message is written to option 135 and then passed to SDKControl with
     * code 95; the result of that call is discarded.
     */
    private void sendToRemote(String sendMsg) {
        Log.e("===SendMsg", sendMsg);
        AnyChatCoreSDK.SetSDKOptionString(135, "SendMessage:" + sendMsg);
        AnyChatCoreSDK.getInstance(null).SDKControl(95, sendMsg);
    }

}

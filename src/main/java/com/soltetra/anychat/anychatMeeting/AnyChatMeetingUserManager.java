/*
 * Builds JSON meeting-control commands and sends them to other participants: muting or unmuting
 * one user's or everyone's audio or video, changing the meeting's video clarity, switching the
 * automatic summary on or off, and sharing a summary's text. Every message uses "meetingcmd" as
 * its cmd and takes the sender id from AnyChatSDK's myUserid. Some methods send twice. The first
 * copy goes through AnyChatDetachableService with the code at the top level. The second goes
 * through sendToRemote with the code nested one level down. Each send sits in its own try block,
 * so a failure in the first still lets the second run. The class keeps no state beyond its lazily
 * created singleton.
 */
package com.soltetra.anychat.anychatMeeting;

import android.util.Log;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.util.json.JSONObject;

public class AnyChatMeetingUserManager {

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AnyChatMeetingUserManager mInstance = null;
    /**
     * The outer null check skips the lock once the instance exists. The inner check, made under
     * the class lock, stops two threads that both saw null from creating two instances.
     */
    public static AnyChatMeetingUserManager getInstance(){
        if(mInstance==null){
            synchronized(AnyChatMeetingUserManager.class){
                if(mInstance == null){
                    mInstance = new AnyChatMeetingUserManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * 获取会议中的所有用户（当前为空实现）。
     */
    public void fetchAllMeetingUserCompletion(AnyChatMeetingUserInfo user) {

    }

    /**
     * 打开或关闭指定用户的视频。
     * @param userId 被操作的用户id
     * @param enable 状态
     * @param meetingId 会议id
     * @param fromUserName 自己的名称
     */
    public void enableVideoWithUserId(String userId,int enable,String meetingId,String fromUserName){

        // The message built here nests as {userid, cmd, data:{code:"mediacontrol",
        // data:{actionType, state, toUserId, fromUserId, fromUserName, meetingId}}}. The target id
        // appears twice: as an integer at the top and as a string inside.
        try {
            JSONObject classInfoJson = new JSONObject();

            JSONObject jsonStr = new JSONObject();
            JSONObject data = new JSONObject();
            // Integer.valueOf throws NumberFormatException for a null or non-numeric userId. The
            // catch below handles it, and in that case nothing is sent.
            classInfoJson.put("userid", Integer.valueOf(userId));
            classInfoJson.put("cmd", "meetingcmd");
            jsonStr.put("code", "mediacontrol");
            /**
             * actionType 0:语音 1:视频
             * state 状态
             * meetingId 会议id
             * toUserId 被操作者id
             * fromUserId 自己id
             * fromUserName 自己的名称
             *
             * */
            data.put("actionType", 1);
            // enable is copied through unchanged. No range is checked here, so the receiver
            // decides what each value means.
            data.put("state", enable);
            data.put("toUserId", userId);
            // The sender id is read from the AnyChatSDK singleton when the message is built and
            // sent as a string, e.g. 1001 becomes "1001".
            data.put("fromUserId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            data.put("fromUserName", fromUserName);
            data.put("meetingId", meetingId);


            jsonStr.put("data", data);
            classInfoJson.put("data", jsonStr);

            // Sending happens only after the whole tree is built, so an exception at any earlier
            // put leaves the peer with no message at all.
            sendToRemote(classInfoJson.toString());

        } catch (Exception e) {
            // Failures are printed, logged, and also handed as text to the core SDK through option
            // 135 with a prefix. Nothing is rethrown, and the caller gets no signal of failure.
            e.printStackTrace();
            Log.e("===SendAudioStateExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendAudioStateExc:" + e.toString());
        }


    }

    /**
     * 打开或关闭指定用户的音频。

     * @param userId 被操作的用户id
     * @param enable 状态
     * @param meetingId 会议id
     * @param roleName 自己的名称
     */
    public void enableAudioWithUserId(String userId,int enable, String meetingId,String roleName) {


        try {
            JSONObject classInfoJson = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject data = new JSONObject();
            // Same shape as enableVideoWithUserId except that actionType is 0. A non-numeric
            // userId again makes Integer.valueOf throw before anything is sent.
            classInfoJson.put("userid", Integer.valueOf(userId));
            classInfoJson.put("cmd", "meetingcmd");
            jsonStr.put("code", "mediacontrol");
            /**
             * actionType 0:语音 1:视频
             * state 状态
             * meetingId 会议id
             * toUserId 被操作者id
             * fromUserId 自己id
             * fromUserName 自己的名称
             *
             * */
            data.put("actionType", 0);
            data.put("state", enable);
            data.put("toUserId", userId);
            data.put("fromUserId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            // The roleName parameter is sent under the fromUserName key.
            data.put("fromUserName", roleName);
            data.put("meetingId", meetingId);
            jsonStr.put("data", data);
            classInfoJson.put("data", jsonStr);

            sendToRemote(classInfoJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendAudioStateExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendAudioStateExc:" + e.toString());
        }


    }

    /**
     * 打开或关闭所有人音频。

     * @param enable 状态
     * @param roomId 会议id
     * @param roleName 用户名称
     */
    public void enableAudioInAllMeeting(int enable, String roomId, String roleName) {

        /**
         * 先通过分离服务发送，再通过透明通道发给对端
         * */
        try {
            // The first copy is flat: {cmd, code:"mediacontrol", data:{roomId, equipmentType,
            // status, userId, userName}}. It uses different key names from the second copy, so
            // receivers on each path must expect their own names.
            JSONObject classInfoJson = new JSONObject();
            JSONObject data = new JSONObject();
            classInfoJson.put("cmd", "meetingcmd");
            classInfoJson.put("code", "mediacontrol");
            /**
             * equipmentType 0:语音 1:视频
             * status 状态
             * roomId 会议ID
             * userId 操作者ID
             * userName 操作者名称
             * */
            data.put("roomId", roomId);
            data.put("equipmentType", 0);
            data.put("status", enable);
            data.put("userId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            data.put("userName", roleName);
            classInfoJson.put("data", data);
            // The service data and appId are read from the AnyChatMeetingManager singleton at the
            // moment of sending.
            AnyChatDetachableService.getInstance().sendData(classInfoJson.toString(), AnyChatMeetingManager.getInstance().getAnyChatDetachableServiceData(), AnyChatMeetingManager.getInstance().appId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendAudioStateExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendAudioStateExc:" + e.toString());
        }


        // This separate try block means the transparent-channel copy is still sent when the
        // detachable-service send above threw.
        try {
            JSONObject classInfoJson = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject data = new JSONObject();
            // A userid of -1 together with toUserId "-1" addresses every participant instead of a
            // single user.
            classInfoJson.put("userid", -1);
            classInfoJson.put("cmd", "meetingcmd");
            jsonStr.put("code", "mediacontrol");
            /**
             * actionType 0:语音 1:视频
             * state 状态
             * meetingId 会议id
             * toUserId 被操作者id
             * fromUserId 自己id
             * fromUserName 自己的名称
             *
             * */
            data.put("actionType", 0);
            data.put("state", enable);
            data.put("toUserId", "-1");
            data.put("fromUserId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            data.put("fromUserName", roleName);
            data.put("meetingId", roomId);
            jsonStr.put("data", data);
            classInfoJson.put("data", jsonStr);

            sendToRemote(classInfoJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendAudioStateExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendAudioStateExc:" + e.toString());
        }

    }

    /**
     * 打开或关闭所有人视频。

     * @param equipmentType 状态
     * @param roomId 会议id
     * @param roleName 用户名称
     */
    public void enableVideoInAllMeeting(int equipmentType, String roomId, String roleName) {

        // Unlike enableAudioInAllMeeting, this goes only through sendToRemote, with no
        // detachable-service copy. The equipmentType parameter is sent as the state value.
        try {
            JSONObject classInfoJson = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject data = new JSONObject();
            // A userid of -1 broadcasts the video command to all participants.
            classInfoJson.put("userid", -1);
            classInfoJson.put("cmd", "meetingcmd");
            jsonStr.put("code", "mediacontrol");
            /**
             * actionType 0:语音 1:视频
             * state 状态
             * meetingId 会议id
             * toUserId 被操作者id
             * fromUserId 自己id
             * fromUserName 自己的名称
             *
             * */
            data.put("actionType", 1);
            data.put("state", equipmentType);
            data.put("toUserId", "-1");
            data.put("fromUserId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            data.put("fromUserName", roleName);
            data.put("meetingId", roomId);
            jsonStr.put("data", data);
            classInfoJson.put("data", jsonStr);

            sendToRemote(classInfoJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendAudioStateExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendAudioStateExc:" + e.toString());
        }

    }

    /**
     * 修改会议视频清晰度。

     * @param viewClarity   视频清晰度   1：流畅 2：清晰 3：高清 4：超清
     * @param roomId 会议id
     * @param roleName 当前用户名称
     */
    public void enableClarityInAllMeeting(int viewClarity, String roomId,String roleName) {

        // 未知等级时各项参数为0
        int videoWidth = 0;
        // Each level sets all four values in its own if block. Because the tested values differ,
        // at most one block runs. Any other level, such as 0 or 5, leaves all four at 0, and the
        // message is still sent with that clarity number.
        int videoHeight = 0;
        int videoFps = 0;
        int videoBitrate = 0;

        // 流畅1:320×240  15fps/100000  宽高比:320/240=4/3
        if (viewClarity == 1) {
            // Worked example: viewClarity 1 gives 320×240, 15 fps and 100000 bitrate.
            videoWidth = 320;
            videoHeight = 240;
            videoFps = 15;
            videoBitrate = 100000;
        }

        // 清晰2:  640×480  15fps/300000  宽高比:640/480=4/3
        if (viewClarity == 2) {
            videoWidth = 640;
            videoHeight = 480;
            videoFps = 15;
            videoBitrate = 300000;
        }

        // 高清3:1280×720    15fps/600000  宽高比:1280/720=16/9
        if (viewClarity == 3) {
            // Worked example: viewClarity 3 gives 1280×720, 15 fps and 600000 bitrate. All four
            // levels use the same 15 fps.
            videoWidth = 1280;
            videoHeight = 720;
            videoFps = 15;
            videoBitrate = 600000;
        }

        // 超清4:  1600×1000  15fps/800000  宽高比:1600/1000=8/5
        if (viewClarity == 4) {
            videoWidth = 1600;
            videoHeight = 1000;
            videoFps = 15;
            videoBitrate = 800000;
        }

        /**
         * 先通过分离服务发送，再通过透明通道发给对端
         * */

        try {
            JSONObject classInfoJson = new JSONObject();
            JSONObject data = new JSONObject();
            classInfoJson.put("cmd", "meetingcmd");
            // In the detachable-service copy, the size, fps and bitrate sit directly in data
            // beside roomId.
            classInfoJson.put("code", "changevideoclarity");
            /**
             *fromUserId 自己id
             * fromUserName 自己的名称
             * roomId 房间id
             * clarity 清晰度等级
             * videoWidth 清晰度宽
             * videoHeight 清晰度高
             * fps 清晰度fps
             * bitrate 码率
             * */
            data.put("fromUserId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            data.put("fromUserName", roleName);
            data.put("roomId", roomId);
            data.put("clarity", viewClarity);
            data.put("videoWidth", videoWidth);
            data.put("videoHeight", videoHeight);
            data.put("fps", videoFps);
            data.put("bitrate", videoBitrate);
            classInfoJson.put("data", data);
            // If this send throws, the catch only reports the error and does not log it, and the
            // transparent-channel copy below still runs.
            AnyChatDetachableService.getInstance().sendData(classInfoJson.toString(), AnyChatMeetingManager.getInstance().getAnyChatDetachableServiceData(), AnyChatMeetingManager.getInstance().appId);
        } catch (Exception e) {
            e.printStackTrace();
            AnyChatCoreSDK.SetSDKOptionString(135, "enableClarityInAllMeeting:" + e.toString());
        }


        try {
            JSONObject classInfoJson = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject data = new JSONObject();
            // In the transparent-channel copy, the size, fps and bitrate are grouped in a nested
            // videoData object, and the room is sent under meetingId, not roomId.
            JSONObject videoData = new JSONObject();
            classInfoJson.put("userid", -1);
            classInfoJson.put("cmd", "meetingcmd");
            jsonStr.put("code", "changevideoclarity");
            /**
             *
             * fromUserId 自己id
             * fromUserName 自己的名称
             * meetingId 房间id
             * videoData 分辨率详情，包含以下
             * clarity 清晰度等级
             * videoWidth 清晰度宽
             * videoHeight 清晰度高
             * fps 清晰度fps
             * bitrate 码率
             * */
            videoData.put("clarity", viewClarity);
            videoData.put("videoWidth", videoWidth);
            videoData.put("videoHeight", videoHeight);
            videoData.put("fps", videoFps);
            videoData.put("bitrate", videoBitrate);
            data.put("fromUserId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            data.put("fromUserName", roleName);
            data.put("meetingId", roomId);
            data.put("videoData", videoData);
            jsonStr.put("data", data);
            classInfoJson.put("data", jsonStr);

            // Both copies carry the same computed values, so receivers on either path see the same
            // resolution for a given level.
            sendToRemote(classInfoJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
            AnyChatCoreSDK.SetSDKOptionString(135, "enableClarityInAllMeeting:" + e.toString());
        }

    }

    /**
     * 控制会议智能总结 开启或者关闭。

     * @param roleName 当前用户名称
     * @param roomId 房间号
     * @param meetingId 会议id
     * @param status 是否开启自动总结
     */
    public void controlMeetingSummary(String roleName, String roomId, String meetingId, int status) {
        /**
         * 先通过分离服务发送，再通过透明通道发给对端
         * */
        try {
            // Both copies carry the same five fields, roomId, fromUserId, fromUserName, meetingId
            // and autoSummary. Only the envelope differs: the code is at the top level here and
            // nested inside data in the second copy.
            JSONObject classInfoJson = new JSONObject();
            JSONObject data = new JSONObject();
            classInfoJson.put("cmd", "meetingcmd");
            classInfoJson.put("code", "meetingsummarycontrol");
            /**
             *
             * autoSummary 开启总结或者关闭
             * fromUserId 自己id
             * fromUserName 自己的名称
             * meetingId 会议id
             * roomId 房间号
             * */
            data.put("roomId", roomId);
            data.put("fromUserId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            data.put("fromUserName", roleName);
            data.put("meetingId", meetingId);
            // status is passed through unchecked as the autoSummary value.
            data.put("autoSummary", status);
            classInfoJson.put("data", data);
            AnyChatDetachableService.getInstance().sendData(classInfoJson.toString(), AnyChatMeetingManager.getInstance().getAnyChatDetachableServiceData(), AnyChatMeetingManager.getInstance().appId);
        } catch (Exception e) {
            Log.e("apiapi", "controlMeetingSummary ---- " + e.toString());
            e.printStackTrace();
            AnyChatCoreSDK.SetSDKOptionString(135, "controlMeetingSummary:" + e.toString());
        }
        // Runs even if the detachable-service send failed, because each send has its own try
        // block.
        try {
            JSONObject classInfoJson = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject data = new JSONObject();
            // A userid of -1 broadcasts the summary switch to everyone.
            classInfoJson.put("userid", -1);
            classInfoJson.put("cmd", "meetingcmd");
            jsonStr.put("code", "meetingsummarycontrol");
            /**
             *
             * fromUserId 自己id
             * fromUserName 自己的名称
             * meetingId 会议id
             * roomId 房间号
             * autoSummary 是否开启自动总结
             * */
            data.put("roomId", roomId);
            data.put("fromUserId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            data.put("fromUserName", roleName);
            data.put("meetingId", meetingId);
            data.put("autoSummary", status);
            jsonStr.put("data", data);
            classInfoJson.put("data", jsonStr);

            sendToRemote(classInfoJson.toString());

        } catch (Exception e) {
            Log.e("apiapi", "controlMeetingSummary ---- " + e.toString());
            e.printStackTrace();
            AnyChatCoreSDK.SetSDKOptionString(135, "controlMeetingSummary:" + e.toString());
        }
    }

    /**
     * 发送智能总结内容给所有人。

     * @param roleName 自己的名称
     * @param roomId 会议id
     * @param summaryString 总结结果
     * @param time 日期
     */
    public void sendMeetingSummaryContent(String roleName, String roomId, String summaryString, String time) {

        /**
         * 同步消息

         * fromUserId 自己id
         * fromUserName 自己的名称
         * meetingId 会议id
         * date 日期
         * summary 需要同步的总结内容
         * */

        try {
            // Only the transparent channel is used here, with a userid of -1 so every participant
            // gets the summary. The roomId parameter is sent under the meetingId key.
            JSONObject classInfoJson = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject data = new JSONObject();
            classInfoJson.put("userid", -1);
            classInfoJson.put("cmd", "meetingcmd");
            jsonStr.put("code", "summarysync");
            data.put("fromUserId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            data.put("fromUserName", roleName);
            data.put("meetingId", roomId);
            // time and summaryString are copied in as given, with no formatting or length check.
            data.put("date", time);
            data.put("summary", summaryString);
            jsonStr.put("data", data);
            classInfoJson.put("data", jsonStr);

            sendToRemote(classInfoJson.toString());

        } catch (Exception e) {
            Log.e("apiapi", "sendMeetingSummaryContent - 异常：" + e.toString());
            e.printStackTrace();
            AnyChatCoreSDK.SetSDKOptionString(135, "sendMeetingSummaryContent:" + e.toString());
        }

    }
    /**
     * 发送消息给对端
     * */
    private void sendToRemote(String msg){
        // Every outgoing message is logged in full at error level, including any summary text, and
        // is also handed to the core SDK through option 135 with the prefix "SendMessage:".
        Log.e("===SendMsg", msg);
        AnyChatCoreSDK.SetSDKOptionString(135, "SendMessage:" + msg);
        // The actual send calls SDKControl with code 95 on the core SDK instance returned by
        // getInstance(null). No result is checked, so a failed send does not reach the catch
        // blocks in the callers.
        AnyChatCoreSDK.getInstance(null).SDKControl(95, msg);
    }
}

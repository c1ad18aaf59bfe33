/*
 * Runs one meeting or live-room session on the AnyChat SDK through a lazily created singleton.
 * enterMeeting registers a detachable service, asks it for getmeetinginfo, stores the reply in
 * content and then enters the room. The room callback announces this user, replays the stored
 * state to the listener and starts a five-second member sync timer. Room buffers whose cmd is
 * meetingcmd reach processReceiveBuffer, which routes on the inner code, updates
 * meetingUserInfoList and forwards beans to anyChatMeetingReceiveEvent. Senders use either room
 * messages through sendToRemote or flat requests through sendDataToServer. regiestMeetingEvent
 * must run before enterMeeting, since the callbacks call the listener without a null check.
 */
package com.soltetra.anychat.anychatMeeting;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatDetachableServiceData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingEnterData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlCamera;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlClarity;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlMicrophone;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostPermissionControl;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingKeepSessionBean;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingLiveData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingMessage;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingMessageReceived;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingRecordConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingScreenShare;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingSummaryResultBean;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingSummaryStateChangedBean;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingType;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserCameraStatusChanged;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserJoinLiveData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserJoinLiveResData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserLeaveControl;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserLeaveLiveControlData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserMicrophoneStatusChanged;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserPermissionChanged;
import com.soltetra.anychat.anychatMeeting.bean.DestroyMeeting;
import com.soltetra.anychat.anychatMeeting.meetingInterface.AnyChatMeetingReceiveEvent;
import com.soltetra.anychat.anychatMeeting.meetingInterface.AnyChatMeetingRecordCallBack;
import com.soltetra.anychat.anychatMeeting.utlis.AnyChatMeetingTool;
import com.soltetra.anychat.main.AnyChatCallbackEvent;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.microphone.AnyChatMicrophone;
import com.soltetra.anychat.record.AnyChatRecordEvent;
import com.soltetra.anychat.record.AnyChatRecordOpt;
import com.soltetra.anychat.record.AnyChatRecordStreamOpt;
import com.soltetra.anychat.room.AnyChatRoomEvent;
import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.video.AnyChatCamera;
import com.soltetra.anychat.video.AnyChatVideoOpt;
import com.soltetra.anychat.whiteboard.AnyChatMeetingEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps all meeting state in instance fields of one shared object. Callbacks from the SDK,
 * callbacks from the detachable service and the main-thread timer therefore all read and write the
 * same member list and user record. The two teardown methods null the shared instance, so the next
 * getInstance starts from empty state.
 */
public class AnyChatMeetingManager {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * object. leaveMeeting and cleanMeetingResource set it back to null, after which getInstance
     * creates a new manager with an empty member list and a new main-thread handler.
     */
    private static volatile AnyChatMeetingManager mInstance;
    /**
     * Created fresh by each enterMeeting call and passed to every detachable sendData call and to
     * unregistration. The teardown methods unregister it and set it to null.
     */
    private AnyChatDetachableServiceData anyChatDetachableServiceData;
    /**
     * Copied from the config in enterMeeting and sent with every detachable service request,
     * together with anyChatDetachableServiceData. leaveMeeting clears it; cleanMeetingResource
     * leaves it set.
     */
    public String appId;
    private static final String TAG = "AnyChatMeetingManager";

    //插拔式服务返回的内容
    private JSONObject content;


    /**
     * Members known to this client. enterMeeting adds the local user first. entermeeting messages
     * add other members, putting hostState 1 or 2 at index 0 and appending the rest;
     * answeruserinfosync appends; room leave events remove by id. Both message paths check the id
     * with AnyChatMeetingTool.contains first, so a repeated announcement for a listed id adds
     * nothing. getAllUserInfo returns this list itself, so callers see later changes.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    /**
     * Holds the room id, meeting id and meeting type of the current session and is set by
     * enterMeeting. Type 2 picks the live-room wording in system messages and changes how roles
     * and media states are handled in several places. leaveMeeting sets it to null.
     */
    private AnyChatMeetingInfo meetingInfo;
    //当前会议中用户信息
    private AnyChatMeetingUserInfo meetingUserInfo = new AnyChatMeetingUserInfo();
    /**
     * Public listener that receives every meeting event built here. regiestMeetingEvent sets it
     * and unRegisterMeetingEvent clears it; both teardown methods call unRegisterMeetingEvent.
     */
    public AnyChatMeetingReceiveEvent anyChatMeetingReceiveEvent;
    /**
     * Kept so unRegisterMeetingEvent can hand the SDK the same instance that regiestMeetingEvent
     * registered.
     */
    private AnyChatRoomEvent mAnyChatRoomEvent;

    //摄像头管理类
    private AnyChatCamera mCamera;

    //麦克风管理类
    private AnyChatMicrophone mMicrophone;

    //直播信息
    private AnyChatMeetingLiveData anyChatMeetingLiveData;
    /**
     * Users that the getmeetinginfo reply lists as already joined to the live broadcast; it is
     * filled only when the local role is not 1. Each entry waits until a member with the same id
     * arrives through entermeeting or answeruserinfosync. It is then passed to
     * onAnyChatMeetingUserDidJoinLive and removed, so each entry is delivered at most once.
     */
    private List<AnyChatMeetingLiveData> anyChatMeetingUserDidJoinLiveDataList;

    /**
     * Bound to the main looper, so the sync runnable runs on the UI thread. Both teardown methods
     * remove the runnable and set this field to null, and the same instance does not recreate it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself 5000 ms after each run. After the first post from the room-entry callback it
     * fires every five seconds until a teardown method removes it. The repost comes after the
     * check, so it only happens if the check returns normally.
     */
    private Runnable mTimeCounterRunnable = new Runnable() {
        @Override
        public void run() {
            checkSendMeetingAskSync();
            mHandler.postDelayed(this, 5000);
        }
    };

    //检测房间中尚未同步信息的用户并请求同步
    private void checkSendMeetingAskSync(){
        // Compares the SDK's current room user ids with the member list through
        // AnyChatMeetingTool.getChangeUserId. For each returned id it sends one sync request
        // carrying the current meeting id; a null or empty result sends nothing.
        List<Integer> inRoonmUserIdList = AnyChatSDK.getInstance().getRoomUsers();
        List<Integer> list = AnyChatMeetingTool.getInstance().getChangeUserId(inRoonmUserIdList,meetingUserInfoList);
        if (list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                AnyChatMeetingMessageManager.getInstance().sendMeetingAskSync(list.get(i),meetingInfo.getMeetingId());
            }
        }
    }




    /**
     * Double-checked locking. The unsynchronized first test keeps the common path free of locks.
     * The second test inside the lock stops two threads that both saw null from creating two
     * managers.
     */
    public static AnyChatMeetingManager getInstance() {
        if (mInstance == null) {
            synchronized (AnyChatMeetingManager.class) {
                if (mInstance == null) {
                    mInstance = new AnyChatMeetingManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Returns null before enterMeeting and after either teardown method.
     */
    public AnyChatDetachableServiceData getAnyChatDetachableServiceData() {
        return anyChatDetachableServiceData;
    }

    /**
     * 进入会议
     * @param chatMeetingConfig 进入会议配置信息
     */
    public void enterMeeting(final AnyChatMeetingConfig chatMeetingConfig) {
        // These fields are recorded before the service is registered, because the connect and
        // receive callbacks below read meetingInfo and meetingUserInfo.
        appId = chatMeetingConfig.getAppId();
        // The local user is the first entry added. Later adds of any id through the message
        // branches are filtered with contains.
        meetingUserInfoList.add(chatMeetingConfig.getAnyChatMeetingUserInfo());
        meetingUserInfo = chatMeetingConfig.getAnyChatMeetingUserInfo();
        meetingInfo = chatMeetingConfig.getAnyChatMeetingInfo();
        // Runs after AnyChatSDK.enterRoom completes. content is already set at this point, because
        // enterRoom is only called from the receive callback after content is assigned. Everything
        // after the errCode check also runs on failure, so the join system message, the enter
        // result and the replay of stored state reach the listener even when errCode is non-zero.
        AnyChatCallbackEvent enterRoomCallBack = new AnyChatCallbackEvent() {
            @Override
            public void onCallbackEvent(AnyChatResult result, JSONObject jsonData) {
                Log.e(TAG,"onCallbackEvent:进入房间=== " + result.errCode +"==="+ result.errMsg);
                if (result.errCode == 0){
                    // A role of 1 is kept. Any other role becomes 2 when the user id equals an
                    // entry of content's hostList, and the loop stops at the first match. Example:
                    // role 0, hostList ["7","9"] and user id "9" give role 2 before
                    // sendEnterMeeting broadcasts it.
                    if (meetingUserInfo.getUserRole() != 1){
                        if (content.has("hostList")){
                            for (int i = 0; i < content.getJSONArray("hostList").length(); i++) {
                                if (meetingUserInfo.getUserId().equals( content.getJSONArray("hostList").get(i))){
                                    meetingUserInfo.setUserRole(2);
                                    break;
                                }
                            }
                        }
                    }
                    // The broadcast happens after the hostList upgrade, so other members learn the
                    // final role.
                    sendEnterMeeting(meetingUserInfo);
                    // Writes option 240 with 0, the value setAudioMute writes for false.
                    AnyChatCoreSDK.SetSDKOptionInt(240, 0);
                    Log.e(TAG, "onCallbackEvent: mTimeCounterRunnableStart===" );
                    // The first sync check runs five seconds after a successful entry. A failed
                    // entry never starts the timer.
                    mHandler.postDelayed(mTimeCounterRunnable,5000);
                }
                // Built from the local SDK user id, with type "1" and the sender name 系统消息, like
                // every system message in this class.
                AnyChatMeetingMessageReceived anyChatMeetingMessageReceived = new AnyChatMeetingMessageReceived();
                anyChatMeetingMessageReceived.setFromUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
                anyChatMeetingMessageReceived.setType("1");
                //发送的时间格式
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                // SimpleDateFormat without a locale uses the device clock and the default time
                // zone. The result has 14 digits, running from the year down to the second.
                Date date = new Date(System.currentTimeMillis());
                String time = sdf.format(date);
                anyChatMeetingMessageReceived.setUserName("系统消息");
                // Meeting type 2 chooses the live-room text; any other type chooses the meeting
                // text.
                if (meetingInfo.getType() == 2){
                    anyChatMeetingMessageReceived.setMessage("你加入直播间");
                }else {
                    anyChatMeetingMessageReceived.setMessage("你加入会议");
                }
                anyChatMeetingMessageReceived.setSendTime(time);
                anyChatMeetingMessageReceived.setMeetingId(meetingInfo.getMeetingId());
                // Sent before onAnyChatMeetingEnter, so the listener sees the join message first.
                anyChatMeetingReceiveEvent.onAnyChatMeetingMessageReceived(anyChatMeetingMessageReceived);
                // Reports the SDK errCode as a string, together with the local user's state after
                // the hostList check. This includes a microphone state of 2 if the receive
                // callback set it.
                AnyChatMeetingEnterData data = new AnyChatMeetingEnterData();
                data.setErrorCode(String.valueOf(result.errCode));
                data.setMeetingId(meetingUserInfo.getMeetingId());
                data.setUserId(meetingUserInfo.getUserId());
                data.setUserName(meetingUserInfo.getUserName());
                data.setUserRole(meetingUserInfo.getUserRole());
                data.setCameraState(meetingUserInfo.getCameraState());
                data.setMicrophoneState(meetingUserInfo.getMicrophoneState());
                data.setErrorMsg(result.errMsg);
                anyChatMeetingReceiveEvent.onAnyChatMeetingEnter(data);
                // A stored microphoneStatus of 0 is replayed as a state-0, control-all microphone
                // event that names the operator from content. No sender id or meeting id is set on
                // this event.
                if (content.has("microphoneStatus")&&content.getInt("microphoneStatus") == 0 ){
                    AnyChatMeetingHostControlMicrophone anyChatMeetingHostControlMicrophone = new AnyChatMeetingHostControlMicrophone();
                    anyChatMeetingHostControlMicrophone.setState(0);
                    anyChatMeetingHostControlMicrophone.setIsControlAll(1);
                    anyChatMeetingHostControlMicrophone.setFromUserName(content.getString("microphoneOperatorName"));
                    anyChatMeetingReceiveEvent.onAnyChatMeetingMicrophoneControl(anyChatMeetingHostControlMicrophone);

                }
                // Replays the stored clarity setting. The meeting id here comes from content's
                // roomId field, not from meetingInfo.
                if (content.has("changevideoclarity")){
                    JSONObject jsonObject = content.getJSONObject("changevideoclarity");
                    AnyChatMeetingHostControlClarity anyChatMeetingHostControlClarity = new AnyChatMeetingHostControlClarity();
                    anyChatMeetingHostControlClarity.setClarity(jsonObject.getInt("clarity"));
                    anyChatMeetingHostControlClarity.setMeetingId(content.getString("roomId"));
                    anyChatMeetingHostControlClarity.setFromUserId(jsonObject.getString("fromUserId"));
                    anyChatMeetingHostControlClarity.setFromUserName(jsonObject.getString("fromUserName"));
                    anyChatMeetingReceiveEvent.onAnyChatMeetingUserVideoClaritChanged(anyChatMeetingHostControlClarity);
                }
                //处理服务器返回的会议纪要状态
                if (content.has("autoSummary")&&content.has("meetingSummaryModel")){
                    // Replayed only when both autoSummary and meetingSummaryModel are present. Ids
                    // and names come from the model; the flag comes from content.
                    JSONObject jsonObject = content.getJSONObject("meetingSummaryModel");
                    AnyChatMeetingSummaryStateChangedBean summaryStateChangedBean = new AnyChatMeetingSummaryStateChangedBean();
                    summaryStateChangedBean.setAutoSummary(content.getInt("autoSummary"));
                    summaryStateChangedBean.setMeetingId(jsonObject.getString("meetingId"));
                    summaryStateChangedBean.setFromUserId(jsonObject.getString("fromUserId"));
                    summaryStateChangedBean.setFromUserName(jsonObject.getString("fromUserName"));
                    anyChatMeetingReceiveEvent.onAnyChatMeetingSummaryStateChanged(summaryStateChangedBean);
                }
                // Only an active share, with status 1, is replayed. It goes out as an open event
                // carrying the stream id from screenShareModel.
                if (content.has("screenShareStatus")&&content.getInt("screenShareStatus") == 1){
                    AnyChatMeetingScreenShare anyChatMeetingScreenShare = new AnyChatMeetingScreenShare();
                    anyChatMeetingScreenShare.setUserId(content.getJSONObject("screenShareModel").getString("screenShareUserId"));
                    anyChatMeetingScreenShare.setUserName(content.getJSONObject("screenShareModel").getString("screenShareUserName"));
                    anyChatMeetingScreenShare.setStreamIndex(content.getJSONObject("screenShareModel").getString("screenStreamId"));
                    anyChatMeetingScreenShare.setIsOpen(1);
                    anyChatMeetingScreenShare.setMeetingId(meetingUserInfo.getMeetingId());
                    anyChatMeetingReceiveEvent.onAnyChatMeetingScreenShare(anyChatMeetingScreenShare);
                }
                // An active broadcast is not reported here. It is stored and reported by
                // processReceiveBuffer when a member with role 1 arrives; at this point the member
                // list holds only the local user.
                if (content.has("liveBroadcastStatus") && content.getInt("liveBroadcastStatus") == 1){
                    Log.e("anychat", "yaoyaoyaoonliveBroadcastStatus"+ String.valueOf(content));
                    anyChatMeetingLiveData = new AnyChatMeetingLiveData();
                    anyChatMeetingLiveData.setUserId(content.getJSONObject("liveBroadcastModel").getString("liveBroadcastUserId"));
                    anyChatMeetingLiveData.setUserName(content.getJSONObject("liveBroadcastModel").getString("liveBroadcastUserName"));
                    anyChatMeetingLiveData.setMeetingId(meetingUserInfo.getMeetingId());
                    // Pending joiners are only collected when the local role is not 1, and each
                    // collection replaces the previous list.
                    if (meetingUserInfo.getUserRole() != 1){
                        if (content.getJSONObject("liveBroadcastModel").has("joinLiveUsers")){
                            anyChatMeetingUserDidJoinLiveDataList = new ArrayList<>();
                            for (int i = 0; i < content.getJSONObject("liveBroadcastModel").getJSONArray("joinLiveUsers").length(); i++) {
                                AnyChatMeetingLiveData anyChatMeetingUserDidJoinLiveData = new AnyChatMeetingLiveData();
                                anyChatMeetingUserDidJoinLiveData.setUserId(content.getJSONObject("liveBroadcastModel").getJSONArray("joinLiveUsers").getJSONObject(i).getString("joinLiveUserId"));
                                anyChatMeetingUserDidJoinLiveData.setUserName(content.getJSONObject("liveBroadcastModel").getJSONArray("joinLiveUsers").getJSONObject(i).getString("joinLiveUserName"));
                                anyChatMeetingUserDidJoinLiveData.setMeetingId(meetingUserInfo.getMeetingId());
                                anyChatMeetingUserDidJoinLiveDataList.add(anyChatMeetingUserDidJoinLiveData);
                            }
                        }
                    }
                }

            }
        };

        // A new registration record is created on each call and marked as a first registration.
        // The detachable id comes from SDK string option 29, and the server flag is a fixed value.
        anyChatDetachableServiceData = new AnyChatDetachableServiceData();
        anyChatDetachableServiceData.setFirstRegister(true);
        anyChatDetachableServiceData.setDetachableId(AnyChatCoreSDK.GetSDKOptionString(29));
        anyChatDetachableServiceData.setServerFlag(2164260864L);
        anyChatDetachableServiceData.setAnyChatDetachableServiceReceiveEvent(new AnyChatDetachableService.AnyChatDetachableServiceReceiveEvent() {
            @Override
            public void onAnyChatDetachableServiceConnect(String serverobject, int resultCode) {
                // resultCode 0 sends a getmeetinginfo request for the room. The meeting data
                // itself arrives later in onAnyChatDetachableServiceReceiveData; the synchronous
                // reply here is only checked for an errorcode.
                if (resultCode == 0) {
                    try {
                        JSONObject sendData = new JSONObject();
                        JSONObject objectData = new JSONObject();
                        sendData.put("cmd", "meetingcmd");
                        sendData.put("code", "getmeetinginfo");
                        objectData.put("roomId", meetingInfo.getRoomId());
                        sendData.put("data", objectData);
                        String sendResult = AnyChatDetachableService.getInstance().sendData(sendData.toString(),anyChatDetachableServiceData,appId );
                        JSONObject jsonObject = new JSONObject(sendResult);
                        // A reply without errorcode, or with errorcode 0, counts as success. A
                        // non-zero code is reported through onAnyChatMeetingEnter, and no room is
                        // entered.
                        if (jsonObject.has("errorcode") && jsonObject.getInt("errorcode") != 0){
                            AnyChatMeetingEnterData data = new AnyChatMeetingEnterData();
                            data.setErrorCode(String.valueOf(jsonObject.getInt("errorcode")));
                            data.setErrorMsg("连接服务失败");
                            data.setMeetingId(meetingUserInfo.getMeetingId());
                            data.setUserId(meetingUserInfo.getUserId());
                            data.setUserName(meetingUserInfo.getUserName());
                            data.setUserRole(meetingUserInfo.getUserRole());
                            data.setCameraState(meetingUserInfo.getCameraState());
                            data.setMicrophoneState(meetingUserInfo.getMicrophoneState());
                            anyChatMeetingReceiveEvent.onAnyChatMeetingEnter(data);
                        }
                    } catch (Exception e) {
                        // Any exception in this block, including one from parsing the reply, is
                        // only logged and written to SDK string option 135; the listener hears
                        // nothing.
                        e.printStackTrace();
                        Log.e("===SendAudioStateExc", e.toString());
                        AnyChatCoreSDK.SetSDKOptionString(135, "SendAudioStateExc:" + e.toString());
                    }
                }else {
                    // A failed connection is reported with resultCode as the error code and the
                    // same fixed text.
                    AnyChatMeetingEnterData data = new AnyChatMeetingEnterData();
                    data.setErrorCode(String.valueOf(resultCode));
                    data.setErrorMsg("连接服务失败");
                    data.setMeetingId(meetingUserInfo.getMeetingId());
                    data.setUserId(meetingUserInfo.getUserId());
                    data.setUserName(meetingUserInfo.getUserName());
                    data.setUserRole(meetingUserInfo.getUserRole());
                    data.setCameraState(meetingUserInfo.getCameraState());
                    data.setMicrophoneState(meetingUserInfo.getMicrophoneState());
                    anyChatMeetingReceiveEvent.onAnyChatMeetingEnter(data);
                }
            }

            // Disconnects are ignored; nothing is cleared or reported.
            @Override
            public void onAnyChatDetachableServiceDisConnect(String serverobject, int resultCode) {
            }

            @Override
            public void onAnyChatDetachableServiceReceiveData(String serverobject, String data) {
                // Only replies whose cmd is meetingcmd and whose code is getmeetinginfo go on.
                // Anything else returns before content is touched.
                JSONObject jsonObject = new JSONObject(data);
                if (!jsonObject.has("cmd") || !"meetingcmd".equals(jsonObject.getString("cmd"))){
                    return;
                }
                if (!jsonObject.has("code") || !"getmeetinginfo".equals(jsonObject.getString("code"))){
                    return;
                }
                // Stored for enterRoomCallBack, which reads the hostList, microphone, clarity,
                // summary, screen share and live fields from it.
                content = jsonObject.getJSONObject("content");
                // When the meeting microphone status is 0, a local role of 0 gets microphone state
                // 2 before the room is entered, so sendEnterMeeting and the enter result both
                // carry 2. Other roles keep their state.
                if (content.has("microphoneStatus") && content.getInt("microphoneStatus") == 0){
                    AnyChatMeetingHostControlMicrophone anyChatMeetingHostControlMicrophone = new AnyChatMeetingHostControlMicrophone();
                    anyChatMeetingHostControlMicrophone.setState(0);
                    if (meetingUserInfo.getUserRole() == 0){
                        meetingUserInfo.setMicrophoneState(2);
                    }
                }
                Log.e(TAG, "roomId====: " + chatMeetingConfig.getAnyChatMeetingInfo().getRoomId());
                // Each accepted getmeetinginfo reply calls enterRoom with the configured room id,
                // an empty second argument and the shared callback.
                AnyChatSDK.getInstance().enterRoom(chatMeetingConfig.getAnyChatMeetingInfo().getRoomId(), "", enterRoomCallBack);
            }
        });
        Log.e("anychat", "guid:"+anyChatDetachableServiceData.getDetachableId());
        // Registration returns a JSON string synchronously. A non-zero errorcode is reported
        // through onAnyChatMeetingEnter; a zero or absent code leaves the rest of the flow to the
        // connect callback.
        String registerResult = AnyChatDetachableService.getInstance().registerDetachableService(anyChatDetachableServiceData);
        JSONObject jsonObject = new JSONObject(registerResult);
        if (jsonObject.has("errorcode") && jsonObject.getInt("errorcode") != 0){
            AnyChatMeetingEnterData data = new AnyChatMeetingEnterData();
            data.setErrorCode(String.valueOf(jsonObject.getInt("errorcode")));
            data.setMeetingId(meetingUserInfo.getMeetingId());
            data.setUserId(meetingUserInfo.getUserId());
            data.setUserName(meetingUserInfo.getUserName());
            data.setUserRole(meetingUserInfo.getUserRole());
            data.setCameraState(meetingUserInfo.getCameraState());
            data.setMicrophoneState(meetingUserInfo.getMicrophoneState());
            data.setErrorMsg("插拔式服务连接失败");
            anyChatMeetingReceiveEvent.onAnyChatMeetingEnter(data);
        }
    }

    /**
     * 主动退出会议
     */
    public void leaveMeeting() {
        // Runs before the member loop. The record is dropped, so a second call skips this step.
        if (anyChatDetachableServiceData != null) {
            AnyChatDetachableService.getInstance().unRegisterDetachableService(anyChatDetachableServiceData);
            anyChatDetachableServiceData = null;
        }
        // For the local entry, closes the microphone and, in video meetings, the camera. For every
        // other member, stops receiving their audio and, in video meetings, their video. Member
        // ids must be numeric, since Integer.valueOf throws NumberFormatException otherwise. The
        // loop reads meetingInfo and meetingUserInfo, so it must run before those fields are set
        // to null below.
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            if (meetingUserInfo.getUserId().equals(meetingUserInfoList.get(i).getUserId())) {
                closeMicrophone();
                if (meetingInfo.getType() == AnyChatMeetingType.AnyChatMeetingTypeVideo) {
                    closeCamera();
                }
            }else {
                cancelAudioStream(Integer.valueOf(meetingUserInfoList.get(i).getUserId()));
                if (meetingInfo.getType() == AnyChatMeetingType.AnyChatMeetingTypeVideo) {
                    cancelVideoStream(Integer.valueOf(meetingUserInfoList.get(i).getUserId()));
                }
            }
        }
        // Cleared only after the loop has used every entry.
        meetingUserInfoList.clear();
        // unRegisterMeetingEvent also nulls the listener field, so after this point nothing in the
        // class reaches the listener through the field.
        if (AnyChatSDK.getInstance() != null) {
            unRegisterMeetingEvent();
            AnyChatSDK.getInstance().leaveRoom();
        }
        // The session fields and the singleton reference are cleared, and the next getInstance
        // builds a new manager with an empty list.
        if (meetingUserInfo != null) {
            meetingUserInfo = null;
        }
        if (meetingInfo != null) {
            meetingInfo = null;
        }
        if (appId != null) {
            appId = null;
        }
        if (mInstance != null) {
            mInstance = null;
        }
        // Stops the sync timer. Once the handler is nulled, this instance cannot restart it.
        if (mHandler != null){
            mHandler.removeCallbacks(mTimeCounterRunnable);
            mHandler = null;
        }
    }

    /**
     * 退出房间并释放会议资源
     */
    public void cleanMeetingResource() {
        // Same teardown as leaveMeeting, plus an SDK release. Unlike leaveMeeting, it keeps the
        // values of meetingUserInfo, meetingInfo and appId and clears only the singleton
        // reference.
        if (anyChatDetachableServiceData != null) {
            AnyChatDetachableService.getInstance().unRegisterDetachableService(anyChatDetachableServiceData);
            anyChatDetachableServiceData = null;
        }
        // Has the same order requirement as leaveMeeting: meetingInfo and meetingUserInfo must
        // still be set while this loop runs.
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            if (meetingUserInfo.getUserId().equals(meetingUserInfoList.get(i).getUserId())) {
                closeMicrophone();
                if (meetingInfo.getType() == AnyChatMeetingType.AnyChatMeetingTypeVideo) {
                    closeCamera();
                }
            }else {
                cancelAudioStream(Integer.valueOf(meetingUserInfoList.get(i).getUserId()));
                if (meetingInfo.getType() == AnyChatMeetingType.AnyChatMeetingTypeVideo) {
                    cancelVideoStream(Integer.valueOf(meetingUserInfoList.get(i).getUserId()));
                }
            }
        }
        meetingUserInfoList.clear();
        if (AnyChatSDK.getInstance() != null) {
            unRegisterMeetingEvent();
            AnyChatSDK.getInstance().leaveRoom();
            // Runs after leaveRoom and after the listeners are unregistered.
            AnyChatSDK.getInstance().release();
        }
        if (mHandler != null){
            mHandler.removeCallbacks(mTimeCounterRunnable);
            mHandler = null;
        }
        mInstance = null;
    }


    /**
     * 销毁会议（结束会议）
     */
    public void destroyMeeting() {
        // First sends the detachable service a mediacontrol request for the room, then broadcasts
        // destroymeeting to the room. The broadcast still runs when the first step throws.
        try {
            JSONObject sendData = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("cmd", "meetingcmd");
            sendData.put("code", "mediacontrol");
            objectData.put("roomId", meetingInfo.getRoomId());
            sendData.put("data", objectData);
            AnyChatDetachableService.getInstance().sendData(sendData.toString(),anyChatDetachableServiceData,appId );
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendAudioStateExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendAudioStateExc:" + e.toString());
        }
        // Receivers handle this in the destroymeeting branch of processReceiveBuffer, which stops
        // their streams and notifies their listener.
        sendDestroyMeeting(meetingUserInfo);
    }


    /**
     * 授权用户管理员
     *
     * @param userId  被授权用户Id
     * @param isManager true/授权  false/收回授权
     */
    public void controlUser(String userId, boolean isManager) {
        // Sends two requests: a permissioncontrol request to the detachable service with status 1
        // or 0, then a room message to the target user alone with state 1 or 0 and the meeting id.
        // Each step has its own try block, so a failure in the first does not stop the second.
        try {
            JSONObject sendData = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("cmd", "meetingcmd");
            sendData.put("code", "permissioncontrol");
            objectData.put("roomId", meetingInfo.getRoomId());
            objectData.put("userId", userId);
            if (isManager){
                objectData.put("status",1);
            }else {
                objectData.put("status",0);
            }
            sendData.put("data", objectData);
            AnyChatDetachableService.getInstance().sendData(sendData.toString(),anyChatDetachableServiceData,appId );
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendAudioStateExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendAudioStateExc:" + e.toString());
        }
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            // Integer.valueOf throws for a non-numeric userId; the catch below logs the error and
            // this second message is not sent.
            sendData.put("userid", Integer.valueOf(userId));
            sendData.put("cmd", "meetingcmd");
            jsonStr.put("code", "permissioncontrol");
            objectData.put("userId", userId);
            if (isManager){
                objectData.put("state",1);
            }else {
                objectData.put("state",0);
            }
            objectData.put("meetingId", meetingInfo.getMeetingId());
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendAudioStateExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendAudioStateExc:" + e.toString());
        }

    }

    /**
     * 踢出会议
     * @param userId 被踢用户的Id
     */
    public void controlUserLeave(String userId) {
        // Sends kickoutuser only to the target, naming the local user as sender. The target's
        // handler calls its own leaveMeeting before notifying its listener.
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("userid", Integer.valueOf(userId));
            sendData.put("cmd", "meetingcmd");
            jsonStr.put("code", "kickoutuser");
            objectData.put("fromUserId", meetingUserInfo.getUserId());
            objectData.put("fromUserName", meetingUserInfo.getUserName());
            objectData.put("toUserId", userId);
            objectData.put("meetingId", meetingInfo.getMeetingId());
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendAudioStateExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendAudioStateExc:" + e.toString());
        }

    }



    /***
     * 注册视频会议事件
     * @param anyChatMeetingReceiveEvent
     */
    public void regiestMeetingEvent(AnyChatMeetingReceiveEvent anyChatMeetingReceiveEvent) {
        // Stores the listener and registers two SDK handlers: one for room joins and leaves, and
        // one for meeting buffers and session events. Calling this again replaces the stored
        // listener and the stored room handler.
        Log.e(TAG, "regiestMeetingEvent: 注册视频会议事件===");
        this.anyChatMeetingReceiveEvent = anyChatMeetingReceiveEvent;
        mAnyChatRoomEvent = new AnyChatRoomEvent() {
            @Override
            public void onRoomUserInAndOut(int userId, int action) {
                Log.e(TAG,"onRoomUserInAndOut:== " + userId + "====" + action);
                // Action 1, a user entering the room, is answered by sending the local user's info
                // directly to that user. The newcomer lists us through its answeruserinfosync
                // branch.
                if (action == 1) {
                    AnyChatCoreSDK.SetSDKOptionString(135,
                            "onRoomUserIn:userNickName==userId:" + userId);
                    sendAnswerUserInfoSync(userId, meetingUserInfo);
                } else if (action == 0) {
                    // Action 0 removes every entry with the leaving id and notifies the listener
                    // for each one. It then stops that user's audio and, in video meetings, video.
                    // A leave message is posted only if a listed member left.
                    String userNickName = "";
                    for (Iterator iterator = meetingUserInfoList.iterator(); iterator.hasNext(); ) {
                        // This local variable hides the field of the same name, so inside the loop
                        // meetingUserInfo means the list entry, not the local user.
                        AnyChatMeetingUserInfo meetingUserInfo = (AnyChatMeetingUserInfo) iterator.next();
                        if (meetingUserInfo.getUserId().equals(String.valueOf(userId))) {
                            userNickName = meetingUserInfo.getUserName();
                            // Inside these anonymous handlers the name refers to the captured
                            // regiestMeetingEvent parameter, not the field. They therefore keep
                            // calling the listener given at registration even after
                            // unRegisterMeetingEvent clears the field.
                            anyChatMeetingReceiveEvent.onAnyChatMeetingUserLeave(meetingUserInfo);
                            iterator.remove();
                        }
                    }
                    //关闭离开用户的音频视频
                    cancelAudioStream(userId);
                    // Streams are cancelled for any user who leaves the room, whether listed or
                    // not.
                    if (meetingInfo.getType() == AnyChatMeetingType.AnyChatMeetingTypeVideo) {
                        cancelVideoStream(userId);
                    }
                    //发送的时间格式
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date date = new Date(System.currentTimeMillis());
                    String time = sdf.format(date);
                    AnyChatMeetingMessageReceived anyChatMeetingMessageReceived = new AnyChatMeetingMessageReceived();
                    anyChatMeetingMessageReceived.setFromUserId(String.valueOf(userId));
                    anyChatMeetingMessageReceived.setType("1");
                    anyChatMeetingMessageReceived.setUserName("系统消息");
                    if (meetingInfo.getType() == 2){
                        anyChatMeetingMessageReceived.setMessage("【" + userNickName + "】离开直播间");
                    }else {
                        anyChatMeetingMessageReceived.setMessage("【" + userNickName + "】离开会议");
                    }
                    AnyChatCoreSDK.SetSDKOptionString(135,
                            "onRoomUserOut:userNickName==" + userNickName + "userId:" + userId);
                    anyChatMeetingMessageReceived.setSendTime(time);
                    anyChatMeetingMessageReceived.setMeetingId(meetingInfo.getMeetingId());
                    if (!TextUtils.isEmpty(userNickName)) {
                        //只有会议成员列表中的用户离开才发送系统消息
                        anyChatMeetingReceiveEvent.onAnyChatMeetingMessageReceived(anyChatMeetingMessageReceived);
                    }
                }
            }
            @Override
            public void onRoomUserMsgReceived(int userId, String msg) {

            }


            @Override
            public void onRoomUserChanged(int userNum, String roomId) {

            }
        };
        Log.e(TAG, "mAnyChatRoomEvent===: " + mAnyChatRoomEvent);
        AnyChatSDK.getInstance().registerRoomEvent(mAnyChatRoomEvent);

        // Event type 32 payloads are logged as received buffers and parsed, and are passed on only
        // when their cmd is meetingcmd. Type 2 is deserialized with Gson into
        // AnyChatMeetingKeepSessionBean and forwarded. Other types are ignored.
        AnyChatSDK.getInstance().setAnyChatMeetingEvent(new AnyChatMeetingEvent() {
            @Override
            public void OnAnyChatCoreSDKEvent(int dwEventType, String jsonStr) {
                if (dwEventType == 32) {
                    AnyChatCoreSDK.SetSDKOptionString(135,
                            "OnReceiveBuffer Data:" + jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if ("meetingcmd".equals(jsonObject.getString("cmd"))){
                        // Passes on the same captured listener, so processReceiveBuffer's
                        // parameter also hides the field.
                        processReceiveBuffer(jsonObject, anyChatMeetingReceiveEvent);
                    }
                }else if (dwEventType == 2){
                    Type listType = new TypeToken<AnyChatMeetingKeepSessionBean>() {}.getType();
                    Gson gson = new Gson();
                    AnyChatMeetingKeepSessionBean anyChatMeetingKeepSessionBean = gson.fromJson(jsonStr, listType);
                    anyChatMeetingReceiveEvent.onAnyChatMeetingKeepSession(anyChatMeetingKeepSessionBean);
                }
            }
        });
    }

    /**
     * Routes on dataCode's code through a chain of separate if blocks. The codes are distinct
     * strings, so at most one block does work. When a matching block lacks its data, its early
     * return ends the whole method.
     */
    private void processReceiveBuffer(JSONObject jsonObject, AnyChatMeetingReceiveEvent anyChatMeetingReceiveEvent) {
        if (jsonObject == null)return;
        if (!jsonObject.has("data"))return;
        JSONObject dataCode = jsonObject.getJSONObject("data");
        // Handles a member entering. Builds the member from userId, nickName, hostState,
        // cameraState and microphoneState. If the id is not yet listed, it adds the member,
        // notifies the listener, delivers pending live data and posts a join message.
        if ("entermeeting".equals(dataCode.getString("code"))){//用户进入会议
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null) {
                AnyChatMeetingUserInfo userInfo = new AnyChatMeetingUserInfo();
                userInfo.setUserId(data.getString("userId"));
                userInfo.setUserName(data.getString("nickName"));
                userInfo.setUserRole(data.getInt("hostState"));
                userInfo.setCameraState(data.getInt("cameraState"));
                userInfo.setMicrophoneState(data.getInt("microphoneState"));
                AnyChatCoreSDK.SetSDKOptionString(135,
                        "EnterMeeting Data:" + data);
                //记录会议中的用户列表
                List<String>  tempList = new ArrayList<>();
                // Collects the listed ids only for the diagnostic string written to option 135.
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    tempList.add(meetingUserInfoList.get(i).getUserId());
                }
                AnyChatCoreSDK.SetSDKOptionString(135,
                        "meetingList Data:" + tempList);
                //排除已经加入房间的用户
                if (!AnyChatMeetingTool.getInstance().contains(meetingUserInfoList,data.getString("userId"))){
                    // hostState 1 or 2 goes to the front, so those members lead getAllUserInfo;
                    // any other value is appended.
                    if (data.getInt("hostState") == 1 ||data.getInt("hostState") == 2){
                        meetingUserInfoList.add(0,userInfo);
                    }else {
                        meetingUserInfoList.add(userInfo);
                    }
                    anyChatMeetingReceiveEvent.onAnyChatMeetingUserEnter(userInfo);
                    // Pending live data from the getmeetinginfo reply fires once, when the first
                    // member with role 1 arrives, and is then cleared. Example: a reply with
                    // liveBroadcastStatus 1 stores the data; a later entermeeting with hostState 1
                    // triggers onAnyChatMeetingStartLiveBroadCast, and a second such message does
                    // not.
                    if (anyChatMeetingLiveData != null){
                        if (userInfo.getUserRole() == 1){
                            anyChatMeetingReceiveEvent.onAnyChatMeetingStartLiveBroadCast(anyChatMeetingLiveData);
                            anyChatMeetingLiveData = null;
                        }
                    }
                    // Each pending joiner whose id matches the new member is delivered and removed
                    // through the iterator, which avoids a ConcurrentModificationException during
                    // the loop.
                    if (anyChatMeetingUserDidJoinLiveDataList != null &&anyChatMeetingUserDidJoinLiveDataList.size() > 0){
                        for (Iterator iterator = anyChatMeetingUserDidJoinLiveDataList.iterator(); iterator.hasNext(); ) {
                            AnyChatMeetingLiveData  anyChatMeetingUserDidJoinLiveData = (AnyChatMeetingLiveData) iterator.next();
                            if (anyChatMeetingUserDidJoinLiveData.getUserId().equals(userInfo.getUserId())){
                                anyChatMeetingReceiveEvent.onAnyChatMeetingUserDidJoinLive(anyChatMeetingUserDidJoinLiveData);
                                iterator.remove();
                            }
                        }
                    }
                    //发送的时间格式
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date date = new Date(System.currentTimeMillis());
                    String time = sdf.format(date);
                    AnyChatMeetingMessageReceived anyChatMeetingMessageReceived = new AnyChatMeetingMessageReceived();
                    // The sender id is the local SDK user, while the text names the new member by
                    // nickName.
                    anyChatMeetingMessageReceived.setFromUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
                    anyChatMeetingMessageReceived.setType("1");
                    anyChatMeetingMessageReceived.setUserName("系统消息");
                    if (meetingInfo.getType() == 2){
                        anyChatMeetingMessageReceived.setMessage("【" + data.getString("nickName") +  "】加入直播间");
                    }else {
                        anyChatMeetingMessageReceived.setMessage("【" + data.getString("nickName") +  "】加入会议");
                    }

                    anyChatMeetingMessageReceived.setSendTime(time);
                    anyChatMeetingMessageReceived.setMeetingId(meetingInfo.getMeetingId());
                    anyChatMeetingReceiveEvent.onAnyChatMeetingMessageReceived(anyChatMeetingMessageReceived);
                }
            }
        }
        // Handles a reply from a member already present. In video meetings the reply is dropped
        // when the SDK reports more than 16 room users; with 17 users, for example, the sender is
        // never listed through this path. Accepted members are appended regardless of role and
        // reported through onAnyChatMeetingHistoryUserSync, with no join message.
        if ("answeruserinfosync".equals(dataCode.getString("code"))){//同步已在会议中的用户信息
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null) {
                if (meetingInfo.getType() == AnyChatMeetingType.AnyChatMeetingTypeVideo){
                    if (AnyChatSDK.getInstance().getRoomUsers() != null){
                        if (AnyChatSDK.getInstance().getRoomUsers().size() > 16 ){
                            return;
                        }
                    }
                }
                AnyChatMeetingUserInfo userInfo = new AnyChatMeetingUserInfo();
                userInfo.setUserId(data.getString("userId"));
                userInfo.setUserName(data.getString("nickName"));
                userInfo.setUserRole(data.getInt("hostState"));
                userInfo.setCameraState(data.getInt("cameraState"));
                userInfo.setMicrophoneState(data.getInt("microphoneState"));
                AnyChatCoreSDK.SetSDKOptionString(135,
                        "SyncEnterMeeting Data:" + data);
                //记录会议中的用户列表
                List<String>  tempList = new ArrayList<>();
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    tempList.add(meetingUserInfoList.get(i).getUserId());
                }
                AnyChatCoreSDK.SetSDKOptionString(135,
                        "meetingList Data:" + tempList);
                //排除已经加入房间的用户
                if (!AnyChatMeetingTool.getInstance().contains(meetingUserInfoList,data.getString("userId"))){
                    meetingUserInfoList.add(userInfo);
                    anyChatMeetingReceiveEvent.onAnyChatMeetingHistoryUserSync(userInfo);
                    if (anyChatMeetingLiveData != null){
                        if (userInfo.getUserRole() == 1){
                            anyChatMeetingReceiveEvent.onAnyChatMeetingStartLiveBroadCast(anyChatMeetingLiveData);
                            anyChatMeetingLiveData = null;
                        }
                    }
                    if (anyChatMeetingUserDidJoinLiveDataList != null &&anyChatMeetingUserDidJoinLiveDataList.size() > 0){
                        for (Iterator iterator = anyChatMeetingUserDidJoinLiveDataList.iterator(); iterator.hasNext(); ) {
                            AnyChatMeetingLiveData  anyChatMeetingUserDidJoinLiveData = (AnyChatMeetingLiveData) iterator.next();
                            if (anyChatMeetingUserDidJoinLiveData.getUserId().equals(userInfo.getUserId())){
                                anyChatMeetingReceiveEvent.onAnyChatMeetingUserDidJoinLive(anyChatMeetingUserDidJoinLiveData);
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
        // Handles a grant or revoke. Every client updates the matching entry to role 2 for state 1
        // and to role 0 otherwise, but only the named user goes on past the id check.
        if ("permissioncontrol".equals(dataCode.getString("code"))){//收到被授权管理员消息
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null) {
                // Index of the matching entry, used to broadcast that entry's new role.
                int selectI = 0;
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (meetingUserInfoList.get(i).getUserId().equals(data.getString("userId"))){
                        if (data.getInt("state")==1){
                            meetingUserInfoList.get(i).setUserRole(2);
                        }else {
                            meetingUserInfoList.get(i).setUserRole(0);
                        }
                        selectI = i;
                    }
                }
                // Clients other than the target return here after updating their list.
                if (!String.valueOf(AnyChatSDK.getInstance().myUserid).equals(data.getString("userId"))){
                    return;
                }
                Log.e(TAG, "收到授权管理员通知====: " + data.toString());
                AnyChatMeetingHostPermissionControl anyChatMeetingHostPermissionControl = new AnyChatMeetingHostPermissionControl();
                anyChatMeetingHostPermissionControl.setMeetingId(data.getString("meetingId"));
                // The bean carries 2 or 0, not the raw state.
                if (data.getInt("state")==1){
                    anyChatMeetingHostPermissionControl.setState(2);
                }else {
                    anyChatMeetingHostPermissionControl.setState(0);
                }
                // In live rooms (type 2) the local user record keeps its role; only the list entry
                // changed.
                if (meetingInfo.getType() != 2){
                    if (data.getInt("state")==1){
                        meetingUserInfo.setUserRole(2);
                    }else {
                        meetingUserInfo.setUserRole(0);
                    }
                }
                anyChatMeetingReceiveEvent.onAnyChatMeetingManagerControl(anyChatMeetingHostPermissionControl);
                // Broadcasts permissionstatechange with the local id and the entry's updated role,
                // which other clients apply in the next branch.
                sendPermissionStateChange(meetingUserInfoList.get(selectI));
                //发送的时间格式
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = new Date(System.currentTimeMillis());
                String time = sdf.format(date);
                AnyChatMeetingMessageReceived anyChatMeetingMessageReceived = new AnyChatMeetingMessageReceived();
                anyChatMeetingMessageReceived.setFromUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
                anyChatMeetingMessageReceived.setType("1");
                anyChatMeetingMessageReceived.setUserName("系统消息");
                if (data.getInt("state")==1){
                    anyChatMeetingMessageReceived.setMessage("你已经被主持人设置为管理员");
                }else {
                    anyChatMeetingMessageReceived.setMessage("主持人已撤销你的管理员权限");
                }
                anyChatMeetingMessageReceived.setSendTime(time);
                anyChatMeetingMessageReceived.setMeetingId(meetingInfo.getMeetingId());
                anyChatMeetingReceiveEvent.onAnyChatMeetingMessageReceived(anyChatMeetingMessageReceived);
            }



        }
        // Applies another member's new hostState to their entry, except in live rooms. The message
        // uses the listed name, so an unlisted id yields empty brackets, while the bean carries
        // the sender's nickName.
        if ("permissionstatechange".equals(dataCode.getString("code"))){//管理员授权状态变更
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null) {
                String hostName = "";
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (meetingUserInfoList.get(i).getUserId().equals(data.getString("userId"))){
                        if (meetingInfo.getType() != 2){
                            meetingUserInfoList.get(i).setUserRole(data.getInt("hostState"));
                        }
                        hostName = meetingUserInfoList.get(i).getUserName();
                    }
                }
                AnyChatMeetingUserPermissionChanged anyChatMeetingUserPermissionChanged = new AnyChatMeetingUserPermissionChanged();
                anyChatMeetingUserPermissionChanged.setUserId(data.getString("userId"));
                anyChatMeetingUserPermissionChanged.setState(data.getInt("hostState"));
                anyChatMeetingUserPermissionChanged.setUserName(data.getString("nickName"));
                anyChatMeetingUserPermissionChanged.setMeetingId(data.getString("meetingId"));
                anyChatMeetingReceiveEvent.onAnyChatMeetingUserRoleChange(anyChatMeetingUserPermissionChanged);

                //发送的时间格式
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = new Date(System.currentTimeMillis());
                String time = sdf.format(date);

                AnyChatMeetingMessageReceived anyChatMeetingMessageReceived = new AnyChatMeetingMessageReceived();
                anyChatMeetingMessageReceived.setFromUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
                anyChatMeetingMessageReceived.setType("1");
                anyChatMeetingMessageReceived.setUserName("系统消息");
                // hostState 2 chooses the promotion text; any other value chooses the revocation
                // text.
                if (data.getInt("hostState")==2){
                    anyChatMeetingMessageReceived.setMessage("【" + hostName + "】已成为管理员");
                }else {
                    anyChatMeetingMessageReceived.setMessage("【" + hostName + "】管理员权限已被主持人撤销");
                }

                anyChatMeetingMessageReceived.setSendTime(time);
                anyChatMeetingMessageReceived.setMeetingId(meetingInfo.getMeetingId());
                anyChatMeetingReceiveEvent.onAnyChatMeetingMessageReceived(anyChatMeetingMessageReceived);
            }



        }
        // When the meeting ends, stops every remote stream, closes the local microphone and, in
        // video meetings, the camera, then notifies the listener. The member list, the room and
        // the service registration stay as they are.
        if ("destroymeeting".equals(dataCode.getString("code"))){//销毁会议（结束会议）
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                DestroyMeeting destroyMeeting = new DestroyMeeting();
                destroyMeeting.setErrorCode("0");
                destroyMeeting.setMeetingId(data.getString("meetingId"));
                destroyMeeting.setUserName(data.getString("nickName"));
                destroyMeeting.setUserId(data.getString("userId"));

                // Here the local entry is found by the SDK user id, whereas the teardown methods
                // compare with meetingUserInfo.
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                        closeMicrophone();
                        if (meetingInfo.getType() == AnyChatMeetingType.AnyChatMeetingTypeVideo) {
                            closeCamera();
                        }
                    }else {
                        cancelAudioStream(Integer.valueOf(meetingUserInfoList.get(i).getUserId()));
                        if (meetingInfo.getType() == AnyChatMeetingType.AnyChatMeetingTypeVideo) {
                            cancelVideoStream(Integer.valueOf(meetingUserInfoList.get(i).getUserId()));
                        }
                    }
                }
                anyChatMeetingReceiveEvent.onAnyChatMeetingDestroy(destroyMeeting);
            }
        }
        // Text and emoji messages are passed through unchanged, including the sender's own
        // sendTime string.
        if ("sendmsg".equals(dataCode.getString("code"))){//会议消息（文本消息、表情消息）
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                AnyChatMeetingMessageReceived anyChatMeetingMessageReceived = new AnyChatMeetingMessageReceived();
                anyChatMeetingMessageReceived.setFromUserId(data.getString("userId"));
                anyChatMeetingMessageReceived.setUserName(data.getString("nickName"));
                anyChatMeetingMessageReceived.setMessage(data.getString("content"));
                anyChatMeetingMessageReceived.setType(data.getString("type"));
                anyChatMeetingMessageReceived.setSendTime(data.getString("sendTime"));
                anyChatMeetingMessageReceived.setMeetingId(data.getString("meetingId"));
                anyChatMeetingReceiveEvent.onAnyChatMeetingMessageReceived(anyChatMeetingMessageReceived);
            }
        }
        // Handles host media control: actionType 0 is the microphone, 1 is the camera, and other
        // values are ignored. With state 0 the local entry's state is set and the device closed,
        // unless the local list role is 1; this step does not look at toUserId. A toUserId of "-1"
        // marks the event as control-all.
        if ("mediacontrol".equals(dataCode.getString("code"))){//主持人控制麦克风,摄像头状态改变
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                if (data.getInt("actionType") == 0){//麦克风
                    if (data.getInt("state") == 0){
                        for (int i = 0; i < meetingUserInfoList.size(); i++) {
                            if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())){
                                if (meetingUserInfoList.get(i).getUserRole() != 1){
                                    meetingUserInfoList.get(i).setMicrophoneState(data.getInt("state"));
                                    // closeMicrophone then updates meetingUserInfo and broadcasts
                                    // the audio state, but only if the microphone was opened
                                    // earlier on this instance.
                                    closeMicrophone();
                                }
                            }
                        }
                    }
                    AnyChatMeetingHostControlMicrophone anyChatMeetingHostControlMicrophone = new AnyChatMeetingHostControlMicrophone();
                    // The event carries the raw state; this branch never opens a device itself.
                    anyChatMeetingHostControlMicrophone.setState(data.getInt("state"));
                    anyChatMeetingHostControlMicrophone.setFromUserId(data.getString("fromUserId"));
                    anyChatMeetingHostControlMicrophone.setMeetingId(meetingInfo.getMeetingId());
                    if ("-1".equals(data.getString("toUserId"))){
                        anyChatMeetingHostControlMicrophone.setIsControlAll(1);
                    }else {
                        anyChatMeetingHostControlMicrophone.setIsControlAll(0);
                    }
                    anyChatMeetingHostControlMicrophone.setFromUserName(data.getString("fromUserName"));
                    anyChatMeetingReceiveEvent.onAnyChatMeetingMicrophoneControl(anyChatMeetingHostControlMicrophone);
                }else if (data.getInt("actionType") == 1){//摄像头
                    if (data.getInt("state") == 0){
                        for (int i = 0; i < meetingUserInfoList.size(); i++) {
                            if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())){
                                if (meetingUserInfoList.get(i).getUserRole() != 1){
                                    meetingUserInfoList.get(i).setCameraState(data.getInt("state"));
                                    closeCamera();
                                }
                            }
                        }
                    }
                    AnyChatMeetingHostControlCamera anyChatMeetingHostControlCamera = new AnyChatMeetingHostControlCamera();
                    anyChatMeetingHostControlCamera.setState(data.getInt("state"));
                    anyChatMeetingHostControlCamera.setFromUserId(data.getString("fromUserId"));
                    anyChatMeetingHostControlCamera.setMeetingId(meetingInfo.getMeetingId());
                    if ("-1".equals(data.getString("toUserId"))){
                        anyChatMeetingHostControlCamera.setIsControlAll(1);
                    }else {
                        anyChatMeetingHostControlCamera.setIsControlAll(0);
                    }
                    anyChatMeetingHostControlCamera.setFromUserName(data.getString("fromUserName"));
                    anyChatMeetingReceiveEvent.onAnyChatMeetingCameraControl(anyChatMeetingHostControlCamera);
                }
            }
        }
        // The clarity value comes from the nested videoData object; the other fields come from
        // data.
        if ("changevideoclarity".equals(dataCode.getString("code"))){
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                JSONObject json = data.getJSONObject("videoData");
                AnyChatMeetingHostControlClarity anyChatMeetingHostControlClarity = new AnyChatMeetingHostControlClarity();
                anyChatMeetingHostControlClarity.setClarity(json.getInt("clarity"));
                anyChatMeetingHostControlClarity.setMeetingId(data.getString("meetingId"));
                anyChatMeetingHostControlClarity.setFromUserId(data.getString("fromUserId"));
                anyChatMeetingHostControlClarity.setFromUserName(data.getString("fromUserName"));
                anyChatMeetingReceiveEvent.onAnyChatMeetingUserVideoClaritChanged(anyChatMeetingHostControlClarity);
            }
        }
        // Passes the summary text and its date string through unchanged.
        if ("summarysync".equals(dataCode.getString("code"))){//会议纪要同步推送
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                AnyChatMeetingSummaryResultBean summaryResultBean = new AnyChatMeetingSummaryResultBean();
                summaryResultBean.setSummary(data.getString("summary"));
                summaryResultBean.setMeetingId(data.getString("meetingId"));
                summaryResultBean.setFromUserId(data.getString("fromUserId"));
                summaryResultBean.setFromUserName(data.getString("fromUserName"));
                summaryResultBean.setDate(data.getString("date"));
                anyChatMeetingReceiveEvent.onAnyChatMeetingSummaryResult(summaryResultBean);
            }
        }
        if ("meetingsummarycontrol".equals(dataCode.getString("code"))){//主持人开启会议纪要
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                AnyChatMeetingSummaryStateChangedBean anyChatMeetingSummaryStateChangedBean = new AnyChatMeetingSummaryStateChangedBean();
                anyChatMeetingSummaryStateChangedBean.setMeetingId(data.getString("meetingId"));
                anyChatMeetingSummaryStateChangedBean.setFromUserId(data.getString("fromUserId"));
                anyChatMeetingSummaryStateChangedBean.setFromUserName(data.getString("fromUserName"));
                anyChatMeetingSummaryStateChangedBean.setAutoSummary(data.getInt("autoSummary"));
                anyChatMeetingReceiveEvent.onAnyChatMeetingSummaryStateChanged(anyChatMeetingSummaryStateChangedBean);
            }
        }
        // Handles another member changing their own microphone (actionType 0) or camera (1). Each
        // matching entry is updated and fires one event; unlisted ids produce no event.
        if ("mediastatechange".equals(dataCode.getString("code"))){//用户麦克风，摄像头状态更改
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                if (data.getInt("actionType") == 0){//麦克风状态
                    for (int i = 0; i < meetingUserInfoList.size(); i++) {
                        if (meetingUserInfoList.get(i).getUserId().equals(data.getString("userId"))){
                            meetingUserInfoList.get(i).setMicrophoneState(data.getInt("state"));
                            AnyChatMeetingUserMicrophoneStatusChanged anyChatMeetingUserMicrophoneStatusChanged = new AnyChatMeetingUserMicrophoneStatusChanged();
                            anyChatMeetingUserMicrophoneStatusChanged.setMeetingId(meetingInfo.getMeetingId());
                            anyChatMeetingUserMicrophoneStatusChanged.setState(data.getInt("state"));
                            anyChatMeetingUserMicrophoneStatusChanged.setUserId(data.getString("userId"));
                            anyChatMeetingReceiveEvent.onAnyChatMeetingUserMicrophoneStateChange(anyChatMeetingUserMicrophoneStatusChanged);
                        }
                    }
                }else if (data.getInt("actionType") == 1){//摄像头状态
                    for (int i = 0; i < meetingUserInfoList.size(); i++) {
                        if (meetingUserInfoList.get(i).getUserId().equals(data.getString("userId"))){
                            meetingUserInfoList.get(i).setCameraState(data.getInt("state"));
                            AnyChatMeetingUserCameraStatusChanged anyChatMeetingUserCameraStatusChanged = new AnyChatMeetingUserCameraStatusChanged();
                            anyChatMeetingUserCameraStatusChanged.setMeetingId(meetingInfo.getMeetingId());
                            anyChatMeetingUserCameraStatusChanged.setState(data.getInt("state"));
                            anyChatMeetingUserCameraStatusChanged.setUserId(data.getString("userId"));
                            anyChatMeetingReceiveEvent.onAnyChatMeetingUserCameraStateChange(anyChatMeetingUserCameraStatusChanged);
                        }
                    }
                }
            }
        }
        // Answers a sync request by sending the local user's info directly to fromUserId; the
        // asker processes it in its answeruserinfosync branch.
        if ("askuserinfosync".equals(dataCode.getString("code"))){
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            Log.e(TAG, "processReceiveBuffer: " +  data.toString());
            if (data != null){
                sendAnswerUserInfoSync(Integer.valueOf(data.getString("fromUserId")),meetingUserInfo);
            }
        }
        // isOpen and streamId pass through unchanged.
        if ("screenshare".equals(dataCode.getString("code"))){//屏幕共享推送
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                AnyChatMeetingScreenShare anyChatMeetingScreenShare = new AnyChatMeetingScreenShare();
                anyChatMeetingScreenShare.setUserId(data.getString("userId"));
                anyChatMeetingScreenShare.setUserName(data.getString("nickName"));
                anyChatMeetingScreenShare.setStreamIndex(data.getString("streamId"));
                anyChatMeetingScreenShare.setIsOpen(data.getInt("isOpen"));
                anyChatMeetingScreenShare.setMeetingId(data.getString("meetingId"));
                anyChatMeetingReceiveEvent.onAnyChatMeetingScreenShare(anyChatMeetingScreenShare);
            }
        }
        // Being kicked runs leaveMeeting first, which clears the room, the service, the session
        // fields and the listener field. The listener is still reached afterwards through this
        // method's parameter. The checks that follow only read dataCode, so the cleared fields do
        // not affect them.
        if ("kickoutuser".equals(dataCode.getString("code"))){
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                leaveMeeting();
                AnyChatMeetingUserLeaveControl anyChatMeetingUserLeaveControl = new AnyChatMeetingUserLeaveControl();
                anyChatMeetingUserLeaveControl.setFromUserId(data.getString("fromUserId"));
                anyChatMeetingUserLeaveControl.setFromUserName(data.getString("fromUserName"));
                anyChatMeetingUserLeaveControl.setMeetingId(data.getString("meetingId"));
                // Notifies after leaving, so the listener sees the meeting already torn down.
                anyChatMeetingReceiveEvent.onAnyChatMeetingUserLeaveControl(anyChatMeetingUserLeaveControl);
            }
        }
        // A live start pushed during the meeting is reported at once, unlike the replay in
        // enterMeeting, which waits for a role 1 member.
        if ("startlive".equals(dataCode.getString("code"))){
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                AnyChatMeetingLiveData anyChatMeetingLiveData = new AnyChatMeetingLiveData();
                anyChatMeetingLiveData.setUserId(data.getString("userId"));
                anyChatMeetingLiveData.setUserName(data.getString("nickName"));
                anyChatMeetingLiveData.setMeetingId(data.getString("meetingId"));
                // Reported for any sender; no role check is made here.
                anyChatMeetingReceiveEvent.onAnyChatMeetingStartLiveBroadCast(anyChatMeetingLiveData);
            }
        }
        if ("stoplive".equals(dataCode.getString("code"))){
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                AnyChatMeetingLiveData anyChatMeetingLiveData = new AnyChatMeetingLiveData();
                anyChatMeetingLiveData.setUserId(data.getString("userId"));
                anyChatMeetingLiveData.setUserName(data.getString("nickName"));
                anyChatMeetingLiveData.setMeetingId(data.getString("meetingId"));
                anyChatMeetingReceiveEvent.onAnyChatMeetingStopLiveBroadCast(anyChatMeetingLiveData);
            }
        }
        // A request from an id not in the member list is refused with a fixed error text and
        // enable 0, and the local listener is not told.
        if ("requestjoinlive".equals(dataCode.getString("code"))){
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                //只有会议成员才能请求上麦
                if (!AnyChatMeetingTool.getInstance().contains(meetingUserInfoList,data.getString("fromUserId"))){
                    responseJoinLiveReq(data.getString("fromUserId"),"请求错误，请稍后重试。",false);
                    return;
                }
                AnyChatMeetingUserJoinLiveData anyChatMeetingLiveData = new AnyChatMeetingUserJoinLiveData();
                anyChatMeetingLiveData.setFromUserId(data.getString("fromUserId"));
                anyChatMeetingLiveData.setFromUserName(data.getString("fromUserName"));
                anyChatMeetingLiveData.setMeetingId(data.getString("meetingId"));
                anyChatMeetingReceiveEvent.onAnyChatMeetingUserJoinLiveReq(anyChatMeetingLiveData);
            }
        }
        if ("cancelrequestjoinlive".equals(dataCode.getString("code"))){
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                AnyChatMeetingUserJoinLiveData anyChatMeetingLiveData = new AnyChatMeetingUserJoinLiveData();
                anyChatMeetingLiveData.setFromUserId(data.getString("fromUserId"));
                anyChatMeetingLiveData.setFromUserName(data.getString("fromUserName"));
                anyChatMeetingLiveData.setMeetingId(data.getString("meetingId"));
                anyChatMeetingReceiveEvent.onAnyChatMeetingUserCancelJoinLiveReq(anyChatMeetingLiveData);
            }
        }
        // The responder's enable value, 1 or 0, becomes the bean state.
        if ("responsejoinlive".equals(dataCode.getString("code"))){
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                AnyChatMeetingUserJoinLiveResData anyChatMeetingLiveData = new AnyChatMeetingUserJoinLiveResData();
                anyChatMeetingLiveData.setFromUserId(data.getString("fromUserId"));
                anyChatMeetingLiveData.setFromUserName(data.getString("fromUserName"));
                anyChatMeetingLiveData.setMeetingId(data.getString("meetingId"));
                anyChatMeetingLiveData.setState(data.getInt("enable"));
                anyChatMeetingReceiveEvent.onAnyChatMeetingUserJoinLiveRes(anyChatMeetingLiveData);
            }
        }
        if ("userjoinlive".equals(dataCode.getString("code"))){
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                AnyChatMeetingLiveData anyChatMeetingLiveData = new AnyChatMeetingLiveData();
                anyChatMeetingLiveData.setUserId(data.getString("userId"));
                anyChatMeetingLiveData.setUserName(data.getString("nickName"));
                anyChatMeetingLiveData.setMeetingId(data.getString("meetingId"));
                anyChatMeetingReceiveEvent.onAnyChatMeetingUserDidJoinLive(anyChatMeetingLiveData);
            }
        }
        if ("userleavelive".equals(dataCode.getString("code"))){
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                AnyChatMeetingLiveData anyChatMeetingLiveData = new AnyChatMeetingLiveData();
                anyChatMeetingLiveData.setUserId(data.getString("userId"));
                anyChatMeetingLiveData.setUserName(data.getString("nickName"));
                anyChatMeetingLiveData.setMeetingId(data.getString("meetingId"));
                anyChatMeetingReceiveEvent.onAnyChatMeetingUserLeaveLive(anyChatMeetingLiveData);
            }
        }
        // Passed to the listener with toUserId; this branch does no filtering on the target id.
        if ("controluserleavelive".equals(dataCode.getString("code"))){
            if (!dataCode.has("data"))return;
            JSONObject data = dataCode.getJSONObject("data");
            if (data != null){
                AnyChatMeetingUserLeaveLiveControlData anyChatMeetingLiveData = new AnyChatMeetingUserLeaveLiveControlData();
                anyChatMeetingLiveData.setFromUserId(data.getString("fromUserId"));
                anyChatMeetingLiveData.setFromUserName(data.getString("fromUserName"));
                anyChatMeetingLiveData.setMeetingId(data.getString("meetingId"));
                anyChatMeetingLiveData.setToUserId(data.getString("toUserId"));
                anyChatMeetingReceiveEvent.onAnyChatMeetingUserLeaveLiveControl(anyChatMeetingLiveData);
            }
        }


    }


    /**
     * 解除视频会议事件监听
     */
    public void unRegisterMeetingEvent() {
        // Removes the meeting handler and the room handler from the SDK, then clears both stored
        // references.
        AnyChatSDK.getInstance().removeAnyChatMeetingEvent();
        Log.e(TAG, "unRegisterMeetingEvent: 解绑视频会议事件=====" + mAnyChatRoomEvent);
        AnyChatSDK.getInstance().unregisterRoomEvent(mAnyChatRoomEvent);
        if (mAnyChatRoomEvent != null) {
            mAnyChatRoomEvent = null;
        }
        if (anyChatMeetingReceiveEvent != null) {
            anyChatMeetingReceiveEvent = null;
        }
    }


    /**
     * 发送进入会议数据
     */
    private void sendEnterMeeting(AnyChatMeetingUserInfo userInfo) {
        // Room message envelope used by the senders here: top-level userid and cmd, plus data
        // holding code and an inner data object. This one uses userid -1; senders aimed at one
        // member put that member's numeric id there instead.
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("userid", -1);
            sendData.put("cmd", "meetingcmd");
            jsonStr.put("code", "entermeeting");
            // The id sent is the SDK user id, not the id in meetingUserInfo.
            objectData.put("userId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            objectData.put("nickName", userInfo.getUserName());
            objectData.put("hostState", userInfo.getUserRole());
            objectData.put("cameraState", userInfo.getCameraState());
            objectData.put("microphoneState", userInfo.getMicrophoneState());
            objectData.put("meetingId", meetingInfo.getMeetingId());
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendRoomMsgJsonExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135,
                    "SendRoomMsgJsonExc:" + e.toString());
        }
    }


    /**
     * 向指定用户回复当前用户信息
     */
    private void sendAnswerUserInfoSync(int toUserId, AnyChatMeetingUserInfo userInfo) {
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("userid", toUserId);
            sendData.put("cmd", "meetingcmd");
            jsonStr.put("code", "answeruserinfosync");
            objectData.put("userId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            objectData.put("nickName", userInfo.getUserName());
            // Roles 3 and 4 are sent as 0 and 2, and other values are unchanged. For example, a
            // local role of 4 reaches the newcomer as hostState 2, which its answeruserinfosync
            // branch stores as role 2.
            int host_state = userInfo.getUserRole();
            if (host_state == 3){
                host_state = 0;
            }else if(host_state == 4){
                host_state = 2;
            }
            objectData.put("hostState", host_state);
            objectData.put("cameraState", userInfo.getCameraState());
            objectData.put("microphoneState", userInfo.getMicrophoneState());
            objectData.put("meetingId", meetingInfo.getMeetingId());
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendRoomMsgJsonExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135,
                    "SendRoomMsgJsonExc:" + e.toString());
        }
    }


    /**
     * 通知管理员授权状态变更
     */
    private void sendPermissionStateChange(AnyChatMeetingUserInfo userInfo) {
        // Sends the local SDK id and the entry's name, with the given entry's role as hostState.
        try {
            JSONObject sendData = new JSONObject();
            sendData.put("userid", -1);
            sendData.put("cmd", "meetingcmd");
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("code", "permissionstatechange");
            JSONObject objectData = new JSONObject();
            objectData.put("userId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            objectData.put("nickName", userInfo.getUserName());
            objectData.put("hostState", userInfo.getUserRole());
            objectData.put("meetingId", meetingInfo.getMeetingId());
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendRoomMsgJsonExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135,
                    "SendRoomMsgJsonExc:" + e.toString());
        }
    }

    /**
     * 发送解散（结束）会议
     */
    private void sendDestroyMeeting(AnyChatMeetingUserInfo userInfo) {
        // Carries the meeting id, the local SDK id and the local name. Receivers turn it into
        // onAnyChatMeetingDestroy with error code "0".
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("userid", -1);
            sendData.put("cmd", "meetingcmd");
            jsonStr.put("code", "destroymeeting");
            objectData.put("meetingId", meetingInfo.getMeetingId());
            objectData.put("userId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            objectData.put("nickName", userInfo.getUserName());
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            AnyChatCoreSDK.SetSDKOptionString(135,
                    "SendRoomMsgJsonExc:" + e.toString());
        }
    }


    /**
     * 通过此方法来发送上面构造的Json
     *
     * @param sendMsg
     */
    private void sendToRemote(String sendMsg) {
        // Every room message is logged, copied to SDK string option 135 and sent through
        // SDKControl code 95. The SDKControl return value is not read, so callers learn nothing
        // about delivery.
        Log.e("===SendMsg", sendMsg);
        AnyChatCoreSDK.SetSDKOptionString(135,
                "SendMessage:" + sendMsg);
        AnyChatCoreSDK.getInstance(null).SDKControl(95, sendMsg);
    }


    /**
     * 更新当前用户信息
     *
     * @param UserInfo 用户信息bean
     */
    public void upDateUserInfo(AnyChatMeetingUserInfo UserInfo) {
        // Copies only the microphone and camera state into the local record; nothing is broadcast
        // here.
        meetingUserInfo.setMicrophoneState(UserInfo.getMicrophoneState());
        meetingUserInfo.setCameraState(UserInfo.getCameraState());
    }


    /**
     * 打开/关闭该用户的视频
     *
     * @param userId 用户id
     * @param isOpen true/打开  false/关闭
     */
    public void controlUserCamera(String userId, boolean isOpen) {
        // Delegates with 1 for open and 0 for close, plus the local meeting id and name.
        AnyChatMeetingUserManager.getInstance().enableVideoWithUserId(userId, isOpen?1:0, meetingUserInfo.getMeetingId(), meetingUserInfo.getUserName());
    }


    /**
     * 打开/关闭该用户的音频
     *
     * @param userId 用户id
     * @param isOpen true/打开  false/关闭
     */
    public void controlUserMicrophone(String userId, boolean isOpen) {
        AnyChatMeetingUserManager.getInstance().enableAudioWithUserId(userId, isOpen?1:0, meetingUserInfo.getMeetingId(), meetingUserInfo.getUserName());
    }


    /**
     * 打开/关闭该会议全部人的视频
     *
     * @param isOpen true/打开  false/关闭
     */
    public void controlAllUserCamera(boolean isOpen) {
        // Passes the meeting id from the local user record.
        AnyChatMeetingUserManager.getInstance().enableVideoInAllMeeting(isOpen?1:0, meetingUserInfo.getMeetingId(), meetingUserInfo.getUserName());
    }


    /**
     * 打开/关闭该会议全部人的音频
     *
     * @param isOpen true/打开  false/关闭
     */
    public void controlAllUserMicrophone(boolean isOpen) {
        // Passes the room id where controlAllUserCamera passes the meeting id.
        AnyChatMeetingUserManager.getInstance().enableAudioInAllMeeting(isOpen?1:0, meetingInfo.getRoomId(), meetingUserInfo.getUserName());
    }


    /**
     * 设置会议成员视频清晰度
     *
     * @param clarity
     */
    public void controlUserVideoClarity(int clarity) {
        // Hands the clarity value on unchanged, with the room id and the local name.
        AnyChatMeetingUserManager.getInstance().enableClarityInAllMeeting(clarity, meetingInfo.getRoomId(), meetingUserInfo.getUserName());
    }

    /**
     * 开启会议纪要
     */
    public void startMeetingSummary() {
        // Flag 1 starts summaries and 0 stops them; both calls pass the name, room id and meeting
        // id.
        AnyChatMeetingUserManager.getInstance().controlMeetingSummary(meetingUserInfo.getUserName(), meetingInfo.getRoomId(), meetingUserInfo.getMeetingId(), 1);
    }


    /**
     * 关闭会议纪要
     */
    public void stopMeetingSummary() {
        AnyChatMeetingUserManager.getInstance().controlMeetingSummary(meetingUserInfo.getUserName(), meetingInfo.getRoomId(), meetingUserInfo.getMeetingId(), 0);
    }

    /**
     * 发送会议纪要内容
     * @param summaryContent
     * @param time
     */
    public void sendMeetingSummaryContent(String summaryContent,String time) {
        // Hands the text and time on with the local name and meeting id.
        AnyChatMeetingUserManager.getInstance().sendMeetingSummaryContent(meetingUserInfo.getUserName(), meetingUserInfo.getMeetingId(),summaryContent,time);
    }

    /**
     * 获取会议所有用户
     *
     * @return
     */
    public List<AnyChatMeetingUserInfo> getAllUserInfo() {
        // Returns the live list, not a copy, so changes made by incoming messages show up in what
        // callers hold.
        return meetingUserInfoList;
    }


    /**
     * 发送会议文本消息
     *
     * @param message
     */
    public void sendMessage(AnyChatMeetingMessage message) {
        // The sender id and name come from the message object, not the local record. The type is
        // always "1", and the time is formatted locally as yyyyMMddHHmmss.
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            //发送的时间格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date(System.currentTimeMillis());
            sendData.put("userid", -1);
            sendData.put("cmd", "meetingcmd");
            jsonStr.put("code", "sendmsg");
            objectData.put("userId", message.getFromUserId());
            objectData.put("nickName", message.getUserName());
            objectData.put("content", message.getContent());
            objectData.put("type", "1");
            objectData.put("sendTime", sdf.format(date));
            objectData.put("meetingId", meetingUserInfo.getMeetingId());
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendRoomMsgJsonExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135,
                    "SendRoomMsgJsonExc:" + e.toString());
        }

    }

    /**
     * 初始化摄像头
     *
     * @param context      上下文
     * @param layout       摄像头渲染容器
     */
    public void initCamera(Context context, LinearLayout layout, boolean isTop) {
        // The first camera from the SDK list is cached. Later calls reuse it and only prepare a
        // new layout.
        if (mCamera == null){
            mCamera = (AnyChatCamera) AnyChatSDK.getInstance().getCameras(context).get(0);
        }
        mCamera.prepare(layout,isTop);
    }

    /**
     *配置本地视频采集参数
     */
    public void VideoOpt(AnyChatVideoOpt videoOpt) {
        // Hands the options to the SDK unchanged.
        AnyChatSDK.getInstance().setVideoOpt(videoOpt);
    }

    /**
     *修改本地视频采集清晰度
     * @param clarity 1流畅 2标清 3高清 4超清
     */
    public void changeMyVideoClarity(int clarity) {
        AnyChatVideoOpt videoOpt = new AnyChatVideoOpt();
        videoOpt.mode = AnyChatVideoOpt.AnyChatVideoMode.BRAC_VIDEO_MODE_LOCAL;
        // Maps clarity 1 to 320x240 at 100000 bps, 2 to 640x480 at 300000, 3 to 1280x720 at
        // 600000, and 4 to 1600x1000 at 800000, all at 15 fps. Any other value leaves size,
        // bitrate and fps as constructed, but local mode and good quality are still applied.
        switch (clarity) {
            case 1:
                videoOpt.width = 320;
                videoOpt.height = 240;
                videoOpt.bitRate = 100000;
                videoOpt.fps = 15;
                break;
            case 2:
                videoOpt.width = 640;
                videoOpt.height = 480;
                videoOpt.bitRate = 300000;
                videoOpt.fps = 15;

                break;
            case 3:
                videoOpt.width = 1280;
                videoOpt.height = 720;
                videoOpt.bitRate = 600000;
                videoOpt.fps = 15;

                break;
            case 4:
                videoOpt.width = 1600;
                videoOpt.height = 1000;
                videoOpt.bitRate = 800000;
                videoOpt.fps = 15;

                break;
        }
        videoOpt.quality = AnyChatVideoOpt.AnyChatVideoQuality.ANYCHAT_VIDEO_QUALITY_GOOD;
        AnyChatSDK.getInstance().setVideoOpt(videoOpt);
    }

    /**
     * 打开摄像头在renderView上编码
     */
    public void openCameraInRenderView() {
        // Does nothing before initCamera. Otherwise it opens the camera, sets camera state 1 and
        // broadcasts the video state.
        if (mCamera != null) {
            Log.e(TAG, "openCamera: ===打开摄像头");
            mCamera.openTextureView();
            if(meetingUserInfo != null){
                meetingUserInfo.setCameraState(1);
            }
            AnyChatMeetingMessageManager.getInstance().sendMeetingVideoState(meetingUserInfo);
        }

    }
    /**
     * 打开摄像头在renderView上编码
     *
     */
    public void openCameraInRenderView(boolean isFront) {
        if (mCamera != null) {
            Log.e(TAG, "openCamera: ===打开摄像头");
            // The front camera maps to argument 1; otherwise the argument is 0.
            if (isFront) {
                mCamera.openTextureView(1);
            } else {
                mCamera.openTextureView(0);
            }
            if(meetingUserInfo != null){
                meetingUserInfo.setCameraState(1);
            }
            AnyChatMeetingMessageManager.getInstance().sendMeetingVideoState(meetingUserInfo);
        }

    }


    /**
     * 关闭摄像头
     */
    public void closeCamera() {
        if (mCamera != null) {
            Log.e(TAG, "closeCamera:关闭摄像头=== ");
            mCamera.close();
            if(meetingUserInfo != null){
                // The state drops to 0, except in live rooms for roles other than 1, where the
                // recorded state is kept. The state is broadcast in every case.
                if (meetingInfo.getType() != 2 || meetingUserInfo.getUserRole() == 1){
                    meetingUserInfo.setCameraState(0);
                }
            }
            AnyChatMeetingMessageManager.getInstance().sendMeetingVideoState(meetingUserInfo);
        }
    }


    /**
     * 打开麦克风
     */
    public void openMicrophone() {
        Log.e(TAG, "openMicrophone:=====");
        // The first SDK microphone is cached on first use. closeMicrophone acts only once this has
        // happened.
        if (mMicrophone == null) {
            mMicrophone = (AnyChatMicrophone) AnyChatSDK.getInstance().getMicrophones().get(0);
        }
        if (mMicrophone != null) {
            mMicrophone.open();
            if(meetingUserInfo != null){
                meetingUserInfo.setMicrophoneState(1);
            }
            AnyChatMeetingMessageManager.getInstance().sendMeetingAudioState(meetingUserInfo);
        }
    }


    /**
     * 关闭麦克风
     */
    public void closeMicrophone() {
        if (mMicrophone != null) {
            mMicrophone.close();
            if(meetingUserInfo != null){
                // Applies the same live-room rule as closeCamera.
                if (meetingInfo.getType() != 2 || meetingUserInfo.getUserRole() == 1){
                    meetingUserInfo.setMicrophoneState(0);
                }
            }
            AnyChatMeetingMessageManager.getInstance().sendMeetingAudioState(meetingUserInfo);
        }

    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        if (mCamera != null) {
            mCamera.switchCamera();
        }
    }

    /**
     * 音频是否静音
     *
     * @param enable true 静音 false 不静音
     */
    public void setAudioMute(boolean enable) {
        // true writes 1 and false writes 0 to option 240.
        AnyChatCoreSDK.SetSDKOptionInt(240, enable ? 1 : 0);
    }

    /**
     * 开始录制
     * @param isVideoRecord true/录制视频和音频  false/录制音频
     * @param anyChatMeetingRecordConfig 录制配置
     * @param anyChatMeetingRecordCallBack 录制回调
     */
    public void startRecord(boolean isVideoRecord, AnyChatMeetingRecordConfig anyChatMeetingRecordConfig, AnyChatMeetingRecordCallBack anyChatMeetingRecordCallBack) {
        AnyChatRecordOpt recordOpt = new AnyChatRecordOpt();
        // Local, server and stream modes map to their SDK counterparts. A null config, a null mode
        // or any other mode gives local recording.
        if (anyChatMeetingRecordConfig != null && anyChatMeetingRecordConfig.getMode() != null){
            if (AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeLocal == anyChatMeetingRecordConfig.getMode()){
                recordOpt.setMode(AnyChatRecordOpt.AnyChatRecordMode.BRAC_RECORD_LOCAL_MODE);
            }else if (AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeServer == anyChatMeetingRecordConfig.getMode()){
                recordOpt.setMode(AnyChatRecordOpt.AnyChatRecordMode.BRAC_RECORD_SERVER_MODE);
            }else  if (AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeStream == anyChatMeetingRecordConfig.getMode()){
                recordOpt.setMode(AnyChatRecordOpt.AnyChatRecordMode.BRAC_RECORD_STREAM_MODE);
            }else {
                recordOpt.setMode(AnyChatRecordOpt.AnyChatRecordMode.BRAC_RECORD_LOCAL_MODE);
            }
        }else {
            recordOpt.setMode(AnyChatRecordOpt.AnyChatRecordMode.BRAC_RECORD_LOCAL_MODE);
        }
        //录像切片模式
        recordOpt.setRecordClipMode(AnyChatRecordOpt.AnyChatRecordClipMode.BRAC_RECORD_CLIPMODE_DYNAMIC);
        //录像生成文件类型
        recordOpt.setFileType(AnyChatRecordOpt.AnyChatRecordFileType.BRAC_RECORD_FILE_TYPE_MP4);
        //录制生成文件名称
        recordOpt.setFileName(meetingUserInfo.getMeetingId() + "_" + AnyChatMeetingTool.getInstance().getCurrentFormatTime());
        // Files go under the external storage root in AnyChat/Video, named from the meeting id and
        // AnyChatMeetingTool's formatted time.
        String RECORD_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AnyChat/Video/";
        //录制文件保存路径
        recordOpt.setLocalFilePath(RECORD_SAVE_PATH);
        //录制内容（音视频）
        if (isVideoRecord){
            // true records the default content; false records audio only.
            recordOpt.setContent(AnyChatRecordOpt.AnyChatRecordContent.BRAC_RECORD_DEFAULT_CONTENT);
        }else {
            recordOpt.setContent(AnyChatRecordOpt.AnyChatRecordContent.BRAC_RECORD_AUDIO);
        }
        // Records user -1, stream 0, into record slot 0 with a single-view layout.
        recordOpt.setUserID(-1);
        List<AnyChatRecordStreamOpt> streamList = new ArrayList<>();
        recordOpt.setRecordlayout(AnyChatRecordOpt.AnyChatRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW);
        AnyChatRecordStreamOpt recordEntity = new AnyChatRecordStreamOpt();
        recordEntity.setUserID(-1);
        recordEntity.setStreamindex(0);
        recordEntity.setRecordindex(0);
        streamList.add(recordEntity);
        recordOpt.setStreamlist(streamList);
        if (anyChatMeetingRecordConfig != null && anyChatMeetingRecordConfig.getRecordExParam() !=null){
            recordOpt.setRecordExParam(anyChatMeetingRecordConfig.getRecordExParam());
        }
        if (anyChatMeetingRecordConfig != null && anyChatMeetingRecordConfig.getTextOpt() != null){
            if (anyChatMeetingRecordConfig.getTextOpt().getFontcolor() != null){
                recordOpt.setFontcolor(anyChatMeetingRecordConfig.getTextOpt().getFontcolor());
            }
            // Overlay values are copied only when they are non-null or non-zero. A value of 0
            // cannot be set explicitly, and the AnyChatRecordOpt value stays as constructed.
            if (anyChatMeetingRecordConfig.getTextOpt().getTextAlpha() != 0){
                recordOpt.setTextAlpha(anyChatMeetingRecordConfig.getTextOpt().getTextAlpha());
            }
            if ( anyChatMeetingRecordConfig.getTextOpt().getTextPosx() != 0){
                recordOpt.setTextPosx(anyChatMeetingRecordConfig.getTextOpt().getTextPosx());
            }
            if (anyChatMeetingRecordConfig.getTextOpt().getTextPosy() != 0){
                recordOpt.setTextPosy(anyChatMeetingRecordConfig.getTextOpt().getTextPosy());
            }
            if ( anyChatMeetingRecordConfig.getTextOpt().getFontsize() !=0){
                recordOpt.setFontsize(anyChatMeetingRecordConfig.getTextOpt().getFontsize());
            }
            if (anyChatMeetingRecordConfig.getTextOpt().getText() != null){
                recordOpt.setText(anyChatMeetingRecordConfig.getTextOpt().getText());
            }
            if (anyChatMeetingRecordConfig.getTextOpt().getFontfile() != null){
                recordOpt.setFontfile(anyChatMeetingRecordConfig.getTextOpt().getFontfile());
            }
        }
        if (anyChatMeetingRecordConfig != null && anyChatMeetingRecordConfig.getPicOpt() != null){
            if (anyChatMeetingRecordConfig.getPicOpt().getImagepath() != null){
                recordOpt.setImagepath(anyChatMeetingRecordConfig.getPicOpt().getImagepath());
            }
            if (anyChatMeetingRecordConfig.getPicOpt().getPicAlpha() != 0){
                recordOpt.setPicAlpha(anyChatMeetingRecordConfig.getPicOpt().getPicAlpha());
            }
            if (anyChatMeetingRecordConfig.getPicOpt().getPicPosx() !=0){
                recordOpt.setPicPosx(anyChatMeetingRecordConfig.getPicOpt().getPicPosx());
            }
            if (anyChatMeetingRecordConfig.getPicOpt().getPicPosy() != 0){
                recordOpt.setPicPosy(anyChatMeetingRecordConfig.getPicOpt().getPicPosy());
            }
            if (anyChatMeetingRecordConfig.getPicOpt().getOverlayimgwidth() != 0){
                recordOpt.setOverlayimgwidth(anyChatMeetingRecordConfig.getPicOpt().getOverlayimgwidth());
            }
            if (anyChatMeetingRecordConfig.getPicOpt().getOverlayimgheight() !=0){
                recordOpt.setOverlayimgheight(anyChatMeetingRecordConfig.getPicOpt().getOverlayimgheight());
            }
        }

        AnyChatSDK.getInstance().startRecord(recordOpt, new AnyChatRecordEvent() {
            @Override
            public void onRecordDone(AnyChatResult result, JSONObject json) {
                // A null result or a non-zero errCode goes to onFailure, which may receive null. A
                // success without a non-empty filePath invokes neither callback.
                if (result == null || result.errCode != 0){
                    anyChatMeetingRecordCallBack.onFailure(result);
                }else {
                    if (json.has("filePath")){
                        String filePath = json.getString("filePath");
                        if (!TextUtils.isEmpty(filePath)){
                            anyChatMeetingRecordCallBack.onSuccess(filePath);
                        }
                    }
                }
            }
        });
    }


    /**
     * 停止录制
     */
    public void completeRecord() {
        AnyChatSDK.getInstance().completeRecord();
    }


    /**
     * 推送摄像头
     *
     * @param userId       获取视频用户id
     * @param layout       显示用户视频窗口
     */
    public void getVideoStream(Context context,int userId, LinearLayout layout, boolean isTop) {
        Log.e(TAG, "getVideoStream:========================= ");
        // Rendering is handed to AnyChatMeetingVideoAndAudioManager; this class only forwards the
        // call.
        AnyChatMeetingVideoAndAudioManager.getInstance().getVideoStream(context,userId, layout, isTop);
    }

    /**
     * 渲染失败时重新调用渲染
     */
    public void getVideoStreamRestart(Context context,int userId, LinearLayout layout, boolean isTop) {
        AnyChatMeetingVideoAndAudioManager.getInstance().getVideoStreamRestart(context,userId, layout, isTop);
    }


    /**
     * 取消接收用户摄像头视频推送
     *
     * @param userId 用户id
     */
    public void cancelVideoStream(int userId) {
        AnyChatMeetingVideoAndAudioManager.getInstance().cancelVideoStream(userId);
    }


    /**
     * user 打开user对应的音频
     *
     * @param userId
     */
    public void getAudioStream(int userId) {
        Log.e("anychat", "getAudioStream------" + userId);
        AnyChatMeetingVideoAndAudioManager.getInstance().getAudioStream(userId);
    }

    /**
     * user 关闭user对应的音频
     *
     * @param userId
     */
    public void cancelAudioStream(int userId) {
        // Also used by both teardown methods and by the leave and destroy handlers for each remote
        // member.
        AnyChatMeetingVideoAndAudioManager.getInstance().cancelAudioStream(userId);
    }

    /**
     * 视频屏幕共享推送
     *
     * @param userId
     * @param layout
     */
    public void getScreenStream(Context context,int userId, int streamIndex, ViewGroup layout, boolean isTop) {
        AnyChatMeetingVideoAndAudioManager.getInstance().getScreenStreamWithUserId(context,userId, streamIndex, layout, isTop);
    }

    /**
     * 渲染失败时重新调用渲染
     */
    public void getScreenStreamRestart(Context context,int userId, int streamIndex, ViewGroup layout, boolean isTop) {
        AnyChatMeetingVideoAndAudioManager.getInstance().getScreenStreamWithUserIdRestart(context,userId, streamIndex, layout, isTop);
    }


    /**
     * 屏蔽屏幕共享推送
     *
     * @param userId
     * @param streamIndex
     */
    public void cancelScreenStream(int userId, int streamIndex) {
        AnyChatMeetingVideoAndAudioManager.getInstance().cancelScreenStreamWithUserId(userId, streamIndex);
    }

    /**
     * 开始直播
     */
    public int startLiveBroadCast() {
        // Asks the service first with status 1. A null or empty reply returns -1, and a non-zero
        // errorcode is returned without broadcasting; with 0, the startlive message goes to the
        // room. An exception before errorcode is read leaves -1 as the result.
        String sendResult = sendDataToServer("livebroadcastcontrol",1,String.valueOf(AnyChatSDK.getInstance().myUserid),meetingUserInfo.getUserName());
        if (TextUtils.isEmpty(sendResult))return -1;
        int errorcode = -1;
        try {
            JSONObject jsonObject = new JSONObject(sendResult);
            errorcode = jsonObject.getInt("errorcode");
            if (errorcode != 0){
                return errorcode;
            }
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("userid", -1);
            sendData.put("cmd", "meetingcmd");
            jsonStr.put("code", "startlive");
            objectData.put("meetingId",meetingInfo.getMeetingId());
            objectData.put("userId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            objectData.put("nickName", meetingUserInfo.getUserName());
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            AnyChatCoreSDK.SetSDKOptionString(135, "SendRoomMsgJsonExc:" + e.toString());
        }
        return errorcode;
    }

    /**
     * 结束直播
     */
    public void stopLiveBroadCast() {
        // Broadcasts stoplive first, then tells the service status 0; the service reply is
        // ignored.
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("userid", -1);
            sendData.put("cmd", "meetingcmd");
            jsonStr.put("code", "stoplive");
            objectData.put("meetingId",meetingInfo.getMeetingId());
            objectData.put("userId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            objectData.put("nickName", meetingUserInfo.getUserName());
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            AnyChatCoreSDK.SetSDKOptionString(135, "SendRoomMsgJsonExc:" + e.toString());
        }
        sendDataToServer("livebroadcastcontrol",0,String.valueOf(AnyChatSDK.getInstance().myUserid),meetingUserInfo.getUserName());
    }


    /**
     * 申请上麦
     * @param userId 主持人id
     */
    public void requestJoinLive(String userId) {
        // Sent only to the given user id; the receiver checks membership in its requestjoinlive
        // branch.
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("userid",  Integer.valueOf(userId));
            sendData.put("cmd", "meetingcmd");
            jsonStr.put("code", "requestjoinlive");
            objectData.put("meetingId",meetingInfo.getMeetingId());
            objectData.put("fromUserId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            objectData.put("fromUserName", meetingUserInfo.getUserName());
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            AnyChatCoreSDK.SetSDKOptionString(135, "SendRoomMsgJsonExc:" + e.toString());
        }
    }

    /**
     * 取消上麦邀请
     * @param userId 主持人id
     */
    public void cancelJoinLiveRequest(String userId) {
        // Withdraws a request that requestJoinLive sent to the same user id.
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("userid",  Integer.valueOf(userId));
            sendData.put("cmd", "meetingcmd");
            jsonStr.put("code", "cancelrequestjoinlive");
            objectData.put("meetingId",meetingInfo.getMeetingId());
            objectData.put("fromUserId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            objectData.put("fromUserName", meetingUserInfo.getUserName());
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            AnyChatCoreSDK.SetSDKOptionString(135, "SendRoomMsgJsonExc:" + e.toString());
        }
    }

    /**
     * 响应上麦（回复申请上麦人）
     * @param userId 申请人id
     * @param msg 回复申请内容
     * @param isAllow true/同意上麦 false/不允许上麦
     */
    public void responseJoinLiveReq(String userId, String msg, boolean isAllow) {
        // Sent only to the requester, with enable 1 or 0 and the free text. This class also calls
        // it to refuse non-members automatically.
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("userid",  Integer.valueOf(userId));
            sendData.put("cmd", "meetingcmd");
            jsonStr.put("code", "responsejoinlive");
            objectData.put("fromUserId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            objectData.put("fromUserName", meetingUserInfo.getUserName());
            objectData.put("enable", isAllow?1:0);
            objectData.put("meetingId",meetingInfo.getMeetingId());
            objectData.put("msg",msg);
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            AnyChatCoreSDK.SetSDKOptionString(135, "SendRoomMsgJsonExc:" + e.toString());
        }
    }

    /**
     * 下麦
     */
    public void leaveLive() {
        // Broadcasts userleavelive, then reports status 0 for the local SDK user to the service.
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("userid", -1);
            sendData.put("cmd", "meetingcmd");
            jsonStr.put("code", "userleavelive");
            objectData.put("userId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            objectData.put("nickName", meetingUserInfo.getUserName());
            objectData.put("meetingId", meetingInfo.getMeetingId());
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            AnyChatCoreSDK.SetSDKOptionString(135, "SendRoomMsgJsonExc:" + e.toString());
        }
        sendDataToServer("joinlivecontrol",0,String.valueOf(AnyChatSDK.getInstance().myUserid),meetingUserInfo.getUserName());
    }

    /**
     * 踢用户下麦
     * @param userId 被踢用户id
     */
    public void controlUserLeaveLive(String userId,String userName) {
        // The broadcast names the target in toUserId and goes to every member. The service is then
        // told status 0 for that user id and name.
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("userid", -1);
            sendData.put("cmd", "meetingcmd");
            jsonStr.put("code", "controluserleavelive");
            objectData.put("fromUserId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            objectData.put("fromUserName", meetingUserInfo.getUserName());
            objectData.put("toUserId", userId);
            objectData.put("meetingId",meetingInfo.getMeetingId());
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            AnyChatCoreSDK.SetSDKOptionString(135, "SendRoomMsgJsonExc:" + e.toString());
        }
        sendDataToServer("joinlivecontrol",0,userId,userName);
    }

    /**
     * Broadcasts userjoinlive for the local user, then reports status 1 to the service. It uses
     * the id from meetingUserInfo, whereas leaveLive uses the SDK user id.
     */
    public void userJoinLive() {
        try {
            JSONObject sendData = new JSONObject();
            JSONObject jsonStr = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("userid", -1);
            sendData.put("cmd", "meetingcmd");
            jsonStr.put("code", "userjoinlive");
            objectData.put("userId", String.valueOf(AnyChatSDK.getInstance().myUserid));
            objectData.put("nickName", meetingUserInfo.getUserName());
            objectData.put("meetingId", meetingInfo.getMeetingId());
            jsonStr.put("data", objectData);
            sendData.put("data", jsonStr);
            sendToRemote(sendData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            AnyChatCoreSDK.SetSDKOptionString(135, "SendRoomMsgJsonExc:" + e.toString());
        }
        sendDataToServer("joinlivecontrol",1, meetingUserInfo.getUserId(), meetingUserInfo.getUserName());
    }

    //用插拔式服务发送的数据
    public String sendDataToServer(String code,int status,String userId,String userName) {
        // Builds the flat request shape: cmd, code, and a data object with room id, user id, name
        // and status. Returns the service's reply string, or an empty string when building or
        // sending throws. Of the callers, only startLiveBroadCast checks the result.
        String sendResult = null;
        try {
            JSONObject sendData = new JSONObject();
            JSONObject objectData = new JSONObject();
            sendData.put("cmd", "meetingcmd");
            sendData.put("code", code);
            objectData.put("roomId", meetingInfo.getRoomId());
            objectData.put("userId", userId);
            objectData.put("userName", userName);
            objectData.put("status", status);
            sendData.put("data", objectData);
            sendResult = AnyChatDetachableService.getInstance().sendData(sendData.toString(),anyChatDetachableServiceData,appId );
            Log.e("===sendResult", sendResult );
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("===SendAudioStateExc", e.toString());
            AnyChatCoreSDK.SetSDKOptionString(135, "SendAudioStateExc:" + e.toString());
            sendResult = "";
        }
        return sendResult;
    }
}

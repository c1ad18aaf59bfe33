/*
 * Shows one meeting screen and keeps its participant state in step with events from the meeting
 * SDK. The receiver field turns each server event into changes on shared lists and flags: who is
 * present, which display mode is active (plain video grid, whiteboard or screen share) and the
 * local user's own camera, microphone and role state. Participants who arrive while the whiteboard
 * or a screen share is showing are put in side lists, not given video tiles. When a screen share
 * ends, those deferred users get their tiles. Every handler relies on meetingUserInfo and
 * meetingUserInfoList being filled by a successful enter event first.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingStartData;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_DragLinearLayout;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingEnterData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlCamera;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlMicrophone;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostPermissionControl;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingLiveData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingMessageReceived;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingScreenShare;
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
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Meeting screen activity: holds the meeting state and the meeting-event receiver that reacts to
 * entering, leaving, screen sharing, camera, microphone, role and message events.
 */
public class MeetingActivity extends AppCompatActivity implements View.OnClickListener , AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {

    /**
     * Chat panel; the message handler forces it visible, and chatLayoutIsShow records that it is
     * shown.
     */
    private ViewGroup chatLayout;
    private ViewGroup whiteBoardPreview;
    /**
     * Every known participant, the local user included. Enter and history-sync events both append
     * without checking for duplicates. A leave event removes every entry with the same user id.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<AnyChatMeetingUserInfo>();
    /**
     * Participants who arrived while the whiteboard was open. They get no video tile of their own;
     * when a screen share closes over the whiteboard, the screen-share list is merged into this
     * one.
     */
    private List<AnyChatMeetingUserInfo> onWhiteBoardInRoomUserList = new ArrayList<>();
    /**
     * Participants who arrived during a screen share. When the share ends without a whiteboard,
     * tiles are added for them and the list is cleared.
     */
    private List<AnyChatMeetingUserInfo> onScreenShareInRoomUserList = new ArrayList<>();
    /**
     * Video tile views. Each one's surface_meeting child carries the user id as its tag, which is
     * how the screen-share handler finds the host's tile.
     */
    private List<View> sdkMeetingItemViewList = new ArrayList<>();

    /**
     * True while the whiteboard layout is the active mode. Enter, leave, camera, microphone and
     * role handlers all branch on it.
     */
    private boolean isOpenWhiteBoard = false;

    private ImageView chatBtn;

    private RelativeLayout mScreenShareLayout;
    private LinearLayout mScreenShareLinearLayout;
    private RelativeLayout mSdkMeetingVideoMeetingParentLayout;
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;
    private LinearLayout mWhiteBoardChatLayout;
    private SDK_Meeting_DragLinearLayout mLocalCameraLinearLayout;
    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;
    private DragView meetingMenu;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    private AnyChatMeetingTool anyChatMeetingTool;
    private WhiteBoardManager whiteBoardManager;

    /**
     * User id of the current screen sharer; reset to 0 whenever sharing stops.
     */
    private int mScreenShareUserId = 0;

    /**
     * Stream index of the current screen share; reset to 0 together with mScreenShareUserId.
     */
    private int mScreenShareStreamId = 0;

    /**
     * True while a screen share is showing. Users who enter during a share are deferred into
     * onScreenShareInRoomUserList.
     */
    private boolean isOpenScreenShare = false;
    /**
     * The meeting-destroy handler clears all of this handler's pending messages and callbacks.
     */
    private final Handler handler = new MyHandler(this);

    /**
     * anyChatMeetingConfig      会议配置信息
     * meetingManager            会议管理类
     * meetingUserInfo           用户自身的信息
     **/
    private AnyChatMeetingConfig anyChatMeetingConfig;
    /**
     * Used to leave the meeting, open the camera and microphone, and attach or detach video and
     * screen streams to layouts.
     */
    private AnyChatMeetingManager meetingManager;
    /**
     * The local user's own record. It is created or reused on a successful enter and then added to
     * meetingUserInfoList, so later handlers assume it is not null.
     */
    private AnyChatMeetingUserInfo meetingUserInfo;

    /**
     * 布局
     **/
    private ImageView microphoneBtn;//麦克风控制按钮
    private ImageView cameraBtn;//摄像头控制按钮
    /**
     * Hidden by the self-role handler in both branches.
     */
    private TextView forbiddenWordsTxt;
    private Button createWhiteBoard;
    private Button deleteWhiteBoard;
    private ImageView changePassword;

    /**
     * data
     **/
    private boolean chatLayoutIsShow = false;
    /**
     * Boxed flag for whiteboard authoring. It is set only while the whiteboard is open and the
     * local role changes: true for state 2, false otherwise.
     */
    private Boolean isCreator;

    /**
     * True only after a control-all microphone command with state 0, meaning everyone is muted.
     * Any other microphone command sets it back to false.
     */
    private boolean audioIsControlAll = false;

    /**
     * Whiteboard page as "current/total". The self-role handler takes the text before "/" as the
     * 1-based current page.
     */
    private String whiteBoardCurrentTotalPage = "1/1";

    /**
     * Whiteboard id passed back to switchHistoryWhiteBoard when the local role changes, so the
     * same board is reloaded.
     */
    private String whiteboardId;

    /**
     * 事件监听回调接口   AnyChatMeetingReceiveEvent
     * **/
    AnyChatMeetingReceiveEvent anyChatMeetingReceiveEvent = new AnyChatMeetingReceiveEvent() {
        /**
         * 进入会议回调
         * @param anyChatMeetingEnterData
         */
        @Override
        public void onAnyChatMeetingEnter(AnyChatMeetingEnterData anyChatMeetingEnterData) {
            // Closes the loading dialog and reports the enter result to the component callback
            // before checking it. The host app therefore hears about failures as well as
            // successes.
            getLoadingDialog().destory();
            AnyChatMeetingStartData anyChatMeetingStartData = new AnyChatMeetingStartData();
            anyChatMeetingStartData.setErrorCode(anyChatMeetingEnterData.getErrorCode());
            anyChatMeetingStartData.setErrorMsg(anyChatMeetingEnterData.getErrorMsg());
            anyChatMeetingStartData.setMeetingId(anyChatMeetingEnterData.getMeetingId());

            AnyChatMeetingComponent.getInstance().anyChatMeetingCallBack.onAnyChatMeetingStart(anyChatMeetingStartData);

            // Error code "0" as a string means success. Any other code, or null, goes to the error
            // dialog.
            if ("0".equals(anyChatMeetingEnterData.getErrorCode())) {
                // Reuses an existing self record if there is one, so fields set earlier on that
                // object survive a repeated enter.
                if (meetingUserInfo == null) {
                    meetingUserInfo = new AnyChatMeetingUserInfo();
                }
                meetingUserInfo.setUserId(anyChatMeetingEnterData.getUserId());
                meetingUserInfo.setUserRole(anyChatMeetingEnterData.getUserRole());
                meetingUserInfo.setMicrophoneState(anyChatMeetingEnterData.getMicrophoneState());
                meetingUserInfo.setCameraState(anyChatMeetingEnterData.getCameraState());
                meetingUserInfo.setUserName(anyChatMeetingEnterData.getUserName());
                meetingUserInfo.setMeetingId(anyChatMeetingEnterData.getMeetingId());

                // The local user goes into the shared list like any remote user. The camera and
                // microphone control handlers later find this entry by matching the SDK's own user
                // id.
                meetingUserInfoList.add(meetingUserInfo);


                AddEnterRoomUserItemToRelativeLayout(meetingUserInfo);
                // With the local tile in place, loads earlier whiteboard content for this room and
                // app id.
                whiteBoardManager.fetchHistoryWhiteBoardData(anyChatMeetingConfig.getAnyChatMeetingInfo()
                        .getRoomId(), anyChatMeetingConfig.getAppId());

            } else {
                // Shows the code in brackets before the message; code "101" with message "x" reads
                // "(101)x". Confirming closes the activity; cancelling leaves it open.
                getDialog().showConfirmDialog(MeetingActivity.this, "提示", "(" + anyChatMeetingEnterData.getErrorCode() + ")" + anyChatMeetingEnterData.getErrorMsg(), new SDK_Meeting_CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirmListener() {
                        closeActivity();
                    }

                    @Override
                    public void onCancelListener() {

                    }
                });
            }
        }

        /**
         * 主持人结束会议回调
         * @param destroyMeeting
         */
        @Override
        public void onAnyChatMeetingDestroy(DestroyMeeting destroyMeeting) {
            // Leaves first so no more media or events arrive for this meeting. Then it tears down
            // dialogs, pending handler work and the whiteboard before asking the user.
            meetingManager.leaveMeeting();
            if (mSDKMeetingCommonDialog != null) {
                mSDKMeetingCommonDialog.destory();
                mSDKMeetingCommonDialog = null;
            }
            getLoadingDialog().destory();

            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.removeCallbacksAndMessages(null);
            // Nulling the manager means any later code on this screen must not call the whiteboard
            // again.
            if (whiteBoardManager != null) {
                whiteBoardManager.closeWhiteBoard();
                whiteBoardManager = null;
            }

            // The activity registered itself for link-close and session-keep events; unregistering
            // stops those callbacks after the meeting is gone.
            if(AnyChatSDK.getInstance()!=null){
                AnyChatSDK.getInstance().unregisterLinkCloseEvent(MeetingActivity.this);
                AnyChatSDK.getInstance().unregisterSessionKeepEvent(MeetingActivity.this);
            }

            // The host's name is joined to the localized end-of-meeting text. Only confirming
            // finishes the activity.
            getDialog().showConfirmDialog(MeetingActivity.this, "提示", destroyMeeting.getUserName() + getResources().getString(R.string.sdk_meeting_finish), new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    finish();
                }

                @Override
                public void onCancelListener() {

                }
            });

        }

        /**
         * 共享屏幕回调
         * @param anyChatMeetingScreenShare
         */
        @Override
        public void onAnyChatMeetingScreenShare(AnyChatMeetingScreenShare anyChatMeetingScreenShare) {

            if (anyChatMeetingScreenShare != null) {
                // getIsOpen value 1 starts showing a share; any other value is treated as the
                // share ending.
                if (anyChatMeetingScreenShare.getIsOpen() == 1) {
                    openScreenShare(anyChatMeetingScreenShare);
                } else {
                    // Clears share state before layouts change, so users who enter after this get
                    // tiles or whiteboard handling instead of being deferred.
                    isOpenScreenShare = false;
                    mScreenShareStreamId = 0;
                    mScreenShareUserId = 0;

                    mWhiteBoardChatLayout.setVisibility(View.GONE);
                    // If the whiteboard was open under the share, the screen goes back to the
                    // whiteboard layout, not the video grid.
                    if (isOpenWhiteBoard) {
                        mSdkMeetingWhiteBoardParentLayout.setVisibility(View.VISIBLE);
                        mSdkMeetingVideoMeetingParentLayout.setVisibility(View.GONE);
                        mScreenShareLayout.setVisibility(View.GONE);
                        if (mScreenShareLinearLayout.getChildAt(0) != null) {
                            mScreenShareLinearLayout.getChildAt(0).setVisibility(View.GONE);
                        }

                        // Takes the last participant with role 1 as host. If there is none the id
                        // stays empty and no stream is restarted.
                        String hostUserId = "";
                        for (int i = 0; i < meetingUserInfoList.size(); i++) {
                            if (meetingUserInfoList.get(i).getUserRole() == 1) {
                                hostUserId = meetingUserInfoList.get(i).getUserId();
                            }
                        }
                        if (!TextUtils.isEmpty(hostUserId)) {
                            // Puts the host's video back into the draggable small window over the
                            // whiteboard. User ids must be numeric strings, or Integer.valueOf
                            // throws.
                            meetingManager.getVideoStreamRestart(getApplicationContext(), Integer.valueOf(hostUserId), mLocalCameraLinearLayout, true);
                        }

                        // Users who arrived during the share now count as having arrived during
                        // the whiteboard, so they still get no tiles.
                        onWhiteBoardInRoomUserList.addAll(onScreenShareInRoomUserList);
                        onScreenShareInRoomUserList.clear();

                    } else {
                        // Without a whiteboard it returns to portrait, shows the video grid and
                        // hides the floating menu and its popup.
                        anyChatMeetingTool.setPortrait(MeetingActivity.this);
                        mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
                        mSdkMeetingVideoMeetingParentLayout.setVisibility(View.VISIBLE);
                        meetingMenu.setVisibility(View.GONE);
                        meetingMenuPopup.dismiss();
                        mScreenShareLayout.setVisibility(View.GONE);
                        if (mScreenShareLinearLayout.getChildAt(0) != null) {
                            mScreenShareLinearLayout.getChildAt(0).setVisibility(View.GONE);
                        }

                        // Camera state 1 means the local camera was on before the share, so it is
                        // rendered again.
                        if (meetingUserInfo.getCameraState() == 1) {
                            meetingManager.openCameraInRenderView();
                        }

                        // Only non-hosts re-attach the host's tile. The loop swaps each tile whose
                        // tag matches the host id from the screen stream back to the host's camera
                        // stream.
                        if (meetingUserInfo.getUserRole() != 1) {
                            String hostUserId = "";
                            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                                if (meetingUserInfoList.get(i).getUserRole() == 1) {
                                    hostUserId = meetingUserInfoList.get(i).getUserId();
                                }
                            }

                            for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
                                String tempUserId = String.valueOf(sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting).getTag());
                                if (hostUserId.equals(tempUserId)) {
                                    // Cancels the screen stream named in the event, turning the
                                    // share's user id and stream index into ints, before
                                    // requesting the camera stream into the same layout.
                                    meetingManager.cancelScreenStream(Integer.valueOf(anyChatMeetingScreenShare.getUserId()), Integer.valueOf(anyChatMeetingScreenShare.getStreamIndex()));
                                    meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(hostUserId), (LinearLayout) sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting), false);
                                }
                            }
                        }
                        // Adds the deferred users' tiles now that the grid is visible, passing
                        // true to the two-argument overload, then empties the list so they are not
                        // added twice.
                        for (int i = 0; i < onScreenShareInRoomUserList.size(); i++) {
                            AddEnterRoomUserItemToRelativeLayout(onScreenShareInRoomUserList.get(i), true);
                        }
                        onScreenShareInRoomUserList.clear();
                    }

                }


            }

        }

        /**
         * 用户进入会议回调
         * @param anyChatMeetingUserInfo
         */
        @Override
        public void onAnyChatMeetingUserEnter(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            // Every arrival is recorded. Whether a tile is built now depends on the mode.
            meetingUserInfoList.add(anyChatMeetingUserInfo);
            Log.e("MeetingActivity", "onAnyChatMeetingUserEnter:== " + meetingUserInfoList.size());
            // While the whiteboard is open, only a host (role 1) gets video, shown in the small
            // floating window. Everyone is deferred into the whiteboard list.
            if (isOpenWhiteBoard) {
                if (anyChatMeetingUserInfo.getUserRole() == 1) {
                    mLocalCameraLinearLayout.setVisibility(View.VISIBLE);
                    meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(anyChatMeetingUserInfo.getUserId()), mLocalCameraLinearLayout, true);
                }
                onWhiteBoardInRoomUserList.add(anyChatMeetingUserInfo);
            } else if (isOpenScreenShare) {
                onScreenShareInRoomUserList.add(anyChatMeetingUserInfo);
            } else {
                AddEnterRoomUserItemToRelativeLayout(anyChatMeetingUserInfo);
            }


        }

        // History sync reports users already in the room. It uses the same routing as a live
        // arrival, without the log line.
        @Override
        public void onAnyChatMeetingHistoryUserSync(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            meetingUserInfoList.add(anyChatMeetingUserInfo);
            if (isOpenWhiteBoard) {
                if (anyChatMeetingUserInfo.getUserRole() == 1) {
                    mLocalCameraLinearLayout.setVisibility(View.VISIBLE);
                    meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(anyChatMeetingUserInfo.getUserId()), mLocalCameraLinearLayout, true);
                }
                onWhiteBoardInRoomUserList.add(anyChatMeetingUserInfo);
            } else if (isOpenScreenShare) {
                onScreenShareInRoomUserList.add(anyChatMeetingUserInfo);
            } else {
                AddEnterRoomUserItemToRelativeLayout(anyChatMeetingUserInfo);
            }

        }

        /**
         * 用户退出会议回调
         * @param anyChatMeetingUserInfo
         */
        @Override
        public void onAnyChatMeetingUserLeave(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            // Iterator.remove lets entries be deleted during the scan without
            // ConcurrentModificationException. All entries with this id go, including duplicates
            // from enter plus history sync.
            Iterator<AnyChatMeetingUserInfo> it = meetingUserInfoList.iterator();
            while (it.hasNext()) {
                AnyChatMeetingUserInfo temp = it.next();
                if (temp.getUserId().equals(anyChatMeetingUserInfo.getUserId())) {
                    it.remove();
                }
            }
            // The leaving user's tile is removed by numeric id; a non-numeric id makes
            // Integer.valueOf throw here.
            RemoveUserLeaveRoomItem(Integer.valueOf(anyChatMeetingUserInfo.getUserId()));

            Iterator<AnyChatMeetingUserInfo> iterator = onWhiteBoardInRoomUserList.iterator();
            while (iterator.hasNext()) {
                AnyChatMeetingUserInfo tempWhiteBoard = iterator.next();
                if (tempWhiteBoard.getUserId().equals(anyChatMeetingUserInfo.getUserId())) {
                    iterator.remove();
                }
            }

            Iterator<AnyChatMeetingUserInfo> iterator1 = onScreenShareInRoomUserList.iterator();
            while (iterator1.hasNext()) {
                AnyChatMeetingUserInfo tempScreenShare = iterator1.next();
                if (tempScreenShare.getUserId().equals(anyChatMeetingUserInfo.getUserId())) {
                    iterator1.remove();
                }
            }

            // If the leaver had role 1 (host), the host-only views go away.
            if (anyChatMeetingUserInfo.getUserRole() == 1) {
                // With the whiteboard open, this hides the host's floating video and its render
                // child, then resumes the whiteboard view.
                if (isOpenWhiteBoard) {
                    mLocalCameraLinearLayout.setVisibility(View.GONE);
                    if (mLocalCameraLinearLayout.getChildAt(0) != null) {
                        mLocalCameraLinearLayout.getChildAt(0).setVisibility(View.GONE);
                    }
                    whiteBoardManager.onResumeWhiteBoard();

                }
                // A host leaving ends any screen share. This repeats the share-end restore: reset
                // ids, pick the whiteboard or portrait grid, hide share views, reopen the local
                // camera if it was on and build the deferred tiles.
                if (isOpenScreenShare) {
                    isOpenScreenShare = false;
                    mScreenShareStreamId = 0;
                    mScreenShareUserId = 0;

                    if (isOpenWhiteBoard) {
                        mSdkMeetingWhiteBoardParentLayout.setVisibility(View.VISIBLE);
                        mSdkMeetingVideoMeetingParentLayout.setVisibility(View.GONE);
                    } else {
                        anyChatMeetingTool.setPortrait(MeetingActivity.this);
                        mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
                        mSdkMeetingVideoMeetingParentLayout.setVisibility(View.VISIBLE);
                    }
                    mScreenShareLayout.setVisibility(View.GONE);
                    if (mScreenShareLinearLayout.getChildAt(0) != null) {
                        mScreenShareLinearLayout.getChildAt(0).setVisibility(View.GONE);
                    }
                    if (meetingUserInfo.getCameraState() == 1) {
                        meetingManager.openCameraInRenderView();
                    }

                    for (int i = 0; i < onScreenShareInRoomUserList.size(); i++) {
                        AddEnterRoomUserItemToRelativeLayout(onScreenShareInRoomUserList.get(i), true);
                    }
                    onScreenShareInRoomUserList.clear();

                }

            }

        }

        /**
         * 用户摄像头状态改变回调
         * @param anyChatMeetingUserCameraStatusChanged
         */
        @Override
        public void onAnyChatMeetingUserCameraStateChange(AnyChatMeetingUserCameraStatusChanged anyChatMeetingUserCameraStatusChanged) {
            // Updates the camera state of every entry with this id, then redraws all tile
            // backgrounds from the full list, not just the changed user's tile.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserCameraStatusChanged.getUserId())) {
                    meetingUserInfoList.get(i).setCameraState(anyChatMeetingUserCameraStatusChanged.getState());
                }
            }
            changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
        }

        /**
         * 用户麦克风状态改变回调
         * @param anyChatMeetingUserMicrophoneStatusChanged
         */
        @Override
        public void onAnyChatMeetingUserMicrophoneStateChange(AnyChatMeetingUserMicrophoneStatusChanged anyChatMeetingUserMicrophoneStatusChanged) {
            // Only the stored microphone state changes; no view is refreshed here.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserMicrophoneStatusChanged.getUserId())) {
                    meetingUserInfoList.get(i).setMicrophoneState(anyChatMeetingUserMicrophoneStatusChanged.getState());
                }
            }
        }

        /**
         * 摄像头控制命令回调
         * @param anyChatMeetingHostControlCamera
         */
        @Override
        public void onAnyChatMeetingCameraControl(AnyChatMeetingHostControlCamera anyChatMeetingHostControlCamera) {
            // Acts only on the entry matching the SDK's own user id, and only when the local role
            // is 0. Commands sent to hosts or admins are ignored.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserId().equals(String.valueOf(AnyChatSDK.getInstance().myUserid))) {
                    if (meetingUserInfo.getUserRole() == 0) {
                        if (anyChatMeetingHostControlCamera.getState() == 0) { //关闭摄像头
                            // The system message gets a 14-digit year-to-second timestamp, the
                            // same format used for the other system notices.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                            Date date = new Date(System.currentTimeMillis());
                            String sendTime = sdf.format(date);
                            addListMsg("摄像头已被" + anyChatMeetingHostControlCamera.getFromUserName() + "关闭", "系统消息", sendTime);
                            // State 2 marks the camera as turned off by the host. Both the list
                            // entry and the self record get it so either can be checked later.
                            meetingUserInfoList.get(i).setCameraState(2);
                            meetingUserInfo.setCameraState(2);
                            cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_close_bg);
                            changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
                            if (isOpenWhiteBoard) {
                                meetingMenuPopup.video.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.sdk_meeting_white_board_video_close));
                                meetingMenuPopup.setVideoType(2);
                            }
                        } else if (anyChatMeetingHostControlCamera.getState() == 1) { // 请求打开摄像头
                            // State 0 here means off but allowed. The host has asked to turn it
                            // on, so the user is prompted, not switched on at once.
                            meetingUserInfoList.get(i).setCameraState(0);
                            meetingUserInfo.setCameraState(0);
                            if (isOpenWhiteBoard) {
                                meetingMenuPopup.setVideoType(0);
                            }
                            // The loop index is copied to an effectively final local so the dialog
                            // callbacks can update the same list entry later.
                            int finalI = i;
                            getDialog().showDialog(MeetingActivity.this, "提示", anyChatMeetingHostControlCamera.getFromUserName() + "请求打开你的摄像头，是否打开？", "打开", "保持关闭", new SDK_Meeting_CommonDialog.ConfirmListener() {
                                @Override
                                public void onConfirmListener() {
                                    // The state is re-read when the button is pressed. If a close
                                    // command set it to 2 while the dialog was open, the camera
                                    // stays off and a toast explains why.
                                    if (meetingUserInfo.getCameraState() == 2 && meetingUserInfo.getUserRole() == 0) {
                                        Toast.makeText(MeetingActivity.this, "摄像头操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    meetingUserInfoList.get(finalI).setCameraState(1);
                                    meetingUserInfo.setCameraState(1);
                                    meetingManager.openCameraInRenderView();
                                    cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_open_bg);
                                    changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
                                    if (isOpenWhiteBoard) {
                                        meetingMenuPopup.video.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.sdk_meeting_white_board_video_open));
                                        meetingMenuPopup.videoType = 1;
                                    }
                                }

                                @Override
                                public void onCancelListener() {
                                    // Cancelling does not undo a host block: a state set to 2 in
                                    // the meantime is kept, not overwritten with 0.
                                    if (meetingUserInfo.getCameraState() == 2) {
                                        return;
                                    }
                                    meetingUserInfoList.get(finalI).setCameraState(0);
                                    meetingUserInfo.setCameraState(0);
                                    meetingMenuPopup.videoType = 0;
                                }
                            });
                        }
                    }
                }
            }
        }

        /**
         * 麦克风控制命令回调
         * @param anyChatMeetingHostControlMicrophone
         */
        @Override
        public void onAnyChatMeetingMicrophoneControl(AnyChatMeetingHostControlMicrophone anyChatMeetingHostControlMicrophone) {
            Log.e("MeetingActivity", "onAnyChatMeetingMicrophoneControl: ===");
            // Sets the mute-all flag only for a control-all command with state 0; every other
            // command clears it.
            if (anyChatMeetingHostControlMicrophone.getIsControlAll() == 1 && anyChatMeetingHostControlMicrophone.getState() == 0) {
                audioIsControlAll = true;
            } else {
                audioIsControlAll = false;
            }
            // Control-all commands post a system message for every user, whatever their role. Only
            // role-0 users then have their own state changed.
            if (anyChatMeetingHostControlMicrophone.getIsControlAll() == 1) {
                if (anyChatMeetingHostControlMicrophone.getState() == 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date date = new Date(System.currentTimeMillis());
                    String sendTime = sdf.format(date);
                    addListMsg(anyChatMeetingHostControlMicrophone.getFromUserName() + "已设置会议全体禁言", "系统消息", sendTime);
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date date = new Date(System.currentTimeMillis());
                    String sendTime = sdf.format(date);
                    addListMsg(anyChatMeetingHostControlMicrophone.getFromUserName() + "已解除会议全体禁言", "系统消息", sendTime);
                }

                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (meetingUserInfoList.get(i).getUserId().equals(String.valueOf(AnyChatSDK.getInstance().myUserid))) {
                        if (meetingUserInfo.getUserRole() == 0) {
                            if (anyChatMeetingHostControlMicrophone.getState() == 0) { //关闭麦克风
                                // Mute-all sets the microphone to 2 (blocked), updates the bottom
                                // bar icon and, with the whiteboard open, the popup icon and audio
                                // type.
                                meetingUserInfoList.get(i).setMicrophoneState(2);
                                meetingUserInfo.setMicrophoneState(2);
                                microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_close);
                                if (isOpenWhiteBoard) {
                                    meetingMenuPopup.microphone.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.sdk_meeting_white_board_microphone_close));
                                    meetingMenuPopup.setAudioType(2);
                                }
                            } else if (anyChatMeetingHostControlMicrophone.getState() == 1) { // 打开麦克风
                                // Lifting mute-all only sets state 0, off but allowed. The
                                // microphone is not opened and no prompt is shown.
                                meetingUserInfoList.get(i).setMicrophoneState(0);
                                meetingUserInfo.setMicrophoneState(0);
                                if (isOpenWhiteBoard) {
                                    meetingMenuPopup.setAudioType(0);
                                }
                            }
                        }
                    }
                }

            } else {
                // A command aimed at this user alone works like the camera control. State 0 blocks
                // the microphone with a notice, and state 1 asks the user whether to open it.
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (meetingUserInfoList.get(i).getUserId().equals(String.valueOf(AnyChatSDK.getInstance().myUserid))) {
                        if (meetingUserInfo.getUserRole() == 0) {
                            Log.e("MeetingActivity", "anyChatMeetingHostControlMicrophone.getState()==: " + anyChatMeetingHostControlMicrophone.getState());
                            if (anyChatMeetingHostControlMicrophone.getState() == 0) { //关闭麦克风
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                                Date date = new Date(System.currentTimeMillis());
                                String sendTime = sdf.format(date);
                                addListMsg("麦克风已被" + anyChatMeetingHostControlMicrophone.getFromUserName() + "关闭", "系统消息", sendTime);
                                meetingUserInfoList.get(i).setMicrophoneState(2);
                                meetingUserInfo.setMicrophoneState(2);
                                microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_close);
                                if (isOpenWhiteBoard) {
                                    meetingMenuPopup.microphone.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.sdk_meeting_white_board_microphone_close));
                                    meetingMenuPopup.setAudioType(2);
                                }

                            } else if (anyChatMeetingHostControlMicrophone.getState() == 1) { // 请求打开麦克风
                                meetingUserInfoList.get(i).setMicrophoneState(0);
                                meetingUserInfo.setMicrophoneState(0);
                                if (isOpenWhiteBoard) {
                                    meetingMenuPopup.setAudioType(0);
                                }

                                int finalI = i;
                                getDialog().showDialog(MeetingActivity.this, "提示", anyChatMeetingHostControlMicrophone.getFromUserName() + "请求打开你的麦克风，是否打开？", "打开", "保持安静", new SDK_Meeting_CommonDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirmListener() {
                                        // Re-checks the state at confirm time, so a block that
                                        // arrives while the dialog is open still wins.
                                        if (meetingUserInfo.getMicrophoneState() == 2 && meetingUserInfo.getUserRole() == 0) {
                                            Toast.makeText(MeetingActivity.this, "麦克风操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        meetingUserInfoList.get(finalI).setMicrophoneState(1);
                                        meetingUserInfo.setMicrophoneState(1);
                                        meetingManager.openMicrophone();
                                        microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_nor);
                                        if (isOpenWhiteBoard) {
                                            meetingMenuPopup.microphone.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.sdk_meeting_white_board_microphone_open));
                                            meetingMenuPopup.audioType = 1;
                                        }

                                    }

                                    @Override
                                    public void onCancelListener() {
                                        // If the microphone became blocked (2) while the dialog
                                        // was open, cancelling leaves that state in place.
                                        if (meetingUserInfo.getMicrophoneState() == 2) {
                                            return;
                                        }
                                        meetingUserInfoList.get(finalI).setMicrophoneState(0);
                                        meetingUserInfo.setMicrophoneState(0);
                                        meetingMenuPopup.audioType = 0;
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        /**
         * 自身权限改变回调
         * @param anyChatMeetingHostPermissionControl
         */
        @Override
        public void onAnyChatMeetingManagerControl(AnyChatMeetingHostPermissionControl anyChatMeetingHostPermissionControl) {
            // Applies the new role to the list entries with the local user's id and to the self
            // record, then redraws the role icons on all tiles.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserId().equals(meetingUserInfo.getUserId())) {
                    meetingUserInfoList.get(i).setUserRole(anyChatMeetingHostPermissionControl.getState());
                    meetingUserInfo.setUserRole(anyChatMeetingHostPermissionControl.getState());
                }
            }
            changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
            // State 2 is the admin role here. It shows password and whiteboard create and delete
            // controls, and a blocked microphone's popup audio type goes back to 0.
            if (anyChatMeetingHostPermissionControl.getState() == 2) {
                // 自己成为管理员
                if (meetingUserInfo.getMicrophoneState() == 2) {
                    meetingMenuPopup.setAudioType(0);
                }
                forbiddenWordsTxt.setVisibility(View.GONE);
                changePassword.setVisibility(View.VISIBLE);
                createWhiteBoard.setVisibility(View.VISIBLE);
                deleteWhiteBoard.setVisibility(View.VISIBLE);
            } else {
                forbiddenWordsTxt.setVisibility(View.GONE);
                changePassword.setVisibility(View.GONE);
                createWhiteBoard.setVisibility(View.INVISIBLE);
                deleteWhiteBoard.setVisibility(View.INVISIBLE);

            }
            // With the whiteboard open, an admin gets mode 0 (authoring) and anyone else gets mode
            // 1.
            if (isOpenWhiteBoard) {
                if (anyChatMeetingHostPermissionControl.getState() == 2) {
                    isCreator = true;
                } else {
                    isCreator = false;
                }
                whiteBoardManager.setWhiteBoardMode(isCreator ? 0 : 1);
                setControlVisibility();
                // Reloads the same page after the mode switch. For "3/5" the text before "/" is
                // "3", giving page index 2; the initial "1/1" gives index 0.
                String nowPage = whiteBoardCurrentTotalPage.substring(0, whiteBoardCurrentTotalPage.indexOf("/"));
                whiteBoardManager.switchHistoryWhiteBoard(whiteboardId, Integer.valueOf(nowPage) - 1);
                whiteBoardPreview.setVisibility(View.GONE);
            }

        }

        /**
         * 用户权限改变回调
         * @param anyChatMeetingUserPermissionChanged
         */
        @Override
        public void onAnyChatMeetingUserRoleChange(AnyChatMeetingUserPermissionChanged anyChatMeetingUserPermissionChanged) {
            // This handles another user's role change. It updates their entries, shows a toast
            // (state 2 means they became admin, any other value means admin was revoked) and
            // refreshes the role icons.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserPermissionChanged.getUserId())) {
                    meetingUserInfoList.get(i).setUserRole(anyChatMeetingUserPermissionChanged.getState());
                }
            }
            if (anyChatMeetingUserPermissionChanged.getState() == 2) {
                Toast.makeText(MeetingActivity.this, anyChatMeetingUserPermissionChanged.getUserName() + "已成为管理员", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MeetingActivity.this, anyChatMeetingUserPermissionChanged.getUserName() + "管理员身份已被主持人取消", Toast.LENGTH_SHORT).show();
            }

            changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
        }

        /**
         * 收到聊天消息回调
         * @param anyChatMeetingMessageReceived
         */
        @Override
        public void onAnyChatMeetingMessageReceived(AnyChatMeetingMessageReceived anyChatMeetingMessageReceived) {
            // Each incoming message opens the chat panel and highlights the chat button, even if
            // the user had closed it.
            addListMsg(anyChatMeetingMessageReceived.getMessage(), anyChatMeetingMessageReceived.getUserName(), anyChatMeetingMessageReceived.getSendTime());
            chatLayout.setVisibility(View.VISIBLE);
            chatLayoutIsShow = true;
            chatBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_chat_select));
        }

        /**
         * 踢出会议回调
         * @param anyChatMeetingUserLeaveControl
         */
        @Override
        public void onAnyChatMeetingUserLeaveControl(AnyChatMeetingUserLeaveControl anyChatMeetingUserLeaveControl) {
            // Leaves the meeting at once. The activity finishes only when the kick notice is
            // confirmed, and cancelling keeps it open.
            meetingManager.leaveMeeting();
            getDialog().showConfirmDialog(MeetingActivity.this, "提示", "你已被" + anyChatMeetingUserLeaveControl.getFromUserName() + "踢出会议", new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    finish();
                }

                @Override
                public void onCancelListener() {
                }
            });

        }

        // Live-broadcast events have no effect on this screen; these empty bodies only satisfy the
        // receiver interface.
        @Override
        public void onAnyChatMeetingStartLiveBroadCast(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        // Stopping a live broadcast changes nothing on this screen.
        @Override
        public void onAnyChatMeetingStopLiveBroadCast(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        // Join-live requests are not handled here.
        @Override
        public void onAnyChatMeetingUserJoinLiveReq(AnyChatMeetingUserJoinLiveData anyChatMeetingUserJoinLiveData) {

        }

        // Join-live responses are not handled here.
        @Override
        public void onAnyChatMeetingUserJoinLiveRes(AnyChatMeetingUserJoinLiveResData anyChatMeetingUserJoinLiveResData) {

        }

        // Users joining the live broadcast do not change the meeting layout.
        @Override
        public void onAnyChatMeetingUserDidJoinLive(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        // Users leaving the live broadcast do not change the meeting layout.
        @Override
        public void onAnyChatMeetingUserLeaveLive(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        // Live-leave control commands are not acted on by this screen.
        @Override
        public void onAnyChatMeetingUserLeaveLiveControl(AnyChatMeetingUserLeaveLiveControlData anyChatMeetingUserLeaveLiveControlData) {

        }
    };

}

/*
 * Turns meeting SDK events into the state and layout of an audio-meeting screen. The
 * anyChatMeetingReceiveEvent listener receives every event. It keeps meetingUserInfoList, the
 * local meetingUserInfo and the screen-share and whiteboard flags in step with the server, then
 * refreshes audioApter. Entering the meeting fills in the local user, pulls whiteboard history and
 * schedules handler message 0. Destroy, kick-out and failed entry each end in a dialog that
 * finishes the activity. Screen-share, host-leave and permission events switch which of the
 * whiteboard, audio and screen-share layouts is visible, and they read isOpenWhiteBoard to choose.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.alvinor.anychatmeetingsdk.ui.adapter.AudioMeetingAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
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
 * Besides the meeting listener below, the activity is a click listener, a whiteboard page-flip
 * listener and a receiver for link-close and session-keep events from mAnyChatSDK; the destroy
 * handler unregisters the last two.
 */
public class AudioMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent , DoodleView.FlipListener, AnyChatSessionKeepEvent {
    private Button createWhiteBoard;
    private Button deleteWhiteBoard;
    private ImageButton changePassword;
    private TextView forbiddenWordsTxt;


    private AnyChatMeetingManager meetingManager;
    private AnyChatMeetingTool anyChatMeetingTool;
    private AnyChatMeetingConfig anyChatMeetingConfig;
    private AnyChatMeetingUserInfo meetingUserInfo;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    private DragView meetingMenu;

    /**
     * Every participant row the adapter shows. Role-1 users are put at the front and everyone else
     * at the end. Rows are matched by user id string when state changes or a user leaves.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    private AudioMeetingAdapter audioApter;

    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;

    private ViewGroup chatLayout;
    private WhiteBoardManager whiteBoardManager;
    private ViewGroup whiteBoardPreview;
    private ImageButton chatBtn;

    private String whiteboardId;

    /**
     * Bound to this activity. Entering sends it message 0, and the destroy handler clears all
     * pending messages and callbacks from it.
     */
    private final Handler handler = new MyHandler(this);

    /**
     * Decides, whenever screen share ends or the host leaves, whether the screen returns to the
     * whiteboard layout or to the portrait audio layout.
     */
    private boolean isOpenWhiteBoard = false;
    /**
     * Boxed flag, only set while a whiteboard is open during a permission change; it picks
     * whiteboard mode 0 when true and mode 1 otherwise.
     */
    private Boolean isCreator;
    private AnyChatSDK mAnyChatSDK;
    /**
     * True only after a mute-all event with state 0; any other microphone-control event, including
     * a single-user one, sets it back to false.
     */
    private boolean audioIsControlAll = false;
    private boolean isOpenScreenShare = false;
    /**
     * The sharer's user and stream ids; both go back to 0 when the share is reported closed or the
     * host leaves during a share.
     */
    private int mScreenShareUserId = 0;
    private int mScreenShareStreamId = 0;

    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;
    private RelativeLayout mSdkMeetingAudioMeetingParentLayout;

    private RelativeLayout mScreenShareLayout;
    private LinearLayout mScreenShareLinearLayout;

    private LinearLayout mWhiteBoardChatLayout;

    /**
     * Text in "current/total" form, for example "3/5"; a permission change reads the digits before
     * the slash to reopen that page.
     */
    private String whiteBoardCurrentTotalPage = "1/1";

    /**
     * One listener object handles every meeting callback; each handler below changes the shared
     * fields above and then redraws the views that depend on them.
     */
    AnyChatMeetingReceiveEvent anyChatMeetingReceiveEvent = new AnyChatMeetingReceiveEvent() {
        @Override
        public void onAnyChatMeetingEnter(AnyChatMeetingEnterData anyChatMeetingEnterData) {
            // The loading dialog is closed first, so it goes away on both the success and the
            // failure path.
            getLoadingDialog().destory();
            AnyChatMeetingStartData anyChatMeetingStartData = new AnyChatMeetingStartData();
            anyChatMeetingStartData.setErrorCode(anyChatMeetingEnterData.getErrorCode());
            anyChatMeetingStartData.setErrorMsg(anyChatMeetingEnterData.getErrorMsg());
            anyChatMeetingStartData.setMeetingId(anyChatMeetingEnterData.getMeetingId());
            // The start result is forwarded to the component callback before success is checked,
            // so the caller learns the error code and message even when entry failed.
            AnyChatMeetingComponent.getInstance().anyChatMeetingCallBack.onAnyChatMeetingStart(anyChatMeetingStartData);
            // Success is the string "0". Comparing as "0".equals(...) sends a null error code to
            // the failure branch instead of throwing.
            if ("0".equals(anyChatMeetingEnterData.getErrorCode())) {
                // An existing local user object is reused and overwritten, so only the object
                // itself is added to the list, not a copy.
                if (meetingUserInfo == null) {
                    meetingUserInfo = new AnyChatMeetingUserInfo();

                }
                meetingUserInfo.setUserId(anyChatMeetingEnterData.getUserId());
                meetingUserInfo.setUserRole(anyChatMeetingEnterData.getUserRole());
                meetingUserInfo.setMicrophoneState(anyChatMeetingEnterData.getMicrophoneState());
                meetingUserInfo.setUserName(anyChatMeetingEnterData.getUserName());
                meetingUserInfo.setMeetingId(anyChatMeetingEnterData.getMeetingId());
                meetingUserInfoList.add(meetingUserInfo);
                if (audioApter != null) {
                    audioApter.notifyDataSetChanged();
                }
                // Microphone state 1 means the user joins with the microphone on, so it is opened
                // right away; any other state leaves it closed.
                if (meetingUserInfo.getMicrophoneState() == 1) {
                    meetingManager.openMicrophone();
                }
                /*---------进入会议成功后拉取历史白板数据------*/
                whiteBoardManager.fetchHistoryWhiteBoardData(anyChatMeetingConfig.getAnyChatMeetingInfo().getRoomId(), anyChatMeetingConfig.getAppId());
                // Schedules message 0 one second after entry; the destroy handler removes it if it
                // is still pending.
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // On failure the server's error text is shown, and only the confirm button closes
                // the activity; cancel does nothing.
                getDialog().showConfirmDialog(AudioMeetingActivity.this, "提示", anyChatMeetingEnterData.getErrorMsg(), new SDK_Meeting_CommonDialog.ConfirmListener() {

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

        @Override
        public void onAnyChatMeetingDestroy(DestroyMeeting destroyMeeting) {
            // Link-close and session-keep registrations are dropped first, so those events no
            // longer reach this activity once the meeting is gone.
            if (mAnyChatSDK!=null){
                mAnyChatSDK.unregisterLinkCloseEvent(AudioMeetingActivity.this);
                mAnyChatSDK.unregisterSessionKeepEvent(AudioMeetingActivity.this);
            }
            // The meeting is left before any dialog appears, so the dialog shows after the session
            // has already ended.
            meetingManager.leaveMeeting();
            if (mSDKMeetingCommonDialog!=null){
                mSDKMeetingCommonDialog.destory();
                mSDKMeetingCommonDialog= null;
                Log.e("AudioMeetingActivity","mSDKMeetingCommonDialog释放===: ");
            }
            getLoadingDialog().destory();
            // Passing null to removeCallbacksAndMessages clears every pending message and
            // runnable, including what codes 0, 3 and 4.
            handler.removeMessages(0);
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.removeCallbacksAndMessages(null);
            // Nulling the manager after closing lets later null checks skip whiteboard work once
            // the meeting is destroyed.
            if (whiteBoardManager != null) {
                whiteBoardManager.closeWhiteBoard();
                whiteBoardManager = null;
            }
            // The notice joins the ending user's name with a string resource, and confirming
            // finishes the activity.
            getDialog().showConfirmDialog(AudioMeetingActivity.this, "提示", destroyMeeting.getUserName() + getResources().getString(R.string.sdk_meeting_finish), new SDK_Meeting_CommonDialog.ConfirmListener() {

                @Override
                public void onConfirmListener() {
                    finish();
                }

                @Override
                public void onCancelListener() {

                }
            });
        }

        @Override
        public void onAnyChatMeetingScreenShare(AnyChatMeetingScreenShare anyChatMeetingScreenShare) {
            // A null event is ignored. An isOpen value of 1 hands off to openScreenShare, and any
            // other value is treated as the share ending.
            if (anyChatMeetingScreenShare != null) {
                //打开屏幕分享
                if (anyChatMeetingScreenShare.getIsOpen() == 1) {
                    openScreenShare(anyChatMeetingScreenShare);
                } else {
                    //屏幕分享关闭时重置状态并恢复布局
                    isOpenScreenShare = false;
                    mScreenShareStreamId = 0;
                    mScreenShareUserId = 0;
                    // The whiteboard chat panel is hidden whenever a share ends, whichever layout
                    // is restored.
                    mWhiteBoardChatLayout.setVisibility(View.GONE);
                    // With a whiteboard open, the screen returns to it. Otherwise it goes back to
                    // portrait with the audio list, and the floating menu and its popup are
                    // closed.
                    if (isOpenWhiteBoard) {
                        mSdkMeetingWhiteBoardParentLayout.setVisibility(View.VISIBLE);
                        mSdkMeetingAudioMeetingParentLayout.setVisibility(View.GONE);
                    } else {
                        anyChatMeetingTool.setPortrait(AudioMeetingActivity.this);
                        mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
                        mSdkMeetingAudioMeetingParentLayout.setVisibility(View.VISIBLE);
                        meetingMenu.setVisibility(View.GONE);
                        meetingMenuPopup.dismiss();
                    }
                    mScreenShareLayout.setVisibility(View.GONE);
                    // Only the first child of the share container is hidden; an empty container
                    // gives a null child and is skipped.
                    if (mScreenShareLinearLayout.getChildAt(0) != null) {
                        mScreenShareLinearLayout.getChildAt(0).setVisibility(View.GONE);
                    }
                    // The share's user id and stream index arrive as strings and are parsed with
                    // Integer.valueOf before the stream is cancelled.
                    meetingManager.cancelScreenStream(Integer.valueOf(anyChatMeetingScreenShare.getUserId()), Integer.valueOf(anyChatMeetingScreenShare.getStreamIndex()));
                }
            }
        }
/*-------------------------------------- 用户相关的 --------------------------------------*/
        @Override
        public void onAnyChatMeetingUserEnter(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            // Role-1 users are put at index 0, so they lead the list. For example, with [A]
            // already present, a role-1 user B entering gives [B, A].
            if (anyChatMeetingUserInfo.getUserRole() == 1) {
                meetingUserInfoList.add(0, anyChatMeetingUserInfo);
            } else {
                meetingUserInfoList.add(anyChatMeetingUserInfo);
            }
            // The joining user's audio stream is requested as soon as the user is listed, so they
            // can be heard without any further step.
            meetingManager.getAudioStream(Integer.valueOf(anyChatMeetingUserInfo.getUserId()));
            audioApter.notifyDataSetChanged();
        }

        @Override
        public void onAnyChatMeetingHistoryUserSync(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            // Users who were already in the room when this client joined are handled exactly like
            // live entries: ordered by role, audio subscribed, list refreshed.
            if (anyChatMeetingUserInfo.getUserRole() == 1) {
                meetingUserInfoList.add(0, anyChatMeetingUserInfo);
            } else {
                meetingUserInfoList.add(anyChatMeetingUserInfo);
            }
            meetingManager.getAudioStream(Integer.valueOf(anyChatMeetingUserInfo.getUserId()));
            audioApter.notifyDataSetChanged();
        }

        @Override
        public void onAnyChatMeetingUserLeave(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            // The iterator's remove is used so entries can be deleted during the loop; every entry
            // whose id matches goes, so duplicates are removed too.
            Iterator<AnyChatMeetingUserInfo> iterator = meetingUserInfoList.iterator();
            while (iterator.hasNext()) {
                AnyChatMeetingUserInfo next = iterator.next();
                if (next.getUserId().equals(anyChatMeetingUserInfo.getUserId())) {
                    iterator.remove();
                }
            }
            audioApter.notifyDataSetChanged();
            // Only a leaving role-1 user during an active share resets the share state and
            // restores the layout, using the same whiteboard-or-portrait choice as when a share
            // ends.
            if (anyChatMeetingUserInfo.getUserRole() == 1){
                if (isOpenScreenShare){
                    //主持人离开时结束屏幕分享并恢复布局
                    isOpenScreenShare = false;
                    mScreenShareStreamId = 0;
                    mScreenShareUserId = 0;
                    if (isOpenWhiteBoard) {
                        mSdkMeetingWhiteBoardParentLayout.setVisibility(View.VISIBLE);
                        mSdkMeetingAudioMeetingParentLayout.setVisibility(View.GONE);
                    } else {
                        anyChatMeetingTool.setPortrait(AudioMeetingActivity.this);
                        mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
                        mSdkMeetingAudioMeetingParentLayout.setVisibility(View.VISIBLE);
                    }
                    mScreenShareLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onAnyChatMeetingUserCameraStateChange(AnyChatMeetingUserCameraStatusChanged anyChatMeetingUserCameraStatusChanged) {

        }

        @Override
        public void onAnyChatMeetingUserMicrophoneStateChange(AnyChatMeetingUserMicrophoneStatusChanged anyChatMeetingUserMicrophoneStatusChanged) {
            // Every list entry whose id matches takes the new microphone state in place; the
            // adapter is not refreshed here.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserMicrophoneStatusChanged.getUserId())) {
                    meetingUserInfoList.get(i).setMicrophoneState(anyChatMeetingUserMicrophoneStatusChanged.getState());
                }
            }

        }

        @Override
        public void onAnyChatMeetingCameraControl(AnyChatMeetingHostControlCamera anyChatMeetingHostControlCamera) {

        }

        @Override
        public void onAnyChatMeetingMicrophoneControl(AnyChatMeetingHostControlMicrophone anyChatMeetingHostControlMicrophone) {
            // The flag is computed before the branches, so it is up to date even when the local
            // user is not affected below.
            if (anyChatMeetingHostControlMicrophone.getIsControlAll() == 1 && anyChatMeetingHostControlMicrophone.getState() == 0) {
                audioIsControlAll = true;
            } else {
                audioIsControlAll = false;
            }
            // A mute-all event always posts a system chat line. The time is formatted as a
            // 14-digit year-to-second stamp, and state 0 means muted while any other state means
            // lifted.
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
                // Only the entry for the local user id is changed, and only while the local role
                // is 0; managers and hosts keep their microphone state.
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (meetingUserInfoList.get(i).getUserId().equals(String.valueOf(mAnyChatSDK.getInstance().myUserid)) && meetingUserInfo.getUserRole() == 0) {
                        if (anyChatMeetingHostControlMicrophone.getState() == 0) {
                            meetingUserInfoList.get(i).setMicrophoneState(2);
                            meetingUserInfo.setMicrophoneState(2);
                            // The state was just set to 2, so this passes false and closes the
                            // microphone. The whiteboard popup icon and audio type follow only
                            // when a whiteboard is open.
                            changeMicrophone(meetingUserInfo.getMicrophoneState() == 1);
                            if (isOpenWhiteBoard) {
                                meetingMenuPopup.microphone.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.sdk_meeting_white_board_microphone_close));
                                meetingMenuPopup.setAudioType(2);
                            }
                        } else if (anyChatMeetingHostControlMicrophone.getState() == 1) {
                            meetingUserInfoList.get(i).setMicrophoneState(0);
                            meetingUserInfo.setMicrophoneState(0);
                            if (isOpenWhiteBoard) {
                                meetingMenuPopup.setAudioType(0);
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    // A single-user control applies only when it matches the local user and the
                    // local role is 0. State 0 mutes with a system message, and state 1 lifts the
                    // block and asks first.
                    if (meetingUserInfoList.get(i).getUserId().equals(String.valueOf(mAnyChatSDK.myUserid)) && meetingUserInfo.getUserRole() == 0) {
                        if (anyChatMeetingHostControlMicrophone.getState() == 0) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                            Date date = new Date(System.currentTimeMillis());
                            String sendTime = sdf.format(date);
                            addListMsg("麦克风已被" + anyChatMeetingHostControlMicrophone.getFromUserName() + "关闭", "系统消息", sendTime);
                            meetingUserInfoList.get(i).setMicrophoneState(2);
                            meetingUserInfo.setMicrophoneState(2);
                            changeMicrophone(meetingUserInfo.getMicrophoneState() == 1);
                            if (isOpenWhiteBoard) {
                                meetingMenuPopup.microphone.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.sdk_meeting_white_board_microphone_close));
                                meetingMenuPopup.setAudioType(2);
                            }
                        } else if (anyChatMeetingHostControlMicrophone.getState() == 1) {
                            meetingUserInfoList.get(i).setMicrophoneState(0);
                            meetingUserInfo.setMicrophoneState(0);
                            if (isOpenWhiteBoard) {
                                meetingMenuPopup.setAudioType(0);
                            }
                            // The entry itself is captured for the dialog callbacks, so later
                            // list changes do not shift it.
                            final AnyChatMeetingUserInfo finalUserInfo = meetingUserInfoList.get(i);
                            // The dialog asks whether to open the microphone for the requester;
                            // confirm opens it and cancel stays quiet.
                            getDialog().showDialog(AudioMeetingActivity.this, "提示", anyChatMeetingHostControlMicrophone.getFromUserName() + "请求打开你的麦克风，是否打开？", "打开", "保持安静", new SDK_Meeting_CommonDialog.ConfirmListener() {

                                @Override
                                public void onConfirmListener() {
                                    // The state is re-read when the button is tapped, because a
                                    // mute that arrives while the dialog is open sets it to 2.
                                    // Opening is then refused with a toast.
                                    if (meetingUserInfo.getMicrophoneState() == 2 && meetingUserInfo.getUserRole() == 0) {
                                        Toast.makeText(AudioMeetingActivity.this, "麦克风操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    finalUserInfo.setMicrophoneState(1);
                                    meetingUserInfo.setMicrophoneState(1);
                                    meetingManager.openMicrophone();
                                    changeMicrophone(meetingUserInfo.getMicrophoneState() == 1);
                                    if (isOpenWhiteBoard) {
                                        meetingMenuPopup.microphone.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.sdk_meeting_white_board_microphone_open));
                                    }
                                }

                                @Override
                                public void onCancelListener() {
                                    // Cancelling leaves a state of 2 in place, so dismissing the
                                    // prompt never clears a mute that arrived in the meantime.
                                    if (meetingUserInfo.getMicrophoneState() == 2) {
                                        return;
                                    }
                                    finalUserInfo.setMicrophoneState(0);
                                    meetingUserInfo.setMicrophoneState(0);
                                }
                            });
                        }
                    }
                }
            }
        }

        @Override
        public void onAnyChatMeetingManagerControl(AnyChatMeetingHostPermissionControl anyChatMeetingHostPermissionControl) {
            // The list entry is matched by the local user's id, and the event state becomes that
            // user's role, so state 2 makes the local user a manager.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserId().equals(meetingUserInfo.getUserId())) {
                    meetingUserInfoList.get(i).setUserRole(anyChatMeetingHostPermissionControl.getState());
                    meetingUserInfo.setUserRole(anyChatMeetingHostPermissionControl.getState());
                }
            }
            // Role 2 shows the password, whiteboard-create and whiteboard-delete controls. Other
            // roles hide them, and INVISIBLE keeps the whiteboard buttons' space in the layout.
            if (anyChatMeetingHostPermissionControl.getState() == 2) {
                // A manager is no longer held by a mute, so a state of 2 sets the popup's audio
                // type back to 0.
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
            // With a whiteboard open, the new role changes the drawing mode, so the control
            // visibility is recomputed and the current page reloaded.
            if (isOpenWhiteBoard) {
                if (anyChatMeetingHostPermissionControl.getState() == 2) {
                    isCreator = true;
                } else {
                    isCreator = false;
                }
                whiteBoardManager.setWhiteBoardMode(isCreator ? 0 : 1);
                setControlVisibility();
                // The page number is the text before "/". For example, "3/5" gives "3", which
                // becomes index 2 below, and the default "1/1" reloads index 0.
                String number = whiteBoardCurrentTotalPage.substring(0, (whiteBoardCurrentTotalPage.indexOf("/")));

                whiteBoardManager.switchHistoryWhiteBoard(whiteboardId, Integer.valueOf(number) - 1);

                // The preview is hidden after switching pages so only the reloaded board is shown.
                whiteBoardPreview.setVisibility(View.GONE);
            }
            audioApter.notifyDataSetChanged();
        }

        @Override
        public void onAnyChatMeetingUserRoleChange(AnyChatMeetingUserPermissionChanged anyChatMeetingUserPermissionChanged) {
            // This role change concerns any user, not only the local one; it updates every
            // matching entry and announces it with a toast.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserPermissionChanged.getUserId())) {
                    meetingUserInfoList.get(i).setUserRole(anyChatMeetingUserPermissionChanged.getState());
                }
            }
            // State 2 is announced as becoming a manager, and any other state as the host removing
            // manager status.
            if (anyChatMeetingUserPermissionChanged.getState() == 2) {
                Toast.makeText(AudioMeetingActivity.this, anyChatMeetingUserPermissionChanged.getUserName() + "已成为管理员", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AudioMeetingActivity.this, anyChatMeetingUserPermissionChanged.getUserName() + "管理员身份已被主持人取消", Toast.LENGTH_SHORT).show();

            }
            audioApter.notifyDataSetChanged();
        }

        @Override
        public void onAnyChatMeetingMessageReceived(AnyChatMeetingMessageReceived anyChatMeetingMessageReceived) {
            // Each incoming message is appended to chat, the chat panel is forced visible and the
            // chat button switches to its selected image.
            addListMsg(anyChatMeetingMessageReceived.getMessage(), anyChatMeetingMessageReceived.getUserName(), anyChatMeetingMessageReceived.getSendTime());
            chatLayout.setVisibility(View.VISIBLE);
            chatBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_chat_select));
        }

        /**
         * 被踢出会议时离开会议并弹窗提示
         */
        @Override
        public void onAnyChatMeetingUserLeaveControl(AnyChatMeetingUserLeaveControl anyChatMeetingUserLeaveControl) {
            // A kicked user leaves the meeting at once; the dialog then names who did it, and
            // confirm finishes the activity.
            meetingManager.leaveMeeting();
            getDialog().showConfirmDialog(AudioMeetingActivity.this, "提示", "你已被" + anyChatMeetingUserLeaveControl.getFromUserName() + "踢出会议", new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    finish();
                }

                @Override
                public void onCancelListener() {
                }
            });
        }

        // The live-broadcast and join-live callbacks here have empty bodies, so this screen
        // ignores those events, like camera events.
        @Override
        public void onAnyChatMeetingStartLiveBroadCast(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        @Override
        public void onAnyChatMeetingStopLiveBroadCast(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        @Override
        public void onAnyChatMeetingUserJoinLiveReq(AnyChatMeetingUserJoinLiveData anyChatMeetingUserJoinLiveData) {

        }

        @Override
        public void onAnyChatMeetingUserJoinLiveRes(AnyChatMeetingUserJoinLiveResData anyChatMeetingUserJoinLiveResData) {

        }

        @Override
        public void onAnyChatMeetingUserDidJoinLive(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        @Override
        public void onAnyChatMeetingUserLeaveLive(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        @Override
        public void onAnyChatMeetingUserLeaveLiveControl(AnyChatMeetingUserLeaveLiveControlData anyChatMeetingUserLeaveLiveControlData) {

        }

    };
}

/*
 * Routes every tap on the meeting screen through one onClick, which compares the tapped view
 * against the fields that hold the screen's buttons and layouts and then calls the
 * AnyChatMeetingManager, the WhiteBoardManager, the shared dialogs or plain visibility changes.
 * The local user's media state is kept twice, in meetingUserInfo and in that user's entry in
 * meetingUserInfoList, and the microphone and camera branches change both before calling the
 * manager. This keeps the list handed to the participant screen and to changeUserBackGroundImage
 * in step. Chat, recording, full-screen, mute and whiteboard each have a boolean flag beside their
 * views, and the branches decide from those flags instead of asking the SDK. Confirmations go
 * through getDialog(), and its listeners do the follow-up work: leaving, ending the meeting, or
 * posting a password update over HTTP.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.AnyChatMeetingConstant;
import com.alvinor.anychatmeetingsdk.logic.model.WhiteBoardSwitchBean;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.utils.AesUtils;
import com.alvinor.anychatmeetingsdk.utils.MeetingSharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.SDK_Meeting_OkHttpUtils;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingMessage;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.anychatMeeting.meetingInterface.AnyChatMeetingRecordCallBack;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import com.google.gson.JsonObject;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Is the click listener for its controls and the SDK's link-close and session-keep listener. The
 * participant-list branch of onClick unregisters those two SDK listeners and the meeting events
 * before it starts the other screen.
 */
public class MeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {
    //全屏标题
    private TextView meetingTitle;
    /**
     * Both ways of stopping a recording reset this line to "会议ID: " plus the meeting id, and reset
     * meetingTitle to the meeting title.
     */
    private TextView meetingSecondTitle;
    //聊天界面
    private ViewGroup chatLayout;
    //聊天内容
    private EditText inputMsgView;
    //发送消息
    private TextView sendMsgView;
    //聊天界面是否显示
    private boolean chatLayoutIsShow = false;
    /**
     * Brought to front when the chat button opens the chat, so the chat panel draws above its
     * sibling layouts.
     */
    private RelativeLayout chatLayoutParent;
    //工具栏
    private ViewGroup toolbarLayout;
    //关闭
    private ImageButton backBtn;
    //更多按钮
    private ImageButton menuBtn;
    //分享按钮
    private ImageButton shareBtn;
    //会议录制
    private ImageView recordBtn;
    //聊天按钮
    private ImageView chatBtn;

    /**
     * Meeting session that every media, message, record and end-meeting call goes through. Its
     * event registration is dropped before the participant list screen is opened.
     */
    private AnyChatMeetingManager meetingManager;
    private ImageView voiceBtn;
    private ImageView cameraBtn;
    private ImageView microphoneBtn;
    private ImageView switchBtn;
    private ImageView meetingPeopleBtn;
    private ImageView whiteboardShareBtn;
    private ImageView playbackBtn;
    private ImageView cleanAllBtn;
    private ImageView choosePaintBtn;
    private ImageView bgColorBtn;
    private ImageView changeBgPic;
    private ImageView getPicBtn;
    private LinearLayout chooseBgLayout;
    private LinearLayout choosePaintLayout;
    private ImageView lastPagebtn;
    private ImageView nextPagebtn;
    private TextView forbiddenWordsTxt;
    private ImageView changePassword;
    /**
     * The password branch shows its dialog through getDialog(), but reads passwordEditText and
     * calls cancelDialog on this field. This field must therefore hold that same dialog when the
     * confirm or cancel listener runs.
     */
    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;

    private AnyChatMeetingTool anyChatMeetingTool;
    private RelativeLayout sdkMeetingParentLayout;
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout, mSdkMeetingVideoMeetingParentLayout;
    private RelativeLayout sdk_meeting_bottomLayout;
    private RelativeLayout sdk_title_layout;
    private LinearLayout sdk_net_work_status_layout;

    /**
     * Together with screenHeight, passed to controlItemParams to size the video tiles whenever the
     * full-screen toggle changes the space available.
     */
    private int screenWidth;
    /**
     * Recomputed on every full-screen toggle. It is the full real height when the bars are hidden
     * and the real height minus dip2px(80) when they are shown. For example, if dip2px(80) returns
     * 240 and the real height is 2340, tiles get 2100.
     */
    private int screenHeight;
    /**
     * Set by the record success callback to the path the SDK reports.
     */
    private String recordFilePath;
    /**
     * Chooses between the start and stop paths of the record button. It is set true before
     * startRecord is called, so a second tap while recording is starting takes the stop path.
     */
    private boolean mIsRecording = false;

    // 判断是否是主持人
    private AnyChatMeetingUserInfo meetingUserInfo;
    /**
     * Passed to the participant screen through a Serializable cast. It starts as an ArrayList,
     * which satisfies that cast as long as the field keeps a serializable list.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    /**
     * This list and the next are cleared just before the participant screen opens, so each visit
     * starts with empty add and remove lists.
     */
    private List<AnyChatMeetingUserInfo> onActivityResultAddUserId = new ArrayList<>();
    private List<AnyChatMeetingUserInfo> onActivityResultReduceUserId = new ArrayList<>();

    private AnyChatMeetingConfig anyChatMeetingConfig;
    /**
     * Set true just before the participant screen is started for result with request code 0.
     */
    private boolean isShowMeetingPeopleList = false;
    /**
     * May be null; the delete-whiteboard branch calls setDeleteViews only when it has been
     * assigned.
     */
    private GridViewAdapter adapter;
    ///存放VideoMeeting子列表信息
    private List<View> sdkMeetingItemViewList = new ArrayList<>();
    /**
     * Drives setAudioMute and is independent of the microphone state kept in meetingUserInfo.
     */
    private boolean voiceIsOpen = true;//true为声音开启，false为静音
    /**
     * Both ways of stopping a recording reset this to 0 together with removing handler message 3.
     */
    private int meetingRecordTime = 0;
    //白板
    private WhiteBoardManager whiteBoardManager;
    /**
     * Boxed, and every whiteboard guard unboxes it with !isCreator. It must therefore be assigned
     * before any whiteboard control can be tapped, or the unboxing throws NullPointerException.
     */
    private Boolean isCreator;
    private boolean isOpenWhiteBoard = false;
    private boolean isTitleShow = true;
    private AnyChatMeetingInfo meetingInfo;
    private ImageView whiteBoardInfo;
    //是否为一键静音
    private boolean audioIsControlAll = false;
    /**
     * Both ways of leaving the whiteboard for video call dismiss on it; the back path for creators
     * only calls dissPopup.
     */
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    /**
     * Keyed by whiteboard id in insertion order. Putting a board whose id is already present
     * replaces its value but keeps its original position in the order.
     */
    private Map<String, WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<>();
    private ViewGroup whiteBoardPreview;
    private Button createWhiteBoard;
    private Button deleteWhiteBoard;
    private String whiteboardId;
    private String whiteboardName;
    private TextView backWhiteBoard;
    private LinearLayout exitWhiteBoard;
    private String whiteBoardCurrentTotalPage = "1/1";
    private int selectType;
    private LinearLayout mWhiteBoardDragLayout;
    private ImageView mWhiteBoardDragIv;
    private boolean isWhiteBoardDrag = false;
    private RelativeLayout mScreenShareLayout;
    private RelativeLayout mScreenShareTitleLayout;
    private TextView mScreenShareQuiteTv;
    private DoodleView doodleView;
    private LinearLayout mWhiteBoardChatLayout;
    private EditText mWhiteBoardChatEt;
    private TextView mWhiteBoardChatSendTv;
    private DragView meetingMenu;
    private ScrollView mSvMeetingLayout;

    /**
     * Given this activity. onClick removes its message 4 before opening the participant list, and
     * removes message 3 whenever recording stops.
     */
    private final Handler handler = new MyHandler(MeetingActivity.this);

    /**
     * Matches the view by reference against each field in turn and acts only on the first match;
     * taps on any other view do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            // 关闭会议
            if (meetingUserInfo.getUserRole() == 0) {
                // Users with role 0 get a confirmation before closeActivity. Every other role
                // opens initBottomSheetDialog instead.
                getDialog().showDialog(this, "提示", "会议正在进行中，是否继续退出", new SDK_Meeting_CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirmListener() {
                        closeActivity();
                    }

                    @Override
                    public void onCancelListener() {
                    }
                });
            } else {
                initBottomSheetDialog();
            }
        } else if (view == forbiddenWordsTxt) {//结束会议
            // Users with role 0 cannot end the meeting and the tap is silently ignored. For other
            // roles, destroyMeeting runs only after they confirm.
            if (meetingUserInfo.getUserRole() == 0) {
                return;
            }
            getDialog().showDialog(this, "提示", "结束会议之后将无法重新进入会议，是否确定结束？", new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    meetingManager.destroyMeeting();
                }

                @Override
                public void onCancelListener() {
                }
            });
        } else if (view == menuBtn) {
            // Only INVISIBLE counts as hidden here. A toolbar in any other state, GONE included,
            // takes the else path and becomes INVISIBLE.
            if (toolbarLayout.getVisibility() == View.INVISIBLE) {
                toolbarLayout.setVisibility(View.VISIBLE);
                menuBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_menu_select));
            } else {
                toolbarLayout.setVisibility(View.INVISIBLE);
                menuBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_menu_nor));
            }
        } else if (view == meetingPeopleBtn) {
            // Hands the participant screen the current list, the local user, the meeting id and
            // title, and the mute-all flag.
            Intent intent = new Intent();
            intent.setClass(MeetingActivity.this, JoinMeetingPeopleListActivity.class);
            intent.putExtra("data", (Serializable) meetingUserInfoList);
            intent.putExtra("userInfo", meetingUserInfo);
            intent.putExtra("meetingId", anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
            intent.putExtra("meetingTitle", anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
            intent.putExtra("isControlAll", audioIsControlAll); // 是否一键禁止权限

            // Event listeners are dropped, the pending message 4 is removed and the shared dialog
            // is destroyed before the switch. This keeps callbacks and dialogs from reaching this
            // screen while the list screen is in front.
            meetingManager.unRegisterMeetingEvent();
            AnyChatSDK.getInstance().unregisterLinkCloseEvent(MeetingActivity.this);
            AnyChatSDK.getInstance().unregisterSessionKeepEvent(MeetingActivity.this);
            onActivityResultAddUserId.clear();
            onActivityResultReduceUserId.clear();
            handler.removeMessages(4);
            getDialog().destory();
            isShowMeetingPeopleList = true;
            startActivityForResult(intent, 0);
        } else if (view == chatBtn) { // 打开消息
            // chatLayoutIsShow records the choice, so the full-screen toggle can later hide or
            // restore the chat panel as the user left it.
            if (chatLayout.getVisibility() == View.INVISIBLE) {
                chatLayout.setVisibility(View.VISIBLE);
                chatLayoutParent.bringToFront();
                chatLayoutIsShow = true;
                chatBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_chat_select));
            } else {
                chatLayout.setVisibility(View.INVISIBLE);
                chatLayoutIsShow = false;
                chatBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_chat_nor));
            }
        } else if (view == sendMsgView) {
            // Empty or whitespace-only input is ignored, and the trimmed text is what gets sent.
            if (TextUtils.isEmpty(inputMsgView.getText().toString().trim()))
                return;
            // The time is formatted as fourteen digits, year through second, with no separators.
            // It is only used for the local chat entry.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String sendTime = formatter.format(curDate);
            AnyChatMeetingMessage anyChatMeetingMessage = new AnyChatMeetingMessage();
            // The sender id is the SDK's own user id as a string, and type 1 is set on every chat
            // message sent from this screen.
            anyChatMeetingMessage.setFromUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
            anyChatMeetingMessage.setType(1);
            anyChatMeetingMessage.setContent(inputMsgView.getText().toString().trim());
            anyChatMeetingMessage.setUserName(meetingUserInfo.getUserName());
            meetingManager.sendMessage(anyChatMeetingMessage);
            // The sent message is added to the local list directly, labelled "我", rather than
            // waiting for it to come back from the server.
            addListMsg(anyChatMeetingMessage.getContent(), "我", sendTime);
            inputMsgView.setText("");

        } else if (view == mWhiteBoardChatSendTv) {// 白板消息
            // Same steps as the main chat send, but reads from and clears the whiteboard's own
            // input field.
            if (TextUtils.isEmpty(mWhiteBoardChatEt.getText().toString().trim()))
                return;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String sendTime = formatter.format(curDate);
            AnyChatMeetingMessage anyChatMeetingMessage = new AnyChatMeetingMessage();
            anyChatMeetingMessage.setFromUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
            anyChatMeetingMessage.setType(1);
            anyChatMeetingMessage.setContent(mWhiteBoardChatEt.getText().toString().trim());
            anyChatMeetingMessage.setUserName(meetingUserInfo.getUserName());
            meetingManager.sendMessage(anyChatMeetingMessage);
            addListMsg(anyChatMeetingMessage.getContent(), "我", sendTime);
            mWhiteBoardChatEt.setText("");

        } else if (view == microphoneBtn) { // 麦克风
            // 判断主持人禁止后是否能够操作
            if (meetingUserInfo.getMicrophoneState() == 2 && meetingUserInfo.getUserRole() == 0) {
                // Only role 0 is stopped here when the microphone is banned (state 2). Role 2 may
                // reopen from state 2 further down. Any other role with state 2 passes this check
                // but matches no branch below, so nothing changes.
                Toast.makeText(MeetingActivity.this, "麦克风操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each branch first updates every list entry whose user id equals the SDK's own id,
            // then meetingUserInfo, then calls the manager and swaps the icon.
            if (meetingUserInfo.getMicrophoneState() == 1) { // 1：麦克风已打开
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                        meetingUserInfoList.get(i).setMicrophoneState(0);
                    }
                }
                meetingUserInfo.setMicrophoneState(0);
                meetingManager.closeMicrophone();
                microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_close);
            } else if (meetingUserInfo.getMicrophoneState() == 0) {// 0：麦克风已关闭
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                        meetingUserInfoList.get(i).setMicrophoneState(1);
                    }
                }
                meetingUserInfo.setMicrophoneState(1);
                meetingManager.openMicrophone();
                microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_nor);
            } else if (meetingUserInfo.getMicrophoneState() == 2) {// 2：麦克风已被禁止
                if (meetingUserInfo.getUserRole() == 2) {
                    for (int i = 0; i < meetingUserInfoList.size(); i++) {
                        if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                            meetingUserInfoList.get(i).setMicrophoneState(1);
                        }
                    }
                    meetingUserInfo.setMicrophoneState(1);
                    meetingManager.openMicrophone();
                    microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_nor);
                }
            }

        } else if (view == cameraBtn) { // 摄像头
            // 判断主持人禁止后是否能够操作
            if (meetingUserInfo.getCameraState() == 2 && meetingUserInfo.getUserRole() == 0) {
                // Same rule as the microphone: role 0 is stopped when the camera is banned, role 2
                // may reopen it, and other roles with state 2 change nothing.
                Toast.makeText(MeetingActivity.this, "摄像头操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
                return;
            }
            // Turning the camera off calls closeCamera, while turning it on calls
            // openCameraInRenderView so the local preview is rendered again.
            if (meetingUserInfo.getCameraState() == 1) {
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                        meetingUserInfoList.get(i).setCameraState(0);
                    }
                }
                meetingUserInfo.setCameraState(0);
                meetingManager.closeCamera();
                cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_close_bg);
            } else if (meetingUserInfo.getCameraState() == 0) {
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                        meetingUserInfoList.get(i).setCameraState(1);
                    }
                }
                meetingUserInfo.setCameraState(1);
                meetingManager.openCameraInRenderView();
                cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_open_bg);
            } else if (meetingUserInfo.getCameraState() == 2) {
                if (meetingUserInfo.getUserRole() == 2) {
                    for (int i = 0; i < meetingUserInfoList.size(); i++) {
                        if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                            meetingUserInfoList.get(i).setCameraState(1);
                        }
                    }
                    meetingUserInfo.setCameraState(1);
                    meetingManager.openCameraInRenderView();
                    cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_open_bg);
                }
            }
            // The tiles are redrawn after every camera tap that gets past the ban check, even when
            // no state changed.
            changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
        } else if (view == voiceBtn) {
            // Only toggles setAudioMute and its icon; microphoneState and the participant list are
            // left untouched.
            if (voiceIsOpen) {
                // 静音
                voiceBtn.setBackgroundResource(R.drawable.sdk_meeting_voice_audio_close);
                meetingManager.setAudioMute(true);
                voiceIsOpen = false;
            } else {
                // 取消静音
                voiceBtn.setBackgroundResource(R.drawable.sdk_meeting_voice_audio_nor);
                meetingManager.setAudioMute(false);
                voiceIsOpen = true;
            }
        } else if (view == switchBtn) { //摄像头转换
            meetingManager.switchCamera();
        } else if (view == recordBtn) { // 会议录制
            // A recording can start only when microphoneState is exactly 1. State 0 or 2 shows a
            // notice and returns before any recording state changes.
            if (!mIsRecording) {
                if (meetingUserInfo.getMicrophoneState() != 1) {
                    getDialog().showConfirmDialog(this, "提示", "录制前请先打开麦克风！", new SDK_Meeting_CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {

                        }

                        @Override
                        public void onCancelListener() {

                        }
                    });
                    return;
                }
                // The icon, the timer from recordMeetingTime and mIsRecording are set before
                // startRecord is called. onFailure undoes all three in the same way as the stop
                // path.
                recordBtn.setBackgroundResource(R.drawable.sdk_meeting_record_select);
                recordMeetingTime();
                mIsRecording = true;
                meetingManager.startRecord(true, anyChatMeetingConfig.getRecordInfo(), new AnyChatMeetingRecordCallBack() {
                    @Override
                    public void onSuccess(String filePath) {
                        Log.e("MeetingActivity", "onSuccess: filePath===" + filePath);
                        recordFilePath = filePath;
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                        String sendTime = formatter.format(curDate);
                        // The file name is the part after the last '/'. For example,
                        // "/a/b/rec.mp4" shows "rec.mp4", and a path with no '/' shows in full
                        // because lastIndexOf returns -1 and the substring starts at index 0.
                        addListMsg("文件保存成功，文件名（" + filePath.substring(filePath.lastIndexOf("/") + 1) + "），点击查看。", getResources().getString(R.string.sdk_system_tip), sendTime);
                        // The chat panel is opened so the system notice is visible. Unlike the
                        // chat button, this does not call bringToFront.
                        chatLayout.setVisibility(View.VISIBLE);
                        chatLayoutIsShow = true;
                        chatBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_chat_select));
                    }

                    @Override
                    public void onFailure(AnyChatResult anyChatResult) {
                        // Reverts the icon, flag, counter, handler message 3 and both title lines,
                        // so the next tap starts a new recording.
                        Log.e("MeetingActivity", "录制失败===" + anyChatResult);
                        recordBtn.setBackgroundResource(R.drawable.sdk_meeting_record_nor);
                        mIsRecording = false;
                        meetingRecordTime = 0;
                        handler.removeMessages(3);
                        meetingTitle.setText(anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                        meetingSecondTitle.setText("会议ID: " + anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
                    }
                });
            } else {
                // The stop path ends the recording and then performs the same reset as the failure
                // callback.
                meetingManager.completeRecord();
                recordBtn.setBackgroundResource(R.drawable.sdk_meeting_record_nor);
                mIsRecording = false;
                meetingRecordTime = 0;
                handler.removeMessages(3);
                meetingTitle.setText(anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                meetingSecondTitle.setText("会议ID: " + anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
            }
        } else if (view == whiteboardShareBtn) {
            openWhiteBoard();
        } else if (view == sdkMeetingParentLayout) {
            // The title, toolbar, network bar and bottom bar are hidden or shown as a group. The
            // chat panel follows them only when chatLayoutIsShow is set, so a chat the user closed
            // stays closed.
            if (isTitleShow) {
                menuBtn.setVisibility(View.INVISIBLE);
                toolbarLayout.setVisibility(View.INVISIBLE);
                sdk_title_layout.setVisibility(View.INVISIBLE);
                sdk_net_work_status_layout.setVisibility(View.INVISIBLE);
                sdk_meeting_bottomLayout.setVisibility(View.INVISIBLE);
                if (chatLayoutIsShow) {
                    chatLayout.setVisibility(View.INVISIBLE);
                }
                // While hidden, the scroll view fills its parent with no margin, and the tiles get
                // the full real height.
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mSvMeetingLayout.setLayoutParams(linearParams);
                screenHeight = anyChatMeetingTool.getScreenRealHeigh(this);
                anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList, screenWidth, screenHeight);
                isTitleShow = false;
            } else {
                menuBtn.setVisibility(View.VISIBLE);
                toolbarLayout.setVisibility(View.VISIBLE);
                sdk_title_layout.setVisibility(View.VISIBLE);
                sdk_net_work_status_layout.setVisibility(View.VISIBLE);
                sdk_meeting_bottomLayout.setVisibility(View.VISIBLE);
                if (chatLayoutIsShow) {
                    chatLayout.setVisibility(View.VISIBLE);
                }
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // While shown, an 80 dp bottom margin keeps the tiles clear of the bottom bar, and
                // the same amount is subtracted from screenHeight.
                linearParams.bottomMargin = anyChatMeetingTool.dip2px(this, 80.0F);
                mSvMeetingLayout.setLayoutParams(linearParams);
                screenHeight = anyChatMeetingTool.getScreenRealHeigh(this) - anyChatMeetingTool.dip2px(this, 80.0F);
                anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList, screenWidth, screenHeight);
                isTitleShow = true;
            }
        } else if (view == changePassword) {
            // Asks for a new meeting password and posts it as an update to the meeting.
            getDialog().showChangePassWordDialog(this, true, new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    // An empty or blank password keeps the dialog open and shows a toast.
                    if ("".contentEquals(mSDKMeetingCommonDialog.passwordEditText.getText().toString().trim())) {
                        Toast.makeText(MeetingActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The input dialog is closed and a loading dialog is shown before the request.
                    // Both server callbacks destroy the loading dialog first.
                    mSDKMeetingCommonDialog.cancelDialog();
                    getLoadingDialog().showDialog(MeetingActivity.this, "");
                    JSONObject objectData = new JSONObject();
                    // The body carries the room id, needPassword set to true, and the trimmed
                    // password.
                    objectData.put("id", meetingInfo.getRoomId());
                    objectData.put("needPassword", true);
                    objectData.put("password", mSDKMeetingCommonDialog.passwordEditText.getText().toString().trim());
                    String ip;
                    // The base address is the "service_ip" value stored in preferences. When that
                    // value is an empty string, AnyChatMeetingConstant.API_SERVER is used instead.
                    if ("".equals(MeetingSharedPreferencesUtils.get(MeetingActivity.this, "service_ip"))) { // 初始化在线默认服务器
                        ip = AnyChatMeetingConstant.API_SERVER;
                    } else {
                        ip = MeetingSharedPreferencesUtils.get(MeetingActivity.this, "service_ip");
                    }
                    String url = ip + AnyChatMeetingConstant.MEETING_INFO_UPDATE;
                    SDK_Meeting_OkHttpUtils.getInstance().post(url, objectData.toString(), new SDK_Meeting_OkHttpUtils.BaseCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject jsonStr) {
                            getLoadingDialog().destory();
                            JSONObject jsonObject = new JSONObject(jsonStr.toString());
                            Log.e("MeetingActivity", "onSuccess:jsonObject=== " + jsonObject.toString());
                            // Counts as success only when the reply has an errorcode of 0. A
                            // missing errorcode or any other value shows the failure toast.
                            if (jsonObject.has("errorcode")) {
                                if (jsonObject.getInt("errorcode") == 0){
                                    Toast.makeText(MeetingActivity.this, "密码修改成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MeetingActivity.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MeetingActivity.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            getLoadingDialog().destory();
                            // An expired login is recognised by the text "errorcode=401" in the
                            // exception's string. The user is then asked to confirm, after which a
                            // tokenTimeOut broadcast with extra Meeting=OnMeeting is sent and the
                            // screen closes.
                            if (e.toString().contains("errorcode=401")) {
                                getDialog().showConfirmDialog(MeetingActivity.this, "提示", "登录信息已失效，请重新登录", new SDK_Meeting_CommonDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirmListener() {
                                        Intent intent = new Intent();
                                        intent.setAction("com.alvinor.anychatmeetingsdk.tokenTimeOut");
                                        intent.putExtra("Meeting", "OnMeeting");
                                        sendBroadcast(intent);
                                        closeActivity();
                                    }

                                    @Override
                                    public void onCancelListener() {

                                    }
                                });
                            } else {
                                Toast.makeText(MeetingActivity.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }

                @Override
                public void onCancelListener() {
                    mSDKMeetingCommonDialog.cancelDialog();
                }
            });
        } else if (view == shareBtn) {
            // The invitation data holds the local user's name and the meeting's title and id.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", meetingUserInfo.getUserName());
            jsonObject.put("title", meetingInfo.getMeetingTitle());
            jsonObject.put("id", meetingInfo.getMeetingId());
            Log.e("MeetingActivity", "onClick:shareBtn=== " + jsonObject.toString());
            getDialog().showConfirmDialog(this, "提示", "入会邀请链接已复制到粘贴板，将会议信息分享给其他人即可快速入会", new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    // The invitation text is built and copied only when the user confirms the
                    // notice. Any exception raised while building it is printed and nothing is
                    // copied.
                    StringBuffer shareStr = new StringBuffer();

                    try {
                        // The JSON is encrypted with AesUtils, and then '+' becomes '-' and '/'
                        // becomes '_' so the result can be placed in the link's query string.
                        String aes = AesUtils.Encrypt(jsonObject.toString(), "AES_KEY_16_BYTES").replace("+", "-").replaceAll("/", "_");
                        // In a start time shaped like "YYYY-MM-DD hh:mm", the first '-' becomes 年
                        // and the rest become 月, and the first 10 characters "YYYY年MM月DD" are
                        // kept. 日 is appended later. Each replacement swaps one character for one,
                        // so substring(10) of the original string gives the remaining " hh:mm".
                        String startTimeYear = meetingInfo.getStartTime().replaceFirst("-", "年").replace("-", "月").substring(0, 10);
                        String startTimeHouse = meetingInfo.getStartTime().substring(10);
                        shareStr.append(meetingUserInfo.getUserName());
                        shareStr.append("邀请您加入AnyChat云会议");
                        shareStr.append("\n");
                        shareStr.append("\n");
                        shareStr.append("会议主题");
                        shareStr.append("：");
                        shareStr.append(meetingInfo.getMeetingTitle());
                        shareStr.append("\n");
                        shareStr.append("会议主持人");
                        shareStr.append("：");
                        shareStr.append(meetingInfo.getMeetingHost());
                        shareStr.append("\n");
                        shareStr.append("会议时间");
                        shareStr.append("：");
                        shareStr.append(startTimeYear);
                        shareStr.append("日");
                        shareStr.append(startTimeHouse);
                        shareStr.append("\n");
                        shareStr.append("会议ID");
                        shareStr.append("：");
                        shareStr.append(meetingInfo.getMeetingId());
                        shareStr.append("\n");
                        shareStr.append("\n");
                        shareStr.append("点击链接加入会议");
                        shareStr.append("：");
                        shareStr.append("\n");
                        shareStr.append("http://meeting.example/share/index.html?share=");
                        shareStr.append(aes);
                        anyChatMeetingTool.CopyToClipboard(MeetingActivity.this, shareStr.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelListener() {

                }
            });
        } else if (view == whiteBoardPreview) {
            // Only the creator can create a board from the preview.
            if (!isCreator) return;
            createWhiteBoard();
        } else if (view == backWhiteBoard) {
            // Leaving a board always closes the popup and hides the whiteboard chat and both
            // picker panels, resetting their icons.
            meetingMenuPopup.dissPopup();
            // 显示白板列表
            mWhiteBoardChatLayout.setVisibility(View.GONE);
            choosePaintLayout.setVisibility(View.GONE);
            chooseBgLayout.setVisibility(View.GONE);
            choosePaintBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_paint_no_selected));
            bgColorBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_change_bgcolor_no_selected));
            // The creator returns to the board list. When a board is open, its id, name and page
            // text are first saved under its id, and then the map is reprocessed for the preview.
            if (isCreator) {
                if (!TextUtils.isEmpty(whiteboardId)) {
                    WhiteBoardSwitchBean whiteBoardSwitchBean = new WhiteBoardSwitchBean();
                    whiteBoardSwitchBean.setWhiteBoardId(whiteboardId);
                    whiteBoardSwitchBean.setWhiteBoardName(whiteboardName);
                    whiteBoardSwitchBean.setWhiteBoardCurrentTotalPage(whiteBoardCurrentTotalPage);
                    whiteBoardBean.put(whiteboardId, whiteBoardSwitchBean);
                }
                //重新处理whiteBoardBean
                getWhiteBoardBean(whiteBoardBean);
                whiteBoardPreview.setVisibility(View.VISIBLE);
            } else {
                // Anyone else leaves the whiteboard completely: portrait orientation, the video
                // layout, and the first child of each tile's surface_meeting layout made visible
                // again.
                mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
                doodleView.setVisibility(View.GONE);
                anyChatMeetingTool.setPortrait(MeetingActivity.this);
                mSdkMeetingVideoMeetingParentLayout.setVisibility(View.VISIBLE);
                //把surfaceView显示出来
                for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
                    LinearLayout surfaceLayout = sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
                    if (surfaceLayout.getChildAt(0) != null) {
                        surfaceLayout.getChildAt(0).setVisibility(View.VISIBLE);
                    }
                }
                // The camera is reopened only when the local camera state is 1.
                if (meetingUserInfo.getCameraState() == 1) {
                    meetingManager.openCameraInRenderView();
                }
                //关闭白板前保存历史信息
                whiteBoardManager.saveHistoryMsg(true);
                // History is saved before the flag is cleared and the video streams are restarted.
                isOpenWhiteBoard = false;
                openVideoStreamReStartFromWhiteBoard();
                meetingMenu.setVisibility(View.GONE);
                meetingMenuPopup.dismiss();
            }
        } else if (view == cleanAllBtn) {
            // This and the following drawing, paging and background controls act only for the
            // creator.
            if (!isCreator)return;
            whiteBoardManager.clearWhiteBoard();
        } else if (view == playbackBtn) {
            if (!isCreator)return;
            whiteBoardManager.undoLastDraw();
        } else if (view == choosePaintBtn) {
            // The paint picker and the background picker never show together; opening one hides
            // the other and resets its icon.
            if (!isCreator) return;
            chooseBgLayout.setVisibility(View.GONE);
            bgColorBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_change_bgcolor_no_selected));
            if (choosePaintLayout.getVisibility() == View.GONE) {
                choosePaintLayout.setVisibility(View.VISIBLE);
                choosePaintBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_paint_selected));
            } else if (choosePaintLayout.getVisibility() == View.VISIBLE) {
                choosePaintLayout.setVisibility(View.GONE);
                choosePaintBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_paint_no_selected));
            }
        } else if (view == getPicBtn) {
            // 获取当前界面截图
            Bitmap bitmap = whiteBoardManager.fetchSnapshotOnce();
            // Saves whatever bitmap fetchSnapshotOnce returns for the current board.
            saveBitmap(bitmap);
        }else if (view == whiteBoardInfo) {// 获取白板信息
            // The empty-string concatenation turns any returned value into text, including null.
            Toast.makeText(this, ""+whiteBoardManager.fetchWhiteBoardInfo(), Toast.LENGTH_SHORT).show();
        } else if (view == bgColorBtn) {
            // selectType is set to 2 whenever this button is tapped, whether the panel opens or
            // closes.
            if (!isCreator) return;
            selectType = 2;
            choosePaintLayout.setVisibility(View.GONE);
            choosePaintBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_paint_no_selected));
            if (chooseBgLayout.getVisibility() == View.GONE) {
                chooseBgLayout.setVisibility(View.VISIBLE);
                bgColorBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_change_bgcolor_selected));
            } else if (chooseBgLayout.getVisibility() == View.VISIBLE) {
                chooseBgLayout.setVisibility(View.GONE);
                bgColorBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_change_bgcolor_no_selected));
            }
        } else if (view == changeBgPic) {
            // Only the creator can pick a background picture, which goes through openAlbum.
            if (!isCreator) return;
            //选择相册
            openAlbum();
        } else if (view == lastPagebtn) {
            // Page turning is delegated to the whiteboard manager and available only to the
            // creator.
            if (!isCreator) return;
            whiteBoardManager.goLastPage();
        } else if (view == nextPagebtn) {
            if (!isCreator) return;
            whiteBoardManager.goNextPage();
        }else if (createWhiteBoard == view) {
            // The create button follows the same creator-only rule as tapping the preview.
            if (!isCreator) return;
            createWhiteBoard();
        } else if (deleteWhiteBoard == view) {
            // Does nothing when no adapter has been set.
            if (!isCreator) return;
            if (adapter != null) adapter.setDeleteViews();
        } else if (exitWhiteBoard == view) {
            // Leaves the whiteboard for every role. Unlike the non-creator back path, it
            // reinitialises the camera on the first tile's surface before opening it. That
            // requires sdkMeetingItemViewList to hold at least one item when the camera state is
            // 1.
            mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
            doodleView.setVisibility(View.GONE);
            anyChatMeetingTool.setPortrait(MeetingActivity.this);
            mSdkMeetingVideoMeetingParentLayout.setVisibility(View.VISIBLE);
            //把surfaceView显示出来
            for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
                LinearLayout surfaceLayout = sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
                if (surfaceLayout.getChildAt(0) != null) {
                    surfaceLayout.getChildAt(0).setVisibility(View.VISIBLE);
                }
            }
            mWhiteBoardChatLayout.setVisibility(View.GONE);
            if (meetingUserInfo.getCameraState() == 1) {
                meetingManager.initCamera(this, (LinearLayout) sdkMeetingItemViewList.get(0).findViewById(R.id.surface_meeting), false);
                meetingManager.openCameraInRenderView();
            }
            //关闭白板前保存历史信息
            whiteBoardManager.saveHistoryMsg(true);
            // History is saved before the flag is cleared and the video streams are restarted, the
            // same order as the back path.
            isOpenWhiteBoard = false;
            openVideoStreamReStartFromWhiteBoard();
            meetingMenu.setVisibility(View.GONE);
            meetingMenuPopup.dismiss();
        }else if(mWhiteBoardDragLayout == view){
            if (isWhiteBoardDrag) {
                mWhiteBoardDragLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_white_board_drag_bg_select));
                mWhiteBoardDragIv.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_white_board_drag_no_select));
                isWhiteBoardDrag = false;
            } else {
                mWhiteBoardDragLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_white_board_drag_bg_no_select));
                mWhiteBoardDragIv.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_white_board_drag_select));
                isWhiteBoardDrag = true;
            }
        }else if(mScreenShareLayout == view){
            if (mScreenShareTitleLayout.getVisibility()==View.VISIBLE){
                mScreenShareTitleLayout.setVisibility(View.GONE);
            }else {
                mScreenShareTitleLayout.setVisibility(View.VISIBLE);
            }
        }else if(mScreenShareQuiteTv == view){
            // Leaving from screen share asks for the same confirmation as the back button does for
            // role 0, whatever the user's role.
            getDialog().showDialog(this, "提示", "会议正在进行中，是否继续退出", new SDK_Meeting_CommonDialog.ConfirmListener() {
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
}

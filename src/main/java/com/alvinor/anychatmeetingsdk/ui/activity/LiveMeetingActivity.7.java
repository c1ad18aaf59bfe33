/*
 * Handles every tap on a live meeting screen: the chat, microphone, camera, speaker, recording,
 * full-screen, password, share and whiteboard controls. A single onClick compares the tapped view
 * by reference against the view fields and runs the first branch that matches. Most branches flip
 * local UI state and then call AnyChatMeetingManager or WhiteBoardManager. The branches share the
 * user's own AnyChatMeetingUserInfo, with its role and its microphone and camera state codes, and
 * they keep the own entry in meetingUserInfoList in step with it. Flags such as mIsRecording,
 * chatLayoutIsShow, isTitleShow and isOpenWhiteBoard carry state between taps. Handler messages 3
 * and 4 are cancelled when recording stops or the participant list opens.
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
 * The activity is its own click listener, so every registered view reaches onClick. It also
 * receives link-close and session-keep events from AnyChatSDK, and onClick unregisters both before
 * the participant list screen is started.
 */
public class LiveMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {
    private GridViewAdapter adapter;
    private AnyChatMeetingConfig anyChatMeetingConfig;
    private AnyChatMeetingTool anyChatMeetingTool;
    private AnyChatMeetingManager meetingManager;
    private AnyChatMeetingInfo meetingInfo;
    private AnyChatMeetingUserInfo meetingUserInfo;
    private WhiteBoardManager whiteBoardManager;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    /**
     * Width passed with screenHeight to AnyChatMeetingTool.controlItemParams to size the video
     * tiles.
     */
    private int screenWidth;
    /**
     * Rewritten on each full-screen toggle: the real screen height when bars are hidden, or that
     * height less 80dp when they are shown.
     */
    private int screenHeight;
    private DoodleView doodleView;
    /**
     * 返回Button
     */
    private ImageButton backBtn;
    /**
     * 返回主界面
     */
    private TextView backWhiteBoard;
    /**
     * 切换摄像头Button
     */
    private ImageView switchBtn;
    /**
     * 扬声器Button
     */
    private ImageView voiceBtn;
    /**
     * 更多Button
     */
    private ImageButton menuBtn;
    /**
     * 聊天Button
     */
    private ImageView chatBtn;
    /**
     * 分享会议Button
     */
    private ImageButton shareBtn;

    /**
     * 画笔选择栏
     */
    private LinearLayout choosePaintLayout;

    /**
     * 背景选择栏
     */
    private LinearLayout chooseBgLayout;

    private ImageView choosePaintBtn;
    private ImageView bgColorBtn;
    private ImageView changeBgPic;
    private ImageView cleanAllBtn;
    private ImageView playbackBtn;
    private ImageView getPicBtn;
    private ImageView whiteBoardInfo;
    private ImageView lastPagebtn;
    private ImageView nextPagebtn;

    private DragView meetingMenu;
    private ImageView microphoneBtn;
    private ImageView cameraBtn;
    private ImageView recordBtn;
    /**
     * Set from the startRecord success callback to the path the recording was saved under.
     */
    private String recordFilePath;
    private ImageView meetingPeopleBtn;
    private RelativeLayout sdk_meeting_bottomLayout;
    private RelativeLayout sdk_title_layout;
    /**
     * Participant list. The user's own entry is found by comparing getUserId() with the string
     * form of AnyChatSDK myUserid. The microphone and camera branches update every matching entry
     * together with meetingUserInfo, so the two stay consistent. The list is passed whole as the
     * "data" extra to the participant list screen.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    /**
     * Emptied, together with the next list, each time the participant list screen is opened, so
     * both start empty for that visit.
     */
    private List<AnyChatMeetingUserInfo> onActivityResultAddUserId = new ArrayList<>();
    private List<AnyChatMeetingUserInfo> onActivityResultReduceUserId = new ArrayList<>();
    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;
    /**
     * Becomes true when the participant list screen is started from onClick.
     */
    private boolean isShowMeetingPeopleList = false;
    private ImageView whiteboardShareBtn;
    private ViewGroup chatLayout;
    private ViewGroup toolbarLayout;
    private ViewGroup whiteBoardPreview;
    private RelativeLayout sdkMeetingParentLayout;
    private RelativeLayout mSdkMeetingVideoMeetingParentLayout;
    private ScrollView mSvMeetingLayout;
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;
    /**
     * 聊天发送消息view
     */
    private TextView sendMsgView;
    /**
     * 聊天输入内容view
     */
    private EditText inputMsgView;
    /**
     * 会议标题
     */
    private TextView meetingTitle;
    private TextView meetingSecondTitle;
    /**
     * 结束会议
     */
    private TextView forbiddenWordsTxt;


    private ImageView changePassword;
    private RelativeLayout chatLayoutParent;
    /**
     * Inflated tile views. Each one holds a LinearLayout with id surface_meeting whose first
     * child, if present, is the rendered video. The exit-whiteboard branch binds the camera to the
     * first tile.
     */
    private List<View> sdkMeetingItemViewList = new ArrayList<>();
    /**
     * Tracks speaker mute: true means audio is not muted. It decides which way the voice button
     * toggles.
     */
    private boolean voiceIsOpen = true;
    /**
     * Remembers whether chat is open, so the full-screen toggle hides or restores it only when it
     * was open.
     */
    private boolean chatLayoutIsShow = false;
    /**
     * Recording duration counter, reset to 0 whenever recording stops or fails.
     */
    private int meetingRecordTime = 0;
    /**
     * Set true as soon as startRecord is called, not when its callback arrives. A second tap while
     * true stops the recording.
     */
    private boolean mIsRecording = false;
    private boolean isOpenWhiteBoard = false;
    /**
     * True while the title and bottom bars are visible. It chooses which half of the full-screen
     * toggle runs.
     */
    private boolean isTitleShow = true;
    private String whiteboardId;
    private String whiteboardName;

    /**
     * Sent to the participant list screen as the "isControlAll" extra.
     */
    private boolean audioIsControlAll = false;
    /**
     * 多白板
     */
    private Map<String, WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<>();
    /**
     * Gates every editing control: page turns, drawing tools, clear, undo, background, and
     * creating or deleting boards. When it is false those taps return at once.
     */
    private Boolean isCreator;
    /**
     * Set to 2 when the background colour bar is opened from bgColorBtn.
     */
    private int selectType;

    private Button deleteWhiteBoard;
    private Button createWhiteBoard;
    private LinearLayout exitWhiteBoard;
    /**
     * Page position as "current/total", for example "1/1". It is saved into WhiteBoardSwitchBean
     * when the creator leaves a board.
     */
    private String whiteBoardCurrentTotalPage = "1/1";

    private TextView mScreenShareQuiteTv;
    private RelativeLayout mScreenShareTitleLayout;
    private RelativeLayout mScreenShareLayout;
    private LinearLayout mWhiteBoardDragLayout;
    private ImageView mWhiteBoardDragIv;
    private boolean isWhiteBoardDrag = false;
    private TextView mWhiteBoardChatSendTv;
    private EditText mWhiteBoardChatEt;
    private LinearLayout mWhiteBoardChatLayout;


    private LinearLayout sdk_net_work_status_layout;

    /**
     * Handler bound to this activity. Message 3 is cancelled when recording stops or fails;
     * message 4 is cancelled before the participant list opens.
     */
    private final Handler handler = new MyHandler(this);

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            // Role 0 is an ordinary member, who gets a confirm dialog before leaving. Any other
            // role, host or admin, gets the bottom sheet instead.
            if (meetingUserInfo.getUserRole() == 0) {
                //普通与会成员退出时弹出确认框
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
                //主持人或者管理员退出页面弹出底部dialog
                initBottomSheetDialog();
            }
        } else if (v == forbiddenWordsTxt) {
            //主持人停止会议
            if (meetingUserInfo.getUserRole() == 0) {
                // Ordinary members (role 0) cannot end the meeting, and the tap is ignored without
                // a message.
                return;
            }
            getDialog().showDialog(this, "提示", "结束会议之后将无法重新进入会议，是否确定结束？", new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    // The meeting is destroyed only after the user confirms; cancelling does
                    // nothing.
                    meetingManager.destroyMeeting();
                }

                @Override
                public void onCancelListener() {

                }
            });

        } else if (v == menuBtn) {
            // Only INVISIBLE counts as hidden, so a toolbar in any other state, GONE included, is
            // set to INVISIBLE by this tap.
            if (toolbarLayout.getVisibility() == View.INVISIBLE) {
                toolbarLayout.setVisibility(View.VISIBLE);
                menuBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_menu_select));
            } else {
                toolbarLayout.setVisibility(View.INVISIBLE);
                menuBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_menu_nor));
            }
        } else if (v == meetingPeopleBtn) {
            Intent intent = new Intent();
            intent.setClass(LiveMeetingActivity.this, JoinMeetingPeopleListActivity.class);
            // The list is cast to Serializable, so the concrete list type must be serializable for
            // the extra to be written.
            intent.putExtra("data", (Serializable) meetingUserInfoList);
            intent.putExtra("userInfo", meetingUserInfo);
            intent.putExtra("meetingId", anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
            intent.putExtra("meetingTitle", anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
            intent.putExtra("isControlAll", audioIsControlAll);
            // Meeting, link-close and session-keep callbacks are unregistered before the
            // participant screen comes to the front, so they stop reaching this activity while it
            // is covered.
            meetingManager.unRegisterMeetingEvent();
            AnyChatSDK.getInstance().unregisterLinkCloseEvent(LiveMeetingActivity.this);
            AnyChatSDK.getInstance().unregisterSessionKeepEvent(LiveMeetingActivity.this);
            onActivityResultAddUserId.clear();
            onActivityResultReduceUserId.clear();
            handler.removeMessages(4);
            // The shared common dialog is torn down before leaving, so none stays attached to this
            // activity behind the list screen.
            getDialog().destory();
            isShowMeetingPeopleList = true;
            // Request code 0 marks the result returned by the participant list.
            startActivityForResult(intent, 0);
        } else if (v == chatBtn) {
            if (chatLayout.getVisibility() == View.INVISIBLE) {
                chatLayout.setVisibility(View.VISIBLE);
                // Raises the chat container above its sibling views so the newly shown chat is not
                // drawn underneath them.
                chatLayoutParent.bringToFront();
                chatLayoutIsShow = true;
                chatBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_chat_select));
            } else {
                chatLayout.setVisibility(View.INVISIBLE);
                chatLayoutIsShow = false;
                chatBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_chat_nor));
            }

        } else if (v == sendMsgView) {
            // Blank or whitespace-only input sends nothing and leaves the text box unchanged.
            if (TextUtils.isEmpty(inputMsgView.getText().toString().trim())) {
                return;
            }
            // The timestamp is 14 digits, year down to seconds, and is used only for the local
            // chat entry.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date(System.currentTimeMillis());
            final String sendTime = simpleDateFormat.format(date);

            AnyChatMeetingMessage message = new AnyChatMeetingMessage();
            message.setFromUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
            // Type 1 with the trimmed text. The sender id is myUserid converted to a string, so it
            // matches the string user ids held in the list.
            message.setType(1);
            message.setContent(inputMsgView.getText().toString().trim());
            message.setUserName(meetingUserInfo.getUserName());
            meetingManager.sendMessage(message);
            // The sent text is added to the local chat list under the label "我", then the input is
            // cleared.
            addListMsg(message.getContent(), "我", sendTime);
            inputMsgView.setText("");
        } else if (v == mWhiteBoardChatSendTv) {
            // Same send path as the main chat, but reading from and clearing the chat box shown
            // over the whiteboard.
            if (TextUtils.isEmpty(mWhiteBoardChatEt.getText().toString().trim())) {
                return;
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date(System.currentTimeMillis());
            final String sendTime = simpleDateFormat.format(date);

            AnyChatMeetingMessage message = new AnyChatMeetingMessage();
            message.setFromUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
            message.setType(1);
            message.setContent(mWhiteBoardChatEt.getText().toString().trim());
            message.setUserName(meetingUserInfo.getUserName());
            meetingManager.sendMessage(message);
            addListMsg(message.getContent(), "我", sendTime);
            mWhiteBoardChatEt.setText("");
        } else if (v == microphoneBtn) {
            //当key为2的时候意味着不能操作麦克风
            /**
             * 每个成员有三种状态对应相对应的关键字
             * 状态   对应关键字
             * 已打开    1
             * 已关闭    0
             * 禁止      2
             */
            if (meetingUserInfo.getMicrophoneState() == 2 && meetingUserInfo.getUserRole() == 0) {
                Toast.makeText(this, "麦克风操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
                return;
            }
            // State 1 (open) closes the microphone: the own list entry and meetingUserInfo both
            // become 0 before closeMicrophone, and the button shows the closed image.
            if (meetingUserInfo.getMicrophoneState() == 1) {
                //把自己项的状态修改为0
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId()))
                        meetingUserInfoList.get(i).setMicrophoneState(0);

                }
                //管理对象的状态也要修改
                meetingUserInfo.setMicrophoneState(0);
                meetingManager.closeMicrophone();
                microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_close);
            } else if (meetingUserInfo.getMicrophoneState() == 0) {
                //把自己项的状态修改为1
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId()))
                        meetingUserInfoList.get(i).setMicrophoneState(1);
                }
                //管理对象的状态也要修改
                meetingUserInfo.setMicrophoneState(1);
                meetingManager.openMicrophone();
                microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_nor);
            } else if (meetingUserInfo.getMicrophoneState() == 2 && meetingUserInfo.getUserRole() == 2) {
                //把自己项的状态修改为1
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId()))
                        meetingUserInfoList.get(i).setMicrophoneState(1);
                }
                //管理对象的状态也要修改
                meetingUserInfo.setMicrophoneState(1);
                meetingManager.openMicrophone();
                microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_nor);
            }


        } else if (v == cameraBtn) {
            //cameraState字段取值含义
            //0：关闭摄像头,1：打开摄像头，2：禁用摄像头
            if (meetingUserInfo.getCameraState() == 2 && meetingUserInfo.getUserRole() == 0) {
                Toast.makeText(this, "摄像头操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
                return;
            }
            // State 1 closes the camera and stores 0 in both the list entry and meetingUserInfo.
            if (meetingUserInfo.getCameraState() == 1) {
                //把自己项的状态修改为0
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId()))
                        meetingUserInfoList.get(i).setCameraState(0);
                }
                //管理对象的状态也要修改
                meetingUserInfo.setCameraState(0);
                meetingManager.closeCamera();
                cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_close_bg);
            } else if (meetingUserInfo.getCameraState() == 0) {
                //把自己项的状态修改为1
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId()))
                        meetingUserInfoList.get(i).setCameraState(1);
                }
                //管理对象的状态也要修改
                meetingUserInfo.setCameraState(1);
                meetingManager.openCameraInRenderView();
                cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_open_bg);
            } else if (meetingUserInfo.getCameraState() == 2 && meetingUserInfo.getUserRole() == 2) {
                //把自己项的状态修改为1
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId()))
                        meetingUserInfoList.get(i).setCameraState(1);
                }
                //管理对象的状态也要修改
                meetingUserInfo.setCameraState(1);
                meetingManager.openCameraInRenderView();
                cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_open_bg);
            }

            //更改头像背景信息
            changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);

        } else if (v == voiceBtn) {
            // Switches speaker playback with setAudioMute and flips voiceIsOpen; the microphone is
            // not touched.
            if (voiceIsOpen) {
                voiceBtn.setBackgroundResource(R.drawable.sdk_meeting_voice_audio_close);
                meetingManager.setAudioMute(true);
                voiceIsOpen = false;
            } else {
                voiceBtn.setBackgroundResource(R.drawable.sdk_meeting_voice_audio_nor);
                meetingManager.setAudioMute(false);
                voiceIsOpen = true;
            }

        } else if (v == switchBtn) {
            meetingManager.switchCamera();
        } else if (v == recordBtn) {
            if (!mIsRecording) {
                // Recording needs the microphone open (state 1). State 0 or 2 shows an information
                // dialog and returns without recording.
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
                // The button look and mIsRecording switch to recording as soon as startRecord is
                // called, before its callback. onFailure resets both, along with the timer.
                recordBtn.setBackgroundResource(R.drawable.sdk_meeting_record_select);
                // The timer starts before startRecord is called. Both the stop path and onFailure
                // cancel it through handler message 3.
                recordMeetingTime();
                mIsRecording = true;
                meetingManager.startRecord(true, anyChatMeetingConfig.getRecordInfo(), new AnyChatMeetingRecordCallBack() {
                    @Override
                    public void onSuccess(String filePath) {
                        Log.e("LiveMeetingActivity", "onSuccess: filePath===" + filePath);
                        recordFilePath = filePath;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date date = new Date(System.currentTimeMillis());
                        final String sendTime = simpleDateFormat.format(date);
                        // The file name is the text after the last '/'. For example "/rec/a.mp4"
                        // gives "a.mp4", and a path with no '/' gives the whole path, because
                        // lastIndexOf returns -1 and -1 + 1 is 0.
                        addListMsg("文件保存成功，" + "文件名（" + filePath.substring(filePath.lastIndexOf("/") + 1) + "）" + "，点击查看。", getResources().getString(R.string.sdk_system_tip), sendTime);
                        // Chat is opened and flagged as shown so the saved-file notice is visible
                        // at once.
                        chatLayout.setVisibility(View.VISIBLE);
                        chatLayoutIsShow = true;
                        chatBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_chat_select));

                    }

                    @Override
                    public void onFailure(AnyChatResult anyChatResult) {
                        Log.e("LiveMeetingActivity", "录制失败===" + anyChatResult);
                        // Undoes the early state switch: button image, flag and counter return to
                        // not recording.
                        recordBtn.setBackgroundResource(R.drawable.sdk_meeting_record_nor);
                        mIsRecording = false;
                        meetingRecordTime = 0;
                        handler.removeMessages(3);
                        // Title and subtitle go back to the meeting title and "会议ID: " followed by
                        // the meeting id.
                        meetingTitle.setText(anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                        meetingSecondTitle.setText("会议ID: " + anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
                    }


                });
            } else {
                // Stops recording and resets the button, flag, counter, timer message and title
                // text, in the same way the failure callback does.
                meetingManager.completeRecord();
                recordBtn.setBackgroundResource(R.drawable.sdk_meeting_record_nor);

                mIsRecording = false;
                meetingRecordTime = 0;
                handler.removeMessages(3);
                meetingTitle.setText(anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                meetingSecondTitle.setText("会议ID: " + anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
            }
        } else if (v == whiteboardShareBtn) {
            openWhiteBoard();
        } else if (v == sdkMeetingParentLayout) {
            // Hiding the bars lets the scroll area fill the whole screen and gives the tiles the
            // full real screen height.
            if (isTitleShow) {
                menuBtn.setVisibility(View.INVISIBLE);
                toolbarLayout.setVisibility(View.INVISIBLE);
                sdk_title_layout.setVisibility(View.INVISIBLE);
                sdk_net_work_status_layout.setVisibility(View.INVISIBLE);
                sdk_meeting_bottomLayout.setVisibility(View.INVISIBLE);
                if (chatLayoutIsShow) {
                    chatLayout.setVisibility(View.INVISIBLE);
                }
                // MATCH_PARENT with no bottom margin, so the video area extends under where the
                // bottom bar was.
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mSvMeetingLayout.setLayoutParams(linearParams);
                screenHeight = anyChatMeetingTool.getScreenRealHeigh(this);
                // The tile sizes are recomputed from the new height so the tiles fill the enlarged
                // area.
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
                // The 80dp margin keeps the bottom bar clear. The same pixel value is removed from
                // screenHeight; for example a 2340px screen at density 3 loses 240px, leaving
                // 2100.
                linearParams.bottomMargin = anyChatMeetingTool.dip2px(LiveMeetingActivity.this, 80);
                mSvMeetingLayout.setLayoutParams(linearParams);
                screenHeight = anyChatMeetingTool.getScreenRealHeigh(this) - anyChatMeetingTool.dip2px(LiveMeetingActivity.this, 80);
                anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList, screenWidth, screenHeight);
                isTitleShow = true;
            }

        } else if (v == changePassword) {
            getDialog().showChangePassWordDialog(this, true, new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    // An empty trimmed password shows a toast and returns, leaving the dialog
                    // open.
                    if ("".contentEquals(mSDKMeetingCommonDialog.passwordEditText.getText().toString().trim())) {
                        Toast.makeText(LiveMeetingActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        mSDKMeetingCommonDialog.cancelDialog();
                        getLoadingDialog().showDialog(LiveMeetingActivity.this, "");
                        JSONObject objectData = new JSONObject();
                        // The body uses the room id, not the meeting id, sets needPassword to
                        // true, and carries the trimmed password.
                        objectData.put("id", meetingInfo.getRoomId());
                        objectData.put("needPassword", true);
                        objectData.put("password", mSDKMeetingCommonDialog.passwordEditText.getText().toString().trim());
                        String ip = "";
                        // The saved "service_ip" preference is used as the server base unless it
                        // equals the empty string, in which case the API_SERVER constant is used.
                        if ("".equals(MeetingSharedPreferencesUtils.get(LiveMeetingActivity.this, "service_ip"))) {
                            ip = AnyChatMeetingConstant.API_SERVER;
                        } else {
                            ip = MeetingSharedPreferencesUtils.get(LiveMeetingActivity.this, "service_ip");
                        }
                        // The update endpoint path is appended to the chosen base.
                        String url = ip
                                + AnyChatMeetingConstant.MEETING_INFO_UPDATE;
                        SDK_Meeting_OkHttpUtils.getInstance().post(url, objectData.toString(), new SDK_Meeting_OkHttpUtils.BaseCallback<JsonObject>() {
                            @Override
                            public void onSuccess(JsonObject jsonStr) {
                                // The loading dialog is closed first on both the success and the
                                // failure path.
                                getLoadingDialog().destory();

                                JSONObject jsonObject = new JSONObject(jsonStr.toString());
                                Log.e("LiveMeetingActivity", "onSuccess:jsonObject=== " + jsonObject.toString());
                                // Success means an "errorcode" field that equals 0. A missing
                                // field or any other code reports failure.
                                if (jsonObject.has("errorcode")) {
                                    if (jsonObject.getInt("errorcode") == 0) {
                                        Toast.makeText(LiveMeetingActivity.this, "密码修改成功！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(LiveMeetingActivity.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(LiveMeetingActivity.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                getLoadingDialog().destory();
                                // An expired login is detected when the exception text contains
                                // "errorcode=401". The user then confirms, a tokenTimeOut
                                // broadcast with Meeting=OnMeeting is sent, and the activity
                                // closes.
                                if (e.toString().contains("errorcode=401")) {
                                    getDialog().showConfirmDialog(LiveMeetingActivity.this, "提示", "登录信息已失效，请重新登录", new SDK_Meeting_CommonDialog.ConfirmListener() {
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
                                    Toast.makeText(LiveMeetingActivity.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                }

                @Override
                public void onCancelListener() {
                    // Cancel only closes the password dialog; nothing is sent.
                    mSDKMeetingCommonDialog.cancelDialog();
                }
            });
        } else if (v == shareBtn) {
            // Name, title and meeting id are the values encoded into the share link.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", meetingUserInfo.getUserName());
            jsonObject.put("title", meetingInfo.getMeetingTitle());
            jsonObject.put("id", meetingInfo.getMeetingId());
            Log.e("LiveMeetingActivity", "onClick:shareBtn=== " + jsonObject.toString());
            getDialog().showConfirmDialog(this, "提示", "入会邀请链接已复制到粘贴板，点击确定将会议信息分享给其他人即可快速入会", new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    //复制会议信息
                    StringBuffer shareStr = new StringBuffer();
                    try {
                        // After encryption, '+' becomes '-' and '/' becomes '_', so the value can
                        // sit in a query string. replaceAll treats "/" as a regex, which here
                        // matches the literal slash.
                        String aes = AesUtils.Encrypt(jsonObject.toString(), "PLACEHOLDER_KEY_").replace("+", "-").replaceAll("/", "_");
                        // The start time needs the "yyyy-MM-dd HH:mm" layout. Replacing the first
                        // '-' with 年 and the second with 月 keeps the length, so the first 10
                        // characters are "yyyy年MM月dd" and substring(10) leaves " HH:mm". A shorter
                        // string throws, which the catch below absorbs and nothing is copied.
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

                        // Only the finished text goes to the clipboard, and only after the user
                        // confirms the dialog.
                        anyChatMeetingTool.CopyToClipboard(LiveMeetingActivity.this, shareStr.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancelListener() {

                }
            });

        } else if (v == whiteBoardPreview) {
            // Only the creator can add a board from the preview; other users' taps are ignored.
            if (!isCreator) return;
            createWhiteBoard();
        } else if (v == backWhiteBoard) {
            // The menu popup and the chat, paint and background panels are closed, and both tool
            // buttons return to their unselected images.
            meetingMenuPopup.dissPopup();
            mWhiteBoardChatLayout.setVisibility(View.GONE);
            choosePaintLayout.setVisibility(View.GONE);
            chooseBgLayout.setVisibility(View.GONE);
            choosePaintBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_paint_no_selected));
            bgColorBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_change_bgcolor_no_selected));
            if (isCreator) {
                // Before the preview opens, the creator's current board is saved under its id with
                // its name and "current/total" page, unless there is no id.
                if (!TextUtils.isEmpty(whiteboardId)) {
                    WhiteBoardSwitchBean whiteBoardSwitchBean = new WhiteBoardSwitchBean();
                    whiteBoardSwitchBean.setWhiteBoardId(whiteboardId);
                    whiteBoardSwitchBean.setWhiteBoardName(whiteboardName);
                    whiteBoardSwitchBean.setWhiteBoardCurrentTotalPage(whiteBoardCurrentTotalPage);
                    whiteBoardBean.put(whiteboardId, whiteBoardSwitchBean);
                }
                getWhiteBoardBean(whiteBoardBean);
                whiteBoardPreview.setVisibility(View.VISIBLE);
            } else {
                // Non-creators leave the whiteboard entirely: board hidden, portrait orientation
                // restored, and the video layout shown again.
                mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
                doodleView.setVisibility(View.GONE);
                anyChatMeetingTool.setPortrait(LiveMeetingActivity.this);
                mSdkMeetingVideoMeetingParentLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
                    LinearLayout videoLayout = sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
                    // Unhides the video child of each tile, when the tile has one.
                    if (videoLayout.getChildAt(0) != null)
                        videoLayout.getChildAt(0).setVisibility(View.VISIBLE);
                }
                // The camera is reopened only if the user's own state is 1 (open).
                if (meetingUserInfo.getCameraState() == 1) {
                    meetingManager.openCameraInRenderView();
                }
                // History is saved and isOpenWhiteBoard cleared before the video streams restart.
                whiteBoardManager.saveHistoryMsg(true);
                isOpenWhiteBoard = false;
                openVideoStreamReStartFromWhiteBoard();
                meetingMenu.setVisibility(View.GONE);
                meetingMenuPopup.dismiss();
            }


        } else if (v == cleanAllBtn) {
            // Clearing and undoing the board are creator-only.
            if (!isCreator) return;
            whiteBoardManager.clearWhiteBoard();
        } else if (v == playbackBtn) {
            if (!isCreator) return;
            whiteBoardManager.undoLastDraw();
        } else if (v == choosePaintBtn) {
            if (!isCreator) return;
            chooseBgLayout.setVisibility(View.GONE);
            bgColorBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_change_bgcolor_no_selected));
            // Opening the paint bar first closes the background bar, so at most one bar is open.
            // Only GONE and VISIBLE are toggled; an INVISIBLE bar is left as it is.
            if (choosePaintLayout.getVisibility() == View.GONE) {
                choosePaintLayout.setVisibility(View.VISIBLE);
                choosePaintBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_paint_selected));
            } else if (choosePaintLayout.getVisibility() == View.VISIBLE) {
                choosePaintLayout.setVisibility(View.GONE);
                choosePaintBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_paint_no_selected));
            }
        } else if (v == getPicBtn) {
            // Takes one snapshot of the board and hands it to saveBitmap.
            Bitmap bitmap = whiteBoardManager.fetchSnapshotOnce();
            saveBitmap(bitmap);
        } else if (v == whiteBoardInfo) {
            //获取白板相关信息
            Toast.makeText(this, "" + whiteBoardManager.fetchWhiteBoardInfo(), Toast.LENGTH_SHORT).show();
        } else if (v == bgColorBtn) {
            if (!isCreator) return;
            selectType = 2;
            choosePaintLayout.setVisibility(View.GONE);
            choosePaintBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_paint_no_selected));
            // The background bar toggles in the same way and closes the paint bar first.
            if (chooseBgLayout.getVisibility() == View.GONE) {
                chooseBgLayout.setVisibility(View.VISIBLE);
                bgColorBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_change_bgcolor_selected));
            } else if (chooseBgLayout.getVisibility() == View.VISIBLE) {
                chooseBgLayout.setVisibility(View.GONE);
                bgColorBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_change_bgcolor_no_selected));
            }
        } else if (v == changeBgPic) {
            if (!isCreator) return;
            //打开相册
            openAlbum();
        } else if (v == lastPagebtn) {
            // Page turns are creator-only.
            if (!isCreator) return;
            whiteBoardManager.goLastPage();
        } else if (v == nextPagebtn) {
            if (!isCreator) return;
            whiteBoardManager.goNextPage();
        } else if (createWhiteBoard == v) {
            //创建白板
            if (!isCreator) return;
            createWhiteBoard();
        } else if (deleteWhiteBoard == v) {
            if (!isCreator) return;
            // Deleting does nothing until the board grid adapter exists.
            if (adapter != null) {
                adapter.setDeleteViews();
            }
        } else if (exitWhiteBoard == v) {
            // Leaving via exitWhiteBoard has no creator check. Unlike the back branch, it rebinds
            // the camera to the first tile's surface_meeting with initCamera before opening it.
            mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
            doodleView.setVisibility(View.GONE);
            anyChatMeetingTool.setPortrait(LiveMeetingActivity.this);
            mSdkMeetingVideoMeetingParentLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
                LinearLayout videoLayout = sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
                if (videoLayout.getChildAt(0) != null)
                    videoLayout.getChildAt(0).setVisibility(View.VISIBLE);
            }
            mWhiteBoardChatLayout.setVisibility(View.GONE);
            if (meetingUserInfo.getCameraState() == 1) {
                meetingManager.initCamera(LiveMeetingActivity.this, (LinearLayout) sdkMeetingItemViewList.get(0).findViewById(R.id.surface_meeting), false);
                meetingManager.openCameraInRenderView();
            }
            whiteBoardManager.saveHistoryMsg(true);
            isOpenWhiteBoard = false;
            openVideoStreamReStartFromWhiteBoard();
            meetingMenu.setVisibility(View.GONE);
            meetingMenuPopup.dismiss();
        } else if (mWhiteBoardDragLayout == v) {
            // Each tap swaps the layout and icon images and flips isWhiteBoardDrag.
            if (isWhiteBoardDrag) {
                mWhiteBoardDragLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_white_board_drag_bg_select));
                mWhiteBoardDragIv.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_white_board_drag_no_select));
                isWhiteBoardDrag = false;
            } else {
                mWhiteBoardDragLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_white_board_drag_bg_no_select));
                mWhiteBoardDragIv.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_white_board_drag_select));
                isWhiteBoardDrag = true;
            }
        } else if (mScreenShareLayout == v) {
            // Tapping the shared-screen area shows or hides its title bar.
            if (mScreenShareTitleLayout.getVisibility() == View.VISIBLE) {
                mScreenShareTitleLayout.setVisibility(View.GONE);
            } else {
                mScreenShareTitleLayout.setVisibility(View.VISIBLE);
            }

        } else if (mScreenShareQuiteTv == v) {
            // Quitting from screen sharing asks for the same confirmation as an ordinary member
            // leaving, then closes the activity.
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

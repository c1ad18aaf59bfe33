/*
 * Runs the live meeting screen. It builds the hang-up sheet, switches the layout into whiteboard
 * mode, brings camera, screen-share or video streams back when the activity returns to the
 * foreground, and merges results from the activities it started. The fields are shared state
 * across these paths. meetingUserInfoList holds the last known members, and sdkMeetingItemViewList
 * holds one inflated item view per shown member, with the user id as the tag of its
 * surface_meeting child. isOpenWhiteBoard and isOpenScreenShare choose which path onRestart takes.
 * A request-0 result is compared against the local member list, removed and added item views are
 * updated, and then the local list is replaced.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingChangeModel;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingMessageJoinModel;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingRoomMessage;
import com.alvinor.anychatmeetingsdk.ui.adapter.ChatAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_DragLinearLayout;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingScreenShare;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.video.AnyChatCamera;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Besides clicks, the activity receives SDK link-close and session-keep callbacks and whiteboard
 * page flips; the SDK listeners are registered again in the request-0 branch of onActivityResult.
 */
public class LiveMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {
    private BottomSheetDialog mBottomSheetDialog;

    /**
     * Set true when a returned result carries non-empty chat history, which also opens the chat
     * panel.
     */
    private boolean chatLayoutIsShow = false;

    //会议相关
    private AnyChatMeetingManager meetingManager;

    //配置数据信息
    private AnyChatMeetingConfig anyChatMeetingConfig;

    /**
     * 本地摄像头局部变量
     */
    private RelativeLayout.LayoutParams localCameraLayoutParams;
    /**
     * Made visible by openWhiteBoard together with the whiteboard parent layout.
     */
    private DoodleView doodleView;
    /**
     * Parent of the member item views; RemoveUserLeaveRoomItem and
     * AddEnterRoomUserItemToRelativeLayout remove and add children here.
     */
    private RelativeLayout sdkMeetingParentLayout;

    //会议用户信息
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();

    //自身用户信息
    private AnyChatMeetingUserInfo meetingUserInfo;

    /**
     * The camera and microphone backgrounds mirror the local user's states from the member list;
     * changePassword is shown only to users whose role is 1 or 2.
     */
    private ImageView cameraBtn, microphoneBtn, changePassword;

    private SDK_Meeting_DragLinearLayout mLocalCameraLinearLayout;
    private RelativeLayout mSdkMeetingVideoMeetingParentLayout;
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;
    private LinearLayout mScreenShareLinearLayout;
    /**
     * Shown when the whiteboard opens.
     */
    private DragView meetingMenu;


    private TextView forbiddenWordsTxt;
    private RelativeLayout sdk_title_layout;


    /**
     * These two lists collect the members found to have joined or left while a request-0 result is
     * compared with the local member list.
     */
    private List<AnyChatMeetingUserInfo> onActivityResultAddUserId = new ArrayList<>();
    private List<AnyChatMeetingUserInfo> onActivityResultReduceUserId = new ArrayList<>();

    private boolean isShowMeetingPeopleList = false;

    /**
     * Matched to users by the tag on each view's surface_meeting child, compared as strings.
     */
    private List<View> sdkMeetingItemViewList = new ArrayList<>();

    //声音 true 打开 false 关闭
    private boolean voiceIsOpen = true;

    /**
     * Set by openWhiteBoard or by the result extra; when true and no screen share is on, onRestart
     * brings back only the small camera view.
     */
    private boolean isOpenWhiteBoard = false;
    //是否全体禁言
    private boolean audioIsControlAll = false;
    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * Subtracted from sWidth when the small camera view is placed in whiteboard mode.
     */
    private int SURFACEVIEW_W;

    /**
     * 屏幕高度
     */
    private int screenHeight;
    /**
     * Filled on demand in onRestart with the first camera the SDK reports.
     */
    private AnyChatCamera mCamera;

    private WhiteBoardManager whiteBoardManager;

    private AnyChatMeetingTool anyChatMeetingTool;

    /**
     * This user id and the stream id below are what onRestart passes to getScreenStreamRestart.
     */
    private int mScreenShareUserId = 0;

    private int mScreenShareStreamId = 0;
    //共享屏幕相关

    private boolean isOpenScreenShare = false;

    /**
     * When true, the next onRestart that sees screen share on skips getScreenStreamRestart once
     * and resets this flag.
     */
    private boolean isOpenScreenShareFromActivityResult = false;

    private ImageButton menuBtn;
    private ImageView chatBtn;
    private ViewGroup toolbarLayout, chatLayout;
    private RelativeLayout chatLayoutParent;
    private ListView mListView;
    private ChatAdapter mChatAdapter;
    private ArrayList<AnyChatMeetingRoomMessage> mRoomMsgList;
    /**
     * Set in openWhiteBoard: true for roles 1 and 2, and it selects whiteboard mode 0 instead of
     * 1.
     */
    private Boolean isCreator;
    /**
     * Width used, together with SURFACEVIEW_W, to place the small camera view in whiteboard mode.
     */
    private int sWidth;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;

    /**
     * onActivityResult sends message 4 to this handler with a delay of 2000 ms.
     */
    private final Handler handler = new MyHandler(this);

    /**
     * 初始化 BottomSheetDialog
     */
    private void initBottomSheetDialog() {
        // A new dialog is built and shown on each call.
        mBottomSheetDialog = new BottomSheetDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_hang_up_bottom_sheet_dialog, null);
        mBottomSheetDialog.setContentView(contentView);
        // Makes the sheet container transparent so only the inflated layout's own background is
        // drawn.
        mBottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        TextView mTvLeaveMeeting = mBottomSheetDialog.findViewById(R.id.sdk_meeting_leave_meeting);
        TextView mTvFinishMeeting = mBottomSheetDialog.findViewById(R.id.sdk_meeting_finish_meeting);
        TextView mTvCancelMeeting = mBottomSheetDialog.findViewById(R.id.sdk_meeting_cancel);

        // Each option is null-checked, so a layout without one of these ids just leaves that
        // action unbound.
        if (mTvLeaveMeeting != null) {
            mTvLeaveMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving closes the screen without calling destroyMeeting.
                    closeActivity();
                }
            });
        }

        if (mTvFinishMeeting != null) {
            mTvFinishMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ending the meeting destroys it, dismisses the sheet, tells the component
                    // with status 0, and only then closes the activity.
                    meetingManager.destroyMeeting();
                    mBottomSheetDialog.dismiss();

                    // 通知 组件  会议状态有变化 需要更新
                    AnyChatMeetingChangeModel anyChatMeetingChangeModel = new AnyChatMeetingChangeModel();
                    // The change model is built from the local user and the meeting config's title
                    // and room id.
                    anyChatMeetingChangeModel.setHostId(meetingUserInfo.getUserId());
                    anyChatMeetingChangeModel.setHostName(meetingUserInfo.getUserName());
                    anyChatMeetingChangeModel.setTitle(anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                    anyChatMeetingChangeModel.setRoomId(anyChatMeetingConfig.getAnyChatMeetingInfo().getRoomId());
                    anyChatMeetingChangeModel.setStatus(0);
                    AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent().onAnyChatMeetingComponentDestroy(anyChatMeetingChangeModel);

                    closeActivity();
                }
            });
        }

        if (mTvCancelMeeting != null) {
            mTvCancelMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling only dismisses; the meeting state is unchanged.
                    mBottomSheetDialog.dismiss();
                }
            });
        }

        mBottomSheetDialog.show();
    }

    private void openWhiteBoard() {

        // Roles 1 and 2 give whiteboard mode 0; every other role gives mode 1.
        isCreator = meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2;
        whiteBoardManager.setWhiteBoardMode(isCreator ? 0 : 1);

        // Hides the video grid and the first child of each item's surface, so member video does
        // not draw over the whiteboard.
        mSdkMeetingVideoMeetingParentLayout.setVisibility(View.GONE);
        for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
            LinearLayout linearLayout = sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
            View view = linearLayout.getChildAt(0);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        anyChatMeetingTool.setLandscape(LiveMeetingActivity.this);
        doodleView.setVisibility(View.VISIBLE);
        mSdkMeetingWhiteBoardParentLayout.setVisibility(View.VISIBLE);
        setControlVisibility();
        // Opening the history render view and calling saveHistoryMsg(false) waits 200 ms after the
        // visibility changes above.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                whiteBoardManager.openHistoryWhiteBoardRenderViewOnSuperView();
                whiteBoardManager.saveHistoryMsg(false);
            }
        }, 200);
        isOpenWhiteBoard = true;

        // Places the small camera view near the right edge: with sWidth 1920, SURFACEVIEW_W 320
        // and dpToPx(75.0F) returning 150, the left margin is 1920 - 320 - 150 = 1450.
        localCameraLayoutParams.leftMargin = sWidth - SURFACEVIEW_W - dpToPx(75.0F);
        localCameraLayoutParams.topMargin = dpToPx(20.0F);
        mLocalCameraLinearLayout.setLayoutParams(localCameraLayoutParams);

        // A role-1 user shows their own camera in the small view; everyone else pulls the stream
        // of the member whose role is 1.
        if (meetingUserInfo.getUserRole() == 1) {
            //开启主持人摄像头
            meetingManager.initCamera(this, mLocalCameraLinearLayout, true);
            if (meetingUserInfo.getCameraState() == 1) {
                meetingManager.openCameraInRenderView();
            }
        } else {
            //其余用户获取主持人视频流
            String hostUserId = "";
            // If several members have role 1, the last one wins; if none has it, the id stays
            // empty and no stream is requested.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserRole() == 1) {
                    hostUserId = meetingUserInfoList.get(i).getUserId();
                }
            }
            if (!TextUtils.isEmpty(hostUserId)) {
                // The member's existing stream is cancelled first only when no screen share is on,
                // then requested again into the small view.
                if (!isOpenScreenShare) {
                    meetingManager.cancelVideoStream(Integer.valueOf(hostUserId));
                }
                meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(hostUserId), mLocalCameraLinearLayout, true);
            }
        }
        meetingMenu.setVisibility(View.VISIBLE);

        // Refreshes the popup with the local camera and microphone states and the current speaker
        // flag.
        meetingMenuPopup.showVideoOrAudioMenu(0, meetingUserInfo.getCameraState(), meetingUserInfo.getMicrophoneState(), voiceIsOpen);
    }

    @Override
    protected void onStart() {
        // The keep-screen-on flag is added here and cleared in onStop, so it holds only while the
        // activity is visible.
        super.onStart();
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("LiveMeetingActivity", "onStop: ===");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // There are three restore paths: screen share, whiteboard with only the small camera view,
        // or the full video grid.
        if (isOpenScreenShare) {
            Log.e("LiveMeetingActivity", "onRestart:===共享屏幕 ");
            if (!isOpenScreenShareFromActivityResult) {
                meetingManager.getScreenStreamRestart(getApplicationContext(), mScreenShareUserId, mScreenShareStreamId, mScreenShareLinearLayout, true);
            } else {
                isOpenScreenShareFromActivityResult = false;
            }
        } else {
            if (isOpenWhiteBoard) {
                if (meetingUserInfo.getUserRole() == 1) {
                    // Takes the first entry of the camera list; an empty list would throw
                    // IndexOutOfBoundsException.
                    if (mCamera == null) {
                        List<AnyChatCamera> cameras = AnyChatSDK.getInstance().getCameras(getApplicationContext());
                        mCamera = cameras.get(0);
                    }
                    mCamera.prepare(mLocalCameraLinearLayout, true);
                    mCamera.open();
                } else {
                    String hostUserId = "";
                    for (int i = 0; i < meetingUserInfoList.size(); i++) {
                        if (meetingUserInfoList.get(i).getUserRole() == 1) {
                            hostUserId = meetingUserInfoList.get(i).getUserId();
                        }
                    }
                    if (!TextUtils.isEmpty(hostUserId)) {
                        // Cancels the stream of the member with role 1 before asking for it again,
                        // so the restart starts from a fresh request.
                        meetingManager.cancelVideoStream(Integer.valueOf(hostUserId));
                        meetingManager.getVideoStreamRestart(getApplicationContext(), Integer.valueOf(hostUserId), mLocalCameraLinearLayout, true);
                    }
                }
            } else {
                // With neither screen share nor whiteboard on, the grid streams are restarted.
                openVideoStreamReStart();
            }
        }
        Log.e("LiveMeetingActivity", "onRestart: ====");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and every branch reads data without a null check.
        if (resultCode == RESULT_OK) {
            // Request 0 returns the member list, chat history, the local user and the whiteboard
            // and screen-share state.
            if (requestCode == 0) {
                isShowMeetingPeopleList = false;
                // Link-close, session-keep and meeting events are registered again on return.
                AnyChatSDK.getInstance().registerLinkCloseEvent(this);
                AnyChatSDK.getInstance().registerSessionKeepEvent(this);
                meetingManager.regiestMeetingEvent(anyChatMeetingReceiveEvent);
                // The extras are read by their keys and cast without checks; each cast list must
                // hold the element type shown.
                List<AnyChatMeetingUserInfo> resultMeetingUserInfoList = (List<AnyChatMeetingUserInfo>) data.getSerializableExtra("data");
                List<AnyChatMeetingMessageJoinModel> resultAnyChatMeetingMessageList = (List<AnyChatMeetingMessageJoinModel>) data.getSerializableExtra("RoomMsgList");
                AnyChatMeetingUserInfo meetingUserInfoTemp = (AnyChatMeetingUserInfo) data.getSerializableExtra("userInfo");
                isOpenWhiteBoard = data.getBooleanExtra("isOpenWhiteBoard", false);
                isOpenScreenShare = data.getBooleanExtra("isOpenScreenShare", false);
                AnyChatMeetingScreenShare anyChatMeetingScreenShare = (AnyChatMeetingScreenShare) data.getSerializableExtra("isOpenScreenShareData");
                audioIsControlAll = data.getBooleanExtra("isControlAll", false);
                // The local user is replaced by the returned value even when that value is null.
                meetingUserInfo = meetingUserInfoTemp;

                // Returned messages are appended to mRoomMsgList, which is created on first use,
                // so repeated results add to the existing history.
                if (resultAnyChatMeetingMessageList != null && resultAnyChatMeetingMessageList.size() > 0) {
                    chatLayout.setVisibility(View.VISIBLE);
                    chatLayoutIsShow = true;
                    chatBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_chat_select));


                    for (int i = 0; i < resultAnyChatMeetingMessageList.size(); i++) {
                        if (mRoomMsgList == null) {
                            mRoomMsgList = new ArrayList<>();
                        }
                        mRoomMsgList.add(new AnyChatMeetingRoomMessage(resultAnyChatMeetingMessageList.get(i).getMsgContent(),
                                resultAnyChatMeetingMessageList.get(i).getNickName(),
                                resultAnyChatMeetingMessageList.get(i).getSendTime()));
                    }
                    if (mChatAdapter != null) {
                        mChatAdapter.setList(mRoomMsgList);
                        // Scrolls to the last message, index count - 1.
                        mListView.smoothScrollToPosition(mChatAdapter.getCount() - 1);
                    }
                }

                // A null or empty member list skips the whole member update, leaving the item
                // views as they were.
                if (resultMeetingUserInfoList != null && resultMeetingUserInfoList.size() > 0) {

                    if (meetingUserInfo != null && (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2)) {
                        // forbiddenWordsTxt is hidden in both branches; only changePassword
                        // depends on the role.
                        forbiddenWordsTxt.setVisibility(View.GONE);
                        changePassword.setVisibility(View.VISIBLE);
                    } else {

                        forbiddenWordsTxt.setVisibility(View.GONE);
                        changePassword.setVisibility(View.GONE);

                    }


                    //找出已经离开房间的用户
                    for (int i = 0; i < meetingUserInfoList.size(); i++) {
                        // Example: local members [5, 7] and returned members [7, 9] put user 5 in
                        // the leave list and user 9 in the join list.
                        if (!anyChatMeetingTool.contains(resultMeetingUserInfoList, meetingUserInfoList.get(i).getUserId())) {
                            onActivityResultReduceUserId.add(meetingUserInfoList.get(i));
                        }
                    }
                    if (onActivityResultReduceUserId != null) {
                        for (int i = 0; i < onActivityResultReduceUserId.size(); i++) {
                            // User ids are parsed with Integer.valueOf, so a non-numeric id throws
                            // NumberFormatException.
                            RemoveUserLeaveRoomItem(Integer.valueOf(onActivityResultReduceUserId.get(i).getUserId()));

                        }
                    }
                    //找出新增加用户
                    for (int i = 0; i < resultMeetingUserInfoList.size(); i++) {
                        // Joined users are found by checking the returned list against the local
                        // list before that list is replaced.
                        if (!anyChatMeetingTool.contains(meetingUserInfoList, resultMeetingUserInfoList.get(i).getUserId())) {
                            onActivityResultAddUserId.add(resultMeetingUserInfoList.get(i));
                        }
                    }

                    if (onActivityResultAddUserId != null) {
                        for (int i = 0; i < onActivityResultAddUserId.size(); i++) {
                            AddEnterRoomUserItemToRelativeLayout(onActivityResultAddUserId.get(i));
                        }
                    }
                    //改变本地所保存的成员列表
                    meetingUserInfoList.clear();
                    // The local list is replaced only after both comparisons, because they need
                    // the old list.
                    meetingUserInfoList.addAll(resultMeetingUserInfoList);
                    //改变主持人图标状态
                    changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
                    //改变有视频流用户状态
                    changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
                    // Message 4 is posted 2000 ms later, after the member views are updated.
                    handler.sendEmptyMessageDelayed(4, 2000);

                    //判断自身麦克风和摄像头状态，并设置底部按钮
                    for (int i = 0; i < meetingUserInfoList.size(); i++) {
                        // The local SDK user id is turned into a string to match the member's id.
                        if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                            if (meetingUserInfoList.get(i).getCameraState() == 1) {
                                cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_open_bg);
                            } else {
                                cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_close_bg);
                            }
                            if (meetingUserInfoList.get(i).getMicrophoneState() == 1) {
                                microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_nor);
                            } else {
                                microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_close);
                            }
                        }
                    }
                }

                //打开白板功能
                if (isOpenWhiteBoard) {
                    // The whiteboard takes priority: screen share is restored only when the
                    // whiteboard is off.
                    openWhiteBoard();
                } else {
                    //处于屏幕共享状态 activityresult
                    if (isOpenScreenShare) {
                        // The flag is set before openScreenShare so that the next onRestart does
                        // not start the share stream a second time.
                        isOpenScreenShareFromActivityResult = true;
                        openScreenShare(anyChatMeetingScreenShare);
                    }
                }
            } else if (requestCode == 1) {
                // 获取选中文件的uri
                Uri uri = data.getData();
                // 4.4以后
                String PPTPath = "";
                // API levels above 19 resolve the path with getPath; 19 and below use
                // getRealPathFromURI.
                if (Build.VERSION.SDK_INT > 19) {
                    PPTPath = anyChatMeetingTool.getPath(this, uri);
                    Log.e("LiveMeetingActivity", "PPTPath=====: " + PPTPath);
                    // The path is passed on even if it could not be resolved.
                    selectOk(PPTPath);
                } else {
                    // 4.4及以下系统调用该方法
                    PPTPath = anyChatMeetingTool.getRealPathFromURI(this, uri);
                    Log.e("LiveMeetingActivity", "PPTPath=====: " + PPTPath);
                    selectOk(PPTPath);
                }

            } else if (requestCode == 2) {
                Uri uri = data.getData();
                // 4.4以后
                String ImagePath = "";
                if (Build.VERSION.SDK_INT > 19) {
                    ImagePath = anyChatMeetingTool.getPath(this, uri);
                } else {
                    ImagePath = anyChatMeetingTool.getRealPathFromURI(this, uri);
                }
                Log.e("LiveMeetingActivity", "ImagePath=====: " + ImagePath);
                // Both path branches end with the resolved image path passed to getImageUrl.
                getImageUrl(ImagePath);
            }
        }
    }

    /**
     * Removes every item view whose surface tag equals userId, then lays out the remaining views
     * again.
     */
    private void RemoveUserLeaveRoomItem(int userId) {
        // Removing through the iterator lets views be dropped from the list while walking it
        // without a ConcurrentModificationException.
        Iterator<View> iterator = sdkMeetingItemViewList.iterator();
        for (; iterator.hasNext(); ) {
            View next = iterator.next();
            if (String.valueOf(next.findViewById(R.id.surface_meeting).getTag()).equals(String.valueOf(userId))) {
                sdkMeetingParentLayout.removeView(next);
                iterator.remove();
            }
        }
        // Sizes and positions are worked out again from the views that remain and the screen size.
        anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList, screenWidth, screenHeight);
    }

    /**
     * The parameter hides the meetingUserInfo field of the same name inside this method.
     */
    private void AddEnterRoomUserItemToRelativeLayout(AnyChatMeetingUserInfo meetingUserInfo) {

        View sdkMeetingItemView = createItemView(meetingUserInfo);
        // The layout is computed from the list before the new view is added to the parent.
        anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList, screenWidth, screenHeight);
        sdkMeetingParentLayout.addView(sdkMeetingItemView);
        // For the local user, the camera and microphone follow the user's stored states; for
        // anyone else, their video stream and audio stream are requested.
        if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfo.getUserId())) {
            meetingManager.initCamera(getApplicationContext(), (LinearLayout) sdkMeetingItemView.findViewById(R.id.surface_meeting), false);
            //自动开启摄像头
            if (meetingUserInfo.getCameraState() == 1) {
                meetingManager.openCameraInRenderView();
            }
            //自身麦克风
            if (meetingUserInfo.getMicrophoneState() == 1) {
                meetingManager.openMicrophone();
            } else {
                meetingManager.closeMicrophone();
            }
        } else {
            //获取新加入用户的视频流
            meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(meetingUserInfo.getUserId()), (LinearLayout) sdkMeetingItemView.findViewById(R.id.surface_meeting), false);
            //将麦克风设为其他人说话均可听到
            meetingManager.getAudioStream(Integer.valueOf(meetingUserInfo.getUserId()));
        }
        // A newly added child is drawn on top of earlier ones, so the title, menu, toolbar and
        // chat overlays are raised again.
        sdk_title_layout.bringToFront();
        menuBtn.bringToFront();
        toolbarLayout.bringToFront();
        chatLayoutParent.bringToFront();

        //改变主持人图标状态
        changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
        //改变有视频流用户状态
        changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
    }

}

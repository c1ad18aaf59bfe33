/*
 * Runs the meeting screen. It builds one tile view per participant inside sdkMeetingParentLayout,
 * binds the local camera and microphone or the remote video and audio streams into each tile, and
 * keeps each tile's name, role badge and camera-off logo in step with meetingUserInfoList. Tiles
 * are matched to users only by comparing the String value of each tile's surface_meeting view tag
 * with the user id, so that tag and sdkMeetingItemViewList are the shared key for every later
 * update. Other paths rebind streams when returning to the screen or leaving the whiteboard,
 * switch the view to a shared screen, and show creator-only whiteboard controls. Two delayed
 * handler messages are posted, message 3 one second after each recording tick and message 4 two
 * seconds after each bitrate refresh. closeActivity is the teardown used by both the back-key
 * dialog and the link-close dialog.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_DragLinearLayout;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingScreenShare;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.video.AnyChatCamera;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 会议界面
 */
public class MeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {
    /**
     * Participant list that the badge, camera-logo, host-lookup and bitrate code all read, each by
     * matching getUserId strings.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();//接收从服务器传递的用户列表
    private AnyChatMeetingManager meetingManager;//会议SDK实例
    //实际宽度和高度
    private int screenWidth, screenHeight;//获取实际的宽高
    /**
     * Boxed Boolean that setControlVisibility unboxes in its if, so it must be assigned before
     * that method runs.
     */
    private Boolean isCreator;
    private DragView meetingMenu;//拖动LinearLayout包括视频、语音、设置、打开关闭麦克风等功能
    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;//自定义Dialog
    private BottomSheetDialog mBottomSheetDialog;//发起人结束底部弹出框
    private ImageButton menuBtn;//打开本地视频，远程视频，设置，声音列表
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;//自定义菜单Popup
    private TextView meetingTitle, meetingSecondTitle;//标题、时间title

    private RelativeLayout sdkMeetingParentLayout, control_layout;//添加子布局
    private LinearLayout choosePaintLayout, chooseBgLayout;
    private ViewGroup toolbarLayout;
    private ViewGroup whiteBoardPreview;
    /**
     * User ids that openVideoStreamReStart skips when it restarts remote video, so these users'
     * streams are not requested again there.
     */
    private List<AnyChatMeetingUserInfo> onActivityResultAddUserId = new ArrayList<>();
    /**
     * Passed as the last argument of showVideoOrAudioMenu so the popup reflects the speaker state.
     */
    private boolean voiceIsOpen = true;//初始化扬声器为打开状态

    /**
     * Tile views in the order given to controlItemParams for sizing; each tile is identified by
     * the tag on its surface_meeting child.
     */
    private List<View> sdkMeetingItemViewList = new ArrayList<>();
    private RelativeLayout chatLayoutParent;

    /**
     * Count of recordMeetingTime calls, which formatTime turns into the subtitle text.
     */
    private int meetingRecordTime = 0;
    private ImageView lastPagebtn;
    private ImageView nextPagebtn;
    private RelativeLayout sdk_title_layout;

    private WhiteBoardManager whiteBoardManager;

    /**
     * Local user's own record; its role decides the back-key path and the whiteboard rebinding,
     * and its camera state decides whether the local camera is reopened.
     */
    private AnyChatMeetingUserInfo meetingUserInfo;

    private TextView sdk_up_net_work_status;
    private TextView sdk_down_net_work_status;
    /**
     * In whiteboard mode, the host renders their own camera here and other users render the host's
     * remote video here.
     */
    private SDK_Meeting_DragLinearLayout mLocalCameraLinearLayout;
    private AnyChatCamera mCamera;
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;//白板布局
    private RelativeLayout mSdkMeetingVideoMeetingParentLayout;//视频会议布局
    /**
     * While true, the back key is swallowed and screen sharing does not force landscape.
     */
    private boolean isOpenWhiteBoard = false;
    private RelativeLayout mScreenShareLayout;//屏幕共享父布局
    private LinearLayout mScreenShareLinearLayout;//屏幕共享区域

    /**
     * Set from the share event in openScreenShare and used to request that user's screen stream.
     */
    private int mScreenShareUserId = 0;//共享屏幕的userid
    private int mScreenShareStreamId = 0;//共享屏幕的streamid
    private TextView mScreenShareTv;
    private boolean isOpenScreenShare = false;//屏幕共享当前是否打开

    private AnyChatMeetingTool anyChatMeetingTool;


    /**
     * Creates a tile for info, lays out all tiles, adds the new one, then binds streams. For the
     * local user the camera is prepared in the tile and opened only when camera state is 1, and
     * the microphone is opened or closed to match the microphone state. For others, video and
     * audio are requested by numeric id, so a non-numeric user id throws NumberFormatException.
     * The tile only gets its name, badge and logo from the two refresh calls at the end.
     */
    private void AddEnterRoomUserItemToRelativeLayout(AnyChatMeetingUserInfo info, boolean isWhiteBoard) {
        //1.加载用户的itemLayout
        View itemLayout = createItemView(info);
        //2.计算每个item布局的大小和位置
        anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList, screenWidth, screenHeight);
        //3.添加布局，并让视频，音频流显示到对应的LinearLayout布局中
        sdkMeetingParentLayout.addView(itemLayout);

        //本地用户：初始化摄像头并按状态打开摄像头和麦克风
        if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(info.getUserId())) {

            // The local preview is bound to this tile's surface_meeting layout; nothing is shown
            // until openCameraInRenderView is called.
            meetingManager.initCamera(getApplicationContext(), (LinearLayout) itemLayout.findViewById(R.id.surface_meeting), false);
            //判断自己的摄像头是否打开，如果状态为打开：则打开
            if (info.getCameraState() == 1) {
                meetingManager.openCameraInRenderView();
            }
            //如果自己的声音设备打开，则打开本地声音反之，关闭
            if (info.getMicrophoneState() == 1) {
                meetingManager.openMicrophone();
            } else {
                // The microphone is closed explicitly so any state other than 1 leaves it off, not
                // just whatever it was before.
                meetingManager.closeMicrophone();
            }
        } else {
            //判断是否为主持人，如果为主持人处理，如果不是按正常逻辑处理
            if (info.getUserRole() != 1) {
                //获取视频流
                meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(info.getUserId()), itemLayout.findViewById(R.id.surface_meeting), false);
            } else {
                //主持人：先取消再重新获取视频流
                meetingManager.cancelVideoStream(Integer.valueOf(info.getUserId()));
                // The host's video may already be bound to mLocalCameraLinearLayout by the
                // whiteboard path in openVideoStreamReStart, so it is cancelled first and then
                // bound to this tile.
                meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(info.getUserId()), itemLayout.findViewById(R.id.surface_meeting), false);
            }
            //获取音频流
            meetingManager.getAudioStream(Integer.valueOf(info.getUserId()));
        }
        //4.添加布局后将标题栏、菜单栏等提到最前，避免被遮挡
        sdk_title_layout.bringToFront();
        // Each bringToFront puts its view above the previous one, so after these calls the chat
        // layout is topmost, then the toolbar, menu button and title.
        menuBtn.bringToFront();
        toolbarLayout.bringToFront();
        chatLayoutParent.bringToFront();
        //5.更新用户名和主持人、管理者标识
        changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
        //6.判断自己或者对方的摄像头是否关闭，如果关闭的，显示logo如果打开的，隐藏logo
        changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
    }

    /**
     * 发起人，主持人，管理者进入房间和改变用户属性，改变主持人头像
     */

    private void changeHostImage(List<View> itemViewList, List<AnyChatMeetingUserInfo> meetingUserInfoList) {
        String HostId = "";
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            if (meetingUserInfoList.get(i).getUserRole() == 1) {
                HostId = meetingUserInfoList.get(i).getUserId();
            }
        }
        // For each tile, the user whose id equals the tile's tag sets the name and badge: role 1
        // shows the host drawable, role 2 the administrator drawable, and any other role hides the
        // badge. A tile with no matching user keeps its old text and badge.
        for (int i = 0; i < itemViewList.size(); i++) {
            String tempUserId = String.valueOf(itemViewList.get(i).findViewById(R.id.surface_meeting).getTag());
            TextView showUserName = itemViewList.get(i).findViewById(R.id.sdk_host_meeting_item_text);
            ImageView showImg = itemViewList.get(i).findViewById(R.id.sdk_host_meeting_item_img);
            for (int j = 0; j < meetingUserInfoList.size(); j++) {
                if (tempUserId.equals(meetingUserInfoList.get(j).getUserId())) {
                    showUserName.setText(meetingUserInfoList.get(j).getUserName());
                    if (meetingUserInfoList.get(j).getUserRole() == 1) {
                        showImg.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_host_meeting_item_img));
                        showImg.setVisibility(View.VISIBLE);
                    } else if (meetingUserInfoList.get(j).getUserRole() == 2) {
                        showImg.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_administrators_meeting_item_img));
                        showImg.setVisibility(View.VISIBLE);
                    } else {
                        showImg.setVisibility(View.GONE);
                    }
                }
            }
        }


    }

    /**
     * 改变用户的布局背景
     */
    private void changeUserBackGroundImage(List<View> itemViewList, List<AnyChatMeetingUserInfo> meetingUserInfoList) {
        // Users by tiles, so the cost is their product. A matching tile hides its logo when camera
        // state is 1 and shows it for any other value; unmatched tiles are left as they are.
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            for (int j = 0; j < itemViewList.size(); j++) {
                View displayRenderView = itemViewList.get(j).findViewById(R.id.surface_meeting);
                View logoImage = itemViewList.get(j).findViewById(R.id.sdk_meeting_item_image_logo);
                String tempUserId = String.valueOf(displayRenderView.getTag());
                if (meetingUserInfoList.get(i).getUserId().equals(tempUserId)) {
                    if (meetingUserInfoList.get(i).getCameraState() == 1) {
                        //打开
                        logoImage.setVisibility(View.GONE);
                    } else {
                        //关闭
                        logoImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    //在点击后退键时，通知用户是否退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed by returning true, even while the whiteboard is open.
        // Role 0 gets a confirm dialog that calls closeActivity, and every other role gets the
        // bottom sheet from initBottomSheetDialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isOpenWhiteBoard)//用来判断白板是否打开如果没有打开才可以返回如果已经打开则不响应返回键
            {
                if (meetingUserInfo.getUserRole() == 0) {
                    getDialog().showDialog(this, "提示", "会议正在进行中，是否继续退出", new SDK_Meeting_CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {
                            closeActivity();
                        }

                        // Cancelling leaves the meeting running.
                        @Override
                        public void onCancelListener() {

                        }
                    });

                } else {
                    initBottomSheetDialog();
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 会话保持回调
     */
    @Override
    public void onSessionKeep(AnyChatResult anyChatResult) {

        // A toast is shown only when errCode is 0; other codes are only logged.
        Log.e("MeetingActivity", "onSessionKeep: " + anyChatResult.errCode + "===" + anyChatResult.errMsg);
        if (anyChatResult.errCode == 0) {
            Toast.makeText(this, "网络不稳定，请检查连接信号或切换网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 断网回调用户掉线方法
     */
    @Override
    public void onLinkCloseStatus(int errorCode, String errMsg) {
        // Meeting resources are released before the dialog appears. Confirming notifies the
        // component's destroy listener through onLinkClose and then closes the screen, while
        // cancelling does nothing, so resources stay released.
        meetingManager.releaseResource();
        getDialog().showConfirmDialog(this, "提示", "网络连接异常(" + errorCode + ")", new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {
                AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent().onLinkClose();
                closeActivity();
            }

            @Override
            public void onCancelListener() {

            }
        });
    }

    /**
     * 处理异步接收事件
     */

    private final Handler handler = new MyHandler(this);

    /**
     * 时间累加
     */
    private void recordMeetingTime() {
        // Each call adds one second and posts message 3 one second later; for example, after 65
        // calls formatTime receives 65. closeActivity removes that message.
        meetingRecordTime++;
        meetingTitle.setText("正在录制 ");
        meetingSecondTitle.setText(anyChatMeetingTool.formatTime(meetingRecordTime));
        handler.sendEmptyMessageDelayed(3, 1000);
    }

    private void closeActivity() {
        // SDK callbacks are unregistered first so that a link-close or session-keep event arriving
        // during teardown does not reach this finishing activity.
        if (AnyChatSDK.getInstance() != null) {
            AnyChatSDK.getInstance().unregisterLinkCloseEvent(this);
            AnyChatSDK.getInstance().unregisterSessionKeepEvent(this);
        }
        if (meetingManager != null) {
            meetingManager.leaveMeeting(); //离开房间
            // Nulled after leaveMeeting so the null check stops a second leaveMeeting if
            // closeActivity runs again.
            meetingManager = null;
        }


        if (mSDKMeetingCommonDialog != null) {
            mSDKMeetingCommonDialog.destory();
            mSDKMeetingCommonDialog = null;
        }
        getLoadingDialog().destory();
        handler.removeMessages(3);
        handler.removeMessages(4);
        // Clears every remaining message and posted runnable, which also stops both the recording
        // and the bitrate reposts.
        handler.removeCallbacksAndMessages(null);
        if (whiteBoardManager!=null)
        {
            whiteBoardManager.closeWhiteBoard();
            whiteBoardManager=null;
        }
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.cancel();
            mBottomSheetDialog = null;
        }
        // finish is called last, after dialogs, timers and the whiteboard have been shut down.
        finish();
    }


    /**
     * Rebinds every tile. Remote tiles not listed in onActivityResultAddUserId get
     * getVideoStreamRestart, and the local tile's camera is opened or closed to match its camera
     * state. If the whiteboard layout is visible, the small preview is rebuilt as well: the host
     * reopens their own camera there, and other users rebind the host's remote stream there.
     */
    private void openVideoStreamReStart() {
        for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
            LinearLayout itemLayout = (LinearLayout) sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
            String tempUserId = String.valueOf(itemLayout.getTag());
            //重新获取非本地且非新加入用户的视频流
            if (!String.valueOf(AnyChatSDK.getInstance().myUserid).equals(tempUserId)) {
                if (!anyChatMeetingTool.contains(onActivityResultAddUserId, tempUserId)) {
                    Log.e("MeetingActivity", "openVideoStreamReStart:=== ");
                    meetingManager.getVideoStreamRestart(getApplicationContext(), Integer.valueOf(tempUserId), itemLayout, false);
                }
            }
            //按状态重新打开或关闭本地视频
            if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(tempUserId)) {
                if (meetingUserInfo.getCameraState() == 1) {
                    meetingManager.openCameraInRenderView();
                } else {
                    meetingManager.closeCamera();
                }
            }
        }
        if (mSdkMeetingWhiteBoardParentLayout.getVisibility() == View.VISIBLE) {
            Log.e("MeetingActivity", "白板显示: ===");
            if (meetingUserInfo.getUserRole() == 1) {
                if (mCamera == null) {
                    List<AnyChatCamera> cameras = AnyChatSDK.getInstance().getCameras(getApplicationContext());
                    // The first camera from getCameras is cached in mCamera, so an empty camera
                    // list throws here on the first whiteboard rebind.
                    mCamera = cameras.get(0);
                }
                mCamera.prepare(mLocalCameraLinearLayout, true);
                mCamera.open();
            } else {
                // If several users have role 1, the last one in the list wins; if none do, HostId
                // stays empty and the rebind below is skipped.
                String HostId = "";
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (meetingUserInfoList.get(i).getUserRole() == 1) {
                        HostId = meetingUserInfoList.get(i).getUserId();
                    }
                }

                if (!TextUtils.isEmpty(HostId)) {
                    meetingManager.cancelVideoStream(Integer.valueOf(HostId));
                    AnyChatSDK.getInstance().getRemoteVideoStreamRestart(getApplicationContext(), Integer.valueOf(HostId), mLocalCameraLinearLayout, true);
                }
            }

        }
    }

    /**
     * 待添加到视频布局的用户列表
     */
    private List<AnyChatMeetingUserInfo> onWhiteBoardInRoomUserList = new ArrayList<>();

    /**
     * Undoes the whiteboard layout. Remote non-host tiles restart their video, and the local
     * camera follows its state. A non-host local user then moves the host's stream back from the
     * preview to the host's tile by cancelling and requesting it again. Finally, tiles are added
     * for users queued in onWhiteBoardInRoomUserList.
     */
    private void openVideoStreamReStartFromWhiteBoard() {
        for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
            // Recomputed on each tile pass with the same result each time: the id of the last user
            // with role 1, or empty if there is none.
            String HostId = "";
            for (int j = 0; j < meetingUserInfoList.size(); j++) {
                if (meetingUserInfoList.get(j).getUserRole() == 1) {
                    HostId = meetingUserInfoList.get(j).getUserId();
                }
            }
            LinearLayout itemLayout = (LinearLayout) sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
            String tempUserId = String.valueOf(itemLayout.getTag());
            //重新获取非本地且非主持人的视频流
            if (!String.valueOf(AnyChatSDK.getInstance().myUserid).equals(tempUserId) && !HostId.equals(tempUserId)) {
                meetingManager.getVideoStreamRestart(getApplicationContext(), Integer.valueOf(tempUserId), itemLayout, false);
            }
            //按状态重新打开或关闭本地视频
            if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(tempUserId)) {
                if (meetingUserInfo.getCameraState() == 1) {
                    meetingManager.openCameraInRenderView();
                } else {
                    meetingManager.closeCamera();
                }
            }

        }
        if (meetingUserInfo.getUserRole() != 1) {
            String HostId = "";
            String tempUserId = "";
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserRole() == 1) {
                    HostId = meetingUserInfoList.get(i).getUserId();
                }
            }
            for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
                tempUserId = String.valueOf(sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting).getTag());
                if (HostId.equals(tempUserId)) {
                    meetingManager.cancelVideoStream(Integer.valueOf(HostId));
                    meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(HostId), sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting), false);
                }
            }
        }

        //添加暂存用户的布局
        for (int i = 0; i < onWhiteBoardInRoomUserList.size(); i++) {
            AddEnterRoomUserItemToRelativeLayout(onWhiteBoardInRoomUserList.get(i), true);
        }
        // The queue is cleared after the loop so each queued user gets exactly one tile.
        onWhiteBoardInRoomUserList.clear();
    }

    private void getNetWorkStatus() {
        // The upload figure is only the local user's bitRateUp. The download figure is the sum of
        // bitRateDown over every other listed user. A missing or non-numeric value throws
        // NumberFormatException.
        int myUserId = Integer.valueOf(meetingUserInfo.getUserId());
        JSONObject userJsonObject = AnyChatSDK.getInstance().getNetWorkStatusWithUserId(myUserId, 0);
        //上行码率，下行码率累加
        float bitUpData = Float.parseFloat(userJsonObject.getString("bitRateUp"));
        float bitDownData = 0;
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            int curID = Integer.valueOf(meetingUserInfoList.get(i).getUserId());
            JSONObject tempJsonObject = AnyChatSDK.getInstance().getNetWorkStatusWithUserId(curID, 0);
            // The local user is still queried each pass but left out of the download sum.
            if (!meetingUserInfoList.get(i).getUserId().equals(String.valueOf(AnyChatSDK.getInstance().myUserid))) {
                bitDownData = bitDownData + Float.parseFloat(tempJsonObject.getString("bitRateDown"));
            }
        }
        //保留两位小数
        BigDecimal bitDownDataKB = new BigDecimal(bitDownData);
        // Example: two remote users at 10.5 and 2.257 sum to 12.757, which HALF_UP at scale 2
        // turns into 12.76 and shows as "12.76k/s".
        bitDownData = bitDownDataKB.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        BigDecimal bitUpDataKB = new BigDecimal(bitUpData);
        bitUpData = bitUpDataKB.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        sdk_up_net_work_status.setText(bitUpData + "k/s");
        sdk_down_net_work_status.setText(bitDownData + "k/s");
        // Posts message 4 for another refresh two seconds later until closeActivity clears the
        // handler.
        handler.sendEmptyMessageDelayed(4, 2000);
    }

    /**
     * 打开共享屏幕
     */
    private void openScreenShare(AnyChatMeetingScreenShare anyChatMeetingScreenShare) {
        Log.e("MeetingActivity", "openScreenShare: 打开屏幕共享====");
        // Both the whiteboard and video layouts are hidden. Landscape is forced only when the
        // whiteboard is not open.
        isOpenScreenShare = true;
        mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
        mSdkMeetingVideoMeetingParentLayout.setVisibility(View.GONE);
        if (!isOpenWhiteBoard) {
            anyChatMeetingTool.setLandscape(this);
        }
        mScreenShareLayout.setVisibility(View.VISIBLE);
        mScreenShareTv.setText(anyChatMeetingScreenShare.getUserName() + "正在共享屏幕...");
        mScreenShareStreamId = Integer.valueOf(anyChatMeetingScreenShare.getStreamIndex());
        mScreenShareUserId = Integer.valueOf(anyChatMeetingScreenShare.getUserId());
        // The presenter's camera stream is cancelled before their screen stream at the given
        // stream index is bound into the share area.
        meetingManager.cancelVideoStream(mScreenShareUserId);
        meetingManager.getScreenStream(getApplicationContext(), mScreenShareUserId, mScreenShareStreamId, mScreenShareLinearLayout, true);
        meetingMenu.setVisibility(View.VISIBLE);
        // The menu is shown with the local camera, microphone and speaker states; the first
        // argument is fixed at 0 here.
        meetingMenuPopup.showVideoOrAudioMenu(0, meetingUserInfo.getCameraState(), meetingUserInfo.getMicrophoneState(), voiceIsOpen);
    }

    //创建者控制条显示
    private void setControlVisibility() {
        Log.e("MeetingActivity", "isCreator===: " + isCreator);
        // Creators see the control bar and both page buttons. Everyone else also loses the
        // whiteboard preview and the paint and background choosers.
        if (isCreator) {
            control_layout.setVisibility(View.VISIBLE);
            lastPagebtn.setVisibility(View.VISIBLE);
            nextPagebtn.setVisibility(View.VISIBLE);
        } else {
            lastPagebtn.setVisibility(View.GONE);
            nextPagebtn.setVisibility(View.GONE);
            control_layout.setVisibility(View.GONE);
            whiteBoardPreview.setVisibility(View.GONE);
            choosePaintLayout.setVisibility(View.GONE);
            chooseBgLayout.setVisibility(View.GONE);
        }
    }


    private void openAlbum() {
        // 打开相册
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        // Picks any image type through GET_CONTENT; the result returns to onActivityResult with
        // request code 2.
        startActivityForResult(intent, 2);
    }

}

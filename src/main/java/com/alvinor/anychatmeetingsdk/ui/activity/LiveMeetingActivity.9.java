/*
 * Runs the meeting screen: each participant gets an item view in sdkMeetingParentLayout, and the
 * item's surface_meeting child carries that user's id as its tag. That tag is matched against
 * meetingUserInfoList to bind the local camera or remote video and audio streams, set role badges
 * and show or hide the placeholder logo. The screen switches between the video grid, the
 * whiteboard layout and a landscape screen-share layout, and restarts streams after each switch.
 * Delayed handler messages 3 and 4 drive the recording counter and the network readout.
 * closeActivity must run to unregister SDK events, leave the meeting, clear pending messages and
 * finish.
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

public class LiveMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {
    /**
     * 主工具类
     */
    private AnyChatMeetingTool anyChatMeetingTool;
    /**
     * 主要业务类
     */
    private AnyChatMeetingManager meetingManager;
    /**
     * sdkMeeting身份
     */
    private Boolean isCreator;
    /**
     * sdk用户
     */
    private AnyChatMeetingUserInfo meetingUserInfo;
    /**
     * 用户信息集合
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    /**
     * AddUserList
     */
    private List<AnyChatMeetingUserInfo> onActivityResultAddUserId = new ArrayList<>();
    /**
     * WhiteBoardUserList
     */
    private List<AnyChatMeetingUserInfo> onWhiteBoardInRoomUserList = new ArrayList<>();
    /**
     * 会议模块布局
     */
    private RelativeLayout sdkMeetingParentLayout;
    /**
     * 白板模块布局
     */
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;
    /**
     * Video grid container, hidden together with the whiteboard layout when a screen share starts.
     */
    private RelativeLayout mSdkMeetingVideoMeetingParentLayout;
    /**
     * sdkItemViewList
     */
    private List<View> sdkMeetingItemViewList = new ArrayList<>();
    /**
     * 底部工具栏
     */
    private ViewGroup toolbarLayout;
    /**
     * 最外层布局
     */
    private RelativeLayout control_layout;
    /**
     * 聊天布局
     */
    private RelativeLayout chatLayoutParent;
    /**
     * 气泡布局
     */
    private DragView meetingMenu;
    /**
     * Popup menu that openScreenShare refreshes from the user's camera and microphone states and
     * voiceIsOpen.
     */
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    /**
     * Created lazily elsewhere; closeActivity destroys it and sets it to null.
     */
    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;
    /**
     * 标题 正在录制
     */
    private TextView meetingTitle;
    /**
     * 标题 录制时间
     */
    private TextView meetingSecondTitle;
    /**
     * 背景选择布局
     */
    private LinearLayout chooseBgLayout;
    /**
     * 画笔
     */
    private LinearLayout choosePaintLayout;
    /**
     * 上一页Btn
     */
    private ImageView lastPagebtn;
    /**
     * 下一页Btn
     */
    private ImageView nextPagebtn;
    /**
     * item预览
     */
    private ViewGroup whiteBoardPreview;
    //Screen Share
    private RelativeLayout mScreenShareLayout;
    /**
     * Render target for the sharer's screen stream; mScreenShareTv beside it shows the sharer's
     * name.
     */
    private LinearLayout mScreenShareLinearLayout;
    private TextView mScreenShareTv;

    /**
     * 摄像头
     */
    private AnyChatCamera mCamera;
    /**
     * 白板
     */
    private WhiteBoardManager whiteBoardManager;
    /**
     * 自己的摄像头
     */
    private SDK_Meeting_DragLinearLayout mLocalCameraLinearLayout;
    /**
     * Bottom sheet that closeActivity cancels and sets to null so it cannot outlive the activity.
     */
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Screen size passed to controlItemParams each time an item is added, to lay out the grid.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Passed to the menu popup as its last argument; starts true.
     */
    private boolean voiceIsOpen = true;
    //标题栏
    private RelativeLayout sdk_title_layout;
    /**
     * Upload and download rate labels, refreshed by getNetWorkStatus every 2000 ms with a "k/s"
     * suffix.
     */
    private TextView sdk_up_net_work_status;
    private TextView sdk_down_net_work_status;
    /**
     * Raised above newly added item views together with the title, toolbar and chat layouts.
     */
    private ImageButton menuBtn;
    /**
     * 会议录制秒数
     */
    private int meetingRecordTime = 0;
    /**
     * While true, the back key does nothing, and openScreenShare keeps the current orientation.
     */
    private boolean isOpenWhiteBoard =false;
    /**
     * Ids of the active screen share, parsed from the share bean in openScreenShare; 0 until then.
     */
    private int mScreenShareUserId=0;
    private int mScreenShareStreamId=0;
    private boolean isOpenScreenShare=false;

    /**
     * Delayed messages 3 (recording clock) and 4 (network poll) go through this handler, and
     * closeActivity clears them.
     */
    private final Handler handler = new MyHandler(this);

    /**
     * 根据身份设置白板控制组件的显示
     */
    private void setControlVisibility() {
        // isCreator is unboxed here, so it must be set before this runs.
        Log.e("LiveMeetingActivity", "isCreator===: "+isCreator );
        if (isCreator) {
            control_layout.setVisibility(View.VISIBLE);
            lastPagebtn.setVisibility(View.VISIBLE);
            nextPagebtn.setVisibility(View.VISIBLE);
        } else {
            // Non-creators lose every whiteboard control, but creators only re-show three views,
            // so the preview, paint and background panels keep whatever state they had.
            lastPagebtn.setVisibility(View.GONE);
            nextPagebtn.setVisibility(View.GONE);
            control_layout.setVisibility(View.GONE);
            whiteBoardPreview.setVisibility(View.GONE);
            choosePaintLayout.setVisibility(View.GONE);
            chooseBgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, even when no dialog or sheet is shown because the
        // whiteboard is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isOpenWhiteBoard) {
                // Role 0 gets a confirm dialog whose confirm closes the activity; every other role
                // gets the bottom sheet instead.
                if (meetingUserInfo.getUserRole() == 0) {
                    getDialog().showDialog(LiveMeetingActivity.this, "\u63d0\u793a", "\u4f1a\u8bae\u6b63\u5728\u8fdb\u884c\u4e2d\uff0c\u662f\u5426\u7ee7\u7eed\u9000\u51fa", new SDK_Meeting_CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {
                            closeActivity();
                        }

                        @Override
                        public void onCancelListener() {
                        }
                    });
                }else {
                    initBottomSheetDialog();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSessionKeep(AnyChatResult result) {
        Log.e("LiveMeetingActivity", "onSessionKeep: " + result.errCode + "===" + result.errMsg);
        // The toast appears only when the callback reports errCode 0; other codes are just logged.
        if (result.errCode == 0) {
            Toast.makeText(this, "\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u68c0\u67e5\u8fde\u63a5\u4fe1\u53f7\u6216\u5207\u6362\u7f51\u7edc", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLinkCloseStatus(int errorCode, String errMsg) {
        // Resources are released before the dialog appears, so the screen stays up without live
        // media until the user confirms.
        meetingManager.releaseResource();
        getDialog().showConfirmDialog(this, "\u63d0\u793a", "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38(" + errorCode + ")", new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {
                // The component's destroy listener is notified before closeActivity, which then
                // also calls leaveMeeting on the same manager.
                AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent().onLinkClose();
                closeActivity();
            }

            @Override
            public void onCancelListener() {
            }
        });
    }

    private void recordMeetingTime() {
        // The counter is incremented before formatting, so the first call shows a count of 1;
        // after 65 calls formatTime receives 65.
        meetingRecordTime++;
        meetingTitle.setText("\u6b63\u5728\u5f55\u5236 ");
        meetingSecondTitle.setText(anyChatMeetingTool.formatTime(meetingRecordTime));
        // Re-arms message 3 one second later; the loop ends only when closeActivity removes
        // message 3.
        handler.sendEmptyMessageDelayed(3, 1000);
    }

    /**
     * Teardown order: SDK listeners first, so no link-close or session callback reaches a
     * half-destroyed activity, then meeting, dialogs, timers, whiteboard, sheet and finish.
     */
    private void closeActivity() {

        if (AnyChatSDK.getInstance() != null) {
            AnyChatSDK.getInstance().unregisterLinkCloseEvent(this);
            AnyChatSDK.getInstance().unregisterSessionKeepEvent(this);
        }
        //关闭会议相关资源
        if (meetingManager != null) {
            // Fields are set to null after closing, so a second call skips these branches.
            meetingManager.leaveMeeting();
            meetingManager = null;
        }
        if (mSDKMeetingCommonDialog != null) {
            mSDKMeetingCommonDialog.destory();
            mSDKMeetingCommonDialog = null;
        }
        getLoadingDialog().destory();
        handler.removeMessages(3);
        handler.removeMessages(4);
        // Passing null removes every pending message and callback, which already covers the two
        // specific removals above.
        handler.removeCallbacksAndMessages(null);
        //关闭白板
        if (whiteBoardManager != null) {
            whiteBoardManager.closeWhiteBoard();
            whiteBoardManager = null;
        }
        //关闭底部弹框
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.cancel();
            mBottomSheetDialog = null;
        }
        this.finish();
    }

    /**
     * 重新拉取视频流并恢复本地摄像头状态
     */
    private void openVideoStreamReStart() {

        // Each item's tag is read as a string, so remote users are matched by id text, not by list
        // position.
        for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
            LinearLayout tempItemView = sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
            String tempUserId = String.valueOf(tempItemView.getTag());

            //设置视频监听
            if (!String.valueOf(AnyChatSDK.getInstance().myUserid).equals(tempUserId) && !anyChatMeetingTool.contains(onActivityResultAddUserId, tempUserId)) {
                Log.e("LiveMeetingActivity", "openVideoStreamReStart:=== " );
                meetingManager.getVideoStreamRestart(getApplicationContext(), Integer.valueOf(tempUserId), tempItemView, false);
            }
            if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(tempUserId)) {
                // Camera state 1 means the local camera is re-opened in its render view; any other
                // value closes it.
                if (meetingUserInfo.getCameraState() == 1) {
                    meetingManager.openCameraInRenderView();
                } else {
                    meetingManager.closeCamera();
                }
            }

        }

        // When the whiteboard is visible, mLocalCameraLinearLayout is refilled: role 1 shows its
        // own camera there, and other roles show the role-1 user's remote stream.
        if (mSdkMeetingWhiteBoardParentLayout.getVisibility() == View.VISIBLE) {
            Log.e("LiveMeetingActivity", "\u767d\u677f\u663e\u793a: ===" );
            if (meetingUserInfo.getUserRole() == 1) {
                if (mCamera == null) {
                    // The first camera returned by the SDK is taken and cached in mCamera for
                    // later restarts.
                    List<AnyChatCamera> cameras = AnyChatSDK.getInstance().getCameras(getApplicationContext());
                    mCamera = cameras.get(0);
                }
                mCamera.prepare(mLocalCameraLinearLayout, true);
                mCamera.open();
            } else {
                String hostUserId = "";
                // If several users have role 1, the last one in the list wins.
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (meetingUserInfoList.get(i).getUserRole() == 1) {
                        hostUserId = meetingUserInfoList.get(i).getUserId();
                    }
                }
                // With no role-1 user the id stays empty and the floating view is left as is.
                if (!TextUtils.isEmpty(hostUserId)) {
                    // The host's current stream is cancelled before the restart binds it to the
                    // floating layout.
                    meetingManager.cancelVideoStream(Integer.valueOf(hostUserId));
                    AnyChatSDK.getInstance().getRemoteVideoStreamRestart(getApplicationContext(), Integer.valueOf(hostUserId), mLocalCameraLinearLayout, true);
                }
            }
        }

    }

    /**
     * 关闭白板后重新拉取视频流并恢复本地摄像头状态
     */
    private void openVideoStreamReStartFromWhiteBoard() {
        // Same restart as openVideoStreamReStart, except the role-1 user is skipped here instead
        // of the onActivityResultAddUserId entries.
        for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
            String hostUserId = "";
            for (int j = 0; j < meetingUserInfoList.size(); j++) {
                if (meetingUserInfoList.get(j).getUserRole() == 1) {
                    hostUserId = meetingUserInfoList.get(j).getUserId();
                }
            }

            LinearLayout tempItemView = sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
            String tempUserId = String.valueOf(tempItemView.getTag());

            //设置视频监听
            if (!String.valueOf(AnyChatSDK.getInstance().myUserid).equals(tempUserId) && !hostUserId.equals(tempUserId)) {
                meetingManager.getVideoStreamRestart(getApplicationContext(), Integer.valueOf(tempUserId), tempItemView, false);
            }
            if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(tempUserId)) {
                if (meetingUserInfo.getCameraState() == 1) {
                    meetingManager.openCameraInRenderView();
                } else {
                    meetingManager.closeCamera();
                }
            }
        }
        //主持人判断：如果不是主持人，重新拉取主持人视频到列表
        if (meetingUserInfo.getUserRole() != 1) {
            String hostUserId = "";
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserRole() == 1) {
                    hostUserId = meetingUserInfoList.get(i).getUserId();
                }
            }
            for (int j = 0; j < sdkMeetingItemViewList.size(); j++) {
                String tempUserId = String.valueOf(sdkMeetingItemViewList.get(j).findViewById(R.id.surface_meeting).getTag());
                if (hostUserId.equals(tempUserId)) {
                    meetingManager.cancelVideoStream(Integer.valueOf(hostUserId));
                    meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(hostUserId), (LinearLayout) sdkMeetingItemViewList.get(j).findViewById(R.id.surface_meeting), false);
                }
            }
        }
        // Users who entered while the whiteboard was open get their items now.
        for (int i = 0; i < onWhiteBoardInRoomUserList.size(); i++) {
            AddEnterRoomUserItemToRelativeLayout(onWhiteBoardInRoomUserList.get(i), true);
        }

        // The queue is cleared only after every queued user is added, so none is lost or added
        // twice.
        onWhiteBoardInRoomUserList.clear();
    }

    /**
     * Upload rate comes from your own user's status; download is summed over every other user, so
     * with two peers at 10.5 and 20.25 the label shows 30.75k/s.
     */
    private void getNetWorkStatus() {
        float downBytes = 0;
        // Float.parseFloat throws if "bitRateUp" is missing or not numeric, which would stop the
        // polling loop.
        float upBytes =Float.parseFloat(AnyChatSDK.getInstance().getNetWorkStatusWithUserId(Integer.valueOf(meetingUserInfo.getUserId()),0).getString("bitRateUp"));
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            JSONObject object = AnyChatSDK.getInstance().getNetWorkStatusWithUserId(Integer.valueOf(meetingUserInfoList.get(i).getUserId()),0);
            if (!meetingUserInfoList.get(i).getUserId().equals(String.valueOf(AnyChatSDK.getInstance().myUserid))) {
                downBytes += Float.parseFloat(object.getString("bitRateDown"));
            }
        }
        // Rounding mode 4 is HALF_UP at two decimals, so 3.14159 becomes 3.14 and 2.005 rounds
        // from its binary value.
        downBytes = new BigDecimal(downBytes)
                .setScale(2, 4).floatValue();

        BigDecimal c = new BigDecimal(upBytes);
        upBytes = c.setScale(2, 4).floatValue();
        sdk_up_net_work_status.setText(upBytes + "k/s");
        sdk_down_net_work_status.setText(downBytes + "k/s");
        // Re-arms message 4 after two seconds; closeActivity's removeCallbacksAndMessages stops
        // it.
        handler.sendEmptyMessageDelayed(4, 2000);
    }

    /**
     * Hides both the video and whiteboard layouts and streams the sharer's screen into the share
     * layout.
     */
    private void openScreenShare(AnyChatMeetingScreenShare anyChatMeetingScreenShare) {
        Log.e("LiveMeetingActivity", "openScreenShare: \u6253\u5f00\u5c4f\u5e55\u5171\u4eab====" );
        isOpenScreenShare =true;
        mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
        mSdkMeetingVideoMeetingParentLayout.setVisibility(View.GONE);
        // With the whiteboard open, orientation is left unchanged; otherwise the screen goes
        // landscape.
        if (!isOpenWhiteBoard) {
            anyChatMeetingTool.setLandscape(this);
        }
        mScreenShareLayout.setVisibility(View.VISIBLE);
        mScreenShareTv.setText(anyChatMeetingScreenShare.getUserName() + "\u6b63\u5728\u5171\u4eab\u5c4f\u5e55...");
        // The stream index and user id arrive as strings and are parsed with Integer.valueOf,
        // which throws on non-numeric text.
        mScreenShareStreamId = Integer.valueOf(anyChatMeetingScreenShare.getStreamIndex());
        mScreenShareUserId = Integer.valueOf(anyChatMeetingScreenShare.getUserId());
        //关闭正在打开的摄像头
        meetingManager.cancelVideoStream(mScreenShareUserId);
        meetingManager.getScreenStream(getApplicationContext(), mScreenShareUserId, mScreenShareStreamId, mScreenShareLinearLayout, true);
        meetingMenu.setVisibility(View.VISIBLE);
        // The menu is shown with 0 as its first argument plus the user's current camera,
        // microphone and voice states.
        meetingMenuPopup.showVideoOrAudioMenu(0, meetingUserInfo.getCameraState(), meetingUserInfo.getMicrophoneState(), voiceIsOpen);

    }

    /**
     * 进房添加User到itemView
     */
    private void AddEnterRoomUserItemToRelativeLayout(AnyChatMeetingUserInfo userInfo, boolean isWhiteBoard) {
        // Grid layout params are recomputed from sdkMeetingItemViewList before the new view is
        // attached.
        View view = createItemView(userInfo);
        anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList, screenWidth, screenHeight);
        sdkMeetingParentLayout.addView(view);
        // Your own item gets the local camera bound to its surface, and the microphone set from
        // the stored state; remote items get video and audio streams.
        if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(userInfo.getUserId())) {
            meetingManager.initCamera(getApplicationContext(), (LinearLayout) view.findViewById(R.id.surface_meeting), false);
            if (userInfo.getCameraState() == 1) {
                meetingManager.openCameraInRenderView();
            }
            if (userInfo.getMicrophoneState() == 1) {
                meetingManager.openMicrophone();
            } else {
                meetingManager.closeMicrophone();
            }
        } else {
            // Role-1 remote users have any existing stream cancelled first, so their video can
            // move into this item from another view.
            if (userInfo.getUserRole() != 1) {
                meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(userInfo.getUserId()), (LinearLayout) view.findViewById(R.id.surface_meeting), false);
            } else {
                meetingManager.cancelVideoStream(Integer.valueOf(userInfo.getUserId()));
                meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(userInfo.getUserId()), (LinearLayout) view.findViewById(R.id.surface_meeting), false);
            }
            meetingManager.getAudioStream(Integer.valueOf(userInfo.getUserId()));
        }
        //层级置高
        sdk_title_layout.bringToFront();
        menuBtn.bringToFront();
        toolbarLayout.bringToFront();
        chatLayoutParent.bringToFront();
        // Badges and logos are refreshed for every item, not only the new one, since the lists are
        // shared.
        changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
        changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
    }

    /**
     * 修改主持人角色
     */
    private void changeHostImage(List<View> itemViewList, List<AnyChatMeetingUserInfo> meetingUserInfoList) {
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            if (meetingUserInfoList.get(i).getUserRole() == 1) {
                String s = meetingUserInfoList.get(i).getUserId();

            }
        }

        // Each item whose tag matches a user gets that user's name; role 1 gets the host drawable,
        // role 2 the administrator drawable, any other role hides the badge. Items with no
        // matching user keep their old text.
        for (int i = 0; i < itemViewList.size(); i++) {
            String tempUserId = String.valueOf(itemViewList.get(i).findViewById(R.id.surface_meeting).getTag());
            TextView hostName = itemViewList.get(i).findViewById(R.id.sdk_host_meeting_item_text);
            ImageView hostImg = itemViewList.get(i).findViewById(R.id.sdk_host_meeting_item_img);
            for (int j = 0; j < meetingUserInfoList.size(); j++) {
                if (tempUserId.equals(meetingUserInfoList.get(j).getUserId())) {

                    hostName.setText(meetingUserInfoList.get(j).getUserName());
                    if (meetingUserInfoList.get(j).getUserRole() == 1) {
                        hostImg.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_host_meeting_item_img));
                        hostImg.setVisibility(View.VISIBLE);
                    } else if (meetingUserInfoList.get(j).getUserRole() == 2) {
                        hostImg.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_administrators_meeting_item_img));
                        hostImg.setVisibility(View.VISIBLE);
                    } else {
                        hostImg.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * 修改默认user
     */
    private void changeUserBackGroundImage(List<View> itemViewList, List<AnyChatMeetingUserInfo> meetingUserInfoList) {
        // Logo visibility follows camera state: state 1 hides the placeholder logo so video shows,
        // anything else shows it. The cost is users times items.
        for (int i = 0; i < meetingUserInfoList.size(); i++) {

            for (int j = 0; j < itemViewList.size(); j++) {
                View view = itemViewList.get(j).findViewById(R.id.surface_meeting);
                View logo = itemViewList.get(j).findViewById(R.id.sdk_meeting_item_image_logo);
                String tempUserId = String.valueOf(view.getTag());

                if (meetingUserInfoList.get(i).getUserId().equals(tempUserId)) {
                    if (meetingUserInfoList.get(i).getCameraState() == 1) {
                        logo.setVisibility(View.GONE);
                    } else {
                        logo.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * 打开相册选择图片
     */
    private void openAlbum() {
        // Opens the system content picker for any image type; the result comes back through
        // onActivityResult with request code 2.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

}

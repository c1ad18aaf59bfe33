/*
 * Runs the live-broadcast meeting screen. onCreate sets the layout, wires tap handling that calls
 * hideTitleAndOther, then registers an event listener with meetingManager and enters the meeting
 * with anyChatMeetingConfig. The listener passes most SDK callbacks to handler methods outside
 * this class. It also switches the live area between a black background with the status tip hidden
 * while a broadcast runs, and the live background image with the tip shown when the broadcast
 * stops or a role-1 user leaves. The listener is registered before enterMeeting is called, so it
 * is in place when the enter result arrives.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.utils.TimeUtils;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingEnterData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlCamera;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlClarity;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlMicrophone;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostPermissionControl;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingKeepSessionBean;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingLiveData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingMessageReceived;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingScreenShare;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingSummaryResultBean;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingSummaryStateChangedBean;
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

public class NewLiveMeetingActivity extends BaseMeetingActivity {
    //上一次触摸屏幕的纵坐标
    private int lastY;
    //上一次触摸屏幕的横坐标
    private int lastX;
    /**
     * Shown while no broadcast is running; hidden when this user starts broadcasting or a
     * start-broadcast callback arrives, and shown again on stop or when a role-1 user leaves.
     */
    private TextView statusTipTv;
    /**
     * Live video container whose background flips between R.color.black during a broadcast and
     * R.drawable.sdk_meeting_live_model_bg otherwise.
     */
    private RelativeLayout mRlLiveParentLayout;
    /**
     * Handed to setVideoMeetingRootLayout as the video root; a click on it also calls
     * hideTitleAndOther.
     */
    private RelativeLayout sdkMeetingParentLayout;
    /**
     * Scroll view whose touch listener tells short taps apart from scroll gestures.
     */
    private ScrollView mSvLiveLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: setContentLayout must run before initUI looks up views, and initUI
        // must run before initSdk, because SDK callbacks use statusTipTv and mRlLiveParentLayout.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_new_live_meeting);
        initUI();
        initSdk();
    }

    private void initUI() {
        mRlLiveParentLayout = findViewById(R.id.sdk_meeting_video_meeting_parent_layout);
        mSvLiveLayout = findViewById(R.id.sdk_meeting_scroll_view);
        sdkMeetingParentLayout =  findViewById(R.id.sdk_meeting_parent_layout);
        statusTipTv = findViewById(R.id.sdk_meeting_status_tip);
        // Passes the outer layout to setVideoMeetingRootLayout as the meeting's video root.
        setVideoMeetingRootLayout(sdkMeetingParentLayout);

        // Taps are detected by hand here because a plain click listener on the scroll view would
        // compete with scrolling.
        mSvLiveLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are truncated to int, so the under-5-pixel test works on whole
                // pixels.
                int y = (int) event.getY();

                int x = (int) event.getX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The down position is stored in fields so that the later ACTION_UP event,
                        // delivered in a separate call, can compare against it.
                        lastY = y;
                        lastX = x;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement is ignored, so only the start and end points count; a drag that
                        // ends within 5 pixels of where it began is treated as a tap.
                        break;
                    case MotionEvent.ACTION_UP:
                        //移动距离很小时视为点击
                        if (Math.abs(y - lastY) < 5 &&
                                Math.abs(x - lastX) < 5) {
                            // For example, down at (100,200) and up at (103,204) gives differences
                            // of 3 and 4, both under 5, so the chrome toggles; up at (100,206)
                            // gives 6 and counts as a scroll.
                            hideTitleAndOther();
                        }
                        break;
                }

                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // normally after this check.
                return false;
            }
        });
        // A click on the outer layout has the same effect as a tap on the scroll view.
        sdkMeetingParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTitleAndOther();
            }
        });
    }

    private void initSdk() {
        // The listener is registered before entering, so the enter result and the user-sync
        // callbacks are delivered to it.
        meetingManager.regiestMeetingEvent(anyChatMeetingReceiveEvent);
        meetingManager.enterMeeting(anyChatMeetingConfig);
    }

    /**
     * Built by a field initializer when the activity is constructed, so it already exists when
     * initSdk registers it in onCreate.
     */
    private final AnyChatMeetingReceiveEvent anyChatMeetingReceiveEvent = new AnyChatMeetingReceiveEvent() {
        @Override
        public void onAnyChatMeetingEnter(AnyChatMeetingEnterData anyChatMeetingEnterData) {
            //5.1.进入会议
            EnterMeeting(anyChatMeetingEnterData);
            //5.2.开始直播
            if("0".equals(anyChatMeetingEnterData.getErrorCode())){
                // Only a role-1 user starts broadcasting, and only after a successful enter;
                // "0".equals also returns false when the error code is null.
                if ( anyChatMeetingEnterData.getUserRole()== 1) {
                    // A nonzero return shows a toast with the code, and the status tip and
                    // background stay unchanged.
                    int ret = meetingManager.startLiveBroadCast();
                    if (ret !=0) {
                        Toast.makeText(NewLiveMeetingActivity.this, "发送失败" + ret, Toast.LENGTH_SHORT).show();
                    }else{
                        // On success, the same UI switch as the start-broadcast callback is
                        // applied locally: the tip is hidden and a system message is added to the
                        // chat list.
                        statusTipTv.setVisibility(View.INVISIBLE);
                        //系统聊天信息
                        addListMsg("你已开始直播","系统消息",TimeUtils.getCurrentTime());
                        Log.e("anychat",  "yaoyaoyaostartLiveBroadCast" + meetingUserInfo.getUserId());
                        // Adds this user's own video item to the layout, since the user-enter
                        // callbacks in this listener handle other users.
                        AddEnterRoomUserItemToRelativeLayout(meetingUserInfo);
                        // A black background marks the live area as broadcasting.
                        mRlLiveParentLayout.setBackgroundResource(R.color.black);
                    }
                }
            }
        }

        @Override
        public void onAnyChatMeetingDestroy(DestroyMeeting destroyMeeting) {
            //16.会议销毁
            finishMeeting(destroyMeeting);
        }

        @Override
        public void onAnyChatMeetingScreenShare(AnyChatMeetingScreenShare anyChatMeetingScreenShare) {
            //8.屏幕共享
            MeetingScreenShare(anyChatMeetingScreenShare);
        }

        @Override
        public void onAnyChatMeetingUserEnter(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            //4.1.其他用户进房间
            userEnterMeeting(anyChatMeetingUserInfo);
        }

        @Override
        public void onAnyChatMeetingHistoryUserSync(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            //3.获取房间其他用户数据
            userSyncEnterMeeting(anyChatMeetingUserInfo);
        }

        @Override
        public void onAnyChatMeetingUserLeave(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            //4.2.其他用户离开房间
            userLeaveMeeting(anyChatMeetingUserInfo);
            //5.3.主持人离开后，恢复直播背景，显示文字提示
            if (anyChatMeetingUserInfo.getUserRole()== 1) {
                // Only a departing role-1 user resets the live area; other users leaving change
                // nothing here.
                mRlLiveParentLayout.setBackgroundResource(R.drawable.sdk_meeting_live_model_bg);
                statusTipTv.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnyChatMeetingUserCameraStateChange(AnyChatMeetingUserCameraStatusChanged anyChatMeetingUserCameraStatusChanged) {
            //10.1 用户摄像机开关通知
            AttendeeCameraChange(anyChatMeetingUserCameraStatusChanged);
        }

        @Override
        public void onAnyChatMeetingUserMicrophoneStateChange(AnyChatMeetingUserMicrophoneStatusChanged anyChatMeetingUserMicrophoneStatusChanged) {
            //10.2用户麦克风开关通知
            AttendeeMicrophoneChange(anyChatMeetingUserMicrophoneStatusChanged);
        }

        // Camera-control requests are received but ignored on this screen, unlike microphone
        // control, which is forwarded.
        @Override
        public void onAnyChatMeetingCameraControl(AnyChatMeetingHostControlCamera anyChatMeetingHostControlCamera) {
            //9.1 主持人控制用户摄像机
            //没有下面的操作
        }

        @Override
        public void onAnyChatMeetingMicrophoneControl(AnyChatMeetingHostControlMicrophone anyChatMeetingHostControlMicrophone) {
            //9.2 主持人控制用户麦克风
            controlUserMicrophone(anyChatMeetingHostControlMicrophone);
        }

        @Override
        public void onAnyChatMeetingManagerControl(AnyChatMeetingHostPermissionControl anyChatMeetingHostPermissionControl) {
            //9.3 主持人变更指定用户的权限属性
            controlUserManager(anyChatMeetingHostPermissionControl);
        }

        @Override
        public void onAnyChatMeetingUserRoleChange(AnyChatMeetingUserPermissionChanged anyChatMeetingUserPermissionChanged) {
            //10.3 主持人变更指定用户的权限属性通知
            userRoleChange(anyChatMeetingUserPermissionChanged);
        }

        @Override
        public void onAnyChatMeetingMessageReceived(AnyChatMeetingMessageReceived anyChatMeetingMessageReceived) {
            //会议消息
            addListMsg(anyChatMeetingMessageReceived.getMessage(),anyChatMeetingMessageReceived.getUserName(),anyChatMeetingMessageReceived.getSendTime());
        }

        @Override
        public void onAnyChatMeetingUserLeaveControl(AnyChatMeetingUserLeaveControl anyChatMeetingUserLeaveControl) {
            //12.用户踢出房间通知
            kickOutUser(anyChatMeetingUserLeaveControl);
        }

        @Override
        public void onAnyChatMeetingUserVideoClaritChanged(AnyChatMeetingHostControlClarity anyChatMeetingHostControlClarity) {
            //切换清晰流播放
            controlUseClarity(anyChatMeetingHostControlClarity.getClarity());
            // A clarity of 1 is labelled 流畅; every other value, 0 included, is labelled 高清.
            String  clarityStr  =   anyChatMeetingHostControlClarity.getClarity()==1 ? "流畅" : "高清";
            // Announces who changed the clarity as a system message stamped with the local time,
            // not a server time.
            addListMsg("【"+anyChatMeetingHostControlClarity.getFromUserName()+"】已修改当前直播视频清晰度【" + clarityStr +"】","系统消息",TimeUtils.getCurrentTime());
        }

        @Override
        public void onAnyChatMeetingKeepSession(AnyChatMeetingKeepSessionBean anyChatMeetingKeepSessionBean) {
            //SessionID变更
            keepSession(anyChatMeetingKeepSessionBean);
        }

        @Override
        public void onAnyChatMeetingSummaryResult(AnyChatMeetingSummaryResultBean anyChatMeetingHostMeetingSummary) {
            //18.获取会议纪要
            syncSummaryResult(anyChatMeetingHostMeetingSummary);
        }

        @Override
        public void onAnyChatMeetingSummaryStateChanged(AnyChatMeetingSummaryStateChangedBean anyChatMeetingSummaryStateChangedBean) {
            //19.第三方AI助手分析状态发生变更广播
            summaryStateChanged(anyChatMeetingSummaryStateChangedBean);
        }

        @Override
        public void onAnyChatMeetingStartLiveBroadCast(AnyChatMeetingLiveData anyChatMeetingLiveData) {
            //6.主持人开启直播回调
            openLiveStream(anyChatMeetingLiveData);
            // Runs after openLiveStream and matches the local success path in the enter callback:
            // black background, tip hidden.
            mRlLiveParentLayout.setBackgroundResource(R.color.black);
            statusTipTv.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnyChatMeetingStopLiveBroadCast(AnyChatMeetingLiveData anyChatMeetingLiveData) {
            //7.主持人关闭直播回调
            StopLive(anyChatMeetingLiveData);
            // Undoes the start-broadcast changes: live background image restored and tip shown
            // again.
            mRlLiveParentLayout.setBackgroundResource(R.drawable.sdk_meeting_live_model_bg);
            statusTipTv.setVisibility(View.VISIBLE);
        }

        // The join-live handlers below only forward to shared methods and make no live-area
        // background changes.
        @Override
        public void onAnyChatMeetingUserJoinLiveReq(AnyChatMeetingUserJoinLiveData anyChatMeetingUserJoinLiveData) {
            //10.申请上台信息接收
            ReqJoinLive(anyChatMeetingUserJoinLiveData);
        }

        @Override
        public void onAnyChatMeetingUserJoinLiveRes(AnyChatMeetingUserJoinLiveResData anyChatMeetingUserJoinLiveResData) {
            //11.邀请连麦与同意申请连麦用户信息返回
            ResUserJoinLive(anyChatMeetingUserJoinLiveResData);
        }
        // A cancelled request reuses the AnyChatMeetingUserJoinLiveData type of the original
        // request.
        @Override
        public void onAnyChatMeetingUserCancelJoinLiveReq(AnyChatMeetingUserJoinLiveData anyChatMeetingUserJoinLiveData) {
            //17.观众取消申请上台连麦请求通知
            ReqCancelJoinLive(anyChatMeetingUserJoinLiveData);
        }

        @Override
        public void onAnyChatMeetingUserDidJoinLive(AnyChatMeetingLiveData anyChatMeetingLiveData) {
            //12.观众上台连麦通知
            UserDidJoinLive(anyChatMeetingLiveData);
        }

        @Override
        public void onAnyChatMeetingUserLeaveLive(AnyChatMeetingLiveData anyChatMeetingLiveData) {
            //13.观众离开连麦直播通知
            UserLeaveLive( anyChatMeetingLiveData);
        }

        // Removal by the role-1 user arrives as its own control event, separate from the plain
        // leave-live notice above.
        @Override
        public void onAnyChatMeetingUserLeaveLiveControl(AnyChatMeetingUserLeaveLiveControlData anyChatMeetingUserLeaveControl) {
            //14.主持人将会议观众踢出直播
            UserLeaveLiveControl( anyChatMeetingUserLeaveControl);
        }


    };
}

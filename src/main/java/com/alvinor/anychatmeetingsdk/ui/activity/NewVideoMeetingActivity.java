/*
 * Runs a video meeting screen in which each attendee's item is placed in one RelativeLayout.
 * onCreate sets the layout, gives that root to the base class, and only then registers the event
 * listener and enters the meeting. Each SDK event goes to a BaseMeetingActivity handler. Entering,
 * joining and history sync also add an item to the layout, and role changes re-sort the views.
 * Screen-share events are applied after a fixed 2.5 s delay, and a host change of clarity also
 * posts a system line to the chat list.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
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

/**
 * 新视频会议
 */
public class NewVideoMeetingActivity extends BaseMeetingActivity {

    /**
     * The root that holds every attendee's item; a tap on it calls hideTitleAndOther.
     */
    private RelativeLayout sdkMeetingParentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_new_video_meeting);

        // The UI is built before the SDK starts, so the root layout already belongs to the base
        // class by the time any enter or user event tries to add items to it.
        initUI();

        initSdk();
    }

    private void initUI(){
        sdkMeetingParentLayout =  findViewById(R.id.sdk_meeting_parent_layout);
        // Registers this RelativeLayout with the base class, which the
        // AddEnterRoomUserItemToRelativeLayout calls in the listener run after.
        setVideoMeetingRootLayout(sdkMeetingParentLayout);
        sdkMeetingParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTitleAndOther();
            }
        });
    }

    private void initSdk(){
        // The listener is registered before enterMeeting so that the enter result and early user
        // events can reach it.
        meetingManager.regiestMeetingEvent(anyChatMeetingReceiveEvent);
        meetingManager.enterMeeting(anyChatMeetingConfig);
    }


    private AnyChatMeetingReceiveEvent anyChatMeetingReceiveEvent = new AnyChatMeetingReceiveEvent() {
        @Override
        public void onAnyChatMeetingEnter(AnyChatMeetingEnterData anyChatMeetingEnterData) {
            // The base class always processes the enter result. An item for meetingUserInfo is
            // added only when the error code is the string "0". Because equals is called on the
            // literal, a null error code counts as a failure rather than throwing.
            EnterMeeting(anyChatMeetingEnterData);

            if ("0".equals(anyChatMeetingEnterData.getErrorCode())){
                AddEnterRoomUserItemToRelativeLayout(meetingUserInfo);
            }

        }

        @Override
        public void onAnyChatMeetingDestroy(DestroyMeeting destroyMeeting) {
            finishMeeting(destroyMeeting);
        }

        @Override
        public void onAnyChatMeetingScreenShare(final AnyChatMeetingScreenShare anyChatMeetingScreenShare) {
            LogUtils.d("屏幕共享打开或关闭回调："+anyChatMeetingScreenShare.toString());
            // The bean is logged at once, but MeetingScreenShare runs 2500 ms later on the Looper
            // of the thread that delivered the callback. The parameter is final so that the
            // Runnable can capture it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MeetingScreenShare(anyChatMeetingScreenShare);
                }
            },2500);
        }

        @Override
        public void onAnyChatMeetingUserEnter(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            userEnterMeeting(anyChatMeetingUserInfo);
            // The user is first recorded by the base class and then given an item in the root
            // layout.
            AddEnterRoomUserItemToRelativeLayout(anyChatMeetingUserInfo);
        }

        @Override
        public void onAnyChatMeetingHistoryUserSync(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            LogUtils.d("同步进入会议之前的人员的数据："+anyChatMeetingUserInfo.toString());
            userSyncEnterMeeting(anyChatMeetingUserInfo);
            // Attendees present before this user entered arrive here one by one, and each one is
            // recorded and added exactly as a new arrival is.
            AddEnterRoomUserItemToRelativeLayout(anyChatMeetingUserInfo);
        }

        @Override
        public void onAnyChatMeetingUserLeave(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            userLeaveMeeting(anyChatMeetingUserInfo);

        }

        @Override
        public void onAnyChatMeetingUserCameraStateChange(AnyChatMeetingUserCameraStatusChanged anyChatMeetingUserCameraStatusChanged) {
            // Unlike the audio screen, camera state changes are handled here.
            AttendeeCameraChange(anyChatMeetingUserCameraStatusChanged);
        }

        @Override
        public void onAnyChatMeetingUserMicrophoneStateChange(AnyChatMeetingUserMicrophoneStatusChanged anyChatMeetingUserMicrophoneStatusChanged) {
            LogUtils.d("onAnyChatMeetingUserMicrophoneStateChange");
            AttendeeMicrophoneChange(anyChatMeetingUserMicrophoneStatusChanged);
        }

        @Override
        public void onAnyChatMeetingCameraControl(AnyChatMeetingHostControlCamera anyChatMeetingHostControlCamera) {
            // A host command to this user's camera goes to the base class, just as microphone
            // control does.
            controlUserCamera(anyChatMeetingHostControlCamera);
        }

        @Override
        public void onAnyChatMeetingMicrophoneControl(AnyChatMeetingHostControlMicrophone anyChatMeetingHostControlMicrophone) {
            LogUtils.d("被主持人控制 -- onAnyChatMeetingMicrophoneControl");
            controlUserMicrophone(anyChatMeetingHostControlMicrophone);
        }

        @Override
        public void onAnyChatMeetingManagerControl(AnyChatMeetingHostPermissionControl anyChatMeetingHostPermissionControl) {
            LogUtils.d("用户角色改变 - onAnyChatMeetingManagerControl");
            controlUserManager(anyChatMeetingHostPermissionControl);

            // The role is updated before controlViewSort, so the sort works from the new roles.
            controlViewSort();
        }

        @Override
        public void onAnyChatMeetingUserRoleChange(AnyChatMeetingUserPermissionChanged anyChatMeetingUserPermissionChanged) {
            LogUtils.d("用户角色改变 - onAnyChatMeetingUserRoleChange");
            userRoleChange(anyChatMeetingUserPermissionChanged);

            // The same update-then-sort order applies when a user's permission changes.
            controlViewSort();
        }

        @Override
        public void onAnyChatMeetingMessageReceived(AnyChatMeetingMessageReceived anyChatMeetingMessageReceived) {
            addListMsg(anyChatMeetingMessageReceived.getMessage(), anyChatMeetingMessageReceived.getUserName(), anyChatMeetingMessageReceived.getSendTime());
        }

        @Override
        public void onAnyChatMeetingUserLeaveControl(AnyChatMeetingUserLeaveControl anyChatMeetingUserLeaveControl) {
            kickOutUser(anyChatMeetingUserLeaveControl);
        }

        @Override
        public void onAnyChatMeetingUserVideoClaritChanged(AnyChatMeetingHostControlClarity anyChatMeetingHostControlClarity) {
            // The clarity value is applied through controlUseClarity before the chat notice is
            // built.
            LogUtils.d("主持人设置清晰度回调："+anyChatMeetingHostControlClarity.toString());
            //设置清晰度
            controlUseClarity(anyChatMeetingHostControlClarity.getClarity());

            // The initial value is overwritten in both branches. Clarity 1 gives "流畅"; any other
            // value, for example 2 or 0, gives "高清".
            String targetClarity = "流畅";
            if (anyChatMeetingHostControlClarity.getClarity() == 1){
                targetClarity = "流畅";
            }else{
                // The notice is added under the sender name "系统消息" and stamped with
                // TimeUtils.getCurrentTime, not with a time from the event.
                targetClarity = "高清";
            }
            //消息框添加一条系统消息提示
            addListMsg("【" + anyChatMeetingHostControlClarity.getFromUserName() + "】已修改当前会议视频清晰度【" + targetClarity +"】", "系统消息", TimeUtils.getCurrentTime());

        }

        @Override
        public void onAnyChatMeetingKeepSession(AnyChatMeetingKeepSessionBean anyChatMeetingKeepSessionBean) {
            // The session keep-alive bean is passed straight to the base class.
            keepSession(anyChatMeetingKeepSessionBean);
        }

        @Override
        public void onAnyChatMeetingSummaryResult(AnyChatMeetingSummaryResultBean anyChatMeetingHostMeetingSummary) {
            syncSummaryResult(anyChatMeetingHostMeetingSummary);
        }

        @Override
        public void onAnyChatMeetingSummaryStateChanged(AnyChatMeetingSummaryStateChangedBean anyChatMeetingSummaryStateChangedBean) {
            LogUtils.d("会议纪要状态值改变 -- onAnyChatMeetingSummaryStateChanged");
            // A state change in the meeting minutes goes to summaryStateChanged, while summary
            // results go to syncSummaryResult above.
            summaryStateChanged(anyChatMeetingSummaryStateChangedBean);
        }

        // All the live-broadcast and join-live callbacks below are left empty in this screen.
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
        public void onAnyChatMeetingUserCancelJoinLiveReq(AnyChatMeetingUserJoinLiveData anyChatMeetingUserJoinLiveData) {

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

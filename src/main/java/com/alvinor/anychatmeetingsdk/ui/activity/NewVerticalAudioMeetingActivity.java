/*
 * Runs an audio-only meeting screen that shows the attendees as a five-column grid. onCreate sets
 * the layout, registers the meeting event listener and enters the meeting, and only then builds
 * the grid. The listener passes each SDK event to a handler in BaseMeetingActivity. After events
 * that change who is present or their role, it redraws the whole grid. The adapter reads
 * meetingUserInfoList, so the grid shows that list as it stands at each refresh.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.ui.adapter.VerticalAudioMeetingAdapter;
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
 * 音频模式垂直列表显示界面
 */
public class NewVerticalAudioMeetingActivity extends BaseMeetingActivity {

    /**
     * One cell per entry of meetingUserInfoList, laid out by a five-column GridLayoutManager set
     * up in initUI.
     */
    private RecyclerView mAudioRecycleView;

    private RelativeLayout mRlAudioMeetingParentLayout;
    /**
     * Null until initUI runs. initSdk runs first, so a meeting event could arrive before the
     * adapter exists; that is why every refresh below checks for null.
     */
    private VerticalAudioMeetingAdapter audioApter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout has to be set before initUI, because its findViewById calls look up
        // views from this layout and would return null without it.
        setContentLayout(R.layout.activity_new_audio_meeting);


        // The meeting is entered before the grid is built. Events that arrive in this gap update
        // the base-class state, but they skip the grid refresh.
        initSdk();

        initUI();

    }

    private void initUI() {
        mAudioRecycleView = findViewById(R.id.audio_recycle_view);

         // The adapter is built over meetingUserInfoList. Stable ids are switched on before
         // setAdapter below, because RecyclerView refuses to change that flag once an adapter has
         // registered observers.
         audioApter = new VerticalAudioMeetingAdapter(this, meetingUserInfoList);
        //开启滚动榜优化
        audioApter.setHasStableIds(true);
        // Hands the adapter and view to the base class before the layout manager and adapter are
        // attached.
        setVerticalAudioApter(audioApter, mAudioRecycleView);
        //默认5列
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        // A span count of 5 fills rows left to right. For example, 12 attendees give rows of 5, 5
        // and 2 cells.
        mAudioRecycleView.setLayoutManager(layoutManager);
        mAudioRecycleView.setAdapter(audioApter);

        mRlAudioMeetingParentLayout = findViewById(R.id.audio_meeting_parent_layout);
        // Taps on the empty background call hideTitleAndOther. Taps on a cell reach the item
        // listener below instead.
        mRlAudioMeetingParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTitleAndOther();
            }
        });
        audioApter.setOnItemClickListener(new VerticalAudioMeetingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is not used, so a tap on any cell runs the same clickAttendeeLayout
                // call.
                clickAttendeeLayout();
            }
        });




    }

    /**
     * The listener is registered before enterMeeting so that events fired while entering have
     * somewhere to go; in the reverse order they could be lost.
     */
    private void initSdk() {
        meetingManager.regiestMeetingEvent(anyChatMeetingReceiveEvent);
        meetingManager.enterMeeting(anyChatMeetingConfig);

    }


    /**
     * Each callback hands its bean to the matching base-class handler. Enter, history sync, leave,
     * manager control and role change then call notifyDataSetChanged, which makes RecyclerView
     * rebind every visible cell. The camera, clarity and live-broadcast callbacks are empty in
     * this screen.
     */
    private AnyChatMeetingReceiveEvent anyChatMeetingReceiveEvent = new AnyChatMeetingReceiveEvent() {
        @Override
        public void onAnyChatMeetingEnter(AnyChatMeetingEnterData anyChatMeetingEnterData) {
            // The enter result is processed first. The speaking image is updated next, and the
            // grid redraws last so that it reflects both.
            EnterMeeting(anyChatMeetingEnterData);
            changeSpeakNowImg();
            // The null check covers an enter event that arrives before initUI has created the
            // adapter.
            if(audioApter != null){
                audioApter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAnyChatMeetingDestroy(DestroyMeeting destroyMeeting) {
            finishMeeting(destroyMeeting);
        }

        @Override
        public void onAnyChatMeetingScreenShare(AnyChatMeetingScreenShare anyChatMeetingScreenShare) {
            MeetingScreenShare(anyChatMeetingScreenShare);
        }

        @Override
        public void onAnyChatMeetingUserEnter(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            // The base class records the newcomer before the grid is told to redraw.
            userEnterMeeting(anyChatMeetingUserInfo);
            if(audioApter != null){
                audioApter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAnyChatMeetingHistoryUserSync(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            // Attendees already in the meeting when this user entered are synced one at a time,
            // and each one triggers a full redraw.
            userSyncEnterMeeting(anyChatMeetingUserInfo);
            if(audioApter != null){
                audioApter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAnyChatMeetingUserLeave(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            userLeaveMeeting(anyChatMeetingUserInfo);
            if(audioApter != null){
                audioApter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAnyChatMeetingUserCameraStateChange(AnyChatMeetingUserCameraStatusChanged anyChatMeetingUserCameraStatusChanged) {
        }

        @Override
        public void onAnyChatMeetingUserMicrophoneStateChange(AnyChatMeetingUserMicrophoneStatusChanged anyChatMeetingUserMicrophoneStatusChanged) {
            // Only the base-class handler runs here; no grid refresh follows in this callback.
            AttendeeMicrophoneChange(anyChatMeetingUserMicrophoneStatusChanged);
        }

        @Override
        public void onAnyChatMeetingCameraControl(AnyChatMeetingHostControlCamera anyChatMeetingHostControlCamera) {

        }

        @Override
        public void onAnyChatMeetingMicrophoneControl(AnyChatMeetingHostControlMicrophone anyChatMeetingHostControlMicrophone) {
            controlUserMicrophone(anyChatMeetingHostControlMicrophone);
        }

        @Override
        public void onAnyChatMeetingManagerControl(AnyChatMeetingHostPermissionControl anyChatMeetingHostPermissionControl) {
            // The role change is applied first, so the redraw shows each cell with its new
            // permission.
            controlUserManager(anyChatMeetingHostPermissionControl);
            if(audioApter != null){
                audioApter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAnyChatMeetingUserRoleChange(AnyChatMeetingUserPermissionChanged anyChatMeetingUserPermissionChanged) {
            userRoleChange(anyChatMeetingUserPermissionChanged);
            if(audioApter != null){
                audioApter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAnyChatMeetingMessageReceived(AnyChatMeetingMessageReceived anyChatMeetingMessageReceived) {
            // The message text, sender name and send time are passed in that order to the shared
            // message list.
            addListMsg(anyChatMeetingMessageReceived.getMessage(), anyChatMeetingMessageReceived.getUserName(), anyChatMeetingMessageReceived.getSendTime());
        }

        @Override
        public void onAnyChatMeetingUserLeaveControl(AnyChatMeetingUserLeaveControl anyChatMeetingUserLeaveControl) {
            // The kick-out bean goes straight to the base class; this screen adds no handling of
            // its own.
            kickOutUser(anyChatMeetingUserLeaveControl);
        }

        @Override
        public void onAnyChatMeetingUserVideoClaritChanged(AnyChatMeetingHostControlClarity anyChatMeetingHostControlClarity) {

        }

        @Override
        public void onAnyChatMeetingKeepSession(AnyChatMeetingKeepSessionBean anyChatMeetingKeepSessionBean) {
            keepSession(anyChatMeetingKeepSessionBean);
        }

        @Override
        public void onAnyChatMeetingSummaryResult(AnyChatMeetingSummaryResultBean anyChatMeetingHostMeetingSummary) {
            syncSummaryResult(anyChatMeetingHostMeetingSummary);
        }

        @Override
        public void onAnyChatMeetingSummaryStateChanged(AnyChatMeetingSummaryStateChangedBean anyChatMeetingSummaryStateChangedBean) {
            summaryStateChanged(anyChatMeetingSummaryStateChangedBean);
        }

        // None of the live-broadcast callbacks, from start broadcast through leave-live control,
        // do anything in this screen.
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

/*
 * The audio-only meeting screen. It registers a meeting event listener, enters the meeting and
 * shows attendees in an eight-column grid, passing SDK events on to handling inherited from
 * BaseMeetingActivity. The adapter is built on the inherited meetingUserInfoList. Handlers for
 * membership, permission and role events call the inherited method, then notifyDataSetChanged. The
 * camera, clarity and live-broadcast callbacks are left empty. initSdk runs before initUI creates
 * the adapter, so every refresh checks for a null adapter.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.ui.adapter.AudioMeetingAdapter;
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

public class NewAudioMeetingActivity extends BaseMeetingActivity {

    private RelativeLayout mRlAudioMeetingParentLayout;
    private RecyclerView mAudioRecycleView;
    /**
     * Touch-down coordinates, kept so that ACTION_UP can tell a tap from a scroll.
     */
    private float scrollY;
    private float scrollX;
    private AudioMeetingAdapter audioApter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initSdk runs before initUI, so the listener is registered and the meeting entered before
        // audioApter exists.
        setContentLayout(R.layout.activity_new_audio_meeting);
        initSdk();
        initUI();
    }

    private void initUI() {
        mAudioRecycleView = findViewById(R.id.audio_recycle_view);
        // Shares the inherited meetingUserInfoList, so changes made by the base-class handlers
        // appear after notifyDataSetChanged.
        audioApter = new AudioMeetingAdapter(this, meetingUserInfoList);
        // Stable ids let the RecyclerView match items across full refreshes. This must be set
        // before setAdapter attaches the adapter.
        audioApter.setHasStableIds(true);
        setAudioApter(audioApter);
        // Eight attendee tiles per row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 8);
        mAudioRecycleView.setLayoutManager(gridLayoutManager);
        mAudioRecycleView.setAdapter(audioApter);

        mRlAudioMeetingParentLayout = findViewById(R.id.audio_meeting_parent_layout);
        // Taps on the layout around the grid call hideTitleAndOther.
        mRlAudioMeetingParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTitleAndOther();
            }
        });
        audioApter.setOnItemClickListener(new AudioMeetingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any item tap runs clickAttendeeLayout; the position is ignored.
                clickAttendeeLayout();
            }
        });

        // 轻触（按下与抬起位置相差不超过5像素）时隐藏标题栏等
        mAudioRecycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    scrollX = event.getX();
                    scrollY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (v.getId() != 0){
                        // Down at (100,200) and up at (104,197) gives deltas of 4 and 3, both
                        // within 5, so it counts as a tap. Up at (110,200) gives a delta of 10 and
                        // does not.
                        if (Math.abs(scrollX- event.getX())<=5 && Math.abs(scrollY - event.getY())<=5){
                            hideTitleAndOther();
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and item clicks still fire.
                return false;
            }
        });


    }

    private void initSdk() {
        // Registered first so that events raised by entering can reach the listener.
        meetingManager.regiestMeetingEvent(anyChatMeetingReceiveEvent);
        meetingManager.enterMeeting(anyChatMeetingConfig);
    }

    /**
     * Created as a field initializer, so it exists before onCreate calls initSdk.
     */
    private AnyChatMeetingReceiveEvent anyChatMeetingReceiveEvent = new AnyChatMeetingReceiveEvent() {
        @Override
        public void onAnyChatMeetingEnter(AnyChatMeetingEnterData data) {
            // Runs the inherited enter handling, then changeSpeakNowImg, then redraws the grid.
            // The null check covers an enter event that arrives before initUI creates the adapter.
            EnterMeeting(data);
            changeSpeakNowImg();
            if (audioApter != null) {
                audioApter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAnyChatMeetingDestroy(DestroyMeeting destroyMeeting) {
            finishMeeting(destroyMeeting);
        }

        @Override
        public void onAnyChatMeetingScreenShare(AnyChatMeetingScreenShare data) {
            MeetingScreenShare(data);
        }

        @Override
        public void onAnyChatMeetingUserEnter(AnyChatMeetingUserInfo data) {
            userEnterMeeting(data);
            if (audioApter != null) {
                audioApter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAnyChatMeetingHistoryUserSync(AnyChatMeetingUserInfo data) {
            // History sync uses its own base method, userSyncEnterMeeting, instead of
            // userEnterMeeting, but refreshes the grid the same way.
            userSyncEnterMeeting(data);
            if (audioApter != null) {
                audioApter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAnyChatMeetingUserLeave(AnyChatMeetingUserInfo data) {
            userLeaveMeeting(data);
            if (audioApter != null) {
                audioApter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAnyChatMeetingUserCameraStateChange(AnyChatMeetingUserCameraStatusChanged data) {

        }

        @Override
        public void onAnyChatMeetingUserMicrophoneStateChange(AnyChatMeetingUserMicrophoneStatusChanged data) {
            // Unlike membership changes, this does not call notifyDataSetChanged here.
            AttendeeMicrophoneChange(data);
        }

        @Override
        public void onAnyChatMeetingCameraControl(AnyChatMeetingHostControlCamera data) {

        }

        @Override
        public void onAnyChatMeetingMicrophoneControl(AnyChatMeetingHostControlMicrophone data) {
            // Microphone control from the host goes to controlUserMicrophone, with no grid
            // refresh.
            controlUserMicrophone(data);
        }

        @Override
        public void onAnyChatMeetingUserVideoClaritChanged(AnyChatMeetingHostControlClarity anyChatMeetingHostControlClarity) {

        }

        @Override
        public void onAnyChatMeetingUserLeaveControl(AnyChatMeetingUserLeaveControl anyChatMeetingUserLeaveControl) {
            // The leave-control data goes to the inherited kickOutUser unchanged.
            kickOutUser(anyChatMeetingUserLeaveControl);
        }

        @Override
        public void onAnyChatMeetingManagerControl(AnyChatMeetingHostPermissionControl data) {
            // Manager permission changes redraw the grid, as role changes below do.
            controlUserManager(data);
            if (audioApter != null) {
                audioApter.notifyDataSetChanged();
            }

        }

        @Override
        public void onAnyChatMeetingUserRoleChange(AnyChatMeetingUserPermissionChanged anyChatMeetingUserPermissionChanged) {
            userRoleChange(anyChatMeetingUserPermissionChanged);
            if (audioApter != null) {
                audioApter.notifyDataSetChanged();
            }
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

        @Override
        public void onAnyChatMeetingMessageReceived(AnyChatMeetingMessageReceived data) {
            // Unpacks the message text, user name and send time into addListMsg.
            addListMsg(data.getMessage(), data.getUserName(), data.getSendTime());
        }

        @Override
        public void onAnyChatMeetingStartLiveBroadCast(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        @Override
        public void onAnyChatMeetingStopLiveBroadCast(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        @Override
        public void onAnyChatMeetingKeepSession(AnyChatMeetingKeepSessionBean anyChatMeetingKeepSessionBean) {
            // keepSession, syncSummaryResult and summaryStateChanged are inherited and receive the
            // beans unchanged.
            keepSession(anyChatMeetingKeepSessionBean);
        }

        @Override
        public void onAnyChatMeetingSummaryResult(AnyChatMeetingSummaryResultBean anyChatMeetingSummaryResultBean) {
            syncSummaryResult(anyChatMeetingSummaryResultBean);
        }

        @Override
        public void onAnyChatMeetingSummaryStateChanged(AnyChatMeetingSummaryStateChangedBean anyChatMeetingSummaryStateChangedBean) {
            summaryStateChanged(anyChatMeetingSummaryStateChangedBean);
        }

    };

}

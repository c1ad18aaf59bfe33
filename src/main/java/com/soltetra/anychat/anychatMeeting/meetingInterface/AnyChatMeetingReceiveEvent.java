/*
 * Declares the callbacks an application implements to hear meeting events, one method per kind of
 * event, each handed a bean carrying that event's data. The interface holds no state and fixes no
 * calling order. Several methods share one bean type, so which method fires is what tells the kind
 * of event.
 */
package com.soltetra.anychat.anychatMeeting.meetingInterface;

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

/**
 * No default methods are declared, so an implementer must give a body for every callback,
 * including events it ignores.
 */
public interface AnyChatMeetingReceiveEvent {

    /**
     * Distinct from onAnyChatMeetingUserLeaveLiveControl: this one receives an
     * AnyChatMeetingUserLeaveControl, a separate bean type from
     * AnyChatMeetingUserLeaveLiveControlData.
     */
    void onAnyChatMeetingUserLeaveControl(AnyChatMeetingUserLeaveControl userLeaveControl);

    void onAnyChatMeetingEnter(AnyChatMeetingEnterData enterData);

    /**
     * User enter, user leave and history sync all receive AnyChatMeetingUserInfo, so one handler
     * shared among them cannot tell the events apart from the bean alone.
     */
    void onAnyChatMeetingUserEnter(AnyChatMeetingUserInfo userInfo);

    void onAnyChatMeetingUserLeave(AnyChatMeetingUserInfo userInfo);

    /**
     * AnyChatMeetingLiveData is also passed to user leave live, stop live and user did join live;
     * the method called, not the bean type, tells which change occurred.
     */
    void onAnyChatMeetingStartLiveBroadCast(AnyChatMeetingLiveData liveData);

    void onAnyChatMeetingDestroy(DestroyMeeting destroyMeeting);

    void onAnyChatMeetingUserLeaveLive(AnyChatMeetingLiveData liveData);

    void onAnyChatMeetingStopLiveBroadCast(AnyChatMeetingLiveData liveData);

    void onAnyChatMeetingHistoryUserSync(AnyChatMeetingUserInfo userInfo);

    void onAnyChatMeetingUserLeaveLiveControl(AnyChatMeetingUserLeaveLiveControlData leaveLiveControlData);

    void onAnyChatMeetingSummaryStateChanged(AnyChatMeetingSummaryStateChangedBean changedBean);

    void onAnyChatMeetingSummaryResult(AnyChatMeetingSummaryResultBean resultBean);

    /**
     * 用户麦克风状态变化
     */
    void onAnyChatMeetingUserMicrophoneStateChange(AnyChatMeetingUserMicrophoneStatusChanged userMicrophoneStatusChanged);

    /**
     * 用户摄像头状态变化
     */
    void onAnyChatMeetingUserCameraStateChange(AnyChatMeetingUserCameraStatusChanged cameraStatusChanged);

    void onAnyChatMeetingUserJoinLiveReq(AnyChatMeetingUserJoinLiveData liveData);

    void onAnyChatMeetingUserJoinLiveRes(AnyChatMeetingUserJoinLiveResData liveData);

    /**
     * The parameter is named liveData here and in the role change and screen share callbacks, but
     * what it holds is set by its declared type, here AnyChatMeetingHostPermissionControl.
     */
    void onAnyChatMeetingManagerControl(AnyChatMeetingHostPermissionControl liveData);

    void onAnyChatMeetingUserDidJoinLive(AnyChatMeetingLiveData liveData);

    void onAnyChatMeetingUserRoleChange(AnyChatMeetingUserPermissionChanged liveData);

    void onAnyChatMeetingScreenShare(AnyChatMeetingScreenShare liveData);

    void onAnyChatMeetingKeepSession(AnyChatMeetingKeepSessionBean anyChatMeetingKeepSessionBean);

    /**
     * Reuses AnyChatMeetingUserJoinLiveData from onAnyChatMeetingUserJoinLiveReq, so one bean type
     * covers both a join request and its cancellation.
     */
    void onAnyChatMeetingUserCancelJoinLiveReq(AnyChatMeetingUserJoinLiveData liveData);

    void onAnyChatMeetingUserVideoClaritChanged(AnyChatMeetingHostControlClarity anyChatMeetingHostControlClarity);

    void onAnyChatMeetingCameraControl(AnyChatMeetingHostControlCamera anyChatMeetingHostControlCamera);

    void onAnyChatMeetingMicrophoneControl(AnyChatMeetingHostControlMicrophone anyChatMeetingHostControlMicrophone);

    void onAnyChatMeetingMessageReceived(AnyChatMeetingMessageReceived anyChatMeetingMessageReceived);
}

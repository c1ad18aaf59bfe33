package com.alvinor.anychatmeetingsdk.ui.activity;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingRoomMessage;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingStartData;
import com.alvinor.anychatmeetingsdk.ui.adapter.AttendeeListAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.AudioMeetingAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.ChatAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.VerticalAudioMeetingAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingEnterData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingScreenShare;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.anychatMeeting.bean.DestroyMeeting;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatSessionKeepEvent, DoodleView.FlipListener{
    private String TAG = BaseMeetingActivity.class.getSimpleName();

    public final Handler handler = new MyHandler(this);
    public AnyChatMeetingUserInfo meetingUserInfo ;
    //所有参会人员(进入房间所有人，包括自己)
    public List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    //伪直播连麦用户列表(进入房间所有人，包括自己) 这里添加或删除用户控制列表刷新
    private List<AnyChatMeetingUserInfo> liveMeetingUserList = new ArrayList<>();
    public AnyChatMeetingManager meetingManager ;
    public WhiteBoardManager whiteBoardManager;
    private AnyChatMeetingInfo meetingInfo;
    private AnyChatSDK mAnyChatSDK;
    private int screenWidth;
    private int screenHeight;
    private ArrayList<AnyChatMeetingRoomMessage> mRoomMsgList;
    //白板是否被打开
    private boolean isOpenWhiteBoard = false;
    //桌面共享是否被打开
    private boolean isOpenScreenShare = false;
    private AnyChatMeetingScreenShare shareScreenData;

    // 存储当前房间内所有用户添加成功的view，进行宫格显示
    private List<View> sdkMeetingItemViewList = new ArrayList<>();
    private AnyChatMeetingTool anyChatMeetingTool;
    private ChatAdapter mChatAdapter;
    private AttendeeListAdapter mAttendeeListAdapter;
    private AudioMeetingAdapter audioApter;
    private VerticalAudioMeetingAdapter verticalAudioApter;
    public SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;
    private PopupWindow mControlUserPopWindow;
    private RelativeLayout sdkMeetingParentLayout;
    private LinearLayout mLlBottomMenuVideoAndAudioLayout;
    private LinearLayout mLlBottomMenuLayout;
    private RelativeLayout mRlTitleLayout;
    private RelativeLayout mRlChatOpen;
    private ListView mLvChat;
    private ImageView mIvChatRedTip;
    private TextView mTvAttendeePeopleTitle;
    private TextView mTvUpNetWorkStatus;
    private TextView mTvDownNetWorkStatus;
    private ImageView mIvMeetingMenuAudio;
    private ImageView mIvMeetingMenuVideo;



    private void RemoveAllUserLeaveRoomItem() {
        //清空所有人的连麦状态
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            meetingUserInfoList.get(i).setConnectMicrophone(false);
        }

        Iterator<View> iter = sdkMeetingItemViewList.iterator();
        while (iter.hasNext()) {
            View userView = iter.next();
            // 要移除的用户id
            int userId = Integer.parseInt(String.valueOf(userView.findViewById(R.id.surface_meeting).getTag()));

            //直播时 ： 移除直播用户列表
            removeLiveUser(String.valueOf(userId));

            //移除RootLayout中用户的控制view
            sdkMeetingParentLayout.removeView(userView);
            // 修改sdkMeetingItemViewList
            iter.remove();
            // The local user's own tile closes the camera and microphone. Any other tile cancels
            // that user's video and audio streams instead.
            if (AnyChatSDK.getInstance().myUserid==userId) {
                // 关闭自己摄像头
                meetingManager.closeCamera();
                meetingManager.closeMicrophone();
            }else {
                // 取消这个用户的流
                meetingManager.cancelVideoStream(userId);
                meetingManager.cancelAudioStream(userId);
            }
        }
        // The grid is laid out again even when no tiles remain.
        anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList,screenWidth, screenHeight);
        controlLocalCameraLayout();
    }

    private void removeLiveUser(String userId){
        Iterator<AnyChatMeetingUserInfo>  iter = liveMeetingUserList.iterator();
        while(iter.hasNext()){
            AnyChatMeetingUserInfo userView = iter.next();
            // Every matching entry is removed, so duplicate entries for one id are all dropped.
            if(userView.getUserId().equals(userId)){
                // 修改liveMeetingUserList
                iter.remove();
            }
        }
    }

    /**
     * 设置标题的隐藏和出现
     */
    public void hideTitleAndOther(){
        // While the whiteboard is open, the bars are never toggled.
        if (isOpenWhiteBoard){
            //打开白板直接return
            return;
        }
        if (mRlTitleLayout.getVisibility()==View.VISIBLE){
            mRlTitleLayout.setVisibility(View.INVISIBLE);
            mLlBottomMenuLayout.setVisibility(View.INVISIBLE);
        }else {
            mRlTitleLayout.setVisibility(View.VISIBLE);
            mLlBottomMenuLayout.setVisibility(View.VISIBLE);
        }
        // The title and bottom menu flip together. The screen-share title flips against its own
        // current state, so it only stays in step if both start out in the same visibility.
        if (isOpenScreenShare){
            hideShareScreenTitle();
        }
    }

    private RelativeLayout mScreenShareTitleLayout;
    /**
     * 隐藏共享屏幕标题
     */
    public void hideShareScreenTitle(){
        if (mScreenShareTitleLayout.getVisibility()==View.VISIBLE){
            mScreenShareTitleLayout.setVisibility(View.GONE);
        }else {
            mScreenShareTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 移除视频会议中该用户的控制view
     * @param userId
     */
    private void RemoveUserFromVideoMeeting(int userId) {
        Iterator<View> iter = sdkMeetingItemViewList.iterator();
        while (iter.hasNext()) {
            View userView = iter.next();
            if (String.valueOf(userView.findViewById(R.id.surface_meeting).getTag()).equals(String.valueOf(userId))) {
                //移除Layout中用户的控制
              sdkMeetingParentLayout.removeView(userView);
                // 修改sdkMeetingItemViewList
                iter.remove();
            }
        }
        anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList,screenWidth, screenHeight);
        controlLocalCameraLayout();
    }

    //同步进入某个房间
    public void userSyncEnterMeeting(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
        AnyChatCoreSDK.SetSDKOptionString(135, "CallBackSyncEnterMeeting Data:"+ anyChatMeetingUserInfo.getUserId());
        //这里调整参会人列表顺序,当SyncEnterMeeting先回调，之后在EnterMeeting回调，则需要在EnterMeeting判重不能进行创建人调整,
        // 先回调EnterMeeting, 如果后回调同步进入会议，则也会造成前面调整数据被覆盖
        if (anyChatMeetingUserInfo.getUserRole()==1 || anyChatMeetingUserInfo.getUserRole()==2) {
            if(meetingInfo.getType()== 2){
                anyChatMeetingUserInfo.setConnectMicrophone(true);
            }
            meetingUserInfoList.add(0, anyChatMeetingUserInfo);
        } else {
            if(meetingInfo.getType()== 2){
                //直播连麦用户伪数据处理，因为多人视频能开启关闭摄像头和音频，直播不需要，就写死
                anyChatMeetingUserInfo.setMicrophoneState(1);
                anyChatMeetingUserInfo.setCameraState(1);
            }
            meetingUserInfoList.add(anyChatMeetingUserInfo);
        }
        //非直播时，打开该用户的音频流
        if(meetingInfo.getType()!= 2){
            // Outside type 2, every entering user's audio stream is requested at once. The id must
            // parse as an integer.
            meetingManager.getAudioStream(Integer.valueOf(anyChatMeetingUserInfo.getUserId()));
        }
        //同步进入房间时不添加视频列表
        accordingCountControlUseClarity();
        mTvAttendeePeopleTitle.setText("参会人("+meetingUserInfoList.size()+")");
        LogUtils.d("参会人列表(同步进入会议之前的人员)："+meetingUserInfoList.size());
        mAttendeeListAdapter.notifyDataSetChanged();
        if(null!=mControlUserPopWindow&&mControlUserPopWindow.isShowing()){
            mControlUserPopWindow.dismiss();
        }

        // If a screen share is active and the sharer is already an attendee, the sharer's small
        // camera is opened once. The loop stops at the first match.
        if(isOpenScreenShare && shareScreenData!=null){
            for (AnyChatMeetingUserInfo anyChatMeetingUserInfo1:meetingUserInfoList){
                if(anyChatMeetingUserInfo1.getUserId().equals(shareScreenData.getUserId())){
                    openSmallCamera(shareScreenData.getUserId());
                    break;
                }
            }
        }

    }

    /**
     * Same list handling as userSyncEnterMeeting, but without the screen-share check.
     */
    public void userEnterMeeting(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
        AnyChatCoreSDK.SetSDKOptionString(135, "CallBackEnterMeeting Data:"+ anyChatMeetingUserInfo.getUserId());
        //这里调整参会人列表顺序,当SyncEnterMeeting先回调，之后在EnterMeeting回调，则需要在EnterMeeting判重不能进行创建人调整,
        // 先回调EnterMeeting, 如果后回调同步进入会议，则也会造成前面调整数据被覆盖
        if (anyChatMeetingUserInfo.getUserRole()==1 || anyChatMeetingUserInfo.getUserRole()==2) {
            //直播
            if(meetingInfo.getType()== 2){
                anyChatMeetingUserInfo.setConnectMicrophone(true);
            }
            meetingUserInfoList.add(0, anyChatMeetingUserInfo);
        } else {
            if(meetingInfo.getType()== 2){
                //直播连麦用户伪数据处理，因为多人视频能开启关闭摄像头和音频，直播不需要，就写死
                anyChatMeetingUserInfo.setMicrophoneState(1);
                anyChatMeetingUserInfo.setCameraState(1);
            }
            meetingUserInfoList.add(anyChatMeetingUserInfo);
        }
        //非直播时，打开该用户的音频流
        if(meetingInfo.getType()!= 2){
            meetingManager.getAudioStream(Integer.valueOf(anyChatMeetingUserInfo.getUserId()));
        }
        accordingCountControlUseClarity();
        mTvAttendeePeopleTitle.setText("参会人("+meetingUserInfoList.size()+")");
        LogUtils.d("参会人列表(同步进入会议之后的人员)："+meetingUserInfoList.size());
        mAttendeeListAdapter.notifyDataSetChanged();
        if(null!=mControlUserPopWindow&&mControlUserPopWindow.isShowing()){
            mControlUserPopWindow.dismiss();
        }

    }

    //会议结束：释放资源并提示用户
    public void finishMeeting(DestroyMeeting destroyMeeting) {
        // The session-keep listener is unregistered before leaving, so no keep-alive events reach
        // the closing screen.
        if (null != mAnyChatSDK) {
            mAnyChatSDK.unregisterSessionKeepEvent(this);
        }

        meetingManager.leaveMeeting();

        if (mSDKMeetingCommonDialog != null) {
            mSDKMeetingCommonDialog.destory();
            mSDKMeetingCommonDialog = null;
            Log.e(TAG, "mSDKMeetingCommonDialog释放===: ");
        }
        getLoadingDialog().destory();

        // 移除Handler中的延时消息
        handler.removeMessages(0);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeMessages(5);
        handler.removeMessages(1);
        //移除所有消息
        handler.removeCallbacksAndMessages(null);
        if(null!= whiteBoardManager){
            whiteBoardManager.closeWhiteBoard();
            // Setting the whiteboard to null marks it closed for any later call.
            whiteBoardManager = null;
        }

        //解散会议后提示用户
        String tip = "";
        if(meetingInfo.getType()== 2){
            tip = "已结束直播";
        }else{
            tip = getResources().getString(R.string.sdk_meeting_finish);
        }
        // Only confirming closes the activity. Cancelling leaves it open.
        getDialog().showConfirmDialog(BaseMeetingActivity.this, "提示", "【"+destroyMeeting.getUserName()+"】"+tip, new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {
                closeActivity();
            }

            @Override
            public void onCancelListener() {
            }
        });
    }

    //自己进入会议的结果回调
    public void EnterMeeting(AnyChatMeetingEnterData meetingEntryRoomData) {
        getLoadingDialog().destory();
        AnyChatMeetingStartData meetingStartData = new AnyChatMeetingStartData();
        meetingStartData.setErrorCode(meetingEntryRoomData.getErrorCode());
        meetingStartData.setErrorMsg(meetingEntryRoomData.getErrorMsg());
        meetingStartData.setMeetingId(meetingEntryRoomData.getMeetingId());
        // The start callback fires before the error code is checked, so the external caller learns
        // of failures as well as successes. Only the string "0" counts as success.
        if(null!=AnyChatMeetingComponent.getInstance().anyChatMeetingCallBack){
            //最终调用这里结果，外部接口可以知道是否进入成功
            AnyChatMeetingComponent.getInstance().anyChatMeetingCallBack.onAnyChatMeetingStart(meetingStartData);
        }

        if ("0".equals(meetingEntryRoomData.getErrorCode())) {
            // An existing meetingUserInfo object is reused rather than replaced, so other
            // references to it see the updated fields.
            if(null == meetingUserInfo){
                meetingUserInfo = new AnyChatMeetingUserInfo();
            }
            meetingUserInfo.setUserId(meetingEntryRoomData.getUserId());
            meetingUserInfo.setUserRole(meetingEntryRoomData.getUserRole());

            //直播连麦也是多人视频设置，首次进入房间，如果单个用户需要打开视频和音频，直接调打开接口就行
            if(meetingInfo.getType()== 2){
                //主播使用服务端下发的摄像头和麦克风状态
                if(meetingEntryRoomData.getUserRole()==1){
                    meetingUserInfo.setMicrophoneState(meetingEntryRoomData.getMicrophoneState());
                    meetingUserInfo.setCameraState(meetingEntryRoomData.getCameraState());
                }else{
                    //直播连麦用户伪数据处理，因为多人视频能开启关闭摄像头和音频，直播不需要，就写死
                    meetingUserInfo.setMicrophoneState(1);
                    meetingUserInfo.setCameraState(1);
                }
            }else{
                meetingUserInfo.setMicrophoneState(meetingEntryRoomData.getMicrophoneState());
                meetingUserInfo.setCameraState(meetingEntryRoomData.getCameraState());
            }
            meetingUserInfo.setUserName(meetingEntryRoomData.getUserName());
            meetingUserInfo.setMeetingId(meetingEntryRoomData.getMeetingId());

            //直播主播默认处于连麦状态
            if(meetingInfo.getType()== 2 && meetingUserInfo.getUserRole()==1){
                meetingUserInfo.setConnectMicrophone(true);
                if(!anyChatMeetingTool.contains(liveMeetingUserList,meetingUserInfo.getUserId())){
                    liveMeetingUserList.add(meetingUserInfo);
                }
            }

            //每个来源都判重
            if(!anyChatMeetingTool.contains(meetingUserInfoList,meetingUserInfo.getUserId())){
                meetingUserInfoList.add(meetingUserInfo);
            }
            //直播时只有主播才会打开麦克风
            if(meetingInfo.getType()!= 2){
                if(meetingUserInfo.getMicrophoneState() == 1){
                    //如果麦克风之前是打开的，则直接打开
                    meetingManager.openMicrophone();
                }
            }else{
                if(meetingUserInfo.getUserRole() == 1 && meetingUserInfo.getMicrophoneState() == 1){
                    //如果麦克风之前是打开的，则直接打开(不是主播不能开麦)
                    meetingManager.openMicrophone();
                }
            }
            initDoodleView();
            getNetWorkStatus();
            // Message 1 is first posted one second after a successful entry. getNetWorkStatus just
            // above starts the 2-second network poll.
            handler.sendEmptyMessageDelayed(1,1000);

            //直播时非主播隐藏音视频开关
            if(meetingInfo.getType()== 2  && meetingUserInfo.getUserRole()!= 1){
                mLlBottomMenuVideoAndAudioLayout.setVisibility(View.GONE);
            }
        } else {
            //进入房间失败
            LogUtils.d("BaseMeetingActivity -- 4143 - errorCode:" + meetingEntryRoomData.getErrorCode() + ",errorMessage:" + meetingEntryRoomData.getErrorMsg());
            getDialog().showConfirmDialog(BaseMeetingActivity.this, "提示", meetingEntryRoomData.getErrorMsg(), new SDK_Meeting_CommonDialog.ConfirmListener() {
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

    public void addListMsg(String meetingRoomMsg,String meetingUserName,String time) {
        // While mRlChatOpen is visible, each new message shows the red tip.
        if (mRlChatOpen.getVisibility()==View.VISIBLE){
            mIvChatRedTip.setVisibility(View.VISIBLE);
        }
        if (mRoomMsgList==null){
            mRoomMsgList = new ArrayList<>();
        }
        mRoomMsgList.add(new AnyChatMeetingRoomMessage(meetingRoomMsg,meetingUserName,time));
        if (null!= mChatAdapter){
            mChatAdapter.setLightColour(false);
            // Every message posts another message 5 after five seconds. Earlier ones are not
            // removed, so several can be pending at once.
            handler.sendEmptyMessageDelayed(5,5000);
            mChatAdapter.setList(mRoomMsgList);
            // The list has just grown, so getCount() - 1 is at least 0 when setList uses it.
            mLvChat.smoothScrollToPosition(mChatAdapter.getCount()-1);
        }
    }

    private void getNetWorkStatus(){
        // This first query, with type 0, only checks that status is available. If it returns null,
        // the method returns before message 4 is re-sent, so the 2-second network poll stops for
        // good.
        JSONObject userObj = AnyChatSDK.getInstance().getNetWorkStatusWithUserId(Integer.valueOf(meetingUserInfo.getUserId()),0);
        if(null==userObj){
            return;
        }
        int type;
        //视频和桌面共享都是视频流  不能统计桌面上传下载(视频流)
        if(meetingInfo.getType()== 0){
            type = 1;
        }else{
            type = 0;
        }
        //自己上传速度
        JSONObject netWorkStatus = AnyChatSDK.getInstance().getNetWorkStatusWithUserId(Integer.valueOf(meetingUserInfo.getUserId()),type);
        // The upload value must be numeric text, or parseFloat throws.
        float uploadPeed = Float.parseFloat(netWorkStatus.getString("bitRateUp"));

        //所有人下载速度相加
        float downloadPeed = 0;
        // Download speed is the sum of bitRateDown over every attendee except the local user.
        // Upload speed comes only from the local user's bitRateUp.
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            JSONObject jsonObject = AnyChatSDK.getInstance().getNetWorkStatusWithUserId(Integer.valueOf(meetingUserInfoList.get(i).getUserId()),type);
            if (!meetingUserInfoList.get(i).getUserId().equals(String.valueOf(mAnyChatSDK.myUserid))) {
                downloadPeed+=Float.parseFloat(jsonObject.getString("bitRateDown"));
            }
        }


        // Both speeds are rounded half-up to two decimals before display. For example, 3.14159
        // shows as "3.14k/s", and 2.0 shows as "2.0k/s" because float-to-string keeps one decimal.
        BigDecimal bigDecimal = new BigDecimal(downloadPeed);
        float f1= bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        BigDecimal bigDecimal2 = new BigDecimal(uploadPeed);
        float f2=bigDecimal2.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        mTvUpNetWorkStatus.setText(f2+"k/s");
        mTvDownNetWorkStatus.setText(f1+"k/s");

        // Message 4 calls this method again two seconds later. The chain continues only while the
        // first query returns non-null.
        handler.sendEmptyMessageDelayed(4,2000);
    }

    public void changeSpeakNowImg(){
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            // Speaking is set only for attendees whose microphone state is 1 and whose volume is
            // above 0. All others are cleared.
            if(meetingUserInfoList.get(i).getMicrophoneState() == 1){
                int localVoice = AnyChatCoreSDK.getInstance(null).GetUserSpeakVolume(Integer.valueOf(meetingUserInfoList.get(i).getUserId()));
                if (localVoice > 0) {
                    meetingUserInfoList.get(i).setSpeakingNow(true);
                } else {
                    meetingUserInfoList.get(i).setSpeakingNow(false);
                }
            }else {
                meetingUserInfoList.get(i).setSpeakingNow(false);
            }
            // Both adapters are refreshed once per attendee on every pass.
            if(null !=audioApter){
                audioApter.notifyDataSetChanged();
            }
            if(null != verticalAudioApter){
                verticalAudioApter.notifyDataSetChanged();
            }
        }
        // Message 0 repeats this check every second, even with no attendees.
        handler.sendEmptyMessageDelayed(0,1000);
    }

    private void changeMicrophoneBg(boolean isOpenMicrophone){
        if (isOpenMicrophone){
            mIvMeetingMenuAudio.setBackgroundResource(R.drawable.sdk_meeting_microphone_open);
        }else {
            mIvMeetingMenuAudio.setBackgroundResource(R.drawable.sdk_meeting_microphone_close);
        }
    }

    private void changeCameraBg(boolean isOpenCamera){
        if (isOpenCamera){
            mIvMeetingMenuVideo.setBackgroundResource(R.drawable.sdk_meeting_video_open);
        }else {
            mIvMeetingMenuVideo.setBackgroundResource(R.drawable.sdk_meeting_menu_video_close);
        }
    }

}

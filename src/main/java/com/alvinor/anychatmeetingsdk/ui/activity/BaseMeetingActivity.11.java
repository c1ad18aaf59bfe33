package com.alvinor.anychatmeetingsdk.ui.activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.ui.adapter.AttendeeListAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.WaitForHandleAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.CustomInviteLiveDialog;
import com.alvinor.anychatmeetingsdk.ui.view.CustomJoinLiveDialog;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_DragLinearLayout;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlCamera;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlMicrophone;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Meeting screen base: keeps the attendee list, the local user's entry and the live-stage lists in
 * step with host control and leave events, and updates the menus and video tiles to match.
 */
public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatSessionKeepEvent, DoodleView.FlipListener {

    private AnyChatMeetingInfo meetingInfo; //会议信息实体类
    public AnyChatMeetingUserInfo meetingUserInfo; //用户信息实体类
    public AnyChatMeetingManager meetingManager;
    private AnyChatSDK mAnyChatSDK;

    /**
     * 全局布局相关控件
     */

    private DragView meetingMenu;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup; //白板上栏相关
    private LinearLayout mLlBottomMenuLayout; //底部功能栏
    private LinearLayout mLlBottomMenuVideoAndAudioLayout; //视频和音频布局
    private ImageView mIvApplySpeech; //申请发言按钮

    /**
     * 会议相关布局控件
     */
    private TextView mTvAttendeePeopleTitle; //会议标题中会议人数说明
    private PopupWindow mAttendeePeoplePopWindow;
    private List<AnyChatMeetingUserInfo> liveMeetingUserList = new ArrayList<>(); //空中教学中上麦用户集合
    private List<AnyChatMeetingUserInfo> inviteLiveUserList = new ArrayList<>(); //空中教学中邀请观众上麦集合
    private List<View> sdkMeetingItemViewList = new ArrayList<>();//当前视屏会议中展示的用户布局容器集合,主要用于动态控制子View刷新集合
    private SDK_Meeting_DragLinearLayout mLlLocalCameraLayout; //本地摄像头布局
    private boolean isOpenWhiteBoard=false; //是否开启了本地共享白板

    public List <AnyChatMeetingUserInfo> meetingUserInfoList =new ArrayList<>(); //当前会议用户实体集合
    private int mScreenShareUserId = 0; //当前开启屏幕共享用户的id
    private boolean isOpenScreenShare =false; //当前是否开启屏幕共享

    private PopupWindow mControlUserPopWindow;

    public void controlUserMicrophone(AnyChatMeetingHostControlMicrophone anyChatMeetingHostControlMicrophone) {
        // The attendee popup must already exist; it is closed before any state changes.
        mAttendeePeoplePopWindow.dismiss();
        // Only a mute-all (control-all 1, state 0) sets the muted flag. Any other event, including
        // a single-user mute, clears it.
        if (anyChatMeetingHostControlMicrophone.getIsControlAll() == 1 && anyChatMeetingHostControlMicrophone.getState() == 0) {
            isForbiddenWords = true;
        } else {
            isForbiddenWords = false;
        }

        if(anyChatMeetingHostControlMicrophone.getIsControlAll() == 1){
            if (anyChatMeetingHostControlMicrophone.getState() == 0) {
                // The timestamp is a 14-digit string of year, month, day, hour, minute and second,
                // with no separators.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = new Date(System.currentTimeMillis());
                String sendTime = simpleDateFormat.format(date);
                addListMsg("【" + anyChatMeetingHostControlMicrophone.getFromUserName() + "】已设置会议全体禁言", "系统消息", sendTime);
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = new Date(System.currentTimeMillis());
                String sendTime = simpleDateFormat.format(date);
                addListMsg("【" + anyChatMeetingHostControlMicrophone.getFromUserName() + "】已解除会议全体禁言", "系统消息", sendTime);
            }

            for(int i=0;i<meetingUserInfoList.size();i++){
                // Only an ordinary participant (role 0) has its own entry changed here. Every
                // other entry, and any local host or other role, only refreshes the buttons from
                // the local user's current microphone state.
                if(!meetingUserInfoList.get(i).getUserId().equals(String.valueOf(AnyChatSDK.getInstance().myUserid)) || !(meetingUserInfo.getUserRole() == 0)){
                    changeMicrophoneBg(meetingUserInfo.getMicrophoneState() == 1);
                    meetingMenuPopup.setAudioMenu(meetingUserInfo.getMicrophoneState() == 1);
                    continue;
                }
                if (anyChatMeetingHostControlMicrophone.getState() == 0) {
                    // Both the list entry and meetingUserInfo are updated, because the buttons
                    // read meetingUserInfo while the attendee list reads the list.
                    meetingUserInfoList.get(i).setMicrophoneState(2);
                    meetingUserInfo.setMicrophoneState(2);
                    changeMicrophoneBg(meetingUserInfo.getMicrophoneState() == 1);
                    if(meetingMenu.getVisibility()==View.VISIBLE) {
                        meetingMenuPopup.setAudioMenu(meetingUserInfo.getMicrophoneState() == 1);
                        meetingMenuPopup.setAudioType(2);
                    }
                } else if (anyChatMeetingHostControlMicrophone.getState() == 1) {
                    // Unmute-all only lifts a host-imposed block (2 becomes 0). A microphone the
                    // user closed (0) or kept open (1) stays as it is.
                    if(meetingUserInfoList.get(i).getMicrophoneState()==2){
                        meetingUserInfoList.get(i).setMicrophoneState(0);
                    }
                    if(meetingUserInfo.getMicrophoneState()==2){
                        meetingUserInfo.setMicrophoneState(0);
                    }
                    changeMicrophoneBg(meetingUserInfo.getMicrophoneState() == 1);
                    if(meetingMenu.getVisibility()==View.VISIBLE) {
                        meetingMenuPopup.setAudioMenu(meetingUserInfo.getMicrophoneState() == 1);
                        meetingMenuPopup.setAudioType(0);
                    }


                }
            }
        } else {
            for(int i=0;i<meetingUserInfoList.size();i++){
                // Single-user control applies to the local entry unless the local user is the host
                // (role 1).
                if(meetingUserInfoList.get(i).getUserId().equals(String.valueOf(mAnyChatSDK.myUserid)) && !(meetingUserInfo.getUserRole()==1)){
                    if(anyChatMeetingHostControlMicrophone.getState()==0){
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date date = new Date(System.currentTimeMillis());
                        String sendTime = simpleDateFormat.format(date);
                        addListMsg("麦克风已被【" + anyChatMeetingHostControlMicrophone.getFromUserName() + "】关闭", "系统消息", sendTime);

                        meetingUserInfoList.get(i).setMicrophoneState(2);
                        meetingUserInfo.setMicrophoneState(2);
                        changeMicrophoneBg(meetingUserInfo.getMicrophoneState() == 1);
                        if(meetingMenu.getVisibility()==View.VISIBLE) {
                            meetingMenuPopup.setAudioMenu(meetingUserInfo.getMicrophoneState() == 1);
                            meetingMenuPopup.setAudioType(2);
                        }
                    }else if(anyChatMeetingHostControlMicrophone.getState()==1) {

                        // Unlike mute-all, a single-user unmute clears any state to 0 and then
                        // asks before opening the device. Nothing is opened without the user's
                        // consent.
                        meetingUserInfoList.get(i).setMicrophoneState(0);
                        meetingUserInfo.setMicrophoneState(0);
                        changeMicrophoneBg(meetingUserInfo.getMicrophoneState() == 1);
                        if(meetingMenu.getVisibility()==View.VISIBLE) {
                            meetingMenuPopup.setAudioMenu(meetingUserInfo.getMicrophoneState() == 1);
                            meetingMenuPopup.setAudioType(0);
                        }

                        // Copied because the anonymous listener can only capture an effectively
                        // final variable. It holds the list position at the time the dialog opens.
                        int finalI = i;
                        getDialog().showDialog(this, "提示", "【" + anyChatMeetingHostControlMicrophone.getFromUserName() + "】请求打开你的麦克风，是否打开？", "打开", "保持安静", new SDK_Meeting_CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirmListener() {

                                // Re-checked at click time: a mute-all that arrives while this
                                // dialog is open sets state 2, and the user must not override it
                                // from a stale prompt.
                                if(meetingUserInfo.getMicrophoneState()==2 && meetingUserInfo.getUserRole()==0){
                                    Toast.makeText(BaseMeetingActivity.this,"麦克风操作已被禁止，请联系主持人或管理员解除限制",Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                meetingUserInfoList.get(finalI).setMicrophoneState(1);
                                meetingUserInfo.setMicrophoneState(1);
                                meetingManager.openMicrophone();
                                changeMicrophoneBg(meetingUserInfo.getMicrophoneState() == 1);

                                if(meetingMenu.getVisibility()==View.VISIBLE){
                                    meetingMenuPopup.setAudioMenu(meetingUserInfo.getMicrophoneState()==1?true:false);
                                    meetingMenuPopup.setAudioType(0);
                                }

                                /**
                                 * 添加asr相关代码
                                 */
                                controlASR(more_menu_summary_cb.isChecked());
                            }

                            @Override
                            public void onCancelListener() {

                                // Cancel must not undo a block (state 2) that arrived while the
                                // dialog was showing.
                                if(meetingUserInfo.getMicrophoneState()==2){
                                    return;
                                }

                                meetingUserInfoList.get(finalI).setMicrophoneState(0);
                                meetingUserInfo.setMicrophoneState(0);
                                meetingMenuPopup.setAudioMenu(false);
                            }
                        });
                    }
                }
            }
        }
        // Runs after every branch so speech recognition follows the final microphone state and the
        // current summary checkbox.
        controlASR(more_menu_summary_cb.isChecked());
    }

    /**
     * Handles a host camera request for the local user, who must not be the host. State 0 blocks
     * the camera (2). State 1 resets it to 0 and asks before opening it.
     */
    public void controlUserCamera(AnyChatMeetingHostControlCamera anyChatMeetingHostControlCamera) {
        mAttendeePeoplePopWindow.dismiss();
        for(int i=0;i<meetingUserInfoList.size();i++){
            if(meetingUserInfoList.get(i).getUserId().equals(String.valueOf(AnyChatSDK.getInstance().myUserid)) && !(meetingUserInfo.getUserRole()==1)){
                if(anyChatMeetingHostControlCamera.getState()==0){
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date date = new Date(System.currentTimeMillis());
                    String sendTime = simpleDateFormat.format(date);
                    addListMsg("摄像头已被【" + anyChatMeetingHostControlCamera.getFromUserName() + "】关闭", "系统消息", sendTime);

                    meetingUserInfoList.get(i).setCameraState(2);
                    meetingUserInfo.setCameraState(2);
                    changeCameraBg(meetingUserInfo.getCameraState() == 1 ? true : false);
                    changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
                    if(meetingMenu.getVisibility()==View.VISIBLE) {
                        meetingMenuPopup.video.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_white_board_video_close));
                        meetingMenuPopup.setVideoType(2);
                    }
                }else if(anyChatMeetingHostControlCamera.getState()==1) {
                    meetingUserInfoList.get(i).setCameraState(0);
                    meetingUserInfo.setCameraState(0);
                    // The whiteboard menu's video type is reset only while the local whiteboard is
                    // open.
                    if(isOpenWhiteBoard){
                        meetingMenuPopup.setVideoType(0);
                    }
                    int finalI = i;
                    getDialog().showDialog(this, "提示", "【" + anyChatMeetingHostControlCamera.getFromUserName() + "】请求打开你的摄像头，是否打开？", "打开", "保持关闭", new SDK_Meeting_CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {

                            if(meetingUserInfo.getCameraState()==2 && meetingUserInfo.getUserRole()==0){
                                Toast.makeText(BaseMeetingActivity.this,"摄像头操作已被禁止，请联系主持人或管理员解除限制",Toast.LENGTH_SHORT).show();
                                return;
                            }

                            meetingUserInfoList.get(finalI).setCameraState(1);
                            meetingUserInfo.setCameraState(1);
                            // Opens the front or back camera based on the current isFrontCamera
                            // choice.
                            meetingManager.openCameraInRenderView(isFrontCamera);
                            changeCameraBg(meetingUserInfo.getCameraState() == 1 ? true : false);
                            changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
                            if(meetingMenu.getVisibility()==View.VISIBLE) {
                                meetingMenuPopup.video.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.sdk_meeting_white_board_video_open));
                                meetingMenuPopup.setVideoType(2);
                            }
                        }

                        @Override
                        public void onCancelListener() {

                            // A block that arrived while the prompt was open is kept.
                            if(meetingUserInfo.getCameraState()==2){
                                return;
                            }

                            meetingUserInfoList.get(finalI).setCameraState(0);
                            meetingUserInfo.setCameraState(0);
                            meetingMenuPopup.videoType = 0;
                        }
                    });
                }
            }
        }
    }


    /**
     * 离开会议
     */
    public void userLeaveMeeting(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
        LogUtils.d("userLeaveMeeting - meetingUserInfoList长度:" + meetingUserInfoList.size());
        // Uses the iterator's remove so entries can be dropped during the loop without a
        // ConcurrentModificationException. Every entry with the leaving user's id is removed, not
        // only the first.
        Iterator<AnyChatMeetingUserInfo> iterator = meetingUserInfoList.iterator();
        while (iterator.hasNext()) {
            AnyChatMeetingUserInfo nextSelZx = iterator.next();
            if (nextSelZx.getUserId().equals(anyChatMeetingUserInfo.getUserId())) {
                iterator.remove();
            }
        }

        // Type 2 is the 空中教学 mode, where a separate list tracks users on the live stage.
        if (meetingInfo.getType() == 2) {
            Iterator<AnyChatMeetingUserInfo> iteratorLive = liveMeetingUserList.iterator();
            while (iteratorLive.hasNext()) {
                AnyChatMeetingUserInfo next = iteratorLive.next();
                if (next.getUserId().equals(anyChatMeetingUserInfo.getUserId())) {
                    iteratorLive.remove();
                }
            }
        }

        if (meetingInfo.getType() == 2) {
            //空中教学
            removeLiveUser(anyChatMeetingUserInfo.getUserId());
            // When the host leaves, the stage is torn down for everyone: all mic connections are
            // reset, every tile is removed, the live list is cleared, pending join or invite
            // dialogs are closed and the bottom bar goes back to the audience layout.
            if (anyChatMeetingUserInfo.getUserRole() == 1) {
                //离开会议的用户是主持人
                for(int i = 0; i<meetingUserInfoList.size(); i++){
                    meetingUserInfoList.get(i).setConnectMicrophone(false);
                }
                // With the local whiteboard open, the menu is kept and only the local camera
                // closes.
                if(!isOpenWhiteBoard) {
                    meetingMenu.setVisibility(View.GONE);
                    meetingMenuPopup.dismiss();
                }else {
                    closeLocalCamera();
                }

                RemoveAllUserLeaveRoomItem();

                liveMeetingUserList.clear();

                if (customjoinLiveDialog != null) {
                    customjoinLiveDialog.dismiss();
                }

                if (customInviteLiveDialog != null) {
                    customInviteLiveDialog.dismiss();
                }

                isJoinLive = false;
                mIvApplySpeech.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_apply_speech_no));
                mLlBottomMenuLayout.setVisibility(View.VISIBLE);
                mLlBottomMenuVideoAndAudioLayout.setVisibility(View.GONE);
            } else {
                // Removes the video tiles whose user is no longer in the live list. Each id must
                // parse as an integer, or Integer.valueOf throws.
                List<String> onItemAdded = anyChatMeetingTool.getDifferent(sdkMeetingItemViewList, liveMeetingUserList);
                for (int i = 0; i < onItemAdded.size(); i++) {
                    RemoveUserFromVideoMeeting(Integer.valueOf(onItemAdded.get(i)));
                }

                // Only the host keeps the pending-invite list, so only the host prunes it and
                // refreshes the count, for example 待处理3个.
                if(meetingUserInfo.getUserRole() == 1){
                    Iterator<AnyChatMeetingUserInfo> iteratorInvite = inviteLiveUserList.iterator();
                    while (iteratorInvite.hasNext()) {
                        AnyChatMeetingUserInfo next = iteratorInvite.next();
                        if (next.getUserId().equals(anyChatMeetingUserInfo.getUserId())) {
                            iteratorInvite.remove();
                        }
                    }
                    //更新UI
                    showChatLayout();
                    mTvSwitchChatAndWaitForHandle.setText("待处理" + inviteLiveUserList.size() + "个");
                    waitForHandleAdapter.notifyDataSetChanged();
                }
            }
            // The screen-share id is an int compared as a string. Its default of 0 only matters
            // while isOpenScreenShare is true.
            if (String.valueOf(mScreenShareUserId).equals(anyChatMeetingUserInfo.getUserId()) && isOpenScreenShare) {
                //离开会议的用户屏幕共享
                closeScreenShare();
            } else if(anyChatMeetingUserInfo.getUserRole() == 1 && isOpenWhiteBoard) {
                if(meetingInfo.getType()==1){
                    mLlLocalCameraLayout.setVisibility(View.GONE);
                    if(mLlLocalCameraLayout.getChildAt(0)!=null) {
                        mLlLocalCameraLayout.getChildAt(0).setVisibility(View.GONE);
                    }
                }
            }else if(meetingInfo.getType()==1){
                List<String> onItemAdded = anyChatMeetingTool.getDifferent(sdkMeetingItemViewList, liveMeetingUserList);
                for (int i = 0; i < onItemAdded.size(); i++) {
                    RemoveUserFromVideoMeeting(Integer.valueOf(onItemAdded.get(i)));
                }
            }
        } else if (meetingInfo.getType() == 1) {
            // In ordinary meetings (type 1), a departing sharer ends the screen share first.
            // Otherwise tiles are removed against the full attendee list, since there is no
            // separate stage list.
            if (String.valueOf(mScreenShareUserId).equals(anyChatMeetingUserInfo.getUserId()) && isOpenScreenShare) {
                //离开会议的用户屏幕共享
                closeScreenShare();
            } else if(anyChatMeetingUserInfo.getUserRole() == 1 && isOpenWhiteBoard) {
                if(meetingInfo.getType()==1){
                    mLlLocalCameraLayout.setVisibility(View.GONE);
                    if(mLlLocalCameraLayout.getChildAt(0)!=null) {
                        mLlLocalCameraLayout.getChildAt(0).setVisibility(View.GONE);
                    }
                }
            }else if(meetingInfo.getType()==1){
                List<String> onItemAdded = anyChatMeetingTool.getDifferent(sdkMeetingItemViewList, meetingUserInfoList);
                for (int i = 0; i < onItemAdded.size(); i++) {
                    RemoveUserFromVideoMeeting(Integer.valueOf(onItemAdded.get(i)));
                }
            }
        }
        // Called after the removals so the clarity choice sees the reduced attendee count.
        accordingCountControlUseClarity();

        // The title shows the remaining count, for example 参会人(4) after one of five leaves.
        mTvAttendeePeopleTitle.setText("参会人(" + meetingUserInfoList.size() + ")");
        LogUtils.d("参会人列表(用户离开会议)：" + meetingUserInfoList.size());
        mAttendeeListAdapter.notifyDataSetChanged();

        // Closes any open per-user control popup, because the list it was opened from has just
        // changed.
        if (mControlUserPopWindow != null && mControlUserPopWindow.isShowing()) {
            mControlUserPopWindow.dismiss();
        }
    }

    /**
     * True only after a mute-all. A single-user mute does not set it.
     */
    private boolean isForbiddenWords=false;//是否被禁言

    private WaitForHandleAdapter waitForHandleAdapter; //待处理列表适配器
    private boolean isFrontCamera = true; //当前是否是前置摄像头
    private boolean isJoinLive=false;
    private CheckBox more_menu_summary_cb;
    private CustomInviteLiveDialog customInviteLiveDialog;
    private CustomJoinLiveDialog customjoinLiveDialog;
    private TextView mTvSwitchChatAndWaitForHandle;
    private AnyChatMeetingTool anyChatMeetingTool;


    private AttendeeListAdapter mAttendeeListAdapter;
}

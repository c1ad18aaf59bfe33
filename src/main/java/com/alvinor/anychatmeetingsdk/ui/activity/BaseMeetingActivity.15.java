package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alvinor.anychatmeetingsdk.AnyChatAITool;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.ui.adapter.AttendeeListAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.WaitForHandleAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.CustomInviteLiveDialog;
import com.alvinor.anychatmeetingsdk.ui.view.CustomJoinLiveDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.utils.ScreenConvertUtils;
import com.alvinor.anychatmeetingsdk.utils.TimeUtils;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingLiveData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserJoinLiveData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserJoinLiveResData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserLeaveLiveControlData;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatSessionKeepEvent, DoodleView.FlipListener{

    private Context mContext;
    public AnyChatMeetingManager meetingManager;
    private AnyChatSDK mAnyChatSDK;
    public WhiteBoardManager whiteBoardManager;
    private AnyChatMeetingTool anyChatMeetingTool;
    private AnyChatMeetingInfo meetingInfo;

    public AnyChatMeetingUserInfo meetingUserInfo;
    public List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();

    private RelativeLayout mRlMainLayout;
    private RelativeLayout mRlChatOpen;
    private LinearLayout mLlMeetingChatMainView;
    private ListView mLvChat;
    private ImageView mIvChatRedTip;
    private ImageView mIvApplySpeech;
    private PopupWindow mMoreMenuPopWindow;
    private PopupWindow mAttendeePeoplePopWindow;
    private LinearLayout mLlChatParentLayout;
    private LinearLayout mLlWaitForHandlePositionLayout;
    private LinearLayout mLlWaitForHandleSwitchChatLayout;
    private TextView mTvSwitchChatAndWaitForHandle;
    private ListView mLvWaitForHandle;
    private AttendeeListAdapter mAttendeeListAdapter;
    private WaitForHandleAdapter waitForHandleAdapter;
    private RelativeLayout.LayoutParams chatLayoutParams;
    private boolean isJoinLive;
    private CustomJoinLiveDialog customjoinLiveDialog;
    private CustomInviteLiveDialog customInviteLiveDialog;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    private AnyChatAITool anyChatAITool;
    private List<AnyChatMeetingUserInfo> liveMeetingUserList = new ArrayList<>();
    public final Handler handler = new MyHandler(this);
    private List<AnyChatMeetingUserInfo> inviteLiveUserList = new ArrayList<>();



    /**
     * 用户请求连麦
     */
    public void ReqJoinLive(AnyChatMeetingUserJoinLiveData anyChatMeetingUserJoinLiveData){
        if(meetingUserInfo.getUserRole() == 1){
            // A repeated request from a user already pending only re-sets the flag, so the pending
            // list never holds the same user twice through this path.
            if(anyChatMeetingTool.contains(inviteLiveUserList,anyChatMeetingUserJoinLiveData.getFromUserId())){
                for(int i = 0; i < inviteLiveUserList.size(); i++){
                    AnyChatMeetingUserInfo item = inviteLiveUserList.get(i);
                    if(item.getUserId().equals(anyChatMeetingUserJoinLiveData.getFromUserId())){
                        item.setHostInvitation(1);
                    }
                }
            } else {
                // If the sender is not in meetingUserInfoList nothing is added, but the pending
                // count label below is still refreshed.
                for (int i = 0; i < meetingUserInfoList.size(); i++){
                    AnyChatMeetingUserInfo item = meetingUserInfoList.get(i);
                    if(item.getUserId().equals(anyChatMeetingUserJoinLiveData.getFromUserId())){
                        item.setHostInvitation(1);
                        inviteLiveUserList.add(item);
                        showChatLayout();
                        mLlMeetingChatMainView.setVisibility(View.VISIBLE);
                        mRlChatOpen.setVisibility(View.GONE);
                        mIvChatRedTip.setVisibility(View.GONE);
                    }
                }
            }
            mLlWaitForHandleSwitchChatLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_wait_for_handle_bg));
            mTvSwitchChatAndWaitForHandle.setText("待处理" + inviteLiveUserList.size() + "个");
            waitForHandleAdapter.notifyDataSetChanged();
        } else {
            // While this user's own join-request dialog is showing, incoming invitations are
            // dropped without any reply.
            if(customjoinLiveDialog != null && customjoinLiveDialog.isShowing()){
                return;
            }
            customInviteLiveDialog = new CustomInviteLiveDialog(this);
            customInviteLiveDialog.setCanceledOnTouchOutside(false);
            customInviteLiveDialog.setMessage("【" + anyChatMeetingUserJoinLiveData.getFromUserName() + "】邀请您进行连麦");
            customInviteLiveDialog.setmConfirmListener(new CustomInviteLiveDialog.ConfirmListener() {
                @Override
                public void onAcceptListener() {
                    // Position 0 is ignored here, because acceptJoinLive and refuseJoinLive only
                    // read it when the current role is 1, and this branch runs only for other
                    // roles.
                    acceptJoinLive(anyChatMeetingUserJoinLiveData.getFromUserId(), 0);
                    customInviteLiveDialog.dismiss();
                }

                @Override
                public void onRefuseListener() {
                    refuseJoinLive(anyChatMeetingUserJoinLiveData.getFromUserId(), 0);
                    customInviteLiveDialog.dismiss();
                }
            });
            customInviteLiveDialog.show();
        }
    }

    /**
     * 用户取消申请连麦
     */
    public void ReqCancelJoinLive(AnyChatMeetingUserJoinLiveData anyChatMeetingUserJoinLiveData){
        if(meetingUserInfo.getUserRole() == 1){
            Iterator<AnyChatMeetingUserInfo> it = inviteLiveUserList.iterator();
            while (it.hasNext()){
                AnyChatMeetingUserInfo x = it.next();
                if (x.getUserId().equals(anyChatMeetingUserJoinLiveData.getFromUserId())) {
                    it.remove();
                }
            }
            showChatLayout();

            mLlWaitForHandleSwitchChatLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_wait_for_handle_bg));
            mTvSwitchChatAndWaitForHandle.setText("待处理" + inviteLiveUserList.size() + "个");
            waitForHandleAdapter.notifyDataSetChanged();
        } else {
            if(customInviteLiveDialog != null){
                customInviteLiveDialog.dismiss();
            }
        }
    }

    /**
     * Handles the reply to a join request. Role 1 clears the replier from the pending list; other
     * roles close both dialogs and act on the state.
     */
    public void ResUserJoinLive(AnyChatMeetingUserJoinLiveResData anyChatMeetingUserJoinLiveResData){
        if(meetingUserInfo.getUserRole() == 1){
            Iterator<AnyChatMeetingUserInfo> it = inviteLiveUserList.iterator();
            while (it.hasNext()){
                AnyChatMeetingUserInfo user = it.next();
                if(user.getUserId().equals(anyChatMeetingUserJoinLiveResData.getFromUserId())){
                    it.remove();
                }
            }
            showChatLayout();
            mTvSwitchChatAndWaitForHandle.setText("待处理" + inviteLiveUserList.size() + "个");
            waitForHandleAdapter.notifyDataSetChanged();
        } else {
            if(customjoinLiveDialog != null && customjoinLiveDialog.isShowing()){
                customjoinLiveDialog.dismiss();
            }
            if(customInviteLiveDialog != null && customInviteLiveDialog.isShowing()){
                customInviteLiveDialog.dismiss();
            }
            // Only state 1 takes the join path; any other state shows the server message if there
            // is one, otherwise a refusal toast naming the sender.
            if(anyChatMeetingUserJoinLiveResData.getState() == 1){
                for(AnyChatMeetingUserInfo item : meetingUserInfoList){
                    // The SDK user ID is numeric, so it is turned into a string before comparing
                    // it with the string IDs in the list.
                    if(String.valueOf(AnyChatSDK.getInstance().myUserid).equals(item.getUserId())){
                        item.setConnectMicrophone(true);
                        AddEnterRoomUserItemToRelativeLayout(item);
                        liveMeetingUserList.add(item);
                    }
                }
                // Local state and the video tile are updated before the manager is told the user
                // joined.
                meetingManager.userJoinLive();
                addListMsg("你已加入连麦", "系统消息", TimeUtils.getCurrentTime());
                isJoinLive = true;
                mIvApplySpeech.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_apply_speech_on_state));
            } else if(anyChatMeetingUserJoinLiveResData.getMsg() != null){
                Toast.makeText(this, anyChatMeetingUserJoinLiveResData.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "【" + anyChatMeetingUserJoinLiveResData.getFromUserName() + "】拒绝了你的连麦请求", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 用户加入连麦
     */
    public void UserDidJoinLive(AnyChatMeetingLiveData anyChatMeetingLiveData){
        // The contains check means an unknown user ID changes nothing and opens no dialog.
        if(anyChatMeetingTool.contains(meetingUserInfoList, anyChatMeetingLiveData.getUserId())){
            for (AnyChatMeetingUserInfo user : meetingUserInfoList){
                if(user.getUserId().equals(anyChatMeetingLiveData.getUserId())){
                    user.setConnectMicrophone(true);
                    liveMeetingUserList.add(user);
                    AddEnterRoomUserItemToRelativeLayout(user);
                    showControlUserDialog();
                }
            }
        }
    }

    /**
     * 用户退出连麦
     */
    public void UserLeaveLive(AnyChatMeetingLiveData anyChatMeetingLiveData){
        addListMsg("【" + anyChatMeetingLiveData.getUserName() + "】" + "已断开连麦", "系统消息", TimeUtils.getCurrentTime());
        Iterator<AnyChatMeetingUserInfo> it = liveMeetingUserList.iterator();
        while (it.hasNext()){
            AnyChatMeetingUserInfo x = it.next();
            if(x.getUserId().equals(anyChatMeetingLiveData.getUserId())){
                it.remove();
            }
        }
        for(int i = 0; i < meetingUserInfoList.size(); i++){
            if(meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingLiveData.getUserId())){
                meetingUserInfoList.get(i).setConnectMicrophone(false);
            }
        }
        RemoveUserLeaveRoomItem(anyChatMeetingLiveData.getUserId());
        mAttendeeListAdapter.notifyDataSetChanged();
    }

    /**
     * 用户被断开连麦通知
     */
    public void UserLeaveLiveControl(AnyChatMeetingUserLeaveLiveControlData anyChatMeetingLiveData){
        Iterator<AnyChatMeetingUserInfo> it = liveMeetingUserList.iterator();
        while (it.hasNext()){
            AnyChatMeetingUserInfo x = it.next();
            if(x.getUserId().equals(anyChatMeetingLiveData.getToUserId())){
                it.remove();
            }
        }
        for(int i = 0; i < meetingUserInfoList.size(); i++){
            if(meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingLiveData.getToUserId())){
                meetingUserInfoList.get(i).setConnectMicrophone(false);
            }
        }
        if(anyChatMeetingLiveData.getToUserId().equals(meetingUserInfo.getUserId())){
            Toast.makeText(this, "【" + anyChatMeetingLiveData.getFromUserName() + "】已经断开你的连麦", Toast.LENGTH_SHORT).show();
            isJoinLive = false;
            mIvApplySpeech.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_apply_speech_no));
        }
        RemoveUserLeaveRoomItem(anyChatMeetingLiveData.getToUserId());
        mAttendeeListAdapter.notifyDataSetChanged();
        // Open popups are closed whatever the target user is.
        if (mMoreMenuPopWindow != null && mMoreMenuPopWindow.isShowing()) {
            mMoreMenuPopWindow.dismiss();
        }
        if (mAttendeePeoplePopWindow != null && mAttendeePeoplePopWindow.isShowing()) {
            mAttendeePeoplePopWindow.dismiss();
        }
    }

    /**
     * Toggles joining: when live it leaves at once with no confirmation, otherwise it asks to
     * join.
     */
    private void requestJoinLive(){
        if(isJoinLive){
            isJoinLive = false;
            mIvApplySpeech.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_apply_speech_no));
            meetingManager.leaveLive();
            addListMsg("你已断开连麦", "系统消息", TimeUtils.getCurrentTime());
            RemoveUserLeaveRoomItem(String.valueOf(AnyChatSDK.getInstance().myUserid));
            for(AnyChatMeetingUserInfo item : meetingUserInfoList){
                if(String.valueOf(AnyChatSDK.getInstance().myUserid).equals(item.getUserId())){
                    item.setConnectMicrophone(false);
                }
            }
            meetingUserInfo.setConnectMicrophone(false);
            // This removes by equals on meetingUserInfo, while the entries above are matched by
            // comparing user ID strings.
            liveMeetingUserList.remove(meetingUserInfo);
        } else {
            customjoinLiveDialog = new CustomJoinLiveDialog(this);
            customjoinLiveDialog.setCanceledOnTouchOutside(false);
            customjoinLiveDialog.setCancelable(false);
            customjoinLiveDialog.setmConfirmListener(new CustomJoinLiveDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    if(customInviteLiveDialog != null && customInviteLiveDialog.isShowing()){
                        customInviteLiveDialog.dismiss();
                    }
                    customjoinLiveDialog.dismiss();
                    for (AnyChatMeetingUserInfo userInfo : meetingUserInfoList){
                        if(userInfo.getUserRole() == 1){
                            meetingManager.cancelJoinLiveRequest(userInfo.getUserId());
                        }
                    }
                }
            });
            // The dialog is shown before the requests go out, so ReqJoinLive already sees it as
            // showing if an invitation arrives meanwhile.
            customjoinLiveDialog.show();
            // The join request is sent to every user with role 1; the dialog's confirm button
            // cancels the request to each of them in the same way.
            for (AnyChatMeetingUserInfo userInfo : meetingUserInfoList){
                if(userInfo.getUserRole() == 1){
                    meetingManager.requestJoinLive(userInfo.getUserId());
                }
            }
        }
    }

    /**
     * Rebuilds the chat panel layout and pending-request header. It must run after every change to
     * inviteLiveUserList so the header matches the list size.
     */
    private void showChatLayout() {
        if(meetingInfo.isVerticalScreen()){
            int screenW = getWindowManager().getDefaultDisplay().getWidth();
            // The panel width is the screen width less 20 dp on each side. If 20 dp converts to 60
            // px, a 1080 px wide screen gives 960 px.
            chatLayoutParams = new RelativeLayout.LayoutParams(screenW - ScreenConvertUtils.dipConvertPx(mContext, 20) - ScreenConvertUtils.dipConvertPx(mContext, 20), ViewGroup.LayoutParams.WRAP_CONTENT);
            chatLayoutParams.addRule(RelativeLayout.ABOVE, R.id.sdk_meeting_bottom_menu_layout);
            chatLayoutParams.setMargins(ScreenConvertUtils.dipConvertPx(mContext, 20), 0, ScreenConvertUtils.dipConvertPx(mContext, 20), ScreenConvertUtils.dipConvertPx(mContext, 20));
            mLlChatParentLayout.setLayoutParams(chatLayoutParams);
        } else {
            chatLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            chatLayoutParams.addRule(RelativeLayout.ABOVE, R.id.sdk_meeting_bottom_menu_layout);
            chatLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sdk_meeting_vertical_line);
            chatLayoutParams.setMargins(ScreenConvertUtils.dipConvertPx(mContext, 20), 0, 0, ScreenConvertUtils.dipConvertPx(mContext, 20));
            mLlChatParentLayout.setLayoutParams(chatLayoutParams);
        }
        // Only types 0, 1 and 2 are handled; any other type leaves the pending views as they are.
        if(meetingInfo.getType() == 0 || meetingInfo.getType() == 1){
            // INVISIBLE keeps the header's space in the layout, unlike GONE.
            mLlWaitForHandlePositionLayout.setVisibility(View.INVISIBLE);
            mLlWaitForHandleSwitchChatLayout.setVisibility(View.GONE);
            mLvWaitForHandle.setVisibility(View.GONE);
        } else if(meetingInfo.getType() == 2){
            if(meetingUserInfo.getUserRole() == 1) {
                // The switch header is shown only to role 1 and only while something is pending.
                if(inviteLiveUserList.size() > 0){
                    mLlWaitForHandlePositionLayout.setVisibility(View.GONE);
                    mLlWaitForHandleSwitchChatLayout.setVisibility(View.VISIBLE);
                    mLvWaitForHandle.setVisibility(View.GONE);
                    mLlWaitForHandleSwitchChatLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_wait_for_handle_bg));
                    mLvChat.setVisibility(View.VISIBLE);
                } else {
                    mLlWaitForHandlePositionLayout.setVisibility(View.INVISIBLE);
                    mLlWaitForHandleSwitchChatLayout.setVisibility(View.GONE);
                    mLvWaitForHandle.setVisibility(View.GONE);
                    mLvChat.setVisibility(View.VISIBLE);
                }
            } else {
                mLlWaitForHandlePositionLayout.setVisibility(View.INVISIBLE);
                mLlWaitForHandleSwitchChatLayout.setVisibility(View.GONE);
                mLvWaitForHandle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The response is sent before any local update. A non-role-1 user then marks itself live; role
     * 1 drops the handled row from the pending list.
     */
    private void acceptJoinLive(String fromUserId, int position) {
        meetingManager.responseJoinLiveReq(fromUserId, "", true);
        if(meetingUserInfo.getUserRole() != 1){
            for(AnyChatMeetingUserInfo item : meetingUserInfoList){
                if(String.valueOf(AnyChatSDK.getInstance().myUserid).equals(item.getUserId())){
                    item.setConnectMicrophone(true);
                    liveMeetingUserList.add(item);
                    AddEnterRoomUserItemToRelativeLayout(item);
                    addListMsg("你已加入连麦", "系统消息", TimeUtils.getCurrentTime());
                }
            }
            mIvApplySpeech.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_apply_speech_on_state));
            meetingManager.userJoinLive();
            isJoinLive = true;
        } else {
            // Position must index inviteLiveUserList as shown by the pending adapter; an
            // out-of-range value makes remove(int) throw IndexOutOfBoundsException.
            inviteLiveUserList.remove(position);
            // When the last pending row is handled, the layout is rebuilt so the pending header is
            // hidden.
            if (inviteLiveUserList.size() == 0) {
                showChatLayout();
            }
            mTvSwitchChatAndWaitForHandle.setText("待处理" + inviteLiveUserList.size() + "个");
            waitForHandleAdapter.notifyDataSetChanged();
        }
        mAttendeeListAdapter.notifyDataSetChanged();
    }

    /**
     * The refusal is sent for every role, but the pending list is only touched for role 1.
     */
    private void refuseJoinLive(String fromUserId, int position) {
        meetingManager.responseJoinLiveReq(fromUserId, "", false);
        if(meetingUserInfo.getUserRole() == 1){
            inviteLiveUserList.remove(position);
            if (inviteLiveUserList.size() == 0) {
                showChatLayout();
            }
            mTvSwitchChatAndWaitForHandle.setText("待处理" + inviteLiveUserList.size() + "个");
            waitForHandleAdapter.notifyDataSetChanged();
        }
    }

    private void makeWindowFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With IMMERSIVE_STICKY, system bars shown by a swipe hide again by themselves.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Explicit teardown before finishing. Both the SDK and the manager are set to null, so the
     * null checks in onDestroy skip a second unregister and leaveMeeting.
     */
    public void closeActivity() {
        mRlMainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        if (mAnyChatSDK != null) {
            mAnyChatSDK.unregisterSessionKeepEvent(this);
            mAnyChatSDK = null;
        }
        if (meetingManager != null) {
            meetingManager.leaveMeeting();
            meetingManager = null;
        }
        getDialog().destory();
        getLoadingDialog().destory();
        handler.removeMessages(0);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeMessages(5);
        // This clears every remaining message and runnable, so nothing queued runs after teardown.
        handler.removeCallbacksAndMessages(null);
        if (whiteBoardManager != null) {
            whiteBoardManager.closeWhiteBoard();
            whiteBoardManager = null;
        }
        // The orientation is set back to portrait before finish.
        anyChatMeetingTool.setPortrait(this);
        if(meetingMenuPopup != null && meetingMenuPopup.isShowing()){
            meetingMenuPopup.dismiss();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed, so the back key never finishes this activity.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The superclass runs first, and the cleanup below still runs when the activity is
        // destroyed without closeActivity being called.
        super.onDestroy();
        if (mAnyChatSDK != null) {
            mAnyChatSDK.unregisterSessionKeepEvent(this);
            mAnyChatSDK = null;
        }
        if (meetingManager != null) {
            meetingManager.leaveMeeting();
            meetingManager = null;
        }
        getDialog().destory();
        getLoadingDialog().destory();
        handler.removeMessages(0);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeCallbacksAndMessages(null);
        if (whiteBoardManager != null) {
            whiteBoardManager.closeWhiteBoard();
            whiteBoardManager = null;
        }
        anyChatAITool.release();
    }
}

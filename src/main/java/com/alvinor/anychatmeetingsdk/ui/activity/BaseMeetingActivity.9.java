package com.alvinor.anychatmeetingsdk.ui.activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.AnyChatMeetingConstant;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_DragLinearLayout;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.MeetingSharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.SDK_Meeting_OkHttpUtils;
import com.alvinor.anychatmeetingsdk.utils.ToastUtils;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingMessage;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingScreenShare;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatSessionKeepEvent, DoodleView.FlipListener {

    /************************* UI ****************************/
    private AnyChatMeetingTool anyChatMeetingTool;//工具类
    /**
     * Playback (speaker) state toggled by changeMute, not the microphone.
     */
    private boolean voiceIsOpen = true;//记录声音是否开启

    public List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();//所有人的用户信息集合
    private List<AnyChatMeetingUserInfo> liveMeetingUserList = new ArrayList<>();//直播间用户信息集合
    public AnyChatMeetingUserInfo meetingUserInfo;//当前用户的用户信息

    private DragView meetingMenu;//工具栏视图
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;

    private ImageView mIvMeetingMenuMute;
    private CheckBox more_menu_summary_cb;

    private boolean isFrontCamera = true;//前后置摄像头标志 true:前置摄像头  false后置摄像头
    private boolean isOpenWhiteBoard = false;//是否打开了白板
    private boolean isFirstOpenWhiteBoard = true;//是否第一次打开白板

    private EditText mEtMeetingChatInput;//聊天输入框
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;//白板

    private SDK_Meeting_DragLinearLayout mLlLocalCameraLayout;//本地摄像头视图

    // 共享屏幕相关定义
    private LinearLayout mScreenShareLinearLayout;
    private RelativeLayout mScreenShareLayout;
    private TextView mScreenShareTv;
    /**
     * 0 means no screen share is being shown; set in openScreenShare and reset in
     * closeScreenShare.
     */
    private int mScreenShareUserId = 0;
    private int mScreenShareStreamId = 0;
    private boolean isOpenScreenShare = false;

    private RecyclerView verticalAudioRecyclerView;

    private RelativeLayout mRlMainLayout;

    private PopupWindow mMoreMenuPopWindow;
    private PopupWindow mControlUserPopWindow;
    private PopupWindow mAttendeePeoplePopWindow;

    private List<View> sdkMeetingItemViewList = new ArrayList<>();

    // 白板
    private DoodleView doodleView;


    /************************* 公共 Data ****************************/
    private AnyChatMeetingInfo meetingInfo;//当前会议的信息
    public AnyChatMeetingManager meetingManager;

    private long pre = 0;//限制快速点击时间

    private String appId;//应用Id
    private AnyChatSDK mAnyChatSDK;

    /**
     * Set while the activity is in the background; a screen share that arrives then is deferred.
     */
    private boolean isOnStop = false;//是否处于后台


    /**
     * Debounce for fast clicks: returns true only when more than 500 ms have passed since the last
     * accepted call. Rejected calls leave pre unchanged, so with calls at 1000, 1300 and 1600 ms
     * the first and third pass (1600 - 1000 = 600 > 500) and the second fails (300).
     */
    private boolean elapsedRealtime() {
        long cur = SystemClock.elapsedRealtime();
        if (cur - pre > 500) {
            pre = SystemClock.elapsedRealtime();
            return true;
        }
        return false;
    }

    /**
     * 挂断（直播间中主持人显示退出菜单，其他人确认离开直播间）
     */
    private PopupWindow mPopWindow;
    private void hangUp() {

        // Type 2: the host (role 1) gets the exit popup and everyone else a leave confirmation.
        // Other types: role 0 confirms, any other role gets the popup. mPopWindow must already
        // exist before this runs.
        if (meetingInfo.getType() == 2) {
            if (meetingUserInfo.getUserRole() == 1) { //主持人
                mPopWindow.showAtLocation(mRlMainLayout, Gravity.BOTTOM, 0, 30);
            } else {
                getDialog().showDialog(BaseMeetingActivity.this, "提示", "是否确定离开直播间？", new SDK_Meeting_CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirmListener() {
                        closeActivity();
                    }
                    @Override
                    public void onCancelListener() {
                    }
                });
            }
            return;
        } else {
            if (meetingUserInfo.getUserRole() == 0) { //普通用户
                getDialog().showDialog(BaseMeetingActivity.this, "提示", "会议正在进行中，是否继续退出", new SDK_Meeting_CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirmListener() {
                        closeActivity();
                    }
                    @Override
                    public void onCancelListener() {
                    }
                });
            } else {
                mPopWindow.showAtLocation(mRlMainLayout, Gravity.BOTTOM, 0, 30);
            }
        }

    }

    //开启/关闭声音（静音）
    private void changeMute() {
        // Flips playback mute; the icon, the manager and voiceIsOpen always change together.
        if (voiceIsOpen) {
            mIvMeetingMenuMute.setBackgroundResource(R.drawable.sdk_meeting_menu_mute_close);
            meetingManager.setAudioMute(true);
            voiceIsOpen = false;
        } else {
            mIvMeetingMenuMute.setBackgroundResource(R.drawable.sdk_meeting_menu_mute);
            meetingManager.setAudioMute(false);
            voiceIsOpen = true;
        }
    }

    //开启/关闭麦克风
    private void controlMicrophone() {
        // Microphone state 2 means forbidden: role 0 is refused, role 2 may switch it on, and any
        // other role falls through every branch with nothing changed.
        if (meetingUserInfo.getMicrophoneState() == 2 && meetingUserInfo.getUserRole() == 0) {
            Toast.makeText(BaseMeetingActivity.this, "麦克风操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
            return;
        }

        if (meetingUserInfo.getMicrophoneState() == 1) {
            // The entry in the shared list and meetingUserInfo are both updated so views built
            // from either stay in step.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (String.valueOf(mAnyChatSDK.myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                    meetingUserInfoList.get(i).setMicrophoneState(0);
                }
            }
            meetingUserInfo.setMicrophoneState(0);
            meetingManager.closeMicrophone();
        } else if (meetingUserInfo.getMicrophoneState() == 0) {
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (String.valueOf(mAnyChatSDK.myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                    meetingUserInfoList.get(i).setMicrophoneState(1);
                }
            }
            meetingUserInfo.setMicrophoneState(1);
            meetingManager.openMicrophone();
        } else if (meetingUserInfo.getMicrophoneState() == 2 && meetingUserInfo.getUserRole() == 2) {
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (String.valueOf(mAnyChatSDK.myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                    meetingUserInfoList.get(i).setMicrophoneState(1);
                }
            }
            meetingUserInfo.setMicrophoneState(1);
            meetingManager.openMicrophone();
        }
        changeMicrophoneBg(meetingUserInfo.getMicrophoneState() == 1);

        //改变语音识别弹出界面麦克风
        controlASR(more_menu_summary_cb.isChecked());
    }

    // 开启/关闭摄像头
    private void changeCamera() {
        // Same state rules as the microphone: 2 is forbidden, role 0 is refused, role 2 may switch
        // the camera on.
        if (meetingUserInfo.getCameraState() == 2 && meetingUserInfo.getUserRole() == 0) {
            Toast.makeText(BaseMeetingActivity.this, "摄像头操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
            return;
        }

        if (meetingUserInfo.getCameraState() == 1) {
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                    meetingUserInfoList.get(i).setCameraState(0);
                }
            }
            meetingUserInfo.setCameraState(0);
            meetingManager.closeCamera();
        } else if (meetingUserInfo.getCameraState() == 0) {
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                    meetingUserInfoList.get(i).setCameraState(1);
                }
            }
            meetingUserInfo.setCameraState(1);
            meetingManager.openCameraInRenderView(isFrontCamera);
        } else if (meetingUserInfo.getCameraState() == 2 && meetingUserInfo.getUserRole() == 2) {
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                    meetingUserInfoList.get(i).setCameraState(1);
                }
            }
            meetingUserInfo.setCameraState(1);
            meetingManager.openCameraInRenderView(isFrontCamera);
        }
        // Item backgrounds are redrawn from the list, so the list entry must be updated before
        // this call.
        changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
        changeCameraBg(meetingUserInfo.getCameraState() == 1);

    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // Input is trimmed, so empty or whitespace-only text sends nothing and leaves the field as
        // it is.
        if (!TextUtils.isEmpty(mEtMeetingChatInput.getText().toString().trim())) {
            // Display time for the local chat entry, 14 digits with no separators.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date(System.currentTimeMillis());
            String sendTime = simpleDateFormat.format(date);

            AnyChatMeetingMessage message = new AnyChatMeetingMessage();
            message.setFromUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
            message.setType(1);// 文字（Text）
            message.setContent(mEtMeetingChatInput.getText().toString().trim());
            message.setUserName(meetingUserInfo.getUserName());
            meetingManager.sendMessage(message);

            // Own messages are added locally under "我" and are not taken from any echo.
            addListMsg(message.getContent(), "我", sendTime);
            mEtMeetingChatInput.setText("");//清空输入框内容
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // The upload runs after the local send and display, so a failed upload does not undo
            // either.
            uploadChatMessage(message);
        }
    }

    /**
     * 将数据集调整成指定格式
     *
     * @param message
     */
    private JsonObject dealRequestMessage(AnyChatMeetingMessage message) {
        // The server record takes its own timestamp in a separate format, read at upload time
        // rather than reusing the send time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String sendTime = simpleDateFormat.format(date);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("date", sendTime);
        jsonObject.addProperty("username", message.getUserName());
        jsonObject.addProperty("content", message.getContent());
        // userId comes from the stored "login_host_id" preference, not the AnyChat user id used as
        // fromUserId.
        jsonObject.addProperty("userId", MeetingSharedPreferencesUtils.get(BaseMeetingActivity.this, "login_host_id"));
        return jsonObject;
    }

    /**
     * 上传聊天记录
     *
     * @param message
     */
    private void uploadChatMessage(AnyChatMeetingMessage message) {
        JsonObject objectData = new JsonObject();
        objectData.addProperty("appId", appId);
        objectData.addProperty("id", meetingInfo.getRoomId());
        objectData.addProperty("meetingId", meetingUserInfo.getMeetingId());
        objectData.add("message", dealRequestMessage(message));

        String url = AnyChatMeetingConstant.MEETING_CHATMESSAGE;

        LogUtils.d("会议绑定聊天记录：" + url + "\n,数据：" + objectData.toString());
        // Fire-and-forget: both outcomes are only logged, with no retry.
        SDK_Meeting_OkHttpUtils.getInstance().post(url, objectData.toString(), new SDK_Meeting_OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                LogUtils.d("会议绑定聊天记录成功：" + jsonObject.toString());
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.d("会议绑定聊天记录失败：" + e.toString());
            }
        });
    }

    /*********************************************************
    ==============================================  AnyChat 回调监听===============================================
     *********************************************************/

    /***
     * 会话保持回调函数
     * @param result 会话保持结果
     */
    private long mToastTime = 0;
    @Override
    public void onSessionKeep(AnyChatResult result) {
        if (result.errCode == 0) {
            // mToastTime starts at 0, so the first successful callback always exceeds 7000 ms and
            // shows the toast. Later callbacks compare against the previous one; only errCode 0
            // results are considered.
            long time = System.currentTimeMillis() - mToastTime;
            LogUtils.d("时间差：" + time);
            if (time > 7000) {//距上次回调超过7秒时提示网络不稳定
                ToastUtils.showToast(BaseMeetingActivity.this, "网络不稳定，请检查连接信号或切换网络");
            } else {
                ToastUtils.clearToast();
            }
            mToastTime = System.currentTimeMillis();
        }
    }

    /**
     * 清理会议资源，通知链接已关闭后退出界面
     */
    public void relogin() {
        // Meeting resources are released before the optional destroy listener is told the link is
        // closed, then the screen is closed.
        meetingManager.cleanMeetingResource();

        // 通知链接已关闭
        if (AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent() != null) {
            AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent().onLinkClose();
        }
        closeActivity();
    }


    /**
     * An isOpen of 1 opens the share; any other value closes it. A null argument is ignored.
     */
    public void MeetingScreenShare(AnyChatMeetingScreenShare anyChatMeetingScreenShare) {
        if (anyChatMeetingScreenShare != null) {
            LogUtils.d("屏幕共享了 - userId:" + anyChatMeetingScreenShare.getUserId() + ",userName:" + anyChatMeetingScreenShare.getUserName() + ",isOpen:" + anyChatMeetingScreenShare.getIsOpen());
            if (anyChatMeetingScreenShare.getIsOpen() == 1) {
                this.shareScreenData = anyChatMeetingScreenShare;
                if (verticalAudioRecyclerView != null) {
                    verticalAudioRecyclerView.setVisibility(View.GONE);
                }

                isOpenScreenShare = true;

                // While in the background only the flag is set; shareScreenData keeps the share so
                // it can be opened on return.
                if (isOnStop) {
                    // 当前处于后台情况下，记录下屏幕分享已打开
                    isOnStopOpenShareScreen = true;
                } else {
                    openScreenShare(anyChatMeetingScreenShare);
                }
            } else {
                closeScreenShare();
                if (verticalAudioRecyclerView != null) {
                    // 延迟恢复用户视图
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verticalAudioRecyclerView.setVisibility(View.VISIBLE);
                        }
                    }, 600);
                }
            }
        }
    }

    /*********************************************************
    ================================== 共享屏幕 share screen====================================
     *********************************************************/
    private boolean isOnStopOpenShareScreen = false;
    private AnyChatMeetingScreenShare shareScreenData;

    private void closeScreenShare() { // 关闭共享
        isOpenScreenShare = false;
        mScreenShareLayout.setVisibility(View.GONE);

        // Types 1 and 2 also hide the small camera and restore each user surface unless the
        // whiteboard is open; type 0 only hides and cancels the share stream.
        if (meetingInfo.getType() == 1 || meetingInfo.getType() == 2) {

            mLlLocalCameraLayout.setVisibility(View.GONE);
            if (mScreenShareLinearLayout.getChildAt(0) != null) {
                mScreenShareLinearLayout.getChildAt(0).setVisibility(View.GONE);
            }

            if (mLlLocalCameraLayout.getVisibility() == View.GONE && mLlLocalCameraLayout.getChildAt(0) != null) {
                mLlLocalCameraLayout.getChildAt(0).setVisibility(View.GONE);
            }

            meetingManager.cancelScreenStream(mScreenShareUserId, mScreenShareStreamId);
            if (!isOpenWhiteBoard) {
                for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
                    LinearLayout surfaceLayout = (LinearLayout) sdkMeetingItemViewList.get(i)
                            .findViewById(R.id.surface_meeting);
                    if (surfaceLayout.getChildAt(0) != null) {
                        surfaceLayout.getChildAt(0).setVisibility(View.VISIBLE);
                    }
                }
            }

        } else if (meetingInfo.getType() == 0) {
            if (mScreenShareLinearLayout.getChildAt(0) != null) {
                mScreenShareLinearLayout.getChildAt(0).setVisibility(View.GONE);
            }
            meetingManager.cancelScreenStream(mScreenShareUserId, mScreenShareStreamId);
        }
        // Reset only after cancelScreenStream above has used the ids; 0 marks that no share stream
        // is held.
        mScreenShareStreamId = 0;
        mScreenShareUserId = 0;

        // With the whiteboard open it is shown again in place of the share; otherwise the meeting
        // view is rebuilt from the live list (type 2) or the full list (type 1).
        if (isOpenWhiteBoard) {
            mSdkMeetingWhiteBoardParentLayout.setVisibility(View.VISIBLE);
            doodleView.setVisibility(View.VISIBLE);
            if (meetingInfo.getType() == 1 || meetingInfo.getType() == 2) {

              // If several users have role 1 the last one in the list wins; an empty id means no
              // host was found and no camera is opened.
              String hostUserId = "";
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (meetingUserInfoList.get(i).getUserRole() == 1) {
                        hostUserId = meetingUserInfoList.get(i).getUserId();
                    }
                }

                if (!TextUtils.isEmpty(hostUserId)) {
                    openLocalCamera(hostUserId);
                }

            }
        } else {
            if (meetingInfo.getType() == 0 && meetingInfo.isVerticalScreen()) {
                anyChatMeetingTool.setPortrait(BaseMeetingActivity.this);
            }
            meetingMenu.setVisibility(View.GONE);
            meetingMenuPopup.dismiss();

            if (meetingInfo.getType() == 2) {
                // 会议被关闭屏幕分享处理
                reopenMeeting(liveMeetingUserList);
            } else if (meetingInfo.getType() == 1) {
                // 会议被关闭屏幕分享处理
                reopenMeeting(meetingUserInfoList);
            }
        }
    }

    // 打开共享
    private void openScreenShare(AnyChatMeetingScreenShare anyChatMeetingScreenShare) {
        // Close every popup and the common dialog first so none of them stays above the share
        // layout.
        if (mMoreMenuPopWindow != null) {
            if (mMoreMenuPopWindow.isShowing()) {
                mMoreMenuPopWindow.dismiss();
            }
        }

        if (mPopWindow != null) {
            if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
        }

        if (mControlUserPopWindow != null) {
            if (mControlUserPopWindow.isShowing()) {
                mControlUserPopWindow.dismiss();
            }
        }

        if (mAttendeePeoplePopWindow != null) {
            if (mAttendeePeoplePopWindow.isShowing()) {
                mAttendeePeoplePopWindow.dismiss();
            }
        }
        getDialog().cancelDialog();


        // With the whiteboard open, only the doodle view is hidden and the local camera is
        // re-bound and set to match its saved state; the item surfaces stay as they are.
        if (isOpenWhiteBoard) {


            doodleView.setVisibility(View.GONE);

            for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
                LinearLayout tempItemView = sdkMeetingItemViewList.get(i)
                        .findViewById(R.id.surface_meeting);
                String tempUserId = String.valueOf(tempItemView.getTag());
                if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(tempUserId)) {
                    if (meetingUserInfo.getUserRole() == 1) {
                        // The host's preview is rebuilt in the first item's surface, whichever
                        // item holds the local user.
                        meetingManager.initCamera(BaseMeetingActivity.this, (LinearLayout) sdkMeetingItemViewList.get(0).findViewById(R.id.surface_meeting), false);
                    }
                    if (meetingUserInfo.getCameraState() == 1) {
                        meetingManager.openCameraInRenderView(isFrontCamera);//打开摄像头
                    } else {
                        meetingManager.closeCamera();
                    }
                }
            }
        } else {
            // The whiteboard menu popup is shown only on the first share after the activity
            // starts.
            if (isFirstOpenWhiteBoard) {
                showWhiteBoardPopupWindow();
                isFirstOpenWhiteBoard = false;
            }

            if (meetingInfo.getType() == 0 && meetingInfo.isVerticalScreen()) {
                anyChatMeetingTool.setLandscape(BaseMeetingActivity.this);
            }
            if (meetingInfo.getType() == 1 || meetingInfo.getType() == 2) {
                for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {

                    LinearLayout view = sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
                    if (view.getChildAt(0) != null) {
                        view.getChildAt(0).setVisibility(View.GONE);
                    }
                }
            }
        }
        mScreenShareLayout.setVisibility(View.VISIBLE);
        mScreenShareTv.setText("【" + anyChatMeetingScreenShare.getUserName() + "】正在共享屏幕...");

        // The share's stream index and user id arrive as strings and are parsed here, so a
        // non-numeric value throws NumberFormatException. Both are stored before getScreenStream
        // because closeScreenShare cancels the stream with these same values.
        mScreenShareStreamId = Integer.valueOf(anyChatMeetingScreenShare.getStreamIndex());
        mScreenShareUserId = Integer.valueOf(anyChatMeetingScreenShare.getUserId());
        if (meetingInfo.getType() == 1 || meetingInfo.getType() == 2) {
            openSmallCamera(anyChatMeetingScreenShare.getUserId());
        }
        meetingManager.getScreenStream(getApplicationContext(), mScreenShareUserId, mScreenShareStreamId, mScreenShareLinearLayout, false);

        meetingMenu.setVisibility(View.VISIBLE);
        // Menu mode is 0 for type 0 and 1 for types 1 and 2; in type 2 a non-host also gets the
        // video and voice items hidden.
        if (meetingInfo.getType() == 0) {
            meetingMenuPopup.showVideoOrAudioMenu(0, meetingUserInfo.getCameraState(), meetingUserInfo.getMicrophoneState(), voiceIsOpen);
        } else if (meetingInfo.getType() == 1) {
            meetingMenuPopup.showVideoOrAudioMenu(1, meetingUserInfo.getCameraState(), meetingUserInfo.getMicrophoneState(), voiceIsOpen);
        } else if (meetingInfo.getType() == 2) {
            if (meetingUserInfo.getUserRole() != 1) { // 非主持人
                meetingMenuPopup.showVideoOrAudioMenu(1, meetingUserInfo.getCameraState(), meetingUserInfo.getMicrophoneState(), voiceIsOpen);
                meetingMenuPopup.hideVideoAndVoice();
            } else {
                meetingMenuPopup.showVideoOrAudioMenu(1, meetingUserInfo.getCameraState(), meetingUserInfo.getMicrophoneState(), voiceIsOpen);
            }
        }
    }
}

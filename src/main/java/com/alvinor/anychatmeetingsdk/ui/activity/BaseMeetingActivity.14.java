package com.alvinor.anychatmeetingsdk.ui.activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.AnyChatMeetingConstant;
import com.alvinor.anychatmeetingsdk.ui.view.CustomInviteLiveDialog;
import com.alvinor.anychatmeetingsdk.ui.view.CustomJoinLiveDialog;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.MeetingSharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.SDK_Meeting_OkHttpUtils;
import com.alvinor.anychatmeetingsdk.utils.TimeUtils;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingLiveData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingRecordConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.anychatMeeting.meetingInterface.AnyChatMeetingRecordCallBack;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen for one meeting. Tiles for users live in sdkMeetingItemViewList, and each tile's
 * surface_meeting tag holds its user id. Recording, password changes and live-stream state are
 * driven from here.
 */
public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatSessionKeepEvent, DoodleView.FlipListener {

    private String TAG = "BaseMeetingActivity";

    /**
     * 布局控件
     */
    private RelativeLayout mRlChatOpen;
    private LinearLayout mLlMeetingChatMainView;
    private ImageView mIvChatRedTip;
    //底部菜单
    private LinearLayout mLlBottomMenuLayout;
    //录制标题
    private LinearLayout mLlTitleRecordLayout;
    private ImageView mIvRecord;
    private TextView mTvRecord;
    private TextView mTvRecordTime;
    //申请发言
    private RelativeLayout mRlApplySpeechLayout;
    //摄像头和音频
    private LinearLayout mLlBottomMenuVideoAndAudioLayout;
    //视频
    private RelativeLayout mRlMeetingMenuVideo;
    //音频
    private RelativeLayout mRlMeetingMenuAudio;

    private RelativeLayout sdkMeetingParentLayout;

    //白板菜单
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    //拖动的菜单
    private DragView meetingMenu;

    //会议信息
    public AnyChatMeetingManager meetingManager;
    private AnyChatMeetingInfo meetingInfo;
    public AnyChatMeetingConfig anyChatMeetingConfig;
    public AnyChatMeetingUserInfo meetingUserInfo;
    private String appId;

    /**
     * 会议相关
     */
    private AnyChatMeetingTool anyChatMeetingTool;
    private int screenWidth;
    private int screenHeight;

    public SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;

    /**
     * Message 3 on this handler is the recording timer tick. Removing message 3 is how every stop
     * path halts the timer.
     */
    public final Handler handler = new MyHandler(this);

    public List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();

    private List<AnyChatMeetingUserInfo> liveMeetingUserList = new ArrayList<>();

    private boolean isFrontCamera = true;

    private boolean mIsRecording = false;//当前是否正在录制
    private String recordFilePath;
    /**
     * Counts timer ticks, one per second while recording, so 65 means 65 seconds have been shown.
     * It is reset to 0 on every stop path.
     */
    private int meetingRecordTime = 0;//会议录制时长

    private boolean isOpenWhiteBoard = false;//是否打开白板
    private boolean isOpenScreenShare = false;//是否打开屏幕共享

    /**
     * While true, new users get no video tile. Audio setup for meeting type 2 still runs.
     */
    private boolean isOnStop = false;//Activity是否停止

    private List<View> sdkMeetingItemViewList = new ArrayList<>();

    /**
     * Toggles recording. A new recording needs both the microphone and the camera state to be 1;
     * otherwise a dialog is shown and nothing starts.
     */
    private void recordVideo() {
        if (!mIsRecording) {
            if (meetingUserInfo.getMicrophoneState() != 1) {
                getDialog().showConfirmDialog(this, "提示", "录制前请先打开麦克风！", new SDK_Meeting_CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirmListener() {

                    }

                    @Override
                    public void onCancelListener() {

                    }
                });
                return;
            }
            if (meetingUserInfo.getCameraState() != 1) {
                getDialog().showConfirmDialog(this, "提示", "录制前请先打开摄像头！", new SDK_Meeting_CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirmListener() {

                    }

                    @Override
                    public void onCancelListener() {

                    }
                });
                return;
            }
            // The recording UI, the timer and mIsRecording are switched on before startRecord
            // reports a result. On failure they are reset only when the user confirms the error
            // dialog.
            mIvRecord.setBackgroundResource(R.drawable.sdk_meeting_recording_image);
            mTvRecord.setText("结束录制");
            mLlTitleRecordLayout.setVisibility(View.VISIBLE);
            // Type 0 is audio-only, so startRecord receives false for video in that case.
            boolean audioOnly = meetingInfo.getType() == 0;
            meetingManager.startRecord(!audioOnly, anyChatMeetingConfig.getRecordInfo(), new AnyChatMeetingRecordCallBack() {
                @Override
                public void onSuccess(String filePath) {
                    Log.e(TAG, "onSuccess: filePath===" + filePath);
                    recordFilePath = filePath;
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date curDate = new Date(System.currentTimeMillis());
                    String time = formatter.format(curDate);
                    if (anyChatMeetingConfig.getRecordInfo().getMode() == AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeLocal) {
                        LogUtils.d("本地录制");
                        // Keeps only the text after the last '/'. For example, "/sdcard/rec/a.mp4"
                        // gives "a.mp4". A path with no '/' makes lastIndexOf return -1, so the
                        // whole path is kept.
                        addListMsg("录制成功，文件名(" + filePath.substring(filePath.lastIndexOf("/") + 1) + ")，点击查看。", getResources().getString(R.string.sdk_system_tip), time);
                    } else if (anyChatMeetingConfig.getRecordInfo().getMode() == AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeServer) {
                        LogUtils.d("服务器录制");
                        addListMsg("录制成功，请登录AnyChat云会议商户后台管理系统查看", getResources().getString(R.string.sdk_system_tip), time);
                    }
                    // Opens the chat panel so the new system message is visible, and clears the
                    // unread marker.
                    mLlMeetingChatMainView.setVisibility(View.VISIBLE);
                    mRlChatOpen.setVisibility(View.GONE);
                    mIvChatRedTip.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(AnyChatResult errCode) {
                    getDialog().showConfirmDialog(BaseMeetingActivity.this, "提示", "录制失败:" + errCode.errMsg + "(" + errCode.errCode + ")", new SDK_Meeting_CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {
                            mIvRecord.setBackgroundResource(R.drawable.sdk_meeting_menu_video_record_image);
                            mIsRecording = false;
                            meetingRecordTime = 0;
                            // Stops the pending tick so the timer no longer advances after a
                            // failure.
                            handler.removeMessages(3);
                            if (meetingInfo.getType() == 0) {
                                mTvRecord.setText("音频录制");
                            } else {
                                mTvRecord.setText("视频录制");
                            }
                            mLlTitleRecordLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancelListener() {
                        }
                    });
                }
            });
            recordAudioMeetingTime();
            mIsRecording = true;
        } else {
            mIvRecord.setBackgroundResource(R.drawable.sdk_meeting_menu_video_record_image);
            meetingManager.completeRecord();
            mIsRecording = false;
            meetingRecordTime = 0;
            handler.removeMessages(3);
            if (meetingInfo.getType() == 0) {
                mTvRecord.setText("音频录制");
            } else {
                mTvRecord.setText("视频录制");
            }
            mLlTitleRecordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the new room password to the meeting-info update API. It uses the stored service_ip,
     * or API_SERVER when none is stored.
     */
    private void changePassword() {
        getDialog().showChangePassWordDialog(this, true, new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {
                // The emptiness check uses the untrimmed text, while the value sent in the request
                // is trimmed.
                if ("".contentEquals(mSDKMeetingCommonDialog.passwordEditText.getText())) {
                    Toast.makeText(BaseMeetingActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    mSDKMeetingCommonDialog.cancelDialog();
                    getLoadingDialog().showDialog(BaseMeetingActivity.this, "");
                    JSONObject objectData = new JSONObject();
                    objectData.put("id", meetingInfo.getRoomId());
                    objectData.put("needPassword", true);
                    objectData.put("password", mSDKMeetingCommonDialog.passwordEditText.getText().toString().trim());
                    objectData.put("appId", appId);
                    objectData.put("currentHostId", MeetingSharedPreferencesUtils.get(BaseMeetingActivity.this, "login_host_id"));
                    String loginApiServiceUrl;
                    // An empty stored service_ip means the default server is used.
                    if ("".equals(MeetingSharedPreferencesUtils.get(BaseMeetingActivity.this, "service_ip"))) {//默认
                        loginApiServiceUrl = AnyChatMeetingConstant.API_SERVER;
                    } else {
                        loginApiServiceUrl = MeetingSharedPreferencesUtils.get(BaseMeetingActivity.this, "service_ip");
                    }
                    String meetingInfoUpdateUrl = loginApiServiceUrl + AnyChatMeetingConstant.MEETING_INFO_UPDATE;
                    SDK_Meeting_OkHttpUtils.getInstance().post(meetingInfoUpdateUrl, objectData.toString(), new SDK_Meeting_OkHttpUtils.BaseCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject s) {
                            // The loading dialog is closed on both success and failure before any
                            // result is shown.
                            getLoadingDialog().destory();
                            JSONObject jsonObject = new JSONObject(s.toString());
                            Log.e(TAG, "onSuccess:jsonObject=== " + jsonObject.toString());
                            // The change counts as successful only when the reply has an
                            // "errorcode" field equal to 0. A missing field is treated as a
                            // failure.
                            if (jsonObject.has("errorcode")) {
                                if (jsonObject.getInt("errorcode") == 0) {
                                    Toast.makeText(BaseMeetingActivity.this, "密码修改成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(BaseMeetingActivity.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(BaseMeetingActivity.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            getLoadingDialog().destory();
                            // An expired login is detected by finding "errorcode=401" in the
                            // exception text.
                            if (e.toString().contains("errorcode=401")) {
                                getDialog().showConfirmDialog(BaseMeetingActivity.this, "提示", "登录信息已失效，请重新登录", new SDK_Meeting_CommonDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirmListener() {
                                        Intent intent = new Intent();
                                        // This broadcast tells a receiver that the token expired
                                        // during a meeting, and then this screen closes.
                                        intent.setAction("com.alvinor.anychatmeetingsdk.tokenTimeOut");
                                        intent.putExtra("Meeting", "OnMeeting");
                                        sendBroadcast(intent);
                                        closeActivity();
                                    }

                                    @Override
                                    public void onCancelListener() {

                                    }
                                });
                            } else {
                                Toast.makeText(BaseMeetingActivity.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelListener() {
                mSDKMeetingCommonDialog.cancelDialog();
            }
        });

    }


    /**
     * 录制计时
     */
    private void recordAudioMeetingTime() {
        // Increments before displaying, so the first tick shows 1 second. Each tick schedules the
        // next one a second later.
        meetingRecordTime++;
        mTvRecordTime.setText(anyChatMeetingTool.formatTime(meetingRecordTime));
        // 每隔一秒发送消息
        handler.sendEmptyMessageDelayed(3, 1000);
    }

    //软键盘唤起操作
    public static void showSoftInput(final EditText content) {
        // The field has to be focusable in touch mode before requestFocus can take effect.
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        // A 300 ms delay lets the view attach and lay out before the keyboard is requested. A null
        // InputMethodManager skips the request.
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) content
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    content.requestFocus();
                    imm.showSoftInput(content, 0);
                }
            }
        }, 300);
    }


    /**
     * Adds a video tile for a user who entered. For meeting type 2, audio is set up first and
     * regardless of tile state: the local user opens the microphone unless their role is 1, and
     * other users' audio streams are pulled. Integer.valueOf throws on a non-numeric user id.
     */
    public void AddEnterRoomUserItemToRelativeLayout(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {

        if (meetingInfo.getType() == 2) {
            if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(anyChatMeetingUserInfo.getUserId())) {
                if (anyChatMeetingUserInfo.getUserRole() != 1) {
                    meetingManager.openMicrophone();
                }
            } else {
                meetingManager.getAudioStream(Integer.valueOf(anyChatMeetingUserInfo.getUserId()));
            }
        }

        //Activity已停止时，不再添加
        if (isOnStop) {
            return;
        }

        // While screen share or the whiteboard is open, no tile is added. With the whiteboard
        // open, a role 1 user is shown through the local camera view instead.
        if (isOpenScreenShare || isOpenWhiteBoard) {
            if (isOpenWhiteBoard && anyChatMeetingUserInfo.getUserRole() == 1) {
                openLocalCamera(anyChatMeetingUserInfo.getUserId());
            }
            return;
        }
        //判断list中是否已经存在这个id的item，有的话就不要再添加 如果不判断，可能会和自己重复
        for (View mMeetingItem : sdkMeetingItemViewList) {
            View anyChatMeetingItemSurface = mMeetingItem.findViewById(R.id.surface_meeting);
            // Duplicates are detected by the user-id tag. Without this check, the local user can
            // be added twice.
            if (anyChatMeetingItemSurface.getTag().equals(anyChatMeetingUserInfo.getUserId())) {//如果已经存在这个用户，不在重复添加
                return;
            }
        }

        // createItemView already places the view in the list, so controlItemParams lays out all
        // tiles, including the new one, before it is attached.
        View addItemView = createItemView(anyChatMeetingUserInfo);

        anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList, screenWidth, screenHeight);
        sdkMeetingParentLayout.addView(addItemView);

        controlLocalCameraLayout();

        if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(anyChatMeetingUserInfo.getUserId())) {//自己
            // The local user's camera is bound to their tile but opened only when cameraState is
            // 1. Remote users get their video stream rendered into their tile.
            meetingManager.initCamera(getApplicationContext(), (LinearLayout) addItemView.findViewById(R.id.surface_meeting), false);
            if (anyChatMeetingUserInfo.getCameraState() == 1) {
                meetingManager.openCameraInRenderView(isFrontCamera);
            }
        } else {
            meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(anyChatMeetingUserInfo.getUserId()), (LinearLayout) addItemView.findViewById(R.id.surface_meeting), false);
        }
        //更新主持人标识和默认图片
        changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
        changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
    }


    /**
     * 创建一个View（每个人） userId绑定在 surface_meeting 的tag中
     */
    private View createItemView(AnyChatMeetingUserInfo meetingUserInfo) {
        LayoutInflater inflate = LayoutInflater.from(this);
        View addRoomUserView = inflate.inflate(R.layout.sdk_meeting_activity_meeting_test_item, null, false);

        addRoomUserView.findViewById(R.id.surface_meeting).setTag(meetingUserInfo.getUserId());

        addRoomUserView.findViewById(R.id.sdk_meeting_item_image_logo).setTag(meetingUserInfo.getUserRole());

        // Role 1 and role 2 users are inserted at the front of the list, so they come first in the
        // tile order. Everyone else is appended.
        if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
            sdkMeetingItemViewList.add(0, addRoomUserView);
        } else {
            sdkMeetingItemViewList.add(addRoomUserView);
        }
        return addRoomUserView;
    }

    /**
     * 改变主持人角色标识
     */
    private void changeHostImage(List<View> sdkMeetingItemViewList, List<AnyChatMeetingUserInfo> meetingUserInfo) {
        for (int j = 0; j < sdkMeetingItemViewList.size(); j++) {
            String tempUserId = String.valueOf(sdkMeetingItemViewList.get(j).findViewById(R.id.surface_meeting).getTag());
            TextView hostTextView = sdkMeetingItemViewList.get(j).findViewById(R.id.sdk_host_meeting_item_text);
            ImageView hostImageView = sdkMeetingItemViewList.get(j).findViewById(R.id.sdk_host_meeting_item_img);
            for (int i = 0; i < meetingUserInfo.size(); i++) {
                if (tempUserId.equals(meetingUserInfo.get(i).getUserId())) {
                    hostTextView.setText(meetingUserInfo.get(i).getUserName());
                    if (meetingUserInfo.get(i).getUserRole() == 1) {
                        hostImageView.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_host_meeting_item_img));
                        hostImageView.setVisibility(View.VISIBLE);
                    } else if (meetingUserInfo.get(i).getUserRole() == 2) {
                        hostImageView.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_administrators_meeting_item_img));
                        hostImageView.setVisibility(View.VISIBLE);
                    } else {
                        hostImageView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 用户关闭摄像头，显示默认图片
     */
    private void changeUserBackGroundImage(List<View> meetingItems, List<AnyChatMeetingUserInfo> anyChatMeetingUserInfo) {
        for (int j = 0; j < anyChatMeetingUserInfo.size(); j++) {
            for (int i = 0; i < meetingItems.size(); i++) {
                View anyChatMeetingItemSurface = meetingItems.get(i).findViewById(R.id.surface_meeting);
                View anyChatMeetingItemIvBackground = meetingItems.get(i).findViewById(R.id.sdk_meeting_item_image_logo);
                String tempUserId = String.valueOf(anyChatMeetingItemSurface.getTag());
                if (anyChatMeetingUserInfo.get(j).getUserId().equals(tempUserId)) {
                    if (anyChatMeetingUserInfo.get(j).getCameraState() == 1) {
                        anyChatMeetingItemIvBackground.setVisibility(View.GONE);
                    } else {
                        anyChatMeetingItemIvBackground.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    /**
     * 改变底部菜单状态
     */
    private void changeBottomMenuShow() {
        // Type 0 hides the video button. Type 1 hides only speech requests. Type 2 shows speech
        // requests and hides both media buttons. Other types change nothing, and nothing hidden
        // here is shown again.
        if (meetingInfo.getType() == 0) { //只有音频
            mRlApplySpeechLayout.setVisibility(View.GONE);
            mRlMeetingMenuVideo.setVisibility(View.GONE);
        } else if (meetingInfo.getType() == 1) {
            mRlApplySpeechLayout.setVisibility(View.GONE);
        } else if (meetingInfo.getType() == 2) {
            mRlApplySpeechLayout.setVisibility(View.VISIBLE);
            mRlMeetingMenuVideo.setVisibility(View.GONE);
            mRlMeetingMenuAudio.setVisibility(View.GONE);
        }
    }


    /**
     * 开始直播：显示主持人画面并提示
     */
    public void openLiveStream(AnyChatMeetingLiveData data) {
        // Runs once for every role 1 user in the list, and each of them is appended to
        // liveMeetingUserList on every call. With the whiteboard open, the camera is opened for
        // data's user id rather than the listed user's.
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            if (meetingUserInfoList.get(i).getUserRole() == 1) {
                liveMeetingUserList.add(meetingUserInfoList.get(i));
                if (isOpenWhiteBoard) {
                    openLocalCamera(data.getUserId());
                } else {
                    AddEnterRoomUserItemToRelativeLayout(meetingUserInfoList.get(i));
                }
                addListMsg("【" + data.getUserName() + "】" + "正在直播中", "系统消息", TimeUtils.getCurrentTime());
                mLlBottomMenuVideoAndAudioLayout.setVisibility(View.VISIBLE);
                changeBottomMenuShow();
            }
        }
    }

    //自定义加入直播
    private CustomJoinLiveDialog customjoinLiveDialog;
    //自定义邀请直播
    private CustomInviteLiveDialog customInviteLiveDialog;

    /**
     * 停止直播
     */
    public void StopLive(AnyChatMeetingLiveData data) {
        // Either dialog may never have been created, so each is dismissed only if it exists.
        if (customjoinLiveDialog != null) {
            customjoinLiveDialog.dismiss();
        }
        if (customInviteLiveDialog != null) {
            customInviteLiveDialog.dismiss();
        }
        if (!isOpenWhiteBoard) {//隐藏拖动菜单和白板菜单
            meetingMenu.setVisibility(View.GONE);
            meetingMenuPopup.dismiss();
        } else {//关闭本地摄像头画面
            closeLocalCamera();
        }
        addListMsg("【" + data.getUserName() + "】" + "已停止直播", "系统消息", TimeUtils.getCurrentTime());
        // All user tiles are removed when the live stream ends, and the bottom menu returns
        // without the video and audio controls.
        RemoveAllUserLeaveRoomItem();
        mLlBottomMenuLayout.setVisibility(View.VISIBLE);
        mLlBottomMenuVideoAndAudioLayout.setVisibility(View.GONE);
    }

}

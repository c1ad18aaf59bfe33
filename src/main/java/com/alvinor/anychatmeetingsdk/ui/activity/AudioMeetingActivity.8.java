/*
 * Runs part of an audio meeting screen. It shows a hang-up bottom sheet for leaving, ending or
 * cancelling, switches the screen into whiteboard mode, and ticks a recording timer. It also
 * appends chat messages, applies results returned from a participant screen (request 0) or from
 * file and image pickers (requests 1 and 2), and reacts to link-close and session-keep events. The
 * methods share the participant list, the chat message list and the whiteboard and screen-share
 * flags. Delayed work goes through the shared handler as message codes 3 and 4.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingChangeModel;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingMessageJoinModel;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingRoomMessage;
import com.alvinor.anychatmeetingsdk.ui.adapter.AudioMeetingAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.ChatAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingScreenShare;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.util.ArrayList;
import java.util.List;

public class AudioMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {

    /**
     * Boxed flag that is null until openWhiteBoard sets it: true when the local user's role is 1
     * or 2, false otherwise.
     */
    private Boolean isCreator;

    private TextView forbiddenWordsTxt;
    private ImageButton changePassword;

    private WhiteBoardManager whiteBoardManager;
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;
    /**
     * Counter that recordAudioMeetingTime raises by one on each call before formatting it into the
     * subtitle.
     */
    private int meetingRecordTime = 0;

    /**
     * Passed as the last argument when the whiteboard menu popup is shown.
     */
    private boolean voiceIsOpen = true;
    private ImageButton chatBtn;
    private ListView mListView;
    private ImageView mWhiteBoardTipIv;
    private LinearLayout mWhiteBoardChatLayout;
    private ListView mWhiteBoardChatList;
    private ChatAdapter mChatAdapter;
    private ArrayList<AnyChatMeetingRoomMessage> mRoomMsgList;
    private ViewGroup chatLayout;

    private DragView meetingMenu;

    private DoodleView doodleView;
    private RelativeLayout mSdkMeetingAudioMeetingParentLayout;
    private AudioMeetingAdapter audioApter;
    /**
     * Current participants; onActivityResult compares it with the returned list and then replaces
     * its contents.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    /**
     * Filled with participants present in the returned list but absent from meetingUserInfoList;
     * cleared at the start of each comparison.
     */
    private List<AnyChatMeetingUserInfo> onActivityResultAddUserId = new ArrayList<>();
    /**
     * Filled with participants in meetingUserInfoList that are missing from the returned list;
     * cleared at the start of each comparison.
     */
    private List<AnyChatMeetingUserInfo> onActivityResultReduceUserId = new ArrayList<>();

    /**
     * Receives message 3 one second after each recording tick and message 4 two seconds after a
     * participant list refresh.
     */
    private final Handler handler = new MyHandler(this);

    private AnyChatMeetingTool anyChatMeetingTool;
    private AnyChatMeetingManager meetingManager;

    private TextView meeting_people_count;
    private TextView meetingSecondTitle;
    private BottomSheetDialog mBottomSheetDialog;

    private AnyChatMeetingUserInfo meetingUserInfo;

    private boolean isOpenWhiteBoard = false;

    private boolean isShowAudioMeetingPeopleList = false;

    private boolean audioIsControlAll = false;

    private AnyChatSDK mAnyChatSDK;

    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;

    private boolean isOpenScreenShare = false;

    /**
     * Set to true just before openScreenShare is called while restoring state from a returned
     * result.
     */
    private boolean isOpenScreenShareFromActivityResult = false;


    private AnyChatMeetingConfig anyChatMeetingConfig;


    /***
     * @Description 初始化底部弹窗
     */
    private void initBottomSheetDialog() {
        // A new dialog is built on every call and shown at the end, so each call inflates the
        // layout again.
        mBottomSheetDialog = new BottomSheetDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_hang_up_bottom_sheet_dialog, null);
        mBottomSheetDialog.setContentView(contentView);
        // Clears the background of the material sheet container so only the inflated layout's own
        // background is visible.
        mBottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        TextView mTvLeaveMeeting = (TextView) mBottomSheetDialog.findViewById(R.id.sdk_meeting_leave_meeting);
        TextView mTvFinishMeeting = (TextView) mBottomSheetDialog.findViewById(R.id.sdk_meeting_finish_meeting);
        TextView mTvCancelMeeting = (TextView) mBottomSheetDialog.findViewById(R.id.sdk_meeting_cancel);

        // Each button is wired only if the inflated layout provides its id, because findViewById
        // returns null otherwise.
        if (mTvLeaveMeeting != null) {
            mTvLeaveMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        }

        if (mTvFinishMeeting != null) {
            mTvFinishMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //结束会议
                    meetingManager.destroyMeeting();
                    mBottomSheetDialog.dismiss();
                    // After destroyMeeting, the destroy listener receives a model with the local
                    // user as host, the configured title and room id, and status 0; the activity
                    // is then closed.
                    AnyChatMeetingChangeModel model = new AnyChatMeetingChangeModel();
                    model.setHostId(meetingUserInfo.getUserId());
                    model.setHostName(meetingUserInfo.getUserName());
                    model.setTitle(anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                    model.setRoomId(anyChatMeetingConfig.getAnyChatMeetingInfo().getRoomId());
                    model.setStatus(0);
                    AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent().
                            onAnyChatMeetingComponentDestroy(model);
                    closeActivity();
                }
            });
        }

        if (mTvCancelMeeting != null) {
            mTvCancelMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                }
            });
        }

        mBottomSheetDialog.show();
    }

    private void openWhiteBoard() {

        // Roles 1 and 2 map to whiteboard mode 0; any other role gets mode 1. For example, role 3
        // gives isCreator false and mode 1.
        if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
            isCreator = true;
        } else {
            isCreator = false;
        }

        whiteBoardManager.setWhiteBoardMode(isCreator ? 0 : 1);
        // Hides the audio participant layout and switches to landscape before showing the doodle
        // view and the whiteboard container.
        mSdkMeetingAudioMeetingParentLayout.setVisibility(View.GONE);
        anyChatMeetingTool.setLandscape(this);
        doodleView.setVisibility(View.VISIBLE);
        mSdkMeetingWhiteBoardParentLayout.setVisibility(View.VISIBLE);
        setControlVisibility();
        // History rendering and saveHistoryMsg(false) run 200 ms later on the main looper, after
        // the visibility and orientation changes above have been requested.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                whiteBoardManager.openHistoryWhiteBoardRenderViewOnSuperView();
                whiteBoardManager.saveHistoryMsg(false);
            }
        }, 200);
        isOpenWhiteBoard = true;
        meetingMenu.setVisibility(View.VISIBLE);
        // Menu variant 1 is shown with the local camera state, microphone state and voice flag.
        meetingMenuPopup.showVideoOrAudioMenu(1, meetingUserInfo.getCameraState(), meetingUserInfo.getMicrophoneState(), voiceIsOpen);

    }

    /***
     * 录制中判断
     */
    private void recordAudioMeetingTime() {
        //音频会议在音频会议界面显示 录制计时 和 正在录制
        meetingRecordTime++;
        // While recording, the participant-count label is reused as the "recording" label and the
        // subtitle shows the elapsed count; for example, the 65th call passes 65 to formatTime.
        meeting_people_count.setText("正在录制");
        meetingSecondTitle.setText(anyChatMeetingTool.formatTime(meetingRecordTime));
        // Posts message 3 one second later; further ticks depend on that message coming back here.
        handler.sendEmptyMessageDelayed(3, 1000);
    }


    /***
     * 添加消息到聊天列表
     */
    private void addListMsg(String msgContent, String name, String sendTime) {
        // When the whiteboard or screen share covers the chat list, an unread tip is shown if the
        // menu popup is closed, and a chat tip is shown in the popup if the side chat panel is
        // hidden.
        if (isOpenWhiteBoard || isOpenScreenShare) {
            if (!meetingMenuPopup.isShowing()) {
                mWhiteBoardTipIv.setVisibility(View.VISIBLE);
            }
            if (mWhiteBoardChatLayout.getVisibility() == View.GONE) {
                meetingMenuPopup.showChatTip();
            }
        }
        // The list is created lazily, so the first message, whether from this method or from a
        // returned result, allocates it.
        if (mRoomMsgList == null) {
            mRoomMsgList = new ArrayList<AnyChatMeetingRoomMessage>();
        }
        mRoomMsgList.add(new AnyChatMeetingRoomMessage(msgContent, name, sendTime));

        // The adapter receives the whole list and both lists scroll to the last index; with three
        // messages both scroll to position 2.
        if (mChatAdapter != null) {
            mChatAdapter.setList(mRoomMsgList);
            mListView.smoothScrollToPosition(mChatAdapter.getCount() - 1);
            mWhiteBoardChatList.smoothScrollToPosition(mChatAdapter.getCount() - 1);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and each branch reads from data without checking it
        // for null.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (mAnyChatSDK == null) {
                    mAnyChatSDK = AnyChatSDK.getInstance();
                }
                // On return from the participant screen, the link-close, session-keep and meeting
                // event listeners are registered on this activity again.
                mAnyChatSDK.registerLinkCloseEvent(this);
                mAnyChatSDK.registerSessionKeepEvent(this);
                meetingManager.regiestMeetingEvent(anyChatMeetingReceiveEvent);

                // The extras "data", "RoomMsgList", "userInfo" and the boolean flags carry the
                // participant-screen state back to this activity.
                List<AnyChatMeetingUserInfo> resultMeetingUserInfoList = (List<AnyChatMeetingUserInfo>) data.getSerializableExtra("data");
                List<AnyChatMeetingMessageJoinModel> resultAnyChatMeetingMessageList = (List<AnyChatMeetingMessageJoinModel>) data.getSerializableExtra("RoomMsgList");

                AnyChatMeetingUserInfo meetingUserInfoTemp = (AnyChatMeetingUserInfo) data.getSerializableExtra("userInfo");

                isOpenWhiteBoard = data.getBooleanExtra("isOpenWhiteBoard", false);
                audioIsControlAll = data.getBooleanExtra("isControlAll", false);
                isOpenScreenShare = data.getBooleanExtra("isOpenScreenShare", false);
                AnyChatMeetingScreenShare anyChatMeetingScreenShare = (AnyChatMeetingScreenShare) data.getSerializableExtra("isOpenScreenShareData");


                meetingUserInfo = meetingUserInfoTemp;

                // Returned chat messages are appended after any existing ones, and the chat panel
                // and its selected button style are switched on.
                if (resultAnyChatMeetingMessageList != null && resultAnyChatMeetingMessageList.size() > 0) {
                    chatLayout.setVisibility(View.VISIBLE);
                    chatBtn.setBackground(getResources().getDrawable(R.drawable.sdk_meeting_chat_select));
                    for (int i = 0; i < resultAnyChatMeetingMessageList.size(); i++) {
                        if (mRoomMsgList == null) {
                            mRoomMsgList = new ArrayList<AnyChatMeetingRoomMessage>();
                        }
                        mRoomMsgList.add(new AnyChatMeetingRoomMessage(resultAnyChatMeetingMessageList.get(i).getMsgContent(), resultAnyChatMeetingMessageList.get(i).getNickName(), resultAnyChatMeetingMessageList.get(i).getSendTime()));

                    }
                    if (mChatAdapter != null) {
                        mChatAdapter.setList(mRoomMsgList);
                        mListView.smoothScrollToPosition(mChatAdapter.getCount() - 1);
                    }
                }

                // Participant changes are applied only when the returned list is non-empty; an
                // empty or absent list leaves the current participants, streams and adapter
                // untouched.
                if (resultMeetingUserInfoList != null && resultMeetingUserInfoList.size() > 0) {


                    // Hosts (roles 1 or 2) see the change-password button; the forbidden-words
                    // label is hidden in both branches.
                    if (meetingUserInfo != null && (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2)) {
                        forbiddenWordsTxt.setVisibility(View.GONE);
                        changePassword.setVisibility(View.VISIBLE);
                    } else {
                        forbiddenWordsTxt.setVisibility(View.GONE);
                        changePassword.setVisibility(View.GONE);
                    }

                    // Microphone state 1 is treated as open.
                    changeMicrophone(meetingUserInfo.getMicrophoneState() == 1);

                    // Set difference in both directions: with old participants {A, B} and returned
                    // {B, C}, A's audio stream is cancelled and C's is requested.
                    onActivityResultReduceUserId.clear();
                    onActivityResultAddUserId.clear();
                    for (int i = 0; i < meetingUserInfoList.size(); i++) {
                        if (!contains(resultMeetingUserInfoList, meetingUserInfoList.get(i).getUserId())) {
                            onActivityResultReduceUserId.add(meetingUserInfoList.get(i));
                        }
                    }

                    if (onActivityResultReduceUserId != null) {
                        for (int i = 0; i < onActivityResultReduceUserId.size(); i++) {
                            //取消已离开人员的音频流
                            meetingManager.cancelAudioStream(Integer.valueOf(onActivityResultReduceUserId.get(i).getUserId()));
                        }
                    }

                    for (int i = 0; i < resultMeetingUserInfoList.size(); i++) {
                        if (!contains(meetingUserInfoList, resultMeetingUserInfoList.get(i).getUserId())) {
                            onActivityResultAddUserId.add(resultMeetingUserInfoList.get(i));
                        }
                    }

                    if (onActivityResultAddUserId != null) {
                        for (int i = 0; i < onActivityResultAddUserId.size(); i++) {
                            //获取新增人员的音频流
                            meetingManager.getAudioStream(Integer.valueOf(onActivityResultAddUserId.get(i).getUserId()));

                        }
                    }

                    // The list is refilled in place rather than reassigned before the adapter is
                    // notified.
                    meetingUserInfoList.clear();
                    meetingUserInfoList.addAll(resultMeetingUserInfoList);
                    // Message 4 is posted two seconds after the refresh.
                    handler.sendEmptyMessageDelayed(4, 2000);
                    audioApter.notifyDataSetChanged();

                }


                isShowAudioMeetingPeopleList = false;
                // A restored whiteboard takes precedence, and screen share is reopened only when
                // the whiteboard is not open.
                if (isOpenWhiteBoard) {
                    openWhiteBoard();
                } else {
                    if (isOpenScreenShare) {
                        isOpenScreenShareFromActivityResult = true;
                        openScreenShare(anyChatMeetingScreenShare);
                    }
                }
            } else if (requestCode == 1) {
                Uri uri = data.getData();
                String selectFilePath = null;
                // On API levels above 19 the path is resolved with getPath, otherwise with
                // getRealPathFromURI. Request 1 passes the result to selectOk and request 2 passes
                // it to getImageUrl.
                if (Build.VERSION.SDK_INT > 19) {
                    selectFilePath = anyChatMeetingTool.getPath(this, uri);
                    Log.e("AudioMeetingActivity", "PPTPath=====: " + selectFilePath);
                    selectOk(selectFilePath);
                } else {
                    selectFilePath = anyChatMeetingTool.getRealPathFromURI(this, uri);
                    Log.e("AudioMeetingActivity", "PPTPath=====: " + selectFilePath);
                    selectOk(selectFilePath);
                }
            } else if (requestCode == 2) {
                Uri uri = data.getData();
                String selectFilePath = null;
                if (Build.VERSION.SDK_INT > 19) {
                    selectFilePath = anyChatMeetingTool.getPath(this, uri);
                } else {
                    selectFilePath = anyChatMeetingTool.getRealPathFromURI(this, uri);
                }
                Log.e("AudioMeetingActivity", "ImagePath=====: " + selectFilePath);
                getImageUrl(selectFilePath);
            }
        }
    }

    /**
     * Linear scan comparing ids with equals, so a null userId argument throws
     * NullPointerException, while a participant with a null id simply does not match.
     */
    private boolean contains(List<AnyChatMeetingUserInfo> list, String userId) {
        for (int j = 0; j < list.size(); j++) {
            if (userId.equals(list.get(j).getUserId())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onSessionKeep(AnyChatResult anyChatResult) {
        // The unstable-network toast is shown only when the result code is 0.
        if (anyChatResult.errCode == 0) {
            Toast.makeText(this, "网络不稳定，请检查连接信号或切换网络", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onLinkCloseStatus(int errorCode, String errorMsg) {
        Log.e("AudioMeetingActivity", "onLinkCloseStatus: " + errorCode + "===" + errorMsg);
        // Meeting resources are released before the dialog appears. Confirming notifies the
        // component's link-close listener and closes the activity; cancelling does nothing.
        meetingManager.releaseResource();
        getDialog().showConfirmDialog(AudioMeetingActivity.this, "提示", "网络连接异常(" + errorCode + ")", new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {
                Log.e("AudioMeetingActivity", "onLinkClose==: 确定点击");
                AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent().onLinkClose();
                closeActivity();
            }

            @Override
            public void onCancelListener() {

            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The keep-screen-on flag is added again on every start and is not cleared here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //添加常亮显示，保持屏幕常亮
    }
}

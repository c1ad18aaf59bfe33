/*
 * Shows the meeting's participant list and lets a host or administrator act on other participants.
 * initData reads the list, the local user, the meeting id and title, and the mute-all flag from
 * the launching Intent; then SDK, meeting-event and broadcast listeners are registered. Incoming
 * meeting events change the shared list and the local user record in place, then tell the adapter
 * to redraw. A bottom sheet, built once and re-bound per row, sends role, kick, camera and
 * microphone requests. Leaving through goBackMeeting sends the updated list, collected system and
 * chat messages, and share flags back to the caller as the activity result, and unregisters every
 * listener first.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingMessageJoinModel;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.utils.StatusBarUtil;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingMessageManager;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingVideoAndAudioManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingEnterData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlCamera;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlMicrophone;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostPermissionControl;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingLiveData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingMessageReceived;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingScreenShare;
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
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the click listener for the back and mute-all controls, and the link-close and
 * session-keep callbacks that initSDK registers with the SDK instance.
 */
public class JoinMeetingPeopleListActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, AnyChatSessionKeepEvent {

    private String TAG = "JoinMeetingActivity";
    private LinearLayout backBtn;
    //用户列表
    private ListView peopleListView;
    /**
     * Header text in the form "参会人(n)" ("participants (n)"). Every handler that adds or removes
     * list entries rewrites it from the list size.
     */
    private TextView meeting_people_count;
    private LinearLayout forbiddenWordsLayout;
    private ImageView forbiddenWordsImg;
    private TextView forbiddenWordsTxt;

    /**
     * Reads meetingUserInfoList directly, holding no copy of its own, so any change to that list
     * must be followed by notifyDataSetChanged.
     */
    private JoinMeetingPeopleListAdapter adapter;
    private AnyChatMeetingVideoAndAudioManager videoAndAudioManager;
    private AnyChatMeetingManager meetingManager;

    /**
     * Participant list from the "data" extra. Event handlers change it in place; a role-1 entry is
     * inserted at index 0 and others are appended. goBackMeeting returns it under the same key.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList;
    /**
     * The local user, from the "userInfo" extra. Its role (0 plain, 1 labelled host, 2 labelled
     * administrator) decides which controls appear. The control handlers keep its camera and
     * microphone states in step with the matching list entry.
     */
    private AnyChatMeetingUserInfo meetingUserInfo;

    /**
     * System and chat messages collected while this screen is open. addListMsg creates it on first
     * use, so it is still null when goBackMeeting sends it if nothing arrived.
     */
    private ArrayList<AnyChatMeetingMessageJoinModel> mRoomMsgList;

    private String meetingTitle;
    private String meetingId;
    /**
     * Payload of the last screen-share event, passed back with isOpenScreenShare when the screen
     * closes.
     */
    private AnyChatMeetingScreenShare anyChatMeetingScreenShareData;

    /**
     * Mute-all state, first read from the "isControlAll" extra. Both the mute-all button and
     * mute-all microphone events change it, and it is sent back under the same key.
     */
    private boolean isForbiddenWords = false;

    /**
     * A single sheet serves every row. showBottomSheetDialog re-binds its listeners and labels
     * each time it opens, so the sheet keeps no per-row state of its own.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private LinearLayout setAdministratorLayout;//更多
    private ImageView setAdministratorImage;
    private TextView setAdministratorTv;
    private LinearLayout kickOutRoomLayout;
    private ImageView kickOutRoomImage;
    private LinearLayout disableCameraLayout;
    private ImageView disableCameraImage;
    private TextView disableCameraTv;
    private LinearLayout disableMicrophoneLayout;
    private ImageView disableMicrophoneImage;
    private TextView disableMicrophoneTv;
    /**
     * The second microphone entry is the one shown when the viewer is an administrator (role 2).
     * The first is shown when the viewer is the host (role 1). Both send the same request.
     */
    private LinearLayout disableMicrophoneLayout_1;
    private ImageView disableMicrophoneImage_1;
    private TextView disableMicrophoneTv_1;
    private TextView cancelBottomSheetDialog;
    //定位更多Layout
    private LinearLayout mBottomSheetDialogPosition;
    //提示对话框
    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;
    //白板分享标识
    private boolean isOpenWhiteBoard = false;
    //是否开启屏幕共享
    private boolean isOpenScreenShare = false;
    //接收广播
    private boolean mReceiverTag = false;   //广播接受者标识
    /**
     * Registered in onResume. It is unregistered in goBackMeeting or onDestroy, whichever runs
     * first; mReceiverTag guards both paths.
     */
    private MyReceiver myReceiver;
    private IntentFilter intentFilter;

    /**
     * Cleared in goBackMeeting and onDestroy. checkSendMeetingAskSync fetches it again if it is
     * null.
     */
    private AnyChatSDK mAnyChatSDK;
    //更多菜单当前对应的用户
    private AnyChatMeetingUserInfo mSheetUser;

    /**
     * Fetches the shared dialog once and caches it. onLinkCloseStatus and onDestroy clear the
     * field after destory, so the next call fetches a new instance.
     */
    private SDK_Meeting_CommonDialog getDialog() {
        if (mSDKMeetingCommonDialog == null) {
            mSDKMeetingCommonDialog = SDK_Meeting_CommonDialog.getInstance();
        }
        return mSDKMeetingCommonDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_meeting_activity_join_meeting_people_list);
        // Must run first. initSDK needs meetingManager, and initView reads meetingUserInfoList,
        // meetingUserInfo and isForbiddenWords, all of which initData sets.
        initData();
        initSDK();
        initView();
        initReceiver();
        initBottomSheetDialog();//更多操作

    }

    //初始化SDK
    private void initSDK() {
        if (mAnyChatSDK == null) {
            mAnyChatSDK = AnyChatSDK.getInstance();
        }
        // anyChatMeetingReceiveEvent is a field initializer, so it already exists when onCreate
        // reaches here. From now on, meeting events are delivered to this activity.
        meetingManager.regiestMeetingEvent(anyChatMeetingReceiveEvent);
        mAnyChatSDK.registerLinkCloseEvent(this);
        mAnyChatSDK.registerSessionKeepEvent(this);
    }

    //初始化广播
    private void initReceiver() {
        //创建广播接收者和过滤器，在onResume中注册
        myReceiver = new MyReceiver();
        // Only this one action is accepted. MyReceiver checks for the same string before handling
        // a whiteboard share.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.alvinor.anychatmeetingsdk.videoMeeting");
    }

    //初始化管理员弹出菜单
    private void initBottomSheetDialog() {
        // The layout is inflated without a parent and set as the sheet's content, after which
        // findViewById on the dialog resolves the menu views. The click-listener bindings check
        // these views for null before using them.
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_people_list_bottom_sheet_dialog, null);
        mBottomSheetDialog.setContentView(contentView);
        setAdministratorLayout = mBottomSheetDialog.findViewById(R.id.sdk_meeting_set_administrator_layout);
        setAdministratorImage = mBottomSheetDialog.findViewById(R.id.sdk_meeting_set_administrator_image);
        setAdministratorTv = mBottomSheetDialog.findViewById(R.id.sdk_meeting_set_administrator_text);
        kickOutRoomLayout = mBottomSheetDialog.findViewById(R.id.sdk_meeting_kick_out_of_the_room_layout);
        kickOutRoomImage = mBottomSheetDialog.findViewById(R.id.sdk_meeting_kick_out_of_the_room_image);
        disableCameraLayout = mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_camera_layout);
        disableCameraImage = mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_camera_image);
        disableCameraTv = mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_camera_text);
        disableMicrophoneLayout = mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_microphone_layout);
        disableMicrophoneImage = mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_microphone_image);
        disableMicrophoneTv = mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_microphone_text);
        cancelBottomSheetDialog = mBottomSheetDialog.findViewById(R.id.sdk_meeting_cancel_btn);

        disableMicrophoneLayout_1 = mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_microphone_layout_1);
        disableMicrophoneImage_1 = mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_microphone_image_1);
        disableMicrophoneTv_1 = mBottomSheetDialog.findViewById(R.id.sdk_meeting_disable_microphone_text_1);
        mBottomSheetDialogPosition = mBottomSheetDialog.findViewById(R.id.sdk_meeting_position);

        // Closing with cancel(), not dismiss, fires the OnCancelListener that
        // showBottomSheetDialog installs, which restores the row's "more" icon.
        if (cancelBottomSheetDialog != null)
            cancelBottomSheetDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.cancel();
                }
            });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the screen awake while this screen is visible; onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run many times, and the flag stops the same receiver from being registered
        // twice.
        if (!mReceiverTag) {
            registerReceiver(myReceiver, intentFilter);
            mReceiverTag = true;   //标识置为true
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initView() {
        // On API 23 and above the status bar is drawn light with dark text, and the title bar
        // grows to cover it. For example, at density 3.0 with a 72 px status bar the height is 150
        // + 72 = 222 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //状态栏黑色字体、白色背景
            StatusBarUtil.setStatusBarColor(this, R.color.white);
            StatusBarUtil.setLightStatusBar(this, true, true);
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(50) + StatusBarUtil.getStatusBarHeight(this));
            findViewById(R.id.title_layout).setLayoutParams(mLayoutParams);
        }
        peopleListView = (ListView) findViewById(R.id.meeing_prople_list);

        meeting_people_count = (TextView) findViewById(R.id.meeting_people_count);
        meeting_people_count.setText("参会人(" + meetingUserInfoList.size() + ")");

        forbiddenWordsLayout = (LinearLayout) findViewById(R.id.forbidden_words_layout);
        // Only role 0 hides the mute-all control. Roles 1 and 2, and any other value, show it,
        // although onClick acts only for roles 1 and 2.
        if (meetingUserInfo.getUserRole() == 0) {
            forbiddenWordsLayout.setVisibility(View.GONE);
        } else {
            forbiddenWordsLayout.setVisibility(View.VISIBLE);
        }
        forbiddenWordsTxt = (TextView) findViewById(R.id.forbidden_words_txt);
        forbiddenWordsImg = (ImageView) findViewById(R.id.forbidden_words_img);

        backBtn = (LinearLayout) findViewById(R.id.back_layout);
        backBtn.setOnClickListener(this);
        forbiddenWordsLayout.setOnClickListener(this);
        adapter = new JoinMeetingPeopleListAdapter();
        peopleListView.setAdapter(adapter);
        // The starting label follows the extra. True shows "解除禁言" (lift mute) with the pressed
        // icon; false shows "全部禁言" (mute all) with the normal icon.
        if (isForbiddenWords) {
            forbiddenWordsImg.setBackgroundResource(R.drawable.sdk_meeting_forbidden_words_press_icon);
            forbiddenWordsTxt.setText("解除禁言");
        } else {
            forbiddenWordsTxt.setText("全部禁言");
            forbiddenWordsImg.setBackgroundResource(R.drawable.sdk_meeting_forbidden_words_nor_icon);
        }
    }

    private void initData() {
        videoAndAudioManager = AnyChatMeetingVideoAndAudioManager.getInstance();
        meetingManager = AnyChatMeetingManager.getInstance();
        // Unchecked cast. The "data" extra must hold a serializable List of user records, or later
        // calls on the list fail.
        meetingUserInfoList = (List<AnyChatMeetingUserInfo>) getIntent().getSerializableExtra("data");
        meetingUserInfo = (AnyChatMeetingUserInfo) getIntent().getSerializableExtra("userInfo");
        meetingId = getIntent().getStringExtra("meetingId");
        meetingTitle = getIntent().getStringExtra("meetingTitle");
        // When the caller passes no flag, the screen starts as not muted.
        isForbiddenWords = getIntent().getBooleanExtra("isControlAll", false);
    }

    @Override
    public void onClick(View v) {
        // Same exit as the hardware back key: the result is packed and the screen finishes.
        if (v == backBtn) {
            goBackMeeting();
        } else if (v == forbiddenWordsLayout) {
            // Only roles 1 and 2 can toggle. The request goes out first, then the local flag and
            // label flip at once. A later mute-all microphone event with isControlAll 1 sets the
            // same values again.
            if(meetingUserInfo.getUserRole() == 1
                    || meetingUserInfo.getUserRole() == 2){
                if (!isForbiddenWords) {
                    // false asks the server to turn everyone's microphone off (mute all); the else
                    // branch sends true to lift it.
                    meetingManager.controlAllUserMicrophone(false);
                    isForbiddenWords = true;
                    forbiddenWordsImg.setBackgroundResource(R.drawable.sdk_meeting_forbidden_words_press_icon);
                    forbiddenWordsTxt.setText("解除禁言");
                } else {
                    meetingManager.controlAllUserMicrophone(true);
                    isForbiddenWords = false;
                    forbiddenWordsTxt.setText("全部禁言");
                    forbiddenWordsImg.setBackgroundResource(R.drawable.sdk_meeting_forbidden_words_nor_icon);
                }
            }
        }
    }

    public class JoinMeetingPeopleListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows the shared list, so an empty list shows no rows.
            return meetingUserInfoList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(JoinMeetingPeopleListActivity.this, R.layout.sdk_meeting_join_meeting_people_list_item, null);
                holder = new ViewHolder();
                holder.userIcon = view.findViewById(R.id.user_icon);
                holder.userName = view.findViewById(R.id.user_name);
                holder.hostType = view.findViewById(R.id.host_type);
                holder.audioBtn = view.findViewById(R.id.audio_btn);
                holder.videoBtn = view.findViewById(R.id.video_btn);
                holder.changeHostBtn = view.findViewById(R.id.change_host_btn);
                holder.moreBtn = view.findViewById(R.id.sdk_meeting_more);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.userName.setText(meetingUserInfoList.get(position).getUserName());
            // Reset before the role checks, because a recycled row may still show the button from
            // the user it displayed before.
            holder.moreBtn.setVisibility(View.INVISIBLE);
            // Host viewer (1): the button shows on rows with role 0 or 2. Administrator viewer
            // (2): only on role 0 rows. Anyone else: never. A host never sees it on another role-1
            // row, including its own.
            if (meetingUserInfo.getUserRole() == 1) {
                if (meetingUserInfoList.get(position).getUserRole() == 0
                        || meetingUserInfoList.get(position).getUserRole() == 2) {
                    holder.moreBtn.setVisibility(View.VISIBLE);
                }
            } else if (meetingUserInfo.getUserRole() == 2) {
                if (meetingUserInfoList.get(position).getUserRole() == 0) {
                    holder.moreBtn.setVisibility(View.VISIBLE);
                }
            } else {
                holder.moreBtn.setVisibility(View.INVISIBLE);
            }
            // Badge per row role: 1 gets the host icon and "主持人" (host), 2 gets the administrator
            // icon and "管理员" (administrator), and any other value gets the plain icon with the
            // badge removed.
            if (meetingUserInfoList.get(position).getUserRole() == 1) {
                holder.userIcon.setBackgroundResource(R.drawable.sdk_meeting_item_host_icon);
                holder.hostType.setVisibility(View.VISIBLE);
                holder.hostType.setText("主持人");
            } else if (meetingUserInfoList.get(position).getUserRole() == 2) {
                holder.userIcon.setBackgroundResource(R.drawable.sdk_meeting_item_administrators_icon);
                holder.hostType.setVisibility(View.VISIBLE);
                holder.hostType.setText("管理员");
            } else {
                holder.userIcon.setBackgroundResource(R.drawable.sdk_meeting_item_user_icon);
                holder.hostType.setVisibility(View.GONE);
            }

            holder.videoBtn.setVisibility(View.VISIBLE);

            // Only state 1 shows the camera as on. State 0, and state 2 (set when a host forces it
            // off), both show the closed icon.
            if (meetingUserInfoList.get(position).getCameraState() == 1) {
                holder.videoBtn.setBackgroundResource(R.drawable.sdk_meeting_video_press_icon);
            } else {
                holder.videoBtn.setBackgroundResource(R.drawable.sdk_meeting_video_close);
            }
            if (meetingUserInfoList.get(position).getMicrophoneState() == 1) {
                holder.audioBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_press_icon);
            } else {
                holder.audioBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_close);
            }
            // The listener is re-created on every bind so it captures this row's current position.
            // The highlighted icon stays until the sheet's cancel listener resets it.
            holder.moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBottomSheetDialog(position, holder.moreBtn);
                    holder.moreBtn.setBackgroundResource(R.drawable.sdk_meeting_more_select);
                }
            });
            return view;
        }

        class ViewHolder {
            private ImageView userIcon;
            private TextView userName;
            private TextView hostType;
            private ImageButton audioBtn;
            private ImageButton videoBtn;
            private ImageButton changeHostBtn;
            private ImageButton moreBtn;
        }

    }

    @Override
    public void onSessionKeep(AnyChatResult result) {
        // An errCode of 0 from the session-keep callback shows "网络不稳定，请检查连接信号或切换网络" (network
        // unstable, check signal or switch network). Other codes show nothing.
        if (result.errCode == 0) {
            Toast.makeText(this, "网络不稳定，请检查连接信号或切换网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLinkCloseStatus(int errorCode, String errorMsg) {
        // Meeting resources are released before the dialog appears, so the user can only confirm.
        // Confirming destroys the dialog, reports the link close through the component's destroy
        // event, and finishes this screen and the meeting screen.
        meetingManager.releaseResource();
        getDialog().showConfirmDialog(this, "提示", "网络连接异常(" + errorCode + ")", new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {
                if (mSDKMeetingCommonDialog != null) {
                    mSDKMeetingCommonDialog.destory();
                    mSDKMeetingCommonDialog = null;
                }
                AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent().onLinkClose();
                finish();
                if (MeetingActivity.mMeetingActivity != null) {
                    MeetingActivity.mMeetingActivity.finish();
                }
            }

            @Override
            public void onCancelListener() {
            }
        });
    }

    AnyChatMeetingReceiveEvent anyChatMeetingReceiveEvent = new AnyChatMeetingReceiveEvent() {

        @Override
        public void onAnyChatMeetingEnter(AnyChatMeetingEnterData anyChatEnterData) {
        }

        @Override
        public void onAnyChatMeetingDestroy(DestroyMeeting destroyMeeting) {
            // The meeting is left as soon as the event arrives. The dialog only tells the user who
            // ended it, and confirming closes both screens.
            meetingManager.leaveMeeting();
            getDialog().showConfirmDialog(JoinMeetingPeopleListActivity.this, "提示", destroyMeeting.getUserName() + getResources().getString(R.string.sdk_meeting_finish),
                    new SDK_Meeting_CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {
                            finish();
                            if (MeetingActivity.mMeetingActivity != null) {
                                MeetingActivity.mMeetingActivity.finish();
                            }

                        }

                        @Override
                        public void onCancelListener() {

                        }
                    });
        }

        @Override
        public void onAnyChatMeetingScreenShare(AnyChatMeetingScreenShare anyChatMeetingScreenShare) {
            // On a screen share, the data and flag are stored and the screen returns to the
            // meeting at once, without asking the user.
            anyChatMeetingScreenShareData = anyChatMeetingScreenShare;
            isOpenScreenShare = true;
            goBackMeeting();
        }


        @Override
        public void onAnyChatMeetingUserEnter(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            // A role-1 user goes to the top and others to the end. An incoming entry is not
            // checked against ids already in the list.
            if (anyChatMeetingUserInfo.getUserRole() == 1) {
                meetingUserInfoList.add(0, anyChatMeetingUserInfo);
            } else {
                meetingUserInfoList.add(anyChatMeetingUserInfo);
            }
            meeting_people_count.setText("参会人(" + meetingUserInfoList.size() + ")");
            adapter.notifyDataSetChanged();
        }


        @Override
        public void onAnyChatMeetingHistoryUserSync(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            // History sync adds users exactly as a live enter does.
            if (anyChatMeetingUserInfo.getUserRole() == 1) {
                meetingUserInfoList.add(0, anyChatMeetingUserInfo);
            } else {
                meetingUserInfoList.add(anyChatMeetingUserInfo);
            }
            meeting_people_count.setText("参会人(" + meetingUserInfoList.size() + ")");
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onAnyChatMeetingUserLeave(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
            // Removes through the iterator so deletion is allowed during the walk. Every entry
            // with the leaving id is removed, not just the first. The sheet is cancelled
            // afterwards because its captured position may now point at a different user.
            Iterator<AnyChatMeetingUserInfo> it = meetingUserInfoList.iterator();
            while (it.hasNext()) {
                AnyChatMeetingUserInfo chatMeetingUserInfo = it.next();
                if (chatMeetingUserInfo.getUserId().equals(anyChatMeetingUserInfo.getUserId())) {
                    it.remove();
                }
            }
            meeting_people_count.setText("参会人(" + meetingUserInfoList.size() + ")");
            adapter.notifyDataSetChanged();
            mBottomSheetDialog.cancel();
        }

        @Override
        public void onAnyChatMeetingUserCameraStateChange(AnyChatMeetingUserCameraStatusChanged anyChatMeetingUserCameraStatusChanged) {
            // Every entry with the event's id takes the new state.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserCameraStatusChanged.getUserId())) {
                    meetingUserInfoList.get(i).setCameraState(anyChatMeetingUserCameraStatusChanged.getState());
                }
            }

            // update the label!
            if (mSheetUser != null && mSheetUser.getUserId().equals(anyChatMeetingUserCameraStatusChanged.getUserId())) {
                if (anyChatMeetingUserCameraStatusChanged.getState() == 1) {
                    // For the user shown in the sheet, its labels follow the state in this event.
                    // A state of 1 offers "disable", and any other value offers "open".
                    disableCameraImage.setBackgroundResource(R.drawable.sdk_meeting_disable_camera_select);
                    disableCameraTv.setText(R.string.sdk_meeting_disable_camera);
                } else {
                    disableCameraImage.setBackgroundResource(R.drawable.sdk_meeting_disable_camera_normal);
                    disableCameraTv.setText(R.string.sdk_meeting_open_camera);
                }
            }

            adapter.notifyDataSetChanged();
        }

        @Override
        public void onAnyChatMeetingUserMicrophoneStateChange(AnyChatMeetingUserMicrophoneStatusChanged anyChatMeetingUserMicrophoneStatusChanged) {
            // Every entry with the event's id takes the new state.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserMicrophoneStatusChanged.getUserId())) {
                    meetingUserInfoList.get(i).setMicrophoneState(anyChatMeetingUserMicrophoneStatusChanged.getState());
                }
            }

            // update the label!
            if (anyChatMeetingUserMicrophoneStatusChanged.getState() == 1) {
                disableMicrophoneImage.setBackgroundResource(R.drawable.sdk_meeting_disable_microphone_select);
                disableMicrophoneImage_1.setBackgroundResource(R.drawable.sdk_meeting_disable_microphone_select);
                disableMicrophoneTv.setText(R.string.sdk_meeting_disable_microphone);
                disableMicrophoneTv_1.setText(R.string.sdk_meeting_disable_microphone);
            } else {
                disableMicrophoneImage.setBackgroundResource(R.drawable.sdk_meeting_disable_microphone_normal);
                disableMicrophoneImage_1.setBackgroundResource(R.drawable.sdk_meeting_disable_microphone_normal);
                disableMicrophoneTv.setText(R.string.sdk_meeting_open_microphone);
                disableMicrophoneTv_1.setText(R.string.sdk_meeting_open_microphone);
            }

            adapter.notifyDataSetChanged();
        }

        @Override
        public void onAnyChatMeetingCameraControl(AnyChatMeetingHostControlCamera anyChatMeetingHostControlCamera) {
            // Acts only on the entry for the local SDK user id, and only while that entry has role
            // 0. Hosts and administrators ignore camera control aimed at them.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserId().equals(String.valueOf(mAnyChatSDK.myUserid))
                        && meetingUserInfoList.get(i).getUserRole() == 0) {
                    if (anyChatMeetingHostControlCamera.getState() == 0) {
                        //0是关闭
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date date = new Date(System.currentTimeMillis());
                        String sendTime = formatter.format(date);
                        addListMsg("摄像头已被" + anyChatMeetingHostControlCamera.getFromUserName() + "关闭", "系统消息", sendTime);
                        // State 2 marks the camera as forced off. The confirm and cancel handlers
                        // of a pending open request check for it.
                        meetingUserInfoList.get(i).setCameraState(2);
                        meetingUserInfo.setCameraState(2);
                        adapter.notifyDataSetChanged();
                    } else if (anyChatMeetingHostControlCamera.getState() == 1) {
                        //1是打开
                        meetingUserInfoList.get(i).setCameraState(0);
                        meetingUserInfo.setCameraState(0);
                        // The index is captured when the dialog opens, so the answer updates
                        // whatever entry sits at that index when the user responds.
                        final int index = i;
                        getDialog().showDialog(JoinMeetingPeopleListActivity.this, "提示", anyChatMeetingHostControlCamera.getFromUserName() + "请求打开你的摄像头，是否打开？"
                                , "打开", "保持关闭", new SDK_Meeting_CommonDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirmListener() {
                                        if (meetingUserInfo.getCameraState() == 2 && meetingUserInfo.getUserRole() == 0) {
                                            Toast.makeText(JoinMeetingPeopleListActivity.this, "摄像头操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        meetingUserInfoList.get(index).setCameraState(1);
                                        meetingUserInfo.setCameraState(1);
                                        meetingManager.openCameraInRenderView();
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onCancelListener() {
                                        if (meetingUserInfo.getCameraState() == 2) {
                                            return;
                                        }
                                        meetingUserInfoList.get(index).setCameraState(0);
                                        meetingUserInfo.setCameraState(0);
                                    }
                                });
                    }
                }
            }
        }

        @Override
        public void onAnyChatMeetingMicrophoneControl(AnyChatMeetingHostControlMicrophone anyChatMeetingHostControlMicrophone) {
            // For hosts and administrators, a mute-all event (isControlAll 1) updates the button's
            // label, icon and flag. State 0 means muted and state 1 means lifted; other states
            // leave them as they are.
            if (meetingUserInfo.getUserRole() == 1
                    || meetingUserInfo.getUserRole() == 2) {
                if (anyChatMeetingHostControlMicrophone.getState() == 0
                        && anyChatMeetingHostControlMicrophone.getIsControlAll() == 1) {
                    forbiddenWordsTxt.setText("解除禁言");
                    forbiddenWordsImg.setBackgroundResource(R.drawable.sdk_meeting_forbidden_words_press_icon);
                    isForbiddenWords = true;
                } else if (anyChatMeetingHostControlMicrophone.getState() == 1
                        && anyChatMeetingHostControlMicrophone.getIsControlAll() == 1) {
                    forbiddenWordsTxt.setText("全部禁言");
                    forbiddenWordsImg.setBackgroundResource(R.drawable.sdk_meeting_forbidden_words_nor_icon);
                    isForbiddenWords = false;
                }
            }

            // A mute-all event always logs a system message, using "已设置会议全体禁言" for state 0 and
            // "已解除会议全体禁言" otherwise. The local entry's microphone is then set to 2 (state 0) or 0
            // (state 1), but only when the local user is role 0.
            if (anyChatMeetingHostControlMicrophone.getIsControlAll() == 1) {
                if (anyChatMeetingHostControlMicrophone.getState() == 0) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date date = new Date(System.currentTimeMillis());
                    String sendTime = formatter.format(date);
                    addListMsg(anyChatMeetingHostControlMicrophone.getFromUserName() + "已设置会议全体禁言", "系统消息", sendTime);
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date date = new Date(System.currentTimeMillis());
                    String sendTime = formatter.format(date);
                    addListMsg(anyChatMeetingHostControlMicrophone.getFromUserName() + "已解除会议全体禁言", "系统消息", sendTime);
                }
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    // The role check here reads meetingUserInfo, not the list entry, and the id
                    // comes from a fresh SDK instance rather than the cached field.
                    if (meetingUserInfoList.get(i).getUserId().equals(String.valueOf(AnyChatSDK.getInstance().myUserid))
                            && meetingUserInfo.getUserRole() == 0) {
                        if (anyChatMeetingHostControlMicrophone.getState() == 0) {
                            meetingUserInfoList.get(i).setMicrophoneState(2);
                            meetingUserInfo.setMicrophoneState(2);
                            adapter.notifyDataSetChanged();
                        } else if (anyChatMeetingHostControlMicrophone.getState() == 1) {
                            meetingUserInfoList.get(i).setMicrophoneState(0);
                            meetingUserInfo.setMicrophoneState(0);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // Single-user microphone control follows the camera flow: state 0 logs a message
                // and marks 2; state 1 resets to 0 and asks the user. Confirm opens the microphone
                // unless 2 arrived meanwhile, and cancel keeps 2.
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (meetingUserInfoList.get(i).getUserId().equals(String.valueOf(mAnyChatSDK.myUserid))
                            && meetingUserInfoList.get(i).getUserRole() == 0) {

                        if (anyChatMeetingHostControlMicrophone.getState() == 0) {
                            //0是关闭
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                            Date date = new Date(System.currentTimeMillis());
                            String sendTime = formatter.format(date);
                            addListMsg("麦克风已被" + anyChatMeetingHostControlMicrophone.getFromUserName() + "关闭", "系统消息", sendTime);
                            meetingUserInfoList.get(i).setMicrophoneState(2);
                            meetingUserInfo.setMicrophoneState(2);
                            adapter.notifyDataSetChanged();
                        } else if (anyChatMeetingHostControlMicrophone.getState() == 1) {
                            //1是打开
                            meetingUserInfoList.get(i).setMicrophoneState(0);
                            meetingUserInfo.setMicrophoneState(0);
                            final int index = i;
                            getDialog().showDialog(JoinMeetingPeopleListActivity.this, "提示", anyChatMeetingHostControlMicrophone.getFromUserName() + "请求打开你的麦克风，是否打开？"
                                    , "打开", "保持安静", new SDK_Meeting_CommonDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirmListener() {
                                            if (meetingUserInfo.getMicrophoneState() == 2 && meetingUserInfo.getUserRole() == 0) {
                                                Toast.makeText(JoinMeetingPeopleListActivity.this, "麦克风操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            meetingUserInfoList.get(index).setMicrophoneState(1);
                                            meetingUserInfo.setMicrophoneState(1);
                                            meetingManager.openMicrophone();
                                            adapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onCancelListener() {
                                            if (meetingUserInfo.getMicrophoneState() == 2) {
                                                return;
                                            }
                                            meetingUserInfoList.get(index).setMicrophoneState(0);
                                            meetingUserInfo.setMicrophoneState(0);
                                        }
                                    });
                        }
                    }
                }
            }
        }

        @Override
        public void onAnyChatMeetingManagerControl(AnyChatMeetingHostPermissionControl anyChatMeetingHostPermissionControl) {
            // The event's state becomes the local user's new role, both in the matching list entry
            // and in meetingUserInfo. Only state 2 shows the mute-all button; any other state
            // hides it.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserId().equals(meetingUserInfo.getUserId())) {
                    meetingUserInfoList.get(i).setUserRole(anyChatMeetingHostPermissionControl.getState());
                    meetingUserInfo.setUserRole(anyChatMeetingHostPermissionControl.getState());
                }
            }
            if (anyChatMeetingHostPermissionControl.getState() == 2) {
                forbiddenWordsLayout.setVisibility(View.VISIBLE);
            } else {
                forbiddenWordsLayout.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();
        }

        @Override
        public void onAnyChatMeetingUserRoleChange(AnyChatMeetingUserPermissionChanged anyChatMeetingUserPermissionChanged) {
            // Another user's role changes in the list. The sheet is then rearranged as a host
            // would see that user: state 2 leaves only the role entry, labelled as revoke; any
            // other state restores kick, camera and the first microphone entry with a set label.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserPermissionChanged.getUserId())) {
                    meetingUserInfoList.get(i).setUserRole(anyChatMeetingUserPermissionChanged.getState());
                }
            }
            if (anyChatMeetingUserPermissionChanged.getState() == 2) {
                Toast.makeText(JoinMeetingPeopleListActivity.this, anyChatMeetingUserPermissionChanged.getUserName() + "已成为管理员", Toast.LENGTH_SHORT).show();
                setAdministratorImage.setBackgroundResource(R.drawable.sdk_meeting_set_administrator_select);
                setAdministratorTv.setText(R.string.sdk_meeting_revoke_administrators);

                kickOutRoomLayout.setVisibility(View.INVISIBLE);
                disableCameraLayout.setVisibility(View.INVISIBLE);
                disableMicrophoneLayout.setVisibility(View.INVISIBLE);
                disableMicrophoneLayout_1.setVisibility(View.GONE);
                mBottomSheetDialogPosition.setVisibility(View.GONE);
            } else {
                Toast.makeText(JoinMeetingPeopleListActivity.this, anyChatMeetingUserPermissionChanged.getUserName() + "管理员身份已被主持人取消", Toast.LENGTH_SHORT).show();
                setAdministratorImage.setBackgroundResource(R.drawable.sdk_meeting_set_administrator_normal);
                setAdministratorTv.setText(R.string.sdk_meeting_set_administrators);

                disableMicrophoneLayout.setVisibility(View.VISIBLE);
                kickOutRoomLayout.setVisibility(View.VISIBLE);
                disableCameraLayout.setVisibility(View.VISIBLE);
                disableMicrophoneLayout_1.setVisibility(View.GONE);
                mBottomSheetDialogPosition.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onAnyChatMeetingMessageReceived(AnyChatMeetingMessageReceived anyChatMeetingMessageReceived) {
            // Chat messages are only stored here; they are delivered with the other messages
            // through goBackMeeting.
            addListMsg(anyChatMeetingMessageReceived.getMessage(),
                    anyChatMeetingMessageReceived.getUserName(),
                    anyChatMeetingMessageReceived.getSendTime());
        }

        @Override
        public void onAnyChatMeetingUserLeaveControl(AnyChatMeetingUserLeaveControl anyChatMeetingUserLeaveControl) {
            // The meeting is left before the dialog shows. The dialog only names who removed the
            // user, and confirming closes this screen and the meeting screen.
            meetingManager.leaveMeeting();
            getDialog().showConfirmDialog(JoinMeetingPeopleListActivity.this, "提示", "你已被" + anyChatMeetingUserLeaveControl.getFromUserName() + "踢出会议", new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    closeActivity();
                }

                @Override
                public void onCancelListener() {
                }
            });
        }

        //暂未用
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
        public void onAnyChatMeetingUserDidJoinLive(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        @Override
        public void onAnyChatMeetingUserLeaveLive(AnyChatMeetingLiveData anyChatMeetingLiveData) {

        }

        @Override
        public void onAnyChatMeetingUserLeaveLiveControl(AnyChatMeetingUserLeaveLiveControlData anyChatMeetingUserLeaveLiveControlData) {

        }
    };

    /**
     * Appends in arrival order. The list is created on the first call, so it stays null until some
     * message arrives.
     */
    private void addListMsg(String msgContent, String nickName, String sendTime) {
        if (mRoomMsgList == null) {
            mRoomMsgList = new ArrayList<>();
        }
        AnyChatMeetingMessageJoinModel joinModel = new AnyChatMeetingMessageJoinModel();
        joinModel.setMsgContent(msgContent);
        joinModel.setNickName(nickName);
        joinModel.setSendTime(sendTime);
        mRoomMsgList.add(joinModel);
    }

    /**
     * 对房间内发生变化的用户发起会议同步请求
     */
    private void checkSendMeetingAskSync() {
        // The room's user ids are compared with the list through getChangeUserId, and a sync
        // request is sent for each id returned. A null or empty result sends nothing.
        if (mAnyChatSDK == null) {
            mAnyChatSDK = AnyChatSDK.getInstance();
        }
        List<Integer> inRoonmUserIdList = mAnyChatSDK.getRoomUsers();
        List<Integer> list = AnyChatMeetingTool.getInstance().getChangeUserId(inRoonmUserIdList, meetingUserInfoList);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AnyChatMeetingMessageManager.getInstance().sendMeetingAskSync(list.get(i), meetingId);
            }
        }
    }

    private void showBottomSheetDialog(final int position, final ImageButton imgBtn) {

        // Remembers the row's user so camera events can refresh the sheet's labels for that user
        // while the sheet is open.
        mSheetUser = meetingUserInfoList.get(position);
        // Administrator viewer: kick, camera and the second microphone entry, with no role entry.
        // Host viewer on an administrator row: only the role entry, with the others hidden. Host
        // viewer on any other row: role, kick, camera and the first microphone entry. Other
        // viewers keep whatever visibility the sheet already had.
        if (meetingUserInfo.getUserRole() == 2) {
            setAdministratorLayout.setVisibility(View.GONE);
            kickOutRoomLayout.setVisibility(View.VISIBLE);
            disableCameraLayout.setVisibility(View.VISIBLE);
            disableMicrophoneLayout.setVisibility(View.GONE);
            disableMicrophoneLayout_1.setVisibility(View.VISIBLE);
            mBottomSheetDialogPosition.setVisibility(View.GONE);
        } else if (meetingUserInfo.getUserRole() == 1) {
            if (meetingUserInfoList.get(position).getUserRole() == 2) {
                setAdministratorLayout.setVisibility(View.VISIBLE);
                kickOutRoomLayout.setVisibility(View.INVISIBLE);
                disableCameraLayout.setVisibility(View.INVISIBLE);
                disableMicrophoneLayout.setVisibility(View.INVISIBLE);
                disableMicrophoneLayout_1.setVisibility(View.GONE);
                mBottomSheetDialogPosition.setVisibility(View.GONE);
            } else {
                setAdministratorLayout.setVisibility(View.VISIBLE);
                kickOutRoomLayout.setVisibility(View.VISIBLE);
                disableCameraLayout.setVisibility(View.VISIBLE);
                disableMicrophoneLayout.setVisibility(View.VISIBLE);
                disableMicrophoneLayout_1.setVisibility(View.GONE);
                mBottomSheetDialogPosition.setVisibility(View.GONE);
            }
        }
        // Listeners are replaced on every opening so each one acts on this opening's position.
        if (setAdministratorLayout != null)
            setAdministratorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet may be open for an administrator, but only a host may change
                    // roles. A role-1 target is rejected with "主持人不能转移给自己" (a host cannot transfer
                    // to themselves).
                    if (meetingUserInfo.getUserRole() != 1) {
                        Toast.makeText(JoinMeetingPeopleListActivity.this, "非主持人没有操作权限", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (meetingUserInfoList.get(position).getUserRole() == 1) {
                        Toast.makeText(JoinMeetingPeopleListActivity.this, "主持人不能转移给自己", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String content = "";
                    if (meetingUserInfoList.get(position).getUserRole() == 0) {
                        content = "你确定赋予" + meetingUserInfoList.get(position).getUserName() + "管理员权限吗？";
                    } else if (meetingUserInfoList.get(position).getUserRole() == 2) {
                        content = "你确定撤销" + meetingUserInfoList.get(position).getUserName() + "管理员权限吗？";
                    }
                    getDialog().showDialog(JoinMeetingPeopleListActivity.this, "提示",
                            content, new SDK_Meeting_CommonDialog.ConfirmListener() {
                                @Override
                                public void onConfirmListener() {
                                    // The role is read again when the user confirms. Role 0 sends
                                    // a grant (true) and role 2 a revoke (false). The list changes
                                    // only when the role-change event comes back.
                                    if (meetingUserInfoList.get(position).getUserRole() == 0) {
                                        AnyChatMeetingManager.getInstance().controlUser(meetingUserInfoList.get(position).getUserId(), true);
                                    } else if (meetingUserInfoList.get(position).getUserRole() == 2) {
                                        AnyChatMeetingManager.getInstance().controlUser(meetingUserInfoList.get(position).getUserId(), false);
                                    }
                                }

                                @Override
                                public void onCancelListener() {

                                }
                            });
                }
            });
        if (kickOutRoomLayout != null)
            kickOutRoomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is captured at click time, so confirming kicks that user even if
                    // the list shifts while the dialog is open. The sheet closes only on confirm.
                    final AnyChatMeetingUserInfo kickUser = meetingUserInfoList.get(position);
                    getDialog().showDialog(JoinMeetingPeopleListActivity.this, "提示",
                            "你确定要将" + kickUser.getUserName() + "踢出会议吗？", new SDK_Meeting_CommonDialog.ConfirmListener() {
                                @Override
                                public void onConfirmListener() {
                                    AnyChatMeetingManager.getInstance().controlUserLeave(kickUser.getUserId());
                                    mBottomSheetDialog.cancel();
                                }

                                @Override
                                public void onCancelListener() {

                                }
                            });
                }
            });
        if (disableCameraLayout != null)
            disableCameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Camera state 1 sends a turn-off request (false); state 0 or 2 sends an open
                    // request (true). Labels change only when the state-change event arrives.
                    if (meetingUserInfoList.get(position).getCameraState() == 1) {
                        meetingManager.controlUserCamera(meetingUserInfoList.get(position).getUserId(), false);
                    } else {
                        meetingManager.controlUserCamera(meetingUserInfoList.get(position).getUserId(), true);
                    }
                }
            });
        if (disableMicrophoneLayout != null)
            disableMicrophoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as the camera entry, applied to the microphone state.
                    if (meetingUserInfoList.get(position).getMicrophoneState() == 1) {
                        meetingManager.controlUserMicrophone(meetingUserInfoList.get(position).getUserId(), false);
                    } else {
                        meetingManager.controlUserMicrophone(meetingUserInfoList.get(position).getUserId(), true);
                    }
                }
            });
        if (disableMicrophoneLayout_1 != null)
            disableMicrophoneLayout_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (meetingUserInfoList.get(position).getMicrophoneState() == 1) {
                        meetingManager.controlUserMicrophone(meetingUserInfoList.get(position).getUserId(), false);
                    } else {
                        meetingManager.controlUserMicrophone(meetingUserInfoList.get(position).getUserId(), true);
                    }
                }
            });

        //管理员
        if (meetingUserInfoList.get(position).getUserRole() == 1
                || meetingUserInfoList.get(position).getUserRole() == 2) {
            setAdministratorImage.setBackgroundResource(R.drawable.sdk_meeting_set_administrator_select);
            setAdministratorTv.setText(R.string.sdk_meeting_revoke_administrators);
        } else {
            setAdministratorImage.setBackgroundResource(R.drawable.sdk_meeting_set_administrator_normal);
            setAdministratorTv.setText(R.string.sdk_meeting_set_administrators);
        }
        //摄像头
        if (meetingUserInfoList.get(position).getCameraState() == 1) {
            disableCameraImage.setBackgroundResource(R.drawable.sdk_meeting_disable_camera_select);
            disableCameraTv.setText(R.string.sdk_meeting_disable_camera);
        } else {
            disableCameraImage.setBackgroundResource(R.drawable.sdk_meeting_disable_camera_normal);
            disableCameraTv.setText(R.string.sdk_meeting_open_camera);
        }
        //麦克风
        if (meetingUserInfoList.get(position).getMicrophoneState() == 1) {
            disableMicrophoneImage.setBackgroundResource(R.drawable.sdk_meeting_disable_microphone_select);
            disableMicrophoneImage_1.setBackgroundResource(R.drawable.sdk_meeting_disable_microphone_select);
            disableMicrophoneTv.setText(R.string.sdk_meeting_disable_microphone);
            disableMicrophoneTv_1.setText(R.string.sdk_meeting_disable_microphone);
        } else {
            disableMicrophoneImage.setBackgroundResource(R.drawable.sdk_meeting_disable_microphone_normal);
            disableMicrophoneImage_1.setBackgroundResource(R.drawable.sdk_meeting_disable_microphone_normal);
            disableMicrophoneTv.setText(R.string.sdk_meeting_open_microphone);
            disableMicrophoneTv_1.setText(R.string.sdk_meeting_open_microphone);
        }
        // The cancel listener is replaced on each showing so it resets the "more" icon of the row
        // that opened the sheet.
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.e(TAG, "BottomSheetDialog==onCancel: ====");
                imgBtn.setBackgroundResource(R.drawable.sdk_meeting_more_normal);
            }
        });
    }


    //返回键回到会议界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through goBackMeeting, so the caller always gets a result
        // rather than a plain cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackMeeting();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Fills the result Intent with the list, messages, local user, mute-all flag, whiteboard and
     * screen-share flags, and the share payload. It then unregisters the meeting, SDK and
     * broadcast listeners, destroys the dialog, returns RESULT_OK and finishes.
     */
    private void goBackMeeting() {
        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) meetingUserInfoList);
        intent.putExtra("RoomMsgList", mRoomMsgList);
        intent.putExtra("userInfo", meetingUserInfo);

        Log.e(TAG, "isForbiddenWords==: " + isForbiddenWords);
        intent.putExtra("isControlAll", isForbiddenWords);

        intent.putExtra("isOpenWhiteBoard", isOpenWhiteBoard);
        intent.putExtra("isOpenScreenShare", isOpenScreenShare);
        intent.putExtra("isOpenScreenShareData", anyChatMeetingScreenShareData);
        // Clearing the references here makes onDestroy skip the same unregister calls.
        if (meetingManager != null) {
            meetingManager.unRegisterMeetingEvent();
            meetingManager = null;
        }
        if (mAnyChatSDK != null) {
            mAnyChatSDK.unregisterLinkCloseEvent(this);
            mAnyChatSDK.unregisterSessionKeepEvent(this);

            mAnyChatSDK = null;
        }
        if (mReceiverTag) {
            mReceiverTag = false;
            unregisterReceiver(myReceiver);
        }
        getDialog().destory();
        setResult(RESULT_OK, intent);
        finish();
    }

    // 根据手机的分辨率从 dp 的单位 转成为 px(像素)
    private int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before truncation. For example, 50 dp at density
        // 2.75 gives 137.5 + 0.5 = 138 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private void closeActivity() {
        // Finishes this screen, then the meeting screen through its static reference when that
        // reference is set.
        finish();
        if (MeetingActivity.mMeetingActivity != null) {
            MeetingActivity.mMeetingActivity.finish();
        }
    }

    //广播接收者
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the whiteboard action is handled; other actions are ignored.
            if ("com.alvinor.anychatmeetingsdk.videoMeeting".equals(action)) {
                // 用户收到了白板共享的广播
                String whiteBoardInfos = WhiteBoardManager.getInstance().fetchWhiteBoardInfo();
                // 取出白板创建者的名称
                String anyChatWhiteBoardShareDataName = whiteBoardInfos.substring(whiteBoardInfos.indexOf("白板创建者:") + 6,
                        whiteBoardInfos.lastIndexOf("\n"));

                getDialog().showDialog(JoinMeetingPeopleListActivity.this, "提示",
                        anyChatWhiteBoardShareDataName + "正在共享白板，是否前往观看？", new SDK_Meeting_CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirmListener() {
                                // Accepting sets the whiteboard flag and returns to the meeting
                                // through the normal result path.
                                isOpenWhiteBoard = true;
                                goBackMeeting();
                            }

                            @Override
                            public void onCancelListener() {

                            }
                        });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases only what goBackMeeting has not already cleared, so a listener is never
        // unregistered twice. It also destroys the dialog and clears the field.
        super.onDestroy();
        if (meetingManager != null) {
            meetingManager.unRegisterMeetingEvent();
            meetingManager = null;
        }
        if (mAnyChatSDK != null) {
            mAnyChatSDK.unregisterLinkCloseEvent(this);
            mAnyChatSDK.unregisterSessionKeepEvent(this);
            mAnyChatSDK = null;
        }
        if (mReceiverTag) {
            mReceiverTag = false;
            unregisterReceiver(myReceiver);
        }
        if (mSDKMeetingCommonDialog != null) {
            mSDKMeetingCommonDialog.destory();
            mSDKMeetingCommonDialog = null;
        }
    }


}

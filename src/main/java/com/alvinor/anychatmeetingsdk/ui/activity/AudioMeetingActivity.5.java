/*
 * Builds the audio meeting screen: initView looks up the views, shows the meeting name and ID in
 * the title, and wires listeners for chat, the participant grid, the whiteboard and its floating
 * menu. One chat adapter backs both the audio chat list and the whiteboard chat list, so both show
 * the same messages. On the whiteboard scroll view, down, move and up events share DownX, DownY,
 * moveX, moveY, currentMS and isTouchDown to tell taps from drags and to decide whether the view
 * intercepts touches. meetingUserInfo, anyChatMeetingConfig, isCreator and anyChatMeetingTool are
 * dereferenced in initView, so they must be set before it runs.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.ui.adapter.AudioMeetingAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.ChatAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardScrollView;
import com.alvinor.anychatmeetingsdk.ui.view.sdk_AnimatorImageView;
import com.alvinor.anychatmeetingsdk.utils.StatusBarUtil;
import com.alvinor.anychatmeetingsdk.utils.StatusBarUtils;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the meeting screen and also takes link-close, session-keep and page-flip callbacks. The
 * link-close and session-keep registrations are dropped before the participant list screen opens.
 */
public class AudioMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {

    private ViewGroup whiteBoardPreview;
    private RelativeLayout whiteboardParentLayout;
    private ImageButton whiteboardShareBtn;
    private DoodleView doodleView;
    private EditText inputMsgView;
    private TextView sendMsgView, meetingSecondTitle;
    private GridView gridView;
    private Button createWhiteBoard, deleteWhiteBoard;
    private LinearLayout exitWhiteBoard,mWhiteBoardChatLayout,mWhiteBoardDragLayout;
    private RelativeLayout control_layout,mScreenShareLayout,mSdkMeetingWhiteBoardParentLayout,mScreenShareTitleLayout,mWhiteBoardPlaceholderBg;
    private WhiteBoardManager whiteBoardManager;

    private RelativeLayout mSdkMeetingAudioMeetingParentLayout ;

    private String recordFilePath;
    private DragView meetingMenu;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    private TextView meeting_people_count,forbiddenWordsTxt, sdk_down_net_work_status, sdk_up_net_work_status,meetingTimeTv,mScreenShareTv
    ,mWhiteBoardDragTv,mScreenShareQuiteTv,mWhiteBoardChatSendTv,backWhiteBoard;
    private ImageButton menuBtn,meetingPeopleBtn,shareBtn, chatBtn, hangUpBtn, voiceBtn,recordBtn, changePassword;
    private LinearLayout mScreenShareLinearLayout;
    private ListView mListView,mWhiteBoardChatList;
    private EditText mWhiteBoardChatEt;
    private ViewGroup toolbarLayout,chatLayout;
    private SDK_Meeting_WhiteBoardScrollView mWhiteBoadrScrollView;
    private sdk_AnimatorImageView microphoneBtn;
    /**
     * Set to true just before the participant list activity is started from the grid.
     */
    private boolean isShowAudioMeetingPeopleList = false;
    /**
     * Shown through anyChatMeetingTool.formatTime; initView displays the value held at that
     * moment, which starts at 0.
     */
    private int meetingTime = 0;
    private boolean voiceIsOpen = true;
    /**
     * Boxed Boolean that initView unboxes in several places, so it must be non-null before
     * initView runs.
     */
    private Boolean isCreator;
    /**
     * Its pending messages with what == 4 are removed before the participant list opens.
     */
    private final Handler handler = new MyHandler(this);
    /**
     * Sent to the participant list screen as the "isControlAll" extra.
     */
    private boolean audioIsControlAll = false;
    /**
     * Read on touch-up and on scroll-view clicks: when true, the scroll view keeps intercepting
     * touches even with the control bar hidden.
     */
    private boolean isWhiteBoardDrag = false;
    /**
     * Return value of the scroll-view touch listener; true means the listener consumes the event.
     */
    private boolean isWhiteBoardDragType = true;
    /**
     * Set on touch-down when that press hid an open control bar, so the tap test on touch-up of
     * the same gesture does not reopen it.
     */
    private boolean isTouchDown = false;

    // 相关下面汇总的图标
    private ImageView choosePaintBtn,bgColorBtn,paintLine,paintArrow,paintCircle,paintRect,paintFree,paintSmall,paintMiddle,paintLarge,redImage,redBgImage;
    private ImageView orangeImage,orangeBgImage,yellowImage,yellowBgImage,greenImage,greenBgImage,blackImage,blackBgImage,whiteImage,whiteBgImage;
    private ImageView lastPagebtn,nextPagebtn,playbackBtn,cleanAllBtn,getPicBtn,whiteBoardInfo,changeBgPic,mWhiteBoardTipIv,mWhiteBoardDragIv;

    // 相关布局汇总的线性布局
    private LinearLayout choosePaintLayout,mChatLeftLayout,mWhiteBoardChatLeftLayout,chooseBgLayout;


    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>(); // 音频适配器使用的数据集合
    private List<AnyChatMeetingUserInfo> onActivityResultAddUserId = new ArrayList<>(); // 用于接收加入人数列表的加入用户的数据集合
    private List<AnyChatMeetingUserInfo> onActivityResultReduceUserId = new ArrayList<>(); // 用于接收加入人数列表的减少用户的数据集合

    private RecyclerView mAudioRecycleView;
    private AudioMeetingAdapter audioApter;
    private ChatAdapter mChatAdapter;
    private AnyChatMeetingTool anyChatMeetingTool;


    private AnyChatMeetingConfig anyChatMeetingConfig;
    private AnyChatMeetingUserInfo meetingUserInfo;
    private AnyChatSDK mAnyChatSDK;
    private AnyChatMeetingManager meetingManager;


    private GridViewAdapter adapter;



    /**
     * Last touch position, reset on each down event and advanced on each move so the next move
     * only adds the new distance.
     */
    private Float DownX,DownY;

    /**
     * Total absolute finger travel since the last down event. It is an int, so each compound
     * addition truncates: moves of 1.6 then 1.2 px give 1, then 2.
     */
    private int moveX,moveY;

    // 声明时间
    private long currentMS; // 记录移动前的毫秒，用于比较移动时间是否为点击展开布局的时间




    private void initView() {
        // 透明状态栏、沉浸式
        StatusBarUtils.with(this).init();

        // 音视频父布局
        mSdkMeetingAudioMeetingParentLayout = findViewById(R.id.sdk_meeting_audio_meeting_parent_layout);
        // The title bar height is 50 dp plus the status bar height, because the immersive status
        // bar set above lets the layout extend under it.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT ,dpToPx(50)+ StatusBarUtil.getStatusBarHeight(this));
        findViewById(R.id.titleLayout).setLayoutParams(layoutParam);

        forbiddenWordsTxt = findViewById(R.id.forbidden_words_txt);
        changePassword = findViewById(R.id.sdk_meeting_change_password_btn);
        // Only user roles 1 and 2 get the change-password button; for every other role it is
        // hidden.
        if (meetingUserInfo.getUserRole() != 1 && meetingUserInfo.getUserRole() != 2) {
            forbiddenWordsTxt.setVisibility(View.GONE);
            changePassword.setVisibility(View.GONE);
        } else {
            forbiddenWordsTxt.setVisibility(View.GONE);
            changePassword.setVisibility(View.VISIBLE);
        }
        shareBtn = findViewById(R.id.sdk_meeting_share_btn);
        meeting_people_count = findViewById(R.id.meeting_people_count);
        meeting_people_count.setText(anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());// 会议名称

        meetingSecondTitle = findViewById(R.id.meeting_second_title);
        meetingSecondTitle.setText("会议ID: " + anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());


        menuBtn = findViewById(R.id.menu_btn);
        toolbarLayout = findViewById(R.id.toolbarLayout);
        mAudioRecycleView = findViewById(R.id.audio_recycle_view);
        mListView = findViewById(R.id.list_view);
        inputMsgView = findViewById(R.id.input_msg_view);
        // A click or focus on the audio input restores the normal, non-light chat styling: regular
        // backgrounds and 0.5 alpha on the input. The listeners use mChatLeftLayout and
        // sendMsgView, which are only assigned a few lines later; the callbacks run after that.
        inputMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatAdapter.setLightColour(false);
                // 更换提示消息点击发送的背景
                mChatLeftLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_left_background);
                inputMsgView.setAlpha(0.5f);
                sendMsgView.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_right_button_background);
            }
        });
        inputMsgView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mChatAdapter.setLightColour(false);
                    // 更换提示消息点击发送的背景
                    mChatLeftLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_left_background);
                    inputMsgView.setAlpha(0.5f);
                    sendMsgView.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_right_button_background);
                }
            }
        });
        sendMsgView = findViewById(R.id.send_view);
        mChatLeftLayout = findViewById(R.id.sdk_meeting_chat_frame_left_layout);
        chatLayout = findViewById(R.id.chatLayout);
        chatBtn = findViewById(R.id.chat_btn);
        microphoneBtn = findViewById(R.id.meeting_microphone_btn);
        voiceBtn = findViewById(R.id.audio_btn);
        meetingPeopleBtn = findViewById(R.id.meeting_people_btn);

        // 根据当前用户的麦克风状态更新麦克风按钮
        changeMicrophone(meetingUserInfo.getMicrophoneState() == 1);

        // 聊天适配器
        mChatAdapter = new ChatAdapter(this);
        mListView.setAdapter(mChatAdapter);
        // Shared with the whiteboard chat list further down, so record clicks and background
        // changes come from either list.
        mChatAdapter.setOnClick(new ChatAdapter.onItemRecordPathListener() {
            @Override
            public void onRecordOnClick() {
                // 语音布局中聊天列表语音二级界面的点击事件
                Intent intent = new Intent();
                // The player screen gets recordFilePath as it stands when the click happens, plus
                // the same title and ID text shown in the header.
                intent.putExtra("filePath", recordFilePath);
                intent.putExtra("firstTitle", anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                intent.putExtra("secondTitle", "会议ID: " + anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
                intent.setClass(AudioMeetingActivity.this, AnyChatMeetingPlayBackActivity.class);
                startActivity(intent);
            }

            @Override
            public void onItemBackGroundChange(boolean isLightColour) {
                // 聊天内容布局背景变化的点击事件
                mChatAdapter.setLightColour(!isLightColour);// 聊天列表的本地语音聊天气泡变化的点击事件
                if (isLightColour) {
                    // 更换提示消息点击发送的背景
                    mWhiteBoardChatLeftLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_left_background);
                    mWhiteBoardChatEt.setAlpha(0.5f);
                    mWhiteBoardChatSendTv.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_right_button_background);

                    // 音视频控制条
                    mChatLeftLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_left_background);
                    inputMsgView.setAlpha(0.5f);
                    sendMsgView.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_right_button_background);
                } else {
                    // 更换提示消息点击发送的背景
                    mWhiteBoardChatLeftLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_left_light_background);
                    mWhiteBoardChatEt.setAlpha(0.3f);
                    mWhiteBoardChatSendTv.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_right_button_light_background);

                    // 音视频控制条
                    mChatLeftLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_left_light_background);
                    inputMsgView.setAlpha(0.3f);
                    sendMsgView.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_right_button_light_background);
                }
            }
        });

        // 语音适配器
        audioApter = new AudioMeetingAdapter(AudioMeetingActivity.this, meetingUserInfoList);
        audioApter.setHasStableIds(true);
        audioApter.setmOnItemClickListener(new AudioMeetingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the item at adapter position 7 responds; every other position does nothing.
                if (position == 7) { // 语音模式下，加入人数列表的点击事件
                    Intent intent = new Intent();
                    intent.setClass(AudioMeetingActivity.this, JoinAudioMeetingPeopleListActivity.class);
                    // The list is an ArrayList, so the cast to Serializable holds. The extra
                    // carries the current participants to the list screen.
                    intent.putExtra("data", (Serializable) meetingUserInfoList);
                    intent.putExtra("meetingId", anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
                    intent.putExtra("meetingTitle", anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                    intent.putExtra("userInfo", meetingUserInfo);
                    intent.putExtra("isControlAll",audioIsControlAll);
                    // Both result lists are cleared so that only the users added or removed on the
                    // list screen end up in them when it returns.
                    onActivityResultAddUserId.clear();
                    onActivityResultReduceUserId.clear();
                    // Meeting events, link-close and session-keep callbacks are unregistered,
                    // messages with what == 4 are dropped and the dialog is destroyed before the
                    // list opens. This stops callbacks from reaching this activity while the other
                    // screen is in front. The request code is 0.
                    meetingManager.unRegisterMeetingEvent(); // 音视频二级界面点击事件时取消监听（和音视频加入人数列表通用）
                    if (mAnyChatSDK != null) {
                        mAnyChatSDK.unregisterLinkCloseEvent(AudioMeetingActivity.this);
                        mAnyChatSDK.unregisterSessionKeepEvent(AudioMeetingActivity.this);
                    }
                    handler.removeMessages(4);
                    getDialog().destory();
                    isShowAudioMeetingPeopleList = true;
                    startActivityForResult(intent, 0);
                }
            }
        });
        // Participants are laid out four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mAudioRecycleView.setLayoutManager(gridLayoutManager);
        mAudioRecycleView.setAdapter(audioApter);

        hangUpBtn = findViewById(R.id.hang_up_btn);
        meetingTimeTv = findViewById(R.id.meeting_time);
        meetingTimeTv.setText(anyChatMeetingTool.formatTime(meetingTime));
        recordBtn = findViewById(R.id.sdk_audio_meeting_record_btn);
        whiteboardShareBtn = findViewById(R.id.sdk_share_white_btn);


        // 网速
        sdk_up_net_work_status = findViewById(R.id.sdk_up_net_work_status);
        sdk_down_net_work_status = findViewById(R.id.sdk_down_net_work_status);

        /**共享流布局*/
        mScreenShareLayout = findViewById(R.id.sdk_meeting_screen_share_layout);
        mScreenShareLinearLayout = findViewById(R.id.sdk_meeting_screen_share_linear_layout);
        mScreenShareTv = findViewById(R.id.sdk_meeting_screen_share_text);
        mScreenShareTitleLayout = findViewById(R.id.sdk_meeting_audio_share_screen_title_layout);
        RelativeLayout.LayoutParams screenShareTitleLayoutParam = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT ,dpToPx(40)+ StatusBarUtil.getStatusBarHeight(this));
        mScreenShareTitleLayout.setLayoutParams(screenShareTitleLayoutParam);
        mScreenShareQuiteTv = findViewById(R.id.sdk_meeting_screen_share_quit);


        /**白板布局*/
        mSdkMeetingWhiteBoardParentLayout = findViewById(R.id.sdk_meeting_white_board_parent_layout);
        mWhiteBoardPlaceholderBg = findViewById(R.id.sdk_meeting_audio_white_board_bg);
        whiteboardParentLayout = findViewById(R.id.whiteboard_parent_layout);
        whiteBoardPreview = findViewById(R.id.whiteboard_preview_view);
        doodleView = findViewById(R.id.doodle_view);

        // 求出屏幕高度，设置doodleView的高度，让其保持16:9
        DisplayMetrics metric = new DisplayMetrics();
        // For the creator, 60 dip is taken off the screen height before sizing the doodle view;
        // others get the full height. The width is height * 16 / 9 in integer math. Example:
        // heightPixels 1080 with the inset coming to 180 px gives 900 × 1600; without the inset it
        // is 1080 × 1920.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height;
        if (isCreator) {
            height = metric.heightPixels - anyChatMeetingTool.dip2px(this, 60);
        } else {
            height = metric.heightPixels;
        }

        ViewGroup.LayoutParams params = doodleView.getLayoutParams();
        params.height = height;
        params.width = height * 16 / 9;

        mWhiteBoadrScrollView = findViewById(R.id.whiteboard_scrollview);
        mWhiteBoadrScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every path returns isWhiteBoardDragType, so the value set in the branch below
                // decides whether this listener consumes the event.
                switch (event.getAction()){
                    /**
                     * 累计手指移动的距离，用于和点击事件区分
                     */
                    case MotionEvent.ACTION_MOVE:
                        // Adds the absolute step since the previous event, so back-and-forth
                        // motion still counts toward the drag total.
                        moveX += Math.abs(event.getX() - DownX);
                        moveY += Math.abs(event.getY() - DownY);
                        DownX = event.getX();
                        DownY = event.getY();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        Log.e("MeetingActivity", "onInterceptTouchEvent: 按下事件====");
                        // For the creator, a press while the control bar is open closes the whole
                        // toolbar, the paint and background pickers, the whiteboard chat and the
                        // menu popup. It also resets both picker icons to unselected. isTouchDown
                        // records this so the matching release does not reopen the bar.
                        if (isCreator){
                            if (control_layout.getVisibility() == View.VISIBLE){
                                lastPagebtn.setVisibility(View.GONE);
                                nextPagebtn.setVisibility(View.GONE);
                                control_layout.setVisibility(View.GONE);
                                backWhiteBoard.setVisibility(View.GONE);
                                choosePaintLayout.setVisibility(View.GONE);
                                chooseBgLayout.setVisibility(View.GONE);
                                choosePaintBtn.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this,R.drawable.sdk_meeting_paint_no_selected));
                                bgColorBtn.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this,R.drawable.sdk_meeting_change_bgcolor_no_selected));
                                mWhiteBoardChatLayout.setVisibility(View.GONE);
                                meetingMenuPopup.dissPopup();
                                meetingMenuPopup.hideChatLayout();
                                isTouchDown = true;
                            }else {
                                isTouchDown = false;
                            }

                            // Without drag mode, the creator's touches are consumed from the
                            // start; a non-creator's are never consumed, because the value is
                            // false here and the up branch only runs for the creator.
                            if (!isWhiteBoardDrag){
                                isWhiteBoardDragType = true;
                                Log.e("AudioMeetingActivity", "onTouch:ACTION_UP333333=== ");
                            }

                        }else {
                            isWhiteBoardDragType = false;
                        }
                        // Resets the tap test: start point, zero travel and the press time.
                        DownX = event.getX();
                        DownY = event.getY();
                        moveX = 0;
                        moveY = 0;
                        currentMS = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("AudioMeetingActivity", "onTouch: ACTION_UP====");
                        if (isCreator) {
                            // Decides interception on release. With the control bar visible, the
                            // view intercepts and the event is consumed. With the bar hidden in
                            // drag mode, it intercepts but the event is not consumed. Otherwise it
                            // does not intercept, and the event is consumed.
                            if (control_layout.getVisibility() == View.VISIBLE){
                                mWhiteBoadrScrollView.setInterceptTouchEvent(true);
                                isWhiteBoardDragType = true;
                                Log.e("AudioMeetingActivity", "onTouchACTION_UP:1111111=== ");
                            }else if (isWhiteBoardDrag){
                                mWhiteBoadrScrollView.setInterceptTouchEvent(true);
                                isWhiteBoardDragType = false;
                                Log.e("AudioMeetingActivity", "onTouch:ACTION_UP222222=== ");
                            }else {
                                mWhiteBoadrScrollView.setInterceptTouchEvent(false);
                                isWhiteBoardDragType = true;
                                Log.e("AudioMeetingActivity", "onTouch:ACTION_UP333333=== ");
                            }

                            long moveTime = System.currentTimeMillis() - currentMS;
                            Log.e("MeetingActivity", "onInterceptTouchEvent: ACTION_UP点击====");
                            // A tap is a release within 200 ms whose summed travel is under 3 px
                            // on both axes. Example: down at t, up at t + 150 ms with moveX 2 and
                            // moveY 0 is a tap and shows the page buttons, control bar and back
                            // button. It does not if this gesture's down just hid them
                            // (isTouchDown).
                            if (moveTime < 200) {
                                if (moveX < 3 && moveY < 3) { // 没有滑动动作
                                    Log.e("MeetingActivity", "onInterceptTouchEvent: 白板点击====");
                                    if (control_layout.getVisibility() == View.GONE && !isTouchDown){
                                        lastPagebtn.setVisibility(View.VISIBLE);
                                        nextPagebtn.setVisibility(View.VISIBLE);
                                        control_layout.setVisibility(View.VISIBLE);
                                        backWhiteBoard.setVisibility(View.VISIBLE);

                                    }

                                }
                            }
                        }

                        break;
                }
                Log.e("AudioMeetingActivity", "onTouch:返回=== "+isWhiteBoardDragType);
                return isWhiteBoardDragType;
            }
        });
        mWhiteBoadrScrollView.setOnScrollListener(new SDK_Meeting_WhiteBoardScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(
                        frame);
                // Gives the whiteboard manager the doodle view's left edge and the current
                // vertical scroll, so painting lines up with the scrolled page.
                whiteBoardManager.setWhiteBoardPaintOffset(doodleView.getLeft(), scrollY);
            }

            @Override
            public void onClick() {
                if (control_layout.getVisibility() == View.VISIBLE){
                    lastPagebtn.setVisibility(View.GONE);
                    nextPagebtn.setVisibility(View.GONE);
                    control_layout.setVisibility(View.GONE);
                    backWhiteBoard.setVisibility(View.GONE);
                    choosePaintLayout.setVisibility(View.GONE);
                    chooseBgLayout.setVisibility(View.GONE);
                    choosePaintBtn.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this,R.drawable.sdk_meeting_paint_no_selected));
                    bgColorBtn.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this,R.drawable.sdk_meeting_change_bgcolor_no_selected));
                    mWhiteBoardChatLayout.setVisibility(View.GONE);
                    meetingMenuPopup.dissPopup();
                    meetingMenuPopup.hideChatLayout();
                    if (isWhiteBoardDrag){
                        mWhiteBoadrScrollView.setInterceptTouchEvent(true);
                    }else {
                        mWhiteBoadrScrollView.setInterceptTouchEvent(false);
                    }
                }else {
                    lastPagebtn.setVisibility(View.VISIBLE);
                    nextPagebtn.setVisibility(View.VISIBLE);
                    control_layout.setVisibility(View.VISIBLE);
                    backWhiteBoard.setVisibility(View.VISIBLE);
                    mWhiteBoadrScrollView.setInterceptTouchEvent(true);
                }
            }
        });

        // 返回白板布局
        backWhiteBoard = findViewById(R.id.back_whiteboard);

        // 相关白板控制条布局汇总的单个图标
        choosePaintBtn = findViewById(R.id.choose_paint_btn);

        // 相关白板控制条布局汇总的线性布局
        choosePaintLayout = findViewById(R.id.sdk_meeting_paint_parent_layout);
        chooseBgLayout = findViewById(R.id.sdk_meeting_change_bgcolor_layout);

        // 画笔布局
        redImage = findViewById(R.id.paint_red_color_image);
        orangeImage = findViewById(R.id.paint_orange_color_image);
        yellowImage = findViewById(R.id.paint_yellow_color_image);
        greenImage = findViewById(R.id.paint_green_color_image);
        blackImage = findViewById(R.id.paint_black_color_image);
        whiteImage = findViewById(R.id.paint_white_color_image);

        // 背景色布局
        redBgImage = findViewById(R.id.bg_red_color_image);
        orangeBgImage = findViewById(R.id.bg_orange_color_image);
        yellowBgImage = findViewById(R.id.bg_yellow_color_image);
        greenBgImage = findViewById(R.id.bg_green_color_image);
        blackBgImage = findViewById(R.id.bg_black_color_image);
        whiteBgImage = findViewById(R.id.bg_white_color_image);

        paintLarge = findViewById(R.id.paint_large_btn);
        paintMiddle = findViewById(R.id.paint_middle_btn);
        paintSmall = findViewById(R.id.paint_small_btn);

        paintFree = findViewById(R.id.free_btn);
        paintRect = findViewById(R.id.rect_btn);
        paintCircle = findViewById(R.id.circle_btn);
        paintArrow = findViewById(R.id.arrow_btn);
        paintLine = findViewById(R.id.line_btn);

        lastPagebtn = findViewById(R.id.last_page_btn);
        nextPagebtn = findViewById(R.id.next_page_btn);
        playbackBtn = findViewById(R.id.back_btn);
        cleanAllBtn = findViewById(R.id.clean_btn);
        getPicBtn = findViewById(R.id.save_pic_btn);
        whiteBoardInfo = findViewById(R.id.info_btn);



        bgColorBtn = findViewById(R.id.change_bgcolor_btn);
        changeBgPic = findViewById(R.id.change_bgpic_btn);

        gridView = findViewById(R.id.gridView);


        createWhiteBoard = findViewById(R.id.create_whiteBoard);
        deleteWhiteBoard = findViewById(R.id.delete_whiteBoard);

        // INVISIBLE, not GONE, keeps the space of the create and delete buttons in the layout for
        // non-creators.
        if (isCreator){
            createWhiteBoard.setVisibility(View.VISIBLE);
            deleteWhiteBoard.setVisibility(View.VISIBLE);
        }else {
            createWhiteBoard.setVisibility(View.INVISIBLE);
            deleteWhiteBoard.setVisibility(View.INVISIBLE);
        }
        exitWhiteBoard = findViewById(R.id.exit_whiteBoard);
        control_layout = findViewById(R.id.control_layout);

        meetingMenuPopup = new SDK_Meeting_WhiteBoardMenuPopup(AudioMeetingActivity.this);
        mWhiteBoardTipIv = findViewById(R.id.sdk_meeting_white_board_chat_tip);   // 白板布局聊天小红点

        meetingMenu = findViewById(R.id.sdk_white_board_meeting_menu);   // 白板布局会议菜单
        meetingMenu.bringToFront(); // 白板布局显示在最上层
        // Dragging the floating menu closes its popup; a release without dragging calls
        // showContent.
        meetingMenu.setClick(new DragView.click() {
            @Override
            public void onMoveClick() { // 移动事件
                meetingMenuPopup.dissPopup();
            }

            @Override
            public void onUpClick() { // 抬起（点击）事件
                showContent();
            }
        });
        // Each time the popup closes, by any means, the menu icon returns to its closed image.
        meetingMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() { // popupwindow退出以后，恢复会议菜单的关闭图标
                Log.e("AudioMeetingActivity", "onDismiss: =====");
                meetingMenu.setBackground(ContextCompat.getDrawable(AudioMeetingActivity.this, R.drawable.white_board_meeting_menu_close));
            }
        });
        meetingMenuPopup.setOnClick(new SDK_Meeting_WhiteBoardMenuPopup.popupOnClick() {
            @Override
            public void videoOnClick(int state) { // 视频点击事件
            }

            @Override
            public void audioOnClick(int state) { // 语音点击事件
                // State 2 means the host has banned the microphone: only a toast is shown, and no
                // state changes.
                if (state == 2){
                    Toast.makeText(AudioMeetingActivity.this, "麦克风已被主持人禁止", Toast.LENGTH_SHORT).show();
                }else {
                    // Every participant entry whose ID matches the local user ID as a string gets
                    // the new state, so the grid data stays in step with meetingUserInfo.
                    for (int i = 0; i < meetingUserInfoList.size() ; i++){
                        if (String.valueOf(mAnyChatSDK.myUserid).equals(meetingUserInfoList.get(i).getUserId())){
                            meetingUserInfoList.get(i).setMicrophoneState(state);
                        }
                    }
                    meetingUserInfo.setMicrophoneState(state);
                    changeMicrophone(meetingUserInfo.getMicrophoneState() == 1);
                }

            }

            @Override
            public void muteOnClick(boolean state) { //静音点击事件
                // true shows the normal speaker icon and false the closed one; voiceIsOpen keeps
                // the same value for other code to read.
                if (state){
                    voiceBtn.setBackgroundResource(R.drawable.sdk_meeting_voice_audio_nor);
                }else {
                    voiceBtn.setBackgroundResource(R.drawable.sdk_meeting_voice_audio_close);
                }
                voiceIsOpen = state;
            }

            @Override
            public void chatOnClick(boolean state) { //聊天点击事件
                // Only shows or hides the whiteboard chat panel; the messages stay in the shared
                // adapter.
                if (state) {
                    mWhiteBoardChatLayout.setVisibility(View.VISIBLE);
                } else {
                    mWhiteBoardChatLayout.setVisibility(View.GONE);
                }
            }
        });

        adapter = new GridViewAdapter();


        gridView.setAdapter(adapter);

        mWhiteBoardChatLayout = findViewById(R.id.sdk_meeting_white_board_chat_layout);
        mWhiteBoardChatList = findViewById(R.id.sdk_meeting_white_board_chat_list_view);
        mWhiteBoardChatEt = findViewById(R.id.sdk_meeting_white_board_input_msg_view);
        // Does the same as the audio input listeners, for the whiteboard chat bar: focus or click
        // returns it to regular styling with 0.5 alpha.
        mWhiteBoardChatEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mChatAdapter.setLightColour(false);
                    // 更换提示消息点击发送的背景
                    mWhiteBoardChatLeftLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_left_background);
                    mWhiteBoardChatEt.setAlpha(0.5f);
                    mWhiteBoardChatSendTv.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_right_button_background);
                }
            }
        });
        mWhiteBoardChatEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatAdapter.setLightColour(false);
                // 更换提示消息点击发送的背景
                mWhiteBoardChatLeftLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_left_background);
                mWhiteBoardChatEt.setAlpha(0.5f);
                mWhiteBoardChatSendTv.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_right_button_background);
            }
        });
        mWhiteBoardChatSendTv = findViewById(R.id.sdk_meeting_white_board_send_view);
        mWhiteBoardChatLeftLayout = findViewById(R.id.sdk_meeting_white_board_chat_frame_left_layout);
        // Same adapter instance as the audio chat list, so both lists show one message set.
        mWhiteBoardChatList.setAdapter(mChatAdapter);

        mWhiteBoardDragLayout = findViewById(R.id.sdk_meeting_drag_layout);
        mWhiteBoardDragIv = findViewById(R.id.sdk_meeting_drag_btn);
        mWhiteBoardDragTv = findViewById(R.id.sdk_meeting_drag_tv);

        // These run last, once every view field above has been looked up.
        initDoodleView();
        getNetWorkStatus();
        setListener();
    }
}

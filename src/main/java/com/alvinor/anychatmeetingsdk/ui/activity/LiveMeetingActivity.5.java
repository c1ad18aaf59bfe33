/*
 * Builds the meeting screen: initView finds every view, sets role-based visibility from
 * meetingUserInfo and isCreator, sizes the title bar, the doodle canvas and the local camera box
 * from screen metrics, and wires listeners for both chat inputs, the chat adapter, the white-board
 * scroll view and the floating menu popup. The scroll view's touch and scroll listeners share
 * control_layout, isWhiteBoardDrag, isWhiteBoardDragType, isTouchDown and the gesture fields to
 * tell taps from drags and to decide whether the scroll view intercepts touches. Popup callbacks
 * keep meetingUserInfo, the user's own entry in meetingUserInfoList and the toolbar icons in step.
 * meetingUserInfo, anyChatMeetingConfig, anyChatMeetingTool and isCreator must be set before
 * initView runs. It ends by calling initDoodleView, setListener and getNetWorkStatus after every
 * field here is assigned.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.ui.adapter.ChatAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_DragLinearLayout;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardScrollView;
import com.alvinor.anychatmeetingsdk.utils.StatusBarUtil;
import com.alvinor.anychatmeetingsdk.utils.StatusBarUtils;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import java.util.ArrayList;
import java.util.List;

/**
 * sdk布局
 */
public class LiveMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {
    private TextView meetingTitle;

    private RelativeLayout sdkMeetingParentLayout;
    private ScrollView mSvMeetingLayout;
    private LinearLayout sdk_net_work_status_layout;
    private RelativeLayout sdk_meeting_bottomLayout;
    private RelativeLayout sdk_title_layout;
    private TextView sdk_up_net_work_status;
    private TextView sdk_down_net_work_status;

    /**
     * Speaker state as last reported by the popup's muteOnClick; starts true, so sound counts as
     * on until the popup says otherwise.
     */
    private boolean voiceIsOpen = true;

    private ImageButton shareBtn;

    private ViewGroup toolbarLayout;
    private ViewGroup chatLayout;
    private RelativeLayout chatLayoutParent;
    private ImageView meetingPeopleBtn;
    private ImageView chatBtn;
    private TextView meetingSecondTitle;
    private ImageButton menuBtn;
    private EditText inputMsgView;
    private TextView sendMsgView;

    /**
     * Its background drawable follows the local microphone state: 1 shows the normal icon, any
     * other value shows the closed icon.
     */
    private ImageView microphoneBtn;//音频
    private ImageView cameraBtn;
    private ImageView switchBtn;
    private ImageView changePassword;

    private ImageView voiceBtn;
    private ImageView recordBtn;
    private ImageView whiteboardShareBtn;

    private ListView mListView;
    private LinearLayout mChatLeftLayout;

    /**
     * Passed unchanged as the "filePath" extra when a record item in the chat list is tapped;
     * nothing in initView assigns it.
     */
    private String recordFilePath;
    private ImageButton backBtn;
    private ChatAdapter mChatAdapter;
    private AnyChatMeetingTool anyChatMeetingTool;
    private AnyChatMeetingConfig anyChatMeetingConfig;
    private AnyChatMeetingUserInfo meetingUserInfo;
    /**
     * Every participant's info; the popup callbacks update each entry whose user id equals the
     * SDK's own user id, and the list is handed with sdkMeetingItemViewList to
     * changeUserBackGroundImage.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    private List<View> sdkMeetingItemViewList = new ArrayList<>();
    /**
     * Sum of the absolute per-event finger movement since the last ACTION_DOWN, not the net
     * displacement. Each += casts the float delta to int, so moves of 0.6 px add 0 each time.
     */
    private int moveX, moveY;// 按下后累计的移动距离
    //白板
    private RelativeLayout mScreenShareLayout;
    private LinearLayout mScreenShareLinearLayout;
    private TextView mScreenShareTv;
    private RelativeLayout mScreenShareTitleLayout;
    private TextView mScreenShareQuiteTv;
    /**
     * The two fields are filled crosswise: sHeight takes the display width and sWidth the display
     * height. The camera box size is derived from sHeight.
     */
    private int sWidth;
    private int sHeight;
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;
    private RelativeLayout mSdkMeetingVideoMeetingParentLayout;
    private RelativeLayout whiteboardParentLayout;
    private ViewGroup whiteBoardPreview;
    private SDK_Meeting_WhiteBoardScrollView mWhiteBoadrScrollView;
    private SDK_Meeting_DragLinearLayout mLocalCameraLinearLayout;
    /**
     * Size of the local camera box on the white board, a 4:3 rectangle derived from sHeight in
     * initView.
     */
    private int SURFACEVIEW_W;
    private int SURFACEVIEW_H;
    private RelativeLayout.LayoutParams localCameraLayoutParams;
    private TextView forbiddenWordsTxt;
    private TextView backWhiteBoard;
    /**
     * Boxed flag that initView unboxes at several points, so it must hold a value before initView
     * runs. True enables the white-board panel, page buttons and create/delete buttons.
     */
    private Boolean isCreator;
    /**
     * Panel with the create and delete buttons. Its visibility is the main state the scroll-view
     * touch and click handlers test and toggle.
     */
    private RelativeLayout control_layout;
    private GridView gridView;
    private GridViewAdapter adapter;
    private LinearLayout exitWhiteBoard;
    private Button createWhiteBoard;
    private Button deleteWhiteBoard;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    private DragView meetingMenu;
    private WhiteBoardManager whiteBoardManager;
    private DoodleView doodleView;
    /**
     * Read by the touch and click handlers to choose whether the scroll view intercepts touches
     * once the control panel is hidden.
     */
    private boolean isWhiteBoardDrag = false; //白板是否可以拖动
    /**
     * Value the scroll view's touch listener returns for each event. It is set on ACTION_DOWN and
     * ACTION_UP, and ACTION_MOVE reuses the value left from the last down.
     */
    private boolean isWhiteBoardDragType = true;// 白板是否可拖动
    private ImageView mWhiteBoardTipIv;
    private LinearLayout mWhiteBoardChatLayout;
    private ListView mWhiteBoardChatList;
    private EditText mWhiteBoardChatEt;
    private TextView mWhiteBoardChatSendTv;
    private LinearLayout mWhiteBoardChatLeftLayout;
    /**
     * Set on ACTION_DOWN when that press hid the control panel. The tap check on ACTION_UP then
     * leaves the panel hidden, so a single tap closes it without reopening it.
     */
    private boolean isTouchDown = false;
    /**
     * Last touch position seen by the scroll-view listener; each ACTION_MOVE measures from it and
     * then moves it forward.
     */
    private Float DownX, DownY;
    private RelativeLayout mWhiteBoardPlaceholderBg;
    //无纸化布局
    private LinearLayout mWhiteBoardDragLayout, choosePaintLayout, chooseBgLayout;
    private ImageView paintLarge, paintMiddle, paintSmall, changeBgPic, bgColorBtn, redBgImage, orangeBgImage,
            yellowBgImage, greenBgImage, blackBgImage, whiteBgImage, whiteImage, blackImage, greenImage, yellowImage, orangeImage,
            redImage, choosePaintBtn, playbackBtn, cleanAllBtn, getPicBtn, paintFree,
            paintCircle, paintRect, paintLine, paintArrow, lastPagebtn, nextPagebtn, whiteBoardInfo, mWhiteBoardDragIv;
    private TextView mWhiteBoardDragTv;
    /**
     * Time of the last ACTION_DOWN in milliseconds, used on ACTION_UP to measure press length for
     * tap detection.
     */
    private long currentMS;

    private void initView() {
        StatusBarUtils.with(this).init();
        // The title bar height adds the status bar height to dpToPx(50f), so its content sits
        // below the status bar that StatusBarUtils sets up on the line above.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(50f) + StatusBarUtil.getStatusBarHeight(this));
        findViewById(R.id.titleLayout).setLayoutParams(layoutParam);

        mSdkMeetingVideoMeetingParentLayout = findViewById(R.id.sdk_meeting_video_meeting_parent_layout);//视频通话父布局
        sdkMeetingParentLayout = findViewById(R.id.sdk_meeting_parent_layout);//视频列表布局
        mSvMeetingLayout = findViewById(R.id.sdk_meeting_scroll_view);
        sdk_net_work_status_layout = findViewById(R.id.sdk_net_work_status_layout);
        sdk_meeting_bottomLayout = findViewById(R.id.sdk_meeting_bottomLayout);
        sdk_title_layout = findViewById(R.id.titleLayout);
        changePassword = findViewById(R.id.sdk_meeting_change_password_btn);//修改密码/禁音/关闭会议
        shareBtn = findViewById(R.id.sdk_meeting_share_btn);//分享
        backBtn = findViewById(R.id.hang_up_btn);//关闭/退出
        forbiddenWordsTxt = findViewById(R.id.forbidden_words_txt);
        // Roles 1 and 2 get the change-password button and any other role has it hidden. The
        // forbidden-words label is hidden in both branches.
        if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {//如果是主持人
            forbiddenWordsTxt.setVisibility(View.GONE);
            changePassword.setVisibility(View.VISIBLE);
        } else {
            forbiddenWordsTxt.setVisibility(View.GONE);
            changePassword.setVisibility(View.GONE);
        }
        menuBtn = findViewById(R.id.menu_btn);//设置
        toolbarLayout = findViewById(R.id.toolbarLayout);//底部标题
        chatLayout = findViewById(R.id.chatLayout);//聊天布局
        chatLayoutParent = findViewById(R.id.chatLayout_parent);//聊天父布局
        meetingPeopleBtn = findViewById(R.id.meeting_people_btn);//人数
        chatBtn = findViewById(R.id.chat_btn);//聊天
        microphoneBtn = findViewById(R.id.meeting_microphone_btn);//麦克风
        cameraBtn = findViewById(R.id.meeting_camera_btn);//摄像头
        switchBtn = findViewById(R.id.meeting_switch_camera_btn);//切换摄像头
        voiceBtn = findViewById(R.id.meeting_voice_btn);//禁音
        recordBtn = findViewById(R.id.sdk_meeting_record_btn);//录制
        whiteboardShareBtn = findViewById(R.id.sdk_whiteboard_share_btn);//共享
        mListView = findViewById(R.id.list_view);//消息列表
        inputMsgView = findViewById(R.id.input_msg_view);//编辑框
        // This listener and the focus listener below use mChatAdapter, mChatLeftLayout and
        // sendMsgView, which are assigned further down. That works because the callbacks only fire
        // after initView has returned.
        inputMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input switches the chat back to its darker style: the adapter's
                // light flag goes off, the frame uses the normal background and the text field
                // drops to 0.5 alpha.
                mChatAdapter.setLightColour(false);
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
                    mChatLeftLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_left_background);
                    inputMsgView.setAlpha(0.5f);
                    sendMsgView.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_right_button_background);
                }
            }
        });
        mChatLeftLayout = findViewById(R.id.sdk_meeting_chat_frame_left_layout);
        sendMsgView = findViewById(R.id.send_view);//发送
        meetingTitle = findViewById(R.id.meeting_people_count);//会议名称
        meetingSecondTitle = findViewById(R.id.meeting_second_title);//会议ID
        // The view found by meeting_people_count shows the meeting title, and the second title
        // shows the meeting id. Both read anyChatMeetingConfig, which must be non-null here.
        meetingTitle.setText(anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
        meetingSecondTitle.setText("会议ID: " + anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
        sdk_up_net_work_status = findViewById(R.id.sdk_up_net_work_status);
        sdk_down_net_work_status = findViewById(R.id.sdk_down_net_work_status);
        // A camera state of 1 shows the open-video background. Any other value, including the 2
        // the popup uses for a blocked camera, shows the closed background.
        if (meetingUserInfo.getCameraState() == 1) {
            cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_open_bg);
        } else {
            cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_close_bg);
        }
        if (meetingUserInfo.getMicrophoneState() == 1) {
            microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_nor);
        } else {
            microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_close);
        }
        mChatAdapter = new ChatAdapter(this);
        mListView.setAdapter(mChatAdapter);
        // Both the video-meeting list and the white-board chat list use this adapter, so its
        // callbacks restyle the input frames of both panels together.
        mChatAdapter.setOnClick(new ChatAdapter.onItemRecordPathListener() {
            @Override
            public void onRecordOnClick() {
                // Opens AnyChatMeetingPlayBackActivity with the recording path and the same title
                // and meeting-id strings shown in the header.
                Intent intent = new Intent();
                intent.putExtra("filePath", recordFilePath);
                intent.putExtra("firstTitle", anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                intent.putExtra("secondTitle", "会议ID: " + anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
                intent.setClass(LiveMeetingActivity.this, AnyChatMeetingPlayBackActivity.class);
                startActivity(intent);
            }

            @Override
            public void onItemBackGroundChange(boolean isLightColour) {
                // The adapter's light flag is set to the opposite of the value passed in, and both
                // frames follow it. For example, true gives the normal backgrounds with input
                // alpha 0.5, and false gives the light backgrounds with alpha 0.3.
                mChatAdapter.setLightColour(!isLightColour);
                if (isLightColour) {
                    mWhiteBoardChatLeftLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_left_background);
                    mWhiteBoardChatEt.setAlpha(0.5f);
                    mWhiteBoardChatSendTv.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_right_button_background);

                    mChatLeftLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_left_background);
                    inputMsgView.setAlpha(0.5f);
                    sendMsgView.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_right_button_background);
                } else {
                    mWhiteBoardChatLeftLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_left_light_background);
                    mWhiteBoardChatEt.setAlpha(0.3f);
                    mWhiteBoardChatSendTv.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_right_button_light_background);

                    mChatLeftLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_left_light_background);
                    inputMsgView.setAlpha(0.3f);
                    sendMsgView.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_right_button_light_background);
                }
            }
        });
        mScreenShareLayout = findViewById(R.id.sdk_meeting_screen_share_layout);
        mScreenShareLinearLayout = findViewById(R.id.sdk_meeting_screen_share_linear_layout);
        mScreenShareTv = findViewById(R.id.sdk_meeting_screen_share_text);
        mScreenShareTitleLayout = findViewById(R.id.sdk_meeting_audio_share_screen_title_layout);
        // The screen-share title bar gets the same treatment as the main title: a 40-unit dpToPx
        // height plus the status bar height.
        RelativeLayout.LayoutParams screenShareTitleLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40f) + StatusBarUtil.getStatusBarHeight(this));
        mScreenShareTitleLayout.setLayoutParams(screenShareTitleLayoutParam);
        mScreenShareQuiteTv = findViewById(R.id.sdk_meeting_screen_share_quit);

        WindowManager wm = getWindowManager();
        // sHeight takes the display width and sWidth the display height, as noted on the fields.
        // SURFACEVIEW_H below scales from sHeight.
        sHeight = wm.getDefaultDisplay().getWidth();
        sWidth = wm.getDefaultDisplay().getHeight();

        mSdkMeetingWhiteBoardParentLayout = findViewById(R.id.sdk_meeting_white_board_parent_layout);//白板背景
        whiteboardParentLayout = findViewById(R.id.whiteboard_parent_layout);//白板
        whiteBoardPreview = findViewById(R.id.whiteboard_preview_view);//白板绘制
        mWhiteBoardPlaceholderBg = findViewById(R.id.sdk_meeting_audio_white_board_bg);
        doodleView = findViewById(R.id.doodle_view);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        int height;
        // The creator's canvas gives up the 60 units that anyChatMeetingTool.dip2px converts to
        // pixels, while other users get the full screen height. For example, with heightPixels
        // 1080 and dip2px returning 180, the creator's canvas is 900 high.
        if (isCreator) {
            height = metric.heightPixels - anyChatMeetingTool.dip2px(this, 60f);
        } else {
            height = metric.heightPixels;
        }
        ViewGroup.LayoutParams params = doodleView.getLayoutParams();
        params.height = height;//将屏幕高度减去底部动态调整
        // Width keeps a 16:9 ratio with integer math: 900 * 16 / 9 = 1600, and a full 1080 height
        // gives 1920. The layout params object is changed in place, not reassigned.
        params.width = height * 16 / 9;

        mWhiteBoadrScrollView = findViewById(R.id.whiteboard_scrollview);
        // Tells taps from drags on the white board and decides, per gesture, whether the scroll
        // view intercepts touches. The boolean returned is isWhiteBoardDragType; under standard
        // View dispatch, true consumes the event before the scroll view's own onTouchEvent.
        mWhiteBoadrScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("LiveMeetingActivity", "onInterceptTouchEvent: 按下事件====");
                        // Only the creator's presses change the panel. For any other user the
                        // listener returns false, so touches pass on to the scroll view's normal
                        // handling.
                        if (isCreator) {
                            // A press while the control panel is open closes it together with the
                            // paint and background submenus, resets both selector icons, hides the
                            // white-board chat and dismisses the menu popup.
                            if (control_layout.getVisibility() == View.VISIBLE) {
                                lastPagebtn.setVisibility(View.GONE);
                                nextPagebtn.setVisibility(View.GONE);
                                control_layout.setVisibility(View.GONE);
                                backWhiteBoard.setVisibility(View.GONE);
                                choosePaintLayout.setVisibility(View.GONE);
                                chooseBgLayout.setVisibility(View.GONE);
                                choosePaintBtn.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.sdk_meeting_paint_no_selected));
                                bgColorBtn.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.sdk_meeting_change_bgcolor_no_selected));
                                mWhiteBoardChatLayout.setVisibility(View.GONE);
                                meetingMenuPopup.dissPopup();
                                meetingMenuPopup.hideChatLayout();
                                isTouchDown = true;
                            } else {
                                isTouchDown = false;
                            }
                            // With dragging off, the listener consumes this gesture. With dragging
                            // on, it keeps the value left from the last release.
                            if (!isWhiteBoardDrag) {
                                isWhiteBoardDragType = true;
                                Log.e("LiveMeetingActivity", "onTouch:ACTION_UP333333=== ");
                            }
                        } else {
                            isWhiteBoardDragType = false;
                        }
                        // Start of a new gesture: the reference point, the movement totals and the
                        // start time all reset, so the ACTION_UP test measures only this press.
                        DownX = event.getX();
                        DownY = event.getY();
                        moveX = 0;
                        moveY = 0;
                        currentMS = System.currentTimeMillis();//记录down时刻的时间
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Adds the distance since the previous event on each axis, then moves the
                        // reference point. Back-and-forth movement therefore adds up even when the
                        // finger ends where it began.
                        moveX += Math.abs(event.getX() - DownX);//X轴距离
                        moveY += Math.abs(event.getY() - DownY);//y轴距离
                        DownX = event.getX();
                        DownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("LiveMeetingActivity", "onTouch: ACTION_UP====");
                        if (isCreator) {
                            // If the panel is still open at release, the scroll view intercepts
                            // touches and the listener consumes them. Otherwise interception
                            // follows isWhiteBoardDrag: with dragging on the listener returns
                            // false, and with dragging off it intercepts nothing and returns true.
                            if (control_layout.getVisibility() == View.VISIBLE) {
                                mWhiteBoadrScrollView.setInterceptTouchEvent(true);
                                isWhiteBoardDragType = true;
                                Log.e("LiveMeetingActivity", "onTouchACTION_UP:1111111=== ");
                            } else {
                                if (isWhiteBoardDrag) {
                                    mWhiteBoadrScrollView.setInterceptTouchEvent(true);
                                    isWhiteBoardDragType = false;
                                    Log.e("LiveMeetingActivity", "onTouch:ACTION_UP222222=== ");
                                } else {
                                    mWhiteBoadrScrollView.setInterceptTouchEvent(false);
                                    isWhiteBoardDragType = true;
                                    Log.e("LiveMeetingActivity", "onTouch:ACTION_UP333333=== ");
                                }
                            }
                            long moveTime = System.currentTimeMillis() - currentMS;//移动时间
                            Log.e("LiveMeetingActivity", "onInterceptTouchEvent: ACTION_UP点击====");
                            // A tap is a press under 200 ms with under 3 px of summed movement on
                            // both axes. For example, 150 ms with moveX 2 and moveY 1 counts as a
                            // tap, while 150 ms with moveX 5 does not.
                            if (moveTime < 200 && moveX < 3 && moveY < 3) {//此处不认为是拖动
                                Log.e("LiveMeetingActivity", "onInterceptTouchEvent: 白板点击====");
                                // If the down of this same gesture closed the panel, isTouchDown
                                // is true and the panel stays hidden. If the panel was already
                                // hidden at the down, the tap opens it with the page buttons and
                                // the back button.
                                if (control_layout.getVisibility() == View.GONE) {
                                    if (!isTouchDown) {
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
                Log.e("LiveMeetingActivity", "onTouch:返回=== " + isWhiteBoardDragType);
                return isWhiteBoardDragType;
            }
        });
        // Scrolling and clicks on the white board pass through here. onScroll needs
        // whiteBoardManager to be non-null by the time the user scrolls.
        mWhiteBoadrScrollView.setOnScrollListener(new SDK_Meeting_WhiteBoardScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                // Passes the canvas's left edge and the current vertical scroll to the white-board
                // manager as the paint offset, which keeps stroke positions matched to the
                // scrolled canvas.
                whiteBoardManager.setWhiteBoardPaintOffset(doodleView.getLeft(), scrollY);
            }

            @Override
            public void onClick() {
                // Click handling is for the creator only and toggles the same panel the touch
                // listener controls. Opening it makes the scroll view intercept touches.
                if (isCreator) {
                    if (control_layout.getVisibility() == View.GONE) {
                        lastPagebtn.setVisibility(View.VISIBLE);
                        nextPagebtn.setVisibility(View.VISIBLE);
                        control_layout.setVisibility(View.VISIBLE);
                        backWhiteBoard.setVisibility(View.VISIBLE);
                        mWhiteBoadrScrollView.setInterceptTouchEvent(true);
                    } else {
                        // Closing here hides the same set of views as the ACTION_DOWN branch, so
                        // both ways of closing leave the same state behind.
                        lastPagebtn.setVisibility(View.GONE);
                        nextPagebtn.setVisibility(View.GONE);
                        control_layout.setVisibility(View.GONE);
                        backWhiteBoard.setVisibility(View.GONE);
                        choosePaintLayout.setVisibility(View.GONE);
                        chooseBgLayout.setVisibility(View.GONE);
                        choosePaintBtn.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.sdk_meeting_paint_no_selected));
                        bgColorBtn.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.sdk_meeting_change_bgcolor_no_selected));
                        mWhiteBoardChatLayout.setVisibility(View.GONE);
                        meetingMenuPopup.dissPopup();
                        meetingMenuPopup.hideChatLayout();
                        // Once the panel is hidden, interception follows the drag setting, as in
                        // the onTouch handler's release.
                        if (isWhiteBoardDrag) {
                            mWhiteBoadrScrollView.setInterceptTouchEvent(true);
                        } else {
                            mWhiteBoadrScrollView.setInterceptTouchEvent(false);
                        }
                    }
                }
            }
        });

        mLocalCameraLinearLayout = findViewById(R.id.sdk_meeting_white_board_local_camera_layout);
        // Camera box height is 9/35 of sHeight with integer truncation, and width is 4/3 of that.
        // For example, sHeight 1080 gives 9720 / 35 = 277 high and 1108 / 3 = 369 wide.
        SURFACEVIEW_H = sHeight * 9 / 35;
        SURFACEVIEW_W = SURFACEVIEW_H * 4 / 3;
        localCameraLayoutParams = new RelativeLayout.LayoutParams(SURFACEVIEW_W, SURFACEVIEW_H);
        backWhiteBoard = findViewById(R.id.back_whiteboard);//返回按钮
        choosePaintBtn = findViewById(R.id.choose_paint_btn);//画笔
        choosePaintLayout = findViewById(R.id.sdk_meeting_paint_parent_layout);
        chooseBgLayout = findViewById(R.id.sdk_meeting_change_bgcolor_layout);
        redImage = findViewById(R.id.paint_red_color_image);
        orangeImage = findViewById(R.id.paint_orange_color_image);
        yellowImage = findViewById(R.id.paint_yellow_color_image);
        greenImage = findViewById(R.id.paint_green_color_image);
        blackImage = findViewById(R.id.paint_black_color_image);
        whiteImage = findViewById(R.id.paint_white_color_image);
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
        lastPagebtn = findViewById(R.id.last_page_btn);//上一页
        nextPagebtn = findViewById(R.id.next_page_btn);//下一页
        playbackBtn = findViewById(R.id.back_btn);//回退
        cleanAllBtn = findViewById(R.id.clean_btn);//清除
        getPicBtn = findViewById(R.id.save_pic_btn);//保存图片
        whiteBoardInfo = findViewById(R.id.info_btn);//无纸化功能菜单
        bgColorBtn = findViewById(R.id.change_bgcolor_btn);//背景颜色
        changeBgPic = findViewById(R.id.change_bgpic_btn);//背景图片
        gridView = findViewById(R.id.gridView);//九宫格
        createWhiteBoard = findViewById(R.id.create_whiteBoard);//创建
        deleteWhiteBoard = findViewById(R.id.delete_whiteBoard);//删除
        // Non-creators get INVISIBLE rather than GONE, so both buttons keep their space in the
        // control layout.
        if (isCreator) {
            createWhiteBoard.setVisibility(View.VISIBLE);
            deleteWhiteBoard.setVisibility(View.VISIBLE);
        } else {
            createWhiteBoard.setVisibility(View.INVISIBLE);
            deleteWhiteBoard.setVisibility(View.INVISIBLE);
        }
        exitWhiteBoard = findViewById(R.id.exit_whiteBoard);//退出
        control_layout = findViewById(R.id.control_layout);//创建和删除白板布局
        // The popup is created before its dismiss and click listeners are attached below. The
        // touch and click handlers above call dissPopup and hideChatLayout on it.
        meetingMenuPopup = new SDK_Meeting_WhiteBoardMenuPopup(this);
        mWhiteBoardTipIv = findViewById(R.id.sdk_meeting_white_board_chat_tip);
        meetingMenu = findViewById(R.id.sdk_white_board_meeting_menu);
        // Raised above its siblings so the draggable menu button stays visible over the white
        // board.
        meetingMenu.bringToFront();
        meetingMenu.setClick(new DragView.click() {
            @Override
            public void onMoveClick() {//拖动的时候
                meetingMenuPopup.dissPopup();
            }

            @Override
            public void onUpClick() {//手指抬起的时候
                showContent();
            }
        });
        meetingMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.e("LiveMeetingActivity", "onDismiss: =====");
                // However the popup is closed, the menu button goes back to its closed-state
                // drawable.
                meetingMenu.setBackground(ContextCompat.getDrawable(LiveMeetingActivity.this, R.drawable.white_board_meeting_menu_close));
            }
        });
        meetingMenuPopup.setOnClick(new SDK_Meeting_WhiteBoardMenuPopup.popupOnClick() {
            @Override
            public void videoOnClick(int state) {
                // State 2 means the camera is blocked: only a toast appears, telling the user to
                // ask the host or an administrator, and no state changes. State 1 shows the open
                // icon and any other value the closed one.
                if (state == 2) {
                    Toast.makeText(LiveMeetingActivity.this, "摄像头操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
                } else {
                    if (state == 1) {
                        cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_open_bg);
                    } else {
                        cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_close_bg);
                    }
                    // The new state is written to meetingUserInfo and to every list entry whose
                    // user id equals the SDK's own id as a string. The video tiles are then
                    // redrawn from the updated list.
                    meetingUserInfo.setCameraState(state);
                    for (int i = 0; i < meetingUserInfoList.size(); i++) {
                        if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                            meetingUserInfoList.get(i).setCameraState(state);
                        }
                    }
                    changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
                }
            }

            @Override
            public void audioOnClick(int state) {
                // Same rules as the camera callback: 2 shows a toast and changes nothing, 1 shows
                // the normal microphone icon, and other values show the closed icon. Unlike the
                // camera path, the video tiles are not redrawn.
                if (state == 2) {
                    Toast.makeText(LiveMeetingActivity.this, "麦克风操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
                } else {
                    if (state == 1) {
                        microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_nor);
                    } else {
                        microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_close);
                    }
                    meetingUserInfo.setMicrophoneState(state);
                    for (int i = 0; i < meetingUserInfoList.size(); i++) {
                        if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())) {
                            meetingUserInfoList.get(i).setMicrophoneState(state);
                        }
                    }
                }
            }

            @Override
            public void muteOnClick(boolean state) {
                // Stores the speaker flag the popup reports and swaps the speaker icon to match.
                voiceIsOpen = state;
                if (state) {
                    voiceBtn.setBackgroundResource(R.drawable.sdk_meeting_voice_audio_nor);
                } else {
                    voiceBtn.setBackgroundResource(R.drawable.sdk_meeting_voice_audio_close);
                }

            }

            @Override
            public void chatOnClick(boolean state) {
                // Shows or hides the white-board chat overlay as the popup reports; the touch and
                // click handlers also hide it whenever they close the panel.
                if (state) {
                    mWhiteBoardChatLayout.setVisibility(View.VISIBLE);
                } else {
                    mWhiteBoardChatLayout.setVisibility(View.GONE);
                }
            }
        });
        gridView.setAdapter(adapter = new GridViewAdapter());
        // The white-board chat views are looked up after the popup and touch callbacks that use
        // them. This works because those callbacks only fire after initView returns.
        mWhiteBoardChatLayout = findViewById(R.id.sdk_meeting_white_board_chat_layout);
        mWhiteBoardChatList = findViewById(R.id.sdk_meeting_white_board_chat_list_view);
        mWhiteBoardChatEt = findViewById(R.id.sdk_meeting_white_board_input_msg_view);
        mWhiteBoardChatEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus in the white-board input puts the adapter in its darker style
                    // and restyles only the white-board chat frame at 0.5 alpha.
                    mChatAdapter.setLightColour(false);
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
                mWhiteBoardChatLeftLayout.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_left_background);
                mWhiteBoardChatEt.setAlpha(0.5f);
                mWhiteBoardChatSendTv.setBackgroundResource(R.drawable.sdk_meeting_chat_frame_right_button_background);
            }
        });
        mWhiteBoardChatLeftLayout = findViewById(R.id.sdk_meeting_white_board_chat_frame_left_layout);
        mWhiteBoardChatSendTv = findViewById(R.id.sdk_meeting_white_board_send_view);
        // Uses the same adapter as the main chat list, so both lists show the same messages and
        // the same light or dark styling.
        mWhiteBoardChatList.setAdapter(mChatAdapter);
        mWhiteBoardDragLayout = findViewById(R.id.sdk_meeting_drag_layout);//是否拖动
        mWhiteBoardDragIv = findViewById(R.id.sdk_meeting_drag_btn);
        mWhiteBoardDragTv = findViewById(R.id.sdk_meeting_drag_tv);
        // These three run last, after every view field and listener in initView has been set.
        initDoodleView();
        setListener();
        getNetWorkStatus();
    }
}

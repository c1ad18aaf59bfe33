/*
 * Builds the meeting screen: initView looks up the layout's views and sets the first state of the
 * buttons from the local user's role, camera and microphone state. It sizes the title bar, the
 * whiteboard and the local camera window from display metrics. It also wires listeners for chat
 * styling, whiteboard touches and the floating menu popup. One ChatAdapter feeds both the main
 * chat list and the whiteboard chat list, so its light/dark flag styles both panels. Whiteboard
 * touches go through a listener that measures press time and finger travel to tell taps from
 * drags, and that decides whether the scroll view handles the gesture itself. initView needs
 * meetingUserInfo, anyChatMeetingConfig, anyChatMeetingTool and isCreator to be set first, and
 * ends by calling initDoodleView, setListener and getNetWorkStatus.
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
 * Serves as its own click listener and receives the SDK's link-close and session-keep events and
 * the doodle view's page-flip callback; most view fields below are filled in by initView.
 */
public class MeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {
    /**
     * 数据区域
     */

    // 本地引用
    private AnyChatMeetingConfig anyChatMeetingConfig;
    /**
     * Supplies dip2px, which initView uses to take a margin of 60 off the creator's whiteboard
     * height.
     */
    private AnyChatMeetingTool anyChatMeetingTool;
    /**
     * The local user's role, camera and microphone state. initView reads it to choose button
     * icons, and the menu popup writes camera and microphone changes back into it, so it must be
     * non-null before initView runs.
     */
    private AnyChatMeetingUserInfo meetingUserInfo;
    /**
     * Member tile views passed to changeUserBackGroundImage, together with meetingUserInfoList,
     * whenever the popup changes the local camera state.
     */
    private List<View> sdkMeetingItemViewList = new ArrayList<>();
    /**
     * Local camera window size in pixels, worked out in initView from sHeight: the height is 9/35
     * of sHeight and the width is 4/3 of that height.
     */
    private int SURFACEVIEW_W;
    private int SURFACEVIEW_H;
    /**
     * Speaker state, replaced by the menu popup's mute callback; voiceBtn's icon follows it.
     */
    private boolean voiceIsOpen = true;
    /**
     * Set in initView from the default display: sWidth takes the display height and sHeight the
     * display width.
     */
    private int sWidth;
    private int sHeight;

    /**
     * 白板属性
     */
    private Boolean isCreator;                                       // 白板创建者标识
    private Button createWhiteBoard;                               //创建白板
    private Button deleteWhiteBoard;                               //删除白板
    private WhiteBoardManager whiteBoardManager;                   //白板管理类
    private DoodleView doodleView;                                  //涂鸦界面
    private LinearLayout exitWhiteBoard;                       //退出白板
    /**
     * Whiteboard toolbar; the touch listener and the scroll view's click callback test its
     * visibility to decide whether a tap hides the tools or shows them.
     */
    private RelativeLayout control_layout;
    private ImageView lastPagebtn, nextPagebtn;                          //上一页,下一页
    private ImageView playbackBtn, cleanAllBtn, whiteBoardInfo;                                   //回放,清空,文档
    private ImageView bgColorBtn, changeBgPic, getPicBtn;       //背景颜色,背景图片,获取手机图片
    private ImageView choosePaintBtn, cameraBtn, meetingPeopleBtn, chatBtn;   //白板画笔颜色和粗细选择按钮
    private TextView backWhiteBoard;                          //返回白板
    private LinearLayout mWhiteBoardChatLayout;                  //白板聊天布局
    private ViewGroup whiteBoardPreview;                      //白板布局
    private TextView sdk_up_net_work_status, sdk_down_net_work_status;                  //网络状态
    private LinearLayout mChatLeftLayout;                  //聊天布局
    private EditText inputMsgView;                      //编辑聊天信息编辑框
    private TextView sendMsgView, meetingTitle, meetingSecondTitle;                  //发送消息按钮
    private LinearLayout sdk_net_work_status_layout;                    //网络状态布局
    private RelativeLayout sdk_meeting_bottomLayout, sdk_title_layout;                    //头部和底部布局
    /**
     * Last touch position seen by the whiteboard touch listener. It is reset on ACTION_DOWN and
     * advanced on each ACTION_MOVE, so moveX and moveY add up step distances rather than distance
     * from the start point.
     */
    private Float DownX;             //手势控制x的相对距离
    private Float DownY;             //手势控制y的相对距离
    private SDK_Meeting_WhiteBoardScrollView mWhiteBoadrScrollView;        //白板滚动布局
    private ListView mListView;                              //聊天适配器的ListView
    private SDK_Meeting_DragLinearLayout mLocalCameraLinearLayout;    //本地摄像头容器布局
    private RelativeLayout.LayoutParams localCameraLayoutParams;                //本地摄像头大小
    private LinearLayout choosePaintLayout, chooseBgLayout;       //白板画笔颜色和粗细选布局
    private ImageView paintArrow, paintLine, paintRect, paintCircle, paintFree;
    private DragView meetingMenu;

    private GridView gridView;                                            //gridView成员展示
    private ImageView redImage, orangeImage, yellowImage, greenImage, blackImage, whiteImage;          //白板画笔颜色
    private ImageView paintSmall, paintMiddle, paintLarge;          //白板画笔粗细
    private ImageView redBgImage, orangeBgImage, yellowBgImage, greenBgImage, blackBgImage, whiteBgImage;                      //白板背景颜色
    /**
     * Participant list; when the popup changes camera or microphone state, the entry whose user id
     * equals the SDK's local user id is updated along with meetingUserInfo.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();

    private ImageButton shareBtn,menuBtn,backBtn;
    private TextView forbiddenWordsTxt;
    private ImageView changePassword;

    private RelativeLayout chatLayoutParent;

    /**
     * Time of the last ACTION_DOWN on the whiteboard, used at ACTION_UP to measure how long the
     * press lasted.
     */
    private long currentMS;
    /**
     * Read at ACTION_UP and in the scroll view click callback: when true and the toolbar is
     * hidden, the scroll view is set to intercept and the touch listener stops consuming touches.
     */
    private boolean isWhiteBoardDrag = false;
    private ImageView whiteboardShareBtn,microphoneBtn,switchBtn,voiceBtn,recordBtn;

    /**
     * 状态布局
     */
    private ViewGroup toolbarLayout, chatLayout;
    private RelativeLayout mSdkMeetingVideoMeetingParentLayout,sdkMeetingParentLayout;
    private ScrollView mSvMeetingLayout;

    /**
     * 录制文件保存路径
     */
    private String recordFilePath;
    /**
     * One adapter shared by mListView and mWhiteBoardChatList, so its content and light-colour
     * flag show in both chat panels.
     */
    private ChatAdapter mChatAdapter;

    /**
     * 屏幕共享窗口布局
     */
    private RelativeLayout mScreenShareLayout, mScreenShareTitleLayout;
    private LinearLayout mScreenShareLinearLayout;
    private TextView mScreenShareTv, mScreenShareQuiteTv;

    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;

    /**
     * The value the whiteboard touch listener returns. True consumes the event, so the scroll
     * view's own touch handling does not run; false lets the scroll view scroll.
     */
    private boolean isWhiteBoardDragType = true;
    private RelativeLayout mWhiteBoardPlaceholderBg, mSdkMeetingWhiteBoardParentLayout, whiteboardParentLayout;
    private ImageView mWhiteBoardTipIv, mWhiteBoardDragIv;
    private LinearLayout mWhiteBoardDragLayout, mWhiteBoardChatLeftLayout;
    private TextView mWhiteBoardDragTv, mWhiteBoardChatSendTv;
    private EditText mWhiteBoardChatEt;
    private ListView mWhiteBoardChatList;

    /**
     * Finger travel in whole pixels since ACTION_DOWN, compared with 3 at ACTION_UP to tell a tap
     * from a drag.
     */
    private int moveX, moveY;
    private GridViewAdapter adapter;

    /**
     * Set at ACTION_DOWN when that press hid a visible toolbar, so the ACTION_UP of the same
     * gesture does not show the toolbar again.
     */
    private boolean isTouchDown = false;

    /**
     * Dereferences anyChatMeetingConfig, meetingUserInfo and anyChatMeetingTool and unboxes
     * isCreator, so all of them must be set before this runs. The listeners installed here use
     * fields such as backWhiteBoard, mChatLeftLayout and mWhiteBoardChatLayout that are assigned
     * further down; they read those fields when later input fires them, not when they are
     * registered.
     */
    private void initView() {
        StatusBarUtils.with(this).init();

        // Title bar height is dpToPx(50) plus the status bar height, so it covers the status bar
        // area and still keeps 50dp of content below it; with 150 and 72 pixels that gives 222.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(50) + StatusBarUtil.getStatusBarHeight(this));
        findViewById(R.id.titleLayout).setLayoutParams(layoutParam);

        mSdkMeetingVideoMeetingParentLayout = findViewById(R.id.sdk_meeting_video_meeting_parent_layout);
        sdkMeetingParentLayout = findViewById(R.id.sdk_meeting_parent_layout);
        mSvMeetingLayout = findViewById(R.id.sdk_meeting_scroll_view);

        sdk_net_work_status_layout = findViewById(R.id.sdk_net_work_status_layout);
        sdk_meeting_bottomLayout = findViewById(R.id.sdk_meeting_bottomLayout);
        sdk_title_layout = findViewById(R.id.titleLayout);
        changePassword=findViewById(R.id.sdk_meeting_change_password_btn);
        shareBtn=findViewById(R.id.sdk_meeting_share_btn);
        backBtn=findViewById(R.id.hang_up_btn);

        forbiddenWordsTxt=findViewById(R.id.forbidden_words_txt);

        // Roles 1 and 2 get the change-password button; in both branches the forbidden-words text
        // is hidden.
        if(meetingUserInfo.getUserRole()==1||meetingUserInfo.getUserRole()==2){
            forbiddenWordsTxt.setVisibility(View.GONE);
            changePassword.setVisibility(View.VISIBLE);
        }else {
            forbiddenWordsTxt.setVisibility(View.GONE);
            changePassword.setVisibility(View.GONE);
        }
        menuBtn=findViewById(R.id.menu_btn);

        toolbarLayout = findViewById(R.id.toolbarLayout);
        chatLayout = findViewById(R.id.chatLayout);
        chatLayoutParent=findViewById(R.id.chatLayout_parent);

        meetingPeopleBtn = findViewById(R.id.meeting_people_btn);
        chatBtn = findViewById(R.id.chat_btn);
        microphoneBtn=findViewById(R.id.meeting_microphone_btn);
        cameraBtn = findViewById(R.id.meeting_camera_btn);
        switchBtn = findViewById(R.id.meeting_switch_camera_btn);
        voiceBtn =findViewById(R.id.meeting_voice_btn);
        recordBtn=findViewById(R.id.sdk_meeting_record_btn);
        whiteboardShareBtn=findViewById(R.id.sdk_whiteboard_share_btn);

        mListView = findViewById(R.id.list_view);
        inputMsgView = findViewById(R.id.input_msg_view);
        // On a focusable field the first tap only moves focus and a tap on an already focused
        // field only fires onClick, so the click and focus listeners apply the same dark chat
        // styling.
        inputMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Assigned after the listeners above that use it, which is fine because they read the
        // field only when they fire.
        mChatLeftLayout = findViewById(R.id.sdk_meeting_chat_frame_left_layout);
        sendMsgView = findViewById(R.id.send_view);
        meetingTitle = findViewById(R.id.meeting_people_count);
        meetingSecondTitle = findViewById(R.id.meeting_second_title);
        meetingTitle.setText(anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
        meetingSecondTitle.setText("会议ID: " + anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
        sdk_up_net_work_status = findViewById(R.id.sdk_up_net_work_status);
        sdk_down_net_work_status = findViewById(R.id.sdk_down_net_work_status);

        // Camera state 1 shows the open icon and any other value the closed one; the microphone
        // below follows the same rule.
        if(meetingUserInfo.getCameraState()==1){
            cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_open_bg);
        }else {
            cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_close_bg);
        }

        if(meetingUserInfo.getMicrophoneState()==1){
            microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_nor);
        }else {
            microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_close);
        }

        mChatAdapter = new ChatAdapter(this);
        mListView.setAdapter(mChatAdapter);
        // Callbacks from chat rows: one opens playback of the recorded meeting, the other switches
        // the chat styling between light and dark.
        mChatAdapter.setOnClick(new ChatAdapter.onItemRecordPathListener() {
            @Override
            public void onRecordOnClick() {
                // recordFilePath is read when the row is tapped, so the playback screen gets
                // whatever path is current at that moment, which is null if none has been set.
                Intent intent = new Intent();
                intent.putExtra("filePath", recordFilePath);
                intent.putExtra("firstTitle", anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                intent.putExtra("secondTitle", "会议ID: " + anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
                intent.setClass(MeetingActivity.this, AnyChatMeetingPlayBackActivity.class);
                startActivity(intent);
            }

            @Override
            public void onItemBackGroundChange(boolean isLightColour) {
                // Toggles the styling: the adapter gets the opposite of the current flag. If the
                // rows were light, both chat panels switch to the dark backgrounds with input
                // alpha 0.5; otherwise they switch to the light backgrounds with alpha 0.3.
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

        /**
         * 屏幕共享窗口布局
         */
        mScreenShareLayout = (RelativeLayout) findViewById(R.id.sdk_meeting_screen_share_layout);
        mScreenShareLinearLayout = (LinearLayout) findViewById(R.id.sdk_meeting_screen_share_linear_layout);
        mScreenShareTv = (TextView) findViewById(R.id.sdk_meeting_screen_share_text);
        mScreenShareTitleLayout = (RelativeLayout) findViewById(R.id.sdk_meeting_audio_share_screen_title_layout);
        // The screen-share title bar follows the same rule as the main title bar, with 40dp in
        // place of 50dp.
        RelativeLayout.LayoutParams screenShareTitleLayoutParam =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40) + StatusBarUtil.getStatusBarHeight(this));
        mScreenShareTitleLayout.setLayoutParams(screenShareTitleLayoutParam);
        mScreenShareQuiteTv = (TextView) findViewById(R.id.sdk_meeting_screen_share_quit);

        //获取屏幕宽度
        WindowManager wm = this.getWindowManager();
        // sHeight takes the display width and sWidth the display height; on a 1080 by 2340
        // portrait display sHeight is 1080, and that value sizes the local camera window below.
        sHeight = wm.getDefaultDisplay().getWidth();
        sWidth = wm.getDefaultDisplay().getHeight();

        mSdkMeetingWhiteBoardParentLayout = findViewById(R.id.sdk_meeting_white_board_parent_layout);
        whiteboardParentLayout = findViewById(R.id.whiteboard_parent_layout);
        whiteBoardPreview = (ViewGroup) findViewById(R.id.whiteboard_preview_view);
        mWhiteBoardPlaceholderBg = (RelativeLayout) findViewById(R.id.sdk_meeting_audio_white_board_bg);

        doodleView = (DoodleView) findViewById(R.id.doodle_view);

        //设置白板大小
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height;
        // isCreator is unboxed here. Example: with heightPixels 1080 and dip2px returning 180, the
        // creator's board is 900 high and 900*16/9 = 1600 wide; a viewer's board is 1080 by 1920.
        if(isCreator) {
            height = metric.heightPixels - anyChatMeetingTool.dip2px(MeetingActivity.this, 60);
        }else {
            height = metric.heightPixels;
        }
        ViewGroup.LayoutParams params = doodleView.getLayoutParams();
        params.height = height;
        // Multiplies before dividing so the integer result keeps the 16:9 ratio: 900*16 = 14400,
        // and 14400/9 = 1600 exactly.
        params.width = height*16/9;

        mWhiteBoadrScrollView = (SDK_Meeting_WhiteBoardScrollView) findViewById(R.id.whiteboard_scrollview);
        // For each gesture this decides whether the scroll view scrolls or the board keeps the
        // touch, and for the creator it also detects taps. The listener returns
        // isWhiteBoardDragType: true consumes the event and false passes it on to the scroll view.
        mWhiteBoadrScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("MeetingActivity", "onInterceptTouchEvent: 按下事件====");
                        // For the creator, a press while the toolbar is showing closes every tool
                        // panel, the whiteboard chat panel and the menu popup, and records this in
                        // isTouchDown.
                        if (isCreator) {
                            if (control_layout.getVisibility() == View.VISIBLE) {
                                lastPagebtn.setVisibility(View.GONE);
                                nextPagebtn.setVisibility(View.GONE);
                                control_layout.setVisibility(View.GONE);
                                backWhiteBoard.setVisibility(View.GONE);
                                choosePaintLayout.setVisibility(View.GONE);
                                chooseBgLayout.setVisibility(View.GONE);
                                choosePaintBtn.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.sdk_meeting_paint_no_selected));
                                bgColorBtn.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.sdk_meeting_change_bgcolor_no_selected));
                                mWhiteBoardChatLayout.setVisibility(View.GONE);
                                meetingMenuPopup.dissPopup();
                                meetingMenuPopup.hideChatLayout();
                                isTouchDown = true;
                            } else {
                                isTouchDown = false;
                            }
                            // With drag mode off, the board keeps the touches of this gesture.
                            if (!isWhiteBoardDrag) {
                                isWhiteBoardDragType = true;
                                Log.e("MeetingActivity", "onTouch:ACTION_UP333333=== ");
                            }
                        } else {
                            // Viewers get false here, and nothing else in this listener changes it
                            // for them, so the scroll view handles all of their gestures.
                            isWhiteBoardDragType = false;
                        }
                        DownX = event.getX();//float
                        DownY = event.getY();//float
                        // Travel and the timer restart with each press.
                        moveX = 0;
                        moveY = 0;
                        currentMS = System.currentTimeMillis();//long
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Adds the absolute step since the previous event and truncates to int, so
                        // sub-pixel steps can add nothing. Two steps of 0.9 give 0 and then
                        // (int)(0+0.9) = 0; two steps of 1.4 give 1 and then 2.
                        moveX = (int) (moveX + Math.abs(event.getX() - DownX));
                        moveY = (int) (moveY + Math.abs(event.getY() - DownY));
                        //滑动的距离
                        DownX = event.getX();
                        DownY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        //在手指从手机屏幕中移开的那一刹那会被调用。和ACTION_DOWN成对出现。
                        Log.e("MeetingActivity", "onTouch: ACTION_UP====");
                        // Only the creator's release changes the intercept mode or can count as a
                        // tap.
                        if (isCreator) {
                            // ACTION_DOWN already hides a visible toolbar, so this branch runs
                            // only if something showed the toolbar again during the gesture.
                            if (control_layout.getVisibility() == View.VISIBLE) {
                                mWhiteBoadrScrollView.setInterceptTouchEvent(true);
                                isWhiteBoardDragType = true;
                                Log.e("MeetingActivity", "onTouchACTION_UP:1111111=== ");
                            } else if (isWhiteBoardDrag) {
                                mWhiteBoadrScrollView.setInterceptTouchEvent(true);
                                isWhiteBoardDragType = false;
                                Log.e("MeetingActivity", "onTouch:ACTION_UP222222=== ");
                            } else {
                                mWhiteBoadrScrollView.setInterceptTouchEvent(false);
                                isWhiteBoardDragType = true;
                                Log.e("MeetingActivity", "onTouch:ACTION_UP333333=== ");
                            }

                            //这里松开事件是点击事件
                            long moveTime = System.currentTimeMillis() - currentMS;//计算按下的时间
                            Log.e("MeetingActivity", "onInterceptTouchEvent: ACTION_UP点击====");

                            //移动的距离比较小，并且时间较短，则是点击事件
                            if (moveTime < 200 && moveX < 3 && moveY < 3) {
                                Log.e("MeetingActivity", "onInterceptTouchEvent: 白板点击====");
                                // Shows the toolbar only if this press did not just hide it, so a
                                // single tap either opens the tools or closes them, never both.
                                if (control_layout.getVisibility() == View.GONE && !isTouchDown) {
                                    lastPagebtn.setVisibility(View.VISIBLE);
                                    nextPagebtn.setVisibility(View.VISIBLE);
                                    control_layout.setVisibility(View.VISIBLE);
                                    backWhiteBoard.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                Log.e("MeetingActivity", "onTouch:返回=== " + isWhiteBoardDragType);
                return isWhiteBoardDragType;
            }
        });


        //添加ScrollView滚动监听
        mWhiteBoadrScrollView.setOnScrollListener(new SDK_Meeting_WhiteBoardScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                Rect rect = new Rect();
                //获取窗口可见区域
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                //设置白板的偏移高度
                whiteBoardManager.setWhiteBoardPaintOffset(doodleView.getLeft(), scrollY);
            }

            @Override
            public void onClick() {
                // Works for the creator only. Showing the tools sets the scroll view to intercept;
                // hiding them closes every panel and the popup, then takes the intercept mode from
                // isWhiteBoardDrag.
                if (isCreator) {
                    if (control_layout.getVisibility() == View.GONE) {
                        lastPagebtn.setVisibility(View.VISIBLE);
                        nextPagebtn.setVisibility(View.VISIBLE);
                        control_layout.setVisibility(View.VISIBLE);
                        backWhiteBoard.setVisibility(View.VISIBLE);
                        mWhiteBoadrScrollView.setInterceptTouchEvent(true);
                    } else {
                        lastPagebtn.setVisibility(View.GONE);
                        nextPagebtn.setVisibility(View.GONE);
                        control_layout.setVisibility(View.GONE);
                        backWhiteBoard.setVisibility(View.GONE);
                        choosePaintLayout.setVisibility(View.GONE);
                        chooseBgLayout.setVisibility(View.GONE);
                        choosePaintBtn.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.sdk_meeting_paint_no_selected));
                        bgColorBtn.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.sdk_meeting_change_bgcolor_no_selected));
                        mWhiteBoardChatLayout.setVisibility(View.GONE);
                        meetingMenuPopup.dissPopup();
                        meetingMenuPopup.hideChatLayout();
                        if (isWhiteBoardDrag) {
                            mWhiteBoadrScrollView.setInterceptTouchEvent(true);
                        } else {
                            mWhiteBoadrScrollView.setInterceptTouchEvent(false);
                        }
                    }
                }
            }
        });

        //白板界面本地摄像头拖动布局
        mLocalCameraLinearLayout = (SDK_Meeting_DragLinearLayout) findViewById(R.id.sdk_meeting_white_board_local_camera_layout);

        // With sHeight 1080: 1080*9/35 = 277 after integer division, and 277*4/3 = 369, which
        // gives a window 369 wide and 277 high in a 4:3 ratio.
        SURFACEVIEW_H = sHeight * 9 / 35;
        SURFACEVIEW_W = (SURFACEVIEW_H) * 4 / 3;
        localCameraLayoutParams = new RelativeLayout.LayoutParams(SURFACEVIEW_W, SURFACEVIEW_H);
        backWhiteBoard = (TextView) findViewById(R.id.back_whiteboard);                    //返回白板
        choosePaintBtn = findViewById(R.id.choose_paint_btn);
        choosePaintLayout = findViewById(R.id.sdk_meeting_paint_parent_layout);
        chooseBgLayout = findViewById(R.id.sdk_meeting_change_bgcolor_layout);
        redImage = findViewById(R.id.paint_red_color_image);           //红色
        orangeImage = findViewById(R.id.paint_orange_color_image);     //橙色
        yellowImage = (ImageView) findViewById(R.id.paint_yellow_color_image);   //黄色
        greenImage = (ImageView) findViewById(R.id.paint_green_color_image);     //绿色
        blackImage = (ImageView) findViewById(R.id.paint_black_color_image);     //黑色
        whiteImage = (ImageView) findViewById(R.id.paint_white_color_image);     //白色
        redBgImage = findViewById(R.id.bg_red_color_image);            //红色
        orangeBgImage = findViewById(R.id.bg_orange_color_image);      //橙色
        yellowBgImage = (ImageView) findViewById(R.id.bg_yellow_color_image);    //黄色
        greenBgImage = (ImageView) findViewById(R.id.bg_green_color_image);      //绿色
        blackBgImage = (ImageView) findViewById(R.id.bg_black_color_image);      //黑色
        whiteBgImage = (ImageView) findViewById(R.id.bg_white_color_image);      //白色

        paintLarge = (ImageView) findViewById(R.id.paint_large_btn);              //画笔粗
        paintMiddle = (ImageView) findViewById(R.id.paint_middle_btn);            //画笔中
        paintSmall = (ImageView) findViewById(R.id.paint_small_btn);              //画笔细

        paintFree = (ImageView) findViewById(R.id.free_btn);                      //自由画笔
        paintRect = (ImageView) findViewById(R.id.rect_btn);                      //矩形
        paintCircle = (ImageView) findViewById(R.id.circle_btn);                  //圆形
        paintArrow = (ImageView) findViewById(R.id.arrow_btn);                    //箭头
        paintLine = (ImageView) findViewById(R.id.line_btn);                      //直线

        //下面的底部栏
        lastPagebtn = (ImageView) findViewById(R.id.last_page_btn);               //上一页
        nextPagebtn = (ImageView) findViewById(R.id.next_page_btn);               //下一页
        playbackBtn = (ImageView) findViewById(R.id.back_btn);                    //回放
        cleanAllBtn = findViewById(R.id.clean_btn);                       //清空
        getPicBtn = findViewById(R.id.save_pic_btn);                              //获取手机图片
        whiteBoardInfo = findViewById(R.id.info_btn);                      //白板信息
        bgColorBtn = findViewById(R.id.change_bgcolor_btn);                           //更换背景颜色
        changeBgPic = findViewById(R.id.change_bgpic_btn);                        //更换背景图片

        //成员区域
        gridView = findViewById(R.id.gridView);

        createWhiteBoard = findViewById(R.id.create_whiteBoard);
        deleteWhiteBoard = findViewById(R.id.delete_whiteBoard);
        // Viewers get INVISIBLE rather than GONE, so the buttons still take up their space in the
        // layout.
        if (isCreator) {
            createWhiteBoard.setVisibility(View.VISIBLE);
            deleteWhiteBoard.setVisibility(View.VISIBLE);
        } else {
            createWhiteBoard.setVisibility(View.INVISIBLE);
            deleteWhiteBoard.setVisibility(View.INVISIBLE);
        }

        exitWhiteBoard = findViewById(R.id.exit_whiteBoard);
        control_layout = findViewById(R.id.control_layout);


        // Created before the drag menu's callbacks and the popup listeners below, which all refer
        // to it.
        meetingMenuPopup = new SDK_Meeting_WhiteBoardMenuPopup(this);
        mWhiteBoardTipIv = findViewById(R.id.sdk_meeting_white_board_chat_tip);
        meetingMenu = findViewById(R.id.sdk_white_board_meeting_menu);
        meetingMenu.bringToFront();
        // The floating menu button: moving it dismisses the popup, and releasing it calls
        // showContent.
        meetingMenu.setClick(new DragView.click() {
            @Override
            public void onMoveClick() {
                meetingMenuPopup.dissPopup();
            }

            @Override
            public void onUpClick() {
                showContent();
            }
        });

        // Whenever the popup closes, for any reason, the menu button returns to its closed icon.
        meetingMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.e("MeetingActivity", "onDismiss: =====");
                meetingMenu.setBackground(ContextCompat.getDrawable(MeetingActivity.this, R.drawable.white_board_meeting_menu_close));
            }
        });
        meetingMenuPopup.setOnClick(new SDK_Meeting_WhiteBoardMenuPopup.popupOnClick() {
            @Override
            public void videoOnClick(int state) {
                // Camera state 2 means the action is blocked: the user sees a toast and no state
                // changes. Any other state sets the icon (1 is open), is stored in meetingUserInfo
                // and in the local user's list entry (its id is matched as a string against the
                // SDK's myUserid), and then the member tiles are redrawn.
                if(state==2){
                    Toast.makeText(MeetingActivity.this,"摄像头操作已被禁止，请联系主持人或管理员解除限制",Toast.LENGTH_SHORT).show();
                }else {
                    if(state==1){
                        cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_open_bg);
                    }else {
                        cameraBtn.setBackgroundResource(R.drawable.sdk_meeting_video_close_bg);
                    }
                    meetingUserInfo.setCameraState(state);
                    for(int i=0;i<meetingUserInfoList.size();i++){
                        if(String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())){
                            meetingUserInfoList.get(i).setCameraState(state);
                        }
                    }
                    changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
                }
            }

            @Override
            public void audioOnClick(int state) {
                // Same rules as videoOnClick, except that the member tiles are not redrawn
                // afterwards.
                if(state==2){
                    Toast.makeText(MeetingActivity.this,"麦克风操作已被禁止，请联系主持人或管理员解除限制",Toast.LENGTH_SHORT).show();
                }else {
                    if(state==1){
                        microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_nor);
                    }else {
                        microphoneBtn.setBackgroundResource(R.drawable.sdk_meeting_audio_meeting_audio_close);
                    }
                    meetingUserInfo.setMicrophoneState(state);
                    for(int i=0;i<meetingUserInfoList.size();i++){
                        if(String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())){
                            meetingUserInfoList.get(i).setMicrophoneState(state);
                        }
                    }
                }
            }

            @Override
            public void muteOnClick(boolean state) {
                // Only the flag and the icon change here.
                voiceIsOpen=state;
                if(state){
                    voiceBtn.setBackgroundResource(R.drawable.sdk_meeting_voice_audio_nor);
                }else {
                    voiceBtn.setBackgroundResource(R.drawable.sdk_meeting_voice_audio_close);
                }
            }

            @Override
            public void chatOnClick(boolean state) {
                // Shows or hides the whiteboard chat panel as the popup requests.
                if(state){
                    mWhiteBoardChatLayout.setVisibility(View.VISIBLE);
                }else {
                    mWhiteBoardChatLayout.setVisibility(View.GONE);
                }
            }
        });

        adapter = new GridViewAdapter();
        gridView.setAdapter(adapter);

        //聊天信息区域
        mWhiteBoardChatLayout = (LinearLayout) findViewById(R.id.sdk_meeting_white_board_chat_layout);
        mWhiteBoardChatList = (ListView) findViewById(R.id.sdk_meeting_white_board_chat_list_view);
        mWhiteBoardChatEt = (EditText) findViewById(R.id.sdk_meeting_white_board_input_msg_view);
        // Mirrors the main chat input. Focus or a click switches the whiteboard chat panel to dark
        // styling, and both listeners are needed for the same first-tap reason as above.
        mWhiteBoardChatEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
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
        // Assigned after the listeners above that read it; those listeners run only on later
        // input.
        mWhiteBoardChatLeftLayout = (LinearLayout) findViewById(R.id.sdk_meeting_white_board_chat_frame_left_layout);
        mWhiteBoardChatSendTv = (TextView) findViewById(R.id.sdk_meeting_white_board_send_view);
        // The same adapter instance as mListView, so both lists show the same messages and the
        // same styling flag.
        mWhiteBoardChatList.setAdapter(mChatAdapter);

        //白板拖动布局
        mWhiteBoardDragLayout = (LinearLayout) findViewById(R.id.sdk_meeting_drag_layout);
        mWhiteBoardDragIv = (ImageView) findViewById(R.id.sdk_meeting_drag_btn);
        mWhiteBoardDragTv = (TextView) findViewById(R.id.sdk_meeting_drag_tv);

        //白板初始化
        initDoodleView();

        setListener();

        getNetWorkStatus();
    }

}

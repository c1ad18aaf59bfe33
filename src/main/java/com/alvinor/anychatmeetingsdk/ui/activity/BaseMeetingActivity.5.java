package com.alvinor.anychatmeetingsdk.ui.activity;
import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.ui.adapter.ChatAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.WaitForHandleAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.WhiteBoardGridViewAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_DragLinearLayout;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardScrollView;
import com.alvinor.anychatmeetingsdk.utils.MeetingSharedPreferencesUtils;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import java.util.HashMap;

/**
 * Base screen for a meeting. It binds the title, chat, bottom menu, screen-share and whiteboard
 * views. It handles view clicks, session keep events and doodle page flips through the interfaces
 * it implements.
 */
public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatSessionKeepEvent,
        DoodleView.FlipListener {

    private String wbid;
    public AnyChatMeetingManager meetingManager;
    public AnyChatMeetingConfig anyChatMeetingConfig;
    public AnyChatMeetingUserInfo meetingUserInfo;
    private AnyChatMeetingInfo meetingInfo;
    private AnyChatMeetingTool anyChatMeetingTool;
    private String userNickName;
    private int screenWidth;
    private int screenHeight;

    private String recordFilePath;

    /**
     * 直播,待处理列表
     */
    private LinearLayout mLlWaitForHandlePositionLayout;
    private LinearLayout mLlWaitForHandleSwitchChatLayout;
    private ListView mLvWaitForHandle;


    // 主要界面
    private RelativeLayout mRlMainMeetingLayout;
    private SDK_Meeting_DragLinearLayout mLlLocalCameraLayout;// 画中画
    private RelativeLayout mRlMainLayout;// 主要内容界面
    // 标题
    private RelativeLayout mRlTitleLayout;
    private TextView mTvUpNetWorkStatus;
    private TextView mTvDownNetWorkStatus;
    private LinearLayout mLlNetworkLayout;
    private TextView mTvMeetingID;
    private LinearLayout mLlMeetingIdLayout;
    private ImageView mIvMeetingID;
    private TextView mTvMeetingTime;
    private ImageView meeting_udp_delay_time_iv;
    private TextView meeting_udp_delay_time;
    // 录制
    private LinearLayout mLlTitleRecordLayout;
    private TextView mTvRecordTime;
    // 聊天
    private LinearLayout mLlChatParentLayout;
    private LinearLayout mLaySendMessage;
    private LinearLayout mLlMeetingChatMainView;
    private RelativeLayout mRlChatOpen;
    private LinearLayout mLlChatClose;
    private ImageView mIvChatRedTip;
    private TextView mTvSwitchChatAndWaitForHandle; // 待处理/聊天记录切换
    private ListView mLvChat;
    private LinearLayout mLlMeetingChatInPutLayout;
    private EditText mEtMeetingChatInput;
    private ChatAdapter mChatAdapter;
    // 底部
    private LinearLayout mLlBottomMenuLayout;
    private LinearLayout mLlBottomMenuVideoAndAudioLayout;
    private RelativeLayout mRlApplySpeechLayout;
    private ImageView mIvApplySpeech;
    private RelativeLayout mRlMeetingMenuAudio;
    private ImageView mIvMeetingMenuAudio;
    private RelativeLayout mRlMeetingMenuVideo;
    private ImageView mIvMeetingMenuVideo;
    private RelativeLayout mRlMeetingMenuMute;
    private ImageView mIvMeetingMenuMute;
    private RelativeLayout mRlMeetingMenuMore;
    private LinearLayout mRlMeetingMenuHangUp;


    // 分享屏幕
    private RelativeLayout mScreenShareLayout;
    private LinearLayout mScreenShareLinearLayout;
    private TextView mScreenShareTv;
    private RelativeLayout mScreenShareTitleLayout;
    private TextView mScreenShareQuiteTv;

    // 白板
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;
    private ImageView mIvGoBackWhiteBoard;
    private RelativeLayout mWhiteBoardPlaceholderBg;
    private TextView mTvNoWhiteBoard;
    private ImageView mIvNoWhiteBoard;

    private LinearLayout mWhiteBoardDragLayout;//跳转到自己画板提示布局
    private ImageView mWhiteBoardDragIv;
    private TextView mWhiteBoardDragTv;
    private ImageView mWhiteBoardSkippingPageIv;
    private LinearLayout mWhiteBoardSkippingPageLayout;


    // 底部拖动会议菜单
    private DragView meetingMenu;

    private Boolean isCreator;

    private SDK_Meeting_WhiteBoardScrollView mWhiteBoadrScrollView;//ScrollView
    private DoodleView doodleView;


    // 白板菜单
    private TextView whiteboard_tool_tv;
    private Float DownX;
    private Float DownY;
    private int moveX;
    private int moveY;
    private long currentMS;

    private TextView backWhiteBoard;                    /* 返回白板按钮*/
    private ImageView choosePaintBtn;                   /* 选择画笔按钮*/
    private LinearLayout choosePaintLayout;             /* 画笔布局*/
    private LinearLayout chooseBgLayout;                /* 更换背景布局*/
    private ImageView redImage;                         /* 画笔红色*/
    private ImageView orangeImage;                      /* 画笔橙色*/
    private ImageView greenImage;                       /* 画笔绿色*/
    private ImageView blackImage;                       /* 画笔黑色*/

    private ImageView redBgImage;                       /* 背景设置红色*/
    private ImageView orangeBgImage;                    /* 背景设置橙色*/
    private ImageView greenBgImage;                     /* 背景设置绿色*/
    private ImageView blackBgImage;                     /* 背景设置黑色*/

    private ImageView paintLarge;                       /* 画笔大尺寸*/
    private ImageView paintMiddle;                      /* 画笔中尺寸*/
    private ImageView paintSmall;                       /* 画笔小尺寸*/
    private ImageView paintFree;                        /* 自由画笔*/
    private ImageView paintRect;                        /* 矩形*/
    private ImageView paintCircle;                      /* 圆形*/
    private ImageView paintArrow;                       /* 箭头*/
    private ImageView paintLine;                        /* 直线*/
    private ImageView lastPagebtn;                      /* 上一页*/
    private ImageView nextPagebtn;                      /* 下一页*/
    private ImageView playbackBtn;                      /* 撤回按钮*/
    private ImageView cleanAllBtn;                      /* 清空按钮*/
    private ImageView getPicBtn;                        /* 保存图片按钮*/
    private ImageView bgColorBtn;                       /* 更换背景按钮*/
    private ImageView changeBgPic;                      /* 更换背景图片按钮*/
    private ImageView moreFeatures;                     /* 更多功能按钮*/
    private RelativeLayout control_layout;              /* 控制*/
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    private AnyChatSDK mAnyChatSDK;
    //多画板
    private GridView gridView;
    private WhiteBoardGridViewAdapter adapter;
    private LinearLayout createWhiteBoard,deleteWhiteBoard,exitWhiteBoard;
    private LinearLayout moreFeaturesLayout;

    //背景颜色
    private HashMap<Integer,String> colorMap = new HashMap<>();

    /**
     * Reads the meeting config from the intent extra "data" and derives the fields initView
     * depends on. If the extra is missing, the cast yields null and the next line throws
     * NullPointerException.
     */
    private void initData() {

        meetingManager = AnyChatMeetingManager.getInstance();

        anyChatMeetingConfig = (AnyChatMeetingConfig) getIntent().getSerializableExtra("data");

        anyChatMeetingTool = AnyChatMeetingTool.getInstance();

        meetingInfo = anyChatMeetingConfig.getAnyChatMeetingInfo();
        meetingUserInfo = anyChatMeetingConfig.getAnyChatMeetingUserInfo();

        screenWidth = anyChatMeetingTool.getScreenWidth(this);
        screenHeight = anyChatMeetingTool.getScreenHeight(this);

        userNickName = meetingUserInfo.getUserName();

        //画笔颜色值与控件id绑定
        colorMap.put(R.id.paint_red_color_image,"#d1021c");
        colorMap.put(R.id.paint_orange_color_image,"#feae00");
        colorMap.put(R.id.paint_yellow_color_image,"#fddc01");
        colorMap.put(R.id.paint_green_color_image,"#7dd21f");
        colorMap.put(R.id.paint_black_color_image,"#000000");
        colorMap.put(R.id.paint_white_color_image,"#FFFFFF");

        //背景颜色值与控件id绑定
        colorMap.put(R.id.bg_red_color_image,"#d1021c");
        colorMap.put(R.id.bg_orange_color_image,"#feae00");
        colorMap.put(R.id.bg_yellow_color_image,"#fddc01");
        colorMap.put(R.id.bg_green_color_image,"#7dd21f");
        colorMap.put(R.id.bg_black_color_image,"#000000");
        colorMap.put(R.id.bg_white_color_image,"#FFFFFF");


        // isCreator is a boxed Boolean that stays null until this runs. initView unboxes it in if
        // statements, so initData must run first or those throw NullPointerException. Roles 1 and
        // 2 count as creator; every other role does not.
        if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
            isCreator = true;
        }else {
            isCreator = false;
        }

        // This lookup only finds the view if the content view was set before initData runs.
        whiteboard_tool_tv=(TextView) findViewById(R.id.whiteboard_tool_tv);
    }

    /**
     * Fetches the SDK singleton once, shows the entering-meeting loading dialog and registers this
     * activity for session keep events.
     */
    private void initSDK() {
        if (mAnyChatSDK == null) {
            mAnyChatSDK = AnyChatSDK.getInstance();
        }
        getLoadingDialog().showDialog(this, "正在进入会议...", false);
        mAnyChatSDK.registerSessionKeepEvent(this);
    }

    /**
     * Binds all meeting views. Requires initData to have run first, since it reads meetingInfo,
     * meetingUserInfo and isCreator.
     */
    private void initView() {
        mRlMainMeetingLayout = (RelativeLayout) findViewById(R.id.sdk_meeting_base_layout);//会议主要展示画廊
        mLlLocalCameraLayout = (SDK_Meeting_DragLinearLayout) findViewById(R.id.sdk_meeting_white_board_and_share_screen_camera_layout);//画中画
        mRlMainLayout = (RelativeLayout) findViewById(R.id.sdk_meeting_audio_main_layout);// 主要内容界面
        mRlTitleLayout = (RelativeLayout) findViewById(R.id.sdk_meeting_audio_title_layout);// 会议标题布局
        mTvUpNetWorkStatus = (TextView) findViewById(R.id.sdk_up_net_work_status);
        mTvDownNetWorkStatus = (TextView) findViewById(R.id.sdk_down_net_work_status);
        mLlNetworkLayout = (LinearLayout) findViewById(R.id.sdk_net_work_status_layout);
        // The network status strip is hidden when the preference "network_show" is "0" or was
        // never stored, since "0" is the default. Any other stored value shows it.
        if("0".equals(MeetingSharedPreferencesUtils.get(this,"network_show","0"))){
            mLlNetworkLayout.setVisibility(View.GONE);
        }else{
            mLlNetworkLayout.setVisibility(View.VISIBLE);
        }
        mTvMeetingID = (TextView) findViewById(R.id.sdk_meeting_audio_id_text_view);
        mLlMeetingIdLayout = (LinearLayout) findViewById(R.id.sdk_meeting_id_layout);
        mIvMeetingID = (ImageView) findViewById(R.id.sdk_meeting_id_image_view);
        mTvMeetingTime = (TextView) findViewById(R.id.meeting_time);
        meeting_udp_delay_time_iv = (ImageView) findViewById(R.id.meeting_udp_delay_time_iv);
        meeting_udp_delay_time = (TextView) findViewById(R.id.meeting_udp_delay_time);
        mTvMeetingID.setText("会议ID " + meetingInfo.getMeetingId());

        //聊天
        mLlChatParentLayout = (LinearLayout) findViewById(R.id.sdk_meeting_chat_layout);
        mLaySendMessage = (LinearLayout) findViewById(R.id.sdk_meeting_chat_send_layout);
        mLlMeetingChatMainView = (LinearLayout) findViewById(R.id.sdk_meeting_chat_main_layout);
        mRlChatOpen = (RelativeLayout) findViewById(R.id.sdk_meeting_chat_open_layout);
        mLlChatClose = (LinearLayout) findViewById(R.id.sdk_meeting_audio_chat_hide_layout);
        mIvChatRedTip = (ImageView) findViewById(R.id.sdk_meeting_chat_red_tip);
        mLlWaitForHandlePositionLayout = (LinearLayout) findViewById(R.id.sdk_meeting_wait_for_handle_position_layout);
        mLlWaitForHandleSwitchChatLayout = (LinearLayout) findViewById(R.id.sdk_meeting_wait_for_handle_switch_chat_layout);
        mTvSwitchChatAndWaitForHandle = (TextView) findViewById(R.id.sdk_meeting_wait_for_handle_switch_chat_text_view);
        mLvWaitForHandle = (ListView) findViewById(R.id.sdk_meeting_wait_for_handle_list_view);
        // The pending-request list and its adapter exist only for type 2 meetings viewed with role
        // 1. In every other case waitForHandleAdapter is not assigned here and the list view gets
        // no adapter.
        if (meetingInfo.getType() == 2 && meetingUserInfo.getUserRole() == 1) {
            //主持人显示直播待处理列表
            waitForHandleAdapter = new WaitForHandleAdapter(this);
            waitForHandleAdapter.setList(inviteLiveUserList);
            waitForHandleAdapter.setOnClick(new WaitForHandleAdapter.onItemJoinListener() {
                @Override
                public void onRefuse(String userId, int position) {
                    Log.e(TAG, "onRefuse: ===" );
                    refuseJoinLive(userId, position);
                }

                @Override
                public void onAccept(String userId, int position) {
                    Log.e(TAG, "onAccept: ===" );
                    acceptJoinLive(userId, position);
                }

                @Override
                public void onCancel(String userId, int position) {
                    Log.e(TAG, "onCancel: ===" );
                    // An empty list returns before the cancel request is sent. Otherwise the
                    // request goes out first and the entry at position is removed after. When the
                    // last entry goes, the view switches back to chat. The label shows the
                    // remaining count, for example "待处理2个" with two left.
                    if(inviteLiveUserList.isEmpty()){
                        return;
                    }
                    meetingManager.cancelJoinLiveRequest(userId);
                    inviteLiveUserList.remove(position);
                    if (inviteLiveUserList.size() == 0) {
                        showChatLayout();
                    }
                    mTvSwitchChatAndWaitForHandle.setText("待处理" + inviteLiveUserList.size() + "个");
                    waitForHandleAdapter.notifyDataSetChanged();
                }
            });
            mLvWaitForHandle.setAdapter(waitForHandleAdapter);
        }
        mLvChat = (ListView) findViewById(R.id.sdk_meeting_chat_list_view);
        mLlMeetingChatInPutLayout = (LinearLayout) findViewById(R.id.sdk_meeting_chat_input_layout);
        mEtMeetingChatInput = (EditText) findViewById(R.id.sdk_meeting_chat_input_edit_text);
        mEtMeetingChatInput.setOnEditorActionListener(onEditorActionListener);
        //录制
        mLlTitleRecordLayout = (LinearLayout) findViewById(R.id.sdk_meeting_title_record_layout);
        mTvRecordTime = (TextView) findViewById(R.id.sdk_meeting_title_record_time_text_view);
        mChatAdapter = new ChatAdapter(this);
        mLvChat.setAdapter(mChatAdapter);
        // Message 5 is first posted 5 s after the chat list is set up. The background callback
        // below posts it again when isLightColour is true and removes any pending one when it is
        // false.
        handler.sendEmptyMessageDelayed(5, 5000);
        mChatAdapter.setOnClick(new ChatAdapter.onItemRecordPathListener() {
            @Override
            public void onRecordOnClick() {
                // Opens the playback screen with the record file path, meeting title and meeting
                // id as the extras "filePath", "firstTitle" and "secondTitle".
                Intent intent = new Intent();
                intent.putExtra("filePath", recordFilePath);
                intent.putExtra("firstTitle", anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                intent.putExtra("secondTitle", "会议ID: " + anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
                intent.setClass(BaseMeetingActivity.this, AnyChatMeetingPlayBackActivity.class);
                startActivity(intent);
            }

            @Override
            public void onItemBackGroundChange(boolean isLightColour) {
                // The adapter receives the inverse of the argument. The close layout gets
                // sdk_meeting_chat_bg for true and sdk_meeting_chat_light_bg for false.
                mChatAdapter.setLightColour(!isLightColour);
                if (isLightColour) {
                    mLlChatClose.setBackgroundResource(R.drawable.sdk_meeting_chat_bg);
                } else {
                    mLlChatClose.setBackgroundResource(R.drawable.sdk_meeting_chat_light_bg);
                }
                if (isLightColour) {
                    handler.sendEmptyMessageDelayed(5, 5000);
                } else {
                    handler.removeMessages(5);
                }
            }
        });

        // A down and up within 5 px on both axes counts as a tap and hides the title and the other
        // chrome. Larger movement is a scroll and leaves them alone. Returning false lets the
        // ListView still scroll and handle its own touches. Views with id 0 are ignored.
        mLvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    scrollX = event.getX();
                    scrollY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP && v.getId() != 0) {
                    if(Math.abs(scrollX-event.getX()) <= 5 && Math.abs(scrollY - event.getY()) <= 5)
                        hideTitleAndOther();
                }
                return false;
            }
        });

        //底部菜单逻辑
        mLlBottomMenuLayout = (LinearLayout) findViewById(R.id.sdk_meeting_bottom_menu_layout);
        mLlBottomMenuVideoAndAudioLayout = (LinearLayout) findViewById(R.id.sdk_meeting_audio_and_video_menu_layout);//视频模式下bottom
        mRlApplySpeechLayout = (RelativeLayout) findViewById(R.id.sdk_meeting_menu_apply_speech_layout);
        mIvApplySpeech = (ImageView) findViewById(R.id.sdk_meeting_menu_apply_speech_image);
        mRlMeetingMenuAudio = (RelativeLayout) findViewById(R.id.sdk_meeting_menu_audio_layout);// 声音
        mIvMeetingMenuAudio = (ImageView) findViewById(R.id.sdk_meeting_menu_audio_image);
        // Microphone state 1 draws the open icon. For type 0 meetings the camera button is hidden
        // and its icon is never set, so it keeps the layout default.
        changeMicrophoneBg(meetingUserInfo.getMicrophoneState() == 1);
        mRlMeetingMenuVideo = (RelativeLayout) findViewById(R.id.sdk_meeting_menu_video_layout);
        mIvMeetingMenuVideo = (ImageView) findViewById(R.id.sdk_meeting_menu_video_image);
        if(meetingInfo.getType() == 0){
            mRlMeetingMenuVideo.setVisibility(View.GONE);
        }else{
            mRlMeetingMenuVideo.setVisibility(View.VISIBLE);
            changeCameraBg(meetingUserInfo.getCameraState() == 1);
        }
        mRlMeetingMenuMute = (RelativeLayout) findViewById(R.id.sdk_meeting_menu_mute_layout);// 静音
        mIvMeetingMenuMute = (ImageView) findViewById(R.id.sdk_meeting_menu_mute_image);
        mRlMeetingMenuMore = (RelativeLayout) findViewById(R.id.sdk_meeting_menu_more_layout);//菜单
        mRlMeetingMenuHangUp = (LinearLayout) findViewById(R.id.sdk_meeting_hang_up_menu_layout);//挂断


        // 分享屏幕顶部菜单
        mScreenShareLayout = (RelativeLayout) findViewById(R.id.sdk_meeting_screen_share_layout);
        mScreenShareLinearLayout = (LinearLayout) findViewById(R.id.sdk_meeting_screen_share_linear_layout);
        mScreenShareTv = (TextView) findViewById(R.id.sdk_meeting_screen_share_text);
        mScreenShareTitleLayout = (RelativeLayout) findViewById(R.id.sdk_meeting_audio_share_screen_title_layout);
        mScreenShareQuiteTv = (TextView) findViewById(R.id.sdk_meeting_screen_share_quit);
        sdk_meeting_screen_share_attendee = (TextView) findViewById(R.id.sdk_meeting_screen_share_attendee);
        // Type 2 meetings label the quit button as leaving the live room; every other type as
        // leaving the meeting.
        if(meetingInfo.getType() == 2){
            mScreenShareQuiteTv.setText("退出直播间");
        }else{
            mScreenShareQuiteTv.setText("退出会议");
        }

        showChatLayout();
        // 白板
        WindowManager wm = this.getWindowManager();
        sWidth = wm.getDefaultDisplay().getWidth();
        sHeight = wm.getDefaultDisplay().getHeight();
        mIvGoBackWhiteBoard = (ImageView) findViewById(R.id.sdk_meeting_go_back_white_board);
        mSdkMeetingWhiteBoardParentLayout = (RelativeLayout) findViewById(R.id.sdk_meeting_white_board_parent_layout);
        mWhiteBoardPlaceholderBg = (RelativeLayout) findViewById(R.id.sdk_meeting_audio_white_board_bg);

        whiteboardParentLayout=(RelativeLayout) findViewById(R.id.whiteboard_parent_layout);
        whiteBoardPreview = (ViewGroup) findViewById(R.id.whiteboard_preview_view);              /* 白板绘制在这个view上*/
        mIvNoWhiteBoard = (ImageView)findViewById(R.id.sdk_meeting_no_white_board_bg_image);
        mTvNoWhiteBoard = (TextView)findViewById(R.id.sdk_meeting_no_white_board_bg_text_view);

        //涂鸦画板
        doodleView = (DoodleView)findViewById(R.id.doodle_view);
        // Sizes the doodle view to the full screen height in pixels with a 16:9 width. Multiplying
        // before dividing keeps integer precision: height 1080 gives 1080*16/9 = 1920, and height
        // 1000 gives 16000/9 = 1777 after truncation.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;                       //屏幕高度
        ViewGroup.LayoutParams params = doodleView.getLayoutParams();
        params.height = height;
        params.width = height*16/9;
        mWhiteBoadrScrollView = (SDK_Meeting_WhiteBoardScrollView)findViewById(R.id.whiteboard_scrollview);//白板手势

        // Non-creators get false on every down, and nothing changes it afterwards, so their
        // touches always fall through to the scroll view. For creators the flag is true unless
        // isWhiteBoardDrag is set. The listener reads control_layout, backWhiteBoard and the menu
        // views assigned further down. Touch events reach it only after initView has returned on
        // the main thread, so those fields are set by then.
        mWhiteBoadrScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(isCreator){
                            // With the tool panel open, a down first closes the paint, background
                            // and more-features submenus. It also resets their buttons to the
                            // unselected drawables and collapses the chat. isTouchDown then keeps
                            // the matching release from counting as a tap.
                            if( control_layout.getVisibility() == View.VISIBLE ) {
                                choosePaintLayout.setVisibility(View.GONE);
                                chooseBgLayout.setVisibility(View.GONE);
                                moreFeaturesLayout.setVisibility(View.GONE);

                                choosePaintBtn.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.sdk_meeting_paint_no_selected));
                                bgColorBtn.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.sdk_meeting_change_bgcolor_no_selected));
                                moreFeatures.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.sdk_meeting_white_board_more_no_select));

                                isTouchDown = true;
                                mLlMeetingChatMainView.setVisibility(View.GONE);
                                mRlChatOpen.setVisibility(View.VISIBLE);
                            }else {
                                isTouchDown = false;
                            }
                            if(!isWhiteBoardDrag){
                                isWhiteBoardDragType = true;
                                Log.e(TAG, "onTouch:ACTION_UP333333=== " );
                            }
                        }else {
                            isWhiteBoardDragType = false;
                        }
                        DownX = event.getX();
                        DownY = event.getY();
                        moveX = 0;
                        moveY = 0;
                        currentMS = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // moveX and moveY add up the absolute distance of every move step, so they
                        // measure path length, not net displacement: 2 px right then 2 px left
                        // counts as 4, not 0. Because both fields are int, each compound add
                        // truncates. A step of 0.6 px from 0 gives (int)(0 + 0.6) = 0, so a slow
                        // sub-pixel drag never grows the total.
                        moveX += Math.abs(event.getX() - DownX);
                        moveY += Math.abs(event.getY() - DownY);
                        DownX = event.getX();
                        DownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release counts as a tap only when four things hold: it comes within
                        // 200 ms of the down, the summed movement stays under 3 px on each axis,
                        // the tool panel is hidden, and the down did not just close open menus.
                        // Only then is the back-to-whiteboard button shown, and only creators
                        // reach this check.
                        if(isCreator){
                            if(isWhiteBoardDrag){
                                isWhiteBoardDragType = false;
                            }else {
                                isWhiteBoardDragType = true;
                            }
                            //点击判断，显示返回白板按钮
                            if(System.currentTimeMillis() - currentMS < 200
                                    && moveX < 3 && moveY < 3
                                    && control_layout.getVisibility() == View.GONE
                                    && !isTouchDown) {
                                Integer.valueOf(whiteBoardTotalPage);
                                backWhiteBoard.setVisibility(View.VISIBLE);
                            }
                        }

                        break;
                    default:
                        break;
                }
                return isWhiteBoardDragType;        //返回值决定是否由此消费触摸事件
            }
        });
        mWhiteBoadrScrollView.setOnScrollListener(new SDK_Meeting_WhiteBoardScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                Rect r = new Rect();
                BaseMeetingActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // Every scroll passes notchScreenOffsetX and the new vertical scroll position to
                // the whiteboard manager as the paint offset.
                whiteBoardManager.setWhiteBoardPaintOffset(notchScreenOffsetX,scrollY);
            }

            @Override
            public void onClick() {

            }
        });

        backWhiteBoard =(TextView) findViewById(R.id.back_whiteboard);
        choosePaintBtn =(ImageView)findViewById(R.id.choose_paint_btn);
        choosePaintLayout =(LinearLayout)findViewById(R.id.sdk_meeting_paint_parent_layout);
        chooseBgLayout =(LinearLayout)findViewById(R.id.sdk_meeting_change_bgcolor_layout);
        redImage =(ImageView)findViewById(R.id.paint_red_color_image);
        orangeImage =(ImageView)findViewById(R.id.paint_orange_color_image);
        yellowImage =(ImageView)findViewById(R.id.paint_yellow_color_image);
        greenImage =(ImageView)findViewById(R.id.paint_green_color_image);
        blackImage =(ImageView)findViewById(R.id.paint_black_color_image);
        whiteImage =(ImageView)findViewById(R.id.paint_white_color_image);
        redBgImage =(ImageView)findViewById(R.id.bg_red_color_image);
        orangeBgImage =(ImageView)findViewById(R.id.bg_orange_color_image);
        yellowBgImage =(ImageView)findViewById(R.id.bg_yellow_color_image);
        greenBgImage =(ImageView)findViewById(R.id.bg_green_color_image);
        blackBgImage =(ImageView)findViewById(R.id.bg_black_color_image);
        whiteBgImage =(ImageView)findViewById(R.id.bg_white_color_image);
        paintLarge =(ImageView)findViewById(R.id.paint_large_btn);
        paintMiddle =(ImageView)findViewById(R.id.paint_middle_btn);
        paintSmall =(ImageView)findViewById(R.id.paint_small_btn);
        paintFree =(ImageView)findViewById(R.id.free_btn);
        paintRect =(ImageView)findViewById(R.id.rect_btn);
        paintCircle =(ImageView)findViewById(R.id.circle_btn);
        paintArrow =(ImageView)findViewById(R.id.arrow_btn);
        paintLine =(ImageView)findViewById(R.id.line_btn);
        lastPagebtn =(ImageView)findViewById(R.id.last_page_btn);
        nextPagebtn =(ImageView)findViewById(R.id.next_page_btn);
        playbackBtn =(ImageView)findViewById(R.id.back_btn);
        cleanAllBtn =(ImageView)findViewById(R.id.clean_btn);
        getPicBtn =(ImageView)findViewById(R.id.save_pic_btn);
        whiteBoardInfo =(ImageView)findViewById(R.id.info_btn);
        bgColorBtn =(ImageView)findViewById(R.id.change_bgcolor_btn);
        changeBgPic =(ImageView)findViewById(R.id.change_bgpic_btn);
        moreFeatures =(ImageView)findViewById(R.id.more_btn);
        moreFeaturesLayout =(LinearLayout)findViewById(R.id.sdk_meeting_more_features_layout);
        gridView =(GridView) findViewById(R.id.gridView);
        createWhiteBoard =(LinearLayout)findViewById(R.id.create_whiteBoard);
        deleteWhiteBoard =(LinearLayout)findViewById(R.id.delete_whiteBoard);
        // Create and delete entries are shown only to creators; for others they keep the
        // visibility set in the layout.
        if(isCreator){
            createWhiteBoard.setVisibility(View.VISIBLE);
            deleteWhiteBoard.setVisibility(View.VISIBLE);
        }
        exitWhiteBoard =(LinearLayout)findViewById(R.id.exit_whiteBoard);

        control_layout = (RelativeLayout)findViewById(R.id.control_layout);
        control_layout.setOnClickListener(this);
        //弹出式会议菜单
        meetingMenuPopup = new SDK_Meeting_WhiteBoardMenuPopup(this);
        meetingMenu = (DragView)findViewById(R.id.sdk_white_board_meeting_menu);
        meetingMenu.setVerticalScreen(meetingInfo.isVerticalScreen());
        // Drawn above its sibling views so the whiteboard does not cover the drag menu.
        meetingMenu.bringToFront();
        // Dragging the menu button dismisses the popup and releasing it shows the content. Any
        // dismissal resets the button to the closed drawable.
        meetingMenu.setClick(new DragView.click() {
            @Override
            public void onMoveClick() {
                meetingMenuPopup.dissPopup();
            }

            @Override
            public void onUpClick() {//白板会议菜单
                showContent();
            }
        });

        meetingMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                meetingMenu.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.white_board_meeting_menu_close));
            }
        });
        meetingMenuPopup.setOnClick(new SDK_Meeting_WhiteBoardMenuPopup.popupOnClick() {
            @Override
            public void videoOnClick(int state) { //1开启 2锁定
                // State 2 means locked: a toast is shown and the method returns before any icon or
                // stored state changes. State 1 draws the open icon and any other value the closed
                // one. The user's own entry in meetingUserInfoList is matched by comparing
                // myUserid, as a string, with each user id.
                if(state == 2){
                    Toast.makeText(BaseMeetingActivity.this,"摄像头操作已被禁止，请联系主持人或管理员解除限制",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (state == 1) {
                    mIvMeetingMenuVideo.setBackgroundResource(R.drawable.sdk_meeting_video_open);
                } else {
                    mIvMeetingMenuVideo.setBackgroundResource(R.drawable.sdk_meeting_menu_video_close);
                }
                meetingUserInfo.setCameraState(state);

                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if(String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())){
                        meetingUserInfoList.get(i).setCameraState(state);
                    }
                }

                // The local camera preview is switched only in two cases: this user is the one
                // sharing the screen, or no screen share is running while the whiteboard is open
                // and the role is 1. Otherwise only the icon and the stored state change.
                if(String.valueOf(mScreenShareUserId).equals(meetingUserInfo.getUserId())){//当前用户正在共享屏幕
                    if(meetingUserInfo.getCameraState() == 1){
                        openLocalCamera(meetingUserInfo.getUserId());
                    }else{
                        closeLocalCamera();
                    }
                }else if(isOpenScreenShare == false && isOpenWhiteBoard == true && meetingUserInfo.getUserRole() == 1){
                    if(meetingUserInfo.getCameraState() == 1){
                        openLocalCamera(meetingUserInfo.getUserId());
                    }else{
                        closeLocalCamera();
                    }
                }
                changeUserBackGroundImage(sdkMeetingItemViewList,meetingUserInfoList);
            }

            @Override
            public void audioOnClick(int state) {  //1开启 2锁定
                // A locked microphone returns before the list, the stored state or the icon is
                // touched.
                if(state == 2){
                    Toast.makeText(BaseMeetingActivity.this,"麦克风已被主持人禁止",Toast.LENGTH_SHORT).show();
                    return;
                }
                // myUserid is read through mAnyChatSDK, which initSDK assigns, so initSDK must
                // have run before this popup is used. The video callback calls
                // AnyChatSDK.getInstance() instead.
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if(String.valueOf(mAnyChatSDK.myUserid).equals(meetingUserInfoList.get(i).getUserId())){
                        meetingUserInfoList.get(i).setMicrophoneState(state);
                    }
                }
                meetingUserInfo.setMicrophoneState(state);
                changeMicrophoneBg(meetingUserInfo.getMicrophoneState() == 1);
            }

            @Override
            public void muteOnClick(boolean state) {
                if(state == true){
                    mIvMeetingMenuMute.setBackgroundResource(R.drawable.sdk_meeting_menu_mute);
                }else{
                    mIvMeetingMenuMute.setBackgroundResource(R.drawable.sdk_meeting_menu_mute_close);
                }
                // voiceIsOpen mirrors the mute button: true shows the mute drawable.
                voiceIsOpen = state;
            }

            @Override
            public void chatOnClick(boolean state) {

            }
        });
        adapter = new WhiteBoardGridViewAdapter(this,whiteBoardListBean);
        adapter.setWbid(wbid);
        // The board is deleted through the manager first, then the local entry is removed and the
        // grid refreshed.
        adapter.setOnItemDeleteListener(new WhiteBoardGridViewAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDeleteListener(int position,String whiteBid) {
                whiteBoardManager.deleteWhiteBoard(whiteBid);
                whiteBoardBean.remove(whiteBid);
                adapter.notifyDataSetChanged();
            }

        });
        gridView.setAdapter(adapter);
        mWhiteBoardDragLayout = (LinearLayout)findViewById(R.id.sdk_meeting_drag_layout);
        mWhiteBoardDragIv = (ImageView)findViewById(R.id.sdk_meeting_drag_btn);
        mWhiteBoardDragTv = (TextView)findViewById(R.id.sdk_meeting_drag_tv);

        mWhiteBoardSkippingPageLayout = (LinearLayout)findViewById(R.id.sdk_meeting_skipping_page_layout);
        mWhiteBoardSkippingPageIv = (ImageView)findViewById(R.id.sdk_meeting_skipping_page_btn);

        // Listeners are attached last, after every view field above has been bound.
        setListener();
    }
}

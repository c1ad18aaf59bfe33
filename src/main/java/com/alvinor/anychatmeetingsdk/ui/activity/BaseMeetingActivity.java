/*
 * Runs one meeting screen for three meeting types, 0 audio, 1 video and 2 live, all driven by the
 * AnyChatMeetingConfig passed in the intent extra "data". onCreate reads that config, builds the
 * views and pop-ups in a fixed order, and shows a loading dialog until the SDK reports the local
 * entry through EnterMeeting, which then starts the whiteboard, the meeting clock and the network
 * poll. Later SDK events arrive through the public methods and keep meetingUserInfoList,
 * liveMeetingUserList, inviteLiveUserList and the tile list sdkMeetingItemViewList in step, while
 * the whiteboard, the screen share and the small camera window take turns over the same stage.
 * Timers run as numbered messages on the MyHandler, and closeActivity or onDestroy remove them and
 * release the SDK objects.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.anychatmeetingsdk.AnyChatAITool;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingRoomMessage;
import com.alvinor.anychatmeetingsdk.logic.model.WhiteBoardSwitchBean;
import com.alvinor.anychatmeetingsdk.ui.adapter.AttendeeListAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.AudioMeetingAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.ChatAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.VerticalAudioMeetingAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.WaitForHandleAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.WhiteBoardGridViewAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.CustomInviteLiveDialog;
import com.alvinor.anychatmeetingsdk.ui.view.CustomJoinLiveDialog;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_DragLinearLayout;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_LoadingDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardScrollView;
import com.alvinor.anychatmeetingsdk.ui.view.SummaryListDialog;
import com.alvinor.anychatmeetingsdk.ui.view.danmu.DanmuView;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingScreenShare;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingSummaryResultBean;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.logic.AnyChatMeetingConstant;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingChangeModel;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingStartData;
import com.alvinor.anychatmeetingsdk.ui.view.danmu.DanmuAdapter;
import com.alvinor.anychatmeetingsdk.utils.DeviceUtils;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.SDK_Meeting_OkHttpUtils;
import com.alvinor.anychatmeetingsdk.utils.ScreenConvertUtils;
import com.alvinor.anychatmeetingsdk.utils.StringUtils;
import com.alvinor.anychatmeetingsdk.utils.TimeUtils;
import com.alvinor.anychatmeetingsdk.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingEnterData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlCamera;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostControlMicrophone;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingHostPermissionControl;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingKeepSessionBean;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingLiveData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingMessage;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingRecordConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingSummaryStateChangedBean;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserCameraStatusChanged;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserJoinLiveData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserJoinLiveResData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserLeaveControl;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserLeaveLiveControlData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserMicrophoneStatusChanged;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserPermissionChanged;
import com.soltetra.anychat.anychatMeeting.bean.DestroyMeeting;
import com.soltetra.anychat.anychatMeeting.meetingInterface.AnyChatMeetingRecordCallBack;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONArray;
import com.soltetra.anychat.util.json.JSONObject;
import com.soltetra.anychat.whiteboard.DrawMode;
import com.soltetra.anychat.whiteboard.WhiteBoardScale;
import com.soltetra.anychat.whiteboard.bean.AnyChatWhiteBoardConfig;
import com.soltetra.anychat.whiteboard.bean.UpLoadCompletionData;
import com.soltetra.anychat.whiteboard.bean.WhiteBoardInfo;
import com.soltetra.anychat.whiteboard.bean.WhiteBoardInitDataBean;
import com.soltetra.anychat.whiteboard.notch.INotchScreen;
import com.soltetra.anychat.whiteboard.notch.NotchScreenManager;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

/**
 * Meeting screen base activity. It holds the view references and state for the menus, attendee
 * list, chat, local camera, whiteboard, screen share and recording, and it receives session keep
 * events and doodle page flips.
 *
 * Meeting screen base holding the menu popups, attendee control, invite-to-speak handling and
 * keyboard tracking for the chat input.
 *
 * Base screen for a meeting. It binds the title, chat, bottom menu, screen-share and whiteboard
 * views. It handles view clicks, session keep events and doodle page flips through the interfaces
 * it implements.
 *
 * 会议BaseActivity
 *
 * Base meeting screen that holds whiteboard, screen-share and camera state across pause, resume
 * and restart.
 *
 * Screen base for a meeting: it is the single click listener for the toolbar, chat, whiteboard and
 * screen-share views and picks the action by comparing the clicked view against its fields.
 *
 * Base meeting screen. It keeps the attendee list, the video item views, the small camera window
 * and the whiteboard state in step with meeting events.
 *
 * Meeting screen base: keeps the attendee list, the local user's entry and the live-stage lists in
 * step with host control and leave events, and updates the menus and video tiles to match.
 *
 * Base meeting screen that builds the hang-up, attendee list and per-user control pop-ups. Each
 * pop-up's texts and visibility depend on the meeting type (0, 1 or 2, where 2 is the live
 * meeting) and on the local user's role. meetingInfo, meetingUserInfo and the shared
 * dialogListener must be set before any init method runs.
 *
 * Screen for one meeting. Tiles for users live in sdkMeetingItemViewList, and each tile's
 * surface_meeting tag holds its user id. Recording, password changes and live-stream state are
 * driven from here.
 *
 * 会议页面：本地摄像头小窗、白板创建、会议纪要以及与会人员排序
 */
public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatSessionKeepEvent, DoodleView.FlipListener {

    /**
     * Filled by getNetWorkStatus with the downstream rates of every attendee except the local
     * user, added together, rounded half up to two decimals and followed by "k/s". It is refreshed
     * on the same 2-second poll as the upload text.
     */
    private TextView mTvDownNetWorkStatus;
    /**
     * Shows meetingRecordTime passed through anyChatMeetingTool.formatTime. recordAudioMeetingTime
     * rewrites it once per tick while a recording runs, and the title row that holds it is hidden
     * again on every stop path.
     */
    private TextView mTvRecordTime;
    /**
     * Shows the local user's own upstream rate, read from the user's own network status, rounded
     * the same way as the download text and refreshed on the same 2-second network poll.
     */
    private TextView mTvUpNetWorkStatus;
    /**
     * Static nested class, so it holds no hidden reference to the activity. The WeakReference lets
     * the activity be collected while messages are still queued. A message that arrives after that
     * is dropped.
     * 持有弱引用，避免 Handler 泄漏 Activity
     */
    private static class MyHandler extends Handler {

        private final WeakReference<BaseMeetingActivity> mActivity;

        MyHandler(BaseMeetingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if (mActivity.get() == null) {
                return;
            }
            // Forwards the message to the activity's private handleMessage, which picks the work
            // by msg.what. Every timer tick in this class therefore runs on the looper this
            // handler was built on, which is the thread that constructed the activity.
            mActivity.get().handleMessage(msg);
        }
    }

    /**
     * These codes match the literal cases in handleMessage: 0 refreshes the speaking indicators, 1
     * the meeting clock, 3 the recording clock, 4 the network rates, 5 the chat highlight, and 6
     * and 7 report the summary export result. The send and remove calls in this class use the bare
     * numbers, so changing a value here does not change the dispatch.
     */
    private final static int SDK_RECORD_MEETING_TIME = 1;
    public final static int SDK_CHANGE_SPEAK = 0;
    private final static int SDK_MEETING_RECORD_TIME = 3;
    private final static int SDK_MEETING_TIME_UP_AND_DOWN = 4;
    private final static int SDK_MEETING_TIME_CHANGE_CHAT_BG_COLOR = 5;
    private final static int MEETING_SUMMARY_EXPORT_SUC = 6;
    private final static int MEETING_SUMMARY_EXPORT_FAIL = 7;
    private String TAG = "BaseMeetingActivity";
    /**
     * Seconds shown in the title clock. recordMeetingTime refreshes the delay readout first
     * whenever the count is a multiple of 3 and only then increments, so the readout updates at
     * counts 0, 3, 6 and so on, starting with the very first tick.
     */
    private int meetingTime = 0;
    // 屏幕宽高
    private int sWidth;
    /**
     * sWidth and sHeight hold the default display size read once in initView. The small camera
     * window takes its size and left margin from them; for example sHeight 1080 gives a window 277
     * pixels high and 369 pixels wide.
     */
    private int sHeight;
    //应用Id
    private String appId;
    /**
     * Taken from the configured user info in initData, before the meeting is entered.
     * initDoodleView passes it to the whiteboard both as the user name and as the watermark text
     * drawn on the board.
     */
    private String userNickName;
    /**
     * Stays empty until getInviteUrl gets errorcode 0 from the invite request. After that the
     * cached link is reused, so later share taps go straight to the copy dialog without another
     * request or loading dialog.
     */
    private String inviteUrl;
    /**
     * Wall-clock time of the last ACTION_DOWN on the whiteboard scroll view. ACTION_UP treats a
     * touch as a tap only when it ends less than 200 ms after this value and the finger hardly
     * moved.
     */
    private long currentMS;
    /**
     * Set in initSDK from AnyChatSDK.getInstance and used for the session keep registration and
     * for myUserid lookups. closeActivity and onDestroy both unregister and null it, and their
     * null checks let the two teardown paths run in either order.
     */
    private AnyChatSDK mAnyChatSDK;
    /** 用户控制菜单 */
    private PopupWindow mControlUserPopWindow;
    // 会议菜单
    // mRlMeetingMenuVideo: 视频按钮
    // mRlMeetingMenuAudio: 音频按钮
    // mRlMeetingMenuMore: 更多
    // mRlMeetingMenuMute: 静音
    // mRlMeetingMenuVideo: 视频
    // mRlMeetingMenuAudio: 音频
    private RelativeLayout mRlMeetingMenuMute, mRlMeetingMenuVideo, mRlMeetingMenuAudio, mRlMeetingMenuMore;
    /**
     * Reached through getDialog, which fills it lazily. Several dialog callbacks read its
     * edit-text fields directly, which works because those callbacks only run after getDialog has
     * shown the matching dialog. finishMeeting destroys and nulls it, so the next getDialog call
     * fetches the shared instance again.
     */
    public SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;
    // 标题
    private RelativeLayout mRlTitleLayout;
    /**
     * mTvMeetingID gets the meeting id in initView and mTvMeetingTime is rewritten each second by
     * recordMeetingTime. mTvNetworkShow belongs to the more-menu pop-up and only exists after
     * initMoreMenu has inflated that layout.
     */
    private TextView mTvMeetingID, mTvMeetingTime, mTvNetworkShow;
    /**
     * Title-bar row that holds the two rate texts. Its visibility follows the stored
     * "network_show" preference, where "1" shows it and the default "0" hides it, and the network
     * pop-up changes both together.
     */
    private LinearLayout mLlNetworkLayout;
    //显示会议ID
    // 会议Id布局
    private LinearLayout mLlMeetingIdLayout;
    //参会人员
    private RelativeLayout mRlAttendeeLayout;
    /** 参会人列表 */
    private PopupWindow mAttendeePeoplePopWindow;
    private ListView mLvAttendeePeopleList;
    // mTvAttendeePeopleTitle: 会议标题中会议人数说明
    private TextView mTvAttendeePeopleTitle, mTvAttendeePeopleClose, mTvAttendeePeopleForbiddenWords;
    // 参会者列表适配器
    private AttendeeListAdapter mAttendeeListAdapter;
    // 白板
    // sdk白板
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;
    /**
     * Whiteboard entry of the more menu, bound in initMoreMenu. dialogListener opens the
     * whiteboard from it unless a screen share is showing, in which case it only shows a toast.
     */
    private RelativeLayout mRlWhiteBoardLayout;
    //白板的整个布局
    private RelativeLayout whiteboardParentLayout;
    //本地摄像头
    // 画中画
    // 本地摄像头图标位置
    //本地摄像头视图
    //本地摄像头布局
    private SDK_Meeting_DragLinearLayout mLlLocalCameraLayout;
    /**
     * Rebuilt by openLocalCamera and openSmallCamera on every call, so the draggable window
     * returns to its starting corner each time it is shown, whatever position the user dragged it
     * to before.
     */
    private RelativeLayout.LayoutParams localCameraLayoutParams;
    /**
     * The width is always four thirds of the height, and the height is 9/35 of sHeight, which
     * keeps the small window at a 4:3 shape on every screen.
     */
    private int mLocalCameraWidth;
    private int mLocalCameraHeight;
    /**
     * Camera-switch entry of the more menu. initMoreMenu hides it for audio meetings and, in live
     * meetings, for users other than the host who are not connected to the stage.
     */
    private RelativeLayout mRlSwitchCameraLayout;
    //聊天
    private ListView mLvChat;
    /**
     * Created in initView before the first message can arrive. setLightColour switches the list
     * between its dimmed and lit looks; addListMsg dims it and message 5 lights it again five
     * seconds later.
     */
    private ChatAdapter mChatAdapter;
    /**
     * Rebuilt in showChatLayout on every call. In portrait the chat spans the screen width minus
     * 20 dp on each side; in landscape it fills the space to the left of the vertical divider
     * above the bottom menu.
     */
    private RelativeLayout.LayoutParams chatLayoutParams;
    //聊天输入框
    private EditText mEtMeetingChatInput;
    // mLlChatParentLayout: 聊天
    // mLlMeetingChatMainView: 聊天窗口
    private LinearLayout mLlMeetingChatMainView, mLlChatParentLayout, mLlMeetingChatInPutLayout;
    // mLlChatClose: 关闭聊天
    private LinearLayout mLaySendMessage, mLlChatClose;
    /**
     * 聊天
     */
    private RelativeLayout mRlChatOpen;
    //挂断
    private LinearLayout mRlMeetingMenuHangUp;
    // mLlBottomMenuLayout: 底部
    // mLlBottomMenuLayout: 底部功能栏
    // mLlBottomMenuVideoAndAudioLayout: 视频和音频布局
    // mLlBottomMenuLayout: 底部菜单
    // mLlBottomMenuVideoAndAudioLayout: 摄像头和音频
    private LinearLayout mLlBottomMenuLayout, mLlBottomMenuVideoAndAudioLayout;
    // 主要界面
    private RelativeLayout mRlMainMeetingLayout;
    // 主要内容界面
    private RelativeLayout mRlMainLayout;
    // 在这个layout上添加或者删除itemView
    private RelativeLayout sdkMeetingParentLayout;
    /**
     * sdk会议id
     */
    private ImageView mIvMeetingID;
    /**
     * Red dot on the collapsed chat button. addListMsg shows it only while the chat is collapsed,
     * and every path that opens the chat panel hides it again.
     */
    private ImageView mIvChatRedTip;
    //跳转到自己画板提示布局
    //白板拖动
    private LinearLayout mWhiteBoardDragLayout;
    //白板跳页
    private LinearLayout mWhiteBoardSkippingPageLayout;
    /**
     * Icon and label of the drag toggle. onClick switches them together with isWhiteBoardDrag
     * between the 拖拽画板 and 关闭拖拽 looks, so the label always offers the opposite of the current
     * mode.
     */
    private ImageView mWhiteBoardDragIv;
    private TextView mWhiteBoardDragTv;
    private ImageView mWhiteBoardSkippingPageIv;
    // 分享屏幕
    //屏幕共享
    // 屏幕共享标题栏
    private RelativeLayout mScreenShareLayout;
    // 共享屏幕相关定义
    private LinearLayout mScreenShareLinearLayout;
    /**
     * Title row over the shared screen. hideShareScreenTitle flips it between visible and gone,
     * and hideTitleAndOther flips it as well whenever a share is open.
     */
    private RelativeLayout mScreenShareTitleLayout;
    /**
     * Set in openScreenShare to the sharer's name in brackets followed by the sharing notice.
     */
    private TextView mScreenShareTv;
    /**
     * 屏幕共享标题栏退出按钮
     */
    private TextView mScreenShareQuiteTv;
    /**
     * Record entry of the more menu. In live meetings users other than the host only see it while
     * they are connected to the stage, as decided by initMoreMenu.
     */
    private RelativeLayout mRlVideoRecordLayout;
    /**
     * mTvRecord and mIvRecord show the record state. initMoreMenu resets mTvRecord to the idle
     * label, which is why the more-menu click skips initMoreMenu while mIsRecording is true.
     */
    private TextView mTvRecord;
    private ImageView mIvRecord;
    /**
     * Path from the last successful recording callback. Tapping the recording message in the chat
     * opens the playback screen with this path and the meeting title and id as headings.
     */
    private String recordFilePath;

    /**
     * These six swatch fields and the eight pen fields below are matched by reference in the click
     * listeners. Each must be bound to the exact view that carries the matching listener.
     * lastPagebtn, nextPagebtn: 底部2个上下翻页按钮
     * choosePaintBtn: 选择画笔按钮
     * redImage: 画笔红色
     * orangeImage: 画笔橙色
     * greenImage: 画笔绿色
     * blackImage: 画笔黑色
     * redBgImage: 背景设置红色
     * orangeBgImage: 背景设置橙色
     * greenBgImage: 背景设置绿色
     * blackBgImage: 背景设置黑色
     * paintLarge: 画笔大尺寸
     * paintMiddle: 画笔中尺寸
     * paintSmall: 画笔小尺寸
     * paintFree: 自由画笔
     * paintRect: 矩形
     * paintCircle: 圆形
     * paintArrow: 箭头
     * paintLine: 直线
     * lastPagebtn: 上一页
     * nextPagebtn: 下一页
     * playbackBtn: 撤回按钮
     * cleanAllBtn: 清空按钮
     * getPicBtn: 保存图片按钮
     * bgColorBtn: 更换背景按钮
     * changeBgPic: 更换背景图片按钮
     * choosePaintBtn: 画笔
     * bgColorBtn: 背景颜色
     */
    private ImageView playbackBtn, changeBgPic, getPicBtn, nextPagebtn, lastPagebtn, whiteBoardInfo,
            paintFree, paintLine, paintRect, paintCircle, paintLarge, paintMiddle, paintSmall, paintArrow, choosePaintBtn, bgColorBtn,
            redImage, orangeImage, yellowImage, greenImage, blackImage, whiteImage,
            redBgImage, orangeBgImage, yellowBgImage, greenBgImage, blackBgImage, whiteBgImage,
            mIvNoWhiteBoard, mIvGoBackWhiteBoard,
            cleanAllBtn;
    // choosePaintLayout: 画笔布局
    // chooseBgLayout: 更换背景布局
    // chooseBgLayout: 背景颜色工具栏布局
    // choosePaintLayout: 画笔工具栏布局
    private LinearLayout choosePaintLayout, chooseBgLayout;

    // control_layout: 控制
    private RelativeLayout mWhiteBoardPlaceholderBg, control_layout;
    // 待处理/聊天记录切换
    private TextView mTvSwitchChatAndWaitForHandle;
    // backWhiteBoard: 返回白板按钮
    // backWhiteBoard: 返回白板
    private TextView mTvNoWhiteBoard, backWhiteBoard;
    //参会者/邀请发言
    private PopupWindow mPopWindow;

    //申请发言
    private RelativeLayout mRlApplySpeechLayout, mRlShareMeetingLayout;
    //申请发言按钮
    private ImageView mIvApplySpeech;
    /**
     * Supplied by a subclass through setAudioApter and may stay null. changeSpeakNowImg notifies
     * it after updating each attendee's speaking flag, and only when it is set.
     */
    private AudioMeetingAdapter audioApter;
    /**
     * Password entry of the more menu. initMoreMenu shows it to host and admin roles in audio and
     * video meetings; in a live room it is shown to admins, hidden for role 0, and left as laid
     * out for the host.
     */
    private RelativeLayout mRlChangePasswordLayout;
    /**
     * Network display entry of the more menu. Its click shows mPwNetworkDialog with the stored
     * choice highlighted.
     */
    private RelativeLayout mRlNetworkLayout;
    /**
     * Pending-request list of the live host. It shares its space with mLvChat, and the switch
     * button shows only one of the two lists at a time.
     */
    private ListView mLvWaitForHandle;
    //待处理列表适配器
    private WaitForHandleAdapter waitForHandleAdapter;
    /**
     * 纵向显示麦上语音列表布局
     */
    private RecyclerView verticalAudioRecyclerView;
    /**
     * Set together with verticalAudioRecyclerView in setVerticalAudioApter. The recycler view is
     * hidden while a whiteboard or screen share covers the stage and shown again 600 ms after
     * either one closes.
     */
    private VerticalAudioMeetingAdapter verticalAudioApter;
    /* 涂鸦画板 */
    // 白板工具栏上的绘制界面
    // 白板
    private DoodleView doodleView;
    private int selectType;
    /**
     * Holds the summaries from reqSummaryList, which clears and refills it, plus items appended by
     * local speech recognition and by syncSummaryResult. The summary dialog is handed this same
     * list object.
     */
    private List<AnyChatMeetingSummaryResultBean> summaryList = new ArrayList<>();
    //会议纪要
    private SummaryListDialog summaryListDialog;
    /**
     * The total page count is kept as text, taken from the part after "/" of the selected board,
     * and starts at "1".
     * Starts at "1", which keeps the page-turn controls hidden until more pages exist.
     */
    private String whiteBoardTotalPage = "1";
    // 底部拖动会议菜单
    //工具栏视图
    //拖动的菜单
    private DragView meetingMenu;
    /**
     * 更多功能布局
     */
    private LinearLayout moreFeaturesLayout;
    // 白板菜单
    private TextView whiteboard_tool_tv;
    // 更多功能按钮
    // 工具箱
    private ImageView moreFeatures;
    /**
     * Guards the one-time inflation in initMoreMenu. Later calls skip the view building and only
     * redo the role- and type-dependent visibility settings.
     */
    private boolean isInitMoreMenu = false;
    /**
     * openAlbum, selectFile and onActivityResult use the literal request codes 1 and 2, which
     * carry the same values as these two constants.
     */
    private final static int REQUEST_CHOOSEFILE = 1; //选择文件回调
    private final static int CHOOSE_PHOTO = 2; // 打开相册
    /**
     * Quality pop-up built in initQualityDailog. showMeetingQualityDialog colours the option
     * matching videoQuality before showing it at the bottom of the screen.
     */
    private PopupWindow mQualitySheetDialog; //画质选择框
    // Starts at 2, the HD level used by the quality dialog.
    //当前视频清晰度
    // Starts at 2, which is the value showMeetingQualityDialog highlights as the standard option.
    private int videoQuality = 2; //用户选择的画质，用于按钮回显
    /**
     * Built in initMoreMenu, which onCreate calls last. controlMicrophone, the microphone control
     * events and the speech failure callback read its checked state, so they depend on
     * initMoreMenu having already run.
     */
    private CheckBox more_menu_summary_cb;
    /**
     * more_menu_cb_relative holds the summary switch and is shown only to host and admin roles in
     * video meetings. sdk_meeting_menu_summary_relative opens the summary list dialog through
     * dialogListener.
     */
    private RelativeLayout more_menu_cb_relative,sdk_meeting_menu_summary_relative;
    /**
     * Options of the quality pop-up, handled by qualityDialogListener. The option matching
     * videoQuality is coloured with network_show and the other one grey.
     */
    private TextView meeting_quality_smooth, meeting_quality_standard, meeting_quality_cancel;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. For an
     * Android activity that is the main thread, so handleMessage runs there and may touch views.
     * It is built in a field initializer, so it exists before onCreate runs.
     * Message 3 on this handler is the recording timer tick. Removing message 3 is how every stop
     * path halts the timer.
     * A Handler built here binds to the looper of the thread that constructs the activity, so
     * saveMeetingSummary's worker thread can post results to it.
     */
    public final Handler handler = new MyHandler(this);

    // createWhiteBoard: 添加白板布局
    // deleteWhiteBoard: 删除白板
    // exitWhiteBoard: 退出白板
    private LinearLayout deleteWhiteBoard, exitWhiteBoard, createWhiteBoard;

    // 录制
    //录制标题
    private LinearLayout mLlTitleRecordLayout;
    /**
     * Bottom-bar icons. Their backgrounds are set from the local user's states by
     * changeMicrophoneBg, changeCameraBg and changeMute, so they change only when those helpers
     * run.
     */
    private ImageView mIvMeetingMenuMute;
    private ImageView mIvMeetingMenuVideo;
    private ImageView mIvMeetingMenuAudio;

    /**
     * Reached through getLoadingDialog, which fills it lazily. It is shown while entering the
     * meeting, uploading files, changing the password, fetching the invite link and exporting
     * summaries, and each of those paths destroys it when done.
     */
    public SDK_Meeting_LoadingDialog mLoadingDialog;
    private int meetingSummary = 1;
    // 更多
    // 更多 弹出框
    private PopupWindow mMoreMenuPopWindow;
    private RelativeLayout sdk_meeting_menu_clarity_relative;
    //更多菜单
    private TextView sdk_meeting_menu_clarity_tv;
    /**
     * Close button of the more menu; dialogListener dismisses the menu on it.
     */
    private TextView mTvCloseMoreMenu;
    /**
     * Delay readout updated every third clock tick by recordMeetingTime, with a green, yellow or
     * red icon beside it chosen from the same value.
     */
    private TextView meeting_udp_delay_time;
    private ImageView meeting_udp_delay_time_iv;

    /**
     * Paging values sent by reqSummaryList. Neither is changed anywhere in this class, so every
     * request asks for the first 50 summaries from offset 0.
     */
    private int offSet = 0;
    private int pageSize = 50;
    // Playback (speaker) state toggled by changeMute, not the microphone.
    //记录声音是否开启
    private boolean voiceIsOpen = true;
    /**
     * Read from the intent in initData. initValues writes the chosen appId back into it, and
     * recording reads its record info for the mode and the start call.
     */
    public AnyChatMeetingConfig anyChatMeetingConfig;
    //会议信息
    //音视频sdk
    public AnyChatMeetingManager meetingManager;
    // 会议实体类
    //当前会议的信息
    //会议信息实体类
    private AnyChatMeetingInfo meetingInfo;
    // 会议用户列表
    //所有人的用户信息集合
    // 会议参会者列表
    //当前会议用户实体集合
    //所有参会人员(进入房间所有人，包括自己)
    // Backs the attendee adapter directly, so changes show after notifyDataSetChanged.
    //参会列表
    public List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    //当前用户的用户信息
    // 当前用户的信息
    //用户信息实体类
    //用户信息
    public AnyChatMeetingUserInfo meetingUserInfo;
    // 直播间用户列表
    //直播间用户信息集合
    //空中教学中上麦用户集合
    //伪直播连麦用户列表(进入房间所有人，包括自己) 这里添加或删除用户控制列表刷新
    private List<AnyChatMeetingUserInfo> liveMeetingUserList = new ArrayList<>();
    // 音视频会议工具类
    //工具类
    private AnyChatMeetingTool anyChatMeetingTool;
    /**
     * True while the local non-host user is connected to the live stage. requestJoinLive reads it
     * to decide between leaving the stage and applying to join it.
     */
    private boolean isJoinLive;
    //自定义加入直播
    private CustomJoinLiveDialog customjoinLiveDialog;
    /**
     * Index into meetingUserInfoList for the user the control popup acts on. It must be a valid
     * index before any control click.
     * Index into meetingUserInfoList of the attendee whose control menu is open. It is only valid
     * while that list keeps the same order and size.
     */
    private int mControlUserItemPosition = 0;
    // 相机前后置摄像头
    //前后置摄像头标志 true:前置摄像头  false后置摄像头
    //当前是否是前置摄像头
    private boolean isFrontCamera = true;
    /**
     * Danmaku view configured in initValues with a DanmuAdapter and fixed speed and gravity
     * values.
     */
    private DanmuView base_meeting_barrage;
    /**
     * Subtitle text placed by initValues above the chat in portrait and above the bottom menu in
     * landscape.
     */
    private TextView base_meeting_subtitle;
    // True only after a mute-all. A single-user mute does not set it.
    //是否被禁言
    // Controls only the label of the mute-all button: true shows "解除禁言", false shows "全体禁言".
    //是否开启了全员禁言
    private boolean isForbiddenWords = false;
    //当前是否正在录制
    private boolean mIsRecording = false;
    /**
     * Counts timer ticks, one per second while recording, so 65 means 65 seconds have been shown.
     * It is reset to 0 on every stop path.
     * 会议录制时长
     */
    private int meetingRecordTime = 0;
    /**
     * 会议id弹窗
     */
    private PopupWindow mPwMeetingDialog;

    //绑定白板
    /**
     * All three listeners dereference this without a null check. It must be assigned before any
     * swatch or pen button can be tapped.
     * 白板管理类
     * 白板帮助类
     */
    public WhiteBoardManager whiteBoardManager;
    /**
     * Name of the board currently shown, updated together with whiteboardId and wbid by the create
     * and switch callbacks and by grid clicks.
     */
    private String whiteboardName;
    /**
     * Copy of the current board id handed to the grid adapter with setWbid before the creator's
     * board grid is shown.
     */
    private String wbid;
    /**
     * 白板预览
     */
    private ViewGroup whiteBoardPreview;
    /**
     * Speech-recognition helper from AnyChatAITool.getInstance, set in initValues and released in
     * onDestroy. controlASR starts it only when the summary switch is on and the microphone state
     * is 1.
     */
    private AnyChatAITool anyChatAITool;
    /**
     * Boxed Boolean that defaults to null, not false. Unboxing it before it is assigned throws a
     * NullPointerException.
     * 是否为创建者
     */
    private Boolean isCreator;
    /**
     * Id of the board currently shown; onAnyChatWhiteBoardDelete clears it to an empty string. A
     * viewer's grid click only proceeds when the tapped board matches this id.
     */
    private String whiteboardId;
    //是否打开了白板
    //判断是否开启了白板
    //是否开启了本地共享白板
    //白板是否被打开
    //是否打开白板
    private boolean isOpenWhiteBoard = false;
    private boolean moreFeaturesIsShow = false;
    /**
     * Network display pop-up. networkShowControlDialogListener stores the choice, updates the
     * views and closes it.
     */
    private PopupWindow mPwNetworkDialog;
    private TextView mTvPopuWindowNetworkShow;
    private TextView mTvPopuWindowNetworkHide;
    private TextView mTvPopuWindowNetworkCancel;

    private HashMap<Integer, Integer> colorChooseMap = new HashMap<>();
    /**
     * Maps a colour swatch view id to the pen colour passed to the whiteboard manager. It must
     * hold every swatch id before a swatch can be clicked.
     * Keys are view ids and values are the colour strings handed unchanged to
     * setWhiteBoardBgColor. The map starts empty, so it must be filled before the colour swatches
     * are used.
     * 背景颜色
     */
    private HashMap<Integer, String> colorMap = new HashMap<>();
    /**
     * LinkedHashMap keeps whiteboards in insertion order, so iterating it lists them in the order
     * they were added.
     * 白板
     * LinkedHashMap keeps boards in the order they were added, which becomes the grid order.
     * Insertion order is kept, so boards list in the order they were added.
     * 白板列表
     */
    private Map<String, WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<>();
    /**
     * List form of whiteBoardBean that backs the grid adapter. getWhiteBoardBean rebuilds it from
     * the map, so the grid only reflects map changes after that call.
     */
    private List<WhiteBoardSwitchBean> whiteBoardListBean = new LinkedList<>();
    /**
     * Last value reported by onBoardUpData.
     */
    private Boolean isUpData = false;
    /**
     * Initial pen width given to the whiteboard in initDoodleView; 1 is the same width the
     * small-pen button sets.
     */
    private int lineWidth = 1;
    /**
     * Set to this activity at the start of onCreate and used as the context for dp conversions,
     * toasts, preferences and the share intent.
     */
    private Context mContext;
    /**
     * Board name typed before choosing a document. getUrl passes it to createWhiteBoardWithName
     * when the document upload completes.
     */
    private String PPTWhiteBoardName = "";
    /**
     * Starts as one page of one, matching the single page in whiteBoardTotalPage.
     * Kept in "current/total" form; starts as a single page until the first page-switch callback.
     * 当前白板页码记录总页码
     */
    private String whiteBoardCurrentTotalPage = "1/1";
    //是否第一次打开白板
    private boolean isFirstOpenWhiteBoard = true;
    /**
     * Created on the first addListMsg call and then handed to the chat adapter on every message,
     * so the adapter always sees the full history.
     */
    private ArrayList<AnyChatMeetingRoomMessage> mRoomMsgList;
    /**
     * True while drag mode is on. Drag mode makes the scroll view intercept touches, so the board
     * scrolls under the finger instead of being drawn on.
     */
    private boolean isWhiteBoardDrag = false;
    /**
     * Return value of the whiteboard touch listener. True consumes the touch so the scroll view
     * does not scroll; creators get true unless drag mode is on, and viewers get false so they can
     * always scroll.
     */
    private boolean isWhiteBoardDragType = true;
    /**
     * moveX and moveY add the absolute distance moved on each ACTION_MOVE since the last
     * ACTION_DOWN, so a jittery touch accumulates movement even if it ends where it began.
     */
    private int moveX, moveY;
    /**
     * Start of a touch on the chat list. On ACTION_UP a touch that moved at most 5 pixels on both
     * axes toggles the title and bottom bars.
     */
    private float scrollX, scrollY;
    /**
     * Last touch position on the whiteboard, boxed and null until the first ACTION_DOWN sets it.
     */
    private Float DownX, DownY;
    /**
     * Set when an ACTION_DOWN had to close the open tool panels; that touch is then not taken as a
     * tap that shows the back button.
     */
    private boolean isTouchDown = false;


    /**
     * 0 until a screen share sets these. Code reading them should treat 0 as the value before any
     * share was recorded.
     * Both stay 0 until a screen share sets them; getScreenStreamRestart reads them as they are.
     * 0 means no screen share is being shown; set in openScreenShare and reset in
     * closeScreenShare.
     * 当前开启屏幕共享用户的id
     */
    private int mScreenShareUserId = 0;
    private int mScreenShareStreamId = 0;
    //判断是否开启共享屏幕
    //当前是否开启屏幕共享
    //桌面共享是否被打开
    //是否打开屏幕共享
    private boolean isOpenScreenShare = false;
    /**
     * Set by MeetingScreenShare when a share starts while the activity is stopped. onRestart then
     * opens the deferred share from shareScreenData and clears this flag.
     */
    private boolean isOnStopOpenShareScreen = false;
    // Set while the activity is in the background; a screen share that arrives then is deferred.
    //是否处于后台
    // While true, new users get no video tile. Audio setup for meeting type 2 still runs.
    //Activity是否停止
    private boolean isOnStop = false;
    /**
     * Last share event whose isOpen was 1. onRestart reopens it, and AttendeeCameraChange and
     * userSyncEnterMeeting compare its user id to find the sharer.
     */
    private AnyChatMeetingScreenShare shareScreenData;
    /**
     * 横屏显示参会者布局
     */
    private TextView sdk_meeting_screen_share_attendee;


    //ScrollView
    // 白板滚动View
    private SDK_Meeting_WhiteBoardScrollView mWhiteBoadrScrollView;


    /**
     * Grid adapter over whiteBoardListBean. Its delete callback deletes the board on the
     * whiteboard service and removes it from the map.
     */
    private WhiteBoardGridViewAdapter adapter;
    //当前视屏会议中展示的用户布局容器集合,主要用于动态控制子View刷新集合
    // 存储当前房间内所有用户添加成功的view，进行宫格显示
    private List<View> sdkMeetingItemViewList = new ArrayList<>();
    //多画板
    //白板列表
    private GridView gridView;
    //白板上栏相关
    //白板菜单
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    //限制快速点击时间
    private long pre = 0;

    /**
     * Starts empty, so it can be appended to before any invite dialog exists.
     * Users the host has invited. Its size is the pending count shown as 待处理.
     * 空中教学中邀请观众上麦集合
     */
    private List<AnyChatMeetingUserInfo> inviteLiveUserList = new ArrayList<>();
    //自定义邀请直播
    private CustomInviteLiveDialog customInviteLiveDialog;
    /**
     * screenWidth and screenHeight come from anyChatMeetingTool in initData and size the video
     * tiles in controlItemParams and controlLocalCameraLayout.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * 直播,待处理列表
     */
    private LinearLayout mLlWaitForHandlePositionLayout;
    //其他操作悬浮图标
    private LinearLayout mLlWaitForHandleSwitchChatLayout;
    /**
     * Rows and separators of the per-user control pop-up. initControlUserDialog hides them by
     * meeting type and role, and showControlUserDialog sets their texts from the selected
     * attendee's states.
     */
    private LinearLayout mLlControlUserCameraLine;
    private LinearLayout mLlControlUserMicrophoneLine;
    private LinearLayout mLlControlUserAdministratorsLine;
    private LinearLayout mLlInvitationToSpeakLine;
    private TextView mTvControlUserCamera;
    private TextView mTvControlUserMicrophone;
    private TextView mTvControlUserAdministrators;
    private TextView mTvControlUserKickOut;
    private TextView mTvControlUserCancel;
    private TextView mTvInvitationToSpeak;
    /**
     * 0 while isNotchScreen is false, so adding it leaves positions unchanged on screens without a
     * notch.
     * This value only applies when isNotchScreen is true.
     * 刘海屏偏移量
     */
    private int notchScreenOffsetX = 0;
    /**
     * Set by the notch callback as soon as any notch rectangle is reported.
     * showWhiteBoardPopupWindow then shifts the menu pop-up right by notchScreenOffsetX.
     */
    private boolean isNotchScreen = false;

    /**
     * Time of the previous session keep result with error code 0; onSessionKeep compares the
     * current time with it.
     */
    private long mToastTime = 0;

    /**
     * Pen colour swatches. The clicked view's id looks up the colour in colorMap, which initData
     * fills for both the pen and the background swatch ids, and the manager gets that string
     * unchanged. The branches then repaint all six swatches so only the clicked one shows its
     * select drawable.
     */
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            whiteBoardManager.setWhiteBoardPenColor(colorMap.get(v.getId()));
            // Views are compared by reference against the fields bound in initView. A view outside
            // this chain still changes the colour but leaves all six swatch drawables as they
            // were.
            if (v == redImage) {
                redImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.red_circle_shape_select));
                orangeImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.orange_circle_shape));
                yellowImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.yellow_circle_shape));
                greenImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.green_circle_shape));
                blackImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.black_circle_shape));
                whiteImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.white_circle_shape));
            } else if (v == orangeImage) {
                redImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.red_circle_shape));
                orangeImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.orange_circle_shape_select));
                yellowImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.yellow_circle_shape));
                greenImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.green_circle_shape));
                blackImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.black_circle_shape));
                whiteImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.white_circle_shape));
            } else if (v == yellowImage) {
                redImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.red_circle_shape));
                orangeImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.orange_circle_shape));
                yellowImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.yellow_circle_shape_select));
                greenImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.green_circle_shape));
                blackImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.black_circle_shape));
                whiteImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.white_circle_shape));
            } else if (v == greenImage) {
                redImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.red_circle_shape));
                orangeImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.orange_circle_shape));
                yellowImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.yellow_circle_shape));
                greenImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.green_circle_shape_select));
                blackImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.black_circle_shape));
                whiteImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.white_circle_shape));
            } else if (v == blackImage) {
                redImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.red_circle_shape));
                orangeImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.orange_circle_shape));
                yellowImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.yellow_circle_shape));
                greenImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.green_circle_shape));
                blackImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.black_circle_shape_select));
                whiteImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.white_circle_shape));
            } else if (v == whiteImage) {
                redImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.red_circle_shape));
                orangeImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.orange_circle_shape));
                yellowImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.yellow_circle_shape));
                greenImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.green_circle_shape));
                blackImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.black_circle_shape));
                whiteImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.white_circle_shape_select));
            }
        }
    };

    /**
     * Background swatches work like the pen swatches, but the colour goes to setWhiteBoardBgColor.
     * Both sets of ids share colorMap and the same six hex strings, so a red pen and a red
     * background get the same value.
     */
    View.OnClickListener bgColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String colorHex = colorMap.get(v.getId());
            whiteBoardManager.setWhiteBoardBgColor(colorHex);
            if(v == redBgImage){
                redBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.red_circle_shape_select));
                orangeBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.white_circle_shape));
            }else if(v == orangeBgImage){
                redBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.orange_circle_shape_select));
                yellowBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.white_circle_shape));
            }else if(v == yellowBgImage){
                redBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.yellow_circle_shape_select));
                greenBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.white_circle_shape));
            }else if(v == greenBgImage){
                redBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.green_circle_shape_select));
                blackBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.white_circle_shape));
            }else if(v == blackBgImage){
                redBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.black_circle_shape_select));
                whiteBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.white_circle_shape));
            }else if(v == whiteBgImage){
                redBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.red_circle_shape));
                orangeBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.orange_circle_shape));
                yellowBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.yellow_circle_shape));
                greenBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.green_circle_shape));
                blackBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.black_circle_shape));
                whiteBgImage.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.white_circle_shape_select));
            }
        }
    };

    /**
     * Size buttons set pen widths 8, 4 and 1, and shape buttons set the DrawMode. Each branch
     * redraws its whole group so exactly one size and one shape button look selected; sizes and
     * shapes are tracked independently of each other.
     */
    View.OnClickListener paintAndShapeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == paintLarge){
                whiteBoardManager.setWhiteBoardPenWidth(8);
                paintLarge.setBackgroundResource(R.drawable.sdk_meeting_paint_large_selected);
                paintMiddle.setBackgroundResource(R.drawable.sdk_meeting_paint_middle_no_selected);
                paintSmall.setBackgroundResource(R.drawable.sdk_meeting_paint_small_no_selected);
            }else if(v == paintMiddle){
                whiteBoardManager.setWhiteBoardPenWidth(4);
                paintLarge.setBackgroundResource(R.drawable.sdk_meeting_paint_large_no_selected);
                paintMiddle.setBackgroundResource(R.drawable.sdk_meeting_paint_middle_selected);
                paintSmall.setBackgroundResource(R.drawable.sdk_meeting_paint_small_no_selected);
            }else if(v == paintSmall){
                whiteBoardManager.setWhiteBoardPenWidth(1);
                paintLarge.setBackgroundResource(R.drawable.sdk_meeting_paint_large_no_selected);
                paintMiddle.setBackgroundResource(R.drawable.sdk_meeting_paint_middle_no_selected);
                paintSmall.setBackgroundResource(R.drawable.sdk_meeting_paint_small_selected);
            }else if(v == paintFree){
                whiteBoardManager.setWhiteBoardPenMode(DrawMode.FREE);
                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_no_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_no_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_no_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);
            }else if(v == paintRect){
                whiteBoardManager.setWhiteBoardPenMode(DrawMode.RECT);
                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_no_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_no_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_no_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);
            }else if(v == paintCircle){
                whiteBoardManager.setWhiteBoardPenMode(DrawMode.CIRCLE);
                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_no_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_no_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_no_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);
            }else if(v == paintArrow){
                whiteBoardManager.setWhiteBoardPenMode(DrawMode.ARROW);
                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_no_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_no_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_no_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_no_selected);
            }else if(v == paintLine){
                whiteBoardManager.setWhiteBoardPenMode(DrawMode.LINE);
                paintFree.setBackgroundResource(R.drawable.sdk_meeting_free_normal_no_selected);
                paintRect.setBackgroundResource(R.drawable.sdk_meeting_rect_normal_no_selected);
                paintCircle.setBackgroundResource(R.drawable.sdk_meeting_circle_normal_no_selected);
                paintArrow.setBackgroundResource(R.drawable.sdk_meeting_arrow_normal_no_selected);
                paintLine.setBackgroundResource(R.drawable.sdk_meeting_line_normal_selected);
            }

        }
    };

    /**
     * Returns true for every editor action, so the keyboard's action is always consumed; only
     * IME_ACTION_SEND actually sends the typed text.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener(){

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId == EditorInfo.IME_ACTION_SEND){
                sendMessage();
            }
            return true;
        }
    };

    /**
     * More menu related properties
     */
    private View.OnClickListener dialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mTvCloseMoreMenu) {
                mMoreMenuPopWindow.dismiss();
            } else if (view == mRlAttendeeLayout) { // View attendee interface
                clickAttendeeLayout();
            } else if (view == mRlWhiteBoardLayout) {   // White board related operations
                // A whiteboard cannot open over a running screen share. The toast is shown and the
                // more menu stays open.
                if (isOpenScreenShare) {
                    Toast.makeText(BaseMeetingActivity.this, "正在进行屏幕共享，请稍后再试。", Toast.LENGTH_SHORT).show();
                } else {
                    openWhiteBoard();
                    mMoreMenuPopWindow.dismiss();
                }
            } else if (view == mRlSwitchCameraLayout) { // Switch camera operation
                // The flag is flipped before switchCamera and later passed to
                // openCameraInRenderView, so every later camera reopen keeps the side chosen here.
                if (isFrontCamera) {
                    isFrontCamera = false;
                } else {
                    isFrontCamera = true;
                }
                meetingManager.switchCamera();
                mMoreMenuPopWindow.dismiss();
            } else if (view == mRlVideoRecordLayout) { // Video recording related operations
                recordVideo();
                mMoreMenuPopWindow.dismiss();
            } else if (view == mRlChangePasswordLayout) {  // Change password related operations
                changePassword();
                mMoreMenuPopWindow.dismiss();
            } else if (view == mRlShareMeetingLayout) {  // Share conference related operation
                // The menu is not dismissed here; shareMeeting dismisses it once the link is
                // known, either from the cache or from the request.
                getInviteUrl();
            } else if (view == sdk_meeting_menu_clarity_relative) { // Switch clarity related operations
                showMeetingQualityDialog();
            }

            // 参会人相关操作弹框属性
            else if (view == mTvAttendeePeopleClose) {  // Close attendance related operations
                mAttendeePeoplePopWindow.dismiss();
            } else if (view == mTvAttendeePeopleForbiddenWords) {   // Mute or unmute all attendees
                // Only host (1) and admin (2) roles act. isForbiddenWords decides whether this tap
                // mutes or unmutes everyone, and the label flips to offer the opposite action next
                // time.
                if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
                    if (!isForbiddenWords) {
                        meetingManager.controlAllUserMicrophone(false);
                        isForbiddenWords = true;
                        mTvAttendeePeopleForbiddenWords.setText("解除禁言");
                    } else {
                        meetingManager.controlAllUserMicrophone(true);
                        isForbiddenWords = false;
                        mTvAttendeePeopleForbiddenWords.setText("全体禁言");
                    }
                }
            }

            // 管控参会人员弹框属性
            else if (view == mTvControlUserCamera) {    // 此处对当前的条数的position判断，对摄像头对应用户ID下，去禁止视频
                // Camera state 1 means on; any other value, 0 off or 2 locked, makes this tap ask
                // the attendee's camera to open.
                if (meetingUserInfoList.get(mControlUserItemPosition).getCameraState() == 1) {
                    meetingManager.controlUserCamera(meetingUserInfoList.get(mControlUserItemPosition).getUserId(), false);
                } else {
                    meetingManager.controlUserCamera(meetingUserInfoList.get(mControlUserItemPosition).getUserId(), true);
                }
                mControlUserPopWindow.dismiss();
            } else if (view == mTvControlUserMicrophone) {  // 此处对当前的条数的position判断，对麦克风对应用户ID下，去禁止音频
                // Same rule as the camera: state 1 asks to close the attendee's microphone,
                // anything else asks to open it.
                if (meetingUserInfoList.get(mControlUserItemPosition).getMicrophoneState() == 1) {
                    meetingManager.controlUserMicrophone(meetingUserInfoList.get(mControlUserItemPosition).getUserId(), false);
                } else {
                    meetingManager.controlUserMicrophone(meetingUserInfoList.get(mControlUserItemPosition).getUserId(), true);
                }
                mControlUserPopWindow.dismiss();
            } else if (view == mTvControlUserAdministrators) {  // 此处对当前条数的身份，对某用户ID下，去赋予或撤销管理员权限
                // Role 0 offers granting admin rights and role 2 offers revoking them; any other
                // role leaves the text empty and the flag false.
                String content = "";
                boolean isAdministrators = false;   // 默认为撤销为管理员
                if (meetingUserInfoList.get(mControlUserItemPosition).getUserRole() == 0) { // 添加管理员
                    content = "你确定赋予【" + meetingUserInfoList.get(mControlUserItemPosition).getUserName() + "】管理员权限吗？";
                    isAdministrators = true;
                } else if (meetingUserInfoList.get(mControlUserItemPosition).getUserRole() == 2) {  // 撤销管理员
                    content = "你确定撤销【" + meetingUserInfoList.get(mControlUserItemPosition).getUserName() + "】管理员权限吗？";
                    isAdministrators = false;
                }
                // Copied into an effectively final local so the anonymous listener can read it.
                boolean finalIsAdministrators = isAdministrators;
                // The confirm callback looks the user up again through mControlUserItemPosition
                // when tapped, unlike kickOutFromRoom, which keeps the id taken when its dialog
                // opened.
                getDialog().showDialog(BaseMeetingActivity.this, "提示", content, new SDK_Meeting_CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirmListener() {
                        // true添加管理员权限  false撤销管理员权限
                        AnyChatMeetingManager.getInstance().controlUser(meetingUserInfoList.get(mControlUserItemPosition).getUserId(), finalIsAdministrators);
                        mControlUserPopWindow.dismiss();
                    }

                    @Override
                    public void onCancelListener() {

                    }
                });

            } else if (view == mTvControlUserKickOut) { // Kick out room related operations.
                kickOutFromRoom();
            } else if (view == mTvControlUserCancel) {  // Cancel control user operation

                mControlUserPopWindow.dismiss();
            }

            // 邀请发言弹框属性
            else if (view == mTvInvitationToSpeak) {    // 邀请用户连麦发言，或取消其发言
                // An attendee not yet connected to the stage gets an invitation; a connected one
                // is taken off the stage.
                if (!meetingUserInfoList.get(mControlUserItemPosition).isConnectMicrophone()) { // 判断此人员是否已连麦
                    // A user already in inviteLiveUserList is not invited twice. hostInvitation 1
                    // marks a user who applied and 2 one the host invited, which picks the toast;
                    // the early return leaves the pop-up open.
                    if (AnyChatMeetingTool.getInstance().contains(
                            inviteLiveUserList, meetingUserInfoList.get(mControlUserItemPosition).getUserId())) {
                        if (meetingUserInfoList.get(mControlUserItemPosition).getHostInvitation() == 1) {
                            Toast.makeText(BaseMeetingActivity.this, "该用户正在申请连麦，请勿重复邀请", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BaseMeetingActivity.this, "邀请信息已发送，请勿重复邀请", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }

                    meetingUserInfoList.get(mControlUserItemPosition).setHostInvitation(2);    // 2表示主持人邀请对应用户连麦
                    // Adding to the pending list makes the next showChatLayout show the pending
                    // switch, since the list is no longer empty.
                    inviteLiveUserList.add(meetingUserInfoList.get(mControlUserItemPosition));

                    showChatLayout();   // 点击邀请后自动弹起聊天框

                    // Opens the chat panel so the new pending count is visible right away.
                    mLlMeetingChatMainView.setVisibility(View.VISIBLE);
                    mRlChatOpen.setVisibility(View.GONE);
                    mIvChatRedTip.setVisibility(View.GONE);

                    // 这里是邀请发言
                    meetingManager.requestJoinLive(meetingUserInfoList.get(mControlUserItemPosition).getUserId());
                } else {    // 否则对应用户则在列表中，"取消发言"的操作
                    // 取消你的发言操作
                    meetingManager.controlUserLeaveLive(meetingUserInfoList.get(mControlUserItemPosition).getUserId(),
                            meetingUserInfoList.get(mControlUserItemPosition).getUserName());
                    // Local state is cleared at once: the entry is disconnected, removed from
                    // liveMeetingUserList and its tile removed along with its streams.
                    meetingUserInfoList.get(mControlUserItemPosition).setConnectMicrophone(false);
                    Iterator<AnyChatMeetingUserInfo> iterator = liveMeetingUserList.iterator();
                    while (iterator.hasNext()) {
                        AnyChatMeetingUserInfo user = iterator.next();
                        if (user.getUserId().equals(meetingUserInfoList.get(mControlUserItemPosition).getUserId())) {
                            iterator.remove();
                        }
                    }

                    // 移除该用户对应的连麦条目
                    RemoveUserLeaveRoomItem(meetingUserInfoList.get(mControlUserItemPosition).getUserId());
                }

                // The label shows the count only while the chat list is visible; while the pending
                // list is showing the label reads 对话消息 and is left alone.
                if (mLvChat.getVisibility() == View.VISIBLE) {
                    mLlWaitForHandleSwitchChatLayout.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.sdk_meeting_wait_for_handle_bg));
                    mTvSwitchChatAndWaitForHandle.setText("待处理" + inviteLiveUserList.size() + "个");
                }

                // waitForHandleAdapter exists only for a live meeting host. This point is reached
                // only then, because initControlUserDialog hides the invitation row for every
                // other type and role.
                waitForHandleAdapter.notifyDataSetChanged();

                mControlUserPopWindow.dismiss();

            }

            // 网络相关属性
            else if (view == mRlNetworkLayout) {    // 根据已保存的设置高亮当前选项
                // Highlights the stored choice: with "network_show" at its default "0" the hide
                // option gets the highlight colour, otherwise the show option does.
                if ("0".equals(SharedPreferencesUtils.get(BaseMeetingActivity.this, "network_show", "0"))) {
                    mTvPopuWindowNetworkShow.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.network_hide));
                    mTvPopuWindowNetworkHide.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.network_show));
                } else {
                    mTvPopuWindowNetworkShow.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.network_show));
                    mTvPopuWindowNetworkHide.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.network_hide));
                }
                mPwNetworkDialog.showAtLocation(mRlMainLayout, Gravity.BOTTOM, 0, 30);
            }

            // 会议小结属性
            else if (view == sdk_meeting_menu_summary_relative) {
                // Shows summaryList as it stands; the refresh control inside the dialog requests
                // the list again.
                summaryListDialog.showDialog(summaryList);
            }
        }
    };

    /**
     * Measures the keyboard as the root view height minus the visible frame height. For example a
     * root of 2340 pixels with a visible frame of 1500 gives 840, above the 100-pixel threshold,
     * so the input bar is placed just above the keyboard at a top margin of 2340 minus 840 minus
     * 50 dp.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mRlMainLayout.getWindowVisibleDisplayFrame(r);
            // This local shadows the field of the same name and holds the current root view
            // height.
            int screenHeight = getWindow().getDecorView().getRootView().getHeight();
            int heightDiff = screenHeight - (r.bottom - r.top);
            int realKeyboardHeight = heightDiff;
            Log.e("键盘", "keyboard height(单位像素) = " + heightDiff);
            Log.e("键盘", "keyboard height(单位像素) = " + realKeyboardHeight);
            // 使用阈值来判断软键盘是否显示
            if (realKeyboardHeight > 100) {
                // 软键盘显示
                if (mLlMeetingChatInPutLayout.getVisibility() == View.GONE) {
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    ScreenConvertUtils.dipConvertPx(mContext, 50.0F));
                    params.topMargin = screenHeight - realKeyboardHeight - ScreenConvertUtils.dipConvertPx(mContext, 50.0F);
                    mLlMeetingChatInPutLayout.setLayoutParams(params);
                    mLlMeetingChatInPutLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // 软键盘隐藏
                if (mLlMeetingChatInPutLayout.getVisibility() == View.VISIBLE) {
                    // The listener removes itself once the keyboard closes after the bar was
                    // shown; a tap on mLaySendMessage adds it again.
                    mLlMeetingChatInPutLayout.setVisibility(View.GONE);
                    // 移除监听器
                    mRlMainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                }
            }
        }
    };

    private View.OnClickListener networkShowControlDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stores "1" or "0" under "network_show", then updates the more-menu text and the
            // title-bar rate row so both match the stored value.
            if (view == mTvPopuWindowNetworkShow) {
                SharedPreferencesUtils.save(BaseMeetingActivity.this, "network_show", "1");
                mTvNetworkShow.setText("展示");
                mPwNetworkDialog.dismiss();
                mLlNetworkLayout.setVisibility(View.VISIBLE);
            } else if (view == mTvPopuWindowNetworkHide) {
                SharedPreferencesUtils.save(BaseMeetingActivity.this, "network_show", "0");
                mTvNetworkShow.setText("不展示");
                mPwNetworkDialog.dismiss();
                mLlNetworkLayout.setVisibility(View.GONE);
            } else if (view == mTvPopuWindowNetworkCancel) {
                mPwNetworkDialog.dismiss();
            }
        }
    };

    private View.OnClickListener qualityDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // videoQuality 1 is smooth and 2 is HD. Each choice applies to the local camera
            // through controlUseClarity and to others through controlUserVideoClarity, then adds a
            // system chat line that names a meeting, or a live session for type 2.
            if (v == meeting_quality_smooth) {//流畅
                sdk_meeting_menu_clarity_tv.setText("流畅");
                videoQuality = 1;
                controlUseClarity(videoQuality);
                meetingManager.controlUserVideoClarity(videoQuality);
                mQualitySheetDialog.dismiss();
                String meetingorLive = "会议";
                if (meetingInfo.getType() == 1) {
                    meetingorLive = "会议";
                } else if (meetingInfo.getType() == 2) {
                    meetingorLive = "直播";
                }
                addListMsg("你已修改当前" + meetingorLive + "视频清晰度【流畅】", "系统消息", TimeUtils.getCurrentTime());
            } else if (v == meeting_quality_standard) {//高清
                sdk_meeting_menu_clarity_tv.setText("高清");
                videoQuality = 2;
                controlUseClarity(videoQuality);
                meetingManager.controlUserVideoClarity(videoQuality);
                mQualitySheetDialog.dismiss();
                String meetingorLive = "会议";
                if (meetingInfo.getType() == 1) {
                    meetingorLive = "会议";
                } else if (meetingInfo.getType() == 2) {
                    meetingorLive = "直播";
                }
                addListMsg("你已修改当前" + meetingorLive + "视频清晰度【高清】", "系统消息", TimeUtils.getCurrentTime());
            } else if (v == meeting_quality_cancel) {//取消
                mQualitySheetDialog.dismiss();
            }
        }
    };

    public SDK_Meeting_CommonDialog getDialog() {
        // Fills the field on first use. Every caller goes through here, so a dialog destroyed and
        // nulled by finishMeeting is fetched again when next needed.
        if (mSDKMeetingCommonDialog == null) {
            mSDKMeetingCommonDialog = SDK_Meeting_CommonDialog.getInstance();
        }
        return mSDKMeetingCommonDialog;
    }

    public SDK_Meeting_LoadingDialog getLoadingDialog() {
        // Same lazy pattern for the loading dialog, which several request paths destroy when they
        // finish.
        if (mLoadingDialog == null) {
            mLoadingDialog = SDK_Meeting_LoadingDialog.getInstance();
        }
        return mLoadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initData reads the intent config everything else uses, initView binds
        // the views that the pop-up builders and listeners touch, initAttendeePeopleList creates
        // the adapter that meeting events refresh, initViews binds the danmaku view before
        // initValues configures it, initValues creates the speech helper and summary dialog before
        // initListener hooks them, and initMoreMenu builds the summary switch that microphone
        // handling reads.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_meeting);
        mContext = this;
        makeWindowFullScreen();
        initData();
        initSDK();
        initView();
        initBottomSheetDialog();
        initAttendeePeopleList();
        initControlUserDialog();
        initMeetingInfoDialog();
        initNetworkShowControlDialog();
        initNotchScreen();
        initQualityDailog();
        initViews();
        initValues();
        initListener();
        initMoreMenu();
    }

    private void initViews() {
        // Binds the danmaku and subtitle views; initValues, which runs right after, configures
        // both.
        base_meeting_barrage = (DanmuView) findViewById(R.id.base_meeting_barrage);
        base_meeting_subtitle = (TextView) findViewById(R.id.base_meeting_subtitle);//字幕
    }

    private void initValues() {
        //获取当前进入时使用的appid-与应该返回的可能不是同一个对象
        String login_cluster_appid = SharedPreferencesUtils.get(mContext, "login_cluster_appid");
        LogUtils.d("login_cluster_appid:" + login_cluster_appid + ",getAppId:" + anyChatMeetingConfig.getAppId());
        if (login_cluster_appid.equals(anyChatMeetingConfig.getAppId())) {
            appId = anyChatMeetingConfig.getAppId();
        } else {
            if (StringUtils.isEmpty(login_cluster_appid)) {
                appId = anyChatMeetingConfig.getAppId();
            } else {
                appId = login_cluster_appid;
            }
        }
        LogUtils.d("BaseMeetingActivity页面使用的appId：" + appId);
        // Written back so the whiteboard, recording and every request that reads the config use
        // the same id as this screen.
        anyChatMeetingConfig.setAppId(appId);
        //弹幕
        DanmuAdapter danmuAdapter = new DanmuAdapter(this);
        base_meeting_barrage.setAdapter(danmuAdapter);
        base_meeting_barrage.setSpeed(7);
        base_meeting_barrage.setGravity(1);
        //AI纪要
        anyChatAITool = AnyChatAITool.getInstance();
        summaryListDialog = new SummaryListDialog(mContext);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The subtitle sits above the chat in portrait, and above the bottom menu with a 20-pixel
        // bottom margin in landscape.
        if (meetingInfo.isVerticalScreen()) {
            params.addRule(RelativeLayout.ABOVE, R.id.sdk_meeting_chat_layout);
        } else {
            params.addRule(RelativeLayout.ABOVE, R.id.sdk_meeting_bottom_menu_layout);
            params.setMargins(0, 0, 0, 20);
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        base_meeting_subtitle.setLayoutParams(params);

        //加载会议纪要列表
        reqSummaryList();
    }

    private void initListener() {
        //设置ASR回调
        anyChatAITool.setStartASREvent(new AnyChatAITool.StartASREvent() {
            @Override
            public void onStartASRSuc(String resultStr) {
                @SuppressLint("SimpleDateFormat")
                String summaryTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date());
                //接口对接，发送会议纪要
                meetingManager.sendMeetingSummaryContent(resultStr, summaryTime);
                //本地保存给客户看
                saveSummaryList(resultStr, summaryTime);
                //刷新弹窗
                refreshLocalSummaryList(resultStr, summaryTime);
            }

            @Override
            public void onStartASRFail(String errorStr) {
                // A failure unticks the summary switch so its state matches the stopped
                // recognition, then shows the error text.
                if (more_menu_summary_cb.isChecked()) {
                    more_menu_summary_cb.setChecked(false);

                }
                ToastUtils.showToast(mContext, errorStr);
            }
        });

        summaryListDialog.setSummaryListRefresh(new SummaryListDialog.SummaryListRefresh() {
            @Override
            public void onSummaryListRefresh() {
                // The spinner started here stops in either reqSummaryList callback, success or
                // failure.
                summaryListDialog.startRefreshAnim();
                reqSummaryList();
            }
        });

        summaryListDialog.setSummartListExport(new SummaryListDialog.SummartListExport() {
            @Override
            public void onSummartListExport() {
                exportSummary();
            }
        });
    }

    //白板更新中
    @Override
    public void onBoardUpData(Boolean isUpData) {
        this.isUpData = isUpData;
    }

    //白板创建回调
    @Override
    public void onAnyChatWhiteBoardCreate(String whiteboardId, String whiteboardName) {
        // Every empty-board view is hidden and the tool button refreshed before the new board is
        // recorded.
        mIvNoWhiteBoard.setVisibility(View.GONE);
        mTvNoWhiteBoard.setVisibility(View.GONE);
        whiteBoardPreview.setVisibility(View.GONE);
        mWhiteBoardPlaceholderBg.setVisibility(View.GONE);
        controlWhiteboardToolTv();
        // An empty id skips recording a board; the join prompt below still runs.
        if (!"".equals(whiteboardId)) {
            this.whiteboardId = whiteboardId;
            wbid = whiteboardId;
            this.whiteboardName = whiteboardName;
            WhiteBoardSwitchBean bean = new WhiteBoardSwitchBean();
            bean.setWhiteBoardId(this.whiteboardId);
            bean.setWhiteBoardName(this.whiteboardName);
            // The page text recorded is whatever the last page-switch callback left, so a new
            // board may first appear with another board's page count until its own page switch
            // arrives.
            bean.setWhiteBoardCurrentTotalPage(whiteBoardCurrentTotalPage);
            whiteBoardBean.put(this.whiteboardId, bean);
        }
        // A user who has not opened the whiteboard is asked to join, with the creator's name taken
        // from the manager's board info.
        if (!isOpenWhiteBoard) {
            WhiteBoardInfo whiteBoardInfos = whiteBoardManager.fetchWhiteBoardInfo(whiteboardId);
            Log.e(TAG, "onAnyChatWhiteBoardCreate: whiteBoardInfos==" + whiteBoardInfos);
            String creator = whiteBoardInfos.getWhiteBoardCreator();
            getDialog().showDialog(BaseMeetingActivity.this, "提示", "【" + creator + "】正在共享白板，是否前往观看？", new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    openWhiteBoard();
                }

                @Override
                public void onCancelListener() {

                }
            });
        }
    }

    @Override
    public void onAnyChatWhiteBoardDelete(String whiteboardId, String whiteboardName) {
        Log.e(TAG, "onAnyChatWhiteBoardDelete: ==" + whiteboardId);
        // Removed from both the grid list and the map. When no boards remain, creators see the
        // empty-board prompt and viewers the placeholder.
        whiteBoardListBean.remove(whiteBoardBean.get(whiteboardId));
        whiteBoardBean.remove(whiteboardId);
        this.whiteboardId = "";
        if (whiteBoardBean.size() == 0) {
            // isCreator is assigned in initData, so it is non-null by the time board events
            // arrive.
            if (isCreator) {
                whiteBoardPreview.setVisibility(View.VISIBLE);
                mIvNoWhiteBoard.setVisibility(View.VISIBLE);
                mTvNoWhiteBoard.setVisibility(View.VISIBLE);
                mWhiteBoardPlaceholderBg.setVisibility(View.GONE);
            } else {
                whiteBoardPreview.setVisibility(View.GONE);
                mWhiteBoardPlaceholderBg.setVisibility(View.VISIBLE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAnyChatWhiteBoardOpen(String whiteboardId, String whiteboardName) {
    }

    @Override
    public void onAnyChatWhiteBoardClose() {
    }

    @Override
    public void onAnyChatWhiteBoardSwitch(String whiteboardId, String whiteboardName) {
        // Putting an existing id overwrites its entry without moving it, because LinkedHashMap
        // keeps the first insertion position of a key that is put again.
        if (!"".equals(whiteboardId)) {
            WhiteBoardSwitchBean bean = new WhiteBoardSwitchBean();
            bean.setWhiteBoardId(whiteboardId);
            bean.setWhiteBoardName(whiteboardName);
            bean.setWhiteBoardCurrentTotalPage(whiteBoardCurrentTotalPage);
            whiteBoardBean.put(whiteboardId, bean);
            this.whiteboardId = whiteboardId;
            wbid = whiteboardId;
            this.whiteboardName = whiteboardName;
            mWhiteBoardPlaceholderBg.setVisibility(View.GONE);
        }
    }

    //白板翻页回调
    @Override
    public void onAnyChatWhiteBoardPageSwitch(String totlaCount, String currentIndex) {
        // Page values arrive as text; for example totlaCount "5" and currentIndex "2" give "2/5".
        // Only creators see the page controls, and only when the total is above 1.
        whiteBoardTotalPage = totlaCount;
        whiteBoardCurrentTotalPage = currentIndex + "/" + totlaCount;
        whiteBoardPreview.setVisibility(View.GONE);
        //使用回调来控制
        if (isCreator) {
            if (Integer.valueOf(whiteBoardTotalPage) > 1) {
                //可以翻页
                lastPagebtn.setVisibility(View.VISIBLE);
                nextPagebtn.setVisibility(View.VISIBLE);
                mWhiteBoardSkippingPageLayout.setVisibility(View.VISIBLE);
            } else {
                lastPagebtn.setVisibility(View.GONE);
                nextPagebtn.setVisibility(View.GONE);
                mWhiteBoardSkippingPageLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAnyChatWhiteBoardHistoryDataReceive(List<String> whiteBoardIds) {
        // Prompts the user when history boards exist, with live-specific text for type 2.
        // Confirming opens the whiteboard unless a screen share is showing.
        String whiteboard_history_tip = "";
        if (meetingInfo.getType() == 2) {
            whiteboard_history_tip = getResources().getString(R.string.sdk_live_whiteboard_history_tip);
        } else {
            whiteboard_history_tip = getResources().getString(R.string.sdk_whiteboard_history_tip);
        }
        getDialog().showDialog(BaseMeetingActivity.this, "提示", whiteboard_history_tip, new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {
                if (isOpenScreenShare) {
                    Toast.makeText(BaseMeetingActivity.this, "正在进行屏幕共享，请稍后再试。", Toast.LENGTH_SHORT).show();
                } else {
                    openWhiteBoard();
                }
            }

            @Override
            public void onCancelListener() {

            }
        });
    }

    private void handleMessage(Message msg) {
        // Runs on the handler's looper. Cases 0, 1, 3 and 4 call methods that post their own next
        // message, so each keeps repeating until its code is removed; getNetWorkStatus stops early
        // when its first status lookup is null.
        switch (msg.what) {
            case 0://发言人
                changeSpeakNowImg();
                break;
            case 1:
                recordMeetingTime();
                break;
            case 4:
                getNetWorkStatus();
                break;
            case 3:
                recordAudioMeetingTime();
                break;
            case 5://未读点
                // Relights the chat five seconds after a message or tap dimmed it.
                if (mChatAdapter != null) {
                    mChatAdapter.setLightColour(true);
                    mLlChatClose.setBackgroundResource(R.drawable.sdk_meeting_chat_light_bg);
                }
                break;
            case 6://会议纪要保存成功
                // obj carries the saved file path, set by saveMeetingSummary on its worker thread.
                String fileName = (String) msg.obj;
                ToastUtils.showToast(mContext, "导出成功,会议纪要存储路径：" + fileName);
                break;
            case 7://会议纪要保存失败
                ToastUtils.showToast(mContext, "导出失败，网络错误，请检查网络后重试");
                break;
            default:
                break;

        }
    }

    private void initNotchScreen() {
        // The offset is the notch rectangle's bottom edge in portrait and its right edge in
        // landscape; with several rectangles the last one wins. It feeds the whiteboard paint
        // offset and the menu pop-up position.
        NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();
        notchScreenManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Log.e(TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        Log.e(TAG, "notch screen Rect =  " + rect.toShortString());
                        isNotchScreen = true;
                        if (meetingInfo.isVerticalScreen()){
                            notchScreenOffsetX = rect.bottom;
                        }else {
                            notchScreenOffsetX = rect.right;
                        }
                        Log.e(TAG, "initNotchScreen==notchScreenOffsetX =  " + notchScreenOffsetX);
                    }
                }
            }
        });
    }

    public void setContentLayout(int layoutID) {
        // Inflates with mRlMainLayout only to get layout params, then adds the view to
        // mRlMainMeetingLayout; subclasses place their stage layout through this.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(layoutID, mRlMainLayout, false);
        mRlMainMeetingLayout.addView(view);
    }

    public void setAudioApter(AudioMeetingAdapter audioApter) {
        this.audioApter = audioApter;
    }

    public void setVerticalAudioApter(VerticalAudioMeetingAdapter audioApter, RecyclerView recyclerView) {
        // The recycler view is kept so the whiteboard and screen share paths can hide it and
        // restore it later.
        this.verticalAudioApter = audioApter;
        this.verticalAudioRecyclerView = recyclerView;
    }

    public void setVideoMeetingRootLayout(RelativeLayout sdkMeetingParentLayout) {
        // The subclass must call this before any tile is added; every tile add and removal goes
        // through this layout.
        this.sdkMeetingParentLayout = sdkMeetingParentLayout;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the screen on while the meeting is visible; onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the activity as stopped so new tiles and screen shares are deferred; onRestart
        // clears it again.
        isOnStop = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initData() {

        // The intent extra "data" must hold the AnyChatMeetingConfig. meetingInfo and
        // meetingUserInfo come from it, and nearly every later method reads both.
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


        // Host (1) and admin (2) may draw and manage boards; role 0 only views. openWhiteBoard and
        // controlUserManager recompute this flag later.
        if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
            isCreator = true;
        }else {
            isCreator = false;
        }

        // Bound here rather than in initView because setListener, called from initView, registers
        // a click on it.
        whiteboard_tool_tv=(TextView) findViewById(R.id.whiteboard_tool_tv);
    }

    private void initSDK() {
        if (mAnyChatSDK == null) {
            // The loading dialog stays until EnterMeeting destroys it. Registering makes
            // onSessionKeep receive keep events until closeActivity or onDestroy unregisters.
            mAnyChatSDK = AnyChatSDK.getInstance();
        }
        getLoadingDialog().showDialog(this, "正在进入会议...", false);
        mAnyChatSDK.registerSessionKeepEvent(this);
    }

    private void initView() {
        mRlMainMeetingLayout = (RelativeLayout) findViewById(R.id.sdk_meeting_base_layout);//会议主要展示画廊
        mLlLocalCameraLayout = (SDK_Meeting_DragLinearLayout) findViewById(R.id.sdk_meeting_white_board_and_share_screen_camera_layout);//画中画
        mRlMainLayout = (RelativeLayout) findViewById(R.id.sdk_meeting_audio_main_layout);// 主要内容界面
        mRlTitleLayout = (RelativeLayout) findViewById(R.id.sdk_meeting_audio_title_layout);// 会议标题布局
        mTvUpNetWorkStatus = (TextView) findViewById(R.id.sdk_up_net_work_status);
        mTvDownNetWorkStatus = (TextView) findViewById(R.id.sdk_down_net_work_status);
        mLlNetworkLayout = (LinearLayout) findViewById(R.id.sdk_net_work_status_layout);
        // The stored "network_show" choice, default "0", decides whether the rate row starts
        // hidden.
        if("0".equals(SharedPreferencesUtils.get(this,"network_show","0"))){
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
        // Only a live meeting host gets the pending list adapter; for everyone else
        // waitForHandleAdapter stays null.
        if (meetingInfo.getType() == 2 && meetingUserInfo.getUserRole() == 1) {
            //主持人显示直播待处理列表
            waitForHandleAdapter = new WaitForHandleAdapter(this);
            // The adapter shares inviteLiveUserList itself, so adds and removes elsewhere appear
            // after notifyDataSetChanged.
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
                    // Withdraws a host invitation on the server and removes the entry at the
                    // adapter's position; an empty list reverts the chat layout.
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
        // First chat highlight after five seconds; each later addListMsg call dims the list and
        // schedules this again.
        handler.sendEmptyMessageDelayed(5, 5000);
        mChatAdapter.setOnClick(new ChatAdapter.onItemRecordPathListener() {
            @Override
            public void onRecordOnClick() {
                Intent intent = new Intent();
                intent.putExtra("filePath", recordFilePath);
                intent.putExtra("firstTitle", anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                intent.putExtra("secondTitle", "会议ID: " + anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingId());
                intent.setClass(BaseMeetingActivity.this, AnyChatMeetingPlayBackActivity.class);
                startActivity(intent);
            }

            @Override
            public void onItemBackGroundChange(boolean isLightColour) {
                // A tap inverts the lit state. Going dark schedules message 5 to light it again in
                // five seconds, and going lit cancels any pending 5.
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

        mLvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that moves at most 5 pixels on both axes between down and up toggles the
                // bars; returning false leaves scrolling to the list.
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
        // Icons start from the config's states: the microphone always, the camera only outside
        // audio meetings, since type 0 hides the video button.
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
        // The quit text names a live room for type 2 and a meeting otherwise.
        if(meetingInfo.getType() == 2){
            mScreenShareQuiteTv.setText("退出直播间");
        }else{
            mScreenShareQuiteTv.setText("退出会议");
        }

        // Positions the chat panel and the pending switch for the orientation and the current
        // pending count.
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
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;                       //屏幕高度
        // The doodle view is as high as the screen and 16:9 wide, for example 1080 high and 1920
        // wide, matching the SixteenToNine scale given to the whiteboard.
        ViewGroup.LayoutParams params = doodleView.getLayoutParams();
        params.height = height;
        params.width = height*16/9;
        mWhiteBoadrScrollView = (SDK_Meeting_WhiteBoardScrollView)findViewById(R.id.whiteboard_scrollview);//白板手势

        mWhiteBoadrScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // For creators a down touch closes the open tool panels and the chat,
                        // resets their buttons and notes that it did so; drag mode decides whether
                        // this touch is consumed.
                        if(isCreator){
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
                        // Starts tap tracking: position, zeroed movement totals and start time.
                        DownX = event.getX();
                        DownY = event.getY();
                        moveX = 0;
                        moveY = 0;
                        currentMS = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Adds the distance moved since the previous event, not the distance from
                        // the start of the touch.
                        moveX += Math.abs(event.getX() - DownX);
                        moveY += Math.abs(event.getY() - DownY);
                        DownX = event.getX();
                        DownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release a creator's drag flag is restored. A tap lasting under 200 ms
                        // with under 3 pixels of total movement on each axis, with the toolbar
                        // hidden and no panel closed on the way down, shows the back-to-boards
                        // button.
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

                // The notch offset and scroll position shift the drawing coordinates, so strokes
                // land where the finger is after scrolling.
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
        // Only creators see the create and delete board entries.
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
        meetingMenu.bringToFront();
        // Dragging the menu button closes the menu pop-up; a tap toggles it through showContent.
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
                // State 2 means locked by the host, and the tap is refused with a toast before any
                // state changes.
                if(state == 2){
                    Toast.makeText(BaseMeetingActivity.this,"摄像头操作已被禁止，请联系主持人或管理员解除限制",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (state == 1) {
                    mIvMeetingMenuVideo.setBackgroundResource(R.drawable.sdk_meeting_video_open);
                } else {
                    mIvMeetingMenuVideo.setBackgroundResource(R.drawable.sdk_meeting_menu_video_close);
                }
                // Stored on the local user and on its list entry so the tiles and the attendee
                // list agree.
                meetingUserInfo.setCameraState(state);

                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if(String.valueOf(AnyChatSDK.getInstance().myUserid).equals(meetingUserInfoList.get(i).getUserId())){
                        meetingUserInfoList.get(i).setCameraState(state);
                    }
                }

                // With no share, mScreenShareUserId is 0 and "0" matches no real user id. The
                // small window follows the camera when this user is the sharer, or when the host
                // has a board open and no share runs.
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
                // Same locking rule as video; otherwise the state is copied to the local user and
                // its list entry and the bar icon refreshed.
                if(state == 2){
                    Toast.makeText(BaseMeetingActivity.this,"麦克风已被主持人禁止",Toast.LENGTH_SHORT).show();
                    return;
                }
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
                // Keeps the bottom-bar mute state in step with the pop-up's switch.
                voiceIsOpen = state;
            }

            @Override
            public void chatOnClick(boolean state) {

            }
        });
        // wbid is still null here; backWhiteBoard passes the current id before showing the grid.
        adapter = new WhiteBoardGridViewAdapter(this,whiteBoardListBean);
        adapter.setWbid(wbid);
        adapter.setOnItemDeleteListener(new WhiteBoardGridViewAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDeleteListener(int position,String whiteBid) {
                // Deletion goes to the service and the map; the list entry stays until the delete
                // callback or the next getWhiteBoardBean rebuild.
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

        setListener();
    }

    private void setListener(){
        // Toolbar, chat, menu, share and whiteboard controls all go to onClick on this activity;
        // colour swatches and pen buttons go to their own listeners.
        whiteboard_tool_tv.setOnClickListener(this);
        mLaySendMessage.setOnClickListener(this);
        mRlChatOpen.setOnClickListener(this);
        mLlChatClose.setOnClickListener(this);
        mRlMeetingMenuAudio.setOnClickListener(this);
        mRlApplySpeechLayout.setOnClickListener(this);
        mRlMeetingMenuVideo.setOnClickListener(this);
        mRlMeetingMenuMute.setOnClickListener(this);
        mRlMeetingMenuMore.setOnClickListener(this);
        mRlMeetingMenuHangUp.setOnClickListener(this);
        mLlWaitForHandleSwitchChatLayout.setOnClickListener(this);

        //屏幕共享的退出按钮
        mScreenShareQuiteTv.setOnClickListener(this);

        //只看共享会议
        sdk_meeting_screen_share_attendee.setOnClickListener(this);
        mScreenShareLayout.setOnClickListener(this);

        mLlMeetingIdLayout.setOnClickListener(this);

        mLlMeetingChatMainView.setOnClickListener(this);//聊天窗口

        mSdkMeetingWhiteBoardParentLayout.setOnClickListener(this);//白板

        whiteBoardPreview.setOnClickListener(this);
        backWhiteBoard.setOnClickListener(this);
        choosePaintBtn.setOnClickListener(this);
        mIvGoBackWhiteBoard.setOnClickListener(this);

        whiteImage.setOnClickListener(colorClickListener);
        blackImage.setOnClickListener(colorClickListener);
        redImage.setOnClickListener(colorClickListener);
        orangeImage.setOnClickListener(colorClickListener);
        yellowImage.setOnClickListener(colorClickListener);
        greenImage.setOnClickListener(colorClickListener);
        redBgImage.setOnClickListener(bgColorClickListener);
        orangeBgImage.setOnClickListener(bgColorClickListener);
        yellowBgImage.setOnClickListener(bgColorClickListener);
        greenBgImage.setOnClickListener(bgColorClickListener);
        blackBgImage.setOnClickListener(bgColorClickListener);
        whiteBgImage.setOnClickListener(bgColorClickListener);
        paintLarge.setOnClickListener(paintAndShapeListener);
        paintMiddle.setOnClickListener(paintAndShapeListener);
        paintSmall.setOnClickListener(paintAndShapeListener);
        paintFree.setOnClickListener(paintAndShapeListener);
        paintRect.setOnClickListener(paintAndShapeListener);
        paintCircle.setOnClickListener(paintAndShapeListener);
        paintArrow.setOnClickListener(paintAndShapeListener);
        paintLine.setOnClickListener(paintAndShapeListener);
        lastPagebtn.setOnClickListener(this);
        nextPagebtn.setOnClickListener(this);
        playbackBtn.setOnClickListener(this);
        cleanAllBtn.setOnClickListener(this);
        getPicBtn.setOnClickListener(this);
        whiteBoardInfo.setOnClickListener(this);
        bgColorBtn.setOnClickListener(this);
        changeBgPic.setOnClickListener(this);
        moreFeatures.setOnClickListener(this);

        createWhiteBoard.setOnClickListener(this);
        deleteWhiteBoard.setOnClickListener(this);
        exitWhiteBoard.setOnClickListener(this);



        mWhiteBoardDragLayout.setOnClickListener(this);
        mWhiteBoardSkippingPageLayout.setOnClickListener(this);



        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Creators can switch to any tapped board. Viewers only pass when the tapped board
                // is already the current one, so they cannot switch boards themselves.
                if(isCreator){
                    controlWhiteboardToolTv();
                    whiteboardId = whiteBoardListBean.get(position).getWhiteBoardId();
                    wbid = whiteboardId;
                    whiteboardName = whiteBoardListBean.get(position).getWhiteBoardName();
                    // Splits the stored "current/total" text; for "3/7" nowPage is "3", used only
                    // in the log, and the total becomes "7".
                    String nowPage = whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().substring(0,whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().indexOf("/"));
                    whiteBoardTotalPage = whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().substring(whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().indexOf("/") + 1);
                    Log.e(TAG,"nowPage====: " + nowPage);
                    whiteBoardManager.switchWhiteBoard(whiteboardId);
                    whiteBoardPreview.setVisibility(View.GONE);
                }else{
                    if(whiteboardId != null && whiteboardId.equals(whiteBoardListBean.get(position).getWhiteBoardId())){
                        whiteboardId = whiteBoardListBean.get(position).getWhiteBoardId();
                        wbid = whiteboardId;
                        whiteboardName = whiteBoardListBean.get(position).getWhiteBoardName();
                        String nowPage = whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().substring(0,whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().indexOf("/"));
                        whiteBoardTotalPage = whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().substring(whiteBoardListBean.get(position).getWhiteBoardCurrentTotalPage().indexOf("/") + 1);
                        Log.e(TAG,"nowPage====: " + nowPage);
                        whiteBoardManager.switchWhiteBoard(whiteboardId);
                        whiteBoardPreview.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void showContent() {
        // Toggles the menu pop-up beside the drag button. In the right half of the screen it opens
        // to the left by two button widths for audio, three for video or a live host, and one for
        // other live users; otherwise it opens just right of the button, 11 dp lower.
        if (meetingMenuPopup.isShowing()) {
            meetingMenuPopup.dissPopup();
        } else {
            int[] location=new int[2];
            meetingMenu.getLocationInWindow(location);
            int locationWidth = location[0];
            if (location[0] > getResources().getDisplayMetrics().widthPixels / 2) {
                if (meetingInfo.getType() == 0) {
                    meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, locationWidth - meetingMenu.getMeasuredWidth() * 2, location[1] + ScreenConvertUtils.dipConvertPx(mContext, 11));
                } else if(meetingInfo.getType() == 1){
                    meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, locationWidth - meetingMenu.getMeasuredWidth() * 3, location[1] + ScreenConvertUtils.dipConvertPx(mContext, 11));
                }else if(meetingInfo.getType() == 2){
                    if(meetingUserInfo.getUserRole() == 1){
                        meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, locationWidth - meetingMenu.getMeasuredWidth() * 3, location[1] + ScreenConvertUtils.dipConvertPx(mContext, 11));
                    }else{
                        meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, locationWidth - meetingMenu.getMeasuredWidth(), location[1] + ScreenConvertUtils.dipConvertPx(mContext, 11));
                    }
                }

            }else{
                meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, meetingMenu.getMeasuredWidth() + locationWidth, location[1] + ScreenConvertUtils.dipConvertPx(mContext, 11));
            }
            meetingMenu.setBackground(ContextCompat.getDrawable(this, R.drawable.white_board_meeting_menu_open));
            meetingMenuPopup.setTouchable(true);

        }
    }

    //显示白板菜单弹窗
    private void showWhiteBoardPopupWindow(){
        // Shows the menu pop-up at a fixed spot near the top left. A notch adds notchScreenOffsetX
        // to the x position, and tablets use smaller fixed pixel offsets.
        meetingMenu.setBackground(ContextCompat.getDrawable(this, R.drawable.white_board_meeting_menu_open));
        if (isNotchScreen) {
            meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, 90 + notchScreenOffsetX + ScreenConvertUtils.dipConvertPx(mContext, 60), 90 + ScreenConvertUtils.dipConvertPx(mContext, 11));
        }else{
            if(DeviceUtils.isTablet(this)){
                meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, 45 + ScreenConvertUtils.dipConvertPx(mContext, 60), 40 + ScreenConvertUtils.dipConvertPx(mContext, 11));
            }else{
                meetingMenuPopup.showAtLocation(whiteboardParentLayout, Gravity.NO_GRAVITY, 90 + ScreenConvertUtils.dipConvertPx(mContext, 60), 90 + ScreenConvertUtils.dipConvertPx(mContext, 11));
            }
        }
    }

    private void initDoodleView(){

        // Runs once, from a successful EnterMeeting. The config names this activity as container
        // and passes the doodle view, app id, room id, 16:9 scale and the user name as watermark.
        // Error code 0 requests history boards; any other code shows the error, and confirming
        // retries the connection with the same data.
        whiteBoardManager = WhiteBoardManager.getInstance();
        AnyChatWhiteBoardConfig chatWhiteBoardConfig = new AnyChatWhiteBoardConfig();
        chatWhiteBoardConfig.setContainer(this);
        chatWhiteBoardConfig.setDoodleView(doodleView);
        chatWhiteBoardConfig.setAppId(appId);
        chatWhiteBoardConfig.setDocumentManagerServerUrl(AnyChatMeetingConstant.PIC_DOWNLOAD);
        chatWhiteBoardConfig.setRoomId(anyChatMeetingConfig.getAnyChatMeetingInfo().getRoomId());
        chatWhiteBoardConfig.setScale(WhiteBoardScale.SixteenToNine);
        chatWhiteBoardConfig.setUserName(userNickName);
        chatWhiteBoardConfig.setWaterMarkText(userNickName); //设置水印文本
        whiteBoardManager.initWithWhiteBoardConfig(chatWhiteBoardConfig, new DoodleView.InitListener() {
            @Override
            public void onAnyChatWhiteBoardInit(WhiteBoardInitDataBean data) {
                if (data.getErrorCode() == 0){
                    whiteBoardManager.fetchHistoryWhiteBoardData();
                }else{
                    getDialog().showConfirmDialog(BaseMeetingActivity.this, "提示", data.getErrorMsg(), new SDK_Meeting_CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {
                            whiteBoardManager.ReconnectionAnyChatDetachableService(data);
                        }

                        @Override
                        public void onCancelListener() {

                        }
                    });
                }

            }
        });
        // Mode 0 for creators and 1 for viewers, with the pen reset to width 1 in free drawing.
        whiteBoardManager.setWhiteBoardMode(isCreator ? 0 : 1);
        whiteBoardManager.setWhiteBoardPenWidth(lineWidth); //设置画笔宽度
        whiteBoardManager.setWhiteBoardPenMode(DrawMode.FREE);//设置画笔模式为任意

    }

    private void getWhiteBoardBean(Map<String,WhiteBoardSwitchBean> mWhiteBoardBean){
        // Rebuilds the grid list from the map in insertion order and refreshes the grid. The
        // adapter holds this list object, so it is cleared and refilled rather than replaced.
        whiteBoardListBean.clear();
        for(Map.Entry<String,WhiteBoardSwitchBean> entry:mWhiteBoardBean.entrySet()) {
            Log.e(TAG,"WhiteBoardBean==: " +entry.getValue());
            whiteBoardListBean.add(entry.getValue());
        }
        Log.e(TAG,"whiteBoardListBean.size==: " + whiteBoardListBean.size());
        adapter.notifyDataSetChanged();
    }

    private void openAlbum() {
        // Image picker with request code 2; onActivityResult uploads the chosen image as the board
        // background.
        Intent intent = new Intent ("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult (intent, 2);
    }

    private void selectFile() {
        String[] mimeTypes =
                {"application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "application/pdf",
                        "application/vnd.ms-powerpoint", // .ppt
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .pptx
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" // .xlsx
                };

        Intent intent= new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1);
    }

    private void selectOk(String selectFilePath) {
        // A null path stops here. Otherwise the upload starts and the loading dialog shows, and
        // the upload's progress callbacks rewrite its text.
        if(selectFilePath == null){
            return;
        }
        getUrl(selectFilePath, PPTWhiteBoardName);
        getLoadingDialog().showDialog(this, "创建中..");
    }

    private void getImageUrl(String selectFilePath) {
        // Uploads an image and, on error code "0", sets it as the current board's background.
        // Callbacks move onto the UI thread before touching the dialog or showing a toast.
        whiteBoardManager.uploadWhiteBoardDocumentWithFilePath(selectFilePath, new DoodleView.UploadListener() {
            @Override
            public void progress(final float uploadProgres) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is a fraction; for example 0.5 shows 上传中：50.0%, and exactly 1.0
                        // switches to the converting text.
                        if (uploadProgres != 1.0) {
                            getLoadingDialog().setTipTextView("上传中：" + uploadProgres * 100f + "%");
                        } else {
                            getLoadingDialog().setTipTextView("转化中...");
                        }
                    }
                });
            }

            @Override
            public void completion(final UpLoadCompletionData data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "run:data== " + data);
                        if ("0".equals(data.getErrorCode())) {
                            whiteBoardManager.setWhiteBoardBgImage(data);
                            getLoadingDialog().destory();
                        } else {
                            getLoadingDialog().destory();
                            Toast.makeText(BaseMeetingActivity.this, data.getErrorMsg() + "(" + data.getErrorCode() + ")", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
    }

    private void getUrl(String selectFilePath,String whiteBoardName) {
        // Uploads a document and, on error code "0", creates a board of type 2 from it with the
        // given name; plain boards from createWhiteBoard use type 1 and no data. Nothing happens
        // before the whiteboard manager exists.
        if(whiteBoardManager == null){
            return;
        }
        whiteBoardManager.uploadWhiteBoardDocumentWithFilePath(selectFilePath, new DoodleView.UploadListener() {
            @Override
            public void progress(final float uploadProgres) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadProgres != 1.0) {
                            getLoadingDialog().setTipTextView("上传中：" + uploadProgres * 100f + "%");
                        } else {
                            getLoadingDialog().setTipTextView("转化中...");
                        }
                    }
                });
            }

            @Override
            public void completion(final UpLoadCompletionData data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(data.getErrorCode())) {
                            whiteBoardManager.createWhiteBoardWithName(whiteBoardName, 2, data);
                            getLoadingDialog().destory();
                            whiteBoardPreview.setVisibility(View.GONE);
                        } else {
                            getLoadingDialog().destory();
                            Toast.makeText(BaseMeetingActivity.this, data.getErrorMsg() + "(" + data.getErrorCode() + ")", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }

    
    /**
     * Writes to the external storage root as <current millis>.jpg at JPEG quality 10 out of 100;
     * IO exceptions are printed and a failure message is shown.
     */
    private void saveBitmap(Bitmap bitmap) {
        // Files go to the external storage root, named after the current time in milliseconds; a
        // file with that name is deleted first.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        long dataTake = System.currentTimeMillis();
        String jpegName = path + dataTake + ".jpg";
        File file = new File(jpegName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // compress returns false when encoding fails, which shows the failure toast.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 10, fos)) {
                fos.flush();
                fos.close();
                Toast.makeText(this, "保存成功:" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    
    public void openWhiteBoard() {
        // Switches the screen to the whiteboard. The role decides edit rights again, viewers get
        // touch interception, portrait meetings turn landscape, and video tiles are hidden for
        // video and live meetings.
        if (verticalAudioRecyclerView != null) {
            verticalAudioRecyclerView.setVisibility(View.GONE);
        }
        mIvGoBackWhiteBoard.setVisibility(View.GONE);
        if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
            isCreator = true;
        } else {
            isCreator = false;
            // Viewers' touches are intercepted by the scroll view, so they scroll but do not draw.
            mWhiteBoadrScrollView.setInterceptTouchEvent(true);
        }
        whiteBoardManager.setWhiteBoardMode(isCreator ? 0 : 1);
        if (meetingInfo.isVerticalScreen()) {
            anyChatMeetingTool.setLandscape(this);
        }
        if (meetingInfo.getType() == 1 || meetingInfo.getType() == 2) {
            hideAllMeetingUserVideo();
        }
        setControlVisibility();
        mSdkMeetingWhiteBoardParentLayout.setVisibility(View.VISIBLE);
        doodleView.setVisibility(View.VISIBLE);
        // Posted 200 ms later so history rendering starts after the views made visible above have
        // been laid out.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                whiteBoardManager.openHistoryWhiteBoardRenderViewOnSuperView();
                whiteBoardManager.saveHistoryMsg(false);
            }
        }, 200);
        isOpenWhiteBoard = true;
        if (meetingInfo.getType() == 1 || meetingInfo.getType() == 2) {
            String address = "";
            // The last host entry in the list wins; with no host, no small window opens.
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserRole() == 1) {
                    address = meetingUserInfoList.get(i).getUserId();
                }
            }
            if (!TextUtils.isEmpty(address)) {
                openLocalCamera(address);
            }
        }
        meetingMenu.setVisibility(View.VISIBLE);
        // The pop-up menu mirrors the local camera, microphone and speaker states; live users
        // other than the host get video and voice hidden.
        if (meetingInfo.getType() == 0) {
            meetingMenuPopup.showVideoOrAudioMenu(0, meetingUserInfo.getCameraState(), meetingUserInfo
                .getMicrophoneState(), voiceIsOpen);
        } else if (meetingInfo.getType() == 1) {
            meetingMenuPopup.showVideoOrAudioMenu(1, meetingUserInfo.getCameraState(), meetingUserInfo
                .getMicrophoneState(), voiceIsOpen);
        } else if (meetingInfo.getType() == 2) {
            if (meetingUserInfo.getUserRole() != 1) {
                meetingMenuPopup.showVideoOrAudioMenu(1, meetingUserInfo.getCameraState(), meetingUserInfo
                    .getMicrophoneState(), voiceIsOpen);
                meetingMenuPopup.hideVideoAndVoice();
            } else {
                meetingMenuPopup.showVideoOrAudioMenu(1, meetingUserInfo.getCameraState(), meetingUserInfo
                    .getMicrophoneState(), voiceIsOpen);
            }
        }
        // The menu pop-up opens on its own only the first time a whiteboard or screen share is
        // shown.
        if (isFirstOpenWhiteBoard) {
            showWhiteBoardPopupWindow();
            isFirstOpenWhiteBoard = false;
        }
    }

    
    private void setControlVisibility() {
        // Creators get the toolbar, plus page controls when the total page text is above 1, such
        // as "3"; viewers lose the toolbar and panels. With no boards, creators see the
        // empty-board view and viewers the placeholder.
        if (isCreator) {
            control_layout.setVisibility(View.VISIBLE);
            if (Integer.valueOf(whiteBoardTotalPage) > 1) {
                lastPagebtn.setVisibility(View.VISIBLE);
                nextPagebtn.setVisibility(View.VISIBLE);
                mWhiteBoardSkippingPageLayout.setVisibility(View.VISIBLE);
            } else {
                lastPagebtn.setVisibility(View.GONE);
                nextPagebtn.setVisibility(View.GONE);
                mWhiteBoardSkippingPageLayout.setVisibility(View.GONE);
            }
        } else {
            lastPagebtn.setVisibility(View.GONE);
            nextPagebtn.setVisibility(View.GONE);
            control_layout.setVisibility(View.GONE);
            whiteBoardPreview.setVisibility(View.GONE);
            choosePaintLayout.setVisibility(View.GONE);
            chooseBgLayout.setVisibility(View.GONE);
        }
        if (whiteBoardBean.size() == 0) {
            if (isCreator) {
                whiteBoardPreview.setVisibility(View.VISIBLE);
                mWhiteBoardPlaceholderBg.setVisibility(View.GONE);
            } else {
                whiteBoardPreview.setVisibility(View.GONE);
                mWhiteBoardPlaceholderBg.setVisibility(View.VISIBLE);
            }
        }
        mRlTitleLayout.setVisibility(View.VISIBLE);
        mLlChatParentLayout.setVisibility(View.VISIBLE);
        mLlBottomMenuLayout.setVisibility(View.VISIBLE);
    }

    
    @Override
    protected void onPause() {
        super.onPause();
        // Calls saveHistoryMsg with true while in the background and with false again on resume,
        // only while a board is open.
        if (isOpenWhiteBoard) {
            if (whiteBoardManager != null) {
                whiteBoardManager.saveHistoryMsg(true);
            }
        }
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        if (isOpenWhiteBoard) {
            if (whiteBoardManager != null) {
                whiteBoardManager.saveHistoryMsg(false);
                whiteBoardManager.onResumeWhiteBoard();
            }
        }
    }

    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores whichever surface was in use before the stop: a share that arrived while
        // stopped, a share already showing, an open board, or the normal stage.
        isOnStop = false;
        // A share that started while stopped is opened now from its saved event.
        if (isOnStopOpenShareScreen && isOpenScreenShare) {
            isOnStopOpenShareScreen = false;
            openScreenShare(shareScreenData);
        } else if (isOpenScreenShare) {
            // A share already showing gets its stream restarted. The host reopens or closes its
            // camera by state; others restart the sharer's video in the small window.
            meetingManager.getScreenStreamRestart(
                getApplicationContext(), mScreenShareUserId, mScreenShareStreamId,
                mScreenShareLinearLayout, false);
            if (meetingInfo.getType() == 1 || meetingInfo.getType() == 2) {
                if (meetingUserInfo.getUserRole() == 1) {
                    if (meetingUserInfo.getCameraState() == 1) {
                        meetingManager.openCameraInRenderView(isFrontCamera);
                    } else {
                        meetingManager.closeCamera();
                    }
                } else {
                    if (shareScreenData != null) {
                        meetingManager.getVideoStreamRestart(
                            getApplicationContext(), Integer.valueOf(shareScreenData.getUserId()),
                            mLlLocalCameraLayout, false);
                    }
                }
            }
        } else if (isOpenWhiteBoard) {
            // The single | between two booleans gives the same result as ||, only evaluating both
            // sides.
            if (meetingInfo.getType() == 1 | meetingInfo.getType() == 2) {
                if (meetingUserInfo.getUserRole() == 1) {
                    if (meetingUserInfo.getCameraState() == 1) {
                        mLlLocalCameraLayout.setVisibility(View.VISIBLE);
                        meetingManager.openCameraInRenderView(isFrontCamera);
                    } else {
                        if (mLlLocalCameraLayout.getChildAt(0) != null) {
                            mLlLocalCameraLayout.setVisibility(View.GONE);
                            mLlLocalCameraLayout.getChildAt(0).setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Non-hosts reattach the host's video to the small window, cancelling the old
                    // stream first.
                    String address = "";
                    for (int i = 0; i < meetingUserInfoList.size(); i++) {
                        if (meetingUserInfoList.get(i).getUserRole() == 1) {
                            address = meetingUserInfoList.get(i).getUserId();
                        }
                    }
                    if (!TextUtils.isEmpty(address)) {
                        meetingManager.cancelVideoStream(Integer.valueOf(address));
                        meetingManager.getVideoStreamRestart(
                            getApplicationContext(), Integer.valueOf(address),
                            mLlLocalCameraLayout, true);
                    }
                }
            }
        } else {
            // Without a board or share the stage tiles are rebuilt: the live stage list for type
            // 2, all attendees for type 1, nothing for audio.
            if (meetingInfo.getType() == 2) {
                reopenMeeting(liveMeetingUserList);
            } else if (meetingInfo.getType() == 1) {
                reopenMeeting(meetingUserInfoList);
            }
        }
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries a document and 2 an image. The path is resolved with getPath
        // above API 19 and getRealPathFromURI at or below it.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri uri = data.getData();
                String selectFilePath = "";
                if (Build.VERSION.SDK_INT > 19) {// api 大于19 ，即4.4版本以上的处理
                    selectFilePath = anyChatMeetingTool.getPath(this, uri);
                    Log.e(TAG, "PPTPath=====: " + selectFilePath);
                } else {// 4.4及以下系统处理方法
                    selectFilePath = anyChatMeetingTool.getRealPathFromURI(this, uri);
                    Log.e(TAG, "PPTPath=====: " + selectFilePath);
                }
                // checkInPutType returning false lets the path through; true shows the file-type
                // tip.
                if (!anyChatMeetingTool.checkInPutType(selectFilePath)) {
                    selectOk(selectFilePath);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.sdk_meeting_file_type_tip), Toast
                        .LENGTH_SHORT).show();
                }
            } else if (requestCode == 2) {
                Uri uri = data.getData();
                String selectFilePath = "";
                if (Build.VERSION.SDK_INT > 19) {// api 大于19 ，即4.4版本以上的处理
                    selectFilePath = anyChatMeetingTool.getPath(this, uri);
                } else {// 4.4及以下系统处理方法
                    selectFilePath = anyChatMeetingTool.getRealPathFromURI(this, uri);
                }
                Log.e(TAG, "ImagePath=====: " + selectFilePath);
                if (!anyChatMeetingTool.checkInPutPicType(selectFilePath)) {
                    getImageUrl(selectFilePath);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.sdk_meeting_pic_type_tip), Toast
                        .LENGTH_SHORT).show();
                }
            }
        }
    }

	/**
	 * Single dispatcher for the views registered in setListener, comparing the clicked view with
	 * each field in turn.
	 */
	@Override
	public void onClick(final View view) {
		if (view == whiteboard_tool_tv) {
			// Hiding the toolbar also closes any open paint, background or more panel and resets
			// its button; showing it brings page controls back only for more than one page.
			if (control_layout.getVisibility() == View.VISIBLE) {
				control_layout.setVisibility(View.GONE);
				lastPagebtn.setVisibility(View.GONE);
				nextPagebtn.setVisibility(View.GONE);
				mWhiteBoardSkippingPageLayout.setVisibility(View.GONE);
				whiteboard_tool_tv.setBackground(getResources().getDrawable(R.drawable.shape_oval_c2c2c2));
				if (choosePaintLayout.getVisibility() == View.VISIBLE) {
					choosePaintLayout.setVisibility(View.GONE);
					choosePaintBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_paint_no_selected));
				}
				if(chooseBgLayout.getVisibility() == View.VISIBLE){
					chooseBgLayout.setVisibility(View.GONE);
					bgColorBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_change_bgcolor_no_selected));
				}
				if(moreFeaturesLayout.getVisibility() == View.VISIBLE){
					moreFeaturesLayout.setVisibility(View.GONE);
					moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_no_select));
				}
			} else {
				if(Integer.valueOf(whiteBoardTotalPage) > 1){
					lastPagebtn.setVisibility(View.VISIBLE);
					nextPagebtn.setVisibility(View.VISIBLE);
					mWhiteBoardSkippingPageLayout.setVisibility(View.VISIBLE);
				}
				control_layout.setVisibility(View.VISIBLE);
				whiteboard_tool_tv.setBackground(getResources().getDrawable(R.drawable.shape_oval_228bf7));
			}
		} else if (view == mRlChatOpen) {//显示聊天
			mLlMeetingChatMainView.setVisibility(View.VISIBLE);
			mRlChatOpen.setVisibility(View.GONE);
			mIvChatRedTip.setVisibility(View.GONE);
		} else if (view == mLlChatClose) {//收起聊天
			mLlMeetingChatMainView.setVisibility(View.GONE);
			mRlChatOpen.setVisibility(View.VISIBLE);
		} else if (view == mLaySendMessage) {
			// The keyboard listener is attached before the keyboard opens and removes itself once
			// it closes.
			mRlMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
			showSoftInput(mEtMeetingChatInput);
		} else if (view == mRlMeetingMenuAudio) {//本地音频
			controlMicrophone();
		} else if (view == mRlMeetingMenuVideo) {//切换前后置摄像头
			changeCamera();
		} else if (view == mRlMeetingMenuMute) {//全体静音
			changeMute();
		} else if (view == mRlMeetingMenuMore) {//更多
			// initMoreMenu resets the record label to its idle text, so it is skipped while
			// recording to keep 结束录制 showing.
			if (!mIsRecording){
				initMoreMenu();
			}

			// Taps closer than 500 ms to the previous accepted one are ignored.
			if (!elapsedRealtime()) {
				return;
			}
			if (!mMoreMenuPopWindow.isShowing()) {
				mMoreMenuPopWindow.showAtLocation(mRlMainLayout, Gravity.RIGHT, 0, 0);
			}
		} else if (view == mRlMeetingMenuHangUp) {//挂断
			hangUp();
		} else if(view == mRlApplySpeechLayout){//举手
			requestJoinLive();
		}else if(view == mLlWaitForHandleSwitchChatLayout){//待处理消息切换
			// Switches between chat and the pending list; the switch reads 对话消息 while pending is
			// shown and the pending count while chat is shown.
			if(mLvChat.getVisibility() == View.VISIBLE){
                mLvChat.setVisibility(View.GONE);
                mLvWaitForHandle.setVisibility(View.VISIBLE);
                mLlWaitForHandleSwitchChatLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_chat_bg));
                mTvSwitchChatAndWaitForHandle.setText("对话消息");
            }else{
                mLvChat.setVisibility(View.VISIBLE);
                mLvWaitForHandle.setVisibility(View.GONE);
                mLlWaitForHandleSwitchChatLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_wait_for_handle_bg));
                mTvSwitchChatAndWaitForHandle.setText("待处理"+inviteLiveUserList.size()+"个");
            }
		}else if(view == whiteBoardPreview){//白板预览：不处理
		} else if (view == backWhiteBoard){//返回白板
			// Back has two stages for creators: from a board it shows the board grid, and from the
			// grid it leaves the whiteboard. Viewers leave in one step.
			whiteboard_tool_tv.setVisibility(View.GONE);
			Log.e(TAG, "backWhiteBoard===1: " + System.nanoTime());
			meetingMenuPopup.dismiss();
			choosePaintLayout.setVisibility(View.GONE);
			chooseBgLayout.setVisibility(View.GONE);
			choosePaintBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_paint_no_selected));
			bgColorBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_change_bgcolor_no_selected));

			// The grid learns the current board id before it is drawn.
			adapter.setWbid(wbid);
			Log.e(TAG, "backWhiteBoard===2: " + System.nanoTime());
			if(isCreator){
                // Grid already showing: leave the whiteboard, restore portrait for vertical
                // meetings, hide the small window and rebuild the stage tiles.
                if(whiteBoardPreview.getVisibility() == View.VISIBLE){
                    Log.e(TAG, "backWhiteBoard===3: " + System.nanoTime());
                    if(meetingInfo.isVerticalScreen()){
                        anyChatMeetingTool.setPortrait(this);
                    }
                    doodleView.setVisibility(View.GONE);
                    mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
                    whiteBoardManager.saveHistoryMsg(true);
                    isOpenWhiteBoard = false;
                    meetingMenu.setVisibility(View.GONE);
                    meetingMenuPopup.dismiss();
                    Log.e(TAG, "backWhiteBoard===4: " + System.nanoTime());
                    if(meetingInfo.getType() == 1 || meetingInfo.getType() == 2){
                        mLlLocalCameraLayout.setVisibility(View.GONE);
                        if(mLlLocalCameraLayout.getChildAt(0) != null) {
                            mLlLocalCameraLayout.getChildAt(0).setVisibility(View.GONE);
                        }
                    }
                    Log.e(TAG, "backWhiteBoard===5: " + System.nanoTime());
                    if(meetingInfo.getType() == 2){
                        reopenMeeting(liveMeetingUserList);
                    }else if(meetingInfo.getType() == 1){
                        reopenMeeting(meetingUserInfoList);
                    }
                    Log.e(TAG, "backWhiteBoard===6: " + System.nanoTime());
                    // The go-back icon appears only while boards exist to return to.
                    if(whiteBoardBean.size() > 0){
                        mIvGoBackWhiteBoard.setVisibility(View.VISIBLE);
                    }
                    Log.e(TAG, "backWhiteBoard===7: " + System.nanoTime());

                }else{
                    // The current board is stored with its page text before the grid is rebuilt,
                    // so it appears in the grid.
                    if(!TextUtils.isEmpty(whiteboardId)){
                        WhiteBoardSwitchBean whiteBoardSwitchBean = new WhiteBoardSwitchBean();
                        whiteBoardSwitchBean.setWhiteBoardId(whiteboardId);
                        whiteBoardSwitchBean.setWhiteBoardName(whiteboardName);
                        whiteBoardSwitchBean.setWhiteBoardCurrentTotalPage(whiteBoardCurrentTotalPage);
                        whiteBoardBean.put(whiteboardId,whiteBoardSwitchBean);
                    }

                    getWhiteBoardBean(whiteBoardBean);

                    whiteBoardPreview.setVisibility(View.VISIBLE);
                    if(whiteBoardListBean != null && whiteBoardListBean.size() > 0){
                        for(int i = 0;i < whiteBoardListBean.size();i++){
                            if(whiteBoardListBean.get(i).getWhiteBoardId().equals(whiteboardId)){
                                // Takes a fresh snapshot of the current board for its grid
                                // thumbnail.
                                whiteBoardListBean.get(i).setWhiteBoardBitmap(whiteBoardManager.fetchSnapshotOnce());
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }

                }

            }else{
                if(meetingInfo.isVerticalScreen()){
                    anyChatMeetingTool.setPortrait(this);
                }
                doodleView.setVisibility(View.GONE);
                mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
                whiteBoardManager.saveHistoryMsg(true);
                isOpenWhiteBoard = false;
                meetingMenu.setVisibility(View.GONE);
                meetingMenuPopup.dismiss();

                if(meetingInfo.getType() == 1 || meetingInfo.getType() == 2){
                    mLlLocalCameraLayout.setVisibility(View.GONE);
                    if(mLlLocalCameraLayout.getChildAt(0) != null){
                        mLlLocalCameraLayout.getChildAt(0).setVisibility(View.GONE);
                    }
                }


                if(meetingInfo.getType() == 2){
                    reopenMeeting(liveMeetingUserList);
                }else if(meetingInfo.getType() == 1){
                    reopenMeeting(meetingUserInfoList);
                }

                if(whiteBoardBean.size() > 0){
                    mIvGoBackWhiteBoard.setVisibility(View.VISIBLE);
                }
            }

			// The vertical list returns 600 ms later, after the layout change has settled.
			if (verticalAudioRecyclerView != null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						verticalAudioRecyclerView.setVisibility(View.VISIBLE);
					}
				},600);
			}

		}else if(view == mIvGoBackWhiteBoard){
			openWhiteBoard();
		} else if(view == cleanAllBtn){
			// Board editing, paging and the tool panels are refused for viewers.
			if(!isCreator){
				return;
			}
			whiteBoardManager.clearWhiteBoard();
		} else if(view == playbackBtn){
			if(!isCreator){
				return;
			}
			whiteBoardManager.undoLastDraw();
		} else if(view == choosePaintBtn){
			if(!isCreator){
				return;
			}
			// Opening one panel closes the other two; the paint panel toggles and also refreshes
			// the current board's thumbnail.
			moreFeaturesLayout.setVisibility(View.GONE);
			moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_no_select));
			chooseBgLayout.setVisibility(View.GONE);
			bgColorBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_change_bgcolor_no_selected));
			if (choosePaintLayout.getVisibility() == View.GONE) {
				choosePaintLayout.setVisibility(View.VISIBLE);
				choosePaintBtn.setBackground(ContextCompat.getDrawable(this,
						R.drawable.sdk_meeting_paint_selected));
	        } else if (choosePaintLayout.getVisibility() == View.VISIBLE) {
				choosePaintLayout.setVisibility(View.GONE);
				choosePaintBtn.setBackground(ContextCompat.getDrawable(this,
						R.drawable.sdk_meeting_paint_no_selected));
	        }

			if(whiteBoardListBean != null && whiteBoardListBean.size() > 0){
                for(int i = 0;i < whiteBoardListBean.size();i++){
                    if(whiteBoardListBean.get(i).getWhiteBoardId().equals(whiteboardId)){
                        whiteBoardListBean.get(i).setWhiteBoardBitmap(whiteBoardManager.fetchSnapshotOnce());
                    }
                }

                adapter.notifyDataSetChanged();
            }


        } else if(view == getPicBtn){
	        // Saves a snapshot of the current board as a JPEG through saveBitmap and closes the
	        // more panel.
	        Bitmap bitmap = whiteBoardManager.fetchSnapshotOnce();
			saveBitmap(bitmap);
			moreFeaturesLayout.setVisibility(View.GONE);
			moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_no_select));
        } else if(view == bgColorBtn){
			if(!isCreator){
				return;
			}
			selectType = 2;
			moreFeaturesLayout.setVisibility(View.GONE);
			moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_no_select));
			choosePaintLayout.setVisibility(View.GONE);
			choosePaintBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_paint_no_selected));
			if(chooseBgLayout.getVisibility() == View.GONE){
				chooseBgLayout.setVisibility(View.VISIBLE);
				bgColorBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_change_bgcolor_selected));
			}else if(chooseBgLayout.getVisibility() == View.VISIBLE) {
				chooseBgLayout.setVisibility(View.GONE);
				bgColorBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_change_bgcolor_no_selected));
			}
        } else if(view == whiteBoardInfo){
			// The creation time is cut at fixed positions: four digits of year, then two each for
			// month, day, hour, minute and second, so it needs at least 14 characters.
			String time = whiteBoardManager.fetchWhiteBoardInfo(whiteboardId).getWhiteBoardCreatTime();
			String whiteBoard = "白板名:" + whiteBoardManager.fetchWhiteBoardInfo(whiteboardId).getWhiteBoardName() + "\n" +
					"白板ID:" +  whiteBoardManager.fetchWhiteBoardInfo(whiteboardId).getWhiteBoardId() + "\n" +
					"创建者:" + whiteBoardManager.fetchWhiteBoardInfo(whiteboardId).getWhiteBoardCreator() + "\n" +
					"创建时间:" + time.substring(0,4) + "/" + time.substring(4,6) + "/" + time.substring(6,8) + " " + time.substring(8,10) + ":" + time.substring(10,12) + ":" + time.substring(12,14);
			getDialog()
					.showConfirmDialog(BaseMeetingActivity.this, "白板信息",
							whiteBoard, new SDK_Meeting_CommonDialog.ConfirmListener() {
								@Override
								public void onConfirmListener() {

								}

								@Override
								public void onCancelListener() {

								}
							});
			moreFeaturesLayout.setVisibility(View.GONE);
			moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_no_select));
		}else if(view == changeBgPic){
			if(!isCreator){
				return;
			}
            openAlbum();
            moreFeaturesLayout.setVisibility(View.GONE);
			moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_no_select));
        }else if(view == lastPagebtn){
			if(!isCreator){
				return;
			}
            whiteBoardManager.goLastPage();
        }else if(view == nextPagebtn){
			if(!isCreator){
				return;
			}
            whiteBoardManager.goNextPage();
        }else  if(createWhiteBoard == view){
			if(!isCreator){
				return;
			}
			// Creation is debounced with the same 500 ms gate as the more menu.
			if (!elapsedRealtime()) {
				return;
			}
			createWhiteBoard();
        }else if (deleteWhiteBoard == view){
			if(!isCreator){
				return;
			}
			if(adapter != null){
                // Toggles the delete buttons on the grid items.
                adapter.setDeleteViews();
            }
        }else if(exitWhiteBoard == view){
			// Leaves the whiteboard like the back path but always in one step, closing the small
			// camera window for video and live meetings.
			meetingMenuPopup.dissPopup();
			if(meetingInfo.isVerticalScreen()){
				anyChatMeetingTool.setPortrait(this);
			}

			mSdkMeetingWhiteBoardParentLayout.setVisibility(View.GONE);
			doodleView.setVisibility(View.GONE);
			whiteBoardManager.saveHistoryMsg(true);
			isOpenWhiteBoard = false;
			meetingMenu.setVisibility(View.GONE);
			meetingMenuPopup.dismiss();

			if(meetingInfo.getType() == 1 || meetingInfo.getType() == 2){
                closeLocalCamera();
			}
			if(meetingInfo.getType() == 2){
				reopenMeeting(liveMeetingUserList);
			}else if(meetingInfo.getType() == 1){
				reopenMeeting(meetingUserInfoList);
			}

        }else if(mWhiteBoardDragLayout == view){//点击切换白板拖动状态
			// Drag mode lets the scroll view take touches, so the board moves instead of being
			// drawn on; the labels offer the opposite action.
			if(isWhiteBoardDrag){
				mWhiteBoardDragLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_white_board_drag_bg_select));
				mWhiteBoardDragIv.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_drag_no_select));
				mWhiteBoardDragTv.setText("拖拽画板");
				mWhiteBoardDragTv.setTextColor(ContextCompat.getColor(this,R.color.white));
				isWhiteBoardDrag = false;
				mWhiteBoadrScrollView.setInterceptTouchEvent(false);
			}else{
				mWhiteBoardDragLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_white_board_drag_bg_no_select));
				mWhiteBoardDragIv.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_drag_select));
				mWhiteBoardDragTv.setText("关闭拖拽");
				mWhiteBoardDragTv.setTextColor(ContextCompat.getColor(this,R.color.black));
				isWhiteBoardDrag = true;
				mWhiteBoadrScrollView.setInterceptTouchEvent(true);
			}
		}else if(mWhiteBoardSkippingPageLayout == view){//指定页数
			mWhiteBoardSkippingPageLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_white_board_skipping_page_bg_select));
			mWhiteBoardSkippingPageIv.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_page_skipping_select));
			getDialog().showSkippingPageDailog(BaseMeetingActivity.this, true, new SDK_Meeting_CommonDialog.ConfirmListener() {
				@Override
				public void onConfirmListener() {
					if(TextUtils.isEmpty(mSDKMeetingCommonDialog.skippingPageEditText.getText())){
						Toast.makeText(BaseMeetingActivity.this, "请输入想要跳转的页面", Toast.LENGTH_SHORT).show();
					}else{
						// Accepts pages from 1 to the total; with a total of 5, "3" jumps there
						// and "0" or "6" shows the invalid-page toast.
						if(Integer.valueOf(mSDKMeetingCommonDialog.skippingPageEditText.getText().toString().trim()) <= Integer.valueOf(whiteBoardTotalPage)
								&& (Integer.valueOf(mSDKMeetingCommonDialog.skippingPageEditText.getText().toString().trim()) != 0)){
							whiteBoardManager.goToPage(Integer.valueOf(mSDKMeetingCommonDialog.skippingPageEditText.getText().toString().trim()));
							mSDKMeetingCommonDialog.cancelDialog();
							mWhiteBoardSkippingPageLayout.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.sdk_meeting_white_board_drag_bg_no_select));
							mWhiteBoardSkippingPageIv.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.sdk_meeting_white_board_page_skipping_no_select));
						}else{
							Toast.makeText(BaseMeetingActivity.this, "请输入有效的页码", Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void onCancelListener() {
					mSDKMeetingCommonDialog.cancelDialog();
					mWhiteBoardSkippingPageLayout.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.sdk_meeting_white_board_drag_bg_no_select));
					mWhiteBoardSkippingPageIv.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this,R.drawable.sdk_meeting_white_board_page_skipping_no_select));
				}
			});
		}else if(moreFeatures == view){
			chooseBgLayout.setVisibility(View.GONE);
			choosePaintLayout.setVisibility(View.GONE);
			bgColorBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_change_bgcolor_no_selected));
			choosePaintBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_paint_no_selected));
			if(moreFeaturesLayout.getVisibility() == View.GONE){
				moreFeaturesLayout.setVisibility(View.VISIBLE);
				moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_select));
			}else if(moreFeaturesLayout.getVisibility() == View.VISIBLE) {
				moreFeaturesLayout.setVisibility(View.GONE);
				moreFeatures.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_white_board_more_no_select));
			}
		} else if(mScreenShareLayout == view){//屏幕共享标题布局
			// Tapping the shared screen toggles its title row.
			hideShareScreenTitle();
		}else if(mScreenShareQuiteTv == view){//退出
			String msg ;
			// Asks before closing, with text for a live room or a meeting.
			if (meetingInfo.getType() == 2){
				msg = "直播正在进行中，是否继续退出";
			} else {
				msg = "会议正在进行中，是否继续退出";
			}
			getDialog()
					.showDialog(this, "提示", msg,
							new SDK_Meeting_CommonDialog.ConfirmListener() {
								@Override
								public void onConfirmListener() {
									closeActivity();
								}

								@Override
								public void onCancelListener() {

								}
							});
		}else if(sdk_meeting_screen_share_attendee == view){
			clickAttendeeLayout();
		}else if(mLlMeetingIdLayout == view){//显示sdkid
			// The arrow points down while the meeting info pop-up is open and turns back on
			// dismiss.
			mIvMeetingID.setBackground(ContextCompat.getDrawable(this,R.drawable.sdk_meeting_id_down));
			mPwMeetingDialog.showAtLocation(mRlMainLayout,Gravity.BOTTOM,0,0);
		}else if(mLlMeetingChatMainView == view){//隐藏标题
			hideTitleAndOther();
		}
	}

    private boolean elapsedRealtime() {
        // Passes when more than 500 ms have elapsed since the last pass and records the new time.
        // For example a pass at 1000 ms blocks a tap at 1300 and allows one at 1600. The gate is
        // shared by the more menu and board creation, so a tap on one can block the other.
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
    private void hangUp() {

        // In a live room the host picks leave or end from the pop-up and others confirm leaving.
        // In other meetings role 0 confirms leaving, and host or admin get the pop-up.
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
        // Toggles playback mute for everyone's audio, not the local microphone; the icon and
        // voiceIsOpen follow.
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
        // Microphone states are 0 off, 1 on and 2 locked. Role 0 cannot leave the locked state.
        if (meetingUserInfo.getMicrophoneState() == 2 && meetingUserInfo.getUserRole() == 0) {
            Toast.makeText(BaseMeetingActivity.this, "麦克风操作已被禁止，请联系主持人或管理员解除限制", Toast.LENGTH_SHORT).show();
            return;
        }

        if (meetingUserInfo.getMicrophoneState() == 1) {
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
        // The icon is refreshed and speech recognition started or stopped to follow the new state.
        changeMicrophoneBg(meetingUserInfo.getMicrophoneState() == 1);

        //改变语音识别弹出界面麦克风
        controlASR(more_menu_summary_cb.isChecked());
    }

    // 开启/关闭摄像头
    private void changeCamera() {
        // Same rules as the microphone with camera states 0, 1 and 2; tile placeholders follow the
        // new state.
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
        changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
        changeCameraBg(meetingUserInfo.getCameraState() == 1);

    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // Blank or whitespace-only input is ignored. The message is sent as type 1 text, shown
        // locally as 我, the input cleared, the keyboard closed and the message posted to the chat
        // record service.
        if (!TextUtils.isEmpty(mEtMeetingChatInput.getText().toString().trim())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date(System.currentTimeMillis());
            String sendTime = simpleDateFormat.format(date);

            AnyChatMeetingMessage message = new AnyChatMeetingMessage();
            message.setFromUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
            message.setType(1);// 文字（Text）
            message.setContent(mEtMeetingChatInput.getText().toString().trim());
            message.setUserName(meetingUserInfo.getUserName());
            meetingManager.sendMessage(message);

            addListMsg(message.getContent(), "我", sendTime);
            mEtMeetingChatInput.setText("");//清空输入框内容
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            uploadChatMessage(message);
        }
    }

    /**
     * 将数据集调整成指定格式
     *
     * @param message
     */
    private JsonObject dealRequestMessage(AnyChatMeetingMessage message) {
        // Builds the record body with its own timestamp format and the "login_host_id" value saved
        // at login as userId.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String sendTime = simpleDateFormat.format(date);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("date", sendTime);
        jsonObject.addProperty("username", message.getUserName());
        jsonObject.addProperty("content", message.getContent());
        jsonObject.addProperty("userId", SharedPreferencesUtils.get(BaseMeetingActivity.this, "login_host_id"));
        return jsonObject;
    }

    /**
     * 上传聊天记录
     *
     * @param message
     */
    private void uploadChatMessage(AnyChatMeetingMessage message) {
        // Posts the record with app id, room id and meeting id; the result is only logged.
        JsonObject objectData = new JsonObject();
        objectData.addProperty("appId", appId);
        objectData.addProperty("id", meetingInfo.getRoomId());
        objectData.addProperty("meetingId", meetingUserInfo.getMeetingId());
        objectData.add("message", dealRequestMessage(message));

        String url = AnyChatMeetingConstant.MEETING_CHATMESSAGE;

        LogUtils.d("会议绑定聊天记录：" + url + "\n,数据：" + objectData.toString());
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
    @Override
    public void onSessionKeep(AnyChatResult result) {
        // Only results with errCode 0 count. A gap above 7000 ms since the previous one shows the
        // unstable-network toast; a shorter gap clears it. mToastTime starts at 0, so the first
        // such result always shows the toast.
        if (result.errCode == 0) {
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
        // Cleans the meeting resources, tells the host app the link closed when a listener is set,
        // then closes the screen.
        meetingManager.cleanMeetingResource();

        // 通知链接已关闭
        if (AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent() != null) {
            AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent().onLinkClose();
        }
        closeActivity();
    }

    public void MeetingScreenShare(AnyChatMeetingScreenShare anyChatMeetingScreenShare) {
        if (anyChatMeetingScreenShare != null) {
            LogUtils.d("屏幕共享了 - userId:" + anyChatMeetingScreenShare.getUserId() + ",userName:" + anyChatMeetingScreenShare.getUserName() + ",isOpen:" + anyChatMeetingScreenShare.getIsOpen());
            // isOpen 1 records the share and opens it, or defers it while stopped; any other value
            // closes the share and restores the vertical list after 600 ms.
            if (anyChatMeetingScreenShare.getIsOpen() == 1) {
                this.shareScreenData = anyChatMeetingScreenShare;
                if (verticalAudioRecyclerView != null) {
                    verticalAudioRecyclerView.setVisibility(View.GONE);
                }

                isOpenScreenShare = true;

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
    private void closeScreenShare() { // 关闭共享
        // Hides the share, cancels its stream and resets both ids to 0. With a board open the
        // whiteboard and host camera come back; otherwise the stage is rebuilt and the menu
        // hidden.
        isOpenScreenShare = false;
        mScreenShareLayout.setVisibility(View.GONE);

        // Video and live meetings also hide the small window and show the tile video surfaces
        // again unless a board is open.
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
        mScreenShareStreamId = 0;
        mScreenShareUserId = 0;

        if (isOpenWhiteBoard) {
            mSdkMeetingWhiteBoardParentLayout.setVisibility(View.VISIBLE);
            doodleView.setVisibility(View.VISIBLE);
            if (meetingInfo.getType() == 1 || meetingInfo.getType() == 2) {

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
            // Audio meetings in portrait that turned landscape for the share go back to portrait
            // here.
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
        // Every pop-up and dialog is closed first so nothing covers the shared screen.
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


        // With a board open the doodle view is hidden, and a host reattaches the camera to the
        // first tile, opening or closing it by state.
        if (isOpenWhiteBoard) {


            doodleView.setVisibility(View.GONE);

            for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
                LinearLayout tempItemView = sdkMeetingItemViewList.get(i)
                        .findViewById(R.id.surface_meeting);
                String tempUserId = String.valueOf(tempItemView.getTag());
                if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(tempUserId)) {
                    if (meetingUserInfo.getUserRole() == 1) {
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
            // Without a board, portrait audio meetings turn landscape and tile video surfaces are
            // hidden.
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

        // The event carries ids as text; they are parsed to int for the stream calls and kept
        // until closeScreenShare.
        mScreenShareStreamId = Integer.valueOf(anyChatMeetingScreenShare.getStreamIndex());
        mScreenShareUserId = Integer.valueOf(anyChatMeetingScreenShare.getUserId());
        // Video and live meetings show the sharer's camera in the small window.
        if (meetingInfo.getType() == 1 || meetingInfo.getType() == 2) {
            openSmallCamera(anyChatMeetingScreenShare.getUserId());
        }
        meetingManager.getScreenStream(getApplicationContext(), mScreenShareUserId, mScreenShareStreamId, mScreenShareLinearLayout, false);

        meetingMenu.setVisibility(View.VISIBLE);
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

    /**
     * Sizes and places the small window: height 9/35 of sHeight and width 4/3 of that, for example
     * 277 by 369 on a 1080-pixel screen, 65 dp from the right edge and 20 dp from the top. The
     * local host previews its own camera; otherwise the stream of userId is pulled when a host
     * entry's camera is on.
     */
    private void openLocalCamera(String userId) {
        //设置视频窗口的宽和高
        mLocalCameraHeight = sHeight * 9 / 35;
        mLocalCameraWidth = mLocalCameraHeight * 4 / 3;
        localCameraLayoutParams = new RelativeLayout.LayoutParams(mLocalCameraWidth, mLocalCameraHeight);
        localCameraLayoutParams.leftMargin = sWidth - mLocalCameraWidth - ScreenConvertUtils.dipConvertPx(mContext, 65.0F);
        localCameraLayoutParams.topMargin = ScreenConvertUtils.dipConvertPx(mContext, 20.0F);
        mLlLocalCameraLayout.setLayoutParams(localCameraLayoutParams);
        if (mLlLocalCameraLayout.getVisibility() == View.GONE) {
            mLlLocalCameraLayout.setVisibility(View.VISIBLE);
        }
        // Host with its own id: the preview goes into the window and opens only if the camera
        // state is 1.
        if(meetingUserInfo.getUserRole() == 1 && meetingUserInfo.getUserId().equals(userId)){
            meetingManager.initCamera(this, mLlLocalCameraLayout, false);
            if (meetingUserInfo.getCameraState() == 1){
                meetingManager.openCameraInRenderView(isFrontCamera);
            }
        }else{
            // The camera state checked is that of each role 1 entry, while the stream pulled is
            // the one for userId; an old stream is cancelled before the new request.
            for(int i = 0; i < meetingUserInfoList.size(); i++){
                if(meetingUserInfoList.get(i).getUserRole() == 1){
                    meetingUserInfoList.get(i).getUserName();
                    int cameraState = meetingUserInfoList.get(i).getCameraState();
                    if(cameraState == 1){
                        meetingManager.cancelVideoStream(Integer.valueOf(userId));
                        meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(userId), mLlLocalCameraLayout, true);
                    }else{
                        closeLocalCamera();
                    }
                }
            }
        }
    }

    private void closeLocalCamera() {
        // Hides the window and its first child, the surface the camera or stream draws into.
        mLlLocalCameraLayout.setVisibility(View.GONE);
        if (mLlLocalCameraLayout.getChildAt(0) != null) {
            mLlLocalCameraLayout.getChildAt(0).setVisibility(View.GONE);
        }
    }

   

    private void showAllMeetingUserVideo() {
        // Shows the first child of each tile's surface_meeting layout; hideAllMeetingUserVideo
        // hides it. Tiles keep their streams either way.
        for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
            // LinearLayout用于显示此用户的视频
            LinearLayout surfaceLayout = sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
            if (surfaceLayout.getChildAt(0) != null) {
                surfaceLayout.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideAllMeetingUserVideo() {
        for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
            // LinearLayout用于显示此用户的视频
            LinearLayout surfaceLayout = sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
            if (surfaceLayout.getChildAt(0) != null) {
                surfaceLayout.getChildAt(0).setVisibility(View.GONE);
            }
        }
    }

    private void reopenMeeting(List<AnyChatMeetingUserInfo> meetingUserInfoList) {
        // 获取不同的参会者【参会者离开了界面突然退出】
        List<String> leaveUserIdList = anyChatMeetingTool.getDifferent(sdkMeetingItemViewList, meetingUserInfoList);
        if (leaveUserIdList.size() > 0) {
            for (Iterator<String> iterator = leaveUserIdList.iterator(); iterator.hasNext(); ) {
                String leaveUserId = iterator.next();
                // 移除离开的人item
                RemoveUserLeaveRoomItem(leaveUserId);
                iterator.remove();
            }
        }
        // 重新打开界面
        reopenMeetingItem();
        // 获取界面上不同的人
        List<String> addMeetingUserIdList = anyChatMeetingTool.getDifferentAddMeetingUser(sdkMeetingItemViewList, meetingUserInfoList);
        if (addMeetingUserIdList.size() > 0) {
            for (Iterator<String> iterator = addMeetingUserIdList.iterator(); iterator.hasNext(); ) {
                String addMeetingUserId = iterator.next();
                for (int i = 0; i < meetingUserInfoList.size(); i++) {
                    if (addMeetingUserId.equals(meetingUserInfoList.get(i).getUserId())) {
                        AddEnterRoomUserItemToRelativeLayout(meetingUserInfoList.get(i));
                    }
                }
                iterator.remove();
            }
        }
        changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
        changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
    }

    /**
     * 移除离开的用户
     * @param userId 离开的用户ID
     */
    private void RemoveUserLeaveRoomItem(String userId) {
        // Removes each tile tagged with userId. The local user's tile closes the camera and
        // microphone; a remote tile cancels that user's video and audio streams. Remaining tiles
        // are laid out again.
        for (Iterator<View> iterator = sdkMeetingItemViewList.iterator(); iterator.hasNext(); ) {
            View currentUserView = iterator.next();
            View view = currentUserView.findViewById(R.id.surface_meeting);
            if (String.valueOf(view.getTag()).equals(userId)) {
                sdkMeetingParentLayout.removeView(currentUserView);
                iterator.remove();
                if (AnyChatSDK.getInstance().myUserid == Integer.valueOf(userId)) {
                    meetingManager.closeCamera();
                    meetingManager.closeMicrophone();
                } else {
                    meetingManager.cancelVideoStream(Integer.valueOf(userId));
                    meetingManager.cancelAudioStream(Integer.valueOf(userId));
                }
            }
        }
        // 重新调整view的布局
        anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList, screenWidth, screenHeight);
        controlLocalCameraLayout();
    }

    private void reopenMeetingItem() {
        // For each tile: a remote host's stream is cancelled and fetched again, other remote
        // users' streams restarted, and the local tile reopens or closes the camera by state.
        for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
            // 会议的主持人ID
            String hostUserId = "";
            for (int j = 0; j < meetingUserInfoList.size(); j++) {
                if (meetingUserInfoList.get(j).getUserRole() == 1) {
                    hostUserId = meetingUserInfoList.get(j).getUserId();
                }
            }
            LinearLayout view = null;
            view = sdkMeetingItemViewList.get(i).findViewById(R.id.surface_meeting);
            String userId = String.valueOf(view.getTag());
            // 主持人重新打开界面
            if (hostUserId.equals(userId) && !(String.valueOf(AnyChatSDK.getInstance().myUserid)).equals(userId)) {
                Log.e("anychat", "id=" + userId + "---openVideoStreamReStartFromWhiteBoard");
                meetingManager.cancelVideoStream(Integer.valueOf(hostUserId));
                meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(hostUserId), view, false);
            }
            // 参会者重新打开界面
            if ((!(String.valueOf(AnyChatSDK.getInstance().myUserid)).equals(userId)) && !hostUserId.equals(userId)) {
                meetingManager.getVideoStreamRestart(getApplicationContext(), Integer.valueOf(userId), view, false);
            }
            // 当前用户自己的视频窗口
            if ((String.valueOf(AnyChatSDK.getInstance().myUserid)).equals(userId)) {
                if (meetingUserInfo.getUserRole() == 1){
                    // A local host attaches the camera to the first tile; hosts and admins are
                    // inserted at the front of the tile list, so that is normally its own tile.
                    meetingManager.initCamera(this, (LinearLayout) sdkMeetingItemViewList.get(0).findViewById(R.id.surface_meeting), false);
                }
                if (meetingUserInfo.getCameraState() == 1){
                    // 重新打开摄像头
                    meetingManager.openCameraInRenderView(isFrontCamera);
                }else {
                    meetingManager.closeCamera();
                }
            }
        }
    }

    // 踢人
    public void kickOutUser(AnyChatMeetingUserLeaveControl anyChatMeetingUserLeaveControl) {
        // Leaves first, then confirms. A live room also removes every tile.
        meetingManager.leaveMeeting();
        String shouldUserTip = "";
        if (meetingInfo.getType() == 2) {
            RemoveAllUserLeaveRoomItem();
            shouldUserTip = "】踢出直播间";
        } else {
            shouldUserTip = "】踢出会议";
        }
        getDialog().showConfirmDialog(this, "提示",
                "你已被【" + anyChatMeetingUserLeaveControl.getFromUserName() + shouldUserTip,
                new SDK_Meeting_CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirmListener() {
                        BaseMeetingActivity.this.closeActivity();
                    }

                    @Override
                    public void onCancelListener() {

                    }
                });
    }

    // 麦克风开启关闭状态发生变化
    public void AttendeeMicrophoneChange(AnyChatMeetingUserMicrophoneStatusChanged anyChatMeetingUserMicrophoneStatusChanged) {
        // Stores the new state on the matching entry and refreshes the control pop-up texts for
        // the selected attendee.
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserMicrophoneStatusChanged.getUserId())) {
                meetingUserInfoList.get(i).setMicrophoneState(anyChatMeetingUserMicrophoneStatusChanged.getState());
            }
        }
        // 刷新参会者列表
        mAttendeeListAdapter.notifyDataSetChanged();
        // 显示控制人的dialog
        showControlUserDialog();
    }

    // 摄像头状态发生改变的监听
    public void AttendeeCameraChange(AnyChatMeetingUserCameraStatusChanged anyChatMeetingUserCameraStatusChanged) {
        LogUtils.d("参会者摄像头状态改变监听 - userId：" + anyChatMeetingUserCameraStatusChanged.getUserId() + ",state:" + anyChatMeetingUserCameraStatusChanged.getState());
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserCameraStatusChanged.getUserId())) {
                meetingUserInfoList.get(i).setCameraState(anyChatMeetingUserCameraStatusChanged.getState());
                // While the whiteboard is showing a host's change updates the small window; during
                // a share the sharer's change does.
                if (mSdkMeetingWhiteBoardParentLayout.isShown() && meetingUserInfoList.get(i).getUserRole() == 1) {
                    // 白板页面中主持人才会打开本地摄像头
                    openLocalCamera(meetingUserInfoList.get(i).getUserId());
                }
                if (isOpenScreenShare && (meetingUserInfoList.get(i).getUserId()).equals(shareScreenData.getUserId())){
                    LogUtils.d("执行了小窗操作 - id:" + meetingUserInfoList.get(i).getUserId());
                    openSmallCamera(meetingUserInfoList.get(i).getUserId());
                }
            }
        }
        // 刷新参会者列表
        mAttendeeListAdapter.notifyDataSetChanged();
        //更改参会者中的图片
        changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
        // 显示控制人的dialog
        showControlUserDialog();
    }

    // 用户角色发生变化
    public void userRoleChange(AnyChatMeetingUserPermissionChanged anyChatMeetingUserPermissionChanged) {
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            if (meetingUserInfoList.get(i).getUserId().equals(anyChatMeetingUserPermissionChanged.getUserId())) {
                meetingUserInfoList.get(i).setUserRole(anyChatMeetingUserPermissionChanged.getState());
            }
        }
        // State 2 means the user became an admin; any other value is reported as a revoke.
        if (anyChatMeetingUserPermissionChanged.getState() == 2) {
            Toast.makeText(BaseMeetingActivity.this, "【" + anyChatMeetingUserPermissionChanged.getUserName() + "】已成为管理员", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(BaseMeetingActivity.this, "【" + anyChatMeetingUserPermissionChanged.getUserName() + "】管理员身份已被主持人取消", Toast.LENGTH_SHORT).show();
        }
        // 排序
        sortAttendeeList(meetingUserInfoList);
        mAttendeeListAdapter.notifyDataSetChanged();
        // 显示控制人的dialog
        showControlUserDialog();
        // 如果控制窗口还在则关闭
        if (mControlUserPopWindow != null && mControlUserPopWindow.isShowing()) {
            mControlUserPopWindow.dismiss();
        }
        if (meetingInfo.getType() != 0) {
            changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
        }
    }

    // 权限控制
    public void controlUserManager(AnyChatMeetingHostPermissionControl anyChatMeetingHostPermissionControl) {
        // Applies a role change to the local user, in both its list entry and meetingUserInfo.
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            if (meetingUserInfoList.get(i).getUserId().equals(meetingUserInfo.getUserId())) {
                meetingUserInfoList.get(i).setUserRole(anyChatMeetingHostPermissionControl.getState());
                meetingUserInfo.setUserRole(anyChatMeetingHostPermissionControl.getState());
            }
        }
        if (isOpenWhiteBoard) {//开启了白板
            // Only the admin state 2 allows editing here.
            isCreator = anyChatMeetingHostPermissionControl.getState() == 2;
            if (whiteBoardBean.size() == 0) {
                if (isCreator) {
                    whiteBoardPreview.setVisibility(View.VISIBLE);
                    mWhiteBoardPlaceholderBg.setVisibility(View.GONE);
                } else {
                    whiteBoardPreview.setVisibility(View.GONE);
                    mWhiteBoardPlaceholderBg.setVisibility(View.VISIBLE);
                }
            } else {//白板已开启并且存在白板列表
                whiteBoardManager.setWhiteBoardMode(isCreator ? 0 : 1);//修改显示类型
                setControlVisibility();//设置控制按钮的显隐
                // Recovers the page from the stored text; for "3/7" it switches to index 2, since
                // the history call counts pages from 0.
                String nowPage = whiteBoardCurrentTotalPage.substring(0, (whiteBoardCurrentTotalPage.indexOf("/")));
                whiteBoardTotalPage = whiteBoardCurrentTotalPage.substring(whiteBoardCurrentTotalPage.indexOf("/") + 1);
                //切换到当前页的数据。
                whiteBoardManager.switchHistoryWhiteBoard(whiteboardId, Integer.valueOf(nowPage) - 1);
                whiteBoardPreview.setVisibility(View.GONE);
            }
        }
        // 排序
        sortAttendeeList(meetingUserInfoList);
        mAttendeeListAdapter.notifyDataSetChanged();
        //关闭更多menu
        if (mMoreMenuPopWindow != null && mMoreMenuPopWindow.isShowing()) {
            mMoreMenuPopWindow.dismiss();
        }
        //更新主持人标识
        if (meetingInfo.getType() != 0) {
            changeHostImage(sdkMeetingItemViewList, meetingUserInfoList);
        }
        // Rebuilding the more menu's visibility shows the entries of the new role.
        initMoreMenu();
    }

    public void controlUserMicrophone(AnyChatMeetingHostControlMicrophone anyChatMeetingHostControlMicrophone) {
        mAttendeePeoplePopWindow.dismiss();
        // isForbiddenWords is true only for a mute-all with state 0; any single-user event clears
        // it.
        if (anyChatMeetingHostControlMicrophone.getIsControlAll() == 1 && anyChatMeetingHostControlMicrophone.getState() == 0) {
            isForbiddenWords = true;
        } else {
            isForbiddenWords = false;
        }

        // A mute-all only changes the local entry when the local user has role 0: state 0 locks it
        // at 2, and state 1 turns a locked 2 back to 0. For other entries and roles only the icons
        // are refreshed.
        if(anyChatMeetingHostControlMicrophone.getIsControlAll() == 1){
            if (anyChatMeetingHostControlMicrophone.getState() == 0) {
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
                if(!meetingUserInfoList.get(i).getUserId().equals(String.valueOf(AnyChatSDK.getInstance().myUserid)) || !(meetingUserInfo.getUserRole() == 0)){
                    changeMicrophoneBg(meetingUserInfo.getMicrophoneState() == 1);
                    meetingMenuPopup.setAudioMenu(meetingUserInfo.getMicrophoneState() == 1);
                    continue;
                }
                if (anyChatMeetingHostControlMicrophone.getState() == 0) {
                    meetingUserInfoList.get(i).setMicrophoneState(2);
                    meetingUserInfo.setMicrophoneState(2);
                    changeMicrophoneBg(meetingUserInfo.getMicrophoneState() == 1);
                    if(meetingMenu.getVisibility()==View.VISIBLE) {
                        meetingMenuPopup.setAudioMenu(meetingUserInfo.getMicrophoneState() == 1);
                        meetingMenuPopup.setAudioType(2);
                    }
                } else if (anyChatMeetingHostControlMicrophone.getState() == 1) {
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
                // A single-user event only affects the local user when not the host. State 0 locks
                // the microphone; state 1 unlocks it and asks whether to open it.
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

                        meetingUserInfoList.get(i).setMicrophoneState(0);
                        meetingUserInfo.setMicrophoneState(0);
                        changeMicrophoneBg(meetingUserInfo.getMicrophoneState() == 1);
                        if(meetingMenu.getVisibility()==View.VISIBLE) {
                            meetingMenuPopup.setAudioMenu(meetingUserInfo.getMicrophoneState() == 1);
                            meetingMenuPopup.setAudioType(0);
                        }

                        // The entry itself is captured for the dialog callbacks, so people joining
                        // or leaving while the dialog is open do not shift it.
                        AnyChatMeetingUserInfo finalUserInfo = meetingUserInfoList.get(i);
                        getDialog().showDialog(this, "提示", "【" + anyChatMeetingHostControlMicrophone.getFromUserName() + "】请求打开你的麦克风，是否打开？", "打开", "保持安静", new SDK_Meeting_CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirmListener() {

                                // The lock is checked again on confirm, since another event may
                                // have locked it while the dialog was open.
                                if(meetingUserInfo.getMicrophoneState()==2 && meetingUserInfo.getUserRole()==0){
                                    Toast.makeText(BaseMeetingActivity.this,"麦克风操作已被禁止，请联系主持人或管理员解除限制",Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                finalUserInfo.setMicrophoneState(1);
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

                                if(meetingUserInfo.getMicrophoneState()==2){
                                    return;
                                }

                                finalUserInfo.setMicrophoneState(0);
                                meetingUserInfo.setMicrophoneState(0);
                                meetingMenuPopup.setAudioMenu(false);
                            }
                        });
                    }
                }
            }
        }
        // Recognition follows the final microphone state.
        controlASR(more_menu_summary_cb.isChecked());
    }

    public void controlUserCamera(AnyChatMeetingHostControlCamera anyChatMeetingHostControlCamera) {
        mAttendeePeoplePopWindow.dismiss();
        for(int i=0;i<meetingUserInfoList.size();i++){
            // Camera control mirrors the microphone: state 0 locks at 2 with a chat notice, state
            // 1 unlocks to 0 and asks whether to open.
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
                    // The pop-up's video type is reset only while a board is open.
                    if(isOpenWhiteBoard){
                        meetingMenuPopup.setVideoType(0);
                    }
                    AnyChatMeetingUserInfo finalUserInfo = meetingUserInfoList.get(i);
                    getDialog().showDialog(this, "提示", "【" + anyChatMeetingHostControlCamera.getFromUserName() + "】请求打开你的摄像头，是否打开？", "打开", "保持关闭", new SDK_Meeting_CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {

                            if(meetingUserInfo.getCameraState()==2 && meetingUserInfo.getUserRole()==0){
                                Toast.makeText(BaseMeetingActivity.this,"摄像头操作已被禁止，请联系主持人或管理员解除限制",Toast.LENGTH_SHORT).show();
                                return;
                            }

                            finalUserInfo.setCameraState(1);
                            meetingUserInfo.setCameraState(1);
                            meetingManager.openCameraInRenderView(isFrontCamera);
                            changeCameraBg(meetingUserInfo.getCameraState() == 1 ? true : false);
                            changeUserBackGroundImage(sdkMeetingItemViewList, meetingUserInfoList);
                            if(meetingMenu.getVisibility()==View.VISIBLE) {
                                meetingMenuPopup.video.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.sdk_meeting_white_board_video_open));
                                meetingMenuPopup.setVideoType(1);
                            }
                        }

                        @Override
                        public void onCancelListener() {

                            if(meetingUserInfo.getCameraState()==2){
                                return;
                            }

                            finalUserInfo.setCameraState(0);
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
        // Drops the user from the attendee list and, in live meetings, from the stage list.
        Iterator<AnyChatMeetingUserInfo> iterator = meetingUserInfoList.iterator();
        while (iterator.hasNext()) {
            AnyChatMeetingUserInfo nextSelZx = iterator.next();
            if (nextSelZx.getUserId().equals(anyChatMeetingUserInfo.getUserId())) {
                iterator.remove();
            }
        }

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
            // When the live host leaves, every connection is cleared, all tiles removed, join
            // dialogs closed and the local join state reset.
            if (anyChatMeetingUserInfo.getUserRole() == 1) {
                //离开会议的用户是主持人
                for(int i = 0; i<meetingUserInfoList.size(); i++){
                    meetingUserInfoList.get(i).setConnectMicrophone(false);
                }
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
                // For other leavers, tiles whose users are no longer on the stage are removed; the
                // host also drops the leaver from the pending list.
                List<String> onItemAdded = anyChatMeetingTool.getDifferent(sdkMeetingItemViewList, liveMeetingUserList);
                for (int i = 0; i < onItemAdded.size(); i++) {
                    RemoveUserFromVideoMeeting(Integer.valueOf(onItemAdded.get(i)));
                }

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
            // A leaving sharer ends the share.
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
            // In video meetings the share, the host's small window or the tiles are updated in the
            // same order.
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
        // Quality is rechosen from the new head count, then the title and list refreshed.
        accordingCountControlUseClarity();

        mTvAttendeePeopleTitle.setText("参会人(" + meetingUserInfoList.size() + ")");
        LogUtils.d("参会人列表(用户离开会议)：" + meetingUserInfoList.size());
        mAttendeeListAdapter.notifyDataSetChanged();

        if (mControlUserPopWindow != null && mControlUserPopWindow.isShowing()) {
            mControlUserPopWindow.dismiss();
        }
    }

    private void RemoveAllUserLeaveRoomItem() {
        //清空所有人的连麦状态
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            meetingUserInfoList.get(i).setConnectMicrophone(false);
        }

        Iterator<View> iter = sdkMeetingItemViewList.iterator();
        while (iter.hasNext()) {
            View userView = iter.next();
            // 要移除的用户id
            int userId = Integer.parseInt(String.valueOf(userView.findViewById(R.id.surface_meeting).getTag()));

            //直播时 ： 移除直播用户列表
            removeLiveUser(String.valueOf(userId));

            //移除RootLayout中用户的控制view
            sdkMeetingParentLayout.removeView(userView);
            // 修改sdkMeetingItemViewList
            iter.remove();
            if (AnyChatSDK.getInstance().myUserid==userId) {
                // 关闭自己摄像头
                meetingManager.closeCamera();
                meetingManager.closeMicrophone();
            }else {
                // 取消这个用户的流
                meetingManager.cancelVideoStream(userId);
                meetingManager.cancelAudioStream(userId);
            }
        }
        anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList,screenWidth, screenHeight);
        controlLocalCameraLayout();
    }

    private void removeLiveUser(String userId){
        Iterator<AnyChatMeetingUserInfo>  iter = liveMeetingUserList.iterator();
        while(iter.hasNext()){
            AnyChatMeetingUserInfo userView = iter.next();
            if(userView.getUserId().equals(userId)){
                // 修改liveMeetingUserList
                iter.remove();
            }
        }
    }

    /**
     * 设置标题的隐藏和出现
     */
    public void hideTitleAndOther(){
        // Does nothing while a board is open. INVISIBLE keeps the bars' space, so the layout does
        // not shift.
        if (isOpenWhiteBoard){
            //打开白板直接return
            return;
        }
        if (mRlTitleLayout.getVisibility()==View.VISIBLE){
            mRlTitleLayout.setVisibility(View.INVISIBLE);
            mLlBottomMenuLayout.setVisibility(View.INVISIBLE);
        }else {
            mRlTitleLayout.setVisibility(View.VISIBLE);
            mLlBottomMenuLayout.setVisibility(View.VISIBLE);
        }
        if (isOpenScreenShare){
            hideShareScreenTitle();
        }
    }

    /**
     * 隐藏共享屏幕标题
     */
    public void hideShareScreenTitle(){
        if (mScreenShareTitleLayout.getVisibility()==View.VISIBLE){
            mScreenShareTitleLayout.setVisibility(View.GONE);
        }else {
            mScreenShareTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 移除视频会议中该用户的控制view
     * @param userId
     */
    private void RemoveUserFromVideoMeeting(int userId) {
        // Unlike RemoveUserLeaveRoomItem, this removes the tile only and leaves that user's
        // streams as they are.
        Iterator<View> iter = sdkMeetingItemViewList.iterator();
        while (iter.hasNext()) {
            View userView = iter.next();
            if (String.valueOf(userView.findViewById(R.id.surface_meeting).getTag()).equals(String.valueOf(userId))) {
                //移除Layout中用户的控制
              sdkMeetingParentLayout.removeView(userView);
                // 修改sdkMeetingItemViewList
                iter.remove();
            }
        }
        anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList,screenWidth, screenHeight);
        controlLocalCameraLayout();
    }

    //同步进入某个房间
    public void userSyncEnterMeeting(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
        // Writes a marker with the user id to core SDK option 135.
        AnyChatCoreSDK.SetSDKOptionString(135, "CallBackSyncEnterMeeting Data:"+ anyChatMeetingUserInfo.getUserId());
        //这里调整参会人列表顺序,当SyncEnterMeeting先回调，之后在EnterMeeting回调，则需要在EnterMeeting判重不能进行创建人调整,
        // 先回调EnterMeeting, 如果后回调同步进入会议，则也会造成前面调整数据被覆盖
        if (anyChatMeetingUserInfo.getUserRole()==1 || anyChatMeetingUserInfo.getUserRole()==2) {
            if(meetingInfo.getType()== 2){
                anyChatMeetingUserInfo.setConnectMicrophone(true);
            }
            meetingUserInfoList.add(0, anyChatMeetingUserInfo);
        } else {
            if(meetingInfo.getType()== 2){
                //直播连麦用户伪数据处理，因为多人视频能开启关闭摄像头和音频，直播不需要，就写死
                anyChatMeetingUserInfo.setMicrophoneState(1);
                anyChatMeetingUserInfo.setCameraState(1);
            }
            meetingUserInfoList.add(anyChatMeetingUserInfo);
        }
        //非直播时，打开该用户的音频流
        if(meetingInfo.getType()!= 2){
            // Non-live meetings pull the user's audio stream at once; no tile is added here.
            meetingManager.getAudioStream(Integer.valueOf(anyChatMeetingUserInfo.getUserId()));
        }
        //同步进入房间时不添加视频列表
        accordingCountControlUseClarity();
        mTvAttendeePeopleTitle.setText("参会人("+meetingUserInfoList.size()+")");
        LogUtils.d("参会人列表(同步进入会议之前的人员)："+meetingUserInfoList.size());
        mAttendeeListAdapter.notifyDataSetChanged();
        if(null!=mControlUserPopWindow&&mControlUserPopWindow.isShowing()){
            mControlUserPopWindow.dismiss();
        }

        // If a share is running and the sharer is now listed, the sharer's camera goes to the
        // small window.
        if(isOpenScreenShare && shareScreenData!=null){
            for (AnyChatMeetingUserInfo anyChatMeetingUserInfo1:meetingUserInfoList){
                if(anyChatMeetingUserInfo1.getUserId().equals(shareScreenData.getUserId())){
                    openSmallCamera(shareScreenData.getUserId());
                    break;
                }
            }
        }

    }

    public void userEnterMeeting(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {
        // Same list handling as userSyncEnterMeeting, without the share check.
        AnyChatCoreSDK.SetSDKOptionString(135, "CallBackEnterMeeting Data:"+ anyChatMeetingUserInfo.getUserId());
        //这里调整参会人列表顺序,当SyncEnterMeeting先回调，之后在EnterMeeting回调，则需要在EnterMeeting判重不能进行创建人调整,
        // 先回调EnterMeeting, 如果后回调同步进入会议，则也会造成前面调整数据被覆盖
        if (anyChatMeetingUserInfo.getUserRole()==1 || anyChatMeetingUserInfo.getUserRole()==2) {
            //直播
            if(meetingInfo.getType()== 2){
                anyChatMeetingUserInfo.setConnectMicrophone(true);
            }
            meetingUserInfoList.add(0, anyChatMeetingUserInfo);
        } else {
            if(meetingInfo.getType()== 2){
                //直播连麦用户伪数据处理，因为多人视频能开启关闭摄像头和音频，直播不需要，就写死
                anyChatMeetingUserInfo.setMicrophoneState(1);
                anyChatMeetingUserInfo.setCameraState(1);
            }
            meetingUserInfoList.add(anyChatMeetingUserInfo);
        }
        //非直播时，打开该用户的音频流
        if(meetingInfo.getType()!= 2){
            meetingManager.getAudioStream(Integer.valueOf(anyChatMeetingUserInfo.getUserId()));
        }
        accordingCountControlUseClarity();
        mTvAttendeePeopleTitle.setText("参会人("+meetingUserInfoList.size()+")");
        LogUtils.d("参会人列表(同步进入会议之后的人员)："+meetingUserInfoList.size());
        mAttendeeListAdapter.notifyDataSetChanged();
        if(null!=mControlUserPopWindow&&mControlUserPopWindow.isShowing()){
            mControlUserPopWindow.dismiss();
        }

    }

    //会议结束：释放资源并提示用户
    public void finishMeeting(DestroyMeeting destroyMeeting) {
        if (null != mAnyChatSDK) {
            // Releases session events, the meeting, dialogs, timers and the whiteboard before
            // showing who ended it; confirming closes the screen.
            mAnyChatSDK.unregisterSessionKeepEvent(this);
        }

        meetingManager.leaveMeeting();

        if (mSDKMeetingCommonDialog != null) {
            mSDKMeetingCommonDialog.destory();
            mSDKMeetingCommonDialog = null;
            Log.e(TAG, "mSDKMeetingCommonDialog释放===: ");
        }
        getLoadingDialog().destory();

        // 移除Handler中的延时消息
        handler.removeMessages(0);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeMessages(5);
        handler.removeMessages(1);
        //移除所有消息
        handler.removeCallbacksAndMessages(null);
        if(null!= whiteBoardManager){
            whiteBoardManager.closeWhiteBoard();
            whiteBoardManager = null;
        }

        //解散会议后提示用户
        String tip = "";
        if(meetingInfo.getType()== 2){
            tip = "已结束直播";
        }else{
            tip = getResources().getString(R.string.sdk_meeting_finish);
        }
        getDialog().showConfirmDialog(BaseMeetingActivity.this, "提示", "【"+destroyMeeting.getUserName()+"】"+tip, new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {
                closeActivity();
            }

            @Override
            public void onCancelListener() {
            }
        });
    }

    //自己进入会议的结果回调
    public void EnterMeeting(AnyChatMeetingEnterData meetingEntryRoomData) {
        // The entry result goes to the host app's callback first, whether it succeeded or not.
        getLoadingDialog().destory();
        AnyChatMeetingStartData meetingStartData = new AnyChatMeetingStartData();
        meetingStartData.setErrorCode(meetingEntryRoomData.getErrorCode());
        meetingStartData.setErrorMsg(meetingEntryRoomData.getErrorMsg());
        meetingStartData.setMeetingId(meetingEntryRoomData.getMeetingId());
        if(null!=AnyChatMeetingComponent.getInstance().anyChatMeetingCallBack){
            //最终调用这里结果，外部接口可以知道是否进入成功
            AnyChatMeetingComponent.getInstance().anyChatMeetingCallBack.onAnyChatMeetingStart(meetingStartData);
        }

        // Error code "0" is success. The local user is filled from the result, with live non-hosts
        // forced to state 1 for microphone and camera.
        if ("0".equals(meetingEntryRoomData.getErrorCode())) {
            if(null == meetingUserInfo){
                meetingUserInfo = new AnyChatMeetingUserInfo();
            }
            meetingUserInfo.setUserId(meetingEntryRoomData.getUserId());
            meetingUserInfo.setUserRole(meetingEntryRoomData.getUserRole());

            //直播连麦也是多人视频设置，首次进入房间，如果单个用户需要打开视频和音频，直接调打开接口就行
            if(meetingInfo.getType()== 2){
                //主播使用服务端下发的摄像头和麦克风状态
                if(meetingEntryRoomData.getUserRole()==1){
                    meetingUserInfo.setMicrophoneState(meetingEntryRoomData.getMicrophoneState());
                    meetingUserInfo.setCameraState(meetingEntryRoomData.getCameraState());
                }else{
                    //直播连麦用户伪数据处理，因为多人视频能开启关闭摄像头和音频，直播不需要，就写死
                    meetingUserInfo.setMicrophoneState(1);
                    meetingUserInfo.setCameraState(1);
                }
            }else{
                meetingUserInfo.setMicrophoneState(meetingEntryRoomData.getMicrophoneState());
                meetingUserInfo.setCameraState(meetingEntryRoomData.getCameraState());
            }
            meetingUserInfo.setUserName(meetingEntryRoomData.getUserName());
            meetingUserInfo.setMeetingId(meetingEntryRoomData.getMeetingId());

            //直播主播默认处于连麦状态
            if(meetingInfo.getType()== 2 && meetingUserInfo.getUserRole()==1){
                meetingUserInfo.setConnectMicrophone(true);
                if(!anyChatMeetingTool.contains(liveMeetingUserList,meetingUserInfo.getUserId())){
                    liveMeetingUserList.add(meetingUserInfo);
                }
            }

            //每个来源都判重
            if(!anyChatMeetingTool.contains(meetingUserInfoList,meetingUserInfo.getUserId())){
                // Each source checks for an existing entry by user id, so the sync and enter
                // callbacks do not duplicate the local user.
                meetingUserInfoList.add(meetingUserInfo);
            }
            //直播时只有主播才会打开麦克风
            if(meetingInfo.getType()!= 2){
                // The microphone reopens only if it was on; in a live room only the host may open
                // it.
                if(meetingUserInfo.getMicrophoneState() == 1){
                    //如果麦克风之前是打开的，则直接打开
                    meetingManager.openMicrophone();
                }
            }else{
                if(meetingUserInfo.getUserRole() == 1 && meetingUserInfo.getMicrophoneState() == 1){
                    //如果麦克风之前是打开的，则直接打开(不是主播不能开麦)
                    meetingManager.openMicrophone();
                }
            }
            // The whiteboard starts now, followed by the network poll and the 1-second meeting
            // clock.
            initDoodleView();
            getNetWorkStatus();
            handler.sendEmptyMessageDelayed(1,1000);

            //直播时非主播隐藏音视频开关
            if(meetingInfo.getType()== 2  && meetingUserInfo.getUserRole()!= 1){
                // Live users other than the host lose the microphone and camera buttons.
                mLlBottomMenuVideoAndAudioLayout.setVisibility(View.GONE);
            }
        } else {
            //进入房间失败
            LogUtils.d("BaseMeetingActivity -- 4143 - errorCode:" + meetingEntryRoomData.getErrorCode() + ",errorMessage:" + meetingEntryRoomData.getErrorMsg());
            // Failure shows the server message; confirming closes the screen.
            getDialog().showConfirmDialog(BaseMeetingActivity.this, "提示", meetingEntryRoomData.getErrorMsg(), new SDK_Meeting_CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    closeActivity();
                }

                @Override
                public void onCancelListener() {
                }
            });
        }
    }

    public void addListMsg(String meetingRoomMsg,String meetingUserName,String time) {
        // Marks unread with the red dot when the chat is collapsed.
        if (mRlChatOpen.getVisibility()==View.VISIBLE){
            mIvChatRedTip.setVisibility(View.VISIBLE);
        }
        if (mRoomMsgList==null){
            mRoomMsgList = new ArrayList<>();
        }
        mRoomMsgList.add(new AnyChatMeetingRoomMessage(meetingRoomMsg,meetingUserName,time));
        if (null!= mChatAdapter){
            // Each new message dims the chat and schedules message 5 to light it again; the list
            // is handed over and scrolled to its last row.
            mChatAdapter.setLightColour(false);
            handler.sendEmptyMessageDelayed(5,5000);
            mChatAdapter.setList(mRoomMsgList);
            mLvChat.smoothScrollToPosition(mChatAdapter.getCount()-1);
        }
    }

    private void getNetWorkStatus(){
        // A null first lookup returns before the next poll is scheduled, so polling ends there.
        JSONObject userObj = AnyChatSDK.getInstance().getNetWorkStatusWithUserId(Integer.valueOf(meetingUserInfo.getUserId()),0);
        if(null==userObj){
            return;
        }
        int type;
        //视频和桌面共享都是视频流  不能统计桌面上传下载(视频流)
        if(meetingInfo.getType()== 0){
            type = 1;
        }else{
            type = 0;
        }
        //自己上传速度
        JSONObject netWorkStatus = AnyChatSDK.getInstance().getNetWorkStatusWithUserId(Integer.valueOf(meetingUserInfo.getUserId()),type);
        float uploadPeed = Float.parseFloat(netWorkStatus.getString("bitRateUp"));

        //所有人下载速度相加
        float downloadPeed = 0;
        // Download sums every attendee except the local user.
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            JSONObject jsonObject = AnyChatSDK.getInstance().getNetWorkStatusWithUserId(Integer.valueOf(meetingUserInfoList.get(i).getUserId()),type);
            if (!meetingUserInfoList.get(i).getUserId().equals(String.valueOf(mAnyChatSDK.myUserid))) {
                downloadPeed+=Float.parseFloat(jsonObject.getString("bitRateDown"));
            }
        }


        // Rounds half up to two decimals, for example 3.456 becomes 3.46, before formatting.
        BigDecimal bigDecimal = new BigDecimal(downloadPeed);
        float f1= bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        BigDecimal bigDecimal2 = new BigDecimal(uploadPeed);
        float f2=bigDecimal2.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        mTvUpNetWorkStatus.setText(f2+"k/s");
        mTvDownNetWorkStatus.setText(f1+"k/s");

        // Polls again in 2 seconds through message 4.
        handler.sendEmptyMessageDelayed(4,2000);
    }

    public void changeSpeakNowImg(){
        // An entry is speaking when its microphone state is 1 and the core SDK reports a volume
        // above 0; the adapters are notified and the check repeats every second.
        for (int i = 0; i < meetingUserInfoList.size(); i++) {
            if(meetingUserInfoList.get(i).getMicrophoneState() == 1){
                int localVoice = AnyChatCoreSDK.getInstance(null).GetUserSpeakVolume(Integer.valueOf(meetingUserInfoList.get(i).getUserId()));
                if (localVoice > 0) {
                    meetingUserInfoList.get(i).setSpeakingNow(true);
                } else {
                    meetingUserInfoList.get(i).setSpeakingNow(false);
                }
            }else {
                meetingUserInfoList.get(i).setSpeakingNow(false);
            }
            if(null !=audioApter){
                audioApter.notifyDataSetChanged();
            }
            if(null != verticalAudioApter){
                verticalAudioApter.notifyDataSetChanged();
            }
        }
        handler.sendEmptyMessageDelayed(0,1000);
    }

    private void changeMicrophoneBg(boolean isOpenMicrophone){
        if (isOpenMicrophone){
            mIvMeetingMenuAudio.setBackgroundResource(R.drawable.sdk_meeting_microphone_open);
        }else {
            mIvMeetingMenuAudio.setBackgroundResource(R.drawable.sdk_meeting_microphone_close);
        }
    }

    private void changeCameraBg(boolean isOpenCamera){
        if (isOpenCamera){
            mIvMeetingMenuVideo.setBackgroundResource(R.drawable.sdk_meeting_video_open);
        }else {
            mIvMeetingMenuVideo.setBackgroundResource(R.drawable.sdk_meeting_menu_video_close);
        }
    }

    /**
     * 会议挂断管理
     */
    private void initBottomSheetDialog() {
        // Builds the hang-up pop-up once, with meeting or live texts by type.
        View view = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_hang_up_bottom_dialog, null);
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setAnimationStyle(R.style.pop_animation);
        TextView mTvLeaveMeetingTitle = (TextView) view.findViewById(R.id.sdk_meeting_leave_meeting_title);
        TextView mTvLeaveMeeting = (TextView) view.findViewById(R.id.sdk_meeting_leave_meeting);
        TextView mTvFinishMeeting = (TextView) view.findViewById(R.id.sdk_meeting_finish_meeting);
        TextView mTvCancelMeeting = (TextView) view.findViewById(R.id.sdk_meeting_cancel);
        if (meetingInfo.getType() == 0 || meetingInfo.getType() == 1) {
            mTvLeaveMeetingTitle.setText(getResources().getString(R.string.sdk_meeting_finish_meeting_tip));
            mTvLeaveMeeting.setText(getResources().getString(R.string.sdk_meeting_leave_meeting));
            mTvFinishMeeting.setText(getResources().getString(R.string.sdk_meeting_finish_meeting));
        }else if (meetingInfo.getType() == 2){
            mTvLeaveMeetingTitle.setText(getResources().getString(R.string.sdk_live_meeting_finish_meeting_tip));
            mTvLeaveMeeting.setText(getResources().getString(R.string.sdk_live_meeting_leave_meeting));
            mTvFinishMeeting.setText(getResources().getString(R.string.sdk_live_meeting_finish_meeting));
        }
        if (mTvLeaveMeeting != null) {
            mTvLeaveMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                    closeActivity();
                }
            });
        }
        if (mTvFinishMeeting != null) {
            mTvFinishMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ending destroys the meeting, then reports status 0 with host, title, room
                    // and app id to the host app's destroy listener before closing.
                    meetingManager.destroyMeeting();
                    mPopWindow.dismiss();
                    //设置结束
                    AnyChatMeetingChangeModel model = new AnyChatMeetingChangeModel();
                    model.setHostId(meetingUserInfo.getUserId());
                    model.setHostName(meetingUserInfo.getUserName());
                    model.setTitle(anyChatMeetingConfig.getAnyChatMeetingInfo().getMeetingTitle());
                    model.setRoomId(anyChatMeetingConfig.getAnyChatMeetingInfo().getRoomId());
                    model.setStatus(0);
                    model.setAppId(appId);
                    if(AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent() != null){
                        AnyChatMeetingComponent.getInstance().getAnyChatMeetingDestoryEvent().onAnyChatMeetingComponentDestroy(model);
                    }
                    closeActivity();
                }
            });
        }
        if (mTvCancelMeeting != null) {
            mTvCancelMeeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                }
            });
        }
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 参会人员列表
     */
    private void initAttendeePeopleList() {
        // Builds the attendee pop-up; mute-all shows for host and admin outside live meetings.
        View view = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_attendee_list_dialog, null);
        mAttendeePeoplePopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mAttendeePeoplePopWindow.setAnimationStyle(R.style.pop_more_menu_animation);

        mTvAttendeePeopleClose = view.findViewById(R.id.sdk_meeting_attendee_people_close);
        mTvAttendeePeopleForbiddenWords = view.findViewById(R.id.sdk_meeting_attendee_people_forbidden_words);
        //非直播会议中，非普通角色可以禁言
        if (meetingInfo.getType() != 2) {
            if (meetingUserInfo.getUserRole() == 0) {
                mTvAttendeePeopleForbiddenWords.setVisibility(View.GONE);
            }else {
                mTvAttendeePeopleForbiddenWords.setVisibility(View.VISIBLE);
            }
        }else {
            mTvAttendeePeopleForbiddenWords.setVisibility(View.GONE);
        }

        mLvAttendeePeopleList = view.findViewById(R.id.sdk_meeting_attendee_people_list);
        mTvAttendeePeopleTitle = view.findViewById(R.id.sdk_meeting_attendee_people_title);
        //设置适配器
        mAttendeeListAdapter = new AttendeeListAdapter(this, meetingUserInfoList, meetingUserInfo);
        mAttendeeListAdapter.setMeetingType(meetingInfo.getType());
        //点击更多事件回调
        mAttendeeListAdapter.setOnItemMoreListener(new AttendeeListAdapter.OnItemMoreListener() {
            @Override
            public void onItemMoreClick(int position) {
                // Stores the tapped row's index for the control pop-up, fills its texts, then
                // shows it.
                mControlUserItemPosition = position;
                showControlUserDialog();
                mControlUserPopWindow.showAtLocation(mRlMainLayout, Gravity.BOTTOM, 0, ScreenConvertUtils.dipConvertPx(mContext, 10.0F));
            }
        });
        mLvAttendeePeopleList.setAdapter(mAttendeeListAdapter);

        mTvAttendeePeopleClose.setOnClickListener(dialogListener);
        mTvAttendeePeopleForbiddenWords.setOnClickListener(dialogListener);
    }

    /**
     * 用户控制Dialog
     */
    private void initControlUserDialog() {
        // Builds the per-user control pop-up and hides rows by type and role.
        View view = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_control_user_dialog, null);
        mControlUserPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mControlUserPopWindow.setAnimationStyle(R.style.pop_animation);

        mTvControlUserCamera = view.findViewById(R.id.sdk_meeting_control_user_camera);
        mLlControlUserCameraLine = view.findViewById(R.id.sdk_meeting_control_user_camera_down_line);

        mTvInvitationToSpeak = view.findViewById(R.id.sdk_meeting_invitation_to_speak);
        mLlInvitationToSpeakLine = view.findViewById(R.id.sdk_meeting_invitation_to_speak_down_line);

        mTvControlUserMicrophone = view.findViewById(R.id.sdk_meeting_control_user_microphone);
        mLlControlUserMicrophoneLine = view.findViewById(R.id.sdk_meeting_control_user_microphone_down_line);
        mTvControlUserAdministrators = view.findViewById(R.id.sdk_meeting_control_user_administrators);
        mLlControlUserAdministratorsLine = view.findViewById(R.id.sdk_meeting_control_user_administrators_line);

        mTvControlUserKickOut = view.findViewById(R.id.sdk_meeting_control_user_kick_out);
        mTvControlUserCancel = view.findViewById(R.id.sdk_meeting_control_user_cancel);

        // Audio meetings have no camera or invite rows; only the host sees the admin row.
        if (meetingInfo.getType() == 0) {
            mTvControlUserCamera.setVisibility(View.GONE);
            mLlControlUserCameraLine.setVisibility(View.GONE);

            mTvInvitationToSpeak.setVisibility(View.GONE);
            mLlInvitationToSpeakLine.setVisibility(View.GONE);

            if (meetingUserInfo.getUserRole() != 1) {
                mTvControlUserAdministrators.setVisibility(View.GONE);
                mLlControlUserAdministratorsLine.setVisibility(View.GONE);
            }
        }else if (meetingInfo.getType() == 1) {
            //该类型会议没有邀请发言
            mTvInvitationToSpeak.setVisibility(View.GONE);
            mLlInvitationToSpeakLine.setVisibility(View.GONE);

            if (meetingUserInfo.getUserRole() != 1) {
                mTvControlUserAdministrators.setVisibility(View.GONE);
                mLlControlUserAdministratorsLine.setVisibility(View.GONE);
            }
        }else if (meetingInfo.getType() == 2) {
            // In a live room the host keeps invite, admin and kick; every other role keeps only
            // kick and cancel.
            if (meetingUserInfo.getUserRole() == 1) {
                //直播会议讲师不控制摄像头和麦克风
                mTvControlUserCamera.setVisibility(View.GONE);
                mLlControlUserCameraLine.setVisibility(View.GONE);

                mTvControlUserMicrophone.setVisibility(View.GONE);
                mLlControlUserMicrophoneLine.setVisibility(View.GONE);
            }else {
                mTvInvitationToSpeak.setVisibility(View.GONE);
                mLlInvitationToSpeakLine.setVisibility(View.GONE);

                mTvControlUserCamera.setVisibility(View.GONE);
                mLlControlUserCameraLine.setVisibility(View.GONE);

                mTvControlUserMicrophone.setVisibility(View.GONE);
                mLlControlUserMicrophoneLine.setVisibility(View.GONE);

                mTvControlUserAdministrators.setVisibility(View.GONE);
                mLlControlUserAdministratorsLine.setVisibility(View.GONE);
            }
        }
        mTvInvitationToSpeak.setOnClickListener(dialogListener);
        mTvControlUserCamera.setOnClickListener(dialogListener);
        mTvControlUserMicrophone.setOnClickListener(dialogListener);
        mTvControlUserAdministrators.setOnClickListener(dialogListener);
        mTvControlUserKickOut.setOnClickListener(dialogListener);
        mTvControlUserCancel.setOnClickListener(dialogListener);

        mControlUserPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //刷新列表
                mAttendeeListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showControlUserDialog(){
        // Returns when the stored index no longer fits, for example index 5 after the list shrank
        // to 5 entries.
        if (mControlUserItemPosition >= meetingUserInfoList.size()) {
            return;
        }
        // Camera text only for video meetings, microphone text outside live rooms, invite text
        // only for a live host; each offers the action that flips the current state.
        if (meetingInfo.getType() == 1) {
            if (meetingUserInfoList.get(mControlUserItemPosition).getCameraState() == 1) {
                mTvControlUserCamera.setText(getResources().getString(R.string.sdk_meeting_disable_camera));
                mTvControlUserCamera.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.red));
            } else {
                mTvControlUserCamera.setText(getResources().getString(R.string.sdk_meeting_open_camera));
                mTvControlUserCamera.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.bottom_dialog_text_color));
            }
        }
        //直播类型的会议没有麦克风
        if (meetingInfo.getType() != 2) {
            if (meetingUserInfoList.get(mControlUserItemPosition).getMicrophoneState() == 1) {
                mTvControlUserMicrophone.setText(getResources().getString(R.string.sdk_meeting_disable_microphone));
                mTvControlUserMicrophone.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.red));
            } else {
                mTvControlUserMicrophone.setText(getResources().getString(R.string.sdk_meeting_open_microphone));
                mTvControlUserMicrophone.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.bottom_dialog_text_color));
            }
        }


        //只有讲师角色可以邀请上麦
        if (meetingInfo.getType() == 2 && meetingUserInfo.getUserRole() == 1) {
            if (meetingUserInfoList.get(mControlUserItemPosition).isConnectMicrophone()) {
                mTvInvitationToSpeak.setText(getResources().getString(R.string.sdk_meeting_stop_to_speak));
                mTvInvitationToSpeak.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.red));
            } else {
                mTvInvitationToSpeak.setText(getResources().getString(R.string.sdk_meeting_invitation_to_speak));
                mTvInvitationToSpeak.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.bottom_dialog_text_color));
            }
        }

        //设置管理员
        if (meetingUserInfoList.get(mControlUserItemPosition).getUserRole() == 0) {
            mTvControlUserAdministrators.setText(getResources().getString(R.string.sdk_meeting_set_administrators));
            mTvControlUserAdministrators.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.bottom_dialog_text_color));
        } else {
            mTvControlUserAdministrators.setText(getResources().getString(R.string.sdk_meeting_revoke_administrators));
            mTvControlUserAdministrators.setTextColor(ContextCompat.getColor(BaseMeetingActivity.this, R.color.red));
        }
    }

    public void clickAttendeeLayout() {
        // Refreshes the count, label and mute-all visibility before showing the list, then closes
        // the more menu.
        mTvAttendeePeopleTitle.setText("参会人(" + meetingUserInfoList.size() + ")");
        LogUtils.d("参会人列表：" + meetingUserInfoList.size());

        if (isForbiddenWords) {
            mTvAttendeePeopleForbiddenWords.setText("解除禁言");
        }else {
            mTvAttendeePeopleForbiddenWords.setText("全体禁言");
        }
        //非直播会议中，非普通角色可以禁言
        if (meetingInfo.getType() != 2) {
            if (meetingUserInfo.getUserRole() == 0) {
                mTvAttendeePeopleForbiddenWords.setVisibility(View.GONE);
            }else {
                mTvAttendeePeopleForbiddenWords.setVisibility(View.VISIBLE);
            }
        }else {
            mTvAttendeePeopleForbiddenWords.setVisibility(View.GONE);
        }

        mAttendeePeoplePopWindow.showAtLocation(mRlMainLayout, Gravity.RIGHT, 0, 0);
        mMoreMenuPopWindow.dismiss();
    }

    private void kickOutFromRoom(){
        // Asks for confirmation before removing the attendee at the stored position, whose id is
        // taken when the dialog opens.
        final String kickUserId = meetingUserInfoList.get(mControlUserItemPosition).getUserId();
        getDialog().showDialog(this, "提示", "你确定要将【" + meetingUserInfoList.get(mControlUserItemPosition).getUserName() + "】踢出房间吗？", new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {
                AnyChatMeetingManager.getInstance().controlUserLeave(kickUserId);
                mControlUserPopWindow.dismiss();
            }

            @Override
            public void onCancelListener() {

            }
        });
    }

    private void recordVideo() {
        // Starting requires the microphone and camera both on, in every meeting type.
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
            mIvRecord.setBackgroundResource(R.drawable.sdk_meeting_recording_image);
            mTvRecord.setText("结束录制");
            mLlTitleRecordLayout.setVisibility(View.VISIBLE);
            // Audio meetings record without video; the label and title row switch before the
            // result arrives.
            boolean audioOnly = meetingInfo.getType() == 0;
            meetingManager.startRecord(!audioOnly, anyChatMeetingConfig.getRecordInfo(), new AnyChatMeetingRecordCallBack() {
                @Override
                public void onSuccess(String filePath) {
                    Log.e(TAG, "onSuccess: filePath===" + filePath);
                    recordFilePath = filePath;
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date curDate = new Date(System.currentTimeMillis());
                    String time = formatter.format(curDate);
                    // Local recordings name the file in chat and can be played from the message;
                    // server recordings point to the management system.
                    if (anyChatMeetingConfig.getRecordInfo().getMode() == AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeLocal) {
                        LogUtils.d("本地录制");
                        addListMsg("录制成功，文件名(" + filePath.substring(filePath.lastIndexOf("/") + 1) + ")，点击查看。", getResources().getString(R.string.sdk_system_tip), time);
                    } else if (anyChatMeetingConfig.getRecordInfo().getMode() == AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeServer) {
                        LogUtils.d("服务器录制");
                        addListMsg("录制成功，请登录AnyChat云会议商户后台管理系统查看", getResources().getString(R.string.sdk_system_tip), time);
                    }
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
            // The clock starts now, so it shows 1 at once and counts each second; failure and stop
            // both reset it to 0 and remove message 3.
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

    private void changePassword() {
        // Sends the trimmed password with needPassword true, room id, app id and the saved host
        // id. The server is the saved "service_ip" unless it is empty, then the built-in one.
        getDialog().showChangePassWordDialog(this, true, new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {
                // The emptiness check uses the trimmed text, the same value that is sent.
                if ("".contentEquals(mSDKMeetingCommonDialog.passwordEditText.getText().toString().trim())) {
                    Toast.makeText(BaseMeetingActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    mSDKMeetingCommonDialog.cancelDialog();
                    getLoadingDialog().showDialog(BaseMeetingActivity.this, "");
                    JSONObject objectData = new JSONObject();
                    objectData.put("id", meetingInfo.getRoomId());
                    objectData.put("needPassword", true);
                    objectData.put("password", mSDKMeetingCommonDialog.passwordEditText.getText().toString().trim());
                    objectData.put("appId", appId);
                    objectData.put("currentHostId", SharedPreferencesUtils.get(BaseMeetingActivity.this, "login_host_id"));
                    String loginApiServiceUrl;
                    if ("".equals(SharedPreferencesUtils.get(BaseMeetingActivity.this, "service_ip"))) {//默认
                        loginApiServiceUrl = AnyChatMeetingConstant.API_SERVER;
                    } else {
                        loginApiServiceUrl = SharedPreferencesUtils.get(BaseMeetingActivity.this, "service_ip");
                    }
                    String meetingInfoUpdateUrl = loginApiServiceUrl + AnyChatMeetingConstant.MEETING_INFO_UPDATE;
                    SDK_Meeting_OkHttpUtils.getInstance().post(meetingInfoUpdateUrl, objectData.toString(), new SDK_Meeting_OkHttpUtils.BaseCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject s) {
                            getLoadingDialog().destory();
                            JSONObject jsonObject = new JSONObject(s.toString());
                            Log.e(TAG, "onSuccess:jsonObject=== " + jsonObject.toString());
                            // Only errorcode 0 counts as success.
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
                            // An error text containing errorcode=401 broadcasts the token timeout
                            // action and closes the screen after confirmation.
                            if (e.toString().contains("errorcode=401")) {
                                getDialog().showConfirmDialog(BaseMeetingActivity.this, "提示", "登录信息已失效，请重新登录", new SDK_Meeting_CommonDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirmListener() {
                                        Intent intent = new Intent();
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
        // Increments before showing, so the first call shows 1.
        meetingRecordTime++;
        mTvRecordTime.setText(anyChatMeetingTool.formatTime(meetingRecordTime));
        // 每隔一秒发送消息
        handler.sendEmptyMessageDelayed(3, 1000);
    }

    //软键盘唤起操作
    public static void showSoftInput(final EditText content) {
        // Makes the field focusable, then asks for the keyboard 300 ms later, once the field can
        // take focus.
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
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

    public void AddEnterRoomUserItemToRelativeLayout(AnyChatMeetingUserInfo anyChatMeetingUserInfo) {

        // Live audio setup runs before every other check: the local non-host opens its microphone,
        // and remote users' audio is pulled.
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

        // While a share or board covers the stage no tile is added; only a host gets the small
        // window when a board is open.
        if (isOpenScreenShare || isOpenWhiteBoard) {
            if (isOpenWhiteBoard && anyChatMeetingUserInfo.getUserRole() == 1) {
                openLocalCamera(anyChatMeetingUserInfo.getUserId());
            }
            return;
        }
        //判断list中是否已经存在这个id的item，有的话就不要再添加 如果不判断，可能会和自己重复
        for (View mMeetingItem : sdkMeetingItemViewList) {
            // The user id tag decides duplicates, so the local user cannot get a second tile.
            View anyChatMeetingItemSurface = mMeetingItem.findViewById(R.id.surface_meeting);
            if (anyChatMeetingItemSurface.getTag().equals(anyChatMeetingUserInfo.getUserId())) {//如果已经存在这个用户，不在重复添加
                return;
            }
        }

        // createItemView adds the view to sdkMeetingItemViewList, so the relayout below already
        // counts it.
        View addItemView = createItemView(anyChatMeetingUserInfo);

        anyChatMeetingTool.controlItemParams(sdkMeetingItemViewList, screenWidth, screenHeight);
        sdkMeetingParentLayout.addView(addItemView);

        controlLocalCameraLayout();

        // The local tile hosts the camera preview; remote tiles pull that user's stream.
        if (String.valueOf(AnyChatSDK.getInstance().myUserid).equals(anyChatMeetingUserInfo.getUserId())) {//自己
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
        // Tags the surface with the user id and the placeholder with the role; hosts and admins go
        // to the front of the list.
        LayoutInflater inflate = LayoutInflater.from(this);
        View addRoomUserView = inflate.inflate(R.layout.sdk_meeting_activity_meeting_test_item, null, false);

        addRoomUserView.findViewById(R.id.surface_meeting).setTag(meetingUserInfo.getUserId());

        addRoomUserView.findViewById(R.id.sdk_meeting_item_image_logo).setTag(meetingUserInfo.getUserRole());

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
        // Labels each tile with its user's name and a host or admin badge; role 0 hides the badge.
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
        // The placeholder shows unless the camera state is 1, so both off (0) and locked (2) show
        // it.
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
        // Live rooms show apply-to-speak and hide the video and microphone buttons.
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
        // Each host entry joins the stage list and gets a tile, or the small window while a board
        // is open, then the bar switches to live mode.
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

    /**
     * 停止直播
     */
    public void StopLive(AnyChatMeetingLiveData data) {
        // Closes the join dialogs, hides the menu or the small window, then removes every tile.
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
        RemoveAllUserLeaveRoomItem();
        mLlBottomMenuLayout.setVisibility(View.VISIBLE);
        mLlBottomMenuVideoAndAudioLayout.setVisibility(View.GONE);
    }

    /**
     * 用户请求连麦
     */
    public void ReqJoinLive(AnyChatMeetingUserJoinLiveData anyChatMeetingUserJoinLiveData){
        // The host marks the applicant with hostInvitation 1, adding it to the pending list if
        // new. Others receive the host's invitation as a dialog, unless their own apply dialog is
        // showing.
        if(meetingUserInfo.getUserRole() == 1){
            if(anyChatMeetingTool.contains(inviteLiveUserList,anyChatMeetingUserJoinLiveData.getFromUserId())){
                for(int i = 0; i < inviteLiveUserList.size(); i++){
                    AnyChatMeetingUserInfo item = inviteLiveUserList.get(i);
                    if(item.getUserId().equals(anyChatMeetingUserJoinLiveData.getFromUserId())){
                        item.setHostInvitation(1);
                    }
                }
            } else {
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
            if(customjoinLiveDialog != null && customjoinLiveDialog.isShowing()){
                return;
            }
            customInviteLiveDialog = new CustomInviteLiveDialog(this);
            customInviteLiveDialog.setCanceledOnTouchOutside(false);
            customInviteLiveDialog.setMessage("【" + anyChatMeetingUserJoinLiveData.getFromUserName() + "】邀请您进行连麦");
            customInviteLiveDialog.setmConfirmListener(new CustomInviteLiveDialog.ConfirmListener() {
                @Override
                public void onAcceptListener() {
                    // Position 0 is unused on this side, since only the host removes from the
                    // pending list.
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
        // The host drops the applicant; others close the invite dialog.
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

    public void ResUserJoinLive(AnyChatMeetingUserJoinLiveResData anyChatMeetingUserJoinLiveResData){
        // For the host this is an invitee's reply, which clears them from pending.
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
            // State 1 means accepted: the local user connects, gets a tile and joins the stage.
            // Otherwise the server text or a refusal toast is shown.
            if(anyChatMeetingUserJoinLiveResData.getState() == 1){
                for(AnyChatMeetingUserInfo item : meetingUserInfoList){
                    if(String.valueOf(AnyChatSDK.getInstance().myUserid).equals(item.getUserId())){
                        item.setConnectMicrophone(true);
                        AddEnterRoomUserItemToRelativeLayout(item);
                        liveMeetingUserList.add(item);
                    }
                }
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
        // Connects the user, adds a tile and refreshes the control texts.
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
        // Disconnects the user in both lists and removes the tile with its streams.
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
        // The user taken off the stage also gets the apply button reset.
        if(anyChatMeetingLiveData.getToUserId().equals(meetingUserInfo.getUserId())){
            Toast.makeText(this, "【" + anyChatMeetingLiveData.getFromUserName() + "】已经断开你的连麦", Toast.LENGTH_SHORT).show();
            isJoinLive = false;
            mIvApplySpeech.setBackground(ContextCompat.getDrawable(this, R.drawable.sdk_meeting_apply_speech_no));
        }
        RemoveUserLeaveRoomItem(anyChatMeetingLiveData.getToUserId());
        mAttendeeListAdapter.notifyDataSetChanged();
        if (mMoreMenuPopWindow != null && mMoreMenuPopWindow.isShowing()) {
            mMoreMenuPopWindow.dismiss();
        }
        if (mAttendeePeoplePopWindow != null && mAttendeePeoplePopWindow.isShowing()) {
            mAttendeePeoplePopWindow.dismiss();
        }
    }

    private void requestJoinLive(){
        // Connected users leave the stage at once. Others get a waiting dialog and a request to
        // every host; its button withdraws those requests.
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
            customjoinLiveDialog.show();
            for (AnyChatMeetingUserInfo userInfo : meetingUserInfoList){
                if(userInfo.getUserRole() == 1){
                    meetingManager.requestJoinLive(userInfo.getUserId());
                }
            }
        }
    }

    private void showChatLayout() {
        // Portrait width is the screen width minus 20 dp on each side.
        if(meetingInfo.isVerticalScreen()){
            int screenW = getWindowManager().getDefaultDisplay().getWidth();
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
        if(meetingInfo.getType() == 0 || meetingInfo.getType() == 1){
            mLlWaitForHandlePositionLayout.setVisibility(View.INVISIBLE);
            mLlWaitForHandleSwitchChatLayout.setVisibility(View.GONE);
            mLvWaitForHandle.setVisibility(View.GONE);
        } else if(meetingInfo.getType() == 2){
            // The pending switch shows only for a live host with pending entries.
            if(meetingUserInfo.getUserRole() == 1) {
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

    private void acceptJoinLive(String fromUserId, int position) {
        // Sends the acceptance; a non-host joins the stage, while the host drops the entry at
        // position from pending.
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
            inviteLiveUserList.remove(position);
            if (inviteLiveUserList.size() == 0) {
                showChatLayout();
            }
            mTvSwitchChatAndWaitForHandle.setText("待处理" + inviteLiveUserList.size() + "个");
            waitForHandleAdapter.notifyDataSetChanged();
        }
        mAttendeeListAdapter.notifyDataSetChanged();
    }

    private void refuseJoinLive(String fromUserId, int position) {
        // Sends the refusal; the host also drops the entry at position from pending.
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
        // Hides the status and navigation bars, with immersive sticky bars that return briefly on
        // a swipe.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void closeActivity() {
        // Tears down in order: keyboard listener, session events, meeting, dialogs, handler
        // messages, whiteboard and orientation, then finishes. Fields are nulled so onDestroy
        // skips what is already released.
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
        // removeCallbacksAndMessages with null also drops message 1, the clock tick not removed by
        // name above.
        handler.removeCallbacksAndMessages(null);
        if (whiteBoardManager != null) {
            whiteBoardManager.closeWhiteBoard();
            whiteBoardManager = null;
        }
        anyChatMeetingTool.setPortrait(this);
        if(meetingMenuPopup != null && meetingMenuPopup.isShowing()){
            meetingMenuPopup.dismiss();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is swallowed; the screen can only be left through the menus.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the teardown for paths that did not go through closeActivity, and releases the
        // speech helper.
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

    /**
     * 记录会议时间
     */
    private void recordMeetingTime() {
        // 每3秒刷新一次延迟显示
        if(meetingTime%3 ==0){
            // Reads core SDK option 168 as milliseconds every third tick: under 100 green, under
            // 160 yellow, else red; 120 shows yellow.
            int udpDelayTime = AnyChatCoreSDK.GetSDKOptionInt(168);

            if (udpDelayTime < 100) {
                meeting_udp_delay_time.setTextColor(Color.GREEN);
                meeting_udp_delay_time_iv.setBackgroundResource(R.drawable.ic_connect_on);
            }else if (udpDelayTime < 160) {
                meeting_udp_delay_time.setTextColor(Color.YELLOW);
                meeting_udp_delay_time_iv.setBackgroundResource(R.drawable.ic_connect_yellow);
            }else {
                meeting_udp_delay_time.setTextColor(Color.RED);
                meeting_udp_delay_time_iv.setBackgroundResource(R.drawable.ic_connect_off);
            }

            meeting_udp_delay_time.setText(""+udpDelayTime+"ms");
        }

        // Increments and reschedules message 1 each second.
        meetingTime++;
        mTvMeetingTime.setText(anyChatMeetingTool.formatTime(meetingTime));
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 初始化会议信息弹框
     */
    private void initMeetingInfoDialog() {
        int popupWindowWidth = 0;
        // The pop-up width is the display width in portrait and the display height in landscape.
        if (meetingInfo.isVerticalScreen()) {
            popupWindowWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        } else {
            popupWindowWidth = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_info_bottom_dialog, null);
        mPwMeetingDialog = new PopupWindow(contentView, popupWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置动画
        mPwMeetingDialog.setAnimationStyle(R.style.pop_animation);

        TextView mTvMeetingTitle = contentView.findViewById(R.id.sdk_meeting_title_text_view);
        TextView mTvMeetingID = contentView.findViewById(R.id.sdk_meeting_id_text_view);
        TextView mTvMeetingHost = contentView.findViewById(R.id.sdk_meeting_host_text_view);
        TextView mTvMeetingStratTime = contentView.findViewById(R.id.sdk_meeting_start_time_text_view);
        TextView mTvMeetingEndTime = contentView.findViewById(R.id.sdk_meeting_end_time_text_view);
        LinearLayout mTitleLine = contentView.findViewById(R.id.sdk_meeting_title_line);

        mTvMeetingTitle.setText("会议主题：" + meetingInfo.getMeetingTitle());
        mTvMeetingID.setText("会议ID ：" + meetingInfo.getMeetingId());
        mTvMeetingHost.setText("主持人 ：" + meetingInfo.getMeetingHost());
        mTvMeetingStratTime.setText("开始时间 ：" + meetingInfo.getStartTime());
        mTvMeetingEndTime.setText("结束时间 ：" + meetingInfo.getEndTime());

        mPwMeetingDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIvMeetingID.setBackground(ContextCompat.getDrawable(BaseMeetingActivity.this, R.drawable.sdk_meeting_id_right));
            }
        });

        /**
         * 设置点击标题时也是dismiss
         */
        mTitleLine.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the title row dismisses the pop-up; returning false lets the touch
                // continue.
                mPwMeetingDialog.dismiss();
                return false;
            }
        });
    }

    /**
     * 初始化更多菜单Dialog
     */
    private void initMoreMenu(){
        // The view work runs once; the visibility block below runs on every call.
        if(!isInitMoreMenu){

            View contentView = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_more_menu_dialog, null);
            mMoreMenuPopWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
            //设置动画
            mMoreMenuPopWindow.setAnimationStyle(R.style.pop_more_menu_animation);

            /*************************** 获取ID ***************************/
            mTvCloseMoreMenu = contentView.findViewById(R.id.sdk_meeting_menu_more_close);
            mRlAttendeeLayout = contentView.findViewById(R.id.sdk_meeting_menu_attendee_layout);
            mRlWhiteBoardLayout = contentView.findViewById(R.id.sdk_meeting_menu_white_board_layout);
            mRlSwitchCameraLayout = contentView.findViewById(R.id.sdk_meeting_menu_switch_camera_layout);
            mRlVideoRecordLayout = contentView.findViewById(R.id.sdk_meeting_menu_video_record_layout);
            mIvRecord=contentView.findViewById(R.id.sdk_meeting_menu_video_record_image);
            mTvRecord=contentView.findViewById(R.id.sdk_meeting_menu_video_record_text_view);
            mRlChangePasswordLayout = contentView.findViewById(R.id.sdk_meeting_menu_change_password_layout);
            mRlNetworkLayout = contentView.findViewById(R.id.sdk_meeting_menu_up_and_down_network_layout);
            mTvNetworkShow = contentView.findViewById(R.id.sdk_meeting_menu_network_show_text_view);
            mRlShareMeetingLayout = contentView.findViewById(R.id.sdk_meeting_menu_share_meeting_layout);

            sdk_meeting_menu_clarity_relative = contentView.findViewById(R.id.sdk_meeting_menu_clarity_relative);
            sdk_meeting_menu_clarity_tv = contentView.findViewById(R.id.sdk_meeting_menu_clarity_tv);

            sdk_meeting_menu_summary_relative = contentView.findViewById(R.id.sdk_meeting_menu_summary_relative);

            /***************************** 设置默认值 ******************************/
            // 设置网络状态显示元素文字
            if ("0".equals(SharedPreferencesUtils.get(this, "network_show", "0"))) {
                mTvNetworkShow.setText("不展示");
            } else {
                mTvNetworkShow.setText("展示");
            }


            /***************************** 根据角色和会议类型设置是否可见 ******************************/
            if(meetingUserInfo.getUserRole() == 1 && meetingInfo.getType() !=0){
                // Clarity appears for a host outside audio meetings.
                sdk_meeting_menu_clarity_relative.setVisibility(View.VISIBLE);
            }



            mTvCloseMoreMenu.setOnClickListener(dialogListener);
            mRlAttendeeLayout.setOnClickListener(dialogListener);
            mRlWhiteBoardLayout.setOnClickListener(dialogListener);
            mRlSwitchCameraLayout.setOnClickListener(dialogListener);
            mRlVideoRecordLayout.setOnClickListener(dialogListener);
            mRlChangePasswordLayout.setOnClickListener(dialogListener);
            mRlNetworkLayout.setOnClickListener(dialogListener);
            mRlShareMeetingLayout.setOnClickListener(dialogListener);
            sdk_meeting_menu_clarity_relative.setOnClickListener(dialogListener);
            sdk_meeting_menu_summary_relative.setOnClickListener(dialogListener);

            more_menu_summary_cb = contentView.findViewById(R.id.more_menu_summary_cb);
            more_menu_cb_relative = contentView.findViewById(R.id.more_menu_cb_relative);
            more_menu_summary_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(more_menu_summary_cb.isChecked()){
                        meetingManager.startMeetingSummary();
                        controlASR(true);
                    }else{
                        meetingManager.stopMeetingSummary();
                        controlASR(false);
                    }
                }
            });
            isInitMoreMenu = true;
        }
        /***************************** 执行部分 ******************************/
        if(meetingInfo.getType()==0){
            // 音频隐藏切换摄像头
            mRlSwitchCameraLayout.setVisibility(View.GONE);
            // 音频录音
            mTvRecord.setText("音频录制");
            // Audio meetings hide camera switching and label recording as audio.
            if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
                mRlChangePasswordLayout.setVisibility(View.VISIBLE);
            } else {
                mRlChangePasswordLayout.setVisibility(View.GONE);
            }
        }else if(meetingInfo.getType()==1){
            // 视频录制
            mTvRecord.setText("视频录制");

            mRlSwitchCameraLayout.setVisibility(View.VISIBLE);

            if (meetingUserInfo.getUserRole() == 1 || meetingUserInfo.getUserRole() == 2) {
                mRlChangePasswordLayout.setVisibility(View.VISIBLE);
                more_menu_cb_relative.setVisibility(View.VISIBLE);
            } else {
                mRlChangePasswordLayout.setVisibility(View.GONE);
                more_menu_cb_relative.setVisibility(View.GONE);
            }
        }else if(meetingInfo.getType()==2){
            // 视频录制
            mTvRecord.setText("视频录制");

            // Live users other than the host see camera switching and recording only while
            // connected.
            if (meetingUserInfo.getUserRole() != 1) {
                if(meetingUserInfo.getUserRole() == 2){
                    mRlChangePasswordLayout.setVisibility(View.VISIBLE);
                }else if(meetingUserInfo.getUserRole() == 0){
                    mRlChangePasswordLayout.setVisibility(View.GONE);
                }

                if(meetingUserInfo.isConnectMicrophone()){
                    mRlSwitchCameraLayout.setVisibility(View.VISIBLE);
                    mRlVideoRecordLayout.setVisibility(View.VISIBLE);
                }else{
                    mRlSwitchCameraLayout.setVisibility(View.GONE);
                    mRlVideoRecordLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public void keepSession(AnyChatMeetingKeepSessionBean anyChatMeetingKeepSessionBean) {
        // Stores the keep status on the matching entry; the list shows it after refresh.
        if(meetingUserInfoList != null && meetingUserInfoList.size() != 0){
            for (AnyChatMeetingUserInfo anyChatMeetingUserInfo:meetingUserInfoList) {
                if( (""+anyChatMeetingKeepSessionBean.getUserid()).equals(anyChatMeetingUserInfo.getUserId())){
                    anyChatMeetingUserInfo.setKeepSessionStatus(anyChatMeetingKeepSessionBean.getStatus());
                }
            }
            mAttendeeListAdapter.notifyDataSetChanged();
        }
    }

    private void initNetworkShowControlDialog(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.sdk_meeting_control_newwork_show_dialog, null);
        mPwNetworkDialog = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置动画
        mPwNetworkDialog.setAnimationStyle(R.style.pop_animation);

        //获取ID
        mTvPopuWindowNetworkShow = contentView.findViewById(R.id.sdk_meeting_network_show);
        mTvPopuWindowNetworkHide = contentView.findViewById(R.id.sdk_meeting_network_hide);
        mTvPopuWindowNetworkCancel = contentView.findViewById(R.id.sdk_meeting_network_cancel);
        //设置监听
        mTvPopuWindowNetworkShow.setOnClickListener(networkShowControlDialogListener);
        mTvPopuWindowNetworkHide.setOnClickListener(networkShowControlDialogListener);
        mTvPopuWindowNetworkCancel.setOnClickListener(networkShowControlDialogListener);
    }

    private void getInviteUrl() {
        // Requests the invite link once; later calls reuse it.
        if(TextUtils.isEmpty(inviteUrl)){
            getLoadingDialog().showDialog(this,"");
            JSONObject objectData = new JSONObject();
            objectData.put("appId",appId);
            objectData.put("meetingId",meetingUserInfo.getMeetingId());
            objectData.put("inviteeName",meetingUserInfo.getUserName());
            objectData.put("inviteeId",meetingUserInfo.getUserId());

            LogUtils.d("获取邀请入会链接"+" --- "+"请求参数："+objectData.toString());
            SDK_Meeting_OkHttpUtils.getInstance().post(AnyChatMeetingConstant.GET_INVITE_URL, objectData.toString(), new SDK_Meeting_OkHttpUtils.BaseCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonStr) {
                    getLoadingDialog().destory();
                    LogUtils.d("获取邀请入会链接"+" --- "+"成功："+jsonStr.toString());
                    JSONObject jsonObject = new JSONObject(jsonStr.toString());
                    if(jsonObject.has("errorcode")){
                        if(jsonObject.getInt("errorcode")==0){
                            inviteUrl = jsonObject.getString("content");

                            shareMeeting(inviteUrl);
                        }else {
                            Toast.makeText(BaseMeetingActivity.this,"邀请失败！",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(BaseMeetingActivity.this,"邀请失败！",Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    getLoadingDialog().destory();
                    LogUtils.d("获取邀请入会链接"+" --- "+"失败："+e.toString());
                    Toast.makeText(BaseMeetingActivity.this,"邀请失败！",Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            shareMeeting(inviteUrl);
        }
    }

    private void shareMeeting(String inviteUrl){
        PopupWindow mMoreMenuPopWindow=this.mMoreMenuPopWindow;
        if (mMoreMenuPopWindow!=null&&mMoreMenuPopWindow.isShowing()){
            this.mMoreMenuPopWindow.dismiss();
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", meetingUserInfo.getUserName());
        jsonObject.put("title", meetingInfo.getMeetingTitle());
        jsonObject.put("id", meetingInfo.getMeetingId());
        getDialog().showConfirmDialog(this, "提示", "入会邀请链接已复制到粘贴板，将会议信息分享给其他人即可快速入会", new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {
                // Builds the share text; a start time in the form YYYY-MM-DD hh:mm:ss becomes
                // YYYY年MM月DD日 followed by the time.
                StringBuffer shareStr = new StringBuffer();
                try {
                    String startTimeYear = meetingInfo.getStartTime().replaceFirst("-", "年").
                            replace("-", "月").substring(0, 10);
                    String startTimeHouse = meetingInfo.getStartTime().substring(10);
                    shareStr.append("【" + meetingUserInfo.getUserName() + "】");
                    shareStr.append("邀请您加入AnyChat云会议");
                    shareStr.append("\n");
                    shareStr.append("\n");
                    shareStr.append("会议主题");
                    shareStr.append("：");
                    shareStr.append(meetingInfo.getMeetingTitle());
                    shareStr.append("\n");
                    shareStr.append("会议主持人");
                    shareStr.append("：");
                    shareStr.append(meetingInfo.getMeetingHost());
                    shareStr.append("\n");
                    shareStr.append("会议时间");
                    shareStr.append("：");
                    shareStr.append(startTimeYear + "日" + startTimeHouse);
                    shareStr.append("\n");
                    shareStr.append("会议ID");
                    shareStr.append("：");
                    shareStr.append(meetingInfo.getMeetingId());
                    shareStr.append("\n");
                    shareStr.append("\n");
                    shareStr.append("点击链接加入会议");
                    shareStr.append("：");
                    shareStr.append("\n");
                    shareStr.append(inviteUrl);

                    anyChatMeetingTool.CopyToClipboard(BaseMeetingActivity.this, shareStr.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelListener() {

            }
        });
    }

    private void showMeetingQualityDialog(){
        // Colours the option matching videoQuality before showing.
        if(videoQuality == 1){
            meeting_quality_smooth.setTextColor(ContextCompat.getColor(this,R.color.network_show));
            meeting_quality_standard.setTextColor(ContextCompat.getColor(this,R.color.grey));
        }else if(videoQuality == 2){
            meeting_quality_smooth.setTextColor(ContextCompat.getColor(this,R.color.grey));
            meeting_quality_standard.setTextColor(ContextCompat.getColor(this,R.color.network_show));

        }
        mQualitySheetDialog.showAtLocation(mRlMainLayout, Gravity.BOTTOM, 0, 15);
    }

    private void initQualityDailog(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.meeting_quality_bottom_sheet_dialog, null);
        mQualitySheetDialog = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置动画
        mQualitySheetDialog.setAnimationStyle(R.style.pop_animation);

        //获取ID
        meeting_quality_smooth = contentView.findViewById(R.id.meeting_quality_smooth);
        meeting_quality_standard = contentView.findViewById(R.id.meeting_quality_standard);
        meeting_quality_cancel = contentView.findViewById(R.id.meeting_quality_cancel);

        //设置监听
        meeting_quality_cancel.setOnClickListener(qualityDialogListener);
        meeting_quality_smooth.setOnClickListener(qualityDialogListener);
        meeting_quality_standard.setOnClickListener(qualityDialogListener);
    }

    public void controlUseClarity(int clarity){
        // Restarts an open camera around the change, then applies it.
        videoQuality = clarity;
        sdk_meeting_menu_clarity_tv.setText(clarity == 1 ? "流畅":"高清");
        if(meetingUserInfo.getCameraState() == 1){
            // 关闭视频
            meetingManager.closeCamera();
            // 开启视频
            meetingManager.openCameraInRenderView(isFrontCamera);
        }
        // 设置视频清晰度
        meetingManager.changeMyVideoClarity(clarity);
    }

    private void controlLocalCameraLayout() {
        // Tile surfaces by count: one fills the height at 4:3, 1080 high gives 1440 wide; two take
        // half the width, 2340 wide gives 1170 by 877; three or more take half the height minus 4
        // dp.
        int roomUserCount = sdkMeetingItemViewList.size();
        int paddingNum = ScreenConvertUtils.dipConvertPx(mContext, 4);

        for (View view : sdkMeetingItemViewList) {
            LinearLayout linearLayout = view.findViewById(R.id.surface_meeting);
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            if (roomUserCount == 1) {
                layoutParams.width = screenHeight * 4 / 3;
                layoutParams.height = screenHeight;
            } else if (roomUserCount == 2) {
                layoutParams.width = screenWidth / 2;
                layoutParams.height = screenWidth / 2 * 3 / 4;
            } else {
                layoutParams.width = (screenHeight - paddingNum) / 2 * 4 / 3;
                layoutParams.height = (screenHeight - paddingNum) / 2;
            }
        }
    }

    private void openSmallCamera(String userId) {
        // Same window as openLocalCamera, but matches userId's own entry.
        mLocalCameraHeight = sHeight * 9 / 35;
        mLocalCameraWidth = mLocalCameraHeight * 4 / 3;
        localCameraLayoutParams = new RelativeLayout.LayoutParams(mLocalCameraWidth, mLocalCameraHeight);
        //计算初始小窗的位置
        localCameraLayoutParams.leftMargin = sWidth - mLocalCameraWidth - ScreenConvertUtils.dipConvertPx(mContext, 65);
        localCameraLayoutParams.topMargin = ScreenConvertUtils.dipConvertPx(mContext, 20);
        mLlLocalCameraLayout.setLayoutParams(localCameraLayoutParams);
        if (mLlLocalCameraLayout.getVisibility() == View.GONE)
            mLlLocalCameraLayout.setVisibility(View.VISIBLE);
        if (meetingUserInfo.getUserRole() == 1 && meetingUserInfo.getUserId().equals(userId)) {
            meetingManager.initCamera(this, mLlLocalCameraLayout, false);
            if (meetingUserInfo.getCameraState() == 1) {
                meetingManager.openCameraInRenderView(isFrontCamera);
            }
        } else {
            for (int i = 0; i < meetingUserInfoList.size(); i++) {
                if (meetingUserInfoList.get(i).getUserId().equals(userId)) {
                    meetingUserInfoList.get(i).getUserName();
                    int cameraState = meetingUserInfoList.get(i).getCameraState();
                    LogUtils.d("展示小窗的人的userId：" + meetingUserInfoList.get(i).getUserId() + ",摄像头状态：" + cameraState);
                    if (cameraState == 1) {
                        meetingManager.cancelVideoStream(Integer.valueOf(userId));
                        meetingManager.getVideoStream(getApplicationContext(), Integer.valueOf(userId), mLlLocalCameraLayout, true);
                    } else {
                        closeLocalCamera();
                    }
                }
            }
        }
    }

    private void createWhiteBoard() {
        // The dialog's cancel action creates a plain board named by the input; its confirm action
        // keeps the name and opens the document picker.
        getDialog().showWhiteBoardCreateDialog(this, true, new SDK_Meeting_CommonDialog.ConfirmListener() {
            @Override
            public void onCancelListener() {
                if (TextUtils.isEmpty(mSDKMeetingCommonDialog.whiteBoardName.getText().toString())) {
                    Toast.makeText(BaseMeetingActivity.this, "请填写白板名字", Toast.LENGTH_SHORT).show();
                } else {
                    whiteBoardManager.createWhiteBoardWithName(mSDKMeetingCommonDialog.whiteBoardName.getText().toString(), 1, null);
                    mSDKMeetingCommonDialog.cancelDialog();
                    whiteBoardPreview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onConfirmListener() {
                //点击PPT批注时的输入框确定
                if (TextUtils.isEmpty(mSDKMeetingCommonDialog.whiteBoardName.getText().toString())) {
                    Toast.makeText(BaseMeetingActivity.this, "请填写白板名字", Toast.LENGTH_SHORT).show();
                } else {
                    PPTWhiteBoardName = mSDKMeetingCommonDialog.whiteBoardName.getText().toString();
                    mSDKMeetingCommonDialog.cancelDialog();
                    selectFile();
                }
            }
        });
    }

    private void controlWhiteboardToolTv() {
        // Only creators get the tool button, blue while the toolbar is open and grey otherwise.
        if (isCreator) {
            whiteboard_tool_tv.setVisibility(View.VISIBLE);
            if (control_layout.getVisibility() == View.VISIBLE) {
                whiteboard_tool_tv.setBackground(getResources().getDrawable(R.drawable.shape_oval_228bf7));
            } else {
                whiteboard_tool_tv.setBackground(getResources().getDrawable(R.drawable.shape_oval_c2c2c2));
            }
        }
    }

    private void saveSummaryList(String summaryContent, String summaryTime) {
        // Saves one summary to the service; failures are only logged.
        JSONObject objectData = new JSONObject();
        objectData.put("appId", appId);
        objectData.put("meetingId", meetingUserInfo.getMeetingId());
        objectData.put("date", summaryTime);
        objectData.put("userName", meetingUserInfo.getUserName());
        objectData.put("summary", summaryContent);
        objectData.put("userId", meetingUserInfo.getUserId());
        SDK_Meeting_OkHttpUtils.getInstance().post(AnyChatMeetingConstant.SAVE_SUMMARY_LIST, objectData.toString(), new SDK_Meeting_OkHttpUtils.BaseCallback<JsonObject>() {

            @Override
            public void onSuccess(JsonObject jsonStr) {
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.d("保存会议纪要 - 请求失败：" + e.toString());
            }
        });

    }

    private void reqSummaryList() {
        // Clears summaryList on success and refills it from "content"; an error code shows the
        // server's msg.
        JSONObject objectData = new JSONObject();
        objectData.put("appId", appId);
        objectData.put("meetingId", meetingUserInfo.getMeetingId());
        objectData.put("pageSize", pageSize);
        objectData.put("offSet", offSet);
        LogUtils.d("会议纪要列表 - 请求参数：" + objectData.toString());
        SDK_Meeting_OkHttpUtils.getInstance().post(AnyChatMeetingConstant.GET_SUMMARY_LIST, objectData.toString(), new SDK_Meeting_OkHttpUtils.BaseCallback<JsonObject>() {

            @Override
            public void onSuccess(JsonObject jsonStr) {
                LogUtils.d("会议纪要列表 - 请求成功：" + jsonStr.toString());
                summaryListDialog.stopRefreshAnim();
                summaryList.clear();
                JSONObject jsonObject = new JSONObject(jsonStr.toString());
                if (jsonObject.has("errorcode") && jsonObject.getInt("errorcode") == 0) {
                    JSONArray summaryArray = jsonObject.getJSONArray("content");
                    for (int i = 0; i < summaryArray.length(); i++) {
                        AnyChatMeetingSummaryResultBean summary = new AnyChatMeetingSummaryResultBean();
                        JSONObject content = summaryArray.getJSONObject(i);
                        summary.setSummary(content.getString("summary"));
                        summary.setMeetingId(content.getString("meetingId"));
                        summary.setDate(content.getString("date"));
                        summary.setFromUserName(content.getString("userName"));
                        summary.setFromUserId(content.getString("userId"));
                        summaryList.add(summary);
                    }
                    LogUtils.d("接口请求会议纪要数据保存成功 - 数据量：" + summaryList.size());

                } else {
                    ToastUtils.showToast(mContext, jsonObject.getString("msg"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                summaryListDialog.stopRefreshAnim();
                LogUtils.d("会议纪要列表 - 请求失败：" + e.toString());
                ToastUtils.showToast(mContext, "获取会议纪要列表失败");
            }
        });
    }

    private void refreshLocalSummaryList(String content, String time) {
        // Appends a locally recognised summary and refreshes the dialog if it is open.
        AnyChatMeetingSummaryResultBean summary = new AnyChatMeetingSummaryResultBean();
        summary.setSummary(content);
        summary.setMeetingId(meetingUserInfo.getMeetingId());
        summary.setDate(time);
        summary.setFromUserName(meetingUserInfo.getUserName());
        summary.setFromUserId(meetingUserInfo.getUserId());
        summaryList.add(summary);
        if (summaryListDialog.isShowing()) {
            summaryListDialog.refreshSummaryList(summaryList);
        }
    }

    public void syncSummaryResult(AnyChatMeetingSummaryResultBean summary) {
        // Appends a summary from another user and refreshes the dialog if it is open.
        summaryList.add(summary);
        if (summaryListDialog.isShowing()) {
            summaryListDialog.refreshSummaryList(summaryList);
        }
    }

    public void summaryStateChanged(AnyChatMeetingSummaryStateChangedBean summaryStateChangedBean) {
        LogUtils.d("summaryStateChanged：" + summaryStateChangedBean.getAutoSummary());
        // AutoSummary 1 ticks the switch and starts recognition; any other value stops it.
        if (summaryStateChangedBean.getAutoSummary() == 1) {
            more_menu_summary_cb.setChecked(true);
            controlASR(true);
        } else {
            more_menu_summary_cb.setChecked(false);
            controlASR(false);
        }
    }

    private void controlASR(boolean isOpenSummary) {
        // Recognition runs only with the switch on and microphone state 1.
        if (meetingUserInfo == null) return;
        int microphoneState = meetingUserInfo.getMicrophoneState();
        LogUtils.d("会议纪要开关状态："+isOpenSummary+",麦克风状态:"+microphoneState);
        if (isOpenSummary&&microphoneState==1){
            anyChatAITool.startASR();
        }else {
            anyChatAITool.stopASR();
        }
    }

    private void exportSummary() {
        // The start date gets " 000" appended to match the "yyyy-MM-dd HH:mm:ss SSS" form used for
        // the end date.
        getLoadingDialog().showDialog(this, "正在导出...", true);
        JSONObject objectData = new JSONObject();
        objectData.put("appId", appId);
        objectData.put("meetingId", meetingUserInfo.getMeetingId());
        objectData.put("startDate", meetingInfo.getStartTime() + " 000");
        objectData.put("endDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date()));
        LogUtils.d("导出会议纪要 - 请求参数：" + objectData.toString());
        SDK_Meeting_OkHttpUtils.getInstance().post(AnyChatMeetingConstant.EXPORT_SUMMARY_LIST, objectData.toString(), new SDK_Meeting_OkHttpUtils.BaseCallback<String>() {

            @Override
            public void onSuccess(String str) {
                LogUtils.d("导出会议纪要 - 请求成功");
                saveMeetingSummary(str);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.e("导出会议纪要 - 请求失败：" + e.toString());
                ToastUtils.showToast(mContext, "导出失败，网络错误，请检查网络后重试");
                getLoadingDialog().destory();
            }
        });

    }

    private void saveMeetingSummary(String str) {
        // Writes on a worker thread under the storage root, named by title and date, then posts
        // message 6 with the path, or 7 on failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File baseDir = Environment.getExternalStorageDirectory();
                    String path = baseDir + "/" + meetingInfo.getMeetingTitle() + "会议纪要_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt";
                    LogUtils.d("会议纪要存储路径：" + path);
                    checkInsideDir(baseDir, new File(path));
                    FileOutputStream fos = new FileOutputStream(createFile(path));
                    try {
                        fos.write(str.getBytes());
                    } finally {
                        fos.close();
                    }
                    getLoadingDialog().destory();
                    Message msg = new Message();
                    msg.what = 6;
                    msg.obj = path;
                    handler.sendMessage(msg);
                    shareMeetingSummary(path);
                } catch (Exception e) {
                    getLoadingDialog().destory();
                    handler.sendEmptyMessage(7);
                    LogUtils.e("exportSummary:" + e.toString());
                }
            }
        }).start();
    }

    private static void checkInsideDir(File baseDir, File file) throws IOException {
        // Canonical paths stop names containing ".." from leaving the base. A base of /base
        // rejects /base/../x.txt, and the appended separator stops /base2 counting as inside.
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("文件路径超出存储目录：" + filePath);
        }
    }

    private void shareMeetingSummary(String path) {
        // Sends the file through ACTION_SEND; a missing file only logs.
        File file = new File(path);
        if (!file.exists()) {
            LogUtils.d("shareMeetingSummary -- 文件不存在");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, fileToUri(mContext, file));
        mContext.startActivity(intent);
    }

    public static Uri fileToUri(Context mContext, File file) {
        // From API 24 FileProvider builds the URI with the package name plus ".fileProvider" as
        // authority; earlier versions use a file URI.
        Uri uri = null;
        if (file == null) {
            return uri;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            //SDK版本>=24时使用FileProvider生成URI
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", file);
        } else {
            //SDK版本<24时使用传统的file URI
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static File createFile(String path) {
        // Returns null when creation throws.
        try {
            File file = new File(path);
            file.createNewFile();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 会议室参会人员按角色排序
     */
    public static void sortAttendeeList(List<AnyChatMeetingUserInfo> meetingUserInfoList) {
        // Sorts by role descending, so 2 comes before 1 before 0; Collections.sort is stable, so
        // equal roles keep their order.
        if (meetingUserInfoList == null || meetingUserInfoList.size() <= 1) {
            return;
        }
        Collections.sort(meetingUserInfoList, new Comparator<AnyChatMeetingUserInfo>() {

            @Override
            public int compare(AnyChatMeetingUserInfo o1, AnyChatMeetingUserInfo o2) {
                int userRole1 = o1.getUserRole();
                int userRole2 = o2.getUserRole();

                if (userRole1 == userRole2) {
                    return 0;
                }
                if (userRole1 < userRole2) {
                    return 1;
                }
                return -1;
            }
        });
    }

    public void controlViewSort() {
        // Copies each user's current role into the tile's tag, then sorts the tiles.
        if (sdkMeetingItemViewList != null && sdkMeetingItemViewList.size() > 0) {
            LogUtils.d("sdkMeetingItemViewList长度--：" + sdkMeetingItemViewList.size());
            for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
                View view = sdkMeetingItemViewList.get(i);
                int userRole = (int) view.findViewById(R.id.sdk_meeting_item_image_logo).getTag();
                LogUtils.d("更新前 - userRole：" + userRole);
                String userId = (String) view.findViewById(R.id.surface_meeting).getTag();
                for (AnyChatMeetingUserInfo info : meetingUserInfoList) {
                    if (info.getUserId().equals(userId)) {
                        view.findViewById(R.id.sdk_meeting_item_image_logo).setTag(info.getUserRole());
                    }
                }
            }
            LogUtils.d("sdkMeetingItemViewList长度==：" + sdkMeetingItemViewList.size());
            for (int i = 0; i < sdkMeetingItemViewList.size(); i++) {
                View view = sdkMeetingItemViewList.get(i);
                int userRole = (int) view.findViewById(R.id.sdk_meeting_item_image_logo).getTag();
                LogUtils.d("更新后 - userRole：" + userRole);
            }

            sortView(sdkMeetingItemViewList);
        }
    }

    public void sortView(List<View> list) {
        // Same descending role order as sortAttendeeList, followed by a relayout.
        if (list != null && list.size() > 1) {
            Collections.sort(list, new Comparator<View>() {

                @Override
                public int compare(View o1, View o2) {
                    int userRole1 = (int) o1.findViewById(R.id.sdk_meeting_item_image_logo).getTag();
                    int userRole2 = (int) o2.findViewById(R.id.sdk_meeting_item_image_logo).getTag();
                    if (userRole1 == userRole2) {
                        return 0;
                    }
                    if (userRole1 < userRole2) {
                        return 1;
                    }
                    return -1;
                }
            });
        }
        anyChatMeetingTool.controlItemParams(list, screenWidth, screenHeight);
        controlLocalCameraLayout();
    }

    public void accordingCountControlUseClarity() {
        // Fewer than 5 attendees choose HD 2 and 5 or more choose smooth 1; for example the fifth
        // arrival switches to 1. Nothing happens when already at the target.
        if (meetingUserInfoList != null) {
            if (meetingUserInfoList.size() < 5) {
                if (videoQuality == 2) {
                    return;
                }
                controlUseClarity(2);
            } else {
                if (videoQuality == 1) {
                    return;
                }
                controlUseClarity(1);
            }
        }

    }

}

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

/**
 * Meeting screen base activity. It holds the view references and state for the menus, attendee
 * list, chat, local camera, whiteboard, screen share and recording, and it receives session keep
 * events and doodle page flips.
 */
public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatSessionKeepEvent, DoodleView.FlipListener {

    private TextView mTvDownNetWorkStatus;
    private TextView mTvRecordTime;
    private TextView mTvUpNetWorkStatus;
    /**
     * Static nested class, so it holds no hidden reference to the activity. The WeakReference lets
     * the activity be collected while messages are still queued. A message that arrives after that
     * is dropped.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<BaseMeetingActivity> mActivity;

        MyHandler(BaseMeetingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // The activity may already be gone when a delayed message fires. Return instead of
            // dispatching into it.
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().handleMessage(msg);
        }
    }

    /**
     * These are the Message.what codes that handleMessage dispatches on. Each value must stay
     * unique among them, or two messages would take the same branch.
     */
    private final static int SDK_RECORD_MEETING_TIME = 1;
    /**
     * Public, unlike the other codes, so code outside this class can post this message to the
     * handler.
     */
    public final static int SDK_CHANGE_SPEAK = 0;
    private final static int SDK_MEETING_RECORD_TIME = 3;
    private final static int SDK_MEETING_TIME_UP_AND_DOWN = 4;
    private final static int SDK_MEETING_TIME_CHANGE_CHAT_BG_COLOR = 5;
    private final static int MEETING_SUMMARY_EXPORT_SUC = 6;
    private final static int MEETING_SUMMARY_EXPORT_FAIL = 7;
    private String TAG = "BaseMeetingActivity";
    private int meetingTime = 0;
    private int sWidth;
    private int sHeight;
    private String appId;
    private String userNickName;
    private String inviteUrl;
    private long currentMS;
    private AnyChatSDK mAnyChatSDK;
    private PopupWindow mControlUserPopWindow;
    private RelativeLayout mRlMeetingMenuMute, mRlMeetingMenuVideo, mRlMeetingMenuAudio, mRlMeetingMenuMore;
    public SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;
    private RelativeLayout mRlTitleLayout;
    private TextView mTvMeetingID, mTvMeetingTime, mTvNetworkShow;
    private LinearLayout mLlNetworkLayout;
    private LinearLayout mLlMeetingIdLayout;
    //参会人员
    private RelativeLayout mRlAttendeeLayout;
    private PopupWindow mAttendeePeoplePopWindow;
    private ListView mLvAttendeePeopleList;
    private TextView mTvAttendeePeopleTitle, mTvAttendeePeopleClose, mTvAttendeePeopleForbiddenWords;
    private AttendeeListAdapter mAttendeeListAdapter;
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;
    private RelativeLayout mRlWhiteBoardLayout;
    private RelativeLayout whiteboardParentLayout;
    //本地摄像头
    private SDK_Meeting_DragLinearLayout mLlLocalCameraLayout;
    private RelativeLayout.LayoutParams localCameraLayoutParams;
    private int mLocalCameraWidth;
    private int mLocalCameraHeight;
    private RelativeLayout mRlSwitchCameraLayout;
    //聊天
    private ListView mLvChat;
    private ChatAdapter mChatAdapter;
    private RelativeLayout.LayoutParams chatLayoutParams;
    private EditText mEtMeetingChatInput;
    private LinearLayout mLlMeetingChatMainView, mLlChatParentLayout, mLlMeetingChatInPutLayout;
    private LinearLayout mLaySendMessage, mLlChatClose;
    private RelativeLayout mRlChatOpen;
    private LinearLayout mRlMeetingMenuHangUp;
    private LinearLayout mLlBottomMenuLayout, mLlBottomMenuVideoAndAudioLayout;
    private RelativeLayout mRlMainMeetingLayout;
    private RelativeLayout mRlMainLayout;
    private RelativeLayout sdkMeetingParentLayout;
    private ImageView mIvMeetingID;
    private ImageView mIvChatRedTip;
    private LinearLayout mWhiteBoardDragLayout;
    private LinearLayout mWhiteBoardSkippingPageLayout;
    private ImageView mWhiteBoardDragIv;
    private TextView mWhiteBoardDragTv;
    private ImageView mWhiteBoardSkippingPageIv;
    private RelativeLayout mScreenShareLayout;
    private LinearLayout mScreenShareLinearLayout;
    private RelativeLayout mScreenShareTitleLayout;
    private TextView mScreenShareTv;
    private TextView mScreenShareQuiteTv;
    private RelativeLayout mRlVideoRecordLayout;
    private TextView mTvRecord;
    private ImageView mIvRecord;
    private String recordFilePath;

    private ImageView playbackBtn, changeBgPic, getPicBtn, nextPagebtn, lastPagebtn, whiteBoardInfo,
            paintFree, paintLine, paintRect, paintCircle, paintLarge, paintMiddle, paintSmall, paintArrow, choosePaintBtn, bgColorBtn,
            redImage, orangeImage, yellowImage, greenImage, blackImage, whiteImage,
            redBgImage, orangeBgImage, yellowBgImage, greenBgImage, blackBgImage, whiteBgImage,
            mIvNoWhiteBoard, mIvGoBackWhiteBoard,
            cleanAllBtn;
    private LinearLayout choosePaintLayout, chooseBgLayout;

    private RelativeLayout mWhiteBoardPlaceholderBg, control_layout;
    private TextView mTvSwitchChatAndWaitForHandle;
    private TextView mTvNoWhiteBoard, backWhiteBoard;
    //参会者/邀请发言
    private PopupWindow mPopWindow;

    //申请发言
    private RelativeLayout mRlApplySpeechLayout, mRlShareMeetingLayout;
    private ImageView mIvApplySpeech;
    private AudioMeetingAdapter audioApter;
    private RelativeLayout mRlChangePasswordLayout;
    private RelativeLayout mRlNetworkLayout;
    private ListView mLvWaitForHandle;
    private WaitForHandleAdapter waitForHandleAdapter;
    private RecyclerView verticalAudioRecyclerView;
    private VerticalAudioMeetingAdapter verticalAudioApter;
    /* 涂鸦画板 */
    private DoodleView doodleView;
    private int selectType;
    /**
     * Starts empty rather than null, so it can be appended to before any summary result arrives.
     */
    private List<AnyChatMeetingSummaryResultBean> summaryList = new ArrayList<>();
    private SummaryListDialog summaryListDialog;
    private String whiteBoardTotalPage = "1";
    private DragView meetingMenu;
    private LinearLayout moreFeaturesLayout;
    private TextView whiteboard_tool_tv;
    private ImageView moreFeatures;
    private boolean isInitMoreMenu = false;
    /**
     * These are activity-result request codes, not handler message codes. Sharing the numbers 1
     * and 2 with the codes above does not clash, because they travel different paths.
     */
    private final static int REQUEST_CHOOSEFILE = 1; //选择文件回调
    private final static int CHOOSE_PHOTO = 2; // 打开相册
    private PopupWindow mQualitySheetDialog; //画质选择框
    private int videoQuality = 2; //用户选择的画质，用于按钮回显
    private CheckBox more_menu_summary_cb;
    private RelativeLayout more_menu_cb_relative,sdk_meeting_menu_summary_relative;
    private TextView meeting_quality_smooth, meeting_quality_standard, meeting_quality_cancel;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. For an
     * Android activity that is the main thread, so handleMessage runs there and may touch views.
     * It is built in a field initializer, so it exists before onCreate runs.
     */
    public final Handler handler = new MyHandler(this);

    private LinearLayout deleteWhiteBoard, exitWhiteBoard, createWhiteBoard;

    private LinearLayout mLlTitleRecordLayout;
    private ImageView mIvMeetingMenuMute;
    private ImageView mIvMeetingMenuVideo;
    private ImageView mIvMeetingMenuAudio;

    public SDK_Meeting_LoadingDialog mLoadingDialog;
    private int meetingSummary = 1;
    private PopupWindow mMoreMenuPopWindow;
    private RelativeLayout sdk_meeting_menu_clarity_relative;
    private TextView sdk_meeting_menu_clarity_tv;
    private TextView mTvCloseMoreMenu;
    private TextView meeting_udp_delay_time;
    private ImageView meeting_udp_delay_time_iv;

    private int offSet = 0;
    private int pageSize = 50;
    private boolean voiceIsOpen = true;
    public AnyChatMeetingConfig anyChatMeetingConfig;
    public AnyChatMeetingManager meetingManager;
    private AnyChatMeetingInfo meetingInfo;
    public List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    public AnyChatMeetingUserInfo meetingUserInfo;
    private List<AnyChatMeetingUserInfo> liveMeetingUserList = new ArrayList<>();
    private AnyChatMeetingTool anyChatMeetingTool;
    private boolean isJoinLive;
    private CustomJoinLiveDialog customjoinLiveDialog;
    private int mControlUserItemPosition = 0;
    private boolean isFrontCamera = true;
    private DanmuView base_meeting_barrage;
    private TextView base_meeting_subtitle;
    private boolean isForbiddenWords = false;
    private boolean mIsRecording = false;
    private int meetingRecordTime = 0;
    private PopupWindow mPwMeetingDialog;

    //绑定白板
    public WhiteBoardManager whiteBoardManager;
    private String whiteboardName;
    private String wbid;
    private ViewGroup whiteBoardPreview;
    private AnyChatAITool anyChatAITool;
    /**
     * Boxed Boolean that defaults to null, not false. Unboxing it before it is assigned throws a
     * NullPointerException.
     */
    private Boolean isCreator;
    private String whiteboardId;
    private boolean isOpenWhiteBoard = false;
    private boolean moreFeaturesIsShow = false;
    private PopupWindow mPwNetworkDialog;
    private TextView mTvPopuWindowNetworkShow;
    private TextView mTvPopuWindowNetworkHide;
    private TextView mTvPopuWindowNetworkCancel;

    /**
     * Keyed by view id.
     */
    private HashMap<Integer, Integer> colorChooseMap = new HashMap<>();
    /**
     * Maps a colour swatch view id to the pen colour passed to the whiteboard manager. It must
     * hold every swatch id before a swatch can be clicked.
     */
    private HashMap<Integer, String> colorMap = new HashMap<>();
    /**
     * LinkedHashMap keeps whiteboards in insertion order, so iterating it lists them in the order
     * they were added.
     */
    private Map<String, WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<>();
    private List<WhiteBoardSwitchBean> whiteBoardListBean = new LinkedList<>();
    /**
     * Boxed, but starts at false, so unboxing it is defined from the start.
     */
    private Boolean isUpData = false;
    private int lineWidth = 1;
    private Context mContext;
    private String PPTWhiteBoardName = "";
    /**
     * Starts as one page of one, matching the single page in whiteBoardTotalPage.
     */
    private String whiteBoardCurrentTotalPage = "1/1";
    private boolean isFirstOpenWhiteBoard = true;
    /**
     * Unlike the other lists here, this one starts null and must be assigned before use.
     */
    private ArrayList<AnyChatMeetingRoomMessage> mRoomMsgList;
    private boolean isWhiteBoardDrag = false;
    private boolean isWhiteBoardDragType = true;
    private int moveX, moveY;
    private float scrollX, scrollY;
    /**
     * Boxed Floats that stay null until first set. Reading them as float before a touch-down
     * stores them throws a NullPointerException.
     */
    private Float DownX, DownY;
    private boolean isTouchDown = false;


    /**
     * 0 until a screen share sets these. Code reading them should treat 0 as the value before any
     * share was recorded.
     */
    private int mScreenShareUserId = 0;
    private int mScreenShareStreamId = 0;
    private boolean isOpenScreenShare = false;
    private boolean isOnStopOpenShareScreen = false;
    private boolean isOnStop = false;
    private AnyChatMeetingScreenShare shareScreenData;
    private TextView sdk_meeting_screen_share_attendee;


    private SDK_Meeting_WhiteBoardScrollView mWhiteBoadrScrollView;


    private WhiteBoardGridViewAdapter adapter;
    private List<View> sdkMeetingItemViewList = new ArrayList<>();
    private GridView gridView;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    private long pre = 0;

    /**
     * Starts empty, so it can be appended to before any invite dialog exists.
     */
    private List<AnyChatMeetingUserInfo> inviteLiveUserList = new ArrayList<>();
    private CustomInviteLiveDialog customInviteLiveDialog;
    private int screenWidth;
    private int screenHeight;
    private LinearLayout mLlWaitForHandlePositionLayout;
    private LinearLayout mLlWaitForHandleSwitchChatLayout;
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
     */
    private int notchScreenOffsetX = 0;
    private boolean isNotchScreen = false;

    /**
     * Shared click handler for the six pen colour swatches. It sets the pen colour first, then
     * repaints all six swatches so that only the clicked one shows its select drawable.
     * whiteBoardManager must be non-null by the time a swatch is clickable.
     */
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The colour comes from the clicked view's id. An id missing from colorMap passes null
            // to the manager.
            whiteBoardManager.setWhiteBoardPenColor(colorMap.get(v.getId()));
            // Every branch resets all six backgrounds, not only the old and new ones, so the
            // previous selection never has to be tracked. A view outside the six still changes the
            // colour, but it leaves the swatch backgrounds as they were.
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

}

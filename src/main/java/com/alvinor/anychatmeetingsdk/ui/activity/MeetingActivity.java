/*
 * Holds the state of a meeting screen: video, chat, whiteboard drawing, screen sharing and
 * recording. It also keeps references to the meeting, audio/video and whiteboard managers and to
 * the widgets for each of these areas. Most fields start at defaults such as false, zero, empty
 * lists or "1/1" and take real values later. A static Handler subclass keeps only a weak reference
 * to the activity and passes each message it receives to the activity's own handleMessage. If the
 * activity has already been collected, the message is dropped.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingRoomMessage;
import com.alvinor.anychatmeetingsdk.logic.model.WhiteBoardSwitchBean;
import com.alvinor.anychatmeetingsdk.ui.adapter.ChatAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_DragLinearLayout;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_LoadingDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardScrollView;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingVideoAndAudioManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.video.AnyChatCamera;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener and also takes link-close and session-keep events and
 * whiteboard page-flip callbacks through the interfaces it implements.
 */
public class MeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {
    /**
     * A static reference to the current instance, so other code can reach the activity without
     * holding one itself. It stays null until assigned.
     */
    public static MeetingActivity mMeetingActivity = null;
    private static final String TAG = "MeetingActivity";
    /**
     * Request codes 0, 1 and 2 below are all different, so a result callback can tell the three
     * requests apart.
     */
    private static final int REQUEST_CHOOSEFILE = 1;
    private static final int REQUEST_JOIN_MEETING_PEOPLE_LIST = 0;
    private static final int CHOOSE_PHOTO = 2;
    /**
     * Codes 3 and 4 differ from each other and from the request codes above.
     */
    private static final int SDK_MEETING_RECORD_TIME = 3;
    private static final int SDK_MEETING_TIME_UP_AND_DOWN = 4;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    private int selectType;
    private SDK_Meeting_LoadingDialog mLoadingDialog;
    //视频录制
    private String recordFilePath;
    /**
     * Text in current/total page form. It starts at one page of one until the whiteboard reports
     * its pages.
     */
    private String whiteBoardCurrentTotalPage = "1/1";
    //UI
    private SDK_Meeting_DragLinearLayout mLocalCameraLinearLayout;
    /**
     * Position and size of the draggable local camera view inside its RelativeLayout parent.
     */
    private RelativeLayout.LayoutParams localCameraLayoutParams;
    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;           //与用户交互，需要的对话框
    private EditText inputMsgView; //输入按钮控件别名
    private TextView sendMsgView; //发送按钮控件别名
    private Handler TimerHandler; //计时handler
    private Runnable myTimerRun; //计时线程
    private ArrayList<AnyChatMeetingRoomMessage> mRoomMsgList;
    private LinearLayout mChatLeftLayout;
    private ListView mListView;
    private RelativeLayout chatLayoutParent;
    private boolean chatLayoutIsShow = false;
    private ChatAdapter mChatAdapter;
    private boolean mIsRecording = false;
    /**
     * People now in the meeting. The four lists below are kept separate so people added or removed
     * in the picker can be applied to this list one by one.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    private List<AnyChatMeetingUserInfo> onActivityResultAddUserId = new ArrayList<>();     //选择人员返回回调中，使用
    private List<AnyChatMeetingUserInfo> onActivityResultReduceUserId = new ArrayList<>();  //选择人员返回回调，减少人员使用
    private List<AnyChatMeetingUserInfo> onWhiteBoardInRoomUserList = new ArrayList<>();
    private List<AnyChatMeetingUserInfo> onScreenShareInRoomUserList = new ArrayList<>();
    private boolean isShowMeetingPeopleList = false;                                        //是否显示会议人员列表
    private List<View> sdkMeetingItemViewList = new ArrayList<>();                          //视频会议案例中，item列表集合
    /**
     * Preview surface size in pixels. It is zero until computed.
     */
    private int SURFACEVIEW_W;
    private int SURFACEVIEW_H;
    private int screenWidth, screenHeight;
    private boolean voiceIsOpen = true;
    /**
     * Boxed Floats that stay null until the first touch is recorded, so reading them as primitives
     * before then throws NullPointerException.
     */
    private Float DownX, DownY;
    private int moveX, moveY;
    private long currentMS;
    /**
     * Seconds counted during recording. It starts at zero.
     */
    private int meetingRecordTime = 0;
    private boolean isOpenWhiteBoard = false;
    private boolean isTitleShow = true;           //用于点击隐藏标题栏
    private boolean audioIsControlAll = false;    //获取全麦还是禁麦
    //白板数组
    private HashMap<Integer, Integer> colorChooseMap = new HashMap();
    private HashMap<Integer, String> colorMap = new HashMap<>();
    /**
     * LinkedHashMap keeps whiteboards in insertion order, so iterating the map lists boards in the
     * order they were added. A second put with an existing String key replaces the entry and keeps
     * its place.
     */
    private Map<String, WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<>();
    /**
     * The same switch beans as a list, which allows duplicates and index access, unlike the map
     * above.
     */
    private List<WhiteBoardSwitchBean> whiteBoardListBean = new LinkedList<>();
    /**
     * A boxed Boolean that starts at false, so it is not null unless reassigned to null.
     */
    private Boolean isUpData = false;
    private int lineWidth = 1;
    private String PPTWhiteBoardName = "";
    private ArrayList<String> historyMsg = new ArrayList<>();
    private boolean isWhiteBoardDrag = false;
    private boolean isWhiteBoardDragType = true;
    private boolean isTouchDown = false;
    /**
     * Screen-share user and stream ids. Both start at zero before any share begins.
     */
    private int mScreenShareUserId = 0;
    private int mScreenShareStreamId = 0;
    private boolean isOpenScreenShare = false;
    private boolean isOpenScreenShareFromActivityResult = false;
    private AnyChatMeetingTool anyChatMeetingTool;
    /**
     * Boxed and null until set. Testing it in an if before assignment throws NullPointerException.
     */
    private Boolean isCreator;
    private AnyChatMeetingConfig anyChatMeetingConfig;
    //UI xml
    private Button createWhiteBoard, deleteWhiteBoard;
    private SDK_Meeting_WhiteBoardScrollView mWhiteBoadrScrollView;
    private DoodleView doodleView;
    private LinearLayout choosePaintLayout, chooseBgLayout;
    private LinearLayout exitWhiteBoard;
    private TextView backWhiteBoard, meetingTitle, meetingSecondTitle, forbiddenWordsTxt;
    private TextView sdk_up_net_work_status, sdk_down_net_work_status;
    private LinearLayout sdk_net_work_status_layout;
    private ImageView whiteBoardInfo, whiteboardShareBtn;
    private ImageButton menuBtn;
    private ImageButton shareBtn, backBtn;
    private ImageView nextPagebtn;
    private ImageView lastPagebtn;
    private GridView gridView;
    private GridViewAdapter adapter;
    private ImageView cleanAllBtn;
    private ImageView getPicBtn, switchBtn;
    private ImageView choosePaintBtn, paintArrow, paintLine, paintRect, paintCircle, paintFree, paintLarge, paintMiddle, paintSmall;
    private ImageView bgColorBtn, recordBtn, changeBgPic, cameraBtn, voiceBtn, changePassword, playbackBtn, microphoneBtn;
    private ImageView yellowImage, yellowBgImage, orangeImage, orangeBgImage, redImage, redBgImage, greenImage, greenBgImage, blackImage, blackBgImage, whiteImage, whiteBgImage;
    private BottomSheetDialog mBottomSheetDialog;
    private RelativeLayout control_layout;
    private RelativeLayout sdkMeetingParentLayout;
    private ImageView chatBtn, meetingPeopleBtn;
    private RelativeLayout sdk_title_layout;
    private RelativeLayout sdk_meeting_bottomLayout;
    private AnyChatCamera mCamera;
    private ViewGroup chatLayout;
    private ViewGroup toolbarLayout;
    private RelativeLayout whiteboardParentLayout;
    private ViewGroup whiteBoardPreview;
    //视频聊天布局
    private RelativeLayout mSdkMeetingVideoMeetingParentLayout;
    //白板聊天布局
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;
    //白板右侧聊天布局
    private LinearLayout mWhiteBoardChatLayout;
    //白板右侧聊天列表
    private ListView mWhiteBoardChatList;
    //白板聊天输入框
    private EditText mWhiteBoardChatEt;
    //白板发送按钮
    private TextView mWhiteBoardChatSendTv;
    //白板聊天拖拽按钮
    private LinearLayout mWhiteBoardDragLayout;
    //白板拖拽图标
    private ImageView mWhiteBoardDragIv;
    private TextView mWhiteBoardDragTv;
    private LinearLayout mWhiteBoardChatLeftLayout;
    private ImageView mWhiteBoardTipIv;
    private RelativeLayout mWhiteBoardPlaceholderBg;
    private AnyChatMeetingInfo meetingInfo;
    private AnyChatMeetingUserInfo meetingUserInfo;
    private String wbid;
    private String whiteboardId;
    private String whiteboardName;
    private String userNickName;
    //屏幕共享主布局
    private RelativeLayout mScreenShareLayout;
    private LinearLayout mScreenShareLinearLayout;
    private LinearLayout desktopShareChildLayout;
    //屏幕共享标题布局
    private RelativeLayout mScreenShareTitleLayout;
    //屏幕共享界面关闭按钮
    private TextView mScreenShareQuiteTv;
    //屏幕共享界面提示信息
    private TextView mScreenShareTv;
    //视频ScrollView父布局
    private ScrollView mSvMeetingLayout;

    /**
     * Meeting, audio/video and whiteboard managers used together while the meeting is open. They
     * are null until assigned.
     */
    private AnyChatMeetingManager meetingManager;
    private AnyChatMeetingVideoAndAudioManager videoAndAudioManager;
    private WhiteBoardManager whiteBoardManager;

    private DragView meetingMenu;

    /**
     * Being static, the class holds no hidden reference to the outer activity. The WeakReference
     * lets the activity be collected while messages are still queued.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MeetingActivity> mActivity;
        MyHandler(MeetingActivity activity) {
            mActivity = new WeakReference<MeetingActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Drops the message when the activity is gone, so nothing runs against a destroyed
            // screen.
            if (mActivity.get() == null) {
                return;
            }
            // Hands the message to the activity's own handleMessage, which keeps all message
            // handling in one place.
            mActivity.get().handleMessage(msg);
        }
    }

    /**
     * Built during field setup with the no-argument Handler super constructor, so it is tied to
     * the looper of the thread that constructs the activity.
     */
    private final Handler handler = new MyHandler(this);

    /**
     * Zero until assigned. These are kept apart from screenWidth and screenHeight above.
     */
    private int sWidth, sHeight;
}

/*
 * Holds the state of a live meeting screen built on the AnyChat meeting SDK: camera and video
 * layouts, a doodle whiteboard with its pages, colours and brush settings, chat messages, screen
 * sharing, a recording timer and several lists of meeting users. The activity receives view
 * clicks, link-close and session-keep events and whiteboard page flips through the interfaces it
 * implements. Messages sent to its handler pass through a static nested Handler that holds the
 * activity only weakly and hands each message back to the activity's own handleMessage.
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

public class LiveMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {
    /**
     * Static, so one slot is shared by every instance of this class; it starts null until
     * something assigns an instance to it.
     */
    public static LiveMeetingActivity mMeetingActivity = null;
    private static final String TAG = "LiveMeetingActivity";
    /**
     * The five int codes in this block take the distinct values 0 to 4, so they can be told apart
     * if read from the same request code or Message.what; a new code needs a value not already
     * used here.
     */
    private static final int REQUEST_JOIN_MEETING_PEOPLE_LIST = 0;
    private static final int SDK_MEETING_RECORD_TIME = 3;
    private static final int SDK_MEETING_TIME_UP_AND_DOWN = 4;
    private static final int REQUEST_CHOOSEFILE = 1;   // 选择文件上传

    private static final int CHOOSE_PHOTO = 2;

    private long currentMS;

    private ImageView recordBtn;
    private Handler TimerHandler;
    private ChatAdapter mChatAdapter;
    private ListView mListView;
    private ArrayList<AnyChatMeetingRoomMessage> mRoomMsgList;

    /**
     * Boxed Float fields start as null rather than 0, so unboxing DownX or DownY before either is
     * assigned throws NullPointerException.
     */
    private Float DownX;
    private Float DownY;
    private Runnable myTimerRun;
    private SDK_Meeting_LoadingDialog mLoadingDialog;
    private SDK_Meeting_DragLinearLayout mLocalCameraLinearLayout;
    private RelativeLayout.LayoutParams localCameraLayoutParams;
    private ImageView cameraBtn;

    private LinearLayout mChatLeftLayout;

    private String recordFilePath;

    private String userNickName;
    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;

    private ScrollView mSvMeetingLayout;
    private RelativeLayout mSdkMeetingVideoMeetingParentLayout;
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;
    private LinearLayout desktopShareChildLayout;

    /**
     * Both start at 0 until assigned, so any size derived from them is 0 before that.
     */
    private int SURFACEVIEW_W;
    private int SURFACEVIEW_H;

    private int sWidth, sHeight;//屏幕宽，高

    private boolean chatLayoutIsShow = false;

    private AnyChatMeetingTool anyChatMeetingTool;
    private AnyChatCamera mCamera;
    private boolean mIsRecording = false;
    /**
     * These user lists all start as empty lists rather than null, so they can be iterated or added
     * to right away.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    private List<AnyChatMeetingUserInfo> onActivityResultAddUserId = new ArrayList<>();
    private List<AnyChatMeetingUserInfo> onActivityResultReduceUserId = new ArrayList<>();
    private List<AnyChatMeetingUserInfo> onWhiteBoardInRoomUserList = new ArrayList<>();
    private List<AnyChatMeetingUserInfo> onScreenShareInRoomUserList = new ArrayList<>();

    private boolean isShowMeetingPeopleList = false;

    //是否为创建者
    private Boolean isCreator;

    /**
     * Starts empty and holds views rather than user data.
     */
    private List<View> sdkMeetingItemViewList = new ArrayList<>();
    /**
     * Starts true, unlike most boolean flags in this class, which start false.
     */
    private boolean voiceIsOpen = true;

    private int meetingRecordTime = 0;//会议录制时间
    //白板
    private RelativeLayout whiteboardParentLayout;
    private DoodleView doodleView;
    private SDK_Meeting_WhiteBoardScrollView mWhiteBoadrScrollView;
    private boolean isOpenWhiteBoard = false;
    private ImageView blackImage;
    private ImageView whiteImage;
    private ImageView redImage;
    private ImageView greenImage;
    private ImageView orangeImage;
    private ImageView yellowImage;
    private ImageView blackBgImage;
    private ImageView whiteBgImage;
    private ImageView redBgImage;
    private ImageView greenBgImage;
    private ImageView orangeBgImage;
    private ImageView yellowBgImage;
    private ImageView changeBgPic;
    private ImageView getPicBtn;
    private ImageView paintSmall;
    private ImageView paintMiddle;
    private ImageView paintLarge;
    private ImageView choosePaintBtn;
    private ImageView paintLine;
    private ImageView paintRect;
    private ImageView paintCircle;
    private ImageView paintArrow;
    private ImageView paintFree;
    private ImageView cleanAllBtn;
    private ImageView bgColorBtn;
    private LinearLayout choosePaintLayout;
    private LinearLayout chooseBgLayout;
    private ImageView lastPagebtn;
    private ImageView nextPagebtn;
    private TextView backWhiteBoard;
    /**
     * Starts true, so the title area counts as shown before any toggle.
     */
    private boolean isTitleShow = true;
    private AnyChatMeetingConfig anyChatMeetingConfig;
    private AnyChatMeetingManager meetingManager;
    private AnyChatMeetingInfo meetingInfo;
    private AnyChatMeetingUserInfo meetingUserInfo;
    private AnyChatMeetingVideoAndAudioManager videoAndAudioManager;
    private WhiteBoardManager whiteBoardManager;
    private boolean audioIsControlAll = false;
    private ImageView playbackBtn;
    /**
     * Maps an int key to a colour string; a HashMap keeps no key order.
     */
    private HashMap<Integer, String> colorMap = new HashMap<Integer, String>();
    /**
     * LinkedHashMap iterates in insertion order, and putting an existing key again replaces its
     * value but keeps its first position; for example putting ids a, b, then a again still
     * iterates a before b.
     */
    private Map<String, WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<String, WhiteBoardSwitchBean>();
    /**
     * LinkedList keeps insertion order and allows the same bean to appear more than once, unlike
     * the keyed map above.
     */
    private List<WhiteBoardSwitchBean> whiteBoardListBean = new LinkedList<WhiteBoardSwitchBean>();
    /**
     * Boxed Boolean but initialised to false, so unboxing it is fine until null is assigned.
     */
    private Boolean isUpData = false;
    /**
     * Stroke width starts at 1.
     */
    private int lineWidth = 1;
    private String PPTWhiteBoardName = "";
    /**
     * Page text in current/total form; it starts as page 1 of 1.
     */
    private String whiteBoardCurrentTotalPage = "1/1";
    private String wbid;//当前白板id

    private RelativeLayout sdkMeetingParentLayout;
    private LinearLayout sdk_net_work_status_layout;
    private TextView sdk_up_net_work_status;
    private TextView sdk_down_net_work_status;
    private RelativeLayout sdk_title_layout;
    private RelativeLayout sdk_meeting_bottomLayout;

    private RelativeLayout mWhiteBoardPlaceholderBg;
    private ImageButton backBtn;
    private Button createWhiteBoard;
    private Button deleteWhiteBoard;
    private String whiteboardName;
    private String whiteboardId;

    private int selectType;

    private LinearLayout mWhiteBoardChatLayout;
    private ListView mWhiteBoardChatList;
    private EditText mWhiteBoardChatEt;
    private TextView mWhiteBoardChatSendTv;

    private ImageView whiteboardShareBtn;
    private GridView gridView;
    private GridViewAdapter adapter;

    private ImageView switchBtn;
    private ImageView mWhiteBoardTipIv;
    private LinearLayout mWhiteBoardDragLayout;
    private ImageView mWhiteBoardDragIv;
    private TextView mWhiteBoardDragTv;
    private LinearLayout mWhiteBoardChatLeftLayout;
    private DragView meetingMenu;
    private ViewGroup whiteBoardPreview;
    private LinearLayout exitWhiteBoard;
    private ImageView whiteBoardInfo;
    private ImageView changePassword;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    private ViewGroup chatLayout;

    private int moveX, moveY;

    private ImageView meetingPeopleBtn;
    private ViewGroup toolbarLayout;

    private RelativeLayout control_layout;
    private TextView meetingTitle;
    private TextView meetingSecondTitle;
    private ImageButton menuBtn;
    private TextView forbiddenWordsTxt;
    private ImageButton shareBtn;
    private ImageView chatBtn;
    private ImageView voiceBtn;
    private ImageView microphoneBtn;
    private EditText inputMsgView;
    private TextView sendMsgView;

    private BottomSheetDialog mBottomSheetDialog;
    private RelativeLayout mScreenShareLayout;
    private TextView mScreenShareTv;
    private TextView mScreenShareQuiteTv;
    private RelativeLayout chatLayoutParent;
    private LinearLayout mScreenShareLinearLayout;
    private RelativeLayout mScreenShareTitleLayout;

    //屏幕分辨率
    private int screenHeight;
    private int screenWidth;

    private ArrayList<String> historyMsg = new ArrayList<>();
    private boolean isWhiteBoardDrag = false;
    /**
     * Starts true while isWhiteBoardDrag starts false, so the two flags begin in different states.
     */
    private boolean isWhiteBoardDragType = true;
    private boolean isTouchDown = false;

    /**
     * A user id and stream id of 0 are the defaults before any screen share is recorded here.
     */
    private int mScreenShareUserId = 0;
    private int mScreenShareStreamId = 0;

    //是否打开共享
    private boolean isOpenScreenShare = false;

    /**
     * Kept apart from isOpenScreenShare, so the two flags can differ.
     */
    private boolean isOpenScreenShareFromActivityResult = false;

    /**
     * Created once per activity with this passed in; the no-argument Handler constructor binds it
     * to the Looper of the thread building the activity, normally the main thread, so handled
     * messages run there.
     */
    private final Handler handler = new MyHandler(this);


    //向绑定的Activity中传递Message
    private static class MyHandler extends Handler {
        /**
         * A weak reference lets the activity be garbage collected even while messages for it are
         * still queued.
         */
        private final WeakReference<LiveMeetingActivity> mActivity;

        MyHandler(LiveMeetingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected the message is dropped without being handled.
            if (mActivity.get() == null) {
                return;
            }
            // Delegates to the activity's handleMessage, so every message type is dispatched there
            // rather than in this class.
            mActivity.get().handleMessage(msg);
        }
    }

}

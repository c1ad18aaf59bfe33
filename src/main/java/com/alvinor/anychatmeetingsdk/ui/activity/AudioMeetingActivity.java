/*
 * Declares the state of an Android activity for an audio meeting: view references for a toolbar,
 * chat panels, a whiteboard with paint and background pickers, and a screen-share overlay, plus
 * flags, counters and lists that track the meeting. Message delivery runs through a static nested
 * Handler that holds the activity only by weak reference and forwards each message to the
 * activity's own handleMessage method. The activity registers itself as a click listener, a
 * link-close and session-keep listener for the AnyChat SDK, and a page-flip listener for the
 * doodle view, so those callbacks all land on this one instance.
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
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingRoomMessage;
import com.alvinor.anychatmeetingsdk.logic.model.WhiteBoardSwitchBean;
import com.alvinor.anychatmeetingsdk.ui.adapter.AudioMeetingAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.ChatAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.DragView;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_LoadingDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardMenuPopup;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_WhiteBoardScrollView;
import com.alvinor.anychatmeetingsdk.ui.view.sdk_AnimatorImageView;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingVideoAndAudioManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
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
 * One instance serves as the listener for four interfaces at once, so clicks, connection-close
 * events, session keep-alive events and whiteboard page flips all read and write the same fields
 * below.
 */
public class AudioMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent, DoodleView.FlipListener, AnyChatSessionKeepEvent {

    /* Holds the activity weakly so pending messages do not keep it alive */
    private static class MyHandler extends Handler {
        /**
         * Only a WeakReference is stored, so this field alone never keeps a finished activity from
         * being collected.
         */
        private final WeakReference<AudioMeetingActivity> mActivity;

        /**
         * Wraps the given activity at construction time; the reference cannot be changed
         * afterwards because the field is final.
         */
        MyHandler(AudioMeetingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * When the referenced activity has already been collected, get() yields null and the
         * message is dropped without any work; otherwise the message is passed on unchanged, so
         * the activity decides what each what-code means.
         */
        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().handleMessage(msg);
        }
    }

    private static final String TAG = "AudioMeetingActivity";

    /**
     * The three timer codes hold the distinct values 0, 4 and 3; a new code placed beside them
     * needs a value not already taken so it cannot be confused with these.
     */
    private static final int SDK_RECORD_MEETING_TIME = 0;
    private static final int SDK_MEETING_TIME_UP_AND_DOWN = 4;
    private static final int SDK_MEETING_RECORD_TIME = 3;

    /**
     * The request codes 2, 1 and 0 are also distinct from one another, which lets a result be
     * matched to the request that produced it.
     */
    private static final int CHOOSE_PHOTO = 2; // 选择照片flag
    private static final int REQUEST_CHOOSEFILE = 1; //文件选择返回码
    private static final int REQUEST_JOIN_MEETING_PEOPLE_LIST = 0;

    /**
     * 音频会议页面实例对象；
     */
    public static AudioMeetingActivity mAudioMeetingActivity = null;

    private String recordFilePath;  // 录像文件地址

    /**
     * Both counters start at zero and are ints, so they begin from a fresh meeting state each time
     * the activity is created.
     */
    private int meetingRecordTime = 0;
    private int meetingTime = 0;
    /**
     * Voice output is treated as on until something toggles this flag.
     */
    private boolean voiceIsOpen = true;


    private BottomSheetDialog mBottomSheetDialog;
    private ListView mListView;
    private ArrayList<AnyChatMeetingRoomMessage> mRoomMsgList;

    /**
     * The three user lists are created empty rather than left null, so code can iterate or add to
     * them right away.
     */
    private List<AnyChatMeetingUserInfo> meetingUserInfoList = new ArrayList<>();
    private List<AnyChatMeetingUserInfo> onActivityResultAddUserId = new ArrayList<>();
    private List<AnyChatMeetingUserInfo> onActivityResultReduceUserId = new ArrayList<>();

    /**
     * Built during field initialisation, before onCreate runs; the no-argument Handler constructor
     * binds it to the Looper of the thread creating the activity.
     */
    private final Handler handler = new MyHandler(this);
    private GridViewAdapter adapter;    // GridView Adapter

    /** 录制功能 */
    private boolean mIsRecording = false;
    private ImageButton recordBtn;


    private ImageButton hangUpBtn; // 底部工具条按钮
    private sdk_AnimatorImageView microphoneBtn;
    private RelativeLayout control_layout;
    private ImageButton voiceBtn;
    private ImageButton chatBtn;
    private ImageButton meetingPeopleBtn;

    /**
     * Starts false, so the whiteboard is considered closed when the screen opens.
     */
    private boolean isOpenWhiteBoard = false;
    private ImageButton whiteboardShareBtn;


    private ImageButton changePassword;


    /**
     * 屏幕共享;
     */
    private RelativeLayout mScreenShareLayout;
    private LinearLayout mScreenShareLinearLayout;
    private TextView mScreenShareQuiteTv;
    private TextView mScreenShareTv;
    private RelativeLayout mScreenShareTitleLayout;
    /**
     * Screen-share tracking starts closed, with the user id and stream id at zero until a share is
     * recorded.
     */
    private boolean isOpenScreenShare = false;
    private boolean isOpenScreenShareFromActivityResult = false;
    private int mScreenShareUserId = 0;
    private int mScreenShareStreamId = 0;

    /**
     * Boxed Float fields stay null until assigned, so they need a null check before unboxing into
     * arithmetic.
     */
    private Float DownX;
    private Float DownY;
    private Handler TimerHandler;
    private AnyChatMeetingConfig anyChatMeetingConfig;
    private AnyChatMeetingTool anyChatMeetingTool;
    private AudioMeetingAdapter audioApter;
    private TextView backWhiteBoard;
    private ImageView bgColorBtn;
    private ImageView blackBgImage;
    private ImageView blackImage;
    private ImageView changeBgPic;
    private ViewGroup chatLayout;
    private LinearLayout chooseBgLayout;
    private ImageView choosePaintBtn;
    private LinearLayout choosePaintLayout;
    private ImageView cleanAllBtn;
    private Button createWhiteBoard;
    /**
     * A long holding a millisecond-style time value; it stays 0 until set.
     */
    private long currentMS;
    private Button deleteWhiteBoard;
    private DoodleView doodleView;
    private LinearLayout exitWhiteBoard;
    private TextView forbiddenWordsTxt;
    private ImageView getPicBtn;
    private ImageView greenBgImage;
    private ImageView greenImage;
    private GridView gridView;
    private EditText inputMsgView;
    /**
     * Boxed Boolean with no initialiser: it is null until assigned, and unboxing it earlier would
     * throw a NullPointerException.
     */
    private Boolean isCreator;
    private ImageView lastPagebtn;
    private AnyChatSDK mAnyChatSDK;
    private RecyclerView mAudioRecycleView;
    private ChatAdapter mChatAdapter;
    private LinearLayout mChatLeftLayout;
    private SDK_Meeting_LoadingDialog mLoadingDialog;
    private SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;
    private RelativeLayout mSdkMeetingAudioMeetingParentLayout;
    private RelativeLayout mSdkMeetingWhiteBoardParentLayout;
    private SDK_Meeting_WhiteBoardScrollView mWhiteBoadrScrollView;
    private EditText mWhiteBoardChatEt;
    private LinearLayout mWhiteBoardChatLayout;
    private LinearLayout mWhiteBoardChatLeftLayout;
    private ListView mWhiteBoardChatList;
    private TextView mWhiteBoardChatSendTv;
    private ImageView mWhiteBoardDragIv;
    private LinearLayout mWhiteBoardDragLayout;
    private TextView mWhiteBoardDragTv;
    private RelativeLayout mWhiteBoardPlaceholderBg;
    private ImageView mWhiteBoardTipIv;
    private AnyChatMeetingInfo meetingInfo;
    private AnyChatMeetingManager meetingManager;
    private DragView meetingMenu;
    private SDK_Meeting_WhiteBoardMenuPopup meetingMenuPopup;
    private TextView meetingSecondTitle;
    private TextView meetingTimeTv;
    private AnyChatMeetingUserInfo meetingUserInfo;
    private TextView meeting_people_count;
    private ImageButton menuBtn;
    private int moveX;
    private int moveY;
    private Runnable myTimerRun;
    private ImageView nextPagebtn;
    private ImageView orangeBgImage;
    private ImageView orangeImage;
    private ImageView paintArrow;
    private ImageView paintCircle;
    private ImageView paintFree;
    private ImageView paintLarge;
    private ImageView paintLine;
    private ImageView paintMiddle;
    private ImageView paintRect;
    private ImageView paintSmall;
    private ImageView playbackBtn;
    private ImageView redBgImage;
    private ImageView redImage;
    private TextView sdk_down_net_work_status;
    private TextView sdk_up_net_work_status;
    private int selectType;
    private TextView sendMsgView;
    private ImageButton shareBtn;
    private ViewGroup toolbarLayout;
    private String userNickName;
    private AnyChatMeetingVideoAndAudioManager videoAndAudioManager;
    private String wbid;
    private ImageView whiteBgImage;
    private ImageView whiteBoardInfo;
    private WhiteBoardManager whiteBoardManager;
    private ViewGroup whiteBoardPreview;
    private ImageView whiteImage;
    private String whiteboardId;
    private String whiteboardName;
    private RelativeLayout whiteboardParentLayout;
    private ImageView yellowBgImage;
    private ImageView yellowImage;
    private boolean isShowAudioMeetingPeopleList = false;
    private boolean audioIsControlAll = false;
    /**
     * Both color maps use Integer keys and start empty; one maps to Integer values and the other
     * to String values.
     */
    private HashMap<Integer, Integer> colorChooseMap = new HashMap<>();
    private HashMap<Integer, String> colorMap = new HashMap<>();
    /**
     * LinkedHashMap keeps whiteboards in insertion order while still giving lookup by string key.
     */
    private Map<String, WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<>();
    /**
     * A LinkedList keeps the whiteboard entries in list order alongside the keyed map above.
     */
    private List<WhiteBoardSwitchBean> whiteBoardListBean = new LinkedList<>();
    /**
     * Boxed like isCreator but given false up front, so unboxing it is safe from the start.
     */
    private Boolean isUpData = false;
    /**
     * Paint width starts at 1.
     */
    private int lineWidth = 1;
    /**
     * Starts as an empty string rather than null, so string operations on it do not need a null
     * check.
     */
    private String PPTWhiteBoardName = "";
    /**
     * Holds the page indicator as "current/total" text, for example "1/1" for page one of one.
     */
    private String whiteBoardCurrentTotalPage = "1/1";
    /**
     * Starts as an empty list so history can be appended without first creating it.
     */
    private ArrayList<String> historyMsg = new ArrayList<>();
    /**
     * Three touch and drag flags with the defaults not dragging, drag type true, and no touch
     * down.
     */
    private boolean isWhiteBoardDrag = false;
    private boolean isWhiteBoardDragType = true;
    private boolean isTouchDown = false;
}

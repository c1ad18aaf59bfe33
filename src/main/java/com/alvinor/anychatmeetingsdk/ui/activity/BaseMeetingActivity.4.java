package com.alvinor.anychatmeetingsdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.anychatmeetingsdk.AnyChatAITool;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.model.WhiteBoardSwitchBean;
import com.alvinor.anychatmeetingsdk.ui.adapter.AudioMeetingAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.ChatAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.VerticalAudioMeetingAdapter;
import com.alvinor.anychatmeetingsdk.ui.adapter.WhiteBoardGridViewAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SDK_Meeting_LoadingDialog;
import com.alvinor.anychatmeetingsdk.ui.view.SummaryListDialog;
import com.alvinor.anychatmeetingsdk.ui.view.danmu.DanmuAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.danmu.DanmuView;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.MeetingSharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.StringUtils;
import com.alvinor.anychatmeetingsdk.utils.TimeUtils;
import com.alvinor.anychatmeetingsdk.utils.ToastUtils;
import com.soltetra.anychat.anychatMeeting.AnyChatMeetingManager;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.main.AnyChatSessionKeepEvent;
import com.soltetra.anychat.whiteboard.DoodleView;
import com.soltetra.anychat.whiteboard.WhiteBoardManager;
import com.soltetra.anychat.whiteboard.bean.WhiteBoardInfo;
import com.soltetra.anychat.whiteboard.notch.INotchScreen;
import com.soltetra.anychat.whiteboard.notch.NotchScreenManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BaseMeetingActivity extends AppCompatActivity implements View.OnClickListener, AnyChatSessionKeepEvent, DoodleView.FlipListener {
    private String TAG = "BaseMeetingActivity";
    public AnyChatMeetingManager meetingManager;
    private Context mContext;
    public AnyChatMeetingConfig anyChatMeetingConfig;
    private AudioMeetingAdapter audioApter;
    private DanmuView base_meeting_barrage;
    /**
     * Starts at 2, the HD level used by the quality dialog.
     */
    private int videoQuality = 2;//当前视频清晰度
    public WhiteBoardManager whiteBoardManager;
    private boolean isOpenWhiteBoard = false;
    //更多菜单
    private TextView sdk_meeting_menu_clarity_tv;
    private CheckBox more_menu_summary_cb;
    //白板
    private Map<String, WhiteBoardSwitchBean> whiteBoardBean = new LinkedHashMap<>();
    private List<WhiteBoardSwitchBean> whiteBoardListBean = new LinkedList<>();
    private String whiteboardId;
    private String whiteboardName;
    private String wbid;
    private Boolean isUpData = false;
    private AnyChatMeetingInfo meetingInfo;
    /**
     * Kept in "current/total" form; starts as a single page until the first page-switch callback.
     */
    private String whiteBoardCurrentTotalPage = "1/1";
    private String whiteBoardTotalPage = "1";
    private LinearLayout mLlChatClose;
    private ChatAdapter mChatAdapter;
    private TextView base_meeting_subtitle;
    private RelativeLayout mRlMainLayout;
    private RelativeLayout mRlMainMeetingLayout;
    private boolean isOpenScreenShare = false;
    private TextView mTvNoWhiteBoard;
    private ImageView mIvNoWhiteBoard;
    //底部2个上下翻页按钮
    private ImageView lastPagebtn;
    private ImageView nextPagebtn;
    private RelativeLayout sdkMeetingParentLayout;
    private String appId;
    private VerticalAudioMeetingAdapter verticalAudioApter;
    private RecyclerView verticalAudioRecyclerView;
    private Boolean isCreator;
    public SDK_Meeting_CommonDialog mSDKMeetingCommonDialog;
    private RelativeLayout mWhiteBoardPlaceholderBg;
    public SDK_Meeting_LoadingDialog mLoadingDialog;
    private boolean isOnStop = false;
    private ViewGroup whiteBoardPreview;
    private SummaryListDialog summaryListDialog;
    private AnyChatAITool anyChatAITool;

    private WhiteBoardGridViewAdapter adapter;
    private LinearLayout mWhiteBoardSkippingPageLayout;
    private PopupWindow mQualitySheetDialog;
    /**
     * Quality 1 is smooth and 2 is HD. Each choice updates the local label and state and sends the
     * clarity to the meeting manager. The chat notice says "live" for type 2 and "meeting" for
     * every other type.
     */
    private View.OnClickListener qualityDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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
    private TextView meeting_quality_smooth;
    private TextView meeting_quality_standard;
    private TextView meeting_quality_cancel;

    /**
     * Created lazily on first use and reused for the activity's lifetime.
     */
    public SDK_Meeting_CommonDialog getDialog() {
        if (mSDKMeetingCommonDialog == null) {
            mSDKMeetingCommonDialog = SDK_Meeting_CommonDialog.getInstance();
        }
        return mSDKMeetingCommonDialog;
    }

    /**
     * Created lazily on first use and reused for the activity's lifetime.
     */
    public SDK_Meeting_LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = SDK_Meeting_LoadingDialog.getInstance();
        }
        return mLoadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        base_meeting_barrage = (DanmuView) findViewById(R.id.base_meeting_barrage);
        base_meeting_subtitle = (TextView) findViewById(R.id.base_meeting_subtitle);//字幕
    }

    private void initValues() {
        //获取当前进入时使用的appid-与应该返回的可能不是同一个对象
        String login_cluster_appid = MeetingSharedPreferencesUtils.get(mContext, "login_cluster_appid");
        LogUtils.d("login_cluster_appid:" + login_cluster_appid + ",getAppId:" + anyChatMeetingConfig.getAppId());
        // Resolves the app id. A non-empty stored login value wins over the config value; if it is
        // empty or already equal, the config value is kept.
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
        // The resolved id is written back into the shared config object, so later users of
        // anyChatMeetingConfig see the same app id.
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
        // The subtitle sits above the chat layout in portrait and above the bottom menu in
        // landscape, where it gets a 20px bottom margin.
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
                // Unchecks the summary toggle so it does not show ASR as running after a start
                // failure.
                if (more_menu_summary_cb.isChecked()) {
                    more_menu_summary_cb.setChecked(false);

                }
                ToastUtils.showToast(mContext, errorStr);
            }
        });

        summaryListDialog.setSummaryListRefresh(new SummaryListDialog.SummaryListRefresh() {
            @Override
            public void onSummaryListRefresh() {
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
        mIvNoWhiteBoard.setVisibility(View.GONE);
        mTvNoWhiteBoard.setVisibility(View.GONE);
        whiteBoardPreview.setVisibility(View.GONE);
        mWhiteBoardPlaceholderBg.setVisibility(View.GONE);
        controlWhiteboardToolTv();
        // An empty id records no bean, but the viewer prompt below still runs for it.
        if (!"".equals(whiteboardId)) {
            this.whiteboardId = whiteboardId;
            wbid = whiteboardId;
            this.whiteboardName = whiteboardName;
            WhiteBoardSwitchBean bean = new WhiteBoardSwitchBean();
            bean.setWhiteBoardId(this.whiteboardId);
            bean.setWhiteBoardName(this.whiteboardName);
            bean.setWhiteBoardCurrentTotalPage(whiteBoardCurrentTotalPage);
            whiteBoardBean.put(this.whiteboardId, bean);
        }
        // Viewers who have not opened the whiteboard are asked whether to join; confirming opens
        // it.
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
        // The list entry is looked up through the map, so it must be removed before the map entry;
        // reversing the two lines would pass null to the list removal.
        whiteBoardListBean.remove(whiteBoardBean.get(whiteboardId));
        whiteBoardBean.remove(whiteboardId);
        this.whiteboardId = "";
        // With no boards left, the creator sees the empty-board hint and everyone else sees the
        // placeholder background.
        if (whiteBoardBean.size() == 0) {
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
    /**
     * An empty id is ignored, leaving the current board, name and placeholder unchanged.
     */
    @Override
    public void onAnyChatWhiteBoardSwitch(String whiteboardId, String whiteboardName) {
        if (!"".equals(whiteboardId)) {
            WhiteBoardSwitchBean bean = new WhiteBoardSwitchBean();
            bean.setWhiteBoardId(whiteboardId);
            bean.setWhiteBoardName(whiteboardName);
            bean.setWhiteBoardCurrentTotalPage(whiteBoardCurrentTotalPage);
            // Re-inserting an existing id replaces its bean but keeps its original position in the
            // LinkedHashMap.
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
        whiteBoardTotalPage = totlaCount;
        // Builds the "current/total" label that later create and switch callbacks copy into their
        // beans, e.g. index "2" of "5" gives "2/5".
        whiteBoardCurrentTotalPage = currentIndex + "/" + totlaCount;
        whiteBoardPreview.setVisibility(View.GONE);
        //使用回调来控制
        if (isCreator) {
            // The total count must be a decimal integer string, or Integer.valueOf throws. Only
            // the creator gets paging controls, and only when there is more than one page.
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


    /**
     * Codes 0, 1, 3 and 4 run periodic UI updates; 5 lights the unread chat marker; 6 and 7 report
     * summary export. Code 6 expects msg.obj to be the saved file path as a String.
     */
    private void handleMessage(Message msg) {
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
                // The unread marker is skipped until the chat adapter exists.
                if (mChatAdapter != null) {
                    mChatAdapter.setLightColour(true);
                    mLlChatClose.setBackgroundResource(R.drawable.sdk_meeting_chat_light_bg);
                }
                break;
            case 6://会议纪要保存成功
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

    private int notchScreenOffsetX = 0;
    private boolean isNotchScreen = false;

    /**
     * The offset comes from the notch rects: the bottom edge in portrait and the right edge in
     * landscape. With several rects, the last one wins. meetingInfo must be set before this
     * callback runs.
     */
    private void initNotchScreen() {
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


    /**
     * Inflating against mRlMainLayout supplies its layout params without attaching; the view is
     * then added to mRlMainMeetingLayout only.
     */
    public void setContentLayout(int layoutID) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(layoutID, mRlMainLayout, false);
        mRlMainMeetingLayout.addView(view);
    }

    public void setAudioApter(AudioMeetingAdapter audioApter) {
        this.audioApter = audioApter;
    }


    public void setVerticalAudioApter(VerticalAudioMeetingAdapter audioApter, RecyclerView recyclerView) {
        this.verticalAudioApter = audioApter;
        this.verticalAudioRecyclerView = recyclerView;
    }

    public void setVideoMeetingRootLayout(RelativeLayout sdkMeetingParentLayout) {
        this.sdkMeetingParentLayout = sdkMeetingParentLayout;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the display awake while the meeting is visible; the flag is cleared again in
        // onStop.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Marks that the activity has left the foreground.
        isOnStop = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}

/*
 * Shows the signed-in user's meeting list and runs joining a meeting through one chain of server
 * calls. The list comes from POSTs to the meeting-list endpoint: requestMeetingListInfo fills it
 * once at creation, requestMsg() replaces it on pull-to-refresh and on returning to the screen,
 * and requestMsg(int) appends pages while scrolling, all writing into the one list the adapter
 * reads. Joining runs reqMeetingInfoAppGet, then reqCheckPassword when a password is needed, then
 * startMeeting, which first logs in to the SDK through loginSDK while the static Constant.isLogin
 * flag is false. A broadcast receiver, registered in onResume and unregistered in onDestroy, sends
 * the user back to login when a token-timeout action arrives.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.config.Constant;
import com.alvinor.anychatmeetingsdk.logic.interf.AnyChatMeetingCallBack;
import com.alvinor.anychatmeetingsdk.logic.interf.AnyChatMeetingDestoryEvent;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingChangeModel;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingStartData;
import com.alvinor.anychatmeetingsdk.model.ErrorModel;
import com.alvinor.anychatmeetingsdk.model.MeetingInfo;
import com.alvinor.anychatmeetingsdk.model.MeetingListInfo;
import com.alvinor.anychatmeetingsdk.model.PasswordResultInfo;
import com.alvinor.anychatmeetingsdk.ui.MeetingApplication;
import com.alvinor.anychatmeetingsdk.ui.adapter.MeetingListAdapter;
import com.alvinor.anychatmeetingsdk.ui.view.LoadingDialog;
import com.alvinor.anychatmeetingsdk.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeetingsdk.ui.view.dialog.MeetingDialog;
import com.alvinor.anychatmeetingsdk.utils.OkHttpUtils;
import com.alvinor.anychatmeetingsdk.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.StatusBarUtils;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingType;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserCameraState;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserMicrophoneState;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserRole;
import com.soltetra.anychat.login.AnyChatLoginEvent;
import com.soltetra.anychat.main.AnyChatInitOpt;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.util.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yl.recyclerview.listener.OnScrollListener;
import com.yl.recyclerview.wrapper.LoadMoreWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Besides the button clicks, the class receives link-close callbacks through onLinkCloseStatus,
 * which release the SDK only while this screen is on top.
 */
public class MeetingListActivity extends BaseActivity implements View.OnClickListener, AnyChatLinkCloseEvent {

    private String TAG = MeetingListActivity.class.getSimpleName();
    private RecyclerView meetingListView;
    //开始会议按钮
    private RelativeLayout startMeetingBtn;
    //安排会议按钮
    private RelativeLayout arrangeMeetingBtn;
    //进入会议按钮
    private RelativeLayout enterMeetingBtn;
    //返回按钮
    private LinearLayout back_btn;
    /**
     * Created lazily by getDialog and set back to null in onDestroy; it serves the exit prompts,
     * the invitation prompt and the token-timeout prompt.
     */
    private CommonDialog dialog;
    //会议信息
    private MeetingListInfo meetingInfo;
    //会议列表
    private List<MeetingListInfo.Content.ContentResult> meetingList = new ArrayList<>();
    //请求信息：用户登录账号
    private String account;
    //请求信息：当前appId
    private String appId;
    /**
     * Its spinner is switched off by each list response, whether the response succeeded or failed.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MeetingListAdapter adapter;
    /**
     * Page counter for scroll loading: set back to 0 by pull-to-refresh and onRestart, raised by
     * one before each load-more request, and lowered again when that page fails.
     */
    private int offset = 0;
    /**
     * Holds the meeting-in-progress flag: startMeeting's callback sets it to "1" and onRestart
     * sets it back to "0".
     */
    private MeetingApplication application;
    //无会议提示布局
    private LinearLayout noMeetingTipLayout;
    /**
     * Wraps the adapter to add the load-more footer; the RecyclerView is bound to this wrapper, so
     * notifications go to it and not to the inner adapter.
     */
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadingDialog mLoadingDialog;
    /**
     * Holds the single token-timeout action; built in initReceiver and used when onResume
     * registers the receiver.
     */
    private IntentFilter intentFilter;
    private MyReceiver myReceiver;
    //会议组件库对象
    private AnyChatMeetingComponent mAnyChatMeetingComponent;
    /**
     * True while the receiver is registered, so repeated onResume calls register it only once and
     * onDestroy unregisters it only if it was registered.
     */
    private boolean mReceiverTag = false;


    /**
     * Lazily fetches the loading dialog; onDestroy clears the field, so a call after that asks
     * LoadingDialog.getInstance again.
     */
    private LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.getInstance();
        }
        return mLoadingDialog;
    }

    /**
     * Same lazy pattern as getLoadingDialog, for the confirmation dialog.
     */
    private CommonDialog getDialog() {
        if (dialog == null) {
            dialog = CommonDialog.getInstance();
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must come before initView, because initView uses the meeting component that
        // initData fetches; initView in turn creates mLoadMoreWrapper, which the list request
        // reads in its callback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_list);
        initData();
        initView();
        setListener();
        requestMeetingListInfo();
        initReceiver();

    }

    /**
     * Only builds the receiver and its filter; the actual register call is in onResume, which the
     * lifecycle runs after onCreate, so the filter already exists by then.
     */
    private void initReceiver() {
        //注册广播接收器
        myReceiver = new MyReceiver();
        intentFilter = new IntentFilter();
        // MyReceiver checks for this same action string, so the two must stay identical.
        intentFilter.addAction("com.alvinor.anychatmeetingsdk.tokenTimeOut");

    }


    /**
     * 初始化数据
     */
    private void initData() {
        application = (MeetingApplication) getApplication();

        // The account is read once here; it is used later both as the SDK user name and as an
        // extra for StartMeetingSetActivity.
        account = SharedPreferencesUtils.get(MeetingListActivity.this, "login_user_account");

        appId = SharedPreferencesUtils.get(MeetingListActivity.this, "app_id");

        // The component's destroy callback is registered in initView, so it has to be fetched
        // first.
        mAnyChatMeetingComponent = AnyChatMeetingComponent.getInstance();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        StatusBarUtils.with(this).init();

        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));

        noMeetingTipLayout = findViewById(R.id.no_meeting_tip_layout);
        // This id comes from a different package's R class, and the matching case in onClick uses
        // that same class; change both together.
        back_btn = findViewById(com.soltetra.anychatmeetingsdk.R.id.back_btn);
        startMeetingBtn = findViewById(R.id.start_meeting_btn);
        arrangeMeetingBtn = findViewById(R.id.arrange_meeting_btn);
        meetingListView = findViewById(R.id.meeting_list);
        enterMeetingBtn = findViewById(R.id.enter_meeting_btn);

        //下拉刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh puts the footer back to load state 2 and restarts paging at
                // offset 0 before the full reload, so the next scroll page again starts at 1.
                mLoadMoreWrapper.setLoadStateNotify(2);
                offset = 0;
                requestMsg();
            }
        });

        //会议列表滚动加载更多监听
        meetingListView.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onLoadMore() {
                // The footer is switched to state 1 before the request; each response of
                // requestMsg(int) then sets it to 2 or 3.
                mLoadMoreWrapper.setLoadStateNotify(1);
                // The counter is incremented before the request. After a refresh the first
                // load-more sends offset 1, the next sends 2, and so on. A failed page puts the
                // counter back so the same page is requested again.
                requestMsg(++offset);
            }
        });
        // The adapter receives meetingList by reference, and then the wrapper around it becomes
        // the RecyclerView's adapter.
        adapter = new MeetingListAdapter(MeetingListActivity.this, meetingList);
        mLoadMoreWrapper = new LoadMoreWrapper(adapter);
        meetingListView.setLayoutManager(new LinearLayoutManager(this));
        meetingListView.setAdapter(mLoadMoreWrapper);
        //会议列表item监听事件
        adapter.setOnItemClickListener(new MeetingListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The loading dialog shown here is taken down by either callback of
                // reqMeetingInfoAppGet.
                getLoadingDialog().showDialog(MeetingListActivity.this, "正在查询会议...");
                // An empty appid makes reqMeetingInfoAppGet use the stored appId field; the
                // meeting id is taken from the list row the user tapped.
                reqMeetingInfoAppGet("", meetingList.get(position).getMeetingId());

            }
        });
        //会议销毁回调接口监听
        mAnyChatMeetingComponent.setAnyChatMeetingDestoryEvent(new AnyChatMeetingDestoryEvent() {
            @Override
            public void onAnyChatMeetingComponentDestroy(AnyChatMeetingChangeModel meetingChangeModel) {
                // Runs when the meeting component is destroyed: it reports the room back to the
                // server with status "0" together with the stored host id and appId.
                Log.e(TAG, "AnyChatMeetingChangeModel===:" + "回调");
                //回调更新会议状态
                JsonObject objectData = new JsonObject();
                // The room id from the change model goes under KEY_ID, the same key
                // reqCheckPassword uses for the meeting's numeric id.
                objectData.addProperty(Constant.KEY_ID, meetingChangeModel.getRoomId());
                objectData.addProperty(Constant.KEY_STATUS, "0");
                objectData.addProperty(Constant.KEY_CURRENT_HOST_ID, SharedPreferencesUtils.get(MeetingListActivity.this, "login_host_id"));
                objectData.addProperty(Constant.KEY_APP_ID, appId);
                // Every request builds its URL the same way: when the stored service_ip is the
                // empty string it uses Constant.API_SERVER, otherwise the stored address, with the
                // endpoint path appended in both cases.
                String url = "".equals(SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip")) ? Constant.API_SERVER + Constant.MEETING_INFO_UPDATE :
                        SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip") + Constant.MEETING_INFO_UPDATE;
                OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        Gson gson = new Gson();
                        // The response is parsed into ErrorModel, and its error code is read but
                        // nothing acts on it.
                        ErrorModel errorModel = gson.fromJson(jsonObject, ErrorModel.class);
                        errorModel.getErrorcode();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        onFailureTip(e);
                    }
                });
            }

            @Override
            public void onLinkClose() {
                Log.e(TAG, "onLinkClose:=======================连接断开 ");
                // When the link drops, the shared login flag is cleared and the SDK released, so
                // the next start, arrange or join goes through loginSDK again.
                Constant.isLogin = false;
                AnyChatSDK.getInstance().release();
            }
        });
    }

    /**
     * 按钮点击监听
     */
    private void setListener() {
        // All four buttons share this activity's onClick, which switches on the view id.
        startMeetingBtn.setOnClickListener(this);
        arrangeMeetingBtn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        enterMeetingBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The start and arrange buttons open their setup screens straight away when logged in;
        // otherwise loginSDK opens the same screen once login succeeds. The enter button opens a
        // dialog, and the back button asks whether to log out.
        switch (view.getId()) {

            case R.id.enter_meeting_btn://进入会议
                MeetingDialog dialog = new MeetingDialog(MeetingListActivity.this);
                // The participant name is pre-filled from the last name saved under user_name.
                dialog.editText.setText(SharedPreferencesUtils.get(MeetingListActivity.this, "user_name"));
                dialog.EnterMeeting();
                dialog.dialogTitle.setText(getResources().getString(R.string.dialog_title_enter_meeting));
                dialog.setOnEnterMeetingListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order: meeting ID first, then participant name, each
                        // showing a toast and leaving the dialog open when its field is empty.
                        if (TextUtils.isEmpty(dialog.meetingIdEdit.getText().toString())) {
                            Toast.makeText(MeetingListActivity.this, "请输入会议ID", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (TextUtils.isEmpty(dialog.editText.getText().toString())) {
                            Toast.makeText(MeetingListActivity.this, "请输入参会人名称", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The name is saved before the query, so the next dialog is pre-filled
                            // with it even if the meeting turns out not to exist.
                            SharedPreferencesUtils.save(MeetingListActivity.this, "user_name", dialog.editText.getText().toString());
                            dialog.dismiss();
                            // Takes the four-argument overload: the typed meeting ID, the name,
                            // and the two checkbox states, which later decide whether microphone
                            // and camera start open.
                            reqMeetingInfoAppGet(dialog.meetingIdEdit.getText().toString(),
                                    dialog.editText.getText().toString(), dialog.isAudioCheck(), dialog.isVideoChack());
                        }
                    }
                });
                dialog.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.start_meeting_btn://开始会议
                if (Constant.isLogin) {
                    Intent intent = new Intent();
                    intent.putExtra("account", account);
                    intent.setClass(MeetingListActivity.this, StartMeetingSetActivity.class);
                    startActivity(intent);
                } else {
                    // Type 1 makes loginSDK open StartMeetingSetActivity once login succeeds; no
                    // meeting config is needed for that path.
                    loginSDK(null, 1);
                }
                break;
            case R.id.arrange_meeting_btn://安排会议
                if (Constant.isLogin) {
                    Intent intent1 = new Intent();
                    intent1.setClass(MeetingListActivity.this, ArrangeMeetingSetActivity.class);
                    startActivity(intent1);
                } else {
                    // Type 2 makes loginSDK open ArrangeMeetingSetActivity once login succeeds.
                    loginSDK(null, 2);
                }
                break;
            case com.soltetra.anychatmeetingsdk.R.id.back_btn:
                // Logging out clears app_id and token before going to the login screen; compare
                // onKeyDown, whose back-key prompt only finishes this activity.
                getDialog()
                        .showDialog(MeetingListActivity.this,
                                "提示",
                                "是否确定退出，退出后需要重新登录",
                                new CommonDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirmListener() {
                                        SharedPreferencesUtils.save(MeetingListActivity.this,
                                                "app_id", "");
                                        SharedPreferencesUtils.save(MeetingListActivity.this,
                                                "token", "");
                                        Intent intent = new Intent();
                                        intent.setClass(MeetingListActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        // finish keeps this screen out of the back stack, so back
                                        // from the login screen won't return to a list whose
                                        // app_id is now empty.
                                        finish();
                                    }

                                    @Override
                                    public void onCancelListener() {
                                    }
                                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart: ====");
        // Returning to this screen restarts paging, so the next scroll request sends offset 1
        // again.
        offset = 0;
        requestMsg();//回到当前页面时重新发送请求
        // Scrolls to the top only when there are already rows, since requestMsg's result arrives
        // later and replaces the list.
        if (meetingList != null && meetingList.size() > 0) {
            meetingListView.smoothScrollToPosition(0);//回到当前页面时，会议列表移动到第一个位置
        }
        // Any meeting the user came back from counts as over, undoing the "1" that startMeeting's
        // callback set.
        application.setMeetingInProgress("0");//当前会议状态是否正在进行中

    }

    /**
     * 请求会议列表信息，获取返回数据，并给到会议列表适配器
     */
    private void requestMsg() {
        // Full reload with no pageSize or offset: the list is cleared and refilled with whatever
        // the server returns for meetings whose status is in the list below.
        Log.e("requestMsg", "requestMsg====:appId== " + appId);
        JSONObject objectData = new JSONObject();
        objectData.put("appId", appId);
        // statusList is sent as a one-element array holding 1; requestMsg(int) and
        // requestMeetingListInfo send the same filter.
        int arr[] = {1};
        objectData.put("statusList", arr);
        String url = "".equals(SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip")) ? Constant.API_SERVER + Constant.MEETING_INFO_LIST :
                SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip") + Constant.MEETING_INFO_LIST;
        Log.e("requestMsg", "requestMsg====:objectData== " + objectData.toString());
        // Both callbacks touch the views and the list directly, so they rely on OkHttpUtils
        // calling them on the main thread.
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                Gson gson = new Gson();
                // This local shadows the meetingInfo field; only requestMeetingListInfo writes the
                // field.
                MeetingListInfo meetingInfo = gson.fromJson(jsonObject, MeetingListInfo.class);
                if (meetingInfo.getErrorcode() == 0) {
                    // The list is cleared only after a successful response, so a failed refresh
                    // keeps the rows already on screen.
                    if (!(null == meetingList) && meetingList.size() > 0) {
                        meetingList.clear();
                    }
                    // A null result list leaves the list empty, which then shows the no-meeting
                    // layout and the toast below.
                    if (meetingInfo.getContent().getResultList() != null) {
                        meetingList.addAll(meetingInfo.getContent().getResultList());
                    }
                    //刷新数据，隐藏刷新小图标
                    if (null != mSwipeRefreshLayout && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // The wrapper is notified rather than the adapter because the RecyclerView is
                    // bound to the wrapper.
                    mLoadMoreWrapper.notifyDataSetChanged();
                    // Exactly one of the empty tip and the list view is visible: with 3 rows the
                    // list shows, with 0 the tip shows.
                    if (meetingList.size() > 0) {
                        noMeetingTipLayout.setVisibility(View.GONE);
                        meetingListView.setVisibility(View.VISIBLE);
                    } else {
                        noMeetingTipLayout.setVisibility(View.VISIBLE);
                        meetingListView.setVisibility(View.GONE);
                    }
                    if (meetingList.size() == 0) {
                        Toast.makeText(MeetingListActivity.this, "暂无会议", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On a server error the spinner stops and the server's message is shown, and
                    // the list and visibility stay as they were.
                    if (null != mSwipeRefreshLayout && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    Toast.makeText(MeetingListActivity.this, meetingInfo.getMsg(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Exception e) {
                // onFailureTip shows the network toast unless the exception text carries the
                // errorcode=401 marker.
                onFailureTip(e);
                //刷新数据，隐藏刷新小图标
                if (null != mSwipeRefreshLayout && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 分页加载更多会议列表信息，并给到会议列表适配器
     */
    private void requestMsg(int offset) {
        // Appends one page of up to 10 meetings to the list. The parameter shadows the offset
        // field, so the field is always reached through MeetingListActivity.this.
        Log.e("requestMsg", "requestMsg====: ");
        JSONObject objectData = new JSONObject();
        objectData.put("appId", appId);
        objectData.put("pageSize", 10);
        // The raised counter from onLoadMore is sent as is, so the pages after a refresh go out as
        // 1, 2, 3.
        objectData.put("offset", offset);
        int arr[] = {1};
        objectData.put("statusList", arr);
        String url = "".equals(SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip")) ? Constant.API_SERVER + Constant.MEETING_INFO_LIST :
                SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip") + Constant.MEETING_INFO_LIST;
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                Gson gson = new Gson();
                MeetingListInfo meetingInfo = gson.fromJson(jsonObject, MeetingListInfo.class);
                // A server error undoes the raise only when the field still matches this request.
                // Example: the field is 2 and a request for 2 fails, so the field goes back to 1
                // and the next scroll asks for 2 again. If a refresh has reset the field to 0 in
                // the meantime, 0 differs from 2 and nothing is lowered.
                if (meetingInfo.getErrorcode() != 0) {
                    if (MeetingListActivity.this.offset == offset) {
                        MeetingListActivity.this.offset--;
                    }
                    // The footer goes back to state 2 on every failure, so scrolling can trigger
                    // another attempt.
                    mLoadMoreWrapper.setLoadStateNotify(2);
                    Toast.makeText(MeetingListActivity.this, meetingInfo.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rows are appended with no duplicate check; a page that overlaps earlier rows
                // shows them twice.
                if (meetingInfo.getContent().getResultList() != null) {
                    meetingList.addAll(meetingInfo.getContent().getResultList());
                }
                // A null or empty page sets the footer to state 3 and a non-empty page to state 2;
                // so a page of 10 keeps loading enabled, and an empty page switches the footer to
                // 3.
                if ((meetingInfo.getContent().getResultList() == null) || (meetingInfo.getContent().getResultList().size() == 0)) {
                    Log.e(TAG, "onSuccess: LOADING_END======");
                    mLoadMoreWrapper.setLoadStateNotify(3);
                } else {
                    mLoadMoreWrapper.setLoadStateNotify(2);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Same conditional rollback as the server-error branch, for network failures.
                if (MeetingListActivity.this.offset == offset) {
                    MeetingListActivity.this.offset--;
                }
                mLoadMoreWrapper.setLoadStateNotify(2);
                onFailureTip(e);
            }
        });
    }


    /**
     * 开始登录会议服务器
     */
    private void loginSDK(AnyChatMeetingConfig anyChatMeetingConfig, int type) {
        // The type picks what happens after login: 0 starts the meeting from the given config
        // (which must then be non-null), 1 opens the start-meeting setup, 2 opens the
        // arrange-meeting setup. Types 1 and 2 pass a null config.
        getLoadingDialog().showDialog(MeetingListActivity.this, "正在连接...");
        // 登录回调信息
        AnyChatLoginEvent loginEvent = new AnyChatLoginEvent() {
            @Override
            public void onLogin(int dwUserid) {
                // The loading dialog is closed on both login and disconnect, so it never outlives
                // the attempt.
                getLoadingDialog().destory();
                // The action runs only while the shared flag is still false; a second onLogin
                // after the flag is set does nothing.
                if (!Constant.isLogin) {
                    if (type == 0) {//开始会议
                        // The user id in the config was built before login from myUserid and is
                        // replaced here with the id the SDK holds now that login has happened.
                        anyChatMeetingConfig.getAnyChatMeetingUserInfo().setUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
                        // Same start call as startMeeting's logged-in branch, with the same
                        // callback marking the meeting as in progress.
                        mAnyChatMeetingComponent.startMeeting(MeetingListActivity.this, anyChatMeetingConfig, new AnyChatMeetingCallBack() {
                            @Override
                            public void onAnyChatMeetingStart(AnyChatMeetingStartData startData) {
                                //开启当前状态正在会议中
                                application.setMeetingInProgress("1");
                            }
                        });
                    } else if (type == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("account", account);
                        intent.setClass(MeetingListActivity.this, StartMeetingSetActivity.class);
                        startActivity(intent);
                    } else if (type == 2) {
                        Intent intent1 = new Intent();
                        intent1.setClass(MeetingListActivity.this, ArrangeMeetingSetActivity.class);
                        startActivity(intent1);
                    }
                    // The flag is set only after the chosen action, and it is what startMeeting
                    // and the start and arrange buttons check to skip login next time.
                    Constant.isLogin = true;
                }
            }


            @Override
            public void onDisconnect(AnyChatResult anyChatResult) {
                // For error code 117 the expiry toast is shown, and the SDK is released only if it
                // was logged in; any other code shows "connection failed" with the code and
                // message.
                if (anyChatResult.errCode == 117) {
                    Toast.makeText(MeetingListActivity.this, "您的应用已过期，请联系AnyChat进行续费。", Toast.LENGTH_SHORT).show();
                    if (Constant.isLogin) {
                        Constant.isLogin = false;
                        AnyChatSDK.getInstance().release();
                    }
                } else {
                    Toast.makeText(MeetingListActivity.this, "连接失败" + ",(" + anyChatResult.errCode + ")" + anyChatResult.errMsg, Toast.LENGTH_SHORT).show();
                }
                getLoadingDialog().destory();
            }
        };
        // 初始化SDK并登录服务器

        String anychatIp = Constant.ANYCHAT_IP;
        // Integer.valueOf throws NumberFormatException if the configured port is not a decimal
        // number.
        int anychatPort = Integer.valueOf(Constant.ANYCHAT_PORT);
        // The account fills both of the first two arguments, with an empty string third; server
        // address and port come from Constant, and loginEvent receives the result.
        AnyChatInitOpt anyChatInitOpt = new AnyChatInitOpt(account, account, "",
                anychatIp, anychatPort, loginEvent);
        // The app id is attached only when the stored app_id is non-empty; otherwise the options
        // go out without one.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.get(MeetingListActivity.this, "app_id"))) {
            anyChatInitOpt.setAppId(SharedPreferencesUtils.get(MeetingListActivity.this, "app_id"));
        }
        // Init and login are started together here; the outcome arrives later through loginEvent's
        // onLogin or onDisconnect.
        AnyChatSDK.getInstance().sdkInit(anyChatInitOpt);
    }

    /**
     * 使用会议id进入会议
     *
     * @param appid
     * @param meetingId
     */
    private void reqMeetingInfoAppGet(String appid, String meetingId) {
        // Called from a tapped list row and from an accepted invitation, with an empty appid on
        // both paths, so the stored appId field is used.
        JsonObject objectData = new JsonObject();
        if (TextUtils.isEmpty(appid)) {
            objectData.addProperty(Constant.KEY_APP_ID, appId);
        } else {
            objectData.addProperty(Constant.KEY_APP_ID, appid);
        }
        // An empty meeting id is left out of the request body entirely, not sent as an empty
        // value.
        if (!TextUtils.isEmpty(meetingId)) {
            objectData.addProperty(Constant.KEY_MEETING_ID, meetingId);
        }
        String url = "".equals(SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip")) ? Constant.API_SERVER + Constant.MEETING_INFO_APP_GET :
                SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip") + Constant.MEETING_INFO_APP_GET;
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // Both callbacks take down the loading dialog, including on the invitation path,
                // which never showed one; the getter makes sure the instance exists.
                getLoadingDialog().destory();
                Gson gson = new Gson();
                MeetingInfo meetingInfo = gson.fromJson(jsonObject, MeetingInfo.class);
                // Only a zero error code opens the join dialog; any other code just shows the
                // server's message.
                if (meetingInfo.getErrorcode() == 0) {
                    MeetingDialog dialog = new MeetingDialog(MeetingListActivity.this);
                    dialog.editText.setText(SharedPreferencesUtils.get(MeetingListActivity.this, "user_name"));
                    // The password field appears when the meeting needs one, but the host branch
                    // below hides it again.
                    if (meetingInfo.getContent().isNeedPassword()) {
                        dialog.input_password_title.setVisibility(View.VISIBLE);
                        dialog.input_password_edit_text.setVisibility(View.VISIBLE);
                    }
                    // Type 0 hides the video option and unchecks it, so an audio meeting's video
                    // flag reads false when the user presses enter.
                    if (meetingInfo.getContent().getType() == 0) {
                        dialog.videoLayout.setVisibility(View.GONE);
                        dialog.videoCheckBox.setChecked(false);
                    } else {
                        dialog.videoLayout.setVisibility(View.VISIBLE);
                    }
                    //判断当前用户是否为主持人
                    if (SharedPreferencesUtils.get(MeetingListActivity.this, "login_host_id").equals(meetingInfo.getContent().getHostId())) {
                        //查询到为主持人
                        dialog.audioCheckBox.setChecked(true);
                        dialog.editText.setText(meetingInfo.getContent().getHostName());
                        // The host is recognised when the stored login_host_id equals the
                        // meeting's hostId; the host gets the microphone on, the host name filled
                        // in, no password field, the host title and, for type 1, the camera on.
                        dialog.input_password_title.setVisibility(View.GONE);
                        dialog.input_password_edit_text.setVisibility(View.GONE);
                        dialog.dialogTitle.setText(getResources().getString(R.string.dialog_title_host));
                        if (meetingInfo.getContent().getType() == 1) {
                            dialog.videoCheckBox.setChecked(true);
                        }
                    } else {
                        //查询到为与会者
                        dialog.editText.setEnabled(true);
                        // Participants start with the microphone unchecked and keep whatever name
                        // user_name held.
                        dialog.audioCheckBox.setChecked(false);
                        dialog.dialogTitle.setText(getResources().getString(R.string.dialog_title_attendee));
                    }
                    // The checks here repeat the host test, so a host is never asked for a
                    // password even when the meeting needs one.
                    dialog.setOnEnterMeetingListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //需要密码且当前用户不是主持人时，判定密码是否为空
                            if (meetingInfo.getContent().isNeedPassword() && TextUtils.isEmpty(dialog.input_password_edit_text.getText())
                                    && !(SharedPreferencesUtils.get(MeetingListActivity.this, "login_host_id").equals(meetingInfo.getContent().getHostId()))) {
                                // The password is required only when the meeting needs one and the
                                // user is not the host; an empty name is rejected next; otherwise
                                // the name is saved and the flow goes on.
                                Toast.makeText(MeetingListActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                                //判断参会人名称是否为空
                            } else if (TextUtils.isEmpty(dialog.editText.getText().toString())) {
                                Toast.makeText(MeetingListActivity.this, "请输入参会人名称！", Toast.LENGTH_SHORT).show();
                                //校验通过，保存参会人名称
                            } else {
                                SharedPreferencesUtils.save(MeetingListActivity.this, "user_name", dialog.editText.getText().toString());
                                // A participant of a password meeting goes through
                                // reqCheckPassword, which keeps this dialog open until the server
                                // accepts the password; everyone else starts right away with the
                                // dialog dismissed.
                                if (meetingInfo.getContent().isNeedPassword() && !SharedPreferencesUtils.get(MeetingListActivity.this, "login_host_id").equals(meetingInfo.getContent().getHostId())) {
                                    reqCheckPassword(dialog, dialog.input_password_edit_text.getText().toString(), meetingInfo, dialog.editText.getText().toString(), dialog.isAudioCheck(), dialog.isVideoChack());
                                } else {
                                    //关闭对话框
                                    dialog.dismiss();
                                    //构建会议配置信息
                                    AnyChatMeetingConfig anyChatMeetingConfig = new AnyChatMeetingConfig();
                                    //配置会议信息
                                    AnyChatMeetingInfo anyChatMeetingInfo = new AnyChatMeetingInfo();
                                    // Meeting id and room id are both passed as strings: the room
                                    // id is the meeting's numeric id, the same one
                                    // reqCheckPassword sends.
                                    anyChatMeetingInfo.setMeetingId(String.valueOf(meetingInfo.getContent().getMeetingId()));
                                    anyChatMeetingInfo.setRoomId(String.valueOf(meetingInfo.getContent().getId()));
                                    //判断当前进入的会议为语音会议还是视频会议
                                    if (meetingInfo.getContent().getType() == 0) {
                                        // Only types 0 and 1 set a meeting type; any other value
                                        // leaves the type unset in the config.
                                        anyChatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeAudio);
                                    } else if (meetingInfo.getContent().getType() == 1) {
                                        anyChatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeVideo);
                                    }
                                    anyChatMeetingInfo.setMeetingTitle(meetingInfo.getContent().getTitle());
                                    anyChatMeetingInfo.setMeetingHost(meetingInfo.getContent().getHostName());
                                    anyChatMeetingInfo.setStartTime(meetingInfo.getContent().getPlanBeginTime());
                                    //配置用户信息
                                    AnyChatMeetingUserInfo anyChatMeetingUserInfo = new AnyChatMeetingUserInfo();
                                    // myUserid is read now; if the SDK isn't logged in yet,
                                    // loginSDK type 0 replaces it after login.
                                    anyChatMeetingUserInfo.setUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
                                    anyChatMeetingUserInfo.setUserName(dialog.editText.getText().toString());
                                    //查询当前用户身份是主持人还是参会人
                                    if (SharedPreferencesUtils.get(MeetingListActivity.this, "login_host_id").equals(meetingInfo.getContent().getHostId())) {
                                        anyChatMeetingUserInfo.setUserRole(AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
                                    } else {
                                        anyChatMeetingUserInfo.setUserRole(AnyChatMeetingUserRole.AnyChatMeetingUserRoleParticipant);
                                    }
                                    //配置摄像头麦克风默认状态
                                    if (dialog.isVideoChack()) {
                                        anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateOpen);
                                    } else {
                                        anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateClose);
                                    }
                                    if (dialog.isAudioCheck()) {
                                        anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateOpen);
                                    } else {
                                        anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateClose);
                                    }
                                    // The user info carries the meeting id as well, the same value
                                    // set on the meeting info.
                                    anyChatMeetingUserInfo.setMeetingId(String.valueOf(meetingInfo.getContent().getMeetingId()));
                                    //配置会议配置信息
                                    anyChatMeetingConfig.setAnyChatMeetingInfo(anyChatMeetingInfo);
                                    anyChatMeetingConfig.setAnyChatMeetingUserInfo(anyChatMeetingUserInfo);
                                    // The app id comes from preferences rather than the appId
                                    // field; both were read from the same key.
                                    anyChatMeetingConfig.setAppId(SharedPreferencesUtils.get(MeetingListActivity.this, "app_id"));
                                    //启动会议组件库，开始会议
                                    startMeeting(anyChatMeetingConfig);
                                }
                            }
                        }
                    });
                    dialog.setOnCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // An error code other than zero ends the flow here with only the server's
                    // message; no dialog opens.
                    Toast.makeText(MeetingListActivity.this, meetingInfo.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                getLoadingDialog().destory();
                onFailureTip(e);
            }
        });
    }

    /**
     * 使用会议id进入会议
     *
     * @param meetingId
     */
    private void reqMeetingInfoAppGet(String meetingId, String nickName, boolean isAudio, boolean isVideo) {
        // Overload used by the enter-meeting dialog: it shows its own loading dialog, then asks
        // for a password only when the meeting has one; name and audio/video states come from the
        // first dialog.
        getLoadingDialog().showDialog(MeetingListActivity.this, "正在查询会议...");
        Log.e("reqMeetingInfoAppGet", "reqMeetingInfoAppGet====: ");
        JsonObject objectData = new JsonObject();
        objectData.addProperty(Constant.KEY_APP_ID, appId);
        objectData.addProperty(Constant.KEY_MEETING_ID, meetingId);
        String url = "".equals(SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip")) ? Constant.API_SERVER + Constant.MEETING_INFO_APP_GET :
                SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip") + Constant.MEETING_INFO_APP_GET;
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // The field is used directly because getLoadingDialog set it at the start of this
                // method.
                mLoadingDialog.destory();
                Gson gson = new Gson();
                // The error code is checked through ErrorModel first, and the same JSON is parsed
                // again as MeetingInfo only on success.
                ErrorModel errorModel = gson.fromJson(jsonObject, ErrorModel.class);
                if (errorModel.getErrorcode() == 0) {
                    MeetingInfo meetingInfo;
                    meetingInfo = gson.fromJson(jsonObject, MeetingInfo.class);
                    // The host test is not applied here, so from this path a host of a password
                    // meeting is asked for the password too.
                    if (meetingInfo.getContent().isNeedPassword()) {
                        MeetingDialog dialog = new MeetingDialog(MeetingListActivity.this);
                        // The second dialog is switched to password input only; name and media
                        // states were already collected by the first one.
                        dialog.inputPassword();
                        dialog.dialogTitle.setText(getResources().getString(R.string.dialog_title_enter_meeting_name_password));
                        dialog.setOnEnterMeetingListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //判断当前密码是否为空
                                if (TextUtils.isEmpty(dialog.input_password_edit_text.getText())) {
                                    Toast.makeText(MeetingListActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The dialog is handed on so reqCheckPassword can dismiss it
                                    // on success; a wrong password leaves it open for another try.
                                    reqCheckPassword(dialog, dialog.input_password_edit_text.getText().toString(), meetingInfo, nickName, isAudio, isVideo);
                                }
                            }
                        });
                        // Cancel only dismisses; no request is pending at that point.
                        dialog.setOnCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        //构建会议配置信息
                        AnyChatMeetingConfig anyChatMeetingConfig = new AnyChatMeetingConfig();
                        //配置会议信息
                        AnyChatMeetingInfo anyChatMeetingInfo = new AnyChatMeetingInfo();
                        // Builds the same config as the other two join paths, with the name and
                        // media states from the arguments instead of a dialog.
                        anyChatMeetingInfo.setMeetingId(String.valueOf(meetingInfo.getContent().getMeetingId()));
                        anyChatMeetingInfo.setRoomId(String.valueOf(meetingInfo.getContent().getId()));
                        //判断当前进入的会议为语音会议还是视频会议
                        if (meetingInfo.getContent().getType() == 0) {
                            anyChatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeAudio);
                        } else if (meetingInfo.getContent().getType() == 1) {
                            anyChatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeVideo);
                        }
                        anyChatMeetingInfo.setMeetingTitle(meetingInfo.getContent().getTitle());
                        anyChatMeetingInfo.setMeetingHost(meetingInfo.getContent().getHostName());
                        anyChatMeetingInfo.setStartTime(meetingInfo.getContent().getPlanBeginTime());
                        //配置用户信息
                        AnyChatMeetingUserInfo anyChatMeetingUserInfo = new AnyChatMeetingUserInfo();
                        // If the SDK is not yet logged in, this id is replaced in loginSDK's
                        // onLogin before the meeting starts.
                        anyChatMeetingUserInfo.setUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
                        anyChatMeetingUserInfo.setUserName(nickName);
                        //查询当前用户身份是主持人还是参会人
                        if (SharedPreferencesUtils.get(MeetingListActivity.this, "login_host_id").equals(meetingInfo.getContent().getHostId())) {
                            // The role is decided by the same host-id comparison as the other join
                            // paths.
                            anyChatMeetingUserInfo.setUserRole(AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
                        } else {
                            anyChatMeetingUserInfo.setUserRole(AnyChatMeetingUserRole.AnyChatMeetingUserRoleParticipant);
                        }
                        //配置摄像头麦克风默认状态
                        if (isVideo) {
                            // The camera starts open only when the video box was checked in the
                            // enter dialog.
                            anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateOpen);
                        } else {
                            anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateClose);
                        }
                        if (isAudio) {
                            anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateOpen);
                        } else {
                            anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateClose);
                        }
                        anyChatMeetingUserInfo.setMeetingId(String.valueOf(meetingInfo.getContent().getMeetingId()));
                        //配置会议配置信息
                        anyChatMeetingConfig.setAnyChatMeetingInfo(anyChatMeetingInfo);
                        anyChatMeetingConfig.setAnyChatMeetingUserInfo(anyChatMeetingUserInfo);
                        // The config's app id is read from preferences, not from the appId field.
                        anyChatMeetingConfig.setAppId(SharedPreferencesUtils.get(MeetingListActivity.this, "app_id"));
                        //启动会议组件库，开始会议
                        startMeeting(anyChatMeetingConfig);
                    }
                } else {
                    // Server errors show the message from ErrorModel; no MeetingInfo is parsed.
                    Toast.makeText(MeetingListActivity.this, errorModel.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                mLoadingDialog.destory();
                // A failure here also resets the list's load-more footer to state 2.
                mLoadMoreWrapper.setLoadStateNotify(2);
                onFailureTip(e);
            }
        });
    }

    /**
     * 与会者输入密码验证提交服务器，获得验证结果
     *
     * @param dialog
     * @param input_password
     * @param meetingInfo
     * @param nickName
     * @param isAudio
     * @param isVideo
     */
    private void reqCheckPassword(MeetingDialog dialog, String input_password, MeetingInfo
            meetingInfo, String nickName, boolean isAudio, boolean isVideo) {
        // Sends the meeting's numeric id with the typed password and appId; entry goes ahead only
        // if the error code is 0 and the content flag is true.
        Log.e("requestMsg", "reqCheckPassword====: ");
        // Shows the loading dialog with an empty message; both callbacks close it.
        getLoadingDialog().showDialog(MeetingListActivity.this, "");
        JsonObject objectData = new JsonObject();
        // The meeting's numeric id (the room id), not its meeting id, identifies the meeting to
        // the password check.
        objectData.addProperty(Constant.KEY_ID, meetingInfo.getContent().getId());
        objectData.addProperty(Constant.KEY_PASSWORD, input_password);
        objectData.addProperty(Constant.KEY_APP_ID, appId);
        String url = "".equals(SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip")) ? Constant.API_SERVER + Constant.MEETING_INFO_CHECK_PASSWORD :
                SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip") + Constant.MEETING_INFO_CHECK_PASSWORD;
        // The dialog stays open until the answer arrives, so a user can press enter again while
        // the request is still pending.
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                mLoadingDialog.destory();
                Gson gson = new Gson();
                PasswordResultInfo resultInfo = gson.fromJson(jsonObject, PasswordResultInfo.class);
                // An error code of 0 with a false content flag lands in the else branch, the same
                // as any server error.
                if (resultInfo.getErrorcode() == 0 && resultInfo.isContent()) {
                    //密码验证通过，关闭对话框
                    dialog.dismiss();
                    //构建会议配置信息
                    AnyChatMeetingConfig anyChatMeetingConfig = new AnyChatMeetingConfig();
                    //配置会议信息
                    AnyChatMeetingInfo anyChatMeetingInfo = new AnyChatMeetingInfo();
                    // The config here matches the one built in the other join paths, using the
                    // name and media states passed in.
                    anyChatMeetingInfo.setMeetingId(String.valueOf(meetingInfo.getContent().getMeetingId()));
                    anyChatMeetingInfo.setRoomId(String.valueOf(meetingInfo.getContent().getId()));
                    //判断当前进入的会议为语音会议还是视频会议
                    if (meetingInfo.getContent().getType() == 0) {
                        anyChatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeAudio);
                    } else if (meetingInfo.getContent().getType() == 1) {
                        anyChatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeVideo);
                    }
                    anyChatMeetingInfo.setMeetingTitle(meetingInfo.getContent().getTitle());
                    anyChatMeetingInfo.setMeetingHost(meetingInfo.getContent().getHostName());
                    anyChatMeetingInfo.setStartTime(meetingInfo.getContent().getPlanBeginTime());
                    //配置用户信息
                    AnyChatMeetingUserInfo anyChatMeetingUserInfo = new AnyChatMeetingUserInfo();
                    // As on the other paths, this id is replaced after login when the SDK wasn't
                    // logged in yet.
                    anyChatMeetingUserInfo.setUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
                    anyChatMeetingUserInfo.setUserName(nickName);
                    //查询当前用户身份是主持人还是参会人
                    if (SharedPreferencesUtils.get(MeetingListActivity.this, "login_host_id").equals(meetingInfo.getContent().getHostId())) {
                        anyChatMeetingUserInfo.setUserRole(AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
                    } else {
                        anyChatMeetingUserInfo.setUserRole(AnyChatMeetingUserRole.AnyChatMeetingUserRoleParticipant);
                    }
                    //配置摄像头麦克风默认状态
                    if (isVideo) {
                        anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateOpen);
                    } else {
                        anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateClose);
                    }
                    if (isAudio) {
                        anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateOpen);
                    } else {
                        anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateClose);
                    }
                    anyChatMeetingUserInfo.setMeetingId(String.valueOf(meetingInfo.getContent().getMeetingId()));
                    //配置会议配置信息
                    anyChatMeetingConfig.setAnyChatMeetingInfo(anyChatMeetingInfo);
                    anyChatMeetingConfig.setAnyChatMeetingUserInfo(anyChatMeetingUserInfo);
                    anyChatMeetingConfig.setAppId(SharedPreferencesUtils.get(MeetingListActivity.this, "app_id"));
                    //启动会议组件库，开始会议
                    startMeeting(anyChatMeetingConfig);
                } else {
                    // Any failed check shows the same wrong-password toast and keeps the dialog
                    // open for retry.
                    Toast.makeText(MeetingListActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure closes the loading dialog but leaves the password dialog open.
                mLoadingDialog.destory();
                onFailureTip(e);
            }
        });
    }

    /**
     * 使用会议组件库，进入会议
     *
     * @param anyChatMeetingConfig
     */
    private void startMeeting(AnyChatMeetingConfig anyChatMeetingConfig) {
        // Logged in: the component starts at once. Not logged in: loginSDK with type 0 logs in
        // first and then starts with this same config after fixing its user id.
        if (Constant.isLogin) {
            //用户已登录，则直接进入会议
            mAnyChatMeetingComponent.startMeeting(MeetingListActivity.this, anyChatMeetingConfig, new AnyChatMeetingCallBack() {
                @Override
                public void onAnyChatMeetingStart(AnyChatMeetingStartData startData) {
                    // Marks a meeting as running; onRestart sets the flag back to "0" when the
                    // user returns here.
                    application.setMeetingInProgress("1");
                }
            });
        } else {
            //用户未登录，则先进行登录在进入会议
            loginSDK(anyChatMeetingConfig, 0);
        }
    }

    /**
     * 删除会议
     *
     * @param id
     * @param currentHostId
     */
    private void deleteMeetingInfo(int id, String currentHostId) {
        // Posts the meeting id and the current host id to the delete endpoint; a success response
        // is ignored, a failure shows the usual network tip.
        JsonObject objectData = new JsonObject();
        objectData.addProperty(Constant.KEY_ID, id);
        objectData.addProperty(Constant.KEY_CURRENT_HOST_ID, currentHostId);
        String url = "".equals(SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip")) ? Constant.API_SERVER + Constant.MEETING_INFO_DELETE :
                SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip") + Constant.MEETING_INFO_DELETE;
        // The list is neither changed nor reloaded here; rows change only through the list
        // requests.
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {

            }

            @Override
            public void onFailure(Exception e) {
                // Shares onFailureTip, which stays silent for errorcode=401 exceptions.
                onFailureTip(e);
            }
        });

    }

    /**
     * 获取当前时间是星期一还是星期二...
     *
     * @param time
     * @return Week
     */
    private String getWeek(String time) {
        // Maps a yyyy-MM-dd string to a Chinese weekday name through Calendar.DAY_OF_WEEK, where 1
        // is Sunday and 7 is Saturday; for example, a date falling on a Monday gives 2 and the
        // name for Monday.
        String Week = "";
        // SimpleDateFormat is lenient by default, so an out-of-range part such as month 13 rolls
        // over into the next year instead of failing.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // On a ParseException the stack trace is printed and the Calendar keeps the current
            // time, so the weekday of today comes back.
            c.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Exactly one of the seven checks below matches, so the result is always a single name and
        // never empty.
        int weekDay = c.get(Calendar.DAY_OF_WEEK);
        if (weekDay == 1) {
            Week += "星期日";
        }
        if (weekDay == 2) {
            Week += "星期一";
        }
        if (weekDay == 3) {
            Week += "星期二";
        }
        if (weekDay == 4) {
            Week += "星期三";
        }
        if (weekDay == 5) {
            Week += "星期四";
        }
        if (weekDay == 6) {
            Week += "星期五";
        }
        if (weekDay == 7) {
            Week += "星期六";
        }
        return Week;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is caught so it asks first; confirming only finishes this activity and, unlike the
        // back button in onClick, keeps app_id and token.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            getDialog().showDialog(MeetingListActivity.this, "提示",
                    "是否退出会议", new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {
                            finish();
                        }

                        @Override
                        public void onCancelListener() {

                        }
                    });
            // Returning true consumes the key, so the default back handling does not finish the
            // activity before the dialog is answered.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("MeetingList", "onDestroyRelease: ");
        // Cleanup order: release the meeting component, destroy both dialogs, release the SDK if
        // logged in, then unregister the receiver.
        if (mAnyChatMeetingComponent != null) {
            mAnyChatMeetingComponent.releaseResource();
            mAnyChatMeetingComponent = null;
        }
        if (dialog != null) {
            dialog.destory();
            dialog = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.destory();
            mLoadingDialog = null;
        }
        // The shared flag is cleared together with the release, so any screen that checks it
        // afterwards logs in again.
        if (Constant.isLogin) {
            Constant.isLogin = false;
            AnyChatSDK.getInstance().release();
        }
        // The flag guards the unregister, which would fail if the receiver had never been
        // registered.
        if (mReceiverTag) {
            mReceiverTag = false;
            //注销广播接收器
            unregisterReceiver(myReceiver);
        }
    }

    /**
     * 连接中断监听
     *
     * @param i
     * @param s
     */
    @Override
    public void onLinkCloseStatus(int i, String s) {
        // Only acts while this activity is on top of the running task; otherwise the call returns
        // without touching the SDK.
        if (!isActivityTop(MeetingListActivity.this.getClass(), MeetingListActivity.this)) {
            return;
        }
        // Same release as the link-close callback in initView, guarded by the login flag so the
        // SDK is released only once.
        if (Constant.isLogin) {
            Constant.isLogin = false;
            AnyChatSDK.getInstance().release();
        }
    }

    /**
     * Compares the class name of the top activity in the first running task with cls's full name.
     */
    private boolean isActivityTop(Class cls, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for at most one task, and get(0) assumes the list it returns is
        // not empty.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String cname = cn.getClassName();
        return cname.equals(cls.getName());
    }

    /**
     * 请求会议列表
     */
    private void requestMeetingListInfo() {
        // Initial load, called once from onCreate: it appends the server's result to the list,
        // which is still empty at that point, so nothing needs clearing.
        getLoadingDialog().showDialog(MeetingListActivity.this, "");
        // This local shadows the appId field but reads the same app_id key that initData stored.
        String appId = SharedPreferencesUtils.get(MeetingListActivity.this, "app_id");
        JSONObject objectData = new JSONObject();
        // No pageSize or offset is sent, the same as requestMsg(); scroll paging then starts at
        // offset 1.
        objectData.put("appId", appId);
        int arr[] = {1};
        objectData.put("statusList", arr);
        String url = "".equals(SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip")) ? Constant.API_SERVER + Constant.MEETING_INFO_LIST :
                SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip") + Constant.MEETING_INFO_LIST;
        Log.e(TAG, "requestMeetingListInfo:=== " + objectData.toString());
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                mLoadingDialog.destory();
                Gson gson = new Gson();
                // The only place that writes the meetingInfo field; the other methods work with
                // local copies.
                meetingInfo = gson.fromJson(jsonObject, MeetingListInfo.class);
                // On a server error the message is shown, but the code still goes on to notify the
                // wrapper and set the empty or list visibility.
                if (meetingInfo.getErrorcode() != 0) {
                    Toast.makeText(MeetingListActivity.this, meetingInfo.getMsg(), Toast.LENGTH_SHORT).show();
                } else if (meetingInfo.getContent().getResultList() != null) {
                    meetingList.addAll(meetingInfo.getContent().getResultList());
                }
                mLoadMoreWrapper.notifyDataSetChanged();
                //刷新数据，隐藏刷新小图标
                if (null != mSwipeRefreshLayout && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                mLoadMoreWrapper.notifyDataSetChanged();
                // Shows the no-meeting layout when nothing was loaded; unlike requestMsg(), no
                // empty-list toast is shown here.
                if (meetingList.size() > 0) {
                    noMeetingTipLayout.setVisibility(View.GONE);
                    meetingListView.setVisibility(View.VISIBLE);
                } else {
                    noMeetingTipLayout.setVisibility(View.VISIBLE);
                    meetingListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                mLoadingDialog.destory();
                onFailureTip(e);
            }
        });

    }


    /**
     * 网络失败类型
     *
     * @param e
     */
    private void onFailureTip(Exception e) {
        // The check is on the exception's text: any exception whose string contains errorcode=401
        // gets no toast, and all others get the network error tip.
        if (!e.toString().contains("errorcode=401")) {
            Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转登录页面
     */
    private void goLoginActivity() {
        // The login screen is started first, then app_id and token are cleared, and then this
        // activity finishes.
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        // Clearing token and app_id means the next screens will not reuse the old session.
        SharedPreferencesUtils.save(MeetingListActivity.this,
                "app_id", "");
        SharedPreferencesUtils.save(MeetingListActivity.this,
                "token", "");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The register call runs only once, however many times the activity resumes; onDestroy
        // undoes it.
        if (!mReceiverTag) {
            mReceiverTag = true;
            //注册广播接收器
            registerReceiver(myReceiver, intentFilter);
        }
        Log.e(TAG, "onResume:=== " + SharedPreferencesUtils.get(MeetingListActivity.this, "invite_join_meeting"));
        // A pending invitation is stored as JSON under invite_join_meeting with name, title and
        // id, and is read each time the screen resumes.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.get(MeetingListActivity.this, "invite_join_meeting"))) {
            try {
                // If the text is not JSON or lacks a key, the catch ignores the error and the
                // stored value stays, so the same parse is tried again on the next resume.
                JSONObject jsonObject = new JSONObject(SharedPreferencesUtils.get(MeetingListActivity.this, "invite_join_meeting"));
                String name = jsonObject.getString("name");
                String title = jsonObject.getString("title");
                String id = jsonObject.getString("id");
                // The invitation prompt names the inviter and the meeting title; confirming looks
                // up the meeting by id under the stored appId.
                getDialog()
                        .showDialog(MeetingListActivity.this,
                                "提示",
                                "是否接受" + name + "的入会邀请，进入【" + title + "】会议",
                                new CommonDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirmListener() {
                                            // Uses the two-argument overload with an empty appid,
                                            // so the join dialog opens just as for a tapped list
                                            // row.
                                            reqMeetingInfoAppGet("",id);
                                    }

                                    @Override
                                    public void onCancelListener() {
                                    }
                                });
                // The invitation is cleared once the prompt is shown, whatever the user answers,
                // so it is offered only once.
                SharedPreferencesUtils.save(MeetingListActivity.this, "invite_join_meeting", "");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Handles only the token-timeout action; any other action is ignored.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra under "Meeting" decides whether to leave at once or to ask first.
            String content = intent.getStringExtra("Meeting");
            String action = intent.getAction();
            if ("com.alvinor.anychatmeetingsdk.tokenTimeOut".equals(action)) {
                // When the extra is "OnMeeting", the app goes to the login screen with no prompt.
                if ("OnMeeting".equals(content)) {
                    goLoginActivity();
                } else {
                    // Any other value, including a missing extra, shows the token-timeout tip;
                    // confirming goes to the login screen and cancel leaves the user on this
                    // screen.
                    getDialog()
                            .showConfirmDialog(
                                    MeetingListActivity.this,
                                    getResources().getString(R.string.tip),
                                    getResources().getString(R.string.token_time_out_tip),
                                    new CommonDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirmListener() {
                                            goLoginActivity();
                                        }

                                        @Override
                                        public void onCancelListener() {

                                        }
                                    });
                }
            }
        }
    }
}

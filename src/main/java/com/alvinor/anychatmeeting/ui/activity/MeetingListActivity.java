/*
 * Lists meetings for the saved app id and lets the user start, schedule or join them. Meeting data
 * comes from HTTP posts to a base address, which is the saved "service_ip" or else
 * Constant.API_SERVER. Tapping a row or typing an ID looks up the meeting and shows a
 * MeetingDialog set up for host or attendee, and may check a password. It then builds an
 * AnyChatMeetingConfig and hands it to AnyChatMeetingComponent. If Constant.isLogin is false,
 * startMeeting logs into the SDK first, and every path shares that global flag along with
 * meetingList and the paging offset. A token-timeout broadcast, registered in onResume and removed
 * in onDestroy, sends the user back to LoginActivity.
 */
package com.alvinor.anychatmeeting.ui.activity;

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

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.model.ErrorModel;
import com.alvinor.anychatmeeting.model.MeetingInfo;
import com.alvinor.anychatmeeting.model.MeetingListInfo;
import com.alvinor.anychatmeeting.model.PasswordResultInfo;
import com.alvinor.anychatmeeting.ui.MeetingApplication;
import com.alvinor.anychatmeeting.ui.adapter.MeetingListAdapter;
import com.alvinor.anychatmeeting.ui.view.LoadingDialog;
import com.alvinor.anychatmeeting.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeeting.ui.view.dialog.MeetingDialog;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtils;
import com.alvinor.anychatmeeting.utils.OkHttpUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.logic.interf.AnyChatMeetingCallBack;
import com.alvinor.anychatmeetingsdk.logic.interf.AnyChatMeetingDestoryEvent;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingChangeModel;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingStartData;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingRecordConfig;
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
import com.alvinor.anychatmeeting.ui.view.refresh.OnScrollListener;
import com.alvinor.anychatmeeting.ui.view.refresh.LoadMoreWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements View.OnClickListener for the four header buttons. It implements AnyChatLinkCloseEvent
 * so the SDK can report a closed link to onLinkCloseStatus; this works only between the register
 * call in onCreate and the unregister call in onDestroy.
 */
public class MeetingListActivity extends BaseActivity implements View.OnClickListener, AnyChatLinkCloseEvent {
    private String TAG = "MeetingListActivity";
    private LinearLayout noMeetingTipLayout ;
    private LinearLayout back_btn;
    private RelativeLayout startMeetingBtn;
    private RelativeLayout arrangeMeetingBtn;
    private RecyclerView meetingListView;
    /**
     * Only requestMeetingListInfo assigns this field; the refresh and paging callbacks parse into
     * local variables of the same name that shadow it.
     */
    private MeetingListInfo meetingInfo;
    private RelativeLayout enterMeetingBtn;
    private MeetingListAdapter adapter;
    /**
     * The same list instance is given to MeetingListAdapter, so it is always changed in place with
     * clear/addAll followed by a wrapper notify. Assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<MeetingListInfo.Content.ContentResult> meetingList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page index sent by requestMsg(int). Pull-to-refresh and onRestart reset it to 0, load-more
     * pre-increments it, and a failed page steps it back by one.
     */
    private int offset = 0;
    private LoadMoreWrapper mLoadMoreWrapper;
    private AnyChatMeetingComponent mAnyChatMeetingComponent;
    private String appId;
    private String account;
    private MeetingApplication application;
    /**
     * Created lazily through getDialog(). onDestroy destroys it and sets it to null, so a later
     * getter call builds a fresh one.
     */
    private CommonDialog dialog;
    /**
     * Created lazily through getLoadingDialog(). Some callbacks dismiss it through a null check on
     * the field instead of the getter, so a reply that arrives late never creates a dialog just to
     * destroy it.
     */
    private LoadingDialog mLoadingDialog;
    private MyReceiver myReceiver;
    private IntentFilter intentFilter;
    /**
     * True while myReceiver is registered. onResume runs on every return to the screen, and this
     * flag stops it from registering twice; it also stops onDestroy from unregistering a receiver
     * that was never registered.
     */
    private boolean mReceiverTag = false;
    /**
     * Caches whatever LoadingDialog.getInstance() returns, so show and destroy calls in different
     * callbacks act on the same dialog object.
     */
    private LoadingDialog getLoadingDialog(){
        if (mLoadingDialog == null){
            mLoadingDialog = LoadingDialog.getInstance();
        }
        return mLoadingDialog;
    }
    private CommonDialog getDialog(){
        if (dialog == null){
            dialog = CommonDialog.getInstance();
        }
        return dialog;
    }

    /**
     * The order matters. initData sets appId, account and mAnyChatMeetingComponent, and initView
     * needs the component. initView creates mLoadMoreWrapper, which the reply of
     * requestMeetingListInfo notifies. initReceiver must run before onResume, which registers
     * myReceiver with intentFilter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_list);
        initData();
        initView();
        setListener();
        // The first load uses requestMeetingListInfo. It shows a loading dialog and appends to the
        // still-empty list without clearing it.
        requestMeetingListInfo();
        initReceiver();
        // Paired with unregisterLinkCloseEvent in onDestroy, so the SDK holds this activity only
        // while it exists.
        AnyChatSDK.getInstance().registerLinkCloseEvent(this);
    }

    /**
     * Only builds the receiver and its filter. Registration happens in onResume through
     * OkHttpUtils.registerTokenTimeOutReceiver.
     */
    private void initReceiver() {
        //初始化广播接收器
        myReceiver = new MyReceiver();
        intentFilter = new IntentFilter();
        // This action string must match the one MyReceiver.onReceive compares against, or timeout
        // broadcasts are ignored.
        intentFilter.addAction("com.alvinor.anychatmeetingsdk.tokenTimeOut");
    }

    /**
     * Copies the saved account and app id into fields that later requests and loginSDK read. The
     * token is read only to log whether one exists.
     */
    private void initData() {
        application = (MeetingApplication) getApplication();
        //获取token
        String token = SharedPreferencesUtils.get(this, "token");
        // Logs a boolean instead of the token value itself.
        Log.e("OKHTTP", "initData: hasToken="+!TextUtils.isEmpty(token));
        account = SharedPreferencesUtils.get(this, "login_user_account");
        appId = SharedPreferencesUtils.get(this, "app_id");
        mAnyChatMeetingComponent = AnyChatMeetingComponent.getInstance();

    }

    /**
     * Binds the views and wires refresh, load-more, item clicks and the component's destroy and
     * link events. The adapter chain is adapter inside mLoadMoreWrapper inside the RecyclerView,
     * so data changes are reported to the wrapper.
     */
    private void initView() {
        AppStatusBarUtils.with(this).init();
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
        noMeetingTipLayout = findViewById(R.id.no_meeting_tip_layout);
        back_btn = findViewById(R.id.back_btn);
        startMeetingBtn = findViewById(R.id.start_meeting_btn);
        arrangeMeetingBtn = findViewById(R.id.arrange_meeting_btn);
        meetingListView = findViewById(R.id.meeting_list);
        enterMeetingBtn = findViewById(R.id.enter_meeting_btn);
        // Pull-to-refresh puts offset back to 0 and calls the unpaged requestMsg(). That call
        // replaces the whole list on success, so paging starts over from the first page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                     @Override
                                                     public void onRefresh() {
                                                         // Passes load state 2 to the wrapper. The paging
                                                         // callbacks also set this value after a page
                                                         // succeeds with data or fails.
                                                         mLoadMoreWrapper.setLoadStateNotify(2);
                                                         offset = 0;
                                                         requestMsg();
                                                     }
                                                 });
         /*加载更多*/
        meetingListView.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onLoadMore() {
                mLoadMoreWrapper.setLoadStateNotify(1);
                requestMsg(++offset);
            }
        });

        // The wrapper, not the bare adapter, is set on the RecyclerView, so every notify call in
        // this class goes through mLoadMoreWrapper.
        adapter = new MeetingListAdapter(this, meetingList);
        mLoadMoreWrapper = new LoadMoreWrapper(adapter);
        meetingListView.setLayoutManager(new LinearLayoutManager(this));
        meetingListView.setAdapter(mLoadMoreWrapper);
        // position indexes meetingList directly. The empty first argument makes
        // reqMeetingInfoAppGet use the stored appId with the row's meeting id.
        adapter.setOnItemClickListener(new MeetingListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                reqMeetingInfoAppGet("",meetingList.get(position).getMeetingId());
            }
        });

        // When the meeting component reports a meeting as destroyed, the room id is posted to the
        // update endpoint with status "0", the saved host id and the app id. Only a network
        // failure leads to a toast; the parsed reply does not change anything here.
        mAnyChatMeetingComponent.setAnyChatMeetingDestoryEvent(new AnyChatMeetingDestoryEvent() {
            @Override
            public void onAnyChatMeetingComponentDestroy(AnyChatMeetingChangeModel meetingChangeModel) {
                Log.e(TAG,"AnyChatMeetingChangeModel===:"+"回调");
                JsonObject objectData = new JsonObject();
                objectData.addProperty(Constant.KEY_ID,meetingChangeModel.getRoomId());
                objectData.addProperty(Constant.KEY_STATUS,"0");
                objectData.addProperty(Constant.KEY_CURRENT_HOST_ID,SharedPreferencesUtils.get(MeetingListActivity.this,"login_host_id"));
                objectData.addProperty(Constant.KEY_APP_ID,appId);
                String ip;
                // The same base-address rule is repeated in every request method: an empty saved
                // "service_ip" selects Constant.API_SERVER, and any other value is used as it is.
                if("".equals(SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip"))){
                    ip = Constant.API_SERVER;
                }else {
                    ip = SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip");
                }
                String url = ip + Constant.MEETING_INFO_UPDATE;
                OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        Gson gson = new Gson();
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
                Log.e(TAG,"onLinkClose:=======================连接断开 " );
                Constant.isLogin = false;
                AnyChatSDK.getInstance().release();
            }
        });

    }

    /**
     * All four buttons are routed to this activity's onClick, which switches on the view id.
     */
    private void setListener() {
        startMeetingBtn.setOnClickListener(this);
        arrangeMeetingBtn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        enterMeetingBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                // The header back button asks for confirmation. Confirming clears the saved app_id
                // and token, opens LoginActivity and finishes this screen; cancelling leaves
                // everything as it is.
                getDialog().showDialog(this, "提示",
                        "是否确定退出，退出后需要重新登录", new CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirmListener() {
                                SharedPreferencesUtils.save(MeetingListActivity.this,"app_id","");
                                SharedPreferencesUtils.save(MeetingListActivity.this,"token","");
                                Intent intent = new Intent();
                                intent.setClass(MeetingListActivity.this,LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onCancelListener() {


                            }
                        });
                break;
            // When already logged in, the start-settings screen opens at once. Otherwise loginSDK
            // is called with goType 1 and no config, and it opens the same screen after a
            // successful login.
            case R.id.start_meeting_btn:
                if (Constant.isLogin){
                    Intent startIntent = new Intent();
                    startIntent.putExtra("account",account);
                    startIntent.setClass(this, StartMeetingSetActivity.class);
                    startActivity(startIntent);
                }else {
                    loginSDK(null,1);
                }
                break;
            // Same pattern as start, with goType 2 leading to the scheduling screen after login.
            case R.id.arrange_meeting_btn:
                if (Constant.isLogin){
                    Intent arrangeIntent = new Intent();
                    arrangeIntent.setClass(this, ArrangeMeetingSetActivity.class);
                    startActivity(arrangeIntent);
                }else {
                    loginSDK(null,2);
                }
                break;
            // The join-by-ID dialog pre-fills the name with the saved "user_name". An empty ID
            // shows a toast and keeps the dialog open. A non-empty ID dismisses the dialog and
            // looks up that meeting with the stored appId.
            case R.id.enter_meeting_btn:
                MeetingDialog dialog = new MeetingDialog(this);
                dialog.editText.setText(SharedPreferencesUtils.get(this,"user_name"));
                dialog.EnterMeeting();
                dialog.dialogTitle.setText(getResources().getString(R.string.dialog_title_enter_meeting));
                dialog.setOnEnterMeetingListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(dialog.meetingIdEdit.getText().toString())){
                            Toast.makeText(MeetingListActivity.this,"请输入会议ID",Toast.LENGTH_SHORT).show();
                            return;
                        }
                       dialog.dismiss();
                       reqMeetingInfoAppGet("",dialog.meetingIdEdit.getText().toString());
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
            default:break;
        }
    }
    /**
     * Runs when the user comes back from another activity, such as a finished meeting. It reloads
     * the first page, scrolls to the top if there are rows, and sets the application's
     * meeting-in-progress value back to "0"; the start callbacks set it to "1".
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart: ====" );
        offset = 0;
        requestMsg();
        if (meetingList != null && meetingList.size() > 0){
            meetingListView.smoothScrollToPosition(0);
        }
        application.setMeetingInProgress("0");
    }
    /*获取会议列表*/
    private void requestMsg(){
        Log.e("requestMsg", "requestMsg====:appId== "+appId );
        JSONObject objectData = new JSONObject();
        objectData.put("appId",appId);
        int[] arr = {1};
        objectData.put("statusList", arr);
        String ip;
        if("".equals(SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip"))){
            ip = Constant.API_SERVER;
        }else {
            ip = SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip");
        }
        String url = ip + Constant.MEETING_INFO_LIST;
        Log.e("requestMsg", "requestMsg====:objectData== "+objectData.toString());
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                Gson gson = new Gson();
                MeetingListInfo meetingInfo = gson.fromJson(jsonObject, MeetingListInfo.class);
                if (meetingInfo.getErrorcode() != 0){
                    if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    Toast.makeText(MeetingListActivity.this,meetingInfo.getMsg(),Toast.LENGTH_SHORT).show();
                    return;
                }
                // The list is cleared only after a successful reply, so a failed refresh never
                // leaves an empty screen.
                if (meetingList != null && meetingList.size() > 0){
                    meetingList.clear();
                }
                if (meetingInfo.getContent().getResultList() != null){
                    meetingList.addAll(meetingInfo.getContent().getResultList());
                }

                if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                mLoadMoreWrapper.notifyDataSetChanged();

                // Shows either the empty-state layout or the list, never both. An empty result
                // also shows a toast.
                if(meetingList.size() > 0) {
                    noMeetingTipLayout.setVisibility(View.GONE);
                    meetingListView.setVisibility(View.VISIBLE);
                }else {
                    noMeetingTipLayout.setVisibility(View.VISIBLE);
                    meetingListView.setVisibility(View.GONE);
                }
                if (meetingList.size() == 0){
                    Toast.makeText(MeetingListActivity.this,"暂无会议",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Exception e) {
                onFailureTip(e);
                if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /*分页获取会议列表*/
    private void requestMsg(int offset){
        Log.e("requestMsg", "requestMsg====: " );
        JSONObject objectData = new JSONObject();
        objectData.put("appId",appId);
        objectData.put("pageSize",10);
        objectData.put("offset",offset);
        int[] arr = {1};
        objectData.put("statusList", arr);
        String ip;
        if("".equals(SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip"))){
            ip = Constant.API_SERVER;
        }else {
            ip = SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip");
        }
        String url = ip + Constant.MEETING_INFO_LIST;
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                Gson gson = new Gson();
                MeetingListInfo meetingInfo = gson.fromJson(jsonObject, MeetingListInfo.class);
                if (meetingInfo.getErrorcode() != 0){
                    // The rollback only happens if the field still holds the requested page. For
                    // example, if page 2 was requested and a refresh reset the field to 0 before
                    // the error arrived, 0 differs from 2 and the field stays 0.
                    if (MeetingListActivity.this.offset == offset){
                        MeetingListActivity.this.offset = offset - 1;
                    }
                    mLoadMoreWrapper.setLoadStateNotify(2);
                    Toast.makeText(MeetingListActivity.this,meetingInfo.getMsg(),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Appends without clearing, so page results build on the rows loaded earlier.
                if (meetingInfo.getContent().getResultList() != null){
                    meetingList.addAll(meetingInfo.getContent().getResultList());
                }
                // A null or empty page sets wrapper state 3, which the log marks as the end of
                // loading. A page with rows sets state 2 so more can be loaded.
                if (meetingInfo.getContent().getResultList() == null || meetingInfo.getContent().getResultList().size() == 0 ){
                    //数据加载完毕
                    Log.e(TAG, "onSuccess: LOADING_END======" );
                    mLoadMoreWrapper.setLoadStateNotify(3);
                }else {
                    mLoadMoreWrapper.setLoadStateNotify(2);
                }

            }
            @Override
            public void onFailure(Exception e) {
                /*加载失败*/
                if (MeetingListActivity.this.offset == offset){
                    MeetingListActivity.this.offset = offset - 1;
                }
                mLoadMoreWrapper.setLoadStateNotify(2);
                onFailureTip(e);
            }
        });
    }

    //登录SDK，goType 0开始会议，1进入发起会议设置，2进入预约会议设置
    private void loginSDK(AnyChatMeetingConfig meetingConfig,int goType) {
        // The loading dialog stays up until onLogin or onDisconnect destroys it.
        getLoadingDialog().showDialog(this, "正在连接...");
        // 初始化
        AnyChatLoginEvent loginEvent = new AnyChatLoginEvent() {
            @Override
            public void onLogin(int result) {
                getLoadingDialog().destory();
                // The login result code is not inspected. Routing happens only while
                // Constant.isLogin is still false, and the flag is set afterwards, so a repeated
                // onLogin does not start the meeting or open a screen twice.
                if (!Constant.isLogin) {
                    if (goType == 0){
                        // Overwrites the user id with myUserid as known after login. The config
                        // may have been built before login, when that value was read earlier.
                        meetingConfig.getAnyChatMeetingUserInfo().setUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
                        mAnyChatMeetingComponent.startMeeting(MeetingListActivity.this, meetingConfig, new AnyChatMeetingCallBack() {
                            @Override
                            public void onAnyChatMeetingStart(AnyChatMeetingStartData data) {
                                // Marks a meeting in progress on the application. onRestart puts
                                // this back to "0".
                                application.setMeetingInProgress("1");
                            }
                        });
                    }else if (goType == 1){
                        Intent startIntent = new Intent();
                        startIntent.putExtra("account",account);
                        startIntent.setClass(MeetingListActivity.this, StartMeetingSetActivity.class);
                        startActivity(startIntent);
                    }else if (goType == 2){
                        Intent arrangeIntent = new Intent();
                        arrangeIntent.setClass(MeetingListActivity.this, ArrangeMeetingSetActivity.class);
                        startActivity(arrangeIntent);
                    }
                    Constant.isLogin = true;
                }
            }
            @Override
            public void onDisconnect(AnyChatResult anyChatResult) {
                // Error code 117 gets its own message; any other failure shows the code and the
                // SDK's message. Both paths release the SDK, clear the login flag and dismiss the
                // loading dialog.
                if(anyChatResult.errCode == 117) {
                    Toast.makeText(MeetingListActivity.this, "您的应用已过期，请联系AnyChat进行续费。",
                            Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(MeetingListActivity.this, "连接失败,(" + anyChatResult.errCode + ")"+anyChatResult.errMsg,
                            Toast.LENGTH_SHORT).show();
                }
                AnyChatSDK.getInstance().release();
                Constant.isLogin = false;
                getLoadingDialog().destory();
            }
        };
        String anyChatIp = Constant.ANYCHAT_IP;
        // The port comes from Constant.ANYCHAT_PORT through Integer.valueOf, which throws
        // NumberFormatException if that string is not a number.
        int anyChatPort = Integer.valueOf(Constant.ANYCHAT_PORT);
        // The account is passed for both of the first two arguments, with an empty third argument
        // and the fixed server address and port.
        AnyChatInitOpt catVideoOpt = new AnyChatInitOpt(account,account,"",anyChatIp, anyChatPort, loginEvent);
        // The app id is attached only when a non-empty one is saved.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.get(this,"app_id"))){
            catVideoOpt.setAppId(SharedPreferencesUtils.get(this,"app_id"));
        }
        // 登录SDK
        AnyChatSDK.getInstance().sdkInit(catVideoOpt);
    }

    /*查询会议信息*/
    private void reqMeetingInfoAppGet(String appid,String meetingId){
        getLoadingDialog().showDialog(this, "正在查询会议...");
        JsonObject objectData = new JsonObject();
        if (TextUtils.isEmpty(appid)){
            objectData.addProperty(Constant.KEY_APP_ID,appId);
        }else {
            objectData.addProperty(Constant.KEY_APP_ID,appid);
        }
        if(!TextUtils.isEmpty(meetingId)) {
            objectData.addProperty(Constant.KEY_MEETING_ID, meetingId);
        }
        String ip;
        if("".equals(SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip"))){
            ip = Constant.API_SERVER;
        }else {
            ip = SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip");
        }
        String url = ip + Constant.MEETING_INFO_APP_GET;
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // The loading dialog is dismissed before parsing, so an error-code reply only
                // leaves a toast.
                getLoadingDialog().destory();
                Gson gson = new Gson();
                MeetingInfo meetingInfo = gson.fromJson(jsonObject, MeetingInfo.class);
                if (meetingInfo.getErrorcode() != 0){
                    Toast.makeText(MeetingListActivity.this,meetingInfo.getMsg(),Toast.LENGTH_SHORT).show();
                    return;
                }

                // Builds the join dialog from the meeting data. The password field appears when
                // one is needed. Type 0 hides the video option and unchecks it, type 2 switches
                // the dialog to live mode, and any other type shows the video option.
                MeetingDialog dialog = new MeetingDialog(MeetingListActivity.this);
                dialog.editText.setText(SharedPreferencesUtils.get(MeetingListActivity.this,"user_name"));
                if (meetingInfo.getContent().isNeedPassword()){
                    dialog.input_password_title.setVisibility(View.VISIBLE);
                    dialog.input_password_edit_text.setVisibility(View.VISIBLE);
                }
                if (meetingInfo.getContent().getType() == 0){
                    //音频会议
                    dialog.videoLayout.setVisibility(View.GONE);
                    dialog.videoCheckBox.setChecked(false);
                }else if (meetingInfo.getContent().getType() == 2) {
                    //直播会议
                    dialog.liveMeetingModel();
                }else {
                    dialog.videoLayout.setVisibility(View.VISIBLE);
                }

                // The user is the host when the saved login_host_id equals the meeting's hostId.
                // The host gets audio on, the host name, no password field and the host title,
                // plus video on for type 1. Anyone else gets an editable name, audio off, video
                // off for type 2 and the attendee title.
                if (SharedPreferencesUtils.get(MeetingListActivity.this,"login_host_id").equals(meetingInfo.getContent().getHostId())){
                    //主持人
                    dialog.audioCheckBox.setChecked(true);
                    dialog.editText.setText(meetingInfo.getContent().getHostName());
                    dialog.input_password_title.setVisibility(View.GONE);
                    dialog.input_password_edit_text.setVisibility(View.GONE);
                    dialog.dialogTitle.setText(getResources().getString(R.string.dialog_title_host));
                    if (meetingInfo.getContent().getType() == 1){
                        dialog.videoCheckBox.setChecked(true);
                    }
                }else {
                    //参会人
                    if (meetingInfo.getContent().getType() == 2) {
                        dialog.videoCheckBox.setChecked(false);
                    }
                    dialog.editText.setEnabled(true);
                    dialog.audioCheckBox.setChecked(false);
                    dialog.dialogTitle.setText(getResources().getString(R.string.dialog_title_attendee));
                }
                dialog.setOnEnterMeetingListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order: a needed but empty password for a non-host, then an
                        // empty name. Each failing check shows a toast and keeps the dialog open.
                        if (meetingInfo.getContent().isNeedPassword() && TextUtils.isEmpty(dialog.input_password_edit_text.getText()) && !SharedPreferencesUtils.get(MeetingListActivity.this,"login_host_id").equals(meetingInfo.getContent().getHostId())){
                            Toast.makeText(MeetingListActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
                            return;
                        }else if (TextUtils.isEmpty(dialog.editText.getText().toString())){
                            Toast.makeText(MeetingListActivity.this,"请输入参会人名称！",Toast.LENGTH_SHORT).show();
                            return;
                        }else {
                            // The entered name is saved as "user_name", so later dialogs open
                            // pre-filled with it.
                            SharedPreferencesUtils.save(MeetingListActivity.this,"user_name",dialog.editText.getText().toString());

                            // A non-host joining a meeting that needs a password goes through
                            // reqCheckPassword with the dialog's current values. The dialog stays
                            // open until the server accepts the password.
                            if (meetingInfo.getContent().isNeedPassword() && !SharedPreferencesUtils.get(MeetingListActivity.this,"login_host_id").equals(meetingInfo.getContent().getHostId())){
                                reqCheckPassword(dialog,dialog.input_password_edit_text.getText().toString(),meetingInfo,dialog.editText.getText().toString(),dialog.isAudioCheck(),dialog.isVideoChack());
                            }else {
                                dialog.dismiss();
                                // Host or password-free path: the dialog is dismissed and the
                                // config is built here directly. reqCheckPassword builds the same
                                // config after a password is accepted.
                                AnyChatMeetingConfig meetingConfig = new AnyChatMeetingConfig();

                                AnyChatMeetingInfo chatMeetingInfo = new AnyChatMeetingInfo();
                                chatMeetingInfo.setMeetingId(String.valueOf(meetingInfo.getContent().getMeetingId()));
                                chatMeetingInfo.setRoomId(String.valueOf(meetingInfo.getContent().getId()));
                                // Meeting types 0, 1 and 2 map to audio, video and live. Any other
                                // value leaves the SDK type unset.
                                if (meetingInfo.getContent().getType() == 0){
                                    chatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeAudio);
                                }else if (meetingInfo.getContent().getType() == 1){
                                    chatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeVideo);
                                }else if (meetingInfo.getContent().getType() == 2) {
                                    chatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeLive);
                                }
                                chatMeetingInfo.setMeetingTitle(meetingInfo.getContent().getTitle());
                                chatMeetingInfo.setMeetingHost(meetingInfo.getContent().getHostName());
                                chatMeetingInfo.setStartTime(meetingInfo.getContent().getPlanBeginTime());

                                AnyChatMeetingUserInfo anyChatMeetingUserInfo = new AnyChatMeetingUserInfo();
                                // myUserid is read now. If the SDK is not logged in yet, loginSDK
                                // replaces it after login.
                                anyChatMeetingUserInfo.setUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
                                anyChatMeetingUserInfo.setUserName(dialog.editText.getText().toString());
                                if (SharedPreferencesUtils.get(MeetingListActivity.this,"login_host_id").equals(meetingInfo.getContent().getHostId())){
                                    anyChatMeetingUserInfo.setUserRole(AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
                                }else {
                                    anyChatMeetingUserInfo.setUserRole(AnyChatMeetingUserRole.AnyChatMeetingUserRoleParticipant);
                                }
                                // In a live meeting the host's camera and microphone follow the
                                // checkboxes, while an attendee always joins with both closed. In
                                // other meeting types both states follow the checkboxes for
                                // everyone.
                                if (meetingInfo.getContent().getType() == 2){
                                    if (SharedPreferencesUtils.get(MeetingListActivity.this,"login_host_id").equals(meetingInfo.getContent().getHostId())) {
                                        if (dialog.isVideoChack()){
                                            anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateOpen);
                                        }else {
                                            anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateClose);
                                        }
                                        if (dialog.isAudioCheck()){
                                            anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateOpen);
                                        }else {
                                            anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateClose);
                                        }
                                    }else {
                                        anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateClose);
                                        anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateClose);
                                    }
                                }else {
                                    if (dialog.isVideoChack()){
                                        anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateOpen);
                                    }else {
                                        anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateClose);
                                    }
                                    if (dialog.isAudioCheck()){
                                        anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateOpen);
                                    }else {
                                        anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateClose);
                                    }
                                }
                                anyChatMeetingUserInfo.setMeetingId(String.valueOf(meetingInfo.getContent().getMeetingId()));


                                //录制配置
                                AnyChatMeetingRecordConfig recordConfig = new AnyChatMeetingRecordConfig();

                                // 根据token.userType设置录制模式: 服务器录制or本地录制
                                if ("0".equals(SharedPreferencesUtils.get(MeetingListActivity.this.getApplicationContext(), "token_userType"))) {
                                    recordConfig.setMode(AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeLocal);

                                } else if ("1".equals(SharedPreferencesUtils.get(MeetingListActivity.this.getApplicationContext(), "token_userType"))) {
                                    recordConfig.setMode(AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeServer);

                                }

                                // Builds a nested payload in which the inner object is turned into
                                // a string. For example, tradeNo T1 yields
                                // {"strJson":"{\"cmd\":\"CMD_RECORD\",\"data\":{\"tradeNo\":\"T1\"}}"}.
                                try{
                                    JsonObject jsonObject1 = new JsonObject();
                                    JsonObject data1 = new JsonObject();
                                    JsonObject data2 = new JsonObject();

                                    data1.addProperty("tradeNo",meetingInfo.getContent().getTradeNo());
                                    data2.addProperty("cmd","CMD_RECORD");

                                    data2.add("data",data1);

                                    jsonObject1.addProperty("strJson",data2.toString());
                                    Log.e(TAG, "onSuccess:StrJson=="+jsonObject1.toString());
                                    recordConfig.setRecordExParam(jsonObject1.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The three parts and the saved app_id are attached before
                                // startMeeting, which either starts at once or logs in first.
                                meetingConfig.setRecordInfo(recordConfig);
                                meetingConfig.setAnyChatMeetingInfo(chatMeetingInfo);
                                meetingConfig.setAnyChatMeetingUserInfo(anyChatMeetingUserInfo);
                                meetingConfig.setAppId(SharedPreferencesUtils.get(MeetingListActivity.this,"app_id"));
                                startMeeting(meetingConfig);
                            }
                        }

                    }
                });
                // Cancel only dismisses the dialog; nothing is saved unless the enter listener
                // ran.
                dialog.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onFailure(Exception e) {
                getLoadingDialog().destory();
                onFailureTip(e);
            }
        });
    }

    /*check会议密码*/
    private void reqCheckPassword(MeetingDialog dialog,String password,MeetingInfo meetingInfo,String nickName,boolean isAudio,boolean isVideo){
        Log.e("requestMsg", "reqCheckPassword====: " );
        getLoadingDialog().showDialog(this, "");
        JsonObject objectData = new JsonObject();
        objectData.addProperty(Constant.KEY_ID,meetingInfo.getContent().getId());
        objectData.addProperty(Constant.KEY_PASSWORD,password);
        objectData.addProperty(Constant.KEY_APP_ID,appId);

        String ip;
        if("".equals(SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip"))){
            ip = Constant.API_SERVER;
        }else {
            ip = SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip");
        }
        String url = ip + Constant.MEETING_INFO_CHECK_PASSWORD;
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // Destroys the loading dialog through the field's null check, so a reply after
                // onDestroy does not create a new dialog.
                if (mLoadingDialog != null){
                    mLoadingDialog.destory();
                }
                Gson gson = new Gson();
                PasswordResultInfo resultInfo = gson.fromJson(jsonObject, PasswordResultInfo.class);
                // On a match the dialog closes and the config is built as in the direct join path.
                // On a mismatch the dialog stays open for another try, with a wrong-password
                // toast.
                if (resultInfo.getErrorcode() == 0 && resultInfo.isContent()){
                    dialog.dismiss();
                    AnyChatMeetingConfig meetingConfig = new AnyChatMeetingConfig();

                    AnyChatMeetingInfo chatMeetingInfo = new AnyChatMeetingInfo();
                    chatMeetingInfo.setMeetingId(String.valueOf(meetingInfo.getContent().getMeetingId()));
                    chatMeetingInfo.setRoomId(String.valueOf(meetingInfo.getContent().getId()));
                    if (meetingInfo.getContent().getType() == 0){
                        chatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeAudio);
                    }else if (meetingInfo.getContent().getType() == 1){
                        chatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeVideo);
                    }else if (meetingInfo.getContent().getType() == 2) {
                        chatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeLive);
                    }
                    chatMeetingInfo.setMeetingTitle(meetingInfo.getContent().getTitle());
                    chatMeetingInfo.setMeetingHost(meetingInfo.getContent().getHostName());
                    chatMeetingInfo.setStartTime(meetingInfo.getContent().getPlanBeginTime());

                    AnyChatMeetingUserInfo anyChatMeetingUserInfo = new AnyChatMeetingUserInfo();
                    anyChatMeetingUserInfo.setUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
                    anyChatMeetingUserInfo.setUserName(nickName);
                    if (SharedPreferencesUtils.get(MeetingListActivity.this,"login_host_id").equals(meetingInfo.getContent().getHostId())){
                        anyChatMeetingUserInfo.setUserRole(AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
                    }else {
                        anyChatMeetingUserInfo.setUserRole(AnyChatMeetingUserRole.AnyChatMeetingUserRoleParticipant);
                    }
                    // Same live rule as the direct path: a live-meeting attendee joins with camera
                    // and microphone closed whatever was checked.
                    if (meetingInfo.getContent().getType() == 2){
                        if (SharedPreferencesUtils.get(MeetingListActivity.this,"login_host_id").equals(meetingInfo.getContent().getHostId())) {
                            if (isVideo){
                                anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateOpen);
                            }else {
                                anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateClose);
                            }
                            if (isAudio){
                                anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateOpen);
                            }else {
                                anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateClose);
                            }
                        }else {
                            anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateClose);
                            anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateClose);
                        }
                    }else {
                        if (isVideo){
                            anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateOpen);
                        }else {
                            anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateClose);
                        }
                        if (isAudio){
                            anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateOpen);
                        }else {
                            anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateClose);
                        }
                    }
                    anyChatMeetingUserInfo.setMeetingId(String.valueOf(meetingInfo.getContent().getMeetingId()));


                    //录制配置
                    AnyChatMeetingRecordConfig recordConfig = new AnyChatMeetingRecordConfig();

                    // 根据token.userType设置录制模式: 服务器录制or本地录制
                    if ("0".equals(SharedPreferencesUtils.get(MeetingListActivity.this.getApplicationContext(), "token_userType"))) {
                        recordConfig.setMode(AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeLocal);

                    } else if ("1".equals(SharedPreferencesUtils.get(MeetingListActivity.this.getApplicationContext(), "token_userType"))) {
                        recordConfig.setMode(AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeServer);

                    }

                    // Same nested CMD_RECORD payload with the meeting's tradeNo, stored as the
                    // record extra parameter.
                    try{
                        JsonObject jsonObject1 = new JsonObject();
                        JsonObject data1 = new JsonObject();
                        JsonObject data2 = new JsonObject();

                        data1.addProperty("tradeNo",meetingInfo.getContent().getTradeNo());
                        data2.addProperty("cmd","CMD_RECORD");

                        data2.add("data",data1);

                        jsonObject1.addProperty("strJson",data2.toString());
                        Log.e(TAG, "onSuccess:StrJson=="+jsonObject1.toString());
                        recordConfig.setRecordExParam(jsonObject1.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    meetingConfig.setRecordInfo(recordConfig);
                    meetingConfig.setAnyChatMeetingInfo(chatMeetingInfo);
                    meetingConfig.setAnyChatMeetingUserInfo(anyChatMeetingUserInfo);
                    meetingConfig.setAppId(SharedPreferencesUtils.get(MeetingListActivity.this,"app_id"));
                    startMeeting(meetingConfig);
                }else {
                    Toast.makeText(MeetingListActivity.this,"密码错误",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Exception e) {
                if (mLoadingDialog != null){
                    mLoadingDialog.destory();
                }
                onFailureTip(e);
            }
        });
    }
    //开始会议
    private void startMeeting(AnyChatMeetingConfig meetingConfig){
        if (Constant.isLogin){
            mAnyChatMeetingComponent.startMeeting(MeetingListActivity.this, meetingConfig, new AnyChatMeetingCallBack() {
                @Override
                public void onAnyChatMeetingStart(AnyChatMeetingStartData data) {
                    application.setMeetingInProgress("1");
                }
            });
        }else {
            loginSDK(meetingConfig,0);
        }
    }
    //取消
    private void deleteMeetingInfo(int id,String currentHostId){
        JsonObject objectData = new JsonObject();
        objectData.addProperty(Constant.KEY_ID,id);
        objectData.addProperty(Constant.KEY_CURRENT_HOST_ID,currentHostId);
        String ip;
        if("".equals(SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip"))){
            ip = Constant.API_SERVER;
        }else {
            ip = SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip");
        }
        String url = ip + Constant.MEETING_INFO_DELETE;
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {

            }
            @Override
            public void onFailure(Exception e) {
                onFailureTip(e);
            }
        });
    }
    /**
     * Parses a "yyyy-MM-dd" string and maps Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday
     * is 7, to a Chinese weekday name; a Monday gives 2 and the Monday label. If parsing fails,
     * the Calendar keeps the current time, so today's weekday is returned.
     */
    private String getWeek(String time) {
        String Week = "";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int wek = c.get(Calendar.DAY_OF_WEEK);
        if (wek == 1) {
            Week += "星期日";
        }
        if (wek == 2) {
            Week += "星期一";
        }
        if (wek == 3) {
            Week += "星期二";
        }
        if (wek == 4) {
            Week += "星期三";
        }
        if (wek == 5) {
            Week += "星期四";
        }
        if (wek == 6) {
            Week += "星期五";
        }
        if (wek == 7) {
            Week += "星期六";
        }
        return Week;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getDialog().showDialog(this, "提示", "是否退出会议", new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    finish();
                }

                @Override
                public void onCancelListener() {

                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("MeetingList", "onDestroyRelease: " );
        if (mAnyChatMeetingComponent != null){
            mAnyChatMeetingComponent.releaseResource();
            mAnyChatMeetingComponent = null;
        }

        if (dialog != null){
            dialog.destory();
            dialog = null;
        }
        if (mLoadingDialog != null){
            mLoadingDialog.destory();
            mLoadingDialog = null;
        }
        AnyChatSDK.getInstance().unregisterLinkCloseEvent(this);
        if (Constant.isLogin){
            Constant.isLogin = false;
            AnyChatSDK.getInstance().quitAndRelease();
        }

        if (mReceiverTag){
            mReceiverTag = false;   // 标志位置空
            unregisterReceiver(myReceiver);  // 注销广播
        }

    }

    @Override
    public void onLinkCloseStatus(int errorCode, String s) {
        if (!isActivityTop(getClass(),MeetingListActivity.this)){
            return;
        }
        if (Constant.isLogin){
            Constant.isLogin = false;
            AnyChatSDK.getInstance().release();
        }
    }

    /*判断当前是否是最上层的界面*/
    private boolean isActivityTop(Class cls, Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName name = manager.getRunningTasks(1).get(0).topActivity;
        String cName = name.getClassName();
        return cName.equals(cls.getName());
    }

    /**
     * Initial load with a loading dialog. app_id is read fresh from preferences into a local that
     * shadows the field. The parsed reply is kept in the meetingInfo field, and the rows are
     * appended to the list, which is still empty at creation.
     */
    private void requestMeetingListInfo(){
        getLoadingDialog().showDialog(this,"");
        String appId = SharedPreferencesUtils.get(MeetingListActivity.this,"app_id");
        JSONObject objectData = new JSONObject();
        objectData.put("appId",appId);
        int[] arr = {1};
        objectData.put("statusList", arr);
        String ip;
        if("".equals(SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip"))){
            ip = Constant.API_SERVER;
        }else {
            ip = SharedPreferencesUtils.get(MeetingListActivity.this, "service_ip");
        }
        String url = ip + Constant.MEETING_INFO_LIST;
        Log.e(TAG, "requestMeetingListInfo:=== "+ objectData.toString());
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (mLoadingDialog != null){
                    mLoadingDialog.destory();
                }
                Gson gson = new Gson();
                meetingInfo = gson.fromJson(jsonObject, MeetingListInfo.class);
                // An error code shows the server message and leaves the list and the empty-state
                // layout as they were.
                if (meetingInfo.getErrorcode() != 0){
                    Toast.makeText(MeetingListActivity.this,meetingInfo.getMsg(),Toast.LENGTH_SHORT).show();
                    return;
                }
                if (meetingInfo.getContent().getResultList() != null){
                    meetingList.addAll(meetingInfo.getContent().getResultList());
                }
                mLoadMoreWrapper.notifyDataSetChanged();

                if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                mLoadMoreWrapper.notifyDataSetChanged();

                // Shows either the empty-state layout or the list. Unlike requestMsg(), no toast
                // is shown when the list is empty.
                if(meetingList.size() > 0) {
                    noMeetingTipLayout.setVisibility(View.GONE);
                    meetingListView.setVisibility(View.VISIBLE);
                }else {
                    noMeetingTipLayout.setVisibility(View.VISIBLE);
                    meetingListView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Exception e) {
                if (mLoadingDialog != null){
                    mLoadingDialog.destory();
                }
                onFailureTip(e);
            }
        });
    }
    /**
     * Shows the generic network-error toast for every failure except those whose exception text
     * contains "errorcode=401".
     */
    private void onFailureTip(Exception e){
        if (!e.toString().contains("errorcode=401")){
            Toast.makeText(MeetingListActivity.this,R.string.net_error_tip,Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opens LoginActivity, clears the saved app_id and token, then finishes. The effect is the
     * same as confirming the header back button.
     */
    private void goLoginActivity(){
        Intent intent = new Intent();
        intent.setClass(MeetingListActivity.this,LoginActivity.class);
        startActivity(intent);
        SharedPreferencesUtils.save(MeetingListActivity.this,"app_id","");
        SharedPreferencesUtils.save(MeetingListActivity.this,"token","");
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (!mReceiverTag){
            OkHttpUtils.registerTokenTimeOutReceiver(this, myReceiver, intentFilter);
            mReceiverTag = true;
        }
        Log.e(TAG, "onResume:=== "+SharedPreferencesUtils.get(this,"invite_join_meeting"));
        if (!TextUtils.isEmpty(SharedPreferencesUtils.get(this,"invite_join_meeting"))){
            try {
                JSONObject jsonObject = new JSONObject(SharedPreferencesUtils.get(this,"invite_join_meeting"));
                String name = jsonObject.getString("name");
                String title = jsonObject.getString("title");
                String id = jsonObject.getString("id");
                // Confirming the invitation looks up the meeting by the invited id with the stored
                // appId; cancelling drops it.
                getDialog().showDialog(this, "提示",
                        "是否接受"+name+"的入会邀请，进入【"+title+"】会议", new CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirmListener() {
                                reqMeetingInfoAppGet("",id);
                            }

                            @Override
                            public void onCancelListener() {

                            }
                        });
                // Clearing the saved invitation after the dialog is shown means it is offered only
                // once. If reading any field throws first, this line is skipped, so the same value
                // is tried again on the next resume.
                SharedPreferencesUtils.save(this,"invite_join_meeting","");
            }catch (Exception e){

            }
        }

    }

    /**
     * Handles the token-timeout broadcast. When the "Meeting" extra equals "OnMeeting", the user
     * goes straight to the login screen. Otherwise a confirm dialog is shown whose confirm does
     * the same, and cancel leaves the screen open.
     */
    private class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String Meeting = intent.getStringExtra("Meeting");
            String action = intent.getAction();
            if ("com.alvinor.anychatmeetingsdk.tokenTimeOut".equals(action)) {
                if ("OnMeeting".equals(Meeting)){
                    goLoginActivity();
                }else {
                    getDialog().showConfirmDialog(MeetingListActivity.this,getResources().getString(R.string.tip),getResources().getString(R.string.token_time_out_tip),new CommonDialog.ConfirmListener(){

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

/*
 * Screen that starts an instant video meeting: the user sets a title, an optional password and
 * their initial camera and microphone states, then confirms. On confirm, the input is validated
 * and the meeting SDK session is reused, or opened through loginSDK. createMeeting then posts the
 * meeting details to the app server, with a start time of now and an end time two hours later. If
 * the server accepts it, a success dialog offers to join, and an invite text is copied to the
 * clipboard. The shared static FinalConstant.isLoginCluster flag and the saved
 * "login_cluster_appid" preference decide whether a fresh SDK login is needed.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.model.CreateMeetingInfo;
import com.alvinor.anychatmeeting.ui.view.dialog.AppLoadingDialog;
import com.alvinor.anychatmeeting.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtil;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtils;
import com.alvinor.anychatmeeting.utils.OkHttpUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeeting.utils.StatusBarUtils;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.constant.FinalConstant;
import com.alvinor.anychatmeetingsdk.logic.interf.AnyChatMeetingCallBack;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingStartData;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.StringUtils;
import com.alvinor.anychatmeetingsdk.utils.ToastUtils;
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
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 立即会议
 */

public class QuickMeetingActivity extends BaseActivity {

    /**
     * Spacer view whose height StatusBarUtils sizes to the system status bar in initViews.
     */
    private View quick_meeting_status_bar;
    private ImageView base_head_back;
    private TextView base_head_title;

    /**
     * Meeting title input, prefilled in initValues with the user's nickname and read again in
     * createMeeting.
     */
    private EditText quick_meeting_theme;
    private TextView quick_meeting_password_hint;
    private LinearLayout quick_meeting_password_linear;
    private EditText quick_meeting_password_et;
    private ImageView quick_meeting_password_eye;
    private CheckBox quick_meeting_password_cb;
    private CheckBox quick_meeting_camera_cb;
    private CheckBox quick_meeting_microphone_cb;
    private Button quick_meeting_ok;

    /**
     * Set to this activity in onCreate before initValues, because the loading dialog and
     * preference reads need it.
     */
    private Context mContext;

    /**
     * Shared by loginSDK and createMeeting; each shows it before its async call and cancels it in
     * every callback path except a login disconnect that happens after the toast.
     */
    private AppLoadingDialog appLoadingDialog;
    //防抖动：上次有效点击时间
    private long pre = 0;

    /**
     * appId, loginAccount and userName are read once from SharedPreferences in initValues and
     * reused for SDK login, the create request and the cluster comparison.
     */
    private String appId;
    private String loginAccount;
    //当前登录人昵称
    private String userName;

    /**
     * Filled as side effects of getMeetingStartTime and getMeetingEndTime while createMeeting
     * builds its request, and read later when joining, so joining gets the same times the server
     * was sent.
     */
    private String startTime;
    private String endTime;

    //会议类型
    private int meetingType = 1;

    /**
     * 单例提示框
     */
    private CommonDialog mCommonDialog;

    /**
     * 获得 提示框
     */
    private CommonDialog getDialog() {
        // Fetched lazily and cached so all dialogs on this screen use one instance; onDestroy
        // destroys it and clears the field.
        if (mCommonDialog == null) {
            mCommonDialog = CommonDialog.getInstance();
        }
        return mCommonDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_meeting);

        mContext = this;
        // Order matters: initValues writes into views that initViews looks up, and initListener
        // attaches to them.
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        //设置状态栏颜色为白底黑字
        AppStatusBarUtil.setStatusBarColor(this, R.color.white);
        AppStatusBarUtils.setStatusColor(this, true, true);

        quick_meeting_status_bar = findViewById(R.id.quick_meeting_status_bar);
        StatusBarUtils.initStatusBar(quick_meeting_status_bar);

        base_head_back = (ImageView) findViewById(R.id.base_head_back);
        base_head_title = (TextView) findViewById(R.id.base_head_title);

        quick_meeting_theme = (EditText) findViewById(R.id.quick_meeting_theme);
        quick_meeting_password_hint = (TextView) findViewById(R.id.quick_meeting_password_hint);
        quick_meeting_password_linear = (LinearLayout) findViewById(R.id.quick_meeting_password_linear);
        quick_meeting_password_et = (EditText) findViewById(R.id.quick_meeting_password_et);
        quick_meeting_password_eye = (ImageView) findViewById(R.id.quick_meeting_password_eye);
        quick_meeting_password_cb = (CheckBox) findViewById(R.id.quick_meeting_password_cb);
        quick_meeting_camera_cb = (CheckBox) findViewById(R.id.quick_meeting_camera_cb);
        quick_meeting_microphone_cb = (CheckBox) findViewById(R.id.quick_meeting_microphone_cb);
        quick_meeting_ok = (Button) findViewById(R.id.quick_meeting_ok);
    }

    private void initValues() {
        appLoadingDialog = new AppLoadingDialog(mContext);
        // The eye icon's tag records the visibility state that the eye click handler reads; it
        // starts as "close_eye" to match the masked password field.
        base_head_title.setText("立即会议");
        //设置默认闭眼
        quick_meeting_password_eye.setBackgroundResource(R.mipmap.close_eye);
        quick_meeting_password_eye.setTag("close_eye");

        // The casts assume these preferences were saved as strings.
        appId = (String) SharedPreferencesUtils.get(mContext, "app_id");
        loginAccount = (String) SharedPreferencesUtils.get(mContext, "login_user_account");
        userName = (String) SharedPreferencesUtils.get(mContext, "MyselfName");
        //设置会议标题
        quick_meeting_theme.setText(userName + "创建的会议");
        //光标回到文字最后
        quick_meeting_theme.setSelection(quick_meeting_theme.getText().toString().length());

    }

    private void initListener() {
        base_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点击眼睛
        quick_meeting_password_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag, not the icon, drives the toggle: "close_eye" switches to plain text
                // with the open icon, and any other non-empty tag switches back to masked. An
                // empty tag changes nothing except the cursor.
                String tag = (String) quick_meeting_password_eye.getTag();
                if (!StringUtils.isEmpty(tag)) {
                    if (tag.equals("close_eye")) {
                        quick_meeting_password_eye.setBackgroundResource(R.mipmap.open_eye);
                        quick_meeting_password_eye.setTag("open_eye");
                        HideReturnsTransformationMethod method1 = HideReturnsTransformationMethod.getInstance();
                        quick_meeting_password_et.setTransformationMethod(method1);
                    } else {
                        quick_meeting_password_eye.setBackgroundResource(R.mipmap.close_eye);
                        quick_meeting_password_eye.setTag("close_eye");
                        TransformationMethod method = PasswordTransformationMethod.getInstance();
                        quick_meeting_password_et.setTransformationMethod(method);
                    }
                }
                //光标回到文字最后
                quick_meeting_password_et.setSelection(quick_meeting_password_et.getText().toString().length());
            }
        });
        //点击密码选择框
        quick_meeting_password_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking hides the input and clears it, so createMeeting sends an empty
                // password whenever KEY_NEED_PASSWORD is false.
                if (quick_meeting_password_cb.isChecked()) {
                    quick_meeting_password_linear.setVisibility(View.VISIBLE);
                    quick_meeting_password_hint.setVisibility(View.GONE);
                } else {
                    quick_meeting_password_linear.setVisibility(View.GONE);
                    quick_meeting_password_hint.setVisibility(View.VISIBLE);
                    quick_meeting_password_et.setText("");
                }
            }
        });
        //点击确定
        quick_meeting_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks within one second of the last accepted click are dropped before any
                // validation, so a burst cannot start several logins or create requests.
                if (violenceClick()) {//防止暴力点击
                    return;
                }
                boolean isSuc = checkQuickMeeting(mContext,
                        quick_meeting_theme.getText().toString().trim(),
                        quick_meeting_password_cb.isChecked(),
                        quick_meeting_password_et.getText().toString().trim());
                if (isSuc) {
                    // Reuses the SDK session only if a cluster login is active and it was made
                    // with the same appId. Otherwise the old session is released and the flag
                    // cleared before logging in again.
                    if (FinalConstant.isLoginCluster) {//当前是否已经登录集群
                        //取出上一次登录的集群ID
                        String login_cluster_appid = (String) SharedPreferencesUtils.get(mContext, "login_cluster_appid");
                        //集群ID一样
                        if (login_cluster_appid.equals(appId)) {
                            createMeeting();
                        } else {//集群ID不一样
                            //登出
                            AnyChatSDK.getInstance().release();
                            FinalConstant.isLoginCluster = false;
                            loginSDK();
                            // The appId is saved as soon as the login starts, not when it
                            // succeeds, so the next confirm compares against it even if this login
                            // fails.
                            SharedPreferencesUtils.save(mContext, "login_cluster_appid", appId);
                        }
                    } else {
                        loginSDK();
                        SharedPreferencesUtils.save(mContext, "login_cluster_appid", appId);
                    }
                }
            }
        });

    }


    /**
     * 检查输入内容合理性
     * 会议主题 | 会议密码
     *
     * @return 是否输入合法
     */
    public static boolean checkQuickMeeting(Context mContext, String theme, boolean isPswCheck, String password) {
        // Static so other screens can reuse it; callers pass already-trimmed text, so a title of
        // only spaces fails here.
        if (StringUtils.isEmpty(theme)) {
            ToastUtils.showToast(mContext, "请输入会议主题！");
            return false;
        }
        // A password is required only when the password box is checked; otherwise any password
        // text is ignored here.
        if (isPswCheck) {
            if (StringUtils.isEmpty(password)) {
                ToastUtils.showToast(mContext, "请输入会议密码！");
                return false;
            }
        }
        return true;
    }


    /**
     * 防止重复点击
     *
     * @return 是否拦截本次点击
     */
    private boolean violenceClick() {
        // Example: with pre at 0, a click at elapsed time 5000 ms passes and sets pre to about
        // 5000. A click at 5600 is blocked, and pre is not updated on blocked clicks. A click at
        // 6001 passes because 1001 is more than 1000.
        boolean flag = false;// 点击事件拦截标志，默认不拦截
        long cur = SystemClock.elapsedRealtime();  // 当前时间
        // Uses elapsedRealtime, which keeps counting during sleep and is not affected by
        // wall-clock changes, so the one-second gap holds even if the user edits the system time.
        if (cur - pre > 1000) {// 如果当前与上次已经间隔1000毫秒(即1秒)，则认为正常点击
            pre = SystemClock.elapsedRealtime(); // 更新pre的值，以此值和后续点击时间进行比较
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * 请求SDK登录，随后创建会议
     */
    private void loginSDK() {
        appLoadingDialog.showDialog("正在连接...");

        // The SDK reports the result through this listener. onLogin marks the cluster as logged in
        // and goes straight on to createMeeting, so the meeting is created only after the SDK
        // connects.
        AnyChatLoginEvent loginEvent = new AnyChatLoginEvent() {
            @Override
            public void onLogin(int errorCode) {
                //登录成功
                appLoadingDialog.cancelDialog();
                FinalConstant.isLoginCluster = true;
                createMeeting();
            }

            @Override
            public void onDisconnect(AnyChatResult result) {
                //登录失败，errorCode：错误码  errorMsg：错误码说明
                if (result.errCode == 117) {
                    ToastUtils.showToast(mContext,"您的应用已过期，请联系AnyChat进行续费。");
                } else {
                    LogUtils.d("QuickMeetingActivity -- 272 -- errorCode：" + result.errCode + ",errorMsg:" + result.errMsg);
                    ToastUtils.showToast(mContext, "连接失败,(" + result.errCode + ")" + result.errMsg);
                }
                //登出
                AnyChatSDK.getInstance().release();
                FinalConstant.isLoginCluster = false;
                appLoadingDialog.cancelDialog();
            }
        };

        String anyChatIp = Constant.ANYCHAT_IP;
        // Integer.valueOf throws NumberFormatException if the configured port is not a decimal
        // number.
        int anyChatPort = Integer.valueOf(Constant.ANYCHAT_PORT);
        // The login account is passed as both of the first two arguments, with an empty third
        // argument.
        AnyChatInitOpt initOpt = new AnyChatInitOpt(loginAccount, loginAccount, "", anyChatIp, anyChatPort, loginEvent);
        // appId is attached only when non-empty; otherwise the init options keep their default.
        if (!TextUtils.isEmpty(appId)) {
            initOpt.setAppId(appId);
        }
        //登录
        AnyChatSDK.getInstance().sdkInit(initOpt);
    }




    /**
     * 创建会议
     */
    private void createMeeting() {
        // Called either directly from the confirm handler or from onLogin. In both cases it runs
        // only with a live SDK session, which joining needs for myUserid.
        appLoadingDialog.showDialog("");

        JsonObject objectData = new JsonObject();
        //设置应用ID
        objectData.addProperty(Constant.KEY_APP_ID, appId);
        //主持人昵称
        objectData.addProperty(Constant.KYE_HOST_NAME, userName);
        //设置主持人ID
        objectData.addProperty(Constant.KEY_HOST_ID, loginAccount);
        //会议主题
        objectData.addProperty(Constant.KEY_TITLE, quick_meeting_theme.getText().toString());
        //计划开始时间
        objectData.addProperty(Constant.KEY_PLAN_BEGIN_TIME, getMeetingStartTime());
        //计划结束时间
        objectData.addProperty(Constant.KEY_PLAN_END_TIME, getMeetingEndTime());
        //类型
        objectData.addProperty(Constant.KEY_TYPE, meetingType);
        //是否需要密码
        objectData.addProperty(Constant.KEY_NEED_PASSWORD, quick_meeting_password_cb.isChecked());
        //设置密码
        objectData.addProperty(Constant.KEY_PASSWORD, quick_meeting_password_et.getText().toString());

        String url = Constant.API_SERVER + Constant.MEETING_INFO_SAVE;
        //日志中不输出会议密码
        JsonObject logData = objectData.deepCopy();
        logData.remove(Constant.KEY_PASSWORD);
        LogUtils.d("创建会议 -- 请求参数：" + logData.toString());
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                LogUtils.d("创建会议 -- 请求成功：" + response.toString());
                appLoadingDialog.cancelDialog();

                Gson gson = new Gson();
                // Gson maps the response into CreateMeetingInfo; the server's own errorcode, not
                // the HTTP outcome, decides between a toast and success.
                CreateMeetingInfo createMeetingInfo = gson.fromJson(response, CreateMeetingInfo.class);
                if (createMeetingInfo.getErrorcode() != 0) {
                    ToastUtils.showToast(mContext, createMeetingInfo.getMsg());
                } else {
                    //创建成功
                    showCreateSucDialog(createMeetingInfo);
                    //复制邀请信息到剪贴板
                    copyInviteUrl(createMeetingInfo.getContent());
                }
            }

            @Override
            public void onFailure(Exception e) {
                appLoadingDialog.cancelDialog();
                // Transport or HTTP failures go to onFailureTip, which separates an expired login
                // from other network errors.
                onFailureTip(e);
            }
        });
    }


    /**
     * 获取当前时间
     */
    private String getMeetingStartTime() {
        // Format "yyyy-MM-dd HH:mm:ss" in the device's default time zone; copyInviteUrl expects
        // this layout back from the server.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        startTime = sdf.format(date);
        return startTime;
    }


    /**
     * 获取当前时间加2小时
     */
    private String getMeetingEndTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Example: 14:30:00 becomes 16:30:00; 23:15:00 becomes 01:15:00 on the next day, because
        // Calendar rolls the date forward.
        cal.add(Calendar.HOUR, 2);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        endTime = sdf.format(cal.getTime());
        return endTime;
    }


    private void onFailureTip(Exception e) {
        // The expired-login case is detected by searching the exception's text for
        // "errorcode=401", so it depends on how OkHttpUtils builds that text.
        if (e.toString().contains("errorcode=401")) {
            getDialog().showConfirmDialog(this, getResources().getString(R.string.tip), getResources().getString(R.string.token_time_out_tip), new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    Intent intent = new Intent();
                    intent.setClass(QuickMeetingActivity.this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from
                    // the login screen cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // Clearing app_id and token forces a full login; this runs only when the user
                    // confirms, and cancelling leaves the stored values in place.
                    SharedPreferencesUtils.save(QuickMeetingActivity.this, "app_id", "");
                    SharedPreferencesUtils.save(QuickMeetingActivity.this, "token", "");
                    finish();
                }

                @Override
                public void onCancelListener() {

                }
            });
        } else {
            ToastUtils.showToast(mContext, R.string.net_error_tip);
        }
    }


    private void showCreateSucDialog(CreateMeetingInfo createMeetingInfo) {
        getDialog().showCreateSucDialog(this, new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {//加入会议
                //首先创建会议配置项
                AnyChatMeetingConfig meetingConfig = new AnyChatMeetingConfig();

                //设置会议的基本配置
                AnyChatMeetingInfo anyChatMeetingInfo = new AnyChatMeetingInfo();
                // The SDK meeting id comes from the server's meetingId, and the room id from the
                // record's id field; both are turned into strings.
                anyChatMeetingInfo.setMeetingId(String.valueOf(createMeetingInfo.getContent().getMeetingId()));
                anyChatMeetingInfo.setRoomId(String.valueOf(createMeetingInfo.getContent().getId()));
                anyChatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeVideo);
                anyChatMeetingInfo.setMeetingTitle(createMeetingInfo.getContent().getTitle());
                anyChatMeetingInfo.setMeetingHost(createMeetingInfo.getContent().getHostName());
                // These are the times stored while building the create request, not the server's
                // planBeginTime.
                anyChatMeetingInfo.setStartTime(startTime);
                anyChatMeetingInfo.setEndTime(endTime);
                meetingConfig.setAnyChatMeetingInfo(anyChatMeetingInfo);


                //设置入会者相关信息 比如昵称
                AnyChatMeetingUserInfo anyChatMeetingUserInfo = new AnyChatMeetingUserInfo();
                // myUserid is valid only after a successful SDK login, which the call order
                // guarantees because createMeeting runs only with a live session.
                anyChatMeetingUserInfo.setUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
                anyChatMeetingUserInfo.setUserName(createMeetingInfo.getContent().getHostName());
                // The creator always joins as presenter; the camera and microphone start in the
                // states chosen with the two checkboxes.
                anyChatMeetingUserInfo.setUserRole(AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
                anyChatMeetingUserInfo.setCameraState(quick_meeting_camera_cb.isChecked() ?
                        AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateOpen :
                        AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateClose);
                anyChatMeetingUserInfo.setMicrophoneState(quick_meeting_microphone_cb.isChecked() ?
                        AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateOpen :
                        AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateClose);
                anyChatMeetingUserInfo.setMeetingId(String.valueOf(createMeetingInfo.getContent().getMeetingId()));
                meetingConfig.setAnyChatMeetingUserInfo(anyChatMeetingUserInfo);


                //设置录制模式
                AnyChatMeetingRecordConfig recordConfig = new AnyChatMeetingRecordConfig();
                recordConfig.setMode(AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeLocal);
                //添加录像交易号
                try {
                    // Builds a JSON string nested inside JSON: strJson holds the text
                    // {"cmd":"CMD_RECORD","data":{"tradeNo":...}} as a string value, not as a
                    // nested object.
                    JsonObject jsonObjectAnyChat = new JsonObject();
                    JsonObject jsonObjectData = new JsonObject();
                    JsonObject jsonObjectTradeNo = new JsonObject();
                    jsonObjectTradeNo.addProperty("tradeNo", createMeetingInfo.getContent().getTradeNo());
                    jsonObjectData.addProperty("cmd", "CMD_RECORD");
                    jsonObjectData.add("data", jsonObjectTradeNo);
                    jsonObjectAnyChat.addProperty("strJson", jsonObjectData.toString());
                    recordConfig.setRecordExParam(jsonObjectAnyChat.toString());
                } catch (Exception e) {
                    LogUtils.d("showCreateSucDialog:" + e.toString());
                    e.printStackTrace();
                }
                meetingConfig.setRecordInfo(recordConfig);


                //设置appId
                meetingConfig.setAppId(appId);


                // The activity finishes only once the meeting component reports that the meeting
                // has started.
                AnyChatMeetingComponent.getInstance().startMeeting(QuickMeetingActivity.this, meetingConfig, new AnyChatMeetingCallBack() {
                    @Override
                    public void onAnyChatMeetingStart(AnyChatMeetingStartData anyChatMeetingStartData) {
                        finish();
                    }
                });


            }

            @Override
            public void onCancelListener() {//取消返回
                // Cancelling skips joining and closes this screen; the meeting already created on
                // the server stays as it is.
                finish();
            }
        });
    }


    private void copyInviteUrl(CreateMeetingInfo.ContentBean contentBean) {
        StringBuffer shareStr = new StringBuffer();
        try {
            // Expects planBeginTime shaped like "yyyy-MM-dd HH:mm:ss". The first "-" becomes 年 and
            // the second becomes 月, so the first 10 characters are year, 年, month, 月, day.
            // substring(10) of the original keeps " HH:mm:ss" with its leading space, and 日 is
            // appended between the two parts.
            String startTimeYear = contentBean.getPlanBeginTime().replaceFirst("-", "年").replace("-", "月").substring(0, 10);
            String startTimeHouse = contentBean.getPlanBeginTime().substring(10);

            shareStr.append(contentBean.getHostName());
            shareStr.append("邀请您加入AnyChat云会议");
            shareStr.append("\n");
            shareStr.append("\n");

            shareStr.append("会议主题");
            shareStr.append("：");
            shareStr.append(contentBean.getTitle());
            shareStr.append("\n");

            shareStr.append("会议主持人");
            shareStr.append("：");
            shareStr.append(contentBean.getHostName());
            shareStr.append("\n");

            shareStr.append("会议时间");
            shareStr.append("：");
            shareStr.append(startTimeYear);
            shareStr.append("日");
            shareStr.append(startTimeHouse);
            shareStr.append("\n");

            shareStr.append("会议ID");
            shareStr.append("：");
            shareStr.append(contentBean.getMeetingId());
            shareStr.append("\n");
            shareStr.append("\n");

            shareStr.append("点击链接加入会议");
            shareStr.append("：");
            shareStr.append("\n");
            shareStr.append(contentBean.getInviteeUrl());

            // Any exception while formatting, such as a null or short planBeginTime, is caught
            // below, and nothing is copied.
            AnyChatMeetingTool.getInstance().CopyToClipboard(this, shareStr.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the shared dialog and drops the reference, so a later getDialog fetches a fresh
        // instance.
        if (mCommonDialog != null) {
            mCommonDialog.destory();
            mCommonDialog = null;
        }
        // The component singleton keeps the start callback, an anonymous class that holds this
        // activity; clearing it stops the singleton from keeping a destroyed activity reachable.
        if (AnyChatMeetingComponent.getInstance().anyChatMeetingCallBack != null) {
            AnyChatMeetingComponent.getInstance().anyChatMeetingCallBack = null;
        }
    }


}

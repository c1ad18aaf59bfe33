/*
 * Lets the user join a meeting, either one passed in the intent as MeetingInfo or one looked up
 * from a typed meeting ID. Tapping the confirm button first makes sure the AnyChat cluster login
 * matches the meeting's app id. If it is logged in under a different app id, the SDK is released
 * and login runs again. doJoinMeeting then checks the password, starts the meeting, or looks up
 * the meeting details, depending on meetingInfo and whether the password row is visible. The state
 * shared across these steps is the meetingInfo field, the static FinalConstant.isLoginCluster flag
 * and the "login_cluster_appid" preference.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.model.MeetingInfo;
import com.alvinor.anychatmeeting.model.PasswordResultInfo;
import com.alvinor.anychatmeeting.ui.MeetingApplication;
import com.alvinor.anychatmeeting.ui.view.dialog.AppLoadingDialog;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtil;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtils;
import com.alvinor.anychatmeeting.utils.OkHttpUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeeting.utils.StatusBarUtils;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.constant.FinalConstant;
import com.alvinor.anychatmeetingsdk.logic.interf.AnyChatMeetingCallBack;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingStartData;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.StringUtils;
import com.alvinor.anychatmeetingsdk.utils.ToastUtils;
import com.soltetra.anychat.AnyChatCoreSDK;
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

/**
 * @ClassName: JoinMeetingActivity
 * @Description:加入会议
 */
public class JoinMeetingActivity extends BaseActivity {

    private Context mContext;
    private AnyChatMeetingComponent meetingComponent;
    private MeetingApplication application;
    private AppLoadingDialog appLoadingDialog;

    /**
     * Read from the "CameraState" and "MicrophoneState" preferences, where "1" means on; they only
     * set the checkboxes' starting state.
     */
    private String cameraStatus;//摄像头状态（开/关）
    private String microphoneStatus;//麦克风状态（开/关）
    private String loginAccount;
    private String appId;
    private String userName;
    private View join_meeting_status_bar;
    private ImageView base_head_back;
    private TextView base_head_title;
    private LinearLayout join_meeting_top_linear;
    private LinearLayout join_meeting_id_linear;
    private EditText join_meeting_id_et;
    private RelativeLayout join_meeting_password_relative;
    private EditText join_meeting_password_et;
    private ImageView join_meeting_password_eye;
    private CheckBox join_meeting_camera_cb;
    private CheckBox join_meeting_microphone_cb;
    private Button join_meeting_ok;

    /**
     * Null means the user has to type an ID. It is set from the intent or by reqMeetingDetail, and
     * cleared again when a lookup fails, so the next tap repeats the lookup.
     */
    private MeetingInfo meetingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_meeting);

        mContext = this;
        // The order matters: initValues writes to views found by initViews, and initListener
        // attaches handlers to those same views.
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        //设置状态栏白色，字体图标黑色主题
        AppStatusBarUtil.setStatusBarColor(this, R.color.white);
        AppStatusBarUtils.setStatusColor(this, true, true);

        join_meeting_status_bar = findViewById(R.id.join_meeting_status_bar);
        //设置状态栏高度
        StatusBarUtils.initStatusBar(join_meeting_status_bar);

        base_head_back = findViewById(R.id.base_head_back);
        base_head_title = findViewById(R.id.base_head_title);
        join_meeting_top_linear = findViewById(R.id.join_meeting_top_linear);
        join_meeting_id_linear = findViewById(R.id.join_meeting_id_linear);
        join_meeting_id_et = findViewById(R.id.join_meeting_id_et);
        join_meeting_password_relative = findViewById(R.id.join_meeting_password_relative);
        join_meeting_password_et = findViewById(R.id.join_meeting_password_et);
        join_meeting_password_eye = findViewById(R.id.join_meeting_password_eye);
        join_meeting_camera_cb = findViewById(R.id.join_meeting_camera_cb);
        join_meeting_microphone_cb = findViewById(R.id.join_meeting_microphone_cb);
        join_meeting_ok = findViewById(R.id.join_meeting_ok);
    }

    private void initValues() {
        meetingComponent = AnyChatMeetingComponent.getInstance();
        // Kept so the start callback in startMeeting can mark a meeting as in progress.
        application = (MeetingApplication) getApplication();
        appLoadingDialog = new AppLoadingDialog(mContext);
        base_head_title.setText("加入会议");
        join_meeting_password_eye.setBackgroundResource(R.mipmap.close_eye);
        // The tag, not the image, is what the eye click handler reads to decide which way to
        // toggle, so it must match the starting image.
        join_meeting_password_eye.setTag("close_eye");

        meetingInfo = (MeetingInfo) getIntent().getSerializableExtra("MEETING_INFO");
        if (meetingInfo == null) {
            LogUtils.d("meetingInfo为空了");
        } else {
            LogUtils.d("meetingInfo不为空");
        }


        // loginAccount becomes the SDK user name and id. It is also compared with the meeting's
        // host id to pick the presenter role and to skip the password.
        loginAccount = SharedPreferencesUtils.get(mContext, "login_host_id");
        appId = SharedPreferencesUtils.get(mContext, "app_id");
        userName = SharedPreferencesUtils.get(mContext, "MyselfName");
        cameraStatus = SharedPreferencesUtils.get(mContext, "CameraState");
        microphoneStatus = SharedPreferencesUtils.get(mContext, "MicrophoneState");
        LogUtils.d("cameraStatus：" + cameraStatus + ",microphoneStatus:" + microphoneStatus);

        if (meetingInfo != null) {
            join_meeting_id_linear.setVisibility(View.GONE);
            // A host never sees the password row for their own meeting. When no password is
            // needed, the top section is hidden too, and the camera and microphone options with
            // the button are what remain.
            if (meetingInfo.getContent().isNeedPassword() && !meetingInfo.getContent().getHostId().equals(loginAccount)) {//保密会议 且 不是主持人
                join_meeting_password_relative.setVisibility(View.VISIBLE);
            } else {
                join_meeting_password_relative.setVisibility(View.GONE);
                join_meeting_top_linear.setVisibility(View.GONE);
            }
        } else {
            // No meeting was passed, so the password row stays hidden until reqMeetingDetail finds
            // a meeting that needs one.
            join_meeting_id_linear.setVisibility(View.VISIBLE);
            join_meeting_password_relative.setVisibility(View.GONE);
        }

        join_meeting_camera_cb.setChecked(cameraStatus.equals("1"));
        // The camera is checked only for "1", but the microphone is also checked when the stored
        // value is empty, so it defaults to on.
        join_meeting_microphone_cb.setChecked(microphoneStatus.equals("1") || StringUtils.isEmpty(microphoneStatus));

    }


    private void initListener() {
        base_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        join_meeting_id_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is 0 on pure deletions, so they skip reformatting; otherwise a deleted
                // dash would be put straight back.
                if (count > 0) {
                    String pairing_code = s.toString().replace("-", "");
                    if (pairing_code.length() > 2) {
                        // Dashes are stripped, then a dash is added after the 3rd digit and,
                        // measured on the dashed text, after the 6th. For example, typing 1234567
                        // gives "123-4567", then "123-456-7"; five digits give "123-45" and stop
                        // there. The dashes stay in the text sent to the server.
                        pairing_code = pairing_code.substring(0, 3) + "-" + pairing_code.substring(3, pairing_code.length());
                    }
                    if (pairing_code.length() > 6) {
                        pairing_code = pairing_code.substring(0, 7) + "-" + pairing_code.substring(7, pairing_code.length());
                    }
                    // Removing the watcher before setText stops this callback from firing again on
                    // its own change and recursing.
                    join_meeting_id_et.removeTextChangedListener(this);
                    join_meeting_id_et.setText(pairing_code);
                    join_meeting_id_et.addTextChangedListener(this);
                    // setText moves the cursor, so it is put back at the end to let typing
                    // continue.
                    join_meeting_id_et.setSelection(join_meeting_id_et.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        join_meeting_password_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) join_meeting_password_eye.getTag();
                // A missing or empty tag skips the toggle, but the cursor is still moved to the
                // end.
                if (!StringUtils.isEmpty(tag)) {
                    if (tag.equals("close_eye")) {//切换成显示
                        join_meeting_password_eye.setBackgroundResource(R.mipmap.open_eye);
                        join_meeting_password_eye.setTag("open_eye");
                        HideReturnsTransformationMethod transformationMethod = HideReturnsTransformationMethod.getInstance();
                        join_meeting_password_et.setTransformationMethod(transformationMethod);
                    } else {//切换成隐藏
                        join_meeting_password_eye.setBackgroundResource(R.mipmap.close_eye);
                        join_meeting_password_eye.setTag("close_eye");
                        //隐藏密码
                        TransformationMethod transformationMethod = PasswordTransformationMethod.getInstance();
                        join_meeting_password_et.setTransformationMethod(transformationMethod);
                    }
                }
                // Keeps the cursor at the end of the password after the display mode changes.
                join_meeting_password_et.setSelection(join_meeting_password_et.getText().toString().length());
            }
        });

        join_meeting_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnyChatCoreSDK.SetSDKOptionInt(40, 0);

                String loginAppId;
                // The login uses the meeting's own app id when the meeting is known. Otherwise it
                // uses the stored one, which is also what the ID lookup will use.
                if (meetingInfo == null) {
                    loginAppId = SharedPreferencesUtils.get(JoinMeetingActivity.this, "app_id");
                } else {
                    loginAppId = meetingInfo.getContent().getAppId();
                }

                LogUtils.d("即将登录集群的appId：" + loginAppId);

                // The static flag and the stored app id together decide whether the current login
                // can be reused. For example, logged in under app A but the meeting is under B:
                // release, clear the flag, log in with B, store B.
                if (FinalConstant.isLoginCluster) {//已登录
                    String lastLoginAppId = SharedPreferencesUtils.get(JoinMeetingActivity.this, "login_cluster_appid");
                    if (lastLoginAppId.equals(loginAppId)) {//是同一个商户
                        LogUtils.d("已登录 -- 是同一个商户");
                        doJoinMeeting();
                    } else {
                        LogUtils.d("已登录 -- 不是同一个商户");
                        //SDK释放
                        AnyChatSDK.getInstance().release();
                        FinalConstant.isLoginCluster = false;
                        loginSdk(loginAppId);
                        // The app id is stored as soon as login starts, not in onLogin. If login
                        // fails, onDisconnect clears the flag, so the next tap logs in again
                        // anyway.
                        SharedPreferencesUtils.save(JoinMeetingActivity.this, "login_cluster_appid", loginAppId);
                    }
                } else {//未登录
                    LogUtils.d("未登录 -- 去登录集群");
                    loginSdk(loginAppId);
                    SharedPreferencesUtils.save(JoinMeetingActivity.this, "login_cluster_appid", loginAppId);
                }

            }
        });
    }


    /**
     * 登录sdk
     *
     * @param app_id 对应的集群id
     */
    private void loginSdk(String app_id) {
        // The dialog is closed by either onLogin or onDisconnect.
        appLoadingDialog.showDialog("正在连接...");

        AnyChatLoginEvent loginEvent = new AnyChatLoginEvent() {
            @Override
            public void onLogin(int dwUserId) {
                LogUtils.d("集群登录成功");
                appLoadingDialog.cancelDialog();
                FinalConstant.isLoginCluster = true;
                // After login succeeds the join continues on its own, so the user does not tap
                // again.
                doJoinMeeting();
            }

            @Override
            public void onDisconnect(AnyChatResult anyChatResult) {
                LogUtils.d("集群登录失败-- errorCode：" + anyChatResult.errCode + ",errorMsg:" + anyChatResult.errMsg);
                // Error code 117 gets its own message; any other code is shown together with its
                // text.
                if (anyChatResult.errCode == 117) {
                    ToastUtils.showToast(mContext, "您的应用已过期，请联系AnyChat进行续费。");
                } else {
                    ToastUtils.showToast(mContext, "连接失败," + "(" + anyChatResult.errCode + ")" + anyChatResult.errMsg);
                }
                //SDK释放
                AnyChatSDK.getInstance().release();
                FinalConstant.isLoginCluster = false;
                appLoadingDialog.cancelDialog();
            }
        };

        String ip = Constant.ANYCHAT_IP;
        // Integer.valueOf throws NumberFormatException if the configured port isn't numeric.
        int port = Integer.valueOf(Constant.ANYCHAT_PORT);
        String username = loginAccount;
        // The account is used as both user name and user id, with an empty password.
        String userId = loginAccount;
        String password = "";
        AnyChatInitOpt initOpt = new AnyChatInitOpt(username, userId, password, ip, port, loginEvent);
        // With an empty app id the option is left unset, so the SDK default applies.
        if (!TextUtils.isEmpty(app_id)) {
            initOpt.setAppId(app_id);
        }
        LogUtils.d("登录集群参数-loginAccount：" + loginAccount + ",app_Id:" + app_id);
        AnyChatSDK.getInstance().sdkInit(initOpt);
    }

    /**
     * This runs only after a cluster login, either from onLogin or when the flag is already set.
     * The visible password row is the signal for which path to take: it is set by initValues or by
     * reqMeetingDetail.
     */
    private void doJoinMeeting() {
        if (meetingInfo != null) {
            if (join_meeting_password_relative.getVisibility() == View.VISIBLE) {
                // Blank input stops here. The text is sent untrimmed, so surrounding spaces count
                // as part of the password.
                if (StringUtils.isEmpty(join_meeting_password_et.getText().toString().trim())) {
                    ToastUtils.showToast(mContext, "请输入会议密码");
                    return;
                }
                checkPassword(join_meeting_password_et.getText().toString());
            } else {
                startMeeting(meetingInfo);
            }
        } else {
            String meeting_id = join_meeting_id_et.getText().toString().trim();
            if (StringUtils.isEmpty(meeting_id)) {
                ToastUtils.showToast(mContext, "请输入会议ID");
                return;
            }
            reqMeetingDetail(meeting_id);
        }
    }

    /**
     * 校验密码
     *
     * @param password
     */
    private void checkPassword(String password) {
        appLoadingDialog.showDialog("");

        JsonObject objectData = new JsonObject();
        objectData.addProperty(Constant.KEY_ID, Integer.valueOf(meetingInfo.getContent().getId()));
        objectData.addProperty(Constant.KEY_PASSWORD, password);
        objectData.addProperty(Constant.KEY_APP_ID, appId);

        String url = Constant.API_SERVER + Constant.MEETING_INFO_CHECK_PASSWORD;
        //日志中不输出密码
        LogUtils.d("校验密码 -- 请求参数：" + Constant.KEY_ID + "=" + meetingInfo.getContent().getId()
                + "," + Constant.KEY_APP_ID + "=" + appId);
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                appLoadingDialog.cancelDialog();
                PasswordResultInfo password = new Gson().fromJson(response, PasswordResultInfo.class);
                // Both a zero error code and a true content are needed. Otherwise the user stays
                // on the screen and can retry.
                if (password.getErrorcode() == 0 && password.isContent()) {
                    startMeeting(meetingInfo);
                } else {
                    ToastUtils.showToast(mContext, "密码错误");
                }
            }

            @Override
            public void onFailure(Exception ex) {
                appLoadingDialog.cancelDialog();
                // Failures whose text holds "errorcode=401" get no toast here; every other failure
                // shows the network error tip.
                if (!ex.toString().contains("errorcode=401")) {
                    ToastUtils.showToast(mContext, R.string.net_error_tip);
                }
            }
        });
    }

    /**
     * 加入会议
     *
     * @param meetingInfo
     */
    private void startMeeting(MeetingInfo meetingInfo) {
        // The dialog is closed in onAnyChatMeetingStart or in the catch below. After the catch,
        // the meeting still starts, just without the record parameter.
        appLoadingDialog.showDialog("正在加入会议...");
        AnyChatMeetingConfig meetingConfig = new AnyChatMeetingConfig();
        //会议信息
        AnyChatMeetingInfo meetingInfo1 = new AnyChatMeetingInfo();
        meetingInfo1.setMeetingId(String.valueOf(meetingInfo.getContent().getMeetingId()));
        // The room id comes from the meeting's numeric id, separate from its meeting id.
        meetingInfo1.setRoomId(String.valueOf(meetingInfo.getContent().getId()));
        meetingInfo1.setType(AnyChatMeetingType.AnyChatMeetingTypeVideo);
        meetingInfo1.setMeetingTitle(meetingInfo.getContent().getTitle());
        meetingInfo1.setMeetingHost(meetingInfo.getContent().getHostName());
        meetingInfo1.setStartTime(meetingInfo.getContent().getPlanBeginTime());
        meetingInfo1.setEndTime(meetingInfo.getContent().getPlanEndTime());
        //参与会议用户信息
        AnyChatMeetingUserInfo meetingUserInfo = new AnyChatMeetingUserInfo();
        // myUserid comes from the cluster login, which is why this path runs only after login.
        meetingUserInfo.setUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
        meetingUserInfo.setUserName(userName);
        // The same host comparison used for the password decides the role: the host joins as
        // presenter, anyone else as a participant.
        if (loginAccount.equals(meetingInfo.getContent().getHostId())) {//主持人
            meetingUserInfo.setUserRole(AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
        } else {
            meetingUserInfo.setUserRole(AnyChatMeetingUserRole.AnyChatMeetingUserRoleParticipant);
        }
        // The checkboxes as they are at join time, not the stored preferences, set the starting
        // camera and microphone state.
        if (join_meeting_camera_cb.isChecked()) {
            meetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateOpen);
        } else {
            meetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateClose);
        }
        if (join_meeting_microphone_cb.isChecked()) {
            meetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateOpen);
        } else {
            meetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateClose);
        }
        meetingUserInfo.setMeetingId(String.valueOf(meetingInfo.getContent().getMeetingId()));

        //录制信息
        AnyChatMeetingRecordConfig recordConfig = new AnyChatMeetingRecordConfig();
        recordConfig.setMode(AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeLocal);
        try {
            JsonObject strJson = new JsonObject();
            JsonObject recordJson = new JsonObject();
            JsonObject cmdJson = new JsonObject();
            recordJson.addProperty("tradeNo", meetingInfo.getContent().getTradeNo());
            cmdJson.addProperty("cmd", "CMD_RECORD");
            cmdJson.add("data", recordJson);
            // The command object is serialized and stored as a string property. The result is
            // {"strJson":"{\"cmd\":\"CMD_RECORD\",\"data\":{\"tradeNo\":...}}"}, with the inner
            // JSON escaped.
            strJson.addProperty("strJson", cmdJson.toString());
            recordConfig.setRecordExParam(strJson.toString());
        } catch (Exception e) {
            appLoadingDialog.cancelDialog();
            LogUtils.e("NewJoinMeetingActivity -- 277:" + e.toString());
            e.printStackTrace();
        }

        meetingConfig.setRecordInfo(recordConfig);
        meetingConfig.setAnyChatMeetingInfo(meetingInfo1);
        meetingConfig.setAnyChatMeetingUserInfo(meetingUserInfo);
        // This uses the stored app id, not the meeting's, and only when it is non-empty.
        if (!StringUtils.isEmpty(appId)) {
            meetingConfig.setAppId(appId);
        }
        meetingComponent.startMeeting(JoinMeetingActivity.this, meetingConfig, new AnyChatMeetingCallBack() {

            @Override
            public void onAnyChatMeetingStart(AnyChatMeetingStartData startData) {
                appLoadingDialog.cancelDialog();
                // Marks a meeting as in progress in the application, then closes this screen.
                application.setMeetingInProgress("1");
                finish();
            }
        });
    }


    /**
     * Posts the stored app id and the typed ID, dashes included, and stores the parsed result in
     * meetingInfo. The result leads to one of three outcomes: an error toast, starting the
     * meeting, or showing the password row.
     */
    private void reqMeetingDetail(String meetingId) {
        appLoadingDialog.showDialog("正在查询会议...");

        JsonObject objectData = new JsonObject();
        objectData.addProperty(Constant.KEY_APP_ID, appId);
        // Coming from doJoinMeeting the ID is never empty, because blanks are rejected there.
        if (!StringUtils.isEmpty(meetingId)) {
            objectData.addProperty(Constant.KEY_MEETING_ID, meetingId);
        }

        String url = Constant.API_SERVER + Constant.MEETING_INFO_APP_GET;
        LogUtils.d("查询会议详情 -- 请求参数：" + objectData.toString());
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                LogUtils.d("查询会议详情 -- 请求成功：" + response.toString());
                appLoadingDialog.cancelDialog();
                meetingInfo = new Gson().fromJson(response, MeetingInfo.class);
                if (meetingInfo.getErrorcode() != 0) {
                    ToastUtils.showToast(mContext, meetingInfo.getMsg());
                    // Clearing meetingInfo keeps doJoinMeeting on the lookup path for the next
                    // tap.
                    meetingInfo = null;
                } else if (meetingInfo.getContent() != null && meetingInfo.getContent().getStatus() == 0) {//会议已结束
                    ToastUtils.showToast(mContext, "【该会议已结束】");
                    meetingInfo = null;
                } else {
                    // meetingInfo is kept and the row is shown, so the next tap takes
                    // doJoinMeeting into checkPassword. On that tap the login check uses the
                    // meeting's app id.
                    if (meetingInfo.getContent().isNeedPassword() && !meetingInfo.getContent().getHostId().equals(loginAccount)) {
                        join_meeting_password_relative.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(mContext, "进入会议需要密码，请输入会议密码");
                    } else {//不需要密码,直接进入
                        startMeeting(meetingInfo);
                    }
                }
            }

            @Override
            public void onFailure(Exception ex) {
                LogUtils.d("查询会议详情 -- 请求失败：" + ex.toString());
                appLoadingDialog.cancelDialog();
                // Failures mentioning 401 are not toasted here, as in checkPassword.
                if (!ex.toString().contains("errorcode=401")) {
                    ToastUtils.showToast(mContext, R.string.net_error_tip);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the reference is dropped. The SDK login and the static flag survive, so a later
        // visit can reuse the cluster session.
        if (meetingComponent != null) {
            meetingComponent = null;
        }
    }

}

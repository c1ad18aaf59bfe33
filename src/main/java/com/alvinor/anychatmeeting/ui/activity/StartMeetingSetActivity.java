/*
 * Lets a user describe a new meeting (host name, topic, end time, type and an optional password),
 * checks the input, posts it to a meeting-save HTTP endpoint and then starts the meeting through
 * the meeting SDK component. onCreate builds the views, routes every clickable control to the
 * single onClick dispatcher, prepares the bottom-sheet type picker and stamps the current time as
 * the start time. Pressing OK runs checkInput, then a one-second click throttle, then either
 * createMeeting directly when the shared Constant.isLogin flag is set, or loginSDK, whose login
 * callback calls createMeeting. Times live in the views as "yyyy年-MM月-dd日 HH:mm:ss" text and are
 * reduced by subString before being sent or handed to the SDK.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.model.CreateMeetingInfo;
import com.alvinor.anychatmeeting.ui.MeetingApplication;
import com.alvinor.anychatmeeting.ui.view.LoadingDialog;
import com.alvinor.anychatmeeting.ui.view.datepicker.MDatePickerDialog;
import com.alvinor.anychatmeeting.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtil;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtils;
import com.alvinor.anychatmeeting.utils.OkHttpUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.logic.interf.AnyChatMeetingCallBack;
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
import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.main.AnyChatSDK;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener: the back text, end time, OK button, type text, password
 * checkbox, eye icon and the three bottom-sheet rows all land in onClick and are told apart by
 * view id.
 */
public class StartMeetingSetActivity extends BaseActivity implements View.OnClickListener{
    private String TAG = StartMeetingSetActivity.class.getSimpleName();
    /**
     * True while the password is masked; each accepted eye tap flips it and swaps the icon and
     * transformation method to match.
     */
    private boolean isHideFirst = true;
    /** 眼睛图标属性 **/
    private RelativeLayout.LayoutParams params;
    private MeetingApplication application;
    private TextView mTvTitle;
    private TextView mTvBack;
    private TextView startTime;
    private TextView endTime;
    private TextView meetingType;
    /** 主持人 **/
    private EditText hostName;
    /** 会议主题 **/
    private EditText conferenceTheme;
    /** 会议密码输入框 **/
    private EditText meetingPassWord;
    /** 会议密码checkbox **/
    private CheckBox meetingCheckBox;
    private ImageView mIvEye;
    private RelativeLayout mRlPasswordLayout;
    /** 显示输入密码flag **/
    private boolean meetingCheckBoxPassword = false;
    private BottomSheetDialog bottomSheetDialog;
    /** 视频会议 **/
    private LinearLayout select_type_video;
    /** 语音会议 **/
    private LinearLayout select_type_audio;
    /** 直播 **/
    private LinearLayout select_type_live;
    private Button okBtn;
    /** 弹出Dialog  **/
    private CommonDialog mCommonDialog;
    /** 加载Dialog  **/
    private LoadingDialog mLoadingDialog;
    /**会议类型 **/
    private int selectMeetingType = -1;
    /**
     * elapsedRealtime value of the last accepted OK press, in milliseconds; starting at 0 lets the
     * first press through once the device has been up for more than a second.
     */
    private long pre = 0;

    /**
     * Lazily fetches the shared confirm dialog; onDestroy destroys it and nulls the field so a
     * later call would fetch a new one.
     */
    private CommonDialog getDialog() {
        if (mCommonDialog == null) {
            mCommonDialog = CommonDialog.getInstance();
        }
        return mCommonDialog;
    }

    /**
     * Lazily fetches the loading dialog; every path that ends a request (server error, failure,
     * SDK start, disconnect) calls destory on it.
     */
    private LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.getInstance();
        }
        return mLoadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_set);
        // Views must be found before setListener attaches to them, and the bottom sheet must exist
        // before the type text can show it.
        initView();
        setListener();
        showSheetDialog();
        setStartTime();
    }


    /**
     * 弹出Dialog
     */
    private void showSheetDialog(){
        // The sheet is built once here and only shown from the type text view; its
        // design_bottom_sheet container gets a transparent background, and its three rows use this
        // activity as listener, so their ids are handled in onClick.
        View view = View.inflate(this, R.layout.dialog_bottomsheet, null);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        ((View) (bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet))).setBackgroundResource(android.R.color.transparent);
        //选择类型
        select_type_video = view.findViewById(R.id.select_type_video);
        select_type_audio = view.findViewById(R.id.select_type_audio);
        select_type_live = view.findViewById(R.id.select_type_live);
        select_type_video.setOnClickListener(this);
        select_type_audio.setOnClickListener(this);
        select_type_live.setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        AppStatusBarUtil.setStatusBarColor(this, R.color.white);
        AppStatusBarUtils.setStatusColor(this, true, true);
        application = (MeetingApplication) getApplication();
        mTvTitle = findViewById(R.id.new_meeting_title);
        mTvBack = findViewById(R.id.new_meeting_quit_btn);
        mTvTitle.setText("创建会议");
        mTvBack.setVisibility(View.VISIBLE);
        startTime = findViewById(R.id.start_time);
        endTime = findViewById(R.id.end_time);
        okBtn = findViewById(R.id.okBtn);
        meetingType = findViewById(R.id.meeting_type_text_view);
        hostName = findViewById(R.id.host);
        conferenceTheme = findViewById(R.id.conference_theme);
        meetingPassWord = findViewById(R.id.meeting_password_edit_text);
        meetingCheckBox = findViewById(R.id.meeting_password_CheckBox);
        mIvEye = findViewById(R.id.eye_image_view);
        mRlPasswordLayout = findViewById(R.id.meeting_password_layout);
        // Prefills the host with the saved "MyselfName" only when that value is non-empty, so the
        // field keeps its layout default otherwise.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.get(this,"MyselfName"))){
            hostName.setText(SharedPreferencesUtils.get(this,"MyselfName"));
        }
        // Gives the topic field focus so the delayed keyboard request below has a target.
        conferenceTheme.setFocusable(true);
        conferenceTheme.setFocusableInTouchMode(true);
        conferenceTheme.requestFocus();
        // Waits 400 ms before asking the input method to show the keyboard for the topic field;
        // the timer cancels itself after that single run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)StartMeetingSetActivity.this.
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(conferenceTheme, 0);
                timer.cancel();
            }

        }, 400);

    }

    private void setListener() {
        mTvBack.setOnClickListener(this);
        endTime.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        meetingType.setOnClickListener(this);
        meetingCheckBox.setOnClickListener(this);
        mIvEye.setOnClickListener(this);
    }

    private void setStartTime() {
        // Same pattern as the end-time picker result; subString relies on the 年, 月 and 日 markers
        // and on their fixed positions in this layout.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年-MM月-dd日 HH:mm:ss");
        String dateString = formatter.format(new Date());
        startTime.setText(dateString);
    }

    private void setEndTime() {
        // Opens a bottom date-and-time picker that can be dismissed by touching outside; the
        // chosen time, in milliseconds, is written into the end-time view and is not checked until
        // OK is pressed.
        MDatePickerDialog dialog = new MDatePickerDialog.Builder(this)
                // 设置dialog是否可以点击取消
                .setCanceledTouchOutside(true)
                // 是否支持选择(时间)
                .setSupportTime(true)
                // 默认是否支持选择(时间)
                .setSupportTime(true)
                // 默认显示的位置
                .setGravity(Gravity.BOTTOM)
                // 返回回调
                .setOnDateResultListener(new MDatePickerDialog.OnDateResultListener() {
                    @Override
                    public void onDateResult(long date) {
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTimeInMillis(date);
                        // The default date format is reused only as a SimpleDateFormat;
                        // applyPattern replaces its pattern so the text matches the start time
                        // layout.
                        SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                        format.applyPattern("yyyy年-MM月-dd日 HH:mm:ss");
                        endTime.setText(format.format(new Date(date)));
                    }
                })
                .build();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_meeting_quit_btn:
                finish();
                break;
            case R.id.end_time:
                setEndTime();
                break;
            case R.id.okBtn:
                // Validation runs before the throttle, so a rejected form does not consume the
                // one-second window.
                if ( !checkInput() ) {
                    return;
                }
                if( !elapsedRealtime() ){
                    return;
                }
                // With no SDK login yet, loginSDK connects first and its onLogin callback runs
                // createMeeting.
                if(Constant.isLogin){
                    createMeeting();
                }else{
                    loginSDK();
                }

                break;
            case R.id.meeting_type_text_view:
                bottomSheetDialog.show();
                break;
            case R.id.meeting_password_CheckBox:
                // The checkbox drives the editable state, the meetingCheckBoxPassword flag sent to
                // the server and the frame drawable.
                if(meetingCheckBox.isChecked()){
                    meetingPassWord.setEnabled(true);
                    meetingCheckBoxPassword = true;
                    mRlPasswordLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.meeting_circle_shape));
                }else {
                    meetingPassWord.setEnabled(false);
                    meetingCheckBoxPassword = false;
                    // Unchecking clears any typed password, so the request then carries an empty
                    // password with the need-password flag false.
                    meetingPassWord.setText("");
                    mRlPasswordLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.meeting_circle_shape_no_change));
                }
                break;
            case R.id.eye_image_view:
                // Eye taps are ignored while the password box is disabled.
                if(!meetingCheckBoxPassword){
                    return;
                }
                if(isHideFirst){
                    // 显示密码
                    params = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(12));
                    params.setMargins(0,0,dpToPx(15),0);
                    //添加规则到params上。
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    mIvEye.setLayoutParams(params);
                    mIvEye.setBackground(ContextCompat.getDrawable(this, R.mipmap.open_eye));
                    HideReturnsTransformationMethod hideReturnsTransformationMethod = HideReturnsTransformationMethod.getInstance();
                    meetingPassWord.setTransformationMethod(hideReturnsTransformationMethod);
                    isHideFirst = false;
                }else{
                    // 隐藏密码
                    params = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(8));
                    params.setMargins(0,0,dpToPx(15),0);
                    //添加规则到params上。
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    mIvEye.setLayoutParams(params);
                    mIvEye.setBackground(ContextCompat.getDrawable(this, R.mipmap.close_eye));
                    TransformationMethod transformationMethod = PasswordTransformationMethod.getInstance();
                    meetingPassWord.setTransformationMethod(transformationMethod);
                    isHideFirst = true;
                }
                // Puts the cursor back at the end of the text after the display mode changes.
                int position = meetingPassWord.getText().toString().length();
                meetingPassWord.setSelection(position);
                break;
            case R.id.select_type_video:
                //视频
                meetingType.setText(getResources().getString(R.string.video));
                // Type codes are sent as-is to the server: 1 video, 0 audio, 2 live; createMeeting
                // maps the type returned by the server back with the same codes.
                selectMeetingType = 1;
                bottomSheetDialog.cancel();
                break;
            case R.id.select_type_audio:
                //语音
                meetingType.setText(getResources().getString(R.string.audio));
                selectMeetingType = 0;
                bottomSheetDialog.cancel();
                break;
            case R.id.select_type_live:
                //直播
                meetingType.setText(getResources().getString(R.string.live));
                selectMeetingType = 2;
                bottomSheetDialog.cancel();
                break;
            default:
                break;
        }

    }

    /**
     * 检查会议输入框
     */
    private boolean checkInput() {

        // Checks run in order (host, topic, end time, time order, type, password) and stop at the
        // first failure with a toast.
        if (TextUtils.isEmpty(hostName.getText().toString().trim())) {
            Toast.makeText(this,"主持人不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(conferenceTheme.getText().toString().trim())) {
            Toast.makeText(this,"会议主题不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(endTime.getText().toString().trim())) {
            Toast.makeText(this,"结束时间不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        // Both view texts go through subString before parsing; a ParseException is only printed
        // and the remaining checks still run.
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            String strStartTime = subString(startTime.getText().toString());
            String strEndTime = subString(endTime.getText().toString());
            Date sd1=df.parse(strStartTime);
            Date sd2=df.parse(strEndTime);
            // Equal start and end times pass, because only a start strictly after the end is
            // rejected.
            if (sd1.after(sd2)){
                Toast.makeText(this,"结束时间不能在开始时间之前",Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The type text holds whatever the layout shows until a sheet row replaces it, so this
        // passes only if that initial text is empty and nothing was picked.
        if (TextUtils.isEmpty(meetingType.getText().toString().trim())) {
            Toast.makeText(this,"会议类型不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        // A password is required only when the checkbox is ticked; whitespace alone counts as
        // empty.
        if (meetingCheckBox.isChecked() && TextUtils.isEmpty(meetingPassWord.getText().toString().trim())) {
            Toast.makeText(this,"会议密码不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void createMeeting(){
        // The loading dialog stays up until the server replies, the SDK reports the meeting
        // started, or the request fails.
        getLoadingDialog().showDialog(this,"");
        JsonObject objectData = new JsonObject();
        objectData.addProperty(Constant.KEY_APP_ID, SharedPreferencesUtils.get(this, "app_id"));
        objectData.addProperty(Constant.KYE_HOST_NAME, hostName.getText().toString());
        objectData.addProperty(Constant.KEY_HOST_ID, SharedPreferencesUtils.get(this, "login_host_id"));
        objectData.addProperty(Constant.KEY_TITLE, conferenceTheme.getText().toString());
        objectData.addProperty(Constant.KEY_PLAN_BEGIN_TIME,subString(startTime.getText().toString()));
        objectData.addProperty(Constant.KEY_PLAN_END_TIME,subString(endTime.getText().toString()));
        objectData.addProperty(Constant.KEY_TYPE,selectMeetingType);
        objectData.addProperty(Constant.KEY_NEED_PASSWORD,meetingCheckBoxPassword);
        objectData.addProperty(Constant.KEY_PASSWORD,meetingPassWord.getText().toString());

        String ip;
        // An empty saved "service_ip" falls back to Constant.API_SERVER; the endpoint path is
        // appended either way.
        if ("".equals(SharedPreferencesUtils.get(this, "service_ip"))) {
            ip = Constant.API_SERVER;
        } else {
            ip = SharedPreferencesUtils.get(this, "service_ip");
        }
        String url = ip + Constant.MEETING_INFO_SAVE;
        // 日志中不输出会议密码
        JsonObject logData = objectData.deepCopy();
        logData.remove(Constant.KEY_PASSWORD);
        Log.e(TAG, "createMeeting: ===="+logData.toString());
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                Gson gson = new Gson();
                CreateMeetingInfo createMeetingInfo = gson.fromJson(jsonObject, CreateMeetingInfo.class);
                // Any non-zero errorcode ends here with the server message; only errorcode 0 goes
                // on to build the SDK configuration.
                if (createMeetingInfo.getErrorcode() !=0){
                    getLoadingDialog().destory();
                    Toast.makeText(StartMeetingSetActivity.this,createMeetingInfo.getMsg(),Toast.LENGTH_SHORT).show();
                    return;
                }
                AnyChatMeetingConfig meetingConfig = new AnyChatMeetingConfig();
                AnyChatMeetingInfo anyChatMeetingInfo = new AnyChatMeetingInfo();
                // The SDK meeting id comes from the response meetingId and the room id from its id
                // field, both turned into strings.
                anyChatMeetingInfo.setMeetingId(String.valueOf(createMeetingInfo.getContent().getMeetingId()));
                anyChatMeetingInfo.setRoomId(String.valueOf(createMeetingInfo.getContent().getId()));
                // Types other than 0, 1 and 2 leave the SDK meeting type unset; only audio
                // meetings read the "audioScreenMode" preference, defaulting to vertical when
                // unset.
                if(createMeetingInfo.getContent().getType()==0) {
                    anyChatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeAudio);
                    anyChatMeetingInfo.setVerticalScreen(SharedPreferencesUtils.getBoolean(StartMeetingSetActivity.this, "audioScreenMode", Boolean.valueOf(true)));
                }
                else if(createMeetingInfo.getContent().getType()==1) {
                    anyChatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeVideo);
                }
                else if(createMeetingInfo.getContent().getType()==2){
                    anyChatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeLive);
                }
                anyChatMeetingInfo.setMeetingTitle(createMeetingInfo.getContent().getTitle());
                anyChatMeetingInfo.setMeetingHost(createMeetingInfo.getContent().getHostName());
                // Start and end times are taken from the views, not from the response, reduced the
                // same way as in the request.
                anyChatMeetingInfo.setStartTime(subString(startTime.getText().toString()));
                anyChatMeetingInfo.setEndTime(subString(endTime.getText().toString()));
                AnyChatMeetingUserInfo anyChatMeetingUserInfo = new AnyChatMeetingUserInfo();
                // The presenter's user id is the SDK's own current user id, and the name is the
                // host name echoed by the server.
                anyChatMeetingUserInfo.setUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
                anyChatMeetingUserInfo.setUserName(createMeetingInfo.getContent().getHostName());
                anyChatMeetingUserInfo.setUserRole(AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
                // The camera starts open only when "CameraState" is exactly "1".
                if("1".equals(SharedPreferencesUtils.get(StartMeetingSetActivity.this,"CameraState"))){
                    anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateOpen);
                }else{
                    anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateClose);
                }
                // The microphone starts open when "MicrophoneState" is "1" or empty, so an unset
                // value counts as open.
                if("1".equals(SharedPreferencesUtils.get(StartMeetingSetActivity.this,"MicrophoneState")) || "".equals(SharedPreferencesUtils.get(StartMeetingSetActivity.this,"MicrophoneState"))){
                    anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateOpen);
                }else{
                    anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateClose);
                }
                anyChatMeetingUserInfo.setMeetingId(String.valueOf(createMeetingInfo.getContent().getMeetingId()));

                AnyChatMeetingRecordConfig recordConfig = new AnyChatMeetingRecordConfig();
                // "token_userType" "0" selects local recording and "1" server recording; any other
                // value leaves the record config's own default mode.
                if( "0".equals( SharedPreferencesUtils.get( getApplicationContext(), "token_userType" ) )){
                    recordConfig.setMode(AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeLocal);
                }else if("1".equals( SharedPreferencesUtils.get( getApplicationContext(), "token_userType" ) )){
                    recordConfig.setMode(AnyChatMeetingRecordConfig.AnyChatRecordMode.AnyChatRecordModeServer);
                }

                try {
                    // Builds {"cmd":"CMD_RECORD","data":{"tradeNo":...}} and stores it as a string
                    // under "strJson", so the record parameter is JSON holding JSON text.
                    JsonObject StrJson = new JsonObject();
                    JsonObject data = new JsonObject();
                    JsonObject json = new JsonObject();

                    data.addProperty("tradeNo",createMeetingInfo.getContent().getTradeNo());
                    json.addProperty("cmd","CMD_RECORD");
                    json.add("data",data);

                    StrJson.addProperty("strJson",json.toString());
                    Log.e(TAG, "onSuccess:StrJson=="+StrJson.toString() );
                    recordConfig.setRecordExParam(StrJson.toString());
                } catch (Exception e) {
                    getLoadingDialog().destory();
                    e.printStackTrace();
                }

                meetingConfig.setRecordInfo(recordConfig);
                meetingConfig.setAnyChatMeetingInfo(anyChatMeetingInfo);
                meetingConfig.setAnyChatMeetingUserInfo(anyChatMeetingUserInfo);
                meetingConfig.setAppId(SharedPreferencesUtils.get(StartMeetingSetActivity.this, "app_id"));
                // The activity closes only after the SDK reports the meeting has started.
                AnyChatMeetingComponent.getInstance().startMeeting(StartMeetingSetActivity.this, meetingConfig, new AnyChatMeetingCallBack() {
                    @Override
                    public void onAnyChatMeetingStart(AnyChatMeetingStartData data) {
                        getLoadingDialog().destory();
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                // Network or HTTP failure: the dialog is closed and onFailureTip picks between the
                // re-login prompt and a generic network toast.
                getLoadingDialog().destory();
                onFailureTip(e);
            }
        });
    }

    /**
     * For "yyyy年-MM月-dd日 HH:mm:ss", 年 is at index 4, so 0–4 gives the year; 5–7 skips "年-" for the
     * month; 9–11 gives the day; text after 日 gives " HH:mm:ss", yielding "yyyyMMdd HH:mm:ss"; the
     * fixed offsets 5 and 9 assume a four-digit year and two-digit month.
     */
    private String subString(String string){
        String string1 = string.substring(0, string.indexOf("年"));
        String string2 = string.substring(5, string.indexOf("月"));
        String string3 = string.substring(9, string.indexOf("日"));
        String string4 = string.substring(string.indexOf("日")+1);
        String string5 = string1+string2+string3+string4;
        return string5;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are torn down so they do not outlive the activity.
        getLoadingDialog().destory();
        if (mCommonDialog != null) {
            mCommonDialog.destory();
            mCommonDialog = null;
        }
        // Clears the component's stored meeting callback, which holds a reference to this
        // activity.
        if(AnyChatMeetingComponent.getInstance().anyChatMeetingCallBack!=null){
            AnyChatMeetingComponent.getInstance().anyChatMeetingCallBack = null;
        }
    }

    private void onFailureTip(Exception e) {
        // A 401 is detected only by the text "errorcode=401" appearing in the exception's string
        // form.
        if (e.toString().contains("errorcode=401")) {
            getDialog().showConfirmDialog(this, getResources().getString(R.string.tip),
                    getResources().getString(R.string.token_time_out_tip), new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {
                            Intent intent = new Intent();
                            intent.setClass(StartMeetingSetActivity.this, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK starts login in a fresh task, removing this
                            // and any other activities of the old task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            // Blanking the saved app id and token makes the next session start
                            // without stored credentials.
                            SharedPreferencesUtils.save(StartMeetingSetActivity.this, "app_id", "");
                            SharedPreferencesUtils.save(StartMeetingSetActivity.this, "token", "");
                            finish();
                        }

                        @Override
                        public void onCancelListener() {

                        }
                    });
        }else{
            // Every failure without the 401 marker gets the same network-error toast.
            Toast.makeText(this,R.string.net_error_tip, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 防止连续点击
     */
    private boolean elapsedRealtime(){
        // Example: a press accepted at 5000 ms sets pre to 5000; a press at 5800 ms gives 800 and
        // is refused; a press at 6100 ms gives 1100 and is accepted.
        long cur = SystemClock.elapsedRealtime();
        if ( cur - pre >1000  ){
            pre = SystemClock.elapsedRealtime();
            return true;
        }
        return false;
    }

    /**
     * 登录SDK
     */
    private void loginSDK(){
        // Connects to the fixed Constant server address; the loading dialog shows until onLogin
        // chains into createMeeting or onDisconnect closes it.
        getLoadingDialog().showDialog(this, "正在连接...");
        AnyChatLoginEvent loginEvent = new AnyChatLoginEvent() {
            @Override
            public void onLogin(int i) {
                // createMeeting runs before the flag is set; later OK presses skip the login step
                // once it is true.
                createMeeting();
                Constant.isLogin = true;
            }

            @Override
            public void onDisconnect(AnyChatResult anyChatResult) {
                // Error code 117 gets its own renewal message; every other code is shown with its
                // number and message.
                if (anyChatResult.errCode == 117) {
                    Toast.makeText(StartMeetingSetActivity.this, "您的应用已过期，请联系AnyChat进行续费。",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(StartMeetingSetActivity.this, "连接失败,(" + anyChatResult.errCode + ")" + anyChatResult.errMsg,
                            Toast.LENGTH_SHORT).show();
                }
                // The SDK is released and the flag cleared, so the next OK press goes through
                // loginSDK again.
                AnyChatSDK.getInstance().release();
                Constant.isLogin = false;
                getLoadingDialog().destory();
            }
        };
        String anyChatIp = Constant.ANYCHAT_IP;
        // Integer.valueOf throws NumberFormatException if the configured port text is not a whole
        // number.
        int anyChatPort = Integer.valueOf(Constant.ANYCHAT_PORT);
        // The saved "login_user_account" fills both of the first two arguments, and the third is
        // passed as an empty string.
        AnyChatInitOpt initOpt = new AnyChatInitOpt(SharedPreferencesUtils.get(this,"login_user_account"),
                SharedPreferencesUtils.get(this,"login_user_account"), "",
                anyChatIp, anyChatPort, loginEvent);
        // The app id is applied only when one is saved; otherwise the init options keep their own
        // value.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.get(this, "app_id")))
            initOpt.setAppId(SharedPreferencesUtils.get(this, "app_id"));
        AnyChatSDK.getInstance().sdkInit(initOpt);
    }

    /**
     * 将dp转换成像素单位
     */
    private int dpToPx(float dpValue){
        // Rounds half up: at density 2.75, 16 dp gives 44.5, cast to 44 px, and 12 dp gives 33.5,
        // cast to 33 px.
        float scale = getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }


}

/*
 * Collects the settings for a new meeting (host, theme, end time, audio or video type, optional
 * password), validates them, posts them as JSON to the meeting server and, when the reply carries
 * errorcode 0, starts the meeting through AnyChatMeetingComponent with the current user as
 * presenter. onCreate binds the views, wires clicks to the single onClick dispatcher, builds the
 * type-picker bottom sheet and stamps the start time. The OK button runs checkInput and then
 * createMeeting. The start and end time fields share one display pattern, which subString turns
 * back into the server format. A request failure shows a network toast or, for a 401, a dialog
 * that sends the user back to login.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.config.Constant;
import com.alvinor.anychatmeetingsdk.logic.interf.AnyChatMeetingCallBack;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingStartData;
import com.alvinor.anychatmeetingsdk.model.CreateMeetingInfo;
import com.alvinor.anychatmeetingsdk.ui.view.LoadingDialog;
import com.alvinor.anychatmeetingsdk.ui.view.datepicker.MDatePickerDialog;
import com.alvinor.anychatmeetingsdk.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeetingsdk.utils.OkHttpUtils;
import com.alvinor.anychatmeetingsdk.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.StatusBarUtils;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingConfig;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingType;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserCameraState;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserInfo;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserMicrophoneState;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingUserRole;
import com.soltetra.anychat.main.AnyChatSDK;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述：发起会议设置页面
 */
public class StartMeetingSetActivity extends BaseActivity implements View.OnClickListener {
    private String TAG  = "MeetingListActivity";
    private LinearLayout backBtn;
    private TextView startTime,endTime;
    private Button okBtn;
    private AnyChatCoreSDK mAnyChatCoreSDK;
    private AnyChatSDK mAnyChatSDK;
    private TextView meetingType;
    private EditText hostName,conferenceTheme,meetingPassWord,meetingId;
    private CheckBox meetingCheckBox;
    /**
     * 用来控制密码框
     */
    private boolean meetingCheckBoxPassword = false;

    private BottomSheetDialog bottomSheetDialog;
    private LinearLayout select_type_video,select_type_audio;
    /**
     * 选中会议类型
     */
    private int selectMeetingType = -1;

    private CommonDialog mCommonDialog;
    private LoadingDialog mLoadingDialog;
    /**
     * Created on first use, so onDestroy only needs to tear it down when it is non-null.
     */
    private CommonDialog getDialog() {
        if (mCommonDialog == null)  mCommonDialog = CommonDialog.getInstance();
        return mCommonDialog;
    }
    /**
     * Same lazy creation as getDialog; every path that shows this loading dialog later calls
     * destory on it.
     */
    private LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null)  mLoadingDialog = LoadingDialog.getInstance();
        return mLoadingDialog;
    }
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_set);
        initView();
        setListener();
    // Only builds the sheet and wires its rows; it is shown later when the meeting type text is
    // tapped.
    showSheetDialog();
        // The start time is stamped once, when the screen opens; startTime gets no click listener,
        // so the user cannot change it.
        setStartTime();
    }

    /**
     * The two rows live in the sheet's own layout, not the activity's, so they are wired to this
     * activity explicitly; their clicks reach onClick through the select_type_audio and
     * select_type_video cases.
     */
    private void showSheetDialog(){
        View view = View.inflate(this, R.layout.dialog_bottomsheet, null) ;
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        select_type_video = view.findViewById(R.id.select_type_video);
        select_type_audio = view.findViewById(R.id.select_type_audio);
        select_type_video.setOnClickListener(this);
        select_type_audio.setOnClickListener(this);
    }

    private void initView() {
        StatusBarUtils.with(this).init();
        account = getIntent().getStringExtra("account");
        backBtn = findViewById(R.id.backBtn);
        startTime = findViewById(R.id.start_time);
        endTime = findViewById(R.id.end_time);
        okBtn = findViewById(R.id.okBtn);
        meetingType = findViewById(R.id.meeting_type_text_view);
        hostName = findViewById(R.id.host);
        conferenceTheme = findViewById(R.id.conference_theme);
        meetingPassWord = findViewById(R.id.meeting_password_edit_text);
        meetingCheckBox = findViewById(R.id.meeting_password_CheckBox);
        meetingId = findViewById(R.id.create_meeting_id);
    }

    private void setListener() {
        backBtn.setOnClickListener(this);
        endTime.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        meetingType.setOnClickListener(this);
        meetingCheckBox.setOnClickListener(this);
    }

    /**
     * 设置开始时间
     */
    private void setStartTime(){
        // This pattern must stay in step with setEndTime and with the fixed character offsets in
        // subString, which strips the 年, 月 and 日 marks back out.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年-MM月-dd日 HH:mm:ss");
        String date = formatter.format(new Date());
        startTime.setText(date);
    }

    /**
     * 设置开结束时间
     */
    private void setEndTime(){
        // The picker returns epoch milliseconds; the listener formats them with the same pattern
        // as the start time, so both fields can be parsed the same way.
        MDatePickerDialog mDt = new MDatePickerDialog.Builder(this)
                .setCanceledTouchOutside(true)
                .setSupportTime(true)
                .setSupportTime(true)
                .setOnDateResultListener(new MDatePickerDialog.OnDateResultListener() {
                    @Override
                    public void onDateResult(long timesamp) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(timesamp);
                        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                        simpleDateFormat.applyPattern("yyyy年-MM月-dd日 HH:mm:ss");
                        endTime.setText(simpleDateFormat.format(new Date(timesamp)));
                    }
                }).build();
        mDt.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backBtn://返回
                finish();
                break;
            case R.id.end_time://结束时间
                setEndTime();
                break;
            case R.id.meeting_password_CheckBox:// checkbox
                // Checking the box enables the password field and sets the flag that is sent as
                // KEY_NEED_PASSWORD. Unchecking also empties the field, so no leftover password
                // text is posted with a meeting that needs none.
                if (meetingCheckBox.isChecked()) {
                    meetingPassWord.setEnabled(true);
                    meetingCheckBoxPassword = true;
                } else {
                    meetingPassWord.setEnabled(false);
                    meetingCheckBoxPassword = false;
                    meetingPassWord.setText("");
                }
                break;
            case R.id.meeting_type_text_view://选择会议类型
                bottomSheetDialog.show();
                break;
            case R.id.okBtn://确认按钮
                // On a failed check the toast has already been shown, so the click simply ends
                // without a request.
                if (!checkInput()) return ;//先检测输入是否正确

                createMeeting();//发起会议
                break;
            case R.id.select_type_audio://语音会议
                meetingType.setText(getResources().getString(R.string.audio));
                // 0 means audio and 1 means video; createMeeting sends this value as KEY_TYPE, and
                // the success handler maps the server's type back with the same two values.
                this.selectMeetingType = 0;
                bottomSheetDialog.cancel();
                break;
            case R.id.select_type_video://视频会议
                meetingType.setText(getResources().getString(R.string.video));
                this.selectMeetingType = 1;
                bottomSheetDialog.cancel();
                break;
        }
    }

    /**
     * 验证输入
     * @return
     */
    private boolean checkInput(){
       // The checks run in order and stop at the first failure, so only one toast shows per tap:
       // host, theme, end time, time order, meeting type, then password.
       if (TextUtils.isEmpty(hostName.getText().toString().trim())){
           Toast.makeText(this, "主持人不能为空", Toast.LENGTH_SHORT).show();
           return false;
       }else if (TextUtils.isEmpty(conferenceTheme.getText().toString().trim())){
           Toast.makeText(this, "会议主题不能为空", Toast.LENGTH_SHORT).show();
           return false;
       }else if(TextUtils.isEmpty(endTime.getText().toString().trim())){
           Toast.makeText(this, "结束时间不能为空", Toast.LENGTH_SHORT).show();
           return false;
       }

       //判断时间
        try {
            // Both fields are first converted by subString into this pattern; an unparsable value
            // only prints a stack trace, which skips the order check and lets validation go on.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            String strBeginTime = subString(startTime.getText().toString());
            String strEndTime = subString(endTime.getText().toString());
            Date sd1 = df.parse(strBeginTime);
            Date sd2 = df.parse(strEndTime);
            // Only a start strictly after the end is rejected, so equal times pass.
            if(sd1.after(sd2)){
                Toast.makeText(this, "结束时间不能在开始时间之前", Toast.LENGTH_SHORT).show();
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

       if (TextUtils.isEmpty(meetingType.getText().toString().trim())){
           Toast.makeText(this, "会议类型不能为空", Toast.LENGTH_SHORT).show();
           return false;
       } else if (meetingCheckBox.isChecked() && TextUtils.isEmpty(meetingPassWord.getText().toString().trim())) {
           Toast.makeText(this, "会议密码不能为空", Toast.LENGTH_SHORT).show();
           return false;
       }

       return true;
    }

    /**
     * 发起会议，调用接口去保存会议信息
     */
    private void createMeeting(){
        // The loading dialog stays up for the whole request and is destroyed in the success,
        // error-code and failure paths.
        getLoadingDialog().showDialog(this, "");
        JsonObject objectData = new JsonObject();
        objectData.addProperty(Constant.KEY_APP_ID, SharedPreferencesUtils.get(this, "app_id"));
        objectData.addProperty(Constant.KYE_HOST_NAME, hostName.getText().toString());
        objectData.addProperty(Constant.KEY_HOST_ID,SharedPreferencesUtils.get(this, "login_host_id"));
        objectData.addProperty(Constant.KEY_TITLE,conferenceTheme.getText().toString());
        // The server receives the times in yyyy-MM-dd HH:mm:ss form, not the display text.
        objectData.addProperty(Constant.KEY_PLAN_BEGIN_TIME,subString(startTime.getText().toString()));
        objectData.addProperty(Constant.KEY_PLAN_END_TIME,subString(endTime.getText().toString()));
        objectData.addProperty(Constant.KEY_TYPE,selectMeetingType);
        objectData.addProperty(Constant.KEY_NEED_PASSWORD,meetingCheckBoxPassword);
        objectData.addProperty(Constant.KEY_PASSWORD,meetingPassWord.getText().toString());
        String ip ;
        // An empty stored service_ip falls back to Constant.API_SERVER; the endpoint path is
        // appended to whichever base is chosen.
        if ("".equals(SharedPreferencesUtils.get(this, "service_ip"))){
            ip = Constant.API_SERVER;
        }else {
            ip = SharedPreferencesUtils.get(this, "service_ip") ;
        }
        String url = ip + Constant.MEETING_INFO_SAVE;

        Log.e(TAG, "createMeeting: ====" + url);
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                getLoadingDialog().destory();
                Gson gson = new Gson();
                CreateMeetingInfo createMeetingInfo = gson.fromJson(result, CreateMeetingInfo.class);
                // A non-zero errorcode is a server-side refusal: its msg is shown and no meeting
                // is started.
                if (createMeetingInfo.getErrorcode() != 0){// 发起会议失败
                    Toast.makeText(StartMeetingSetActivity.this, createMeetingInfo.getMsg(), Toast.LENGTH_SHORT).show();
                    return ;
                }else {// 发起会议成功,匹配参数
                    AnyChatMeetingConfig meetingConfig = new AnyChatMeetingConfig();
                    //设置会议信息
                    AnyChatMeetingInfo chatMeetingInfo = new AnyChatMeetingInfo();
                    // The meeting id and the record id from the reply are both turned into
                    // strings; the record id is used as the room id.
                    chatMeetingInfo.setMeetingId(String.valueOf(createMeetingInfo.getContent().getMeetingId()));
                    chatMeetingInfo.setRoomId(String.valueOf(createMeetingInfo.getContent().getId()));
                    // Only type 0 or 1 sets a meeting type; any other value leaves it unset on
                    // chatMeetingInfo.
                    if (createMeetingInfo.getContent().getType() == 0){
                        chatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeAudio);
                    }else if (createMeetingInfo.getContent().getType() == 1){
                        chatMeetingInfo.setType(AnyChatMeetingType.AnyChatMeetingTypeVideo);
                    }
                    chatMeetingInfo.setMeetingTitle(createMeetingInfo.getContent().getTitle());
                    chatMeetingInfo.setMeetingHost(createMeetingInfo.getContent().getHostName());
                    //设置个人信息
                    AnyChatMeetingUserInfo anyChatMeetingUserInfo=new AnyChatMeetingUserInfo();
                    // The creator joins as presenter with camera and microphone open, named after
                    // the host name echoed by the server and identified by the AnyChat user id.
                    anyChatMeetingUserInfo.setUserId(String.valueOf(AnyChatSDK.getInstance().myUserid));
                    anyChatMeetingUserInfo.setUserName(createMeetingInfo.getContent().getHostName());
                    anyChatMeetingUserInfo.setUserRole(AnyChatMeetingUserRole.AnyChatMeetingUserRolePresenter);
                    anyChatMeetingUserInfo.setCameraState(AnyChatMeetingUserCameraState.AnyChatMeetingUserCameraStateOpen);
                    anyChatMeetingUserInfo.setMicrophoneState(AnyChatMeetingUserMicrophoneState.AnyChatMeetingUserMicrophoneStateOpen);
                    anyChatMeetingUserInfo.setMeetingId(String.valueOf(createMeetingInfo.getContent().getMeetingId()));

                    meetingConfig.setAnyChatMeetingInfo(chatMeetingInfo);
                    meetingConfig.setAnyChatMeetingUserInfo(anyChatMeetingUserInfo);
                    meetingConfig.setAppId(SharedPreferencesUtils.get(StartMeetingSetActivity.this, "app_id"));

                    // The loading dialog is destroyed again once the meeting has started, and this
                    // settings screen then closes.
                    AnyChatMeetingComponent.getInstance().startMeeting(StartMeetingSetActivity.this, meetingConfig, new AnyChatMeetingCallBack() {
                        @Override
                        public void onAnyChatMeetingStart(AnyChatMeetingStartData anyChatMeetingStartData) {
                            getLoadingDialog().destory();
                            finish();
                        }
                    });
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
     * 去掉年、月、日字样，转为 yyyy-MM-dd HH:mm:ss 格式
     */
    private String subString(String str){
        // The offsets rely on a four-digit year and a two-digit month. For the layout
        // YYYY年-MM月-DD日 HH:mm:ss, 年 sits at index 4, so y is indices 0 to 3. 月 is at 8, so m is
        // "-MM" from index 5. 日 is at 12, so d is "-DD" from index 9. time is " HH:mm:ss". Joining
        // them gives YYYY-MM-DD HH:mm:ss.
        String y = str.substring(0,str.indexOf("年"));
        String m = str.substring(5,str.indexOf("月"));
        String d = str.substring(9,str.indexOf("日"));
        String time = str.substring(str.indexOf("日")+1);
        String m_appId = y+m+d+time;
        return m_appId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down both dialogs so neither outlives the activity; the common dialog reference is
        // also cleared.
        getLoadingDialog().destory();
        if (mCommonDialog != null) {
            mCommonDialog.destory();
            mCommonDialog = null;
        }
        // Resets the component's shared callback field to null when this screen goes away.
        if (AnyChatMeetingComponent.getInstance().anyChatMeetingCallBack != null){
            AnyChatMeetingComponent.getInstance().anyChatMeetingCallBack = null;
        }
    }

    // Token 失效
    private void onFailureTip(Exception e){
        // A 401 is recognised only by the text errorcode=401 in the exception's string form; any
        // other failure gets the generic network toast.
        if (!e.toString().contains("errorcode=401")) {
            Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
        } else {
            getDialog().showConfirmDialog(this, getResources().getString(R.string.tip), getResources().getString(R.string.token_time_out_tip), new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    Intent intent = new Intent();
                    intent.setClass(StartMeetingSetActivity.this, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts login in a fresh task and removes
                    // the existing activities, so Back cannot return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                    // Clearing app_id and token leaves no stored values from the expired session
                    // for the next login.
                    SharedPreferencesUtils.save(StartMeetingSetActivity.this,"app_id", ""); // 清除AppId
                    SharedPreferencesUtils.save(StartMeetingSetActivity.this,"token", ""); // 清除Token
                    finish();
                }

                @Override
                public void onCancelListener() {
                }
            });
        }
    }
}

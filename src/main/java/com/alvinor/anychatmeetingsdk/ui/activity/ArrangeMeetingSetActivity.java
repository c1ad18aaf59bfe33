/*
 * Screen for scheduling a meeting: the user enters host, subject, start and end time from a date
 * picker, audio or video type and an optional password, and tapping OK runs checkInput and then
 * createMeeting. The activity is the click listener for every control, including the two rows of
 * the bottom sheet built in showSheetDialog. Picked times are shown as text with Chinese date
 * markers, and subString turns that text back into yyyy-MM-dd HH:mm:ss for both the
 * end-after-start check and the request body. The reply leads to a success dialog that closes the
 * screen, an error toast, or, on a 401 failure, a prompt that clears stored login data and opens
 * LoginActivity.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.config.Constant;
import com.alvinor.anychatmeetingsdk.model.CreateMeetingInfo;
import com.alvinor.anychatmeetingsdk.ui.view.LoadingDialog;
import com.alvinor.anychatmeetingsdk.ui.view.datepicker.MDatePickerDialog;
import com.alvinor.anychatmeetingsdk.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeetingsdk.utils.OkHttpUtils;
import com.alvinor.anychatmeetingsdk.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.StatusBarUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description: 安排会议
 * @Name ArrangeMeetingSetActivity
 */
public class ArrangeMeetingSetActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backBtn;
    private TextView startTime, endTime;
    private BottomSheetDialog bottomSheetDialog;
    private LinearLayout select_type_video, select_type_audio;
    private Button okBtn;
    private EditText hostName, conferenceTheme;
    private TextView meetingType;
    private EditText meetingPassWord, meetingId;
    private boolean meetingCheckBoxPassword = false; //是否需要密码
    private int selectMeetingType = -1; //-1.空 0音频 1视频
    private CheckBox meetingCheckBox;
    private CommonDialog mCommonDialog;
    private LoadingDialog mLoadingDialog;

    /**
     * @Description 提示对话框
     */
    private CommonDialog getDialog() {
        // Created lazily from the shared getInstance, so the field stays null until a prompt is
        // first needed; onDestroy relies on that null to skip teardown.
        if (mCommonDialog == null) {
            mCommonDialog = CommonDialog.getInstance();
        }
        return mCommonDialog;
    }

    /**
     * @Description 加载Dialog
     */
    private LoadingDialog getLoadingDialog() {
        // Same lazy pattern as getDialog; shown in createMeeting and destroyed again in both
        // onSuccess and onFailureTip.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.getInstance();
        }
        return mLoadingDialog;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_meeting_set);
        // Order matters: setListener uses the views found by initView, and showSheetDialog must
        // build bottomSheetDialog before the meeting-type click can show it.
        initView();
        setListener();
        showSheetDialog();
    }

    /**
     * @Description: 初始化布局
     */
    private void initView() {
        StatusBarUtils.with(this).init();
        backBtn = findViewById(R.id.backBtn);
        startTime = findViewById(R.id.start_time);
        endTime = findViewById(R.id.end_time);
        okBtn = findViewById(R.id.okBtn);
        hostName = findViewById(R.id.host);
        conferenceTheme = findViewById(R.id.conference_theme);
        meetingType = findViewById(R.id.meeting_type_text_view);
        meetingPassWord = findViewById(R.id.meeting_password_edit_text);
        meetingCheckBox = findViewById(R.id.meeting_password_CheckBox);
        meetingId = findViewById(R.id.create_meeting_id);
    }

    /**
     * @Description: 设置监听器
     */
    private void setListener() {
        backBtn.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        meetingType.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        meetingCheckBox.setOnClickListener(this);
    }

    /**
     * @Description: 设置起始时间
     */
    private void setStartAndEndTime(final TextView textView) {
        // Builds a fresh picker on every tap and writes the chosen time straight into the given
        // TextView, which is the only place the start and end values are kept.
        MDatePickerDialog mDatePickerDialog = new MDatePickerDialog.Builder(this)
                .setCanceledTouchOutside(true)//点击外部是否可取消
                .setSupportTime(true) //是否选择时间
                .setSupportTime(true)
                .setOnDateResultListener(new MDatePickerDialog.OnDateResultListener() {//监听日期选择后返回需要的时间格式
                    @Override
                    public void onDateResult(long date) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(date);
                        // The pattern mixes Chinese markers with dashes; subString depends on this
                        // exact layout, so the two must change together.
                        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                        simpleDateFormat.applyPattern("yyyy年-MM月-dd日 HH:mm:ss");
                        textView.setText(simpleDateFormat.format(new Date(date)));
                    }
                })
                .build();
        mDatePickerDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                this.finish();
                break;
            case R.id.start_time:
                setStartAndEndTime(startTime);
                break;
            case R.id.end_time:
                setStartAndEndTime(endTime);
                break;
            case R.id.meeting_type_text_view:
                bottomSheetDialog.show();
                break;
            case R.id.okBtn:
                // A failed check has already shown its own toast, so the click simply stops here.
                if (!checkInput()) {
                    return;
                }
                createMeeting();
                break;
            case R.id.meeting_password_CheckBox:
                // The flag mirrors the box and is sent as needPassword; unticking also empties the
                // field so no leftover password is posted.
                if (meetingCheckBox.isChecked()) {
                    meetingPassWord.setEnabled(true);
                    meetingCheckBoxPassword = true;
                } else {
                    meetingPassWord.setEnabled(false);
                    meetingPassWord.setText("");
                    meetingCheckBoxPassword = false;
                }
                break;
            // These two ids belong to the bottom-sheet layout, not the activity layout; they reach
            // this method because showSheetDialog registers the activity as their listener.
            case R.id.select_type_audio:
                meetingType.setText(getResources().getString(R.string.audio));
                selectMeetingType = 0;
                bottomSheetDialog.cancel();
                break;
            case R.id.select_type_video:
                meetingType.setText(getResources().getString(R.string.video));
                selectMeetingType = 1;
                bottomSheetDialog.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * @return boolean
     * @Description: 检查输入是否符合要求
     */
    private boolean checkInput() {
        // Checks run in order and only the first failure is reported; input made only of spaces
        // counts as empty because of trim().
        if (TextUtils.isEmpty(hostName.getText().toString().trim())) {
            Toast.makeText(this, "主持人不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(conferenceTheme.getText().toString().trim())) {
            Toast.makeText(this, "会议主题不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(startTime.getText().toString().trim())) {
            Toast.makeText(this, "开始时间不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(endTime.getText().toString().trim())) {
            Toast.makeText(this, "结束时间不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            try {
                //比较时间
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Both texts are converted back to the yyyy-MM-dd HH:mm:ss form so the parser
                // above can read them.
                String beginTime = subString(startTime.getText().toString());
                String strEndTime = subString(endTime.getText().toString());
                Date dt1 = df.parse(beginTime);
                Date dt2 = df.parse(strEndTime);
                // Equal times pass because after() is false for the same instant; only an end
                // strictly earlier than the start is rejected.
                if (dt1.after(dt2)) {
                    Toast.makeText(this, "结束时间不能在开始时间之前", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (ParseException exception) {
                exception.printStackTrace();
            }

            // Type is judged by the label text, which the sheet rows set together with
            // selectMeetingType.
            if (TextUtils.isEmpty(meetingType.getText().toString().trim())) {
                Toast.makeText(this, "会议类型不能为空", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // A password is required only while the box is ticked.
                if (meetingCheckBox.isChecked()) {
                    if (TextUtils.isEmpty(meetingPassWord.getText().toString().trim())) {
                        Toast.makeText(this, "会议密码不能为空", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * @Description: 创建一个会议
     */
    private void createMeeting() {
        // The loading dialog stays up until onSuccess or onFailureTip destroys it.
        getLoadingDialog().showDialog(ArrangeMeetingSetActivity.this, "");
        JsonObject objectData = new JsonObject();
        // App id and host id come from values stored under app_id and login_host_id, not from the
        // form.
        objectData.addProperty(Constant.KEY_APP_ID, SharedPreferencesUtils.get(this, "app_id"));
        objectData.addProperty(Constant.KYE_HOST_NAME, hostName.getText().toString());
        objectData.addProperty(Constant.KEY_HOST_ID, SharedPreferencesUtils.get(this, "login_host_id"));
        objectData.addProperty(Constant.KEY_TITLE, conferenceTheme.getText().toString());
        // Times are sent in the converted yyyy-MM-dd HH:mm:ss form, not as displayed.
        objectData.addProperty(Constant.KEY_PLAN_BEGIN_TIME, subString(startTime.getText().toString()));
        objectData.addProperty(Constant.KEY_PLAN_END_TIME, subString(endTime.getText().toString()));
        objectData.addProperty(Constant.KEY_TYPE, selectMeetingType);
        objectData.addProperty(Constant.KEY_NEED_PASSWORD, meetingCheckBoxPassword);
        // The password is always included; it is empty when the box is unticked because the
        // checkbox handler clears it.
        objectData.addProperty(Constant.KEY_PASSWORD, meetingPassWord.getText().toString());

        /** 服务器地址  */
        String ip;
        // A stored service_ip overrides Constant.API_SERVER; the default is used only when the
        // stored value is exactly empty.
        if ("".equals(SharedPreferencesUtils.get(this, "service_ip"))) {
            ip = Constant.API_SERVER;
        } else {
            ip = SharedPreferencesUtils.get(this, "service_ip");
        }

        /** 路径拼接  */
        String url = ip + Constant.MEETING_INFO_SAVE;

        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                getLoadingDialog().destory();
                Gson gson = new Gson();
                // Gson maps the reply onto CreateMeetingInfo; a non-zero errorcode means the
                // server refused, and only a generic toast is shown.
                CreateMeetingInfo createMeetingInfo = gson.fromJson(response, CreateMeetingInfo.class);
                if (createMeetingInfo.getErrorcode() != 0) {
                    Toast.makeText(ArrangeMeetingSetActivity.this, "报错信息", Toast.LENGTH_SHORT).show();
                } else {
                    // The user must confirm this dialog to leave the screen; cancelling does
                    // nothing and keeps the form open.
                    getDialog().showConfirmDialog(ArrangeMeetingSetActivity.this, "提示","会议安排成功！", new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {
                           finish();
                        }

                        @Override
                        public void onCancelListener() {

                        }
                    });

                }
            }

            @Override
            public void onFailure(Exception e) {
                onFailureTip(e);
            }
        });

    }

    /**
     * @return String
     * @Description: 把界面显示的日期文本转换为 yyyy-MM-dd HH:mm:ss 格式
     */
    private String subString(String str) {
        String result1;
        String result2;
        String result3;
        String result4;
        String result;
        // Relies on fixed offsets in the text setStartAndEndTime writes. With a four-digit year, 年
        // sits at index 4, so result1 is the year. Index 5 is the dash, so result2 is that dash
        // plus the month up to 月 at index 8. Index 9 is the next dash, so result3 is that dash
        // plus the day up to 日 at index 12. result4 is the space and HH:mm:ss after 日. Joined,
        // this gives yyyy-MM-dd HH:mm:ss. Callers pass only text that checkInput found non-empty.
        result1 = str.substring(0, str.indexOf("年"));
        result2 = str.substring(5, str.indexOf("月"));
        result3 = str.substring(9, str.indexOf("日"));
        result4 = str.substring(str.indexOf("日") + 1);
        result = result1 + result2 + result3 + result4;
        return result;
    }

    /**
     * @Description: 显示底部Dialog框
     */
    private void showSheetDialog() {
        // The sheet is built once at startup and reused; each meeting-type tap only shows it
        // again.
        View view = View.inflate(this, R.layout.dialog_bottomsheet, null);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        select_type_video = view.findViewById(R.id.select_type_video);
        select_type_audio = view.findViewById(R.id.select_type_audio);
        select_type_video.setOnClickListener(this);
        select_type_audio.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the prompt dialog is torn down here, and only if getDialog ever created it.
        if (mCommonDialog != null) {
            mCommonDialog.destory();
        }
    }

    /**
     * @Description: 接口请求异常处理
     */
    private void onFailureTip(Exception e) {
        getLoadingDialog().destory();
        // A 401 is detected by searching the exception's text for errorcode=401; any other failure
        // gets the generic network toast.
        if (e.toString().contains("errorcode=401")) {
            getDialog().showConfirmDialog(this, getResources().getString(R.string.tip), getResources().getString(R.string.token_time_out_tip), new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    // Confirming opens LoginActivity, blanks the stored account, host id and app
                    // id so createMeeting cannot reuse them, and closes this screen.
                    Intent intent = new Intent();
                    intent.setClass(ArrangeMeetingSetActivity.this, LoginActivity.class);
                    startActivity(intent);
                    SharedPreferencesUtils.save(ArrangeMeetingSetActivity.this, "login_user_account", "");
                    SharedPreferencesUtils.save(ArrangeMeetingSetActivity.this, "login_host_id", "");
                    SharedPreferencesUtils.save(ArrangeMeetingSetActivity.this, "app_id", "");
                    finish();
                }

                @Override
                public void onCancelListener() {

                }
            });
        } else {
            Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
        }
    }

}

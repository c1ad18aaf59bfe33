/*
 * Lets the user schedule a meeting: host name, topic, start and end times, a meeting type and an
 * optional password are collected, checked and posted as JSON to the server. onCreate finds the
 * views, routes every tappable view to the single onClick switch, and builds the type bottom
 * sheet, so bottomSheetDialog exists before the type label can be tapped. Picked times are kept
 * only as display text in the two time TextViews; subString turns that text back into a plain
 * date-time string for both the order check and the request. On success a confirm dialog closes
 * the screen, while an expired-token failure clears saved login values and opens LoginActivity.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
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
import com.alvinor.anychatmeeting.ui.view.LoadingDialog;
import com.alvinor.anychatmeeting.ui.view.datepicker.MDatePickerDialog;
import com.alvinor.anychatmeeting.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtil;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtils;
import com.alvinor.anychatmeeting.utils.OkHttpUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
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
 * 安排会议页面
 */

public class ArrangeMeetingSetActivity extends BaseActivity  implements View.OnClickListener {

    private TextView mTvTitle;//title
    private TextView mTvBack;//back
    private TextView startTime;
    private TextView endTime;
    private Button okBtn;
    private EditText hostName;
    private EditText conferenceTheme;
    private EditText meetingPassWord;
    private TextView meetingType;
    private CheckBox meetingCheckBox;
    private BottomSheetDialog bottomSheetDialog;
    private LinearLayout select_type_video;
    private LinearLayout select_type_audio;
    private LinearLayout select_type_live;
    private ImageView mIvEye;// 眼睛
    private RelativeLayout mRlPasswordLayout;// 带边框layout
    /**
     * Uptime in milliseconds of the last accepted submit; starts at 0, so the first submit passes
     * once the device has been up for more than one second.
     */
    private long pre = 0;
    /**
     * Mirrors the password checkbox; sent as the need-password flag and gates the eye toggle.
     */
    private boolean meetingCheckBoxPassword = false;
    private CommonDialog mCommonDialog;// 对话框
    private LoadingDialog mLoadingDialog;// loading对话框
    /**
     * Meeting type sent to the server: -1 until a row is picked, then 1 for video, 0 for audio, 2
     * for live.
     */
    private int selectMeetingType = -1;
    private RelativeLayout.LayoutParams params;// 密码眼睛布局参数
    /**
     * True while the password is masked; each eye tap flips it and swaps the icon and
     * transformation.
     */
    private boolean isHideFirst = true;// 是否显示密码
    /**
     * Created lazily on first use, so onDestroy only destroys it when a dialog was actually shown.
     */
    private CommonDialog getDialog() {
        if (null == mCommonDialog) {
            mCommonDialog = CommonDialog.getInstance();
        }
        return mCommonDialog;
    }

    /**
     * Created lazily; destroyed on both the success and failure paths of createMeeting.
     */
    private LoadingDialog getLoadingDialog() {
        if (null == mLoadingDialog) {
            mLoadingDialog = LoadingDialog.getInstance();
        }
        return mLoadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_meeting_set);
        initView();
        setListener();
        // Must run in onCreate because the meeting-type tap calls bottomSheetDialog.show() without
        // a null check.
        showSheetDialog();
    }

    /**
     * ui初始化
     */
    private void initView() {
        AppStatusBarUtil.setStatusBarColor(this, R.color.white);
        AppStatusBarUtils.setStatusColor(this, true, true);

        mTvTitle = (TextView)findViewById(R.id.new_meeting_title);
        mTvBack = (TextView) findViewById(R.id.new_meeting_quit_btn);
        startTime = (TextView) findViewById(R.id.start_time);
        endTime = (TextView) findViewById(R.id.end_time);
        okBtn = (Button) findViewById(R.id.okBtn);
        hostName = (EditText) findViewById(R.id.host);
        conferenceTheme = (EditText) findViewById(R.id.conference_theme);
        meetingType = (TextView) findViewById(R.id.meeting_type_text_view);
        meetingPassWord = (EditText) findViewById(R.id.meeting_password_edit_text);
        meetingCheckBox = (CheckBox) findViewById(R.id.meeting_password_CheckBox);
        mIvEye = (ImageView) findViewById(R.id.eye_image_view);
        mRlPasswordLayout = (RelativeLayout) findViewById(R.id.meeting_password_layout);

        mTvTitle.setText("预约会议");
        mTvBack.setVisibility(View.VISIBLE);
        // Prefills the host with the saved "MyselfName" only when it is non-empty, leaving the
        // layout's value otherwise.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.get(this,"MyselfName"))){
            hostName.setText(SharedPreferencesUtils.get(this,"MyselfName"));
        }

        conferenceTheme.setFocusable(true);
        conferenceTheme.setFocusableInTouchMode(true);
        conferenceTheme.requestFocus();
        // The keyboard is requested after a 400 ms delay on the timer's thread rather than right
        // away; the task cancels its own timer so it runs once.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(conferenceTheme, 0);
                timer.cancel();
            }
        }, 400);
    }


    /**
     * ui监听
     */
    private void setListener() {
        mTvBack.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        meetingType.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        meetingCheckBox.setOnClickListener(this);
        mIvEye.setOnClickListener(this);
    }

    /**
     * 设置开始及结束时间
     *
     * @param textView
     */
    private void setStartAndEndTime(final TextView textView) {
        // One picker serves both time fields; the result is written into whichever TextView was
        // passed in, replacing any earlier pick.
        MDatePickerDialog mDatePickerDialog = new MDatePickerDialog.Builder(this).setCanceledTouchOutside(true)
                .setSupportTime(true) // 是否支持选择时间
                .setSupportTime(true) // 是否支持选择时间
                .setGravity(Gravity.BOTTOM)
                .setOnDateResultListener(new MDatePickerDialog.OnDateResultListener() {
                    @Override
                    public void onDateResult(long time) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(time);
                        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                        // The display form, with 年, 月 and 日 after four-, two- and two-digit
                        // fields, is what subString relies on by fixed character positions.
                        formatter.applyPattern("yyyy年-MM月-dd日 HH:mm:ss");
                        Date date = new Date(time);
                        textView.setText(formatter.format(date));
                    }
                }).build();
        mDatePickerDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_meeting_quit_btn:
                finish();
                break;
            case R.id.start_time://会议开始时间
                setStartAndEndTime(startTime);
                break;
            case R.id.end_time://会议结束时间
                setStartAndEndTime(endTime);
                break;
            case R.id.meeting_type_text_view://会议类型
                // The sheet rows are wired to this same listener in showSheetDialog, so the three
                // select_type cases below receive their taps.
                bottomSheetDialog.show();
                break;
            case R.id.select_type_video:
                meetingType.setText(getResources().getString(R.string.video));
                selectMeetingType = 1;
                bottomSheetDialog.cancel();
                break;
            case R.id.select_type_audio:
                meetingType.setText(getResources().getString(R.string.audio));
                selectMeetingType = 0;
                bottomSheetDialog.cancel();
                break;
            case R.id.select_type_live:
                meetingType.setText(getResources().getString(R.string.live));
                selectMeetingType = 2;
                bottomSheetDialog.cancel();
                break;
            case R.id.okBtn:
                if (!checkInput()) {
                    return;
                }

                // The throttle runs only after validation passes, so rejected taps do not start
                // the one-second window.
                if (!elapsedRealtime()) {
                    return;
                }
                createMeeting();
                break;
            case R.id.meeting_password_CheckBox://会议密码
                if (meetingCheckBox.isChecked()) {
                    // Checking enables the field and switches the border drawable; unchecking also
                    // clears the text, so an empty password is sent whenever the box is off.
                    meetingPassWord.setEnabled(true);
                    meetingCheckBoxPassword = true;
                    mRlPasswordLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.meeting_circle_shape));
                } else {
                    meetingPassWord.setEnabled(false);
                    meetingPassWord.setText("");
                    meetingCheckBoxPassword = false;
                    mRlPasswordLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.meeting_circle_shape_no_change));
                }
                break;
            case R.id.eye_image_view:
                // With no password enabled the eye does nothing, so isHideFirst and the icon stay
                // unchanged.
                if (!meetingCheckBoxPassword){
                    return;// 不打开密码直接返回
                }
                if (isHideFirst) {
                    //显示密码
                    params = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(12));
                    params.setMargins(0,0,dpToPx(15),0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    mIvEye.setLayoutParams(params);
                    mIvEye.setBackground(ContextCompat.getDrawable(this,R.mipmap.open_eye));
                    HideReturnsTransformationMethod method1 = HideReturnsTransformationMethod.getInstance();
                    meetingPassWord.setTransformationMethod(method1);
                    isHideFirst = false;
                } else {
                    //隐藏密码
                    params = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(8));
                    params.setMargins(0,0,dpToPx(15),0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    mIvEye.setLayoutParams(params);
                    mIvEye.setBackground(ContextCompat.getDrawable(this,R.mipmap.close_eye));
                    TransformationMethod method2 = PasswordTransformationMethod.getInstance();
                    meetingPassWord.setTransformationMethod(method2);
                    isHideFirst = true;
                }
                //切换后将EditText光标置于末尾
                CharSequence charSequence = meetingPassWord.getText();
                int len = charSequence.length();
                meetingPassWord.setSelection(len);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: host, topic, start, end,
     * time order, type label, then the password only when the box is checked.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(hostName.getText().toString().trim())) {
            Toast.makeText(this, "主持人不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(conferenceTheme.getText().toString().trim())) {
            Toast.makeText(this, "会议主题不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(startTime.getText().toString().trim())) {
            Toast.makeText(this, "开始时间不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(endTime.getText().toString().trim())) {
            Toast.makeText(this, "结束时间不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Parses the strings produced by subString; the empty checks above must come first because
        // subString throws on text without 年.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        String beginTime = startTime.getText().toString();
        String strEndTime = endTime.getText().toString();
        //截取字符串
        beginTime = subString(beginTime);
        strEndTime = subString(strEndTime);
        Date sd1, sd2;
        try {
            sd1 = df.parse(beginTime);
            sd2 = df.parse(strEndTime);
            // Only a start strictly after the end is rejected; equal times pass.
            if (sd1.after(sd2)) {
                Toast.makeText(this, "结束时间不能在开始时间之前", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reads the label text, not selectMeetingType.
        if (TextUtils.isEmpty(meetingType.getText().toString().trim())) {
            Toast.makeText(this, "会议类型不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (meetingCheckBox.isChecked()) {
            if (TextUtils.isEmpty(meetingPassWord.getText().toString().trim())) {
                Toast.makeText(this, "会议密码不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Shows the loading dialog, builds the request body from the form, saved app id and saved host
     * id, then posts it; the dialog is removed in either callback.
     */
    private void createMeeting() {
        getLoadingDialog().showDialog(this, "");
        JsonObject objectData = new JsonObject();
        objectData.addProperty(Constant.KEY_APP_ID, SharedPreferencesUtils.get(this, "app_id"));
        objectData.addProperty(Constant.KYE_HOST_NAME, hostName.getText().toString());
        objectData.addProperty(Constant.KEY_HOST_ID, SharedPreferencesUtils.get(this, "login_host_id"));
        objectData.addProperty(Constant.KEY_TITLE, conferenceTheme.getText().toString());
        objectData.addProperty(Constant.KEY_PLAN_BEGIN_TIME, subString(startTime.getText().toString()));
        objectData.addProperty(Constant.KEY_PLAN_END_TIME, subString(endTime.getText().toString()));
        objectData.addProperty(Constant.KEY_TYPE, selectMeetingType);
        // Sends the flag held in meetingCheckBoxPassword, alongside the password text, which is
        // empty when the box is unchecked.
        objectData.addProperty(Constant.KEY_NEED_PASSWORD, meetingCheckBoxPassword);
        objectData.addProperty(Constant.KEY_PASSWORD, meetingPassWord.getText().toString());
        String ip;
        // An empty saved "service_ip" falls back to Constant.API_SERVER; the save path is appended
        // to whichever base is used.
        if ("".equals(SharedPreferencesUtils.get(this, "service_ip"))) {
            ip = Constant.API_SERVER;
        } else {
            ip = SharedPreferencesUtils.get(this, "service_ip");
        }
        String url = ip + Constant.MEETING_INFO_SAVE;
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                getLoadingDialog().destory();
                Gson gson = new Gson();
                CreateMeetingInfo createMeetingInfo = gson.fromJson(jsonObject, CreateMeetingInfo.class);
                // A non-zero errorcode shows a toast and leaves the screen open so the user can
                // retry.
                if (createMeetingInfo.getErrorcode() != 0) {
                    Toast.makeText(ArrangeMeetingSetActivity.this, "报错信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                getDialog().showConfirmDialog(ArrangeMeetingSetActivity.this, "提示", "会议安排成功！", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirmListener() {
                        // Closing the screen happens only when the user confirms the success
                        // dialog.
                        finish();
                    }
                    @Override
                    public void onCancelListener() {
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                onFailureTip(e);
            }
        });

    }

    /**
     * Rebuilds "yyyy-MM-dd HH:mm:ss" from the display text by fixed offsets; for "YYYY年-MM月-DD日
     * hh:mm:ss", s1 is chars 0–3 "YYYY", s2 is chars 5–7 "-MM", s3 is chars 9–11 "-DD" and s4 is "
     * hh:mm:ss" after 日. Any other layout, such as a shorter year, breaks the offsets.
     */
    private String subString(String str) {
        String s1 = str.substring(0, str.indexOf("年"));
        String s2 = str.substring(5, str.indexOf("月"));
        String s3 = str.substring(9, str.indexOf("日"));
        // s4 keeps the leading space that separates the date from the time.
        String s4 = str.substring(str.indexOf("日") + 1);
        String s5 = s1 + s2 + s3 + s4;
        return s5;
    }

    private void showSheetDialog() {
        View contentView = View.inflate(this, R.layout.dialog_bottomsheet, null);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(contentView);
        // Clears the default sheet container background so only the inflated layout's own
        // background shows.
        bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);

        select_type_video = (LinearLayout) contentView.findViewById(R.id.select_type_video);
        select_type_audio = (LinearLayout) contentView.findViewById(R.id.select_type_audio);
        select_type_live = (LinearLayout) contentView.findViewById(R.id.select_type_live);

        // All three rows use the activity's onClick, which sets the label and type code and then
        // cancels the sheet.
        select_type_video.setOnClickListener(this);
        select_type_audio.setOnClickListener(this);
        select_type_live.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the confirm dialog is destroyed here; the loading dialog is removed in the request
        // callbacks.
        if (null != mCommonDialog) {
            mCommonDialog.destory();
        }
    }


    /**
     * 网络回调异常提示
     */
    private void onFailureTip(Exception e) {
        // The loading dialog is removed before any tip, so it never stays over the dialog or
        // toast.
        getLoadingDialog().destory();

        // token 过期
        if (e.toString().contains("errorcode=401")) {
            getDialog().showConfirmDialog(this, getResources().getString(R.string.tip), getResources().getString(R.string.token_time_out_tip), new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    Intent intent = new Intent();
                    intent.setClass(ArrangeMeetingSetActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // Clears the saved account, host id and app id, the same keys createMeeting
                    // reads, before this screen finishes.
                    SharedPreferencesUtils.save(ArrangeMeetingSetActivity.this, "login_user_account", "");
                    SharedPreferencesUtils.save(ArrangeMeetingSetActivity.this, "login_host_id", "");
                    SharedPreferencesUtils.save(ArrangeMeetingSetActivity.this, "app_id", "");
                    finish();
                }

                @Override
                public void onCancelListener() {
                    // 暂时未用到
                }
            });
        } else {
            Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断点击时间是否过快
     *
     * @return
     */
    private boolean elapsedRealtime() {
        // Accepts a submit only when more than 1000 ms have passed since the last accepted one;
        // for example, after an accepted tap at 5000 ms, a tap at 5800 ms gives 800 and is
        // ignored, while one at 6100 ms gives 1100 and passes.
        long cur = SystemClock.elapsedRealtime();
        if (cur - pre > 1000L) {
            pre = SystemClock.elapsedRealtime();
            return true;
        }
        return false;
    }
    //dp转px
    private int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.0, 12 dp gives
        // 24.5, which becomes 24.
        return (int) (dpValue * scale + 0.5f);
    }
}

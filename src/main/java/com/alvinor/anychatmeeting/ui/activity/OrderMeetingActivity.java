/*
 * An Android screen for booking a meeting ahead of time. It fills the form with defaults from
 * stored preferences and lets the user turn on an optional password and show or hide it. Start and
 * end times come from a bottom date picker, and the input is checked before a JSON save request is
 * posted to the server. On success it copies an invitation text to the clipboard and shows a
 * dialog whose confirm button closes the screen; on a failure whose text contains errorcode=401 it
 * offers to clear stored login values and open the login screen. The picker writes both the
 * displayed time text and the startTime/endTime fields: validation reads the text, while the
 * request sends the fields.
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
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.model.CreateMeetingInfo;
import com.alvinor.anychatmeeting.ui.view.datepicker.MDatePickerDialog;
import com.alvinor.anychatmeeting.ui.view.dialog.AppLoadingDialog;
import com.alvinor.anychatmeeting.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtil;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtils;
import com.alvinor.anychatmeeting.utils.OkHttpUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeeting.utils.StatusBarUtils;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingTool;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.StringUtils;
import com.alvinor.anychatmeetingsdk.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OrderMeetingActivity extends BaseActivity {

    private Context mContext;
    private View order_meeting_status_bar;
    private AppLoadingDialog appLoadingDialog;
    private ImageView base_head_back;
    private TextView base_head_title;
    private EditText order_meeting_theme;
    private TextView order_meeting_password_hint;
    private LinearLayout order_meeting_password_linear;
    private EditText order_meeting_password_et;
    private ImageView order_meeting_password_eye;
    private CheckBox order_meeting_password_cb;
    private RelativeLayout order_meeting_starttime_relative;
    private TextView order_meeting_starttime_tv;
    private RelativeLayout order_meeting_endtime_relative;
    private TextView order_meeting_endtime_tv;
    private TextView order_meeting_ok;
    private String userName;
    private String appId;
    /**
     * Elapsed-realtime milliseconds of the last confirm click that was let through; starting at 0
     * means the first click passes once more than a second has passed since boot.
     */
    private long pre = 0;
    /**
     * Full "yyyy-MM-dd HH:mm:ss" strings set only by the picker callback; they stay null until a
     * time is picked and are sent unchanged in the request.
     */
    private String startTime;
    private String endTime;
    private String loginAccount;
    /**
     * Sent as the meeting type; nothing in this class changes it.
     */
    private int meetingType = 1;
    private CommonDialog mCommonDialog;

    /**
     * Creates the shared dialog only on first use, so onDestroy has something to destroy only if a
     * dialog was ever shown.
     */
    private CommonDialog getDialog() {
        if (mCommonDialog == null) {
            mCommonDialog = CommonDialog.getInstance();
        }
        return mCommonDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_meeting);

        mContext = this;

        // initViews must run first, because initValues and initListener both use the views it
        // looks up.
        initViews();

        initValues();

        initListener();

    }

    private void initViews() {
        AppStatusBarUtil.setStatusBarColor(this , R.color.white);
        AppStatusBarUtils.setStatusColor(OrderMeetingActivity.this, true, true);
        order_meeting_status_bar = findViewById(R.id.order_meeting_status_bar);
        StatusBarUtils.initStatusBar(order_meeting_status_bar);
        base_head_back = findViewById(R.id.base_head_back);
        base_head_title = findViewById(R.id.base_head_title);
        order_meeting_theme = findViewById(R.id.order_meeting_theme);
        order_meeting_password_hint = findViewById(R.id.order_meeting_password_hint);
        order_meeting_password_linear = findViewById(R.id.order_meeting_password_linear);
        order_meeting_password_et = findViewById(R.id.order_meeting_password_et);
        order_meeting_password_eye = findViewById(R.id.order_meeting_password_eye);
        order_meeting_password_cb = findViewById(R.id.order_meeting_password_cb);
        order_meeting_starttime_relative = findViewById(R.id.order_meeting_starttime_relative);
        order_meeting_starttime_tv = findViewById(R.id.order_meeting_starttime_tv);
        order_meeting_endtime_relative = findViewById(R.id.order_meeting_endtime_relative);
        order_meeting_endtime_tv = findViewById(R.id.order_meeting_endtime_tv);
        order_meeting_ok = findViewById(R.id.order_meeting_ok);
    }

    private void initValues() {

        appLoadingDialog = new AppLoadingDialog(mContext);

        base_head_title.setText("预约会议");

        order_meeting_password_eye.setBackgroundResource(R.mipmap.close_eye);
        // The tag stores the eye state that the click listener reads; "close_eye" means the
        // password is masked, and the strings must match the literals used there.
        order_meeting_password_eye.setTag("close_eye");

        userName = SharedPreferencesUtils.get(mContext, "MyselfName");
        appId = SharedPreferencesUtils.get(mContext,"app_id");
        loginAccount = SharedPreferencesUtils.get(mContext,"login_user_account");

        order_meeting_theme.setText(userName + "预约的会议");
        // Puts the cursor after the default theme text so the user can edit from the end.
        order_meeting_theme.setSelection(order_meeting_theme.getText().toString().length());


    }

    private void initListener() {
        base_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        order_meeting_password_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eyeTag = (String) order_meeting_password_eye.getTag();
                // With an empty tag neither branch runs and only the cursor move below happens.
                if (!StringUtils.isEmpty(eyeTag)){
                    // 闭眼，密文显示
                    if (eyeTag.equals("close_eye")){
                        order_meeting_password_eye.setBackgroundResource(R.mipmap.open_eye);
                        order_meeting_password_eye.setTag("open_eye");
                        /** setTransformationMethod()隐藏/显示密码 */
                        HideReturnsTransformationMethod hideReturnsTransformationMethod
                                = HideReturnsTransformationMethod.getInstance();
                        order_meeting_password_et.setTransformationMethod(hideReturnsTransformationMethod);
                    }else{
                        order_meeting_password_eye.setBackgroundResource(R.mipmap.close_eye);
                        order_meeting_password_eye.setTag("close_eye");
                        TransformationMethod method = PasswordTransformationMethod.getInstance();
                        order_meeting_password_et.setTransformationMethod(method);
                    }
                }
                // Swapping the transformation method re-renders the text, so the cursor is put
                // back at the end.
                order_meeting_password_et.setSelection(order_meeting_password_et.getText().toString().length());
            }
        });

        order_meeting_password_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order_meeting_password_cb.isChecked()) {
                    order_meeting_password_linear.setVisibility(View.VISIBLE);
                    order_meeting_password_hint.setVisibility(View.GONE);
                } else {
                    order_meeting_password_linear.setVisibility(View.GONE);
                    order_meeting_password_hint.setVisibility(View.VISIBLE);
                    // Unchecking clears the typed password, so the request then sends an empty
                    // password with the need-password flag false.
                    order_meeting_password_et.setText("");
                }
            }
        });

        order_meeting_starttime_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStartAndEndTime(order_meeting_starttime_tv);
            }
        });
        order_meeting_endtime_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStartAndEndTime(order_meeting_endtime_tv);
            }
        });


        order_meeting_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止快速点击
                if (violenceClick()) {
                    return;
                }
                if (checkInput()) {
                    //创建预约会议
                    createMeeting();
                }
            }
        });

    }

    /**
     * One picker builder serves both rows; the callback compares the passed TextView by identity
     * to decide whether startTime or endTime gets the picked value.
     */
    private void setStartAndEndTime(TextView textView) {
        MDatePickerDialog mDatePickerDialog = new MDatePickerDialog.Builder(this)
                .setCanceledTouchOutside(true)// 点击外面取消
                .setSupportTime(true) // 支持时间选择
                .setGravity(Gravity.BOTTOM)// dialog位于屏幕底部
                .setOnDateResultListener(new MDatePickerDialog.OnDateResultListener() {
                    @Override
                    public void onDateResult(long time) {
                        Calendar rightNow = Calendar.getInstance();
                        rightNow.setTimeInMillis(time);
                        // The default date instance is cast to SimpleDateFormat and its pattern is
                        // replaced, so the locale's own date style is not used.
                        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");

                        if (textView == order_meeting_starttime_tv) {
                            startTime = dateFormat.format(new Date(time));
                            LogUtils.d("startTime:" + startTime);
                        } else if (textView == order_meeting_endtime_tv) {
                            endTime = dateFormat.format(new Date(time));
                            LogUtils.d("endTime:" + endTime);
                        }
                        // Keeping the first 16 characters drops the ":ss" suffix, leaving exactly
                        // the "yyyy-MM-dd HH:mm" form that checkInput parses back.
                        textView.setText(dateFormat.format(new Date(time)).substring(0, 16));
                    }
                }).build();
        mDatePickerDialog.show();
    }

    /**
     * 防止快速点击
     */
    private boolean violenceClick() {
        long cur = SystemClock.elapsedRealtime();
        if ((cur - pre) > 1000) {
            pre = SystemClock.elapsedRealtime();
            return false;
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure, which shows one toast: theme, password
     * (only when enabled), start chosen, end chosen, start not in the past, end not before start.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(order_meeting_theme.getText().toString().trim())) {
            ToastUtils.showToast(mContext, "会议主题不能为空");
            return false;
        }

        if (order_meeting_password_cb.isChecked()) {
            // Whitespace-only input counts as empty here, while createMeeting sends the untrimmed
            // text.
            if (TextUtils.isEmpty(order_meeting_password_et.getText().toString().trim())) {
                ToastUtils.showToast(mContext, "会议密码不能为空");
                return false;
            }
        }

        if (TextUtils.isEmpty(order_meeting_starttime_tv.getText().toString().trim())) {
            ToastUtils.showToast(mContext, "请选择会议开始时间");
            return false;
        }

        if (TextUtils.isEmpty(order_meeting_endtime_tv.getText().toString().trim())) {
            ToastUtils.showToast(mContext, "请选择会议结束时间");
            return false;
        }

        // The current time is formatted and parsed with the same minute pattern, so the comparison
        // drops seconds and a start within the current minute passes. A parse failure is only
        // printed, and the method falls through without rejecting.
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String startTime = order_meeting_starttime_tv.getText().toString();
            String currentTime = df.format(new Date());
            Date sd1 = df.parse(startTime);
            Date sd2 = df.parse(currentTime);
            LogUtils.d("beginTime:" + startTime + ",currentTime:" + currentTime);
            if (sd1.before(sd2)) {
                LogUtils.d("开始时间早于当前时间了 -- 不符合");
                ToastUtils.showToast(mContext, "开始时间不能早于当前时间");
                return false;
            }
            LogUtils.d("开始时间不早于当前时间 -- 符合");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String startTime = order_meeting_starttime_tv.getText().toString();
            String endTime = order_meeting_endtime_tv.getText().toString();
            Date sd1 = df.parse(startTime);
            Date sd2 = df.parse(endTime);
            //结束时间 比 开始时间早 -- 不符合要求
            if (sd1.after(sd2)) {
                ToastUtils.showToast(mContext, "结束时间不能在开始时间之前");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

    private void createMeeting() {
        // The loading dialog shown here is dismissed in both outcomes: directly on success, and
        // through onFailureTip on failure.
        appLoadingDialog.showDialog("");
        JsonObject objectData = new JsonObject();
        objectData.addProperty(Constant.KEY_APP_ID,appId);
        objectData.addProperty(Constant.KYE_HOST_NAME,userName);
        objectData.addProperty(Constant.KEY_HOST_ID,loginAccount);
        objectData.addProperty(Constant.KEY_TITLE,order_meeting_theme.getText().toString());
        objectData.addProperty(Constant.KEY_PLAN_BEGIN_TIME,startTime);
        objectData.addProperty(Constant.KEY_PLAN_END_TIME,endTime);
        objectData.addProperty(Constant.KEY_TYPE,meetingType);
        objectData.addProperty(Constant.KEY_NEED_PASSWORD,order_meeting_password_cb.isChecked());
        // The password is always added, as an empty string when the checkbox is off.
        objectData.addProperty(Constant.KEY_PASSWORD,order_meeting_password_et.getText().toString());

        String url = Constant.API_SERVER + Constant.MEETING_INFO_SAVE;
        // 日志中不输出会议密码
        JsonElement password = objectData.remove(Constant.KEY_PASSWORD);
        LogUtils.d("创建会议 -- 请求参数：" + objectData.toString());
        objectData.add(Constant.KEY_PASSWORD, password);

        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {

            @Override
            public void onSuccess(JsonObject jsonObject) {
                LogUtils.d("创建会议 -- 请求成功：" + jsonObject.toString());
                appLoadingDialog.cancelDialog();
                Gson gson = new Gson();
                CreateMeetingInfo createMeetingInfo = gson.fromJson(jsonObject,CreateMeetingInfo.class);
                // An errorcode of 0 means the meeting was saved; any other code shows the server
                // message, and the screen stays open with the loading dialog already dismissed.
                if (createMeetingInfo.getErrorcode() == 0){
                    // 复制会议邀请 url
                    copyInviteUrl(createMeetingInfo.getContent());
                    // Only confirming closes the screen; cancelling leaves the user on the form.
                    getDialog().showArrangeSucDialog(OrderMeetingActivity.this, new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {
                            finish();
                        }

                        @Override
                        public void onCancelListener() {
                        }
                    });
                }else {
                    ToastUtils.showToast(mContext,createMeetingInfo.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.e("创建会议 -- 请求失败：" + e.toString());
                onFailureTip(e);
            }
        });
    }

    /**
     * A token expiry is recognised only if the exception's string contains "errorcode=401"; every
     * other failure gets the generic network toast.
     */
    private void onFailureTip(Exception e) {
        appLoadingDialog.cancelDialog();
        if (e.toString().contains("errorcode=401")) {
            getDialog().showConfirmDialog(this, getResources().getString(R.string.tip), getResources().getString(R.string.token_time_out_tip), new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    // Confirming opens login, blanks the stored account, host id and app id, then
                    // finishes so Back does not return to this form.
                    Intent intent = new Intent();
                    intent.setClass(OrderMeetingActivity.this, LoginActivity.class);
                    startActivity(intent);
                    SharedPreferencesUtils.save(OrderMeetingActivity.this,"login_user_account","");
                    SharedPreferencesUtils.save(OrderMeetingActivity.this,"login_host_id","");
                    SharedPreferencesUtils.save(OrderMeetingActivity.this, "app_id","");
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

    //复制会议信息
    private void copyInviteUrl(CreateMeetingInfo.ContentBean contentBean) {
        StringBuffer shareStr = new StringBuffer();
        try {
            // For a begin time of form "YYYY-MM-DD HH:mm:ss", the first '-' becomes 年 and the
            // remaining '-' becomes 月, giving "YYYY年MM月DD HH:mm:ss". Cutting at 10 keeps
            // "YYYY年MM月DD" (4+1+2+1+2 characters), and 日 is appended below.
            String startTimeYear = contentBean.getPlanBeginTime().replaceFirst("-", "年").replace("-", "月").substring(0, 10);
            // Characters from index 10 on are " HH:mm:ss", leading space included, which separates
            // the date from the time in the message.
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
            // This call comes last inside the try, so any exception while building the text, such
            // as a null or short begin time, skips the copy entirely and is only printed.
            AnyChatMeetingTool.getInstance().CopyToClipboard(this,shareStr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is created lazily, so it exists to destroy only if a dialog was shown.
        if (mCommonDialog != null) {
            mCommonDialog.destory();
        }
    }
}

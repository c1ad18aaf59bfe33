/*
 * Lets the user type or receive a meeting id, formats it as groups of three digits split by
 * dashes, and looks the meeting up on the server. onCreate reads the optional "MEETING_ID" extra
 * before building views, so the field can be prefilled and the join button enabled. A click posts
 * the app id and meeting id to the meeting-info endpoint while a loading dialog shows. On
 * errorcode 0 the parsed MeetingInfo goes to JoinMeetingActivity; otherwise the server message is
 * toasted. The running instance is exposed through a static field that onDestroy clears.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.model.MeetingInfo;
import com.alvinor.anychatmeeting.ui.view.LoadingDialog;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtil;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtils;
import com.alvinor.anychatmeeting.utils.OkHttpUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class FastJoinMeetingActivity extends BaseActivity implements View.OnClickListener {

    private LoadingDialog mLoadingDialog;

    private TextView mTvTitle;

    private TextView mTvBack;

    private EditText mEtJoinMeetingId;

    private TextView mTvSeachMeetingBtn;

    /**
     * Holds the last parsed lookup response; it is set back to null when the server answers with a
     * nonzero errorcode.
     */
    private MeetingInfo meetingInfo;

    /**
     * Points at the most recently created instance; onDestroy sets it back to null.
     */
    public static FastJoinMeetingActivity mFastJoinMeetingActivity= null;

    private String mMeetingID;

    /**
     * 获取 LoadingDialog 实例
     */
    private LoadingDialog getLoadingDialog() {
        // Fetched lazily and cached, so showDialog and every later destory call act on the same
        // object.
        if (null==mLoadingDialog) mLoadingDialog = LoadingDialog.getInstance();
        return mLoadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_join_meeting);
        AppStatusBarUtil.setStatusBarColor(this, R.color.white);
        AppStatusBarUtils.setStatusColor(this, true, true);
        FastJoinMeetingActivity.mFastJoinMeetingActivity= this;
        // initData must run first, because initView reads mMeetingID to decide whether to prefill
        // the field and enable the button.
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mMeetingID = getIntent().getStringExtra("MEETING_ID");
    }

    private void initView() {
        mTvTitle = findViewById(R.id.new_meeting_title);
        mTvBack = findViewById(R.id.new_meeting_quit_btn);

        mTvTitle.setText("加入会议");

        // 返回上一个模块
        mTvBack.setVisibility(View.VISIBLE);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtJoinMeetingId = findViewById(R.id.join_meeting_id_edit_text);
        mTvSeachMeetingBtn = findViewById(R.id.join_meeting_btn);
        if(!TextUtils.isEmpty(mMeetingID)){
            // The prefill happens before the watcher is attached below, so an id passed in is
            // shown exactly as given, without dash formatting.
            mEtJoinMeetingId.setText(mMeetingID);
            mTvSeachMeetingBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.meeting_model_button_circle_shape));
            mTvSeachMeetingBtn.setEnabled(true);
        }else {
            mTvSeachMeetingBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.join_meeting_unable_circle_shape));
            mTvSeachMeetingBtn.setEnabled(false);
        }
        mEtJoinMeetingId.addTextChangedListener(joinMeetingIdChangedListener);
        mTvSeachMeetingBtn.setOnClickListener(this);
    }

    /**
     * 输入框格式设置
     */
    private TextWatcher joinMeetingIdChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count is the number of characters just inserted, so deletions skip reformatting and
            // any dashes already present stay where they are.
            if (count > 0) {
                // Dashes are stripped and reinserted after the 3rd and 6th digits. Typing
                // "1234567" gives "123-4567" after the first step; that is 8 long, so the second
                // step inserts at index 7, giving "123-456-7". Three digits alone become "123-"
                // with a trailing dash.
                String str = s.toString().replace("-", "");
                if (str.length() > 2) {
                    str = str.substring(0, 3) + "-" + str.substring(3, str.length());
                }
                if (str.length() > 6) {
                    str = str.substring(0, 7) + "-" + str.substring(7, str.length());
                }
                // The watcher is detached around setText so its own rewrite does not re-enter
                // onTextChanged; the cursor is then moved to the end of the rewritten text.
                mEtJoinMeetingId.removeTextChangedListener(this);
                mEtJoinMeetingId.setText(str);
                mEtJoinMeetingId.addTextChangedListener(this);
                mEtJoinMeetingId.setSelection(mEtJoinMeetingId.getText().toString().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only input counts as empty and keeps the button disabled.
            if (TextUtils.isEmpty(s.toString().trim())) {
                mTvSeachMeetingBtn.setBackground(ContextCompat.getDrawable(FastJoinMeetingActivity.this, R.drawable.join_meeting_unable_circle_shape));
                mTvSeachMeetingBtn.setEnabled(false);
            } else {
                mTvSeachMeetingBtn.setBackground(ContextCompat.getDrawable(FastJoinMeetingActivity.this, R.drawable.meeting_model_button_circle_shape));
                mTvSeachMeetingBtn.setEnabled(true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_meeting_btn:
                // The text is sent with its dashes included.
                String meetingId = mEtJoinMeetingId.getText().toString();
                reqMeetingInfo(meetingId);
                break;
            default:
                break;
        }
    }

    private void reqMeetingInfo(String meetingId) {
        getLoadingDialog().showDialog(this, "正在查询会议...");
        String url;
        JsonObject objectData = new JsonObject();
        // The app id comes from shared preferences. The meeting id is added only when non-empty,
        // so an empty field posts a body holding the app id alone.
        objectData.addProperty(Constant.KEY_APP_ID,SharedPreferencesUtils.get(this,"app_id"));
        if(!TextUtils.isEmpty(meetingId)){
            objectData.addProperty(Constant.KEY_MEETING_ID,meetingId);
        }

        // An empty stored service address selects the default API server; any other stored value
        // becomes the base of the URL.
        if("".equals(SharedPreferencesUtils.get(this,"service_ip"))){
            url = Constant.API_SERVER + Constant.MEETING_INFO_APP_GET;
        }else {
            url = SharedPreferencesUtils.get(this,"service_ip") + Constant.MEETING_INFO_APP_GET;
        }
        OkHttpUtils.getInstance().post(url,objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // The loading dialog is dismissed first in both callbacks, so it does not stay up
                // once a reply or failure arrives.
                getLoadingDialog().destory();
                Gson gson = new Gson();
                meetingInfo = gson.fromJson(jsonObject,MeetingInfo.class);
                // Only errorcode 0 opens JoinMeetingActivity, with the MeetingInfo passed as the
                // "MEETING_INFO" extra; this activity is not finished and stays on the back stack.
                if (meetingInfo.getErrorcode() == 0){
                    Intent intent = new Intent();
                    intent.setClass(FastJoinMeetingActivity.this,JoinMeetingActivity.class);
                    intent.putExtra("MEETING_INFO",meetingInfo);
                    FastJoinMeetingActivity.this.startActivity(intent);
                }else {
                    Toast.makeText(FastJoinMeetingActivity.this,meetingInfo.getMsg(), Toast.LENGTH_SHORT).show();
                    meetingInfo = null;
                }
            }

            @Override
            public void onFailure(Exception e) {
                getLoadingDialog().destory();
                onFailureTip(e);
            }
        });
    }

    private void onFailureTip(Exception e){
        // Failures whose text contains "errorcode=401" get no toast; every other failure shows the
        // generic network error string.
        if(!e.toString().contains("errorcode=401")){
            Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also dismisses a dialog that is still showing if the activity closes mid-request.
        getLoadingDialog().destory();
        if (FastJoinMeetingActivity.mFastJoinMeetingActivity !=null){
            FastJoinMeetingActivity.mFastJoinMeetingActivity = null;
        }
    }
}

/*
 * Settings screen that edits the stored "businessCode" preference and links to the user agreement
 * and privacy policy pages. onCreate inflates the layout, initView fills the field from
 * preferences, and setListener routes all four clickable views to the single onClick switch.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtil;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;

/**
 * @Desc: 设置页
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvBack;
    private EditText mEtBussinessId;
    private Button okBtn;
    private TextView userAgreement, privacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        setListener();
    }

    private void initView() {
        AppStatusBarUtil.setStatusBarColor(this, R.color.white); // 设置状态栏白色
        AppStatusBarUtil.setLightStatusBar(this, true, true); // 设置状态栏文字颜色
        okBtn = (Button) findViewById(R.id.okBtn);
        mTvTitle = (TextView) findViewById(R.id.new_meeting_title);
        mTvBack = (TextView) findViewById(R.id.new_meeting_quit_btn);
        mEtBussinessId = (EditText) findViewById(R.id.business_id_edit_text);
        userAgreement = (TextView)findViewById(R.id.user_agreement);
        privacyPolicy = (TextView)findViewById(R.id.privacy_policy);

        // The field starts with the saved code, so pressing OK without edits writes the same value
        // back, trimmed.
        mEtBussinessId.setText(SharedPreferencesUtils.get(this, "businessCode"));
        mTvTitle.setText("设置");
        mTvBack.setVisibility(View.VISIBLE);
    }

    private void setListener() {
        okBtn.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        userAgreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id. Only the four views registered in setListener reach this
        // method.
        switch (view.getId()) {
            case R.id.okBtn:
                // The value is trimmed before saving, so " abc " is stored as "abc", and an empty
                // field stores an empty string. The back button below finishes without saving
                // anything.
                SharedPreferencesUtils.save(this, "businessCode", mEtBussinessId.getText().toString().trim());
                finish();
                break;
            case R.id.new_meeting_quit_btn:
                finish();
                break;
            case R.id.user_agreement:
                Intent intent = new Intent();
                // The extra is 1 for the user agreement and 2 for the privacy policy. The start
                // page's consent dialog uses the same values when it opens WebViewActivity.
                intent.putExtra("web_activity_type",1);
                intent.setClass(this, WebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.privacy_policy:
                Intent intent1 = new Intent();
                intent1.putExtra("web_activity_type",2);
                intent1.setClass(this, WebViewActivity.class);
                startActivity(intent1);
                break;
        }
    }
}

/*
 * Shows an about screen with the app name, its version name and two links. Each link opens
 * WebViewActivity with a "web_activity_type" extra. The back control finishes the screen. onCreate
 * binds the views and routes all three clicks to the single onClick, which dispatches on the view
 * id.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtil;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtils;

/**
 * Extends BaseActivity, so the application registers this screen on create and removes it on
 * destroy.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvBack;
    private TextView mTvAppName;
    private TextView mTvUserAgreement;
    private TextView mTvPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        AppStatusBarUtil.setStatusBarColor(this, R.color.white);
        AppStatusBarUtils.setStatusColor(this, true, true);
        mTvTitle = findViewById(R.id.new_meeting_title);
        mTvBack = findViewById(R.id.new_meeting_quit_btn);
        mTvTitle.setText("关于");
        mTvBack.setVisibility(View.VISIBLE);
        mTvAppName = findViewById(R.id.about_app_name_text_view);
        mTvUserAgreement = findViewById(R.id.about_user_agreement_text_view);
        mTvPrivacyPolicy = findViewById(R.id.about_privacy_policy_text_view);
        // Shows the version name despite the method name. For example, a versionName of "1.4.4"
        // gives "AnyChat云会议  v1.4.4". If the lookup fails, the text ends with a bare "v".
        mTvAppName.setText("AnyChat云会议  v" + getVersionCode(this));
        mTvBack.setOnClickListener(this);
        mTvUserAgreement.setOnClickListener(this);
        mTvPrivacyPolicy.setOnClickListener(this);
    }

    //获取版本名称(versionName)
    private  String getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        // Starts empty so a failed lookup still returns a non-null string.
        String versionCode = "";
        try {
            // Flags of 0 request no extra package data, and versionName is filled in without them.
            pi=pm.getPackageInfo(context.getPackageName(), 0);
            versionCode=pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_meeting_quit_btn:
                // Finishes with the default transition, with no custom exit animation.
                finish();
            break;
            case R.id.about_user_agreement_text_view:
                Intent intent = new Intent();
                // The two links differ only in this extra value: 1 here and 2 for the privacy
                // link.
                intent.putExtra("web_activity_type", 1);
                intent.setClass(AboutActivity.this,WebViewActivity.class);
                startActivity(intent);
            break;
            case R.id.about_privacy_policy_text_view:
                Intent pintent = new Intent();
                pintent.putExtra("web_activity_type", 2);
                pintent.setClass(AboutActivity.this,WebViewActivity.class);
                startActivity(pintent);
                break;
            default:
            break;
        }
    }
}

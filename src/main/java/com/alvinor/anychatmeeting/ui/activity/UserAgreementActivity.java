/*
 * Displays the user agreement from the bundled terms.html asset in a WebView. The shared title bar
 * is set to the agreement title, and its back control finishes the activity.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtil;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtils;

public class UserAgreementActivity extends AppCompatActivity {

    private TextView mTvTitle;

    private TextView mTvBack;

    private WebView mWvUserAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        AppStatusBarUtil.setStatusBarColor(this, R.color.white);
        AppStatusBarUtils.setStatusColor(this, true, true);
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.new_meeting_title);
        mTvBack = findViewById(R.id.new_meeting_quit_btn);
        mTvTitle.setText("用户协议");
        // 返回上一个模块
        mTvBack.setVisibility(View.VISIBLE);
        mWvUserAgreement= findViewById(R.id.user_agreement_web_view);
        mWvUserAgreement.loadUrl("file:///android_asset/terms.html");
        // Closing the screen drops back to the caller.
        mTvBack.setOnClickListener((view) -> {
            finish();
        });
    }
}

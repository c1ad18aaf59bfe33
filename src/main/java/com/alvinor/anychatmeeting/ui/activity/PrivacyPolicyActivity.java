/*
 * Shows the privacy policy, bundled as privacy.html in the app's assets, inside a WebView. It sits
 * under a white status bar and a title bar whose back control closes the screen.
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

public class PrivacyPolicyActivity extends AppCompatActivity {

    private TextView mTvTitle;

    private TextView mTvBack;

    private WebView mWvPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        AppStatusBarUtil.setStatusBarColor(this, R.color.white);
        AppStatusBarUtils.setStatusColor(this, true, true);
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.new_meeting_title);
        mTvBack = findViewById(R.id.new_meeting_quit_btn);

        mTvTitle.setText("隐私政策");

        // 返回上一个模块
        mTvBack.setVisibility(View.VISIBLE);

        mWvPrivacyPolicy = findViewById(R.id.privacy_policy_web_view);
        mWvPrivacyPolicy.loadUrl("file:///android_asset/privacy.html");

        // Finishing returns to whichever screen started this one.
        mTvBack.setOnClickListener((view) -> {
            finish();
        });
    }
}

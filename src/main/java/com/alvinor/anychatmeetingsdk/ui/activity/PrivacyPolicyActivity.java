/*
 * Shows the privacy policy web page in a WebView under the app's status-bar styling, with a back
 * button that just closes the screen.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.utils.StatusBarUtils;

/**
 * 隐私策略
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    private WebView mPrivacyPolicyWv;
    private LinearLayout backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        StatusBarUtils.with(this).init();

        backBtn = findViewById(R.id.back_btn);
        mPrivacyPolicyWv = findViewById(R.id.privacy_policy_web_view);
        // The page loads once in onCreate from a fixed address, so it needs network access every
        // time this screen opens.
        mPrivacyPolicyWv.loadUrl("http://meeting.vendor.example/html/privacy.html");

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}

/*
 * Shows the terms of use in a WebView loaded from a fixed remote page, with a back button that
 * simply closes the screen.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.utils.StatusBarUtils;

public class UserAgreementActivity extends AppCompatActivity {
    private LinearLayout backBtn;

    private WebView mUserAgreementWv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        StatusBarUtils.with(UserAgreementActivity.this).init();
        backBtn = (LinearLayout) findViewById(com.soltetra.anychatmeetingsdk.R.id.back_btn);
        mUserAgreementWv = (WebView) findViewById(R.id.user_agreement_web_view);
        // The terms are fetched from the network each time the screen is created.
        mUserAgreementWv.loadUrl("http://meeting.example/html/terms.html");

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to whichever screen opened the agreement.
                finish();
            }
        });
    }
}

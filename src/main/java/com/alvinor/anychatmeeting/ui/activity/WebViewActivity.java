/*
 * Shows either the bundled user agreement or the remote privacy policy page in a WebView, chosen
 * by the int extra WEB_ACTIVITY_TYPE, with a matching title and a back text view that finishes the
 * activity.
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

public class WebViewActivity extends AppCompatActivity {
    public static final int USER_AGREEMENT = 1;
    public static final int PRIVACY_POLICY = 2;
    public static final String WEB_ACTIVITY_TYPE = "web_activity_type";
    private String user_agreement_url = "file:///android_asset/terms.html";
    /**
     * Public, static and non-final, so other code can reassign it before this activity loads it.
     */
    public static String privacy_policy_url = "http://meeting.example/html/privacy.html";
    private TextView mTvTitle,mTvBack;
    private WebView web_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // 适配状态栏
        AppStatusBarUtil.setStatusBarColor(this, R.color.white);
        AppStatusBarUtils.setStatusColor(this,true,true);
        mTvTitle = findViewById(R.id.new_meeting_title);
        mTvBack = findViewById(R.id.new_meeting_quit_btn);
        // A missing extra defaults to 1 (USER_AGREEMENT); any value other than 1, not only
        // PRIVACY_POLICY, selects the privacy title and URL.
        int web_activity_type = getIntent().getIntExtra(WEB_ACTIVITY_TYPE, 1);
        mTvTitle.setText(web_activity_type==1?"用户协议":"隐私政策");
        mTvBack.setVisibility(View.VISIBLE);
        web_view = findViewById(R.id.web_view);
        web_view.loadUrl(web_activity_type == USER_AGREEMENT?user_agreement_url:privacy_policy_url);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

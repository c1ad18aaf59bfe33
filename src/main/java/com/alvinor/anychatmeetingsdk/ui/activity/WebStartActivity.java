/*
 * Entry point for an invitation link. It reads the "share" query parameter from the launch URI,
 * replaces every '-' with '+' and every '_' with '/', decrypts the result with AesUtils and stores
 * it under "invite_join_meeting". It then opens the login screen when no token is saved, or the
 * meeting list otherwise, and finishes itself. If the application reports a meeting in progress,
 * it finishes without saving or navigating.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.config.Constant;
import com.alvinor.anychatmeetingsdk.ui.MeetingApplication;
import com.alvinor.anychatmeetingsdk.utils.AesUtils;
import com.alvinor.anychatmeetingsdk.utils.SharedPreferencesUtils;

public class WebStartActivity extends AppCompatActivity {
    private MeetingApplication application;
    private String TAG = "WebStartActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_start);
        application = (MeetingApplication) getApplication();
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String name = uri.getQueryParameter("share");
            Log.e(TAG, "onCreate: 加密name==" + name);
            if (name != null && name.contains("-")) {
                Log.e(TAG, "onCreate: 减号====" );
                 // Both replacements change every occurrence, so "ab-c_d" becomes "ab+c/d" before
                 // decryption.
                 name=name.replace("-", "+");
                Log.e(TAG, "onCreate: 减号====" + name);
            }
            if (name != null && name.contains("_")) {
                Log.e(TAG, "onCreate: 下划线====" );
                  name=name.replaceAll("_", "/");
                Log.e(TAG, "onCreate: 下划线====" + name);
            }

            Log.e(TAG, "onCreate: ====="+application.getMeetingInProgress() );
            // A value of "1" from getMeetingInProgress means a meeting is running, so the link is
            // ignored and this screen closes.
            if ("1".equals(application.getMeetingInProgress())){
                finish();
            }else {
                try {
                    // If decryption throws, the error is only printed, nothing is saved, and
                    // navigation still proceeds.
                    SharedPreferencesUtils.save(WebStartActivity.this, "invite_join_meeting", AesUtils.Decrypt(name, "YOUR_AES_KEY"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent1 = new Intent();
                // The saved "token" decides the target: empty or absent opens login, and any other
                // value opens the meeting list.
                if (TextUtils.isEmpty(SharedPreferencesUtils.get(WebStartActivity.this, "token") )){
                    intent1.setClass(WebStartActivity.this, LoginActivity.class);
                }else {
                    intent1.setClass(WebStartActivity.this, MeetingListActivity.class);
                }
                Log.e(TAG, "onCreate: ==="+ Constant.isLogin );
                startActivity(intent1);
                finish();
            }

        }
    }
}

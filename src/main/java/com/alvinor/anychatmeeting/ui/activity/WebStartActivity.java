/*
 * Entry point for an incoming link: it reads the "share" query parameter from the launching Uri,
 * puts back '+' and '/' in place of '-' and '_', decrypts the value with AesUtils and stores the
 * result under "invite_join_meeting" in shared preferences. It skips storing when the application
 * reports a meeting in progress. jump() then opens LoginActivity or MainActivity, depending on
 * whether a token is stored, and finishes this activity.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.ui.MeetingApplication;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.utils.AesUtils;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;

public class WebStartActivity extends AppCompatActivity {
    private MeetingApplication application;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_start);
        application = (MeetingApplication) getApplication();
        // 接收Intent对象
        Intent intent = getIntent();
        // 通过getData()方法获取传递过来的Uri对象
        Uri uri = intent.getData();
        // 判断是否为null，不然闪退
        if (uri != null) {
            LogUtils.d("点击链接跳转进来了："+uri.toString());
            // 获取传输来的参数
            String name = uri.getQueryParameter("share");
            // With no "share" parameter nothing is stored, but jump() still runs below.
            if(name != null){
                String replaceName = name;
                // The two replacements reverse a character swap before decryption, e.g. "a-b_c"
                // becomes "a+b/c".
                if(name.contains("-")){
                    replaceName = name.replace("-","+");
                }
                String replaceName1 = replaceName;
                if(replaceName.contains("_")){
                    replaceName1 = replaceName.replaceAll("_","/");
                }
                LogUtils.d("点击链接跳转进来了 - progress:"+application.getMeetingInProgress());
                // A value of "1" skips storing the invite; calling finish() here does not stop
                // jump() below from starting the next screen.
                if("1".equals(application.getMeetingInProgress())){
                    finish();
                }else {
                    try {
                        LogUtils.d("解密前："+ replaceName1);
                        LogUtils.d("解密后："+ AesUtils.Decrypt(replaceName1,"AES_KEY_16_CHARS"));
                        // An exception from either Decrypt call skips save, so the stored invite
                        // keeps whatever value it had before.
                        SharedPreferencesUtils.save(this, "invite_join_meeting",AesUtils.Decrypt(replaceName1,"AES_KEY_16_CHARS"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // Runs for any non-null Uri, whether or not an invite was stored.
            jump();
        }
    }

    /**
     * A null or empty "token" routes to LoginActivity, otherwise MainActivity; finish() keeps this
     * screen off the back stack.
     */
    public void jump(){
        Intent intent = new Intent();
        if(TextUtils.isEmpty(SharedPreferencesUtils.get(this, "token"))){
            intent.setClass(this, LoginActivity.class);
            LogUtils.d("跳转到LoginActivity");
        }else {
            intent.setClass(this, MainActivity.class);
            LogUtils.d("跳转到AnyChatMeetingMainActivity");
        }
        startActivity(intent);
        finish();
    }
}

/*
 * Base screen that reports each subclass instance to MeetingApplication through addActivity on
 * create and removeActivity on destroy. Subclasses that override these methods must call super to
 * keep that registration.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.anychatmeeting.ui.MeetingApplication;

/**
 * 基类
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * 每一个activity入栈
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MeetingApplication)getApplication()).addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((MeetingApplication)getApplication()).removeActivity(this);
    }
}

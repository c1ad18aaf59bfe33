/*
 * Base activity that registers each subclass instance with MeetingApplication in onCreate and
 * unregisters it in onDestroy.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.anychatmeetingsdk.ui.MeetingApplication;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes getApplication() returns a MeetingApplication; otherwise a
        // ClassCastException is thrown before registration.
        MeetingApplication application = (MeetingApplication) getApplication();
        application.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MeetingApplication application = (MeetingApplication) getApplication();
        application.removeActivity(this);
    }
}

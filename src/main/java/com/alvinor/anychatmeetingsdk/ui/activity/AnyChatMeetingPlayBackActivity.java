/*
 * Plays a video from a path or URI with standard media controls, and shows two title lines and a
 * back button. onCreate reads the file path and both titles from the launching intent before it
 * builds the views, because initView passes the path straight to the VideoView. The screen is kept
 * on from onStart until onStop.
 */
package com.alvinor.anychatmeetingsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.alvinor.anychatmeetingsdk.R;
import com.alvinor.anychatmeetingsdk.logic.AnyChatMeetingRequestField;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtils;

/**
 * 视频播放类
 */
public class AnyChatMeetingPlayBackActivity extends Activity implements View.OnClickListener {

    /**
     * Stays null when the launching intent lacks the FILE_PATH extra.
     */
    private String mFilePath;
    private VideoView mVideoLocal;

    private String firstTitle;
    private TextView meetingFirstTitle;
    private String secondTitle;
    private TextView meetingSecondTitle;
    private LinearLayout backBtn;  //返回按钮

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the clear in onStop, so the screen stays lit only while the activity is
        // visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_meeting_record_play_back);
        // Must run before initView, which reads mFilePath and the two titles.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra(AnyChatMeetingRequestField.FILE_PATH)) {
            mFilePath = intent.getStringExtra(AnyChatMeetingRequestField.FILE_PATH);
            Log.e("playBack", "initData: filePath===" + mFilePath);
        }
        firstTitle = intent.getStringExtra(AnyChatMeetingRequestField.FIRST_TITLE);
        secondTitle = intent.getStringExtra(AnyChatMeetingRequestField.SECOND_TITLE);
    }

    private void initView() {
        //设置状态栏透明
        AppStatusBarUtils.with(this).init();

        // The first title is shown in the view with id meeting_people_count.
        meetingFirstTitle = (TextView) findViewById(R.id.meeting_people_count);
        meetingSecondTitle = (TextView) findViewById(R.id.meeting_second_title);

        meetingFirstTitle.setText(firstTitle);
        meetingSecondTitle.setText(secondTitle);

        backBtn = (LinearLayout) findViewById(R.id.video_meeting_back_btn);

        mVideoLocal = (VideoView) findViewById(R.id.sdk_meeting_record_play_back_video);


        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        // Playback begins as part of view setup, so the video starts as soon as the activity is
        // created.
        initLocalVideo(mFilePath);
    }


    /**
     * Attaches a new MediaController, sets the URI and calls start right away, with no separate
     * prepare step.
     */
    private void initLocalVideo(String mVideoFilePath) {
        MediaController localMediaController = new MediaController(this);
        mVideoLocal.setMediaController(localMediaController);
        mVideoLocal.setVideoURI(Uri.parse(mVideoFilePath));
        mVideoLocal.start();

    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Only the back button is registered with this listener, so closing the activity is the
        // only action.
        if (id == R.id.video_meeting_back_btn) {  //返回按键
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears FLAG_FULLSCREEN through the layout attributes and also clears FLAG_LAYOUT_NO_LIMITS.
     */
    private void setFullScreenOff(Window window) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(attrs);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Sets only FLAG_FULLSCREEN; FLAG_LAYOUT_NO_LIMITS is left as it is.
     */
    private void setFullScreenOn(Window window) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(attrs);
    }

}

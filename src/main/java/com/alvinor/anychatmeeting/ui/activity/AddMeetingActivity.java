/*
 * Lets the user choose between a quick meeting and a scheduled meeting. Each choice starts its own
 * screen and then finishes this one, so going back skips the chooser. Setup runs as find views,
 * then style, then attach listeners. The later two steps need the views that the first step
 * assigns. Both the title-bar back control and the hardware back key finish with the pop_gone exit
 * animation.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtil;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtils;

/**
 * Extends AppCompatActivity directly, not BaseActivity, so this screen is never passed to the
 * application's addActivity or removeActivity.
 */
public class AddMeetingActivity extends AppCompatActivity {

    private Context mContext;

    private RelativeLayout add_meeting_quick_relative;
    private RelativeLayout add_meeting_order_relative;
    private TextView mTvTitle;
    private TextView mTvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_meeting);
        // Kept so the anonymous listeners can build intents without a qualified this.
        mContext = this;

        initViews();
        initVaules();
        initListener();
    }

    private void initViews() {
        add_meeting_quick_relative = findViewById(R.id.add_meeting_quick_relative);
        add_meeting_order_relative = findViewById(R.id.add_meeting_order_relative);
        mTvTitle = findViewById(R.id.new_meeting_title);
        mTvBack = findViewById(R.id.new_meeting_quit_btn);
    }

    private void initVaules() {
        AppStatusBarUtil.setStatusBarColor(this, R.color.white);
        AppStatusBarUtils.setStatusColor(this, true, true);
        mTvTitle.setText("添加会议");
        mTvBack.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Must run right after finish: 0 means no enter animation for the screen beneath,
                // and pop_gone is used as this screen's exit.
                overridePendingTransition(0, R.anim.pop_gone);
            }
        });
        add_meeting_quick_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, QuickMeetingActivity.class));
                // Finishing after the start removes the chooser from the back stack, so back from
                // the new screen skips it.
                finish();
            }
        });

        add_meeting_order_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, OrderMeetingActivity.class));
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key. This stops the default back handling, which would
        // finish without the pop_gone animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            finish();
            overridePendingTransition(0, R.anim.pop_gone);
            return true;
        }
        // All other keys get the normal handling.
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Runs the main screen of the meeting app, where two bottom tabs swap a meeting-center fragment
 * and a personal-info fragment inside one container, and a plus icon opens AddMeetingActivity.
 * onCreate reads the app info list from the launch intent and hands it to the meeting fragment,
 * then wires the views and registers a token-timeout receiver. On timeout the receiver clears the
 * saved login values and returns to LoginActivity. The SDK is released either on a link-close
 * event or in onDestroy, and the shared Constant.isLogin flag decides which of the two paths
 * actually does it.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.model.AppInfos;
import com.alvinor.anychatmeeting.ui.MeetingApplication;
import com.alvinor.anychatmeeting.ui.fragment.AnyChatMeetingMainFragment;
import com.alvinor.anychatmeeting.ui.fragment.MyInfoFragment;
import com.alvinor.anychatmeeting.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeeting.utils.OkHttpUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 云会议的主页面
 */
public class AnyChatMeetingMainActivity extends AppCompatActivity implements View.OnClickListener ,
        AnyChatLinkCloseEvent{

    // 当前类的TAG
    private String TAG = "AnyChatMeetingMainActivity";
    // 会议主页面的相对布局
    private RelativeLayout mRlMeetingMainLayout;
    // 会议中心部分图标
    private ImageView mIvMeetingCenter;
    // 会议中心部分布局
    private RelativeLayout mRlMeetingCenter;
    // 会议中心文字
    private TextView mTvMeetingCenter;
    // 创建会议的按钮图标
    private ImageView mIvCreateMeeting;
    // 我部分的图标
    private ImageView mIvMySelfInfo;
    // 我部分的布局
    private RelativeLayout mRlMySelfInfo;
    // 我部分的文字
    private TextView mTvMySelfInfo;
    // 会议主页面的MeetingFragment会议界面
    private AnyChatMeetingMainFragment anyChatMeetingMainFragment;
    // 会议主页面的MyInfoFragment用户信息界面
    private MyInfoFragment myInfoFragment;
    // 当前显示的fragment
    private Fragment currentFragment = new Fragment();
    // 是否显示会议中心界面
    private boolean isShowMeetingCenter = true;
    /**
     * Kept so onRestart can reset the application's meeting-in-progress value.
     */
    private MeetingApplication application;
    //弹出退出会议Dialog
    private CommonDialog dialog;
    // 应用信息集合
    private List<AppInfos.ContentBean> appInfoList = new ArrayList<>();
    // 广播相关实例变量
    private MyReceiver myReceiver;
    //广播过滤器
    private IntentFilter intentFilter;
    // 是否注册监听广播的Tag
    private boolean mReceiverTag = false;

    /**
     * Fetches the dialog lazily and caches it in the field, so onDestroy can find it, destroy it
     * and clear the field.
     */
    private CommonDialog getDialog() {
        if (dialog == null) {
            dialog = CommonDialog.getInstance();
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_any_chat_meeting_main);
        Log.e(TAG, "onCreate:======");
        // initData must run before addFragment, because addFragment puts appInfoList into the
        // fragment's arguments.
        initData();
        addFragment();
        initView();
        initReceiver();
    }

    /**
     * mReceiverTag records whether the receiver is registered, so it is not registered twice and
     * onDestroy knows whether to unregister it.
     */
    private void initReceiver() {
        myReceiver = new MyReceiver();
        intentFilter = new IntentFilter();
        // This action string must match the one MyReceiver.onReceive checks, or the timeout
        // broadcast is ignored.
        intentFilter.addAction("com.alvinor.anychatmeetingsdk.tokenTimeOut");
        if (!mReceiverTag) {
            OkHttpUtils.registerTokenTimeOutReceiver(this, myReceiver, intentFilter);//注册监听广播返回
            mReceiverTag = true;
        }
    }

    /**
     * @Description: 获取启动时传入的应用信息列表
     */
    private void initData() {
        application = (MeetingApplication) getApplication();
        Intent intent = getIntent();
        // getSerializableExtra returns null when the extra is missing, so appInfoList then becomes
        // null instead of the empty initial list, and addFragment passes that null on.
        appInfoList = (List<AppInfos.ContentBean>) intent.getSerializableExtra("AppInfoList");
    }

    /**
     * @Description: 添加会议主页面下的fragment界面
     */
    private void addFragment() {
        anyChatMeetingMainFragment = new AnyChatMeetingMainFragment();
        Bundle sendBundle = new Bundle();
        // Uses the same "AppInfoList" key the intent used, so the fragment can read the list from
        // its arguments.
        sendBundle.putSerializable("AppInfoList", (Serializable) appInfoList);
        anyChatMeetingMainFragment.setArguments(sendBundle);
        // Created here but only added to the container the first time the "me" tab is tapped,
        // through switchFragment's add branch.
        myInfoFragment = new MyInfoFragment();
        // At this first call the meeting fragment is not yet added, so switchFragment takes the
        // add branch and afterwards currentFragment refers to it.
        switchFragment(anyChatMeetingMainFragment).commit();
    }

    /**
     * @Description: 初始化页面信息
     */
    private void initView() {
        mRlMeetingMainLayout = findViewById(R.id.meeting_main_layout);
        mIvMeetingCenter = findViewById(R.id.meeting_center_image_view);
        mRlMeetingCenter = findViewById(R.id.meeting_center_layout);
        mTvMeetingCenter = findViewById(R.id.meeting_center_text_view);
        mIvCreateMeeting = findViewById(R.id.add_meeting_image_view);
        mIvMySelfInfo = findViewById(R.id.myself_image_view);
        mRlMySelfInfo = findViewById(R.id.myself_layout);
        mTvMySelfInfo = findViewById(R.id.myself_text_view);

        // Only these three views report clicks, and onClick tells them apart by view id.
        mRlMeetingCenter.setOnClickListener(this);
        mIvCreateMeeting.setOnClickListener(this);
        mRlMySelfInfo.setOnClickListener(this);
    }

    /**
     * @Description: 监听点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // 点击会议中心下的布局按钮
        if (id == R.id.meeting_center_layout) {
            // The flag makes a tap on the tab already shown do nothing, so no needless transaction
            // is committed.
            if (!isShowMeetingCenter) {
                //显示会议中心界面
                switchFragment(anyChatMeetingMainFragment).commit();
                isShowMeetingCenter = true;
                // The selected tab gets the blue text and the "select" icon, and the other tab is
                // set back to grey.
                mIvMeetingCenter.setBackgroundResource(R.mipmap.meeting_center_select);
                mTvMeetingCenter.setTextColor(ContextCompat.getColor(this,R.color.blue));
                mIvMySelfInfo.setBackgroundResource(R.mipmap.myself_no_select);
                mTvMySelfInfo.setTextColor(ContextCompat.getColor(this,R.color.color_black_666666));
            }

        // 点击添加会议按钮
        } else if (id == R.id.add_meeting_image_view) {
            Intent intent = new Intent();
            intent.setClass(this, AddMeetingActivity.class);
            startActivity(intent);
            // The new screen enters with the pop_in animation, and 0 means the exit of this screen
            // has no animation.
            overridePendingTransition(R.anim.pop_in, 0);

        // 点击我按钮布局
        } else if (id == R.id.myself_layout) {
            // Mirrors the meeting-center branch: the switch happens only while the meeting center
            // is the one shown.
            if (isShowMeetingCenter) {
                //显示我的界面
                switchFragment(myInfoFragment).commit();
                isShowMeetingCenter = false;
                mIvMeetingCenter.setBackgroundResource(R.mipmap.meeting_center_no_select);
                mTvMeetingCenter.setTextColor(ContextCompat.getColor(this,R.color.color_black_666666));
                mIvMySelfInfo.setBackgroundResource(R.mipmap.myself_select);
                mTvMySelfInfo.setTextColor(ContextCompat.getColor(this,R.color.blue));
            }
        }
    }

    /**
     * @Description: 显示targetFragment，并隐藏当前的fragment；返回未提交的事务
     * @Param: targetFragment（需要显示的fragment）
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Example: the first tap on "me" finds myInfoFragment not added, hides the meeting
        // fragment and adds myInfoFragment. A later tap on the meeting tab takes the else branch,
        // hiding myInfoFragment and showing the meeting fragment.
        if (!targetFragment.isAdded()) {    // 如果要显示的targetFragment没有被添加过，添加进容器
            if (currentFragment != null) {
                transaction.hide(currentFragment);// 隐藏当前的fragment
            }
            transaction.add(R.id.host_fragment, targetFragment, targetFragment.getClass().getName());

        } else {    //要显示的targetFragment被添加过了
            //隐藏当前的fragment，显示targetFragment
            transaction.hide(currentFragment).show(targetFragment);
        }

        // The transaction is returned without being committed, so every caller must call commit()
        // or the switch never takes effect.
        currentFragment = targetFragment;
        return transaction;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key. The activity finishes only when the user confirms
        // the dialog, and cancelling leaves it open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getDialog().showDialog(this, "提示", "是否退出AnyChat云会议", new CommonDialog.ConfirmListener() {

                @Override
                public void onConfirmListener() {
                    finish();
                }

                @Override
                public void onCancelListener() {

                }
            });

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLinkCloseStatus(int errorCode, String errorMsg) {
        // The event is handled only while this activity is the top of the task, so a link close
        // that arrives while another screen is in front is ignored here.
        if (!isActivityTop(AnyChatMeetingMainActivity.this.getClass(),
                AnyChatMeetingMainActivity.this)) {
            return;
        }
        // Clearing the shared flag before release means a later onDestroy will not release the SDK
        // a second time.
        if (Constant.isLogin) {  // 仅在已登录时释放，避免重复释放
            Constant.isLogin = false;
            AnyChatSDK.getInstance().release();
        }
    }

    /**
     * @return 当前Activity界面是否在顶层。 ture：顶层 false：不显示在顶层
     * @Description: 判断当前界面是否在最前端展示界面
     * @Param: cls [当前的Activity]  context [上下文]
     */
    private boolean isActivityTop(Class cls, Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most one task, and its top activity's full class name is
        // compared with cls.getName().
        ComponentName name = manager.getRunningTasks(1).get(0).topActivity;
        String shortClassName = name.getClassName();
        return shortClassName.equals(cls.getName());
    }

    private void goLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(AnyChatMeetingMainActivity.this, LoginActivity.class);
        startActivity(intent);
        // LoginActivity is started first, then the saved app id, token, business name and user
        // name are blanked, the camera and microphone values are set back to "1" and "0", and
        // finally this activity finishes.
        SharedPreferencesUtils.save(AnyChatMeetingMainActivity.this, "app_id", "");
        SharedPreferencesUtils.save(AnyChatMeetingMainActivity.this, "token", "");
        SharedPreferencesUtils.save(AnyChatMeetingMainActivity.this, "bussinessName", "");
        SharedPreferencesUtils.save(AnyChatMeetingMainActivity.this, "MyselfName", "");
        SharedPreferencesUtils.save(AnyChatMeetingMainActivity.this, "CameraState", "1");
        SharedPreferencesUtils.save(AnyChatMeetingMainActivity.this, "MicrophoneState", "0");
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each time the activity comes back from the stopped state, the application's
        // meeting-in-progress value is set back to "0".
        application.setMeetingInProgress("0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the root layout to measure and lay out again whenever the screen becomes visible.
        mRlMeetingMainLayout.requestLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroyRelease: ");
        // The field is copied to a local variable and then nulled, so getDialog would build a new
        // instance if it were called afterwards.
        CommonDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.destory();
            this.dialog = null;
        }
        // This path calls quitAndRelease, while the link-close path only calls release, and the
        // same isLogin flag keeps either from running after the other.
        if (Constant.isLogin) {  // 仅在已登录时退出并释放
            Constant.isLogin = false;
            AnyChatSDK.getInstance().quitAndRelease();
        }
        // Unregistration runs only if initReceiver registered the receiver, and the flag is reset
        // so it is not unregistered twice.
        if (mReceiverTag) {
            mReceiverTag = false;   //注销监听广播
            unregisterReceiver(myReceiver);
        }
    }

    //监听广播的内部类
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "Meeting" extra decides how the timeout is handled. The value "OnMeeting" sends
            // the user straight to login, and anything else, including a missing extra, first
            // shows a confirm dialog.
            String meetingStatus = intent.getStringExtra("Meeting");
            String action = intent.getAction();
            if ("com.alvinor.anychatmeetingsdk.tokenTimeOut".equals(action)) {
                // In the dialog case only confirming leads to login. Cancelling keeps the user on
                // this screen with the expired token.
                if ("OnMeeting".equals(meetingStatus)) {
                    //退出应用到登录界面
                    goLoginActivity();
                } else {
                    //弹出提示弹框
                    getDialog().showConfirmDialog(AnyChatMeetingMainActivity.this,
                            getResources().getString(R.string.tip), getResources().getString(R.string.token_time_out_tip),
                            new CommonDialog.ConfirmListener() {
                                @Override
                                public void onConfirmListener() {
                                    goLoginActivity();
                                }
                                @Override
                                public void onCancelListener() {
                                }
                            }
                    );
                }
            }
        }
    }
}

/*
 * Hosts the app's two main tabs, a meeting list fragment and a personal info fragment, and
 * switches between them by hiding and showing them in one container; the add button opens
 * AddMeetingActivity. onCreate reads the app info list from the launching intent, attaches the
 * fragments, wires the tab buttons, registers a receiver for the token timeout broadcast and
 * subscribes to link close events from AnyChatSDK. A token timeout or a closed link can end in
 * clearing the stored login fields and returning to LoginActivity. Every prompt shares one lazily
 * fetched CommonDialog, and onDestroy releases it together with the SDK listener, the receiver
 * and, if still logged in, the SDK itself.
 */
package com.alvinor.anychatmeeting.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.model.AppInfos;
import com.alvinor.anychatmeeting.ui.MeetingApplication;
import com.alvinor.anychatmeeting.ui.fragment.AnyChatMeetingMainFragment;
import com.alvinor.anychatmeeting.ui.fragment.MyInfoFragment;
import com.alvinor.anychatmeeting.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeeting.utils.ActivityLifecycleUtils;
import com.alvinor.anychatmeeting.utils.OkHttpUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.constant.FinalConstant;
import com.alvinor.anychatmeetingsdk.ui.activity.NewVideoMeetingActivity;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.soltetra.anychat.main.AnyChatLinkCloseEvent;
import com.soltetra.anychat.main.AnyChatSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity.java
 * 功  能:主要Activity，包括我的会议和我的界面
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AnyChatLinkCloseEvent {

    /**
     * Cast from getApplication in initData; onRestart uses it to reset the meeting state.
     */
    private MeetingApplication application;

    /**
     * This placeholder is never added. On a fresh start, the first switchFragment call hides it
     * before adding the real fragment.
     */
    private Fragment currentFragment = new Fragment();

    private ImageView mIvMeetingCenter; //我的会议
    private RelativeLayout mRlMeetingCenter;
    private TextView mTvMeetingCenter;

    private ImageView main_add;


    private ImageView mIvMySelfInfo;    //我的界面
    private RelativeLayout mRlMySelfInfo;
    private TextView mTvMySelfInfo;

    /**
     * Tracks which tab is visible so that tapping the tab already selected does nothing; it starts
     * true because addFragment always shows the meeting fragment first.
     */
    private boolean isShowMeetingCenter = true;

    private AnyChatMeetingMainFragment anyChatMeetingMainFragment;
    private MyInfoFragment myInfoFragment;

    /**
     * Replaced in initData by the launching intent's "AppInfoList" extra, which is null if the
     * extra is absent, and handed on in the meeting fragment's arguments.
     */
    private List<AppInfos.ContentBean> appInfoList = new ArrayList<>();   //企业号Id

    private MyReceiver myReceiver;           //广播接收器
    /**
     * Prevents the receiver from being registered twice and tells onDestroy whether there is a
     * registration to undo.
     */
    private boolean mReceiverTag = false;
    private IntentFilter intentFilter;

    private RelativeLayout mRlMeetingMainLayout;

    private CommonDialog dialog;

    /**
     * Fetches the dialog from CommonDialog.getInstance on first use and keeps it; onDestroy clears
     * the field, so a later call fetches it again.
     */
    private CommonDialog getDialog(){
        if(dialog == null){
            dialog = CommonDialog.getInstance();
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before addFragment, because the meeting fragment's arguments are built from
        // appInfoList.
        initData();

        addFragment();

        initView();

        initReceiver();

        // From here onLinkCloseStatus receives link close callbacks until onDestroy unregisters
        // this activity.
        AnyChatSDK.getInstance().registerLinkCloseEvent(this);
        ActivityLifecycleUtils.getInstance().initialize(this);

    }

    /** 初始化广播接收器 */
    private void initReceiver(){
        // 自定义广播接收器
        myReceiver = new MyReceiver();
        // 实例化过滤器并设置要过滤的广播
        intentFilter = new IntentFilter();
        // The action must match the string checked in MyReceiver.onReceive, or matching broadcasts
        // would arrive and be ignored.
        intentFilter.addAction("com.alvinor.anychatmeetingsdk.tokenTimeOut");

        if (!mReceiverTag){
            OkHttpUtils.registerTokenTimeOutReceiver(this, myReceiver, intentFilter);
            mReceiverTag = true;
        }
    }


    private void initData(){

        application = (MeetingApplication) this.getApplication();

        // Unchecked cast; the extra must hold a List of ContentBean or this line throws
        // ClassCastException.
        appInfoList = (List<AppInfos.ContentBean>) getIntent().getSerializableExtra("AppInfoList");

    }

    private void addFragment(){
        // Fragments are looked up by their class name, the same tag switchFragment uses when
        // adding them, so after a recreation the fragment manager's existing instances are reused
        // instead of new copies being stacked.
        anyChatMeetingMainFragment = (AnyChatMeetingMainFragment) getSupportFragmentManager().findFragmentByTag(AnyChatMeetingMainFragment.class.getName());
        if (anyChatMeetingMainFragment == null) {
            anyChatMeetingMainFragment = new AnyChatMeetingMainFragment();
            Bundle sendBundle = new Bundle();
            sendBundle.putSerializable("AppInfoList", (Serializable) appInfoList);
            anyChatMeetingMainFragment.setArguments(sendBundle);
        }

        myInfoFragment = (MyInfoFragment) getSupportFragmentManager().findFragmentByTag(MyInfoFragment.class.getName());
        if (myInfoFragment == null) {
            myInfoFragment = new MyInfoFragment();
        } else {
            // If the info fragment survived a recreation, it counts as the visible one so the
            // switch below hides it; otherwise currentFragment stays the placeholder.
            currentFragment = myInfoFragment;
        }

        // Always opens on the meeting tab, which matches the initial true of isShowMeetingCenter.
        switchFragment(anyChatMeetingMainFragment).commit();
    }

    //初始化控件
    private void initView(){

        mRlMeetingMainLayout = (RelativeLayout)findViewById(R.id.meeting_main_layout);

        mIvMeetingCenter = (ImageView)findViewById(R.id.meeting_center_image_view);
        mRlMeetingCenter = (RelativeLayout)findViewById(R.id.meeting_center_layout);
        mTvMeetingCenter = (TextView)findViewById(R.id.meeting_center_text_view);

        main_add = (ImageView)findViewById(R.id.main_add);

        mIvMySelfInfo = (ImageView)findViewById(R.id.myself_image_view);
        mRlMySelfInfo = (RelativeLayout) findViewById(R.id.myself_layout);
        mTvMySelfInfo = (TextView)findViewById(R.id.myself_text_view);

        mRlMeetingCenter.setOnClickListener(this);
        main_add.setOnClickListener(this);
        mRlMySelfInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.meeting_center_layout:    //我的会议
                // Acts only when the info tab is showing: it swaps the fragments, then highlights
                // the meeting tab's icon and text in blue and greys out the other tab.
                if (!isShowMeetingCenter){
                    switchFragment(anyChatMeetingMainFragment).commit();
                    isShowMeetingCenter = true;

                    mIvMeetingCenter.setBackgroundResource(R.mipmap.meeting_center_select);
                    mTvMeetingCenter.setTextColor(ContextCompat.getColor(this,R.color.blue));

                    mIvMySelfInfo.setBackgroundResource(R.mipmap.myself_no_select);
                    mTvMySelfInfo.setTextColor(ContextCompat.getColor(this, R.color.color_black_666666));
                }
                break;
            case R.id.myself_layout:   //我的界面
                if (isShowMeetingCenter){
                    switchFragment(myInfoFragment).commit();
                    isShowMeetingCenter = false;

                    mIvMeetingCenter.setBackgroundResource(R.mipmap.meeting_center_no_select);
                    mTvMeetingCenter.setTextColor(ContextCompat.getColor(this,R.color.color_black_666666));

                    mIvMySelfInfo.setBackgroundResource(R.mipmap.myself_select);
                    mTvMySelfInfo.setTextColor(ContextCompat.getColor(this, R.color.blue));
                }
                break;
            case R.id.main_add:
                Intent intent = new Intent();
                intent.setClass(this,AddMeetingActivity.class);
                startActivity(intent);
                // Plays pop_in for the new screen and no exit animation for this one.
                this.overridePendingTransition(R.anim.pop_in, 0);
                break;
        }
    }

    /**
     * Builds the transaction but does not commit it; every caller commits. A fragment not yet
     * added goes into host_fragment under its class name after the current one is hidden; an added
     * one is shown after the current one is hidden. Example: the first tap on the info tab adds
     * MyInfoFragment and hides the meeting fragment, and later taps only hide and show.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.host_fragment, targetFragment, targetFragment.getClass().getName());

        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        // Set before the caller commits, so the next switch hides the fragment targeted here.
        currentFragment = targetFragment;
        return transaction;
    }

    //广播接收器
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "Meeting" extra decides the reaction: "OnMeeting" goes straight to login with no
            // prompt, and any other value, null included, asks first.
            String content = intent.getStringExtra("Meeting");
            String action = intent.getAction();
            if ("com.alvinor.anychatmeetingsdk.tokenTimeOut".equals(action)) {
                if ("OnMeeting".equals(content)){
                    goLoginActivity();
                }else {
                    // Cancelling does nothing, and this screen stays open.
                    getDialog().showConfirmDialog(MainActivity.this, MainActivity.this.getResources().getString(R.string.tip), MainActivity.this.getResources().getString(R.string.token_time_out_tip), new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirmListener() {
                            goLoginActivity();
                        }

                        @Override
                        public void onCancelListener() {

                        }
                    });
                }
            }
        }
    }

    /**
     * 点击返回键，显示提示对话框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in every case, and the activity finishes only if the user
        // confirms in the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getDialog().showDialog(MainActivity.this, "提示", "是否退出AnyChat云会议", new CommonDialog.ConfirmListener() {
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
        LogUtils.d("MainActivity -- onLinkCloseStatus -- errorCode："
                + errorCode + ",errorMsg:" + errorMsg);
        // The SDK is released and the cluster login flag cleared before any check, so both happen
        // even when no dialog is shown.
        AnyChatSDK.getInstance().release();
        FinalConstant.isLoginCluster = false;
        final Activity activity = ActivityLifecycleUtils.getInstance().getTopActivity();
        if(activity == null){
            return;
        }

        LogUtils.d("当前activity：" + activity);

        // A prompt appears only when NewVideoMeetingActivity is on top; with any other top
        // activity, or none, the callback ends after the release above.
        if(!(activity instanceof NewVideoMeetingActivity)){
            return;
        }

        // Codes 209 and 201 get a two-button dialog labelled 重新登录 and 退出登录; any other code gets a
        // confirm dialog whose confirm calls relogin and whose cancel does nothing. The message
        // joins the text and the code, for example "msg(209)".
        if (errorCode == 209 || errorCode == 201){
            getDialog().showDialog(activity, "提示", errorMsg + "(" + errorCode + ")", new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    ((NewVideoMeetingActivity)activity).relogin();//重新登陆
                }

                @Override
                public void onCancelListener() {
                    ((NewVideoMeetingActivity)activity).relogin();//重新登陆
                    // After relogin, this branch blanks the stored login fields, with camera and
                    // microphone state set to empty, then opens LoginActivity and finishes this
                    // activity.
                    SharedPreferencesUtils.save(MainActivity.this,"app_id",""); //登录时使用的AppId
                    SharedPreferencesUtils.save(MainActivity.this,"token",""); //sdk返回的token码
                    SharedPreferencesUtils.save(MainActivity.this,"bussinessName",""); //商家名称
                    SharedPreferencesUtils.save(MainActivity.this, "MyselfName", "");
                    SharedPreferencesUtils.save(MainActivity.this,"CameraState",""); //摄像头开关状态
                    SharedPreferencesUtils.save(MainActivity.this,"MicrophoneState",""); //麦克风开关状态
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this,LoginActivity.class);
                    startActivity(intent);
                    MainActivity.this.finish();

                }
            }, "重新登录","退出登录");
        }else {
            getDialog().showConfirmDialog(activity, "提示", errorMsg + "(" + errorCode + ")", new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirmListener() {
                    ((NewVideoMeetingActivity)activity).relogin();//重新登陆
                }

                @Override
                public void onCancelListener() {

                }
            });
        }

    }

    // 检测Activity是否在当前Task的栈顶activity
    private boolean isActivityTop(Class<?> cls, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
        String cmpNameTemp = (runningTaskInfo.topActivity).getClassName();
        return cmpNameTemp.equals(cls.getName());
    }
    private void goLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        // Blanks the stored login fields but sets camera and microphone state to "1" and "0"
        // rather than empty; LoginActivity is started before this activity finishes.
        SharedPreferencesUtils.save(this, "app_id", ""); //登录时使用的AppId
        SharedPreferencesUtils.save(this, "token", ""); //sdk返回的token码
        SharedPreferencesUtils.save(this, "bussinessName", ""); //商家名称
        SharedPreferencesUtils.save(this, "MyselfName", "");
        SharedPreferencesUtils.save(this, "CameraState", "1"); //摄像头开关状态
        SharedPreferencesUtils.save(this, "MicrophoneState", "0"); //麦克风开关状态
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each time the user comes back to this screen, the application records "0" as the meeting
        // state.
        application.setMeetingInProgress("0");  //0：没有会议
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the main layout measure and lay out again each time the activity comes to the
        // front.
        mRlMeetingMainLayout.requestLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog != null){
            // Releases the shared dialog, and clearing the field keeps getDialog from returning
            // the released instance.
            dialog.destory();
            dialog = null;
        }
        AnyChatSDK.getInstance().unregisterLinkCloseEvent(this);
        // Quits and releases the SDK only while the cluster login is still active;
        // onLinkCloseStatus clears this flag after its own release, so a closed link does not lead
        // to a second release here.
        if(FinalConstant.isLoginCluster){
            FinalConstant.isLoginCluster = false;
            AnyChatSDK.getInstance().quitAndRelease();
        }
        if(mReceiverTag) {
            // The flag is cleared first, so this block runs at most once per registration.
            mReceiverTag = false; // 注册状态时，改变注册标志
            unregisterReceiver(myReceiver);
        }
    }

}

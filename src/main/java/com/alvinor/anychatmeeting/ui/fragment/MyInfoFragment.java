/*
 * Shows the signed-in user's "my info" screen, with the display name, two default-device
 * checkboxes, and rows for editing the name, opening About and logging out. initView reads the
 * stored values from SharedPreferencesUtils once, when the view is created. It then wires click
 * and check listeners, which write any later toggles back as "1" or "0". A new name comes back
 * through onActivityResult. Logout goes through a confirm dialog, which clears stored session and
 * preference keys before opening the login screen. The cached dialog is torn down in onDestroy.
 */
package com.alvinor.anychatmeeting.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.ui.activity.AboutActivity;
import com.alvinor.anychatmeeting.ui.activity.LoginActivity;
import com.alvinor.anychatmeeting.ui.activity.SetUserNameActivity;
import com.alvinor.anychatmeeting.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtil;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.constant.FinalConstant;
import com.soltetra.anychat.main.AnyChatSDK;

public class MyInfoFragment extends Fragment implements View.OnClickListener {
    private TextView mTvMyName;
    private TextView mTvTitle;
    private CheckBox mCbMyselfCamera;
    private CheckBox mCbMyselfMicrophone;
    private RelativeLayout mRlMyName;
    private RelativeLayout mRlMyLogout;
    private RelativeLayout mRlAboutLayout;
    private CommonDialog dialog;
    /**
     * Fetches CommonDialog.getInstance() on first use and caches it, so logout's showDialog and
     * onDestroy's destory act on the same object.
     */
    private CommonDialog getDialog(){
        if(dialog == null){
            dialog = CommonDialog.getInstance();
        }
        return dialog;
    }


    /**
     * Request code passed to startActivityForResult for the name screen; onActivityResult compares
     * against it to recognise that screen's reply.
     */
    private int RESULT_CODE = 100;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_info,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The same status bar styling is reapplied in onHiddenChanged, so the white bar comes back
        // whenever this fragment is shown again.
        AppStatusBarUtil.setStatusBarColor(getActivity(), R.color.white);
        AppStatusBarUtils.setStatusColor(getActivity(), true, true);

        mRlMyName = view.findViewById(R.id.myself_name);
        mTvMyName = view.findViewById(R.id.myself_account_name_tv);
        mCbMyselfCamera = view.findViewById(R.id.myself_video_check_box);
        mCbMyselfMicrophone = view.findViewById(R.id.myself_microphone_check_box);
        mRlMyLogout = view.findViewById(R.id.myself_logout);
        mTvTitle = view.findViewById(R.id.new_meeting_title);
        mRlAboutLayout = view.findViewById(R.id.about_layout);

        mTvTitle.setText("我的");
        mRlMyName.setOnClickListener(this);
        mRlMyLogout.setOnClickListener(this);
        mRlAboutLayout.setOnClickListener(this);
        // Falls back to the login account when "MyselfName" is empty or absent, for example after
        // logout has saved it as "".
        if(TextUtils.isEmpty((String) SharedPreferencesUtils.get(getContext(),"MyselfName"))){
            mTvMyName.setText((String) SharedPreferencesUtils.get(getContext(),"login_user_account"));
        }else {
            mTvMyName.setText((String) SharedPreferencesUtils.get(getContext(),"MyselfName"));
        }

        // Camera is checked only for an exact "1"; "0", "" or a missing value all leave it
        // unchecked.
        if("1".equals(SharedPreferencesUtils.get(getContext(),"CameraState"))){
            mCbMyselfCamera.setChecked(true);
        }else {
            mCbMyselfCamera.setChecked(false);
        }
        // Unlike the camera, the microphone counts an empty or missing value as on, so only a
        // stored "0" (or any other non-empty value) unchecks it.
        if("1".equals(SharedPreferencesUtils.get(getContext(),"MicrophoneState")) || TextUtils.isEmpty((String) SharedPreferencesUtils.get(getContext(),"MicrophoneState"))){
            mCbMyselfMicrophone.setChecked(true);
        }else {
            mCbMyselfMicrophone.setChecked(false);
        }
        // Listeners are attached after the initial setChecked calls, so restoring the saved state
        // does not trigger a save back to preferences.
        mCbMyselfCamera.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferencesUtils.save(getContext(),"CameraState","1");
                }else {
                    SharedPreferencesUtils.save(getContext(),"CameraState","0");
                }
            }
        });
        mCbMyselfMicrophone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferencesUtils.save(getContext(),"MicrophoneState","1");
                }else {
                    SharedPreferencesUtils.save(getContext(),"MicrophoneState","0");
                }
            }
        });

    }


    /**
     * Runs when a fragment transaction hides or shows this fragment without recreating its view;
     * only the show case (hidden == false) restyles the status bar.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            AppStatusBarUtil.setStatusBarColor(getActivity(), R.color.white);
            AppStatusBarUtils.setStatusColor(getActivity(), true, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.myself_logout://退出登录
                logout();
                break;
            case R.id.myself_name://设置我的昵称
                Intent intent = new Intent();
                intent.setClass(getActivity(), SetUserNameActivity.class);
                // Started for a result so the edited name can be pushed into mTvMyName without
                // rereading preferences.
                startActivityForResult(intent,RESULT_CODE);
                break;
            case R.id.about_layout://点击关于
                Intent aboutIntent = new Intent();
                aboutIntent.setClass(getActivity(),AboutActivity.class);
                startActivity(aboutIntent);
                break;
        }

    }

    private void logout() {
        // The cancel callback is empty, so declining leaves the session and the stored preferences
        // untouched.
        getDialog().showDialog(getContext(), "提示", "是否确定退出，退出后需要重新登录", new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirmListener() {
                // The SDK instance is released only in cluster-login mode; otherwise logout just
                // clears local state.
                if (FinalConstant.isLoginCluster) {
                    AnyChatSDK.getInstance().release();
                }
                //清除sp信息，跳转登录页面
                SharedPreferencesUtils.save(getContext(), "app_id", "");
                SharedPreferencesUtils.save(getContext(), "token", "");
                SharedPreferencesUtils.save(getContext(), "bussinessName", "");
                SharedPreferencesUtils.save(getContext(), "MyselfName", "");
                // Saving "" rather than "0" resets both toggles to their defaults on the next
                // initView: camera off, microphone on.
                SharedPreferencesUtils.save(getContext(), "CameraState", "");
                SharedPreferencesUtils.save(getContext(), "MicrophoneState", "");

                Intent intent = new Intent();
                intent.setClass(getContext(), LoginActivity.class);
                startActivity(intent);
                // Finishing the host activity removes this screen from the back stack, so Back
                // from the login screen does not return here.
                getActivity().finish();
            }

            @Override
            public void onCancelListener() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any non-null reply to this request code replaces the label,
        // and a missing extra yields null text.
        if(requestCode == RESULT_CODE && data != null){
            mTvMyName.setText(data.getStringExtra("MySelfUserName"));
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the cached dialog alongside the fragment's own teardown.
        getDialog().destory();
    }
}

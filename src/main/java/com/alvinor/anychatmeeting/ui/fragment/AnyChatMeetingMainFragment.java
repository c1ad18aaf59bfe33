/*
 * Runs the meeting home screen. It shows an all-meetings list and a my-meetings list in one
 * container, switching between them by hiding and showing. It also fetches the organisation (app)
 * list from the server to build a bottom sheet for switching organisation, and on every resume it
 * checks shared preferences for a pending invitation. For an invitation it queries the meeting and
 * offers to open JoinMeetingActivity. onCreateView runs initData before initView, and the app-info
 * request started there builds the sheet and sets the title only when its callback succeeds. Tab
 * clicks and the organisation switch share isAllMeetingSelect and currentFragment.
 */
package com.alvinor.anychatmeeting.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.model.AppInfos;
import com.alvinor.anychatmeeting.model.MeetingInfo;
import com.alvinor.anychatmeeting.ui.MeetingApplication;
import com.alvinor.anychatmeeting.ui.activity.JoinMeetingActivity;
import com.alvinor.anychatmeeting.ui.adapter.BottomSheetListAdapter;
import com.alvinor.anychatmeeting.ui.view.dialog.AppLoadingDialog;
import com.alvinor.anychatmeeting.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeeting.utils.AppStatusBarUtils;
import com.alvinor.anychatmeeting.utils.OkHttpUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.constant.FinalConstant;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.ToastUtils;
import com.soltetra.anychat.main.AnyChatSDK;
import com.soltetra.anychat.util.json.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class AnyChatMeetingMainFragment extends Fragment implements View.OnClickListener{

    /**
     * The hosting activity, captured in onCreateView and used to build the loading dialog.
     */
    private Context mContext;

    private TextView mTvTitle;

    private TextView mTvAllMeeting, mTvMyMeeting, mTvJoinMeeting;

    private View mVAllMeetingLine, mVMyMeetingLine;

    private BottomSheetDialog mBottomSheetDialog;

    private AllMeetingFragment mAllMeetingFragment;

    private MyMeetingFragment mMyMeetingFragment;

    /**
     * The child list currently shown. It starts as a placeholder instance that is never added, so
     * the first switchFragment call always has something to hide.
     */
    private Fragment currentFragment = new Fragment();

    private BottomSheetListAdapter bottomSheetListAdapter;

    // true : 全部会议状态切换，false : 我的会议状态切换
    private boolean isAllMeetingSelect = true;


    /**
     * The last meeting returned by reqMeetingInfo, handed to JoinMeetingActivity from the confirm
     * dialog; the manual join button clears it.
     */
    private MeetingInfo meetingInfo;

    /**
     * Taken from the invitation JSON in onResume and sent as the query parameters.
     */
    private String meetingID;

    private String inviteAppId;

    private AppLoadingDialog appLoadingDialog;

    private CommonDialog dialog;

    //初始化appId数据
    private List<AppInfos.ContentBean> appInfoList = new ArrayList<>();
    private String appId;
    private String account;
    private MeetingApplication application;


    // 加入会议确认弹窗
    private CommonDialog getDialog() {
        if (dialog == null) {
            dialog = CommonDialog.getInstance();
        }
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_any_chat_meeting_main, container, false);
        // initData starts the app-info request and commits the first child transaction; views are
        // bound afterwards in initView.
        initData();
        initView(view);
        return view;
    }

    private void initData() {
        appLoadingDialog = new AppLoadingDialog(mContext);
        // Asynchronous, so the organisation list and bottom sheet appear only after the response
        // arrives.
        getAppInfos();


        application = (MeetingApplication) getActivity().getApplication();
        account = SharedPreferencesUtils.get(getContext(), "login_user_account");
        appId = SharedPreferencesUtils.get(getContext(), "app_id");

        // After recreation the child manager may already hold restored lists under their
        // class-name tags, the same tags switchFragment adds them with, so reusing them avoids
        // adding duplicates. A restored MyMeetingFragment becomes currentFragment so it is hidden
        // when the all list is shown.
        mMyMeetingFragment = (MyMeetingFragment) getChildFragmentManager().findFragmentByTag(MyMeetingFragment.class.getName());
        if (mMyMeetingFragment == null) {
            mMyMeetingFragment = new MyMeetingFragment();
        } else {
            currentFragment = mMyMeetingFragment;
        }
        mAllMeetingFragment = (AllMeetingFragment) getChildFragmentManager().findFragmentByTag(AllMeetingFragment.class.getName());
        if (mAllMeetingFragment == null) {
            mAllMeetingFragment = new AllMeetingFragment();
        }

        // The screen always opens on the all-meetings list, matching isAllMeetingSelect starting
        // as true.
        switchFragment(mAllMeetingFragment).commit();


    }

    private void initView(View view) {
        AppStatusBarUtils.with(getActivity()).init();
        mTvTitle = (TextView) view.findViewById(R.id.title_text_view);
        mTvAllMeeting = (TextView) view.findViewById(R.id.all_meeting);
        mTvMyMeeting = (TextView) view.findViewById(R.id.my_meeting);
        mTvJoinMeeting = (TextView) view.findViewById(R.id.join_meeting);
        mVAllMeetingLine = view.findViewById(R.id.all_meeting_line);
        mVMyMeetingLine = view.findViewById(R.id.my_meeting_line);

        mTvAllMeeting.setOnClickListener(this);
        mTvMyMeeting.setOnClickListener(this);
        mTvJoinMeeting.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible after being hidden, the status bar colour is
        // applied again.
        if (!hidden) {
            AppStatusBarUtils.setStatusColor(getActivity(), true, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.d("AnyChatMeetingMainFragment -- onResume");

        // A pending invitation is stored as a JSON string with "id" and "appId". It is overwritten
        // with an empty string right after parsing, so the same invitation is not offered again on
        // the next resume.
        String inviteJoinMeetingData = SharedPreferencesUtils.get(getContext(), "invite_join_meeting");
        if (!TextUtils.isEmpty(inviteJoinMeetingData)) {
            JSONObject jsonObject =  null;
            try {
                jsonObject = new JSONObject(inviteJoinMeetingData);
                LogUtils.d("收到会议邀请了："+jsonObject.toString());
                SharedPreferencesUtils.save(getContext(),"invite_join_meeting","");
                meetingID = jsonObject.getString("id");
                inviteAppId = jsonObject.getString("appId");
                reqMeetingInfo(meetingID,inviteAppId);
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_text_view:
                // 显示切换会议组织标题
                Drawable drawable = getResources().getDrawable(R.mipmap.title_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvTitle.setCompoundDrawables(null, null, drawable, null);
                // 弹出切换会议组织界面
                if(mBottomSheetDialog != null) {
                    mBottomSheetDialog.show();
                }
                break;
            case R.id.all_meeting:
                // 切换会议状态，全部会议
                if(!isAllMeetingSelect) {
                    isAllMeetingSelect = true;
                    switchFragment(mAllMeetingFragment).commit();
                    mVAllMeetingLine.setVisibility(View.VISIBLE);
                    mVMyMeetingLine.setVisibility(View.GONE);
                }
                break;
            case R.id.my_meeting:
                // 切换会议状态，我的会议
                if(isAllMeetingSelect) {
                    isAllMeetingSelect = false;
                    switchFragment(mMyMeetingFragment).commit();
                    mVAllMeetingLine.setVisibility(View.GONE);
                    mVMyMeetingLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.join_meeting:
                // 输入会议id加入会议
                meetingInfo = null;
                Intent intent = new Intent();
                intent.setClass(getContext(), JoinMeetingActivity.class);
                intent.putExtra("MEETING_INFO", meetingInfo);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns an uncommitted transaction that callers must commit. A target not yet added is added
     * under its class name after hiding the current list; an added one is shown while the current
     * one is hidden. Example: All added first, tap My hides All and adds My, tap All again hides
     * My and shows All. currentFragment is updated before the caller commits.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {         // 没有加载则 add
            if (currentFragment != null) {       // 今次的将被隐藏的非null
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.meeting_list_fragment, targetFragment, targetFragment.getClass().getName());

        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }



    private void reqMeetingInfo(String meetingId,String app_Id){
        // The loading dialog is cancelled in both the success and failure callbacks.
        appLoadingDialog.showDialog("正在查询会议...");
        JsonObject objectData =  new JsonObject();
        objectData.addProperty(Constant.KEY_APP_ID, app_Id);
        // The meeting id is sent only when non-empty; the app id is always included.
        if(!TextUtils.isEmpty(meetingId)) {
            objectData.addProperty(Constant.KEY_MEETING_ID, meetingId);
        }
        String ip;
        // An empty saved service_ip selects Constant.API_SERVER; any other saved value is used as
        // the base URL.
        if ("".equals(SharedPreferencesUtils.get(getContext(), "service_ip"))) {
            ip = Constant.API_SERVER;
        } else {
            ip = SharedPreferencesUtils.get(getContext(), "service_ip");
        }
        String url= ip + Constant.MEETING_INFO_APP_GET;

        LogUtils.d("查询会议参数（分享链接）------："+objectData.toString()+"，查询接口："+url);

        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
            LogUtils.d("获取视频会议详情接口成功（分享链接）---："+jsonObject.toString());
              appLoadingDialog.cancelDialog();
                // The dialog is cancelled before this check so it never stays up; after the check,
                // a response arriving once the fragment is detached changes nothing.
                if (!isAdded()) {
                    return;
                }

                Gson gson = new Gson();
                meetingInfo = gson.fromJson(jsonObject,MeetingInfo.class);
                // Errorcode 0 means the query succeeded; any other code falls to the message
                // branches below.
                if (meetingInfo.getErrorcode() == 0){

                    // 判断会议是否结束 0:已结束
                    if (meetingInfo.getContent() != null && meetingInfo.getContent().getStatus() == 0){
                        Toast.makeText(getContext(),"【"+meetingInfo.getContent().getTitle()+"】已结束" , Toast.LENGTH_LONG).show();
                    }else {
                        // Confirming opens JoinMeetingActivity with the queried meeting, whose
                        // content carries the app id logged below; cancelling does nothing.
                        getDialog().showDialog(getContext(), "提示", "是否接受【" + meetingInfo.getContent().getHostName() + "】的入会邀请，进入【" + meetingInfo.getContent().getTitle() + "】会议",
                                new CommonDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirmListener() {
                                        LogUtils.d("邀请链接--请求后的appId："+meetingInfo.getContent().getAppId());
                                        Intent intent = new Intent();
                                        intent.setClass(getContext(), JoinMeetingActivity.class);
                                        intent.putExtra("MEETING_INFO", meetingInfo);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancelListener() {

                                    }
                                });
                    }

                }else {
                    // This exact server message gets a hint to switch organisation from the title
                    // arrow; any other message is shown as returned.
                    if(meetingInfo.getMsg().equals("未找到相应的会议")) {
                        // 切换集群和应用会议搜索不到
                        Toast.makeText(getContext(),"当前会议组织下未找到该会议，请点击左上角箭头切换会议组织后重试",Toast.LENGTH_LONG).show();

                    }else{
                        Toast.makeText(getContext(),meetingInfo.getMsg() , Toast.LENGTH_SHORT).show();
                    }
                }


            }

            @Override
            public void onFailure(Exception e) {
                appLoadingDialog.cancelDialog();
                onFailureTip(e);
            }
        });

    }

    // 请求服务器失败处理
    private void onFailureTip(Exception e) {
        // Failures whose text contains "errorcode=401" show nothing. Others show the network error
        // toast only while a context is still available.
        if (!e.toString().contains("errorcode=401")) {
            if (getContext() != null) {
                ToastUtils.showToast(getContext(), R.string.net_error_tip);
            }
        }
    }

    // 展示切换会议组织选择框
    private void initBottomSheetDialog() {
        // Built anew each time getAppInfos succeeds, from the current appInfoList.
        mBottomSheetDialog = new BottomSheetDialog(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.meeting_center_bottom_sheet_dialog, null);
        mBottomSheetDialog.setContentView(contentView);
        // Makes the sheet's container transparent so only the inflated layout's own background is
        // visible.
        mBottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);


        TextView mTvCancel = (TextView) mBottomSheetDialog.findViewById(R.id.bottom_sheet_cancel_text_view);
        RecyclerView mRvAppInfoList = (RecyclerView) mBottomSheetDialog.findViewById(R.id.meeting_center_bottom_sheet_recycle_view);

        TextView mTvOk = (TextView) mBottomSheetDialog.findViewById(R.id.sdk_meeting_ok);

        mRvAppInfoList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Picks the last index whose name equals the saved bussinessName, or 0 if none match.
        // Example: names A, B, C with "B" saved gives 1; with "X" saved it gives 0.
        int selectPos = 0;
        for (int i = 0; i<appInfoList.size(); i++) {
            if (appInfoList.get(i).getAppName().equals(SharedPreferencesUtils.get(getContext(), "bussinessName"))) {
                selectPos = i;
            }
        }

        // An empty list leaves the title unchanged, but the adapter is still created with position
        // 0.
        if (appInfoList.size() > 0) {
            mTvTitle.setText(appInfoList.get(selectPos).getAppName());
        }

        bottomSheetListAdapter = new BottomSheetListAdapter(getContext(), selectPos);
        mRvAppInfoList.setAdapter(bottomSheetListAdapter);

        bottomSheetListAdapter.setDataSource(appInfoList);
        bottomSheetListAdapter.notifyDataSetChanged();
        if(mTvOk !=null){
            mTvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming saves the selected app id and name, then the token user type:
                    // "private" maps to "0" and any other config code to "1". Both lists are then
                    // asked to reload, with true passed to the one on screen, and the title is
                    // reset from the saved name.
                    SharedPreferencesUtils.save(getContext(), "app_id",appInfoList.get(bottomSheetListAdapter.getSelectedPos()).getAppId());
                    // 业务名称
                    SharedPreferencesUtils.save(getContext(),"bussinessName",appInfoList.get(bottomSheetListAdapter.getSelectedPos()).getAppName());
                    // 这里是组织的类型 1 或者 0
                    if ("private".equals(appInfoList.get(bottomSheetListAdapter.getSelectedPos()).getAppConfigCode())) {
                        SharedPreferencesUtils.save(getContext(),"token_userType","0");
                    } else {
                        SharedPreferencesUtils.save(getContext(),"token_userType","1");
                    }
                    if (isAllMeetingSelect) {
                        mAllMeetingFragment.requestMsg(true);
                        mMyMeetingFragment.requestMsg(false);
                    } else {
                        mAllMeetingFragment.requestMsg(false);
                        mMyMeetingFragment.requestMsg(true);
                    }
                    mTvTitle.setText(SharedPreferencesUtils.get(getContext(), "bussinessName"));
                    // When the cluster login flag is set, the AnyChat SDK instance is released and
                    // the flag cleared.
                    if (FinalConstant.isLoginCluster) {
                        AnyChatSDK.getInstance().release();
                        FinalConstant.isLoginCluster = false;
                    }
                    mBottomSheetDialog.cancel();

                }
            });
        }
        if(mTvCancel !=null){
            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetDialog.cancel();
                }
            });
        }
        // Both buttons close the sheet through cancel(), so this listener restores the down arrow
        // whenever the sheet is cancelled.
        mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Drawable drawable = getResources().getDrawable(R.mipmap.title_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvTitle.setCompoundDrawables(null, null, drawable, null);
            }
        });
    }

    // 获取应用id
    private void getAppInfos() {
        // The app-info request is posted with an empty JSON body.
        JSONObject objectData =  new JSONObject();
        String ip;
        if ("".equals(SharedPreferencesUtils.get(getContext(), "service_ip"))) {
            ip = Constant.API_SERVER;
        } else {
            ip = SharedPreferencesUtils.get(getContext(), "service_ip");
        }
        String url = ip + Constant.GET_APP_INFOS;
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                appLoadingDialog.cancelDialog();
                Log.e("reqRegister", "onSuccess:=== " + jsonObject);

                Gson gson = new Gson();
                AppInfos model = gson.fromJson(jsonObject,AppInfos.class);

                if (model.getErrorcode() == 0) {
                    // On success the list is replaced and the sheet rebuilt. Otherwise the server
                    // message is shown, or a fixed fallback text when it is empty.
                    appInfoList = model.getContent();
                    initBottomSheetDialog();
                } else {
                    Toast.makeText(getContext(), TextUtils.isEmpty(model.getMsg()) ? "连接失败。。。。" : model.getMsg(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Exception e) {
                appLoadingDialog.cancelDialog();
                onFailureTip(e);
            }
        });
    }

    // 主页释放视频资源并销毁会议资源
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the meeting component's resources, then destroys and clears the cached dialog
        // so getDialog fetches a new one.
        AnyChatMeetingComponent.getInstance().releaseResource();
        if (dialog != null) {
            dialog.destory();
            dialog = null;
        }
    }
}

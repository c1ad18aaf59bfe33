/*
 * Shows the meeting hall: it fetches meetings from the server, keeps the entries whose type is 1,
 * and lists them in a RecyclerView inside a SwipeRefreshLayout. Every request goes through
 * OkHttpUtils to a base URL taken from the "service_ip" preference, or from Constant.API_SERVER
 * when that preference is empty. A full reload comes from three places: onCreateView (with a
 * loading dialog), pull-to-refresh and onResume. Scrolling to the end pages more entries in
 * through requestMsg(int), using the shared offset counter and the LoadMoreWrapper state. Tapping
 * an entry queries that meeting's details and opens JoinMeetingActivity unless the meeting has
 * ended.
 */
package com.alvinor.anychatmeeting.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alvinor.anychatmeeting.R;
import com.alvinor.anychatmeeting.config.Constant;
import com.alvinor.anychatmeeting.model.ErrorModel;
import com.alvinor.anychatmeeting.model.MeetingInfo;
import com.alvinor.anychatmeeting.model.MeetingListInfo;
import com.alvinor.anychatmeeting.ui.MeetingApplication;
import com.alvinor.anychatmeeting.ui.activity.JoinMeetingActivity;
import com.alvinor.anychatmeeting.ui.adapter.MyMeetingListAdapter;
import com.alvinor.anychatmeeting.ui.view.LoadingDialog;
import com.alvinor.anychatmeeting.ui.view.dialog.CommonDialog;
import com.alvinor.anychatmeeting.ui.view.refresh.LoadMoreWrapper;
import com.alvinor.anychatmeeting.ui.view.refresh.OnScrollListener;
import com.alvinor.anychatmeeting.utils.OkHttpUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.constant.FinalConstant;
import com.alvinor.anychatmeetingsdk.logic.interf.AnyChatMeetingDestoryEvent;
import com.alvinor.anychatmeetingsdk.logic.model.AnyChatMeetingChangeModel;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.ToastUtils;
import com.soltetra.anychat.util.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class AllMeetingFragment extends Fragment {

    private String TAG = "AllMeetingFragment";

    private MyMeetingListAdapter adapter;
    /**
     * Holds only entries whose getType() is 1; the full reloads clear and refill it, and paging
     * appends to it. It is passed to the adapter, and changes are announced through
     * mLoadMoreWrapper.
     */
    private List<MeetingListInfo.Content.ContentResult> allMeetingList = new ArrayList();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mLlNoMeetingTipLayout;
    private RecyclerView mRvMeetingList;
    private LoadMoreWrapper mLoadMoreWrapper;
    private MeetingApplication application;
    private String account; //账号
    private CommonDialog dialog;
    private LoadingDialog mLoadingDialog;
    private AnyChatMeetingComponent mAnyChatMeetingComponent;
    private MeetingInfo meetingInfo;
    /**
     * Page counter for load-more. Pull-to-refresh resets it to 0, each scroll-to-end raises it by
     * one before the request is sent, and a failed page request steps it back.
     */
    private int offset = 0;  // 页码

    /**
     * Created lazily on first use. The network callbacks check the field instead of calling this
     * getter, so after onDestroy has nulled it they do not create a new dialog.
     */
    private LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.getInstance();
        }
        return mLoadingDialog;
    }

    private CommonDialog getDialog() {
        if (dialog == null) {
            dialog = CommonDialog.getInstance();
        }
        return dialog;
    }

    public AllMeetingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_meeting, container, false);
        // initData must run before initView, because initView registers a callback on
        // mAnyChatMeetingComponent, which initData assigns; in the other order that call would hit
        // a null reference.
        initData();
        initView(view);
        //  请求数据
        requestMeetingListInfo();
        return view;
    }

    private void initData() {
        application = ((MeetingApplication) getActivity().getApplication());
        account = SharedPreferencesUtils.get(getContext(), "login_user_account");
        mAnyChatMeetingComponent = AnyChatMeetingComponent.getInstance();
    }

    private void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        //SwipeRefreshLayout的颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
        mLlNoMeetingTipLayout = view.findViewById(R.id.no_meeting_tip_layout);
        mRvMeetingList = view.findViewById(R.id.meeting_list);
        //SwipeRefreshLayout的监听事件
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before the full reload, sets the load state to 2 and resets offset to 0. The
                // next scroll-to-end then sends offset 1, because onLoadMore pre-increments the
                // field.
                mLoadMoreWrapper.setLoadStateNotify(2);
                offset = 0;
                requestMsg(true);
            }
        });
        //RecyclerView的滑动监听事件
        mRvMeetingList.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onLoadMore() {
                mLoadMoreWrapper.setLoadStateNotify(1);
                // The pre-increment updates the field first and passes the new value, so from
                // offset 0 the request asks for offset 1. An int argument selects the paging
                // overload, not requestMsg(boolean).
                requestMsg(++offset);
            }
        });
        // The adapter is wrapped by LoadMoreWrapper, and the wrapper is what the RecyclerView
        // uses, so data changes are notified on mLoadMoreWrapper.
        adapter = new MyMeetingListAdapter(getContext(), allMeetingList);
        mLoadMoreWrapper = new LoadMoreWrapper(adapter);
        //设置布局管理器
        mRvMeetingList.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置Adapter
        mRvMeetingList.setAdapter(mLoadMoreWrapper);
        adapter.setOnItemClickListener(new MyMeetingListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Taps on entries of type 2 do nothing; the other entries go on to the meeting
                // detail query.
                if (allMeetingList.get(position).getType() == 2) {

                    return;
                }
                // An empty appid makes reqMeetingInfo fall back to the "app_id" preference.
                reqMeetingInfo("", allMeetingList.get(position).getMeetingId());
            }
        });
        // 会议组件销毁回调
        mAnyChatMeetingComponent.setAnyChatMeetingDestoryEvent(new AnyChatMeetingDestoryEvent() {
            @Override
            public void onAnyChatMeetingComponentDestroy(AnyChatMeetingChangeModel data) {
                // When the meeting component reports it was destroyed, posts an update with the
                // room id, status "0", the stored host id and the component's app id. Status 0 is
                // the same value that reqMeetingInfo treats as an ended meeting.
                JsonObject objectData = new JsonObject();
                objectData.addProperty(Constant.KEY_ID, data.getRoomId());
                objectData.addProperty(Constant.KEY_STATUS, "0");
                objectData.addProperty(Constant.KEY_CURRENT_HOST_ID, SharedPreferencesUtils.get(getContext(), "login_host_id"));
                objectData.addProperty(Constant.KEY_APP_ID, data.getAppId());
                LogUtils.d("结束会议 - 请求参数：" + objectData.toString());
                String serviceIp = SharedPreferencesUtils.get(getContext(), "service_ip");
                // The same URL rule as the other requests: an empty "service_ip" selects
                // Constant.API_SERVER as the prefix; otherwise the stored value is the prefix for
                // MEETING_INFO_UPDATE.
                String url = "".equals(serviceIp) ? Constant.API_SERVER + Constant.MEETING_INFO_UPDATE : serviceIp + Constant.MEETING_INFO_UPDATE;
                OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        LogUtils.d("结束会议 - onSuccess：" + jsonObject.toString());
                        Gson gson = new Gson();
                        ErrorModel errorModel = gson.fromJson(jsonObject, ErrorModel.class);
                        int errorcode = errorModel.getErrorcode();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.d("结束会议 - onFailure：" + e.toString());
                        onFailureTip(e);
                    }
                });
            }

            @Override
            public void onLinkClose() {
                // Clears the SDK's FinalConstant.isLoginCluster flag when the component's link
                // closes.
                FinalConstant.isLoginCluster = false;
            }

        });
    }

    /**
     * 请求所有会议列表数据
     */
    public void requestMeetingListInfo() {
        // The initial load shows a blocking loading dialog; requestMsg(boolean), used for refresh
        // and onResume, sends the same body without one.
        getLoadingDialog().showDialog(getContext(), "");

        String appId = SharedPreferencesUtils.get(getContext(), "app_id");
        JSONObject objectData = new JSONObject();
        objectData.put("appId", appId);
        // statusList is a one-element array holding 1. This request has no pageSize or offset
        // fields.
        int[] arr = new int[]{1};
        objectData.put("statusList", arr);
        String url = "";
        if("".equals(SharedPreferencesUtils.get(getContext(), "service_ip"))){
            url = Constant.API_SERVER + Constant.MEETING_INFO_LIST;
        }else{
            url = SharedPreferencesUtils.get(getContext(), "service_ip") + Constant.MEETING_INFO_LIST;
        }
        Log.e(TAG, "requestMeetingListInfo:=== " + objectData.toString());
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                LogUtils.d("获取会议列表 -- 请求成功：" + jsonObject.toString());
                if (mLoadingDialog != null) {
                    mLoadingDialog.destory();
                }
                Gson gson = new Gson();
                MeetingListInfo meetingInfo = gson.fromJson(jsonObject, MeetingListInfo.class);
                // A non-zero errorcode shows the server's msg, if the fragment is still attached,
                // and returns leaving allMeetingList unchanged.
                if (meetingInfo.getErrorcode() != 0) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), meetingInfo.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Replaces the list contents rather than appending: it clears first, then adds
                // each result of type 1. For example, a response of three entries with types 1, 2
                // and 1 leaves two rows.
                allMeetingList.clear();
                List<MeetingListInfo.Content.ContentResult> resultList = meetingInfo.getContent().getResultList();
                if (resultList != null) {
                    for (MeetingListInfo.Content.ContentResult contentResult : resultList) {
                        if (contentResult.getType() == 1) {
                            allMeetingList.add(contentResult);
                        }
                    }
                }
                Log.e(TAG, "onSuccess: " + allMeetingList.size());
                Log.e(TAG, "onSuccess: " + jsonObject);
                mLoadMoreWrapper.notifyDataSetChanged();
                //  加载完成的时候，让SwipeRefreshLayout的进度条消失
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                mLoadMoreWrapper.notifyDataSetChanged();
                // Exactly one of the empty-tip layout and the list is visible, chosen by whether
                // any type-1 entries remain.
                if (allMeetingList.size() > 0) {
                    mLlNoMeetingTipLayout.setVisibility(View.GONE);
                    mRvMeetingList.setVisibility(View.VISIBLE);
                } else {
                    mLlNoMeetingTipLayout.setVisibility(View.VISIBLE);
                    mRvMeetingList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.destory();
                }
                // On failure the old list is kept, and visibility follows whatever it already
                // holds, so earlier rows stay on screen.
                if (allMeetingList.size() > 0) {
                    mLlNoMeetingTipLayout.setVisibility(View.GONE);
                    mRvMeetingList.setVisibility(View.VISIBLE);
                } else {
                    mLlNoMeetingTipLayout.setVisibility(View.VISIBLE);
                    mRvMeetingList.setVisibility(View.GONE);
                }
                onFailureTip(e);
            }
        });
    }

    //  请求会议列表数据
    public void requestMsg(final boolean showTip) {
        JSONObject objectData = new JSONObject();
        objectData.put("appId", SharedPreferencesUtils.get(getContext(), "app_id"));
        int[] arr = new int[]{1};
        objectData.put("statusList", arr);
        String url = "";
        if("".equals(SharedPreferencesUtils.get(getContext(), "service_ip"))){
            url = Constant.API_SERVER + Constant.MEETING_INFO_LIST;
        }else{
            url = SharedPreferencesUtils.get(getContext(), "service_ip") + Constant.MEETING_INFO_LIST;
        }
        Log.e("requestMsg", "requestMsg====:objectData== " + objectData.toString());
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                Gson gson = new Gson();
                MeetingListInfo meetingInfo = gson.fromJson(jsonObject, MeetingListInfo.class);
                if (meetingInfo.getErrorcode() != 0) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), meetingInfo.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                //清空会议大厅数据
                if (allMeetingList != null && allMeetingList.size() > 0) {
                    allMeetingList.clear();
                }
                List<MeetingListInfo.Content.ContentResult> resultList = meetingInfo.getContent().getResultList();
                if (resultList != null) {
                    for (MeetingListInfo.Content.ContentResult contentResult : resultList) {
                        if (contentResult.getType() == 1) {
                            allMeetingList.add(contentResult);
                        }
                    }
                    // Resets the page counter only when the server returned a result list; a null
                    // list leaves offset as it was.
                    offset = 0;
                }
                //  加载完成的时候，让SwipeRefreshLayout的进度条消失
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                mLoadMoreWrapper.notifyDataSetChanged();

                if (allMeetingList.size() > 0) {
                    mLlNoMeetingTipLayout.setVisibility(View.GONE);
                    mRvMeetingList.setVisibility(View.VISIBLE);
                    // After a reload that has rows, scrolls back to the top so the first entry is
                    // in view.
                    mRvMeetingList.smoothScrollToPosition(0);
                } else {
                    mLlNoMeetingTipLayout.setVisibility(View.VISIBLE);
                    mRvMeetingList.setVisibility(View.GONE);
                }
                if (allMeetingList.size() == 0 && showTip) {
                    Toast.makeText(getContext(), "暂无会议", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                onFailureTip(e);
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (allMeetingList.size() > 0) {
                    mLlNoMeetingTipLayout.setVisibility(View.GONE);
                    mRvMeetingList.setVisibility(View.VISIBLE);
                } else {
                    mLlNoMeetingTipLayout.setVisibility(View.VISIBLE);
                    mRvMeetingList.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 分页加载会议列表
     *
     * @param offset
     */
    public void requestMsg(int offset) {
        Log.e("requestMsg", "requestMsg====: ");
        JSONObject objectData = new JSONObject();
        objectData.put("appId", SharedPreferencesUtils.get(getContext(), "app_id"));
        objectData.put("pageSize", 10);
        objectData.put("offset", offset);
        int[] arr = new int[]{1};
        objectData.put("statusList", arr);
        String url = "";
        if("".equals(SharedPreferencesUtils.get(getContext(), "service_ip"))){
            url = Constant.API_SERVER + Constant.MEETING_INFO_LIST;
        }else{
            url = SharedPreferencesUtils.get(getContext(), "service_ip") + Constant.MEETING_INFO_LIST;
        }
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                Gson gson = new Gson();
                MeetingListInfo meetingInfo = gson.fromJson(jsonObject, MeetingListInfo.class);
                if (meetingInfo.getErrorcode() != 0) {
                    // On a server error code, returns the wrapper to state 2 so the user can
                    // scroll again; offset is not stepped back here.
                    mLoadMoreWrapper.setLoadStateNotify(2);
                    return;
                }
                List<MeetingListInfo.Content.ContentResult> resultList = meetingInfo.getContent().getResultList();
                if (resultList != null) {
                    for (MeetingListInfo.Content.ContentResult contentResult : resultList) {
                        if (contentResult.getType() == 1) {
                            allMeetingList.add(contentResult);
                        }
                    }
                }
                // End of data is decided on the raw server list, not on how many type-1 entries
                // were added. A page of 10 entries that are all type 2 adds no rows, yet still
                // sets state 2.
                if (meetingInfo.getContent().getResultList() == null || meetingInfo.getContent().getResultList().size() == 0) {
                    Log.e(TAG, "onSuccess: LOADING_END======");
                    // 没有更多数据
                    mLoadMoreWrapper.setLoadStateNotify(3);
                } else {
                    mLoadMoreWrapper.setLoadStateNotify(2);
                }
            }

            // The parameter offset shadows the field, hence AllMeetingFragment.this. The counter
            // is stepped back only if it still equals the failed page. Example: page 3 is in
            // flight, a pull-to-refresh sets the field to 0, and then page 3 fails; the field
            // stays 0.
            @Override
            public void onFailure(Exception e) {
                // Back to state 2, with the page counter back too, so scrolling asks for the same
                // page again.
                if (AllMeetingFragment.this.offset == offset) {
                    AllMeetingFragment.this.offset = offset - 1;
                }
                mLoadMoreWrapper.setLoadStateNotify(2);
                onFailureTip(e);
            }
        });
    }

    /**
     * 请求会议信息
     *
     * @param meetingId
     */
    private void reqMeetingInfo(String appid, String meetingId) {
        getLoadingDialog().showDialog(getContext(), "正在查询会议...");
        JsonObject objectData = new JsonObject();
        if (TextUtils.isEmpty(appid)) {
            objectData.addProperty(Constant.KEY_APP_ID, SharedPreferencesUtils.get(getContext(), "app_id"));
        } else {
            objectData.addProperty(Constant.KEY_APP_ID, appid);
        }
        if (!TextUtils.isEmpty(meetingId)) {
            objectData.addProperty(Constant.KEY_MEETING_ID, meetingId);
        }
        String url = "";
        if("".equals(SharedPreferencesUtils.get(getContext(), "service_ip"))){
            url = Constant.API_SERVER + Constant.MEETING_INFO_APP_GET;
        }else{
            url = SharedPreferencesUtils.get(getContext(), "service_ip") + Constant.MEETING_INFO_APP_GET;
        }
        LogUtils.d("查询会议参数（AllMeetingFragment）------：" + objectData.toString() + "，查询接口：" + url);
        OkHttpUtils.getInstance().post(url, objectData.toString(), new OkHttpUtils.BaseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                LogUtils.d("获取视频会议详情接口成功（AllMeetingFragment）---：" + jsonObject.toString());
                getLoadingDialog().destory();
                Gson gson = new Gson();
                // The parsed response is stored in the field meetingInfo, and the same object is
                // passed to JoinMeetingActivity as the "MEETING_INFO" extra.
                meetingInfo = gson.fromJson(jsonObject, MeetingInfo.class);
                if (meetingInfo.getErrorcode() != 0) {
                    Toast.makeText(getContext(), meetingInfo.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A null content object does not count as ended, so it still opens
                // JoinMeetingActivity.
                if (meetingInfo.getContent() != null && meetingInfo.getContent().getStatus() == 0) { //判断是否结束
                    Toast.makeText(getContext(), "【该会议已结束】", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), JoinMeetingActivity.class);
                    intent.putExtra("MEETING_INFO", meetingInfo);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Exception e) {
                getLoadingDialog().destory();
                onFailureTip(e);
            }
        });
    }

    /**
     * Shows the generic network-error toast unless the exception text contains "errorcode=401", in
     * which case nothing is shown. The toast is skipped when the fragment is no longer attached.
     */
    private void onFailureTip(Exception e) {
        if (!e.toString().contains("errorcode=401")) {
            if (getContext() != null) {
                ToastUtils.showToast(getContext(), R.string.net_error_tip);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list each time the fragment resumes, without the empty-list toast. On the
        // first display this runs in addition to the request started in onCreateView.
        requestMsg(false);
    }

    @Override
    public void onDestroy() {
        // Unregisters the component callback so the component no longer holds this fragment. It
        // also destroys both dialogs and nulls their fields, so the null checks in pending
        // callbacks skip them.
        super.onDestroy();
        if (mAnyChatMeetingComponent != null) {
            mAnyChatMeetingComponent.setAnyChatMeetingDestoryEvent(null);
            mAnyChatMeetingComponent = null;
        }
        if (dialog != null) {
            dialog.destory();
            dialog = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.destory();
            mLoadingDialog = null;
        }
    }
}

/*
 * Shows the stored host's status-1 meetings, keeping only entries of type 1, and opens a meeting's
 * join screen when one is tapped. Every request posts JSON built from stored preferences (app id,
 * host id, optional server address) through OkHttpUtils and parses the reply with Gson. The first
 * load, the pull-to-refresh reload and the resume reload all replace the contents of
 * allMeetingList, while scroll paging appends to it; that list backs the adapter wrapped by
 * mLoadMoreWrapper. The offset field tracks paging: refresh resets it, each load-more bumps it
 * before asking, and a failed page rolls it back.
 */
package com.alvinor.anychatmeeting.ui.fragment;

import android.content.Context;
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
import com.alvinor.anychatmeeting.model.MeetingInfo;
import com.alvinor.anychatmeeting.model.MeetingListInfo;
import com.alvinor.anychatmeeting.ui.MeetingApplication;
import com.alvinor.anychatmeeting.ui.activity.JoinMeetingActivity;
import com.alvinor.anychatmeeting.ui.adapter.MyMeetingListAdapter;
import com.alvinor.anychatmeeting.ui.view.LoadingDialog;
import com.alvinor.anychatmeeting.ui.view.refresh.LoadMoreWrapper;
import com.alvinor.anychatmeeting.ui.view.refresh.OnScrollListener;
import com.alvinor.anychatmeeting.utils.OkHttpUtils;
import com.alvinor.anychatmeeting.utils.SharedPreferencesUtils;
import com.alvinor.anychatmeetingsdk.AnyChatMeetingComponent;
import com.alvinor.anychatmeetingsdk.utils.LogUtils;
import com.alvinor.anychatmeetingsdk.utils.ToastUtils;
import com.soltetra.anychat.util.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MyMeetingFragment extends Fragment {
    private String TAG = "MyMeetingFragment";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mLlNoMeetingTipLayout;
    private RecyclerView mRvMeetingList;
    private AnyChatMeetingComponent mAnyChatMeetingComponent;
    private MeetingInfo meetingInfo;
    private LoadMoreWrapper mLoadMoreWrapper;
    private MyMeetingListAdapter adapter;
    private String account;
    private LoadingDialog mLoadingDialog;
    /**
     * Shared between the adapter and every network callback; it only ever receives entries whose
     * type is 1, and the callbacks change it in place with clear and add rather than replacing the
     * reference.
     */
    private List<MeetingListInfo.Content.ContentResult> allMeetingList = new ArrayList<>();

    /**
     * Paging cursor for load-more: set to 0 by a refresh, incremented before each page request,
     * and decremented again when that page request fails.
     */
    private int offset = 0;
    private MeetingApplication application;

    /**
     * Fetches LoadingDialog.getInstance() on first use and caches it in mLoadingDialog; onDestroy
     * clears the cache, so the next call fetches again. The first-load callbacks test
     * mLoadingDialog directly because it was filled here before that request was sent.
     */
    private LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.getInstance();
        }
        return mLoadingDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_all_meeting, container,
                false);
        // Order matters: initData fills the context-derived fields, and initView must create
        // mLoadMoreWrapper and the views before requestMeetingListInfo, whose callbacks touch
        // them.
        initData();
        initView(view);
        requestMeetingListInfo();
        return view;
    }

    private void initData() {
        application = (MeetingApplication) getActivity().getApplication();
        account = SharedPreferencesUtils.get(getContext(), "login_user_account");
        mAnyChatMeetingComponent = AnyChatMeetingComponent.getInstance();
        // Only logs what 100 px comes to in dp on this device; the result is not stored.
        Log.e(TAG, "initData: " + px2dip(getContext(), 100));

    }

    /**
     * Converts pixels to dp, rounding by adding 0.5 before the int cast: at density 2.0, 100 px
     * gives 100 / 2 + 0.5 = 50.5, cast to 50; at density 1.5 it gives 66.67 + 0.5, cast to 67.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // 设置下拉时圆圈的颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
        mLlNoMeetingTipLayout = view.findViewById(R.id.no_meeting_tip_layout);
        mRvMeetingList = view.findViewById(R.id.meeting_list);

        // A pull-down refresh puts the footer back into state 2, rewinds paging to 0 and reloads
        // the whole list with isS true, so an empty result also toasts. The listener reads
        // mLoadMoreWrapper, which is assigned further down in initView; it can only fire after
        // initView has finished.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLoadMoreWrapper.setLoadStateNotify(2);
                offset = 0;
                requestMsg(true);
            }
        });
// 设置滚动监听器
        mRvMeetingList.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onLoadMore() {
                mLoadMoreWrapper.setLoadStateNotify(1);
                // offset ++
                offset++;
                requestMsg(offset);
            }
        });

        // The adapter receives allMeetingList itself and mLoadMoreWrapper wraps the adapter; the
        // RecyclerView is given the wrapper, so every data change below is announced through
        // mLoadMoreWrapper rather than the adapter.
        adapter = new MyMeetingListAdapter(getContext(),
                allMeetingList);
        mLoadMoreWrapper = new LoadMoreWrapper(adapter);
        mRvMeetingList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvMeetingList.setAdapter(mLoadMoreWrapper);
        adapter.setOnItemClickListener(new MyMeetingListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // position is used directly as an index into allMeetingList, so it has to follow
                // the order in which the list was filled.
                MeetingListInfo.Content.ContentResult contentResult = allMeetingList.get(position);

                // Entries of type 2 are ignored; any other entry is looked up by meeting id, with
                // an empty app id so reqMeetingInfo falls back to the stored one.
                if (contentResult.getType() == 2) {
                    return;
                }
                reqMeetingInfo("", allMeetingList.get(position).getMeetingId());
            }
        });
    }

    /**
     * Initial full load: shows the loading dialog, asks for the stored host's status-1 meetings
     * without pageSize or offset, and on success replaces allMeetingList with the type-1 entries
     * of the reply.
     */
    public void requestMeetingListInfo() {
        getLoadingDialog().showDialog(getContext(), "");
        String appId = SharedPreferencesUtils.get(getContext(), "app_id");

        JSONObject objectData = new JSONObject();
        objectData.put("appId", appId);
        objectData.put("hostId", SharedPreferencesUtils.get(getContext(), "login_host_id"));
        // The int array becomes the statusList field of the request JSON, with 1 as the only
        // status requested.
        int[] arr = {1}; // 填充[]{1}里面需要的参数即可
        objectData.put("statusList", arr);
        String server_ip;
        // The stored service_ip is the base URL unless it equals the empty string, in which case
        // Constant.API_SERVER is used; the endpoint path is appended to it.
        if ("".equals(SharedPreferencesUtils.get(getContext(), "service_ip"))) {
            server_ip = Constant.API_SERVER;
        } else {
            server_ip = SharedPreferencesUtils.get(getContext(), "service_ip");
        }
        String URL = server_ip + Constant.MEETING_INFO_LIST;

        Log.e(TAG, "requestMeetingListInfo:=== " + objectData.toString());

        OkHttpUtils.getInstance().post(URL, objectData.toString(),
                new OkHttpUtils.BaseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        LogUtils.d("获取会议列表 -- 请求成功：" + jsonObject.toString());
                        if (mLoadingDialog != null) {
                            mLoadingDialog.destory();
                        }
                        Gson gson = new Gson();
                        MeetingListInfo meetingInfo = gson.fromJson(
                                jsonObject, MeetingListInfo.class);
                        // Clearing happens without looking at the reply's errorcode; a reply with
                        // no content or no resultList therefore leaves the list empty and the
                        // no-meeting tip shown.
                        allMeetingList.clear();
                        // 先将已经结束的会议过滤掉
                        List<MeetingListInfo.Content.ContentResult> list = meetingInfo.getContent() == null ? null : meetingInfo.getContent().getResultList();
                        if (list != null) {
                            for (MeetingListInfo.Content.ContentResult contentResult : list) {
                                if (contentResult.getType() == 1) {
                                    allMeetingList.add(contentResult);
                                }
                            }
                        }
                        Log.e(TAG, "onSuccess: " + allMeetingList.size());
                        Log.e(TAG, "onSuccess: " + jsonObject);
                        mLoadMoreWrapper.notifyDataSetChanged();

                        // Stops the pull-to-refresh spinner if this load ran while it was showing.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();

                        // The empty-state tip and the list are toggled opposite each other, so
                        // exactly one of them is visible.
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
                        // A failed load keeps whatever allMeetingList already held and only syncs
                        // the tip and list visibility to it before reporting the error.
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

    /**
     * Full reload used by pull-to-refresh (isS true) and onResume (isS false); isS only decides
     * whether an empty result also toasts. It returns at once when the fragment is detached, since
     * the preference reads below need a context.
     */
    public void requestMsg(boolean isS) {
        if (getContext() == null) {
            return;
        }
        JSONObject objectData = new JSONObject();
        objectData.put("appId", SharedPreferencesUtils.get(getContext(), "app_id"));
        objectData.put("hostId", SharedPreferencesUtils.get(getContext(), "login_host_id"));
        int[] arr = {1}; // 填充[]{1}里面需要的参数即可
        objectData.put("statusList", arr);
        // 准备 server_ip
        String server_ip;
        if ("".equals(SharedPreferencesUtils.get(getContext(), "service_ip"))) {
            server_ip = Constant.API_SERVER;
        } else {
            server_ip = SharedPreferencesUtils.get(getContext(), "service_ip");
        }
        // 拼接接口地址串
        String URL = server_ip + Constant.MEETING_INFO_LIST;

        Log.e("requestMsg", "requestMsg====:objectData== " + objectData.toString());
        OkHttpUtils.getInstance().post(URL, objectData.toString(),
                new OkHttpUtils.BaseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        Gson gson = new Gson();
                        MeetingListInfo meetingInfo = gson.fromJson(
                                jsonObject, MeetingListInfo.class);

                        // A non-zero errorcode shows the server message and stops the refresh
                        // spinner. The list and views keep their previous contents.
                        if (meetingInfo.getErrorcode() != 0) {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), meetingInfo.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            // A successful reply replaces the list: old entries go, then the
                            // reply's type-1 entries are added. Example: a reply with meetings of
                            // types 1, 2, 1 leaves allMeetingList holding the two type-1 entries.
                            if (allMeetingList != null && allMeetingList.size() > 0) {
                                allMeetingList.clear();
                            }
                            // 先将已经结束的会议过滤掉
                            List<MeetingListInfo.Content.ContentResult> contentResult = meetingInfo.getContent().getResultList();
                            if (contentResult != null) {
                                for (MeetingListInfo.Content.ContentResult result : contentResult) {
                                    if (result.getType() == 1) {
                                        allMeetingList.add(result);
                                    }
                                }
                                // offset is reset only when the reply carried a resultList, so the
                                // next scroll-triggered page asks for offset 1.
                                offset = 0;
                            }
                            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            mLoadMoreWrapper.notifyDataSetChanged();
                            if (allMeetingList.size() > 0) {
                                mLlNoMeetingTipLayout.setVisibility(View.GONE);
                                mRvMeetingList.setVisibility(View.VISIBLE);
                                // Scrolls back to the top so the freshly replaced first entries
                                // are in view.
                                mRvMeetingList.smoothScrollToPosition(0);
                            } else {
                                mLlNoMeetingTipLayout.setVisibility(View.VISIBLE);
                                mRvMeetingList.setVisibility(View.GONE);
                            }
                            // The toast appears only for an empty result of a user refresh, not
                            // for the silent reload from onResume.
                            if (allMeetingList.size() == 0 && isS) {
                                Toast.makeText(getContext(), "暂无会议", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On failure the list keeps its old entries; the spinner is stopped and
                        // visibility follows what is left.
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
     * Requests one page with pageSize 10 at the given offset and appends its type-1 entries to
     * allMeetingList without clearing. The parameter shadows the offset field, which is reached
     * through MyMeetingFragment.this in onFailure.
     */
    public void requestMsg(int offset) {
        Log.e("requestMsg", "requestMsg====: ");
        JSONObject objectData = new JSONObject();
        objectData.put("appId", SharedPreferencesUtils.get(getContext(), "app_id"));
        objectData.put("hostId", SharedPreferencesUtils.get(getContext(), "login_host_id"));
        objectData.put("pageSize", 10);
        objectData.put("offset", offset);
        int[] arr = {1}; // 填充[]{1}里面需要的参数即可
        objectData.put("statusList", arr);

        // 准备 server_ip
        String server_ip;
        if ("".equals(SharedPreferencesUtils.get(getContext(), "service_ip"))) {
            server_ip = Constant.API_SERVER;
        } else {
            server_ip = SharedPreferencesUtils.get(getContext(), "service_ip");
        }
        // 拼接接口地址串
        String URL = server_ip + Constant.MEETING_INFO_LIST;


        OkHttpUtils.getInstance().post(URL, objectData.toString(),
                new OkHttpUtils.BaseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        Gson gson = new Gson();
                        MeetingListInfo meetingInfo = gson.fromJson(
                                jsonObject, MeetingListInfo.class);

                        // An error code or missing content puts the footer in state 2 and appends
                        // nothing.
                        if (meetingInfo.getErrorcode() != 0 || meetingInfo.getContent() == null) {
                            mLoadMoreWrapper.setLoadStateNotify(2);
                            return;
                        }
                        List<MeetingListInfo.Content.ContentResult> list = meetingInfo.getContent().getResultList();
                        if (list != null) {
                            for (MeetingListInfo.Content.ContentResult contentResult : list) {
                                if (contentResult.getType() == 1) {
                                    allMeetingList.add(contentResult);
                                }
                            }
                        }
                        // The footer decision uses the raw resultList size, not how many entries
                        // survived the type filter: a page of 10 type-2 entries adds nothing yet
                        // still sets state 2, while only an absent or empty resultList sets state
                        // 3, logged as LOADING_END.
                        if (meetingInfo.getContent().getResultList() == null || meetingInfo.getContent().getResultList().size() == 0) {
                            Log.e(TAG, "onSuccess: LOADING_END======");
                            mLoadMoreWrapper.setLoadStateNotify(3);
                        } else {
                            mLoadMoreWrapper.setLoadStateNotify(2);
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Rolls the cursor back only if no refresh or later load-more has moved it
                        // since this request: with offset 3 requested and the field still 3, it
                        // becomes 2 and the next scroll retries 3; if a refresh already reset it
                        // to 0, it is left alone.
                        if (MyMeetingFragment.this.offset == offset) {
                            MyMeetingFragment.this.offset = offset - 1;
                        }
                        mLoadMoreWrapper.setLoadStateNotify(2);
                        onFailureTip(e);
                    }
                });
    }

    /**
     * 查询单个会议
     */
    private void reqMeetingInfo(String appid, String meetingId) {
        // Looks up one meeting by id and, when the server reports no error and the meeting's
        // status is not 0, opens JoinMeetingActivity with it; every outcome closes the loading
        // dialog first.
        getLoadingDialog().showDialog(getContext(), "正在查询会议...");

        JsonObject objectData = new JsonObject();
        // An empty or null appid falls back to the stored app_id; an empty meetingId is simply
        // left out of the request.
        if (TextUtils.isEmpty(appid)) {
            objectData.addProperty(Constant.KEY_APP_ID, SharedPreferencesUtils.get(getContext(), "app_id"));
        } else {
            objectData.addProperty(Constant.KEY_APP_ID, appid);
        }
        if (!TextUtils.isEmpty(meetingId)) {
            objectData.addProperty(Constant.KEY_MEETING_ID, meetingId);
        }
        String server_ip;
        if ("".equals(SharedPreferencesUtils.get(getContext(), "service_ip"))) {
            server_ip = Constant.API_SERVER;
        } else {
            server_ip = SharedPreferencesUtils.get(getContext(), "service_ip");
        }
        String URL = server_ip + Constant.MEETING_INFO_APP_GET;
        OkHttpUtils.getInstance().post(URL, objectData.toString(),
                new OkHttpUtils.BaseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        getLoadingDialog().destory();
                        Gson gson = new Gson();
                        // The parsed reply is stored in the meetingInfo field, replacing any
                        // earlier lookup, and is the object handed to the next screen.
                        meetingInfo = gson.fromJson(
                                jsonObject, MeetingInfo.class);
                        if (meetingInfo.getErrorcode() != 0) {
                            Toast.makeText(getContext(), meetingInfo.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Status 0 stops here with a long toast saying the meeting has ended;
                            // missing content skips this check and still opens the join screen.
                            if (meetingInfo.getContent() != null && meetingInfo.getContent().getStatus() == 0) {
                                Toast.makeText(getContext(), "【该会议已结束】", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setClass(getContext(), JoinMeetingActivity.class);
                            // The whole parsed MeetingInfo is attached to the intent under the
                            // MEETING_INFO key.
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

    private void onFailureTip(Exception e) {
        // The exception text is searched for errorcode=401; a match shows nothing, any other
        // failure shows the network-error toast when the fragment is still attached.
        if (e.toString().contains("errorcode=401")) {
            // 401 不提示网络错误
        } else {
            if (getContext() != null) {
                ToastUtils.showToast(getContext(), R.string.net_error_tip);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume with isS false. On first display this runs after onCreateView's
        // requestMeetingListInfo was sent, so two full loads are in flight and the list ends up
        // with whichever reply is handled last.
        requestMsg(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the component reference and releases the loading dialog; nulling mLoadingDialog
        // makes getLoadingDialog fetch an instance again if it is used later.
        if (mAnyChatMeetingComponent != null) {
            mAnyChatMeetingComponent = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.destory();
            mLoadingDialog = null;
        }
    }


}

/*
 * Dialog listing meeting summaries in a RecyclerView, with refresh and export buttons that only
 * forward clicks to caller-set listeners. The adapter holds the caller's list object rather than a
 * copy. The caller fetches new data into that list and calls startRefreshAnim and stopRefreshAnim
 * around the fetch, and stopRefreshAnim redraws afterwards. The empty-state text shows whenever
 * the adapter has no items.
 */
package com.alvinor.anychatmeetingsdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.anychatmeetingsdk.R;
import com.soltetra.anychat.anychatMeeting.bean.AnyChatMeetingSummaryResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议纪要列表弹窗：显示调用方的纪要列表（同一个 List 对象），可刷新、导出。
 * 刷新结束（stopRefreshAnim）时按列表当前内容重绘。
 */
public class SummaryListDialog extends Dialog {

    private final TextView refreshView;
    private final TextView emptyView;
    private final SummaryAdapter adapter = new SummaryAdapter();
    private SummaryListRefresh summaryListRefresh;
    private SummartListExport summartListExport;

    public SummaryListDialog(Context context) {
        super(context);
        // The platform requires window features to be requested before setContentView, which comes
        // later in this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.sdk_meeting_summary_list_dialog, null);
        refreshView = view.findViewById(R.id.summary_list_refresh);
        emptyView = view.findViewById(R.id.summary_list_empty);
        RecyclerView recyclerView = view.findViewById(R.id.summary_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does not start the spinner itself; the listener is expected to call
                // startRefreshAnim.
                if (summaryListRefresh != null) {
                    summaryListRefresh.onSummaryListRefresh();
                }
            }
        });
        view.findViewById(R.id.summary_list_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (summartListExport != null) {
                    summartListExport.onSummartListExport();
                }
            }
        });
        setContentView(view);
        // Applied after setContentView so the dialog spans the full width while its height follows
        // the content.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void showDialog(List<AnyChatMeetingSummaryResultBean> summaryList) {
        // The list is bound before show, so the first frame already has the right rows or the
        // empty text.
        refreshSummaryList(summaryList);
        show();
    }

    public void refreshSummaryList(List<AnyChatMeetingSummaryResultBean> summaryList) {
        // Keeps a reference to the caller's list; later changes to it appear after the next
        // notifyList.
        adapter.list = summaryList;
        notifyList();
    }

    private void notifyList() {
        adapter.notifyDataSetChanged();
        // A null list also counts as empty, through getItemCount.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void startRefreshAnim() {
        // Pivot at the view's own centre, so the refresh icon spins in place; one turn takes 800
        // ms and repeats until cleared.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        refreshView.startAnimation(animation);
    }

    public void stopRefreshAnim() {
        refreshView.clearAnimation();
        // 列表由调用方在同一次回调中更新，重绘在之后的布局中进行
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                notifyList();
            }
        });
    }

    public void setSummaryListRefresh(SummaryListRefresh summaryListRefresh) {
        this.summaryListRefresh = summaryListRefresh;
    }

    public void setSummartListExport(SummartListExport summartListExport) {
        this.summartListExport = summartListExport;
    }

    public interface SummaryListRefresh {
        void onSummaryListRefresh();
    }

    public interface SummartListExport {
        void onSummartListExport();
    }

    private static class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.Holder> {

        /**
         * Starts empty, so the adapter has a list even before showDialog is called.
         */
        List<AnyChatMeetingSummaryResultBean> list = new ArrayList<>();

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_meeting_summary_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            AnyChatMeetingSummaryResultBean summary = list.get(position);
            // Title line is the sender name and date separated by two spaces.
            holder.name.setText(summary.getFromUserName() + "  " + summary.getDate());
            holder.content.setText(summary.getSummary());
        }

        @Override
        public int getItemCount() {
            // A null list yields no rows instead of throwing.
            return list == null ? 0 : list.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView content;

            Holder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.summary_item_name);
                content = itemView.findViewById(R.id.summary_item_content);
            }
        }
    }
}

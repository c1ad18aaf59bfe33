/*
 * Wraps another RecyclerView adapter and appends one footer row after its items, delegating other
 * positions, view types, holder creation and binding to the wrapped adapter. The footer shows a
 * spinner and text chosen by a single load state held in this wrapper. Callers change that state
 * through setLoadStateNotify, and each change rebinds the whole list; a state value outside the
 * three constants leaves the footer as last bound.
 */
package com.alvinor.anychatmeeting.ui.view.refresh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.anychatmeeting.R;

/**
 * 给列表加一个“加载更多”的底部行。
 * setLoadStateNotify：1 正在加载，2 加载完成（还可以继续加载），3 没有更多数据
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 正在加载 */
    private static final int LOADING = 1;
    /** 加载完成 */
    private static final int LOADING_COMPLETE = 2;
    /** 没有更多 */
    private static final int LOADING_END = 3;

    /**
     * Must not match any view type of the wrapped adapter, or its rows would be created as
     * footers.
     */
    private static final int TYPE_FOOTER = -1;

    private RecyclerView.Adapter adapter;

    /**
     * Starts as complete, so the footer first reads as ready to load more.
     */
    private int loadState = LOADING_COMPLETE;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position, one past the wrapped items; with an empty
        // wrapped adapter, position 0 is the footer.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // Other positions map one to one onto the wrapped adapter, since the footer is only added
        // at the end.
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is recognized by its holder class, so a footer holder is never passed to the
        // wrapped adapter.
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            switch (loadState) {
                case LOADING:
                    footViewHolder.refresh_footer_progress.setVisibility(View.VISIBLE);
                    footViewHolder.refresh_footer_text.setText("正在加载...");
                    break;
                case LOADING_COMPLETE:
                    footViewHolder.refresh_footer_progress.setVisibility(View.GONE);
                    footViewHolder.refresh_footer_text.setText("上拉加载更多");
                    break;
                case LOADING_END:
                    footViewHolder.refresh_footer_progress.setVisibility(View.GONE);
                    footViewHolder.refresh_footer_text.setText("没有更多了");
                    break;
                default:
                    break;
            }
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 wrapped items give 6 rows, positions 0 to 4 for items and 5 for the footer.
        return adapter.getItemCount() + 1;
    }

    /**
     * 设置加载状态并刷新
     */
    public void setLoadStateNotify(int loadState) {
        this.loadState = loadState;
        // Rebinds every row, not only the footer; the wrapped adapter's own notify calls are not
        // forwarded to this wrapper, so list changes must be announced on it.
        notifyDataSetChanged();
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar refresh_footer_progress;
        TextView refresh_footer_text;

        /**
         * Views are looked up once per holder, so the footer layout must contain both ids.
         */
        FootViewHolder(View itemView) {
            super(itemView);
            refresh_footer_progress = itemView.findViewById(R.id.refresh_footer_progress);
            refresh_footer_text = itemView.findViewById(R.id.refresh_footer_text);
        }
    }
}

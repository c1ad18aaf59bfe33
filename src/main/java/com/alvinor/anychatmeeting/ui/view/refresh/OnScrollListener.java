/*
 * Calls onLoadMore when scrolling comes to rest with the last item fully visible and the last
 * scroll step moving toward later items. onScrolled records the direction on each step, and
 * onScrollStateChanged checks it once the list goes idle; only lists using LinearLayoutManager are
 * handled.
 */
package com.alvinor.anychatmeeting.ui.view.refresh;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表上滑到最后一行并停下时回调 onLoadMore()
 */
public abstract class OnScrollListener extends RecyclerView.OnScrollListener {

    /** 是否正在向上滑动 */
    private boolean isSlidingUpward = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastItemPosition = manager.findLastCompletelyVisibleItemPosition();
            int itemCount = manager.getItemCount();
            // itemCount includes any footer row the adapter adds. Example: with 11 rows, the last
            // completely visible position must be 10 for the callback to run.
            if (lastItemPosition == (itemCount - 1) && isSlidingUpward) {
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the latest step counts; a final step of 0 or a negative dy blocks the callback at
        // rest.
        isSlidingUpward = dy > 0;
    }

    /**
     * 加载更多
     */
    public abstract void onLoadMore();
}

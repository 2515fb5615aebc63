/*
 * Requests a quiet load-more on a refresh layout when a RecyclerView scrolls near its end. The
 * scroll listener reads flags that callers reset. isLoading blocks repeat requests until bindData
 * or disabledLoading is called after a page arrives. isNoMoreLoadData stops requests after an
 * empty page, and isOpenLoadMore switches the feature off. Nothing fires before the layout's first
 * refresh has completed.
 */
package com.selrenix.common.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.base.ui.BaseSmartRefreshLayout;
import com.app.tool.Tools;

import java.util.Collection;

public class RecyclerViewLoadMore {

    private boolean isOpenLoadMore = true;
    private boolean isNoMoreLoadData = false;
    private boolean isLoading = false;
    /**
     * Distance from the end, in items, at which the next page is requested.
     */
    private int visibleThreshold = 8;

    public RecyclerViewLoadMore(RecyclerView recyclerView, BaseSmartRefreshLayout
            smartRefreshLayout) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (!isOpenLoadMore || !smartRefreshLayout.isFirstRefreshComplete()) {
                    return;
                }
                RecyclerView.LayoutManager manager = rv.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    int totalItemCount = manager.getItemCount();
                    // Lists under 9 items never load more. Example: with 20 items the request
                    // fires once position 12 (20 - 8) is the last visible.
                    if (totalItemCount < 9) {
                        return;
                    }
                    int lastVisibleItem = ((LinearLayoutManager) manager)
                            .findLastVisibleItemPosition();
                    if (!isLoading && !isNoMoreLoadData && lastVisibleItem >= totalItemCount - visibleThreshold) {
                        // Set before the call so further scroll events do not request the same
                        // page again.
                        isLoading = true;
                        smartRefreshLayout.quietnessLoadMore();
                    }
                } else if (manager instanceof StaggeredGridLayoutManager) {
                    int totalItemCount = manager.getItemCount();

                    if (totalItemCount < 9) {
                        return;
                    }

                    // Staggered grids report one last-visible position per span; the largest one
                    // is compared against the threshold.
                    int[] visibleItem = new int[((StaggeredGridLayoutManager) manager)
                            .getSpanCount()];
                    ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(visibleItem);
                    // furthest last-visible position across all spans
                    int lastVisibleItem = -1;
                    for (int position : visibleItem) {
                        lastVisibleItem = Math.max(lastVisibleItem, position);
                    }
                    if (!isLoading && !isNoMoreLoadData && lastVisibleItem >= totalItemCount - visibleThreshold) {
                        isLoading = true;
                        smartRefreshLayout.quietnessLoadMore();
                    }
                }
            }
        });
    }

    public static RecyclerViewLoadMore bindRecyclerView(RecyclerView recyclerView,
                                                        BaseSmartRefreshLayout smartRefreshLayout) {
        return new RecyclerViewLoadMore(recyclerView, smartRefreshLayout);
    }

    /**
     * Call after each page arrives; it re-arms loading, and an empty collection marks the list as
     * finished so no further requests are made.
     */
    public void bindData(Collection collection) {
        isLoading = false;
        isNoMoreLoadData = Tools.Empty.isEmpty(collection);
    }

    /**
     * Re-arms loading and clears the finished mark without needing a collection.
     */
    public void disabledLoading() {
        isLoading = false;
        isNoMoreLoadData = false;
    }

    public void setOpenLoadMore(boolean openLoadMore) {
        isOpenLoadMore = openLoadMore;
    }
}

/*
 * Adds page-numbered loading to a ListView, driven by pull-to-refresh (a PullToRefreshListView, a
 * SwipeRefreshLayout, or both) and by a footer that shows loading or end state. refresh(),
 * loadMore(), loadBack() and loadCurrent() adjust currentPage, set the loadingData guard and pass
 * page, page size and a refresh flag to the callback. The caller must call
 * onRefreshComplete(success) when its fetch ends: it clears the guard, resets the footer and
 * undoes a failed page advance. noMoreLoading() switches the footer to its end state and blocks
 * loadMore until the next refresh. Set the callback and call setListView before any load is
 * triggered.
 */
package com.selsario.digit.component;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.digit.R;

public class PullRefreshListViewUtil
{

    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View bottomView;

    private View loading;
    private View loading_fail;
    private TextView tv_fail;
    private ListView lv_list;
    /**
     * Set by noMoreLoading() or setNoMore(); blocks loadMore() and is cleared at the start of
     * every refresh().
     */
    private boolean noMore;
    /**
     * When true, setListView leaves the footer off; loadMore() or onRefreshComplete() attaches it
     * later.
     */
    private boolean noLoadMoreViewInBegin;
    /**
     * Turns off the footer and load-more entirely; onRefreshComplete then only clears the guard
     * and the spinner.
     */
    private boolean noLoadMore;
    /**
     * Makes a refresh fetch the next page instead of page 1, and keeps the footer and load-more
     * off.
     */
    private boolean refreshToLoadMore = false;
    /**
     * Guard for a single request in flight; every load method checks it, and only
     * onRefreshComplete, setLoadingData or setLoadMore clear it.
     */
    private boolean loadingData;
    /**
     * Records whether the request in flight incremented currentPage, so that a failure in
     * refreshLoadMore can step it back.
     */
    private boolean pageAdvanced;

    /**
     * noMoreLoading sets the end-of-list text only when the list count is above this value.
     */
    private int showEndCount = 8;

    private int currentPage = 1;
    private int currentPageSize = 20;

    private PullRefreshListViewUtilCallback callback;

    public interface PullRefreshListViewUtilCallback
    {
        void execute(int page, int pagesize, boolean refresh);
    }

    public PullRefreshListViewUtil(Context context)
    {
        this.context = context;

        initialize();
    }

    public PullRefreshListViewUtil(Context context, boolean noLoadMoreViewInBegin)
    {
        this.context = context;
        this.noLoadMoreViewInBegin = noLoadMoreViewInBegin;

        initialize();
    }

    public PullRefreshListViewUtil(Context context, boolean noLoadMoreViewInBegin, boolean noLoadMore)
    {
        this.context = context;
        this.noLoadMoreViewInBegin = noLoadMoreViewInBegin;
        this.noLoadMore = noLoadMore;

        initialize();
    }

    public PullRefreshListViewUtil(Context context, boolean noLoadMoreViewInBegin, boolean noLoadMore, boolean refreshToLoadMore)
    {
        this.context = context;
        this.noLoadMoreViewInBegin = noLoadMoreViewInBegin;
        this.noLoadMore = noLoadMore;
        this.refreshToLoadMore = refreshToLoadMore;

        initialize();
    }

    private void initialize()
    {
        // The footer starts INVISIBLE, so once attached it takes up space but shows nothing until
        // loadMore makes it visible.
        bottomView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, null);
        bottomView.setTag("homeBottom");
        loading = bottomView.findViewById(R.id.ll_loading);
        loading_fail = bottomView.findViewById(R.id.ll_loading_fail);
        tv_fail = (TextView) bottomView.findViewById(R.id.tv_fail);
        bottomView.setVisibility(View.INVISIBLE);
    }

    /**
     * With no SwipeRefreshLayout, the list's own refresh gesture (if it is a
     * PullToRefreshListView) drives refresh().
     */
    public void setListView(ListView listview)
    {
        setListView(listview, null);
        if (listview instanceof PullToRefreshListView)
        {
            ((PullToRefreshListView) listview).setOnRefreshListener(() -> refresh());
        }
    }

    public void setListView(ListView listview, SwipeRefreshLayout refresh)
    {
        this.lv_list = listview;
        this.swipeRefreshLayout = refresh;
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener()
                {
                    @Override
                    public void onRefresh()
                    {
                        refresh();
                    }
                }
            );
        }
        if (!refreshToLoadMore && !noLoadMore)
        {
            if (!noLoadMoreViewInBegin)
            {
                // Checks the footer count before adding, so repeated setListView calls don't add
                // bottomView twice. Any other footer already on the list also prevents the add.
                if (lv_list.getFooterViewsCount() == 0)
                {
                    lv_list.addFooterView(bottomView);
                }
            }
        }
        if (lv_list instanceof PullToRefreshListView)
        {
            ((PullToRefreshListView) lv_list).setOnLoadMoreListener(
                new PullToRefreshListView.OnLoadMoreListener()
                {
                    public void onLoadMore()
                    {
                        // Do the work to load more items at the end of list
                        if (!refreshToLoadMore && !noLoadMore)
                        {
                            loadMore();
                        }
                    }
                }
            );
        }
    }

    /**
     * Clears noMore even when a request is already running. Otherwise it restarts from page 1, or
     * in refreshToLoadMore mode moves forward. For example, page 3 becomes a request for page 4
     * with refresh=true, and that advance is rolled back if it fails.
     */
    private void refresh()
    {
        noMore = false;
        if (!loadingData)
        {
            loadingData = true;
            pageAdvanced = refreshToLoadMore;
            if (refreshToLoadMore)
            {
                currentPage++;
            }
            else
            {
                setCurrentPage(1);
            }
            if (callback != null)
            {
                callback.execute(getCurrentPage(), getPageSize(), true);
            }
        }
    }

    /**
     * Attaches and shows the footer, then requests the next page (e.g. 2 becomes 3) with
     * refresh=false. It does nothing while a request is running or after noMoreLoading.
     */
    public void loadMore()
    {
        if (!loadingData && !noMore)
        {
            if (lv_list.getFooterViewsCount() == 0)
            {
                lv_list.addFooterView(bottomView);
            }
            if (bottomView.getVisibility() != View.VISIBLE)
            {
                bottomView.setVisibility(View.VISIBLE);
            }
            currentPage++;
            pageAdvanced = true;
            loadingData = true;
            if (callback != null)
            {
                callback.execute(getCurrentPage(), getPageSize(), false);
            }
        }
    }

    /**
     * Must follow every callback execution; without it loadingData stays true and all later loads
     * are ignored. It hides the footer and resets it to its loading state, which also undoes a
     * noMoreLoading footer.
     */
    public void onRefreshComplete(boolean success)
    {
        if (!noLoadMore)
        {
            if (!refreshToLoadMore)
            {
                if (lv_list.getFooterViewsCount() == 0)
                {
                    lv_list.addFooterView(bottomView);
                }
            }
            if (bottomView.getVisibility() != View.INVISIBLE)
            {
                bottomView.setVisibility(View.INVISIBLE);
            }

            refreshLoadMore(success);
        }
        loadingData = false;
        if(swipeRefreshLayout!=null){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the loading row and hides the failure row. On failure after an advance it steps the
     * page back, with a floor of 1: a failed load of page 3 leaves currentPage at 2, and the next
     * loadMore asks for 3 again.
     */
    private void refreshLoadMore(boolean success)
    {
        if (loading != null)
        {
            if (loading.getVisibility() != View.VISIBLE)
            {
                loading.setVisibility(View.VISIBLE);
            }
        }
        if (loading_fail != null)
        {
            if (loading_fail.getVisibility() != View.GONE)
            {
                loading_fail.setVisibility(View.GONE);
            }
        }

        if (!success && pageAdvanced)
        {
            currentPage--;
            if (currentPage < 1)
            {
                currentPage = 1;
            }
        }
    }

    /**
     * Only the row visibility changes here; the footer itself stays as it is. The end text is set
     * only if the list count is above showEndCount, so short lists keep whatever text tv_fail had.
     */
    public void noMoreLoading()
    {
        noMore = true;
        if (tv_fail != null)
        {
            if (lv_list.getCount() > showEndCount)
            {
                tv_fail.setText("已经到底啦");
            }
        }
        if (loading != null)
        {
            if (loading.getVisibility() != View.GONE)
            {
                loading.setVisibility(View.GONE);
            }
        }
        if (loading_fail != null)
        {
            if (loading_fail.getVisibility() != View.VISIBLE)
            {
                loading_fail.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests the previous page, with a floor of 1 (page 1 requests page 1 again). It is not
     * counted as an advance, so a failure leaves the page where this set it.
     */
    public void loadBack()
    {
        if (!loadingData)
        {
            currentPage--;
            if (currentPage < 1)
            {
                currentPage = 1;
            }
            pageAdvanced = false;
            loadingData = true;
            if (callback != null)
            {
                callback.execute(getCurrentPage(), getPageSize(), false);
            }
        }
    }

    /**
     * Re-requests the current page with refresh=true and does not change currentPage.
     */
    public void loadCurrent()
    {
        if (!loadingData)
        {
            loadingData = true;
            pageAdvanced = false;
            if (callback != null)
            {
                callback.execute(getCurrentPage(), getPageSize(), true);
            }
        }
    }

    public void setRefreshing(boolean flag)
    {
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setRefreshing(flag);
        }
    }

    /**
     * Hiding uses GONE here, while the automatic paths use INVISIBLE, which keeps the footer's
     * space.
     */
    public void setBottomViewVisibility(boolean flag)
    {
        if (flag)
        {
            bottomView.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomView.setVisibility(View.GONE);
        }
    }

    public void setPageSize(int size)
    {
        currentPageSize = size;
    }

    public int getPageSize()
    {
        return currentPageSize;
    }

    public void setCurrentPage(int page)
    {
        currentPage = page;
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    public boolean isLoadingData()
    {
        return loadingData;
    }

    public void setLoadingData(boolean loadingData)
    {
        this.loadingData = loadingData;
    }

    public ListView getListView()
    {
        return this.lv_list;
    }

    public int getShowEndCount()
    {
        return showEndCount;
    }

    public void setShowEndCount(int showEndCount)
    {
        this.showEndCount = showEndCount;
    }

    public boolean isNoMore()
    {
        return noMore;
    }

    public void setNoMore(boolean noMore)
    {
        this.noMore = noMore;
    }

    public void setPullRefreshListViewUtilCallback(PullRefreshListViewUtilCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Despite its name this writes the loadingData guard: true blocks every load method, and false
     * allows them again.
     */
    public void setLoadMore(boolean loadMore)
    {
        this.loadingData = loadMore;
    }
}

/*
 * Shows the user's favourite second-hand trades as a two-column list with pull-to-refresh and
 * load-more. PullToRefreshUtil tracks the page number and page size, and its callback routes to
 * refreshData or loadData. Those methods request a page through ApiCallerForYii under this view's
 * tag. httpCallback takes the dateline cursor and the tradeList out of the response, replaces or
 * extends threadList, and then loadComplete switches the loading and no-data panels. A receiver
 * registered in init removes a trade when a "refresh_favSecondhand" broadcast arrives. onDestroy
 * cancels the requests and unregisters that receiver.
 */
package com.selsario.digit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.SecondHandSingleItemView;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class FavouriteSecondhandView extends LinearLayout {

    private Context context;
    private XRecyclerView rvFavourite;
    private PullToRefreshUtil pullToRefreshUtil;
    private LinearLayout llNoData;
    private LinearLayout llLoading;
    private MyBroadcastReceive receive;
    /**
     * Trades shown by the adapter, two per row. A page-1 response replaces the whole list and
     * later pages are appended, so the adapter must read this field rather than keep its own copy.
     */
    private ArrayList<Thread2> threadList = new ArrayList<>();
    private SecondHandAdapter secondHandAdapter;
    /**
     * Cursor returned with each page and sent back with the next request; loadData resets it to
     * "0" for page 1.
     */
    private String dateline = "0";
    /**
     * Stays true until a load is started while the user is logged in, so startLoadData triggers at
     * most one initial load.
     */
    private boolean isFirstTimeLoad = true;
    /**
     * Passed both to every request and to cancelAll, so cancelTask only affects this view's
     * requests.
     */
    private String tag = "myFavouriteSecondhand";
    private OneStepHelper mOneStepHelper;

    public FavouriteSecondhandView(Context context) {
        super(context);
        init(context);
    }

    public FavouriteSecondhandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FavouriteSecondhandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FavouriteSecondhandView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by all four constructors. The layout is inflated into this view before initView looks
     * up child ids, and initView sets rvFavourite before initData attaches the adapter to it.
     */
    private void init(Context context) {
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);
        setOrientation(VERTICAL);
        setFitsSystemWindows(true);
        inflate(context, R.layout.favourite_secondhand, this);
        initView();
        initData();

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("refresh_favSecondhand");
        receive = new MyBroadcastReceive();
        // The receiver is registered on the given context, and onDestroy unregisters it from that
        // same context.
        context.registerReceiver(receive, mIntentFilter);
    }

    private void initView() {
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvFavourite = (XRecyclerView) findViewById(R.id.rv_favourite);
        rvFavourite.setLoadingMoreProgressStyle(0);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFavourite.setLayoutManager(linearLayoutManager);

        // pullToRefreshUtil owns the paging state; loadData and doSuccess read getCurrentPage from
        // it to decide between a fresh list and an appended one.
        pullToRefreshUtil = new PullToRefreshUtil(rvFavourite, swipeRefresh);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean isPullToRefresh) {
                // With no network, a pull-to-refresh stops its spinner and a load-more is ended
                // as failed. Both show the toast.
                if (!DigitApp.getInstance().isConnectNet()) {
                    if (isPullToRefresh) {
                        pullToRefreshUtil.refreshComplete();
                    } else {
                        pullToRefreshUtil.loadMoreError();
                    }
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isPullToRefresh) {
                    refreshData();
                } else {
                    loadData();
                }
            }
        });

        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
    }

    private void initData() {
        secondHandAdapter = new SecondHandAdapter();
        rvFavourite.setAdapter(secondHandAdapter);
    }

    /**
     * If the user is not logged in, the flag stays true, so a later call after login can still do
     * the first load.
     */
    public void startLoadData() {
        if (isFirstTimeLoad && DigitApp.getInstance().IsLogin()) {
            isFirstTimeLoad = false;
            loadData();
        }
    }

    private void refreshData() {
        // Pending requests under this view's tag are cancelled before page 1 is requested again.
        cancelTask();
        loadData();
    }

    private void loadData() {
        // Page 1, or a missing cursor, starts from "0". For example, page 1 is sent with "0" and
        // page 2 is sent with the dateline from page 1's response.
        if (TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1) {
            dateline = "0";
        }
        ApiCallerForYii.getMyFavouriteSecondHandList(pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize(), dateline, tag, httpCallback);
    }

    private void cancelTask() {
        HttpClientUtil.cancelAll(tag);
    }

    private HttpCallback<HashMap<String, Object>, ArrayList<Thread2>> httpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<Thread2>>() {
        @Override
        public ArrayList<Thread2> transformed(HashMap<String, Object> result) {
            // The dateline is stored even when the list is absent. With no "tradeList" key this
            // returns null, and doSuccess treats that like an empty page.
            if (result.containsKey("dateline")) {
                dateline = (String) result.get("dateline");
            }
            ArrayList<Thread2> threads = null;
            if (result.containsKey("tradeList")) {
                threads = (ArrayList<Thread2>) result.get("tradeList");
            }
            return threads;
        }

        @Override
        public void doSuccess(ArrayList<Thread2> threads) {
            if (threads != null && threads.size() > 0) {
                // On page 1 the field is pointed at the returned list; on later pages the results
                // are appended, so already loaded rows stay in place.
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    threadList = threads;
                } else {
                    threadList.addAll(threads);
                }
                secondHandAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();
            } else {
                // An empty or missing page ends load-more the same way a failure does; on page 1
                // it also clears the list.
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    threadList.clear();
                    secondHandAdapter.notifyDataSetChanged();
                }
                pullToRefreshUtil.loadMoreError();
            }
            // loadComplete runs after both branches and after a failure, so the loading panel and
            // the refresh spinner always end.
            loadComplete();
        }

        @Override
        public void doFail(Exception e) {
            // A failure ends load-more without touching threadList, so rows already loaded remain
            // visible.
            pullToRefreshUtil.loadMoreError();
            loadComplete();
        }
    };

    private void loadComplete() {
        llLoading.setVisibility(GONE);
        // The no-data panel follows the list size after each load: it is shown for 0 trades and
        // hidden otherwise.
        if (threadList.size() < 1) {
            llNoData.setVisibility(VISIBLE);
        } else {
            llNoData.setVisibility(GONE);
        }
        pullToRefreshUtil.refreshComplete();
    }

    public void scrollToTop() {
        if (rvFavourite != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvFavourite, 0);
        }
    }

    public void onDestroy() {
        cancelTask();
        if (receive != null) {
            context.unregisterReceiver(receive);
        }
    }

    private class SecondHandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row layout holds two SecondHandSingleItemView cells, with ids item1 and item2.
            return new ThreadViewHolder(inflate(parent.getContext(), R.layout.module_shuai_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ThreadViewHolder) {
                // Row p shows trades 2p and 2p+1. With 5 trades, row 2 has lp = 4 and rp = 5;
                // since 5 > 4, the right cell gets null.
                int lp = position * 2;
                int rp = lp + 1;
                if (rp <= threadList.size() - 1) {
                    ((ThreadViewHolder) holder).setThread(threadList.get(lp), threadList.get(rp));
                } else {
                    ((ThreadViewHolder) holder).setThread(threadList.get(lp), null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // This is the ceiling of size / 2. For example, 5 trades give 2 + 1 = 3 rows, 4 trades
            // give 2, and 0 trades give none.
            int count = threadList.size() / 2;
            if ((threadList.size() % 2) > 0) {
                count += 1;
            }
            return count;
        }
    }

    private class ThreadViewHolder extends RecyclerView.ViewHolder {

        private SecondHandSingleItemView itemViewLeft;
        private SecondHandSingleItemView itemViewRight;

        public ThreadViewHolder(View view) {
            super(view);
            itemViewLeft = (SecondHandSingleItemView) view.findViewById(R.id.item1);
            itemViewRight = (SecondHandSingleItemView) view.findViewById(R.id.item2);
        }

        /**
         * An absent trade makes its cell INVISIBLE rather than GONE, so the cell keeps its space
         * and a lone left item stays in the left column.
         */
        public void setThread(Thread2 leftThread, Thread2 rightThread) {
            if (leftThread != null) {
                itemViewLeft.setmOneStepHelper(mOneStepHelper);
                itemViewLeft.setThread(leftThread);
                itemViewLeft.setVisibility(VISIBLE);
            } else {
                itemViewLeft.setVisibility(INVISIBLE);
            }
            if (rightThread != null) {
                itemViewRight.setmOneStepHelper(mOneStepHelper);
                itemViewRight.setThread(rightThread);
                itemViewRight.setVisibility(VISIBLE);
            } else {
                itemViewRight.setVisibility(INVISIBLE);
            }
        }
    }

    private class MyBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_favSecondhand")) {
                Bundle bundle = intent.getExtras();
                // Either extra may be missing and then reads as null; updateList compares against
                // both values.
                String aid = bundle.getString("aid", null);
                String id = bundle.getString("id", null);
                updateList(aid, id);
            }
        }
    }

    private void updateList(String aid, String id) {
        // Removes only the first trade whose tid equals aid or id. The loop breaks right after the
        // removal, so iteration never continues over the changed list.
        for (Thread2 thread2 : threadList) {
            if (thread2.getTid().equals(aid) || thread2.getTid().equals(id)) {
                threadList.remove(thread2);
                secondHandAdapter.notifyDataSetChanged();
                break;
            }
        }
        // Emptying the list shows the no-data panel, but a non-empty list does not hide it here.
        if (threadList.size() < 1) {
            llNoData.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows the user's second-hand trade posts two per row in a pull-to-refresh XRecyclerView inflated
 * from my_secondhand, and sends the first request as soon as the view is constructed.
 * PullToRefreshUtil calls execute, which sends refreshes through refreshData and load-more through
 * loadData. Both call getPersonalSecondhandList with the page, page size, dateline cursor, tag and
 * the shared httpCallback. The callback keeps the returned cursor, replaces or extends threadList,
 * and updates the loading and empty panels in loadComplete. SecondHandAdapter maps each pair of
 * threadList entries to one row, and onDestroy cancels pending requests by tag.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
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
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

/**
 * 支援 我的二手
 */

public class MySecondhandView extends LinearLayout {
    private Context context;

    private PullToRefreshUtil pullToRefreshUtil;
    private LinearLayout llNoData, llLoading;
    private XRecyclerView rvThread;
    private SecondHandAdapter secondHandAdapter;
    private ArrayList<Thread2> threadList = new ArrayList<>();
    /**
     * Paging cursor: "0" requests the first page, and transformed replaces it whenever a response
     * carries a dateline.
     */
    private String dateline = "0";
    /**
     * Tag attached to every request, so cancelTask can cancel all of this view's pending calls
     * together.
     */
    private String tag = "mySecondhand";
    private OneStepHelper mOneStepHelper;

    public MySecondhandView(Context context) {
        super(context);
        init(context);
    }

    public MySecondhandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MySecondhandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MySecondhandView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Order matters here. Inflating precedes initView's lookups, and initData sets the adapter
     * before loadData, so the first response has an adapter to notify. The first page is requested
     * here without any network check, every time a view is built.
     */
    private void init(Context context) {
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);
        setOrientation(LinearLayout.VERTICAL);
        setFitsSystemWindows(true);
        View.inflate(context, R.layout.my_secondhand, this);
        initView();
        initData();
        loadData();
    }

    private void initView() {
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvThread = (XRecyclerView) findViewById(R.id.rv_thread);

        rvThread.setLoadingMoreProgressStyle(0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvThread.setLayoutManager(linearLayoutManager);

        // PullToRefreshUtil holds the page number and page size used by loadData and doSuccess,
        // and its callback is the only route by which pulls and load-more requests reach this
        // view.
        pullToRefreshUtil = new PullToRefreshUtil(rvThread, swipeRefresh);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean refresh) {
                // Offline, the request is skipped, the refresh or load-more state is ended and a
                // toast is shown.
                if (!DigitApp.getInstance().isConnectNet()) {
                    if (refresh) {
                        pullToRefreshUtil.refreshComplete();
                    } else {
                        pullToRefreshUtil.loadMoreError();
                    }
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (refresh) {
                        refreshData();
                    }
                    else {
                        loadData();
                    }
                }
            }
        });
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
    }

    private void initData() {
        secondHandAdapter = new SecondHandAdapter();
        rvThread.setAdapter(secondHandAdapter);
    }

    /**
     * Cancels any request still pending under tag before the fresh first-page load, so the two do
     * not run side by side.
     */
    private void refreshData() {
        cancelTask();
        loadData();
    }

    private void loadData() {
        // Page 1 always starts from cursor "0", dropping the cursor of earlier pages, and an empty
        // cursor is reset too. A later page sends whatever dateline the previous response left.
        if (TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1) { //  "0":代表第一頁
            dateline = "0";
        }
        ApiCallerForYii.getPersonalSecondhandList(null, pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize()
                , dateline, tag, httpCallback);
    }

    private void cancelTask() {
        HttpClientUtil.cancelAll(tag);
    }

    /**
     * Called after each success or failure. It hides the loading panel, shows the no-data panel
     * only when threadList is empty, and ends the refresh indicator.
     */
    private void loadComplete() {
        llLoading.setVisibility(GONE);
        if (threadList.size() < 1) {
            llNoData.setVisibility(VISIBLE);
        } else {
            llNoData.setVisibility(GONE);
        }
        pullToRefreshUtil.refreshComplete();
    }

    public void onDestroy() {
        cancelTask();
    }

    private HttpCallback<HashMap<String, Object>, ArrayList<Thread2>> httpCallback =
            new HttpCallback<HashMap<String, Object>, ArrayList<Thread2>>() {

                @Override
                public ArrayList<Thread2> transformed(HashMap<String, Object> transformedResult) {
                    // Without a dateline key the old cursor stays. Without a tradeList key this
                    // returns null, which doSuccess handles like an empty page.
                    if (transformedResult.containsKey("dateline")) {
                        dateline = (String) transformedResult.get("dateline");
                    }
                    ArrayList<Thread2> tradeList = null;
                    if (transformedResult.containsKey("tradeList")) {
                        tradeList = (ArrayList<Thread2>) transformedResult.get("tradeList");
                    }

                    return tradeList;
                }

                @Override
                public void doSuccess(ArrayList<Thread2> thread2s) {
                    // An empty page ends load-more with loadMoreError, and on page 1 it also
                    // clears the list so that loadComplete shows the no-data panel.
                    if (thread2s == null || thread2s.size() <= 0) {
                        if (pullToRefreshUtil.getCurrentPage() == 1) {
                            threadList.clear();
                            secondHandAdapter.notifyDataSetChanged();
                        }
                        pullToRefreshUtil.loadMoreError();
                    } else {
                        // Page 1 takes the returned list object as threadList, and later pages
                        // append to it. The adapter reads the field on every call, so the swap is
                        // seen after notifyDataSetChanged.
                        if (pullToRefreshUtil.getCurrentPage() == 1) {
                            threadList = thread2s;
                        } else {
                            threadList.addAll(thread2s);
                        }
                        secondHandAdapter.notifyDataSetChanged();
                        pullToRefreshUtil.loadMoreComplete();
                    }
                    loadComplete();
                }

                // Leaves threadList untouched and only ends the loading states, so earlier rows
                // stay visible after a failure.
                @Override
                public void doFail(Exception e) {
                    pullToRefreshUtil.loadMoreError();
                    loadComplete();
                }
            };

    /**
     * One row holding two cards, item1 on the left and item2 on the right, from module_shuai_item.
     */
    private class ThreadViewHolder extends RecyclerView.ViewHolder {
        private SecondHandSingleItemView itemViewLeft;
        private SecondHandSingleItemView itemViewRight;

        public ThreadViewHolder(View itemView) {
            super(itemView);
            itemViewLeft = (SecondHandSingleItemView) itemView.findViewById(R.id.item1);
            itemViewRight = (SecondHandSingleItemView) itemView.findViewById(R.id.item2);

        }

        /**
         * A null entry hides its card with INVISIBLE rather than GONE, so the card still takes its
         * space in the row. Each shown card gets the shared OneStepHelper before its post.
         */
        public void setThread(Thread2 thread, Thread2 thread2) {
            if (thread != null) {
                itemViewLeft.setmOneStepHelper(mOneStepHelper);
                itemViewLeft.setThread(thread);
                itemViewLeft.setVisibility(VISIBLE);
            } else {
                itemViewLeft.setVisibility(INVISIBLE);
            }
            if(thread2!=null){
                itemViewRight.setmOneStepHelper(mOneStepHelper);
                itemViewRight.setThread(thread2);
                itemViewRight.setVisibility(VISIBLE);
            } else {
                itemViewRight.setVisibility(INVISIBLE);
            }
        }
    }

    private class SecondHandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same two-card layout, so no view types are used.
            return new ThreadViewHolder(View.inflate(parent.getContext(), R.layout.module_shuai_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof ThreadViewHolder) {

                // 每一列顯示兩筆
                int itemLeftIndex = position * 2;
                int itemRightIndex = itemLeftIndex + 1;

                // Row p shows entries 2p and 2p+1. With 5 entries, row 2 has left index 4 and
                // right index 5; index 5 is past the end, so only the left card is filled.
                if(itemRightIndex <= threadList.size() - 1){
                    ((ThreadViewHolder) holder).setThread(threadList.get(itemLeftIndex), threadList.get(itemRightIndex));
                }
                else {
                    ((ThreadViewHolder) holder).setThread(threadList.get(itemLeftIndex), null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Row count is the entry count divided by two, rounded up. For example, 5 entries give
            // 2 with a remainder of 1, so 3 rows, and 0 entries give 0 rows.
            int listCnt = threadList.size();
            int arrayCnt = listCnt / 2;
            if (listCnt % 2 > 0) arrayCnt++;
            return arrayCnt;
        }

    }
}

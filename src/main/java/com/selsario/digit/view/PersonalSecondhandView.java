/*
 * Shows one user's second-hand trade posts in a pull-to-refresh list with two posts in each row.
 * Loads go through loadData, which takes the page from pullToRefreshUtil and sends a dateline
 * cursor with it. The shared httpCallback stores the new cursor and the tradeList entry, then
 * replaces or extends threadList and redraws. loadComplete follows each response: it hides the
 * loading view, switches to a single no-data row when the list is empty, ends the refresh and
 * broadcasts completion. The adapter maps each row to a pair of list indices and fills a left and
 * a right item view.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.xrecyclerview.AppBarLayoutCallback;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class PersonalSecondhandView extends FrameLayout {
    private PullToRefreshUtil pullToRefreshUtil;
    private XRecyclerView rvThread;
    private Context context;
    private SecondHandAdapter secondHandAdapter;
    private ArrayList<Thread2> threadList = new ArrayList<>();
    /**
     * Paging cursor: "0" for page 1, otherwise the dateline from the latest response.
     */
    private String dateline = "0";
    private LinearLayout llLoading;
    private String uid = "";
    private OneStepHelper mOneStepHelper;
    /**
     * Shared by every request from this view so that cancelTask can cancel them together.
     */
    private String tag = "personalSecondhand";
    /**
     * Lets firstTimeLoad fire only once per view instance.
     */
    private boolean isFirstTimeLoad = true;
    private AppBarLayoutCallback appBarLayoutCallback;

    public PersonalSecondhandView(Context context) {
        super(context);
        init(context);
    }

    public PersonalSecondhandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PersonalSecondhandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = 21)
    public PersonalSecondhandView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Only constructor that sets uid and the app-bar callback; they are set before init because
     * initView passes the callback to the list and loadData reads uid.
     */
    public PersonalSecondhandView(Context context, String uid, AppBarLayoutCallback appBarLayoutCallback) {
        super(context);
        this.uid = uid;
        this.appBarLayoutCallback = appBarLayoutCallback;
        init(context);
    }

    /**
     * The layout is inflated before initView looks up its children, and the list exists before
     * initData attaches the adapter.
     */
    private void init(Context context) {
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);

        inflate(context, R.layout.personal_secondhand, this);

        initView();
        initData();
    }

    private void initView() {
        rvThread = (XRecyclerView) findViewById(R.id.rv_thread);
        rvThread.setLoadingMoreProgressStyle(0);
        rvThread.setAppBarLayoutCallback(appBarLayoutCallback);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvThread.setLayoutManager(linearLayoutManager);

        pullToRefreshUtil = new PullToRefreshUtil(rvThread);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean refresh) {
                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(PersonalSecondhandView.this.context, "没有网络", Toast.LENGTH_SHORT).show();
                    pullToRefreshUtil.loadMoreError();
                    pullToRefreshUtil.refreshComplete();
                } else {
                    loadData();
                }
            }
        });

        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
    }

    private void initData() {
        secondHandAdapter = new SecondHandAdapter();
        rvThread.setAdapter(secondHandAdapter);
    }

    /**
     * Later calls are no-ops, and this path does not check the network.
     */
    public void firstTimeLoad() {
        if (isFirstTimeLoad) {
            isFirstTimeLoad = false;
            loadData();
        }
    }

    /**
     * Resets to page 1 and cancels pending requests under this view's tag before loading again;
     * page 1 also resets dateline inside loadData.
     */
    public void refreshData() {
        pullToRefreshUtil.setCurrentPage(1);
        cancelTask();
        loadData();
    }

    public void scrollToTop() {
        if (rvThread != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvThread, 0);
        }
    }

    /**
     * For example, a refresh sends page 1 with "0". If that response carries dateline D, the next
     * load-more sends page 2 with D.
     */
    private void loadData() {
        if (TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1) {
            dateline = "0";
        }
        ApiCallerForYii.getPersonalSecondhandList(uid, pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize(), dateline, tag, httpCallback);
    }

    private void cancelTask() {
        HttpClientUtil.cancelAll(tag);
    }

    /**
     * Runs after success and failure alike. It turns the no-data row on only when threadList is
     * empty; doSuccess turns it off again when posts arrive.
     */
    private void loadComplete() {
        llLoading.setVisibility(View.GONE);
        if (threadList.size() < 1) {
            noData = true;
            secondHandAdapter.notifyDataSetChanged();
        }
        pullToRefreshUtil.refreshComplete();

        // The "secondhand" type extra lets a listener tell this tab's completion apart from the
        // other personal tabs.
        Intent intent = new Intent("personalRefreshComplete");
        intent.putExtra("type", "secondhand");
        context.sendBroadcast(intent);
    }

    private HttpCallback<HashMap<String, Object>, ArrayList<Thread2>> httpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<Thread2>>() {
        @Override
        public ArrayList<Thread2> transformed(HashMap<String, Object> transformedResult) {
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
            if (thread2s != null && thread2s.size() > 0) {
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    threadList = thread2s;
                } else {
                    threadList.addAll(thread2s);
                }
                noData = false;

                secondHandAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();
            } else {
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    threadList.clear();
                    secondHandAdapter.notifyDataSetChanged();
                }
                pullToRefreshUtil.loadMoreError();
            }

            loadComplete();
        }

        @Override
        public void doFail(Exception e) {
            pullToRefreshUtil.loadMoreError();
            loadComplete();
        }
    };

    /**
     * Cancels every request tagged for this view.
     */
    public void onDestroy() {
        cancelTask();
    }

    private class SecondHandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the single no-data row; type 1 is any row of two posts.
            return noData ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return (viewType == 0) ? new NoDataViewHolder(View.inflate(parent.getContext(), R.layout.personal_no_data, null)) :
                    new ThreadViewHolder(View.inflate(parent.getContext(), R.layout.module_shuai_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ThreadViewHolder) {
                // each row shows two threads side by side
                int index1 = position * 2;
                int index2 = index1 + 1;
                // Row r shows indices 2r and 2r+1. With 5 posts, row 2 gets index 4, and because
                // index 5 exceeds the last index 4, its right slot is null.
                if (index2 <= threadList.size() - 1) {
                    ((ThreadViewHolder) holder).setThread(threadList.get(index1), threadList.get(index2));
                } else {
                    ((ThreadViewHolder) holder).setThread(threadList.get(index1), null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Rows are the post count halved and rounded up. For example, 5 posts give 2 plus 1
            // for the remainder, so 3 rows; while noData is set the count is 1.
            int count;
            if (noData) {
                count = 1;
            } else {
                count = threadList.size() / 2;
                if (threadList.size() % 2 > 0) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Read by the adapter; loadComplete sets it and doSuccess clears it.
     */
    private boolean noData = false;

    private class ThreadViewHolder extends RecyclerView.ViewHolder {
        private SecondHandSingleItemView itemViewLeft;
        private SecondHandSingleItemView itemViewRight;

        /**
         * Looks up the two item views inside the row layout by id.
         */
        public ThreadViewHolder(View itemView) {
            super(itemView);
            itemViewLeft = (SecondHandSingleItemView) itemView.findViewById(R.id.item1);
            itemViewRight = (SecondHandSingleItemView) itemView.findViewById(R.id.item2);
        }

        /**
         * A null side is made INVISIBLE, not GONE, so it keeps its place in the layout while
         * showing nothing. A recycled holder makes a side visible again when it is given a post.
         */
        public void setThread(Thread2 thread, Thread2 thread1) {
            if (thread != null) {
                itemViewLeft.setmOneStepHelper(mOneStepHelper);
                itemViewLeft.setThread(thread);
                itemViewLeft.setVisibility(VISIBLE);
            } else {
                itemViewLeft.setVisibility(INVISIBLE);
            }

            if (thread1 != null) {
                itemViewRight.setmOneStepHelper(mOneStepHelper);
                itemViewRight.setThread(thread1);
                itemViewRight.setVisibility(VISIBLE);
            } else {
                itemViewRight.setVisibility(INVISIBLE);
            }
        }
    }

    private class NoDataViewHolder extends RecyclerView.ViewHolder {

        public NoDataViewHolder(View itemView) {
            super(itemView);
        }
    }
}

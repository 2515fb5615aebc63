/*
 * Shows the signed-in user's article list in a pull-to-refresh XRecyclerView inflated from
 * my_news, and requests nothing until startLoadData is first called while logged in.
 * PullToRefreshUtil calls back into execute, which sends a refresh through refreshData and a
 * load-more through loadData. Both pass the current page, page size, dateline cursor and tag to
 * getPersonalNewsList along with the shared httpCallback. That callback stores the returned
 * cursor, replaces or extends newsList, and settles the loading and empty panels in loadComplete.
 * NewsAdapter reads newsList directly and picks one of three item views from each article's
 * source, and onDestroy cancels outstanding requests by the same tag.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.DailySpeechItemView;
import com.selsario.digit.adapter.HomeNewsItemView;
import com.selsario.digit.adapter.ReadNumberItemView;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

/**
 * 支援 我的資訊
 */

public class MyNewsView extends FrameLayout {
    private Context context;
    private PullToRefreshUtil pullToRefreshUtil;
    private LinearLayout llNoData, llLoading;
    private XRecyclerView rvThread;
    private NewsAdapter newsAdapter;
    private ArrayList<Article> newsList = new ArrayList<>();
    /**
     * Paging cursor sent with each request. "0" asks for the first page, and each response that
     * carries a dateline replaces it in transformed.
     */
    private String dateline = "0";
    /**
     * Request tag passed with every API call, so cancelTask can cancel all of this view's requests
     * together.
     */
    private String tag = "myNews";
    private OneStepHelper mOneStepHelper;
    /**
     * Cleared only by a startLoadData call that actually loads. It stays true while the user is
     * logged out, so a call made after login still triggers the first load.
     */
    private boolean isFirstTimeLoad = true;

    public MyNewsView(Context context) {
        super(context);
        init(context);
    }

    public MyNewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyNewsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by all constructors. Inflating must come first because initView's findViewById
     * lookups need the inflated children, and initView must run before initData, which sets the
     * adapter on rvThread. No request is sent here.
     */
    private void init(Context context) {
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);
        setFitsSystemWindows(true);
        View.inflate(context, R.layout.my_news, this);
        initView();
        initData();
    }

    private void initView() {
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvThread = (XRecyclerView) findViewById(R.id.rv_thread);

        rvThread.setLoadingMoreProgressStyle(0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvThread.setLayoutManager(linearLayoutManager);
        // PullToRefreshUtil holds the page number and page size that loadData and doSuccess read,
        // and its callback below is where pulls and load-more requests enter this view.
        pullToRefreshUtil = new PullToRefreshUtil(rvThread, swipeRefresh);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean refresh) {
                // With no network the request is skipped; a pull-down refresh or a load-more must
                // still be ended here or its spinner keeps turning.
                if (!DigitApp.getInstance().isConnectNet()) {
                    if (refresh) {
                        pullToRefreshUtil.refreshComplete();
                    } else {
                        pullToRefreshUtil.loadMoreError();
                    }
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (refresh) {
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
        newsAdapter = new NewsAdapter();
        rvThread.setAdapter(newsAdapter);
    }

    /**
     * Pull-down path: requests still pending under tag are cancelled first, so an earlier load is
     * not left running alongside the fresh first-page request.
     */
    private void refreshData() {
        cancelTask();
        loadData();
    }

    private void loadData() {
        // A request for page 1 always restarts from cursor "0" and discards the cursor left by
        // earlier pages, and an empty cursor from the server is also reset. A later page, such as
        // page 3, sends the dateline returned with page 2 instead.
        if (TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1) { //  "0":代表第一頁
            dateline = "0";
        }
        ApiCallerForYii.getPersonalNewsList(null, pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize()
                , dateline, tag, httpCallback);
    }

    private void cancelTask() {
        HttpClientUtil.cancelAll(tag);
    }

    /**
     * Runs after every response, whether it succeeded or failed. It hides the loading panel, shows
     * the no-data panel only when newsList is empty, and ends the refresh indicator.
     */
    private void loadComplete() {
        llLoading.setVisibility(GONE);
        if (newsList.size() < 1) {
            llNoData.setVisibility(VISIBLE);
        } else {
            llNoData.setVisibility(GONE);
        }
        pullToRefreshUtil.refreshComplete();
    }

    /**
     * Entry point for the owner. It loads the first page once, and only for a logged-in user.
     * Repeated calls return at once, so further loads come from pull-to-refresh and load-more.
     */
    public void startLoadData() {
        // 只有在第一次執行且已登入的時候做
        if (true != isFirstTimeLoad || false == DigitApp.getInstance().IsLogin()) {
            return;
        }
        isFirstTimeLoad = false;
        loadData();
    }

    public void scrollToTop() {
        if (rvThread != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvThread, 0);
        }
    }

    /**
     * Cancels this view's outstanding requests by tag; nothing else is released.
     */
    public void onDestroy() {
        cancelTask();
    }

    /**
     * Shared by every request from loadData. transformed pulls the cursor and the list out of the
     * parsed response map and returns the list in the type that doSuccess accepts.
     */
    private HttpCallback<HashMap<String, Object>, ArrayList<Article>> httpCallback =
            new HttpCallback<HashMap<String, Object>, ArrayList<Article>>() {
                @Override
                public ArrayList<Article> transformed(HashMap<String, Object> transformedResult) {
                    // A missing key keeps the previous cursor. A missing article list makes this
                    // return null, which doSuccess handles the same way as an empty page.
                    if (transformedResult.containsKey("dateline")) {
                        dateline = (String) transformedResult.get("dateline");
                    }
                    ArrayList<Article> resultList = null;
                    if (transformedResult.containsKey("articleList")) {
                        resultList = (ArrayList<Article>) transformedResult.get("articleList");
                    }
                    return resultList;
                }

                @Override
                public void doSuccess(ArrayList<Article> result) {
                    // An empty page ends load-more with loadMoreError. On page 1 the old list is
                    // also cleared, so loadComplete then shows the no-data panel.
                    if (result == null || result.size() <= 0) {
                        if (pullToRefreshUtil.getCurrentPage() == 1) {
                            newsList.clear();
                            newsAdapter.notifyDataSetChanged();
                        }
                        pullToRefreshUtil.loadMoreError();
                    } else {
                        // Page 1 swaps in the returned list object itself, and later pages append
                        // to it. For example, 20 shown articles plus a 10-article page 2 give 30
                        // rows. The adapter reads the field on every call, so it picks up the
                        // swapped reference.
                        if (pullToRefreshUtil.getCurrentPage() == 1) {
                            newsList = result;
                        } else {
                            newsList.addAll(result);
                        }
                        newsAdapter.notifyDataSetChanged();
                        pullToRefreshUtil.loadMoreComplete();
                    }
                    loadComplete();
                }

                // Keeps the current list and only ends the loading states, so a failed page leaves
                // the earlier rows on screen.
                @Override
                public void doFail(Exception e) {
                    pullToRefreshUtil.loadMoreError();
                    loadComplete();
                }
            };

    /**
     * Each holder wraps an item view that is itself the whole row. It hands that view the shared
     * OneStepHelper before the article it shows.
     */
    private class NewsItemHolder extends RecyclerView.ViewHolder {

        HomeNewsItemView homeNewsItemView;

        public NewsItemHolder(View itemView) {
            super(itemView);
            homeNewsItemView = (HomeNewsItemView) itemView;
        }

        public void setArticle(Article article) {
            homeNewsItemView.setmOneStepHelper(mOneStepHelper);
            homeNewsItemView.setArticle(article);
        }
    }

    private class ReadNumberItemHolder extends RecyclerView.ViewHolder {

        ReadNumberItemView readNumberItemView;

        public ReadNumberItemHolder(View itemView) {
            super(itemView);
            readNumberItemView = (ReadNumberItemView) itemView;
        }

        public void setArticle(Article article) {
            readNumberItemView.setmOneStepHelper(mOneStepHelper);
            readNumberItemView.setArticle(article);
        }
    }

    private class DailySpeechItemHolder extends RecyclerView.ViewHolder {

        DailySpeechItemView dailySpeechItemView;

        public DailySpeechItemHolder(View itemView) {
            super(itemView);
            dailySpeechItemView = (DailySpeechItemView) itemView;
        }

        public void setArticle(Article article) {
            dailySpeechItemView.setmOneStepHelper(mOneStepHelper);
            dailySpeechItemView.setArticle(article);
        }
    }

    private class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Row type comes from the article's source: "news_read" gives 1, "news_word" gives 2, and
         * anything else gives 0. onCreateViewHolder builds the matching view for each value.
         */
        @Override
        public int getItemViewType(int position) {
            return newsList.get(position).getFrom().equals("news_read") ? 1 :
                    (newsList.get(position).getFrom().equals("news_word") ? 2 : 0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (1 == viewType)
                return new ReadNumberItemHolder(new ReadNumberItemView(context));
            else if (2 == viewType)
                return new DailySpeechItemHolder(new DailySpeechItemView(context));
            return new NewsItemHolder(new HomeNewsItemView(context));
        }

        /**
         * Binds by holder class rather than by view type. Each branch matches one of the three
         * holders that onCreateViewHolder creates.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof NewsItemHolder) {
                NewsItemHolder newsItemHolder = (NewsItemHolder) holder;
                newsItemHolder.setArticle(newsList.get(position));
            }
            else if (holder instanceof ReadNumberItemHolder) {
                ReadNumberItemHolder newsItemHolder = (ReadNumberItemHolder) holder;
                newsItemHolder.setArticle(newsList.get(position));
            } else if (holder instanceof DailySpeechItemHolder) {
                DailySpeechItemHolder newsItemHolder = (DailySpeechItemHolder) holder;
                newsItemHolder.setArticle(newsList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return newsList.size();
        }
    }
}

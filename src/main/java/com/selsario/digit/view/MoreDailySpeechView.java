/*
 * Shows a paginated, vertically scrolling list of articles for one type id, fetched from the
 * server in pages and drawn as two kinds of row. Construction inflates the layout, wires the
 * pull-to-refresh helper and the adapter, then starts the first load if the network is up. The
 * helper's callback sends pulls to refreshData and load-more to loadData. Both share the dateline
 * cursor and the request tag, and every response goes through httpCallback, which updates
 * articleList and stops the helper's indicators. onDestroy cancels whatever requests are still
 * pending under the tag.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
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
import com.selsario.digit.adapter.DailySpeechItemView;
import com.selsario.digit.adapter.HomeNewsItemView;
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

public class MoreDailySpeechView extends LinearLayout {
    private Context context;
    private XRecyclerView rvThread;
    private PullToRefreshUtil pullToRefreshUtil;
    private NewsAdapter newsAdapter;
    private OneStepHelper mOneStepHelper;

    private ArrayList<Article> articleList = new ArrayList<>();
    /**
     * Paging cursor sent with each request. It is reset to "0" for page 1 and replaced by the
     * "dateline" value from each response, so the next request carries whatever the previous
     * response returned.
     */
    private String dateline = "0";
    /**
     * Attached to every request from this view so that cancelTask can cancel all of them at once
     * through HttpClientUtil.
     */
    private String tag = "moreDailySpeech";
    /**
     * Type id passed to the list request. The String constructor replaces it only when given a
     * non-empty value; otherwise this default is kept.
     */
    private String typeId = "388";

    public MoreDailySpeechView(Context context) {
        super(context);
        init(context);
    }

    public MoreDailySpeechView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoreDailySpeechView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MoreDailySpeechView(Context context, String typeId) {
        super(context);
        if (!TextUtils.isEmpty(typeId)) {
            this.typeId = typeId;
        }
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MoreDailySpeechView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by every constructor. The order matters because initView creates rvThread and
     * pullToRefreshUtil, which initData and the first load both use.
     */
    private void init(Context context) {
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);
        setOrientation(LinearLayout.VERTICAL);
        setFitsSystemWindows(true);
        inflate(context, R.layout.more_daily_speech, this);
        initView();
        initData();
        // When offline, the helper is told to stop refreshing and a toast is shown. No request is
        // sent until the user pulls again.
        if (DigitApp.getInstance().isConnectNet()) {
            pullToRefreshUtil.setRefreshing(true);
            loadData();
        } else {
            pullToRefreshUtil.refreshComplete();
            Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvThread = (XRecyclerView) findViewById(R.id.rv_thread);
        rvThread.setLoadingMoreProgressStyle(0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvThread.setLayoutManager(linearLayoutManager);

        pullToRefreshUtil = new PullToRefreshUtil(rvThread, swipeRefresh);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            // The refresh flag chooses between a full reload and the next page. When offline, only
            // the matching indicator is ended: refreshComplete for a pull, loadMoreError for
            // load-more.
            public void execute(int currentPage, int pageSize, boolean refresh) {
                if (!DigitApp.getInstance().isConnectNet()) {
                    if (refresh) {
                        pullToRefreshUtil.refreshComplete();
                    } else {
                        pullToRefreshUtil.loadMoreError();
                    }
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (refresh) {
                        refreshData();
                    } else {
                        loadData();
                    }
                }
            }
        });
    }

    private void initData() {
        newsAdapter = new NewsAdapter();
        rvThread.setAdapter(newsAdapter);
    }

    /**
     * Always requests the helper's current page with the stored cursor. Page 1 or an empty cursor
     * restarts from "0", so a reload does not carry over the position of an earlier page.
     */
    private void loadData() {
        if (TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1) {
            dateline = "0";
        }
        ApiCallerForYii.getFindNewsList(pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize(), dateline,
                tag, this.typeId, false, httpCallback);
    }

    /**
     * Cancels requests still pending under the tag first, then loads again with the helper's
     * current page.
     */
    private void refreshData() {
        cancelTask();
        loadData();
    }

    private void cancelTask() {
        HttpClientUtil.cancelAll(tag);
    }

    public void scrollToTop() {
        if (rvThread != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvThread, 0);
        }
        // The reload is posted 150 ms after the smooth scroll starts. It forces page 1 and shows
        // the spinner; because of the page 1 check in loadData, the request also goes out with
        // dateline reset to "0".
        new Handler().postDelayed(new Runnable() {
            public void run() {
                pullToRefreshUtil.setCurrentPage(1);
                pullToRefreshUtil.setRefreshing(true);
                refreshData();
            }
        }, 150);
    }

    public void onDestroy() {
        cancelTask();
    }

    /**
     * transformed turns the parsed response map into the article list that doSuccess takes; doFail
     * handles a failed request.
     */
    private HttpCallback<HashMap<String, Object>, ArrayList<Article>> httpCallback =
            new HttpCallback<HashMap<String, Object>, ArrayList<Article>>() {
        @Override
        public ArrayList<Article> transformed(HashMap<String, Object> transformedResult) {
            // Updates the shared cursor as a side effect, so the next loadData sends it. A
            // response without the key leaves the old cursor in place.
            if (transformedResult.containsKey("dateline")) {
                dateline = (String) transformedResult.get("dateline");
            }
            // Stays null when the map has no "articleList" entry, and doSuccess treats null like
            // an empty page.
            ArrayList<Article> articleList = null;
            if (transformedResult.containsKey("articleList")) {
                articleList = (ArrayList<Article>) transformedResult.get("articleList");
            }
            return articleList;
        }

        @Override
        public void doSuccess(ArrayList<Article> result) {
            // Page 1 replaces the list with the response and later pages append to it. For
            // example, 20 items on page 1 and then 20 on page 2 give 40 rows.
            if (result != null && result.size() > 0) {
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    articleList = result;
                } else {
                    articleList.addAll(result);
                }
                newsAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();
            } else {
                // An empty or null page 1 clears the rows so items from an earlier load are not
                // left on screen. On later pages the existing rows stay and load-more is marked as
                // failed.
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    articleList.clear();
                    newsAdapter.notifyDataSetChanged();
                }
                pullToRefreshUtil.loadMoreError();
            }
            // Runs on both branches, so the pull indicator stops whether or not any data arrived.
            pullToRefreshUtil.refreshComplete();
        }

        @Override
        public void doFail(Exception e) {
            // A failed request ends both the load-more and refresh indicators and leaves
            // articleList untouched.
            pullToRefreshUtil.loadMoreError();
            pullToRefreshUtil.refreshComplete();
        }
    };

    private class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Type 1 is for articles whose from value equals "news_word", drawn with
            // DailySpeechItemView. Every other article is type 0 and uses HomeNewsItemView.
            boolean isDailySpeech = articleList.get(position).getFrom().equals("news_word");
            return isDailySpeech ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new DailySpeechItemHolder(new DailySpeechItemView(context));
            } else {
                return new NewsItemHolder(new HomeNewsItemView(context));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder's class decides which setArticle runs, and it matches the view type that
            // getItemViewType chose for the position.
            if (holder instanceof NewsItemHolder) {
                ((NewsItemHolder) holder).setArticle(articleList.get(position));
            } else if (holder instanceof DailySpeechItemHolder) {
                ((DailySpeechItemHolder) holder).setArticle(articleList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return articleList.size();
        }
    }

    private class NewsItemHolder extends RecyclerView.ViewHolder {
        HomeNewsItemView homeNewsItemView;

        public NewsItemHolder(View itemView) {
            super(itemView);
            homeNewsItemView = (HomeNewsItemView) itemView;
        }

        public void setArticle(Article article) {
            // Each bind passes the view's OneStepHelper before the article. The daily-speech
            // holder does the same.
            homeNewsItemView.setmOneStepHelper(mOneStepHelper);
            homeNewsItemView.setArticle(article);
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

}

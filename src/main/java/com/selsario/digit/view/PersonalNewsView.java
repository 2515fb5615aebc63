/*
 * Shows one user's news articles in a pull-to-refresh list that loads them one page at a time from
 * a personal news endpoint. Requests go out through loadData, which firstTimeLoad, refreshData or
 * the pull and load-more callback can call. The shared httpCallback stores the returned dateline
 * cursor, then replaces or extends newsList and redraws the adapter. loadComplete runs after each
 * response and after an offline pull: it hides the loading view, switches to a single no-data row
 * when the list is empty, ends the refresh and broadcasts completion. The adapter picks one of
 * three article row views from each article's from value, and all of them share this view's
 * OneStepHelper.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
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
import com.xrecyclerview.AppBarLayoutCallback;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class PersonalNewsView extends FrameLayout {
    private PullToRefreshUtil pullToRefreshUtil;
    private XRecyclerView rvThread;
    private Context context;
    private NewsAdapter newsAdapter;
    private ArrayList<Article> newsList = new ArrayList<>();
    /**
     * Paging cursor sent with each request: "0" for the first page, afterwards whatever value the
     * latest response returned under "dateline".
     */
    private String dateline = "0";
    private LinearLayout llLoading;
    /**
     * Stays empty unless the uid constructor is used; it is passed unchanged to every list
     * request.
     */
    private String uid = "";
    private OneStepHelper mOneStepHelper;

    /**
     * Labels every request from this view so that cancelTask can cancel all of them by the same
     * string.
     */
    private String tag = "personalNews";
    /**
     * Lets firstTimeLoad fire only once per view instance.
     */
    private boolean isFirstTimeLoad = true;
    private AppBarLayoutCallback appBarLayoutCallback;

    public PersonalNewsView(Context context) {
        super(context);
        init(context);
    }

    public PersonalNewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PersonalNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = 21)
    public PersonalNewsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Only constructor that sets uid and the app-bar callback; the others leave them as "" and
     * null. They are assigned before init because initView hands the callback to the list and
     * every load reads uid.
     */
    public PersonalNewsView(Context context, String uid, AppBarLayoutCallback appBarLayoutCallback) {
        super(context);
        this.uid = uid;
        this.appBarLayoutCallback = appBarLayoutCallback;
        init(context);
    }

    /**
     * Inflation must come first because initView looks up rv_thread and ll_loading inside the
     * inflated layout, and initData needs rvThread to attach the adapter.
     */
    private void init(Context context) {
        this.context = context;

        mOneStepHelper = OneStepHelper.getInstance(context);
        inflate(context, R.layout.personal_news, this);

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
                    Toast.makeText(PersonalNewsView.this.context, "没有网络", Toast.LENGTH_SHORT).show();
                    pullToRefreshUtil.loadMoreError();
                    loadComplete();
                } else {
                    loadData();
                }
            }
        });

        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
    }

    private void initData() {
        newsAdapter = new NewsAdapter();
        rvThread.setAdapter(newsAdapter);
    }

    /**
     * Later calls do nothing, and unlike the pull callback this path skips the network check.
     */
    public void firstTimeLoad() {
        if (isFirstTimeLoad) {
            isFirstTimeLoad = false;
            loadData();
        }
    }

    /**
     * Forces page 1 and cancels this view's tagged requests before asking again; page 1 also makes
     * loadData reset dateline to "0".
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
     * A page-1 request or an empty cursor always sends "0". For example, a refresh sends page 1
     * with "0"; the response stores a new dateline, say D; the next load-more then sends page 2
     * with D.
     */
    private void loadData() {
        if (TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1) {
            dateline = "0";
        }
        ApiCallerForYii.getPersonalNewsList(uid, pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize(), dateline, tag, httpCallback);
    }

    private void cancelTask() {
        HttpClientUtil.cancelAll(tag);
    }

    /**
     * The no-data row is switched on only here, when the list is empty, and doSuccess switches it
     * back off once a page brings items.
     */
    private void loadComplete() {
        llLoading.setVisibility(View.GONE);
        if (newsList.size() < 1) {
            noData = true;
            newsAdapter.notifyDataSetChanged();
        }
        pullToRefreshUtil.refreshComplete();

        // Tells listeners outside this view that loading finished; the "news" type extra names
        // which personal tab sent it.
        Intent intent = new Intent("personalRefreshComplete");
        intent.putExtra("type", "news");
        context.sendBroadcast(intent);
    }

    private HttpCallback<HashMap<String, Object>, ArrayList<Article>> httpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<Article>>() {
        @Override
        public ArrayList<Article> transformed(HashMap<String, Object> transformedResult) {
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
            if (result != null && result.size() > 0) {
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    newsList = result;
                } else {
                    newsList.addAll(result);
                }
                noData = false;

                newsAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();
            } else {
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    newsList.clear();
                    newsAdapter.notifyDataSetChanged();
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
     * Cancels every request tagged for this view when the host goes away.
     */
    public void onDestroy() {
        cancelTask();
    }

    /**
     * While noData is set the adapter exposes exactly one row of type 0; otherwise it shows one
     * row per article.
     */
    private class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Type 1 for from "news_read", type 2 for "news_word" and type 3 for any other value;
            // type 0 overrides all of them while noData is true.
            return noData ? 0 :
                    newsList.get(position).getFrom().equals("news_read") ? 1 :
                    newsList.get(position).getFrom().equals("news_word") ? 2 : 3;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return (viewType == 0) ? new NoDataViewHolder(View.inflate(parent.getContext(), R.layout.personal_no_data, null)) :
                    (viewType == 1) ? new ReadNumberItemHolder(new ReadNumberItemView(context)) :
                    (viewType == 2) ? new DailySpeechItemHolder(new DailySpeechItemView(context)) :
                            new NewsItemHolder(new HomeNewsItemView(context));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The no-data holder matches none of these branches, so it is left unbound.
            if (holder instanceof NewsItemHolder) {
                ((NewsItemHolder) holder).setArticle(newsList.get(position));
            } else if (holder instanceof ReadNumberItemHolder) {
                ((ReadNumberItemHolder) holder).setArticle(newsList.get(position));
            } else if (holder instanceof DailySpeechItemHolder) {
                ((DailySpeechItemHolder) holder).setArticle(newsList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return noData ? 1 : newsList.size();
        }
    }

    /**
     * Read by the adapter; loadComplete sets it and doSuccess clears it.
     */
    private boolean noData = false;

    /**
     * Each article holder casts its itemView to one row view; on every bind it gives that view the
     * shared OneStepHelper, then the article.
     */
    private class NewsItemHolder extends RecyclerView.ViewHolder {
        HomeNewsItemView homeNewsItemView;

        public NewsItemHolder(View itemView) {
            super(itemView);
            homeNewsItemView = (HomeNewsItemView)itemView;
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
            readNumberItemView = (ReadNumberItemView)itemView;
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
            dailySpeechItemView = (DailySpeechItemView)itemView;
        }

        public void setArticle(Article article) {
            dailySpeechItemView.setmOneStepHelper(mOneStepHelper);
            dailySpeechItemView.setArticle(article);
        }
    }

    private class NoDataViewHolder extends RecyclerView.ViewHolder {

        public NoDataViewHolder(View itemView) {
            super(itemView);

            // View.inflate with a null parent leaves the row without layout params, so they are
            // set here: match-parent width, wrap-content height and the full-span flag.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);

            itemView.setLayoutParams(layoutParams);
        }
    }
}

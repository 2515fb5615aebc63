/*
 * Shows one user's articles as a paged, pull-to-refresh list backed by a network request that is
 * tagged so it can be cancelled. A page load starts from firstTimeLoad, refreshData or the
 * pull-to-refresh callback, and all of them go through loadData. The shared httpCallback stores
 * the returned dateline cursor and merges each page into threadList. loadComplete then ends the
 * refresh state, switches the adapter to a single no-data row when the list is empty, and
 * broadcasts "personalRefreshComplete" with type "article".
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.NonNull;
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
import com.selsario.digit.adapter.PersonalThreadItemView;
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

/**
 * The uid constructor must be used for a real user, because the other constructors leave uid empty
 * and the app bar callback null.
 */
public class PersonalArticleView extends FrameLayout {
    private Context context;
    private ArticleAdapter mAdapter;
    private XRecyclerView rvArticle;
    private LinearLayout llLoading;
    /**
     * Holds the rows the adapter reads. A first-page result replaces the whole list object, while
     * later pages are appended to it.
     */
    private ArrayList<Article> threadList = new ArrayList<>();
    private PullToRefreshUtil pullToRefreshUtil;
    private String uid = "";
    /**
     * Paging cursor taken from the last response and sent with the next page request. loadData
     * forces it back to "0" for page 1.
     */
    private String dateline = "0";
    /**
     * Sent with every request and also passed to HttpClientUtil.cancelAll, so cancelTask reaches
     * the requests that loadData started.
     */
    private String tag = "personalArticle";
    private boolean isFirstTimeLoad = true;
    /**
     * When true, the adapter shows exactly one no-data row instead of threadList. Only
     * loadComplete sets it, and only a non-empty success clears it.
     */
    private boolean noData = false;
    private AppBarLayoutCallback appBarLayoutCallback;

    public PersonalArticleView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public PersonalArticleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PersonalArticleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PersonalArticleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    public PersonalArticleView(Context context, String uid, AppBarLayoutCallback appBarLayoutCallback) {
        super(context);
        // uid and the callback are assigned before initialize, because initView hands
        // appBarLayoutCallback to the list at that point.
        this.uid = uid;
        this.appBarLayoutCallback = appBarLayoutCallback;
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        View.inflate(context, R.layout.personal_article, this);
        initView();
        initData();
    }

    private void initView() {
        rvArticle = (XRecyclerView) findViewById(R.id.rv_article);
        rvArticle.setLoadingMoreProgressStyle(0);
        rvArticle.setAppBarLayoutCallback(appBarLayoutCallback);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvArticle.setLayoutManager(layoutManager);
        pullToRefreshUtil = new PullToRefreshUtil(rvArticle);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean isUpToRefresh) {
                // With no network the request is skipped and the load is ended as failed.
                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                    pullToRefreshUtil.loadMoreError();
                    loadComplete();
                    return;
                }
                loadData();
            }
        });
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
    }

    /**
     * Guards against a repeat initial load: only the first call requests data, and later calls do
     * nothing.
     */
    public void firstTimeLoad() {
        if (isFirstTimeLoad) {
            isFirstTimeLoad = false;
            loadData();
        }
    }

    /**
     * Resets to page 1 and cancels any tagged request still in flight before loading, so an older
     * response cannot be merged into the fresh list.
     */
    public void refreshData() {
        pullToRefreshUtil.setCurrentPage(1);
        cancelTask();
        loadData();
    }

    public void scrollToTop() {
        if (rvArticle != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvArticle, 0);
        }
    }

    private void initData() {
        mAdapter = new ArticleAdapter();
        rvArticle.setAdapter(mAdapter);
    }

    /**
     * Shared by every request. transformed pulls the cursor and the list out of the response map,
     * and its return value is what doSuccess receives.
     */
    private HttpCallback<HashMap<String, Object>, ArrayList<Article>> httpCallback =
            new HttpCallback<HashMap<String, Object>, ArrayList<Article>>() {
                @Override
                public ArrayList<Article> transformed(HashMap<String, Object> transformedResult) {
                    if (transformedResult.containsKey("dateline")) {
                        dateline = (String) transformedResult.get("dateline");
                    }
                    // Stays null when the map has no "articleList" key, and doSuccess treats that
                    // the same as an empty page.
                    ArrayList<Article> articleList = null;
                    if (transformedResult.containsKey("articleList")) {
                        articleList = (ArrayList<Article>) transformedResult.get("articleList");
                    }
                    return articleList;
                }

                @Override
                public void doSuccess(ArrayList<Article> result) {
                    if (result != null && result.size() > 0) {
                        // Example: page 1 with 10 items replaces the list, and page 2 with 10 more
                        // brings it to 20.
                        if (pullToRefreshUtil.getCurrentPage() == 1) {
                            threadList = result;
                        } else {
                            threadList.addAll(result);
                        }
                        noData = false;
                        mAdapter.notifyDataSetChanged();
                        pullToRefreshUtil.loadMoreComplete();
                    } else {
                        // An empty first page clears the stale rows. An empty later page keeps the
                        // rows already loaded, and both cases mark the load-more as failed.
                        if (pullToRefreshUtil.getCurrentPage() == 1) {
                            threadList.clear();
                            mAdapter.notifyDataSetChanged();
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

    private void loadData() {
        // Example: a refresh at page 1 after a previous cursor of "123" sends "0", while page 2
        // sends whatever cursor the last response stored.
        if (TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1) {
            dateline = "0";
        }
        ApiCallerForYii.getPersonalArticleList(uid, pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize(), dateline, tag, httpCallback);
    }

    private void cancelTask() {
        HttpClientUtil.cancelAll(tag);
    }

    /**
     * Runs after every outcome, whether success, empty, failure or no network, so the refresh
     * spinner and the loading layout are always cleared.
     */
    private void loadComplete() {
        pullToRefreshUtil.refreshComplete();
        llLoading.setVisibility(GONE);
        // An empty list turns on the no-data row and repaints. noData is not cleared here, which
        // only happens on a later non-empty success.
        if (threadList.size() < 1) {
            noData = true;
            mAdapter.notifyDataSetChanged();
        }
        Intent intent = new Intent("personalRefreshComplete");
        intent.putExtra("type", "article");
        context.sendBroadcast(intent);
    }

    public void onDestroy() {
        cancelTask();
    }


    /**
     * Has two modes chosen by noData: a single no-data row of view type 0, or one
     * PersonalThreadItemView per article of view type 1.
     */
    private class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return noData ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new NoDataViewHolder(View.inflate(parent.getContext(), R.layout.personal_no_data, null));
            } else {
                return new ArticleItemViewHolder(new PersonalThreadItemView(context));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The no-data holder has nothing to bind, so only article holders index into
            // threadList.
            if (holder instanceof ArticleItemViewHolder) {
                ((ArticleItemViewHolder) holder).setThread(threadList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return noData ? 1 : threadList.size();
        }
    }

    private class ArticleItemViewHolder extends RecyclerView.ViewHolder {
        PersonalThreadItemView personalThreadItemView;

        public ArticleItemViewHolder(View itemView) {
            super(itemView);
            personalThreadItemView = (PersonalThreadItemView) itemView;
        }

        public void setThread(Article article) {
            personalThreadItemView.setThread(article);
        }
    }

    private class NoDataViewHolder extends RecyclerView.ViewHolder {

        public NoDataViewHolder(View itemView) {
            super(itemView);
        }
    }
}

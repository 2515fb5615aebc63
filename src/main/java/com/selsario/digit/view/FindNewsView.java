/*
 * Shows a paged, pull-to-refresh list of articles from a remote find-news endpoint, filtered by a
 * thread-type category picked from a popup menu. Construction inflates the layout and wires the
 * list, adapter and menu, but nothing is requested until firstTimeLoadData loads the cached
 * categories and asks for page 1. Pull gestures go through the PullToRefreshUtil callback to
 * refreshData or loadData. Both send the shared httpCallback, whose transformed step stores the
 * dateline cursor and any new categories, and whose doSuccess or doFail updates articleList and
 * ends the spinner or footer. Every request carries tag, so cancelTask can drop them before a
 * refresh and on destroy.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.DailySpeechItemView;
import com.selsario.digit.adapter.HomeNewsItemView;
import com.selsario.digit.adapter.ReadNumberItemView;
import com.selsario.digit.component.CategoryPopupMenu;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class FindNewsView extends LinearLayout {

    /**
     * Written by the callback and read directly by NewsAdapter, so each change here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Article> articleList = new ArrayList<>();
    /**
     * Category list whose index 0 is a synthetic entry with type id "0" meaning no filter.
     * initCategoryData rebuilds it from the local store and updateCategoryData rebuilds it from a
     * response.
     */
    private ArrayList<ThreadType> threadTypes = new ArrayList<ThreadType>();
    /**
     * Starts as a fresh no-filter entry. Checks elsewhere compare type ids, not object identity.
     */
    private ThreadType currentThreadType = getInitialType();
    private String fid = "160";
    /**
     * Set false on the first call to firstTimeLoadData, even when offline, so later calls do
     * nothing.
     */
    private boolean isFirstTimeLoad = true;
    /**
     * Cursor taken from each response and sent with the next request. loadData resets it to "0"
     * for page 1.
     */
    private String dateline = "0";
    /**
     * Attached to every list request so cancelTask can cancel them as a group.
     */
    private String tag = "findNews";

    private NewsAdapter newsAdapter;
    private PullToRefreshUtil pullToRefreshUtil;
    private XRecyclerView rvThread;
    private Context context;
    private CategoryPopupMenu categoryPopupMenu;
    /**
     * Null until showFilterMenu supplies them, and checkCategoryState does nothing until then.
     */
    private TextView tvFilter, tvArrow;
    private OneStepHelper mOneStepHelper;

    /**
     * One callback shared by every request. isCategoryUpdate carries from transformed to doSuccess
     * whether this response replaced the categories.
     */
    private HttpCallback<HashMap<String, Object>, ArrayList<Article>> httpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<Article>>() {

        private boolean isCategoryUpdate = false;

        @Override
        public ArrayList<Article> transformed(HashMap<String, Object> transformedResult) {
            // Reset for each response, so a later response without categories does not push the
            // menu update again.
            isCategoryUpdate = false;
            if (transformedResult.containsKey("dateline")) {
                // When the key is absent, the previous cursor stays in use.
                dateline = (String) transformedResult.get("dateline");
            }
            if (transformedResult.containsKey("threadTypes")) {
                ArrayList<ThreadType> threadTypesTemp = (ArrayList<ThreadType>) transformedResult.get("threadTypes");
                // A null or empty list leaves both the stored and the in-memory categories as they
                // were.
                if (threadTypesTemp != null && !threadTypesTemp.isEmpty()) {
                    // Deletes every entry now held in memory, index 0 included, before inserting
                    // the server's list.
                    for (int i = 0; i < threadTypes.size(); i++) {
                        LogicControl.deleteThreadType(threadTypes.get(i));
                    }
                    for (int i = 0; i < threadTypesTemp.size(); i++) {
                        LogicControl.insertThreadType(threadTypesTemp.get(i));
                    }

                    updateCategoryData(threadTypesTemp);

                    isCategoryUpdate = true;
                }
            }
            // This local shadows the field. A null result here sends doSuccess into its empty
            // branch.
            ArrayList<Article> articleList = null;
            if (transformedResult.containsKey("articleList")) {
                articleList = (ArrayList<Article>) transformedResult.get("articleList");
            }
            return articleList;
        }

        @Override
        public void doSuccess(ArrayList<Article> result) {
            if (isCategoryUpdate) {
                updateCategoryMenu();
            }

            if (result != null && result.size() > 0) {
                // Page 1 replaces the list. For example, a refresh after three loaded pages drops
                // all of their items.
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    articleList = result;
                } else {
                    articleList.addAll(result);
                }
                newsAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();
            } else {
                // An empty first page clears the list, so a category with no matches shows nothing
                // instead of the previous category's items. An empty later page keeps what is
                // shown.
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    articleList.clear();
                    newsAdapter.notifyDataSetChanged();
                }
                pullToRefreshUtil.loadMoreError();
            }
            // Reached on both branches, so the refresh spinner always stops.
            pullToRefreshUtil.refreshComplete();
        }

        @Override
        public void doFail(Exception e) {
            // A failure leaves the current items in place.
            pullToRefreshUtil.loadMoreError();
            pullToRefreshUtil.refreshComplete();
        }

        private void updateCategoryData(ArrayList<ThreadType> threadTypeList) {
            threadTypes.clear();
            ThreadType threadType = new ThreadType();
            threadType.setName("全部");
            threadType.setTypeId("0");
            threadType.setOrder("0");
            // Re-adds the no-filter entry first so it stays at index 0 ahead of the server's
            // types.
            threadTypes.add(0, threadType);
            threadTypes.addAll(threadTypeList);
        }
    };

    public FindNewsView(Context context) {
        super(context);
        init(context);
    }

    public FindNewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FindNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FindNewsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Order matters: the layout must be inflated before initView looks up its views, and initView
     * must create rvThread before initData sets the adapter.
     */
    private void init(Context context) {
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.find_news, this);

        initView();
        initData();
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
            @Override
            public void execute(int currentPage, int pageSize, boolean refresh) {
                // When offline, a refresh stops its spinner and a load-more attempt stops its
                // footer. Both show the toast.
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
        initFilterMenu();
        newsAdapter = new NewsAdapter();
        rvThread.setAdapter(newsAdapter);
    }

    /**
     * A null result from the store becomes an empty list, so the no-filter entry is always
     * present. For example, four stored types give a five-entry list with "0" first.
     */
    private void initCategoryData() {
        threadTypes.clear();
        threadTypes = LogicControl.getThreadTypeWithFid(fid);
        if (threadTypes == null) {
            threadTypes = new ArrayList<>();
        }
        ThreadType threadType = new ThreadType();
        threadType.setName("全部");
        threadType.setTypeId("0");
        threadType.setOrder("0");
        threadTypes.add(0, threadType);
    }

    private void updateCategoryMenu() {
        // categoryPopupMenu is created in initData, so this is only null if a response arrives
        // before construction finishes.
        if (categoryPopupMenu != null) {
            categoryPopupMenu.updateThreadType(threadTypes);
        }
    }

    private ThreadType getInitialType() {
        ThreadType threadType = new ThreadType();
        threadType.setName("全部");
        threadType.setTypeId("0");
        threadType.setOrder("0");
        return threadType;
    }

    private String getCurrentTypeId() {
        // The no-filter entry yields null instead of "0" for the request's type argument.
        if (currentThreadType == null || currentThreadType.getTypeId().equals("0")) {
            return null;
        }
        return currentThreadType.getTypeId();
    }

    private void loadData() {
        // A first page always starts from "0", even when a response has set a cursor. For example,
        // page 2 sends the dateline from page 1's response, but a later page 1 sends "0".
        if (TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1) {
            dateline = "0";
        }
        ApiCallerForYii.getFindNewsList(pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize(),
                dateline, tag, getCurrentTypeId(), pullToRefreshUtil.getCurrentPage() == 1, httpCallback);
    }

    /**
     * Doesn't reset the page itself. Callers such as filterCategory and scrollToTop set page 1
     * first.
     */
    private void refreshData() {
        // Broadcasts "refresh_notice", then cancels requests under tag before sending the new one.
        context.sendBroadcast(new Intent("refresh_notice"));
        cancelTask();
        loadData();
    }

    private void cancelTask() {
        HttpClientUtil.cancelAll(tag);
    }

    private void initFilterMenu() {
        categoryPopupMenu = new CategoryPopupMenu(context, 3);

        categoryPopupMenu.setCategoryPopupMenuCallBack(new CategoryPopupMenu.CategoryPopupMenuCallBack() {
            @Override
            public void filterCategory(ThreadType threadType) {
                // Picking the current category again, or one with an empty type id, does nothing.
                if (!currentThreadType.getTypeId().equals(threadType.getTypeId()) &&
                        !TextUtils.isEmpty(threadType.getTypeId())) {
                    currentThreadType = threadType;
                    // Page 1 makes loadData reset the cursor and makes doSuccess replace the list,
                    // not append to it.
                    pullToRefreshUtil.setCurrentPage(1);
                    pullToRefreshUtil.setRefreshing(true);
                    refreshData();
                }
            }

            @Override
            public void disMiss() {
                // The filter labels are updated only when the menu closes, not on each pick.
                checkCategoryState();
            }
        });
    }

    private void checkCategoryState() {
        if (tvFilter == null || tvArrow == null) {
            return;
        }
        tvFilter.setText(currentThreadType.getName());
        // Any type id other than "0" shows the labels in the highlight colour and marks the arrow
        // "filtered". The no-filter entry restores the theme's title colour.
        if (!(currentThreadType.getTypeId().equals(getInitialType().getTypeId()))) {
            tvFilter.setTextColor(Color.parseColor("#469de6"));
            tvArrow.setTextColor(Color.parseColor("#469de6"));
            tvArrow.setContentDescription("filtered");
        } else {
            tvFilter.setTextColor(ThemeResUtil.getTitleColor());
            tvArrow.setTextColor(ThemeResUtil.getTitleColor());
            tvArrow.setContentDescription("");
        }
    }

    /**
     * True while a category other than the no-filter entry is selected.
     */
    public boolean getCategoryState() {
        return !(currentThreadType.getTypeId().equals(getInitialType().getTypeId()));
    }

    public String getCategoryName() {
        return currentThreadType.getName();
    }

    /**
     * Keeps the two labels for checkCategoryState, then shows the menu anchored to tvFilter with
     * offsets 0 and -30.
     */
    public void showFilterMenu(TextView tvFilter, TextView tvArrow) {
        this.tvFilter = tvFilter;
        this.tvArrow = tvArrow;
        if (categoryPopupMenu != null) {
            categoryPopupMenu.show(tvFilter, 0, -30);
        }
    }

    public void changeTheme() {
        // Rebinds every visible row so the items pick up the new theme.
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must be called once for any content to appear. If offline, the flag is already false, so
     * only a pull-to-refresh can load later.
     */
    public void firstTimeLoadData() {
        if (isFirstTimeLoad) {
            isFirstTimeLoad = false;
            initCategoryData();
            categoryPopupMenu.setData(threadTypes);
            if (DigitApp.getInstance().isConnectNet()) {
                pullToRefreshUtil.setRefreshing(true);
                loadData();
            } else {
                pullToRefreshUtil.refreshComplete();
                Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void scrollToTop() {
        if (rvThread != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvThread, 0);
        }
        // Runs 150 ms after the smooth scroll starts, on the calling thread's looper, then reloads
        // page 1 with the spinner showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshUtil.setCurrentPage(1);
                pullToRefreshUtil.setRefreshing(true);
                refreshData();
            }
        }, 150);
    }

    /**
     * Cancels every request still running under tag.
     */
    public void onDestroy() {
        cancelTask();
    }

    private class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Maps "news_read" to 1, "news_word" to 2, and any other source to 0.
            // onCreateViewHolder uses the same numbers.
            return articleList.get(position).getFrom().equals("news_read") ? 1 :
                    articleList.get(position).getFrom().equals("news_word") ? 2 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == 1 ? new ReadNumberItemHolder(new ReadNumberItemView(context)) :
                    viewType == 2 ? new DailySpeechItemHolder(new DailySpeechItemView(context)) :
                            new NewsItemHolder(new HomeNewsItemView(context));

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Picks the holder by its class, which matches the view type chosen for that position.
            if (holder instanceof NewsItemHolder) {
                ((NewsItemHolder) holder).setArticle(articleList.get(position));
            } else if (holder instanceof ReadNumberItemHolder) {
                ((ReadNumberItemHolder) holder).setArticle(articleList.get(position));
            } else if (holder instanceof DailySpeechItemHolder) {
                ((DailySpeechItemHolder) holder).setArticle(articleList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return articleList.size();
        }
    }

    /**
     * Each holder here passes mOneStepHelper to its item view before the article, on every bind.
     */
    private class NewsItemHolder extends RecyclerView.ViewHolder {
        HomeNewsItemView homeNewsItemView;

        public NewsItemHolder(View itemView) {
            super(itemView);
            homeNewsItemView = (HomeNewsItemView) itemView;
        }

        public void setArticle(Article article) {
            homeNewsItemView.setmOneStepHelper(mOneStepHelper);
            homeNewsItemView.setFindArticle(article);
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
            readNumberItemView.setFindArticle(article);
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
            dailySpeechItemView.setFindArticle(article);
        }
    }
}

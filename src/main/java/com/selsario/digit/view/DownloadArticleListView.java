/*
 * Lists the articles saved for offline reading, as read from LogicControl. Construction inflates
 * the layout, starts a background category fetch if none are stored locally, wires the views, then
 * loads the sorted downloads and attaches the adapter. A swipe refresh reloads the list on a
 * background thread, swaps it in, and toggles the no-data panel. The adapter picks one of two row
 * views per article.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.digit.R;
import com.selsario.digit.adapter.ActivityItemView;
import com.selsario.digit.adapter.ArticleItemView;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Category;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;

import smartisanos.api.OneStepHelper;

/**
 * 下载的文章列表
 */
public class DownloadArticleListView extends LinearLayout {

    /**
     * Shared with the adapter. Replaced by initData and by each refresh result.
     */
    ArrayList<Article> articles = new ArrayList<Article>();

    ArticlesListAdapter mAdapter;
    ListView lv_articles;
    boolean isDestroy = false;

    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout llNoData;// 无数据
    Context context;
    OneStepHelper mOneStepHelper;

    public DownloadArticleListView(Context context) {
        super(context);
        this.context = context;
        // Inflated with no parent, so the match-parent layout params are supplied when the view is
        // added.
        addView(LayoutInflater.from(context).inflate(R.layout.download_articlelist, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialize();
    }

    private void initialize() {
        // initButtons must run before initData, which shows llNoData. initData must run before
        // loadData, which attaches the adapter it creates.
        mOneStepHelper = OneStepHelper.getInstance(context);
        checkLocalCategorys();
        initButtons();
        initData();
        loadData();
    }

    /**
     * 检查本地的栏目信息，如果没有，则拉取
     */
    public void checkLocalCategorys() {
        // Fetches categories only when none are stored locally. The task's result is not used
        // here.
        ArrayList<Category> categories = LogicControl.getParentCategorys();
        if (categories == null || categories.size() < 1) {
            GetDataTaskCategory getDataTaskCategory = new GetDataTaskCategory();
            getDataTaskCategory.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        articles = LogicControl.getArticlesDownload();

        // A null from storage is treated as an empty list, so the adapter's count never fails.
        if (articles == null) articles = new ArrayList<Article>();
        // Sorting happens only at construction. Lists swapped in by a refresh keep the order
        // LogicControl returns.
        Article.sortArticles(articles);
        mAdapter = new ArticlesListAdapter();
        // Only shows the panel. Hiding it again is left to the refresh task.
        if (articles.size() < 1)
            llNoData.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化控件
     */
    @SuppressWarnings("deprecation")
    private void initButtons() {

        llNoData = (LinearLayout) findViewById(R.id.ll_nodata);
        lv_articles = (ListView) findViewById(R.id.lv_list);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        GetDataTask getDataTask = new GetDataTask();
                        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
        // 在listview底部添加一个footer，高度为9dp的空View
        float fPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,
                getResources().getDisplayMetrics());
        // Converts 9dp to whole pixels. For example, at a display density of 2.0 this is 18px.
        int iPx = Math.round(fPx);
        TextView footer = new TextView(context);
        footer.setHeight(iPx);
        footer.setWidth(LayoutParams.MATCH_PARENT);
        LinearLayout footerParent = new LinearLayout(context);
        footerParent.addView(footer);
        // The footer is wrapped in a LinearLayout and adds empty space below the last row.
        lv_articles.addFooterView(footerParent);
    }

    /**
     * 设置列表适配器
     */
    public void loadData() {
        // Attaches the adapter that initData created. It does not reload any data.
        lv_articles.setAdapter(mAdapter);
    }

    public void onStart() {
        isDestroy = false;
    }

    public void onDestroy() {
        isDestroy = true;
    }

    public void scrollToTop() {
        if (lv_articles != null)
            ScrollToTopUtil.smoothScrollToPositionFromTop(lv_articles, 0);
    }

    /**
     * 获取栏目列表
     */
    private class GetDataTaskCategory extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {

            ApiCaller.getCategorys();
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {

            super.onPostExecute(result);
        }
    }

    /**
     * 获取已下载的文章列表
     */
    private class GetDataTask extends AsyncTask<String, Integer, ArrayList<Article>> {

        @Override
        protected ArrayList<Article> doInBackground(String... params) {

            // Reads the stored downloads again off the main thread.
            return LogicControl.getArticlesDownload();
        }

        @Override
        protected void onPostExecute(ArrayList<Article> result) {
            // A null result empties the current list instead of keeping stale rows.
            if (result != null)
                articles = result;
            else
                articles.clear();
            mAdapter.notifyDataSetChanged();
            // Stops the swipe spinner whether or not any articles came back.
            swipeRefreshLayout.setRefreshing(false);
            if (articles.size() < 1)
                llNoData.setVisibility(View.VISIBLE);
            else
                llNoData.setVisibility(View.GONE);
            super.onPostExecute(articles);
        }
    }

    public class ArticlesListAdapter extends BaseAdapter {
        public ArticlesListAdapter() {
            super();

        }

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            int type = 0;
            // Type 0 (activity row) when the category name is "活动" or the category id is "23".
            // Every other article is type 1 (article row).
            if (articles.get(position).getCatname().equals("活动") || articles.get(position).getCatid().equals("23"))
                type = 0;
            else {
                type = 1;
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values getItemViewType can return, so ListView recycles each row
            // type separately.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View newView = convertView;

            final Article article = articles.get(position);
            // A recycled view is reused as it is. The instanceof checks below make sure it is only
            // bound when it is the right class for the position's type.
            if (newView == null) {
                if (getItemViewType(position) == 0) {
                    newView = new ActivityItemView(context);
                } else {
                    newView = new ArticleItemView(context);
                }
            }
            if (getItemViewType(position) == 0) {
                if (newView instanceof ActivityItemView) {
                    ((ActivityItemView) newView).setmOneStepHelper(mOneStepHelper);
                    ((ActivityItemView) newView).setArticle(article);
                }
            } else {
                if (newView instanceof ArticleItemView) {
                    ((ArticleItemView) newView).setmOneStepHelper(mOneStepHelper);
                    ((ArticleItemView) newView).setArticle(article);
                }
            }
            return newView;
        }
    }
}

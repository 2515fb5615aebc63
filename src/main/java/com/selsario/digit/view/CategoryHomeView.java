/*
 * Shows a pull-to-refresh list of articles for one top-level group name, mixing articles cached in
 * the local store with pages fetched from the API. The constructor maps the name to a fixed set of
 * sub-category names, inflates the layout and runs initialize(). initialize() checks the
 * categories, builds the views, loads cached data and the joined id string in catId, and then
 * starts the first fetch. GetDataTask fetches one page for catId or for an id string passed to it;
 * on page 1 it also replaces the stored articles of every id in catIds. A popup of column pages
 * narrows the list to one sub-category or goes back to all, and isDestroy keeps results from being
 * applied after onDestroy.
 */
package com.selsario.digit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.ArticleItemView;
import com.selsario.digit.component.ColumnPage;
import com.selsario.digit.component.HomeColumnPopup;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Category;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCaller;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import smartisanos.api.OneStepHelper;

@SuppressLint("ViewConstructor")
public class CategoryHomeView extends LinearLayout {
    PullRefreshListViewUtil pullListView;
    ArticlesListAdapter mAdapter;
    PullToRefreshListView lv_articles;
    /**
     * Backs the adapter: a page-1 result replaces this list and later pages are appended to it.
     */
    ArrayList<Article> articles = new ArrayList<Article>();
    OneStepHelper mOneStepHelper;
    /**
     * The id string sent to the API; initData, resetCategoryIds and column clicks rebuild it.
     */
    String catName = "";
    String catId = "";
    ArrayList<String> catNames = new ArrayList<String>();
    /**
     * Every id collected by initData, parents followed by their children; used to rebuild catId
     * and to clear the local cache on refresh.
     */
    ArrayList<String> catIds = new ArrayList<String>();
    private HomeColumnPopup popup;
    boolean isDestroy = false;
    Context context;

    public CategoryHomeView(Context context) {
        super(context);
        this.context = context;

    }

    /**
     * Each known group name expands to its fixed list of sub-category names; any other name
     * becomes a one-item list holding that name.
     */
    public CategoryHomeView(Context context, String categoryName) {
        super(context);
        this.context = context;
        catName = categoryName;
        if (catName.equals("尾巴活动")) {
            catNames.add("活动");
            catNames.add("沙龙");
        } else if (catName.equals("移动生活")) {
            catNames.add("手机");
            catNames.add("平板");
            catNames.add("电脑");
            catNames.add("游戏");
            catNames.add("应用");
        } else if (catName.equals("硬件周边")) {
            catNames.add("周边");
            catNames.add("影音");
            catNames.add("数码");
        } else if (catName.equals("摄影旅行")) {
            catNames.add("摄影");
            catNames.add("旅行");
        } else if (catName.equals("生活方式")) {
            catNames.add("生活");
            catNames.add("文具");
            catNames.add("玩物");
        } else if (catName.equals("资讯评论")) {
            catNames.add("资讯");
        } else {
            catNames.add(catName);
        }


        // Inflated without a parent and then added with match-parent params, so the layout fills
        // this view.
        this.addView(
                LayoutInflater.from(context).inflate(R.layout.home_category, null),
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
        initialize();


    }

    /**
     * Order matters: initData needs catNames and creates mAdapter and catId, and loadData uses
     * those and the list view that initView looked up.
     */
    private void initialize() {
        mOneStepHelper = OneStepHelper.getInstance(this.context);
        checkLocalCategory();
        initView();
        initData();
        loadData();
    }

    public void checkLocalCategory() {
        // When the store has no parent categories, it fetches them in the background; initData
        // runs straight after without waiting for that task.
        ArrayList<Category> listcat = LogicControl.getParentCategorys();
        if (listcat == null || listcat.size() <= 0) {
            (new GetDataTaskCategory()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void initView() {

        pullListView = new PullRefreshListViewUtil(context);
        lv_articles = (PullToRefreshListView) findViewById(R.id.lv_list);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        pullListView.setListView(lv_articles, swipeRefreshLayout);
        // Shows the refresh indicator for the first fetch, which loadData starts.
        pullListView.setRefreshing(true);

        pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
            @Override
            public void execute(int currentpage, int pagesize, boolean isrefresh) {
                // The page number lives inside pullListView and GetDataTask reads it from there,
                // so the callback's own arguments are not passed on.
                new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    private void loadData() {
        lv_articles.setAdapter(mAdapter);
        (new GetDataTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initData() {
        for (int i = 0; i < catNames.size(); i++) {
            // For each name, the id found by lookup is added together with its cached home
            // articles; the child ids of that id, and their cached articles, are then added the
            // same way.
            String cid = LogicControl.getCategoryIdWithName(catNames.get(i));
            if (cid != null && !cid.equals("")) {
                catIds.add(cid);
                ArrayList<Article> list = LogicControl.getArticlesHome(cid);
                if (list != null && list.size() > 0) {
                    articles.addAll(list);
                }
            }
            ArrayList<String> templt = LogicControl.getCategoryIdWithUpid(cid);
            if (templt != null && templt.size() > 0) {
                for (int j = 0; j < templt.size(); j++) {
                    catIds.add(templt.get(j));
                    ArrayList<Article> list2 = LogicControl.getArticlesHome(templt.get(j));
                    if (list2 != null && list2.size() > 0) {
                        articles.addAll(list2);
                    }
                }

            }
        }
        // separator between category ids, URL-encoded
        String sp = "|";
        try {
            // Example: ids a, b, c become "a%7Cb%7Cc".
            sp = URLEncoder.encode(sp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < catIds.size(); i++) {
            if (i == catIds.size() - 1) {
                catId += catIds.get(i);
            } else {
                catId += (catIds.get(i) + sp);
            }
        }
        if (articles == null) {
            articles = new ArrayList<Article>();
        }
        // Cached articles are sorted with the same Article.sortArticles order used for fetched
        // pages before the adapter is built.
        Article.sortArticles(articles);
        mAdapter = new ArticlesListAdapter();
    }

    /**
     * @return eg: 114|222|33|5e23
     */
    private String getCategoryIdsByName(String categoryName) {
        List<String> ids = new ArrayList<>();
        String result = "";
        String cid = LogicControl.getCategoryIdWithName(categoryName);
        if (!TextUtils.isEmpty(cid)) {
            ids.add(cid);
        }
        ArrayList<String> child = LogicControl.getCategoryIdWithUpid(cid);
        if (child != null && child.size() > 0) {
            ids.addAll(child);
        }
        for (String id : ids) {
            result += id;
            result += "|";
        }
        if (result.isEmpty()) {
            return result;
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * Rebuilds catId from every collected id with a raw "|" separator; used when the "0" entry is
     * chosen.
     */
    private String resetCategoryIds() {
        catId = "";
        for (int i = 0; i < catIds.size(); i++) {
            if (i == catIds.size() - 1) {
                catId += catIds.get(i);
            } else {
                catId += (catIds.get(i) + "|");
            }
        }
        return catId;
    }


    /**
     * getView reads the articles field each time, so rows follow whichever list that field holds
     * now; getItem and getItemId return fixed values.
     */
    @SuppressLint("InflateParams")
    private class ArticlesListAdapter extends BaseAdapter {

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
        public View getView(int position, View convertview, ViewGroup parent) {
            ArticleItemView itemView = (ArticleItemView) convertview;
            Article article = articles.get(position);
            if (itemView == null) {
                itemView = new ArticleItemView(context);
            }
            // Both are set on every call, because a recycled view can still hold an earlier row's
            // article.
            itemView.setmOneStepHelper(mOneStepHelper);
            itemView.setArticle(article);
            return itemView;
        }


    }


    private class GetDataTask extends AsyncTask<String, Object, ArrayList<Article>> {
        @Override
        protected ArrayList<Article> doInBackground(String... params) {
            String catString;
            // With no argument the task uses catId as it is when the task runs; a column click
            // passes its id string in explicitly.
            if (params == null || params.length < 1) {
                catString = catId;
            } else {
                catString = params[0];
            }
            // Offset is (page - 1) * pageSize, e.g. page 3 with size 20 asks for up to 20 items
            // starting at 40.
            ArrayList<Article> listtemp = ApiCaller.getArticleList(catString, (pullListView.getCurrentPage() - 1) * pullListView.getPageSize(), pullListView.getPageSize());
            Article.sortArticles(listtemp);
            // On page 1 only, each fetched article takes its content and offline-download flag
            // from a stored copy with the same aid and is tagged "home". The stored articles of
            // every id in catIds are then deleted and the fetched ones inserted.
            if (listtemp != null && listtemp.size() > 0 && pullListView.getCurrentPage() == 1) {
                for (int i = 0; i < listtemp.size(); i++) {
                    ArrayList<Article> templ = LogicControl.getArticlesWithAid(listtemp.get(i).getAid());
                    if (templ != null && templ.size() > 0) {
                        listtemp.get(i).setContent(templ.get(0).getContent());
                        listtemp.get(i).setOfflinedownload(templ.get(0).getOfflinedownload());
                    }
                    listtemp.get(i).setArticletype("home");
                }
                for (int j = 0; j < catIds.size(); j++) {
                    LogicControl.deleteAllArticle(catIds.get(j));
                }
                for (int k = 0; k < listtemp.size(); k++) {
                    LogicControl.insertArticle(listtemp.get(k));
                }

            }
            return listtemp;
        }

        @Override
        protected void onPostExecute(ArrayList<Article> result) {

            // Results that arrive after onDestroy are ignored, including the refresh-complete
            // call.
            if (!isDestroy) {
                if (result != null && result.size() > 0) {
                    // Page 1 swaps in the new list, which the adapter picks up because it reads
                    // the field; later pages are appended.
                    if (pullListView.getCurrentPage() == 1) {
                        articles = result;
                    } else {
                        articles.addAll(result);
                    }
                    mAdapter.notifyDataSetChanged();
                    pullListView.onRefreshComplete(true);
                } else {
                    // An empty or null result ends the refresh with false; the toast is shown only
                    // when there is no network.
                    if (!DigitApp.getInstance().isConnectNet()) {
                        Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
                        pullListView.onRefreshComplete(false);
                    } else {
                        pullListView.onRefreshComplete(false);
                    }
                }
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Calls ApiCaller.getCategorys for its side effects only; nothing is returned or shown when it
     * finishes.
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

    private class MyColumnPageCallBack implements ColumnPage.ColumnPageCallBack {
        @Override
        public void ColumnItemClick(Category curCategory, ColumnPage col, int index) {
            popup.refreshButton(curCategory.getCatid());
            popup.dissMiss();
            pullListView.setCurrentPage(1);
            articles.clear();
            mAdapter.notifyDataSetChanged();
            if ("0".equals(curCategory.getCatid())) {
                resetCategoryIds();
                new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                catId = getCategoryIdsByName(curCategory.getCatname());
                new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, catId);
            }

        }
    }

    /**
     * The popup is built on the first call and reused afterwards.
     */
    public void showColumn() {
        refreshCategory(false);
        showCategory();
    }


    @SuppressWarnings("ConstantConditions")
    private void refreshCategory(boolean forceRefresh) {
        if (popup == null || forceRefresh) {
            ArrayList<View> listTemp = new ArrayList<>();
            // Nine names per page, rounded up: 11 names give 1 full page plus a remainder of 2, so
            // 2 pages, the second covering indices 9 to 10. Each page also starts with an extra
            // entry whose id is "0".
            int pages = catNames.size() / 9;
            int left = catNames.size() % 9;
            if (left != 0) {
                pages += 1;
            }
            for (int i = 0; i < pages; i++) {
                ArrayList<Category> categoriesTemp = new ArrayList<>();
                ColumnPage view = new ColumnPage(context);
                int start = i * 9;
                int end = start + 9 - 1;
                if (end > catNames.size() - 1) {
                    end = catNames.size() - 1;
                }
                Category categoryAll = new Category();
                categoryAll.setCatid("0");
                categoryAll.setCatname("全部");
                categoriesTemp.add(categoryAll);
                for (int j = start; j <= end; j++) {
                    Category category = new Category();
                    String categoryName = catNames.get(j);
                    category.setCatid(LogicControl.getCategoryIdWithName(categoryName));
                    category.setCatname(categoryName);
                    categoriesTemp.add(category);
                }
                view.setData(categoriesTemp, new MyColumnPageCallBack());
                listTemp.add(view);
            }
            int rows;
            // count includes the extra "0" entry. Up to 3 entries gives 135, up to 6 gives 235,
            // more gives 335, and the value is scaled by Define.DENSITY; e.g. 3 names make count 4
            // and 235.
            int count = catNames.size() + 1;
            if (count <= 3) {
                rows = 135;
            } else if (count <= 6) {
                rows = 235;
            } else {
                rows = 335;
            }
            popup = new HomeColumnPopup(context, listTemp);
            popup.setPageIndexVisible(false);
            int height = (int) (rows * Define.DENSITY);
            popup.setMenuHeight(height);
            // The "0" entry starts selected.
            popup.refreshButton("0");
        }
    }

    private void showCategory() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Shows only when not already showing, so repeated calls do not open it twice.
        if (!popup.isShowing()) {
            popup.show(this, location, -1, -1, -1);
        }
    }

    public void onStart() {
        // Clears the flag so fetch results are applied again.
        isDestroy = false;
    }


    public void onDestroy() {
        isDestroy = true;
    }

    public void scrollToTop() {
        // Does nothing if the list view was never looked up, as with the one-argument constructor.
        if (lv_articles != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(lv_articles, 0);

        }
    }
}

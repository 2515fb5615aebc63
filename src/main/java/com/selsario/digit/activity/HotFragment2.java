/*
 * Shows a ranked "hot" list with three tabs (articles, news and apps) in one pull-to-refresh list,
 * with the tab bar built by IndicatorView. The shared field currentIndex picks which of the three
 * lists the adapter reads, which block GetDataTask fetches and how a tapped row is handled. Setup
 * runs in a fixed order from onActivityCreated: build the views, create the lists and adapter,
 * bind them, then fetch the first page and, separately, the app categories. A fetched page
 * replaces or extends that tab's list and then refreshes the adapter. Tapping a row turns its
 * model into an Article, keeps any cached body, stores it and opens ContentActivity.
 */
package com.selsario.digit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.component.IndicatorView;
import com.selsario.digit.component.MyJSONObject;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.activity.WebBrowserActivity;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewCallback;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.logger.Logger;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.BaseHot;
import com.selsario.digit.modle.BaseModel;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.HotArticle;
import com.selsario.digit.modle.HotNews;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HotFragment2 extends BaseFragment {

    /**
     * The host activity, set in onActivityCreated. It stays null before then, and row views,
     * intents and toasts all use it.
     */
    Context context;

    IndicatorView indicatorView;

    /**
     * The adapter reads the three lists below through the fragment fields. Replacing a list
     * reference therefore takes effect at the next notifyDataSetChanged.
     */
    ArticlesListAdapter mAdapter;
    PullRefreshListViewUtil pullListView;
    /**
     * Tab 0 rows. A first-page response replaces this reference, so other code should not keep a
     * copy of it.
     */
    ArrayList<HotArticle> models;
    /**
     * Tab 1 rows. These follow the same replace-or-append rule as models.
     */
    ArrayList<HotNews> models2;
    /**
     * Tab 2 rows. Every non-empty response replaces this list whole.
     */
    ArrayList<Thread2> thread2s;

    /**
     * The selected tab, 0 to 2. GetDataTask reads it when doInBackground runs, not when the task
     * is created.
     */
    int currentIndex = 0;

    LinearLayout ll_indicator_container;
    /**
     * Tab labels for indicatorView. Their order fixes the index that each tab reports back as
     * currentIndex.
     */
    ArrayList<String> titles;

    /**
     * Set at the end of list setup in initView. loadData needs it already set.
     */
    private ListView lv_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with no parent means the layout_* attributes on the root of the hot layout are
        // not applied.
        return inflater.inflate(R.layout.hot, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before initialize, because initView creates PullRefreshListViewUtil and
        // IndicatorView with this context.
        this.context = getActivity();
        initialize();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The order matters. initView sets lv_list and indicatorView, initData creates the lists and
     * the adapter, and loadData needs both. Moving loadData earlier would dereference null.
     */
    public void initialize() {
        initView();
        initData();
        loadData();
        getCurrentList();
        // Runs alongside the first list fetch. It stores the app category names that AppItemView
        // looks up when it binds a row.
        new GetDataTaskThreadTypes().execute();

    }

    /**
     * Each call starts a new GetDataTask, and none of them is cancelled. Two tasks in flight may
     * finish in either order.
     */
    public void getCurrentList() {
        new GetDataTask().execute();
    }

    public void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button only sends a broadcast with this action; it does not close
                // anything here.
                context.sendBroadcast(new Intent("menu_selected1"));

            }
        });
        // Page size 20 starting at page 1 gives a request offset of (1-1)*20 = 0 in GetDataTask.
        pullListView = new PullRefreshListViewUtil(this.context, true);
        pullListView.setLoadMore(false);
        pullListView.setPageSize(20);
        pullListView.setCurrentPage(1);

        PullToRefreshListView lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        lv_list.onRefreshComplete();

        lv_list.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
            }

        });

        lv_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                DigitApp.getInstance().isConnectNet();
                // Going back to page 1 makes the next response replace the tab's list instead of
                // appending to it.
                pullListView.setCurrentPage(1);
                pullListView.loadCurrent();
            }
        });

        pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

            @Override
            public void execute(int currentpage, int pagesize, boolean refresh) {
                // The page arguments are ignored here. GetDataTask reads the page and size from
                // pullListView itself.
                getCurrentList();
            }
        });

        pullListView.setListView(lv_list);
        // Keeps the list in the field so that loadData can attach the adapter to it.
        this.lv_list = lv_list;

        lv_list.setSelector(R.drawable.home_item_selector);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views first. With one pull header, position 1
                // maps to index 0 of the tab's list.
                int index = position - lv_list.getHeaderViewsCount();
                if (currentIndex == 0) {
                    BaseHot baseModel = models.get(index);
                    if (baseModel instanceof HotArticle) {
                        HotArticle hotArticle = (HotArticle) baseModel;
                        Article article = new Article();
                        article.setAid(hotArticle.getId());
                        article.setId(hotArticle.getId());
                        article.setTitle(hotArticle.getTitle());
                        article.setSummary(hotArticle.getSummary());
                        article.setPic(hotArticle.getPic());
                        article.setPic_url(hotArticle.getPic_url());
                        // The category id is taken from the "catid" query parameter of the
                        // category URL.
                        article.setCommentnum(hotArticle.getFieldsModel().getCommentnum());
                        article.setCatid(StringUtil.findParamfromUrlbyKey(hotArticle.getFieldsModel().getCaturl(),
                                "catid"));
                        article.setDateline(hotArticle.getFieldsModel().getDateline());
                        article.setArticletype("home");

                        // Copying the stored body before insertArticle means the record written
                        // for this aid keeps any content already saved.
                        ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
                        if (list != null && list.size() > 0) {
                            article.setContent(list.get(0).getContent());
                        }
                        LogicControl.insertArticle(article);
                        Intent intent = new Intent(context, ContentActivity.class);

                        intent.putExtra("aid", article.getAid());
                        intent.putExtra("id", article.getId());
                        // idtype is not set in this branch, so whatever value Article starts with
                        // is passed on.
                        intent.putExtra("idtype", article.getIdtype());

                        startActivity(intent);
                    }
                } else if (currentIndex == 1) {
                    BaseHot baseModel = models2.get(index);
                    if (baseModel instanceof HotNews) {
                        HotNews hotNews = (HotNews) baseModel;

                        // A news item goes through Thread2 into a bbs/tid Article. replies, typeid
                        // and fid are never set on this Thread2, so the Article gets a fresh
                        // Thread2's values for them.
                        Thread2 thread = new Thread2();
                        thread.setTid(hotNews.getId());
                        thread.setAuthorid(hotNews.getFieldsModel().getAuthorid());
                        thread.setAuthor(hotNews.getFieldsModel().getAuthor());
                        thread.setDateline(hotNews.getFieldsModel().getDateline());
                        thread.setTitle(hotNews.getTitle());
                        thread.setSubject(hotNews.getTitle());
                        thread.setForumname(hotNews.getFieldsModel().getForumname());
                        thread.setViews(hotNews.getFieldsModel().getViews());
                        thread.setDisplayorder(hotNews.getDisplayorder());

                        Article article = new Article();
                        article.setAid(thread.getTid());
                        article.setId(thread.getTid());
                        article.setTitle(thread.getSubject());
                        article.setCommentnum(thread.getReplies());
                        article.setAuthor(thread.getAuthor());
                        article.setArticletype("bbs");
                        article.setIdtype("tid");
                        article.setCatid(thread.getTypeid());

                        article.setDateline(thread.getDateline());
                        article.setUid(thread.getAuthorid());
                        article.setFid(thread.getFid());

                        ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
                        if (list != null && list.size() > 0) {
                            article.setContent(list.get(0).getContent());
                        }
                        LogicControl.insertArticle(article);

                        Intent intent = new Intent(context, ContentActivity.class);

                        intent.putExtra("aid", thread.getTid());
                        intent.putExtra("id", thread.getTid());
                        intent.putExtra("idtype", "tid");
                        context.startActivity(intent);
                    }
                } else if (currentIndex == 2) {
                    // The braces after this statement only form a plain block; the code inside
                    // always runs.
                    Thread2 thread2 = thread2s.get(index); {
                        Article article = new Article();
                        article.setAid(thread2.getTid());
                        article.setId(thread2.getTid());
                        article.setTitle(thread2.getSubject());
                        article.setCommentnum(thread2.getReplies());
                        article.setAuthor(thread2.getAuthor());
                        article.setArticletype("bbs");
                        article.setIdtype("tid");
                        article.setCatid(thread2.getTypeid());

                        article.setDateline(thread2.getDateline());
                        article.setUid(thread2.getAuthorid());
                        article.setFid(thread2.getFid());

                        ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
                        if (list != null && list.size() > 0) {
                            article.setContent(list.get(0).getContent());
                        }
                        LogicControl.insertArticle(article);

                        Intent intent = new Intent(context, ContentActivity.class);
                        intent.putExtra("aid", thread2.getTid());
                        intent.putExtra("id", thread2.getTid());
                        intent.putExtra("idtype", "tid");
                        // The app's metadata string is also passed to ContentActivity.
                        intent.putExtra("appData", thread2.getThreadsort_data());
                        context.startActivity(intent);

                    }
                }
            }
        });

        ll_indicator_container = (LinearLayout) findViewById(R.id.ll_indicator_container);
        indicatorView = new IndicatorView(context);
        // Clears the container first so that only the newly built indicator is shown.
        ll_indicator_container.removeAllViews();
        ll_indicator_container.addView(indicatorView);

        indicatorView.setCallback(new IndicatorView.IndicatorCallback() {

            @Override
            public void onItemClick(int index) {
                // The tab change takes effect before the fetch starts, so the task requests the
                // new tab's block.
                currentIndex = index;
                mAdapter.notifyDataSetChanged();
                Logger.getLogger().d("currentIndex " + currentIndex);
                // Page 1 makes the new tab's response replace its list.
                pullListView.setCurrentPage(1);
                // The adapter is notified right away. Until the fetch returns, rows are built from
                // the new tab's list as it was last filled, which is empty before the first load.
                getCurrentList();
            }
        });
    }

    /**
     * The lists are created only when null, so calling this again keeps loaded rows. titles and
     * mAdapter are rebuilt, though, and currentIndex is reset to 0.
     */
    public void initData() {
        titles = new ArrayList<String>();
        titles.add("文章");
        titles.add("资讯");
        titles.add("应用");
        currentIndex = 0;

        if (models == null) {
            models = new ArrayList<HotArticle>();
        }
        if (models2 == null) {
            models2 = new ArrayList<HotNews>();
        }
        if (thread2s == null) {
            thread2s = new ArrayList<Thread2>();
        }
        // An inner class with no state of its own; it reads currentIndex and the three lists at
        // each call.
        mAdapter = new ArticlesListAdapter();

    }

    public void loadData() {
        // Passes the labels to the tab bar; their order matches the currentIndex values tested
        // throughout.
        indicatorView.setData(titles);
        lv_list.setAdapter(mAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Fetches one page for the current tab in the background. onPostExecute then routes the result
     * by the keys in the returned map, not by currentIndex.
     */
    private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {

            // block ids: articles, news, apps
            String currentBid = "353";
            // The initial value also covers any currentIndex outside 0 to 2.
            if (currentIndex == 0) {
                currentBid = "353";
            } else if (currentIndex == 1) {
                currentBid = "369";
            } else if (currentIndex == 2) {
                currentBid = "375";
            }
            // Tabs 0 and 1 share the paged hot list call, and tab 2 uses the app list call. The
            // offset is (page-1)*size, so page 3 with size 20 asks from offset 40.
            if (currentIndex < 2) {
                return ApiCaller.getHotListWithPage(currentBid,
                        (pullListView.getCurrentPage() - 1) * pullListView.getPageSize(), pullListView.getPageSize());

            }
            else {
                return ApiCaller.getHotAppList((pullListView.getCurrentPage() - 1) * pullListView.getPageSize(),
                        pullListView.getPageSize());
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {

            // A response with bid and list is routed by its bid. A late response for a tab that is
            // no longer shown still updates that tab's list.
            if (result != null && (result.containsKey("bid") && result.containsKey("list"))) {
                // A bid other than the two checked below leaves every list unchanged and does not
                // call onRefreshComplete.
                String bid = (String) result.get("bid");
                if (bid.equals("353")) {
                    @SuppressWarnings("unchecked")
                    ArrayList<HotArticle> list = (ArrayList<HotArticle>) result.get("list");
                    // An empty or null list keeps the previous contents of models instead of
                    // clearing them. A non-empty first page replaces the list; later pages append.
                    if (list != null && list.size() > 0) {
                        // The page is passed to the sort helper before it is stored or shown.
                        HotArticle.sortHotArticles(list);
                        // Page 1 or lower replaces the list; later pages are appended after it.
                        if (pullListView.getCurrentPage() <= 1) {
                            models = list;
                        } else {
                            models.addAll(list);
                        }
                        // True tells the pull helper data arrived. The false calls mark an empty
                        // or missing page.
                        pullListView.onRefreshComplete(true);
                    } else {
                        pullListView.onRefreshComplete(false);
                    }
                } else if (bid.equals("369")) {
                    @SuppressWarnings("unchecked")
                    ArrayList<HotNews> list = (ArrayList<HotNews>) result.get("list");
                    if (list != null && list.size() > 0) {
                        HotNews.sortHotNews(list);
                        if (pullListView.getCurrentPage() <= 1) {
                            models2 = list;
                        } else {
                            models2.addAll(list);
                        }
                        pullListView.onRefreshComplete(true);
                    } else {
                        pullListView.onRefreshComplete(false);
                    }
                }
            } else if (result != null && result.containsKey("threadlist")) {
                @SuppressWarnings("unchecked")
                ArrayList<Thread2> list = (ArrayList<Thread2>) result.get("threadlist");
                if (list != null && list.size() > 0) {
                    Thread2.sort2(list);
                    thread2s = list;
                    pullListView.onRefreshComplete(true);
                } else {
                    pullListView.onRefreshComplete(false);
                }
            } else {
                // No usable result. The toast appears only when the device reports no connection,
                // and the refresh ends as failed either way.
                boolean isConnect = DigitApp.getInstance().isConnectNet();
                if (!isConnect) {

                    if (!DigitApp.getInstance().isConnectNet()) {
                        // Duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(context, "网络没连接", 0).show();
                    }
                    pullListView.onRefreshComplete(false);
                } else {
                    pullListView.onRefreshComplete(false);
                }
            }

            // Runs after every outcome, including failures, so the list redraws from the current
            // tab's list.
            mAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    /**
     * Loads app categories once and writes them to local storage for AppItemView's category label.
     */
    private class GetDataTaskThreadTypes extends AsyncTask<Object, Object, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {

            return ApiCaller.getAppCategory("60");

        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            if (result != null && result.containsKey("threadtypes")) {
                @SuppressWarnings("unchecked")
                ArrayList<ThreadType> fetchedTypes = (ArrayList<ThreadType>) result.get("threadtypes");
                // Each fetched type is inserted into local storage one at a time.
                for (int i = 0; i < fetchedTypes.size(); i++) {
                    LogicControl.insertThreadType(fetchedTypes.get(i));
                }
            }
            // Only the app tab shows category names, so only that tab is redrawn once the types
            // are stored.
            if (currentIndex == 2)
                mAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    public class ArticlesListAdapter extends BaseAdapter {

        public ArticlesListAdapter() {
        }

        @Override
        public int getCount() {

            // Any tab index beyond 1 counts thread2s, matching the else branch in getView.
            return currentIndex == 0 ? models.size() : currentIndex == 1 ? models2.size() : thread2s.size();

        }

        @Override
        public Object getItem(int position) {

            // This adapter returns no items or ids. The click handler reads the tab lists directly
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        public View getView(int position, View convertView, final ViewGroup parent) {
            View itemView = convertView;
            // Tabs 0 and 1 choose the row view by model class, and tab 2 always uses AppItemView.
            if (currentIndex < 2) {
                BaseModel baseModel = null;
                if (currentIndex == 0) {
                    baseModel = models.get(position);
                } else if (currentIndex == 1) {
                    baseModel = models2.get(position);
                }
                if (baseModel instanceof HotArticle) {
                    // The list does not declare separate view types, so a recycled row may be any
                    // of the three classes. It is reused only when it already has the class
                    // needed.
                    if (itemView == null || !(itemView instanceof ArticleItemView)) {
                        itemView = new ArticleItemView(context);
                    }
                    HotArticle hotArticle = (HotArticle) baseModel;
                    Article article = new Article();
                    article.setAid(hotArticle.getId());
                    article.setId(hotArticle.getId());
                    article.setTitle(hotArticle.getTitle());
                    article.setSummary(hotArticle.getSummary());
                    article.setPic(hotArticle.getPic());
                    article.setPic_url(hotArticle.getPic_url());
                    article.setCommentnum(hotArticle.getFieldsModel().getCommentnum());
                    article.setCatid(StringUtil.findParamfromUrlbyKey(hotArticle.getFieldsModel().getCaturl(), "catid"));
                    article.setDateline(hotArticle.getFieldsModel().getDateline());
                    // Rank and view count are set only for the row display, not in the click
                    // handler.
                    article.setDisplayorder(hotArticle.getDisplayorder());
                    article.setViewnum(hotArticle.getFieldsModel().getViewnum());
                    ((ArticleItemView) itemView).setArticle(article, HotFragment2.this.getView(), true);

                } else if (baseModel instanceof HotNews) {
                    if (itemView == null || !(itemView instanceof ModuleItemView)) {
                        itemView = new ModuleItemView(context);
                    }
                    HotNews hotNews = (HotNews) baseModel;

                    // The news row uses the type name where the click handler uses the forum name.
                    Thread2 thread2 = new Thread2();
                    thread2.setTid(hotNews.getId());
                    thread2.setAuthorid(hotNews.getFieldsModel().getAuthorid());
                    thread2.setAuthor(hotNews.getFieldsModel().getAuthor());
                    thread2.setDateline(hotNews.getFieldsModel().getDateline());
                    thread2.setTitle(hotNews.getTitle());
                    thread2.setSubject(hotNews.getTitle());
                    thread2.setForumname(hotNews.getFieldsModel().getTypename());
                    thread2.setViews(hotNews.getFieldsModel().getViews());
                    thread2.setDisplayorder(hotNews.getDisplayorder());
                    ((ModuleItemView) itemView).setThread2(thread2);
                }
            } else {
                if (itemView == null || !(itemView instanceof AppItemView)) {
                    itemView = new AppItemView(context);
                }
                // Each app row passes its metadata string to AppItemView, which reads the detail
                // text and download link from it.
                Thread2 thread2 = thread2s.get(position);
                ((AppItemView) itemView).setThread2(thread2, thread2.getThreadsort_data());
            }
            return itemView;
        }
    }

    /**
     * A row for the app tab. It shows a rounded icon, a rank badge, category, platform and size,
     * and a download button that opens the app's URL.
     */
    class AppItemView extends LinearLayout {
        TextView tv_title;
        TextView tv_forum;
        TextView tv_rank;
        TextView tv_views;
        TextView tv_detail;
        RoundedImageView iv_icon;
        ImageView iv_download;

        public AppItemView(Context c) {
            super(c);
            View view = LayoutInflater.from(c).inflate(R.layout.hot_app_item, null);
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            this.addView(view, Params);

            tv_title = (TextView) findViewById(R.id.tv_title);
            iv_icon = (RoundedImageView) findViewById(R.id.iv_icon);
            // 5dp becomes pixels by density; at density 2.0 the corner radius is 10px.
            iv_icon.setCornerRadius((int) (5 * Define.DENSITY));
            iv_icon.setRoundBackground(true);

            tv_rank = (TextView) findViewById(R.id.tv_rank);

            tv_detail = (TextView) findViewById(R.id.tv_detail);
            iv_download = (ImageView) findViewById(R.id.iv_download);

        }

        public void setTitle(String title) {
            tv_title.setText(Html.fromHtml(title));
        }

        public void setThread2(final Thread2 thread, String appData) {
            this.setTitle(thread.getSubject());
            LinearLayout.LayoutParams rankLayoutParams = (android.widget.LinearLayout.LayoutParams) tv_rank
                    .getLayoutParams();
            if (rankLayoutParams != null) {
                // The width comes from the trimmed rank length. "12" gets a 22dp badge and "7"
                // gets 16dp.
                if (thread.getDisplayorder().trim().length() >= 2) {
                    rankLayoutParams.width = (int) (22 * Define.DENSITY);
                } else {
                    rankLayoutParams.width = (int) (16 * Define.DENSITY);
                }
            }

            tv_rank.setText(thread.getDisplayorder());
            try {
                // Numeric ranks 1 to 3 get the yellow badge and higher ranks the gray one. A rank
                // that does not parse keeps whatever background the recycled row had.
                int order1 = Integer.parseInt(thread.getDisplayorder());
                if (order1 > 3) {
                    tv_rank.setBackgroundResource(R.drawable.hot_gray_round);
                } else {
                    tv_rank.setBackgroundResource(R.drawable.hot_yellow_round);

                }
            } catch (Exception e) {
            }
            // Resetting to the default icon first stops a recycled row from showing the previous
            // app's icon while the new one loads.
            iv_icon.setImageResource(R.drawable.icon);
            // With no metadata, the detail text and download listener are not updated, so a
            // recycled row keeps its previous values.
            if (appData != null && !appData.equals("")) {

                try {
                    // appData must be a JSON object string. A JSONException is caught below, and
                    // fields already set in this block stay as set.
                    MyJSONObject json1 = new MyJSONObject(new JSONObject(appData));
                    StringUtil.findUrlFromPhpSerial(json1.getString("App_imgbg"));
                    String url2 = StringUtil.findUrlFromPhpSerial(json1.getString("App_icon"));
                    UrlImageViewHelper.setUrlDrawable(iv_icon, url2);

                    String app_size = json1.getString("App_size");
                    final String app_url = json1.getString("App_url");
                    // A platform value of "1" shows as iPhone; any other value shows as Android.
                    String app_platform = json1.getString("App_platform").equals("1") ? "iPhone" : "Android";
                    json1.getString("App_ver");
                    json1.getString("App_price");
                    String brief = json1.getString("App_brief");
                    // The brief is cut to at most 52 characters before it is logged; an
                    // 80-character brief keeps its first 52.
                    if (brief.length() > 52) {
                        brief = brief.substring(0, 52);
                    }
                    Logger.getLogger().d(String.format("brief.length :%1$s %2$s", brief.length(), brief));

                    // The category name comes from the types that GetDataTaskThreadTypes stored.
                    // Rows bound before those arrive show the fallback label.
                    ArrayList<ThreadType> threads = LogicControl.getThreadTypeWithId(thread.getTypeid());
                    String name = "其他";
                    if (threads != null && threads.size() > 0)
                        name = threads.get(0).getName();
                    tv_detail.setText(name + " ･" + app_platform + " ･" + app_size);
                    iv_download.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, WebBrowserActivity.class);
                            intent.putExtra("URL", app_url);
                            intent.putExtra("title", thread.getSubject());
                            // Request code 1. onActivityResult here only passes the result on to
                            // super.
                            startActivityForResult(intent, 1);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A row for the news tab. It shows title, rank badge, author, type name, view count and the
     * author's avatar.
     */
    class ModuleItemView extends LinearLayout {
        TextView tv_title;
        TextView tv_forum;
        TextView tv_rank;
        TextView tv_username;
        TextView tv_views;
        RoundedImageView iv_icon;

        public ModuleItemView(Context c) {
            super(c);
            View view = LayoutInflater.from(c).inflate(R.layout.hot_thread_item, null);
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            this.addView(view, Params);

            tv_title = (TextView) findViewById(R.id.tv_title);
            iv_icon = (RoundedImageView) findViewById(R.id.iv_icon);
            iv_icon.setCornerRadius((int) (5 * Define.DENSITY));
            iv_icon.setRoundBackground(true);

            tv_rank = (TextView) findViewById(R.id.tv_rank);
            tv_username = (TextView) findViewById(R.id.tv_username);
            tv_forum = (TextView) findViewById(R.id.tv_forum);
            tv_views = (TextView) findViewById(R.id.tv_views);
        }

        public void setTitle(String title) {
            tv_title.setText(Html.fromHtml(title));
        }

        public void setThread2(Thread2 thread) {
            this.setTitle(thread.getTitle());
            LinearLayout.LayoutParams rankLayoutParams = (android.widget.LinearLayout.LayoutParams) tv_rank
                    .getLayoutParams();
            if (rankLayoutParams != null) {
                if (thread.getDisplayorder().trim().length() >= 2) {
                    rankLayoutParams.width = (int) (22 * Define.DENSITY);
                } else {
                    rankLayoutParams.width = (int) (16 * Define.DENSITY);
                }
            }

            tv_rank.setText(thread.getDisplayorder());
            try {
                // The same rule as the app row: 1 to 3 yellow, above 3 gray, and a non-numeric
                // rank leaves the background unchanged.
                if (Integer.parseInt(thread.getDisplayorder()) > 3) {
                    tv_rank.setBackgroundResource(R.drawable.hot_gray_round);
                } else {
                    tv_rank.setBackgroundResource(R.drawable.hot_yellow_round);
                }
            } catch (Exception e) {
            }
            tv_username.setText(thread.getAuthor());
            tv_forum.setText(thread.getForumname());
            tv_views.setText(thread.getViews());
            // The avatar URL is Define.avatarsmall followed by the author id, with user_default
            // shown until it loads or if it fails.
            UrlImageViewHelper.setUrlDrawable(iv_icon, Define.avatarsmall + thread.getAuthorid(),
                    R.drawable.user_default);

        }

    }

    /**
     * A fixed tag string, "hot", for this fragment.
     */
    public static String getMyTag() {
        return "hot";
    }

    /**
     * A row for the article tab: a large picture with a mask, title, summary, category, time,
     * comment count, view count and a rank badge.
     */
    public class ArticleItemView extends LinearLayout {
        /**
         * This context shadows the fragment's field and is the one passed to the constructor.
         */
        Context context;
        FrameLayout fl_container;
        ImageView iv_home_item_mask;
        LinearLayout ll_item;
        LinearLayout ll_icon;
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_content;
        TextView tv_category;
        TextView tv_praise;
        TextView tv_comment;
        TextView tv_time;
        ImageView iv_category;
        ImageView iv_praise;
        TextView tv_rank;

        public ArticleItemView(Context c) {
            super(c);
            context = c;
            View view = LayoutInflater.from(c).inflate(R.layout.hot_article_item, null);
            // A fixed row size: the screen width, and the image height plus 116dp.
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(Define.widthPx, Define.ACTUAL_IMAGE_HEIGHT
                    + (int) (116 * Define.DENSITY));
            view.setLayoutParams(Params);
            this.addView(view);

            fl_container = (FrameLayout) findViewById(R.id.fl_container);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            fl_container.setLayoutParams(containerParams);

            iv_home_item_mask = (ImageView) findViewById(R.id.iv_home_item_mask);
            FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            iv_home_item_mask.setLayoutParams(maskParams);
            // getLayoutParams returns the params object set just above, so the margin and gravity
            // change that same object.
            FrameLayout.LayoutParams maskLayoutParams11 = (android.widget.FrameLayout.LayoutParams) iv_home_item_mask
                    .getLayoutParams();
            maskLayoutParams11.setMargins(0, (int) (5 * Define.DENSITY), 0, 0);
            maskLayoutParams11.gravity = Gravity.BOTTOM;
            iv_home_item_mask.setLayoutParams(maskLayoutParams11);

            ll_item = (LinearLayout) findViewById(R.id.ll_item);
            FrameLayout.LayoutParams llItemParams = (android.widget.FrameLayout.LayoutParams) ll_item
                    .getLayoutParams();
            llItemParams.width = android.widget.FrameLayout.LayoutParams.MATCH_PARENT;
            // With density 2 and an image height of 300px, the row is 532px, this item 522px and
            // the icon block (next) 460px, so the item sits at the bottom.
            llItemParams.height = (int) (Define.ACTUAL_IMAGE_HEIGHT + 80 * Define.DENSITY + 31 * Define.DENSITY);
            llItemParams.gravity = Gravity.BOTTOM;
            ll_item.setLayoutParams(llItemParams);

            ll_icon = (LinearLayout) findViewById(R.id.ll_icon);
            LinearLayout.LayoutParams llIconParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) (Define.ACTUAL_IMAGE_HEIGHT + 80 * Define.DENSITY));
            ll_icon.setLayoutParams(llIconParams);

            iv_icon = (ImageView) findViewById(R.id.iv_icon);
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(Define.ACTUAL_IMAGE_WIDTH,
                    Define.ACTUAL_IMAGE_HEIGHT);
            iv_icon.setLayoutParams(iconLayoutParams);
            LinearLayout.LayoutParams iconLayoutParams11 = (android.widget.LinearLayout.LayoutParams) iv_icon
                    .getLayoutParams();
            iconLayoutParams11.gravity = Gravity.CENTER_HORIZONTAL;
            iv_icon.setLayoutParams(iconLayoutParams11);
            // Shows the default picture until setImage loads the real one.
            iv_icon.setImageResource(R.drawable.article_default);

            tv_title = (TextView) findViewById(R.id.tv_title);

            tv_content = (TextView) findViewById(R.id.tv_content);
            tv_category = (TextView) findViewById(R.id.tv_category);
            tv_praise = (TextView) findViewById(R.id.tv_praise);
            tv_comment = (TextView) findViewById(R.id.tv_comment);
            tv_time = (TextView) findViewById(R.id.tv_time);
            iv_category = (ImageView) findViewById(R.id.iv_category);
            iv_praise = (ImageView) findViewById(R.id.iv_praise);
            tv_rank = (TextView) findViewById(R.id.tv_rank);
        }

        /**
         * Rewrites the URL to its 200px form and tags the ImageView with it. It then decodes a
         * cached file, loads over the network when connected, or keeps the default picture.
         */
        public void setImage(String rawUrl, final View parentView) {
            String url = HtmlParseUtil.revisesRemoteImageURLTo200px(rawUrl);
            Log.d("digit", "url url" + url);
            iv_icon.setImageResource(R.drawable.article_default);
            // The tag lets the async callback find this ImageView again inside parentView after
            // the row has been reused.
            iv_icon.setTag(url);

            String fileNamString = UrlImageViewHelper.getFilenameForUrl(url);
            File file = new File(fileNamString);

            if (file.exists()) {
                // A file already cached for this URL is decoded right away, and no request is
                // made.
                iv_icon.setImageBitmap(BitmapUtils.loBitmap620(this.context, fileNamString));
            } else if (DigitApp.getInstance().isConnectNet2()) {
                UrlImageViewHelper.loadUrlDrawable(context, url, new UrlImageViewCallback() {

                    @Override
                    public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                        if (loadedBitmap != null) {
                            // the row may have been recycled, so look the image up by its url tag
                            View view = parentView.findViewWithTag(url);
                            if (view != null && view instanceof ImageView) {

                                Bitmap loadedBitmap2;
                                // The image is decoded again from its cache file instead of using
                                // loadedBitmap, so it goes through the same decode path as the
                                // cached branch.
                                String fileNamString2 = UrlImageViewHelper.getFilenameForUrl(url);

                                loadedBitmap2 = BitmapUtils.loBitmap620(context, fileNamString2);
                                ((ImageView) view).setImageBitmap(loadedBitmap2);
                            }
                        }
                    }
                });
            } else {
                iv_icon.setImageResource(R.drawable.article_default);
            }
        }

        /**
         * Resolves the category name when it is empty, formats the time and comment count, and
         * fills every field. The praise part below also reads article, so article must not be null
         * when hasPraise is true.
         */
        public void setArticle(Article article, View parentView, boolean hasPraise) {
            if (article != null) {
                if (article.getCatname().equals("")) {
                    String catename = "";
                    ArrayList<Category> list = LogicControl.getCategoryWithId(article.getCatid());

                    if (list != null && list.size() > 0) {
                        // A top-level category (upid "0") uses its own name. Otherwise the
                        // parent's name is used, or the category's own name if no parent is found.
                        if (list.get(0).getUpid().equals("0")) {
                            catename = list.get(0).getCatname();
                        } else {
                            ArrayList<Category> list2 = LogicControl.getCategoryWithId(list.get(0).getUpid());
                            if (list2.size() > 0)
                                catename = list2.get(0).getCatname();
                            else
                                catename = list.get(0).getCatname();
                        }
                    }

                    // The index from the category name is stored on the article along with the
                    // name.
                    int index = Define.getCategroyIndex(catename);
                    article.setCatindex(index);
                    article.setCatname(catename);

                }

                String time = article.getDateline();
                try {
                    if (!article.getDateline().equals("")) {
                        // The dateline is in seconds, so it is multiplied by 1000 for
                        // milliseconds. If it does not parse, the raw string is shown.
                        time = DateTools.timestampToStr(Long.parseLong(article.getDateline()) * 1000,
                                "yyyy-M-d HH:mm");
                    }
                } catch (Exception e) {
                }
                // -1 marks a count that did not parse. "150" shows as "99+", "007" shows as "7"
                // and "abc" shows as it is.
                int num = -1;
                try {
                    num = Integer.parseInt(article.getCommentnum());
                } catch (Exception e) {
                }
                String commentNum = article.getCommentnum();
                if (num > 99) {
                    commentNum = "99+";
                } else if (num != -1) {
                    commentNum = "" + num;
                }
                this.setTitle(article.getTitle());
                this.setContent(article.getSummary());
                // The index is worked out again from the name, which may have just been filled in
                // above, to pick the category icon.
                int index = Define.getCategroyIndex(article.getCatname());
                iv_category.setImageResource(Define.CATEGORYNORMAL[index]);
                this.setCategory(article.getCatname() + " ･");
                this.setTime(time);
                this.setComment(commentNum);
                this.setImage(article.getPic_url(), parentView);
                this.tv_rank.setText(article.getDisplayorder());
                try {
                    // Same rank split as the other rows, but with the square hot_gray and
                    // hot_yellow badges.
                    if (Integer.parseInt(article.getDisplayorder()) > 3) {
                        this.tv_rank.setBackgroundResource(R.drawable.hot_gray);
                    } else {
                        this.tv_rank.setBackgroundResource(R.drawable.hot_yellow);

                    }
                } catch (Exception e) {
                }
            }

            if (hasPraise) {
                iv_praise.setVisibility(View.VISIBLE);
                tv_praise.setVisibility(View.VISIBLE);
                // The praise slot shows the view count, or "0" when it is empty.
                if (article.getViewnum().equals("")) {
                    setPraise("0");

                } else {
                    setPraise(article.getViewnum());
                }
            } else {
                iv_praise.setVisibility(View.INVISIBLE);
                tv_praise.setVisibility(View.INVISIBLE);
            }
        }

        public void setTitle(String title) {
            // StringUtil.removeAMP processes the text before it is parsed as HTML; setContent does
            // the same for the summary.
            String tempString = StringUtil.removeAMP(title);
            tv_title.setText(Html.fromHtml(tempString));
        }

        public void setContent(String content) {

            String tempString = StringUtil.removeAMP(content);
            tv_content.setText(Html.fromHtml(tempString));
        }

        public void setCategory(String category) {
            tv_category.setText(category);
        }

        public void setPraise(String praise) {
            tv_praise.setText(praise);

        }

        public void setTime(String time) {
            tv_time.setText(time);
        }

        public void setComment(String comment) {
            tv_comment.setText(comment);
        }

    }

}

/*
 * Shows a paged, pull-to-refresh list of threads for forum "60" under a header gallery of blocks
 * for "360", with a popup for picking a category filter. initialize runs initView, initData and
 * loadData in that order, so views exist before cached data is bound to them. It then starts three
 * AsyncTasks that fetch threads, blocks and thread types through ApiCaller, rewrite the
 * LogicControl cache and redraw. Paging state lives in pullListView and the filter in
 * currentCatId, and GetDataTask reads both for each request. The thread2s list is shared by the
 * adapter, the row click handler and GetDataTask, which replaces or extends it on the UI thread.
 */
package com.selsario.digit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.ArticleItemView;
import com.selsario.digit.component.ColumnPage;
import com.selsario.digit.component.HomeColumnPopup;
import com.selsario.digit.component.MyJSONObject;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.ViewPaperGallery;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Block;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.CreateSelector;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppFragment2 extends BaseFragment {

    /**
     * Pull-to-refresh list; initView assigns it from a local of the same name, and the row click
     * handler uses it to subtract header rows.
     */
    private ListView lv_list;
    ArticlesListAdapter mAdapter;
    ViewPaperGallery viewPaperGallery;
    /**
     * Parallel lists of gallery image URLs and titles, emptied and refilled by initBlocks.
     */
    ArrayList<String> list, titles;
    Context context;
    ArrayList<Block> blocks;
    ImageView btn_column;
    /**
     * Category id sent with each list request; "0" matches the all-categories entry built in
     * loadCategory, and a category tap changes it.
     */
    String currentCatId;
    /**
     * Category popup, built by refreshCategory on first use and reused afterwards unless a rebuild
     * is forced.
     */
    HomeColumnPopup popup;
    ArrayList<ThreadType> threadTypes;
    ArrayList<Category> categories;
    /**
     * Holds the current page and page size and drives refresh and load-more; its callback reruns
     * getCurrentList.
     */
    PullRefreshListViewUtil pullListView;
    /**
     * Threads backing the adapter; starts from the cache, then GetDataTask replaces it on page 1
     * or appends to it on later pages.
     */
    ArrayList<Thread2> thread2s;

    /**
     * Root view kept so showCategory can anchor the popup at its screen position.
     */
    View appView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        appView = inflater.inflate(R.layout.app, null);
        return appView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is the context for every view, popup and intent created below, so it is
        // captured before initialize runs.
        context = this.getActivity();
        initialize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters: initView creates lv_list and viewPaperGallery, initData fills the lists and
     * adapter that loadData binds to them, and only then do the network tasks start, so their
     * results land on views that are ready.
     */
    public void initialize() {
        initView();
        initData();
        loadData();
        if (blocks != null)
            blocks.size();

        // Thread types are fetched alongside the list and gallery requests; rows look type names
        // up when bound, so finishing this task only needs a redraw.
        new GetDataTaskThreadTypes().execute();
        getCurrentList();
    }

    /**
     * Starts one gallery-block fetch and one thread-page fetch; pull-to-refresh, load-more and
     * category changes all end up here, and GetDataTask decides from pullListView's current page
     * whether to replace or append.
     */
    public void getCurrentList() {
        new GetDataTaskBlock().execute();
        new GetDataTask().execute();
    }

    public void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button only sends the "menu_selected1" broadcast.
                context.sendBroadcast(new Intent("menu_selected1"));
            }
        });
        pullListView = new PullRefreshListViewUtil(context);

        // Load-more on, 20 threads per page, starting at page 1; GetDataTask turns page 3 into
        // offset (3 - 1) * 20 = 40.
        pullListView.setLoadMore(true);
        pullListView.setPageSize(20);
        pullListView.setCurrentPage(1);
        PullToRefreshListView lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        lv_list.onRefreshComplete();

        lv_list.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                pullListView.loadMore();
            }
        });

        lv_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                DigitApp.getInstance().isConnectNet();

                // A pull-down resets to page 1 so the next GetDataTask replaces the list and the
                // cache instead of appending.
                pullListView.setCurrentPage(1);
                pullListView.loadCurrent();
            }
        });
        pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

            @Override
            public void execute(int currentpage, int pagesize, boolean refresh) {
                getCurrentList();
            }
        });
        this.pullListView.setListView(lv_list);
        this.lv_list = lv_list;
        this.lv_list.setSelector(R.drawable.home_item_selector);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header rows, including the home_head row added below, so
                // they are shifted to index into thread2s; taps on headers or past the end are
                // ignored.
                position -= AppFragment2.this.lv_list.getHeaderViewsCount();
                if (position < 0 || position >= AppFragment2.this.thread2s.size())
                    return;
                Intent intent = new Intent(context, ContentActivity.class);
                Thread2 thread = AppFragment2.this.thread2s.get(position);
                // The tapped thread is turned into an Article marked as a "bbs" item keyed by
                // "tid" and stored, so the content screen can find it by id.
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
                // Content already stored for this id is copied onto the new record before it is
                // inserted.
                ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
                if (list != null && list.size() > 0)
                    article.setContent(list.get(0).getContent());
                LogicControl.insertArticle(article);
                intent.putExtra("aid", thread.getTid());
                intent.putExtra("id", thread.getTid());
                intent.putExtra("idtype", "tid");
                // The raw threadsort JSON travels to the content screen as "appData" next to the
                // ids.
                intent.putExtra("appData", thread.getThreadsort_data());
                context.startActivity(intent);
            }

        });

        btn_column = (ImageView) findViewById(R.id.btn_column);
        btn_column.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds the popup only if none exists (force false), which showCategory needs
                // before it can show it.
                refreshCategory(false);
                showCategory();
            }
        });
        View homeHead = LayoutInflater.from(context).inflate(R.layout.home_head, null);
        lv_list.addHeaderView(homeHead);
        viewPaperGallery = (ViewPaperGallery) findViewById(R.id.page_gallery);
    }

    public void initData() {
        list = new ArrayList<String>();
        titles = new ArrayList<String>();
        // Cached threads for forum "60" and blocks for "360" are shown at once; a null cache
        // result becomes an empty list so the adapter and gallery start from a list rather than
        // null.
        this.thread2s = LogicControl.getThreadWithFid("60");
        if (this.thread2s == null)
            this.thread2s = new ArrayList<Thread2>();
        Thread2.sortThread2(thread2s);
        this.blocks = LogicControl.getBlocks("360");
        if (this.blocks == null)
            this.blocks = new ArrayList<Block>();
        this.mAdapter = new ArticlesListAdapter();
        // "0" is the id of the all-categories entry, so the first request uses it.
        this.currentCatId = "0";
        loadCategory();
    }

    public void loadData() {
        initBlocks();
        this.lv_list.setAdapter(this.mAdapter);
    }

    public void loadCategory() {
        // Thread types for forum "60" come from the cache; the category list built below is fixed
        // and does not depend on them.
        this.threadTypes = LogicControl.getThreadTypeWithFid("60");
        if (this.threadTypes == null)
            this.threadTypes = new ArrayList<ThreadType>();

        // Three fixed categories: the all-categories entry with id "0" first, then ids "1" and
        // "2".
        this.categories = new ArrayList<Category>();
        Category category = new Category();
        category.setCatname("全部分类");
        category.setCatid("0");
        this.categories.add(0, category);

        Category category1 = new Category();
        category1.setCatname("IPhone");
        category1.setCatid("1");
        this.categories.add(category1);

        Category category2 = new Category();
        category2.setCatname("Android");
        category2.setCatid("2");
        this.categories.add(category2);
    }

    private void initBlocks() {
        // initBlocks runs once at start and again when GetDataTaskBlock delivers blocks, so both
        // lists are emptied before refilling.
        list.clear();
        titles.clear();
        viewPaperGallery.setData(null, null);
        // list and titles are filled in parallel, so image i and title i belong to the same sorted
        // block i.
        Block.sortBlocks(this.blocks);
        for (int i = 0; i < this.blocks.size(); i++) {
            Block block = this.blocks.get(i);
            String title = block.getTitle();
            list.add(HtmlParseUtil.revisesRemoteImageURLTo200px_22(block.getPic_url()));
            titles.add(title);
        }
        this.viewPaperGallery.setData(list, titles);
        this.viewPaperGallery.setViewPaperGalleryCallback(new MyViewPaperGalleryCallback());
    }

    /**
     * Handles gallery taps and page changes; index is a position in blocks, in the same sorted
     * order initBlocks used for the gallery.
     */
    class MyViewPaperGalleryCallback implements ViewPaperGallery.ViewPaperGalleryCallback {

        @Override
        public void onPageClick(int index) {
            // Rejects indexes outside the current blocks, since GetDataTaskBlock can replace that
            // list.
            if (index >= 0 && blocks != null && index < blocks.size()) {
                Intent intent = new Intent(context, ContentActivity.class);
                Block block = blocks.get(index);
                Article article = new Article();
                article.setAid(block.getId());
                article.setId(block.getId());
                article.setTitle(block.getTitle());
                article.setPic(block.getPic());
                article.setPic_url(block.getPic_url());
                article.setIdtype(block.getIdtype());

                // If the article is already stored, Article.copy merges the stored record in; id,
                // picture and idtype are then set again from the block, and the block title is
                // used only when the stored title is empty.
                ArrayList<Article> list = LogicControl.getArticlesWithAid(block.getId());
                if (list != null && list.size() > 0) {
                    Article.copy(article, list.get(0));
                    article.setAid(block.getId());
                    article.setId(block.getId());
                    if (article.getTitle().equals("")) {
                        article.setTitle(block.getTitle());
                    }
                    article.setPic(block.getPic());
                    article.setPic_url(block.getPic_url());
                    article.setIdtype(block.getIdtype());
                }
                // Blocks pointing at a thread ("tid") open as "bbs" content; any other idtype
                // opens as "home" content.
                if (block.getIdtype().equals("tid"))
                    article.setArticletype("bbs");
                else
                    article.setArticletype("home");
                LogicControl.insertArticle(article);

                intent.putExtra("aid", block.getId());
                intent.putExtra("id", block.getId());
                intent.putExtra("idtype", block.getIdtype());
                startActivity(intent);
            }

        }

        @Override
        public void onPage(int index) {
            // Broadcasts "allow1" while the first gallery page is shown and "allow11" for any
            // other page.
            if (index == 0) {
                context.sendBroadcast(new Intent("allow1"));
            } else {
                context.sendBroadcast(new Intent("allow11"));
            }

        }

    }

    /**
     * Categories are split into pages of 9. With 20 categories, 20 / 9 = 2 plus 1 for the
     * remainder 2 gives 3 pages, and the last page's end of 26 is clamped to 19, so it holds
     * indices 18 and 19. The fixed list of 3 gives one page, with its end clamped from 8 to 2.
     */
    public void refreshCategory(boolean force) {

        if (this.popup == null || force) {
            ArrayList<View> listTemp = new ArrayList<View>();
            int pages = this.categories.size() / 9;
            int left = this.categories.size() % 9;
            if (left != 0)
                pages += 1;
            for (int i = 0; i < pages; i++) {
                ColumnPage view = new ColumnPage(context);
                int start = i * 9;
                // end is inclusive, hence the - 1 here and the <= in the inner loop.
                int end = start + 9 - 1;
                if (end > this.categories.size() - 1)
                    end = this.categories.size() - 1;
                ArrayList<Category> categoriesTemp = new ArrayList<Category>();
                for (int j = start; j <= end; j++) {
                    categoriesTemp.add(this.categories.get(j));
                }
                view.setData(categoriesTemp, new MyColumnPageCallBack());
                listTemp.add(view);
            }

            this.popup = new HomeColumnPopup(context, listTemp);
            this.popup.setPageIndexVisible(false);
            // Converts 200 density-independent units to pixels, for example 400 px at density 2.0.
            int height = (int) (200 * Define.DENSITY);
            this.popup.setMenuHeight(height);
            // Marks the currently selected category in the newly built popup.
            this.popup.refreshButton(this.currentCatId);
        }

    }

    public class MyColumnPageCallBack implements ColumnPage.ColumnPageCallBack {

        @Override
        public void ColumnItemClick(Category category, ColumnPage page, int index) {
            popup.refreshButton(category.getCatid());
            AppFragment2.this.currentCatId = category.getCatid();
            // The icon pair is chosen by category name, not id, and that index is used for both
            // the normal and highlighted arrays.
            int index2 = Define.getCategroyIndex(category.getCatname());

            btn_column.setImageDrawable(CreateSelector.newSelector(context, Define.CATEGORYNORMAL[index2], Define.CATEGORYHIGH[index2],
                    Define.CATEGORYHIGH[index2], -1));
            pullListView.setCurrentPage(1);
            lv_list.setSelection(0);
            pullListView.loadCurrent();
            popup.dissMiss();
        }

    }

    /**
     * popup must already exist, which the column button ensures by calling refreshCategory first;
     * the popup is anchored at appView's screen coordinates and is not reopened while showing.
     */
    public void showCategory() {
        int location[] = new int[2];
        appView.getLocationOnScreen(location);
        if (!this.popup.isShowing())
            this.popup.show(appView, location, -1, -1, -1);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("digit", "onStart()onStart()onStart() home");
        
        // The gallery is started and stopped with the fragment's resume and pause; the null check
        // covers calls that happen before initView has run.
        if (viewPaperGallery != null)
            viewPaperGallery.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewPaperGallery != null)
            viewPaperGallery.onStop();
        Log.d("digit", "onStop()onStop()onStop()onStop() home");
    }
    
    public static String getMyTag() {
        return "app";
    }

    /**
     * Reads the thread2s field on every call, so assigning a new list and calling
     * notifyDataSetChanged is enough to show it.
     */
    public class ArticlesListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return thread2s.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; this adapter only ever creates ArticleItemView rows,
            // so the cast below holds for rows it made.
            View itemView = convertView;
            Thread2 thread2 = thread2s.get(position);

            if (convertView == null) {
                itemView = new ArticleItemView(context);
            }

            // Each binding builds a fresh Article from the thread; nothing is kept between
            // bindings.
            Article article = new Article();

            article.setId(thread2.getTid());
            article.setAid(thread2.getTid());
            article.setTitle(thread2.getSubject());
            article.setDateline(thread2.getDateline());
            article.setCommentnum(thread2.getReplies());

            // The category name is looked up per row by the thread's typeid; rows with no matching
            // type show "其他".
            ArrayList<ThreadType> threadType = LogicControl.getThreadTypeWithId(thread2.getTypeid());
            if (threadType != null && threadType.size() > 0)
                article.setCatname(threadType.get(0).getName());
            else
                article.setCatname("其他");
            article.setRecommends(thread2.getRecommends());

            // Non-empty threadsort data is parsed as JSON: "App_pic" goes through
            // StringUtil.findUrlFromPhpSerial to become the image URL, and "App_brief" becomes the
            // summary. On a JSON error the stack trace is printed and the row shows without them.
            if (!thread2.getThreadsort_data().equals("")) {
                try {
                    MyJSONObject jsonObject = new MyJSONObject(new JSONObject(thread2.getThreadsort_data()));
                    String pic = jsonObject.getString("App_pic");
                    String imageUrl = StringUtil.findUrlFromPhpSerial(pic);
                    article.setPic_url(imageUrl);
                    article.setSummary(jsonObject.getString("App_brief"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ((ArticleItemView) itemView).setArticle(article, AppFragment2.this.getView(), false, true, thread2.getThreadsort_data());
            return itemView;
        }
    }

    /**
     * Fetches one page of threads for the current page and category.
     */
    private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {
            // Offset is (page - 1) * pageSize, so page 1 starts at 0 and page 2 at 20.
            return ApiCaller.getAppList((pullListView.getCurrentPage() - 1) * pullListView.getPageSize(), pullListView.getPageSize(), currentCatId);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // A null result or one without "threadlist" is handled as a failure.
            if (result != null && result.containsKey("threadlist")) {
                ArrayList<Thread2> tempThread2s = (ArrayList<Thread2>) result.get("threadlist");
                Thread2.sortThread2(tempThread2s);
                if (AppFragment2.this.thread2s == null)
                    AppFragment2.this.thread2s = new ArrayList<Thread2>();
                // Page 1 replaces: each previously held thread is deleted from the cache, the
                // fetched ones are inserted and the list is swapped. Later pages are appended in
                // memory only and are not written to the cache.
                if (pullListView.getCurrentPage() == 1) {
                    for (int i = 0; i < AppFragment2.this.thread2s.size(); i++) {
                        LogicControl.deleteThread(AppFragment2.this.thread2s.get(i));
                    }
                    for (int i = 0; i < tempThread2s.size(); i++) {
                        LogicControl.insertThread(tempThread2s.get(i));
                    }
                    AppFragment2.this.thread2s = tempThread2s;
                } else {
                    AppFragment2.this.thread2s.addAll(tempThread2s);
                }
                // Tells pullListView whether this page brought any threads.
                if (tempThread2s != null && tempThread2s.size() > 0) {
                    pullListView.onRefreshComplete(true);
                } else {
                    pullListView.onRefreshComplete(false);
                }
            } else {
                // On failure a toast reports no network when isConnectNet is false; either way the
                // refresh ends with false.
                boolean isNet = DigitApp.getInstance().isConnectNet();
                if (!isNet) {
                    if (!DigitApp.getInstance().isConnectNet()) {
                        Toast.makeText(AppFragment2.this.context, "网络没连接", Toast.LENGTH_SHORT).show();
                    }
                    pullListView.onRefreshComplete(false);
                } else {
                    pullListView.onRefreshComplete(false);
                }

            }
            // Runs on success and failure alike, so the list redraws from whatever thread2s now
            // holds.
            mAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

    }

    /**
     * Fetches gallery blocks for "360" and rewrites their cache on the background thread.
     */
    private class GetDataTaskBlock extends AsyncTask<Object, Object, ArrayList<Block>> {

        @Override
        protected ArrayList<Block> doInBackground(Object... params) {
            // On success the blocks loaded at start are deleted from the cache and the fetched
            // ones inserted, so the next initData reads the new set.
            ArrayList<Block> result = ApiCaller.getBlocks("360");
            if (result != null) {
                for (int i = 0; i < blocks.size(); i++) {
                    LogicControl.deleteBlock(blocks.get(i));
                }
                for (int i = 0; i < result.size(); i++) {
                    LogicControl.insertBlock(result.get(i));
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Block> result) {
            // The gallery is rebuilt only when it had no blocks; otherwise the blocks already on
            // screen stay, and the fetched ones are used the next time the cache is read.
            if (result != null && (blocks == null || blocks.size() < 1)) {
                blocks = result;
                initBlocks();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Fetches thread types for forum "60".
     */
    private class GetDataTaskThreadTypes extends AsyncTask<Object, Object, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {
            return ApiCaller.getAppCategory("60");
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // The cached thread types are replaced: each old one is deleted before the fetched
            // ones are inserted.
            if (result != null && result.containsKey("threadtypes")) {
                ArrayList<ThreadType> fetchedTypes = (ArrayList<ThreadType>) result.get("threadtypes");
                if (threadTypes == null)
                    threadTypes = new ArrayList<ThreadType>();
                for (int i = 0; i < threadTypes.size(); i++) {
                    LogicControl.deleteThreadType(threadTypes.get(i));
                }
                for (int i = 0; i < fetchedTypes.size(); i++) {
                    LogicControl.insertThreadType(fetchedTypes.get(i));
                }
                threadTypes = fetchedTypes;
            }
            // Redraw so rows pick up type names from the refreshed cache.
            mAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

    }

}

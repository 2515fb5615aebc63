/*
 * Shows a pull-to-refresh list of forum threads for forum id "60", with a header gallery of blocks
 * for id "360" and a popup for picking a category. Cached threads, blocks and thread types are
 * read from LogicControl first. ApiCaller is then called on AsyncTasks: thread types at once, and
 * blocks after 350 ms, followed by the first thread page. Fresh results replace the stored rows,
 * and they replace the fields that the adapter, the gallery and the click handlers read. Tapping a
 * thread or a gallery page writes an Article through LogicControl and opens ContentActivity with
 * its ids.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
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

public class AppView extends BaseView {

    Context context;
    PullToRefreshListView lv_list;
    PullRefreshListViewUtil pullListView;
    ArticlesListAdapter mAdapter;
    /**
     * Rows that back the list adapter and the item click handlers. A fetch of page 1 replaces it,
     * and a fetch of any later page appends to it.
     */
    ArrayList<Thread2> thread2s;
    /**
     * Gallery source, kept in the same order as list and list2, so a gallery position indexes
     * straight into it.
     */
    ArrayList<Block> blocks;
    ArrayList<Category> categories;
    ViewPaperGallery viewPaperGallery;
    HomeColumnPopup popup;
    ImageView btn_column;
    /**
     * Category id sent with every thread list request. "0" matches the first entry that
     * loadCategory builds.
     */
    String currentCatId;
    /**
     * Gallery image URLs; list2 holds the matching titles at the same indices.
     */
    ArrayList<String> list ;
    ArrayList<String> list2;
    ArrayList<ThreadType> threadTypes;

    /**
     * The layout is added to this view before initialize runs, because initView looks up its
     * children with findViewById.
     */
    public AppView(Context context) {
        super(context);
        this.context = context;
        View x = LayoutInflater.from(context).inflate(R.layout.app, null);
        addView(x, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initialize();
    }

    /**
     * The order matters. initData creates list and list2, which initBlocks in loadData clears, and
     * initView must first have found viewPaperGallery and lv_list.
     */
    public void initialize() {
        initView();
        initData();
        loadData();

    }

    /**
     * Fetches the page that pullListView currently points at; GetDataTask reads the page number
     * and category when it runs in the background.
     */
    public void getCurrentList() {
        new GetDataTask().execute();
    }

    public void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.sendBroadcast(new Intent("menu_selected1"));
            }
        });
        // With 20 per page, page n asks the server for offset (n - 1) * 20. The spinner is
        // switched on here, and GetDataTask turns it off again through onRefreshComplete.
        pullListView = new PullRefreshListViewUtil(context);
        pullListView.setPageSize(20);
        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        pullListView.setListView(lv_list, swipeRefreshLayout);
        pullListView.setRefreshing(true);
        pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean isRefresh) {
                // A pull-down refresh reloads the gallery blocks as well, while loading a further
                // page only fetches threads.
                if (isRefresh) {
                    new GetDataTaskBlock().execute();
                }
                getCurrentList();
            }
        });

        lv_list.setSelector(R.drawable.home_item_selector);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include the header added below. With one header, position 1 maps
                // to thread 0, and a tap on the header itself gives -1 and is ignored.
                int p = position - lv_list.getHeaderViewsCount();
                if (p < 0 || p >= thread2s.size())
                    return;
                Intent intent = new Intent(context, ContentActivity.class);
                Thread2 thread2 = thread2s.get(p);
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
                // Copies content already stored under this aid onto the new Article, so that the
                // article inserted below carries it too.
                ArrayList<Article> storedArticles = LogicControl.getArticlesWithAid(article.getAid());
                if (storedArticles != null && storedArticles.size() > 0) {
                    article.setContent(storedArticles.get(0).getContent());
                }
                LogicControl.insertArticle(article);
                intent.putExtra("aid", thread2.getTid());
                intent.putExtra("id", thread2.getTid());
                intent.putExtra("idtype", "tid");
                intent.putExtra("appData", thread2.getThreadsort_data());
                context.startActivity(intent);
            }
        });

        btn_column = (ImageView) findViewById(R.id.btn_column);
        btn_column.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false builds the popup only on the first tap. After that the same popup
                // is reused, so showCategory never finds it null.
                refreshCategory(false);
                showCategory();
            }
        });

        // The header is added here, before loadData calls setAdapter; older platform versions of
        // ListView require headers to be added before an adapter is set.
        View headView = LayoutInflater.from(context).inflate(R.layout.home_head, null);
        lv_list.addHeaderView(headView);
        viewPaperGallery = (ViewPaperGallery) findViewById(R.id.page_gallery);
    }

    /**
     * Fills the fields from local storage only, so the list and gallery have something to show
     * before any network reply arrives.
     */
    public void initData() {
        list = new ArrayList<String>();
        list2 = new ArrayList<String>();
        thread2s = LogicControl.getThreadWithFid("60");
        if (thread2s == null) {
            thread2s = new ArrayList<Thread2>();
        }
        Thread2.sortThread2(thread2s);
        blocks = LogicControl.getBlocks("360");
        if (blocks == null) {
            blocks = new ArrayList<Block>();
        }
        mAdapter = new ArticlesListAdapter();
        currentCatId = "0";
        loadCategory();
    }

    /**
     * The block fetch is delayed by 350 ms. Only when it finishes does GetDataTaskBlock2 start the
     * first thread list fetch, whether or not blocks came back.
     */
    public void loadData() {
        initBlocks();
        lv_list.setAdapter(mAdapter);
        new GetDataTaskThreadTypes().execute();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                new GetDataTaskBlock2().execute();
            }
        }, 350);
    }

    /**
     * threadTypes is loaded from storage here, but the popup is given a fixed list of three
     * categories whose ids are "0", "1" and "2".
     */
    public void loadCategory() {
        threadTypes = LogicControl.getThreadTypeWithFid("60");
        if (threadTypes == null) {
            threadTypes = new ArrayList<ThreadType>();
        }
        categories = new ArrayList<Category>();
        Category category = new Category();
        category.setCatname("全部分类");
        category.setCatid("0");
        categories.add(0, category);

        Category category1 = new Category();
        category1.setCatname("IPhone");
        category1.setCatid("1");
        categories.add(category1);

        Category category2 = new Category();
        category2.setCatname("Android");
        category2.setCatid("2");
        categories.add(category2);
    }

    /**
     * Blocks are sorted in place before the URL and title lists are built, so gallery position i
     * and blocks.get(i) always refer to the same block. The gallery is given null data first and
     * then the rebuilt lists.
     */
    private void initBlocks() {
        list.clear();
        list2.clear();
        viewPaperGallery.setData(null, null);
        Block.sortBlocks(blocks);

        for (int i = 0; i < blocks.size(); i++) {
            Block block = blocks.get(i);
            String title = block.getTitle();
            list.add(HtmlParseUtil.revisesRemoteImageURLTo680px(block.getPic_url()));
            list2.add(title);
        }
        viewPaperGallery.setData(list, list2);
        viewPaperGallery.setViewPaperGalleryCallback(new MyViewPaperGalleryCallback());
    }

    /**
     * The number of pages is the category count divided by 9, rounded up. With the 3 fixed
     * categories that gives one page, and end 8 is clamped to index 2. With 10 categories the
     * second page would run from 9 to 9.
     */
    public void refreshCategory(boolean isRefresh) {
        if (popup == null || isRefresh) {
            ArrayList<View> listTemp = new ArrayList<View>();
            // 9 categories per popup page
            int page = categories.size() / 9;
            int yu = categories.size() % 9;
            if (yu != 0) {
                page++;
            }
            for (int i = 0; i < page; i++) {
                ColumnPage view = new ColumnPage(context);
                int start = i * 9;
                int end = start + 9 - 1;
                if (end > categories.size() - 1) {
                    end = categories.size() - 1;
                }
                ArrayList<Category> categoriesTemp = new ArrayList<Category>();
                for (int j = start; j <= end; j++) {
                    categoriesTemp.add(categories.get(j));
                }
                view.setData(categoriesTemp, new MyColumnPageCallBack());
                listTemp.add(view);
            }
            popup = new HomeColumnPopup(context, listTemp);
            popup.setPageIndexVisible(false);

            // Menu height is 200 density-independent units, converted to pixels with
            // Define.DENSITY.
            int height = (int) (200 * Define.DENSITY);
            popup.setMenuHeight(height);
            popup.refreshButton(currentCatId);
        }
    }

    /**
     * Shows the popup at this view's position on screen, and does nothing while it is already
     * showing. refreshCategory must have run first, or popup is null.
     */
    public void showCategory() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (!popup.isShowing()) {
            popup.show(this, location, -1, -1, -1);
        }
    }


    /**
     * Gallery taps open the tapped block's content, and page changes send one broadcast for the
     * first page and another for every other page.
     */
    class MyViewPaperGalleryCallback implements ViewPaperGallery.ViewPaperGalleryCallback {
        @Override
        public void onPageClick(int position) {
            // The bounds check guards against a tap landing while blocks has just been replaced by
            // a shorter list.
            if (position >= 0 && blocks != null && position < blocks.size()) {
                Intent intent = new Intent(context, ContentActivity.class);
                Block block = blocks.get(position);
                Article article = new Article();
                article.setAid(block.getId());
                article.setId(block.getId());
                article.setTitle(block.getTitle());
                article.setPic(block.getPic());
                article.setPic_url(block.getPic_url());
                article.setIdtype(block.getIdtype());
                ArrayList<Article> storedArticles = LogicControl.getArticlesWithAid(block.getId());
                if (storedArticles != null && storedArticles.size() > 0) {
                    // After copying from the stored article, the block's ids, pictures and idtype
                    // are set again, so those come from the block. The title comes from the block
                    // only when the result is empty.
                    Article.copy(article, storedArticles.get(0));
                    article.setAid(block.getId());
                    article.setId(block.getId());
                    if (article.getTitle().equals("")) {
                        article.setTitle(block.getTitle());
                    }
                    article.setPic(block.getPic());
                    article.setPic_url(block.getPic_url());
                    article.setIdtype(block.getIdtype());
                }
                // Blocks with idtype "tid" are opened as forum threads ("bbs"); every other idtype
                // is opened as "home".
                if (block.getIdtype().equals("tid")) {
                    article.setArticletype("bbs");
                } else {
                    article.setArticletype("home");
                }
                LogicControl.insertArticle(article);
                intent.putExtra("aid", block.getId());
                intent.putExtra("id", block.getId());
                intent.putExtra("idtype", block.getIdtype());
                context.startActivity(intent);
            }
        }

        @Override
        public void onPage(int position) {
            if (position == 0) {
                context.sendBroadcast(new Intent("allow1"));
            } else {
                context.sendBroadcast(new Intent("allow11"));
            }
        }
    }

    /**
     * Picking a category updates currentCatId and the button icon, which is chosen from Define's
     * arrays by the index of the category name. It then reloads from page 1, so GetDataTask
     * replaces the list instead of appending to it.
     */
    public class MyColumnPageCallBack implements ColumnPage.ColumnPageCallBack {
        @Override
        public void ColumnItemClick(Category category, ColumnPage curPage, int position) {
            popup.refreshButton(category.getCatid());
            currentCatId = category.getCatid();
            int index2 = Define.getCategroyIndex(category.getCatname());
            btn_column.setImageDrawable(CreateSelector.newSelector(context, Define.CATEGORYNORMAL[index2], Define.CATEGORYHIGH[index2], Define.CATEGORYHIGH[index2], -1));
            pullListView.setCurrentPage(1);
            lv_list.setSelection(0);
            pullListView.loadCurrent();
            popup.dissMiss();
        }
    }

    /**
     * Rows come straight from thread2s. getItem and getItemId are not used by the click handlers,
     * which index thread2s themselves.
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

        /**
         * Recycled rows are reused as ArticleItemView. The bound Article is rebuilt from the
         * Thread2 on every call, and the category name is looked up from stored thread types.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Thread2 thread2 = thread2s.get(position);
            if (convertView == null) {
                convertView = new ArticleItemView(context);
            }
            Article article = new Article();
            article.setId(thread2.getTid());
            article.setAid(thread2.getTid());
            article.setTitle(thread2.getSubject());
            article.setDateline(thread2.getDateline());
            article.setCommentnum(thread2.getReplies());
            article.setAuthor(thread2.getAuthor());
            ArrayList<ThreadType> matchingTypes = LogicControl.getThreadTypeWithId(thread2.getTypeid());
            if (matchingTypes != null && matchingTypes.size() > 0) {
                article.setCatname(matchingTypes.get(0).getName());
            } else {
                // Fallback name used when the stored types have no entry for the thread's typeid.
                // GetDataTaskThreadTypes refreshes the list when new types arrive, so rows bound
                // earlier get the real name.
                article.setCatname("其他");
            }
            article.setRecommends(thread2.getRecommends());

            // threadsort_data is JSON. Its "App_pic" value is passed through
            // StringUtil.findUrlFromPhpSerial to get the picture URL, and "App_brief" is the
            // summary. On a JSONException the row is shown without them.
            if (!thread2.getThreadsort_data().equals("")) {
                JSONObject json = null;
                try {
                    json = new JSONObject(thread2.getThreadsort_data());
                    MyJSONObject jo = new MyJSONObject(json);
                    String pic = jo.getString("App_pic");
                    String url = StringUtil.findUrlFromPhpSerial(pic);
                    article.setPic_url(url);

                    String summary = jo.getString("App_brief");
                    article.setSummary(summary);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            ((ArticleItemView) convertView).setArticleForApp(article, true, thread2.getThreadsort_data());

            FrameLayout fl_container = (FrameLayout) convertView.findViewById(R.id.fl_container);
            // The listener is replaced on each bind and captures this position. It reads thread2s
            // when tapped, so it opens whatever thread is at that index then. It builds the same
            // Article and extras as the list's item click handler.
            fl_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ContentActivity.class);
                    Thread2 thread2 = thread2s.get(position);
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
                    ArrayList<Article> storedArticles = LogicControl.getArticlesWithAid(article.getAid());
                    if (storedArticles != null && storedArticles.size() > 0) {
                        article.setContent(storedArticles.get(0).getContent());
                    }
                    LogicControl.insertArticle(article);
                    intent.putExtra("aid", thread2.getTid());
                    intent.putExtra("id", thread2.getTid());
                    intent.putExtra("idtype", "tid");
                    intent.putExtra("appData", thread2.getThreadsort_data());
                    context.startActivity(intent);
                }
            });

            return convertView;
        }
    }


    /**
     * Loads one page of threads for currentCatId. Page 1 results replace the stored threads and
     * the list, while later pages are only appended in memory.
     */
    private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {
            // Offset example: page 3 with page size 20 gives offset 40 and limit 20.
            HashMap<String, Object> map = ApiCaller.getAppList((pullListView.getCurrentPage() - 1) * pullListView.getPageSize(), pullListView.getPageSize(), currentCatId);
            return map;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {

            if (result != null && result.containsKey("threadlist")) {
                ArrayList<Thread2> tempThread2s = (ArrayList<Thread2>) result.get("threadlist");
                Thread2.sortThread2(tempThread2s);

                if (thread2s == null) {
                    thread2s = new ArrayList<Thread2>();
                }
                // The threads shown so far are deleted from storage before the new page is
                // inserted, so the cache for forum "60" keeps only the latest first page.
                if (pullListView.getCurrentPage() == 1) {
                    for (int i = 0; i < thread2s.size(); i++) {
                        LogicControl.deleteThread(thread2s.get(i));
                    }
                    for (int i = 0; i < tempThread2s.size(); i++) {
                        LogicControl.insertThread(tempThread2s.get(i));
                    }
                    thread2s = tempThread2s;
                } else {
                    thread2s.addAll(tempThread2s);
                }

                // onRefreshComplete gets true only when the page returned at least one thread.
                if (tempThread2s != null && tempThread2s.size() > 0) {
                    pullListView.onRefreshComplete(true);
                } else {
                    pullListView.onRefreshComplete(false);
                }

            } else {
                // When there is no list in the reply, a toast is shown only if the device is
                // offline. The refresh is ended with false either way.
                if (!DigitApp.getInstance().isConnectNet()) {
                    if (!DigitApp.getInstance().isConnectNet()) {
                        Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
                    }
                    pullListView.onRefreshComplete(false);
                } else {
                    pullListView.onRefreshComplete(false);
                }
            }
            // The list is notified on every outcome, including failure, so the adapter always
            // matches thread2s.
            mAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    /**
     * Reloads the gallery on pull-down refresh. Storage is updated on the background thread, and
     * the shown blocks are replaced on the main thread.
     */
    private class GetDataTaskBlock extends AsyncTask<Object, Object, ArrayList<Block>> {
        @Override
        protected ArrayList<Block> doInBackground(Object... params) {
            // A null reply leaves both storage and the gallery unchanged.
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
            if (result != null) {
                // The fresh blocks replace the shown ones, as they replaced them in storage.
                blocks = result;
                initBlocks();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Same block reload as GetDataTaskBlock, used at start-up. Afterwards it always starts the
     * first thread list fetch, so a failed block fetch does not hold back the list.
     */
    private class GetDataTaskBlock2 extends AsyncTask<Object, Object, ArrayList<Block>> {
        @Override
        protected ArrayList<Block> doInBackground(Object... params) {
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
            if (result != null) {
                blocks = result;
                initBlocks();
            }
            // Runs whether or not blocks were returned.
            new GetDataTask().execute();
            super.onPostExecute(result);
        }
    }

    /**
     * Refreshes the stored thread types that getView uses for category names. It replaces only
     * what storage held for the old field contents.
     */
    private class GetDataTaskThreadTypes extends AsyncTask<Object, Object, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {
            HashMap<String, Object> map = ApiCaller.getAppCategory("60");
            return map;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            if (result != null && result.containsKey("threadtypes")) {
                ArrayList<ThreadType> tempThread2s = (ArrayList<ThreadType>) result.get("threadtypes");

                if (threadTypes == null) {
                    threadTypes = new ArrayList<ThreadType>();
                }
                for (int i = 0; i < threadTypes.size(); i++) {
                    LogicControl.deleteThreadType(threadTypes.get(i));
                }
                for (int i = 0; i < tempThread2s.size(); i++) {
                    LogicControl.insertThreadType(tempThread2s.get(i));
                }
                threadTypes = tempThread2s;
            }

            // Rows are rebound so that category names reflect the newly stored types.
            mAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    /**
     * Forwards the lifecycle to the gallery. The null check covers calls made before initView has
     * found it.
     */
    @Override
    public void onStart() {
        Log.d("digit", "onStart()onStart()onStart() home");
        if (viewPaperGallery != null) {
            viewPaperGallery.onStart();
        }
    }

    @Override
    public void onStop() {
        if (viewPaperGallery != null) {
            viewPaperGallery.onStop();
        }
        Log.d("digit", "onStop()onStop()onStop()onStop() home");
    }


    /**
     * Fixed tag "app" for this view.
     */
    public static String getMyTag() {
        return "app";
    }
}

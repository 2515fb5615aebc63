/*
 * Shows a paged, two-column list of trade threads under a header with two fixed thread cards and a
 * dismissible notice banner, plus a popup that filters by thread type. A pull or load-more from
 * PullToRefreshUtil calls refreshData or loadNextPageData, which start GetThreadTask. That task
 * fetches a page through ApiCallerForYii using the current page, page size, type id and a dateline
 * cursor, then replaces or extends threadList, which SecondHandAdapter shows two threads per row.
 * GetSystemTask fetches the banner article and checks its aid against persisted settings to decide
 * whether the banner shows. The host must call firstTimeLoadData to start loading, pass the filter
 * labels through showCategoryMenu so they can be updated, and call onDestroy to cancel running
 * tasks.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.adapter.SecondHandSingleItemView;
import com.selsario.digit.component.CategoryPopupMenu;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.web.ApiCaller;
import com.selsario.digit.web.ApiCallerForYii;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

/**
 * The fields below are shared between UI callbacks and the two AsyncTask subclasses, some of which
 * write to them from a background thread.
 */
public class FindSecondHandView extends LinearLayout {
    private XRecyclerView rvThread;
    private SecondHandAdapter secondHandAdapter;
    /**
     * Replaced as a whole when page 1 arrives and appended to for later pages; the adapter reads
     * it by index, two entries per row.
     */
    private ArrayList<Thread2> threadList = new ArrayList<Thread2>();
    private TextView tvInfo;
    private ImageView ivCloseInfo;
    private RelativeLayout rlInfo;
    private RelativeLayout rlGongGao;
    private RelativeLayout rlGuiZe;
    private CategoryPopupMenu categoryPopupMenu;
    private Context context;
    /**
     * After loadCategory or updateCategoryData, the first entry is the "全部" type with id "0",
     * followed by the specific types; the popup menu is handed this same list.
     */
    private ArrayList<ThreadType> threadTypes = new ArrayList<ThreadType>();
    /**
     * Field initializers run before the constructor body, so this starts as a fresh "全部" object
     * with id "0". It is compared with other types by type id, never by identity.
     */
    private ThreadType currentThreadType = getInitialType();
    private GetThreadTask getThreadTask;
    private PullToRefreshUtil pullToRefreshUtil;
    private TextView tvFilter;
    private TextView tvArrow;
    /**
     * Set by GetSystemTask when the banner has an article to show; banner taps are ignored while
     * it is still null.
     */
    private Article msgArticle = null;
    private GetSystemTask getSystemTask;
    /**
     * Lets firstTimeLoadData run once. The flag is cleared even when the device is offline, so
     * later calls do nothing.
     */
    private boolean isFirstTimeLoad = true;
    /**
     * Paging cursor returned by the trade list call. GetThreadTask resets it to "0" for page 1 or
     * when it is empty, and sends it with later page requests.
     */
    private String dateline = "0";
    private OneStepHelper mOneStepHelper;

    public FindSecondHandView(Context context) {
        super(context);
        init(context);
    }

    public FindSecondHandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FindSecondHandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FindSecondHandView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The order matters: the layout must be inflated before initView looks up its views, and
     * initView must run before initData sets the adapter on rvThread.
     */
    private void init(Context context) {
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);
        this.setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.find_secondhand, this);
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
        // PullToRefreshUtil links the list with the swipe layout and holds the current page number
        // and page size that GetThreadTask reads.
        pullToRefreshUtil = new PullToRefreshUtil(rvThread, swipeRefresh);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean isFirst) {
                // With no network, a pull-to-refresh is ended right away and a load-more is ended
                // as failed. Both show the toast.
                if (!DigitApp.getInstance().isConnectNet()) {
                    if (isFirst) {
                        pullToRefreshUtil.refreshComplete();
                    } else {
                        pullToRefreshUtil.loadMoreError();
                    }
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                } else if (isFirst) {
                    refreshData();
                } else {
                    loadNextPageData();
                }
            }
        });
        // The header is inflated without a parent and added to the list, so its child views are
        // looked up on headView rather than on this layout.
        View headView = LayoutInflater.from(context).inflate(R.layout.find_secondhand_head, null);
        rvThread.addHeaderView(headView);
        rlGongGao = (RelativeLayout) headView.findViewById(R.id.rl_gonggao);
        CardView cvGongGao = (CardView) headView.findViewById(R.id.cv_gonggao);
        // Both header cards open a fixed thread id through gotoThread.
        cvGongGao.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                gotoThread("226594");
            }
        });
        rlGuiZe = (RelativeLayout) headView.findViewById(R.id.rl_guize);
        CardView cvGuiZe = (CardView) headView.findViewById(R.id.cv_guize);
        cvGuiZe.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                gotoThread("620845");
            }
        });
        tvInfo = (TextView) headView.findViewById(R.id.tv_info);
        ivCloseInfo = (ImageView) headView.findViewById(R.id.iv_closeinfo);
        rlInfo = (RelativeLayout) headView.findViewById(R.id.rl_info);
        // The settings are loaded before the change so that the save writes back the latest stored
        // values with only shuai_msg_show altered. The banner stays hidden until GetSystemTask
        // sees a different aid.
        ivCloseInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rlInfo.setVisibility(View.GONE);
                DigitApp.getInstance().persistLoad();
                DigitApp.getInstance().appSettings.shuai_msg_show = false;
                DigitApp.getInstance().persistSave();
            }
        });


        tvInfo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The banner article is merged with any stored copy that has the same aid and
                // stored again, so ContentActivity can find it. The aid is passed as both "aid"
                // and "id".
                if (msgArticle != null) {
                    ArrayList<Article> articles = LogicControl.getArticlesWithAid(msgArticle.getAid());
                    if (articles != null && articles.size() > 0) {
                        Article.copy(msgArticle, articles.get(0));
                    }
                    LogicControl.insertArticle(msgArticle);
                    Intent intent = new Intent(context, ContentActivity.class);
                    intent.putExtra("aid", msgArticle.getAid());
                    intent.putExtra("id", msgArticle.getAid());
                    intent.putExtra("idtype", "tid");
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * loadCategory must run before initCategoryMenu so the popup receives the filled type list.
     */
    private void initData() {
        loadCategory();
        initCategoryMenu();
        secondHandAdapter = new SecondHandAdapter();
        rvThread.setAdapter(secondHandAdapter);
    }

    /**
     * Builds the default type list used until the server sends its own types. Clearing first keeps
     * a single "全部" entry at index 0.
     */
    private void loadCategory() {
        if (threadTypes.size() > 0) {
            threadTypes.clear();
        }
        ThreadType tTemp = new ThreadType();
        tTemp.setName("全部");
        tTemp.setTypeId("0");
        threadTypes.add(0, tTemp);

        ThreadType thType = new ThreadType();
        thType.setTypeId("109");
        thType.setName("手机");
        threadTypes.add(thType);
        ThreadType thType1 = new ThreadType();
        thType1.setTypeId("110");
        thType1.setName("平板");
        threadTypes.add(thType1);
        ThreadType thType2 = new ThreadType();
        thType2.setTypeId("111");
        thType2.setName("电脑");
        threadTypes.add(thType2);
        ThreadType thType3 = new ThreadType();
        thType3.setTypeId("113");
        thType3.setName("相机");
        threadTypes.add(thType3);
        ThreadType thType4 = new ThreadType();
        thType4.setTypeId("114");
        thType4.setName("影音");
        threadTypes.add(thType4);
        ThreadType thType5 = new ThreadType();
        thType5.setTypeId("115");
        thType5.setName("外设");
        threadTypes.add(thType5);
        ThreadType thType6 = new ThreadType();
        thType6.setTypeId("112");
        thType6.setName("生活");
        threadTypes.add(thType6);
        ThreadType thType7 = new ThreadType();
        thType7.setTypeId("116");
        thType7.setName("公告");
        threadTypes.add(thType7);
    }

    /**
     * Pushes the list to the popup again after GetThreadTask has replaced its contents.
     */
    private void updateCategoryMenu() {
        if (categoryPopupMenu != null) {
            categoryPopupMenu.setData(threadTypes);
        }
    }

    /**
     * Returns a new object on each call; callers use it only for its type id "0".
     */
    private ThreadType getInitialType() {
        ThreadType tTemp = new ThreadType();
        tTemp.setName("全部");
        tTemp.setTypeId("0");
        return tTemp;
    }

    /**
     * Maps the "全部" type (id "0") to null. GetThreadTask passes that null as the typeId of the
     * trade list request.
     */
    private String getCurrentTypeId() {
        if (currentThreadType == null || currentThreadType.getTypeId().equals("0")) {
            return null;
        } else {
            return currentThreadType.getTypeId();
        }
    }

    /**
     * A pick is ignored when it has the current type id or an empty id. Otherwise the page is
     * reset to 1 before refreshing, so GetThreadTask resets dateline and replaces the list instead
     * of appending. Closing the popup updates the filter labels.
     */
    private void initCategoryMenu() {
        categoryPopupMenu = new CategoryPopupMenu(context);
        categoryPopupMenu.setData(threadTypes);
        categoryPopupMenu.setCategoryPopupMenuCallBack(new CategoryPopupMenu.CategoryPopupMenuCallBack() {

            @Override
            public void filterCategory(ThreadType threadType) {
                if (!currentThreadType.getTypeId().equals(threadType.getTypeId()) && !TextUtils.isEmpty(threadType.getTypeId())) {
                    currentThreadType = threadType;
                    pullToRefreshUtil.setCurrentPage(1);
                    pullToRefreshUtil.setRefreshing(true);
                    refreshData();
                }
            }

            @Override
            public void disMiss() {
                checkCategoryState();
            }
        });
    }

    /**
     * Does nothing until showCategoryMenu has supplied the labels. A filtered state colours both
     * labels blue and sets the arrow's content description to "filtered"; the "全部" state restores
     * the theme title colour and an empty description.
     */
    private void checkCategoryState() {
        if (tvFilter != null && tvArrow != null) {
            tvFilter.setText(currentThreadType.getName());
            if (!currentThreadType.getTypeId().equals(getInitialType().getTypeId())) {//已经筛选
                tvFilter.setTextColor(Color.parseColor("#469de6"));
                tvArrow.setTextColor(Color.parseColor("#469de6"));
                tvArrow.setContentDescription("filtered");
            } else {//未筛选
                tvFilter.setTextColor(ThemeResUtil.getTitleColor());
                tvArrow.setTextColor(ThemeResUtil.getTitleColor());
                tvArrow.setContentDescription("");
            }
        }
    }

    /**
     * True whenever the current type id differs from "0".
     */
    public boolean getCategoryState() {
        if (!currentThreadType.getTypeId().equals(getInitialType().getTypeId())) {//已经筛选
            return true;
        } else {
            return false;
        }
    }

    public String getCategoryName() {
        return currentThreadType.getName();
    }

    /**
     * Starts both tasks. Only firstTimeLoadData calls this, and later refreshes restart only the
     * thread task, so the banner is fetched once for this view.
     */
    private void loadData() {
        getThreadTask = new GetThreadTask();
        getThreadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        getSystemTask = new GetSystemTask();
        getSystemTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A pending thread task is cancelled first so a stale page cannot overwrite the new one.
     * AsyncTask does not call onPostExecute for a cancelled task. A "refresh_notice" broadcast is
     * sent on every refresh.
     */
    private void refreshData() {
        context.sendBroadcast(new Intent("refresh_notice"));
        if (getThreadTask != null) {
            getThreadTask.cancel(true);
            getThreadTask = null;
        }
        getThreadTask = new GetThreadTask();
        getThreadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Unlike refreshData, this does not cancel a running task. The page to fetch is read from
     * pullToRefreshUtil inside the task.
     */
    private void loadNextPageData() {
        getThreadTask = new GetThreadTask();
        getThreadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelTask() {
        if (getThreadTask != null) {
            getThreadTask.cancel(true);
            getThreadTask = null;
        }
        if (getSystemTask != null) {
            getSystemTask.cancel(true);
            getSystemTask = null;
        }
    }

    /**
     * Keeps the labels for checkCategoryState and anchors the popup to tvFilter with offsets 0 and
     * -30.
     */
    public void showCategoryMenu(TextView tvFilter, TextView tvArrow) {
        this.tvFilter = tvFilter;
        this.tvArrow = tvArrow;
        if (categoryPopupMenu != null) {
            categoryPopupMenu.show(tvFilter, 0, -30);
        }
    }

    /**
     * Header backgrounds are set directly, and the rows are rebound through notifyDataSetChanged.
     */
    public void changeTheme() {
        rlInfo.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
        rlGongGao.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
        rlGuiZe.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
        if (secondHandAdapter != null) {
            secondHandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds an article from the aid and merges any stored copy. It then sets id, articletype
     * "bbs" and idtype "tid" after the merge so they are not overwritten, and stores the article
     * before the activity opens it by aid.
     */
    private void gotoThread(String aid) {
        Intent intent = new Intent(context, ContentActivity.class);
        Article article = new Article();
        article.setAid(aid);
        ArrayList<Article> articles = LogicControl.getArticlesWithAid(article.getAid());
        if (articles != null && articles.size() > 0) {
            Article.copy(article, articles.get(0));
        }
        article.setId(aid);
        article.setArticletype("bbs");
        article.setIdtype("tid");
        LogicControl.insertArticle(article);
        intent.putExtra("aid", article.getAid());
        intent.putExtra("id", article.getAid());
        intent.putExtra("idtype", "tid");
        context.startActivity(intent);
    }

    /**
     * Offline, the spinner is stopped and a toast shown. After that, loading only starts through a
     * pull or scrollToTop.
     */
    public void firstTimeLoadData() {
        if (isFirstTimeLoad) {
            isFirstTimeLoad = false;
            if (DigitApp.getInstance().isConnectNet()) {
                pullToRefreshUtil.setRefreshing(true);
                loadData();
            } else {
                pullToRefreshUtil.refreshComplete();
                Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Scrolls first, then waits 150 ms and refreshes from page 1, using the same steps as a
     * category change.
     */
    public void scrollToTop() {
        if (rvThread != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvThread, 0);
        }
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
     * Binds one row of two item views. A missing right thread is made INVISIBLE rather than GONE,
     * so it keeps its space and the left item keeps its width.
     */
    private class ThreadViewHolder extends RecyclerView.ViewHolder {
        private SecondHandSingleItemView itemViewLeft;
        private SecondHandSingleItemView itemViewRight;

        public ThreadViewHolder(View itemView) {
            super(itemView);
            itemViewLeft = (SecondHandSingleItemView) itemView.findViewById(R.id.item1);
            itemViewRight = (SecondHandSingleItemView) itemView.findViewById(R.id.item2);
        }

        public void setThread(Thread2 threadLeft, Thread2 threadRight) {
            if (threadLeft != null) {
                itemViewLeft.setmOneStepHelper(mOneStepHelper);
                itemViewLeft.setThreadByFind(threadLeft);
                itemViewLeft.setVisibility(View.VISIBLE);
            } else {
                itemViewLeft.setVisibility(View.INVISIBLE);
            }
            if (threadRight != null) {
                itemViewRight.setmOneStepHelper(mOneStepHelper);
                itemViewRight.setThreadByFind(threadRight);
                itemViewRight.setVisibility(View.VISIBLE);
            } else {
                itemViewRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class SecondHandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThreadViewHolder(View.inflate(parent.getContext(), R.layout.module_shuai_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ThreadViewHolder) {
                // Row p shows threads 2p and 2p+1. With 5 threads, row 2 gets left index 4 and
                // right index 5; since 5 > 4 (size minus one), the right thread is null.
                int leftPosition = position * 2;
                int rightPosition = position * 2 + 1;
                if (rightPosition <= threadList.size() - 1) {
                    ((ThreadViewHolder) holder).setThread(threadList.get(leftPosition)
                            , threadList.get(rightPosition));
                } else {
                    ((ThreadViewHolder) holder).setThread(threadList.get(leftPosition), null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Rounds size/2 up: 4 threads give 2 rows, 5 give 3, and 0 gives none.
            int ret = threadList.size() / 2;
            if (threadList.size() % 2 > 0) {
                ret += 1;
            }
            return ret;
        }
    }

    /**
     * Fetches one page of threads. It may also replace the type list when the response carries
     * types.
     */
    private class GetThreadTask extends AsyncTask<Object, Object, ArrayList<Thread2>> {
        private String typeId;
        private boolean isCategoryUpdate = false;

        @Override
        protected void onPreExecute() {
            // The type id is captured on the UI thread when the task starts, so a filter change
            // during the request does not alter it.
            typeId = getCurrentTypeId();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Thread2> doInBackground(Object... args) {
            //第一页为0，可上拉加载
            if (TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1) {
                dateline = "0";
            }
            // The last argument is true only for page 1, the same case in which dateline was reset
            // to "0".
            HashMap<String, Object> map = ApiCallerForYii.getTradeList(pullToRefreshUtil.getCurrentPage(),
                    pullToRefreshUtil.getPageSize(), typeId, dateline, pullToRefreshUtil.getCurrentPage() == 1);
            if (map != null) {
                // The next request sends the cursor written here from the background thread.
                if (map.containsKey("dateline")) {
                    dateline = (String) map.get("dateline");
                }
                // Server types replace threadTypes on the background thread; the menu is refreshed
                // on the UI thread in onPostExecute through isCategoryUpdate.
                if (map.containsKey("threadTypes")) {
                    ArrayList<ThreadType> list = (ArrayList<ThreadType>) map.get("threadTypes");
                    if (list != null && !list.isEmpty()) {
                        updateCategoryData(list);
                        isCategoryUpdate = true;
                    }
                }
                if (map.containsKey("threadList")) {
                    ArrayList<Thread2> threadList = (ArrayList<Thread2>) map.get("threadList");
                    // The page is sorted with Thread2.sortThread2 before it is handed to
                    // onPostExecute.
                    Thread2.sortThread2(threadList);
                    return threadList;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Thread2> result) {
            if (isCategoryUpdate) {
                updateCategoryMenu();
            }
            // An empty or null result counts as a load error even on a refresh. The list on screen
            // is left as it was, except that an empty first page clears it.
            if (result != null && result.size() > 0) {
                // The page number is read again here, after the request. A non-empty page 1
                // replaces the list; later pages are appended.
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    threadList = result;
                } else {
                    threadList.addAll(result);
                }
                secondHandAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();
            } else {
                if (result != null && pullToRefreshUtil.getCurrentPage() == 1) {
                    threadList = result;
                    secondHandAdapter.notifyDataSetChanged();
                }
                pullToRefreshUtil.loadMoreError();
            }
            // Runs in every case so the refresh spinner always stops.
            pullToRefreshUtil.refreshComplete();
            super.onPostExecute(result);
        }

        /**
         * Keeps the "全部" entry at index 0 ahead of the server's types, matching the layout that
         * loadCategory builds.
         */
        private void updateCategoryData(ArrayList<ThreadType> list) {
            if (threadTypes.size() > 0) {
                threadTypes.clear();
            }
            ThreadType tTemp = new ThreadType();
            tTemp.setName("全部");
            tTemp.setTypeId("0");
            threadTypes.add(0, tTemp);
            threadTypes.addAll(list);
        }
    }

    /**
     * Loads the banner article and its show flag once, when the view first loads.
     */
    private class GetSystemTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Void... args) {
            return ApiCaller.getShuaiMsg();
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            // A null map, or one missing either key, leaves the banner exactly as it was.
            if (map != null && map.containsKey("article") && map.containsKey("msg_show")) {
                DigitApp.getInstance().persistLoad();
                Article article = (Article) map.get("article");
                String msg_show = (String) map.get("msg_show");
                // The banner is only a candidate when there is an article and msg_show is "1";
                // otherwise it is hidden.
                if (article != null && msg_show.equals("1")) {
                    msgArticle = article;
                    String aid = msgArticle.getAid();
                    // A new aid is saved with the show flag turned back on, so a banner the user
                    // closed appears again for a different article. The same aid respects the
                    // stored flag.
                    if (!aid.equals(DigitApp.getInstance().appSettings.shuai_msg_aid)) {
                        DigitApp.getInstance().appSettings.shuai_msg_aid = aid;
                        DigitApp.getInstance().appSettings.shuai_msg_show = true;
                        DigitApp.getInstance().persistSave();
                        tvInfo.setText(article.getTitle());
                        rlInfo.setVisibility(View.VISIBLE);
                    } else {
                        if (DigitApp.getInstance().appSettings.shuai_msg_show) {
                            tvInfo.setText(article.getTitle());
                            rlInfo.setVisibility(View.VISIBLE);
                        } else {
                            rlInfo.setVisibility(View.GONE);
                        }
                    }
                } else {//无文章或 msg_show 值不为1，不显示
                    rlInfo.setVisibility(View.GONE);
                }
            }
            super.onPostExecute(map);
        }
    }

}

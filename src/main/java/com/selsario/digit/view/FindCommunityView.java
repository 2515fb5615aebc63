/*
 * Shows a vertical list of forum threads for one fixed forum id. The list is filled first from the
 * local store and then from the web API, one page at a time. PullToRefreshUtil tracks the page and
 * calls back into refreshData for a pull or loadData for a load-more, and both start a
 * GetThreadTask on the thread pool. The task snapshots the sort and category on the main thread,
 * fetches in the background, rewrites the cached threads and categories in LogicControl, and then
 * merges the page into threadList on the main thread. The filter menu gets its data only in
 * firstTimeLoadData, whose body runs once.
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
import com.selsario.digit.adapter.ThreadItemView;
import com.selsario.digit.adapter.ThreadItemViewWithPics;
import com.selsario.digit.component.FilterPopupMenu;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.web.ApiCallerForYii;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class FindCommunityView extends LinearLayout {
    private XRecyclerView rvThread;
    /**
     * Backing list of the adapter, read by position in every bind. Page one replaces it wholesale,
     * and later pages are appended to it.
     */
    private ArrayList<Thread2> threadList = new ArrayList<>();
    private CommunityAdapter communityAdapter;
    /**
     * Category list whose index 0 is a synthetic "all" entry with type id "0", followed by the
     * stored or fetched categories.
     */
    private ArrayList<ThreadType> threadTypes = new ArrayList<>();
    private ArrayList<String> sortList = new ArrayList<>();
    private PullToRefreshUtil pullToRefreshUtil;
    /**
     * Runs in the field initializer, before init. Type id "0" means no category filter, which
     * getCurrentTypeId turns into null.
     */
    private ThreadType currentThreadType = getInitialType();
    private String currentSort = getInitialSort();
    private FilterPopupMenu filterPopupMenu;
    private TextView tvFilter;
    private TextView tvArrow;

    /**
     * Holds only the most recently started task. loadData overwrites it without cancelling, so
     * only refreshData and onDestroy cancel a running one.
     */
    private GetThreadTask getThreadTask;
    private OneStepHelper mOneStepHelper;
    /**
     * Forum id used for every LogicControl lookup of threads and categories.
     */
    private String fid = "2";
    private Context context;
    /**
     * Guards firstTimeLoadData so its body runs a single time.
     */
    private boolean isFirstTimeLoad = true;
    /**
     * Cursor returned by the server and sent back with the next page request. The background task
     * reads and writes it, and resets it to "0" for page one or when it is empty.
     */
    private String dateline = "0";

    public FindCommunityView(Context context) {
        super(context);
        init(context);
    }

    public FindCommunityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FindCommunityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FindCommunityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Order matters: context and the helper are set before inflation, initView creates rvThread
     * and pullToRefreshUtil, and initData then attaches the adapter to rvThread.
     */
    private void init(Context context) {
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);

        setOrientation(VERTICAL);
        inflate(context, R.layout.find_community, this);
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

        // From here on, pullToRefreshUtil owns the current page and page size, and GetThreadTask
        // reads both of them from it.
        pullToRefreshUtil = new PullToRefreshUtil(rvThread, swipeRefresh);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean refresh) {
                // Without a network, a pull-to-refresh must still be ended here, or the indicator
                // would keep spinning. A load-more is ended as failed. Both get the toast.
                if (!DigitApp.getInstance().isConnectNet()) {
                    if (refresh) {
                        pullToRefreshUtil.refreshComplete();
                    } else {
                        pullToRefreshUtil.loadMoreError();
                    }
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (refresh) {
                    refreshData();
                } else {
                    loadData();
                }
            }
        });
    }

    /**
     * Cached threads are loaded before the adapter is created, so the list shows stored content
     * before any network fetch.
     */
    private void initData() {
        loadLocalData();
        initSortData();
        initFilterMenu();
        communityAdapter = new CommunityAdapter();
        rvThread.setAdapter(communityAdapter);
    }

    private void loadLocalData() {
        // The store may return null, which is replaced by an empty list so getItemCount and the
        // append path never see null.
        threadList = LogicControl.getThreadWithFid(fid);
        if (threadList == null) {
            threadList = new ArrayList<>();
        }
    }

    /**
     * Clearing first keeps repeated calls from duplicating the two labels. The first label equals
     * getInitialSort and the second is the one isHomeOrder matches.
     */
    private void initSortData() {
        if (sortList.size() > 0) {
            sortList.clear();
        }
        sortList.add("最新发布");
        sortList.add("首页推荐");
    }

    /**
     * Clears the old list and then replaces it with the stored categories plus the "all" entry at
     * index 0. An empty or null store result yields a one-entry list.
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
        if (filterPopupMenu != null) {
            filterPopupMenu.updateThreadType(threadTypes);
        }
    }

    /**
     * Returns a new object on each call, and callers compare only its type id "0".
     */
    private ThreadType getInitialType() {
        ThreadType initType = new ThreadType();
        initType.setName("全部");
        initType.setTypeId("0");
        initType.setOrder("0");
        return initType;
    }


    private String getInitialSort() {
        return "最新发布";
    }

    /**
     * True only when the selected sort label is the second entry of sortList.
     */
    private boolean isHomeOrder() {
        return currentSort.equals("首页推荐");
    }

    /**
     * Maps the selection to the typeId argument of the API call: type id "5" gives "5", while "0"
     * or no selection gives null.
     */
    private String getCurrentTypeId() {
        if (currentThreadType == null || currentThreadType.getTypeId().equals("0")) {
            return null;
        }
        return currentThreadType.getTypeId();
    }

    /**
     * A new task is made for each call, and THREAD_POOL_EXECUTOR lets it run in parallel instead
     * of queuing on AsyncTask's serial executor.
     */
    private void loadData() {
        getThreadTask = new GetThreadTask();
        getThreadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the "refresh_notice" broadcast, then cancels any running task before starting a new
     * one. A cancelled AsyncTask does not get onPostExecute, so its page is never merged into
     * threadList.
     */
    private void refreshData() {
        context.sendBroadcast(new Intent("refresh_notice"));

        cancelTask();
        loadData();
    }

    /**
     * Cancels with interruption and drops the reference, so a second call does nothing.
     */
    private void cancelTask() {
        if (getThreadTask != null) {
            getThreadTask.cancel(true);
            getThreadTask = null;
        }
    }

    /**
     * Both selection callbacks act only on an actual change. They reset the page to 1 and show the
     * indicator before refreshing, so the task takes its page-one path, which resets dateline and
     * replaces the list.
     */
    private void initFilterMenu() {
        filterPopupMenu = new FilterPopupMenu(context);
        filterPopupMenu.setInitialSort(getInitialSort());
        filterPopupMenu.setFilterPopupMenuCallBack(new FilterPopupMenu.FilterPopupMenuCallBack() {
            @Override
            public void sort(String sort) {
                if (!currentSort.equals(sort)) {
                    currentSort = sort;
                    pullToRefreshUtil.setCurrentPage(1);
                    pullToRefreshUtil.setRefreshing(true);
                    refreshData();
                }
            }

            @Override
            public void filterCategory(ThreadType threadType) {
                // A selection with an empty type id is ignored, as is re-selecting the current
                // category.
                if (!currentThreadType.getTypeId().equals(threadType.getTypeId()) &&
                        !TextUtils.isEmpty(threadType.getTypeId())) {
                    currentThreadType = threadType;
                    pullToRefreshUtil.setCurrentPage(1);
                    pullToRefreshUtil.setRefreshing(true);
                    refreshData();
                }
            }

            @Override
            public void disMiss() {
                checkFilterState();
            }
        });
    }

    /**
     * tvFilter and tvArrow are set only by showFilterMenu, so a dismissal before that does
     * nothing. The default sort and category give the title color and an empty description;
     * anything else gives the highlight color and "filtered".
     */
    private void checkFilterState() {
        if (tvFilter == null || tvArrow == null) {
            return;
        }

        if (currentSort.equals(getInitialSort()) &&
                currentThreadType.getTypeId().equals(getInitialType().getTypeId())) {
            tvFilter.setTextColor(ThemeResUtil.getTitleColor());
            tvArrow.setTextColor(ThemeResUtil.getTitleColor());
            tvArrow.setContentDescription("");
        } else {
            tvFilter.setTextColor(Color.parseColor("#469de6"));
            tvArrow.setTextColor(Color.parseColor("#469de6"));
            tvArrow.setContentDescription("filtered");
        }
    }

    /**
     * True when either choice differs from the default. For example, sort "首页推荐" with type id "0"
     * gives true.
     */
    public boolean getFilterState() {
        return !currentSort.equals(getInitialSort()) ||
                !currentThreadType.getTypeId().equals(getInitialType().getTypeId());
    }

    /**
     * Keeps both views so the dismiss callback can recolor them, and shows the menu anchored at
     * tvFilter with offsets 0 and -30.
     */
    public void showFilterMenu(TextView tvFilter, TextView tvArrow) {
        this.tvFilter = tvFilter;
        this.tvArrow = tvArrow;

        if (filterPopupMenu != null) {
            filterPopupMenu.show(tvFilter, 0, -30);
        }
    }

    public void changeTheme() {
        if (communityAdapter != null) {
            communityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads categories from the store and hands both lists to the menu before fetching. Without a
     * network it ends the refresh indicator and shows a toast.
     */
    public void firstTimeLoadData() {
        if (isFirstTimeLoad) {
            isFirstTimeLoad = false;
            initCategoryData();
            filterPopupMenu.setData(sortList, threadTypes);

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
     * Scrolls to the top, then posts the page-one refresh 150 ms later on the looper of the
     * calling thread.
     */
    public void scrollToTop() {
        if (rvThread != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvThread, 0);
        }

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
     * Chooses the item view by attachment count: 2 or more attachments give type 1 (the pictures
     * view), and 0 or 1 give type 0.
     */
    private class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            if (threadList.get(position).getAttachCountInt() > 1) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new ThreadViewWithPicsHolder(new ThreadItemViewWithPics(context));
            } else {
                return new ThreadViewHolder(new ThreadItemView(context));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder class, set by onCreateViewHolder from the view type, decides which item
            // view receives the thread.
            if (holder instanceof ThreadViewHolder) {
                ((ThreadViewHolder) holder).setThread(threadList.get(position));
            } else if (holder instanceof ThreadViewWithPicsHolder) {
                ((ThreadViewWithPicsHolder) holder).setThread(threadList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return threadList.size();
        }
    }

    /**
     * Both holders hand the view's shared mOneStepHelper to their item view before every bind.
     */
    private class ThreadViewWithPicsHolder extends RecyclerView.ViewHolder {
        ThreadItemViewWithPics threadItemViewWithPics;

        public ThreadViewWithPicsHolder(View itemView) {
            super(itemView);
            threadItemViewWithPics = (ThreadItemViewWithPics) itemView;
        }

        public void setThread(Thread2 thread) {
            threadItemViewWithPics.setmOneStepHelper(mOneStepHelper);
            threadItemViewWithPics.setThread(thread);
        }
    }

    private class ThreadViewHolder extends RecyclerView.ViewHolder {
        ThreadItemView threadItemView;

        public ThreadViewHolder(View itemView) {
            super(itemView);
            threadItemView = (ThreadItemView) itemView;
        }

        public void setThread(Thread2 thread) {
            threadItemView.setmOneStepHelper(mOneStepHelper);
            threadItemView.setThread(thread);
        }
    }

    /**
     * Fetches one page and updates the local cache in doInBackground, then applies the page and
     * any new categories to the view state in onPostExecute.
     */
    private class GetThreadTask extends AsyncTask<Object, Object, ArrayList<Thread2>> {
        private boolean isCategoryUpdate = false;
        private String typeId;
        private boolean isHomeOrder;

        @Override
        protected void onPreExecute() {
            // Read on the main thread before the background work starts, so a filter change made
            // mid-fetch does not alter this request.
            typeId = getCurrentTypeId();
            isHomeOrder = isHomeOrder();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Thread2> doInBackground(Object... params) {
            ArrayList<Thread2> list;

            // On page 1 the cursor becomes "0" whatever it held; on page 3 with a cursor D from
            // the previous reply, D is sent as is.
            if (TextUtils.isEmpty(dateline)) {
                dateline = "0";
            } else if (pullToRefreshUtil.getCurrentPage() == 1) {
                dateline = "0";
            }

            // The last argument is true only for page one.
            HashMap<String, Object> result = ApiCallerForYii.getCommunityList(
                    pullToRefreshUtil.getCurrentPage(),
                    pullToRefreshUtil.getPageSize(),
                    typeId,
                    "dateline",
                    isHomeOrder,
                    dateline,
                    pullToRefreshUtil.getCurrentPage() == 1);

            if (result != null) {
                if (result.containsKey("dateline")) {
                    dateline = (String) result.get("dateline");
                }

                if (result.containsKey("threadTypes")) {
                    ArrayList<ThreadType> threadTypesTemp = (ArrayList<ThreadType>) result.get("threadTypes");
                    // Only a non-empty category list replaces the stored one. The current entries,
                    // including the synthetic "all", are deleted before the new ones are inserted,
                    // and the menu is updated later on the main thread through isCategoryUpdate.
                    if (threadTypesTemp != null && !threadTypesTemp.isEmpty()) {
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

                if (result.containsKey("threadList")) {
                    // Every thread currently in threadList is deleted from the store before the
                    // new page is inserted, so the store keeps the fetched page rather than all
                    // loaded pages.
                    for (int i = 0; i < threadList.size(); i++) {
                        LogicControl.deleteThread(threadList.get(i));
                    }

                    list = (ArrayList<Thread2>) result.get("threadList");
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            LogicControl.insertThread(list.get(i));
                        }
                        return list;
                    }
                }
            }
            // Null when the call returns nothing, when the reply has no "threadList" key, or when
            // that list is null.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Thread2> resultList) {
            if (isCategoryUpdate) {
                updateCategoryMenu();
            }

            // A null or empty result is reported as loadMoreError. The current list is kept, except
            // that an empty first page clears it.
            if (resultList != null && resultList.size() > 0) {
                // Page one replaces the list, for example after a filter change or pull; later
                // pages append to it.
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    threadList = resultList;
                } else {
                    threadList.addAll(resultList);
                }
                communityAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();
            } else {
                if (resultList != null && pullToRefreshUtil.getCurrentPage() == 1) {
                    threadList = resultList;
                    communityAdapter.notifyDataSetChanged();
                }
                pullToRefreshUtil.loadMoreError();
            }

            // Always called, so the pull indicator stops whatever the result.
            pullToRefreshUtil.refreshComplete();
            super.onPostExecute(resultList);
        }

        /**
         * Rebuilds threadTypes with the same "all" entry as initCategoryData, followed by the
         * fetched categories.
         */
        private void updateCategoryData(ArrayList<ThreadType> threadTypeList) {
            threadTypes.clear();
            ThreadType threadType = new ThreadType();
            threadType.setName("全部");
            threadType.setTypeId("0");
            threadType.setOrder("0");

            threadTypes.add(0, threadType);
            threadTypes.addAll(threadTypeList);
        }
    }

    /**
     * Cancels the running task; the owner of this view has to call it, since the view never calls
     * it itself.
     */
    public void onDestroy() {
        cancelTask();
    }
}

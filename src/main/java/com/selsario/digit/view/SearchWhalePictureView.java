/*
 * Shows a search screen that first lists saved search keywords and, once a keyword is searched,
 * pages results from ApiCallerForYii into a two-column staggered grid. search() resets to page 1
 * and sends the first request, and later pulls go through the PullToRefreshUtil callback, which
 * refreshes or loads the next page only while a keyword is set. Every response ends in
 * httpCallback, which replaces or appends whalePictureList and hides the loading view. History
 * edits made here are broadcast under the "update_history" action tagged "whale_picture", and a
 * registered receiver reloads the list when another page sends that action with a different tag.
 * The owner must call onDestroy to cancel this view's tagged requests and unregister that
 * receiver.
 */
package com.selsario.digit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selsario.digit.R;
import com.selsario.digit.adapter.SearchHistoryDeleteAllView;
import com.selsario.digit.adapter.SearchHistoryItemView;
import com.selsario.digit.adapter.WhalePictureItemView;
import com.selsario.digit.modle.WhalePicture;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.SearchHistoryUtil;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class SearchWhalePictureView extends FrameLayout {
    private Context context;
    private OneStepHelper mOneStepHelper;
    /**
     * Current search term; the empty string means nothing has been searched yet, and the pull
     * callback then only closes a refresh without sending a request.
     */
    private String keyWord = "";
    private ArrayList<String> historys;
    private MyBroadcastReceive receive;
    /**
     * Gate for search(): while true, the next search() clears the results and starts at page 1,
     * then sets it false, so repeated calls do nothing until setResearch() is called.
     */
    private boolean research = true;

    private ListView lv_history;
    private LinearLayout llLoading;
    private EditText et_keyword;
    private HistoryListAdapter hAdapter;
    private PullToRefreshUtil pullToRefreshUtil;
    private XRecyclerView rvThread;
    private WhalePictureAdapter whalePictureAdapter;
    private ArrayList<WhalePicture> whalePictureList = new ArrayList<>();
    /**
     * Request tag passed with every search call, so cancelTask can cancel all of this view's
     * pending requests at once.
     */
    private String tag = "searchWhalePicture";

    /**
     * A single callback shared by every page request: transformed pulls the list out of the parsed
     * response map, and doSuccess or doFail update the grid.
     */
    private HttpCallback<HashMap<String, Object>, ArrayList<WhalePicture>> httpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<WhalePicture>>() {
        @Override
        public ArrayList<WhalePicture> transformed(HashMap<String, Object> transformedResult) {
            ArrayList<WhalePicture> resultList = null;
            // A missing "whalePictureList" key yields null, which doSuccess treats the same as an
            // empty page.
            if (transformedResult.containsKey("whalePictureList")) {
                resultList = (ArrayList<WhalePicture>) transformedResult.get("whalePictureList");
            }
            return resultList;
        }

        @Override
        public void doSuccess(ArrayList<WhalePicture> result) {
            if (result != null && result.size() > 0) {
                // Page 1 replaces the list reference, which the adapter reads on each bind, while
                // later pages append; for example, 20 items on page 1 and then 20 on page 2 give
                // 40 rows.
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    whalePictureList = result;
                } else {
                    whalePictureList.addAll(result);
                }
                whalePictureAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();  //停止上拉加载
            } else {
                // A null or empty result ends the load-more state through the error path, whatever
                // page was requested.
                pullToRefreshUtil.loadMoreError();  //停止上拉加载
            }
            // This branch and doFail both finish in loadComplete, so the loading view and the
            // refresh spinner are cleared whatever the outcome.
            loadComplete();
        }

        @Override
        public void doFail(Exception e) {
            pullToRefreshUtil.loadMoreError();
            loadComplete();
        }
    };

    public SearchWhalePictureView(Context context) {
        super(context);
        init(context);
    }

    public SearchWhalePictureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchWhalePictureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchWhalePictureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Lets the host pass its search box so that tapping a history entry can write the keyword into
     * it; with the other constructors et_keyword stays null and that step is skipped.
     */
    public SearchWhalePictureView(Context context, EditText et_keyword) {
        super(context);
        this.et_keyword = et_keyword;
        init(context);
    }

    /**
     * Shared setup for every constructor: it inflates the layout into this view, finds the
     * widgets, loads history, and then registers the history receiver that onDestroy later
     * unregisters.
     */
    private void init(Context context) {
        this.context = context;
        this.mOneStepHelper = OneStepHelper.getInstance(context);
        inflate(context, R.layout.search_whale_picture, this);

        // initView must run first, because initData gives adapters to lv_history and rvThread,
        // which are looked up there.
        initView();
        initData();

        // 其他搜索页修改历史记录时同步刷新
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_history");
        receive = new MyBroadcastReceive();
        context.registerReceiver(receive, intentFilter);
    }

    private void initView() {
        lv_history = (ListView) findViewById(R.id.lv_history);

        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rvThread = (XRecyclerView) findViewById(R.id.rv_thread);
        rvThread.setLoadingMoreProgressStyle(0);

        // Two vertical columns of items with staggered heights.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvThread.setLayoutManager(staggeredGridLayoutManager);

        pullToRefreshUtil = new PullToRefreshUtil(rvThread, swipeRefresh);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean refresh) {
                // Without a keyword there is nothing to query, so a pull-to-refresh is just closed
                // and a load-more request is ignored.
                if (keyWord.equals("")) {
                    if (refresh) {
                        pullToRefreshUtil.refreshComplete();
                    }
                } else {
                    if (refresh) {
                        refreshData();
                    } else {
                        loadData();
                    }
                }
            }
        });

        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
    }

    private void initData() {
        historys = SearchHistoryUtil.getHistorylist();
        hAdapter = new HistoryListAdapter();
        lv_history.setAdapter(hAdapter);
        // The delete-all footer is added only when history exists at creation time; with no
        // history the list is hidden instead.
        if (historys.size() > 0) {
            SearchHistoryDeleteAllView searchHistoryDeleteAllView = new SearchHistoryDeleteAllView(context);
            searchHistoryDeleteAllView.setDeleteOperationListener(new SearchHistoryDeleteAllView.DeleteOperationListener() {
                @Override
                public void deleteAll() {
                    // Clears the in-memory list, then broadcasts with msg "whale_picture" so other
                    // search pages reload their history while this view's own receiver ignores the
                    // message.
                    historys.clear();
                    hAdapter.notifyDataSetChanged();
                    lv_history.setVisibility(GONE);

                    Intent intent = new Intent();
                    intent.setAction("update_history");
                    intent.putExtra("msg", "whale_picture");
                    context.sendBroadcast(intent);
                }
            });
            lv_history.addFooterView(searchHistoryDeleteAllView);
        } else {
            lv_history.setVisibility(GONE);
        }

        whalePictureAdapter = new WhalePictureAdapter();
        rvThread.setAdapter(whalePictureAdapter);
    }

    /**
     * Adapter over historys; it reads the field on every call, so when the receiver reassigns
     * historys, the next notifyDataSetChanged picks up the new list.
     */
    private class HistoryListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historys.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String keyword = historys.get(position);
            // Rows are recycled, and the listener is set again on every bind.
            if (convertView == null) {
                convertView = new SearchHistoryItemView(context);
            }
            ((SearchHistoryItemView) convertView).setHistoryOperationListener(new SearchHistoryItemView.HistoryOperationListener() {
                @Override
                public void delete(String keyword) {
                    // Removes the first entry equal to the keyword the row reports.
                    historys.remove(keyword);
                    hAdapter.notifyDataSetChanged();
                    if (historys.size() <= 0) {
                        lv_history.setVisibility(GONE);
                    }

                    Intent intent = new Intent();
                    intent.setAction("update_history");
                    intent.putExtra("msg", "whale_picture");
                    context.sendBroadcast(intent);
                }

                @Override
                public void searchKeyword(String keyword) {
                    if (et_keyword != null) {
                        et_keyword.setText(keyword);
                        et_keyword.setSelection(keyword.length());
                    }

                    // Goes through search(), so nothing is fetched unless research is true.
                    search(keyword);
                }
            });
            ((SearchHistoryItemView) convertView).setContent(keyword);

            return convertView;
        }
    }

    private void refreshData() {
        // Cancels requests still pending under tag before fetching the current page again, so
        // earlier queries are not left running beside the new one.
        cancelTask();
        loadData();
    }

    private void loadData() {
        // 隐藏输入法
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before each request, using this view's window token.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        // Page number and page size come from pullToRefreshUtil; search() sets the page to 1
        // first, and later pages come through its load-more callback.
        ApiCallerForYii.getSearchWhalePictureList(keyWord, pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize(), tag, httpCallback);
    }

    private void cancelTask() {
        HttpClientUtil.cancelAll(tag);
    }

    private void loadComplete() {
        llLoading.setVisibility(GONE);
        pullToRefreshUtil.refreshComplete();
        // The no-results toast appears only when the whole list is empty, not when a later page
        // comes back empty.
        if (whalePictureList.size() < 1) {
            Toast.makeText(context, "没有更多搜索结果", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the term without searching; it takes effect on the next pull-driven refresh or load.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setResearch() {
        research = true;
    }

    /**
     * Always hides history; only while research is true does it empty the grid, show the loading
     * view, restart at page 1 and save the keyword to history, and research then stays false until
     * setResearch().
     */
    public void search(String keyword) {
        keyWord = keyword;
        if (lv_history.getVisibility() == VISIBLE) {
            lv_history.setVisibility(GONE);
        }

        if (research) {
            whalePictureList.clear();
            whalePictureAdapter.notifyDataSetChanged();
            llLoading.setVisibility(VISIBLE);

            pullToRefreshUtil.setCurrentPage(1);
            refreshData();
            research = false;

            SearchHistoryUtil.addKeyword(keyword);
        }
    }

    public void scrollToTop() {
        if (rvThread != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvThread, 0);
        }
    }

    private class WhalePictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WhalePictureViewHolder(new WhalePictureItemView(context));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof WhalePictureViewHolder) {
                ((WhalePictureViewHolder) holder).setThread(whalePictureList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return whalePictureList.size();
        }
    }

    private class WhalePictureViewHolder extends RecyclerView.ViewHolder {
        WhalePictureItemView threadItemView;

        public WhalePictureViewHolder(View itemView) {
            super(itemView);
            threadItemView = (WhalePictureItemView) itemView;
        }

        public void setThread(WhalePicture whalePicture) {
            // Each item receives the OneStepHelper obtained in init when it is bound.
            threadItemView.setmOneStepHelper(mOneStepHelper);
            threadItemView.setWhalePicture(whalePicture);
        }
    }

    private class MyBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only history changes from another page (msg present and not "whale_picture") trigger
            // a reload from SearchHistoryUtil.getCurrentHistorylist().
            String message = intent.getExtras().getString("msg");
            if (action.equals("update_history") && message != null && !message.equals("whale_picture")) {
                historys = SearchHistoryUtil.getCurrentHistorylist();
                // An empty reload also hides the list; a non-empty one refreshes the rows but does
                // not make a hidden list visible again.
                if (historys.size() > 0) {
                    hAdapter.notifyDataSetChanged();
                } else {
                    historys.clear();
                    hAdapter.notifyDataSetChanged();
                    lv_history.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * The owner must call this when the view goes away: it cancels this view's requests and
     * unregisters the receiver registered in init.
     */
    public void onDestroy() {
        cancelTask();
        if (receive != null) {
            context.unregisterReceiver(receive);
        }
    }
}

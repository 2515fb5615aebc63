/*
 * A LinearLayout that shows saved search keywords and, once a search runs, a paged list of
 * second-hand posts laid out two per row. search() resets the list to page 1 and starts
 * GetDataTask on the thread-pool executor. The task fetches one page through ApiCaller and, back
 * on the UI thread, replaces or extends thread2s before notifying ArticlesListAdapter.
 * Pull-to-refresh and load-more events from PullRefreshListViewUtil go through the same
 * refreshData/loadData path. History edits are broadcast as "update_history", and the receiver
 * registered in the constructor must be released by calling onDestroy.
 */
package com.selsario.digit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.SearchHistoryDeleteAllView;
import com.selsario.digit.adapter.SearchHistoryItemView;
import com.selsario.digit.adapter.SecondHandSingleItemView;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.SearchHistoryUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class SearchSecondhandView extends LinearLayout {
    /**
     * Flat list of posts. ArticlesListAdapter pairs its entries into rows, and onPostExecute
     * replaces it for page 1 and appends to it for later pages.
     */
    private ArrayList<Thread2> thread2s; // 帖子
    private ArrayList<String> historyList;// 历史记录


    /**
     * An empty keyword tells the pull callback that no search has run yet, so nothing is fetched.
     */
    private String keyWord = "";
    private Context context;

    private ListView lvHistory;
    private PullToRefreshListView lvList;
    private LinearLayout llLoading;
    private PullRefreshListViewUtil pullListView;


    private EditText etKeyword;
    private HistoryListAdapter hAdapter;
    private ArticlesListAdapter mAdapter;
    private GetDataTask getDataTask;
    /**
     * Gate for search(): a reset and reload happen only while this is true. It is cleared after
     * each search, so repeated search() calls do nothing until setResearch() is called.
     */
    private boolean research = true;
    private OneStepHelper mOneStepHelper;
    private SecondhandBroadcastReceive receive;


    public SearchSecondhandView(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    /**
     * The optional EditText receives the keyword text when a history entry is tapped.
     */
    public SearchSecondhandView(Context context, EditText etKeyword) {
        super(context);
        this.context = context;
        this.etKeyword = etKeyword;
        initialize();
    }

    /**
     * The layout must be inflated and added before initView, because its findViewById lookups
     * search these children. mOneStepHelper is set here, before any row view passes it to a cell.
     */
    private void initialize() {
        View viewSearch = LayoutInflater.from(context).inflate(R.layout.search_tab,
                null);
        addView(viewSearch, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        mOneStepHelper = OneStepHelper.getInstance(context);

        initView();
        initData();

        // Registering here pairs with the unregister in onDestroy. The receiver stays registered
        // until that call.
        IntentFilter filter = new IntentFilter();

        filter.addAction("update_history");
        receive = new SecondhandBroadcastReceive();
        context.registerReceiver(receive, filter);
    }

    /**
     * thread2s is created only when null, so an existing list survives. The delete-all footer is
     * added only if history had entries at this moment; otherwise the history list is hidden.
     */
    public void initData() {
        if (thread2s == null)
            thread2s = new ArrayList<Thread2>();

        historyList = SearchHistoryUtil.getHistorylist();
        hAdapter = new HistoryListAdapter();
        lvHistory.setAdapter(hAdapter);

        if (historyList.size() > 0) {
            SearchHistoryDeleteAllView searchHistoryDeleteAllView = new SearchHistoryDeleteAllView(context);
            searchHistoryDeleteAllView.setDeleteOperationListener(new SearchHistoryDeleteAllView.DeleteOperationListener() {

                @Override
                public void deleteAll() {
                    // Clears only the local copy and hides the list. The broadcast is tagged
                    // "secondHand" so this view's own receiver skips it while other listeners
                    // reload.
                    historyList.clear();
                    hAdapter.notifyDataSetChanged();
                    lvHistory.setVisibility(View.GONE);

                    Intent intent = new Intent();
                    intent.setAction("update_history");
                    intent.putExtra("msg", "secondHand");
                    sendBroadcast(intent);

                }
            });
            lvHistory.addFooterView(searchHistoryDeleteAllView);
        } else {
            lvHistory.setVisibility(View.GONE);
        }
        mAdapter = new ArticlesListAdapter();
        lvList.setAdapter(mAdapter);
    }

    public void initView() {
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        lvHistory = (ListView) findViewById(R.id.lv_history);
        pullListView = new PullRefreshListViewUtil(context, true);
        // Every request asks for 20 posts per page.
        pullListView.setPageSize(20);

        lvList = (PullToRefreshListView) findViewById(R.id.lv_list);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);

        pullListView.setListView(lvList, swipe);
        pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {


            @Override
            public void execute(int currentPage, int pageSize, boolean isPullToRefresh) {
                // Before any search, a pull-to-refresh is ended at once with false, and a
                // load-more request does nothing.
                if (keyWord.equals("")) {
                    if (isPullToRefresh) {
                        pullListView.onRefreshComplete(false);
                    }
                } else {
                    if (isPullToRefresh) {
                        refreshData();
                    } else {
                        loadData();
                    }
                }

            }
        });
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setResearch() {
        research = true;
    }


    /**
     * Stores the keyword and hides history on every call. Clearing, page reset, fetching and
     * saving the keyword to history happen only when the research gate is open.
     */
    public void search(String keyWord) {
        this.keyWord = keyWord;
        if (lvHistory.getVisibility() == View.VISIBLE) {
            lvHistory.setVisibility(View.GONE);
        }
        if (research == true) {
            thread2s.clear();
            mAdapter.notifyDataSetChanged();
            llLoading.setVisibility(View.VISIBLE);
            // Setting page 1 before refreshData makes the task request the first page, and makes
            // onPostExecute replace thread2s instead of appending to it.
            pullListView.setCurrentPage(1);
            refreshData();
            research = false;
            SearchHistoryUtil.addKeyword(keyWord);
        }
    }

    /**
     * Cancelling first keeps a running task from delivering a stale page. AsyncTask does not call
     * onPostExecute for a cancelled task.
     */
    private void refreshData() {
        cancelData();
        loadData();
    }

    /**
     * Hides the soft keyboard, then starts a new task for whatever page PullRefreshListViewUtil
     * currently holds.
     */
    private void loadData() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        getDataTask = new GetDataTask();
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelData() {
        if (getDataTask != null) {
            getDataTask.cancel(true);
            getDataTask = null;
        }
    }

    /**
     * One list row with two post cells. A missing second post makes its cell INVISIBLE, not GONE,
     * so the first cell keeps its half-width position.
     */
    private class SecondHandItemView extends LinearLayout {

        private SecondHandSingleItemView itemView1;
        private SecondHandSingleItemView itemView2;

        public SecondHandItemView(Context context) {
            super(context);

            View view = LayoutInflater.from(context).inflate(R.layout.module_shuai_item, null);

            addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            itemView1 = (SecondHandSingleItemView) findViewById(R.id.item1);
            itemView2 = (SecondHandSingleItemView) findViewById(R.id.item2);
        }

        public void setThread(Thread2 thread1, Thread2 thread2) {
            if (thread1 != null) {
                itemView1.setmOneStepHelper(mOneStepHelper);
                itemView1.setThread(thread1);
                itemView1.setVisibility(View.VISIBLE);
            } else {
                itemView1.setVisibility(View.INVISIBLE);
            }
            if (thread2 != null) {
                itemView2.setmOneStepHelper(mOneStepHelper);
                itemView2.setThread(thread2);
                itemView2.setVisibility(View.VISIBLE);
            } else {
                itemView2.setVisibility(View.INVISIBLE);
            }
        }

    }

    // 加载数据的线程
    private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {
            // Runs off the UI thread and reads keyWord and the current page at execution time, not
            // at the time the task was created.
            HashMap<String, Object> resultMap = ApiCaller.getSearchShuaiResult(keyWord, pullListView.getPageSize(), pullListView.getCurrentPage());
            return resultMap;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(HashMap<String, Object> resultMap) {
            // Three outcomes are handled: a post list, a server message, or a null or unrecognised
            // result.
            if (resultMap != null && resultMap.containsKey("threadshuailist")) {

                ArrayList<Thread2> loadedThreads = (ArrayList<Thread2>) resultMap.get("threadshuailist");
                if (loadedThreads != null && loadedThreads.size() > 0) {
                    // Page 1 swaps in the new list; for example, page 3 appends its posts to those
                    // already shown. An empty page only ends the refresh with false.
                    if (pullListView.getCurrentPage() == 1) {
                        thread2s = loadedThreads;
                    } else {
                        thread2s.addAll(loadedThreads);
                    }
                    mAdapter.notifyDataSetChanged();
                    pullListView.onRefreshComplete(true);
                } else {
                    pullListView.onRefreshComplete(false);
                }

            } else if (resultMap != null && resultMap.containsKey("message")) {
                String message = (String) resultMap.get("message");
                pullListView.onRefreshComplete(true);
                // Rolls the page counter back by one, with a floor of 1. For example, 3 becomes 2
                // and 1 stays 1.
                pullListView.setCurrentPage(pullListView.getCurrentPage() == 1 ? 1 : pullListView.getCurrentPage() - 1);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else {
                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "网络出错", Toast.LENGTH_SHORT).show();
                    pullListView.onRefreshComplete(false);
                } else {
                    pullListView.onRefreshComplete(false);
                }
            }
            // Runs after every outcome. An empty list, whether from no hits or a failed first
            // load, shows the no-results toast.
            if (thread2s.size() < 1) {
                //输入的关键字没有结果时，提示没有更多搜索结果
                Toast.makeText(context, "没有更多搜索结果", Toast.LENGTH_SHORT).show();
            }
            llLoading.setVisibility(View.GONE);

            super.onPostExecute(resultMap);
        }
    }

    // 历史记录适配器
    private class HistoryListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historyList.size();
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
            // Each history row is rebuilt from its keyword. The listener is reattached on every
            // call, so a recycled view acts on its current keyword.
            String keyword = historyList.get(position);

            if (convertView == null) {
                convertView = new SearchHistoryItemView(context);
            }

            ((SearchHistoryItemView) convertView)
                    .setHistoryOperationListener(new SearchHistoryItemView.HistoryOperationListener() {


                        @Override
                        public void delete(String keyWord) {
                            // remove(Object) drops the first matching string. The list is hidden
                            // once it becomes empty.
                            historyList.remove(keyWord);
                            hAdapter.notifyDataSetChanged();
                            if (historyList.size() <= 0) {
                                lvHistory.setVisibility(View.GONE);
                            }
                            Intent intent = new Intent();
                            intent.setAction("update_history");
                            intent.putExtra("msg", "secondHand");
                            sendBroadcast(intent);
                        }

                        @Override
                        public void searchKeyword(String keyword) {
                            if (etKeyword != null) {
                                etKeyword.setText(keyword);
                                etKeyword.setSelection(keyword.length());
                            }
                            search(keyword);
                        }
                    });

            ((SearchHistoryItemView) convertView).setContent(keyword);

            return convertView;
        }

    }

    // 文章适配器
    private class ArticlesListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows equal the post count divided by two, rounded up. For example, 5 posts give 5/2
            // = 2 plus 1 for the remainder, so 3 rows.
            int count = 0;
            if (thread2s == null) {
                count = 0;
            } else {
                count = thread2s.size() / 2;
                int i = thread2s.size() % 2;
                if (i != 0) {
                    count++;
                }
            }
            return count;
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

            if (convertView == null) {
                convertView = new SecondHandItemView(context);
            }
            // Row p shows posts 2p and 2p+1. With 5 posts, row 2 gives m = 4 and n = 5; since 5 >
            // 4, the second cell is left empty.
            int m = position * 2;
            int n = m + 1;
            Thread2 thread1 = thread2s.get(m);
            Thread2 thread2;
            if (n <= thread2s.size() - 1) {
                thread2 = thread2s.get(n);
                ((SecondHandItemView) convertView).setThread(thread1, thread2);
            } else {
                ((SecondHandItemView) convertView).setThread(thread1, null);
            }

            return convertView;
        }

    }

    // 回到顶部
    public void scrollToTop() {

        if (lvList != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(lvList, 0);
        }
    }

    /**
     * Broadcasts go through the Context passed to the constructor.
     */
    private void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    /**
     * Stops any running fetch and unregisters the receiver added in initialize. Call it when the
     * owner is torn down.
     */
    public void onDestroy() {
        cancelData();

        if (receive != null) {
            context.unregisterReceiver(receive);
		}
    }

    private class SecondhandBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // The extras bundle is read for the "msg" tag that identifies which view sent the
            // broadcast.
            String msg = bundle.getString("msg");

            // Broadcasts tagged "secondHand" come from this view and are ignored. Tags from other
            // senders trigger a reload.
            if (action.equals("update_history") && msg != null && !msg.equals("secondHand")) {
                // Replaces the list reference. The adapter reads the field on each call, so it
                // sees the new list after notifyDataSetChanged.
                historyList = SearchHistoryUtil.getCurrentHistorylist();
                if (historyList.size() > 0) {
                    hAdapter.notifyDataSetChanged();
                } else {
                    historyList.clear();
                    hAdapter.notifyDataSetChanged();
                    lvHistory.setVisibility(View.GONE);
                }
            }

        }

    }

}

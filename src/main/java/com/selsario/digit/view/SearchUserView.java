/*
 * Shows user search results for a keyword in a paged pull-to-refresh list, with past search
 * keywords shown until the first search runs. A search restarts at page 1 and launches a
 * GetDataTask on the thread pool. That task fetches the page for the current keyWord and, on the
 * main thread, replaces the results for page 1 or appends them for later pages. Pull-to-refresh
 * and load-more reuse the same task, and an API error message moves the page counter back one.
 * History edits are broadcast tagged "user", and history reloads when the topic view broadcasts.
 * onDestroy must be called to cancel the fetch and unregister the receiver.
 */
package com.selsario.digit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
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
import com.selsario.digit.adapter.SearchUserItemView;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.SearchHistoryUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchUserView extends LinearLayout {
    private PullToRefreshListView lvList;
    private ListView lvHistory;
    /**
     * The adapter and the task both read this field on each call, so page 1 results can replace
     * the list object outright.
     */
    private ArrayList<Follow> follows;
    private ArticlesListAdapter mAdapter;
    private ArrayList<String> historyList;
    private HistoryListAdapter hAdapter;
    private PullRefreshListViewUtil pullListView;
    private Context context;
    private LinearLayout llLoading;
    /**
     * The running fetch, if any. Only refreshData cancels it, while loadData simply overwrites the
     * reference.
     */
    private GetDataTask getDataTask;
    /**
     * While empty, refresh gestures end at once and load-more is ignored.
     */
    private String keyWord = "";
    private EditText etKeyword;
    /**
     * search fetches page 1 only while this is true, then clears it. setResearch sets it again for
     * the next new query.
     */
    private boolean research = true; //是否重新搜索
    private MyBroadcastReceive receive;

    public SearchUserView(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    /**
     * The EditText receives keywords tapped in the history list. When it is null, a tapped keyword
     * is searched without filling the field.
     */
    public SearchUserView(Context context, EditText etKeyword) {
        super(context);
        this.context = context;
        this.etKeyword = etKeyword;
        initialize();
    }

    private void initialize() {
        // The layout must be attached first, because initView finds its lists and loading view by
        // id and initData then sets their adapters.
        addView(LayoutInflater.from(context).inflate(R.layout.search_tab, null),
                new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();

        //注册广播接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_history");
        receive = new MyBroadcastReceive();
        // Registered on the given context, so onDestroy has to unregister it.
        context.registerReceiver(receive,intentFilter);
    }

    private void initData() {
        if(follows == null){
            follows = new ArrayList<Follow>();
        }

        historyList = SearchHistoryUtil.getHistorylist();
        hAdapter = new HistoryListAdapter();
        lvHistory.setAdapter(hAdapter);

        // The delete-all footer is added only when history already exists at construction.
        // Otherwise the history list starts hidden.
        if(historyList.size() > 0){
            SearchHistoryDeleteAllView searchHistoryDeleteAllView = new SearchHistoryDeleteAllView(context);
            searchHistoryDeleteAllView.setDeleteOperationListener(new SearchHistoryDeleteAllView.DeleteOperationListener() {
                public void deleteAll() {
                    // Clears and hides the history, then broadcasts update_history tagged "user".
                    // This view ignores that tag, and SearchTopicView reloads its history from it.
                    historyList.clear();
                    hAdapter.notifyDataSetChanged();
                    lvHistory.setVisibility(View.GONE);

                    //向搜索话题页发广播更新历史
                    Intent intent = new Intent();
                    intent.setAction("update_history");
                    intent.putExtra("msg","user");
                    sendBroadcast(intent);
                }
            });
            lvHistory.addFooterView(searchHistoryDeleteAllView);
        }else{
            lvHistory.setVisibility(View.GONE);
        }

        mAdapter = new ArticlesListAdapter();
        lvList.setAdapter(mAdapter);
    }

    private void initView() {
        llLoading = (LinearLayout)findViewById(R.id.ll_loading);
        lvHistory = (ListView)findViewById(R.id.lv_history);
        pullListView = new PullRefreshListViewUtil(context, true);
        // Twenty items per page, though the user search call sends only the page number.
        pullListView.setPageSize(20);
        lvList = (PullToRefreshListView) findViewById(R.id.lv_list);
        SwipeRefreshLayout swr = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
        pullListView.setListView(lvList,swr);
        pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
            // With no keyword, a refresh ends at once with false and load-more does nothing.
            // Otherwise a refresh cancels any running fetch first, and load-more starts a fetch
            // without cancelling.
            public void execute(int currentPage,int pageSize,boolean isRefresh) {
                if(keyWord.equals("")){
                    if(isRefresh){
                        pullListView.onRefreshComplete(false);
                    }
                }else {
                    if (isRefresh) {
                        refreshData();
                    } else {
                        loadData();
                    }
                }
            }
        });
    }

    public void setKeyWord(String key){
        keyWord = key;
    }

    public void setResearch(){
        research = true;
    }

    /**
     * History is always hidden, but results are reset and refetched only when research is set. In
     * that case the list is cleared, loading shown, the page set to 1, and the keyword recorded in
     * history.
     */
    public void search(String key){
        keyWord = key;
        if(lvHistory.getVisibility() == View.VISIBLE){
            lvHistory.setVisibility(View.GONE);
        }
        if(research){
            follows.clear();
            mAdapter.notifyDataSetChanged();
            llLoading.setVisibility(View.VISIBLE);
            // With page 1, onPostExecute replaces the list instead of appending.
            pullListView.setCurrentPage(1);
            refreshData();
            research = false;
            SearchHistoryUtil.addKeyword(key);
        }
    }

    private void loadData() {
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard, then runs the fetch on the shared thread pool so the network
        // call stays off the main thread.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }

        getDataTask = new GetDataTask();
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void refreshData(){
        // Cancelling first means the older task's onPostExecute never runs, so its page cannot
        // overwrite the new results.
        cancelData();
        loadData();
    }

    private void cancelData(){
        if(getDataTask != null){
            getDataTask.cancel(true);
            getDataTask = null;
        }
    }

    public void scrollToTop() {
        if (lvList != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(lvList, 0);
        }
    }

    /**
     * Lists the strings in historyList. getItem returns null, so rows use the list directly.
     */
    private class HistoryListAdapter extends BaseAdapter {

        public int getCount() {
            return historyList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * The listener is set again on each bind, because reused rows must act on their current
         * keyword.
         */
        public View getView(int position, View contentView, ViewGroup parent) {
            final String keyword = historyList.get(position);
            if (contentView == null) {
                contentView = new SearchHistoryItemView(context);
            }
            ((SearchHistoryItemView) contentView).setHistoryOperationListener(new SearchHistoryItemView.HistoryOperationListener() {

                // Removes the first matching string, hides the list when none are left, and
                // broadcasts the change tagged "user".
                public void delete(String keyword) {
                    historyList.remove(keyword);
                    hAdapter.notifyDataSetChanged();
                    if(historyList.size() <= 0){
                        lvHistory.setVisibility(View.GONE);
                    }

                    //向搜索话题页发广播更新历史
                    Intent intent = new Intent();
                    intent.setAction("update_history");
                    intent.putExtra("msg","user");
                    sendBroadcast(intent);
                }

                // Fills the EditText with the cursor at the end, then calls search. That refetches
                // only while research is set.
                public void searchKeyword(String keyword) {
                    if(etKeyword != null){
                        etKeyword.setText(keyword);
                        etKeyword.setSelection(keyword.length());
                    }
                    search(keyword);
                }
            });
            ((SearchHistoryItemView) contentView).setContent(keyword);
            return contentView;
        }
    }

    private class ArticlesListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return follows.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            // Each row, new or reused, is bound to the Follow at its position.
            final Follow follow = follows.get(position);
            if (contentView == null) {
                contentView = new SearchUserItemView(context);
            }
            ((SearchUserItemView)contentView).setFollow(follow);
            return contentView;
        }
    }

    private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>> {
        protected HashMap<String, Object> doInBackground(Object... params) {
            // Reads keyWord and the page at run time on the pool thread. The page size set in
            // initView is not passed here.
            HashMap<String, Object> result = ApiCaller.getSearchUser(keyWord,pullListView.getCurrentPage());
            return result;
        }

        protected void onPostExecute(HashMap<String, Object> result) {
            if (result != null && result.containsKey("userlist") ) {
                ArrayList<Follow> userList = (ArrayList<Follow>) result.get("userlist");
                if (userList != null && userList.size() > 0) {
                    // Page 1 replaces the results, and later pages append to them.
                    if (pullListView.getCurrentPage() == 1) {
                        follows = userList;
                    } else {
                        follows.addAll(userList);
                    }
                    mAdapter.notifyDataSetChanged();
                    pullListView.onRefreshComplete(true);
                } else {
                    pullListView.onRefreshComplete(false);
                }
            }else if(result != null && result.containsKey("message")){
                String err = (String)result.get("message");
                pullListView.onRefreshComplete(true);
                int cuPage = pullListView.getCurrentPage();
                pullListView.setCurrentPage(cuPage == 1 ? 1 : cuPage - 1);
                Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
            } else if (!DigitApp.getInstance().isConnectNet()) {
                Toast.makeText(context, "网络出错", Toast.LENGTH_SHORT).show();
                pullListView.onRefreshComplete(false);
            }else{
                pullListView.onRefreshComplete(false);
            }
            // Checked after every outcome, so it fires only when no users are held at all, not
            // when a later page comes back empty.
            if(follows.size() < 1) Toast.makeText(context,"没有更多搜索结果",Toast.LENGTH_SHORT).show();
            // The loading view is hidden whatever the outcome.
            llLoading.setVisibility(View.GONE);
            super.onPostExecute(result);
        }
    }

    private void sendBroadcast(Intent intent){
        // Sends through the stored context, because a View has no sendBroadcast of its own.
        context.sendBroadcast(intent);
    }

    public void onDestroy(){
        // Cancels the pending fetch and unregisters the receiver. Skipping this leaves the
        // receiver registered on the context.
        cancelData();
        if(receive != null){
            context.unregisterReceiver(receive);
        }
    }

    //接收广播消息
    private class MyBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The msg extra holds the tag of the view that changed the history.
            String key = intent.getExtras().getString("msg");
            if(action.equals("update_history")){
                //如果是user则不更新历史
                if(key != null && !key.equals("user")){
                    // The reloaded list replaces the field the adapter reads. An empty reload
                    // hides the history list, and no delete-all footer is added here.
                    historyList = SearchHistoryUtil.getCurrentHistorylist();
                    if(historyList.size() > 0){
                        hAdapter.notifyDataSetChanged();
                    }else{
                        historyList.clear();
                        hAdapter.notifyDataSetChanged();
                        lvHistory.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}

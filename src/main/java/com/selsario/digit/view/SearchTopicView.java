/*
 * Shows topic search results for a keyword in a paged pull-to-refresh list, with a list of past
 * search keywords shown until the first search runs. A search resets to page 1 and starts a
 * GetDataTask on the thread pool. The task fetches one page for the current keyWord and page
 * number, then on the main thread replaces the results for page 1 or appends them for later pages,
 * and sorts them. Pull-to-refresh and load-more from PullRefreshListViewUtil go through the same
 * task. Keyword history edits are broadcast so the user search view can reload its history, and
 * comment broadcasts are shown as a Snackbar. onDestroy must be called to cancel the fetch and
 * unregister the receiver.
 */
package com.selsario.digit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import com.google.android.material.snackbar.Snackbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.GroupArticleView;
import com.selsario.digit.adapter.SearchHistoryDeleteAllView;
import com.selsario.digit.adapter.SearchHistoryItemView;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.SearchHistoryUtil;
import com.selsario.digit.web.ApiCallerForYii;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class SearchTopicView extends LinearLayout {
    private PullToRefreshListView lvList;
    private ListView lvHistory;
    /**
     * Current results. Both the adapter and the task read this field on each call, so
     * onPostExecute can swap in a new list for page 1 without setting the adapter again.
     */
    private ArrayList<Article> topics;
    private ArticlesListAdapter mAdapter;
    private ArrayList<String> historyList;
    private HistoryListAdapter hAdapter;
    private PullRefreshListViewUtil pullListView;
    private OneStepHelper mOneStepHelper;
    private Context context;
    private LinearLayout llLoading;
    /**
     * The fetch in flight, if any. refreshData cancels it before starting another, while loadData
     * only replaces the reference.
     */
    private GetDataTask getDataTask;
    /**
     * Stays empty until search or setKeyWord sets it. While it is empty, pull gestures fetch
     * nothing.
     */
    private String keyWord = "";
    private EditText etKeyword;
    /**
     * When true, the next search clears the list and fetches page 1. search then sets it false, so
     * later calls only change keyWord until setResearch sets it again.
     */
    private boolean research = true; //是否重新搜索
    private FrameLayout flSwipeBackContent;
    private MyBroadcastReceive receive;

    public SearchTopicView(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    /**
     * The EditText is filled in when a history row is tapped. The one-argument constructor leaves
     * it null, and that step is skipped.
     */
    public SearchTopicView(Context context, EditText etKeyword) {
        super(context);
        this.context = context;
        this.etKeyword = etKeyword;
        initialize();
    }

    private void initialize() {
        // The layout must be added before initView looks up its children, and initView must run
        // before initData, which sets adapters on the lists that initView found.
        addView(LayoutInflater.from(context).inflate(R.layout.search_tab, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mOneStepHelper = OneStepHelper.getInstance(context);
        initView();
        initData();

        //注册广播接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("comments_ok");
        intentFilter.addAction("comment_erro");
        intentFilter.addAction("showMsg_searchTopic");
        intentFilter.addAction("update_history");
        receive = new MyBroadcastReceive();
        // Registered on the passed context, so it stays registered until onDestroy unregisters it.
        context.registerReceiver(receive,intentFilter);
    }

    private void initData() {
        if(topics == null){
            topics = new ArrayList<Article>();
        }

        historyList = SearchHistoryUtil.getHistorylist();
        hAdapter = new HistoryListAdapter();
        lvHistory.setAdapter(hAdapter);

        // The delete-all footer is added only if history exists at construction. With none, the
        // history list is hidden from the start.
        if(historyList.size() > 0){
            SearchHistoryDeleteAllView searchHistoryDeleteAllView = new SearchHistoryDeleteAllView(context);
            searchHistoryDeleteAllView.setDeleteOperationListener(new SearchHistoryDeleteAllView.DeleteOperationListener() {
                public void deleteAll() {
                    // Clears and hides the list, then broadcasts update_history tagged "topic".
                    // This view's receiver skips that tag, and SearchUserView's receiver reloads
                    // on it.
                    historyList.clear();
                    hAdapter.notifyDataSetChanged();
                    lvHistory.setVisibility(View.GONE);

                    //向搜索用户页发广播更新历史
                    Intent intent = new Intent();
                    intent.setAction("update_history");
                    intent.putExtra("msg","topic");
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
        flSwipeBackContent = (FrameLayout)findViewById(R.id.fl_swipeback_content);
        llLoading = (LinearLayout)findViewById(R.id.ll_loading);
        lvHistory = (ListView)findViewById(R.id.lv_history);
        pullListView = new PullRefreshListViewUtil(context, true);
        // Twenty items per page. The same value is sent to the topic API as the page size.
        pullListView.setPageSize(20);
        lvList = (PullToRefreshListView) findViewById(R.id.lv_list);
        SwipeRefreshLayout swr = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
        pullListView.setListView(lvList, swr);
        pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

            // Called for pull-to-refresh (isRefresh true) or load-more. With no keyword, a refresh
            // is ended at once with false and load-more does nothing. A refresh cancels the
            // running task first, but load-more does not.
            public void execute(int currentPage, int pageSize, boolean isRefresh) {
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
     * Always hides the history list. Only when research is set does it clear the results, show the
     * loading view, restart at page 1 and record the keyword. For example, search("a") followed by
     * search("b") without setResearch only changes keyWord, so the list keeps the results for "a"
     * until a pull fetches for "b".
     */
    public void search(String key){
        keyWord = key;
        if(lvHistory.getVisibility() == View.VISIBLE){
            lvHistory.setVisibility(View.GONE);
        }
        if(research){
            topics.clear();
            mAdapter.notifyDataSetChanged();
            llLoading.setVisibility(View.VISIBLE);
            // Page 1 makes GetDataTask replace the results rather than append to them.
            pullListView.setCurrentPage(1);
            refreshData();
            research = false;
            SearchHistoryUtil.addKeyword(key);
        }
    }

    private void loadData() {
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before each fetch. The new task then runs on the shared thread
        // pool, so the network call stays off the main thread.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }

        getDataTask = new GetDataTask();
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void refreshData(){
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the older request's
        // result never reaches the list. cancel(true) also interrupts its thread.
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
     * Lists the strings in historyList by position. getItem returns null, so rows read historyList
     * directly.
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
         * Rows are reused, so the listener is attached again on every bind along with the new
         * keyword.
         */
        public View getView(int position, View contentView, ViewGroup parent) {
            final String keyword = historyList.get(position);
            if (contentView == null) {
                contentView = new SearchHistoryItemView(context);
            }
            ((SearchHistoryItemView) contentView).setHistoryOperationListener(new SearchHistoryItemView.HistoryOperationListener() {

                // List.remove(Object) drops only the first equal string. The list is hidden once
                // it is empty, and the change is broadcast tagged "topic".
                public void delete(String keyword) {
                    historyList.remove(keyword);
                    hAdapter.notifyDataSetChanged();
                    if(historyList.size() <= 0){
                        lvHistory.setVisibility(View.GONE);
                    }

                    //向搜索用户页发广播更新历史
                    Intent intent = new Intent();
                    intent.setAction("update_history");
                    intent.putExtra("msg","topic");
                    sendBroadcast(intent);
                }

                // Puts the keyword into the EditText with the cursor at its end, then calls
                // search. That only refetches if research is set.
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
            return topics.size();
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
            // Every setter runs on each bind, whether the row is new or reused.
            final Article article = topics.get(position);
            if (contentView == null) {
                contentView = new GroupArticleView(context);
            }
            ((GroupArticleView) contentView).setParent(SearchTopicView.this);
            ((GroupArticleView) contentView).setmOneStepHelper(mOneStepHelper);
            ((GroupArticleView) contentView).setBroadcast("searchTopic");
            ((GroupArticleView) contentView).setArticle(article);
            return contentView;
        }
    }

    private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>> {
        protected HashMap<String, Object> doInBackground(Object... params) {
            // Runs on the pool thread and reads keyWord and the page number at that moment, so a
            // keyword changed mid-flight affects only later requests.
            HashMap<String, Object> result = ApiCallerForYii.getSearchTopic(keyWord, pullListView.getCurrentPage(), pullListView.getPageSize());
            return result;
        }

        protected void onPostExecute(HashMap<String, Object> result) {
            // A result without a topicList key ends the load with false. The toast appears only
            // when the app reports no network connection.
            if (result != null && result.containsKey("topicList") ) {
                ArrayList<Article> topicList = (ArrayList<Article>) result.get("topicList");
                if (topicList != null && topicList.size() > 0) {
                    // Page 1 replaces the list, so a refresh drops old results. Later pages
                    // append, for example page 2's items go after page 1's.
                    if (pullListView.getCurrentPage() == 1) {
                        topics = topicList;
                    } else {
                        topics.addAll(topicList);
                    }
                    // The whole merged list is sorted, so appended items can land among earlier
                    // ones.
                    Article.sortArticles(topics);
                    mAdapter.notifyDataSetChanged();
                    // onRefreshComplete gets true only when this page brought items. Every other
                    // path passes false.
                    pullListView.onRefreshComplete(true);
                } else {
                    pullListView.onRefreshComplete(false);
                }
            } else if (!DigitApp.getInstance().isConnectNet()) {
                Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
                pullListView.onRefreshComplete(false);
            }else{
                pullListView.onRefreshComplete(false);
            }
            // Runs after every outcome, failures included. Because it checks the whole list, an
            // empty later page after earlier results shows no toast.
            if(topics.size() < 1) Toast.makeText(context,"没有更多搜索结果",Toast.LENGTH_SHORT).show();
            // The loading view is hidden on every outcome.
            llLoading.setVisibility(View.GONE);
            super.onPostExecute(result);
        }
    }

    /**
     * Goes through the stored context, because a View has no sendBroadcast of its own.
     */
    private void sendBroadcast(Intent intent){
        context.sendBroadcast(intent);
    }

    /**
     * Cancels the pending fetch and unregisters the receiver added in initialize. Without this
     * call, the context keeps holding the receiver.
     */
    public void onDestroy(){
        cancelData();
        if(receive != null){
            context.unregisterReceiver(receive);
        }
    }

    private void showMessage(String msg){
        // Null messages are dropped. The Snackbar is anchored on the swipe-back content frame.
        if(msg != null){
            Snackbar.make(flSwipeBackContent, msg, Snackbar.LENGTH_LONG).show();
        }
    }

    //接收广播消息
    private class MyBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The msg extra is read for every action before branching. comment_erro falls back to
            // a fixed text when no value extra is present.
            String key = intent.getExtras().getString("msg");
            if (action.equals("comments_ok")) {
                showMessage("评论发表成功");
            } else if (action.equals("comment_erro")) {
                String msg = intent.getExtras().getString("value", "评论发表失败");
                showMessage(msg);
            } else if (action.equals("showMsg_searchTopic")) {
                String msg = intent.getExtras().getString("msg");
                showMessage(msg);
            } else if(action.equals("update_history")){
                //如果是topic则不更新历史
                if(key != null && !key.equals("topic")){
                    // Replaces the field with a fresh list, which the adapter reads. An empty
                    // reload hides the list. The delete-all footer is never added here, so it
                    // exists only if history was present when initData ran.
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

/*
 * Shows a keyword search panel. Saved search history is listed until a search runs; then article
 * results are fetched page by page from the web API into a pull-to-refresh list. search() clears
 * the results, resets the page to 1 and starts a GetDataTask. Pull gestures call back into
 * refreshData() or loadData(). The task reads keyWord and the current page off the main thread,
 * and its onPostExecute replaces or appends the results, sorts them and updates the adapter.
 * History edits are broadcast as "update_history" tagged "article" so other listeners can reload;
 * this view skips its own tag. Callers must call onDestroy to cancel the task and unregister the
 * receiver.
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
import com.selsario.digit.adapter.ActivityItemView;
import com.selsario.digit.adapter.ArticleItemView;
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

public class SearchArticleView extends LinearLayout {
	private LinearLayout llLoading;
	private ListView lvHistory;
	private PullToRefreshListView lvList;
	private PullRefreshListViewUtil pullListView;

	private ArticlesListAdapter mAdapter;
	private HistoryListAdapter hAdapter;
	private Context context;
	private ArrayList<Article> articles;
	private ArrayList<String> historyList;
	private OneStepHelper mOneStepHelper;
	private EditText etKeyword;
	private MyBroadcastReceive receive;
	/**
	 * Holds at most one running fetch; refreshData cancels it before starting the next one.
	 */
	private GetDataTask getDataTask;

	/**
	 * While empty, pull-to-refresh only ends the spinner and load-more does nothing.
	 */
	private String keyWord="";
	/**
	 * Gates search(): it starts true so the first search fetches, then it is cleared until
	 * setResearch() re-arms it.
	 */
	private boolean research = true;

	public SearchArticleView(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	/**
	 * The optional field lets a tapped history row write its keyword into the caller's input box
	 * before searching.
	 */
	public SearchArticleView(Context context, EditText etKeyword) {
		super(context);
		this.context = context;
		this.etKeyword = etKeyword;
		initialize();
	}

	private void initialize() {
		addView(LayoutInflater.from(context).inflate(R.layout.search_tab, null), new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mOneStepHelper = OneStepHelper.getInstance(context);
		initView();
		initData();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("update_history");
		receive = new MyBroadcastReceive();
		// The receiver is registered on the passed context and stays registered until onDestroy
		// unregisters it.
		context.registerReceiver(receive, intentFilter);
	}

	private void initData() {
		if (articles == null) {
			articles = new ArrayList<Article>();
		}
		// History is read once here, and the delete-all footer is added only if the list was
		// non-empty at construction time.
		historyList = SearchHistoryUtil.getHistorylist();
		hAdapter = new HistoryListAdapter();
		lvHistory.setAdapter(hAdapter);
		if (historyList.size() > 0) {
			SearchHistoryDeleteAllView bottomView = new SearchHistoryDeleteAllView(context);
			bottomView.setDeleteOperationListener(new SearchHistoryDeleteAllView.DeleteOperationListener() {

				@Override
				public void deleteAll() {
					historyList.clear();
					hAdapter.notifyDataSetChanged();
					lvHistory.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.setAction("update_history");
					intent.putExtra("msg", "article");
					// The "article" tag lets this view's own receiver ignore the broadcast while
					// other receivers reload their history.
					sendBroadcast(intent);
				}

			});
			lvHistory.addFooterView(bottomView);
		} else {
			lvHistory.setVisibility(View.GONE);
		}
		mAdapter = new ArticlesListAdapter();
		lvList.setAdapter(mAdapter);
	}

	private void initView() {
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
		lvHistory = (ListView) findViewById(R.id.lv_history);
		pullListView = new PullRefreshListViewUtil(context, true);
		// This size goes to the API through getPageSize() in the background task.
		pullListView.setPageSize(20);
		lvList = (PullToRefreshListView) findViewById(R.id.lv_list);
		SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListView.setListView(lvList, pullToRefresh);
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

			@Override
			public void execute(int currentPage, int pageSize, boolean isRefresh) {
				// With no keyword, a refresh completes as failed, and a load-more request is
				// dropped without any fetch.
				if (keyWord.equals("")) {
					if (isRefresh) {
						pullListView.onRefreshComplete(false);
					}
				} else {
					if (isRefresh) {
						refreshData();
					} else {
						loadData();
					}
				}
			}
		});
	}
	public void setKeyWord(String keyWord) {
		this.keyWord=keyWord;
	}
	public void setResearch() {
		research = true;
	}
	public void search(String keyword) {
		keyWord = keyword;
		if (lvHistory.getVisibility() == View.VISIBLE) {
			lvHistory.setVisibility(View.GONE);
		}
		// When research is false, a repeated call only updates keyWord and hides the history, with
		// no new fetch.
		if (research) {
			articles.clear();
			mAdapter.notifyDataSetChanged();
			llLoading.setVisibility(View.VISIBLE);
			// Resetting to page 1 makes onPostExecute replace the result list instead of appending
			// to it.
			pullListView.setCurrentPage(1);
			refreshData();
			research = false;
			SearchHistoryUtil.addKeyword(keyword);
		}
	}
	private void loadData() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden before every fetch, including paging loads.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
		getDataTask = new GetDataTask();
		// The thread-pool executor lets this task run in parallel instead of queueing behind other
		// AsyncTasks on the default serial executor.
		getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void refreshData() {
		// Cancelling first keeps an older task's onPostExecute from running, since AsyncTask calls
		// onCancelled instead for cancelled tasks.
		cancelData();
		loadData();
	}

	private void cancelData() {
		if (getDataTask != null) {
			getDataTask.cancel(true);
			getDataTask = null;
		}
	}
	public void scrollToTop() {
		if (lvList != null) {
			ScrollToTopUtil.smoothScrollToPositionFromTop(lvList, 0);
		}
	}
    private void sendBroadcast(Intent intent){
    	context.sendBroadcast(intent);
    }
    /**
     * Must be called by the owner when the view goes away; otherwise the receiver registered in
     * initialize stays attached to the context.
     */
    public void onDestroy(){
        cancelData();
    	if (receive != null) {
    		context.unregisterReceiver(receive);
		}
    }
	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String message = intent.getExtras().getString("msg");
			if (action.equals("update_history")) {
				// Only react to history changes made by other search tabs
				if (message != null) {
					// The list is reloaded into a new reference, and the adapter reads the
					// historyList field on each call, so it sees the replacement.
					if (!message.equals("article")) {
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

	}

	/**
	 * Rows are keyword strings; getItem returns null, and rows are bound by position in getView.
	 */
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
			final String keyword = historyList.get(position);
			if (convertView == null)
				convertView = new SearchHistoryItemView(context);
			((SearchHistoryItemView) convertView).setHistoryOperationListener(new SearchHistoryItemView.HistoryOperationListener() {

				@Override
				public void searchKeyword(String keyword) {
					if (etKeyword != null) {
						etKeyword.setText(keyword);
						etKeyword.setSelection(keyword.length());
					}
					search(keyword);
				}

				@Override
				public void delete(String keyword) {
					// remove(Object) removes only the first entry equal to the keyword.
					historyList.remove(keyword);
					hAdapter.notifyDataSetChanged();
					if (historyList.size() <= 0) {
						lvHistory.setVisibility(View.GONE);
					}
					Intent intent = new Intent();
					intent.setAction("update_history");
					intent.putExtra("msg", "article");
					sendBroadcast(intent);
				}

			});
			((SearchHistoryItemView) convertView).setContent(keyword);
			return convertView;
		}
	}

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

		// 0 for activity entries, 1 for regular articles
		@Override
		public int getItemViewType(int position) {
			// The row is a regular article (type 1) only when both the category name and the
			// category id differ from the given values; a match on either gives type 0.
			if (!articles.get(position).getCatname().equals("活动") && !articles.get(position).getCatid().equals("23")) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Article article = articles.get(position);

			// Because getViewTypeCount is 2, the ListView hands back only recycled views of the
			// same type, so a view is built only when none is offered.
			if (convertView == null) {
				if (getItemViewType(position) == 0) {
					convertView = new ActivityItemView(context);
				} else {
					convertView = new ArticleItemView(context);
				}
			}
			// The instanceof checks make sure the cast matches the view's actual class before the
			// article is bound.
			if (getItemViewType(position) == 0 && convertView instanceof ActivityItemView) {
				((ActivityItemView) convertView).setmOneStepHelper(mOneStepHelper);
				((ActivityItemView) convertView).setArticle(article);
			} else if (getItemViewType(position) == 1 && convertView instanceof ArticleItemView) {
				((ArticleItemView) convertView).setmOneStepHelper(mOneStepHelper);
				((ArticleItemView) convertView).setArticle(article);
			}
			return convertView;
		}
	}

	private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			// keyWord and the current page are read when the task runs on the worker thread, not
			// when it was created.
			HashMap<String, Object> result = ApiCallerForYii.getSearchArticle(keyWord,
					pullListView.getCurrentPage(), pullListView.getPageSize());
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			if (result != null && result.containsKey("articleList")) {
				ArrayList<Article> list = (ArrayList<Article>) result.get("articleList");
				if (list != null && list.size() > 0) {
					// Page 1 replaces the list and later pages append to it. For example, 20 items
					// on page 1 and then 20 on page 2 give 40, and sortArticles reorders all 40
					// together rather than just the new page.
					if (pullListView.getCurrentPage() == 1) {
						articles = list;
					} else {
						articles.addAll(list);
					}
					Article.sortArticles(articles);
					mAdapter.notifyDataSetChanged();
					// True is passed only when items arrived; an empty page, a missing key or a
					// null result all pass false.
					pullListView.onRefreshComplete(true);
				} else {
					pullListView.onRefreshComplete(false);
				}
			} else {
				// Only the offline case shows a toast; with a connection the failure ends the
				// refresh silently.
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
					pullListView.onRefreshComplete(false);
				} else {
					pullListView.onRefreshComplete(false);
				}
			}
			// This check runs on every path, so a failed first page also shows the empty-results
			// toast.
			if (articles.size()<1) {
				Toast.makeText(context, "没有更多搜索结果", Toast.LENGTH_SHORT).show();
			}
			// The loading indicator shown by search() is hidden whatever the outcome.
			llLoading.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

	}
}

/*
 * Shows forum thread search results for a keyword, with a list of past keywords visible until the
 * first search. search starts a fresh page-1 query only when setResearch has flagged it.
 * PullRefreshListViewUtil asks for a refresh or the next page of 20 through its callback, and each
 * query runs in a GetDataTask whose result replaces or extends thread2s. History edits are
 * broadcast as "update_history" tagged "thread", and the receiver reloads history only for
 * broadcasts with a different tag. Tapping a result builds an Article from the thread, merges any
 * cached content for it, stores it and opens ContentActivity.
 */
package com.selsario.digit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.adapter.SearchHistoryDeleteAllView;
import com.selsario.digit.adapter.SearchHistoryItemView;
import com.selsario.digit.adapter.SearchThreadItemView;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.SearchHistoryUtil;
import com.selsario.digit.web.ApiCallerForYii;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchThreadView extends LinearLayout {
	private Context context;

	private PullToRefreshListView lvList;
	private ListView lvHistory;

	private PullRefreshListViewUtil pullListView;

	private LinearLayout llLoading;
	private GetDataTask getDataTask;
	private ArticlesListAdapter mAdapter;
	private HistoryListAdapter hAdapter;
	/**
	 * Results shown by ArticlesListAdapter; replaced by a new list on page 1 and appended to on
	 * later pages.
	 */
	private ArrayList<Thread2> thread2s;
	/**
	 * Keyword of the last search; while empty, pull-to-refresh and load-more send no query.
	 */
	private String keyWord = "";
	/**
	 * True when the next search call must reload; it starts true so the first search always
	 * queries.
	 */
	private boolean research = true;

	/**
	 * Shared keyword box of the host; it stays null with the one-argument constructor, which the
	 * history click checks for.
	 */
	private EditText etKeyword;

	private ArrayList<String> historyList;

	private MyBroadcastReceive receive;

	public SearchThreadView(Context context) {
		super(context);
		this.context = context;
		initialize();

	}

	public SearchThreadView(Context context, EditText etKeyword) {
		super(context);
		this.context = context;
		this.etKeyword = etKeyword;
		initialize();
	}

	/**
	 * initView must run before initData, which attaches adapters to the lists initView finds. The
	 * receiver registered here stays active until onDestroy unregisters it.
	 */
	private void initialize() {

		LayoutInflater inflater = LayoutInflater.from(context);
		addView(inflater.inflate(R.layout.search_tab, null), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		initView();
		initData();
		// 接收通知
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_history");
		receive = new MyBroadcastReceive();
		// From API 26 up the receiver is registered with the not-exported flag; older versions use
		// the plain call.
		if (Build.VERSION.SDK_INT >= 26) context.registerReceiver(receive, filter, Context.RECEIVER_NOT_EXPORTED);
		else context.registerReceiver(receive, filter);
	}

	private void initData() {

		if (thread2s == null) {
			thread2s = new ArrayList<Thread2>();
		}

		historyList = SearchHistoryUtil.getHistorylist();

		hAdapter = new HistoryListAdapter();
		lvHistory.setAdapter(hAdapter);
		// The delete-all footer is added only if history had entries when the view was built.
		if (historyList.size() > 0) {
			SearchHistoryDeleteAllView foot = new SearchHistoryDeleteAllView(context);
			foot.setDeleteOperationListener(new SearchHistoryDeleteAllView.DeleteOperationListener() {

				@Override
				public void deleteAll() {
					// Clears just this view's copy and tells the other tabs through the broadcast;
					// the msg tag lets this view's own receiver skip it.
					historyList.clear();
					hAdapter.notifyDataSetChanged();
					lvHistory.setVisibility(View.GONE);

					Intent intent = new Intent();
					intent.setAction("update_history");
					intent.putExtra("msg", "thread");
					sendBroadcast(intent);
				}
			});
			lvHistory.addFooterView(foot);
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
		pullListView.setPageSize(20);
		lvList = (PullToRefreshListView) findViewById(R.id.lv_list);
		SwipeRefreshLayout sfResh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListView.setListView(lvList, sfResh);
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

			@Override
			public void execute(int currentPage, int pageSize, boolean isRefresh) {
				// With no keyword, a refresh is closed at once with false and a load-more is
				// dropped, so no empty query is sent.
				if (keyWord.equals("")) {
					if (isRefresh) {
						pullListView.onRefreshComplete(false);
					}

				} else {
					if (isRefresh) {
						// refreshData cancels any running task before loading, while loadData
						// starts another task without cancelling.
						refreshData();
					} else {
						loadData();
					}
				}
			}
		});

		lvList.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Ignores positions outside the result list.
				if (thread2s.size() > 0 && position < thread2s.size()) {

					Thread2 thread2 = thread2s.get(position);

					// Threads are opened as articles: the tid serves as both aid and id, with type
					// bbs and idtype tid.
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

					// If an article with this aid is already stored, its content, related items,
					// comments, bio and follow flag are carried onto the new record before
					// insertArticle stores it.
					ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
					if (list != null && list.size() > 0) {
						article.setContent(list.get(0).getContent());
						article.setRelated(list.get(0).getRelated());
						article.setStringCommentList(list.get(0).getStringCommentList());
						article.setBio(list.get(0).getBio());
						article.setIs_follow_author(list.get(0).getIs_follow_author());

					}
					LogicControl.insertArticle(article);

					Intent intent = new Intent(context, ContentActivity.class);
					intent.putExtra("aid", thread2.getTid());
					intent.putExtra("id", thread2.getTid());
					intent.putExtra("idtype", "tid");
					context.startActivity(intent);

				}

			}
		});

	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	/**
	 * Only flags the view; the reload happens on the next search call.
	 */
	public void setResearch() {
		this.research = true;
	}

	/**
	 * Example: after searching "ab", leaving and returning to this tab calls search("ab") with
	 * research false, so only the history list is hidden and the old results stay. Once the host
	 * flags research, this clears the list, shows the loader, resets to page 1, queries and
	 * records the keyword in history.
	 */
	public void search(String keyWord) {
		this.keyWord = keyWord;
		if (lvHistory.getVisibility() == View.VISIBLE) {
			lvHistory.setVisibility(View.GONE);
		}
		if (research) {
			thread2s.clear();
			mAdapter.notifyDataSetChanged();

			llLoading.setVisibility(View.VISIBLE);
			pullListView.setCurrentPage(1);
			refreshData();
			research = false;
			// 新增新的搜索关键字
			SearchHistoryUtil.addKeyword(keyWord);
		}

	}

	private void loadData() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard before each request.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
		getDataTask = new GetDataTask();
		// The thread pool executor lets this request run alongside other tabs' tasks instead of
		// queueing behind them on AsyncTask's default serial executor.
		getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void refreshData() {
		cancelData();
		loadData();
	}

	private void cancelData() {
		if (getDataTask != null) {
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a superseded
			// request never overwrites the list.
			getDataTask.cancel(true);
			getDataTask = null;
		}
	}

	public void scrollToTop() {
		if (lvList != null) {

			ScrollToTopUtil.smoothScrollToPositionFromTop(lvList, 0);

		}
	}

	private void sendBroadcast(Intent intent) {
		context.sendBroadcast(intent);
	}

	/**
	 * Must be called by the owner when done, or the registered receiver stays attached to the
	 * context.
	 */
	public void onDestroy() {
		cancelData();
		if (receive != null) {
			context.unregisterReceiver(receive);
		}
	}

	private class ArticlesListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return thread2s.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data; clicks read thread2s by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			Thread2 thread2 = thread2s.get(position);
			if (view == null) {
				view = new SearchThreadItemView(context);
			}

			((SearchThreadItemView) view).setThread(thread2);
			return view;
		}

	}

	private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			// Reads keyWord and the current page on the background thread when the task runs, not
			// when it was created.
			HashMap<String, Object> result = ApiCallerForYii.getSearchThread(keyWord,
					pullListView.getCurrentPage(), pullListView.getPageSize());

			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			if (result != null && result.containsKey("threadList")) {

				ArrayList<Thread2> list = (ArrayList<Thread2>) result.get("threadList");
				if (list != null && list.size() > 0) {
					// Page 1 swaps in the new list; the adapter reads the thread2s field, so it
					// sees the swap. Later pages append, and the whole list is sorted again each
					// time.
					if (pullListView.getCurrentPage() == 1)
						thread2s = list;
					else
						thread2s.addAll(list);

					Thread2.sortThread2(thread2s);
					mAdapter.notifyDataSetChanged();
					pullListView.onRefreshComplete(true);

				} else {
					// An empty page reports false to the pull helper.
					pullListView.onRefreshComplete(false);
				}
			} else {
				// A null result or one without threadList: when online, the failure toast shows
				// only for page 1, so a failed load-more just stops; offline, a network error
				// toast shows for any page.
				if (DigitApp.getInstance().isConnectNet()) {
					pullListView.onRefreshComplete(false);
					if (pullListView.getCurrentPage() == 1) {
						Toast.makeText(context, "搜索失败", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(context, "网络出错", Toast.LENGTH_SHORT).show();
					pullListView.onRefreshComplete(false);
				}
			}
			// The loading overlay is hidden on every outcome.
			llLoading.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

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
			final String content = historyList.get(position);
			View view = convertView;
			// Rows are reused, and the listener below is replaced on each bind.
			if (view == null) {
				view = new SearchHistoryItemView(context);
			}

			((SearchHistoryItemView) view)
					.setHistoryOperationListener(new SearchHistoryItemView.HistoryOperationListener() {

						@Override
						public void delete(String content) {
							// Removes the first matching entry from this view's copy and notifies
							// the other tabs by broadcast.
							historyList.remove(content);
							hAdapter.notifyDataSetChanged();
							if (historyList.size() <= 0) {
								lvHistory.setVisibility(View.GONE);
							}

							Intent intent = new Intent();
							intent.setAction("update_history");
							intent.putExtra("msg", "thread");
							sendBroadcast(intent);

						}

						@Override
						public void searchKeyword(String content) {

							if (etKeyword != null) {
								// Setting the text fires SearchTabView's TextWatcher, which flags
								// every tab for research, so the search call below reloads even if
								// this view had already searched.
								etKeyword.setText(content);
								// Puts the cursor at the end of the inserted keyword.
								etKeyword.setSelection(content.length());
							}
							search(content);
						}
					});

			((SearchHistoryItemView) view).setContent(content);
			return view;
		}

	}

	// 接收搜索历史发生改变的广播
	private class MyBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String msg = intent.getStringExtra("msg");
			if ("update_history".equals(action) && msg != null) {
				// Broadcasts tagged thread came from this view and are skipped; others reload the
				// list from SearchHistoryUtil.
				if (!msg.equals("thread")) {
					historyList = SearchHistoryUtil.getCurrentHistorylist();
					if (historyList.size() > 0) {

						hAdapter.notifyDataSetChanged();
					} else {
						// The history list is hidden when empty; a non-empty reload does not
						// change its visibility.
						historyList.clear();
						hAdapter.notifyDataSetChanged();
						lvHistory.setVisibility(View.GONE);
					}
				}

			}
		}
	}

}

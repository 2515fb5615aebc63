/*
 * Shows a pull-to-refresh list of hot-topic articles, plus Snackbar messages that arrive by
 * broadcast. The constructor inflates the layout and builds the paging helper with a page size of
 * 20. It then creates the adapter, starts the first page on a background AsyncTask if online, and
 * registers a receiver for three actions. Each GetDataTaskArticle fetches the helper's current
 * page off the main thread, then replaces or extends articles back on it. The isDestroy flag, set
 * by onDestroy and cleared by onStart, keeps finished tasks and broadcasts from touching the views
 * after teardown.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.GroupArticleView;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;

public class MoreHotTopicView extends BaseView {

	/**
	 * Read by onPostExecute and by the receiver. It is true after onDestroy until onStart runs
	 * again.
	 */
	boolean isDestroy = false;
	Context context;
	PullRefreshListViewUtil pullListView;
	PullToRefreshListView lv_list;
	private ArticleListAdapter mAdapter;
	/**
	 * Backing list for the adapter. It is replaced wholesale on page 1 and appended to on later
	 * pages.
	 */
	ArrayList<Article> articles;
	LinearLayout llSwipeBackContent;
	private MyBroadcastReceive receive;

	public MoreHotTopicView(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.allgroup, null);
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
	}

	private void initialize() {
		initView();
		initData();
		loadData();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("comments_ok");
		iFilter.addAction("comment_erro");
		iFilter.addAction("showMsg_morehotTopic");
		receive = new MyBroadcastReceive();
		context.registerReceiver(receive, iFilter);
	}
	
	/**
	 * The adapter is attached before any data arrives, so getCount returns 0 until the first task
	 * finishes.
	 */
	private void loadData() {
		lv_list.setAdapter(mAdapter);
		if(DigitApp.getInstance().isConnectNet()){
	        pullListView.setRefreshing(true);
		    // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
		    // queuing on the default serial executor.
		    new GetDataTaskArticle().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void initData() {
		articles = new ArrayList<>();
		mAdapter = new ArticleListAdapter();
	}

	private void initView() {
		llSwipeBackContent = (LinearLayout) findViewById(R.id.ll_swipeback_content);
		pullListView = new PullRefreshListViewUtil(context);
		pullListView.setPageSize(20);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
		pullListView.setListView(lv_list,swipe);
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int currentPage, int pageSize, boolean isReFresh) {
				if(!DigitApp.getInstance().isConnectNet()){
					pullListView.onRefreshComplete(false);
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				}else{
					new GetDataTaskArticle().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
	}

	public void scrollToTop() {
		if (lv_list != null) {
			ScrollToTopUtil.smoothScrollToPositionFromTop(lv_list, 0);
		}
	}

	@Override
	public void onStart() {
		isDestroy = false;
	}

	@Override
	public void onDestroy() {
		isDestroy = true;
		if (receive != null)
			context.unregisterReceiver(receive);
	}

	public class ArticleListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return articles != null ? articles.size() : 0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given. The parent, broadcast name and article are set
			// on every call, so a recycled view shows the new row.
			View v = convertView;
			Article article = articles.get(position);
			if (v == null) {
				v =  new GroupArticleView(context);
			}
			((GroupArticleView)v).setParent(MoreHotTopicView.this);
			((GroupArticleView)v).setBroadcast("morehotTopic");
			((GroupArticleView) v).setArticle(article);
			return v;
		}
	}

	private class GetDataTaskArticle extends AsyncTask<Object, Object, ArrayList<Article>> {
		@Override
		protected ArrayList<Article> doInBackground(Object... params) {
			// Runs on a worker thread. A null result is treated by onPostExecute as a failed load.
			ArrayList<Article> result = ApiCaller.getHotTopicList(pullListView.getCurrentPage(), pullListView.getPageSize());
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Article> result) {
			// Skips all UI work if the view was destroyed while the request was running.
			if (!isDestroy) {
				if (result != null) {
					// Page 1 replaces the list and later pages append; for example, two pages of
					// 20 give 40 rows. A null result only reports failure to the helper and leaves
					// the rows as they are.
					if (pullListView.getCurrentPage() == 1) {
						articles = result;
					} else {
						articles.addAll(result);
					}
					mAdapter.notifyDataSetChanged();
					pullListView.onRefreshComplete(true);
				} else {
					pullListView.onRefreshComplete(false);
				}
			}
			super.onPostExecute(result);
		}
	}

	private class MyBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Each action shows a Snackbar on the content layout unless the view is destroyed. The
			// error action takes its text from the "value" extra and the message action from the
			// "msg" extra.
			if (action.equals("comments_ok")) {
				if (!isDestroy) {
					Snackbar.make(llSwipeBackContent, "评论发表成功", Snackbar.LENGTH_SHORT).show();
				}
			} else if (action.equals("comment_erro")) {
				String msg = intent.getExtras().getString("value");
				if (!isDestroy) {
					Snackbar.make(llSwipeBackContent, msg, Snackbar.LENGTH_SHORT).show();
				}
			}else if (action.equals("showMsg_morehotTopic")) {
				String msg = intent.getExtras().getString("msg");
				if (!isDestroy) {
					Snackbar.make(llSwipeBackContent, msg, Snackbar.LENGTH_SHORT).show();
				}
			}
		}
	}

}

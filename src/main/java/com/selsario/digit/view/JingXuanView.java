/*
 * Shows a paged list of selected articles in a pull-to-refresh list and shows comment results as
 * snackbars. The constructor inflates the layout and calls initialize(), which sets up the list
 * and its paging helper, creates the data list and adapter, starts the first fetch and registers a
 * broadcast receiver. Each fetch runs GetDataTaskArticle off the main thread. Its result replaces
 * or extends articles, which TopicListAdapter reads on every call. onDestroy() unregisters the
 * receiver that initialize() registered.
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

import smartisanos.api.OneStepHelper;

public class JingXuanView extends BaseView {
	PullRefreshListViewUtil pullToRefreshUtil;
	Context context;
	PullToRefreshListView lv_list;
	LinearLayout ll_swipeback_content;
	/**
	 * The data list for TopicListAdapter. Page 1 swaps in a new list and later pages append to it,
	 * so the adapter reads this field each time rather than keeping a reference of its own.
	 */
	ArrayList<Article> articles;
	private TopicListAdapter mAdapter;
	private MyBroadcastReceive receive;
	OneStepHelper mOneStepHelper;
	public JingXuanView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.jingxuan, null);
		this.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}
	
	/**
	 * The order matters: initView() creates lv_list and pullToRefreshUtil, initData() creates
	 * mAdapter, and loadData() needs all three.
	 */
	public void initialize() {
		 mOneStepHelper = OneStepHelper.getInstance(context);
		 initView();
		 initData();
		 loadData();
		 IntentFilter intentFilter = new IntentFilter();
		 intentFilter.addAction("comments_ok_jingxuan");
		 intentFilter.addAction("comment_erro_jingxuan");
		 intentFilter.addAction("showMsg_jingxuan");
		 receive = new MyBroadcastReceive();
		 context.registerReceiver(receive, intentFilter);
	}

	public void initView() {
		ll_swipeback_content = (LinearLayout) findViewById(R.id.ll_swipeback_content);
		 SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
	     lv_list = (PullToRefreshListView) this.findViewById(R.id.lv_list);
		    pullToRefreshUtil = new PullRefreshListViewUtil(context);
		    // GetDataTaskArticle reads this back through getPageSize(), so each request asks for
		    // 20 articles.
		    pullToRefreshUtil.setPageSize(20);
			pullToRefreshUtil.setListView(lv_list, swipeRefreshLayout);
			pullToRefreshUtil.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
				// Called for both refresh and load-more. isAdd is not read; the task chooses
				// between replacing and appending from getCurrentPage().
				@Override
				public void execute(int currentPage, int pageSize, boolean isAdd) {
					if (!DigitApp.getInstance().isConnectNet()) {
						// Both a pull-down refresh and a load-more are closed here, so the
						// spinner stops and later loads are not blocked.
						pullToRefreshUtil.onRefreshComplete(false);
						Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
						return;
					}
					GetDataTaskArticle task = new GetDataTaskArticle();
					// Uses the parallel executor instead of AsyncTask's serial default, so this
					// fetch does not queue behind other tasks.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			});
	}
	
	public void initData() {
		articles = new ArrayList<Article>();
		mAdapter = new TopicListAdapter();
	}

	public void loadData() {
		lv_list.setAdapter(mAdapter);
		if (DigitApp.getInstance().isConnectNet()) {
			// Shows the spinner for the first load, and the task's onRefreshComplete call stops
			// it. Offline, nothing is fetched and the list stays empty until a pull runs the
			// callback.
			pullToRefreshUtil.setRefreshing(true);
			GetDataTaskArticle task = new GetDataTaskArticle();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void scrollToTop() {
		if (lv_list != null) {
			ScrollToTopUtil.smoothScrollToPositionFromTop(lv_list, 0);
		}
	}
	
	public class TopicListAdapter extends BaseAdapter {

		public int getCount() {
			return articles.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A recycled convertView is reused as a GroupArticleView, and every setter runs again on
		 * each bind, so the row holds no state from the previous article.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final Article article = articles.get(position);
			View lView = convertView;
			if (lView == null) {
				lView = new GroupArticleView(context);
			}
			((GroupArticleView) lView).setParent(JingXuanView.this);
			((GroupArticleView)lView).setmOneStepHelper(mOneStepHelper);
			((GroupArticleView)lView).setBroadcast("jingxuan");
			((GroupArticleView)lView).setArticle(article);
			return lView;
		}
	}
	
	private class GetDataTaskArticle extends AsyncTask<Object, Object, ArrayList<Article>> {
		public GetDataTaskArticle() {}

		@Override
		protected ArrayList<Article> doInBackground(Object... params) {
			// The page number and size are read when the task runs on the worker thread, not when
			// it is created.
			ArrayList<Article> articles = ApiCaller.getJingxuanTopicList(pullToRefreshUtil.getCurrentPage(),
					pullToRefreshUtil.getPageSize());
			return articles;
		}

		@Override
		protected void onPostExecute(ArrayList<Article> articles) {
		 // Example: page 1 with 20 results replaces the list, and page 2 with 20 more appends to
		 // make 40. A null or empty result leaves the list unchanged and completes with false,
		 // adding a toast only when the network is down.
		 if (articles != null && !articles.isEmpty()) {
			  if (pullToRefreshUtil.getCurrentPage() == 1) {
				   JingXuanView.this.articles = articles;
			  } else {
				   JingXuanView.this.articles.addAll(articles);
			  }
			  mAdapter.notifyDataSetChanged();
			  pullToRefreshUtil.onRefreshComplete(true);
		 } else {
			  if (!DigitApp.getInstance().isConnectNet()) {
				   pullToRefreshUtil.onRefreshComplete(false);
				   Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
			  } else {
				   pullToRefreshUtil.onRefreshComplete(false);
			  }
		 }

		 super.onPostExecute(articles);
		}
	}
	
	private class MyBroadcastReceive extends BroadcastReceiver {
		 @Override
		 public void onReceive(Context context, Intent intent) {
			 // The error action carries its text in the "value" extra and the message action in
			 // "msg"; the success action carries none.
			 String action=intent.getAction();
			 if (action.equals("comments_ok_jingxuan")) {
				 Snackbar.make(ll_swipeback_content,"评论发表成功",Snackbar.LENGTH_SHORT).show();
			 }
			 else if (action.equals("comment_erro_jingxuan")) {
				 String value = intent.getExtras().getString("value");
				 Snackbar.make(ll_swipeback_content,value,Snackbar.LENGTH_SHORT).show();
			 }
			 else if (action.equals("showMsg_jingxuan")) {
				 String msg=intent.getExtras().getString("msg");
				 Snackbar.make(ll_swipeback_content,msg,Snackbar.LENGTH_SHORT).show();
			 }
		 }
	}
	@Override
	public void onDestroy() {
		if(receive != null){
			context.unregisterReceiver(receive);
		}		
	}
}

/*
 * Lists the user's own articles with pull-to-refresh and load-more, together with empty and
 * loading placeholders and Snackbars for comment results. The constructor inflates the layout,
 * wires the paging helper (page size 20) and the adapter, sends the first request and registers a
 * broadcast receiver. loadData sends the helper's current page with a dateline cursor.
 * httpCallback updates the cursor and replaces or extends threadList, then loadComplete hides the
 * loading view and shows the empty view when there are no rows. onDestroy cancels requests under
 * the tag and unregisters the receiver.
 */
package com.selsario.digit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import com.google.android.material.snackbar.Snackbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.PersonalThreadItemView;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyArticleView extends LinearLayout {
	private Context context;

	private FrameLayout flSwipeBackContent;
	private PullToRefreshListView lvArticle;
	private PullRefreshListViewUtil pullListViewUtil;
	private ArticleAdapter mAdapter;
	private LinearLayout llNoData, llLoading;
	private MyBroadcastReceive receive;

	/**
	 * Rows shown by the adapter. Page 1 results replace the list and later pages are appended.
	 */
	private ArrayList<Article> threadList = new ArrayList<>();
	/**
	 * Cursor taken from the last response's "dateline" entry. It is reset to "0" when page 1 is
	 * requested or when it is empty.
	 */
	private String dateline = "0";
	/**
	 * Request tag shared by every call from this view, so cancelTask can cancel them together.
	 */
	private String tag = "myArticle";

	public MyArticleView(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.my_article, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}

	private void initialize() {
		initView();
		initData();
		loadData();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("comments_ok_personalArticle");
		iFilter.addAction("comment_erro_personalArticle");
		receive = new MyBroadcastReceive();
		context.registerReceiver(receive, iFilter);
	}

	private void initView() {
		flSwipeBackContent = (FrameLayout) findViewById(R.id.fl_swipeback_content);

		lvArticle = (PullToRefreshListView) findViewById(R.id.lv_article);
		pullListViewUtil = new PullRefreshListViewUtil(context, true);
		pullListViewUtil.setPageSize(20);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListViewUtil.setListView(lvArticle, swipe);
		pullListViewUtil.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			// Both pull and load-more go to loadData, which reads the page from the helper. When
			// offline, the helper is told the load failed and a toast is shown.
			public void execute(int currentPage, int pageSize, boolean isReFresh) {
				if (!DigitApp.getInstance().isConnectNet()) {
					pullListViewUtil.onRefreshComplete(false);
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				} else {
					loadData();
				}
			}
		});
		llNoData = (LinearLayout) findViewById(R.id.ll_nodata);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
	}

	private void initData() {
		mAdapter = new ArticleAdapter();
		lvArticle.setAdapter(mAdapter);
	}

	private void loadData() {
		// Whenever the helper is on page 1, the request sends "0", even if the last response
		// returned a different cursor.
		if (TextUtils.isEmpty(dateline) || pullListViewUtil.getCurrentPage() == 1) {
			dateline = "0";
		}
		// Results arrive through httpCallback, and the request carries tag so that cancelTask can
		// cancel it.
		ApiCallerForYii.getPersonalArticleList(null, pullListViewUtil.getCurrentPage(), pullListViewUtil.getPageSize(), dateline, tag, this.httpCallback);
	}

	private void cancelTask() {
		HttpClientUtil.cancelAll(tag);
	}

	/**
	 * Called after every response, success or failure, so the loading view never stays up. The
	 * empty view appears only when threadList has no rows, for example after a failed first load.
	 */
	private void loadComplete() {
		llLoading.setVisibility(GONE);
		if (threadList.size() == 0) {
			llNoData.setVisibility(VISIBLE);
		} else {
			llNoData.setVisibility(GONE);
		}
	}

	public void scrollToTop() {
		if (lvArticle != null) {
			ScrollToTopUtil.smoothScrollToPositionFromTop(lvArticle, 0);
		}
	}

	public void onDestroy() {
		cancelTask();
		if (receive != null) {
			context.unregisterReceiver(receive);
		}
	}

	private HttpCallback<HashMap<String, Object>, ArrayList<Article>> httpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<Article>>() {
		@Override
		public ArrayList<Article> transformed(HashMap<String, Object> transformedResult) {
			// A response without "dateline" keeps the previous cursor. A response without
			// "articleList" yields null, which doSuccess treats as an empty page.
			if (transformedResult.containsKey("dateline")) {
				dateline = (String) transformedResult.get("dateline");
			}
			ArrayList<Article> articleList = null;
			if (transformedResult.containsKey("articleList")) {
				articleList = (ArrayList<Article>) transformedResult.get("articleList");
			}
			return articleList;
		}

		@Override
		public void doSuccess(ArrayList<Article> result) {
			// A non-empty page replaces the list on page 1 and extends it otherwise. An empty page
			// 1 clears the list, so the empty view shows. An empty later page keeps the existing
			// rows and reports failure to the helper.
			if (result != null && result.size() > 0) {
				if (pullListViewUtil.getCurrentPage() == 1) {
					threadList = result;
				} else {
					threadList.addAll(result);
				}
				mAdapter.notifyDataSetChanged();
				pullListViewUtil.onRefreshComplete(true);
			} else {
				if (pullListViewUtil.getCurrentPage() == 1) {
					threadList.clear();
					mAdapter.notifyDataSetChanged();
				}
				pullListViewUtil.onRefreshComplete(false);
			}
			loadComplete();
		}

		@Override
		public void doFail(Exception e) {
			// A failure leaves threadList unchanged, so loadComplete shows the empty view only if
			// nothing had been loaded before.
			pullListViewUtil.onRefreshComplete(false);
			loadComplete();
		}
	};

	private class ArticleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return threadList.size();
		}

		@Override
		public Object getItem(int position) {
			return threadList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			if (itemView == null) {
				// A new item view is created only when there is nothing to recycle. setThread runs
				// on every call, so a reused view shows the current row.
				itemView = new PersonalThreadItemView(context);
			}
			((PersonalThreadItemView) itemView).setThread(threadList.get(position));
			return itemView;
		}
	}

	private class MyBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// The error action shows the "value" extra and falls back to a default failure message
			// when that extra is missing.
			if (action.equals("comments_ok_personalArticle")) {
				Snackbar.make(flSwipeBackContent, "评论发表成功", Snackbar.LENGTH_SHORT).show();
			} else if (action.equals("comment_erro_personalArticle")) {
				String strMsg = "评论发表失败";
				strMsg = intent.getExtras().getString("value", strMsg);
				Snackbar.make(flSwipeBackContent, strMsg, Snackbar.LENGTH_SHORT).show();
			}
		}
	}
}

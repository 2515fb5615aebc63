/*
 * Shows favourite articles in a pull-to-refresh list, fetching each page on a background AsyncTask
 * and sorting it by favourite dateline, largest first. Construction inflates the layout, wires the
 * pull helper and registers a receiver for "refresh_favArticle". The pull helper's callback picks
 * either a refresh (cancel, then reload) or a load-more. The articles list is shared by the task's
 * onPostExecute, the adapter and the receiver: page 1 results replace it, later pages append to
 * it, and a broadcast removes one entry. onDestroy must be called to cancel the pending task and
 * unregister the receiver.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.ArticleItemView;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import smartisanos.api.OneStepHelper;

public class FavouriteArticleView extends LinearLayout {

	/**
	 * Holds the current page; the task reads it both to request a page and to decide between
	 * replacing and appending.
	 */
	private PullRefreshListViewUtil pullListViewUtil;
	/**
	 * Replaced by reference on page 1, so the adapter reads this field on every call instead of
	 * keeping its own copy.
	 */
	private ArrayList<Article> articles = new ArrayList<>();
	private PullToRefreshListView lv_favourite;
	private FavouriteAdapter mAdapter;
	private OneStepHelper mOneStepHelper;

	private Context context;
	private LinearLayout ll_no_data;
	private LinearLayout llLoading;
	/**
	 * Only the most recently started task is tracked here; cancelTask cancels it and drops the
	 * reference.
	 */
	private GetArticleTask getArticleTask;
	private MyBroadcastReceive receive;
	public FavouriteArticleView(Context context) {
		super(context);
		this.context=context;
		// Inflating with a null parent discards the XML root's layout params, so explicit
		// match_parent params are passed to fill this view.
		addView(LayoutInflater.from(context).inflate(R.layout.favourite_tab, null),
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}
	private void initialize() {
		mOneStepHelper = OneStepHelper.getInstance(context);
		initView();
		initData();
		// Without a login no page is fetched here; the list stays empty until a pull triggers the
		// callback.
		if(DigitApp.getInstance().IsLogin())
			loadData();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_favArticle");
		receive = new MyBroadcastReceive();
		// Registered on the constructor's context, so onDestroy must unregister it on that same
		// context.
		context.registerReceiver(receive, intentFilter);
	}
	private void initData() {
		mAdapter = new FavouriteAdapter();
		lv_favourite.setAdapter(mAdapter);
	}
	private void initView() {
		lv_favourite=(PullToRefreshListView) findViewById(R.id.lv_favourite);
		pullListViewUtil = new PullRefreshListViewUtil(context, true);
		SwipeRefreshLayout swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListViewUtil.setListView(lv_favourite,swipeRefreshLayout);

		pullListViewUtil.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int currentPage,int pageSize,boolean isRefresh) {
				// When offline, only a pull-down refresh is ended as failed; a load-more just
				// shows the toast.
				if(!DigitApp.getInstance().isConnectNet()){
					if(isRefresh)
						pullListViewUtil.onRefreshComplete(false);
					Toast.makeText(context,"没有网络", Toast.LENGTH_SHORT).show();
				}else{
					if(isRefresh){
						refreshData();
					}else{
						loadData();
					}
				}
			}
		});
		ll_no_data=(LinearLayout) findViewById(R.id.ll_nodata);
		llLoading=(LinearLayout) findViewById(R.id.ll_loading);
	}
	private void loadData() {
		getArticleTask=new GetArticleTask();
		// Runs on the thread pool executor rather than the default serial one, so a new task does
		// not wait behind an older one.
		getArticleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private  void refreshData(){
		// Cancelling first matters because a cancelled AsyncTask gets onCancelled instead of
		// onPostExecute, so an older page cannot overwrite the refreshed one.
		cancelTask();
		loadData();
	}

	private void cancelTask(){
		if(getArticleTask!=null){
			getArticleTask.cancel(true);
			getArticleTask=null;
		}
	}

	public void scrollToTop() {
		if (lv_favourite != null) {
			ScrollToTopUtil.smoothScrollToPositionFromTop(lv_favourite, 0);
		}
	}
	public void onDestroy() {
		cancelTask();
		if(receive!=null) context.unregisterReceiver(receive);
	}

	private class GetArticleTask extends AsyncTask<Integer,Void,ArrayList<Article>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Article> doInBackground(Integer... params) {
			// Runs off the UI thread and reads the page at execution time, not when the task was
			// created.
			ArrayList<Article> tempList = ApiCaller.getFavoriteArticles(pullListViewUtil.getCurrentPage());
			// Sorts descending by the parsed favourite dateline. For "1700" vs "1600", lhs is
			// greater, so the comparator returns -1 and lhs comes first. If lhs fails to parse,
			// both values stay 0 and the pair compares equal. If only rhs fails, rhs counts as 0.
			Collections.sort(tempList, new Comparator<Article>() {
				@Override
				public int compare(Article lhs, Article rhs) {
					int rhdateline = 0;
					int lhdateline = 0;
					try {
						lhdateline = Integer.valueOf(lhs.getFavouritedateline());
						rhdateline = Integer.valueOf(rhs.getFavouritedateline());
					} catch (Exception ignored) {
					}
					if (lhdateline<rhdateline) {
						return 1;
					} else if (lhdateline == rhdateline) {
						return 0;
					} else {
						return -1;
					}
				}
			});
			return tempList;
		}

		@Override
		protected void onPostExecute(ArrayList<Article> result) {
			// An empty or null result ends the refresh as failed. While connected, an empty first
			// page also clears the list; otherwise the current list is left unchanged.
			if(result!=null&&result.size()>0){
				if(pullListViewUtil.getCurrentPage()==1){
					articles = result;
				}else {
					articles.addAll(result);
				}
				mAdapter.notifyDataSetChanged();
				pullListViewUtil.onRefreshComplete(true);
			}else{
				if(!DigitApp.getInstance().isConnectNet()){
					Toast.makeText(context,"网络没连接", Toast.LENGTH_SHORT).show();
					pullListViewUtil.onRefreshComplete(false);
				}else{
					if(pullListViewUtil.getCurrentPage()==1){
						articles.clear();
						mAdapter.notifyDataSetChanged();
					}
					pullListViewUtil.onRefreshComplete(false);
				}
			}
			// The empty-state panel is only re-evaluated for page 1, so a failed later page never
			// shows it.
			if(pullListViewUtil.getCurrentPage()==1) {
				if (articles == null || articles.size() < 1) {
					ll_no_data.setVisibility(View.VISIBLE);
				} else {
					ll_no_data.setVisibility(View.GONE);
				}
			}
			// Hidden after every task that reaches onPostExecute, whatever the outcome.
			llLoading.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

	private class FavouriteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return articles.size();
		}

		@Override
		public Object getItem(int position) {
			return articles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so the helper and the article are rebound on every call.
			if(convertView==null){
				convertView=new ArticleItemView(context);
			}
			((ArticleItemView) convertView).setmOneStepHelper(mOneStepHelper);
			((ArticleItemView)convertView).setArticle(articles.get(position));
			return convertView;
		}
	}


	/**
	 * Removes at most the first article whose aid or id matches. The break right after remove is
	 * required, because continuing the for-each after a removal would throw
	 * ConcurrentModificationException. The method only ever shows the no-data panel, never hides
	 * it.
	 */
	private void updateList(String aid, String id) {
		for (Article article : articles) {
			if (article.getAid().equals(aid) ||article.getId().equals(id)) {
				articles.remove(article);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
		if (articles == null || articles.size() < 1) {
			ll_no_data.setVisibility(View.VISIBLE);
		}
	}

	private class MyBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Repeats the filter's only action, so any broadcast delivered to this receiver passes
			// this check.
			if (action.equals("refresh_favArticle")) {
				Bundle bundle = intent.getExtras();
				String aid = bundle.getString("aid", null);
				String id = bundle.getString("id", null);
				updateList(aid, id);
			}
		}
	}
}

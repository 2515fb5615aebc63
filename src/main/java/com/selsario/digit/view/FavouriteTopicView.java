/*
 * Shows the user's favourited topics in a pull-to-refresh list. Each page is fetched by an
 * AsyncTask on the thread pool and sorted newest-favourited first before onPostExecute merges it
 * into topics and updates the empty and loading panels. A refresh cancels the running task before
 * starting a new one, and a load-more just starts a task. Each row is a GroupArticleView bound to
 * this view, the step helper and the "favTopic" suffix. A registered receiver shows snackbars for
 * comment results and messages and removes entries on "refresh_favTopic", so onDestroy must be
 * called to cancel the task and unregister it.
 */
package com.selsario.digit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import java.util.Collections;
import java.util.Comparator;

import smartisanos.api.OneStepHelper;

public class FavouriteTopicView extends LinearLayout {

    private PullToRefreshListView lv_favourite;
	private PullRefreshListViewUtil pullListViewUtil;
	private LinearLayout llNoData;
	private LinearLayout llLoading;
	/**
	 * Snackbars for this view are anchored to this view.
	 */
	private FrameLayout flSwipeBackContent; // 上一层
	private FavouriteTopicAdapter topicAdapter;
	private MyBroadcastReceive receive;
	private Context context;
	private ArrayList<Article> topics = new ArrayList<Article>();
	private OneStepHelper mOneStepHelper;
	private boolean isFirstTimeLoad = true;
	/**
	 * Latest started task, kept so that cancelTask can cancel it; null when none is running.
	 */
	private GetTopicTask getTopicTask;

	public FavouriteTopicView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		this.addView(inflater.inflate(R.layout.favourite_tab, null),params);
		initialize();
	}
	
	private void initialize() {
		// The helper is obtained before the adapter exists, because getView hands it to each row.
		mOneStepHelper = OneStepHelper.getInstance(context);
		initView();
		initData();

		IntentFilter filter_comments = new IntentFilter();
		filter_comments.addAction("comments_ok");
		filter_comments.addAction("comment_erro");
		filter_comments.addAction("refresh_favTopic");
		filter_comments.addAction("showMsg_favTopic");

		receive = new MyBroadcastReceive();
		// 注册广播
		context.registerReceiver(receive, filter_comments);

	}

	private void initView() {
		flSwipeBackContent = (FrameLayout) findViewById(R.id.fl_swipeback_content);
		lv_favourite = (PullToRefreshListView) findViewById(R.id.lv_favourite);
		pullListViewUtil = new PullRefreshListViewUtil(context, true);
		SwipeRefreshLayout swipeRefreshLayout =(SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListViewUtil.setListView(lv_favourite, swipeRefreshLayout);
		pullListViewUtil.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int currentPage, int pageSize, boolean isRefresh) {
				if (!DigitApp.getInstance().isConnectNet()) {
					if (isRefresh) {
						pullListViewUtil.onRefreshComplete(false);
					}
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
					return;
				}
				if (isRefresh) {
					refreshData();
				} else {
					loadData();
				}
			}
		});
		
		llNoData = (LinearLayout) findViewById(R.id.ll_nodata);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
	}
	private void initData() {
		topicAdapter = new FavouriteTopicAdapter();
		lv_favourite.setAdapter(topicAdapter);
	}

	public void startLoadData() {
		// Loads once, and only after login; while logged out the flag stays true so a later call
		// can still load.
		if (isFirstTimeLoad && DigitApp.getInstance().IsLogin()) {
			isFirstTimeLoad = false;
			loadData();
		}
	}

	private void refreshData() {
		cancelTask();
		loadData();
	}

	private void loadData() {
		getTopicTask = new GetTopicTask();
        // THREAD_POOL_EXECUTOR lets this fetch run alongside other AsyncTasks instead of queuing
        // on the default serial executor.
        getTopicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private void cancelTask() {
		if (getTopicTask != null) {
			// A task cancelled this way gets onCancelled instead of onPostExecute, so its result
			// is never merged.
			getTopicTask.cancel(true);
			getTopicTask = null;
		}
	}

	private class GetTopicTask extends AsyncTask<Integer, Void, ArrayList<Article>> {

		@Override
		protected ArrayList<Article> doInBackground(Integer... params) {
			// Page number and size are read from the pager when the task runs, not when it was
			// created.
			ArrayList<Article> tempList = ApiCaller.getFavoriteTopic(pullListViewUtil.getCurrentPage(), pullListViewUtil.getPageSize());
			
			// 按收藏时间倒序排列
			Collections.sort(tempList, new Comparator<Article>() {

				@Override
				public int compare(Article first, Article second) {
					// A parse failure leaves that key and any not yet parsed at 0, so a
					// non-numeric first value makes the pair compare equal.
					int date1 = 0 ,date2 = 0;
					try{
						date1 =Integer.valueOf( first.getFavouritedateline());
						date2 =Integer.valueOf( second.getFavouritedateline());
					}catch(Exception e){
						
					}
					// Returns 1 when first is older, which sorts newest first: 200 against 100
					// gives -1, so 200 comes first.
					return date1 < date2 ? 1 : (date1 == date2 ? 0 : -1);
				}
			});
			return tempList;
		}

		@Override
		protected void onPostExecute(ArrayList<Article> result) {
			// A non-empty page 1 replaces topics and later pages are appended to it.
			if (result != null && result.size() > 0) {
				if (pullListViewUtil.getCurrentPage() == 1) {
					topics = result;
				} else {
					topics.addAll(result);
				}
				topicAdapter.notifyDataSetChanged();
				pullListViewUtil.onRefreshComplete(true);
			} else if (!DigitApp.getInstance().isConnectNet()) {
				Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
				pullListViewUtil.onRefreshComplete(false);
			} else {
				// While connected, an empty first page clears the list.
				if (pullListViewUtil.getCurrentPage() == 1) {
					topics.clear();
					topicAdapter.notifyDataSetChanged();
				}
				pullListViewUtil.onRefreshComplete(false);
				// 没有更多了
			}

			// As in the thread view, only page 1 shows or hides the empty panel.
			if (pullListViewUtil.getCurrentPage() == 1) {
				if (topics == null || topics.size() < 1) {
					llNoData.setVisibility(View.VISIBLE);
				} else {
					llNoData.setVisibility(View.GONE);
				}
			}
			llLoading.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	public void scrollToTop(){
		if(lv_favourite!=null){
		    ScrollToTopUtil.smoothScrollToPositionFromTop(lv_favourite,0);
		}
	}
	
	public void onDestroy(){
		cancelTask();
		if(receive != null){
			context.unregisterReceiver(receive);
		}
	}

	private class FavouriteTopicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return topics.size();
		}

		@Override
		public Object getItem(int i) {
			return topics.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Every call resets parent, helper, broadcast suffix and article on the row, whether
			// it was recycled or new.
			final Article tempArticle = topics.get(i);
			if (view == null) {
				view = new GroupArticleView(context);
			}
			((GroupArticleView) view).setParent(FavouriteTopicView.this);
			((GroupArticleView) view).setmOneStepHelper(mOneStepHelper);
			((GroupArticleView) view).setBroadcast("favTopic");
			((GroupArticleView) view).setArticle(tempArticle);
			return view;
		}

	}

	private class MyBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// "comment_erro" shows its "value" extra and "showMsg_favTopic" shows its "msg" extra,
			// each only when present.
			if (action.equals("comments_ok")) {
				showSnackbarInFavouriteTopic("评论发表成功");
			} else if (action.equals("comment_erro")) {
				Bundle bundle = intent.getExtras();
				String vaule = bundle.getString("value");
				if (vaule != null) {
					showSnackbarInFavouriteTopic(vaule);
				}
			} else if (action.equals("refresh_favTopic")) {
				Bundle bundle = intent.getExtras();
				String update_aid = bundle.getString("aid", null);
				String update_id = bundle.getString("id", null);
				updateList(update_aid, update_id);
			} else if (action.equals("showMsg_favTopic")) {
				Bundle bundle = intent.getExtras();
				String msg = bundle.getString("msg");
				if (msg != null) {
					showSnackbarInFavouriteTopic(msg);
				}
			}
		}
	}

	/**
	 * Same removal as in the thread list: first match on aid or id, then break before the loop
	 * goes on.
	 */
	private void updateList(String aid, String id) {
		for (Article tempArticle : topics) {
			if (tempArticle.getAid().equals(aid) || tempArticle.getId().equals(id)) {
				topics.remove(tempArticle);
				topicAdapter.notifyDataSetChanged();
				break;
			}
		}

		if (topics == null || topics.size() < 1) {
			llNoData.setVisibility(View.VISIBLE);
		}
	}
	
	private void showSnackbarInFavouriteTopic(String text){
		// A long snackbar shown over flSwipeBackContent.
		Snackbar.make(flSwipeBackContent, text, Snackbar.LENGTH_LONG).show();
	}

}

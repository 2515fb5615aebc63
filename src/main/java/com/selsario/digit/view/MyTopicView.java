/*
 * Shows the signed-in user's own topics as a paged pull-to-refresh list and reacts to app
 * broadcasts about comments and removed favourites. The pull utility's callback starts a
 * GetTopicTask, which asks the API for the page and page size the utility holds; its result
 * replaces or extends the shared topics list that the adapter draws. startLoadData has to be
 * called for the first page to load, and it only does so once. onDestroy has to be called to
 * cancel a running task and unregister the receiver that initialize registers.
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

import smartisanos.api.OneStepHelper;

public class MyTopicView extends LinearLayout {
	private Context context;

	private FrameLayout flSwipeBackContent;

	private PullToRefreshListView lvThread;

	/**
	 * Page 1 replaces this reference outright, so the adapter reads the field on every call rather
	 * than keeping its own copy.
	 */
	private ArrayList<Article> topics = new ArrayList<Article>();
	private FavouriteTopicAdapter topicAdapter;
	private PullRefreshListViewUtil pullListViewUtil;
	private GetTopicTask getTopicTask;
	private String myUid = "";
	private LinearLayout llNoData;
	private LinearLayout llLoading;
	private MyBroadcastReceive receive;
	/**
	 * Lets startLoadData fetch only once; later pages and refreshes come from the pull utility's
	 * callback.
	 */
	private boolean isFirstTimeLoad = true;
	private OneStepHelper mOneStepHelper;

	public MyTopicView(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.my_topic,
				null);
		addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
	}

	private void initialize() {
		mOneStepHelper = OneStepHelper.getInstance(context);
		// Settings are loaded before the uid is read; the uid is read again when the first load
		// starts.
		DigitApp.getInstance().persistLoad();
		myUid = DigitApp.getInstance().appSettings.uid;
		initView();
		initData();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("comments_ok");
		intentFilter.addAction("comment_erro");
		intentFilter.addAction("refresh_favTopic");
		intentFilter.addAction("showMsg_favTopic");
		receive = new MyBroadcastReceive();
		// The receiver stays registered on the given context until onDestroy unregisters it, so a
		// view that is dropped without onDestroy keeps receiving.
		context.registerReceiver(receive, intentFilter);

	}

	private void initView() {
		flSwipeBackContent = (FrameLayout) findViewById(R.id.fl_swipeback_content);
		lvThread = (PullToRefreshListView) findViewById(R.id.lv_thread);
		pullListViewUtil = new PullRefreshListViewUtil(context, true);
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListViewUtil.setListView(lvThread, swipeRefreshLayout);
		pullListViewUtil
				.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

					@Override
					public void execute(int currentPage, int pageSize,
							boolean isPullRefresh) {
                        // Without network a pull refresh is closed as failed so its spinner stops;
                        // a load-more only shows the toast and returns.
                        if(!DigitApp.getInstance().isConnectNet()){
                            if(isPullRefresh){
                                pullListViewUtil.onRefreshComplete(false);
                            }
                            Toast.makeText(context,"没有网络",Toast.LENGTH_SHORT).show();
                            return;
                        }
						if (isPullRefresh) {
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
		lvThread.setAdapter(topicAdapter);
	}

	public void startLoadData() {
		// Nothing loads until the user is logged in; the uid is read again here because it may
		// have changed since the view was built.
		if (isFirstTimeLoad && DigitApp.getInstance().IsLogin()) {
			isFirstTimeLoad = false;
			myUid = DigitApp.getInstance().appSettings.uid;
			loadData();
		}
	}

	private void refreshData() {
		// Cancelling the running task first means its late result goes to onCancelled rather than
		// onPostExecute, so an old page cannot overwrite the refreshed list.
		cancelTask();
		loadData();

	}

	private void loadData() {
		// A new task is made on each load because an AsyncTask instance runs only once; the thread
		// pool lets it run alongside other tasks.
		getTopicTask = new GetTopicTask();
		getTopicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void cancelTask() {
		if (getTopicTask != null) {
			getTopicTask.cancel(true);
			getTopicTask = null;
		}
	}
	
	public void scrollToTop(){
		if(lvThread != null){
			ScrollToTopUtil.smoothScrollToPositionFromTop(lvThread,0);
		}
	}

	public void onDestroy() {
		cancelTask();
		if (receive != null) {
			context.unregisterReceiver(receive);
		}
	}

	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("comments_ok")) {
				Snackbar.make(flSwipeBackContent, "评论发表成功", Snackbar.LENGTH_LONG).show();

			} else if (action.equals("comment_erro")) {
				// Only a non-null "value" extra is shown; with no message nothing happens.
				String value = intent.getExtras().getString("value");
				if (value != null) {
					Snackbar.make(flSwipeBackContent, value, Snackbar.LENGTH_LONG).show();
				}

			}else if(action.equals("refresh_favTopic")){
				Bundle bundle = intent.getExtras();
                String aid = bundle.getString("aid",null);
                String id = bundle.getString("id",null);
                // Either key may be null; updateList removes the first topic matching one of them.
                updateList(aid,id);
			}else if (action.equals("showMsg_favTopic")) {
                String msg = intent.getExtras().getString("msg");
                if(msg != null){
                	Snackbar.make(flSwipeBackContent,msg,Snackbar.LENGTH_LONG).show();
                }

            }

		}
	}

	private class GetTopicTask extends
			AsyncTask<Integer, Void, ArrayList<Article>> {

		@Override
		protected ArrayList<Article> doInBackground(Integer... params) {
			// The params are unused: page and page size are read from the utility when the task
			// runs, not when it was started.
			ArrayList<Article> tempList = ApiCaller.getPersonTopicList(myUid,
					true, pullListViewUtil.getCurrentPage(),
					pullListViewUtil.getPageSize());
			return tempList;
		}

		@Override
		protected void onPostExecute(ArrayList<Article> result) {
			if (result != null && result.size() > 0) {
				// For example, page 1 with 20 items sets topics to those 20, and page 2 with 5
				// more grows it to 25.
				if (pullListViewUtil.getCurrentPage() == 1) {
					topics = result;
				} else {
					topics.addAll(result);
				}
				topicAdapter.notifyDataSetChanged();
				pullListViewUtil.onRefreshComplete(true);
			} else {
                // An empty or null result always closes the refresh as failed; only the offline
                // case adds a toast.
                if(!DigitApp.getInstance().isConnectNet()){
                    Toast.makeText(context,"网络没连接",Toast.LENGTH_SHORT).show();
                    pullListViewUtil.onRefreshComplete(false);
                }else {
                    pullListViewUtil.onRefreshComplete(false);
                }
			}
			// The empty-state view is updated only on page 1, so a short later page never shows
			// it.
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
	}

	private class FavouriteTopicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return topics.size();
		}

		@Override
		public Object getItem(int position) {
			return topics.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			Article article = topics.get(position);
			if (itemView == null) {
				itemView = new GroupArticleView(context);
			}
			((GroupArticleView) itemView).setParent(MyTopicView.this);
			((GroupArticleView) itemView).setmOneStepHelper(mOneStepHelper);
			((GroupArticleView) itemView).setBroadcast("favTopic");
			((GroupArticleView) itemView).setArticle(article);

			return itemView;
		}

	}
	private void updateList(String aid,String id){
		for(Article article : topics){
			// A topic matches if either its aid or its id is equal, and only the first match is
			// removed.
			if(article.getAid().equals(aid)|| article.getId().equals(id)){
				topics.remove(article);
				topicAdapter.notifyDataSetChanged();
				// Breaking right after the removal is needed, because the for-each iterator would
				// throw ConcurrentModificationException on its next step.
				break;
			}
		}
		// Removing the last topic shows the empty state; this method never hides it.
		if(topics ==null  || topics.size() <1){
			llNoData.setVisibility(View.VISIBLE);
		}
	}
}

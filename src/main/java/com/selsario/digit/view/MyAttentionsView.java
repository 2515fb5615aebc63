/*
 * Shows the logged-in user's followed accounts as a paged pull-to-refresh list. The constructor
 * inflates the layout, connects the list to a PullRefreshListViewUtil paging helper, attaches the
 * adapter, starts a first load when online and logged in, and registers a receiver for the
 * "refresh_attentions" broadcast. Each load runs a GetFollowTask on the thread pool, which fetches
 * the helper's current page. Its onPostExecute replaces or extends the shared follows list and
 * then switches the loading and no-data panels. onDestroy must be called when the view is
 * discarded, to cancel the task and unregister the receiver.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;

public class MyAttentionsView extends LinearLayout {
	private Context context;
	/**
	 * Shared by the tasks and the adapter: a page-1 result replaces this list, later pages are
	 * appended to it, and the adapter reads its size and items by position.
	 */
	private ArrayList<Follow> follows = new ArrayList<Follow>();
	boolean isDestroy = false;

	private LinearLayout llLoading;
	private LinearLayout llNoData;

	private PullToRefreshListView lvFollow;
	private FollowAdapter followAdapter;
	private PullRefreshListViewUtil pullListViewUtil;

	/**
	 * Task last started by loadNext, kept so that cancelTask can stop it.
	 */
	private GetFollowTask getFollowTask;

	private MyBroadcastReceive receive;

	public MyAttentionsView(Context context) {
		super(context);
		this.context = context;
		View mainView = LayoutInflater.from(context).inflate(
				R.layout.my_attentions, null);
		addView(mainView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
	}

	private void initialize() {
		initView();
		initData();
		loadData();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_attentions");
		receive = new MyBroadcastReceive();
		// Registered on the constructor's context, so it stays registered until onDestroy
		// unregisters it.
		context.registerReceiver(receive, intentFilter);

	}

	private void initView() {
		lvFollow = (PullToRefreshListView) findViewById(R.id.lv_follow);
		pullListViewUtil = new PullRefreshListViewUtil(context, true);
		// The helper holds a page size of 10, but getAttentions is only given the page number and
		// the uid.
		pullListViewUtil
				.setPageSize(10);
		SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListViewUtil.setListView(lvFollow, swipeRefresh);
		pullListViewUtil
				.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
					public void execute(int currentPage, int pageSize,
							boolean refresh) {
						// With no network the helper is told the refresh finished with no data, so
						// its indicator stops, and a no-network toast is shown.
						if (!DigitApp.getInstance().isConnectNet()) {
							pullListViewUtil.onRefreshComplete(false);
							Toast.makeText(context,
									"没有网络",
									Toast.LENGTH_SHORT).show();
						} else {
							// refresh is true for a pull-down, which cancels the running task
							// before fetching; false means loading the next page.
							if (refresh) {
								refreshData();
							} else {
								loadNext();
							}
						}
					}
				});
		llNoData = (LinearLayout) findViewById(R.id.ll_nodata);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
	}

	private void initData() {
		followAdapter = new FollowAdapter();
		lvFollow.setAdapter(followAdapter);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		if (!DigitApp.getInstance().isConnectNet()) {
			Toast.makeText(context,
					"没有网络",
					Toast.LENGTH_SHORT).show();
		} else {
			// The first load runs only when logged in, because the request sends the uid stored in
			// the app settings.
			if (DigitApp.getInstance().IsLogin()) {
				loadNext();
			} else {
				Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void refreshData() {
		// A task cancelled through AsyncTask.cancel gets onCancelled instead of onPostExecute, so
		// the older request's result is not merged into follows.
		cancelTask();
		loadNext();
	}

	/**
	 * 加载更多
	 */
	private void loadNext() {
		getFollowTask = new GetFollowTask();
		// THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
		// AsyncTasks on the default serial executor.
		getFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 删除任务
	 */
	private void cancelTask() {
		if (getFollowTask != null) {
			getFollowTask.cancel(true);
			getFollowTask = null;
		}
	}

	public void onDestroy() {
		cancelTask();// 取消下拉任务
		if (receive != null) {
			context.unregisterReceiver(receive);
		}
	}

	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			if (intent.getAction().equals("refresh_attentions")) {
				// Resetting to page 1 makes the task's result replace follows instead of being
				// appended.
				pullListViewUtil.setCurrentPage(1);
				new GetFollowTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

	}

	/**
	 * 下拉获得的数据显示
	 * 
	 */
	private class GetFollowTask extends AsyncTask<Integer, Void, ArrayList<Follow>> {

		@Override
		protected ArrayList<Follow> doInBackground(Integer... params) {
			ArrayList<Follow> tempList = ApiCaller.getAttentions(pullListViewUtil
					.getCurrentPage(),DigitApp.getInstance().getAppSettings().uid);
			return tempList;
		}

		@Override
		protected void onPostExecute(ArrayList<Follow> result) {
			if (result != null && result.size() > 0) {
				// Page 1 replaces the list, and later pages append to it: page 1 with 10 items
				// followed by page 2 with 10 items gives 20 rows.
				if (pullListViewUtil.getCurrentPage() == 1) { // 第一次加载
					follows = result;
				} else {
					follows.addAll(result);
				}
				followAdapter.notifyDataSetChanged();
				pullListViewUtil.onRefreshComplete(true);
			} else { // 加载到空数据
				// An empty or null page 1 clears the list. An empty later page keeps the rows
				// already shown and reports false to the helper.
				if (pullListViewUtil.getCurrentPage() == 1) {
					follows.clear();
					followAdapter.notifyDataSetChanged();
				}
				pullListViewUtil.onRefreshComplete(false);
			}

			// The loading panel is hidden after the first result, and the no-data panel is visible
			// only while follows is empty.
			llLoading.setVisibility(View.GONE);
			if (follows.size() == 0) {
				llNoData.setVisibility(View.VISIBLE);
			} else {
				llNoData.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
	}

	private class FollowItemView extends LinearLayout {

		private TextView tvName;
		private TextView tvSign;
		private CircleImageView ivIcon;
		private LinearLayout llContent;

		public FollowItemView(Context context) {
			super(context);
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.follow_item_new, null);
			addView(itemView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			tvName = (TextView) findViewById(R.id.tv_name);
			tvSign = (TextView) findViewById(R.id.tv_sign);
			ivIcon = (CircleImageView) findViewById(R.id.iv_icon);
			llContent = (LinearLayout) findViewById(R.id.ll_content);
		}

		public void setFollow(final Follow follow) {
			tvName.setText(follow.getUsername());
			String sign = follow.getSign();
				tvSign.setText(sign);
			// The avatar URL is Define.avatarmiddle followed by the uid. The placeholder shows
			// until the image loads, and dontAnimate turns off the fade-in.
			Glide.with(context).load(Define.avatarmiddle + follow.getUid())
					.dontAnimate()
					.placeholder(R.drawable.user_pic_default).into(ivIcon);
			// Every bind replaces the click listener, so a recycled row always opens the Follow it
			// currently shows, passed under the extra key "follow".
			llContent.setOnClickListener(new NoDoubleClickListener() {
				
				@Override
				public void onNoDoubleClick(View v) {
					Intent intent=new Intent(context, PersonInfoActivityNew.class);
					intent.putExtra("follow", follow);
					context.startActivity(intent);
				}
			});
		}
	}

	private class FollowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			
			return follows.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0. Rows are bound only through getView,
			// using positions in follows.
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and setFollow rewrites every field, so no data from an
			// earlier row remains.
			if (convertView == null) {
				convertView = new FollowItemView(context);
			}
			if (convertView instanceof FollowItemView) {
				((FollowItemView) convertView).setFollow(follows
						.get(position));
			}
			return convertView;
		}

	}
}

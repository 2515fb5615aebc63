/*
 * Shows the user's fans as a paged pull-to-refresh list, working the same way as the attentions
 * view. The constructor inflates the layout, connects the list to a PullRefreshListViewUtil,
 * attaches the adapter, and starts a first load when online and logged in. Each GetFansTask
 * fetches the helper's current page and, on the UI thread, replaces or extends the shared follows
 * list before updating the loading and no-data panels. No broadcast receiver is registered, so
 * onDestroy only cancels the running task.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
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

public class MyFansView extends LinearLayout {

	private Context context;
	/**
	 * Filled by GetFansTask and read by FollowAdapter: a page-1 result replaces it and later pages
	 * are appended.
	 */
	private ArrayList<Follow> follows = new ArrayList<Follow>();

	private LinearLayout llLoading;
	private LinearLayout llNoData;

	private PullToRefreshListView lvFans;
	private FollowAdapter followAdapter;
	private PullRefreshListViewUtil pullListViewUtil;

	/**
	 * Task last started by loadNext, which cancelTask stops.
	 */
	private GetFansTask getFansTask;

	public MyFansView(Context context) {
		super(context);
		this.context = context;
		View mainView = LayoutInflater.from(context).inflate(R.layout.my_fans,
				null);
		addView(mainView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
	}

	private void initialize() {
		initView();
		initData();
		loadData();
	}

	private void initView() {
		lvFans = (PullToRefreshListView) findViewById(R.id.lv_fans);
		pullListViewUtil = new PullRefreshListViewUtil(context, true);
		// The refresh layout id here is swipe_refresh.
		SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		pullListViewUtil.setListView(lvFans, swipeRefresh);
		pullListViewUtil
				.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
					public void execute(int currentPage, int pageSize, boolean refresh) {
						// Offline, the helper is told the refresh finished with no data, so its
						// indicator stops, and a no-network toast appears.
						if (!DigitApp.getInstance().isConnectNet()) {
							pullListViewUtil.onRefreshComplete(false);
							Toast.makeText(context,
									"没有网络",
									Toast.LENGTH_SHORT).show();
						} else {
							// A pull-down (refresh true) cancels the running task before fetching
							// again; otherwise the next page loads.
							if (refresh) {
								refreshData();
							} else {
								loadNext();
							}
						}
					}
				});
		llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
	}

	private void initData() {
		followAdapter = new FollowAdapter();
		lvFans.setAdapter(followAdapter);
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
			// The first load runs only for a logged-in user.
			if (DigitApp.getInstance().IsLogin()) {
				loadNext();
			} else {
				Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void refreshData() {
		// A cancelled AsyncTask skips onPostExecute, so the older fetch cannot overwrite the fresh
		// list.
		cancelTask();
		loadNext();
	}

	/**
	 * 加载更多
	 */
	private void loadNext() {
		getFansTask = new GetFansTask();
		getFansTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 删除任务
	 */
	private void cancelTask() {
		if (getFansTask != null) {
			getFansTask.cancel(true);
			getFansTask = null;
		}
	}

	public void onDestroy() {
		cancelTask();
	}

	/**
	 * 下拉获得的数据显示
	 * 
	 */
	private class GetFansTask extends
			AsyncTask<Integer, Void, ArrayList<Follow>> {

		@Override
		protected ArrayList<Follow> doInBackground(Integer... params) {
			// The request sends the helper's current page and page size; this view never calls
			// setPageSize, so the helper's own value is sent.
			ArrayList<Follow> tempList = ApiCaller.getFansList(
					pullListViewUtil.getCurrentPage(),
					pullListViewUtil.getPageSize());
			return tempList;
		}

		@Override
		protected void onPostExecute(ArrayList<Follow> result) {
			if (result != null && result.size() > 0) {
				// Page 1 replaces the list and later pages append: pages of 10 and 4 items leave
				// 14 rows.
				if (pullListViewUtil.getCurrentPage() == 1) { // 第一次加载
					follows = result;
				} else {
					follows.addAll(result);
				}
				followAdapter.notifyDataSetChanged();
				pullListViewUtil.onRefreshComplete(true);
			} else { // 加载到空数据
				// Empty or null results clear the list only on page 1, and the helper is told no
				// data came.
				if (pullListViewUtil.getCurrentPage() == 1) {
					follows.clear();
					followAdapter.notifyDataSetChanged();
				}
				pullListViewUtil.onRefreshComplete(false);
			}

			// The no-data panel shows only when follows is empty after the update.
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
			// The avatar URL is Define.avatarmiddle plus the uid, with a default picture shown
			// until it loads.
			Glide.with(context).load(Define.avatarmiddle + follow.getUid())
					.dontAnimate()
					.placeholder(R.drawable.user_pic_default).into(ivIcon);
			// Rebinding replaces the listener, so a reused row opens the profile of the Follow it
			// now shows.
			llContent.setOnClickListener(new NoDoubleClickListener() {

				@Override
				public void onNoDoubleClick(View v) {
					Intent intent = new Intent(context,
							PersonInfoActivityNew.class);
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
			// getItem and getItemId return fixed values; getView reads follows by position
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view, and setFollow then
			// overwrites all of its fields.
			if (convertView == null) {
				convertView = new FollowItemView(context);
			}
			if (convertView instanceof FollowItemView) {
				((FollowItemView) convertView).setFollow(follows.get(position));
			}
			return convertView;
		}

	}

}

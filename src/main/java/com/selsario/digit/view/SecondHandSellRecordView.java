/*
 * Shows a user's second-hand sell records in a pull-to-refresh list, two records per row. The
 * constructor inflates the layout and then sets up the views, the adapter and the first load.
 * GetDataTaskCellRecord fetches one page in the background for uid, using the page size and
 * current page that pullListView holds. On page 1 it replaces the shared thread2s list, and on
 * later pages it appends to it. ArticlesListAdapter reads thread2s and pairs neighbouring records
 * into SecondHandItemView rows.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.SecondHandSingleItemView;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;

import smartisanos.api.OneStepHelper;

public class SecondHandSellRecordView extends LinearLayout {
	private Context context;
	ArticlesListAdapter mAdapter;
	PullRefreshListViewUtil pullListView;
	/**
	 * Flat list of fetched records that the adapter reads directly; row i shows entries 2i and
	 * 2i+1.
	 */
	ArrayList<Thread2> thread2s;
	LinearLayout ll_nodata;
	LinearLayout ll_loading;
	PullToRefreshListView lv_list;
	OneStepHelper mOneStepHelper;
	/**
	 * Sent with every fetch; the one-argument constructor never sets it.
	 */
	String uid;

	public SecondHandSellRecordView(Context context, String uid) {
		super(context);
		this.context = context;
		this.uid = uid;
		View mView = LayoutInflater.from(context).inflate(
				R.layout.personinfo_shuai_sellrecord, null);
		this.addView(mView, new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		this.initialize();
	}

	public SecondHandSellRecordView(Context context) {
		super(context);
		this.context = context;
		View mView = LayoutInflater.from(context).inflate(
				R.layout.personinfo_shuai_sellrecord, null);
		this.addView(mView, new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		this.initialize();
	}

	/**
	 * Order matters: initView must find lv_list and create pullListView before initData sets the
	 * adapter on lv_list and before loadData calls setRefreshing.
	 */
	private void initialize() {
		mOneStepHelper = OneStepHelper.getInstance(this.context);
		initView();
		initData();
		this.loadData();
	}

	public void initData() {
		if (thread2s == null) {
			thread2s = new ArrayList<Thread2>();
		}
		mAdapter = new ArticlesListAdapter();
		lv_list.setAdapter(mAdapter);

	}

	/**
	 * With no connection only a toast appears and no task starts; otherwise the refresh indicator
	 * turns on and the task fetches whatever page pullListView currently reports.
	 */
	private void loadData() {
		if (!DigitApp.getInstance().isConnectNet()) {
			Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
		} else {
			pullListView.setRefreshing(true);
			new GetDataTaskCellRecord().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public void initView() {
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		pullListView = new PullRefreshListViewUtil(context);
		// Ten records per page; the task passes this size to the API.
		pullListView.setPageSize(10);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListView.setListView(lv_list, mSwipeRefreshLayout);
		pullListView
				.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

					// Called by pullListView for a refresh or a further page; pageIndex and
					// pageSize are ignored here because the task reads both from pullListView
					// itself.
					public void execute(int pageIndex, int pageSize,
							boolean isAdd) {
						if (!DigitApp.getInstance().isConnectNet()) {
							// Ends the pending refresh so the indicator does not stay on when no
							// task is started.
							pullListView.onRefreshComplete(false);
							Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT)
									.show();
						} else {
							new GetDataTaskCellRecord()
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				});
	}

	public class ArticlesListAdapter extends BaseAdapter {

		public ArticlesListAdapter() {

		}

		@Override
		public int getCount() {

			if (thread2s == null) {
				return 0;
			} else {

				// two threads per row
				int len = thread2s.size();
				// Rounds up: 5 records give 5 / 2 = 2 full rows plus 1 for the remainder, so 3
				// rows, the last holding a single record.
				int count = len / 2;
				int badCount = len % 2;
				if (badCount != 0) {
					count++;
				}
				return count;
			}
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
		public View getView(int index, View itemView, ViewGroup parent) {

			if (itemView == null) {
				// A recycled row is reused as is; a new row is built only when the list passes
				// none.
				itemView = (View) new SecondHandItemView(context);
			}

			int pos1 = index * 2;
			// For row 2 of 5 records, pos1 = 4 and pos2 = 5; since 5 > size - 1 = 4, the right
			// slot gets null.
			final int pos2 = index * 2 + 1;

			final Thread2 thr1 = thread2s.get(pos1);

			if (pos2 <= thread2s.size() - 1) {

				Thread2 thr2 = thread2s.get(pos2);

				((SecondHandItemView) itemView).setThread(thr1, thr2);
			} else {
				((SecondHandItemView) itemView).setThread(thr1, null);
			}
			return itemView;
		}
	}

	private class SecondHandItemView extends LinearLayout {

		private SecondHandSingleItemView itemView1;
		private SecondHandSingleItemView itemView2;

		public SecondHandItemView(Context context) {
			super(context);
			View mView = LayoutInflater.from(context).inflate(
					R.layout.module_shuai_item, null);
			this.addView(mView, new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));

			itemView1 = (SecondHandSingleItemView) this.findViewById(R.id.item1);
			itemView2 = (SecondHandSingleItemView) this.findViewById(R.id.item2);
		}

		/**
		 * A null record makes its slot INVISIBLE rather than GONE, so the slot still takes up its
		 * space in the row.
		 */
		public void setThread(Thread2 thr1, Thread2 thr2) {
			if (thr1 != null) {
				itemView1.setmOneStepHelper(mOneStepHelper);
				itemView1.setThread(thr1);
				itemView1.setVisibility(View.VISIBLE);
			} else {
				itemView1.setVisibility(View.INVISIBLE);
			}
			if (thr2 != null) {
				itemView2.setmOneStepHelper(mOneStepHelper);
				itemView2.setThread(thr2);
				itemView2.setVisibility(View.VISIBLE);
			} else {
				itemView2.setVisibility(View.INVISIBLE);
			}
		}
	}

	/*
	 * 获取出售记录数据
	 */
	private class GetDataTaskCellRecord extends
			AsyncTask<Object, Object, ArrayList<Thread2>> {

		@Override
		protected ArrayList<Thread2> doInBackground(Object... objs) {
			// Runs off the main thread and reads the page size and current page from pullListView
			// at that moment.
			ArrayList<Thread2> objThrs;
			objThrs = ApiCaller.getPersonCellRecord(uid,
					pullListView.getPageSize(), pullListView.getCurrentPage());
			return objThrs;
		}

		@Override
		protected void onPostExecute(ArrayList<Thread2> objThrs) {

			// A null or empty result ends the refresh with false; a non-empty page 1 replaces the
			// list and later pages append to it.
			if (objThrs != null && objThrs.size() > 0) {
				if (pullListView.getCurrentPage() == 1) {
					thread2s = objThrs;
				} else {
					thread2s.addAll(objThrs);
				}

				if (thread2s == null) {
					thread2s = new ArrayList<Thread2>();
				}
				mAdapter.notifyDataSetChanged();
				pullListView.onRefreshComplete(true);
			} else {
				pullListView.onRefreshComplete(false);
			}

			// The no-data panel is only updated for page 1, so an empty later page leaves the
			// current list and panel as they are.
			if (pullListView.getCurrentPage() == 1) {
				if (thread2s == null || thread2s.size() < 1) {
					ll_nodata.setVisibility(View.VISIBLE);

				} else {
					ll_nodata.setVisibility(View.GONE);
				}
			}
			// The loading panel is hidden after every result, whether or not records came back.
			ll_loading.setVisibility(View.GONE);
			super.onPostExecute(objThrs);
		}
	}

}

/*
 * Shows a pull-to-refresh list of Subject entries, each row showing a banner image, a title and a
 * description, and opening ZhuanTiActivity with the subject's cid when tapped. The constructor
 * inflates the layout and then runs initView, initData and loadData in that order, since loadData
 * needs the adapter from initData and the PullRefreshListViewUtil from initView. Each page is
 * fetched by GetDataTaskSubject on the thread pool, using the util's page size and current page.
 * The result then replaces or extends subjectList, which the adapter reads directly.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ZhuanTiActivity;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Subject;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;

public class ZhuanTiListView extends BaseView {
	Context context;
	PullToRefreshListView lv_list;
	PullRefreshListViewUtil pullListView;
	ArrayList<Subject> subjectList;
	private ZhuanTiListAdapter mAdapter;
	/**
	 * Only "article" and "topic" pick a specific API category; any other value, including this
	 * default, requests "all_topics".
	 */
	String type = "all";

	public ZhuanTiListView(Context context) {
		super(context);
		this.context = context;

		View view = LayoutInflater.from(context).inflate(R.layout.allgroup,
				null);
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();

	}

	public ZhuanTiListView(Context context, Intent intent) {
		super(context);
		this.context = context;

		// The "type" extra overrides the default only when the intent and its extras exist and the
		// key is present.
		if (intent != null && intent.getExtras() != null) {
			if (intent.getExtras().containsKey("type")) {
				type = intent.getExtras().getString("type");
			}
		}

		View view = LayoutInflater.from(context).inflate(R.layout.allgroup,
				null);
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();

	}

	private void initialize() {
		initView();
		initData();
		loadData();
	}

	private void loadData() {
		lv_list.setAdapter(mAdapter);

		// When offline, no task starts and the refresh indicator is never switched on, so only the
		// toast shows.
		if (DigitApp.getInstance().isConnectNet()) {
			pullListView.setRefreshing(true);
			new GetDataTaskSubject()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void initData() {
		subjectList = new ArrayList<Subject>();
		mAdapter = new ZhuanTiListAdapter();
	}

	private void initView() {
		pullListView = new PullRefreshListViewUtil(context);
		// Each request asks for 15 items of the util's current page.
		pullListView.setPageSize(15);

		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListView.setListView(lv_list, mSwipeRefreshLayout);
		// Pull and load-more gestures both start the same task, which reads the page from
		// pullListView, so the callback's arguments are not used.
		pullListView
				.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
					@Override
					public void execute(int currentPage, int pageSize,
							boolean isPullDown) {
						new GetDataTaskSubject()
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
	}

	private class GetDataTaskSubject extends
			AsyncTask<Object, Object, ArrayList<Subject>> {
		@Override
		protected ArrayList<Subject> doInBackground(Object... params) {
			ArrayList<Subject> data = null;
			// The type picks the API category; for example "topic" sends "group" with page size 15
			// and the current page.
			if (type.equals("article")) {
				data = ApiCaller.getZhuanTiList("portal",
						pullListView.getPageSize(),
						pullListView.getCurrentPage());
			} else if (type.equals("topic")) {
				data = ApiCaller.getZhuanTiList("group",
						pullListView.getPageSize(),
						pullListView.getCurrentPage());
			} else {
				data = ApiCaller.getZhuanTiList("all_topics",
						pullListView.getPageSize(),
						pullListView.getCurrentPage());
			}
			return data;

		}

		@Override
		protected void onPostExecute(ArrayList<Subject> result) {
			if (result != null) {
				// Page 1 replaces the whole list, so a pull-down refresh drops old rows; later
				// pages are appended to it.
				if (pullListView.getCurrentPage() == 1) {
					subjectList = result;
				} else {
					subjectList.addAll(result);
				}
				mAdapter.notifyDataSetChanged();
				// Passing true tells the util the load succeeded; both failure branches pass false
				// and differ only in the offline toast.
				pullListView.onRefreshComplete(true);
			} else {
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
					pullListView.onRefreshComplete(false);
				} else {
					pullListView.onRefreshComplete(false);
				}
			}
			super.onPostExecute(result);

		}
	}

	private class ZhuanTiListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reading subjectList live lets a replaced list show up after notifyDataSetChanged.
			return subjectList != null ? subjectList.size() : 0;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			final Subject subject = subjectList.get(position);
			// A recycled row is cast straight to ZhuanTiItemView, which holds because this adapter
			// creates no other view type.
			if (v == null) {
				v = new ZhuanTiItemView(context);
			}
			((ZhuanTiItemView) v).setSubject(subject);
			return v;
		}

	}

	private class ZhuanTiItemView extends LinearLayout {

		ImageView iv_pic;
		TextView tv_title, tv_content;
		CardView fl_container;

		public ZhuanTiItemView(Context context) {
			super(context);
			View view = LayoutInflater.from(context).inflate(
					R.layout.zhuanti_item, null);
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			addView(view);

			iv_pic = (ImageView) findViewById(R.id.iv_pic);
			// The image fills the row's width at the fixed height Define.ACTUAL_IMAGE_HEIGHT, so
			// rows keep a steady size before the image loads.
			iv_pic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					Define.ACTUAL_IMAGE_HEIGHT));
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_content = (TextView) findViewById(R.id.tv_content);
			fl_container = (CardView) findViewById(R.id.fl_container);
		}

		public void setSubject(final Subject subject) {
			setImage(subject.getBanner());
			setTitle(subject.getName());
			setContent(subject.getDescription());
			// The listener is set again on each bind, so a recycled row opens the subject it now
			// shows and not the one it showed before.
			fl_container.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					Intent intent = new Intent(context, ZhuanTiActivity.class);
					intent.putExtra("topicid", subject.getCid());
					startActivity(intent);
				}
			});
		}

		public void setTitle(String strOringin) {
			// The text goes through StringUtil.removeAMP before Html.fromHtml, so any markup in
			// the name shows as styled text.
			strOringin = StringUtil.removeAMP(strOringin);
			tv_title.setText(Html.fromHtml(strOringin));
		}

		public void setContent(String strOringin) {
			strOringin = StringUtil.removeAMP(strOringin);
			tv_content.setText(Html.fromHtml(strOringin));
		}

		public void setImage(String url) {
			// The URL is rewritten by HtmlParseUtil before loading, and the default article
			// drawable is shown until Glide delivers the cropped image.
			url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(url);
			Glide.with(context).load(url).dontAnimate().centerCrop()
					.placeholder(R.drawable.article_default).into(iv_pic);
		}

	}

	/**
	 * 使ListView滚动条返回到最顶端
	 */
	public void scrollToTop() {
		// The null check keeps this a no-op if the list view was never found.
		if (lv_list != null) {
			ScrollToTopUtil.smoothScrollToPositionFromTop(lv_list, 0);
		}
	}

	private void startActivity(Intent intent) {
		// Item views call this through the enclosing instance, so activities start from the
		// context given to the constructor.
		context.startActivity(intent);
	}
}

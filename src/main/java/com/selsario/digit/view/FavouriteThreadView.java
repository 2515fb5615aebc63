/*
 * Shows the signed-in user's favourited threads in a pull-to-refresh list that loads pages from a
 * server API, and opens a tapped entry in a detail activity. The pager callback sends a refresh to
 * refreshData, which cancels requests under the shared tag before reloading, and sends a load-more
 * to loadData. Both end in httpCallback, which replaces or extends threadList, notifies the
 * adapter and updates the empty and loading panels. The dateline field carries a cursor from each
 * response into the next page request. A registered receiver drops an entry when
 * "refresh_favThread" arrives, so onDestroy must be called to cancel requests and unregister it.
 */
package com.selsario.digit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.ShuaishuaiActivity;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FavouriteThreadView extends LinearLayout {

    private PullToRefreshListView lv_favourite;
	private PullRefreshListViewUtil pullListViewUtil;
	private LinearLayout llNoData;
	private LinearLayout llLoading;
	private FavouriteThreadAdapter threadAdapter;
	private MyBroadcastReceive receive;
	private Context context;
	private ArrayList<Article> threadList = new ArrayList<Article>();
	/**
	 * Cursor sent with each page request: "0" for page 1, then whatever the last response returned
	 * under "dateline".
	 */
	private String dateline = "0";
	/**
	 * Every request is sent under this tag so that cancelTask can cancel them all with one call to
	 * HttpClientUtil.cancelAll.
	 */
	private String tag = "myFavouriteThread";
	/**
	 * Limits startLoadData to one initial fetch.
	 */
	private boolean isFirstTimeLoad =true;

	public FavouriteThreadView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// The inflated layout supplies every view that initialize looks up with findViewById, so
		// it must be added before initialize runs.
		this.addView(inflater.inflate(R.layout.favourite_tab, null),params);
		initialize();
	}


	private void initialize() {
		// initView must come first: initData attaches the adapter to lv_favourite, which initView
		// looks up.
		initView();
		initData();

		IntentFilter filter_comments = new IntentFilter();
		filter_comments.addAction("refresh_favThread");

		receive = new MyBroadcastReceive();
		// 注册广播
		context.registerReceiver(receive, filter_comments);
	}

	private void initView() {

		lv_favourite = (PullToRefreshListView) findViewById(R.id.lv_favourite);
		pullListViewUtil = new PullRefreshListViewUtil(context, true);
		SwipeRefreshLayout swipeRefreshLayout =(SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListViewUtil.setListView(lv_favourite, swipeRefreshLayout);
		pullListViewUtil.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int currentPage, int pageSize, boolean isRefresh) {
				// When offline, a refresh has its spinner stopped with a no-more flag, while a
				// load-more only shows the toast and returns.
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
		lv_favourite.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int clickedPosition,
					long id) {
				// Header rows shift positions: with one header, a click at position 3 maps to
				// threadList index 2.
				int position = clickedPosition - lv_favourite.getHeaderViewsCount();
				postItemClick(position);
			}

		});
		llNoData = (LinearLayout) findViewById(R.id.ll_nodata);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
	}

	private void initData() {
		threadAdapter = new FavouriteThreadAdapter();
		lv_favourite.setAdapter(threadAdapter);
	}

	public void startLoadData() {
		// If the user is not logged in, the flag stays true so a later call can still do the first
		// load.
		if(isFirstTimeLoad &&DigitApp.getInstance().IsLogin()){
			isFirstTimeLoad = false;
			loadData();
		}
	}

	private void refreshData() {
		// Pending requests under the tag are cancelled before page 1 is requested again.
		cancelTask();
		loadData();
	}

	private void loadData() {
		// A missing cursor or page 1 restarts at "0"; later pages reuse the cursor stored by
		// transformed.
		if (TextUtils.isEmpty(dateline) || pullListViewUtil.getCurrentPage() ==1 ) {
			dateline = "0";
		}
		ApiCallerForYii.getMyFavouriteArticleList(pullListViewUtil.getCurrentPage(), pullListViewUtil.getPageSize(), dateline,tag, httpCallback);
		
	}

	private void cancelTask() {
		HttpClientUtil.cancelAll(tag);
	}


	private HttpCallback<HashMap<String, Object>, ArrayList<Article>> httpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<Article>>() {

		@Override
		public ArrayList<Article> transformed(HashMap<String, Object> result) {
			// Stores the returned cursor so the next loadData sends it; returns null when the map
			// has no "articleList", which doSuccess treats like an empty page.
			if (result.containsKey("dateline")) {
				dateline = (String) result.get("dateline");
			}
			ArrayList<Article> tempArticleList = null;
			if (result.containsKey("articleList")) {
				tempArticleList = (ArrayList<Article>) result.get("articleList");
			}
			return tempArticleList;
		}

		@Override
		public void doSuccess(ArrayList<Article> result) {
			// Page 1 replaces the list and later pages append to it. A null or empty result tells
			// the pager there is no more; on page 1 it also clears the list.
			if (result != null && result.size() > 0) {
				if (pullListViewUtil.getCurrentPage() == 1) {
					// The adapter reads the threadList field on every call, so replacing the
					// reference is enough for it to show the new list.
					threadList = result;
				} else {
					threadList.addAll(result);
				}
				threadAdapter.notifyDataSetChanged();
				pullListViewUtil.onRefreshComplete(true);
			} else {
				if (pullListViewUtil.getCurrentPage() == 1) {
					threadList.clear();
					threadAdapter.notifyDataSetChanged();
				}
				pullListViewUtil.onRefreshComplete(false);
				// 没有更多了
			}
			loadComplete();
		}

		@Override
		public void doFail(Exception e) {
			pullListViewUtil.onRefreshComplete(false);
			loadComplete();
		}

	};

	private void loadComplete() {

		// Only page 1 decides whether the empty panel shows; an empty or failed later page leaves
		// it as it was.
		if (pullListViewUtil.getCurrentPage() == 1) {
			if (threadList == null || threadList.size() < 1) {
				llNoData.setVisibility(View.VISIBLE);
			} else {
				llNoData.setVisibility(View.GONE);
			}
		}
		llLoading.setVisibility(View.GONE);
	}

	private void postItemClick(int position) {
		// Clicks on headers or footers give indexes outside the list and are ignored.
		if (threadList.size() == 0) {
			return;
		}
		if (position < 0 || position >= threadList.size()) {
			return;
		}

		Article tempArticle = threadList.get(position);

		Intent intent = new Intent(context,
                ContentActivity.class);
		// An article whose fid equals "46" opens ShuaishuaiActivity instead of ContentActivity.
		if (tempArticle.getFid().equals("46")) {
			// 甩甩
			intent = new Intent(context, ShuaishuaiActivity.class);
		}
		ArrayList<Article> noRelease = LogicControl
				.getArticlesWithAid(tempArticle.getAid());
		// If the cache already holds this aid, its content, related items, comment list and bio
		// are copied onto the tapped article before insertArticle writes it back.
		if (noRelease != null && noRelease.size() > 0) {
			// 本条为缓存中所有
			tempArticle.setContent(noRelease.get(0).getContent());
			tempArticle.setRelated(noRelease.get(0).getRelated());
			tempArticle.setStringCommentList(noRelease.get(0)
					.getStringCommentList());
			tempArticle.setBio(noRelease.get(0).getBio());
			tempArticle.setIs_follow_author(tempArticle.getIs_follow_author());
		}
		// 存入缓存
		LogicControl.insertArticle(tempArticle);
		// The detail activity receives aid, id and idtype "tid" as extras.
		intent.putExtra("aid", tempArticle.getAid());
		intent.putExtra("id", tempArticle.getId());
		intent.putExtra("idtype", "tid");
		context.startActivity(intent);
	}

	private class FavouriteThreadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return threadList.size();
		}

		@Override
		public Object getItem(int i) {
			return threadList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				// Recycled rows are reused as they are, and setThread rebinds every field on each
				// call.
				view = new FavouriteThreadItemView(context);
			}
			((FavouriteThreadItemView) view).setThread(threadList.get(i));
			return view;
		}

	}

	private class FavouriteThreadItemView extends LinearLayout {
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_content;
		private TextView tv_num_of_comment;
		private RoundedImageView iv_icon;

		public FavouriteThreadItemView(Context context) {
			super(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			this.addView(inflater.inflate(R.layout.favourite_item, null),params);

			tv_name = (TextView) findViewById(R.id.tv_name);
			tv_time = (TextView) findViewById(R.id.tv_time);
			tv_content = (TextView) findViewById(R.id.tv_content);
			tv_num_of_comment = (TextView) findViewById(R.id.tv_num_of_comment);
			iv_icon = (RoundedImageView) findViewById(R.id.iv_icon);
		}

		public void setThread(Article tem) {
			tv_content.setText(tem.getTitle());
			tv_name.setText(tem.getAuthor());

			tv_time.setText(getTime(tem.getDateline()));

			tv_num_of_comment.setText(tem.getCommentnum());

            // The avatar URL is Define.avatarmiddle followed by the author id; the default picture
            // shows until the image loads.
            Glide.with(context).load(Define.avatarmiddle+ tem.getAuthorid()).dontAnimate()
                    .placeholder(R.drawable.user_pic_default).into(iv_icon);
		}

    	/**
    	 * Dateline is seconds since the epoch. If it falls today the result is "今天", if one day
    	 * ago "昨天", otherwise yyyy-MM-dd of dateline times 1000 ms. A non-numeric value throws,
    	 * and the raw string is returned, e.g. "abc" stays "abc".
    	 */
    	private String getTime(String Dateline) {
    		String time = Dateline;
    		try {
    			if (DateTools.isToday(Long.valueOf(Dateline))) {
    				time = "今天";
    				return time;
    			}
    			if (DateTools.isNDaysAgo(Long.valueOf(Dateline), 1)) {
    				time = "昨天";
    				return time;
    			}

    			time = DateTools.timestampToStr(Long.valueOf(Dateline) * 1000,
    					"yyyy-MM-dd");
    			return time;
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		return time;
    	}

	}
	
	private class MyBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh_favThread")) {
				// The sender supplies the aid and id of the entry to drop; either may be missing.
				Bundle bundle = intent.getExtras();
				String update_aid = bundle.getString("aid", null);
				String update_id = bundle.getString("id", null);
				updateList(update_aid, update_id);
			}
		}
	}
	/**
	 * Removes the first entry whose aid or id matches; the break right after remove stops the
	 * for-each before it iterates the changed list.
	 */
	private void updateList(String aid, String id) {
		for (Article tempArticle : threadList) {
			if (tempArticle.getAid().equals(aid)
					|| tempArticle.getId().equals(id)) {
				threadList.remove(tempArticle);
				threadAdapter.notifyDataSetChanged();
				break;
			}
		}
		// Shows the empty panel when the removal empties the list, but never hides it.
		if (threadList == null || threadList.size() < 1) {
			llNoData.setVisibility(View.VISIBLE);
		}
	}

	public void onDestroy(){
		// Cancels the tagged requests and unregisters the receiver registered in initialize.
		cancelTask();
		if(receive != null){
			context.unregisterReceiver(receive);
		}
	}
	
	public void scrollToTop(){
		// Smoothly scrolls the list back to its first row.
		if(lv_favourite!=null){
		    ScrollToTopUtil.smoothScrollToPositionFromTop(lv_favourite,0);
		}
	}

}

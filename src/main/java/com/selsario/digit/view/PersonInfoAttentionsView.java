/*
 * Shows the users followed by one person as a pull-to-refresh list, fetched page by page from
 * ApiCaller.getAttentions. The constructor inflates the layout, wires the listeners and starts
 * loading page 1. GetFollowTask replaces the whole list and resets the page counter to 1.
 * GetMoreFollowTask asks for the page after the current one and appends only a non-empty result.
 * Both tasks change the follows list that the adapter reads, and do so in onPostExecute. Two flags
 * stop a second refresh or load-more task from starting while one is running, and tapping a row
 * opens PersonInfoSlideActivity for that Follow.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsario.digit.R;
import com.selsario.digit.activity.PersonInfoSlideActivity;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;

public class PersonInfoAttentionsView extends LinearLayout {
	private PullToRefreshListView lv_follow;
	private FollowAdapter followAdapter;
	/**
	 * Backing list for FollowAdapter; GetFollowTask clears and refills it and GetMoreFollowTask
	 * appends to it.
	 */
	private ArrayList<Follow> follows = new ArrayList<Follow>();
	private PullRefreshListViewUtil pullRefreshListViewUtil;
	private RelativeLayout rl_whole;
	private ImageView iv_back;
	private Context context;
	private Follow follow;	
	/**
	 * Set in onPreExecute and cleared in onPostExecute, so a second load-more request is
	 * dropped while one is in flight.
	 */
	private boolean isLoadingMore = false;
	/**
	 * True from the start of GetFollowTask's background work until its onPostExecute ends, so a
	 * pull refresh during a load starts no second task; loadData does not check it.
	 */
	private boolean isLoading = false;
	ImageView iv_nodata;
	
	public PersonInfoAttentionsView(Context context, Follow follow) {
		super(context);
		this.context = context;
		this.follow = follow;
		// Inflated without a parent, so the layout is attached by addView with match-parent params
		// instead.
		View view = LayoutInflater.from(context).inflate(R.layout.my_attentions, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}

	private void initialize() {
		initButton();
		loadData();
	}

	private void initButton() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_follow = (PullToRefreshListView) findViewById(R.id.lv_follow);
		rl_whole = (RelativeLayout) findViewById(R.id.rl_whole);
		rl_whole.setVisibility(View.GONE);
		pullRefreshListViewUtil = new PullRefreshListViewUtil(this.context, true);
		pullRefreshListViewUtil.setListView(lv_follow);
		followAdapter = new FollowAdapter();
		
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back button only sends a broadcast with action menu_selected1; this view
				// does nothing else on back.
				context.sendBroadcast(new Intent("menu_selected1"));
			}
		});
		
		lv_follow.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// loadCurrent runs on every pull, even when a refresh is already running;
				// isLoading guards only the task launch.
				pullRefreshListViewUtil.loadCurrent();
				if(!isLoading)
					new GetFollowTask().execute(new Integer[]{1, Integer.valueOf(follow.getUid())});
			}
		});
		
		lv_follow.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Requests one page past getCurrentPage(), so with the current page at 1 this asks
				// for page 2.
				if(!isLoadingMore)
					new GetMoreFollowTask().execute(new Integer[]{pullRefreshListViewUtil.getCurrentPage()+1, Integer.valueOf(follow.getUid())});
			}
		});
		
		lv_follow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Adapter positions are counted after the list's header rows, so the header count
				// is subtracted first; with one header, a tap at position 1 maps to follows index
				// 0, and taps outside the data are ignored.
				position -= lv_follow.getHeaderViewsCount();
				if(position < 0 || position >= follows.size())
					return;
				Follow follow = follows.get(position);
				Intent intent = new Intent(context, PersonInfoSlideActivity.class);
				intent.putExtra("follow", follow);
				context.startActivity(intent);
			}
		});
		
		lv_follow.setAdapter(followAdapter);
		// Marks the list as done refreshing before the first load; GetFollowTask calls it again
		// with its own result.
		pullRefreshListViewUtil.onRefreshComplete(true);
		
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		FrameLayout.LayoutParams laParams = (FrameLayout.LayoutParams) iv_nodata.getLayoutParams();
		laParams.width = Define.widthPx;
		// Sizes the empty-state image to the full screen width at a 640:549 aspect ratio; with
		// widthPx 1080 the height is (int)(1080*549/640) = 926.
		laParams.height = (int) (Define.widthPx*549.0/640.0);
		iv_nodata.setLayoutParams(laParams);
	}
	
	private void loadData() {
		// Same request as a pull refresh, started without checking isLoading.
		new GetFollowTask().execute(new Integer[]{1, Integer.valueOf(follow.getUid())});
	}

	private class FollowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return follows.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is built only when none is passed in for reuse; a reused FollowItemView
			// is rebound to the Follow at this position.
			if(convertView == null) {
				convertView = new FollowItemView(context);
			}
			if(convertView instanceof FollowItemView) {
				((FollowItemView)convertView).setFollow(follows.get(position));
			}
			return convertView;
		}
		
	}
	
	/**
	 * One list row that inflates follow_item once and keeps its child views, so setFollow only
	 * sets text and the avatar.
	 */
	private class FollowItemView extends LinearLayout {
		private TextView tv_name;
		private TextView tv_post;
		private TextView tv_following;
		private TextView tv_follower;
		private ImageView iv_icon;
		
		public FollowItemView(Context context) {
			super(context);
			View view = LayoutInflater.from(context).inflate(R.layout.follow_item, null);
			addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			tv_name = (TextView) findViewById(R.id.tv_name);
			tv_post = (TextView) findViewById(R.id.tv_post);
			tv_following = (TextView) findViewById(R.id.tv_following);
			tv_follower = (TextView) findViewById(R.id.tv_follower);
			iv_icon = (ImageView) findViewById(R.id.iv_icon);
		}
		
		public void setFollow(Follow follow) {
			tv_name.setText(follow.getUsername());
			tv_post.setText(getPostString(follow.getThreads()));
			tv_following.setText(getFollowingString(follow.getFollowing()));
			tv_follower.setText(getFollowerString(follow.getFollower()));
			// The avatar URL is the avatarsmall prefix followed by the uid, with user_default
			// given as the placeholder drawable.
			UrlImageViewHelper.setUrlDrawable(iv_icon, Define.avatarsmall+follow.getUid(), R.drawable.user_default);
		}
		
		/**
		 * Each builder puts a fixed label before a count; the post and following texts end with a
		 * bullet separator and the follower text does not.
		 */
		private String getPostString(String postCount) {
			return "帖子  "+postCount+" •";
		}
		
		private String getFollowingString(String followingCount) {
			return "关注 "+followingCount+" •";
		}
		
		private String getFollowerString(String followerCount) {
			return "粉丝  "+followerCount;
		}
	}
	
	/**
	 * Loads page params[0] for user id params[1] and replaces the list; the result reports whether
	 * that page was full.
	 */
	private class GetFollowTask extends AsyncTask<Integer, Void, Boolean> {
		private ArrayList<Follow> templList;
		
		@Override
		protected Boolean doInBackground(Integer... params) {
			// isLoading is a plain field written off the main thread and read on it.
			isLoading = true;
			int page = params[0];
			int uid = params[1];
			templList = ApiCaller.getAttentions(page, String.valueOf(uid));
			// Ten or more results count as a full page and keep load-more available; with 7
			// results this returns false and onPostExecute hides the bottom view.
			if(templList.size() >= 10 )
				return true;
			else
				return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The list the adapter reads is cleared and refilled on the main thread, before
			// notifyDataSetChanged runs.
			follows.clear();
			follows.addAll(templList);
			if(result) {
				pullRefreshListViewUtil.onRefreshComplete(true);
			} else {
				pullRefreshListViewUtil.onRefreshComplete(false);
				pullRefreshListViewUtil.setBottomViewVisibility(false);
			}
			// The list now holds only the first page, so the counter goes back to 1 and the next
			// load-more asks for page 2.
			pullRefreshListViewUtil.setCurrentPage(1);
			followAdapter.notifyDataSetChanged();
			// The empty-state image is shown only when the refreshed list has no rows.
			if(follows==null||follows.size()<1){
				iv_nodata.setVisibility(View.VISIBLE);
			}else{
				iv_nodata.setVisibility(View.GONE);
			}
			isLoading = false;
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Fetches one further page and appends it to follows.
	 */
	private class GetMoreFollowTask extends AsyncTask<Integer, Void, Boolean> {
		private ArrayList<Follow> tempList;
		
		@Override
		protected void onPreExecute() {
			isLoadingMore = true;
		}
		
		@Override
		protected Boolean doInBackground(Integer... params) {
			int page = params[0];
			int uid = params[1];
			tempList = ApiCaller.getAttentions(page, String.valueOf(uid));
			// A null or empty page returns false, so onPostExecute leaves follows unchanged and
			// skips loadMore.
			if(tempList != null && tempList.size()>0)
				return true;
			else
				return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result) {
				follows.addAll(tempList);
				// loadMore is called only after a non-empty page, and before the adapter is told
				// about the new rows.
				pullRefreshListViewUtil.loadMore();
				pullRefreshListViewUtil.onRefreshComplete(true);
				followAdapter.notifyDataSetChanged();
			} else {
				pullRefreshListViewUtil.onRefreshComplete(false);
			}
			isLoadingMore = false;
			super.onPostExecute(result);
		}
	}
}

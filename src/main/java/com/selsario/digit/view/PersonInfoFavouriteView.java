/*
 * Shows the threads that one user has marked as favourites, as a pull-to-refresh list fed by
 * ApiCaller.getFavoritePost. GetPostTask reloads page 1 into thread2s and resets the page counter.
 * GetMorePostTask asks for the next page and appends only a non-empty result. isLoading and
 * isLoadingMore keep a second refresh or load-more task from starting while one is running.
 * Tapping a thread turns it into an Article, stores it through LogicControl with any content
 * already saved for that id, and opens ContentActivity with the thread id.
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
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;

public class PersonInfoFavouriteView extends LinearLayout {
	private PullToRefreshListView lv_favourite;
	private FavouritePostAdapter postAdapter;
	/**
	 * Backing list for FavouritePostAdapter; it is changed only in the two tasks' onPostExecute
	 * methods.
	 */
	private ArrayList<Thread2> thread2s = new ArrayList<Thread2>();
	private PullRefreshListViewUtil pullListViewUtil;
	private RelativeLayout rl_whole;
	private Context context;
	private Follow follow;	
	private boolean isLoadingMore = false;
	/**
	 * Set in GetPostTask's background work and cleared at the end of its onPostExecute, so a pull
	 * refresh during a load starts no new task.
	 */
	private boolean isLoading = false;
	ImageView iv_nodata;
	private String uid;
	public PersonInfoFavouriteView(Context context, Follow follow) {
		super(context);
		this.context = context;
		this.follow = follow;
		View view = LayoutInflater.from(context).inflate(R.layout.favourite, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}

	private void initialize() {
		initButton();
		loadData();
	}

	private void initButton() {
		rl_whole = (RelativeLayout) findViewById(R.id.rl_whole);
		rl_whole.setVisibility(View.GONE);
		lv_favourite = (PullToRefreshListView) findViewById(R.id.lv_favourite);
		postAdapter = new FavouritePostAdapter();
		lv_favourite.setAdapter(postAdapter);
		pullListViewUtil = new PullRefreshListViewUtil(this.context, true);
		// This view gives the helper a page size of 20 before attaching the list view to it.
		pullListViewUtil.setPageSize(20);
		pullListViewUtil.setListView(lv_favourite);
		
		LinearLayout ll_favourite_tabs = (LinearLayout) findViewById(R.id.ll_favourite_tabs);
		// The tab strip in the favourite layout is hidden; this view shows a single list without
		// tabs.
		ll_favourite_tabs.setVisibility(View.GONE);
		
		lv_favourite.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// loadCurrent runs on each pull; only the task launch is guarded by isLoading.
				pullListViewUtil.loadCurrent();
				if(!isLoading)
					new GetPostTask().execute(new Integer[]{1, Integer.valueOf(follow.getUid())});
			}
		});
		
		lv_favourite.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Requests getCurrentPage() + 1; with the current page at 3 this asks for page 4.
				if(!isLoadingMore)
					new GetMorePostTask().execute(new Integer[]{pullListViewUtil.getCurrentPage()+1, Integer.valueOf(follow.getUid())});
			}
		});
		
		lv_favourite.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Header rows shift adapter positions, so the header count is removed first and
				// taps on anything outside thread2s are ignored.
				position -= lv_favourite.getHeaderViewsCount();
				if(position < 0 || position >= thread2s.size())
					return;
				postItemClick(position);
			}
		});
		
		// Marks the list as done refreshing before GetPostTask reports its own result.
		pullListViewUtil.onRefreshComplete(true);
		
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		FrameLayout.LayoutParams laParams = (FrameLayout.LayoutParams) iv_nodata.getLayoutParams();
		laParams.width = Define.widthPx;
		// Full screen width at a 640:549 aspect ratio; a width of 720 gives a height of
		// (int)(720*549/640) = 617.
		laParams.height = (int) (Define.widthPx*549.0/640.0);
		iv_nodata.setLayoutParams(laParams);
	}
	
	private void loadData() {
		new GetPostTask().execute(new Integer[]{1, Integer.valueOf(follow.getUid())});
	}

	private class FavouritePostAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return thread2s.size();
		}

		@Override
		public Object getItem(int position) {
			return thread2s.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is built only when no reusable view is passed in; a reused row is rebound
			// to the thread at this position.
			if(convertView == null) {
				convertView = new FavouritePostItemView(context);
			}
			if(convertView instanceof FavouritePostItemView) {
				FavouritePostItemView postItemView = (FavouritePostItemView)convertView;
				postItemView.setPost(thread2s.get(position));
			}
			return convertView;
		}
		
	}
	
	private class FavouritePostItemView extends LinearLayout {
		TextView tv_content;
		TextView tv_num_of_comment;
		TextView tv_name;
		TextView tv_time;
		TextView tv_lable;
		TextView tv_lable2;
		RoundedImageView iv_icon;
		public FavouritePostItemView(Context context) {
			super(context);
			View view = LayoutInflater.from(context).inflate(R.layout.favourite_item, null);
			addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			tv_name = (TextView)findViewById(R.id.tv_name);
			tv_time = (TextView)findViewById(R.id.tv_time);
			tv_content = (TextView)findViewById(R.id.tv_content);
			tv_lable = (TextView)findViewById(R.id.tv_lable);
			tv_lable2 = (TextView)findViewById(R.id.tv_lable2);
			tv_num_of_comment = (TextView)findViewById(R.id.tv_num_of_comment);
			iv_icon = (RoundedImageView)findViewById(R.id.iv_icon);
		}
		
		public void setPost(Thread2 thread2) {
			tv_content.setText(thread2.getSubject());
			tv_name.setText(thread2.getAuthor());
			tv_time.setText(getTime(thread2.getDateline()));
			tv_num_of_comment.setText(thread2.getReplies());
			// The avatar comes from the avatarsmall prefix plus the author id, with user_default
			// as the placeholder drawable.
			UrlImageViewHelper.setUrlDrawable(iv_icon, Define.avatarsmall+thread2.getAuthorid(), R.drawable.user_default);
		}
		
		/**
		 * Returns one of two fixed labels when the day checks match, otherwise a yyyy-MM-dd date;
		 * the day checks get the raw value, while timestampToStr gets it times 1000, so 1700000000
		 * is formatted from 1700000000000. Long.valueOf throws NumberFormatException on
		 * non-numeric text.
		 */
		public String getTime(String timestamp){
			if(DateTools.isToday(Long.valueOf(timestamp)))
				return "今天";
			if(DateTools.isNDaysAgo(Long.valueOf(timestamp), 1))
				return "昨天";
			return DateTools.timestampToStr(Long.valueOf(timestamp)*1000, "yyyy-MM-dd");
		}
	}
	
	public String removeAMP(String string) {
		string = string.replace("&amp;", "&");
		string = string.replace("\r\n", "\n");
		string = string.replace("\r", "\n");
		return string;
	}
	
	/**
	 * Builds an Article from the tapped thread, using its tid as both aid and id with type bbs and
	 * idtype tid, and stores it before starting ContentActivity.
	 */
	private void postItemClick(int position) {
		Intent intent = new Intent(context, ContentActivity.class);
		Thread2 thread = thread2s.get(position);
		Article article = new Article();
		article.setAid(thread.getTid());
		article.setId(thread.getTid());
		article.setTitle(thread.getSubject());
		article.setCommentnum(thread.getReplies());
		article.setAuthor(thread.getAuthor());
		article.setArticletype("bbs");
		article.setIdtype("tid");
		article.setCatid(thread.getTypeid());
		article.setDateline(thread.getDateline());
		article.setUid(thread.getAuthorid());
		article.setFid(thread.getFid());
		
		// keep the content of an already stored copy
		ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
		// Only the first stored match supplies content; with no match the new Article keeps no
		// content.
		if(list!=null&&list.size()>0)
			article.setContent(list.get(0).getContent());
		
		// The Article is stored before the activity starts, and the intent carries only the tid
		// and idtype, not the Article.
		LogicControl.insertArticle(article);
		intent.putExtra("aid", thread.getTid());
		intent.putExtra("id", thread.getTid());
		intent.putExtra("idtype", "tid");
		context.startActivity(intent);
	}
	
	/**
	 * Reloads page params[0] for user id params[1] and replaces thread2s; the result reports
	 * whether the page was full.
	 */
	private class GetPostTask extends AsyncTask<Integer, Void, Boolean> {
		private ArrayList<Thread2> loaded;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			isLoading = true;
			int page = params[0];
			int uid = params[1];
			ArrayList<Thread2> templList = ApiCaller.getFavoritePost(page, String.valueOf(uid));
			loaded = templList;
			// Ten or more results count as a full page; fewer return false and the bottom view is
			// hidden.
			if(templList.size() >= 10 )
				return true;
			else
				return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result) {
				pullListViewUtil.onRefreshComplete(true);
			} else {
				pullListViewUtil.onRefreshComplete(false);
				pullListViewUtil.setBottomViewVisibility(false);
			}
			pullListViewUtil.setCurrentPage(1);
			// The rows are replaced after the refresh state is updated, then the adapter is told
			// about them.
			thread2s.clear();
			thread2s.addAll(loaded);
			postAdapter.notifyDataSetChanged();
			
			// Reads back the page just set to 1, so the empty-state check runs after this refresh.
			if(pullListViewUtil.getCurrentPage()==1){
			
				if(thread2s==null||thread2s.size()<1){
					iv_nodata.setVisibility(View.VISIBLE);
				}else{
					iv_nodata.setVisibility(View.GONE);
				}
			}
			isLoading = false;
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Fetches the next page of favourites and appends it to thread2s.
	 */
	private class GetMorePostTask extends AsyncTask<Integer, Void, Boolean> {
		private ArrayList<Thread2> loadedMore;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoadingMore = true;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			int page = params[0];
			int uid = params[1];
			ArrayList<Thread2> tempList = ApiCaller.getFavoritePost(page, String.valueOf(uid));
			loadedMore = tempList;
			// The results are appended in onPostExecute only when this check passes, and an empty
			// page leaves the page counter unchanged.
			if(tempList != null && tempList.size()>0)
				return true;
			else
				return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result) {
				// The page counter is advanced through loadMore before the new rows are added and
				// the adapter is told about them.
				pullListViewUtil.loadMore();
				pullListViewUtil.onRefreshComplete(true);
				thread2s.addAll(loadedMore);
				postAdapter.notifyDataSetChanged();
			} else {
				pullListViewUtil.onRefreshComplete(false);
			}
			isLoadingMore = false;
			super.onPostExecute(result);
		}
	}
}

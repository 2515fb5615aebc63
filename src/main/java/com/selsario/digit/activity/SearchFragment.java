/*
 * Runs a three-tab search screen for articles, forum threads and users, with one list view and one
 * adapter that switches on currentIndex. Pressing search stores the keyword, resets the pull list
 * to page 1 and calls getCurrentList. That method picks the search API and passes the util's
 * current page, and searchHandler receives the result. Pull-to-refresh and load-more go through
 * PullRefreshListViewUtil, whose callback calls getCurrentList again. Tapping a row opens
 * ContentActivity or PersonInfoSlideActivity. Setup must run as initView, initData, then loadData,
 * because loadData uses views and data that the first two create.
 */
package com.selsario.digit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.ArticleItemView;
import com.selsario.digit.component.IndicatorView;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.logger.Logger;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Block;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.web.ApiCaller;
import com.selsario.digit.web.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFragment extends BaseFragment{
	/**
	 * One list per tab. The adapter and the click handler read whichever one currentIndex selects,
	 * and searchHandler replaces the reference on page 1 and appends to it on later pages.
	 */
	ArrayList<Article> articles;
	ArrayList<Thread2> thread2s;
	ArrayList<Follow> follows;
	Context context;
	PullRefreshListViewUtil pullListView;
	ArticlesListAdapter mAdapter;

	IndicatorView indicatorView;
	ArrayList<String> titles;
	/**
	 * 0 is articles, 1 is forum threads and 2 is users, matching the order of titles. Only the
	 * indicator callback changes it.
	 */
	int currentIndex = 0;
	LinearLayout ll_indicator_container;
	/**
	 * An empty keyWord means no search has run yet, so refresh and load-more do nothing while it
	 * is empty.
	 */
	String keyWord = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search, null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context must be set before initialize, since the listeners created there and the item
		// views all use it.
		context = getActivity();
		initialize();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void initialize() {
		initView();
		initData();
		loadData();
	}
	
	/**
	 * Index 0 searches articles with type "portal" and index 1 with type "forum". Index 2 calls
	 * the user search, which takes no type. For example, currentIndex 1 on page 3 calls
	 * getSearchArticle(keyWord, "forum", 3, searchHandler).
	 */
	public void getCurrentList(){		
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		// Each search request also starts a background blocks fetch.
		new GetDataTaskBlock2().execute();
		String searchType = "portal";
		if(currentIndex == 0) searchType = "portal";
		else if(currentIndex == 1) searchType = "forum";
		else if(currentIndex == 2) searchType = "user";
		if (currentIndex < 2) {
			ApiCaller.getSearchArticle(keyWord, searchType, pullListView.getCurrentPage(), searchHandler);
		}else {
			ApiCaller.getSearchUser(keyWord, pullListView.getCurrentPage(), searchHandler);
		}
	}

	public void initView() {
		ImageView iv_back  = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the keyboard first, then sends the "menu_selected1" broadcast 300 ms
				// later.
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				getView().postDelayed(new Runnable() {
					@Override
					public void run() {
						context.sendBroadcast(new Intent("menu_selected1"));
					}
				}, 300);
			}
		});
		
		final EditText et_search = (EditText)findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// keyWord is taken from the field only when the search button is pressed, so
				// refresh, load-more and tab switch keep using the searched text.
			}
		});
		
		Button bt_search = (Button)findViewById(R.id.bt_search);
		bt_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// keyWord is captured only here. An empty field shows the "keyword cannot be
				// empty" toast and sends no request.
				keyWord = et_search.getText().toString();
				if(keyWord.equals("")){
					Toast.makeText(context, "关键字不能为空", Toast.LENGTH_SHORT).show();
				}else{
					((PullToRefreshListView)pullListView.getListView()).initLoading();
					// Page 1 tells searchHandler to replace the tab's list instead of appending to
					// it.
					pullListView.setCurrentPage(1);
					getCurrentList();
				}
			}
		});
		
		pullListView = new PullRefreshListViewUtil(context, true);
		// The page size is kept by the util; the search calls pass only the page number.
		pullListView.setPageSize(20);
		pullListView.setCurrentPage(1);
		final PullToRefreshListView lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list.onRefreshComplete();
		// 添加加载更多事件
		lv_list.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more is ignored until a search has stored a keyword.
				if(!keyWord.equals("")){
					pullListView.loadMore();
				}
			}
		});
		// 添加下拉刷新事件
		lv_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// With no keyword there is nothing to reload, so the refresh is closed as "no
				// data" after 300 ms.
				if(keyWord.equals("")){
					getView().postDelayed(new Runnable() {
						@Override
						public void run() {
							pullListView.onRefreshComplete(false);
						}
					}, 300);
				}else{
					DigitApp.getInstance().isConnectNet();
					// A refresh always restarts from page 1, so searchHandler replaces the list.
					pullListView.setCurrentPage(1);
					pullListView.loadCurrent();
				}
			}
		});

		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int currentpage, int pagesize, boolean refresh) {
				// currentpage and pagesize are ignored here; getCurrentList reads the page back
				// from pullListView instead.
				getCurrentList();
			}
		});

		pullListView.setListView(lv_list);
		
		// Kept in a field so that loadData can set the adapter later.
		this.lv_list = lv_list;
		
		lv_list.setSelector(R.drawable.home_item_selector);
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// List positions include header views, so the header count is subtracted to get
				// the index into the tab's list.
				position = position - lv_list.getHeaderViewsCount();
				if(currentIndex == 1){
					// A thread is turned into an Article with type "bbs" and id type "tid", and
					// its tid is used as both aid and id before the Article is stored.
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
					// If an article with the same aid is already stored, its content is copied
					// over so that the inserted record carries that content.
					ArrayList<Article> articles = LogicControl.getArticlesWithAid(article.getAid());
					if(articles != null && articles.size() > 0){
						Article stored = articles.get(0);
						article.setContent(stored.getContent());
					}
					LogicControl.insertArticle(article);
					Intent intent = new Intent(context, ContentActivity.class);
					intent.putExtra("aid", thread.getTid());
					intent.putExtra("id", thread.getTid());
					intent.putExtra("idtype", "tid");
					context.startActivity(intent);
				}else if(currentIndex == 2){
					Follow follow = follows.get(position);
					Intent intent = new Intent(context, PersonInfoSlideActivity.class);
					intent.putExtra("follow", follow);
					context.startActivity(intent);
				}else{
					// Article results are marked as type "home" and go through the same
					// stored-content merge before ContentActivity opens.
					Article article = articles.get(position);
					Intent intent = new Intent(context, ContentActivity.class);
					article.setArticletype("home");
					ArrayList<Article> articles = LogicControl.getArticlesWithAid(article.getAid());
					if(articles != null && articles.size() > 0){
						Article stored = articles.get(0);
						article.setContent(stored.getContent());
					}
					LogicControl.insertArticle(article);
					intent.putExtra("aid", article.getAid());
					intent.putExtra("id", article.getId());
					intent.putExtra("idtype", article.getIdtype());
					startActivity(intent);
				}
			}
		});
		
		
		ll_indicator_container = (LinearLayout) findViewById(R.id.ll_indicator_container);
		indicatorView = new IndicatorView(context);
		// Clearing the container first means it only ever holds this one indicator.
		ll_indicator_container.removeAllViews();
		ll_indicator_container.addView(indicatorView);
		indicatorView.setCallback(new IndicatorView.IndicatorCallback() {

			@Override
			public void onItemClick(int index) {
				currentIndex = index;
				Logger.getLogger().d("currentIndex "+currentIndex);
				// A fresh adapter makes the list redraw from the newly selected tab's list. If a
				// keyword exists, the search also reruns from page 1 for that tab.
				mAdapter = new ArticlesListAdapter();
				lv_list.setAdapter(mAdapter);
				if(!keyWord.equals("")){
					InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
					((PullToRefreshListView)pullListView.getListView()).initLoading();
					pullListView.setCurrentPage(1);
					getCurrentList();
				}
			}

		});
	}
	
	public void initData() {
		// The title order must match the currentIndex meanings: articles, posts, users.
		titles = new ArrayList<String>();
		titles.add("文章");
		titles.add("帖子");
		titles.add("用户");

		// The lists are created only when null, so existing results survive a second initialize.
		if(articles == null){
			articles = new ArrayList<Article>();
		}
		
		if(thread2s == null){
			thread2s = new ArrayList<Thread2>();
		}

		if(follows == null){
			follows = new ArrayList<Follow>();
		}
		mAdapter = new ArticlesListAdapter();
	}

	public void loadData() {
		// Needs indicatorView and lv_list from initView, and titles and mAdapter from initData.
		indicatorView.setData(titles);
		lv_list.setAdapter(mAdapter);		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The blocks fetch runs again every time the fragment resumes.
		new GetDataTaskBlock2().execute();
	}
	
	private ListView lv_list;
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private class GetDataTaskBlock2 extends AsyncTask<Object, Object, ArrayList<Block>> {
		@Override
		protected ArrayList<Block> doInBackground(Object... params) {
			ArrayList<Block> blocks = ApiCaller.getBlocks("274");			
			return blocks;
		}
		@Override
		protected void onPostExecute(ArrayList<Block> result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Row for one forum thread: author as the title, subject as the content, a rounded avatar and
	 * a date.
	 */
	class ModuleItemView extends LinearLayout {
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
		RoundedImageView iv_icon;
		public ModuleItemView(Context context) {
			super(context);
			View view = LayoutInflater.from(context).inflate(R.layout.search_thread_item, null);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(view, layoutParams);
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_content = (TextView) findViewById(R.id.tv_content);
			tv_time = (TextView) findViewById(R.id.tv_time);
			iv_icon = (RoundedImageView) findViewById(R.id.iv_icon);
			// The 5-unit corner radius is scaled by Define.DENSITY; for example, a density of 2.0
			// gives 10.
			iv_icon.setCornerRadius((int)(5*Define.DENSITY));
			iv_icon.setRoundBackground(true);
		}

		public void setTitle(String title) {
			// Html.fromHtml renders markup in the text instead of showing the raw tags.
			tv_title.setText(Html.fromHtml(title));
		}
		
		public void setThread2(final Thread2 thread) {
			setTitle(thread.getAuthor());
			setContent(thread.getSubject());
			// An empty catname is built from the stored thread type's name, prefixed with "置顶  "
			// when displayorder is not "0". The result is written back to the thread, so later
			// binds skip this lookup.
			if (thread.getCatname().equals("")) {
				ArrayList<ThreadType> threadTypes = LogicControl.getThreadTypeWithId(thread.getTypeid());
				String tailString = "";
				if (threadTypes != null && threadTypes.size() > 0) {
					ThreadType threadType = threadTypes.get(0);
					tailString = threadType.getName();
				}
				if (!thread.getDisplayorder().equals("0")) {
					tailString = "置顶  " + tailString;
				}

				thread.setCatname(tailString);
			}
			// The avatar URL is Define.avatarsmall followed by the author id, with user_default as
			// the fallback drawable.
			UrlImageViewHelper.setUrlDrawable(iv_icon, Define.avatarsmall
					+ thread.getAuthorid(),R.drawable.user_default);
			setTime(thread.getDbdateline());
			// Tapping the avatar opens the profile with a Follow that carries only the uid and
			// username.
			iv_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Follow follow = new Follow();
					follow.setUid(thread.getAuthorid());
					follow.setUsername(thread.getAuthor());
					Intent intent = new Intent(context, PersonInfoSlideActivity.class);
					intent.putExtra("follow", follow);
					context.startActivity(intent);
				}
			});
		}
		
		public void setContent(String content) {
			tv_content.setText(Html.fromHtml(content));
		}

		/**
		 * time is in seconds and is multiplied by 1000 to get milliseconds; for example, "86400"
		 * becomes 86400000. It then shows "今天" for today, "昨天" for yesterday, and yyyy-MM-dd
		 * otherwise. Null or empty input is shown as is, and non-numeric input throws
		 * NumberFormatException.
		 */
		public void setTime(String time) {
			if (time != null && !time.equals("")) {
				long millsecond = 1000 * Long.parseLong(time);
				time = DateTools.timestampToStr(millsecond,
						"yyyy-MM-dd");
				if (DateTools.isToday(millsecond)) {
					time = "今天";
				} else if (DateTools.isNDaysAgo(millsecond, 1)) {
					time = "昨天";
				}
			}
			tv_time.setText(time);
		}
	}
	
	/**
	 * The count and the row type follow currentIndex. getItem and getItemId return placeholders,
	 * and the click handler reads the lists directly.
	 */
	public class ArticlesListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return currentIndex == 1 ? thread2s.size() : (currentIndex == 2 ? follows.size() : articles.size());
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
			View itemView = null;
			if(currentIndex == 1){
				Thread2 article = thread2s.get(position);
				// A recycled view is reused only if it is the right row class, since switching
				// tabs can leave rows of another type in the recycler.
				if (convertView != null && convertView instanceof ModuleItemView) {
					itemView = convertView;
				} else {
					itemView = new ModuleItemView(context);
				}
				((ModuleItemView)itemView).setThread2(article);
			}else if(currentIndex == 2){
				Follow follow = follows.get(position);
				if (convertView != null && convertView instanceof FollowItemView) {
					itemView = convertView;
				} else {
					itemView = new FollowItemView(context);
				}
				((FollowItemView) itemView).setFollow(follow);
			}else{
				Article article = articles.get(position);
				boolean showChip = false;
				
				if (convertView != null && convertView instanceof ArticleItemView) {
					itemView = convertView;
				} else {
					itemView = new ArticleItemView(context);
				}
				((ArticleItemView) itemView).setArticle(article, SearchFragment.this.getView(), false, showChip, "");
			}
			return itemView;
		}
	}
	
	/**
	 * Row for one user: name, post count, following and follower counts, and avatar.
	 */
	private class FollowItemView extends LinearLayout{
		private TextView tv_name;
		private TextView tv_post;
		private TextView tv_following;
		private TextView tv_follower;
		private ImageView iv_icon;
		
		public FollowItemView(Context context){
			super(context);
			this.addView(LayoutInflater.from(context).inflate(R.layout.follow_item, null),new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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
			// Uses the same avatar URL scheme and fallback drawable as the thread rows.
			UrlImageViewHelper.setUrlDrawable(iv_icon, Define.avatarsmall + follow.getUid(), R.drawable.user_default);
		}
		
		private String getPostString(String postCount) {
			return "帖子  " + postCount + " •";
		}
		
		private String getFollowingString(String followingCount) {
			return "关注 " + followingCount + " •";
		}
		
		private String getFollowerString(String followerCount) {
			return "粉丝  " + followerCount;
		}
	}
	
	/**
	 * Cookies are saved before anything else. The result is routed by its key: "articlelist",
	 * "threadlist" or "userlist" fills the matching list, whichever tab is showing.
	 */
	ApiCaller.ResultHandler<HashMap<String, Object>> searchHandler = new ApiCaller.ResultHandler<HashMap<String,Object>>() {
		@Override
		public void doResult(HashMap<String, Object> result, Error error) {
			HttpUtil.saveCookies();
			if (result != null) {
				if(result.containsKey("articlelist")){
					ArrayList<Article> articles = (ArrayList<Article>)result.get("articlelist");
					if(articles != null && articles.size() > 0){
						// Page 1 replaces the list and later pages append to it. An empty first
						// page empties the list, and an empty page reports false, meaning no data.
						if(pullListView.getCurrentPage() == 1){
							SearchFragment.this.articles = articles;
						}else{
							SearchFragment.this.articles.addAll(articles);
						}
						pullListView.onRefreshComplete(true);
					}else {
						int currentPage = pullListView.getCurrentPage();
						if(currentPage == 1) SearchFragment.this.articles.clear();
						pullListView.onRefreshComplete(false);
					}
				}else if(result.containsKey("threadlist")){
					ArrayList<Thread2> thread2s = (ArrayList<Thread2>)result.get("threadlist");
					if(thread2s != null && thread2s.size() > 0){
						if(pullListView.getCurrentPage() == 1){
							SearchFragment.this.thread2s = thread2s;
						}else{
							SearchFragment.this.thread2s.addAll(thread2s);
						}
						pullListView.onRefreshComplete(true);
					}else {
						int currentPage = pullListView.getCurrentPage();
						if(currentPage == 1) SearchFragment.this.thread2s.clear();
						pullListView.onRefreshComplete(false);
					}
				}else if(result.containsKey("userlist")){
					ArrayList<Follow> follows = (ArrayList<Follow>)result.get("userlist");
					if(follows != null && follows.size() > 0){
						if(pullListView.getCurrentPage() == 1){
							SearchFragment.this.follows = follows;
						}else{
							SearchFragment.this.follows.addAll(follows);
						}
						pullListView.onRefreshComplete(true);
					}else {
						if(pullListView.getCurrentPage() == 1) SearchFragment.this.follows.clear();
						pullListView.onRefreshComplete(false);
					}
				}else{
					// A map with none of the known keys is treated as "no data".
					int currentPage = pullListView.getCurrentPage();
					pullListView.onRefreshComplete(false);
				}
				// Redraws the list with whatever the branches above changed.
				mAdapter.notifyDataSetChanged();
			} else {
				// A null result shows the "network not connected" toast when offline. In both
				// branches the refresh is closed as "no data".
				if (!DigitApp.getInstance().isConnectNet()) {
					if (!DigitApp.getInstance().isConnectNet()) {
						Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
					}
					pullListView.onRefreshComplete(false);
				} else {
					pullListView.onRefreshComplete(false);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	public static String getMyTag() {
		// Fixed tag string for this fragment.
		return "search";
	}
}

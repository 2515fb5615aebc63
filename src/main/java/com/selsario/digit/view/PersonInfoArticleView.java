/*
 * Shows the posts of the followed user in a pull-to-refresh list inside this view. The constructor
 * inflates the layout, wires the listeners and starts GetThreadTask for page 1. Pulling down
 * reloads page 1 and replaces threadList, and scrolling to the end runs GetMoreThreadTask, which
 * appends the next page. Both tasks change threadList only in onPostExecute, before notifying
 * ArticleAdapter, and the isLoading and isLoadingMore flags stop a second task of the same kind
 * from starting. Tapping a row saves an Article built from the thread and opens ContentActivity
 * for it.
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
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Forum;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.web.ApiCaller;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

public class PersonInfoArticleView extends LinearLayout {
	private Context context;
	/**
	 * Only the uid of this object is used, as the author whose posts are requested.
	 */
	private Follow follow;

	// 主页根布局
	private RelativeLayout rl_whole;
	// 两侧按键栏左键
	private ImageView iv_back;

	private PullRefreshListViewUtil pullListViewUtil;
	private PullToRefreshListView lv_artic;
	private ArticleAdapter mAdapter;
	ImageView iv_nodata;
	private ArrayList<Thread2> threadList = new ArrayList<Thread2>();
	/**
	 * Set while GetMoreThreadTask runs, so repeated load-more events start no second request.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Set while GetThreadTask runs, so repeated pull-to-refresh events start no second reload.
	 */
	private boolean isLoading = false;

	public PersonInfoArticleView(Context context, Follow follow) {
		super(context);
		this.context = context;
		this.follow = follow;
		this.addView(
				LayoutInflater.from(context).inflate(R.layout.my_article, null),
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		initialize();
	}

	private void initialize() {
		initButton();
		initData();
		loadData();

	}

	private void initData() {

	}

	private void loadData() {
		new GetThreadTask().execute(1, Integer.valueOf(follow.getUid()));
	}

	// 初始化主界面按键
	private void initButton() {
		lv_artic = (PullToRefreshListView) findViewById(R.id.lv_artic);

		iv_back = (ImageView) findViewById(R.id.iv_back);

		rl_whole = (RelativeLayout) findViewById(R.id.rl_whole);

		// The whole-page header layout is hidden in this view.
		rl_whole.setVisibility(View.GONE);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back key sends a "menu_selected1" broadcast and does nothing else here.
				context.sendBroadcast(new Intent("menu_selected1"));
			}
		});

		// 下拉刷新
		pullListViewUtil = new PullRefreshListViewUtil(context, true);
		pullListViewUtil.setPageSize(20);
		pullListViewUtil.setListView(lv_artic);

		mAdapter = new ArticleAdapter();
		lv_artic.setAdapter(mAdapter);
		lv_artic.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pullListViewUtil.setCurrentPage(1);
				pullListViewUtil.loadCurrent();

				if (!isLoading) {
					new GetThreadTask().execute(1, Integer.valueOf(follow.getUid()));
				}
			}
		});

		lv_artic.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {

				if (!isLoadingMore) {
					// The requested page is one past pullListViewUtil's current page, so with the
					// current page at 1 the request is for page 2.
					new GetMoreThreadTask().execute(
							pullListViewUtil.getCurrentPage() + 1,
							Integer.valueOf(follow.getUid()));
				}

			}
		});

		lv_artic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long l) {
				// Header rows shift the positions, so they are subtracted; taps on headers or the
				// footer fall outside threadList and are ignored.
				position = position - lv_artic.getHeaderViewsCount();
				if (position < 0 || position >= threadList.size()) {
					return;
				}
				Intent intent = new Intent(context, ContentActivity.class);
				Thread2 thread = threadList.get(position);
				Article temparticle = new Article();
				temparticle.setAid(thread.getTid());
				temparticle.setId(thread.getTid());
				temparticle.setTitle(thread.getSubject());
				temparticle.setCommentnum(thread.getReplies());
				temparticle.setAuthor(thread.getAuthor());
				temparticle.setArticletype("bbs");
				temparticle.setIdtype("tid");
				temparticle.setCatid(thread.getTypeid());
				temparticle.setDateline(thread.getDateline());
				temparticle.setUid(thread.getAuthorid());
				temparticle.setFid(thread.getFid());

				// Content already stored for the same aid is copied over, so the insert below
				// keeps it.
				ArrayList<Article> articleList = LogicControl.getArticlesWithAid(temparticle.getAid());
				if(articleList!=null && articleList.size()>0){
					temparticle.setContent(articleList.get(0).getContent());
				}
				LogicControl.insertArticle(temparticle);
				
				// The tid is passed as both aid and id, with "tid" as the id type.
				intent.putExtra("aid", thread.getTid());
				intent.putExtra("id", thread.getTid());
				intent.putExtra("idtype", "tid");
				context.startActivity(intent);
			}
		});

		pullListViewUtil.onRefreshComplete(true);

		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		FrameLayout.LayoutParams laParams = (FrameLayout.LayoutParams) iv_nodata
				.getLayoutParams();
		laParams.width = Define.widthPx;
		// The placeholder keeps a 640:549 aspect ratio at full screen width; a 1080 px screen
		// gives a height of 926 px.
		laParams.height = (int) (Define.widthPx * 549 / 640.0);
		iv_nodata.setLayoutParams(laParams);

	}

	// 文章适配器
	private class ArticleAdapter extends BaseAdapter {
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
			// All rows report the same id of 0.
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				// Rows are reused when the list passes one back, and each reused row is filled
				// again from threadList.
				view = new ArticleItemView(context);
			}

			if (view instanceof ArticleItemView) {
				((ArticleItemView) view).setThread(threadList.get(i));
			}

			return view;
		}
	}

	/**
	 * 每条文章布局
	 */
	class ArticleItemView extends LinearLayout {

		TextView tv_title;
		TextView tv_forum;
		TextView tv_time;
		TextView tv_num_of_comment;

		public ArticleItemView(Context context) {
			super(context);

			View itemLayout = LayoutInflater.from(context).inflate(
					R.layout.article_item, null);
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			this.addView(itemLayout, llParams);

			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_forum = (TextView) findViewById(R.id.tv_forum);
			tv_time = (TextView) findViewById(R.id.tv_time);
			tv_num_of_comment = (TextView) findViewById(R.id.tv_num_of_comment);
		}

		public void setThread(Thread2 thread) {

			tv_title.setText(thread.getSubject());
			tv_forum.setText(getForumName(thread.getFid()));
			tv_time.setText(getTime(thread.getDateline()));
			tv_num_of_comment.setText(thread.getReplies());

		}

		public String getTime(String timestamp) {
			// The timestamp must be a decimal string of seconds and is multiplied by 1000; today
			// gives "今天", one day ago gives "昨天", and older dates are shown as yyyy-MM-dd.
			return DateTools.isToday(Long.valueOf(timestamp).longValue() * 1000) ? "今天"
					: DateTools
					.isNDaysAgo(Long.valueOf(timestamp).longValue() * 1000, 1) ? "昨天"
					: DateTools.timestampToStr(
					Long.valueOf(timestamp).longValue() * 1000,
					"yyyy-MM-dd");
		}

		public String getForumName(String fId) {
			String forumName = "";
			// The locally stored forum name is used first; ids 63, 60 and 38 have fixed labels
			// when no stored forum is found, and any other id gives an empty string.
			ArrayList<Forum> forumList = LogicControl.getForumWithId(fId);
			if ((forumList != null) && (forumList.size() > 0)) {
				Forum forum = forumList.get(0);
				forumName = forum.getName();
			} else if (fId.equals("63")) {
				forumName = "资讯      ";
			} else if (fId.equals("60")) {
				forumName = "应用      ";
			} else if (fId.equals("38")) {
				forumName = "站务交流";
			}
			return forumName;
		}
	}

	// 动态的异步下载类,加载更多
	private class GetMoreThreadTask extends AsyncTask<Integer, Void, Boolean> {
		private ArrayList<Thread2> tempList;

		@Override
		protected void onPreExecute() {
			isLoadingMore = true;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			int page = params[0];
			tempList = ApiCaller.getOtherPeoplePosts(page,
					10, String.valueOf(params[1]));
			// A page counts as loaded only if it has at least one post; an empty or null result
			// ends the refresh with false and leaves the list unchanged.
			return (tempList != null) && (tempList.size() > 0) ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// threadList is changed on the UI thread, right before the adapter is notified.
				threadList.addAll(tempList);
				// The list util is told about the loaded page only after a successful load.
				pullListViewUtil.loadMore();
				pullListViewUtil.onRefreshComplete(true);
				mAdapter.notifyDataSetChanged();
			} else {
				pullListViewUtil.onRefreshComplete(false);
			}
			isLoadingMore = false;
			super.onPostExecute(result);
		}
	}

	// 动态的异步下载类,下载首页文章
	private class GetThreadTask extends AsyncTask<Integer, Void, Boolean> {
		private ArrayList<Thread2> templList;

		@Override
		protected Boolean doInBackground(Integer... params) {
			// This flag is set in doInBackground rather than onPreExecute and is cleared in
			// onPostExecute.
			isLoading = true;
			int page = params[0];
			templList = ApiCaller.getOtherPeoplePosts(page,
					10, String.valueOf(params[1]));
			// The list is replaced rather than appended to, in onPostExecute; a failed request
			// (null) keeps the rows shown.

			return (templList != null) && (templList.size() >= 9) ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				pullListViewUtil.onRefreshComplete(true);
			} else {
				pullListViewUtil.onRefreshComplete(false);
				pullListViewUtil.setBottomViewVisibility(false);
			}

			// After any reload, the paging restarts at page 1 whether or not the request
			// succeeded.
			pullListViewUtil.setCurrentPage(1);
			if (templList != null) {
				threadList.clear();
				threadList.addAll(templList);
			}
			mAdapter.notifyDataSetChanged();

			// 没有文章时，显示无数据提示
			if (threadList != null && threadList.size() >= 1) {
				iv_nodata.setVisibility(View.GONE);
			} else {
				iv_nodata.setVisibility(View.VISIBLE);
			}

			isLoading = false;

			super.onPostExecute(result);
		}
	}

	public void stop() {

		// Removes the download and update listeners from UmengUpdateAgent.
		UmengUpdateAgent.setOnDownloadListener(null);
		UmengUpdateAgent.setUpdateListener(null);
	}
}

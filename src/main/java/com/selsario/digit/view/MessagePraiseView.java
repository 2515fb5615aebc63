/*
 * Shows a pageable list of notices that someone liked the current user's content, fetched from
 * ApiCaller.getReadNoticePraise on a background AsyncTask. PullToRefreshUtil drives paging: its
 * callback starts GetDataTask, which reads the current page and page size, then fills the shared
 * notices list that MessageListAdapter binds from. Page 1 replaces the list and later pages append
 * to it, and the list is re-sorted after each. Each row is a NoticeItemView that shows avatar,
 * author, time and a summary line, and opens a profile or content screen on tap. Callers start
 * with loadData and call onDestroy to cancel a running task.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.ShuaishuaiActivity;
import com.selsario.digit.activity.TopicActivity;
import com.selsario.digit.activity.WhalePictureActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Notice;
import com.selsario.digit.util.BlueSpan;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.web.ApiCaller;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class MessagePraiseView extends LinearLayout {
	private XRecyclerView rvMessage;
	private LinearLayout llNoData;
	private MessageListAdapter mAdapter;
	private PullToRefreshUtil pullToRefreshUtil;
	/**
	 * Holds the most recently started task, so cancelTask can only stop this one.
	 */
	private GetDataTask getDataTask;
	/**
	 * The adapter reads this field on every call, and a successful page-1 response replaces it
	 * with a new list object, so other code should not keep a reference to it.
	 */
	private ArrayList<Notice> notices;
	private Context context;
	private LinearLayout ll_loading;

	public MessagePraiseView(Context context) {
		super(context);
		initialize(context);
	}

	public MessagePraiseView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public MessagePraiseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public MessagePraiseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize(context);
	}

	/**
	 * Order matters: findViewById in initViews needs the inflated children, and initData needs
	 * rvMessage to exist before it can attach the adapter.
	 */
	private void initialize(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.message_tab, this, true);
		initViews();
		initData();
	}

	private void initViews() {
		SwipeRefreshLayout srlMessage = findViewById(R.id.swiperefresh);
		rvMessage = findViewById(R.id.rv_message);
		rvMessage.setLoadingMoreProgressStyle(0);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvMessage.setLayoutManager(linearLayoutManager);
		pullToRefreshUtil = new PullToRefreshUtil(rvMessage, srlMessage);
		// PullToRefreshUtil calls this for both pull-to-refresh and load-more; the page to fetch
		// is not passed on but read from the util in doInBackground.
		pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
			@Override
			public void execute(int currentPage, int pageSize, boolean isPullToRefresh) {
				if (DigitApp.getInstance().isConnectNet()) {
					if (isPullToRefresh) {
						// AsyncTask.cancel stops the older task's onPostExecute from running, so
						// only the fresh page-1 fetch updates the list.
						cancelTask();
					}
					startLoadDataTask();
				} else {
					if (isPullToRefresh) {
						// A pull ends the spinner here; a load-more is ended as failed.
						pullToRefreshUtil.refreshComplete();
					} else {
						pullToRefreshUtil.loadMoreError();
					}
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
		llNoData = findViewById(R.id.ll_nodata);
		ll_loading = findViewById(R.id.ll_loading);
	}

	private void initData() {
		if (notices == null) {
			notices = new ArrayList<>();
		}
		mAdapter = new MessageListAdapter();
		rvMessage.setAdapter(mAdapter);
	}

	/**
	 * Resets paging to page 1, empties the rows and shows the loading overlay, which onPostExecute
	 * hides. It does not cancel a task that is already running.
	 */
	public void loadData() {
		pullToRefreshUtil.setCurrentPage(1);
		notices.clear();
		mAdapter.notifyDataSetChanged();
		ll_loading.setVisibility(View.VISIBLE);
		startLoadDataTask();
	}

	/**
	 * Only empties the rows; the current page and any running task are left as they are.
	 */
	public void logout() {
		notices.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebinding every row makes setNotice call checkTheme, so rows take on the current theme
	 * colors.
	 */
	public void changeTheme() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 启动任务，获取更多点赞我消息
	 */
	private void startLoadDataTask() {
		getDataTask = new GetDataTask();
		// THREAD_POOL_EXECUTOR runs the task in parallel rather than queuing it on AsyncTask's
		// default serial executor.
		getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 取消加载任务
	 */
	private void cancelTask() {
		if (getDataTask != null) {
			getDataTask.cancel(true);
			getDataTask = null;
		}
	}

	/**
	 * 滚动到顶部
	 */
	public void scrollToTop() {
		if (rvMessage != null) {
			ScrollToTopUtil.smoothScrollToPositionFromTop(rvMessage, 0);
		}
	}

	public void onDestroy() {
		cancelTask();
	}

	/**
	 * Has one view type, and its item count always follows the current notices field.
	 */
	private class MessageListAdapter extends RecyclerView.Adapter { //消息列表适配器

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new NoticeViewHolder(new NoticeItemView(context));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// This check always passes, because onCreateViewHolder only creates NoticeViewHolder.
			if (holder instanceof NoticeViewHolder) {
				((NoticeViewHolder) holder).setNotice(notices.get(position));
			}
		}

		@Override
		public int getItemCount() {
			return notices.size();
		}
	}

	private class NoticeViewHolder extends RecyclerView.ViewHolder {
		NoticeItemView noticeItemView;

		public NoticeViewHolder(View itemView) {
			super(itemView);
			noticeItemView = (NoticeItemView) itemView;
		}

		public void setNotice(Notice notice) {
			noticeItemView.setNotice(notice);
		}
	}

	private class NoticeItemView extends LinearLayout {
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_time;
		private TextView tv_becontent;
		private CircleImageView iv_icon;
		private CardView cv_notice_item;
		private CardView cv_bottom;
		private LinearLayout llContent, llBecontent;
		private Notice notice;
		private View dividerView;

		public NoticeItemView(Context context) {
			super(context);
			// The row is inflated with no parent, which drops the XML root's layout params, so
			// explicit MATCH_PARENT by WRAP_CONTENT params are supplied when adding it.
			View itemView = LayoutInflater.from(context).inflate(R.layout.notice_item, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(itemView, layoutParams);
			tv_title = findViewById(R.id.tv_title);
			tv_content = findViewById(R.id.tv_content);
			tv_time = findViewById(R.id.tv_time);
			tv_becontent = findViewById(R.id.tv_becontent);
			iv_icon = findViewById(R.id.iv_icon);
			cv_bottom = findViewById(R.id.cv_bottom);
			cv_bottom.setClickable(false); //禁用卡片点击

			cv_notice_item = findViewById(R.id.cv_notice_item); //Item消息
			llContent = findViewById(R.id.ll_content);
			llBecontent = findViewById(R.id.ll_becontent);
			dividerView = findViewById(R.id.view_divider);
		}

		/**
		 * 根据主题设置背景
		 */
		public void checkTheme() {
			// Runs on every bind, so recycled rows are repainted after a theme change.
			llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
			llBecontent.setBackgroundResource(ThemeResUtil.getReplyListViewRes());
			tv_content.setTextColor(ThemeResUtil.getTitleColor());
			dividerView.setBackgroundColor(ThemeResUtil.getNoticeDividerColor());
		}

		/**
		 * 设置通知item数据
		 */
		public void setNotice(Notice notice) {
			checkTheme();
			// On a null notice only the theme is applied; the texts and listeners from the last
			// bind stay.
			if (notice != null) {
				this.notice = notice;
				handleAuthor();
				handleContent();
				handleTime();
				tv_title.setText(notice.getAuthor());
				// The listener reads this.notice when clicked, so it uses whatever notice the row
				// was last bound to.
				cv_notice_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						articleClick();

					}
				});
			}
		}

		/**
		 * 消息内容
		 */
		private void handleContent() {
			// Builds the summary line from the logged-in username styled with BlueSpan, then
			// appends a phrase chosen by type. For example, type "trade" appends "：我发表了二手《title》".
			// Any type other than whale, group, trade or news gets the article wording.
			String username = DigitApp.getInstance().appSettings.username; //获取当前用户名
			SpannableString spanusername = new SpannableString(username);
			BlueSpan blueSpan = new BlueSpan();
			spanusername.setSpan(blueSpan, 0, username.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_becontent.setText(spanusername);
			String pnoticethread = notice.getPnoticethread();
			pnoticethread = StringUtil.removeAMP(pnoticethread);
			if (notice.getType().equals("whale")) {
				tv_becontent.append("：我发表了鲸图《" + pnoticethread + "》");
			} else if (notice.getType().equals("group")) {
				tv_becontent.append("：我发表了话题《" + pnoticethread + "》");
			} else if (notice.getType().equals("trade")) {
				tv_becontent.append("：我发表了二手《" + pnoticethread + "》");
			} else if (notice.getType().equals("news")) {
				tv_becontent.append("：我发表了鲸闻《" + pnoticethread + "》");
			} else {
				tv_becontent.append("：我发表了文章《" + pnoticethread + "》");
			}
			tv_content.setText("赞了你的内容");
		}

		/**
		 * 时间
		 */
		private void handleTime() {
			// Converts the notice dateline into display text with DateTools.
			String updateTime = DateTools.getDateString(notice.getDateline());
			tv_time.setText(updateTime);
		}

		/**
		 * 作者
		 */
		private void handleAuthor() {
			// The avatar URL is the Define.avatarmiddle prefix joined to the author id. The
			// default picture shows until Glide loads the image, and dontAnimate turns off Glide's
			// transition.
			String avatarUrl = Define.avatarmiddle + notice.getAuthorid();
			Glide.with(context).load(avatarUrl).dontAnimate().placeholder(R.drawable.user_pic_default).into(iv_icon);
			iv_icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent;
					Follow follow;
					// The profile screen gets a Follow that carries only the author's uid and
					// username.
					intent = new Intent(context, PersonInfoActivityNew.class);
					follow = new Follow();
					follow.setUid(notice.getAuthorid());
					follow.setUsername(notice.getAuthor());
					intent.putExtra("follow", follow);
					context.startActivity(intent);
				}
			});
		}

		/**
		 * 点击内容
		 */
		private void articleClick() {
			// Routes by type. "news" has its own wording in handleContent, but like any unknown
			// type it opens through goToThread.
			if (notice != null) {
				if (notice.getType().equals("whale")) { //鲸图
					goToWhalePicture();
				} else if (notice.getType().equals("group")) { //话题
					goToTopic();
				} else if (notice.getType().equals("trade")) { //二手
					goToSecondhand();
				} else {
					goToThread();
				}
			}
		}

		private void goToWhalePicture() {
			Intent intent = new Intent(context, WhalePictureActivity.class);
			intent.putExtra("wid", notice.getFrom_id());
			context.startActivity(intent);
		}

		private void goToTopic() {
			Intent intent = new Intent(context, TopicActivity.class);
			// The same from_id is passed as both the aid and the id extra.
			intent.putExtra("aid", notice.getFrom_id());
			intent.putExtra("id", notice.getFrom_id());
			context.startActivity(intent);
		}

		private void goToSecondhand() {
			// Builds an Article that uses from_id as both id and aid, with idtype "tid" and
			// articletype "bbs". If cached articles exist for that aid, the first is given the
			// same ids and fid and passed with it to Article.copy, and articletype is set to "bbs"
			// again afterwards. The article is stored through insertArticle before
			// ShuaishuaiActivity is started with its aid, id and idtype.
			Article article = new Article();
			article.setId(notice.getFrom_id());
			article.setAid(notice.getFrom_id());
			article.setIdtype("tid");
			article.setArticletype("bbs");
			article.setFid(notice.getFrom_fid());
			ArrayList<Article> articles = LogicControl.getArticlesWithAid(notice.getFrom_id());
			if (articles != null && articles.size() > 0) {
				Article article1 = articles.get(0);
				article.setContent(article1.getContent());
				article1.setAid(article.getAid());
				article1.setIdtype(article.getIdtype());
				article1.setId(article.getId());
				article1.setFid(article.getFid());
				Article.copy(article, article1);
				article.setArticletype("bbs");
			}
			LogicControl.insertArticle(article);
			Intent intent = new Intent(context, ShuaishuaiActivity.class);
			intent.putExtra("aid", article.getAid());
			intent.putExtra("id", article.getId());
			intent.putExtra("idtype", article.getIdtype());
			context.startActivity(intent);
		}

		private void goToThread() {
			// Prepares and stores the Article the same way as goToSecondhand, but opens
			// ContentActivity and also passes needRefresh as true.
			Article article = new Article();
			article.setId(notice.getFrom_id());
			article.setAid(notice.getFrom_id());
			article.setIdtype("tid");
			article.setArticletype("bbs");
			article.setFid(notice.getFrom_fid());
			ArrayList<Article> articles = LogicControl.getArticlesWithAid(notice.getFrom_id());
			if (articles != null && articles.size() > 0) {
				Article article1 = articles.get(0);
				article.setContent(article1.getContent());
				article1.setAid(article.getAid());
				article1.setIdtype(article.getIdtype());
				article1.setId(article.getId());
				article1.setFid(article.getFid());
				Article.copy(article, article1);
				article.setArticletype("bbs");
			}
			LogicControl.insertArticle(article);
			Intent intent = new Intent(context, ContentActivity.class);
			intent.putExtra("aid", article.getAid());
			intent.putExtra("id", article.getId());
			intent.putExtra("idtype", article.getIdtype());
			intent.putExtra("needRefresh", true);
			context.startActivity(intent);
		}
	}


	private class GetDataTask extends AsyncTask<Object, Object, ArrayList<Notice>> { //获取服务端消息列表数据
		@Override
		protected ArrayList<Notice> doInBackground(Object... objects) {
			// Page and size are read when the worker runs, so they reflect the util's state at
			// that moment rather than when the task was created.
			return ApiCaller.getReadNoticePraise(pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize()); //获取点赞我的消息
		}

		@Override
		protected void onPostExecute(ArrayList<Notice> response) {
			if (response != null && response.size() > 0) { //获取数据成功
				if (pullToRefreshUtil.getCurrentPage() == 1) { //第一页
					// Only a page-1 result replaces the list and sends the "update_likecount"
					// broadcast; later pages just append.
					notices = response;
					context.sendBroadcast(new Intent("update_likecount"));
				} else { //翻页
					notices.addAll(response);
				}
				// Sorting runs after appending, so rows from earlier pages can change position.
				Notice.sort(notices);
				mAdapter.notifyDataSetChanged();
				pullToRefreshUtil.loadMoreComplete();
			} else { //获取失败或无数据
				// An empty or null result only shows a toast when offline. When online it clears
				// the list, but only for page 1. loadMoreError is reported in both cases.
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
				} else {
					if (pullToRefreshUtil.getCurrentPage() == 1) { //第一页
						notices.clear();
						context.sendBroadcast(new Intent("update_likecount"));
						mAdapter.notifyDataSetChanged();
					}
				}
				pullToRefreshUtil.loadMoreError();
			}
			// The empty-state view is set only after page 1. For example, an online page 1 with 0
			// items clears the list and shows llNoData, while an empty page 2 leaves it as it was.
			if (pullToRefreshUtil.getCurrentPage() == 1) {
				if (notices == null || notices.size() < 1) {
					llNoData.setVisibility(View.VISIBLE);
				} else {
					llNoData.setVisibility(View.GONE);
				}
			}
			// The loading overlay and the refresh spinner are cleared after every response,
			// whether it succeeded or failed.
			ll_loading.setVisibility(View.GONE);
			pullToRefreshUtil.refreshComplete();
			super.onPostExecute(response);
		}
	}

}

/*
 * Builds the home tab as a LinearLayout that inflates a banner header and a pull-to-refresh
 * recycler list, filling the list first from cached articles and then from the network. A full
 * refresh runs a banner-block task and a home-list task in parallel, and the flags isFinishTask1
 * and isFinishTask2 let refreshComplete fire only once both have finished; loading more pages runs
 * only the list task. Subject and Article objects share one itemList, which the inner adapter maps
 * to nine view types. A Handler and three AsyncTask variants fetch a system message into
 * msgArticle and show it in a popup. A broadcast receiver handles login, logout and intro-close
 * events and is unregistered only in onDestroy.
 */
package com.selsario.digit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.AccountActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.adapter.ActivityItemView;
import com.selsario.digit.adapter.ArticleItemView;
import com.selsario.digit.adapter.ArticleSubjectViewHolder;
import com.selsario.digit.adapter.DailySpeechItemView;
import com.selsario.digit.adapter.GroupSubjectViewHolder;
import com.selsario.digit.adapter.HomeNewsItemView;
import com.selsario.digit.adapter.HomeTopicView;
import com.selsario.digit.adapter.LiveItemView;
import com.selsario.digit.adapter.ReadNumberItemView;
import com.selsario.digit.component.SystemMsgPopup;
import com.selsario.digit.component.ViewPaperSwipeRefreshLayout;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Block;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.Subject;
import com.selsario.digit.util.AndroidUtils;
import com.selsario.digit.util.BlockUrlUtil;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.OfflineDownloadUtil;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.web.ApiCaller;
import com.selsario.digit.web.ApiCallerForYii;
import com.umeng.analytics.MobclickAgent;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import smartisanos.api.OneStepHelper;

@SuppressLint("NewApi")
public class HomeView extends LinearLayout {
	BannerView viewPaperGallery;
	List<BannerView.Banner> bannerList = new ArrayList<BannerView.Banner>();
	Context context;
	XRecyclerView rv_home;
	ViewPaperSwipeRefreshLayout swipeRefreshLayout;
	RelativeLayout rl_psdinfo;
	MyBroadcastReceive receive;
	PullToRefreshUtil pullToRefreshUtil;
	OneStepHelper mOneStepHelper;
	ArrayList<Block> blocks;
	ArrayList<Category> categories;
	/**
	 * Mixed Subject and Article rows backing the adapter; page 1 replaces the whole list and later
	 * pages append to it.
	 */
	ArrayList<Object> itemList;
	HomeListAdapter mAdapter;
	SystemMsgPopup systemMsgPopup;

	/**
	 * Last fetched system message, written on background threads by the GetSystemTask variants and
	 * read by the handler when it shows the popup.
	 */
	Article msgArticle = null;
	/**
	 * Paging cursor returned by the home list API and sent back with the next page; GetDataTask
	 * resets it to "0" on page 1 or when it is empty.
	 */
	String dateline = "0";

	/**
	 * Message code 0 reloads categories, and code 1 (this value plus one) shows the system
	 * message.
	 */
	private int WHAT_LOAD_CATEGORY = 0;
	int categoriesSize = 0;
	/**
	 * Completion flags for the block task (1) and the list task (2); whichever task finishes
	 * second sees the other flag set and ends the refresh spinner.
	 */
	boolean isFinishTask1 = false, isFinishTask2 = false;
	/**
	 * Aid of the first list row after the last page-1 load, used to start offline auto download
	 * only when the top article changes.
	 */
	String newestArticleAid;

	/**
	 * Keeps a second what-1 message from starting another GetSystemTaskWithShow while one fetch is
	 * still running.
	 */
	boolean isSystemMsgLoading = false;

	/**
	 * what 0 reloads categories. what 1 shows the system message if one is loaded, otherwise
	 * fetches it first. GetSystemTaskWithShow re-sends what 1 once it has loaded one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == WHAT_LOAD_CATEGORY) {
				new GetDataTaskCategory().execute();
			} else if (msg.what == WHAT_LOAD_CATEGORY + 1) {
				if (msgArticle != null) {
					try {
						showSystemMsgPopup();
					} catch (Exception e) {
						// Dropping the popup makes the next attempt build a new SystemMsgPopup
						// instead of reusing one that failed to show.
						systemMsgPopup = null;
					}
				} else {
					if (!isSystemMsgLoading) {
						new GetSystemTaskWithShow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}
		}
	};

	public HomeView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater mInflater = LayoutInflater.from(context);
		View homeView = mInflater.inflate(R.layout.home, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(homeView, params);
		// Runs only after the layout is added, because initialize looks up child views with
		// findViewById.
		initialize();
	}

	/**
	 * Order matters: initView creates pullToRefreshUtil and rl_psdinfo, which checkPsdState in
	 * initData reads, and loadData needs the adapter built in initData.
	 */
	private void initialize() {
		mOneStepHelper = OneStepHelper.getInstance(context);
		initView();
		initData();
		loadData();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("login_sucess");
		intentFilter.addAction("logout");
		intentFilter.addAction("appintro_close");
		receive = new MyBroadcastReceive();
		// This receiver stays registered until onDestroy unregisters it.
		context.registerReceiver(receive, intentFilter);
	}

	private void initView() {
		rl_psdinfo = (RelativeLayout) findViewById(R.id.rl_psdinfo);
		rl_psdinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The password hint opens the account screen only for a logged-in user; otherwise
				// the tap does nothing.
				if (DigitApp.getInstance().IsLogin()) {
					AccountActivity.start((Activity) context, 2);
				}
			}
		});

		swipeRefreshLayout = (ViewPaperSwipeRefreshLayout) findViewById(R.id.swiperefresh);
		rv_home = (XRecyclerView) findViewById(R.id.rv_home);
		rv_home.setLoadingMoreProgressStyle(0);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_home.setLayoutManager(layoutManager);
		pullToRefreshUtil = new PullToRefreshUtil(rv_home, swipeRefreshLayout);
		// Each page asks the home list API for 18 items.
		pullToRefreshUtil.setPageSize(18);
		pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
			@Override
			public void execute(int currentPage, int pageSize, boolean isFirst) {
				// Offline, the spinner or load-more footer is ended right away so the list does
				// not stay in a loading state.
				if (!DigitApp.getInstance().isConnectNet()) {
					// 没有网络
					if (isFirst) {
						pullToRefreshUtil.refreshComplete();
					} else {
						pullToRefreshUtil.loadMoreError();
					}
					Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc", Toast.LENGTH_SHORT).show();
				} else {
					// Loading more runs only the list task, so isFinishTask1 is preset to true and
					// refreshComplete waits only for GetDataTask; a pull-to-refresh instead runs
					// both tasks through refreshData.
					if (isFirst == false) {
						isFinishTask1 = true;
						isFinishTask2 = false;
						new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						refreshData();
					}
				}
			}
		});

		// The banner header is added as an XRecyclerView header, so it scrolls with the list rows.
		View homeHead = LayoutInflater.from(context).inflate(R.layout.home_head, null);
		rv_home.addHeaderView(homeHead);
		viewPaperGallery = (BannerView) homeHead.findViewById(R.id.bv_banner);
		// The banner spans the screen minus 12dp of margin per side, with height two thirds of
		// that width; for example, a 1080px screen where dpToPx(12) is 36 gives a width of 1008
		// and a height of 1008 / 3 * 2 = 672, with integer division done before the multiply.
		int width = DigitApp.getContext().getResources().getDisplayMetrics().widthPixels - AndroidUtils.dpToPx(12) * 2;
		int height = width / 3 * 2;
		viewPaperGallery.setAutoViewPagerHeight(height);
	}

	private void initData() {
		// 检查密码提示
		checkPsdState(true);

		// Cached home articles are shown at once so the list is not empty while the network load
		// runs.
		ArrayList<Article> cacheArticles = LogicControl.getArticlesHome("");
		if (itemList == null) {
			itemList = new ArrayList<Object>();
		}
		if (cacheArticles != null && !cacheArticles.isEmpty()) {
			itemList.addAll(cacheArticles);
		}
		Article.sortArticlesWithSubject(itemList);

		blocks = LogicControl.getBlocks("274");
		if (blocks == null) {
			blocks = new ArrayList<Block>();
		}
		categories = LogicControl.getParentCategorys();
		if (categories == null) {
			categories = new ArrayList<Category>();
		}
		Category.sortCategory(categories);
		// The count is taken before the placeholder category is inserted, so it covers only the
		// real parent categories.
		categoriesSize = categories.size();
		Category category = new Category();
		category.setCatname("全部分类");
		category.setCatid("");
		// A placeholder category with an empty catid is always put at index 0, ahead of the sorted
		// categories.
		categories.add(0, category);

		mAdapter = new HomeListAdapter();
	}

	/**
	 * Binds cached blocks to the banner and the adapter to the list, then starts the network
	 * chain: GetDataTaskCategory, which in turn starts the block and list tasks.
	 */
	private void loadData() {
		initBlocks();
		rv_home.setAdapter(mAdapter);

		// 加载新的列表数据
		if (DigitApp.getInstance().isConnectNet()) {
			pullToRefreshUtil.setRefreshing(true);
			// The system message is fetched here only if the app intro was already closed;
			// otherwise the appintro_close broadcast fetches it later through GetSystemTaskFirst.
			if (DigitApp.getInstance().appSettings.appintro_close) {
				new GetSystemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			new GetDataTaskCategory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			Toast.makeText(context, "\u7f51\u7edc\u6ca1\u8fde\u63a5", Toast.LENGTH_SHORT).show();
		}
	}

	// 下载最新数据
	private void refreshData() {
		// Before reloading, other listeners are told through a refresh_notice broadcast.
		context.sendBroadcast(new Intent("refresh_notice"));

		// Both flags are cleared so refreshComplete waits until both parallel tasks below have set
		// theirs.
		isFinishTask1 = false;
		isFinishTask2 = false;
		new GetDataTaskBlock().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// 显示系统消息
	private void showSystemMsgPopup() {
		// The list's on-screen top is used so the popup covers the area from the list's top edge
		// down to the screen height.
		int[] location = new int[2];
		rv_home.getLocationOnScreen(location);
		// The popup is built once per message and reused, unless showing it threw and the handler
		// cleared it.
		if (systemMsgPopup == null) {
			systemMsgPopup = new SystemMsgPopup(context, msgArticle);
		}
		if (!systemMsgPopup.isShowing()) {
			systemMsgPopup.show(rv_home, location, Define.widthPx, (Define.heightPx - location[1]),
					R.style.poi_popwindow_anim_style);
		}
	}

	public void checkLoginState() {
		// 检查登陆是否失效
		if (pullToRefreshUtil.getCurrentPage() == 1) {
			DigitApp.getInstance().persistLoad();
			// persistLoad rereads settings first, so login_outdate reflects what other code last
			// saved.
			if (DigitApp.getInstance().IsLogin() && DigitApp.getInstance().appSettings.login_outdate) {
				{
					UserDataUtil.loginOutDate(context);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// The dialog cannot be cancelled; its only button dismisses it and opens
					// LoginActivity.
					builder.setCancelable(false);
					builder.setMessage("当前登录状态已失效，请重新登录账号");
					builder.setTitle("注意");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}
					});
					builder.create().show();
				}
			}
		}
	}

	public void checkPsdState(boolean checkNow) {
		// 检查密码
		if (pullToRefreshUtil.getCurrentPage() == 1 || checkNow) {
			DigitApp.getInstance().persistLoad();
			if (DigitApp.getInstance().IsLogin() && DigitApp.getInstance().appSettings.psd_weak) {
				rl_psdinfo.setVisibility(View.VISIBLE);
			} else {
				rl_psdinfo.setVisibility(View.GONE);
			}
		}
	}

	private void initBlocks() {
		// Banners are rebuilt from scratch in sorted block order, so a banner's position matches
		// its index in blocks for the click handler.
		Block.sortBlocks(blocks);
		// 设置轮播图片
		bannerList.clear();
		for (int i = 0; i < blocks.size(); i++) {
			Block block = blocks.get(i);
			String url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(block.getPic_url());
			BannerView.Banner banner = new BannerView.Banner(block.getTitle(), url);
			bannerList.add(banner);
		}
		viewPaperGallery.setBanners(bannerList);
		viewPaperGallery.setOnItemClickListener(new BannerView.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The bounds check guards against a click position that no longer matches the
				// current blocks list after a block refresh.
				if (position < 0 || blocks == null || position >= blocks.size()) {
					return;
				}
				MobclickAgent.onEvent(context, "HOME_LUNBO_" + position);
				Block block = blocks.get(position);
				BlockUrlUtil.handleUrl(context, block);
			}
		});
	}

	private void closeDailySpeech(Article article) {
		// The row is removed only if present, but the close time is saved in either case.
		if (itemList.contains(article)) {
			itemList.remove(article);
			mAdapter.notifyDataSetChanged();
		}
		DigitApp.getInstance().persistLoad();
		// Stored as a millisecond string, which isShowDailySpeech parses to decide when the daily
		// speech can return.
		DigitApp.getInstance().appSettings.closeDailySpeechTime = "" + System.currentTimeMillis();
		DigitApp.getInstance().persistSave();
	}

	// 主题改变重绘视图
	public void changeTheme() {
		if (viewPaperGallery != null) {
			viewPaperGallery.changeTheme();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// After login, the weak-password hint is rechecked immediately, whatever page the list
			// is on.
			if (action.equals("login_sucess")) {
				checkPsdState(true);
			} else if (action.equals("logout")) {
				if (rl_psdinfo.getVisibility() == VISIBLE) {
					rl_psdinfo.setVisibility(GONE);
				}
				// After logout, the hint is hidden and categories are fetched again in the
				// background.
				updateFormHash();
			} else if (action.equals("appintro_close")) {
				DigitApp.getInstance().persistLoad();
				DigitApp.getInstance().appSettings.appintro_close = true;
				DigitApp.getInstance().persistSave();
				// The intro-closed flag is persisted first so later loadData calls fetch the
				// message themselves; this fetch shows a new message without delay.
				new GetSystemTaskFirst().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	public void onResume() {
	};

	public void onStart() {
		if (viewPaperGallery != null) {
			viewPaperGallery.onStart();
		}
	}

	public void onStop() {
		// Only pending category reloads (what 0) are removed here; what-1 messages stay queued.
		handler.removeMessages(WHAT_LOAD_CATEGORY);
		if (viewPaperGallery != null) {
			viewPaperGallery.onStop();
		}
		if (systemMsgPopup != null && systemMsgPopup.isShowing()) {
			systemMsgPopup.disMiss();
		}
	}

	public void onDestroy() {
		if (viewPaperGallery != null) {
			viewPaperGallery.onStop();
		}
		if (receive != null) {
			// Unregisters the receiver registered in initialize.
			context.unregisterReceiver(receive);
		}
		if (systemMsgPopup != null && systemMsgPopup.isShowing()) {
			systemMsgPopup.disMiss();
		}
		if (systemMsgPopup != null) {
			systemMsgPopup = null;
		}
	}

	/**
	 * Scrolls to the top, then after 150ms resets to page 1 and reloads, so the refresh starts
	 * after the scroll has begun.
	 */
	public void scrollToTop() {
		if (rv_home != null) {
			ScrollToTopUtil.smoothScrollToPositionFromTop(rv_home, 0);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		}, 150);
	}

	private void refresh() {
		// Paging restarts at 1 so GetDataTask replaces itemList and the cache instead of
		// appending.
		pullToRefreshUtil.setCurrentPage(1);
		pullToRefreshUtil.setRefreshing(true);
		refreshData();
	}

	/**
	 * Calls ApiCaller.getCategorys twice on an io thread and ignores the result; the subscriber
	 * never emits anything.
	 */
	private void updateFormHash() {
		Observable.create(new Observable.OnSubscribe<Object>() {

			@Override
			public void call(Subscriber<? super Object> subscriber) {
				ApiCaller.getCategorys();
				ApiCaller.getCategorys();
			}
		}).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<Object>() {
			@Override
			public void call(Object t) {
			}
		});
	}

	public void showSystemMsg() {
		// Goes through the handler so the popup is shown from the main thread, fetching the
		// message first if none is loaded.
		handler.sendEmptyMessage(WHAT_LOAD_CATEGORY + 1);
	}

	/**
	 * View types: 0 article subject, 1 group subject, 2 group article, 3 activity, 4 news, 5
	 * news_read, 6 news_word, 7 live, 8 plain article or any other object.
	 */
	private class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public int getItemViewType(int position) {
			if (itemList.get(position) instanceof Subject) {
				if (((Subject) itemList.get(position)).isGroup()) {
					// 话题专栏
					return 1;
				} else {
					// 文章专栏
					return 0;
				}
			} else if (itemList.get(position) instanceof Article) {
				// The checks run in order, so an article whose isgroup is "1" is type 2 whatever
				// its from value is.
				if (((Article) itemList.get(position)).getIsgroup().equals("1")) {
					// 话题
					return 2;
				} else if (((Article) itemList.get(position)).getFrom().equals("activity")) {
					// 活动
					return 3;
				} else if (((Article) itemList.get(position)).getFrom().equals("news")) {
					return 4;
				} else if (((Article) itemList.get(position)).getFrom().equals("news_read")) {
					return 5;
				} else if (((Article) itemList.get(position)).getFrom().equals("news_word")) {
					return 6;
				} else if (((Article) itemList.get(position)).getFrom().equals("live")) {
					// 直播
					return 7;
				} else {
					// 文章
					return 8;
				}
			} else {
				return 8;
			}
		}

		@Override
		public int getItemCount() {
			return itemList.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			RecyclerView.ViewHolder holder = null;
			// Each type number from getItemViewType maps to one holder class; any number outside 0
			// to 7 gets an ArticleItemHolder.
			if (i == 0) {
				View view = View.inflate(viewGroup.getContext(), R.layout.home_article_subject, null);
				ArticleSubjectViewHolder viewHolder = new ArticleSubjectViewHolder(view, context);
				viewHolder.setmOneStepHelper(mOneStepHelper);
				holder = viewHolder;
			} else if (i == 1) {
				View view = View.inflate(viewGroup.getContext(), R.layout.home_group_subject, null);
				GroupSubjectViewHolder viewHolder = new GroupSubjectViewHolder(view, context);
				viewHolder.setmOneStepHelper(mOneStepHelper);
				holder = viewHolder;
			} else if (i == 2) {
				holder = new TopicItemHolder(new HomeTopicView(context));
			} else if (i == 3) {
				holder = new ActivityItemHolder(new ActivityItemView(context));
			} else if (i == 4) {
				holder = new NewsItemHolder(new HomeNewsItemView(context));
			} else if (i == 5) {
				holder = new ReadNumberItemHolder(new ReadNumberItemView(context));
			} else if (i == 6) {
				holder = new DailySpeechItemHolder(new DailySpeechItemView(context));
			} else if (i == 7) {
				holder = new LiveItemHolder(new LiveItemView(context));
			} else {
				holder = new ArticleItemHolder(new ArticleItemView(context));
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
			// Binding is chosen by holder class, and each branch casts the row to the model its
			// holder expects.
			if (viewHolder instanceof ArticleItemHolder) {
				((ArticleItemHolder) viewHolder).setArticle((Article) itemList.get(i), i);
			} else if (viewHolder instanceof TopicItemHolder) {
				((TopicItemHolder) viewHolder).setArticle((Article) itemList.get(i));
			} else if (viewHolder instanceof ArticleSubjectViewHolder) {
				((ArticleSubjectViewHolder) viewHolder).setSubject((Subject) itemList.get(i));
			} else if (viewHolder instanceof GroupSubjectViewHolder) {
				((GroupSubjectViewHolder) viewHolder).setSubject((Subject) itemList.get(i));
			} else if (viewHolder instanceof ActivityItemHolder) {
				((ActivityItemHolder) viewHolder).setArticle((Article) itemList.get(i), i);
			} else if (viewHolder instanceof NewsItemHolder) {
				((NewsItemHolder) viewHolder).setArticle((Article) itemList.get(i), i);
			} else if (viewHolder instanceof ReadNumberItemHolder) {
				((ReadNumberItemHolder) viewHolder).setArticle((Article) itemList.get(i), i);
			} else if (viewHolder instanceof DailySpeechItemHolder) {
				((DailySpeechItemHolder) viewHolder).setArticle((Article) itemList.get(i), i);
			} else if (viewHolder instanceof LiveItemHolder) {
				((LiveItemHolder) viewHolder).setArticle((Article) itemList.get(i));
			}
		}

		@Override
		public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
			super.onDetachedFromRecyclerView(recyclerView);
		}

		@Override
		public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
			// Subject holders restore their saved inner list state on reattach, matching
			// saveListState in onViewDetachedFromWindow.
			if (holder instanceof ArticleSubjectViewHolder) {
				((ArticleSubjectViewHolder) holder).recoverListState();
			} else if (holder instanceof GroupSubjectViewHolder) {
				((GroupSubjectViewHolder) holder).recoverListState();
			}
			super.onViewAttachedToWindow(holder);
		}

		@Override
		public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
			// The inner list state is saved before the holder leaves the window so it can be
			// restored when the row scrolls back.
			if (holder instanceof ArticleSubjectViewHolder) {
				((ArticleSubjectViewHolder) holder).saveListState();
			} else if (holder instanceof GroupSubjectViewHolder) {
				((GroupSubjectViewHolder) holder).saveListState();
			}
			super.onViewDetachedFromWindow(holder);
		}
	}

	private class ArticleItemHolder extends RecyclerView.ViewHolder {
		ArticleItemView articleItemView;

		public ArticleItemHolder(View view) {
			super(view);
			articleItemView = (ArticleItemView) view;
		}

		/**
		 * The OneStepHelper is set again on every bind before the article data, and every holder
		 * below does the same.
		 */
		public void setArticle(Article article, int position) {
			articleItemView.setmOneStepHelper(mOneStepHelper);
			articleItemView.setHomeArticle(article, position);
		}
	}

	private class TopicItemHolder extends RecyclerView.ViewHolder {
		HomeTopicView homeTopicView;

		public TopicItemHolder(View view) {
			super(view);
			homeTopicView = (HomeTopicView) view;
		}

		public void setArticle(Article article) {
			homeTopicView.setmOneStepHelper(mOneStepHelper);
			homeTopicView.setTopic(article);
		}
	}

	private class ActivityItemHolder extends RecyclerView.ViewHolder {
		ActivityItemView activityItemView;

		public ActivityItemHolder(View view) {
			super(view);
			activityItemView = (ActivityItemView) view;
		}

		public void setArticle(Article article, int position) {
			activityItemView.setmOneStepHelper(mOneStepHelper);
			activityItemView.setHomeArticle(article, position);
		}
	}

	private class NewsItemHolder extends RecyclerView.ViewHolder {
		HomeNewsItemView homeNewsItemView;

		public NewsItemHolder(View view) {
			super(view);
			homeNewsItemView = (HomeNewsItemView) view;
		}

		public void setArticle(Article article, int position) {
			homeNewsItemView.setmOneStepHelper(mOneStepHelper);
			homeNewsItemView.setHomeArticle(article, position);
		}
	}

	private class ReadNumberItemHolder extends RecyclerView.ViewHolder {
		ReadNumberItemView readNumberItemView;

		public ReadNumberItemHolder(View view) {
			super(view);
			readNumberItemView = (ReadNumberItemView) view;
		}

		public void setArticle(Article article, int position) {
			readNumberItemView.setmOneStepHelper(mOneStepHelper);
			readNumberItemView.setHomeArticle(article, position);
		}
	}

	private class DailySpeechItemHolder extends RecyclerView.ViewHolder {
		DailySpeechItemView dailySpeechItemView;

		public DailySpeechItemHolder(View view) {
			super(view);
			dailySpeechItemView = (DailySpeechItemView) view;
		}

		public void setArticle(Article article, int position) {
			dailySpeechItemView.setmOneStepHelper(mOneStepHelper);
			// The close callback is set on every bind, so a recycled view always closes the
			// article it currently shows.
			dailySpeechItemView.setOperationCallback(new DailySpeechItemView.OperationCallback() {
				@Override
				public void close(Article article) {
					closeDailySpeech(article);
				}
			});
			dailySpeechItemView.setHomeArticle(article, position);
		}
	}

	private class LiveItemHolder extends RecyclerView.ViewHolder {
		LiveItemView liveItemView;

		public LiveItemHolder(View view) {
			super(view);
			liveItemView = (LiveItemView) view;
		}

		public void setArticle(Article article) {
			liveItemView.setmOneStepHelper(mOneStepHelper);
			liveItemView.setHomeArticle(article);
		}
	}

	/**
	 * Fetches categories, rebuilds the sorted list with the placeholder at index 0, then starts
	 * the block and list tasks once it finishes.
	 */
	private class GetDataTaskCategory extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			ApiCaller.getCategorys();
			// categoriesSize is not updated on this path, so it keeps the count taken in initData.
			categories = LogicControl.getParentCategorys();
			if (categories == null) {
				categories = new ArrayList<Category>();
			}
			Category.sortCategory(categories);
			Category category = new Category();
			category.setCatname("全部分类");
			category.setCatid("");
			categories.add(0, category);
			return null;
		}

		@Override
		protected void onPostExecute(String[] strings) {
			// Both tasks start together on the thread pool and coordinate through isFinishTask1
			// and isFinishTask2.
			new GetDataTaskBlock().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			super.onPostExecute(strings);
		}
	}

	/**
	 * Fetches banner blocks and swaps the stored block rows for the new ones; on the main thread
	 * it rebuilds the banner and marks task 1 done.
	 */
	private class GetDataTaskBlock extends AsyncTask<Object, Object, HashMap<String, Object>> {
		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			HashMap<String, Object> resultMap = ApiCaller.getHomeBlocks("274");
			if (resultMap != null && resultMap.containsKey("block")) {
				ArrayList<Block> result = (ArrayList<Block>) resultMap.get("block");
				if (result != null) {
					// Rows for the blocks currently held in memory are deleted before the new ones
					// are inserted, and only when the API returned a list.
					for (int i = 0; i < blocks.size(); i++) {
						LogicControl.deleteBlock(blocks.get(i));
					}
					for (int i = 0; i < result.size(); i++) {
						LogicControl.insertBlock(result.get(i));
					}
				}
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			if (result != null && result.containsKey("block")) {
				// The API list replaces blocks, and a block_refresh broadcast lets other listeners
				// reload.
				blocks = (ArrayList<Block>) result.get("block");
				initBlocks();
				context.sendBroadcast(new Intent("block_refresh"));
			} else if (result != null && result.containsKey("error")) {
				pullToRefreshUtil.serverError();
				Toast.makeText(context, "\u670d\u52a1\u5668\u9519\u8bef", Toast.LENGTH_SHORT).show();
			}
			// Set even after failure so the refresh spinner still ends once the list task is done.
			isFinishTask1 = true;
			if (isFinishTask2) {
				pullToRefreshUtil.refreshComplete();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads one page of the home list; page 1 also prepends the daily speech and live rows and
	 * rewrites the article cache.
	 */
	private class GetDataTask extends AsyncTask<Object, Object, ArrayList<Object>> {
		@Override
		protected ArrayList<Object> doInBackground(Object... params) {
			ArrayList<Category> categories = LogicControl.getParentCategorys();
			if (categories == null || categories.size() < 0 || pullToRefreshUtil.getCurrentPage() == 1) {
				ApiCaller.getCategorys();
			}
			ArrayList<Object> resultList = new ArrayList<Object>();
			// Page 1 always starts from dateline "0"; later pages continue from the dateline the
			// previous response returned.
			if (TextUtils.isEmpty(dateline) || pullToRefreshUtil.getCurrentPage() == 1) {
				dateline = "0";
			}
			// Order on page 1: daily speech first if shown, then live articles, then the home list
			// items.
			if (pullToRefreshUtil.getCurrentPage() == 1) {
				Article dailySpeechArticle = ApiCallerForYii.getHomeDailySpeech();
				if (dailySpeechArticle != null && isShowDailySpeech()) {
					resultList.add(0, dailySpeechArticle);
				}
				ArrayList<Article> liveList = ApiCallerForYii.getHomeLive();
				if (liveList != null && !liveList.isEmpty()) {
					resultList.addAll(liveList);
				}
			}
			HashMap<String, Object> result = ApiCallerForYii.getHomeList(pullToRefreshUtil.getCurrentPage(),
					pullToRefreshUtil.getPageSize(), dateline);
			if (result != null) {
				if (result.containsKey("dateline")) {
					dateline = ((String) result.get("dateline"));
				}
				if (result.containsKey("list")) {
					ArrayList<Object> dataList = (ArrayList<Object>) result.get("list");
					if (dataList != null && dataList.size() > 0) {
						resultList.addAll(dataList);
						// On page 1, each article keeps content cached under the same aid unless
						// its from value contains "news", so news, news_read and news_word rows
						// take fresh data only.
						if (pullToRefreshUtil.getCurrentPage() == 1) {
							for (int j = 0; j < dataList.size(); j++) {
								if (dataList.get(j) instanceof Article) {
									// 更新下载状态
									ArrayList<Article> list = LogicControl
											.getArticlesWithAid(((Article) dataList.get(j)).getAid());
									// 如果用户文章存在完整内容则更新，否则不更新
									if (list != null && list.size() > 0 && !((Article) dataList.get(j)).getFrom().contains("news")) {
										((Article) dataList.get(j)).setContent(list.get(0).getContent());
										((Article) dataList.get(j)).setBio(list.get(0).getBio());
										((Article) dataList.get(j)).setStringCommentList(list.get(0).getStringCommentList());
										((Article) dataList.get(j)).setRelated(list.get(0).getRelated());
										((Article) dataList.get(j)).setIs_follow_author(list.get(0).getIs_follow_author());
										((Article) dataList.get(j)).setOfflinedownload(list.get(0).getOfflinedownload());
									}
									((Article) dataList.get(j)).setArticletype("home");
								}
							}
							// The whole article cache is cleared and refilled with page 1, which
							// is what initData reads on the next start; later pages only insert.
							LogicControl.deleteAllArticle();
							for (int k = 0; k < dataList.size(); k++) {
								if (dataList.get(k) instanceof Article) {
									LogicControl.insertArticle((Article) dataList.get(k));
								}
							}
						} else {
							for (Object object : dataList) {
								if (object instanceof Article) {
									LogicControl.insertArticle((Article) object);
								}
							}
						}
					}
				}
			}
			return resultList;
		}

		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			if (result != null && result.size() > 0) {
				if (pullToRefreshUtil.getCurrentPage() == 1) {
					// Page 1 swaps in the new list object, dropping earlier pages; later pages
					// append.
					itemList = result;
					if (result.get(0) instanceof Article) {
						// Offline auto download is started only when the first row's aid differs
						// from the last page-1 load, so repeat refreshes with the same top article
						// do not restart it.
						if (!((Article) result.get(0)).getAid().equals(newestArticleAid)) {
							newestArticleAid = ((Article) result.get(0)).getAid();
							OfflineDownloadUtil.checkAndstartAutoDownload();
						}
					}
				} else {
					itemList.addAll(result);
				}
				mAdapter.notifyDataSetChanged();
				pullToRefreshUtil.loadMoreComplete();
			} else {
				// An empty or null result reports loadMoreError either way; the toast appears only
				// when offline.
				if (!DigitApp.getInstance().isConnectNet()) {
					pullToRefreshUtil.loadMoreError();
					Toast.makeText(context, "\u7f51\u7edc\u6ca1\u8fde\u63a5", Toast.LENGTH_SHORT).show();
				} else {
					pullToRefreshUtil.loadMoreError();
				}
			}
			// Called without checkNow, so the hints update only while on page 1.
			checkPsdState(false);
			checkLoginState();
			// Marks task 2 done; refreshComplete fires here only if the block task already
			// finished, or if load-more preset isFinishTask1.
			isFinishTask2 = true;
			if (isFinishTask1) {
				pullToRefreshUtil.refreshComplete();
			}
			super.onPostExecute(result);
		}

		/**
		 * Shows the daily speech unless it was closed after yesterday's 9:35 and today's 9:35 has
		 * not passed yet, or it was closed after today's 9:35. For example, closed at 20:00
		 * yesterday: hidden at 08:00 today, shown at 10:00. Closed at 10:00 today: hidden until
		 * 9:35 tomorrow.
		 */
		private boolean isShowDailySpeech() {
			boolean isShow = true;
			Calendar showTime = Calendar.getInstance();
			showTime.set(Calendar.HOUR_OF_DAY, 9);
			showTime.set(Calendar.MINUTE, 35);
			showTime.set(Calendar.SECOND, 0);
			showTime.set(Calendar.MILLISECOND, 0);
			Calendar showTimeYesterday = Calendar.getInstance();
			showTimeYesterday.add(Calendar.DATE, -1);
			showTimeYesterday.set(Calendar.HOUR_OF_DAY, 9);
			showTimeYesterday.set(Calendar.MINUTE, 35);
			showTimeYesterday.set(Calendar.SECOND, 0);
			showTimeYesterday.set(Calendar.MILLISECOND, 0);
			long showTimePoint = showTime.getTimeInMillis();
			long showTimeYesterdayPoint = showTimeYesterday.getTimeInMillis();
			DigitApp.getInstance().persistLoad();
			long closeTimeStamp = 0;
			// A missing or unparsable stored time leaves closeTimeStamp at 0, which means the
			// speech shows.
			try {
				closeTimeStamp = Long.parseLong(DigitApp.getInstance().appSettings.closeDailySpeechTime);
			} catch (Exception e) {
			}
			if (closeTimeStamp != 0) {
				if (closeTimeStamp < showTimePoint) {
					if (closeTimeStamp >= showTimeYesterdayPoint && System.currentTimeMillis() < showTimePoint) {
						isShow = false;
					}
				} else {
					isShow = false;
				}
			}
			return isShow;
		}
	}

	/**
	 * Runs after the intro closes and shows a new message at once; the handler message is sent
	 * before the aid is stored.
	 */
	private class GetSystemTaskFirst extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			msgArticle = ApiCaller.getSystemMsg();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			DigitApp.getInstance().persistLoad();
			if (DigitApp.getInstance().appSettings.system_msg_show && msgArticle != null) {
				String aid = msgArticle.getAid();
				// Comparing with the stored aid makes each message appear once automatically; the
				// new aid is saved so later launches skip it.
				if (!aid.equals(DigitApp.getInstance().appSettings.system_msg_aid)) {
					handler.sendEmptyMessage(WHAT_LOAD_CATEGORY + 1);
					DigitApp.getInstance().appSettings.system_msg_aid = aid;
					DigitApp.getInstance().persistSave();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Startup variant: same once-per-aid rule as GetSystemTaskFirst, but the popup is delayed
	 * 1500ms, after the list has started loading.
	 */
	private class GetSystemTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			msgArticle = ApiCaller.getSystemMsg();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			DigitApp.getInstance().persistLoad();
			if (DigitApp.getInstance().appSettings.system_msg_show && msgArticle != null) {
				String aid = msgArticle.getAid();
				if (!aid.equals(DigitApp.getInstance().appSettings.system_msg_aid)) {
					handler.sendEmptyMessageDelayed(WHAT_LOAD_CATEGORY + 1, 1500);
					DigitApp.getInstance().appSettings.system_msg_aid = aid;
					DigitApp.getInstance().persistSave();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * On-demand variant from the handler: it records a new aid like the others, but re-sends what
	 * 1 for any non-null message, even one already seen.
	 */
	private class GetSystemTaskWithShow extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Set on the background thread before the request, so the handler skips starting
			// another fetch while this one runs.
			isSystemMsgLoading = true;
			msgArticle = ApiCaller.getSystemMsg();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			DigitApp.getInstance().persistLoad();
			if (DigitApp.getInstance().appSettings.system_msg_show && msgArticle != null) {
				String aid = msgArticle.getAid();
				if (!aid.equals(DigitApp.getInstance().appSettings.system_msg_aid)) {
					DigitApp.getInstance().appSettings.system_msg_aid = aid;
					DigitApp.getInstance().persistSave();
				}
			}
			isSystemMsgLoading = false;
			// The handler is re-sent only with a message in hand, so a failed fetch does not loop;
			// with msgArticle set, the handler shows the popup instead of fetching again.
			if (msgArticle != null) {
				handler.sendEmptyMessage(WHAT_LOAD_CATEGORY + 1);
			}
			super.onPostExecute(result);
		}
	}
}

/*
 * Builds a discovery screen: a pull-to-refresh list whose header holds a banner, shortcut entries,
 * a group gallery and a subject gallery, and whose rows are channels showing two or three articles
 * each. Construction wires the header, seeds banner blocks from the local store, binds the adapter
 * and, when online, starts three background tasks for blocks, channel data and subjects; pulling
 * to refresh or scrollToTop starts the same three again. Each task replaces a shared field on the
 * main thread, redraws its part and sets its completion flag, and the spinner ends once the flags
 * that task checks are set. Article taps go through articleClick, which picks a subject page, the
 * in-app browser or the content screen.
 */
package com.selsario.digit.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.AllGroupActivity;
import com.selsario.digit.activity.CategoryHomeActivity;
import com.selsario.digit.activity.CommunityActivity;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.ModuleShuaiActivity;
import com.selsario.digit.activity.WallpaperListActivity;
import com.selsario.digit.activity.WebBrowserActivity;
import com.selsario.digit.activity.ZhuanTiActivity;
import com.selsario.digit.activity.ZhuanTiListActivity;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.ViewPaperGalleryByFindGroup;
import com.selsario.digit.component.ViewPaperGalleryByFindZhuanti;
import com.selsario.digit.component.ViewPaperSwipeRefreshLayout;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Block;
import com.selsario.digit.modle.FindChannel;
import com.selsario.digit.modle.FindGroup;
import com.selsario.digit.modle.Subject;
import com.selsario.digit.util.BlockUrlUtil;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.web.ApiCaller;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Inflates its whole layout into itself; most fields are filled once in initView, while blocks,
 * findgroups, zhuantiList and findChannels are later replaced wholesale by the loading tasks.
 */
public class FindView extends BaseView {

	Context context;
	FindBannerView findBannerView;
	/**
	 * Built from blocks in the same order, so a banner position is also an index into blocks.
	 */
	ArrayList<FindBannerView.Banner> list;
	/**
	 * Banner source, seeded from the local store in initData and replaced by the server list in
	 * GetDataTaskBlock; kept non-null so size checks never fail.
	 */
	ArrayList<Block> blocks;
	LinearLayout ll_shuaishuai;
	LinearLayout ll_community;
	LinearLayout ll_bizhi;
	LinearLayout ll_liangpin;
	LinearLayout ll_zhoubian;
	LinearLayout ll_entry;
	XRecyclerView rv_find;
	private FindListAdapter mAdapter;
	/**
	 * Rows of the list; FindListAdapter reads this field directly, so replacing it must be
	 * followed by notifyDataSetChanged, as GetDataTaskFind does.
	 */
	ArrayList<FindChannel> findChannels;

	PullToRefreshUtil pullToRefreshUtil;
	ViewPaperGalleryByFindGroup viewPaperGallery2;
	TextView tv_group_more;
	ArrayList<FindGroup> findgroups;
	ViewPaperGalleryByFindZhuanti viewPaperGallery3;
	TextView tv_zhuanti_more;
	ArrayList<Subject> zhuantiList;
	TextView tv_tuijian;
	TextView tv_tuijian_des;
	TextView tv_lanmu;
	TextView tv_lanmu_des;
	ViewPaperSwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Inflates the find layout at full size into this view before initialize runs, because every
	 * lookup in initView searches the inflated tree.
	 */
	public FindView(Context context) {
		super(context);
		this.context = context;
		View content = LayoutInflater.from(context).inflate(R.layout.find, null);
		this.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
	}

	/**
	 * initView finds the views, initData creates the lists and adapter, and loadData then binds
	 * and fills them; swapping the order would leave loadData with null fields.
	 */
	private void initialize() {
		initView();
		initData();
		loadData();
	}

	private void initView() {
		swipeRefreshLayout = (ViewPaperSwipeRefreshLayout) findViewById(R.id.swiperefresh);

		rv_find = (XRecyclerView) findViewById(R.id.rv_home);
		rv_find.setLoadingMoreProgressStyle(0);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_find.setLayoutManager(linearLayoutManager);
		// Load-more is turned off; the callback's refresh flag still decides between ending a
		// refresh and reporting a load-more error.
		pullToRefreshUtil = new PullToRefreshUtil(rv_find, swipeRefreshLayout);
		pullToRefreshUtil.setPageSize(30);
		pullToRefreshUtil.setLoadingMoreEnabled(false);
		pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {

			@Override
			public void execute(int currentPage, int pageSize, boolean refresh) {

				// Requests made while offline stop the spinner or end the load-more at once. No
				// tasks are started, so the completion flags would never be set.
				boolean connectnet = DigitApp.getInstance().isConnectNet();
				if (!connectnet) {
					if(refresh)
					{
						pullToRefreshUtil.refreshComplete();
					}
					else
					{
						pullToRefreshUtil.loadMoreError();
					}
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
					return;
				}
				// Online requests pass the refresh flag through, so only pulls with refresh true
				// recheck login when the find task returns.
				refreshData(refresh);
			}
		});

		// The header scrolls with the list as its first item, and every header widget below is
		// looked up inside it rather than in this view.
		View headview = LayoutInflater.from(context).inflate(R.layout.find_head, null);
		rv_find.addHeaderView(headview);
		findBannerView = (FindBannerView) headview.findViewById(R.id.fbv_banner);

		viewPaperGallery2 = (ViewPaperGalleryByFindGroup) headview.findViewById(R.id.page_gallery2);
		viewPaperGallery3 = (ViewPaperGalleryByFindZhuanti) headview.findViewById(R.id.page_gallery3);

		tv_group_more = (TextView) headview.findViewById(R.id.tv_group_more);
		tv_group_more.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(context, AllGroupActivity.class);
				startActivity(intent);
			}
		});

		tv_zhuanti_more = (TextView) headview.findViewById(R.id.tv_zhuanti_more);
		tv_zhuanti_more.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(context, ZhuanTiListActivity.class);
				startActivity(intent);
			}
		});

		ll_shuaishuai = (LinearLayout) headview.findViewById(R.id.ll_shuaishuai);
		ll_shuaishuai.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(context, ModuleShuaiActivity.class);
				startActivity(intent);
			}
		});

		ll_community = (LinearLayout) headview.findViewById(R.id.ll_community);
		ll_community.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(context, CommunityActivity.class);
				startActivity(intent);
			}
		});

		ll_bizhi = (LinearLayout) headview.findViewById(R.id.ll_bizhi);
		ll_bizhi.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(context, WallpaperListActivity.class);
				startActivity(intent);
			}
		});

		ll_liangpin = (LinearLayout) headview.findViewById(R.id.ll_liangpin);
		ll_liangpin.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				// The same fixed address is passed as both the URL and the title of the in-app
				// browser.
				Intent webintent = new Intent(context, WebBrowserActivity.class);
				String url = "https://shop.app.example/";
				webintent.putExtra("URL", url);
				webintent.putExtra("title", url);
				startActivity(webintent);
			}
		});

		ll_zhoubian = (LinearLayout) headview.findViewById(R.id.ll_zhoubian);
		ll_zhoubian.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				Intent webintent = new Intent(context, WebBrowserActivity.class);
				String url = "http://www.app.example/style.html";
				webintent.putExtra("URL", url);
				webintent.putExtra("title", url);
				startActivity(webintent);

			}
		});

		// These entry views get no click handling here; they are only recolored in changeTheme.
		ll_entry = (LinearLayout) headview.findViewById(R.id.ll_entry);
		tv_tuijian = (TextView) headview.findViewById(R.id.tv_tuijian);
		tv_tuijian_des = (TextView) headview.findViewById(R.id.tv_tuijian_des);
		tv_lanmu = (TextView) headview.findViewById(R.id.tv_lanmu);
		tv_lanmu_des = (TextView) headview.findViewById(R.id.tv_lanmu_des);

	}

	/**
	 * The banner is filled from the local store first so it can show before the network answers; a
	 * null store result becomes an empty list.
	 */
	private void initData() {
		list = new ArrayList<FindBannerView.Banner>();

		blocks = LogicControl.getBlocks("499");
		if (blocks == null) {
			blocks = new ArrayList<Block>();
		}

		// At construction these fields are still null, so both start empty and the galleries show
		// nothing until the tasks return.
		if (zhuantiList == null) {
			zhuantiList = new ArrayList<Subject>();
		}
		if (findgroups == null) {
			findgroups = new ArrayList<FindGroup>();
		}

		findChannels = new ArrayList<FindChannel>();
		mAdapter = new FindListAdapter();

	}

	/**
	 * Sorts blocks in place and then builds banners in that same order, so the click position maps
	 * straight back to the block that produced the banner.
	 */
	private void initBlocks() {
		Block.sortBlocks(blocks);
		list.clear();
		for (int i = 0; i < blocks.size(); i++) {
			Block block = blocks.get(i);
			list.add(new FindBannerView.Banner(HtmlParseUtil.revisesRemoteImageURLToMatchPx(block.getPic_url())));
		}
		findBannerView.setBanners(list);
		findBannerView.setOnItemClickListener(new FindBannerView.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Negative or out-of-range positions are ignored; the listener reads the current
				// blocks field, so after a reload it resolves against the new list.
				if (position >= 0) {
					if (blocks != null && position < blocks.size()) {
						Block block = blocks.get(position);
						BlockUrlUtil.handleUrl(context, block);
					}
				}
			}
		});
	}

	/**
	 * Shows whatever is cached, binds the adapter, then starts the three loads only when a network
	 * is available.
	 */
	private void loadData() {

		if (blocks.size() > 0) {
			initBlocks();
		}

		initGroups();

		rv_find.setAdapter(mAdapter);

		boolean connectnet = DigitApp.getInstance().isConnectNet();
		// Offline, no spinner is started, since no task would run to clear it.
		if (!connectnet) {
			return;
		}
		// The flags are still false here, so the spinner stays until the tasks set them.
		pullToRefreshUtil.setRefreshing(true);
		new GetDataTaskBlock().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetDataTaskFind().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetDataTaskZhuanti().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Flags are reset before launching so the spinner waits for this round's tasks and not for
	 * results left from an earlier round.
	 */
	private void refreshData(boolean refresh) {
		isfinishtask1 = false;
		isfinishtask2 = false;
		isfinishtask3 = false;

		new GetDataTaskBlock().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetDataTaskFind(refresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetDataTaskZhuanti().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Pushes the current findgroups into the group gallery; called at load with the empty list and
	 * again whenever the find task returns groups.
	 */
	private void initGroups() {
		viewPaperGallery2.setData(findgroups);
	}

	private void initZhuanti() {
		viewPaperGallery3.setData(zhuantiList);
	}

	// completion flags of the block, find and subject loading tasks
	boolean isfinishtask1 = false;
	boolean isfinishtask2 = false;
	boolean isfinishtask3 = false;

	/**
	 * Loads the subject list off the main thread; a null result leaves the previous gallery
	 * contents in place.
	 */
	private class GetDataTaskZhuanti extends AsyncTask<Object, Object, ArrayList<Subject>> {
		@Override
		protected ArrayList<Subject> doInBackground(Object... params) {
			ArrayList<Subject> result = ApiCaller.getZhuanTiList("all_topics", 4, 1);
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Subject> result) {
			if (result != null) {
				zhuantiList = result;
				initZhuanti();
			}
			isfinishtask3 = true;
			// Unlike the other two tasks, this one ends the refresh only when all three flags are
			// set.
			if (isfinishtask1 && isfinishtask2 && isfinishtask3) {
				pullToRefreshUtil.refreshComplete();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the banner blocks, refreshes the local store in the background and swaps the banner
	 * on the main thread.
	 */
	private class GetDataTaskBlock extends AsyncTask<Object, Object, HashMap<String, Object>> {
		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			HashMap<String, Object> resultmap = ApiCaller.getFindBlocks();

			if (resultmap != null && resultmap.containsKey("block")) {
				ArrayList<Block> result = (ArrayList<Block>) resultmap.get("block");
				if (result != null) {
					// Deletes every block currently held from the store, then stores each received
					// block, so the next start seeds the banner from this list; skipped when the
					// list is null, leaving the store unchanged.
					for (int i = 0; i < blocks.size(); i++) {
						Block block = blocks.get(i);
						LogicControl.deleteBlock(block);
					}

					for (int i = 0; i < result.size(); i++) {
						Block block = result.get(i);

						LogicControl.insertBlock(block);
					}
				}

			}

			return resultmap;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// A result with a block list replaces blocks even when empty, but an empty list leaves
			// the old banners on screen; a result with an error key reports a server error
			// instead.
			if (result != null && result.containsKey("block")) {
				blocks = (ArrayList<Block>) result.get("block");
				if (blocks.size() > 0) {
					initBlocks();
				}
			} else if (result != null && result.containsKey("error")) {
				pullToRefreshUtil.serverError();
				Toast.makeText(context, "服务器错误", Toast.LENGTH_SHORT).show();
			}
			isfinishtask1 = true;
			// Ends the refresh once this task and the find task are done; the subject flag is not
			// checked here.
			if (isfinishtask1 && isfinishtask2) {
				pullToRefreshUtil.refreshComplete();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Loads groups and channel rows in one call; isRefresh follows the flag refreshData was given,
	 * while the no-argument constructor used by loadData leaves it false.
	 */
	private class GetDataTaskFind extends AsyncTask<Object, Object, HashMap<String, Object>> {

		boolean isRefresh = false;

		public GetDataTaskFind() {
		}

		public GetDataTaskFind(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			HashMap<String, Object> result = ApiCaller.getFindData();

			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {

			// Each key is applied on its own, so a missing or null list keeps the old groups or
			// rows.
			if (result != null) {
				if (result.containsKey("findgroup")) {
					ArrayList<FindGroup> findgroupresult = (ArrayList<FindGroup>) result.get("findgroup");
					if (findgroupresult != null) {
						findgroups = findgroupresult;
						initGroups();
					}
				}
				if (result.containsKey("findchannel")) {
					ArrayList<FindChannel> findchannelresult = (ArrayList<FindChannel>) result.get("findchannel");
					if (findchannelresult != null) {
						findChannels = findchannelresult;
						mAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// A null result while offline reports a load-more error with a toast; a null
				// result while online only reaches the flag check below.
				boolean connectnet = DigitApp.getInstance().isConnectNet();
				if (!connectnet) {
					pullToRefreshUtil.loadMoreError();
					Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
				}
			}

			if (isRefresh) {
				checkLoginState();
			}
			isfinishtask2 = true;
			if (isfinishtask1 && isfinishtask2) {
				pullToRefreshUtil.refreshComplete();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Reloads persisted app state, and if the user is logged in but the settings mark the login as
	 * outdated, runs the out-of-date handling and asks the user to log in again.
	 */
	public void checkLoginState() {
		DigitApp.getInstance().persistLoad();
		boolean isoutdate = DigitApp.getInstance().IsLogin() && DigitApp.getInstance().appSettings.login_outdate;
		if (isoutdate) {
			UserDataUtil.loginOutDate(context);

			// Not cancelable, so the dialog stays until its only button is pressed, which
			// dismisses it and opens the login screen.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setMessage("当前登录状态已失效，请重新登录账号");
			builder.setTitle("注意");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			});

			// Create the AlertDialog
			AlertDialog dialog = builder.create();
			dialog.show();
		}

	}

	/**
	 * Row holder for channels of type 0: a title, a summary and two article cards.
	 */
	private class FindItemHolder1 extends RecyclerView.ViewHolder {

		ImageView iv_pic1;
		ImageView iv_pic2;
		TextView tv_maintitle;
		TextView tv_summary;
		TextView tv_more;
		TextView tv_title1;
		TextView tv_title2;
		LinearLayout ll_content1;
		LinearLayout ll_content2;
		CardView cv_content1;
		CardView cv_content2;
		TextView tv_left;
		TextView tv_center;
		TextView tv_right;

		public FindItemHolder1(View itemView) {
			super(itemView);
			iv_pic1 = (ImageView) itemView.findViewById(R.id.iv_pic1);
			// Both images span the row width at the fixed height from Define.
			iv_pic1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Define.FINDCHANNEL_IMAGE_HEIGHT));

			iv_pic2 = (ImageView) itemView.findViewById(R.id.iv_pic2);
			iv_pic2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Define.FINDCHANNEL_IMAGE_HEIGHT));

			tv_maintitle = (TextView) itemView.findViewById(R.id.tv_maintitle);
			tv_summary = (TextView) itemView.findViewById(R.id.tv_summary);

			tv_more = (TextView) itemView.findViewById(R.id.tv_more);
			tv_title1 = (TextView) itemView.findViewById(R.id.tv_title1);
			tv_title2 = (TextView) itemView.findViewById(R.id.tv_title2);
			ll_content1 = (LinearLayout) itemView.findViewById(R.id.ll_content1);
			ll_content2 = (LinearLayout) itemView.findViewById(R.id.ll_content2);
			cv_content1 = (CardView) itemView.findViewById(R.id.cv_content1);
			cv_content2 = (CardView) itemView.findViewById(R.id.cv_content2);
			tv_left = (TextView) itemView.findViewById(R.id.tv_left);
			tv_center = (TextView) itemView.findViewById(R.id.tv_center);
			tv_right = (TextView) itemView.findViewById(R.id.tv_right);
		}

		/**
		 * Runs on every bind, which is how changeTheme reaches rows already on screen after
		 * notifyDataSetChanged.
		 */
		public void checkTheme() {
			tv_maintitle.setTextColor(ThemeResUtil.getTitleColor());
			tv_summary.setTextColor(ThemeResUtil.getContentColor());
			tv_title1.setTextColor(ThemeResUtil.getTitleColor());
			tv_title2.setTextColor(ThemeResUtil.getTitleColor());

			ll_content1.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
			ll_content2.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
			tv_left.setBackgroundColor(ThemeResUtil.getContentColor());
			tv_right.setBackgroundColor(ThemeResUtil.getContentColor());

			tv_center.setTextColor(ThemeResUtil.getContentColor());

		}

		/**
		 * Fills the row from the channel; a null channel still gets theme colors but keeps its
		 * previous texts and listeners.
		 */
		public void setChannel(final FindChannel findChannel) {
			checkTheme();
			if (findChannel != null) {
				tv_maintitle.setText(findChannel.getTitle());
				tv_summary.setText(findChannel.getSummary());
				this.setArticle1(findChannel.getArticle1());
				this.setArticle2(findChannel.getArticle2());
				this.handleTextviewLine();
				// In this row type the more link always opens the category screen with a fixed
				// category name, whatever the channel title.
				tv_more.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View v) {
						Intent videointent = new Intent(context, CategoryHomeActivity.class);
						videointent.putExtra("category", "视频");
						startActivity(videointent);
					}
				});
			}
		}

		/**
		 * Guards handleTextviewLine so a recycled holder registers its layout listeners only once.
		 */
		private boolean lineListenersAdded = false;

		/**
		 * When both titles fit on one line, both are pinned to exactly one line; the check runs on
		 * each layout pass of either title.
		 */
		private void handleTextviewLine() {
			if (!lineListenersAdded) {
				lineListenersAdded = true;
				ViewTreeObserver vto1 = tv_title1.getViewTreeObserver();
				vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						if (tv_title1.getLineCount() == 1 && tv_title2.getLineCount() == 1) {
							tv_title1.setLines(1);
							tv_title2.setLines(1);
						}
					}

				});

				ViewTreeObserver vto2 = tv_title2.getViewTreeObserver();
				vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						if (tv_title1.getLineCount() == 1 && tv_title2.getLineCount() == 1) {
							tv_title1.setLines(1);
							tv_title2.setLines(1);
						}
					}
				});
			}

			// Also checks right away, covering titles that were already laid out when the holder
			// is rebound.
			if (tv_title1.getLineCount() == 1 && tv_title2.getLineCount() == 1) {
				tv_title1.setLines(1);
				tv_title2.setLines(1);
			}
		}

		/**
		 * A missing article makes the card INVISIBLE, which keeps its space so the row keeps its
		 * height.
		 */
		public void setArticle1(final Article article) {
			if (article != null) {
				cv_content1.setVisibility(View.VISIBLE);
				tv_title1.setText(article.getTitle());
				String url = HtmlParseUtil.revisesRemoteImageURLTo680px(article.getPic());
				Glide.with(context).load(url).dontAnimate().placeholder(R.drawable.article_default).into(iv_pic1);

				cv_content1.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View view) {
						articleClick(article);
					}
				});

			} else {
				cv_content1.setVisibility(View.INVISIBLE);
			}
		}

		public void setArticle2(final Article article) {
			if (article != null) {
				cv_content2.setVisibility(View.VISIBLE);
				tv_title2.setText(article.getTitle());
				String url = HtmlParseUtil.revisesRemoteImageURLTo680px(article.getPic());
				Glide.with(context).load(url).dontAnimate().placeholder(R.drawable.article_default).into(iv_pic2);

				cv_content2.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View view) {
						articleClick(article);
					}
				});

			} else {
				cv_content2.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Routes an article tap: a non-empty URL opens either a subject screen or the in-app browser,
	 * and an empty URL opens the content screen for the article's aid.
	 */
	private void articleClick(Article article) {
		String url = article.getUrl();
		if (!url.equals("")) {
			// /zt-group-topic-2
			if (url.startsWith(String.format("%1$szt-group-topic-", "http://www.app.example/"))) {
				String[] array = url.split("-", -1);
				String topicid = array[3];
				if (topicid == null || topicid.equals("")) {
					if (url.startsWith("http")) {
						Intent webintent = new Intent(context, WebBrowserActivity.class);
						webintent.putExtra("URL", url);
						webintent.putExtra("title", url);
						startActivity(webintent);
					}
					return;
				}
				Intent zhuantiIntent = new Intent(context, ZhuanTiActivity.class);
				zhuantiIntent.putExtra("topicid", topicid);
				startActivity(zhuantiIntent);
			} else {
				Intent webintent = new Intent(context, WebBrowserActivity.class);
				webintent.putExtra("URL", url);
				webintent.putExtra("title", url);
				startActivity(webintent);
			}

		} else {
			// The stored copy found by aid is preferred, with its missing title and picture filled
			// from the tapped article; otherwise the tapped article is used and its picture URL
			// defaults to its pic.
			Intent intent = new Intent(context, ContentActivity.class);

			Article articleToOpen;
			ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
			if (list != null && list.size() > 0) {
				articleToOpen = list.get(0);

				if (TextUtils.isEmpty(articleToOpen.getTitle())) {
					articleToOpen.setTitle(article.getTitle());
				}
				if (TextUtils.isEmpty(articleToOpen.getPic_url())) {
					articleToOpen.setPic_url(article.getPic_url());
				}
			} else {
				articleToOpen = article;
				if (TextUtils.isEmpty(articleToOpen.getPic_url())) {
					articleToOpen.setPic_url(articleToOpen.getPic());
				}
			}
			// The chosen article is marked as home type and stored before the content screen
			// opens, so that screen can find it by aid, id and idtype.
			articleToOpen.setArticletype("home");
			LogicControl.insertArticle(articleToOpen);
			intent.putExtra("aid", articleToOpen.getAid());
			intent.putExtra("id", articleToOpen.getId());
			intent.putExtra("idtype", articleToOpen.getIdtype());

			context.startActivity(intent);
		}
	}

	/**
	 * Row holder for channels of any type other than 0: a title, a summary and three article
	 * cards.
	 */
	private class FindItemHolder extends RecyclerView.ViewHolder {

		ImageView iv_pic1;
		ImageView iv_pic2;
		ImageView iv_pic3;
		TextView tv_maintitle;
		TextView tv_summary;
		TextView tv_more;
		TextView tv_title1;
		TextView tv_title2;
		TextView tv_title3;
		LinearLayout ll_content1;
		LinearLayout ll_content2;
		LinearLayout ll_content3;
		CardView cv_content1;
		CardView cv_content2;
		CardView cv_content3;

		public FindItemHolder(View itemView) {
			super(itemView);
			iv_pic1 = (ImageView) itemView.findViewById(R.id.iv_pic1);
			// The first image uses the fixed width and height from Define, while the other two
			// span the width like the two-article row.
			iv_pic1.setLayoutParams(new LinearLayout.LayoutParams(Define.ACTUAL_IMAGE_WIDTH, Define.ACTUAL_IMAGE_HEIGHT));
			iv_pic1.setImageResource(R.drawable.article_default);

			iv_pic2 = (ImageView) itemView.findViewById(R.id.iv_pic2);
			iv_pic2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Define.FINDCHANNEL_IMAGE_HEIGHT));

			iv_pic3 = (ImageView) itemView.findViewById(R.id.iv_pic3);
			iv_pic3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Define.FINDCHANNEL_IMAGE_HEIGHT));

			tv_maintitle = (TextView) itemView.findViewById(R.id.tv_maintitle);
			tv_summary = (TextView) itemView.findViewById(R.id.tv_summary);

			tv_more = (TextView) itemView.findViewById(R.id.tv_more);
			tv_title1 = (TextView) itemView.findViewById(R.id.tv_title1);
			tv_title2 = (TextView) itemView.findViewById(R.id.tv_title2);
			tv_title3 = (TextView) itemView.findViewById(R.id.tv_title3);
			ll_content1 = (LinearLayout) itemView.findViewById(R.id.ll_content1);
			ll_content2 = (LinearLayout) itemView.findViewById(R.id.ll_content2);
			ll_content3 = (LinearLayout) itemView.findViewById(R.id.ll_content3);

			cv_content1 = (CardView) itemView.findViewById(R.id.cv_content1);
			cv_content2 = (CardView) itemView.findViewById(R.id.cv_content2);
			cv_content3 = (CardView) itemView.findViewById(R.id.cv_content3);
		}

		public void checkTheme() {
			tv_maintitle.setTextColor(ThemeResUtil.getTitleColor());
			tv_summary.setTextColor(ThemeResUtil.getContentColor());
			tv_title1.setTextColor(ThemeResUtil.getTitleColor());
			tv_title2.setTextColor(ThemeResUtil.getTitleColor());
			tv_title3.setTextColor(ThemeResUtil.getTitleColor());

			ll_content1.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
			ll_content2.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
			ll_content3.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());

		}

		public void setChannel(final FindChannel findChannel) {
			checkTheme();
			if (findChannel != null) {
				final String title = findChannel.getTitle();
				tv_maintitle.setText(title);
				tv_summary.setText(findChannel.getSummary());
				this.setArticle1(findChannel.getArticle1());
				this.setArticle2(findChannel.getArticle2());
				this.setArticle3(findChannel.getArticle3());
				this.handleTextviewLine();

				// The more link opens the category screen named by the channel title and does
				// nothing when the title is empty.
				tv_more.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View v) {
						if (!title.equals("")) {
							Intent activityintent = new Intent(context, CategoryHomeActivity.class);
							activityintent.putExtra("category", title);
							startActivity(activityintent);
						}
					}
				});
			}
		}

		/**
		 * Pins the second and third titles to one line when both fit on one line, checked on each
		 * layout pass of either title; the first title is left alone.
		 */
		private void handleTextviewLine() {
			ViewTreeObserver vto2 = tv_title2.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					if (tv_title2.getLineCount() == 1 && tv_title3.getLineCount() == 1) {
						tv_title2.setLines(1);
						tv_title3.setLines(1);
					}
				}
			});

			ViewTreeObserver vto3 = tv_title3.getViewTreeObserver();
			vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					if (tv_title2.getLineCount() == 1 && tv_title3.getLineCount() == 1) {
						tv_title2.setLines(1);
						tv_title3.setLines(1);
					}
				}

			});
		}

		public void setArticle1(final Article article) {
			if (article != null) {
				cv_content1.setVisibility(View.VISIBLE);
				tv_title1.setText(article.getTitle());
				String url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(article.getPic());
				Glide.with(context).load(url).dontAnimate().placeholder(R.drawable.article_default).into(iv_pic1);

				cv_content1.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View view) {
						articleClick(article);
					}
				});

			} else {
				// GONE removes the first card's space entirely, while the second and third cards
				// only turn INVISIBLE.
				cv_content1.setVisibility(View.GONE);
			}
		}

		public void setArticle2(final Article article) {
			if (article != null) {
				cv_content2.setVisibility(View.VISIBLE);
				tv_title2.setText(article.getTitle());
				String url = HtmlParseUtil.revisesRemoteImageURLTo680px(article.getPic());
				Glide.with(context).load(url).dontAnimate().placeholder(R.drawable.article_default).into(iv_pic2);

				cv_content2.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View view) {
						articleClick(article);
					}
				});

			} else {
				cv_content2.setVisibility(View.INVISIBLE);
			}
		}

		public void setArticle3(final Article article) {
			if (article != null) {
				cv_content3.setVisibility(View.VISIBLE);
				tv_title3.setText(article.getTitle());
				String url = HtmlParseUtil.revisesRemoteImageURLTo680px(article.getPic());
				Glide.with(context).load(url).dontAnimate().placeholder(R.drawable.article_default).into(iv_pic3);

				cv_content3.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View view) {
						articleClick(article);
					}
				});

			} else {
				cv_content3.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Serves findChannels as rows below the header, choosing the holder class from each channel's
	 * type.
	 */
	private class FindListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemCount() {
			return findChannels.size();
		}

		@Override
		public int getItemViewType(int position) {
			FindChannel channel = findChannels.get(position);
			// Type 0 maps to the two-article layout and every other type value to 1, the
			// three-article layout.
			return channel.getType() == 0 ? 0 : 1;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

			return viewType == 0 ? new FindItemHolder1(View.inflate(viewGroup.getContext(), R.layout.find_item1, null)) : new FindItemHolder(View.inflate(viewGroup.getContext(), R.layout.find_item, null));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			// Dispatches on the holder's class rather than the position's type, so each holder
			// binds through its own setChannel.
			if (viewHolder instanceof FindItemHolder) {
				((FindItemHolder) viewHolder).setChannel(findChannels.get(position));
			} else if (viewHolder instanceof FindItemHolder1) {
				((FindItemHolder1) viewHolder).setChannel(findChannels.get(position));
			}
		}
	}

	/**
	 * Recolors the header entries and group gallery directly, then rebinds every row so each
	 * holder reruns checkTheme.
	 */
	public void changeTheme() {

		ll_entry.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
		tv_tuijian.setTextColor(ThemeResUtil.getTitleColor());
		tv_tuijian_des.setTextColor(ThemeResUtil.getContentColor());
		tv_lanmu.setTextColor(ThemeResUtil.getTitleColor());
		tv_lanmu_des.setTextColor(ThemeResUtil.getContentColor());
		viewPaperGallery2.changeTheme();

		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Resets paging to the first page and shows the spinner before starting a refresh, which also
	 * rechecks login.
	 */
	private void refresh() {
		pullToRefreshUtil.setCurrentPage(1);
		pullToRefreshUtil.setRefreshing(true);
		refreshData(true);
	}

	public void scrollToTop() {
		if (rv_find != null) {
			ScrollToTopUtil.smoothScrollToPositionFromTop(rv_find, 0);
		}
		// The refresh runs 150 ms after the scroll starts, posted through a new Handler.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				refresh();
			}
		}, 150);
	}

	/**
	 * Delegates to the stored context so the inner holders and listeners can open screens.
	 */
	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}

	/**
	 * Destroy stops the banner exactly as onStop does; onStart and onStop only start and stop the
	 * banner.
	 */
	@Override
	public void onDestroy() {
		if (findBannerView != null) {
			findBannerView.onStop();
		}
	}

	@Override
	public void onStart() {
		if (findBannerView != null) {
			findBannerView.onStart();
		}
	}

	@Override
	public void onStop() {
		if (findBannerView != null) {
			findBannerView.onStop();
		}
	}
}

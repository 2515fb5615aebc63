/*
 * Shows the signed-in user's favourites as a pull-to-refresh list with two modes, articles
 * (selectedIndex 0) and forum posts (selectedIndex 1). The mode can be switched from two tabs or
 * from a popup menu in the header. A PullRefreshListViewUtil keeps the current page, and its
 * callback starts GetArticleTask or GetPostTask depending on isPost(). Each task reads that page,
 * fetches and sorts favourites off the UI thread, then replaces the shared list on page 1 or
 * appends to it on later pages before notifying the matching adapter. A tap on a row saves an
 * Article record through LogicControl and opens ContentActivity for it.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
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
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.component.FavouritePopup;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewCallback;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Built in code only; the constructor inflates R.layout.favourite, wires every listener and starts
 * the first load, so the view is usable as soon as it is created.
 */
public class FavouriteView extends LinearLayout {

	private Context context;
	private RelativeLayout rl_menu;
	private TextView tv_title;
	private ImageView iv_back;
	LinearLayout ll_tab_message_messages_selected;
	LinearLayout ll_tab_message_tips_selected;
	private FavouritePopup popup;
	private PullToRefreshListView lv_favourite;
	private FavouriteAdapter mAdapter;
	private FavouritePostAdapter postAdapter;

	/**
	 * Holds the page number that both fetch tasks read inside doInBackground, so it must be set
	 * before a task is started.
	 */
	private PullRefreshListViewUtil pullListViewUtil; // 上拉刷新
	/**
	 * Popup labels in a fixed order: index 0 is the article label and index 1 the post label.
	 * ItemListener tells them apart by label text, not by index.
	 */
	ArrayList<String> list = new ArrayList<String>();
	/**
	 * Label of the current mode, passed to each new popup so it can show which entry is active.
	 */
	private String curThreadListOrder = "文章";
	/**
	 * Backing list for postAdapter; on page 1 it is replaced by the fetched list, not copied into.
	 */
	private ArrayList<Thread2> thread2s = new ArrayList<Thread2>();
	/**
	 * Backing list for mAdapter, updated in the same way by GetArticleTask.
	 */
	private ArrayList<Article> articles = new ArrayList<Article>();
	/**
	 * 0 selects articles and 1 selects posts; isPost(), refreshTabs() and the paging callback all
	 * read it.
	 */
	int selectedIndex = 0;
	/**
	 * Placeholder image shown when page 1 comes back empty.
	 */
	ImageView iv_nodata;

	public FavouriteView(Context context) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.favourite, null),
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initialize();
	}

	/**
	 * initButton must run before setCurrentPage because it creates pullListViewUtil. Data is
	 * fetched only when the user is logged in; otherwise the lists stay empty.
	 */
	private void initialize() {
		initList();
		initButton();
		loadData();
		// Resets the page because the task reads it directly rather than taking it as an argument.
		pullListViewUtil.setCurrentPage(1);
		if (isPost()) {
			displayPost();
			if (DigitApp.getInstance().IsLogin()) {
				new GetPostTask().execute();
			}
		} else {
			displayArticle();
			if (DigitApp.getInstance().IsLogin()) {
				new GetArticleTask().execute();
			}
		}
	}

	private void initList() {
		list.add("文章");
		list.add("帖子");
	}

	private void initButton() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
		tv_title = (TextView) findViewById(R.id.tv_title);

		rl_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Places the popup under the menu and roughly centred on it: the x offset is half
				// the menu width minus 100dp, close to half of the 202dp popup width. Example at
				// density 2 with the menu at x=300 and width 200: 300 + 100 - 200 = 200, and the
				// 404px popup spans 200..604.
				int[] location = new int[2];
				rl_menu.getLocationOnScreen(location);
				location[0] += rl_menu.getWidth() / 2 - (int) (100 * Define.DENSITY);
				// Puts the popup's top at the menu's bottom edge, less its bottom padding and a
				// further 2dp.
				location[1] += rl_menu.getHeight() - rl_menu.getPaddingBottom() - (int) (2 * Define.DENSITY);
				// A new popup is built on each tap, with the current label, so it always reflects
				// curThreadListOrder.
				popup = new FavouritePopup(context, list, curThreadListOrder);
				popup.setFavouriteViewPopupCallBack(new ItemListener());
				if (!popup.isShowing()) {
					popup.show(rl_menu, location, (int) (202 * Define.DENSITY), (int) (100 * Define.DENSITY),
							R.style.poi_popwindow_anim_style);
				}

			}
		});

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				context.sendBroadcast(new Intent("menu_selected1"));
			}
		});

		lv_favourite = (PullToRefreshListView) findViewById(R.id.lv_favourite);
		mAdapter = new FavouriteAdapter();
		postAdapter = new FavouritePostAdapter();
		// Page size 10 is set on the util; the fetch calls pass only the page number to ApiCaller.
		pullListViewUtil = new PullRefreshListViewUtil(context, true);
		lv_favourite.onRefreshComplete();
		// 初始化列表工具类
		pullListViewUtil.setCurrentPage(1);
		pullListViewUtil.setPageSize(10);
		pullListViewUtil.setListView(lv_favourite);
		// The page and size arguments are not used; the started task reads the page from
		// pullListViewUtil itself, and isPost() chooses which task runs.
		pullListViewUtil
				.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

					@Override
					public void execute(int currentcurrentPage, int pagesize,
							boolean refresh) {
						if (isPost()) {
							new GetPostTask().execute();
						} else {
							new GetArticleTask().execute();
						}

					}
				});

		lv_favourite
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A pull-to-refresh always restarts from page 1, so the task replaces the
						// list instead of appending.
						pullListViewUtil.setCurrentPage(1);
						pullListViewUtil.loadCurrent();
					}
				});

		lv_favourite
				.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						pullListViewUtil.loadMore();
					}
				});

		lv_favourite.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts its header rows in position; subtracting them
				// turns it into an index into articles or thread2s.
				position -= lv_favourite.getHeaderViewsCount();
				if (isPost()) {
					postItemClick(position);
				} else {
					articleItemClick(position);
				}
			}
		});

		// Article tab. selectedIndex is set before loadCurrent so that the paging callback,
		// through isPost(), starts the article task.
		LinearLayout ll_tab_message_tips = (LinearLayout) findViewById(R.id.ll_tab_message_tips);
		ll_tab_message_tips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pullListViewUtil.setCurrentPage(1);
				selectedIndex = 0;
				refreshTabs();
				// Load-more is switched off while page 1 of the new mode loads.
				pullListViewUtil.setLoadMore(false);
				// The adapter is swapped first, so the list briefly shows the article data still
				// held from earlier until the fetch finishes.
				lv_favourite.setAdapter(mAdapter);
				pullListViewUtil.loadCurrent();
			}
		});

		// Post tab; same order of steps as the article tab, with index 1 and postAdapter.
		LinearLayout ll_tab_message_messages = (LinearLayout) findViewById(R.id.ll_tab_message_messages);
		ll_tab_message_messages.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pullListViewUtil.setCurrentPage(1);
				selectedIndex = 1;
				refreshTabs();
				pullListViewUtil.setLoadMore(false);
				lv_favourite.setAdapter(postAdapter);
				pullListViewUtil.loadCurrent();
				}
		});
		ll_tab_message_tips_selected = (LinearLayout) findViewById(R.id.ll_tab_message_tips_selected);
		ll_tab_message_messages_selected = (LinearLayout) findViewById(R.id.ll_tab_message_messages_selected);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		// Sizes the placeholder to full screen width at a 640:549 ratio; for example widthPx 1080
		// gives a height of 1080 * 549 / 640 = 926.
		FrameLayout.LayoutParams laParams = (FrameLayout.LayoutParams) iv_nodata.getLayoutParams();
		laParams.width = Define.widthPx;
		laParams.height = (int) (Define.widthPx * 549.0 / 640.0);
		iv_nodata.setLayoutParams(laParams);
		
	}

	/**
	 * Shows the selection marker under the active tab and hides the other. INVISIBLE keeps its
	 * space, so the tab row does not shift.
	 */
	private void refreshTabs() {
		if (selectedIndex == 0) {
				ll_tab_message_tips_selected.setVisibility(View.VISIBLE);

				ll_tab_message_messages_selected.setVisibility(View.INVISIBLE);
		} else {
					ll_tab_message_tips_selected.setVisibility(View.INVISIBLE);

					ll_tab_message_messages_selected.setVisibility(View.VISIBLE);
		}
	}

	private void loadData() {
		
	}
	
	/**
	 * True only in post mode; both the paging callback and the item click handler branch on it.
	 */
	private boolean isPost() {
		return selectedIndex == 1;
	}

	/**
	 * Turns "&amp;" into "&" and turns CRLF and lone CR into LF. It throws on null input.
	 */
	public String removeAMP(String string) {
		return string.replace("&amp;", "&").replace("\r\n", "\n").replace("\r", "\n");
	}

	/**
	 * Only swaps the adapter; the caller must also set selectedIndex, or clicks and paging keep
	 * following the old mode.
	 */
	public void displayPost() {
		lv_favourite.setAdapter(postAdapter);
	}

	public void displayArticle() {
		lv_favourite.setAdapter(mAdapter);
	}

	/**
	 * Turns a favourited thread into an Article marked as a "bbs" item with idtype "tid", using
	 * the thread's tid as both aid and id. If a stored article with the same aid already has
	 * content, that content is reused. The record is saved before ContentActivity starts, and the
	 * activity gets only the ids.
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
		ArrayList<Article> list = LogicControl
				.getArticlesWithAid(article.getAid());
		if (list != null && list.size() > 0) {
			article.setContent(list.get(0).getContent());
		}
		LogicControl.insertArticle(article);
		intent.putExtra("aid", thread.getTid());
		intent.putExtra("id", thread.getTid());
		intent.putExtra("idtype", "tid");
		context.startActivity(intent);
	}

	/**
	 * Works on the list's own Article object, so setting the type to "home" changes the shared
	 * item. Any stored content for that aid is copied onto it before it is saved again and opened
	 * by aid, id and idtype.
	 */
	private void articleItemClick(int position) {
		Intent intent = new Intent(context, ContentActivity.class);
		Article article = articles.get(position);
		article.setArticletype("home");
		ArrayList<Article> list = LogicControl
				.getArticlesWithAid(article.getAid());
		if (list != null && list.size() > 0) {
			article.setContent(list.get(0).getContent());
		}
		LogicControl.insertArticle(article);
		intent.putExtra("aid", article.getAid());
		intent.putExtra("id", article.getId());
		intent.putExtra("idtype", article.getIdtype());
		context.startActivity(intent);
	}

	/**
	 * Reloads page 1 of the current mode 1800 ms after being called, whichever tab is active at
	 * the time the delay ends.
	 */
	public void onResume() {
		postDelayed(new Runnable() {

			@Override
			public void run() {
				pullListViewUtil.setCurrentPage(1);
				pullListViewUtil.loadCurrent();
			}
		}, 1800);
	}

	/**
	 * The popup choice sets curThreadListOrder, the adapter and selectedIndex, so isPost() and the
	 * tab markers follow the choice.
	 */
	private class ItemListener implements FavouritePopup.FavouriteViewPopupCallBack {
		/**
		 * Matches by label text. Any index whose label is not the post label falls back to article
		 * mode. The mode, tab markers and adapter are all updated before page 1 is reloaded.
		 */
		public void FavouriteViewPopupOnItemClick(int index) {
			if (list.get(index).equals("帖子")) {
				curThreadListOrder = "帖子";
				selectedIndex = 1;
				refreshTabs();
				displayPost();
				pullListViewUtil.setCurrentPage(1);
				pullListViewUtil.loadCurrent();
			} else {
				curThreadListOrder = "文章";
				selectedIndex = 0;
				refreshTabs();
				displayArticle();
				pullListViewUtil.setCurrentPage(1);
				pullListViewUtil.loadCurrent();
			}
		}
	}

	/**
	 * Article rows; it reads the outer articles field on each call, so it follows that field even
	 * after a task replaces the list.
	 */
	private class FavouriteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return articles.size();
		}

		@Override
		public Object getItem(int position) {
			return articles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and setArticle rebinds every shown field, so no text from
			// an earlier row stays behind.
			if (convertView == null) {
				convertView = new FavouriteArticleItemView(context);
			}
			if (convertView instanceof FavouriteArticleItemView) {
				((FavouriteArticleItemView) convertView).setArticle(articles
						.get(position));
			}
			return convertView;
		}

	}

	/**
	 * Fixed-size article card; its sizes come from Define so that the image and the text below it
	 * stay aligned across screens.
	 */
	class FavouriteArticleItemView extends LinearLayout {
		FrameLayout fl_container;
		ImageView iv_icon, iv_home_item_mask,iv_category;
		TextView tv_title, tv_content, tv_category, tv_praise, tv_comment, tv_time;
		LinearLayout ll_item, ll_icon;
		String url;

		public FavouriteArticleItemView(final Context context) {
			super(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.favourite_article_item, null);
			// Card height is the image height plus 116dp of text area.
			view.setLayoutParams(new LayoutParams(Define.widthPx, Define.ACTUAL_IMAGE_HEIGHT
					+ (int) (116 * Define.DENSITY)));
			addView(view);

			url = "";

			fl_container = (FrameLayout) findViewById(R.id.fl_container);
			fl_container.setLayoutParams(new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv_home_item_mask = (ImageView) findViewById(R.id.iv_home_item_mask);
			iv_home_item_mask
					.setLayoutParams(new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));

			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_home_item_mask
					.getLayoutParams();
			// The mask is pinned to the bottom of the container with a 5dp top margin.
			layoutParams.setMargins(0, (int) (5 * Define.DENSITY), 0, 0);
			layoutParams.gravity = Gravity.BOTTOM;
			iv_home_item_mask.setLayoutParams(layoutParams);

			ll_item = (LinearLayout) findViewById(R.id.ll_item);
			FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) ll_item
					.getLayoutParams();
			layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// Item block height is the image height plus 111dp (80dp + 31dp), 5dp less than the
			// card, matching the mask's top margin.
			layoutParams1.height = (int) (Define.ACTUAL_IMAGE_HEIGHT + 80 * Define.DENSITY + 31
					* Define.DENSITY);

			layoutParams1.gravity = Gravity.BOTTOM;
			ll_item.setLayoutParams(layoutParams1);

			ll_icon = (LinearLayout) findViewById(com.selsario.digit.R.id.ll_icon);
			// Icon area is the image height plus 80dp, leaving the remaining 31dp of the item
			// block below it.
			ll_icon.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (Define.ACTUAL_IMAGE_HEIGHT + 80 * Define.DENSITY)));

			iv_icon = (ImageView) findViewById(R.id.iv_icon);
			iv_icon.setLayoutParams(new LinearLayout.LayoutParams(
					Define.ACTUAL_IMAGE_WIDTH, Define.ACTUAL_IMAGE_HEIGHT));
			android.widget.LinearLayout.LayoutParams layoutParams11 = (android.widget.LinearLayout.LayoutParams) iv_icon
					.getLayoutParams();
			layoutParams11.gravity = Gravity.CENTER_HORIZONTAL;
			iv_icon.setLayoutParams(layoutParams11);
			iv_icon.setImageResource(R.drawable.article_default);

			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_content = (TextView) findViewById(R.id.tv_content);
			tv_category = (TextView) findViewById(R.id.tv_category);
			tv_praise = (TextView) findViewById(R.id.tv_praise);
			tv_comment = (TextView) findViewById(R.id.tv_comment);
			tv_time = (TextView) findViewById(R.id.tv_time);
			iv_category = (ImageView) findViewById(R.id.iv_category);
		}

		/**
		 * Null articles are ignored and the row keeps its previous content. The category name is
		 * worked out only when catname is empty; the result, with "  ･" added, is stored on the
		 * Article, so later binds skip the lookup.
		 */
		public void setArticle(Article article) {
			if (article != null) {
				if (article.getCatname().equals("")) {
					String catename = "";
					ArrayList<Category> category = LogicControl
							.getCategoryWithId(article.getCatid());
					if (category != null && category.size() > 0) {
						// An upid of "0" marks a top-level category, whose own name is used.
						// Otherwise the parent's name is used, or the category's own name if the
						// parent is not found. If nothing is found at all, the name stays empty.
						if (category.get(0).getUpid().equals("0")) {
							catename = category.get(0).getCatname();
						} else {
							ArrayList<Category> category2 = LogicControl
									.getCategoryWithId(category.get(0).getUpid());
							if (category2.size() > 0) {
								catename = category2.get(0).getCatname();
							} else {
								catename = category.get(0).getCatname();
							}
						}
					}
					// The index is taken from the bare name, before the suffix is added, and
					// selects the icon in Define.CATEGORYNORMAL.
					int index = Define.getCategroyIndex(catename);
					article.setCatindex(index);
					catename += "  ･";
					article.setCatname(catename);
				}

				// The dateline is in seconds and is scaled to milliseconds. For example
				// "1500000000" becomes 1500000000000. If it cannot be parsed, the raw string is
				// shown.
				String time = article.getDateline();
				try {
					if (!article.getDateline().equals("")) {
						time = DateTools.timestampToStr(
								Long.parseLong(article.getDateline()) * 1000L,
								"yyyy-M-d HH:mm");
					}
				} catch (Exception e) {
				}

				// -1 means the value is not numeric. A number above 99 shows as "99+", any other
				// number is reprinted, and text that is not a number is shown unchanged: "150"
				// gives "99+", "7" gives "7", "n/a" gives "n/a".
				int viewNum = -1;
				try {
					viewNum = Integer.parseInt(article.getCommentnum());
				} catch (Exception e) {
				}
				String viewNumString = article.getCommentnum();
				if (viewNum > 99) {
					viewNumString = "99+";
				} else if (viewNum != -1) {
					viewNumString = viewNum + "";
				}
				setTitle(article.getTitle());
				setContent(article.getSummary());
				iv_category.setImageResource(Define.CATEGORYNORMAL[article.getCatindex ()]);
				setCategory(article.getCatname());
				setTime(time);
				setComment(viewNumString);

				setImage("http://img.host.example/" + article.getPic());
			}
		}

		/**
		 * The URL is first rewritten to the 320px variant, and the placeholder is shown until a
		 * bitmap is ready. A file already cached for that URL is decoded at once. Otherwise it is
		 * downloaded only when connected; with no connection the placeholder stays.
		 */
		public void setImage(String url3) {
			url = HtmlParseUtil.revisesRemoteImageURLTo320px(url3);
			iv_icon.setImageResource(R.drawable.article_default);
			// The tag records the URL this ImageView now expects; the download callback searches
			// for it.
			iv_icon.setTag(url);
			String fileNamString = UrlImageViewHelper.getFilenameForUrl(url);
			if (new File(fileNamString).exists()) {
				iv_icon.setImageBitmap(BitmapUtils.loBitmap300(context,
						fileNamString));
			} else if (DigitApp.getInstance().isConnectNet2() == true) {
				UrlImageViewHelper.loadUrlDrawable(context, url,
						new UrlImageViewCallback() {
							public void onLoaded(ImageView urlImageView,
									Bitmap loadedBitmap, String loader,
									boolean loadedFromCache) {
								if (loadedBitmap != null) {
									// The target is found by tag rather than through iv_icon. If
									// the row has since been rebound to another URL, its tag no
									// longer matches and it is not overwritten.
									View view = FavouriteView.this.findViewWithTag(loader);

									if (view != null
											&& view instanceof ImageView) {
										Bitmap bitmap = BitmapUtils
												.loBitmap300(
														context,
														UrlImageViewHelper
																.getFilenameForUrl(loader));
										((ImageView) view)
												.setImageBitmap(bitmap);
									}
								}
							}
						});
			} else {
				iv_icon.setImageResource(R.drawable.article_default);
			}

		}

		/**
		 * Entities are normalised by removeAMP before the string is rendered as HTML.
		 */
		public void setTitle(String tv_title) {
			String s = removeAMP(tv_title);
			this.tv_title.setText(Html.fromHtml(s));
		}

		public void setContent(String tv_content) {
			String s = removeAMP(tv_content);
			this.tv_content.setText(Html.fromHtml(s));
		}

		public void setCategory(String tv_category) {
			this.tv_category.setText(tv_category);
		}

		public void setPraise(String tv_praise) {
			this.tv_praise.setText(tv_praise);
		}

		public void setTime(String tv_time) {
			this.tv_time.setText(tv_time);

		}

		public void setComment(String tv_comment) {
			this.tv_comment.setText(tv_comment);
		}
	}

	/**
	 * Post
	 */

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
			if (convertView == null) {
				convertView = new FavouritePostItemView(context);
			}
			if (convertView instanceof FavouritePostItemView) {
				((FavouritePostItemView) convertView).setPost(thread2s
						.get(position));
			}
			return convertView;
		}

	}

	/**
	 * Post row showing subject, author, date, reply count and a rounded avatar.
	 */
	private class FavouritePostItemView extends LinearLayout {
		RoundedImageView iv_icon;
		TextView tv_name, tv_content, tv_time, tv_num_of_comment, tv_lable,
				tv_lable2;

		public FavouritePostItemView(Context context) {
			super(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.favourite_item, null);
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			tv_name = (TextView) findViewById(R.id.tv_name);
			tv_time = (TextView) findViewById(R.id.tv_time);
			tv_content = (TextView) findViewById(R.id.tv_content);
			tv_lable = (TextView) findViewById(R.id.tv_lable);
			tv_lable2 = (TextView) findViewById(R.id.tv_lable2);
			tv_num_of_comment = (TextView) findViewById(R.id.tv_num_of_comment);
			iv_icon = (RoundedImageView) findViewById(R.id.iv_icon);
		}

		/**
		 * The avatar URL is Define.avatarsmall followed by the author id, with user_default as the
		 * placeholder.
		 */
		public void setPost(Thread2 thread2) {
			tv_content.setText(thread2.getSubject());
			tv_name.setText(thread2.getAuthor());
			tv_time.setText(getTime(thread2.getDateline()));
			tv_num_of_comment.setText(thread2.getReplies());
			UrlImageViewHelper.setUrlDrawable(iv_icon, Define.avatarsmall
					+ thread2.getAuthorid(), R.drawable.user_default);
		}

		/**
		 * Shows "今天" for today and "昨天" for one day ago, and otherwise a yyyy-MM-dd date built
		 * from the timestamp scaled by 1000. Long.valueOf throws NumberFormatException on an empty
		 * or non-numeric timestamp.
		 */
		public String getTime(String timestamp) {
			return DateTools.isToday(Long.valueOf(timestamp)) ? "今天"
					: (DateTools.isNDaysAgo(Long.valueOf(timestamp), 1) ? "昨天"
							: DateTools.timestampToStr(
									Long.valueOf(timestamp) * 1000,
									"yyyy-MM-dd"));
		}

	}
	
	/**
	 * Loads one page of favourite articles for the page held by pullListViewUtil and sorts it
	 * newest-favourited first, before the list is handed to the UI thread.
	 */
	private class GetArticleTask extends AsyncTask<Integer, Void, ArrayList<Article>> {

		@Override
		protected ArrayList<Article> doInBackground(Integer... params) {
			ArrayList<Article> templList = ApiCaller.getFavoriteArticles(pullListViewUtil.getCurrentPage());
			Collections.sort(templList, new Comparator<Article>() {

				@Override
				public int compare(Article a, Article b) {
					// Orders by favourite time, descending. For example a=100 and b=200 returns 1,
					// so b comes first. If either time is empty, the pair counts as equal.
					if (!(a.getFavouritedateline().equals("") || b.getFavouritedateline().equals(""))) {
						Integer r1 = Integer.valueOf(a.getFavouritedateline());
						Integer r2 = Integer.valueOf(b.getFavouritedateline());
						return r1 < r2?1:-1;
					} else {
						return 0;
					}
				}
			});
			return templList;
		}
		
		/**
		 * On page 1 the list is replaced by the result, and on later pages the result is appended.
		 * An empty result on page 1 while connected clears the list; otherwise an empty or null
		 * result leaves the current list untouched.
		 */
		protected void onPostExecute(ArrayList<Article> result) {
			if (result != null && result.size() > 0) {
				if (pullListViewUtil.getCurrentPage() == 1) {
					articles = result;
				} else {
					articles.addAll(result);
				}
				if (pullListViewUtil.getCurrentPage() == 1) {
					if (articles == null || articles.size() < 1) {
						iv_nodata.setVisibility(View.VISIBLE);
					} else {
						iv_nodata.setVisibility(View.GONE);
					}
				}
				// true reports that data arrived; the empty and offline paths below report false.
				pullListViewUtil.onRefreshComplete(true);
			} else
			// 判断网络连接
			if (!DigitApp.getInstance().isConnectNet()) {
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
				}
				pullListViewUtil.onRefreshComplete(false);
			} else {
				// Connected with an empty page 1 means no favourites remain, so the list is
				// cleared and the placeholder shown.
				if (pullListViewUtil.getCurrentPage() == 1) {
					articles.clear();
					if (articles == null || articles.size() < 1) {
						iv_nodata.setVisibility(View.VISIBLE);
					} else {
						iv_nodata.setVisibility(View.GONE);
					}
				}
				pullListViewUtil.onRefreshComplete(false);
			}
			// Runs on every path, so the adapter sees any replaced or cleared list.
			mAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Same flow as GetArticleTask for forum posts, fetched for the uid held in the app settings.
	 */
	private class GetPostTask extends AsyncTask<Integer, Void, ArrayList<Thread2>> {

		@Override
		protected ArrayList<Thread2> doInBackground(Integer... params) {
			// Called before the uid is read from getAppSettings.
			DigitApp.getInstance().persistLoad();
			ArrayList<Thread2> templList = ApiCaller.getFavoritePost(
					pullListViewUtil.getCurrentPage(), DigitApp.getInstance()
					.getAppSettings().uid);
			Collections.sort(templList, new Comparator<Thread2>() {

				@Override
				public int compare(Thread2 a, Thread2 b) {
					// Same descending order by favourite time as the article comparator.
					if (!(a.getFavouritedateline().equals("") || b.getFavouritedateline().equals(""))) {
						Integer r1 = Integer.valueOf(a.getFavouritedateline());
						Integer r2 = Integer.valueOf(b.getFavouritedateline());
						return r1 < r2?1:-1;
					} else {
						return 0;
					}
				}
			});
			return templList;
		}

		@Override
		protected void onPostExecute(ArrayList<Thread2> result) {
			// Mirrors the article result handling, using thread2s and postAdapter.
			if (result != null && result.size() > 0) {
				if (pullListViewUtil.getCurrentPage() == 1) {
					thread2s = result;
				} else {
					thread2s.addAll(result);
				}
				if (pullListViewUtil.getCurrentPage() == 1) {
					if (thread2s == null || thread2s.size() < 1) {
						iv_nodata.setVisibility(View.VISIBLE);
					} else {
						iv_nodata.setVisibility(View.GONE);
					}
				}
					pullListViewUtil.onRefreshComplete(true);
			} else
			// 判断网络连接
			if (!DigitApp.getInstance().isConnectNet()) {
					if (!DigitApp.getInstance().isConnectNet()) {
						Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
					}
					pullListViewUtil.onRefreshComplete(false);
			} else {
				if (pullListViewUtil.getCurrentPage() == 1) {
					// Clears page 1 in post mode when the server returns nothing while connected.
					thread2s.clear();
					if (thread2s == null || thread2s.size() < 1) {
						iv_nodata.setVisibility(View.VISIBLE);
					} else {
						iv_nodata.setVisibility(View.GONE);
					}
				}
				pullListViewUtil.onRefreshComplete(false);
			}
			// Refreshes post rows on every path, including the offline one.
			postAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}

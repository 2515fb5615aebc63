/*
 * Shows a pull-to-refresh list of hot items in one of three modes chosen by currentIndex: 0 for
 * HotArticle rows, 1 for HotNews rows and 2 for app threads (Thread2). The constructor inflates
 * the layout and then calls initialize. initialize wires the list, creates the empty backing lists
 * and the adapter, and starts a task that stores thread types. After 400 ms it requests the first
 * page. GetDataTask fetches a page for the current mode using the pager's page number, then
 * replaces or appends the matching list and notifies ArticlesListAdapter, which builds a different
 * row view for each mode. Clicking a row turns the item into an Article, saves it locally and
 * opens ContentActivity.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.WebBrowserActivity;
import com.selsario.digit.component.IndicatorView;
import com.selsario.digit.component.MyJSONObject;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewCallback;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.logger.Logger;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.BaseHot;
import com.selsario.digit.modle.BaseModel;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.HotArticle;
import com.selsario.digit.modle.HotNews;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门界面
 */
@Deprecated
public class HotView extends BaseView {

	/**
	 * Hosting context, used to inflate rows, start activities and show toasts; the download button
	 * casts it to Activity.
	 */
	Context context;

	/**
	 * Mode selector read by getCount, getView, the click handler and GetDataTask; the code handles
	 * the values 0, 1 and 2.
	 */
	int currentIndex = 0;
	/**
	 * Labels in mode order, so index i of this list names mode i.
	 */
	ArrayList<String> titles;

	/**
	 * loadData pushes titles into this view only when it is non-null.
	 */
	IndicatorView indicatorView;
	PullToRefreshListView lv_list;
	ArticlesListAdapter mAdapter;
	/**
	 * Holds the current page number and the page size of 20, which GetDataTask turns into request
	 * offsets.
	 */
	PullRefreshListViewUtil pullListView;

	/**
	 * Backing lists for modes 0, 1 and 2; a non-empty first page replaces the list, and later
	 * pages are appended to it.
	 */
	ArrayList<HotArticle> models;
	ArrayList<HotNews> models2;
	ArrayList<Thread2> thread2s;

	public HotView(Context context) {
		super(context);

		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(this.context);
		// The layout must be added before initialize runs, because initView finds the list and
		// swipe layout by id inside it.
		View view = inflater.inflate(R.layout.hot, null);
		addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		initialize();
	}

	/**
	 * 初始化控件信息
	 */
	public void initialize() {
		// Order matters: initView binds lv_list, initData creates mAdapter, and loadData then
		// attaches that adapter to lv_list.
		initView();
		initData();
		loadData();

		// Stores the app thread types locally so AppItemView can turn a typeid into a category
		// name.
		new GetDataTaskThreadTypes().execute();

		// The first page request is posted 400 ms after setup instead of running right away.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				getCurrentList();
			}
		}, 400);
	}

	public void getCurrentList() {
		// Each call starts a new task; the page to load is read from pullListView rather than
		// passed in.
		new GetDataTask().execute();
	}

	/**
	 * 初始化每个控件
	 */
	public void initView() {

		pullListView = new PullRefreshListViewUtil(context, true);
		// With page size 20, page 3 is requested at offset (3 - 1) * 20 = 40.
		pullListView.setPageSize(20);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListView.setListView(lv_list, swipeRefreshLayout);
		// The callback ignores its page arguments, because GetDataTask reads the page straight
		// from pullListView.
		pullListView
				.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

					@Override
					public void execute(int currentPage, int pageSize,
							boolean refresh) {
						getCurrentList();
					}
				});

		lv_list.setSelector(R.drawable.home_item_selector);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// List positions include header rows, so they are shifted into data indexes; with
				// one header, position 1 maps to models index 0.
				int index = position - lv_list.getHeaderViewsCount();
				// The row's data source depends on the mode, so the same tap builds the Article
				// from a different model in each branch.
				if (currentIndex == 0) {
					BaseHot baseHot = models.get(index);
					if (baseHot instanceof HotArticle) {
						HotArticle hotModel = (HotArticle) baseHot;
						Article new_article = new Article();
						new_article.setAid(hotModel.getId());
						new_article.setId(hotModel.getId());
						new_article.setTitle(hotModel.getTitle());
						new_article.setSummary(hotModel.getSummary());
						new_article.setPic(hotModel.getPic());
						new_article.setPic_url(hotModel.getPic_url());
						new_article.setCommentnum(hotModel.getFieldsModel()
								.getCommentnum());
						// The category id is pulled out of the "catid" query parameter of the
						// item's category URL.
						new_article.setCatid(StringUtil.findParamfromUrlbyKey(
								hotModel.getFieldsModel().getCaturl(), "catid"));
						new_article.setDateline(hotModel.getFieldsModel()
								.getDateline());
						new_article.setArticletype("home");

						// Any content already stored under the same aid is copied onto the new
						// record before insertArticle writes it.
						ArrayList<Article> dbArticleGo = LogicControl
								.getArticlesWithAid(new_article.getAid());
						if (dbArticleGo != null && dbArticleGo.size() > 0) {
							new_article.setContent(dbArticleGo.get(0)
									.getContent());
						}
						LogicControl.insertArticle(new_article);

						Intent intent = new Intent(HotView.this.context,
								ContentActivity.class);
						intent.putExtra("aid", new_article.getAid());
						intent.putExtra("id", new_article.getId());
						intent.putExtra("idtype", new_article.getIdtype());

						// ContentActivity receives only aid, id and idtype; it finds the rest in
						// the record just inserted.
						HotView.this.context.startActivity(intent);
					}
				} else if (currentIndex == 1) {
					BaseHot baseHot = models2.get(index);
					if (baseHot instanceof HotNews) {
						HotNews hotModel = (HotNews) baseHot;

						// News items go through a Thread2 first, and the Article is filled from
						// that object. Only values copied into dbItem above carry over; the other
						// getters return whatever a new Thread2 holds.
						Thread2 dbItem = new Thread2();
						dbItem.setTid(hotModel.getId());
						dbItem.setAuthorid(hotModel.getFieldsModel()
								.getAuthorid());
						dbItem.setAuthor(hotModel.getFieldsModel().getAuthor());
						dbItem.setDateline(hotModel.getFieldsModel()
								.getDateline());
						dbItem.setTitle(hotModel.getTitle());
						dbItem.setSubject(hotModel.getTitle());
						dbItem.setForumname(hotModel.getFieldsModel()
								.getForumname());
						dbItem.setViews(hotModel.getFieldsModel().getViews());
						dbItem.setDisplayorder(hotModel.getDisplayorder());

						Article new_article = new Article();
						new_article.setAid(dbItem.getTid());
						new_article.setId(dbItem.getTid());
						new_article.setTitle(dbItem.getSubject());
						new_article.setCommentnum(dbItem.getReplies());
						new_article.setAuthor(dbItem.getAuthor());
						new_article.setArticletype("bbs");
						// Forum threads are opened with idtype "tid", unlike the article branch,
						// which passes the Article's own idtype.
						new_article.setIdtype("tid");
						new_article.setCatid(dbItem.getTypeid());
						new_article.setDateline(dbItem.getDateline());
						new_article.setUid(dbItem.getAuthorid());

						new_article.setFid(dbItem.getFid());

						ArrayList<Article> dbArticleGo = LogicControl
								.getArticlesWithAid(new_article.getAid());
						if (dbArticleGo != null && dbArticleGo.size() > 0) {
							new_article.setContent(dbArticleGo.get(0)
									.getContent());
						}
						LogicControl.insertArticle(new_article);

						Intent intent = new Intent(HotView.this.context,
								ContentActivity.class);
						intent.putExtra("aid", dbItem.getTid());
						intent.putExtra("id", dbItem.getTid());
						intent.putExtra("idtype", "tid");

						HotView.this.context.startActivity(intent);
					}
				} else if (currentIndex == 2) {
					// App threads are already Thread2 objects, so the Article is built from them
					// directly.
					Thread2 hotModel = thread2s.get(index);
					Article new_article = new Article();
					new_article.setAid(hotModel.getTid());
					new_article.setId(hotModel.getTid());
					new_article.setTitle(hotModel.getSubject());
					new_article.setCommentnum(hotModel.getReplies());
					new_article.setAuthor(hotModel.getAuthor());
					new_article.setArticletype("bbs");
					new_article.setIdtype("tid");
					new_article.setCatid(hotModel.getTypeid());
					new_article.setDateline(hotModel.getDateline());
					new_article.setUid(hotModel.getAuthorid());
					new_article.setFid(hotModel.getFid());

					ArrayList<Article> dbArticleGo = LogicControl
							.getArticlesWithAid(new_article.getAid());
					if (dbArticleGo != null && dbArticleGo.size() > 0) {
						new_article.setContent(dbArticleGo.get(0).getContent());
					}
					LogicControl.insertArticle(new_article);

					Intent intent = new Intent(HotView.this.context,
							ContentActivity.class);
					intent.putExtra("aid", hotModel.getTid());
					intent.putExtra("id", hotModel.getTid());
					intent.putExtra("idtype", "tid");

					// Passes the raw threadsort data string, the same JSON that AppItemView parses
					// for icon, size and download URL.
					intent.putExtra("appData", hotModel.getThreadsort_data());

					HotView.this.context.startActivity(intent);

				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		titles = new ArrayList<String>();
		// Added in mode order: article, news, app.
		titles.add("文章");
		titles.add("资讯");
		titles.add("应用");

		// Starting in mode 0 means the first request fetches the article list.
		currentIndex = 0;

		// Lists are created only when missing, so calling initData again keeps rows already
		// loaded; the adapter, however, is replaced on every call.
		if (models == null) {
			models = new ArrayList<HotArticle>();
		}

		if (models2 == null) {
			models2 = new ArrayList<HotNews>();
		}

		if (thread2s == null) {
			thread2s = new ArrayList<Thread2>();
		}

		mAdapter = new ArticlesListAdapter();
	}

	/**
	 * 加载数据
	 */
	public void loadData() {

		if (indicatorView != null) {
			indicatorView.setData(titles);
		}
		// The adapter reads the three lists through HotView's fields, so reassigning a list in
		// GetDataTask needs no new adapter.
		lv_list.setAdapter(mAdapter);
	}

	/**
	 * Row for mode 2: title, rank badge, rounded icon, a detail line of category, platform and
	 * size, and a download button.
	 */
	class AppItemView extends LinearLayout {

		TextView tv_title;
		TextView tv_detail;

		RoundedImageView iv_icon;
		TextView tv_rank;

		TextView tv_forum;
		TextView tv_views;

		ImageView iv_download;

		public AppItemView(Context context) {
			super(context);

			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.hot_app_item, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			addView(view, lp);

			tv_title = (TextView) findViewById(R.id.tv_title);

			iv_icon = (RoundedImageView) findViewById(R.id.iv_icon);
			// The corner radius is 5 dp scaled by Define.DENSITY, so a density of 2.0 gives 10 px.
			iv_icon.setCornerRadius((int) (5 * Define.DENSITY));
			iv_icon.setRoundBackground(true);

			tv_rank = (TextView) findViewById(R.id.tv_rank);
			tv_detail = (TextView) findViewById(R.id.tv_detail);

			iv_download = (ImageView) findViewById(R.id.iv_download);
		}

		public void setTitle(String titleStr) {
			tv_title.setText(Html.fromHtml(titleStr));
		}

		public void setThread2(final Thread2 hotModel, final String appData) {
			setTitle(hotModel.getSubject());

			LinearLayout.LayoutParams templp = (LinearLayout.LayoutParams) tv_rank
					.getLayoutParams();
			if (templp != null) {
				// The badge widens for ranks of two or more characters after trimming: "12" gets
				// 22 dp and "7" gets 16 dp. The width is changed on the existing params object.
				if (hotModel.getDisplayorder().trim().length() >= 2) {

					templp.width = (int) (22 * Define.DENSITY);
				} else {
					templp.width = (int) (16 * Define.DENSITY);
				}
			}

			tv_rank.setText(hotModel.getDisplayorder());

			try {
				// Ranks 1 to 3 get the yellow round badge and larger ranks the gray one. A
				// non-numeric rank is ignored, so a recycled row keeps its previous background.
				int rank = Integer.parseInt(hotModel.getDisplayorder());
				if (rank > 3) {
					tv_rank.setBackgroundResource(R.drawable.hot_gray_round);
				} else {
					tv_rank.setBackgroundResource(R.drawable.hot_yellow_round);
				}
			} catch (Exception e) {
			}
			// The icon is reset first so a recycled row does not show the previous app's icon
			// while the new one loads.
			iv_icon.setImageResource(R.drawable.icon);

			// With null or empty app data, the detail text and the download listener stay as the
			// recycled row last set them.
			if (appData != null && !appData.equals("")) {
				try {
					MyJSONObject appDic = new MyJSONObject(new JSONObject(appData));
					StringUtil.findUrlFromPhpSerial(appDic
							.getString("App_imgbg"));
					// The icon field holds a PHP-serialized value, and the URL is extracted from
					// it before the async load.
					String icon = StringUtil.findUrlFromPhpSerial(appDic
							.getString("App_icon"));
					UrlImageViewHelper.setUrlDrawable(iv_icon, icon);

					final String app_size = appDic.getString("App_size");
					final String app_url = appDic.getString("App_url");

					String app_platform = "";
					// Only the value "1" maps to iPhone; any other value, including an empty one,
					// is shown as Android.
					if (appDic.getString("App_platform").equals("1")) {
						app_platform = "iPhone";
					} else {
						app_platform = "Android";
					}
					appDic.getString("App_ver");

					appDic.getString("App_price");

					String theBroke = appDic.getString("App_brief");
					// The brief is cut to its first 52 characters and then only logged.
					if (theBroke.length() > 52) {
						theBroke = theBroke.substring(0, 52);
					}

					Logger.getLogger().d(
							String.format("brief.length :%1$s %2$s",
									theBroke.length(), theBroke));

					// Fallback label used when no stored ThreadType matches the typeid, for
					// example before GetDataTaskThreadTypes has finished.
					String catename = "其他";

					ArrayList<ThreadType> currentAppCategory = LogicControl
							.getThreadTypeWithId(hotModel.getTypeid());
					if (currentAppCategory != null
							&& currentAppCategory.size() > 0) {
						catename = currentAppCategory.get(0).getName();
					}

					// The result reads like "category ･Android ･size", joining the three parts
					// with a space and a middle dot.
					tv_detail.setText(catename + " ･" + app_platform + " ･"
							+ app_size);

					// The button opens WebBrowserActivity on the app URL with request code 1. This
					// requires the hosting context to be an Activity.
					iv_download.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									WebBrowserActivity.class);
							intent.putExtra("URL", app_url);
							intent.putExtra("title", hotModel.getSubject());
							((Activity) context).startActivityForResult(intent,
									1);
						}
					});

				} catch (JSONException e) {
					// A JSON error stops the update partway, so only the fields set before the
					// failing key are refreshed.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Row for mode 1: title, rank badge, author avatar, author name, forum label and view count.
	 */
	class ModuleItemView extends LinearLayout {
		TextView tv_title;

		RoundedImageView iv_icon;
		TextView tv_rank;

		TextView tv_forum;
		TextView tv_views;

		TextView tv_username;

		public ModuleItemView(Context context) {
			super(context);

			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.hot_thread_item, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			addView(view, lp);

			tv_title = (TextView) findViewById(R.id.tv_title);

			iv_icon = (RoundedImageView) findViewById(R.id.iv_icon);
			iv_icon.setCornerRadius((int) (5 * Define.DENSITY));
			iv_icon.setRoundBackground(true);

			tv_rank = (TextView) findViewById(R.id.tv_rank);

			tv_username = (TextView) findViewById(R.id.tv_username);

			tv_views = (TextView) findViewById(R.id.tv_views);
			tv_forum = (TextView) findViewById(R.id.tv_forum);
		}

		public void setTitle(String titleStr) {
			tv_title.setText(Html.fromHtml(titleStr));
		}

		public void setThread2(final Thread2 hotModel) {
			setTitle(hotModel.getTitle());

			LinearLayout.LayoutParams templp = (LinearLayout.LayoutParams) tv_rank
					.getLayoutParams();
			if (templp != null) {
				// Same width rule as the app row: ranks of two or more characters get 22 dp and
				// shorter ones 16 dp.
				if (hotModel.getDisplayorder().trim().length() >= 2) {

					templp.width = (int) (22 * Define.DENSITY);
				} else {
					templp.width = (int) (16 * Define.DENSITY);
				}
			}
			// Reapplying the params makes the new badge width take effect on this reused view.
			tv_rank.setLayoutParams(templp);

			tv_rank.setText(hotModel.getDisplayorder());

			try {
				int rank = Integer.parseInt(hotModel.getDisplayorder());
				if (rank > 3) {
					tv_rank.setBackgroundResource(R.drawable.hot_gray_round);
				} else {
					tv_rank.setBackgroundResource(R.drawable.hot_yellow_round);
				}
			} catch (Exception e) {
			}

			tv_username.setText(hotModel.getAuthor());
			tv_forum.setText(hotModel.getForumname());
			tv_views.setText(hotModel.getViews());

			// The avatar URL is Define.avatar followed by the author id, shown through
			// UrlImageViewHelper with user_default as the placeholder.
			String url_avatar = Define.avatar + hotModel.getAuthorid();
			UrlImageViewHelper.setUrlDrawable(iv_icon, url_avatar,
					R.drawable.user_default);

			final String url_avatar2 = Define.avatar + hotModel.getAuthorid();

			// A second load of the same avatar URL goes through Universal Image Loader with disk
			// caching only and RGB_565 bitmaps; its result is not shown in the row.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.drawable.user_default)
					.showImageOnFail(R.drawable.user_default).build();

			ImageLoader.getInstance().loadImage(url_avatar2, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// A loaded avatar is written to a file named by
							// Define.getFilenameForUrl, so other code can find it on disk later.
							if (loadedImage != null) {
								String filename = Define
										.getFilenameForUrl(url_avatar2);
								BitmapUtils.saveMyBitmap(filename, loadedImage);

							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});

		}
	}

	/**
	 * @Description 文章列表每一项的动态View
	 */
	public class ArticleItemView extends LinearLayout {
		/**
		 * Row for mode 0: thumbnail, title, summary, category, time, comment count, view count and
		 * rank badge.
		 */
		Context context;

		FrameLayout fl_container;
		LinearLayout ll_item;
		LinearLayout ll_icon;
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_content;
		TextView tv_category;
		TextView tv_praise;
		TextView tv_comment;
		TextView tv_time;
		ImageView iv_category;
		ImageView iv_praise;

		TextView tv_rank;

		@SuppressWarnings("deprecation")
		public ArticleItemView(Context context) {
			super(context);
			this.context = context;

			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.hot_article_item, null);
			LinearLayout.LayoutParams lpview = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lpview);

			addView(view);

			fl_container = (FrameLayout) findViewById(R.id.fl_container);

			ll_item = (LinearLayout) findViewById(R.id.ll_item);

			ll_icon = (LinearLayout) findViewById(R.id.ll_icon);

			iv_icon = (ImageView) findViewById(R.id.iv_icon);
			// The thumbnail is sized to the Define image dimensions and then centered horizontally
			// within its parent.
			LinearLayout.LayoutParams actuallp = new LinearLayout.LayoutParams(
					Define.ACTUAL_IMAGE_WIDTH, Define.ACTUAL_IMAGE_HEIGHT);
			iv_icon.setLayoutParams(actuallp);

			android.widget.LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) iv_icon
					.getLayoutParams();
			lp2.gravity = Gravity.CENTER_HORIZONTAL;
			iv_icon.setLayoutParams(lp2);
			iv_icon.setImageResource(R.drawable.article_default);

			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_content = (TextView) findViewById(R.id.tv_content);

			tv_category = (TextView) findViewById(R.id.tv_category);

			tv_praise = (TextView) findViewById(R.id.tv_praise);
			tv_comment = (TextView) findViewById(R.id.tv_comment);
			tv_time = (TextView) findViewById(R.id.tv_time);

			iv_category = (ImageView) findViewById(R.id.iv_category);
			iv_praise = (ImageView) findViewById(R.id.iv_praise);

			tv_rank = (TextView) findViewById(R.id.tv_rank);
		}

		public void setImage(final String originalUrl, final View parentView) {

			// The picture URL is rewritten to its 680px variant, and that rewritten URL is used
			// for the tag, the cache file name and the download.
			String url = HtmlParseUtil
					.revisesRemoteImageURLTo680px(originalUrl);
			Log.d("digit", "url url" + url);

			iv_icon.setImageResource(R.drawable.article_default);

			// the tag lets the async callback find the matching view again
			iv_icon.setTag(url);

			String fileNamString = UrlImageViewHelper.getFilenameForUrl(url);
			// A cached file is decoded right away; otherwise the image is fetched only while the
			// network check passes.
			if (new File(fileNamString).exists()) {
				Bitmap tempbitmap = BitmapUtils.loBitmap620(context,
						fileNamString);
				iv_icon.setImageBitmap(tempbitmap);
			} else {
				if (DigitApp.getInstance().isConnectNet2()) {

					UrlImageViewHelper.loadUrlDrawable(context, url,
							new UrlImageViewCallback() {
								@Override
								public void onLoaded(ImageView imageView,
										Bitmap loadedBitmap, String url,
										boolean loadedFromCache2) {
									if (loadedBitmap != null) {
										// The lookup runs on parentView by URL instead of using
										// iv_icon directly. If the row was recycled for another
										// article, its tag no longer matches, so the bitmap never
										// lands on the wrong row.
										View taggedView = parentView
												.findViewWithTag(url);

										if (taggedView != null
												&& taggedView instanceof ImageView) {
											Bitmap tempbitmap = BitmapUtils
													.loBitmap620(
															context,
															UrlImageViewHelper
																	.getFilenameForUrl(url));
											((ImageView) taggedView)
													.setImageBitmap(tempbitmap);
										}
									}
								}
							});
				} else {
					iv_icon.setImageResource(R.drawable.article_default);
				}
			}
		}

		/**
		 * 设置文章各个信息
		 * 
		 * @param dbArticle
		 * @param parentView
		 * @param showPraise
		 */
		public void setArticle(final Article dbArticle, View parentView,
				boolean showPraise) {
			if (dbArticle != null) {
				// An empty category name is resolved from catid and written back into dbArticle,
				// so the same object does not repeat the lookup.
				if (dbArticle.getCatname().equals("")) {
					String catename = "";

					ArrayList<Category> currentCates = LogicControl
							.getCategoryWithId(dbArticle.getCatid());
					if (currentCates != null && currentCates.size() > 0) {
						// Top-level categories (upid "0") show their own name; otherwise the
						// parent's name is used. For example, a category whose upid is 5 shows
						// category 5's name, or its own name if 5 is not stored.
						if (currentCates.get(0).getUpid().equals("0")) {
							catename = currentCates.get(0).getCatname();
						} else {

							ArrayList<Category> currentCates2 = LogicControl
									.getCategoryWithId(currentCates.get(0)
											.getUpid());
							if (currentCates2.size() > 0) {
								catename = currentCates2.get(0).getCatname();
							} else {
								catename = currentCates.get(0).getCatname();
							}
						}
					}

					// The index maps the name into Define.CATEGORYNORMAL, the icon array used
					// below.
					int catindex = Define.getCategroyIndex(catename);
					dbArticle.setCatindex(catindex);
					dbArticle.setCatname(catename);
				}

				// The dateline holds seconds, so it is multiplied by 1000 before formatting. An
				// empty or unparsable value is shown as the raw string.
				String showTimeStr = dbArticle.getDateline();
				try {
					if (!dbArticle.getDateline().equals("")) {
						showTimeStr = DateTools.timestampToStr(
								Long.parseLong(dbArticle.getDateline()) * 1000,
								"yyyy-M-d HH:mm");
					}
				} catch (Exception e) {
				}

				// -1 marks an unparsable count. Counts above 99 show "99+", other parsed counts
				// are printed as numbers ("007" becomes "7"), and unparsable text is shown as is.
				int numcommnet = -1;
				try {
					numcommnet = Integer.parseInt(dbArticle.getCommentnum());
				} catch (Exception e) {
				}
				String strcommnet = dbArticle.getCommentnum();
				if (numcommnet > 99) {
					strcommnet = "99+";
				} else {
					if (numcommnet != -1) {
						strcommnet = "" + numcommnet;
					}
				}

				setTitle(dbArticle.getTitle());
				setContent(dbArticle.getSummary());
				int catindex = Define.getCategroyIndex(dbArticle.getCatname());
				iv_category.setImageResource(Define.CATEGORYNORMAL[catindex]);
				setCategory(dbArticle.getCatname() + " ･");
				setTime(showTimeStr);
				setComment(strcommnet);
				setImage(dbArticle.getPic_url(), parentView);

				// Same rank rule as the other rows, but with the square hot_gray and hot_yellow
				// drawables.
				tv_rank.setText(dbArticle.getDisplayorder());

				try {
					int rank = Integer.parseInt(dbArticle.getDisplayorder());
					if (rank > 3) {
						tv_rank.setBackgroundResource(R.drawable.hot_gray);
					} else {
						tv_rank.setBackgroundResource(R.drawable.hot_yellow);
					}
				} catch (Exception e) {
				}
			}

			if (showPraise) {
				// 0 is the value of View.VISIBLE, so both views become visible; an empty view
				// count is shown as "0".
				iv_praise.setVisibility(0);
				tv_praise.setVisibility(0);
				if (dbArticle.getViewnum().equals("")) {
					setPraise("0");
				} else {
					setPraise(dbArticle.getViewnum());
				}
			} else {
				iv_praise.setVisibility(View.INVISIBLE);
				tv_praise.setVisibility(View.INVISIBLE);
			}

		}

		public void setTitle(final String title) {
			// Entity fragments are stripped by StringUtil.removeAMP before the title is rendered
			// as HTML.
			String aftertopString = StringUtil.removeAMP(title);
			this.tv_title.setText(Html.fromHtml(aftertopString));
		}

		public void setContent(final String content) {

			String aftertopString = StringUtil.removeAMP(content);

			this.tv_content.setText(Html.fromHtml(aftertopString));
		}

		public void setCategory(final String category) {
			this.tv_category.setText(category);
		}

		public void setPraise(final String praise) {
			this.tv_praise.setText(praise);
		}

		public void setTime(final String time) {
			this.tv_time.setText(time);
		}

		public void setComment(final String comment) {
			this.tv_comment.setText(comment);
		}
	}

	/**
	 * @Description 文章列表适配器
	 */
	public class ArticlesListAdapter extends BaseAdapter {
		// 设置文章列表项数
		@Override
		public int getCount() {
			// The row count follows the mode: models for 0, models2 for 1 and thread2s for any
			// other value.
			return currentIndex == 0 ? models.size()
					: currentIndex == 1 ? models2.size() : thread2s.size();
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are not exposed through the adapter; the click handler reads the lists
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			View returnView = convertView;

			// Modes 0 and 1 share this branch, and the model's runtime type picks the row class. A
			// position past the list end leaves baseModel null, so no row is bound and convertView
			// is returned.
			if (currentIndex < 2) {
				BaseModel baseModel = null;
				if (currentIndex == 0) {
					if (position < models.size()) {
						baseModel = models.get(position);
					}
				} else {
					if (currentIndex == 1 && position < models2.size()) {
						baseModel = models2.get(position);
					}
				}

				if (baseModel instanceof HotArticle) {
					// A recycled view is reused only when it is already the right row class;
					// otherwise a new one is created.
					if (convertView == null
							|| !(convertView instanceof ArticleItemView)) {
						returnView = new ArticleItemView(context);
					}
					HotArticle hotModel = (HotArticle) baseModel;
					Article tempArticle = new Article();
					tempArticle.setAid(hotModel.getId());
					tempArticle.setId(hotModel.getId());
					tempArticle.setTitle(hotModel.getTitle());
					tempArticle.setSummary(hotModel.getSummary());
					tempArticle.setPic(hotModel.getPic());
					tempArticle.setPic_url(hotModel.getPic_url());
					tempArticle.setCommentnum(hotModel.getFieldsModel()
							.getCommentnum());
					tempArticle.setCatid(StringUtil.findParamfromUrlbyKey(
							hotModel.getFieldsModel().getCaturl(), "catid"));
					tempArticle.setDateline(hotModel.getFieldsModel()
							.getDateline());

					// Rank and view count are copied only here, for the badge and the count shown
					// when showPraise is true.
					tempArticle.setDisplayorder(hotModel.getDisplayorder());
					tempArticle.setViewnum(hotModel.getFieldsModel()
							.getViewnum());

					((ArticleItemView) returnView).setArticle(tempArticle,
							HotView.this, true);
				} else {
					if (baseModel instanceof HotNews) {
						if (convertView == null
								|| !(convertView instanceof ModuleItemView)) {
							returnView = new ModuleItemView(context);
						}

						HotNews hotModel = (HotNews) baseModel;

						Thread2 tempItem = new Thread2();
						tempItem.setTid(hotModel.getId());

						tempItem.setAuthorid(hotModel.getFieldsModel()
								.getAuthorid());
						tempItem.setAuthor(hotModel.getFieldsModel()
								.getAuthor());
						tempItem.setDateline(hotModel.getFieldsModel()
								.getDateline());

						tempItem.setTitle(hotModel.getTitle());
						tempItem.setSubject(hotModel.getTitle());
						// The forum label is taken from the type name in the news fields.
						tempItem.setForumname(hotModel.getFieldsModel()
								.getTypename());
						tempItem.setViews(hotModel.getFieldsModel().getViews());
						tempItem.setDisplayorder(hotModel.getDisplayorder());

						((ModuleItemView) returnView).setThread2(tempItem);
					}
				}

			} else {
				if (convertView == null
						|| !(convertView instanceof AppItemView)) {
					returnView = new AppItemView(context);
				}

				// App rows pass the thread's threadsort data so the row can parse its own icon,
				// size and URL.
				if (position < thread2s.size()) {
					Thread2 tempThread2 = thread2s.get(position);
					String threadsortData = tempThread2.getThreadsort_data();
					((AppItemView) returnView).setThread2(tempThread2,
							threadsortData);
				}
			}

			return returnView;
		}
	}

	/**
	 * Fetches one page for the current mode off the UI thread and merges it into that mode's list
	 * on the UI thread.
	 */
	private class GetDataTask extends
			AsyncTask<Object, Object, HashMap<String, Object>> {
		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {

			String curentBid = "353";
			// Modes 0, 1 and 2 pick the bids "353", "369" and "375". Mode 2 calls getHotAppList,
			// which takes no bid.
			if (currentIndex == 0) {
				curentBid = "353";
			} else if (currentIndex == 1) {
				curentBid = "369";

			} else if (currentIndex == 2) {
				curentBid = "375";

			}

			if (currentIndex < 2) {
				// The offset is (page - 1) * pageSize, so page 2 with size 20 requests rows 20 to
				// 39.
				return ApiCaller.getHotListWithPage(curentBid,
						(pullListView.getCurrentPage() - 1) * pullListView.getPageSize(), pullListView.getPageSize());

			} else {
				return ApiCaller.getHotAppList(
						(pullListView.getCurrentPage() - 1) * pullListView.getPageSize(), pullListView.getPageSize());
			}
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// A result with bid and list keys goes to models or models2 according to the returned
			// bid. A result with threadlist goes to thread2s. Anything else counts as a failed
			// load.
			if (result != null && result.containsKey("bid")
					&& result.containsKey("list")) {
				String bid = (String) result.get("bid");
				if (bid.equals("353")) {
					@SuppressWarnings("unchecked")
					ArrayList<HotArticle> temphotars = (ArrayList<HotArticle>) result
					.get("list");
					if (temphotars != null && temphotars.size() > 0) {
						// Only the new page is sorted, so on later pages it is appended after the
						// existing rows, not merged into their order.
						HotArticle.sortHotArticles(temphotars);

						// A non-empty first page replaces the whole list, and later pages are
						// appended to it. An empty or missing list leaves the old rows in place.
						if (pullListView.getCurrentPage() <= 1) {
							models = temphotars;
						} else {
							models.addAll(temphotars);
						}
						// Completion is reported as true when the page had rows and false when it
						// was empty or missing.
						pullListView.onRefreshComplete(true);
					} else {
						pullListView.onRefreshComplete(false);
					}

				} else if (bid.equals("369")) {
					@SuppressWarnings("unchecked")
					ArrayList<HotNews> temphotars = (ArrayList<HotNews>) result
					.get("list");
					if (temphotars != null && temphotars.size() > 0) {
						HotNews.sortHotNews(temphotars);
						if (pullListView.getCurrentPage() <= 1) {
							models2 = temphotars;
						} else {
							models2.addAll(temphotars);
						}
						pullListView.onRefreshComplete(true);
					} else {
						pullListView.onRefreshComplete(false);
					}
				}
			} else if (result != null && result.containsKey("threadlist")) {
				@SuppressWarnings("unchecked")
				ArrayList<Thread2> temphotars = (ArrayList<Thread2>) result
				.get("threadlist");
				if (temphotars != null && temphotars.size() > 0) {
					Thread2.sort2(temphotars);

					if (pullListView.getCurrentPage() <= 1) {
						thread2s = temphotars;
					} else {
						thread2s.addAll(temphotars);
					}
					pullListView.onRefreshComplete(true);
				} else {
					pullListView.onRefreshComplete(false);
				}
			} else if (!DigitApp.getInstance().isConnectNet()) {
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
				}
				pullListView.onRefreshComplete(false);
			} else {
				pullListView.onRefreshComplete(false);
			}

			// The adapter is notified on every outcome, which also redraws rows after a failed
			// load.
			mAdapter.notifyDataSetChanged();

			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches app categories with the argument "60" and stores each returned ThreadType locally.
	 */
	private class GetDataTaskThreadTypes extends
			AsyncTask<Object, Object, HashMap<String, Object>> {
		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			return ApiCaller.getAppCategory("60");
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {

			// A missing result or a missing threadtypes key stores nothing, and rows keep the
			// fallback category label.
			if (result != null && result.containsKey("threadtypes")) {
				ArrayList<ThreadType> tempThread2s = (ArrayList<ThreadType>) result
				.get("threadtypes");
				for (int i = 0; i < tempThread2s.size(); i++) {
					LogicControl.insertThreadType(tempThread2s.get(i));
				}
			}

			// Only mode 2 rows use thread type names, so the list is redrawn only in that mode.
			if (currentIndex == 2) {
				mAdapter.notifyDataSetChanged();
			}

			super.onPostExecute(result);
		}
	}

}

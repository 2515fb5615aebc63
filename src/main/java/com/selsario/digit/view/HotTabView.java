/*
 * Shows one tab of hot items in a pull-to-refresh list, where the tab id picks the feed that is
 * fetched and the row view the adapter builds. The constructor inflates the layout, wires the list
 * helper, creates the backing lists and the adapter, binds the adapter to the list, and then
 * starts the first background fetch. Each refresh or load-more callback from the list helper
 * starts another GetDataTask. That task computes a page offset and calls the API off the main
 * thread. Back on the main thread it replaces or appends to the tab's list and notifies the
 * adapter, unless onDestroy has set the flag that makes it ignore late results.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.adapter.ArticleItemView;
import com.selsario.digit.adapter.NewsItemView;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.BaseHot;
import com.selsario.digit.modle.BaseModel;
import com.selsario.digit.modle.HotArticle;
import com.selsario.digit.modle.HotNews;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;

public class HotTabView extends BaseView {
	/**
	 * Selects the feed: 0 uses the article list and ArticleItemView rows, 1 uses the news list and
	 * NewsItemView rows, and any larger value takes the app-list API path in GetDataTask.
	 */
	int tab = 0;
	ArrayList<HotArticle> models;
	ArrayList<HotNews> models2;
	ArrayList<Thread2> thread2s;
	PullToRefreshListView lv_list;
	ArticlesListAdapter mAdapter;
	LinearLayout ll_loading;
	PullRefreshListViewUtil pullListView;
	/**
	 * Set by onDestroy and cleared by onStart; GetDataTask checks it on the main thread so results
	 * arriving after destruction do not touch the views.
	 */
	boolean isDestroy = false;
	Context context;

	public HotTabView(Context c) {
		super(c);
		context = c;
		initialize();
	}

	public HotTabView(Context c, int tabid) {
		super(c);
		context = c;
		tab = tabid;
		initialize();
	}

	/**
	 * The order matters: initView must find lv_list before loadData sets its adapter, and initData
	 * must create the lists before getCount can run, so the fetch starts last.
	 */
	public void initialize() {
		View rootView = LayoutInflater.from(context).inflate(R.layout.hot_tab,
				null);
		this.addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		initView();
		initData();
		loadData();
		this.getCurrentList();
	}

	/**
	 * Each call starts a new task on the shared thread pool, so a refresh issued while another
	 * fetch is running can overlap it, and whichever result is delivered later writes last.
	 */
	public void getCurrentList() {
		new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void initView() {
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		pullListView = new PullRefreshListViewUtil(context, true);
		// With 20 rows per page, GetDataTask asks for offset (page - 1) * 20, so page 3 starts at
		// row 40.
		pullListView.setPageSize(20);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swiperefresh);
		pullListView.setListView(lv_list,swipeRefreshLayout);
		// Both pull-to-refresh and load-more route here; the page arguments are ignored because
		// GetDataTask reads the current page and size from pullListView itself.
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

			public void execute(int current_page, int mPageSize, boolean isLoadmore) {
				getCurrentList();
			}
		});
		// 9dp spacer below the last list item
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,getResources().getDisplayMetrics());
		// Rounds the density-scaled value, so 9dp becomes 27 pixels on a screen with density 3.0.
		int padding = Math.round(px);
		TextView tv = new TextView(context);
		tv.setHeight(padding);
		tv.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout ll = new LinearLayout(context);
		ll.addView(tv);
		lv_list.addFooterView(ll);
	}

	/**
	 * Lists are created only when null, so a repeated call keeps existing rows but still replaces
	 * the adapter.
	 */
	public void initData() {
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

	public void loadData() {
		lv_list.setAdapter(mAdapter);
	}

	public class ArticlesListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Any tab other than 0 counts models2.
			return tab == 0 ? models.size() : models2.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Each row builds a fresh Article from the hot model; that Article both fills the row
			// view and is what gets stored and opened on click, and convertView is reused only
			// when it is non-null.
			if (tab < 2) {
				if (tab == 0) {
					if (position < models.size()) {
						if (v == null) {
							v = new ArticleItemView(context);
						}
						final HotArticle hotArticle = models.get(position);
						final Article article = new Article();
						article.setAid(hotArticle.getId());
						article.setId(hotArticle.getId());
						article.setTitle(hotArticle.getTitle());
						article.setSummary(hotArticle.getSummary());
						article.setPic(hotArticle.getPic());
						article.setPic_url(hotArticle.getPic_url());
						article.setCommentnum(hotArticle.getReplies());
						// The category id is taken from the catid query parameter of the category
						// URL rather than from a field.
						String catid = StringUtil.findParamfromUrlbyKey(hotArticle.getFieldsModel().getCaturl(), "catid");
						article.setCatid(catid);
						article.setDateline(hotArticle.getFieldsModel().getDateline());
						article.setDisplayorder(hotArticle.getDisplayorder());
						article.setViewnum(hotArticle.getFieldsModel().getViewnum());
						article.setArticletype("home");
						article.setAuthor(hotArticle.getAuthor());
						article.setAuthorid(hotArticle.getAuthorid());
						article.setTag_name(hotArticle.getTag_name());
						article.setRecommend_add(hotArticle.getRecommend_add());
						((ArticleItemView) v).setArticleForHotAndEvaluate(article);

						final CardView fl_container = (CardView) v.findViewById(R.id.fl_container);
						fl_container.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								BaseHot baseObject = models.get(position);
								if (baseObject instanceof HotArticle) {
									// Content already saved for this aid is copied into the new
									// Article before it is inserted, so the inserted record
									// carries that stored content instead of leaving it unset.
									ArrayList<Article> temparticles = LogicControl.getArticlesWithAid(article.getAid());
									if (temparticles != null && temparticles.size() > 0) {
										article.setContent(temparticles.get(0).getContent());
									}
									LogicControl.insertArticle(article);
									Intent intent = new Intent(context,ContentActivity.class);
									intent.putExtra("aid", article.getAid());
									intent.putExtra("id", article.getId());
									intent.putExtra("idtype", article.getIdtype());
									context.startActivity(intent);
								}
							}
						});
					}
				} else if (tab == 1) {
					if (position < models2.size()) {
						final HotNews hotNews = models2.get(position);
						if (v == null) {
							v = new NewsItemView(context);
						}
						// News rows are marked as bbs with idtype tid, and the click intent below
						// sends the aid as both aid and id.
						final Article article = new Article();
						article.setAid(hotNews.getId());
						article.setId(hotNews.getId());
						article.setTitle(hotNews.getTitle());
						article.setPic_url(hotNews.getPic_url());
						article.setSummary(hotNews.getSummary());
						article.setDateline(hotNews.getFieldsModel().getDateline());
						article.setCatname(hotNews.getFieldsModel().getTypename());
						article.setAuthor(hotNews.getFieldsModel().getAuthor());
						article.setArticletype("bbs");
						article.setIdtype("tid");
						article.setUid(hotNews.getFieldsModel().getAuthorid());
						((NewsItemView) v).setArticle(article, HotTabView.this);
						final CardView rl_container = (CardView) v.findViewById(R.id.cv_news_item);
						rl_container.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								ArrayList<Article> temparticles = LogicControl.getArticlesWithAid(article.getAid());
								if (temparticles != null && temparticles.size() > 0) {
									article.setContent(temparticles.get(0).getContent());
								}
								LogicControl.insertArticle(article);
								Intent intent = new Intent(context,ContentActivity.class);
								intent.putExtra("aid", article.getAid());
								intent.putExtra("id", article.getAid());
								intent.putExtra("idtype", "tid");
								context.startActivity(intent);
							}
						});
					}
				}
			}
			return v;
		}
	}

	private class GetDataTask extends
			AsyncTask<Object, Object, HashMap<String, Object>> {
		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			// onPostExecute picks the target list from the map's bid entry, not from tab.
			String bid = "353";
			if (tab == 0) {
				bid = "353";
			} else if (tab == 1) {
				bid = "369";
			}

			if (tab < 2) {
				// Offset is (currentPage - 1) * pageSize, so page 1 starts at 0.
				return ApiCaller.getHotListWithPage(bid, (pullListView.getCurrentPage() - 1) * pullListView.getPageSize(),pullListView.getPageSize());
			} else {
				return ApiCaller.getHotAppList((pullListView.getCurrentPage() - 1)* pullListView.getPageSize(), pullListView.getPageSize());
			}
		}
		@Override
		protected void onPostExecute(HashMap<String, Object> map) {
			// Skipped entirely after onDestroy, so neither the lists nor the loading view change.
			if (!isDestroy) {
				if (map != null && map.containsKey("bid") && map.containsKey("list")) {
					String bid = (String) map.get("bid");
					if (bid.equals("353")) {
						@SuppressWarnings("unchecked")
						ArrayList<HotArticle> loadedArticles = (ArrayList<HotArticle>) map.get("list");
						if (loadedArticles != null && loadedArticles.size() > 0) {
							// Sorting happens per page before appending, so after load-more the
							// combined list is ordered within each page, not across pages.
							HotArticle.sortHotArticles(loadedArticles);
							// The first page replaces the rows that were shown before, and later
							// pages are appended to them.
							if (pullListView.getCurrentPage() <= 1) {
								models = loadedArticles;
							} else {
								models.addAll(loadedArticles);
							}
							// Reports true when this page had rows and false when it was empty or
							// missing.
							pullListView.onRefreshComplete(true);
						} else {
							pullListView.onRefreshComplete(false);
						}
					} else if (bid.equals("369")) {
						@SuppressWarnings("unchecked")
						ArrayList<HotNews> loadedNews = (ArrayList<HotNews>) map.get("list");
						if (loadedNews != null && loadedNews.size() > 0) {
							HotNews.sortHotNews(loadedNews);
							if (pullListView.getCurrentPage() <= 1) {
								models2 = loadedNews;
							} else {
								models2.addAll(loadedNews);
							}
							pullListView.onRefreshComplete(true);
						} else {
							pullListView.onRefreshComplete(false);
						}
					}
				} else if (map != null && map.containsKey("threadlist")) {
					// Thread results always replace thread2s whatever the page, and the adapter
					// does not read that list.
					@SuppressWarnings("unchecked")
					ArrayList<Thread2> loadedThreads = (ArrayList<Thread2>) map.get("threadlist");
					if (loadedThreads != null && loadedThreads.size() > 0) {
						Thread2.sort2(loadedThreads);
						thread2s = loadedThreads;
						pullListView.onRefreshComplete(true);
					} else {
						pullListView.onRefreshComplete(false);
					}
				} else {
					// A null map or one lacking the expected keys counts as a failure; a short
					// toast appears only when there is no network connection, and both cases end
					// the refresh as failed.
					if (!DigitApp.getInstance().isConnectNet()) {
						Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
						pullListView.onRefreshComplete(false);
					} else {
						pullListView.onRefreshComplete(false);
					}
				}

				// Runs after every result that arrives before destruction, success or not, so the
				// loading view is hidden after the first fetch either way.
				ll_loading.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(map);
		}
	}

	@Override
	public void onStart() {
		isDestroy = false;
	}

	@Override
	public void onDestroy() {
		isDestroy = true;
	}
}

/*
 * Lists articles for the fixed board id "423" in a pull-to-refresh list, twenty per page. The
 * constructor and every pull run GetDataTask, which turns page and size into an offset for
 * ApiCaller.getHotListWithPage. Back on the UI thread, it checks that the response is for board
 * "423", sorts the articles, and replaces or extends models. Each row converts a HotArticle into
 * an Article for display. Tapping a row saves that article through LogicControl and opens
 * ContentActivity. onStart and onDestroy toggle isDestroy, which decides whether task results are
 * applied.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.adapter.ArticleItemView;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.BaseHot;
import com.selsario.digit.modle.BaseModel;
import com.selsario.digit.modle.HotArticle;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;

public class PingCeView extends BaseView {

	private PullToRefreshListView lv_list;

	LinearLayout ll_loading;

	ArticlesListAdapter mAdapter;

	ArrayList<HotArticle> models;

	PullRefreshListViewUtil pullListView;

	/**
	 * Set by onDestroy so results that arrive afterwards are not applied to the views.
	 */
	boolean isDestroy = false;
	
	Context context;

	public PingCeView(Context context) {
		super(context);
		this.context = context;
		View globeView = LayoutInflater.from(context).inflate(R.layout.pingce,null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		addView(globeView,params);
		initialize();		
	}
	
	/**
	 * Order matters: initView finds lv_list, and initData creates mAdapter, before loadData
	 * attaches the adapter. Only then does getCurrentList start the first fetch.
	 */
	public void initialize() {
		initView();
		initData();
		loadData();
		getCurrentList();
	}
	
	public void getCurrentList(){
		GetDataTask task = new GetDataTask();
		// THREAD_POOL_EXECUTOR lets tasks run concurrently instead of queueing on AsyncTask's
		// default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void initView() {
		ll_loading = (LinearLayout)findViewById(R.id.ll_loading);
		pullListView = new PullRefreshListViewUtil(context,true,true);
		// The page size also sets the request offset computed in GetDataTask.
		pullListView.setPageSize(20);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		pullListView.setListView(lv_list, swipeRefreshLayout);
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
            @Override
            public void execute(int currentPage,
                                int pageSize, boolean isPullRefresh) {
            	
            	getCurrentList();
            }
        });
	}

	public void initData() {		
		if(models == null){
			models = new ArrayList<HotArticle>();
		}
		mAdapter = new ArticlesListAdapter(); 
	}

	public void loadData() {
		lv_list.setAdapter(mAdapter);
	}
	
	public class ArticlesListAdapter extends BaseAdapter{
	
		@Override
		public int getCount() {
			return models.size();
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
		public View getView(int position, View v, ViewGroup parent) {
			final int pos = position;
			View view = v;
			if (position < models.size()) {
				if(view == null){
					// A recycled view is reused as is and assumed to be an ArticleItemView.
					view = new ArticleItemView(PingCeView.this.context);
				}
	
				final BaseModel baseModel = models.get(position);
	
	            // A fresh Article is built on every bind. Its catid is read from the "catid"
	            // parameter of the category URL, and articletype is always "home".
	            Article a = new Article();
	            final HotArticle hotA = (HotArticle)baseModel;
	            a.setAid(hotA.getId());
	            a.setId(hotA.getId());
	            a.setTitle(hotA.getTitle());
	            a.setSummary(hotA.getSummary());
	            a.setPic(hotA.getPic());
	            a.setPic_url(hotA.getPic_url());
	            a.setCommentnum(hotA.getReplies());
				a.setCatid(StringUtil.findParamfromUrlbyKey(hotA.getFieldsModel().getCaturl(),"catid"));
				a.setDateline(hotA.getFieldsModel().getDateline());
				a.setDisplayorder(hotA.getDisplayorder());
	            a.setViewnum(hotA.getFieldsModel().getViewnum());
				a.setArticletype("home");
	            a.setAuthor(hotA.getAuthor());
	            a.setAuthorid(hotA.getAuthorid());
	            a.setTag_name(hotA.getTag_name());
	            a.setRecommend_add(hotA.getRecommend_add());
	
	            ((ArticleItemView)view).setArticleForHotAndEvaluate(a);
	
				CardView fl_container = (CardView)view.findViewById(R.id.fl_container);
				// The listener is replaced on each bind and captures this row's position and
				// Article.
				fl_container.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						final BaseHot baseHot = models.get(pos);
							if (baseHot instanceof HotArticle) {
								// If an article with the same aid is already stored, its content
								// is copied onto this one before insertArticle, so the saved
								// record keeps that content.
								ArrayList<Article> aList = LogicControl.getArticlesWithAid(a.getAid());
								if(aList != null && aList.size() > 0){
									a.setContent(aList.get(0).getContent());
								}
								LogicControl.insertArticle(a);
								Intent article_intent = new Intent(context, ContentActivity.class);
								article_intent.putExtra("aid", a.getAid());
								article_intent.putExtra("id", a.getId());
								article_intent.putExtra("idtype", a.getIdtype());
								context.startActivity(article_intent);
							}
					}
				});
			}
			return view;
				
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
	
	private class GetDataTask extends AsyncTask<Object, Object, HashMap<String,Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			String currentBid = "423";
			// The offset counts items already shown; for example, page 3 with 20 per page requests
			// items starting at 40.
			return ApiCaller.getHotListWithPage(currentBid, (pullListView.getCurrentPage()-1)*pullListView.getPageSize(), pullListView.getPageSize());
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			if(!isDestroy){
				// A null result or one missing either key ends the refresh as failed. Being
				// offline only adds a toast.
				if(result == null || !result.containsKey("bid") || !result.containsKey("list")){
					if(!DigitApp.getInstance().isConnectNet()){
						Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();

						pullListView.onRefreshComplete(false);

					}else{
						pullListView.onRefreshComplete(false);
					}
				}else{
					// Responses for any other board leave models unchanged, though the adapter is
					// still notified.
					if (((String)result.get("bid")).equals("423")) {
						ArrayList<HotArticle> aList = (ArrayList<HotArticle>)result.get("list");
		                if(aList != null && aList.size() > 0){
                        // 加载数据、刷新
		                	HotArticle.sortHotArticles(aList);
		                    // The first page replaces models; later pages are appended to it.
		                    if (pullListView.getCurrentPage() <= 1) {
		                        models.clear();
		                    }
		                    models.addAll(aList);
		                    pullListView.onRefreshComplete(true);
		                }else{
		                    // 加载下一页失败
		                    pullListView.onRefreshComplete(false);
		                }
					}
					mAdapter.notifyDataSetChanged();
				}
				// The loading view is hidden after every result handled while the view is alive,
				// whether or not it succeeded.
				ll_loading.setVisibility(View.GONE);

			}
			super.onPostExecute(result);
		}
		
	}
}

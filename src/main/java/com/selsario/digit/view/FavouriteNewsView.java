/*
 * Shows favourite news in an XRecyclerView with pull-to-refresh and load-more, fetching pages
 * through an HTTP callback rather than a background task. Each response may carry a "dateline"
 * that is stored and sent with the next request; it is reset to "0" for page 1. Results pass
 * through transformed, then doSuccess or doFail, which update newsList and the adapter before
 * loadComplete settles the indicators. A receiver for "refresh_favNews" and "refresh_favThread"
 * removes one matching item. onDestroy cancels requests by tag and unregisters that receiver. Each
 * item is drawn by one of three item views, chosen by the article's "from" value.
 */
package com.selsario.digit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.DailySpeechItemView;
import com.selsario.digit.adapter.HomeNewsItemView;
import com.selsario.digit.adapter.ReadNumberItemView;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class FavouriteNewsView extends LinearLayout {

	private Context context;
	private XRecyclerView rvFavourite;
	private PullToRefreshUtil pullToRefreshUtil;
	private ArrayList<Article> newsList=new ArrayList<>();
	private NewsAdapter newsAdapter;
	private LinearLayout llNoData;
	private OneStepHelper mOneStepHelper;
	/**
	 * Request parameter carried between pages; each response that contains "dateline" overwrites
	 * it.
	 */
	private String dateline="0";
	/**
	 * Guard for startLoadData, so that method loads at most once.
	 */
	private boolean isFirstTimeLoad=true;
    private LinearLayout llLoading;
	private MyBroadcastReceive receive;
	/**
	 * Groups this view's requests so cancelAll can cancel them together.
	 */
	private String tag="myFavouriteNews";


	public FavouriteNewsView(Context context) {
		super(context);
		init(context);
	}

	public FavouriteNewsView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FavouriteNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * The four-argument LinearLayout constructor exists only from API 21, hence the annotation.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public FavouriteNewsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		this.context=context;
		mOneStepHelper = OneStepHelper.getInstance(context);
		setOrientation(LinearLayout.VERTICAL);
		setFitsSystemWindows(true);
		// Attaches the layout's children directly to this vertical LinearLayout, which is why
		// initView's lookups must run after it.
		inflate(context, R.layout.favourite_news, this);
		initView();
		initData();
		// Loads page 1 on creation whether or not the user is logged in, unlike startLoadData.
		loadData();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_favNews");
		intentFilter.addAction("refresh_favThread");
		receive = new MyBroadcastReceive();
		context.registerReceiver(receive, intentFilter);
	}

	private void initView() {
		SwipeRefreshLayout swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		rvFavourite=(XRecyclerView)findViewById(R.id.rv_favourite);
		rvFavourite.setLoadingMoreProgressStyle(0);
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvFavourite.setLayoutManager(linearLayoutManager);
		pullToRefreshUtil=new PullToRefreshUtil(rvFavourite,swipeRefreshLayout);
		pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
			@Override
			public void execute(int currentPage,int pageSize,boolean isRefresh) {
				// Offline handling depends on direction: a refresh ends the spinner, while a
				// load-more is marked as an error. The toast shows in both cases.
				if(!DigitApp.getInstance().isConnectNet()){
					if(isRefresh)
						pullToRefreshUtil.refreshComplete();
					else
						pullToRefreshUtil.loadMoreError();
					Toast.makeText(context,"没有网络", Toast.LENGTH_SHORT).show();
				}else{
					if(isRefresh){
						refreshData();
					}else{
						loadData();
					}
				}
			}
		});
		llNoData=(LinearLayout)findViewById(R.id.ll_no_data);
        llLoading=(LinearLayout) findViewById(R.id.ll_loading);
	}

	private void initData() {
		newsAdapter=new NewsAdapter();
		rvFavourite.setAdapter(newsAdapter);
	}
	public void startLoadData(){
		// Only the first call made while logged in loads; a call made while logged out does not
		// consume the flag.
		if(isFirstTimeLoad&&DigitApp.getInstance().IsLogin()) {
			isFirstTimeLoad = false;
			loadData();
		}
	}
	private void refreshData(){
		// Cancels every in-flight request under this view's tag before asking again.
		cancelTask();
		loadData();

	}

	private void loadData(){
		// Page 1 always starts from "0". For example, if page 2 left dateline at some value, a
		// pull-down refresh resets the page to 1 and "0" is sent instead.
		if (TextUtils.isEmpty(dateline)||pullToRefreshUtil.getCurrentPage()==1) {
			dateline = "0";
		}
		ApiCallerForYii.getMyFavouriteNewsList(pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize(), dateline, tag, httpCallback);
	}

	private void cancelTask(){
		HttpClientUtil.cancelAll(tag);
	}

	private HttpCallback<HashMap<String, Object>, ArrayList<Article>> httpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<Article>>() {
		@Override
		public ArrayList<Article> transformed(HashMap<String, Object> transformedResult) {
			// The dateline is taken even from a response whose list is empty or missing.
			if (transformedResult.containsKey("dateline")) {
				dateline = (String) transformedResult.get("dateline");
			}
			// Stays null when "articleList" is absent, a case doSuccess handles like an empty
			// page.
			ArrayList<Article> resultList = null;
			if (transformedResult.containsKey("articleList")) {
				resultList = (ArrayList<Article>) transformedResult.get("articleList");
			}
			return resultList;
		}

		@Override
		public void doSuccess(ArrayList<Article> result) {
			// An empty or null page is reported as a load-more error. On page 1 the list is
			// cleared; on later pages it is left unchanged.
			if (result != null && result.size() > 0) {
				if (pullToRefreshUtil.getCurrentPage() == 1) {
					// Replaces the reference; the adapter reads newsList on every call, so it sees
					// the new list after the notify.
					newsList = result;
				} else {
					newsList.addAll(result);
				}
				newsAdapter.notifyDataSetChanged();
				pullToRefreshUtil.loadMoreComplete();
			} else {
				if (pullToRefreshUtil.getCurrentPage() == 1) {
					newsList.clear();
					newsAdapter.notifyDataSetChanged();
				}
				pullToRefreshUtil.loadMoreError();
			}
			loadComplete();
		}

		@Override
		public void doFail(Exception e) {
			// A failed request keeps the current list unchanged on every page.
			pullToRefreshUtil.loadMoreError();
			loadComplete();
		}
	};

	/**
	 * Shared by success and failure. Unlike the article view, the empty panel here follows the
	 * list size after any page, not only page 1.
	 */
	private void loadComplete(){
		llLoading.setVisibility(GONE);
		if (newsList.size()<1){
			llNoData.setVisibility(VISIBLE);
		}else{
			llNoData.setVisibility(GONE);
		}
		pullToRefreshUtil.refreshComplete();
	}

	public void scrollToTop() {
		if (rvFavourite != null) {
			ScrollToTopUtil.smoothScrollToPositionFromTop(rvFavourite, 0);
		}
	}
	public void onDestroy() {
		cancelTask();
		if(receive!=null) context.unregisterReceiver(receive);
	}

	/**
	 * Each holder casts its itemView to one concrete view type, so onCreateViewHolder must pass
	 * the matching view. setArticle then rebinds the helper before the article.
	 */
	private class DailySpeechItemHolder extends RecyclerView.ViewHolder {
		DailySpeechItemView dailySpeechItemView;
		public DailySpeechItemHolder(View itemView) {
			super(itemView);
			this.dailySpeechItemView = (DailySpeechItemView)itemView;
		}
		public void setArticle(Article article) {
			dailySpeechItemView.setmOneStepHelper(mOneStepHelper);
			dailySpeechItemView.setArticle(article);
		}
	}

	private class ReadNumberItemHolder extends RecyclerView.ViewHolder {
		ReadNumberItemView readNumberItemView;
		public ReadNumberItemHolder(View itemView) {
			super(itemView);
			this.readNumberItemView = (ReadNumberItemView)itemView;
		}
		public void setArticle(Article article) {
			readNumberItemView.setmOneStepHelper(mOneStepHelper);
			readNumberItemView.setArticle(article);
		}
	}

	private class NewsItemHolder extends RecyclerView.ViewHolder {
		HomeNewsItemView homeNewsItemView;
		public NewsItemHolder(View itemView) {
			super(itemView);
			this.homeNewsItemView = (HomeNewsItemView)itemView;
		}
		public void setArticle(Article article) {
			homeNewsItemView.setmOneStepHelper(mOneStepHelper);
			homeNewsItemView.setArticle(article);
		}
	}

	private class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public int getItemViewType(int position) {
			// Maps "news_read" to 1 and "news_word" to 2; any other "from" value maps to 0.
			return newsList.get(position).getFrom().equals("news_read") ? 1:newsList.get(position).getFrom().equals("news_word")?2:0;
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Creates the view for each type code: 1 gives a ReadNumberItemView and 2 a
			// DailySpeechItemView. For example, an article from "news_word" becomes a
			// DailySpeechItemHolder, and anything else becomes a HomeNewsItemView.
			return viewType==1? new ReadNumberItemHolder(new ReadNumberItemView(context)) : viewType==2? new DailySpeechItemHolder(new DailySpeechItemView(context)): new NewsItemHolder(new HomeNewsItemView(context));
		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Dispatches on the holder class created above, so each view type receives its own
			// article binding.
			if(holder instanceof NewsItemHolder){
				((NewsItemHolder)holder).setArticle(newsList.get(position));
			}else if(holder instanceof ReadNumberItemHolder){
				((ReadNumberItemHolder)holder).setArticle(newsList.get(position));
			}else if(holder instanceof DailySpeechItemHolder){
				((DailySpeechItemHolder)holder).setArticle(newsList.get(position));
			}
		}
		@Override
		public int getItemCount() {
			return newsList.size();
		}
	}


	/**
	 * Removes at most the first article whose aid matches; the break after remove keeps the
	 * for-each from continuing over the changed list.
	 */
	private void updateList(String aid) {
		for (Article article : newsList) {
			if (article.getAid().equals(aid)) {
				newsList.remove(article);
				newsAdapter.notifyDataSetChanged();
				break;
			}
		}
		if (newsList.size()<1){
			llNoData.setVisibility(VISIBLE);
		}
	}

	/**
	 * Same as above, but an article matches on either aid or id.
	 */
	private void updateList(String aid, String id) {
		for (Article article : newsList) {
			if (article.getAid().equals(aid) ||article.getId().equals(id)) {
				newsList.remove(article);
				newsAdapter.notifyDataSetChanged();
				break;
			}
		}
		if (newsList.size()<1){
			llNoData.setVisibility(VISIBLE);
		}
	}

	private class MyBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("refresh_favNews")) {
				// This action's "tid" extra is compared with each article's aid, not its id.
				String tid = intent.getExtras().getString("tid", null);
				updateList(tid);
			} else if (action.equals("refresh_favThread")) {
				Bundle bundle = intent.getExtras();
				String aid = bundle.getString("aid", null);
				String id = bundle.getString("id", null);
				updateList(aid, id);
			}
		}
	}
}

/*
 * Shows a pull-to-refresh list of forum threads, first from the local store and then from the
 * network page by page, with a popup for choosing a category. The constructor inflates the layout
 * and runs initView, initData and loadData in that order, and loadData starts the first fetch
 * after 350 ms. Each fetch runs GetDataTask off the main thread, and its onPostExecute either
 * replaces the list and the stored threads (page 1) or appends to the list, then notifies the
 * adapter. Tapping a row or its card stores an Article built from the thread and opens
 * ContentActivity. The isDestroy flag, toggled by onStart and onDestroy, keeps late results from
 * touching the view.
 */
package com.selsario.digit.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.adapter.NewsItemView;
import com.selsario.digit.component.ColumnPage;
import com.selsario.digit.component.HomeColumnPopup;
import com.selsario.digit.component.MyJSONObject;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewsView extends BaseView{

	PullToRefreshListView lv_list;
	PullRefreshListViewUtil pullListView;
	ArticlesListAdapter mAdapter;
	ArrayList<String> list;
	ArrayList<String> list2;
	ArrayList<ThreadType> threadTypes;
	ArrayList<Category> categories;
	
	ArrayList<Thread2> thread2s;
	
	/**
	 * Set by onDestroy and cleared by onStart; GetDataTask checks it before applying results.
	 */
	boolean isDestroy=false;
	
	Context context;
	
	/**
	 * Category id sent with every fetch; starts empty, which matches the id of the first entry
	 * built in loadCategory.
	 */
	String currentCatId;
	
	
	public static String getMyTag(){
		return "news";
	}
	
	public NewsView(Context context) {
		super(context);
		this.context=context;
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		View view=LayoutInflater.from(context).inflate(R.layout.news, null);
		this.addView(view,params);		
		// Order matters: initView creates pullListView and lv_list, and initData creates mAdapter,
		// before loadData attaches the adapter.
		initialize();
	}
	
	public void initialize(){
		initView();
		initData();
		loadData();
	}

	
	public void initView(){
		
	    
		pullListView=new PullRefreshListViewUtil(context);
		lv_list=(PullToRefreshListView) this.findViewById(R.id.lv_list);
		SwipeRefreshLayout swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		
		pullListView.setListView(lv_list, swipeRefreshLayout);
		// The refresh indicator stays on until the first fetch calls onRefreshComplete.
		pullListView.setRefreshing(true);
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			
			@Override
			public void execute(int currentPage, int pageSize,boolean isRefresh) {				
				// The page arguments are ignored; GetDataTask reads the current page and page size
				// from pullListView itself.
				getCurrentList();
			}
		});
		lv_list.setSelector(R.drawable.home_item_selector);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows shift click positions, so subtract them to index thread2s; with one
				// header, position 3 maps to index 2.
				position=position-lv_list.getHeaderViewsCount();
				Intent intent=new Intent(context, ContentActivity.class);
				Thread2 thread2=thread2s.get(position);
				Article article=new Article();
				article.setAid(thread2.getTid());
				article.setId(thread2.getTid());
				article.setTitle(thread2.getSubject());
				article.setCommentnum(thread2.getReplies());
				article.setAuthor(thread2.getAuthor());
				article.setArticletype("bbs");
				article.setIdtype("tid");
				article.setCatid(thread2.getTypeid());
				article.setDateline(thread2.getDateline());				
				article.setUid(thread2.getAuthorid());
				article.setFid(thread2.getFid());				
				// Reuse any body already stored for this id, so insertArticle does not overwrite
				// it with an empty one.
				ArrayList<Article> articles=LogicControl.getArticlesWithAid(article.getAid());
				if(articles!=null&&articles.size()>0)
				{
					article.setContent(articles.get(0).getContent());
				}
				LogicControl.insertArticle(article);							
				intent.putExtra("aid",thread2.getTid());
				intent.putExtra("id", thread2.getTid());
				intent.putExtra("idtype", "tid");
				context.startActivity(intent);
			}
		});
		tb_news=(Toolbar) this.findViewById(R.id.tb_news);
	}
	
	public class ArticlesListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// initData guarantees thread2s is non-null before the adapter exists.
			return thread2s.size();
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
			// Final copy so the card's click listener keeps the position of this bind; a recycled
			// view gets a new listener on each rebind.
			final int positon =position;
			View view=convertView;
			final Thread2 thread2=thread2s.get(position);
			if (view==null) {
				view=new NewsItemView(context);
			}
			Article article=new Article();
			article.setId(thread2.getTid());
			article.setAid(thread2.getTid());
			article.setTitle(thread2.getSubject());
			article.setDateline(thread2.getDateline());
			article.setCommentnum(thread2.getReplies());
			String catName=findThyname(thread2.getTypeid());
			article.setCatname(catName);
			// threadsort_data holds JSON; App_pic goes through findUrlFromPhpSerial to get the
			// image URL. On a parse error, picture and summary stay unset but the row is still
			// drawn.
			if (!thread2.getThreadsort_data().equals("")) {
				MyJSONObject jsonObject;
				try {
					jsonObject = new MyJSONObject(new JSONObject(thread2.getThreadsort_data()));
					String pic=jsonObject.getString("App_pic");
					String pic_url=StringUtil.findUrlFromPhpSerial(pic);
					article.setPic_url(pic_url);
					article.setSummary(jsonObject.getString("App_brief"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			
			NewsItemView newsItemView=(NewsItemView) view;
			newsItemView.setArticle(article,NewsView.this);
			CardView cv_news_item=(CardView) view.findViewById(R.id.cv_news_item);
			cv_news_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position2=positon;
					Intent intent=new Intent(context, ContentActivity.class);
					Thread2 thread2=thread2s.get(position2);
					Article article=new Article();
					article.setAid(thread2.getTid());
					article.setId(thread2.getTid());
					article.setTitle(thread2.getSubject());
					article.setCommentnum(thread2.getReplies());
					article.setAuthor(thread2.getAuthor());
					article.setArticletype("bbs");
					article.setIdtype("tid");
					article.setCatid(thread2.getTypeid());
					article.setDateline(thread2.getDateline());				
					article.setUid(thread2.getAuthorid());
					article.setFid(thread2.getFid());				
					ArrayList<Article> articles=LogicControl.getArticlesWithAid(article.getAid());
					if(articles!=null&&articles.size()>0)
					{
						article.setContent(articles.get(0).getContent());
					}
					LogicControl.insertArticle(article);							
					intent.putExtra("aid",thread2.getTid());
					intent.putExtra("id", thread2.getTid());
					intent.putExtra("idtype", "tid");
					context.startActivity(intent);					
				}
			});
			return view;
		}
		
	}
	
	
	
	
	
	public void getCurrentList(){
		GetDataTask asyncTask=new GetDataTask();
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>>{
		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			// Offset is (page − 1) × page size, e.g. page 3 with size 10 requests from offset 20.
			HashMap<String, Object> webResult=ApiCaller.getNews((pullListView.getCurrentPage()-1)*pullListView.getPageSize(),
					pullListView.getPageSize(),currentCatId);
			return webResult;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// Once destroyed, the result is dropped without touching the list, the store or the
			// indicator.
			if (!isDestroy) {
				if (result!=null&&result.containsKey("threadlist")) {
					ArrayList<Thread2> loadedThreads=(ArrayList<Thread2>) result.get("threadlist");					
					// Sorted before it is stored or shown, so later pages are sorted only within
					// themselves when appended.
					Thread2.sortThread2(loadedThreads);
					if (thread2s==null) {
						thread2s=new ArrayList<Thread2>();
					}
					// Page 1 is a full refresh: threads currently in the list are deleted from the
					// store, the new ones inserted, and the list replaced. Later pages are only
					// appended in memory.
					if (pullListView.getCurrentPage()==1) {
						for(int i=0;i<thread2s.size();i++){
							LogicControl.deleteThread(thread2s.get(i));
						}
						for(int i=0;i<loadedThreads.size();i++){
							LogicControl.insertThread(loadedThreads.get(i));
						}
						thread2s=loadedThreads;
					}else {
						thread2s.addAll(loadedThreads);
					}					
					// Tells pullListView whether this page returned any threads.
					if (loadedThreads!=null&&loadedThreads.size()>0) {						
						pullListView.onRefreshComplete(true);
					}else {						
						pullListView.onRefreshComplete(false);
					}					
					mAdapter.notifyDataSetChanged();			
				}else {
					//没有网络
					if(!DigitApp.getInstance().isConnectNet())
					{
						Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();	
						pullListView.onRefreshComplete(false);
					}
					else
					{
						pullListView.onRefreshComplete(false);
					}
					
				}
			}
			super.onPostExecute(result);
		}		
	}

	public void initData(){
		list=new ArrayList<String>();
		list2=new ArrayList<String>();
		
		// Threads stored under fid "63" are shown right away, before the network answers.
		thread2s=LogicControl.getThreadWithFid("63");
		if (thread2s==null) {
			thread2s=new ArrayList<Thread2>();
		}
		Thread2.sortThread2(thread2s);
		mAdapter=new ArticlesListAdapter();
		currentCatId="";
		loadCategory();
	}
	
	public void loadData(){
		// The adapter is attached at once so stored threads appear; the fetch follows after 350
		// ms.
		lv_list.setAdapter(mAdapter);		
		//初始化获取默认文章数据		
		this.postDelayed(new Runnable() {			
			@Override
			public void run() {
				getCurrentList();
			}
		}, 350);
	}
	
	public void loadCategory(){
		// Four fixed types. categories ends with five entries: one with an empty id at index 0,
		// then one per type in this order.
		threadTypes=new ArrayList<ThreadType>();
		ThreadType thType=new ThreadType();
		thType.setTypeId("230");
		thType.setOrder("0");
		thType.setName("新闻");
		threadTypes.add(thType);
		
		thType=new ThreadType();
		thType.setTypeId("231");
		thType.setOrder("1");
		thType.setName("设备");
		threadTypes.add(thType);
		
		thType=new ThreadType();
		thType.setTypeId("232");
		thType.setOrder("2");
		thType.setName("评论");
		threadTypes.add(thType);
		
		thType=new ThreadType();
		thType.setTypeId("233");
		thType.setOrder("3");
		thType.setName("文化");
		threadTypes.add(thType);
		
		categories=new ArrayList<Category>();
		Category category=new Category();
		category.setCatname("全部分类");
		category.setCatid("");
		categories.add(0, category);
		for(int i=0;i<threadTypes.size();i++){
			thType=threadTypes.get(i);
			category=new Category();
			category.setCatname(thType.getName());
			category.setCatid(thType.getTypeId());
			categories.add(category);
		}
	}
	
	String findThyname(String typeid){
		// Returned when typeid matches none of the four types, including an empty or unknown id.
		String name="全部";
		for(int i=0;i<threadTypes.size();i++){
			ThreadType thType=threadTypes.get(i);
			if (thType.getTypeId().equals(typeid)) {
				name=thType.getName();
				break;
			}
		}
		return name;
	}
	
	HomeColumnPopup popup;
	
	

	public void refreshCategory(boolean isDownClear){
		// The popup is built once and reused; isDownClear forces a rebuild.
		if (popup==null||isDownClear) {
			ArrayList<View> listTemp=new ArrayList<View>();
				// Pages hold nine categories, with a partial last page, e.g. five categories give
				// one page holding indexes 0–4; twenty would give pages 0–8, 9–17 and 18–19.
				int pageCount=categories.size()/9;
				if(categories.size()%9!=0){
					pageCount+=1;
				}
				for(int i=0;i<pageCount;i++){
					ColumnPage view=new ColumnPage(context);
					int i1=i*9;
					// Last index of this page, clamped to the end of categories.
					int i2=i1+9-1;
					if(i2>categories.size()-1){
						i2=categories.size()-1;
					}
					ArrayList<Category> datas=new ArrayList<Category>();
					for(int j=i1;j<=i2;j++){
						datas.add(categories.get(j));
					}
					view.setData(datas, new MyColumnPageCallBack());
					listTemp.add(view);
				}			
				popup=new HomeColumnPopup(context, listTemp);
				popup.setPageIndexVisible(false);
				// Menu height is 260 scaled by Define.DENSITY.
				int menuHeight=(int) (Define.DENSITY*(260));
				popup.setMenuHeight(menuHeight);
				popup.refreshButton("");
		}
	}
	
	public class MyColumnPageCallBack implements ColumnPage.ColumnPageCallBack{

		@Override
		public void ColumnItemClick(Category datas, ColumnPage columnPage,
				int positon) {
			// Choosing a category highlights it, stores its id for later fetches, resets to page 1
			// and the top of the list, and asks pullListView to load again before closing the
			// popup.
			popup.refreshButton(datas.getCatid());
			currentCatId=datas.getCatid();//当前(当下)选中的category
			pullListView.setCurrentPage(1);
			lv_list.setSelection(0);
			pullListView.loadCurrent();
			popup.dissMiss();
		}
	}
	
	
	Toolbar tb_news;
	/**
	 * refreshCategory must run first, because showCategory calls popup without checking for null.
	 */
	public void showColumn(){
		refreshCategory(false);
		showCategory();
	}
	
	
	public void showCategory(){
		int[] location=new int[2];
		// The popup is placed from this view's screen position and is shown only if not already
		// visible.
		this.getLocationOnScreen(location);
		if(!popup.isShowing())
			popup.show(this, location,-1,-1,-1);
	}

	//----------------------animation-------------------------------
	public Animator createAnimation(View view){
		// Circular reveal from the view's centre, radius growing from 0 to the view's width over
		// 500 ms.
		Animator animator=ViewAnimationUtils.createCircularReveal(view, view.getWidth()/2, 
				view.getHeight()/2, 0, view.getWidth());
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(500);
		return animator;
	}

	@Override
	public void onStart() {
		// Clearing the flag lets fetches started after a restart update the list again.
		isDestroy=false;
	}
	
	@Override
	public void onDestroy() {
		isDestroy=true;
	}
}

/*
 * Shows a paged, pull-to-refresh list of forum threads with a category popup, and opens a tapped
 * thread in ContentActivity. onActivityCreated runs initialize. That wires the list and buttons,
 * fills thread2s from the local store, builds the fixed category list, attaches the adapter and
 * starts a GetDataTask. The refresh, load-more and category handlers set PullRefreshListViewUtil's
 * page and call into it. Its registered callback starts another GetDataTask, which reads the
 * current page, the page size and currentCatId. The task replaces or extends thread2s and then
 * notifies ArticlesListAdapter, which reads thread2s directly.
 */
package com.selsario.digit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.adapter.NewsItemView;
import com.selsario.digit.component.ColumnPage;
import com.selsario.digit.component.HomeColumnPopup;
import com.selsario.digit.component.MyJSONObject;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.ViewPaperGallery;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Block;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.CreateSelector;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment2 extends BaseFragment {

	ImageView btn_column;
	HomeColumnPopup popup;
	Context context;
	ArrayList<String> list;
	ArrayList<String> list2;
	ArticlesListAdapter mAdapter;
	/**
	 * This is the single backing list for the adapter and the click handler. It is swapped for a
	 * new list on every page-1 load, so code must read the field each time rather than keep a
	 * reference to it.
	 */
	ArrayList<Thread2> thread2s;
	ArrayList<Block> blocks;
	View newsView;
	ArrayList<ThreadType> threadTypes;
	ArrayList<Category> categories;
	/**
	 * An empty value matches the all-categories entry placed first by loadCategory. A category tap
	 * sets it to that entry's id, and each getNews request sends it as the third argument.
	 */
	String currentCatId;
	PullRefreshListViewUtil pullListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		newsView = inflater.inflate(R.layout.news, null);
		return newsView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every listener and helper below uses this context, so it must be set before initialize
		// runs.
		context = getActivity();
		initialize();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The order matters: initView sets lv_list and initData creates mAdapter, and loadData needs
	 * both.
	 */
	public void initialize() {
		initView();
		initData();
		loadData();
		if (blocks != null && blocks.size() > 0) {
		}
		getCurrentList();
	}

	public void getCurrentList() {
		new GetDataTask().execute();
	}
	
	/**
	 * Holds the same list that initView finds. The item click uses it for the header count, and
	 * the category callback uses it to scroll back to the top.
	 */
	private ListView lv_list;
	public void initView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.sendBroadcast(new Intent("menu_selected1"));
			}
		});
		// Pages are 20 rows and start at 1, so GetDataTask requests page n from offset (n-1)*20.
		pullListView=new PullRefreshListViewUtil(context);
		pullListView.setLoadMore(true);
		pullListView.setPageSize(20);
		pullListView.setCurrentPage(1);
		PullToRefreshListView lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list.onRefreshComplete();
		lv_list.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				pullListView.loadMore();
			}
		});
		lv_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				DigitApp app=DigitApp.getInstance();
				boolean isConnect = app.isConnectNet();
				// Going back to page 1 makes the next result replace the stored threads instead of
				// being appended to them.
				pullListView.setCurrentPage(1);
				pullListView.loadCurrent();
			}
		});
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int currentpage, int pagesize, boolean isLoadMore) {
				getCurrentList();
			}
		});
		pullListView.setListView(lv_list);
		this.lv_list=lv_list;
		lv_list.setSelector(R.drawable.home_item_selector);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows shift the list positions. For example, with one header a tap at
				// position 3 reads thread2s index 2.
				int tempPosition=position-NewsFragment2.this.lv_list.getHeaderViewsCount();
				Intent intent = new Intent(context, ContentActivity.class);
				Thread2 thread=thread2s.get(tempPosition);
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
				
				// If this aid is already stored, its content is copied over so that inserting the
				// rebuilt article keeps the body. Otherwise the content stays unset.
				ArrayList<Article> list=LogicControl.getArticlesWithAid(article.getAid());
				if (list != null && list.size() > 0) {
					Article tmpArticle=list.get(0);
					article.setContent(tmpArticle.getContent());
				}
				// The article is stored before the activity starts. The intent carries only the
				// tid, as both aid and id, with idtype "tid".
				LogicControl.insertArticle(article);
				intent.putExtra("aid", thread.getTid());
				intent.putExtra("id", thread.getTid());
				intent.putExtra("idtype", "tid");
				context.startActivity(intent);
			}
		});
		btn_column = (ImageView) findViewById(R.id.btn_column);
		btn_column.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With false, the popup is built on the first tap only and reused after that, so
				// showCategory always has one to show.
				refreshCategory(false);
				showCategory();
			}
		});
		LayoutInflater.from(context).inflate(R.layout.home_head, null);
	}

	public void initData() {
		list = new ArrayList<String>();
		list2 = new ArrayList<String>();
		// The stored threads are shown right away, sorted the same way as fetched pages, until the
		// network result arrives. A null result becomes an empty list so that getCount works.
		thread2s = LogicControl.getThreadWithFid("63");
		if (thread2s == null) {
			thread2s = new ArrayList<Thread2>();
		}
		Thread2.sortThread2(thread2s);
		// Only the gallery callback reads these blocks, and it checks the index against them.
		blocks = LogicControl.getBlocks("370");
		if (blocks == null) {
			blocks = new ArrayList<Block>();
		}
		mAdapter = new ArticlesListAdapter();
		currentCatId = "";
		loadCategory();
	}

	public void loadData() {
		lv_list.setAdapter(mAdapter);
	}

	/**
	 * Builds a fixed list: an all-categories entry with an empty id at index 0, followed by one
	 * Category per ThreadType in order. That makes 5 entries in total.
	 */
	public void loadCategory() {
		threadTypes = new ArrayList<ThreadType>();
		ThreadType thType = new ThreadType();
		thType.setTypeId("230");
		thType.setOrder("0");
		thType.setName("新闻");
		threadTypes.add(thType);
		ThreadType thType1 = new ThreadType();
		thType1.setTypeId("231");
		thType1.setOrder("1");
		thType1.setName("设备");
		threadTypes.add(thType1);
		ThreadType thType2 = new ThreadType();
		thType2.setTypeId("232");
		thType2.setOrder("2");
		thType2.setName("评论");
		threadTypes.add(thType2);
		ThreadType thType3 = new ThreadType();
		thType3.setTypeId("233");
		thType3.setOrder("3");
		thType3.setName("文化");
		threadTypes.add(thType3);

		categories = new ArrayList<Category>();

		Category grandCategory = new Category();
		grandCategory.setCatname("全部分类");
		grandCategory.setCatid("");
		categories.add(0, grandCategory);

		for (int i = 0; i < threadTypes.size(); i++) {
			ThreadType threadType = threadTypes.get(i);
			Category category = new Category();
			category.setCatname(threadType.getName());
			category.setCatid(threadType.getTypeId());
			categories.add(category);
		}
	}

	/**
	 * Splits the categories into pages of 9. For 5 entries: 5/9 is 0 and 5%9 is 5, so there is 1
	 * page, and its end of 8 is clamped to 4. For 20 entries there are 3 pages, and the last runs
	 * from 18 to 19.
	 */
	public void refreshCategory(boolean isRefresh) {
		if (popup == null || isRefresh) {
			ArrayList<View> listTemp = new ArrayList<View>();
			int pages = categories.size() / 9;
			int left = categories.size() % 9;
			if (left != 0) {
				pages++;
			}
			for (int i = 0; i < pages; i++) {
				ColumnPage view = new ColumnPage(context);
				int start = (i * 9);
				int end = start + 9 - 1;
				if (end > (categories.size() - 1)) {
					end = categories.size() - 1;
				}
				ArrayList<Category> categoriesTemp = new ArrayList<Category>();
				for (int j = start; j <= end; j++) {
					categoriesTemp.add(categories.get(j));
				}
				view.setData(categoriesTemp, new MyColumnPageCallBack());
				listTemp.add(view);
			}
			popup = new HomeColumnPopup(context, listTemp);
			popup.setPageIndexVisible(false);
			// 260 is scaled by Define.DENSITY, and the int cast drops the fraction.
			int height = (int) (260 * Define.DENSITY);
			popup.setMenuHeight(height);
			// The empty id passed here is the all-categories entry's id.
			popup.refreshButton("");
		}
	}

	/**
	 * Assumes refreshCategory has already built the popup. The popup is anchored to newsView's
	 * position on screen and is not shown a second time while open.
	 */
	public void showCategory() {
		int[] location = new int[2];
		newsView.getLocationOnScreen(location);
		if (!popup.isShowing()) {
			popup.show(newsView, location, -1, -1, -1);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	public class ArticlesListAdapter extends BaseAdapter {

		/**
		 * The count comes straight from thread2s. getItem and getItemId return fixed values
		 * because the click handler indexes thread2s itself.
		 */
		@Override
		public int getCount() {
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
			// A recycled row is reused as it is. The cast below holds because this adapter only
			// ever creates NewsItemView rows.
			View itemView = convertView;
			Thread2 thread2 = thread2s.get(position);
			if (itemView == null) {
				itemView = new NewsItemView(context);
			}
			Article article = new Article();
			article.setId(thread2.getTid());
			article.setAid(thread2.getTid());
			article.setTitle(thread2.getSubject());
			article.setDateline(thread2.getDateline());
			article.setCommentnum(thread2.getReplies());
			// Non-empty threadsort_data is parsed as JSON. App_pic goes through
			// findUrlFromPhpSerial to get the picture URL, and App_brief becomes the summary. If
			// parsing fails, the row is shown without either.
			if (!thread2.getThreadsort_data().equals("")) {
				try {
					JSONObject object = new JSONObject(
							thread2.getThreadsort_data());
					MyJSONObject myJSONObject = new MyJSONObject(object);
					String pic = myJSONObject.getString("App_pic");
					String imageUrl = StringUtil.findUrlFromPhpSerial(pic);
					article.setPic_url(imageUrl);
					article.setSummary(myJSONObject.getString("App_brief"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			((NewsItemView) itemView).setArticle(article, NewsFragment2.this.getView());
			return itemView;
		}
	}
	
	private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>> {
		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			// The offset comes from the page: for example, page 3 with size 20 requests 20 rows
			// from offset 40.
			HashMap<String, Object> responseData = ApiCaller.getNews(
					(pullListView.getCurrentPage()-1) * pullListView.getPageSize(), pullListView.getPageSize(), currentCatId);
			return responseData;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			if (null != result && result.containsKey("threadlist")) {
				ArrayList<Thread2> tempThread2s = (ArrayList<Thread2>) result.get("threadlist");
				Thread2.sortThread2(tempThread2s);
				if(thread2s == null){
					thread2s = new ArrayList<Thread2>();
				}
				// On page 1, each previously held thread is deleted from the store and each
				// fetched one is inserted, so the store matches the first page. Later pages are
				// only appended in memory.
				if (pullListView.getCurrentPage() == 1) {
					for (int i = 0; i < thread2s.size(); i++) {
						LogicControl.deleteThread(thread2s.get(i));
					}
					for (int i = 0; i < tempThread2s.size(); i++) {
						LogicControl.insertThread(tempThread2s.get(i));
					}
					thread2s = tempThread2s;
				} else {
					thread2s.addAll(tempThread2s);
				}
				// Passes true only when the fetched batch has rows.
				if (tempThread2s != null && tempThread2s.size() > 0) {
					pullListView.onRefreshComplete(true);
				} else 
					pullListView.onRefreshComplete(false); 
			} else if (! DigitApp.getInstance().isConnectNet()) {
				if(! DigitApp.getInstance().isConnectNet()){
					Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
				}
				pullListView.onRefreshComplete(false);
			}else{
				// api请求数据完毕
				pullListView.onRefreshComplete(false);
			}
			// Runs on every path, so the list always reflects thread2s after a load.
			mAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	

	/**
	 * Handles a category tap. It highlights the choice, stores its id, swaps the button icon for
	 * the one at the category's index in both icon arrays, returns to page 1 at the top, reloads
	 * and closes the popup.
	 */
	public class MyColumnPageCallBack implements ColumnPage.ColumnPageCallBack {
		@Override
		public void ColumnItemClick(Category category, ColumnPage page,
				int position) {
			popup.refreshButton(category.getCatid());
			currentCatId = category.getCatid();
			int index = Define.getCategroyIndex(category.getCatname());
			btn_column.setImageDrawable(CreateSelector.newSelector(context,
					Define.CATEGORYNORMAL[index], Define.CATEGORYHIGH[index],
					Define.CATEGORYHIGH[index], -1));
			pullListView.setCurrentPage(1);
			lv_list.setSelection(0);
			pullListView.loadCurrent();
			popup.dissMiss();
		}
	}
	
	class MyViewPaperGalleryCallback implements
			com.selsario.digit.component.ViewPaperGallery.ViewPaperGalleryCallback {

		@Override
		public void onPageClick(int position) {
			// Positions outside blocks are ignored.
			if (position >= 0 && blocks != null && position < blocks.size()) {
				Intent intent = new Intent(context, ContentActivity.class);
				Block block = blocks.get(position);
				Article article = new Article();
				article.setAid(block.getId());
				article.setId(block.getId());
				article.setTitle(block.getTitle());
				article.setPic(block.getPic());
				article.setPic_url(block.getPic_url());
				article.setIdtype(block.getIdtype());
				ArrayList<Article> list = LogicControl.getArticlesWithAid(block
						.getId());
				if (list != null && list.size() > 0) {
					// After the copy, the block's id, picture and idtype are applied again. The
					// block's title is used only when the title is empty at that point.
					Article.copy(article, list.get(0));
					article.setAid(block.getId());
					article.setId(block.getId());
					if (article.getTitle().equals("")) {
						article.setTitle(block.getTitle());
					}
					article.setPic(block.getPic());
					article.setPic_url(block.getPic_url());
					article.setIdtype(block.getIdtype());
				}
				// Blocks with idtype "tid" open as "bbs" articles, and all others open as "home".
				if (block.getIdtype().equals("tid")) {
					article.setArticletype("bbs");
				} else {
					article.setArticletype("home");
				}
				LogicControl.insertArticle(article);
				intent.putExtra("aid", block.getId());
				intent.putExtra("id", block.getId());
				intent.putExtra("idtype", block.getIdtype());
				startActivity(intent);
			}
		}

		@Override
		public void onPage(int position) {
			// Page 0 sends "allow1" and every other page sends "allow11".
			if (position == 0) {
				context.sendBroadcast(new Intent("allow1"));
			} else {
				context.sendBroadcast(new Intent("allow11"));
			}
		}

	}
	
	public static String getMyTag(){
		return "news";
	}

}

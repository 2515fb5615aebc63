/*
 * Shows one forum's thread list in a pull-to-refresh list with page buttons, a sort and category
 * popup, and a floating button for writing a new thread. A constructor picks the forum, then
 * initialize runs initView, initData and loadData in that order and starts a GetDataTask. The task
 * reads the sort and category fields, fetches a page, and swaps the cached threads and types in
 * the local store. Its results replace thread2s, threadTypes and totalPage, which the adapter, the
 * popup and the page widget read back. Broadcasts refresh the list or show a snackbar until
 * onDestroy unregisters the receiver.
 */
package com.selsario.digit.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.CommentsActivity;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.ModuleActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.VoteActivity;
import com.selsario.digit.activity.WriteThreadActivity;
import com.selsario.digit.activity.WriteThreadBaseActivity;
import com.selsario.digit.component.ModuleViewPopup;
import com.selsario.digit.component.PageWidget;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Forum;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 栏目View
 * 
 */
public class ModuleView extends LinearLayout {

	

	/**
	 * Also cast to ModuleActivity by the back button, so the view has to live inside that
	 * activity.
	 */
	Context context = null;
	
	
	
	/**
	 * Number of pages shown by the page widget; first derived from the forum's post count, then
	 * overwritten by the server's page count.
	 */
	int totalPage = 0;
	
	TextView tv_title;
	private RelativeLayout rl_menu;
	ImageView iv_order;
	PullRefreshListViewUtil pullListView;
	PullToRefreshListView lv_threads;
	PageWidget page_widget;
	/**
	 * Reads thread2s directly, so any replacement of that list has to be followed by
	 * notifyDataSetChanged.
	 */
	ModuleListAdater mAdater;

	ArrayList<Thread2> thread2s; // 所有帖子

	private ProgressDialog dialog;
	
	/**
	 * Registered in initialize; onDestroy must be called to unregister it.
	 */
	MyBroadcastReceive receive;
	
	RelativeLayout module_snackbar;

	Forum forum;

	ArrayList<ThreadType> threadTypes; // 所有帖子分类
	
	/**
	 * Popup labels: indices 0 to 2 are sort orders, 3 is a fixed header entry, and from 4 on each
	 * entry is the name of the thread type at threadTypes index minus 4.
	 */
	ArrayList<String> list;
	
	String curThreadType = Define.DzThreadListAll;  //当前帖子分类
	String curThreadListOrder = Define.DzThreadListOrderLastpostName;  //当前帖子排序
	
	FloatingActionButton fab_new;
	
	/**
	 * Has no intent to read, so it shows an empty Forum.
	 */
	public ModuleView(Context context) {
		super(context);

		this.context = context;
		
		if (forum == null) {
			forum = new Forum();
		}
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.module, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		initialize();
	}
	
	/**
	 * Looks up the forum by the "fid" extra in the local store and takes the first match; with no
	 * extra or no match it falls back to an empty Forum.
	 */
	public ModuleView(Context context, Intent intent) {
		super(context);

		this.context = context;
		
		if (intent != null && intent.getExtras() != null
					&& intent.getExtras().containsKey("fid")) {
			String fid = intent.getExtras().getString("fid");
			ArrayList<Forum> forums = LogicControl.getForumWithId(fid);
			
			if (forums != null && forums.size() > 0) {
				forum = forums.get(0);
			}
		}
		
		if (forum == null) {
			forum = new Forum();
		}
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.module, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		initialize();
	}
	
	
	/**
	 * Binds the widgets and their listeners and creates pullListView and the progress dialog;
	 * loadData and GetDataTask use both, so this must run first.
	 */
	private void initView() {
		
		module_snackbar = (RelativeLayout)ModuleView.this.findViewById(R.id.module_snackbar);
		
		ImageButton ib_back = (ImageButton)ModuleView.this.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ModuleActivity)context).finish();
			}
		});
		
		fab_new = (FloatingActionButton)ModuleView.this.findViewById(R.id.fab_new);
		// The target screen depends on the forum id: fids 46 and 52 open WriteThreadBaseActivity
		// with the fid in a bundle, 49 opens VoteActivity, and any other opens
		// WriteThreadActivity. Users who are not logged in get a dialog whose confirm button opens
		// LoginActivity.
		fab_new.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(DigitApp.getInstance().IsLogin()){
					Intent intent;
					if (forum.getFid().equals("46") || forum.getFid().equals("52")) {
						intent = new Intent(context,
								WriteThreadBaseActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("fid", forum.getFid());
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else if(forum.getFid().equals("49")){
						VoteActivity.start(context, null);
					} else {
						intent = new Intent(context,
								WriteThreadActivity.class);
						intent.putExtra("fid", forum.getFid());
						context.startActivity(intent);
					}
					
				} else{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					builder.setMessage("没有登录，请登录");

					builder.setTitle("注意");

					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}

					});

					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					builder.create().show();
				}
				
			}
		});

		tv_title = (TextView)ModuleView.this.findViewById(R.id.tv_title);
		iv_order = (ImageView)ModuleView.this.findViewById(R.id.iv_order);
		rl_menu = (RelativeLayout) ModuleView.this.findViewById(R.id.rl_menu);

		rl_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int[] posAry = new int[2];
				rl_menu.getLocationOnScreen(posAry);
				// Places the popup under the menu: x is the centre of rl_menu minus 100 dp, so a
				// popup 201 dp wide sits roughly centred. At density 2, with rl_menu at x 300 and
				// 200 px wide, x = 300 + 100 - 200 = 200.
				posAry[0] = posAry[0] + rl_menu.getWidth() / 2 - (int) (100 * Define.DENSITY);
				posAry[1] = posAry[1] + rl_menu.getHeight() - rl_menu.getPaddingBottom() - (int) (8 * Define.DENSITY);
				// A new popup is built on each click with the current labels and selections, so it
				// always reflects the latest list.
				popup = new ModuleViewPopup(context, list, curThreadListOrder, curThreadType);
				if (!popup.isShowing()) {
					popup.show(rl_menu, posAry, (int) (201 * Define.DENSITY), (int) (305 * Define.DENSITY), R.style.poi_popwindow_anim_style);
				}
				popup.setModuleViewPopupCallBack(new ModuleViewPopup.ModuleViewPopupCallBack() {

					@Override
					public void ModuleViewPopupOnItemClick(int position) {
						// Positions 0 to 2 change the sort order and positions above 3 change the
						// category; position 3 changes neither but still triggers a reload from
						// page 1.
						if (position < 3) {
							curThreadListOrder = list.get(position);
						} 
						
						if(position > 3) {
							curThreadType = list.get(position);
						}

						// Only labels equal to the Define digest or dateline names get their own
						// icon; any other order shows the reply icon.
						if (curThreadListOrder
								.equals(Define.DzThreadListOrderDigestName)) {
							iv_order.setImageResource(R.drawable.category_good);
						} else if (curThreadListOrder
								.equals(Define.DzThreadListOrderDatelineName)) {
							iv_order.setImageResource(R.drawable.category_time);
						} else {
							iv_order.setImageResource(R.drawable.category_reply);
						}

						// For a category pick this replaces the order icon just set with the
						// category's icon from Define.CATEGORYNORMAL.
						setIcon(position);
						// A new filter restarts at page 1, and the dialog blocks input until
						// onPostExecute dismisses it.
						pullListView.setCurrentPage(1);
						lv_threads.setSelection(0);

						if (dialog != null && !dialog.isShowing()) {
							dialog.show();
						}

						new GetDataTask().execute();
					}
					
				});
			}
		});

		pullListView = new PullRefreshListViewUtil(
				context,true,true);
		// Also the divisor for totalPage in loadData.
		pullListView.setPageSize(20);

		lv_threads = (PullToRefreshListView) ModuleView.this.findViewById(R.id.lv_list);
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ModuleView.this.findViewById(R.id.swiperefresh);

		pullListView.setListView(lv_threads, swipeRefreshLayout);

		// Pull-down and pull-up both run a plain GetDataTask, which reads the page number
		// pullListView holds at that moment.
		pullListView
				.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
					@Override
					public void execute(
							int currentPage,
							int pageSize, boolean isPullUp) {
						new GetDataTask().execute();
					}
				});
		lv_threads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (thread2s.size() > 0) {
					// List positions count header rows, so they are subtracted before indexing
					// thread2s.
					position -= lv_threads.getHeaderViewsCount();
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

					// Any content already cached for this thread is kept, so storing the new
					// Article does not clear it.
					ArrayList<Article> articles = LogicControl.getArticlesWithAid(article.getAid());

					if (articles != null && articles.size() > 0) {
						article.setContent(articles.get(0).getContent());
					}

					// Stores the Article before ContentActivity opens; the intent carries only the
					// tid as "aid" and "id".
					LogicControl.insertArticle(article);

					intent.putExtra("aid", thread.getTid());
					intent.putExtra("id", thread.getTid());
					intent.putExtra("idtype", "tid");

					context.startActivity(intent);
				}
			}
		});

		/*
		 *  Start for floating animation
		 */
		
		lv_threads.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch (ev.getAction()) {

				case MotionEvent.ACTION_DOWN:
					lastY = ev.getY();
					currentY = lastY;
					currentDirection = 0;
					lastDirection = 0;
					break;
				case MotionEvent.ACTION_UP:   
					currentDirection = 0;
					lastDirection = 0;
					break;  
				case MotionEvent.ACTION_MOVE:
					currentY = ev.getY();
					// lastY is set only on ACTION_DOWN, so this is the total drag distance since
					// the finger went down; a negative value means the finger moved up.
					currentDirection = (int) (currentY - lastY);
					
					// lastDirection stays 0 during a gesture, so every MOVE with a nonzero drag
					// calls animateHide or animateBack.
					if (lastDirection != currentDirection) {
						if (currentDirection < 0) {
							animateHide();
						} else {
							animateBack();
						}
					}

					break;
				}
				// Returning false leaves the event to the list, so scrolling and item clicks still
				// work.
				return false;
				
			}
		});
		/*
		 *  End for floating animation
		 */
		
		page_widget = (PageWidget)ModuleView.this.findViewById(R.id.page_widget);
		
		initProgressDialog();
	}
	
	float lastY = 0;
	float currentY = 0;
	
	int lastDirection = 0;
	int currentDirection = 0;

	AnimatorSet backAnimatorSet;
	AnimatorSet hideAnimatorSet;
	
	/**
	 * Cancels a running hide, then slides the button back to offset 0 over 100 ms. It starts from
	 * the current translation, so an interrupted hide reverses smoothly, and a back animation
	 * already running is left alone.
	 */
	private void animateBack() {

		if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
			hideAnimatorSet.cancel();
		}
		if (backAnimatorSet == null || !backAnimatorSet.isRunning()) {
			backAnimatorSet = new AnimatorSet();
			ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(fab_new,
					"translationY", fab_new.getTranslationY(), 0);
			ArrayList<Animator> animators = new ArrayList<Animator>();
			animators.add(footerAnimator);
			backAnimatorSet.setDuration(100);
			backAnimatorSet.playTogether(animators);
			backAnimatorSet.start();
		}
	}

	private void animateHide() {
		if (backAnimatorSet != null && backAnimatorSet.isRunning()) {
			backAnimatorSet.cancel();
		}
		if (hideAnimatorSet == null || !hideAnimatorSet.isRunning()) {
			hideAnimatorSet = new AnimatorSet();
			ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(fab_new,
					"translationY", fab_new.getTranslationY(), fab_new.getHeight() * 2);
			ArrayList<Animator> animators = new ArrayList<Animator>();
			animators.add(footerAnimator);
			hideAnimatorSet.setDuration(100);
			hideAnimatorSet.playTogether(animators);
			hideAnimatorSet.start();
		}
	}
	
	
	ModuleViewPopup popup;  //栏目菜单窗口

	private void setIcon(int position) {
		
		// Position 3 also lands here, so the header entry's label is passed to
		// Define.getCategroyIndex too.
		if (position >= 3) {
			iv_order.setImageResource(Define.CATEGORYNORMAL[Define.getCategroyIndex(list.get(position))]);
		}
		
	}

	/**
	 * Loads cached threads and thread types for the forum so the list has content before the
	 * network reply; null results become empty lists.
	 */
	private void initData() {

		thread2s = LogicControl.getThreadWithFid(forum.getFid());

		if (thread2s == null) {
			thread2s = new ArrayList<>();
		}

		mAdater = new ModuleListAdater();
		
		threadTypes = LogicControl.getThreadTypeWithFid(forum.getFid());
		if(threadTypes == null){
			threadTypes = new ArrayList<>();
		}
		
		list = new ArrayList<>();

	}

	/**
	 * Computes the page count by ceiling division of the post count: 45 posts at 20 per page give
	 * 45 / 20 = 2 plus 1 for the remainder 5, so 3 pages. A non-numeric post count throws
	 * NumberFormatException.
	 */
	public void loadData() {

		int posts = 0;
		
		if(forum.getPosts()!=null && !forum.getPosts().equals("")){
			posts = Integer.parseInt(forum.getPosts());
			
		} 
		
		totalPage = posts /  pullListView.getPageSize();
		
		if(posts % pullListView.getPageSize() != 0){
			totalPage++;
		}
		
		// 加载分类
		loadCategory();

		if (forum != null) {
			tv_title.setText(forum.getName());
		}

		lv_threads.setAdapter(mAdater);
		// Starts the widget at page index 0, which is page 1.
		page_widget.setPageWidgetCallback(pageWidgetCallback, 0);
	}

	/**
	 * Rebuilds threadTypes and list in place; it must run on a fresh threadTypes list each time,
	 * because each call inserts another "全部" entry.
	 */
	public void loadCategory() {
		
		ThreadType type = new ThreadType();
		type.setName("全部");
		type.setTypeId("0");
		type.setOrder("0");
		// The synthetic "全部" entry has type id and order "0", so it takes part in the sort.
		threadTypes.add(0, type);
		
		ThreadType.sortThreadType(threadTypes);
		
		int other_order = -1;
		// Keeps the index of the last type whose name starts with "其它", then moves that type to
		// the end after sorting.
		for(int i=0;i<threadTypes.size();i++){
			ThreadType threadType = threadTypes.get(i);
			
			if(threadType.getName().startsWith("其它")){
				other_order = i;
			}
		}
		
		if(other_order != -1){
			ThreadType threadType = threadTypes.get(other_order);
			threadTypes.remove(other_order);
			threadTypes.add(threadType);
		}
		
		
		
		list = new ArrayList<>();
		list.add("最后回复");
		list.add("发帖时间");
		list.add("精华帖");
		list.add("频道");

		// Type names follow the four fixed labels, so threadTypes index i is list position i + 4.
		for (int i = 0; i < threadTypes.size(); i++) {
			list.add(threadTypes.get(i).getName());
		}
		
	}

	/**
	 * Order matters: initView creates the widgets and pullListView, initData fills thread2s,
	 * threadTypes and the adapter, and loadData uses all of them.
	 */
	private void initialize() {

		initView();
		initData();
		loadData();

		if (forum != null) {
			if (forum.getFid().equals("46")) {
			} else if (forum.getFid().equals("49")) {
			}

			// Fids 41 and 77 hide the new-thread button but keep its space.
			if (forum.getFid().equals("41")) {
				fab_new.setVisibility(View.INVISIBLE);
			}
			
			if (forum.getFid().equals("77")) {
				fab_new.setVisibility(View.INVISIBLE);
			}

			if (curThreadListOrder.equals(Define.DzThreadListOrderDigestName)) {
				iv_order.setImageResource(R.drawable.category_good);
			} else if (curThreadListOrder
					.equals(Define.DzThreadListOrderDatelineName)) {
				iv_order.setImageResource(R.drawable.category_time);
			} else {
				iv_order.setImageResource(R.drawable.category_reply);
			}
		}
		
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction("thread_write");
		intentFilter.addAction("thread_ok");
		intentFilter.addAction("thread_fail");
		receive = new MyBroadcastReceive();
		context.registerReceiver(receive, intentFilter); //注册接收广播类对象 

		// The first fetch runs without the progress dialog; only menu and page changes show it.
		new GetDataTask().execute();

	}
	
	private void initProgressDialog() {

		dialog = new ProgressDialog(context);

		dialog.setMessage("正在加载...");

		dialog.setIndeterminate(true);

		// Not cancelable, so it stays up until onPostExecute dismisses it.
		dialog.setCancelable(false);

	}
	
	/**
	 * The widget passes a 0-based page index, turned into the 1-based page that GetDataTask
	 * requests: clicking the third page passes 2 and loads page 3.
	 */
	private PageWidget.PageWidgetCallback pageWidgetCallback = new PageWidget.PageWidgetCallback() {

		@Override
		public int countOfPage() {

			return totalPage;

		}

		@Override
		public void OnPrePageClick(int number) {

			lv_threads.setSelection(0);
			pullListView.setCurrentPage(number + 1);

			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}

			new GetDataTask().execute();
		}

		@Override
		public void onPageClick(int number) {
			lv_threads.setSelection(0);
			pullListView.setCurrentPage(number + 1);

			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}

			new GetDataTask().execute();
		}

		@Override
		public void OnNextPageClick(int number) {

			lv_threads.setSelection(0);
			pullListView.setCurrentPage(number + 1);

			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}

			new GetDataTask().execute();
		}

	};
	
	public void onDestroy() {
		context.unregisterReceiver(receive);
	}
	
	/**
	 * Decodes only &amp; and normalises CR and CRLF to LF. Other entities are left for
	 * Html.fromHtml.
	 */
	public String removeAMP(String tStr) {
		return tStr.replace("&amp;", "&").replace("\r\n", "\n")
				.replace("\r", "\n");
	}
	
	/**
	 * Runs the fetch off the UI thread and writes its results only in onPostExecute. It reads
	 * curThreadListOrder, curThreadType, threadTypes and thread2s from the background thread, so
	 * these fields are shared with the UI thread while it runs.
	 */
	private class GetDataTask extends
			AsyncTask<Object, Object, HashMap<String, Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {

			String fid = forum.getFid();
			boolean digest = false;
			String order = Define.DzThreadListOrderDateline;
			
			String typeId = ""+Define.DzThreadListTypeIdAll;

			// The digest filter sorts by last post; otherwise the last-reply label sorts by last
			// post and any other label sorts by post time.
			if (curThreadListOrder
					.equals(Define.DzThreadListOrderDigestName)) {
				digest = true;
				order = Define.DzThreadListOrderLastpost;
			} else {
				digest = false;
				if (curThreadListOrder
						.equals(Define.DzThreadListOrderLastpostName)) {
					order = Define.DzThreadListOrderLastpost;
				} else {
					order = Define.DzThreadListOrderDateline;
				}
			}
			
			// Picks the type id of the last type whose name occurs inside curThreadType; with no
			// match, the "all" id from Define is sent.
			for(int i=0;i<threadTypes.size();i++){
				ThreadType threadType = threadTypes.get(i);
				if(curThreadType.contains(threadType.getName())){
					typeId = threadType.getTypeId();
				}
			}

			HashMap<String, Object> map = ApiCaller.getThreadListWithfid(fid,
					pullListView.getCurrentPage(), digest, typeId,
					order);

			HashMap<String, Object> temp = new HashMap<>();
			ArrayList<Thread2> thread2sTemp = new ArrayList<>();
			ArrayList<ThreadType> threadTypesTemp = new ArrayList<>();
			int totalPageTemp = 0;

			if (map != null) {

				// Deletes the cached rows of the list now shown before inserting the new page, so
				// the store holds only the latest fetched page.
				if (map.containsKey("threadlist")) {
					for (int i = 0; i < thread2s.size(); i++) {
						Thread2 thread2 = thread2s.get(i);
						LogicControl.deleteThread(thread2);
					}

					thread2sTemp = ((ArrayList<Thread2>) map.get("threadlist"));

					if (thread2sTemp == null) {
						thread2sTemp = new ArrayList<>();
					}
					
					for (int i = 0; i < thread2sTemp.size(); i++) {
						Thread2 thread2 = thread2sTemp.get(i);
						LogicControl.insertThread(thread2);
					}
					
				}
				
				if(map.containsKey("pageallnum")){
					totalPageTemp = (Integer) map.get("pageallnum");
				}
				
				// Result keys are filled only in this branch, so a reply without "threadtypes"
				// returns an empty map and onPostExecute takes the failure path.
				if(map.containsKey("threadtypes")){
					
					for (int i = 0; i < threadTypes.size(); i++) {
						ThreadType threadType = threadTypes.get(i);
						LogicControl.deleteThreadType(threadType);
					}
					threadTypesTemp = (ArrayList<ThreadType>) map.get("threadtypes");
					if(threadTypesTemp == null){
						threadTypesTemp = new ArrayList<>();
					}
					
					for (int i = 0; i < threadTypesTemp.size(); i++) {
						
						ThreadType tt = threadTypesTemp.get(i);
						String name = tt.getName();
						// Formatted names keep only the first capture of a greedy <b>(.*)</b>
						// match: "<font color=red><b>Top</b></font>" becomes "Top". Without a
						// match, the raw name is kept.
						if(name.startsWith("<font")){
							
							ArrayList<ArrayList<String>> textMatchStringArray = new ArrayList<>();
							Pattern textPattern1 = Pattern.compile("<b>(.*)</b>");
							Matcher textMatcher1 = textPattern1.matcher(name);
							while(textMatcher1.find()){
								String imgString = textMatcher1.group(0);
								String srcString = textMatcher1.group(1);
								
								ArrayList<String> matchArray = new ArrayList<>();
								matchArray.add(imgString);
								matchArray.add(srcString);
								
								textMatchStringArray.add(matchArray);
							}
							
							if(textMatchStringArray.size() > 0){
								ArrayList<String> matchArray = textMatchStringArray.get(0);
								if(matchArray != null){
									if(matchArray.size() > 1){
										String str_mew = matchArray.get(1);
										name = str_mew;
									}
								}
								
							}
						}
						
						
						tt.setName(name);
						LogicControl.insertThreadType(threadTypesTemp.get(i));
					}
					
					temp.put("threadlist", thread2sTemp);
					temp.put("pageallnum", totalPageTemp);
					temp.put("threadtypes", threadTypesTemp);
				}
				
				
			}

			
			// Never null; an empty map means nothing usable arrived.
			return temp;
		}

		/**
		 * Installs the fetched list, page count and types on the UI thread and rebuilds the popup
		 * labels. It then resets the page widget to the current 0-based page, ends the refresh
		 * with a success flag, and dismisses the dialog. A toast appears when no network is
		 * detected.
		 */
		@Override
		protected void onPostExecute(HashMap<String, Object> map) {

			if (map != null) {

				if (map.containsKey("threadlist")) {

					thread2s = (ArrayList<Thread2>) map.get("threadlist");

					if (thread2s == null) {
						thread2s = new ArrayList<>();
					}
					
				}
				
				if(map.containsKey("pageallnum")){
					totalPage = (Integer) map.get("pageallnum");
				}
				
				if(map.containsKey("threadtypes")){
					// loadCategory then adds "全部" to this fresh list and moves the "其它" type to
					// the end.
					threadTypes = (ArrayList<ThreadType>) map.get("threadtypes");
					loadCategory();
				}

			}
			
			page_widget.setPageWidgetCallback(pageWidgetCallback, pullListView.getCurrentPage()-1);
			mAdater.notifyDataSetChanged();
			
			if (map != null && map.containsKey("threadlist")) {

				pullListView.onRefreshComplete(true);

			} else {
				if (!DigitApp.getInstance().isConnectNet()) {
					if (!DigitApp.getInstance().isConnectNet())
						Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT)
								.show();
					pullListView.onRefreshComplete(false);
				} else {

					pullListView.onRefreshComplete(false);
				}
			}

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			super.onPostExecute(map);
			
		}
	}
	
	/**
	 * "thread_write" reloads the current page and filters; "thread_ok" and "thread_fail" show the
	 * intent's "value" extra in a long snackbar.
	 */
	private class MyBroadcastReceive extends BroadcastReceiver{     
		@Override     
		public void onReceive(Context context, Intent intent) {   
			
			String action = intent.getAction();
			
			if (action.equals("thread_write")) {
				new GetDataTask().execute();
			} else if (action.equals("thread_ok")) {
				Bundle bz = intent.getExtras();
				String value = bz.getString("value");
				
				Snackbar snackbar = Snackbar.make(module_snackbar, value, Snackbar.LENGTH_LONG);
				snackbar.show();
			} else if (action.equals("thread_fail")) {
				Bundle bz = intent.getExtras();
				String value = bz.getString("value");
				Snackbar snackbar = Snackbar.make(module_snackbar, value, Snackbar.LENGTH_LONG);
				snackbar.show();
			}   
			
		}
	   
	}


	/**
	 * Sized and indexed directly from thread2s; getItem and getItemId carry no data, and rows are
	 * bound only through getView.
	 */
	private class ModuleListAdater extends BaseAdapter {

		public int getCount() {
			return thread2s.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			final Thread2 thread = thread2s.get(position);

			// Recycled rows are reused as ModuleItemView and just rebound with setThread2.
			if (v == null) {
				v = new ModuleItemView(context);
			}

			((ModuleItemView) v).setThread2(thread);

			return v;
		}
	}

	/**
	 * One list row: author avatar, author name, subject, type label, reply count and date, plus
	 * click targets for the profile and the comments.
	 */
	private class ModuleItemView extends LinearLayout {

		TextView tv_title;
		TextView tv_content;
		TextView tv_lable;
		TextView tv_time;
		TextView tv_num_of_comments;
		RoundedImageView iv_icon;
		LinearLayout ll_right;

		public ModuleItemView(Context context) {
			super(context);

			LayoutInflater mInflater = LayoutInflater.from(context);
			View view = mInflater.inflate(R.layout.module_item, null);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			addView(view, params);

			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_content = (TextView) findViewById(R.id.tv_content);
			tv_lable = (TextView) findViewById(R.id.tv_lable);
			tv_time = (TextView) findViewById(R.id.tv_time);
			tv_num_of_comments = (TextView) findViewById(R.id.tv_num_of_comment);
			iv_icon = (RoundedImageView) findViewById(R.id.iv_icon);
			
			// 5 dp corner radius, converted to pixels with the screen density.
			iv_icon.setCornerRadius((int) (5*Define.DENSITY));
			iv_icon.setRoundBackground(true);
			
			ll_right = (LinearLayout) findViewById(R.id.ll_right);
		}

		public void setTitle(String title) {
			title = removeAMP(title);

			tv_title.setText(Html.fromHtml(title));
		}

		/**
		 * Shows the author in the title slot and the subject in the content slot.
		 */
		public void setThread2(final Thread2 thread) {
			
			setTitle(thread.getAuthor());
			setContent(thread.getSubject());
			setNumOfComment(thread.getReplies());
			setTime(thread.getDbdateline());
			
			// An empty category name is filled once and saved on the thread, so later rebinds skip
			// the store lookup. Pinned threads, whose displayorder is not "0", get a "置顶" prefix.
			if (thread.getCatname().equals("")) {
				ArrayList<ThreadType> threadTypes = LogicControl
						.getThreadTypeWithId(thread.getTypeid());
				String typename = "";
				if (threadTypes != null && threadTypes.size() > 0) {
					typename = threadTypes.get(0).getName();
				}

				if (!thread.getDisplayorder().equals("0")) {
					typename = "置顶" + "  " + typename;
				}

				thread.setCatname(typename);
			}
			setLable(thread.getCatname());
			
			// The avatar URL is Define.avatarmiddle followed by the author id; the default picture
			// shows while it loads or when loading fails.
			Glide.with(context).load(Define.avatarmiddle + thread.getAuthorid())
					.dontAnimate().placeholder(R.drawable.user_pic_default)
					.into(iv_icon);
			
			iv_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Follow follow = new Follow();
					follow.setUid(thread.getAuthorid());
					follow.setUsername(thread.getAuthor());

					Intent intent = new Intent(context,
							PersonInfoActivityNew.class);

					intent.putExtra("follow", follow);

					context.startActivity(intent);
				}
			});
			
			// Builds and stores the same Article as the list's item click, but opens
			// CommentsActivity instead of ContentActivity.
			ll_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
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

					ArrayList<Article> articles = LogicControl.getArticlesWithAid(article.getAid());

					if (articles != null && articles.size() > 0) {
						article.setContent(articles.get(0).getContent());
					}

					LogicControl.insertArticle(article);

					Intent intent_item = new Intent(context, CommentsActivity.class);
					intent_item.putExtra("aid", thread.getTid());
					intent_item.putExtra("id", thread.getTid());
					intent_item.putExtra("idtype", "tid");

					context.startActivity(intent_item);
				}
			});
		}

		public void setContent(String content) {
			content = removeAMP(content);

			tv_content.setText(Html.fromHtml(content));
		}

		public void setNumOfComment(String num_of_comments) {

			tv_num_of_comments.setText(num_of_comments);
		}

		/**
		 * Null or empty input is set on the view unchanged.
		 */
		public void setTime(String strTime) {

			if(strTime == null || strTime.equals("")){
				
			} else {
				long lTime = 0;
				try {
					// Values are Unix seconds, multiplied by 1000 to get milliseconds: 1700000000
					// becomes 1700000000000.
					lTime = Long.parseLong(strTime);
					lTime = lTime * 1000;
				} catch (Exception e) {
					// Unparseable text is shown as the current time, so it reads as today.
					lTime = System.currentTimeMillis();
				}
				
				strTime = DateTools.timestampToStr(lTime, "yyyy-MM-dd");
				// Today and yesterday replace the formatted date with labels; older dates keep
				// yyyy-MM-dd.
				if (DateTools.isToday(lTime)) {
					strTime = "今天";
				} else if (DateTools.isNDaysAgo(lTime, 1)) {
					strTime = "昨天";
				}
			}

			tv_time.setText(strTime);
		}

		public void setLable(String lable) {

			tv_lable.setText(lable);
		}

	}

	

}

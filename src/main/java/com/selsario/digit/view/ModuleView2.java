/*
 * Shows one forum's thread list as a pull-to-refresh screen with paging, a popup for choosing sort
 * order, sale kind and category, a floating post button that slides away while the list is dragged
 * upward, notice cards, and a receiver for posting broadcasts. A constructor resolves the Forum
 * from the cache by the intent's fid and inflates the layout. initialize then wires the views,
 * loads cached threads and categories, registers the receiver and starts the first GetDataTask.
 * Each GetDataTask reads the current order, category and sortId fields, calls ApiCaller, rewrites
 * the cached threads and categories through LogicControl, and then replaces or extends thread2s
 * before notifying whichever adapter is active. Both adapters, the click handlers and the task
 * share thread2s, threadTypes, list and the cur* fields. The host must call onDestroy to
 * unregister the receiver.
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
import androidx.cardview.widget.CardView;
import android.text.Html;
import android.util.Log;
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

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.CommentsActivity;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.ModuleActivity2;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.SearchShuaiActvity;
import com.selsario.digit.activity.WriteThreadActivity;
import com.selsario.digit.activity.WriteThreadBaseActivity;
import com.selsario.digit.adapter.SecondHandSingleItemView;
import com.selsario.digit.component.ModuleViewPopup2;
import com.selsario.digit.component.PageWidget;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Forum;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModuleView2 extends LinearLayout{
	
	/**
	 * Created in initButtons with a page size of 20. It holds the current page that GetDataTask
	 * requests, and page 1 tells onPostExecute to replace the list instead of appending to it.
	 */
	PullRefreshListViewUtil pullListView;
	/**
	 * A non-cancelable loading dialog. It is shown only before a reload triggered by the popup and
	 * is dismissed at the end of every onPostExecute.
	 */
	private ProgressDialog dialog;
	private RelativeLayout rl_menu;

	/*文章列表*/
	PullToRefreshListView lv_threads;

    public Context context;
	/**
	 * Backs both adapters and the row click handler. Page 1 replaces it with the server list,
	 * later pages append to it, and each successful fetch first deletes its current rows from the
	 * cache.
	 */
	ArrayList<Thread2> thread2s;

	/**
	 * Categories for this forum. loadCategory adds a leading entry with typeId "0" and fixed
	 * trailing entries, and GetDataTask matches curThreadType against these names to find the
	 * classId it sends.
	 */
	ArrayList<ThreadType> threadTypes;

	/**
	 * Popup options in a fixed layout that the popup callback depends on: 0–1 are orders, 2 is a
	 * header, 3–4 are sale kinds, 5 is a header, and 6 onward are category names.
	 */
	ArrayList<String> list;

	/**
	 * Non-null once either constructor finishes. Its fid chooses the posting screen, trade mode
	 * and the visibility of the post button.
	 */
	Forum forum;

	ModuleViewPopup2 popup;/*排序和分类选择的popup*/

	TextView tv_title;

	ImageView iv_order;/*一个图标用于转换列表的获取方式*/

	TextView tv_info;
	RelativeLayout rl_info;
	CardView cv_gonggao;
	CardView cv_guize;
	ImageView iv_closeinfo;
	
	RelativeLayout module_snackbar;/*Snackbar 的容器*/

	/*自定义滚动条*/
	PageWidget page_widget;

	FloatingActionButton fab_new;

    /**
     * Starts as the page count derived from forum.getPosts() in loadData. It is overwritten by the
     * server's "pageallnum" after each successful fetch.
     */
    int totalPage = 0;/*页数总数*/
	MyBroadcastReceive receive;
	
	/**
	 * The three current selections, kept as display strings. They are compared with Define
	 * constants and popup entries and are read from the background thread in doInBackground.
	 */
	String curThreadType = Define.DzThreadListAll;
	String curThreadListOrder = Define.DzThreadListOrderDatelineName;
	String curThreadSortType = Define.DzThreadListSortNameShuai;
    //为true时使用交易列表接口
    boolean isPayType = false;
    /**
     * Sent as a parameter of the trade-list call. "27" together with isPayType selects the
     * two-column adapter, and popup sale-kind picks set it to "27", "28" or "29".
     */
    String sortId = "27";

	/*headerListView adapter*/
	ModuleListAdater mAdater;//list
	/**
	 * Two-column adapter used only while sortId is "27" and isPayType is set; mAdater serves every
	 * other case.
	 */
	ModuleListAdater2 mAdater2;
	/**
	 * Field initializers leave forum null here, so this constructor always works with a blank
	 * Forum and leaves isPayType false.
	 */
	public ModuleView2(Context c)
	{
		super(c);
		context = c;

		if(forum == null)
		{
			forum = new Forum();
		}

		LayoutParams vlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View moudleView = LayoutInflater.from(c).inflate(R.layout.module, null);
		addView(moudleView,vlp);
		initialize();
	}
	/**
	 * Reads "fid" from the intent extras. The forum and isPayType must be settled before
	 * initialize runs, because the first fetch and the cache lookups use them.
	 */
	public ModuleView2(Context c,Intent intent)
	{
		super(c);
		context = c;

		if(intent != null)
		{
			/*
			 * intent 传递的参数
			 */
            String fid = null;
			if(intent.getExtras() != null && intent.getExtras().containsKey("fid"))
			{
				fid = intent.getExtras().getString("fid");
                // Only the first cached Forum with this fid is used. If none is cached, forum
                // stays null and is replaced by a blank Forum below.
                ArrayList<Forum> cachesForum = LogicControl.getForumWithId(fid);
                if(cachesForum != null && cachesForum.size() > 0)
                {
                    forum = cachesForum.get(0);
                }
			}

		}

		if(forum == null)
		{
			forum = new Forum();
		}

        // Forum "46" switches every fetch to the trade-list API for the lifetime of this view.
        if(forum.getFid().equals("46"))
        {
            isPayType = true;
        }
		LayoutParams vlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Inflated without a parent and then added with MATCH_PARENT params, so the inflated
		// layout fills this LinearLayout.
		View moudleView = LayoutInflater.from(c).inflate(R.layout.module, null);
		addView(moudleView,vlp);
		initialize();
	}

    private void initProgressDialog()
    {
        // Set to indeterminate and not cancelable, so the user cannot dismiss it until
        // onPostExecute does.
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在加载...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
    }
	
	private void initButtons()
    {

		/**
		 * 一些基本的button
		 */
		module_snackbar = (RelativeLayout) findViewById(R.id.module_snackbar);

		// The back button casts context to ModuleActivity2, so this view must be hosted by that
		// activity.
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ModuleActivity2)context).finish();
            }
        });
		//写帖子
		fab_new = (FloatingActionButton) findViewById(R.id.fab_new);
		// Posting requires a logged-in user; otherwise a dialog offers to open LoginActivity.
		fab_new.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果登陆，可以发帖，否则，提醒登陆
				if(DigitApp.getInstance().IsLogin())
				{
					Intent intent;
                    // Forums "46", "49" and "52" open WriteThreadBaseActivity with the fid passed
                    // in a Bundle, and the rest open WriteThreadActivity. Both routes deliver the
                    // same "fid" string extra.
                    if(forum.getFid().equals("46")
                            || forum.getFid().equals("49")
                            || forum.getFid().equals("52"))
                    {
                        intent = new Intent(context,WriteThreadBaseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("fid", forum.getFid());
                        intent.putExtras(bundle);
                    }
                    else {
                        intent = new Intent(context,WriteThreadActivity.class);
                        intent.putExtra("fid", forum.getFid());
                    }

					context.startActivity(intent);
				}
				else
				{
					// The positive button dismisses the dialog before starting LoginActivity; the
					// negative button only dismisses it.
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
    				    public void onClick(DialogInterface dialog, int which) {
    				        dialog.dismiss();
    				    }
    				});
    				builder.create().show();
				}
				
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);

		iv_order = (ImageView) findViewById(R.id.iv_order);
		rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
		//绑定事件listener
		rl_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				//弹出排序和分类的窗口，选择后刷新数据
				int[] location = new int[2];
				// Places the popup just below rl_menu, roughly centered on it. The x offset of
				// 100dp is about half the 201dp popup width. For example, with DENSITY 2, a left
				// edge of 300 and a width of 200, x = 300 + 100 − 200 = 200 px, so the 402 px
				// popup spans 200 to 602, centered near the menu's center at 400.
				rl_menu.getLocationOnScreen(location);
				location[0] += (rl_menu.getWidth() / 2) - (int) (100 * Define.DENSITY);
				location[1] += rl_menu.getHeight() - rl_menu.getPaddingBottom() - (int) (2 * Define.DENSITY);
				// A new popup is built on every tap and seeded with the current selections and the
				// latest list, so it reflects the choices made since the last rebuild.
				popup = new ModuleViewPopup2(context,list,curThreadListOrder, curThreadType,curThreadSortType);

				if (!popup.isShowing()) {
						//这部分位置决定了显示效果的位置
						popup.show(rl_menu, location, (int) (201 * Define.DENSITY), (int) (305 * Define.DENSITY),
								R.style.poi_popwindow_anim_style);
				}
				
				popup.setModuleViewPopupCallBack(new ModuleViewPopup2.ModuleViewPopupCallBack() {
					
					@Override
					public void ModuleViewPopupOnItemClick(int index) {
						// Index ranges follow the layout of list built in loadCategory. The header
						// entries at 2 and 5 change no selection but still fall through to the
						// reload below.
						if(index < 2)//order
						{
							curThreadListOrder = list.get(index);
                            // The order icon shows digest, dateline or, for anything else,
                            // last-reply ordering.
                            if(curThreadListOrder.equals(Define.DzThreadListOrderDigestName))
	                        {
	                            iv_order.setImageResource(R.drawable.category_good);
	                        }
	                        else if(curThreadListOrder.equals(Define.DzThreadListOrderDatelineName))
	                        {
	                            iv_order.setImageResource(R.drawable.category_time);
	                        }
	                        else
	                        {
	                            iv_order.setImageResource(R.drawable.category_reply);
	                        }
						}
                        // Only indexes 3 and 4 are sale kinds. Each name maps to its sortId and
                        // icon, and the "27" branch is kept for matching the initial
                        // curThreadSortType.
                        if(index > 2 && index < 5)
                        {
                            curThreadSortType = list.get(index);

                            if(curThreadSortType.equals(Define.DzThreadListSortNameHuan))
                            {
                                sortId = "29";
                                iv_order.setImageResource(R.drawable.shuai_huan);
                            }
                            else if (curThreadSortType.equals(Define.DzThreadListSortNameTao))
                            {
                                sortId = "28";
                                iv_order.setImageResource(R.drawable.shuai_tao);
                            }
                            else if (curThreadSortType.equals(Define.DzThreadListSortNameShuai))
                            {
                                sortId = "27";
                                iv_order.setImageResource(R.drawable.shuai_shuai);
                            }
                        }
						// Category picks store the category name and look up its icon in
						// Define.CATEGORYNORMAL by that name.
						if(index > 5)
	                    {
                            curThreadType = list.get(index);
                            iv_order.setImageResource(Define.CATEGORYNORMAL[Define.getCategroyIndex(curThreadType)]);
	                    }

                        //每次选择后都回到第一页并刷新
                        pullListView.setCurrentPage(1);
                        // With the page reset to 1 on the line above, onPostExecute replaces
                        // thread2s instead of appending to it. The adapter is chosen before
                        // fetching because the choice depends on the sortId just picked.
                        lv_threads.setSelection(0);
                        if(sortId.equals("27") && isPayType)
                        {
                            lv_threads.setAdapter(mAdater2);
                        }
                        else {
                            lv_threads.setAdapter(mAdater);
                        }

						// Null only if initProgressDialog has not yet run. It is shown only when
						// not already visible, so repeated picks do not stack dialogs.
						if(dialog != null)
						{
	                        if(!dialog.isShowing())
	                        {
	                            dialog.show();
	                        }
						}
                        // Runs on AsyncTask's default serial executor, unlike pull refreshes,
                        // which run on the thread pool, so a popup reload and a pull refresh can
                        // run at the same time.
                        new GetDataTask().execute();
					}
				});
			}
		});

        /*pull to refresh listView*/
        pullListView = new PullRefreshListViewUtil(context,true);
        // 20 is also the divisor loadData uses to estimate totalPage from the forum's post count.
        pullListView.setPageSize(20);

        //listView
        lv_threads = (PullToRefreshListView) findViewById(R.id.lv_list);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        pullListView.setListView(lv_threads, swipeRefreshLayout);
        //设置回调函数
        pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean isPullDown) {
                // currentPage, pageSize and isPullDown are ignored here; the task reads the page
                // from pullListView itself.
                new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

		//head list
		View shuaiHead = LayoutInflater.from(context).inflate(R.layout.module_shuai_head,null);
		// The header shifts every row position, so onItemClick subtracts getHeaderViewsCount()
		// before indexing thread2s.
		lv_threads.addHeaderView(shuaiHead);
		lv_threads.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the header gives a negative position, which is ignored.
				position = position - lv_threads.getHeaderViewsCount();
				if(position >= 0)
				{
                    // Taps only open the content screen when the one-column adapter is in use; with
                    // the two-column trade adapter a plain tap on a row does nothing here.
                    if(!(sortId.equals("27") && isPayType))
                    {
                        Intent intent = new Intent(context,ContentActivity.class);
                        // thread2s is indexed directly, so the adapter's getCount and this list
                        // must describe the same data.
                        Thread2 thread2 = thread2s.get(position);
                        //需要传递的部分东西，一个article.
                        Article article = new Article();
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
                        //从数据库中获取一次
                        ArrayList<Article> articles = LogicControl.getArticlesWithAid(article.getAid());
                        if(articles!=null && articles.size() > 0)
                        {
                            Article articleFromDb = articles.get(0);

                            article.setContent(articleFromDb.getContent());
                        }
                        LogicControl.insertArticle(article);
                        // ContentActivity receives the thread id as both "aid" and "id", with
                        // "idtype" set to "tid".
                        intent.putExtra("aid",thread2.getTid());
                        intent.putExtra("id",thread2.getTid());
                        intent.putExtra("idtype" , "tid");

                        context.startActivity(intent);
                    }
				}
			}

		});
		//滑动列表时隐藏或显示发帖按钮
		lv_threads.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// lastY is set only on ACTION_DOWN, so currentDirection is the vertical offset
				// from the start of the gesture, not from the previous move event.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lastY = event.getY();
						currentY = event.getY();
						currentDirection = 0;
						lastDirection = 0;
						break;
					case MotionEvent.ACTION_UP:
						currentDirection = 0;
						lastDirection = 0;
						break;
					case MotionEvent.ACTION_MOVE:
						currentY = event.getY();
						currentDirection = (int) (currentY - lastY);
						// lastDirection stays 0 throughout a gesture, so any move away from the
						// start point triggers an animation. A negative offset (finger moved up)
						// hides the button, and a zero or positive offset brings it back. The
						// animate methods skip starting a new animation while one of the same kind
						// is running.
						if (lastDirection != currentDirection)
						{
							if(currentDirection < 0)
							{
								animateHide();
							}
							else
							{
								animateBack();
							}
						}
						break;
				}
				// Returning false leaves the event to the list, so scrolling, pull-to-refresh and
				// item clicks still work.
				return false;
			}
		});
		//自定义滚动条效果
		page_widget = (PageWidget) findViewById(R.id.page_widget);
        //加载进度框
        initProgressDialog();

		//一些广告和通知
		tv_info = (TextView) findViewById(R.id.tv_info);
		iv_closeinfo = (ImageView) findViewById(R.id.iv_closeinfo);
		rl_info = (RelativeLayout) findViewById(R.id.rl_info);
		cv_gonggao = (CardView) findViewById(R.id.cv_gonggao);
		cv_guize = (CardView) findViewById(R.id.cv_guize);
		
		iv_closeinfo.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Hides the notice area for the life of this view only; nothing records that it
				// was closed.
				rl_info.setVisibility(View.GONE);				
			}
		});
		cv_gonggao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ContentActivity.class);
                //创建一个article,保存到数据库中
                Article article = new Article();
                // The card opens a fixed thread id, using the same cache-then-open steps as a list
                // tap but with only the ids and types set.
                article.setAid("226594");
                article.setId("226594");

                article.setArticletype("bbs");
                article.setIdtype("tid");
                //从数据库中获取一次
                ArrayList<Article> articles = LogicControl.getArticlesWithAid(article.getAid());
                if(articles!=null && articles.size() > 0)
                {
                    Article articleFromDb = articles.get(0);

                    article.setContent(articleFromDb.getContent());
                }
                LogicControl.insertArticle(article);
				intent.putExtra("aid",article.getAid());
				intent.putExtra("id",article.getAid());
				intent.putExtra("idtype", "tid");
				context.startActivity(intent);
			}
		});
		cv_guize.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ContentActivity.class);
                //创建一个article,保存到数据库中
                Article article = new Article();
                // Same flow as the other notice card, with a different fixed thread id.
                article.setAid("3705");
                article.setId("3705");

                article.setArticletype("bbs");
                article.setIdtype("tid");
                //从数据库中获取一次
                ArrayList<Article> articles = LogicControl.getArticlesWithAid(article.getAid());
                if(articles!=null && articles.size() > 0)
                {
                    Article articleFromDb = articles.get(0);

                    article.setContent(articleFromDb.getContent());
                }
                LogicControl.insertArticle(article);
                intent.putExtra("aid",article.getAid());
                intent.putExtra("id",article.getAid());
                intent.putExtra("idtype", "tid");
				context.startActivity(intent);
			}
		});
		tv_info.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The info text only opens the search screen and passes no extras.
				Intent intent = new Intent(context,SearchShuaiActvity.class);
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Touch tracking shared with the list's touch listener. It is reset on ACTION_DOWN and
	 * ACTION_UP.
	 */
	float lastY = 0;
    float currentY = 0;
    int lastDirection = 0;
    int currentDirection = 0;

    /**
     * Kept as fields so each direction can cancel the other's running animation before starting
     * its own.
     */
    AnimatorSet hideAnimatorSet;
    AnimatorSet backAnimatorSet;

    /**
     * Cancels a running hide, then animates translationY from its current value back to 0 over 100
     * ms. A new set is built only when none is running, so a stream of move events does not
     * restart it.
     */
    private void animateBack() {

        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
        	hideAnimatorSet.cancel();
        }

        if (backAnimatorSet == null || !backAnimatorSet.isRunning()) {
        	backAnimatorSet = new AnimatorSet();

            ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(fab_new, "translationY",
                    fab_new.getTranslationY(), 0);

            ArrayList<Animator> animators = new ArrayList<Animator>();

            animators.add(footerAnimator);
            backAnimatorSet.setDuration(100);
            backAnimatorSet.playTogether(animators);
            backAnimatorSet.start();
        }
    }

    /**
     * Mirror of animateBack. It moves the button down by twice its height from wherever it
     * currently is, which takes it fully below its resting place.
     */
    private void animateHide() {

        if (backAnimatorSet != null && backAnimatorSet.isRunning()) {
        	backAnimatorSet.cancel();
        }

        if (hideAnimatorSet == null || !hideAnimatorSet.isRunning()) {
        	hideAnimatorSet = new AnimatorSet();

            ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(fab_new, "translationY",
                    fab_new.getTranslationY(), fab_new.getHeight() * 2);

            ArrayList<Animator> animators = new ArrayList<Animator>();

            animators.add(footerAnimator);
            hideAnimatorSet.setDuration(100);
            hideAnimatorSet.playTogether(animators);
            hideAnimatorSet.start();
        }
    }

	/*初始化数据*/
	private void initData()
	{

        // Loads the cached threads for this fid and sortId so the list has rows before the first
        // network result arrives. A null result becomes an empty list.
        thread2s = LogicControl.getThreadWithFid(forum.getFid(),sortId);
        if(thread2s == null)
        {
            thread2s = new ArrayList<Thread2>();
        }
        mAdater = new ModuleListAdater();
        // Cached categories for the forum, or an empty list. loadData's loadCategory call then
        // adds the fixed entries to them.
        threadTypes = LogicControl.getThreadTypeWithFid(forum.getFid());

        if(threadTypes == null)
        {
            threadTypes = new ArrayList<>();
        }
        // An empty placeholder until loadCategory fills it; the popup is built from the list that
        // exists when the menu is tapped.
        list = new ArrayList<>();
        mAdater2 = new ModuleListAdater2();
	}

    /*加载数据*/
	public void loadData()
	{
		//根据是哪里的帖子，计算所需要的页面数

		int posts = 0;
		if(forum.getPosts() != null && !forum.getPosts().equals(""))
		{
			posts = Integer.parseInt(forum.getPosts());
		}
		// Rounds up to whole pages. For example, 45 posts with page size 20 gives 45 / 20 = 2 with
		// remainder 5, so totalPage becomes 3. An empty or missing post count gives 0.
		totalPage = posts / pullListView.getPageSize();
		if(posts % pullListView.getPageSize() != 0)
		{
			totalPage++;
		}

		//设置列表内容
		loadCategory();
		
		if(forum != null)
		{
			tv_title.setText(forum.getName());
		}
		//甩甩卖的交易列表使用两列的adapter
        if(sortId.equals("27") && isPayType)
        {
            // The adapter is chosen with the same rule used by the popup handler, the row click
            // and onPostExecute. Those places must agree, or rows and positions would be read
            // through the wrong layout.
            lv_threads.setAdapter(mAdater2);
        }
        else {
            lv_threads.setAdapter(mAdater);
        }
		// The custom scroll indicator stays hidden.
		page_widget.setVisibility(GONE);
	}
	
	private void initialize()
	{
		// initButtons must come first because it creates pullListView and lv_threads, which
		// loadData reads. initData must come before loadData because loadCategory adds to the
		// threadTypes list that initData creates.
		initButtons();
		initData();
        loadData();
		if(forum != null)
        {
            if(forum.getFid().equals("46"))
            {

            }
            else if(forum.getFid().equals("49"))
            {

            }
            // Forums "41" and "77" hide the post button with INVISIBLE, which keeps its layout
            // space. The slide animations change only translation, so they never make it visible
            // again.
            if(forum.getFid().equals("41") || forum.getFid().equals("77"))
            {
                fab_new.setVisibility(INVISIBLE);
            }
        }

        // Sets the order icon from the initial curThreadListOrder, matching what the popup would
        // show.
        if(curThreadListOrder.equals(Define.DzThreadListOrderDigestName))
        {
            iv_order.setImageResource(R.drawable.category_good);
        }
        else if(curThreadListOrder.equals(Define.DzThreadListOrderDatelineName))
        {
            iv_order.setImageResource(R.drawable.category_time);
        }
        else
        {
            iv_order.setImageResource(R.drawable.category_reply);
        }
		//发帖后需要重新刷新列表或提示结果
		IntentFilter filter = new IntentFilter();
		// "thread_write" triggers a reload, while "thread_ok" and "thread_fail" carry a "value"
		// message to display.
		filter.addAction("thread_write");
		filter.addAction("thread_ok");
		filter.addAction("thread_fail");
		receive = new MyBroadcastReceive();
		// Registered on the context, so onDestroy must unregister it with the same receiver
		// object.
		context.registerReceiver(receive, filter);
		//第一次刷新的时候调用
		new GetDataTask().execute();
	}

    /*获取帖子列表*/
    private class GetDataTask extends AsyncTask<Object, Object, HashMap<String,Object>>
    {
        /**
         * Runs off the main thread yet reads the cur* fields, sortId, threadTypes and thread2s
         * that the UI thread also changes.
         */
        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {

            /*首选获取现在的相关的列表标志，是digest还是list*/
            String type = Define.DzThreadListOrderDateline;
            // Category id sent when no threadTypes name matches curThreadType.
            String classId = ""+Define.DzThreadListTypeIdAll;
            boolean digest = false;
            String threadSortOrder = null;
            String threadsortBy = Define.DzThreadListOrderDateline;
            //the state of digest
            if(curThreadListOrder.equals(Define.DzThreadListOrderDigestName))
            {
                // Digest mode asks for digest threads and sorts them by last post.
                digest = true;
                threadsortBy = Define.DzThreadListOrderLastpost;
                threadSortOrder = Define.DzThreadListOrderLastpost;
            }
            else
            {
                digest = false;
                // Last-reply order sorts by last post without the digest flag. Any other order
                // keeps threadsortBy at dateline.
                if(curThreadListOrder.equals(Define.DzThreadListOrderLastpostName))
                {
                    threadsortBy = Define.DzThreadListOrderLastpost;
                    threadSortOrder = Define.DzThreadListOrderLastpost;
                }
                else
                {
                	threadSortOrder = Define.DzThreadListOrderDateline;
                }
            }

            //search the categroy of thread
            for(int i = 0 ; i < threadTypes.size(); i++)
            {
                // Uses contains, so a type matches whenever its name appears inside the selected
                // text. When several match, the last one in list order wins.
                ThreadType t = threadTypes.get(i);
                if(curThreadType.contains(t.getName()))
                {
                    classId = t.getTypeId();
                }
            }

            HashMap<String,Object> hashMap = null;
            // Trade mode sends sortId and the category name as well as its id. The normal thread
            // list sends the digest flag instead.
            if(isPayType)
            {
                hashMap =  ApiCaller.getTradeList(forum.getFid(),sortId,pullListView.getCurrentPage(), classId,curThreadType,threadsortBy);
            }
            else {
            	hashMap =  ApiCaller.getThreadListWithfid(forum.getFid(),pullListView.getCurrentPage(), digest, classId,threadsortBy);
            }
            //return 结果
            HashMap<String,Object> resultHashMap = new HashMap<>();
			
            ArrayList<Thread2> thread2sTemp = new ArrayList<>();
            ArrayList<ThreadType> threadTypeList = new ArrayList<>();
            int totalPageTemp = 0;

            // A null response leaves resultHashMap empty, which sends onPostExecute down its
            // failure branch.
            if(hashMap != null)
            {
                if(hashMap.containsKey("threadlist"))
                {
                    //先删除其中原有的东西等
                    for(int j = 0; j< thread2s.size(); j++)
                    {
                        // Deletes every row currently in thread2s from the cache before inserting
                        // the new page. On a later page this includes all rows already appended.
                        LogicControl.deleteThread(thread2s.get(j));
                    }

                	thread2sTemp = (ArrayList<Thread2>) hashMap.get("threadlist");
        			
        			if(thread2sTemp == null)
        			{
        				thread2sTemp = new ArrayList<>();
        			}
        			//插入数据表数据库
        			for(int i = 0 ; i< thread2sTemp.size(); i++)
        			{
        				// Caches the new page's threads as they came from the server, before any
        				// sorting.
        				LogicControl.insertThread(thread2sTemp.get(i));
        			}
                }

                if(hashMap.containsKey("pageallnum"))
                {
                    // The page count from the server; if it is missing, 0 is returned alongside
                    // the thread list.
                    totalPageTemp = (int) hashMap.get("pageallnum");
                }

                /**
                 * 分类的关系数据库
                 */
                if(hashMap.containsKey("threadtypes"))
                {
                    //清空分类数据表，重新插入数据
                    for(int j = 0; j< threadTypes.size(); j++)
                    {
                        // Clears the cached categories before caching the server's list.
                        LogicControl.deleteThreadType(threadTypes.get(j));
                    }
                    threadTypeList = (ArrayList<ThreadType>) hashMap.get("threadtypes");
        			
        			if(threadTypeList == null)
        			{
        				threadTypeList = new ArrayList<ThreadType>();
        			}
        			//处理特殊的 categroy
        			for(int k = 0 ; k< threadTypeList.size(); k++)
        			{
        				ThreadType tp = threadTypeList.get(k);
            			String typeName = tp.getName();
            			// HTML-styled names keep only the text of the first bold match, for
            			// example "<font color=red><b>Sale</b></font>" becomes "Sale". Because
            			// ".*" is greedy, a name with two bold parts yields everything from the
            			// first "<b>" to the last "</b>".
            			if(typeName.startsWith("<font"))
            			{
            				Pattern p = Pattern.compile("<b>(.*)</b>"); 
                            Matcher m = p.matcher(typeName); 
                            ArrayList<ArrayList<String>> matchArray = new ArrayList<ArrayList<String>>(); 
                            while(m.find()) { 
                                String imgString = m.group(0); 
                                String srcString = m.group(1);   
                                ArrayList<String> alist = new ArrayList<String>(); 
                                alist.add(imgString); 
                                alist.add(srcString); 
                                matchArray.add(alist); 
                            }
                            if(matchArray != null && matchArray.size() > 0)
                            {
                            	ArrayList<String> alist = matchArray.get(0);
                            	if(alist != null && alist.size() > 1)
                            	{
                            		typeName = alist.get(1);
                            	}
                            }
            			}
            			// The cleaned name is written back into the same ThreadType object, so
            			// both the cache and the returned list hold it.
            			tp.setName(typeName);
        				LogicControl.insertThreadType(threadTypeList.get(k));
        			}
        			
        			/*对threadsTemp按时间进行排序*/
                    String sortMethod = threadsortBy;
                    // threadSortOrder is set in every branch above, so it always overrides
                    // threadsortBy. The sort runs only when the response also has "threadtypes";
                    // otherwise the threads keep the server's order.
                    if(threadSortOrder != null)
                    {
                    	sortMethod = threadSortOrder;
                    }
                    final String sortMethodTemp = sortMethod;
        			// Comparator比较接口,lastpost,dateline
                    Collections.sort(thread2sTemp, new Comparator<Thread2>() {
                        @Override
                        public int compare(Thread2 lhs, Thread2 rhs) {
                        	int result = 0;
                            if(sortMethodTemp == null)
                            {
                            	result =  0;
                            }
                            else if(sortMethodTemp.equals("lastpost"))
                            {
                            	// The timestamps are parsed with Integer.valueOf, so they must be
                            	// numeric strings that fit in an int.
                            	int leftTime = Integer.valueOf(lhs.getLastpost());
                            	int rightTime = Integer.valueOf(rhs.getLastpost());
                            	
                            	/*降序排列*/
                            	result = rightTime - leftTime; 
                            }
                            else
                            {
                            	int leftTime = Integer.valueOf(lhs.getDateline());
                            	int rightTime = Integer.valueOf(rhs.getDateline());
                            	result = rightTime - leftTime;
                            }
                            
        					return result;
                        }
                    });
        			
                    // Category names are returned only when the response included them.
                    resultHashMap.put("threadtypes", threadTypeList);
                }
                // The thread list and page count are returned whenever the response has a thread
                // list, with or without thread types.
                if(hashMap.containsKey("threadlist"))
                {
                    resultHashMap.put("threadlist", thread2sTemp);
                    resultHashMap.put("pageallnum", totalPageTemp);
                }
            }
            return resultHashMap;
        }

        //在获取数据结束后执行
        protected void onPostExecute(HashMap<String,Object> result) {

            // An empty result, meaning a null response or no "threadlist", goes to the failure
            // branch.
            if(result != null && result.containsKey("threadlist"))
            {
                //获取相关的数据
                if(result.containsKey("threadlist"))
                {
                    // Page 1 replaces the list and any later page appends to it, so callers that
                    // reload from scratch must reset the page to 1 first.
                    if(pullListView.getCurrentPage() == 1)
                    {
                        thread2s = (ArrayList<Thread2>) result.get("threadlist");
                    }
                    else
                    {
                        thread2s.addAll((ArrayList<Thread2>) result.get("threadlist"));
                    }

                    if(thread2s == null)
                    {
                        thread2s = new ArrayList<>();
                    }
                }

				if(result.containsKey("pageallnum"))
				{
					// The server's page count replaces the estimate made from the post count in
					// loadData.
					totalPage = (int) result.get("pageallnum");
				}
                if(result.containsKey("threadtypes"))
                {
                	// After initialization, loadCategory has already added entries to threadTypes,
                	// so this condition holds and the server list replaces the old one.
                	if(threadTypes != null && threadTypes.size() >= 1)
                	{
                        threadTypes = (ArrayList<ThreadType>) result.get("threadtypes");
                	}
                    // Rebuilds the fixed entries and the popup list on top of the newly received
                    // categories.
                    loadCategory();
                }
                // Only the adapter currently shown is notified. The other one picks up thread2s
                // the next time it is set on the list.
                if(sortId.equals("27") && isPayType)
                {
                    mAdater2.notifyDataSetChanged();
                }
                else {
                	mAdater.notifyDataSetChanged();
                }
                // true marks a successful load; both failure paths report false.
                pullListView.onRefreshComplete(true);
            }
            else
            {
                // A toast is shown only when there is no network connection; other failures end
                // the refresh silently.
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

            // Runs on both success and failure, so a popup-triggered reload always ends with the
            // dialog closed.
            if(dialog != null)
            {
                if(dialog.isShowing())
                {
                    dialog.dismiss();//结束后推出
                }
            }

            super.onPostExecute(result);
        }
    }

	/*加载分类，并生成弹出窗口的选项*/
	public void loadCategory()
	{
        // Puts the "all" entry with typeId "0" at the front, then appends fixed categories with
        // typeIds 109–116. These are added to whatever the list already holds on every call.
        ThreadType threadType = new ThreadType();
        threadType.setName("全部");
        threadType.setTypeId("0");
        threadType.setOrder("0");
        threadTypes.add(0, threadType);

        //categroy threadType
        ThreadType thType0 = new ThreadType();
        thType0.setTypeId("109");
        threadType.setOrder("0");
        thType0.setName("手机");
        threadTypes.add(thType0);

        ThreadType thType1 = new ThreadType();
        thType1.setTypeId("110");
        threadType.setOrder("1");
        thType1.setName("平板");
        threadTypes.add(thType1);

        ThreadType thType11 = new ThreadType();
        thType11.setTypeId("111");
        threadType.setOrder("2");
        thType11.setName("电脑");
        threadTypes.add(thType11);

        ThreadType thType2 = new ThreadType();
        thType2.setTypeId("113");
        threadType.setOrder("3");
        thType2.setName("相机");
        threadTypes.add(thType2);

        ThreadType thType3 = new ThreadType();
        thType3.setTypeId("114");
        threadType.setOrder("4");
        thType3.setName("影音");
        threadTypes.add(thType3);

        ThreadType thType4 = new ThreadType();
        thType4.setTypeId("115");
        threadType.setOrder("5");
        thType4.setName("外设");
        threadTypes.add(thType4);

        ThreadType thType5 = new ThreadType();
        thType5.setTypeId("112");
        threadType.setOrder("6");
        thType5.setName("生活");
        threadTypes.add(thType5);

        ThreadType thType6 = new ThreadType();
        thType6.setTypeId("116");
        threadType.setOrder("7");
        thType6.setName("公告");
        threadTypes.add(thType6);

        // Sorted by ThreadType's own rule, after which the "其它" entry is moved to the end.
        ThreadType.sortThreadType(threadTypes);
        //将其它移到最后
        int index = -1;
        // Finds the last entry whose name starts with "其它"; -1 means none was found and nothing
        // moves.
        for(int i = 0; i < threadTypes.size(); i++)
        {
            ThreadType th = threadTypes.get(i);
            if(th.getName().startsWith("其它"))
            {
                index = i;
            }
        }
        if(index != -1)
        {
            ThreadType layer = threadTypes.get(index);
            // Removes by index, then appends the same object, so it ends up last whatever the sort
            // put there.
            threadTypes.remove(index);
            threadTypes.add(layer);
        }

		//按照顺序存储到数据库中
		for(int i = 0 ; i< threadTypes.size(); i++)
		{
			// Caches every category in its final order, including the fixed entries added above.
			LogicControl.insertThreadType(threadTypes.get(i));
		}

		/*弹出窗口的选项*/
        list = new ArrayList<>();
        // The first six entries must stay in this order, because the popup callback maps indexes
        // 0–1 to orders, 3–4 to sale kinds and 6 onward to categories.
        list.add("最后回复");
        list.add("发帖时间");
        list.add(Define.DzThreadListCategory);
        list.add("甩甩卖");
        list.add("淘尾巴");
        list.add(Define.DzThreadListChannel);
		for(int i = 0 ; i < threadTypes.size(); i++)
		{
			list.add(threadTypes.get(i).getName());
		}

	}

    private class ModuleListAdater extends BaseAdapter
    {
        @Override
        public int getCount() {
            // getItem and getItemId return placeholders; every user of the list goes through
            // positions into thread2s instead.
            return thread2s == null ? 0 : thread2s.size();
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

        	// Recycled rows are reused and rebound through setThread2, so each bind must reset
        	// every field and listener it sets.
        	ModuleItemView itemView = (ModuleItemView) convertView;
        	Thread2 thread2 = thread2s.get(position);
            Log.d("digit","position " + position + "title "+thread2.getSubject());
            if(itemView == null)
            {
            	itemView = new ModuleItemView(context);
            }
            itemView.setThread2(thread2);
            return itemView;
        }
    }

    /*甩甩卖类型的adapter*/
    private class ModuleListAdater2 extends BaseAdapter
	{
		/**
		 * Two threads per row, rounded up. For example, 5 threads give 5 / 2 = 2 with remainder 1,
		 * so 3 rows; an empty or null list gives 0.
		 */
		@Override
		public int getCount() {
			/*每两个帖子占一行*/
			int count = 0;
			if(thread2s == null)
			{
				count = 0;
			}
			else
			{
				int totalNum = thread2s.size();
				count = totalNum / 2;
				int remainder = totalNum % 2;
				if(remainder != 0)
				{
					count++;
				}
			}
			return count;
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
			SecondHandItemView itemView = (SecondHandItemView) convertView;
			if(itemView == null)
			{
				itemView = new SecondHandItemView(context);
			}
            /*这样算第几行*/
			int postion1 = 2 * position;
			int postion2 = 2 * position + 1;

			Thread2 thread1 = thread2s.get(postion1);
            Thread2 thread2 = null;
			// Passing null for the second thread tells setThread to hide the right cell.
			if(postion2 <= thread2s.size() - 1 )
            {
                thread2 = thread2s.get(postion2);
                itemView.setThread(thread1,thread2);
            }
            else
            {
                itemView.setThread(thread1,null);
            }
			return itemView;
		}
	}

    /**
     * One row of the single-column list: the author avatar and name, the subject, reply count,
     * category label, trade detail and a time label.
     */
    class ModuleItemView extends LinearLayout
    {

        TextView tv_title;
        TextView tv_content;
        TextView tv_num_of_comments;
        TextView tv_time;
        TextView tv_lable;
        RoundedImageView iv_icon;
		/*右部有评论的内容*/
    	LinearLayout ll_right;

        TextView tv_detail;

        public ModuleItemView(Context context)
        {
            super(context);
    		// Inflated without a parent and added at full width with its natural height.
    		View header = LayoutInflater.from(context).inflate(R.layout.module_item2, null);
    		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
    		addView(header, lp);
    		tv_title = (TextView) findViewById(R.id.tv_title);
    		tv_content = (TextView) findViewById(R.id.tv_content);
            tv_lable = (TextView) findViewById(R.id.tv_lable);
    		tv_time = (TextView) findViewById(R.id.tv_time);
    		tv_num_of_comments = (TextView) findViewById(R.id.tv_num_of_comment);
    		iv_icon = (RoundedImageView) findViewById(R.id.iv_icon);
    		// The avatar gets rounded corners with a 5dp radius, scaled by screen density.
    		iv_icon.setCornerRadius((int)(Define.DENSITY * 5));
    		iv_icon.setRoundBackground(true);
			ll_right = (LinearLayout) findViewById(R.id.ll_right);

            /*交易详情*/
            tv_detail = (TextView) findViewById(R.id.tv_detail);
        }
        //标题
        public void setTitle(String title)
        {
            // "&amp;" is unescaped before HTML parsing, so an escaped entity such as "&amp;lt;"
            // ends up shown as "<".
            title = removeAMP(title);
            tv_title.setText(Html.fromHtml(title));
        }
        //设置具体的内容
        public void setThread2(final Thread2 thread2)
        {
            // The author goes in the title slot and the subject in the content slot.
            setTitle(thread2.getAuthor());
            setContent(thread2.getSubject());
            setNumOfComment(thread2.getReplies());
            //如果是帖子中没有带过来categroy的名字，在这里主动设置一下
            if(thread2.getCatname().equals(""))
            {
                // A missing category name is filled in from the cached type with the thread's
                // typeid. It is written back into the Thread2 so later binds skip the lookup. Any
                // displayorder other than "0" adds a pinned prefix, and no cached match leaves
                // only the prefix or an empty label.
                ArrayList<ThreadType> genreTypes = LogicControl.getThreadTypeWithId(thread2.getTypeid());
                String genreName = "";
                if(genreTypes != null && genreTypes.size() > 0)
                {
                    ThreadType thread2Type = genreTypes.get(0);
                    genreName = thread2Type.getName();
                }
                //根据displayorder，置顶等
                if(!thread2.getDisplayorder().equals("0"))
                {
                    genreName = "置顶  " + genreName;
                }
                thread2.setCatname(genreName);
            }
            setLable(thread2.getCatname());
            if(thread2!=null)
            {
                // sortid "29" shows the wanted item, "28" shows the asking price, and every other
                // value hides the detail line while keeping its space.
                if(thread2.getSortid().equals("29"))
                {
                    tv_detail.setText(String.format("想换的产品:%1$s", thread2.getPTradeTarget()));
                    tv_detail.setVisibility(VISIBLE);
                }
                else if(thread2.getSortid().equals("28"))
                {
                    tv_detail.setText(String.format("求购价格: %1$s元(人民币)", thread2.getPrice()));
                    tv_detail.setVisibility(VISIBLE);
                }
                else if(thread2.getSortid().equals("27"))
                {
                    tv_detail.setVisibility(INVISIBLE);
                }
                else
                {
                    tv_detail.setVisibility(INVISIBLE);
                }
            }
            //设置图片头像
            UrlImageViewHelper.setUrlDrawable(iv_icon, Define.avatarmiddle+thread2.getAuthorid(), R.drawable.user_default);
            //个人信息
            iv_icon.setOnClickListener(new OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		// Opens the author's profile, passing a Follow with only the uid and username
            		// set.
            		Follow follow = new Follow();
            		follow.setUid(thread2.getAuthorid());
            		follow.setUsername(thread2.getAuthor());
            		Intent intent = new Intent(context,PersonInfoActivityNew.class);
            		intent.putExtra("follow", follow);
            		context.startActivity(intent);
            	}
            });
            //根据时间显示不同名称
            setTime(thread2.getDbdateline());
            //点击右部进入评论页面
			ll_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds the same Article as a list tap, including the cached content, but
					// opens CommentsActivity instead of ContentActivity.
					Article article = new Article();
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
					//从数据库中获取一次
					ArrayList<Article> articles = LogicControl.getArticlesWithAid(article.getAid());
					if(articles!=null && articles.size() > 0)
					{
						Article articleFromDb = articles.get(0);
						article.setContent(articleFromDb.getContent());
					}
					LogicControl.insertArticle(article);

					Intent intent = new Intent(context,CommentsActivity.class);
					intent.putExtra("aid", thread2.getTid());
					intent.putExtra("id", thread2.getTid());
					intent.putExtra("idtype", "tid");
					context.startActivity(intent);
				}
			});
        }
        //格式化内容
        public void setContent(String content)
        {
            content = removeAMP(content);
            tv_content.setText(Html.fromHtml(content));
        }
        //评论的数量
        public void setNumOfComment(String num_of_comments)
        {
            // The reply count is shown as the raw string from the thread.
            tv_num_of_comments.setText(num_of_comments);
        }
        //时间
        public void setTime(String time)
        {
			/*除了今天和昨天是特殊，其它的时间转化为yyyy-MM-dd*/
            if (time != null && !time.equals("")) {
            	// Server times are in seconds and are multiplied by 1000, for example "120"
            	// becomes 120000 ms. An unparsable value falls back to the current time and is
            	// therefore shown as today's label.
            	long ti = 0;
				try {
					ti = Long.parseLong(time) * 1000l;
				} catch (Exception e) {
					ti = System.currentTimeMillis();
				}
					// Formats the time as yyyy-MM-dd first, then replaces it with a today or
					// yesterday label when it applies.
					time = DateTools.timestampToStr(ti,"yyyy-MM-dd");
					if(DateTools.isToday(ti))
					{
						time = "今天";
					}
					else if(DateTools.isNDaysAgo(ti, 1))
					{
						time = "昨天";
					}
            }
            // A null or empty time is shown unchanged.
            tv_time.setText(time);
        }
        //类型
        public void setLable(String lable)
        {
            tv_lable.setText(lable);
        }
    }

	//一行显示两个甩甩卖条目
	private class SecondHandItemView extends LinearLayout
	{
		/**
		 * The two cells of a row, found by id in module_shuai_item.
		 */
		private SecondHandSingleItemView itemView1;
		private SecondHandSingleItemView itemView2;
		public SecondHandItemView(Context context) {
			super(context);

			View item = LayoutInflater.from(context).inflate(R.layout.module_shuai_item, null);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			addView(item, lp);

			itemView1 = (SecondHandSingleItemView) findViewById(R.id.item1);
			itemView2 = (SecondHandSingleItemView) findViewById(R.id.item2);
		}
		//设置显示
		public void setThread(Thread2 thread2_1,Thread2 thread2_2)
		{
			// The left cell is filled whenever forum is set, which is always true after
			// construction.
			if(forum != null)
			{
				itemView1.setThread(thread2_1);
				itemView1.setTag(thread2_1);
				itemView1.setVisibility(VISIBLE);
			}
			else
			{
				itemView1.setVisibility(INVISIBLE);
			}
			// The right cell is used only when a second thread exists.
			if(thread2_2 != null)
			{
				itemView2.setThread(thread2_2);
				itemView2.setTag(thread2_2);
				itemView2.setVisibility(VISIBLE);
			}
			else
			{
				// INVISIBLE rather than GONE keeps the right cell's space, so a single leftover
				// item stays in the left column at its usual width.
				itemView2.setVisibility(INVISIBLE);
			}

		}
	}

	

    /**
	   *
	   * 功能： 接收发帖相关的广播，刷新列表或者提示发帖结果
	   *
	   */
	private class MyBroadcastReceive extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			// "thread_write" reloads without resetting the page, so if the user is on a later page
			// the results are appended rather than replacing the list.
			String action = intent.getAction();
			if(action.equals("thread_write"))
			{
				new GetDataTask().execute();
			}
			else if(action.equals("thread_ok"))
			{
				// Both result actions show the "value" extra in a long Snackbar anchored to
				// module_snackbar.
				String str = intent.getExtras().getString("value");
                Snackbar.make(module_snackbar, str, Snackbar.LENGTH_LONG).show();
			}
			else if(action.equals("thread_fail"))
			{
				String str = intent.getExtras().getString("value");
                Snackbar.make(module_snackbar, str, Snackbar.LENGTH_LONG).show();
			}
		}
		
	}

    private String removeAMP(String str)
    {
        // "&amp;" is replaced first, and "\r\n" is handled before a lone "\r", so "a\r\nb" becomes
        // "a\nb" rather than "a\n\nb".
        str = str.replace("&amp;", "&");
        str = str.replace("\r\n", "\n");
        str = str.replace("\r", "\n");
        return str;
    }

	public void onDestroy()
	{
		// Must be called once by the host when it is destroyed. Unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		context.unregisterReceiver(receive);
	}
}

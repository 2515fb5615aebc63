/*
 * Shows the group home feed as a RecyclerView list. The list mixes fixed header rows (notice,
 * activity, followed groups) with paged articles and an optional recommended-group row. A pull or
 * load-more from PullToRefreshUtil reaches execute, which starts a notice task and an article task
 * on the pool executor. The article task stores pages through LogicControl in the background, then
 * merges them into items on the main thread. A broadcast receiver gathers the "refreshed" signals
 * and stops the spinner once all four flags are set; it also handles login and logout, post
 * results and closing the notice. Lifecycle calls from the host are passed on to the header views
 * the adapter holds.
 */
package com.selsario.digit.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.adapter.GroupActivityView;
import com.selsario.digit.adapter.GroupArticleView;
import com.selsario.digit.adapter.GroupFollowView;
import com.selsario.digit.adapter.GroupNoticeView;
import com.selsario.digit.adapter.GroupTagView;
import com.selsario.digit.adapter.RecommendGroupView;
import com.selsario.digit.component.ChoseGroupViewPopup;
import com.selsario.digit.component.ViewPaperSwipeRefreshLayout;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Group;
import com.selsario.digit.modle.RecommendGroup;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.web.ApiCaller;
import com.selsario.digit.web.ApiCallerForYii;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import smartisanos.api.OneStepHelper;

/**
 * Lays itself out vertically and inflates group_feed into itself. The host drives it through the
 * Controllable lifecycle methods plus scrollToTop, newTopic and changeTheme.
 */
public class GroupFeedView extends LinearLayout implements Controllable,PullToRefreshUtil.PullToRefreshUtilCallback{
	/**
	 * Actions the receiver counts toward finishing a refresh round. ARTICLE_REFRESHED is sent by
	 * this class itself after a first page has been handled.
	 */
	public final static String ARTICLE_REFRESHED="group_article_refreshed";
	public final static String TAG_REFRESHED="group_tag_refreshed";
	public final static String ACTIVITY_REFRESHED="group_activity_refreshed";
	public final static String FOLLOW_REFRESHED="group_follow_refreshed";
	ViewPaperSwipeRefreshLayout srlFeeds;
	XRecyclerView rvFeeds;
	FeedAdapter adapter;
	PullToRefreshUtil pullToRefreshUtil;
	/**
	 * Backing list for the adapter. Position 0 may hold the "notice" marker, then the "activity"
	 * and "my_group" markers, then Article objects and any RecommendGroup entries appended after
	 * each page.
	 */
	ArrayList<Object> items=new ArrayList<>();
	BroadcastReceiver receiver;
	Context context;
	/**
	 * Paging cursors returned by the server with each page and sent back with the next request.
	 * Both are reset to "0" whenever page 1 is requested or a cursor is empty.
	 */
	String dateline="0";
	String firstDateline="0";
	/**
	 * Completion flags for one refresh round; handleRefresh needs all four true. tagRefreshed
	 * starts true and onRefresh sets it true again, so only the activity, follow and article
	 * signals are awaited.
	 */
	boolean tagRefreshed=true;
	boolean activityRefreshed=false;
	boolean followRefreshed=false;
	boolean articleRefreshed=false;
	GetNoticeTask getNoticeTask;
	OneStepHelper mOneStepHelper;
	/**
	 * Group shown in the notice row, set by GetNoticeTask; while it is null the notice holder
	 * binds nothing.
	 */
	Group noticeGroup;
	GetArticleTask getArticleTask;
	/**
	 * Followed groups reported by the follow row through FollowHolder. The newTopic overload with
	 * a title reads null as still loading.
	 */
	ArrayList<Group> groups;
	/**
	 * Set by execute; when true, the article task also loads categories and checks the login state
	 * afterwards.
	 */
	boolean isRefresh=false;
	
	public GroupFeedView(Context context) {
		super(context);
		init(context);
	}

	public GroupFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GroupFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public GroupFeedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	/**
	 * Every constructor ends up here. The adapter is set before PullToRefreshUtil wraps the list,
	 * and onCreate runs last so stored articles show and the first network load starts without
	 * waiting for the host.
	 */
	private void init(Context context) {
		mOneStepHelper =OneStepHelper.getInstance(context);
		setOrientation(LinearLayout.VERTICAL);
		inflate(context, R.layout.group_feed,this);
		this.context=context;
		srlFeeds=(ViewPaperSwipeRefreshLayout)findViewById(R.id.srl_feeds);
		rvFeeds=(XRecyclerView)findViewById(R.id.rv_feeds);
		rvFeeds.setLoadingMoreProgressStyle(0);
		rvFeeds.setLayoutManager(new LinearLayoutManager(context));
		adapter=new FeedAdapter();
		rvFeeds.setAdapter(adapter);
		pullToRefreshUtil=new PullToRefreshUtil(rvFeeds,srlFeeds);
		// This size is what GetArticleTask sends with each page request.
		pullToRefreshUtil.setPageSize(20);
		pullToRefreshUtil.setPullToRefreshUtilCallback(this);
		// Shows the spinner at once; handleRefresh clears it when the round completes, and execute
		// clears it when there is no network.
		pullToRefreshUtil.setRefreshing(true);
		onCreate();
		onResume();
	}
	private void test(){
		items.add("tag");
		items.add("activity");
		items.add("my_group");
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreate() {
		// The null guard means repeated onCreate calls register only one receiver; onDestroy
		// unregisters it.
		if(receiver==null){
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction(TAG_REFRESHED);
			intentFilter.addAction(ACTIVITY_REFRESHED);
			intentFilter.addAction(FOLLOW_REFRESHED);
			intentFilter.addAction(ARTICLE_REFRESHED);
			intentFilter.addAction("login_sucess");
			intentFilter.addAction("logout");
			intentFilter.addAction("comments_ok_grouphome");
			intentFilter.addAction("comment_erro_grouphome");
			intentFilter.addAction("topic_ok_grouphome");
			intentFilter.addAction("topic_fail_grouphome");
			intentFilter.addAction("close_notice");
			receiver=new RefreshReceiver();
			context.registerReceiver(receiver, intentFilter);
		}
		if(adapter!=null){
			adapter.onCreate();
		}
		
		// Fills the list from locally stored articles first, with refresh=true so the header
		// markers are rebuilt, so content appears before the network answers.
		ArrayList<Article> articles=LogicControl.getArticlesGroup();
		updateArticle(null, articles, true);
		
		// Cancelled AsyncTasks skip onPostExecute, so results from the previous round cannot reach
		// the list after the new tasks start.
		cancelTask();
		getNoticeTask=new GetNoticeTask();
		// The pool executor lets the notice and article requests run side by side instead of one
		// after another on AsyncTask's serial default.
		getNoticeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		getArticleTask=new GetArticleTask();
		getArticleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onResume() {
		if(adapter!=null){
			adapter.onResume();
		}
		
	}

	@Override
	public void onPause() {
		if(adapter!=null){
			adapter.onPause();
		}
	}

	@Override
	public void onDestroy() {
		// Stops the tasks before teardown so none of their onPostExecute calls touch this view
		// after onDestroy.
		cancelTask();
		if(adapter!=null){
			adapter.onDestroy();
		}
		if(receiver!=null){
			context.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onRefresh() {
		// Sends a refresh_notice broadcast, then resets the completion flags so the spinner waits
		// for this round's signals.
		context.sendBroadcast(new Intent("refresh_notice"));
		tagRefreshed=true;
		activityRefreshed=false;
		followRefreshed=false;
		articleRefreshed=false;
		cancelTask();
		getNoticeTask=new GetNoticeTask();
		getNoticeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		getArticleTask=new GetArticleTask();
		getArticleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		if(adapter!=null){
			// Asks each header view the adapter holds to reload as well.
			adapter.onRefresh();
		}
	}
	
	private void cancelTask(){
		if(getArticleTask!=null){
			getArticleTask.cancel(true);
			getArticleTask=null;
		}
		if(getNoticeTask!=null){
			getNoticeTask.cancel(true);
		    getNoticeTask=null;
		}
	}

	public void onStop() {
		
	}

	public void onStart() {
		
	}
	
	/**
	 * Resets paging to page 1 before onRefresh, so GetArticleTask resets its cursors and rebuilds
	 * the list instead of appending. isRefresh keeps whatever value it last had.
	 */
	private void refreshData(){
		pullToRefreshUtil.setCurrentPage(1);
    	pullToRefreshUtil.setRefreshing(true);
    	onRefresh();
	}
	
	public void scrollToTop() {
		if(rvFeeds!=null){
			ScrollToTopUtil.smoothScrollToPositionFromTop(rvFeeds, 0);
		}
		// The refresh is posted 150 ms later on a Handler tied to the calling thread's looper,
		// after the smooth scroll has been started.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshData();
			}
		}, 150);
	}
	
	/**
	 * Only the notice and follow rows are re-themed; the notify then rebinds every row.
	 */
	public void changeTheme(){
		if(adapter!=null){
			adapter.changeTheme();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Logged in with no followed groups reported yet, this creates an empty list and does nothing
	 * else, unlike the overload below, which waits. Logged out, a dialog offers to open
	 * LoginActivity.
	 */
	public void newTopic() {
		if(DigitApp.getInstance().IsLogin()){
			if(groups==null){
				groups=new ArrayList<>();
			}
			if(groups.size()>0){
				new ChoseGroupViewPopup(context, groups).show(this,-1);
			}
		}else{
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			builder.setMessage("没有登录，请登录");
			builder.setTitle("注意");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent=new Intent(context,LoginActivity.class);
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
	
	/**
	 * A null groups list means the follow row has not reported yet. WaitGroupDataTask then shows a
	 * progress dialog, waits for followRefreshed and opens the chooser with the title, content and
	 * images filled in. A non-null empty list does nothing.
	 */
	public void newTopic(String title,String content,ArrayList<String> images) {
		if(DigitApp.getInstance().IsLogin()){
			if(groups!=null){
				if(groups.size()>0){
					ChoseGroupViewPopup popup=new ChoseGroupViewPopup(context, groups);
					popup.setData(title, content, images);
					popup.show(this,-1);
				}
			}else{
				new WaitGroupDataTask(title,content,images).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}else{
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			builder.setMessage("没有登录，请登录");
			builder.setTitle("注意");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent=new Intent(context,LoginActivity.class);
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

	/**
	 * Called by PullToRefreshUtil: refresh is true for a pull-down and false for a load-more at
	 * the util's current page. With no network it ends whichever indicator is active and shows a
	 * toast, leaving the list unchanged. A load-more starts only a new article task.
	 */
	@Override
	public void execute(int currentPage, int pageSize,boolean refresh) {
		isRefresh=refresh;
		if(!DigitApp.getInstance().isConnectNet()){
        	if(refresh){
        		pullToRefreshUtil.refreshComplete();
        	}else{
        		pullToRefreshUtil.loadMoreError();
        	}
        	Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
        }else{
        	if(refresh){
        		onRefresh();
			}else{
				getArticleTask=new GetArticleTask();
				getArticleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
        }
		
	}
	
	/**
	 * With refresh, the list is rebuilt: a leading notice marker is kept, everything else is
	 * dropped, and the activity and my_group markers follow. Articles and then the recommended
	 * group are appended. Example: [notice, activity, my_group, A1, A2] with articles [B1] becomes
	 * [notice, activity, my_group, B1] on refresh, or [notice, activity, my_group, A1, A2, B1]
	 * otherwise.
	 */
	private void updateArticle(RecommendGroup recommendGroup,ArrayList<Article> articles,boolean refresh){
		if(refresh){
			if(items.isEmpty()||!(items.get(0) instanceof String)||items.get(0)!="notice"){
				items.clear();
			}else{
				items.clear();
				items.add(0, "notice");
			}
			items.add("activity");
			items.add("my_group");
		}
		if(articles!=null&&!articles.isEmpty()){
			items.addAll(articles);
		}
		if(recommendGroup!=null){
			items.add(recommendGroup);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Puts the notice marker at index 0 unless one is already there. items.get(0) needs a
	 * non-empty list, and onCreate's updateArticle call leaves at least the two header markers.
	 */
	private void setAndShowNotice(){
		if(adapter!=null){
			if(!(items.get(0) instanceof String)||items.get(0)!="notice"){
				items.add(0, "notice");
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Runs after each refreshed broadcast. The signals may arrive in any order, and the spinner
	 * stops only when the last of the four flags is set.
	 */
	private void handleRefresh(){
		if(tagRefreshed&&activityRefreshed&&followRefreshed&&articleRefreshed){
			pullToRefreshUtil.refreshComplete();
		}
	}
	
	/**
	 * Maps items to rows by type and keeps the latest header view of each kind, so lifecycle,
	 * refresh and theme calls can reach it. Headers not yet created are skipped by the null
	 * checks.
	 */
	private class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Controllable{
		/**
		 * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
		 */
		private final static int TYPE_NOTICE=1;
		private final static int TYPE_TAG=2;
		private final static int TYPE_ACTIVITY=3;
		private final static int TYPE_FOLLOW=4;
		private final static int TYPE_FEED=5;
		private final static int TYPE_RECOMMENDGROUP=6;
		private final static int TYPE_ERROR=7;
		GroupNoticeView groupNoticeView;
		GroupTagView groupTagView;
		GroupActivityView groupActivityView;
		GroupFollowView groupFollowView;
		GroupArticleView groupArticleView;
		
		/**
		 * Creating a header row overwrites the matching field, so the adapter tracks only the most
		 * recent instance of each header view.
		 */
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder viewHolder=null;
			switch(viewType){
			case TYPE_NOTICE:
				groupNoticeView=new GroupNoticeView(context);
				viewHolder=new NoticeHolder(groupNoticeView);
				break;
			case TYPE_TAG:
				groupTagView=new GroupTagView(context);
				viewHolder=new TagHolder(groupTagView);
				break;
			case TYPE_ACTIVITY:
				groupActivityView=new GroupActivityView(context);
				viewHolder=new ActivityHolder(groupActivityView);
				break;
			case TYPE_FOLLOW:
				groupFollowView=new GroupFollowView(context);
				viewHolder=new FollowHolder(groupFollowView);
				break;
			case TYPE_FEED:
				groupArticleView=new GroupArticleView(context);
				viewHolder=new ArticleHolder(groupArticleView);
				break;
			case TYPE_RECOMMENDGROUP:
				viewHolder=new RecommendGroupViewHolder(new RecommendGroupView(context));
				break;
			}
			return viewHolder;
		}

		/**
		 * The tag, activity and follow rows get no data here. An article row also gets this feed
		 * as its parent.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			Object data=items.get(position);
			if(holder instanceof ArticleHolder&&data instanceof Article){
				ArticleHolder articleHolder=(ArticleHolder)holder;
				Article item=(Article)data;
				articleHolder.setArticle( item);
				articleHolder.groupArticleView.setParent(GroupFeedView.this);
			}else if(holder instanceof NoticeHolder&&data instanceof String){
				if(noticeGroup!=null){
					NoticeHolder noticeHolder=(NoticeHolder)holder;
					noticeHolder.groupNoticeView.setAndShowNotice(noticeGroup);
				}
			}else if(holder instanceof RecommendGroupViewHolder){
				RecommendGroupViewHolder recommendGroupViewHolder=(RecommendGroupViewHolder)holder;
				RecommendGroup item=(RecommendGroup)data;
				recommendGroupViewHolder.setRecommendGroup(item);
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
		
		/**
		 * The strings "notice", "tag", "activity" and "my_group" map to the header types. Article
		 * maps to TYPE_FEED and RecommendGroup to TYPE_RECOMMENDGROUP.
		 */
		@Override
		public int getItemViewType(int position) {
			Object data=items.get(position);
			if(data instanceof String){
				if(data=="notice")
				return TYPE_NOTICE;
				else if(data=="tag"){
					return TYPE_TAG;
				}else if(data=="activity"){
					return TYPE_ACTIVITY;
				}else if(data=="my_group"){
					return TYPE_FOLLOW;
				}
			}else if(data instanceof RecommendGroup){
				return TYPE_RECOMMENDGROUP;
			}else if(data instanceof Article){
				return TYPE_FEED;
			}
			return TYPE_ERROR;
		}
		

		/**
		 * Restores the recommend row's inner list state when it comes back on screen, pairing with
		 * the save on detach below.
		 */
		@Override
		public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
			if(viewHolder instanceof RecommendGroupViewHolder){
				((RecommendGroupViewHolder)viewHolder).recoverListState();
			}
			super.onViewAttachedToWindow(viewHolder);
		}
		
		@Override
		public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
			if(viewHolder instanceof RecommendGroupViewHolder){
				((RecommendGroupViewHolder)viewHolder).saveListState();
			}
			super.onViewDetachedFromWindow(viewHolder);
		}

		/**
		 * Passes the call to each header view created so far; headers created after this call
		 * never receive it.
		 */
		@Override
		public void onCreate() {
			if(groupNoticeView!=null){
				groupNoticeView.onCreate();
			}
			if(groupTagView!=null){
				groupTagView.onCreate();
			}
			if(groupActivityView!=null){
				groupActivityView.onCreate();
			}
			if(groupFollowView!=null){
				groupFollowView.onCreate();
			}
		}

		@Override
		public void onResume() {
			if(groupNoticeView!=null){
				groupNoticeView.onResume();
			}
			if(groupTagView!=null){
				groupTagView.onResume();
			}
			if(groupActivityView!=null){
				groupActivityView.onResume();
			}
			if(groupFollowView!=null){
				groupFollowView.onResume();
			}
		}

		@Override
		public void onPause() {
			if(groupNoticeView!=null){
				groupNoticeView.onPause();
			}
			if(groupTagView!=null){
				groupTagView.onPause();
			}
			if(groupActivityView!=null){
				groupActivityView.onPause();
			}
			if(groupFollowView!=null){
				groupFollowView.onPause();
			}
		}

		@Override
		public void onDestroy() {
			if(groupNoticeView!=null){
				groupNoticeView.onDestroy();
			}
			if(groupTagView!=null){
				groupTagView.onDestroy();
			}
			if(groupActivityView!=null){
				groupActivityView.onDestroy();
			}
			if(groupFollowView!=null){
				groupFollowView.onDestroy();
			}
		}

		@Override
		public void onRefresh() {
			if(groupNoticeView!=null){
				groupNoticeView.onRefresh();
			}
			if(groupTagView!=null){
				groupTagView.onRefresh();
			}
			if(groupActivityView!=null){
				groupActivityView.onRefresh();
			}
			if(groupFollowView!=null){
				groupFollowView.onRefresh();
			}
		}
		
		/**
		 * Only the notice and follow views take theme changes; the others are left as they are.
		 */
		public void changeTheme(){
			if(groupNoticeView!=null){
				groupNoticeView.changeTheme();
			}
			if(groupFollowView!=null){
				groupFollowView.changeTheme();
			}
		}
	}
	
	private class NoticeHolder extends RecyclerView.ViewHolder{
		GroupNoticeView groupNoticeView;
		public NoticeHolder(View itemView) {
			super(itemView);
			groupNoticeView=(GroupNoticeView)itemView;
		}
	}
	
	private class TagHolder extends RecyclerView.ViewHolder{
		GroupTagView groupTagView;
		public TagHolder(View itemView) {
			super(itemView);
			groupTagView=(GroupTagView)itemView;
		}
	}
	
	private class ActivityHolder extends RecyclerView.ViewHolder{
		GroupActivityView groupActivityView;
		public ActivityHolder(View itemView) {
			super(itemView);
			groupActivityView=(GroupActivityView)itemView;
		}
		
	}
	
	/**
	 * Registers itself as the follow row's listener, so the followed-group list reaches the feed
	 * for newTopic.
	 */
	private class FollowHolder extends RecyclerView.ViewHolder implements GroupFollowView.FollowDataListener{
		GroupFollowView groupFollowView;
		public FollowHolder(View itemView) {
			super(itemView);
			groupFollowView=(GroupFollowView)itemView;
			groupFollowView.setListener(this);
		}
		@Override
		public void onFollowDataUpdate(ArrayList<Group> groups) {
			// Replaces the shared groups list with the reported one; the notify then rebinds every
			// row.
			GroupFeedView.this.groups=groups;
			adapter.notifyDataSetChanged();
		}
		
	}
	
	private class ArticleHolder extends RecyclerView.ViewHolder{
		GroupArticleView groupArticleView;
		public ArticleHolder(View itemView) {
			super(itemView);
			groupArticleView=(GroupArticleView)itemView;
		}
		/**
		 * Gives the view the OneStepHelper and the same "grouphome" string that ends the comment
		 * and topic actions the receiver listens for, then sets the article.
		 */
		public void setArticle(Article item){
			groupArticleView.setmOneStepHelper(mOneStepHelper);
			groupArticleView.setBroadcast("grouphome");
			groupArticleView.setArticleHome(item);
		}
	}
	
	private class RecommendGroupViewHolder extends RecyclerView.ViewHolder implements RecommendGroupView.RecommendGroupDataListener{
		RecommendGroupView recommendGroupView;
		public RecommendGroupViewHolder(View view) {
			super(view);
			recommendGroupView=(RecommendGroupView)view;
			recommendGroupView.setRecommendGroupDataListener(this);
		}
		public void setRecommendGroup(RecommendGroup recommendGroup){
			recommendGroupView.setRecommendGroup(recommendGroup);
		}
		public void recoverListState() {
			recommendGroupView.recoverListState();
		}
		public void saveListState() {
			recommendGroupView.saveListState();
		}
		@Override
		public void closeRecommendGroup(RecommendGroup recommendGroup) {
			if(items!=null&&items.contains(recommendGroup)){
				items.remove(recommendGroup);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Fetches the group notice off the main thread and decides on the main thread whether the
	 * notice row is shown.
	 */
	private class GetNoticeTask extends AsyncTask<Void, Void, HashMap<String, Object>>{
		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			HashMap<String, Object> msgArticle=ApiCaller.getGroupMsg();
			return msgArticle;
		}
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			if(result!=null&&result.containsKey("group")&&result.containsKey("msg_show")){
				// Reloads the settings before group_msg_fid is read, so the comparison uses the
				// saved value.
				DigitApp.getInstance().persistLoad();
				Group group=(Group)result.get("group");
				String msg_show=(String)result.get("msg_show");
				if(group!=null&&msg_show.equals("1")){
					noticeGroup=group;
					String fid=group.getFid();
					// A new fid re-enables showing and saves it. Example: saved fid f1 with show
					// false; a result with fid f2 stores f2, sets show true and inserts the notice
					// row, while a result with f1 shows nothing.
					if(!fid.equals(DigitApp.getInstance().appSettings.group_msg_fid)){
						DigitApp.getInstance().appSettings.group_msg_fid=fid;
						DigitApp.getInstance().appSettings.group_msg_show=true;
						DigitApp.getInstance().persistSave();
						setAndShowNotice();
					}else{
						if(DigitApp.getInstance().appSettings.group_msg_show){
							setAndShowNotice();
						}
					}
				}
			}
			super.onPostExecute(result);
		}
	}
	
	private class GetArticleTask extends AsyncTask<Object, Object, HashMap<String, Object>>{

		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			// Categories are loaded only on a pull-down refresh, and their result is not used
			// here.
			if(isRefresh){
	        	ApiCaller.getCategorys();
			}
			if(TextUtils.isEmpty(dateline)||pullToRefreshUtil.getCurrentPage()==1){
				dateline="0";
			}
			if(TextUtils.isEmpty(firstDateline)||pullToRefreshUtil.getCurrentPage()==1){
				firstDateline="0";
			}
			// Sends the current page, the page size and both cursors; with page 1 both cursors are
			// "0".
			HashMap<String, Object> result=ApiCallerForYii.getGroupHomeTopicList(pullToRefreshUtil.getCurrentPage(),pullToRefreshUtil.getPageSize(),dateline,firstDateline);
			if(result!=null&&result.containsKey("articleList")){
				ArrayList<Article> articles=(ArrayList<Article>)result.get("articleList");
				if(articles!=null&&articles.size()>0){
					if(pullToRefreshUtil.getCurrentPage()==1){
						for(int i=0;i<items.size();i++){
							if(items.get(i) instanceof Article){
								if(items.get(i)!=null){
									LogicControl.deleteArticle((Article)items.get(i));
								}
							}
						}
					}
					for(int k=0;k<articles.size();k++){
						LogicControl.insertArticle(articles.get(k));
					}
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// Saves the new cursors for the next page.
			if(result!=null){
				if(result.containsKey("dateline")){
					dateline=(String)result.get("dateline");
				}
				if(result.containsKey("firstDateline")){
					firstDateline=(String)result.get("firstDateline");
				}
				RecommendGroup recommendGroup=null;
				if(result.containsKey("recommendGroup")){
					recommendGroup=(RecommendGroup)result.get("recommendGroup");
				}
				// Only a non-empty list updates items and calls loadMoreComplete. An empty or
				// missing list, or a null result, calls loadMoreError, and an empty list while
				// offline also shows a toast.
				if(result.containsKey("articleList")){
					ArrayList<Article> articles=(ArrayList<Article>)result.get("articleList");
					if(articles!=null&&articles.size()>0){
						// Page 1 rebuilds the list; later pages append.
						updateArticle(recommendGroup, articles, pullToRefreshUtil.getCurrentPage()==1?true:false);
						pullToRefreshUtil.loadMoreComplete();
					}else if(!DigitApp.getInstance().isConnectNet()){
						pullToRefreshUtil.loadMoreError();
						Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
					}else{
						pullToRefreshUtil.loadMoreError();
					}
				}else{
					pullToRefreshUtil.loadMoreError();
				}
			}else{
				pullToRefreshUtil.loadMoreError();
			}
			// Page 1 always broadcasts ARTICLE_REFRESHED, even when it fails, so the spinner is
			// not left waiting on the article flag.
			if(pullToRefreshUtil.getCurrentPage()==1){
				context.sendBroadcast(new Intent(ARTICLE_REFRESHED));
			}
			// The login check follows only a pull-down refresh, after the list has been updated.
			if(isRefresh){
				checkLoginState();
			}
			super.onPostExecute(result);
		}
		
	}
	
	private class RefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case TAG_REFRESHED:
				tagRefreshed=true;
				handleRefresh();
				break;
			case ACTIVITY_REFRESHED:
				activityRefreshed=true;
				handleRefresh();
				break;
			case FOLLOW_REFRESHED:
				followRefreshed=true;
				handleRefresh();
				break;
			case ARTICLE_REFRESHED:
				articleRefreshed=true;
				handleRefresh();
				break;
			// Scrolls up and queues refreshData 150 ms later. It also resets to page 1, clears
			// isRefresh and refreshes at once, so the delayed call cancels these tasks and starts
			// a second round.
			case "login_sucess":
			case "logout":
				scrollToTop();
				pullToRefreshUtil.setCurrentPage(1);
		    	isRefresh=false;
		    	onRefresh();
				break;
			case "comments_ok_grouphome":
				Toast.makeText(context, "评论发表成功", Toast.LENGTH_SHORT).show();
				break;
			case "comment_erro_grouphome":
				// Expects the message to show in a "value" extra.
				Bundle bundle2=intent.getExtras();
				String value2=bundle2.getString("value");
				Toast.makeText(context, value2, Toast.LENGTH_SHORT).show();
				break;
			case "topic_ok_grouphome":
				Toast.makeText(context, "话题发送成功", Toast.LENGTH_SHORT).show();
				break;
			case "topic_fail_grouphome":
				Bundle bundle=intent.getExtras();
				String value=bundle.getString("value");
				Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
				break;
			case "close_notice":
				// Removes the leading notice marker if it is there; otherwise does nothing.
				if(items.isEmpty()||!(items.get(0) instanceof String)||items.get(0)!="notice"){
				}else{
					items.remove(0);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
		
	}
	
	private class WaitGroupDataTask extends AsyncTask<Object, Void, Boolean>{
		ProgressDialog waitdialog;
		/**
		 * isCancel is set by the dialog's cancel listener on the main thread and read by the
		 * polling loop on a pool thread.
		 */
		boolean isCancel=false;
		boolean isTimeout=false;
		boolean waiting=true;
		String title;
		String content;
		ArrayList<String> images;

		public WaitGroupDataTask(String title,String content,ArrayList<String> images) {
			this.title=title;
			this.content=content;
			this.images=images;
		}

		@Override
		protected void onPreExecute() {
			waitdialog = new ProgressDialog(context);  
	        waitdialog.setMessage("正在加载我的小组，请稍等...");  
	        waitdialog.setIndeterminate(true);  
	        waitdialog.setCancelable(true);  
	        waitdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel=true;
					waitdialog.dismiss(); 
				}
			});
	        waitdialog.show();
			super.onPreExecute();
		}

		// Polls until the followed groups have loaded, the wait times out or the user cancels.
		@Override
		protected Boolean doInBackground(Object... params) {
			// The timer sets isTimeout after 60 seconds. The loop checks every 100 ms, so it ends
			// within about 100 ms of the follow signal, a cancel or the timeout.
			Timer timer=new Timer();
	        timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isTimeout=true;
				}
			}, 60000);
	        while(waiting){
	        	// followRefreshed comes from the FOLLOW_REFRESHED broadcast and is cleared by
	        	// onRefresh. The loop does not check groups itself.
	        	if(followRefreshed){
	        		waiting=false;
	        		return true;
	        	}else if(isTimeout||isCancel){
	        		waiting=false;
	        		return false;
	        	}
	        	SystemClock.sleep(100);
	        }
	        return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// After the follow signal, a null groups list and an empty one each lead only to a
			// toast: load failed, or no groups joined.
			if(result){
				waitdialog.dismiss();
				if(groups!=null){
					if(groups.size()>0){
						ChoseGroupViewPopup popup=new ChoseGroupViewPopup(context, groups);
						popup.setData(title, content, images);
						popup.show(GroupFeedView.this,-1);
					}else{
						Toast.makeText(context, "未加入任何小组", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, "我的小组加载失败，请刷新", Toast.LENGTH_SHORT).show();
				}
			}else{
				// On a user cancel the listener has already dismissed the dialog, so nothing more
				// is shown.
				if(!isCancel){
					waitdialog.dismiss();
					Toast.makeText(context, "我的小组加载失败，请刷新", Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Reloads the settings. If the user is logged in but the saved login_outdate flag is set, it
	 * calls UserDataUtil.loginOutDate and shows a non-cancelable dialog whose only button opens
	 * LoginActivity.
	 */
	public void checkLoginState(){
		DigitApp.getInstance().persistLoad();
		if(DigitApp.getInstance().IsLogin()&&DigitApp.getInstance().appSettings.login_outdate){
			UserDataUtil.loginOutDate(context);
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setMessage("当前登录状态已失效，请重新登录账号");
			builder.setTitle("注意");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent=new	Intent(context,LoginActivity.class);
					context.startActivity(intent);
				}
			});
			builder.create().show();
		}
	}
}

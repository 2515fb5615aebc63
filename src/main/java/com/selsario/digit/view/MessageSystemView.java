/*
 * Shows a paged list of system notices and turns each notice's HTML note into styled, partly
 * clickable text. On construction the view inflates its layout, wires a pull-to-refresh helper and
 * starts the first fetch. GetDataTaskSysMsg loads one page off the UI thread. Its result replaces
 * or extends the shared notices list that NoticeListAdapter reads on every call. The adapter picks
 * one of two row views by the notice's from-idtype. Each row uses regexes over the note to pick
 * out titles, ids, reasons and user links, then builds its text from fixed prefixes and spans
 * whose clicks open other activities.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.ShuaishuaiActivity;
import com.selsario.digit.activity.TopicActivity;
import com.selsario.digit.activity.WebBrowserActivity;
import com.selsario.digit.activity.WhalePictureActivity;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Notice;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Container for the notice list. It owns the list data, the adapter and the paging helper, and its
 * inner row views and spans reach back to this view's context to start activities.
 */
public class MessageSystemView extends LinearLayout{
	/**
	 * Context passed in at construction. It is used to inflate the rows, build intents and call
	 * startActivity from every click handler below.
	 */
	Context context;

	/**
	 * Paging helper that holds the page size and the current page number. The fetch task reads the
	 * current page to decide whether to replace the list or append to it.
	 */
	PullRefreshListViewUtil pullListView;
	/**页面主数据**/
	ArrayList<Notice> notices;
	PullToRefreshListView lv_message;
	/**
	 * Adapter that reads the notices field directly rather than a copy, so swapping in a new list
	 * and calling notifyDataSetChanged is enough to refresh the rows.
	 */
	NoticeListAdapter mAdapter;
	/**
	 * Loading indicator, hidden once the first fetch finishes, whether or not it returned rows.
	 */
	LinearLayout ll_loading;
	/**
	 * Inflates message_system and adds it at MATCH_PARENT in both directions, so the findViewById
	 * calls in initViews search that inflated tree. initialize must run after addView for those
	 * lookups to succeed.
	 */
	public MessageSystemView(Context context){
		super(context); 
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context); 
		View view = inflater.inflate(R.layout.message_system, null);
		LayoutParams contentTXTLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(view,contentTXTLp);
		this.initialize();
	}
	/**
	 * The order matters. initViews creates pullListView, which the fetch task reads, and initData
	 * creates mAdapter, which must exist before setAdapter is called.
	 */
	private void initialize(){
		this.initViews();
		this.initData();
		lv_message.setAdapter(mAdapter);
		// First load runs on the shared thread pool rather than the default serial executor, so it
		// does not wait behind other AsyncTasks in the app.
		new GetDataTaskSysMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**初始化视图*/
	private void initViews(){
		ll_loading = (LinearLayout)this.findViewById(R.id.ll_loading);
		// The second argument is passed straight through to the helper. Its meaning is defined by
		// PullRefreshListViewUtil.
		pullListView = new PullRefreshListViewUtil(context, true);
    	// 30 rows per page. The same value is sent to the API as the page size in doInBackground.
    	pullListView.setPageSize(30);
		lv_message = (PullToRefreshListView) findViewById(R.id.lv_list);
		SwipeRefreshLayout mSwipe = (SwipeRefreshLayout)this.findViewById(R.id.swiperefresh);
		pullListView.setListView(lv_message, mSwipe);
		// Called by the helper when the user pulls to refresh or loads more. The page, pageSize
		// and isReplace arguments are ignored here, because the task reads the page and size back
		// from pullListView.
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int page, int pageSize, boolean isReplace) {
				// With no network the helper is told the refresh failed, which ends its spinner,
				// and a short toast is shown instead of starting a request.
				if(!DigitApp.getInstance().isConnectNet()){
					pullListView.onRefreshComplete(false);
					Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
				}else{
					new GetDataTaskSysMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
	}
	/**初始化数据*/
	private void initData(){
		// notices is only created when still null, so calling initData again keeps an existing
		// list. The adapter, however, is always recreated.
		if(notices == null){
			notices = new ArrayList<Notice>();
		}
		mAdapter = new NoticeListAdapter();
	}
	/**
	 * Smoothly scrolls back to row 0. It does nothing if the list view was never found.
	 */
	public void scrollToTop(){
		if(lv_message != null){
			ScrollToTopUtil.smoothScrollToPositionFromTop(lv_message, 0);
		}
	}
	/**系统提醒数据*/
	private class GetDataTaskSysMsg extends AsyncTask<Object, Object, ArrayList<Notice>> {
		/**
		 * Runs on a worker thread and asks ApiCaller for one page, using the helper's page size
		 * and current page, for example size 30 and page 2 for the second load.
		 */
		@Override
		protected ArrayList<Notice> doInBackground(Object... params) {
			ArrayList<Notice> result = ApiCaller.getSysNoticeList(pullListView.getPageSize(), pullListView.getCurrentPage());
			return result;
		}
		/**
		 * Runs on the UI thread. A non-empty result on page 1 replaces the list, and on any later
		 * page it is appended, so page 2 grows 30 rows to 60. A null or empty result leaves the
		 * list unchanged and reports failure to the helper.
		 */
		@Override
		protected void onPostExecute(ArrayList<Notice> result) {
			if (result != null && result.size() > 0) {
				if(pullListView.getCurrentPage() == 1){
					notices = result;
				}else{
					notices.addAll(result);
				}
				mAdapter.notifyDataSetChanged();
				pullListView.onRefreshComplete(true);
			}else{
				pullListView.onRefreshComplete(false);
			}
			// Hidden on both branches, so a failed first load still removes the loading indicator.
			ll_loading.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Clickable span on a post title. Depending on fid it opens a web page, a cached-and-stored
	 * article, or a topic screen.
	 */
	private class JumpSpan extends ClickableSpan {
		private String url;
		private String fid;
		private String tid;
		
        /**
         * Draws the span in the same blue, rgb(70,157,230), used for highlighted text elsewhere in
         * this view, and without the default underline.
         */
        public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.rgb(70,157,230));
        }
        
		JumpSpan(String url , String tid , String fid){
			this.tid = tid;
			this.fid = fid;
			this.url= url;
		}
        /**
         * An empty or null tid makes the click do nothing. fid must be non-null, because the code
         * calls equals and length on it.
         */
        @Override
        public void onClick(View view) {
        	if (tid == null || tid.equals("")) return;
        	// fid "134" is checked first. It has three characters, so without this branch it would
        	// fall into the topic branch at the end.
        	if(fid.equals("134")){
        		// Opens the in-app browser on the fixed site prefix joined to the href captured
        		// from the note. The full URL is also used as the title.
        		if (url != null && !url.equals("")) {
            		String newUrl = "http://www.forum.example/" + url;
            		Intent webIntent = new Intent(context, WebBrowserActivity.class);
            		webIntent.putExtra("URL", newUrl);
            		webIntent.putExtra("title", newUrl);
            		context.startActivity(webIntent);
            	}
        	} else if (fid.length() != 3) {
				Article article = new Article();
				article.setId(tid);
				article.setAid(tid);
				article.setIdtype("tid");
				article.setArticletype("bbs");
				// Looks up a locally stored article with the same aid. If one exists, its content
				// is carried over, and Article.copy is then called with the new and stored objects
				// before the new object is saved.
				ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
				if (list != null && list.size() > 0) {
					Article article2 = list.get(0);
					article.setContent(article2.getContent());
					article2.setAid(article.getAid());
					article2.setIdtype(article.getIdtype());
					article2.setId(article.getId());
					Article.copy(article , article2);
				} 
				// The article is saved whether or not a stored copy was found, so the opened
				// screen can look it up by aid.
				LogicControl.insertArticle(article);
				// fid "46" opens ShuaishuaiActivity with idtype fixed to tid. Every other
				// non-3-length fid opens ContentActivity and asks it to refresh.
				if (fid.equals("46")) {
					Intent intent=new Intent(context, ShuaishuaiActivity.class);
					intent.putExtra("aid", article.getAid());
					intent.putExtra("id", article.getId());
					intent.putExtra("idtype", "tid");
					context.startActivity(intent);	
				} else {
					Intent intent=new Intent(context, ContentActivity.class);
					intent.putExtra("aid", article.getAid());
					intent.putExtra("id", article.getId());
					intent.putExtra("idtype", article.getIdtype());
					intent.putExtra("needRefresh", true);
					context.startActivity(intent);	
				}
			} else {
				// Three-character fids other than "134" open TopicActivity, passing the tid as
				// both aid and id.
				Intent intent=new Intent(context, TopicActivity.class);
				intent.putExtra("aid", tid);
				intent.putExtra("id", tid);
				context.startActivity(intent);	
			}
        }  
    }
    
    /**
     * Clickable span on a picture title. Only wid is set through the constructor, and a click
     * opens WhalePictureActivity for that wid.
     */
    private class JumpWhalePictureSpan extends ClickableSpan {
		private String url;
		private String fid;
		private String wid;
		
        public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.rgb(70,157,230));
        }
        
		JumpWhalePictureSpan(String wid){
			this.wid = wid;
		}
        @Override
        public void onClick(View view) {
        	// TextUtils.isEmpty covers both null and "", so a notice without a from-id gives a
        	// span that looks like a link but does nothing when clicked.
        	if (TextUtils.isEmpty(wid)) return;
			Intent intent=new Intent(context, WhalePictureActivity.class);
			intent.putExtra("wid", wid);
			context.startActivity(intent);	
        }  
    }
    
    /**
     * Clickable span on a user name that opens that user's profile screen.
     */
    private class FollowSpan extends ClickableSpan{
    	
    	private String uid , uName;
    	FollowSpan(String uid , String name) {
    		this.uid = uid;
    		uName = name;
    	}
    	
    	public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.rgb(70,157,230));
        }
    	
		@Override
		public void onClick(View widget) {
			// A missing uid makes the click do nothing, even though the name is still drawn as a
			// link.
			if (uid == null || uid.equals("")) return;
			Follow follow=new Follow();
			follow.setUid(uid);
			follow.setUsername(uName);
			Intent intent=new Intent(context, PersonInfoActivityNew.class);
			// The Follow object travels as a single extra, so Follow has to be Serializable or
			// Parcelable for putExtra to accept it.
			intent.putExtra("follow", follow);
			context.startActivity(intent);
		}
    }
	
	/**
	 * Adapter over the shared notices field. getItem and getItemId are not used for identity, and
	 * rows are built only from the notice at the given position.
	 */
	private class NoticeListAdapter extends BaseAdapter{
		/**
		 * The count follows the current notices reference, which the fetch task may replace on
		 * page 1.
		 */
		@Override
		public int getCount() {
			return notices.size();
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
		public int getViewTypeCount() {
			return 2;
		}
		
		/** 0: clickable item (push / mention), 1: plain item */
		@Override
		public int getItemViewType(int position) {
			// from_idtype must be non-null. "pusearticle" and "at" map to type 0, the card row
			// with whole-row clicks, and every other value maps to type 1, the plain row.
			String idType = notices.get(position).getFrom_idtype();
			if(idType.equals("pusearticle") || idType.equals("at")) {
				return 0;
			}
			else {
				return 1;
			}
		}
		
		/**
		 * ListView recycles views per view type, so a non-null convertView always has the class
		 * chosen for this position's type, and the cast below holds.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// New row views are only built when there is nothing to recycle. Every bind then calls
			// setNotice, which fully resets the text.
			if (convertView == null) {
				if(getItemViewType(position) == 1) {
					convertView = new MessageItemView(context);
				} 
				else {
					convertView = new MessageItemClickView(context);
				}
			}
			Notice notice = notices.get(position);
			if(getItemViewType(position) == 1) {
				((MessageItemView)convertView).setNotice(notice);
			}
			else {
				((MessageItemClickView)convertView).setNotice(notice);
			}
			
			return convertView;
		}
		
		
		
	}
	
	/**
	 * Card row for push and mention notices. Besides any spans in the text, clicks on the card and
	 * on the text open the target item.
	 */
	private class MessageItemClickView extends LinearLayout{
	    TextView tv_title;
	    TextView tv_content;
	    TextView tv_time;
	    CardView cv_message_item;
	    
	    public MessageItemClickView(Context context) {
	    	super(context); 
			LayoutInflater inflater = LayoutInflater.from(context); 
			View view = inflater.inflate(R.layout.messagesystem_item_click, null);
			LayoutParams viewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(view,viewLp);
			tv_title = (TextView) this.findViewById(R.id.tv_title);
			tv_content = (TextView) this.findViewById(R.id.tv_content);
			tv_time = (TextView) this.findViewById(R.id.tv_time);
			cv_message_item = (CardView) this.findViewById(R.id.cv_message_item);
	    }
	    
	    /**
	     * The title is a fixed label, and the time comes from DateTools formatting the notice's
	     * dateline.
	     */
	    public void setNotice(Notice notice) {
	    	tv_title.setText("示例团队");
			String dateline= notice.getDateline();
			String time = DateTools.getDateString(dateline);
			tv_time.setText(time);
			// LinkMovementMethod is needed for the ClickableSpans built below to receive taps.
			// Without it they would draw but never fire.
			tv_content.setMovementMethod(LinkMovementMethod.getInstance());
			String type = notice.getFrom_idtype();
			if (type.equals("pusearticle")) {
				pushArticle(notice.getNote() , notice.getFrom_fid());
			} else if(type.equals("at")) {
				at(notice);
			} else {
				String noteString = notice.getNote();
				Spanned spanned = Html.fromHtml(noteString);
				tv_content.setText(spanned);		
			}
	    }
	    
		/**
		 * Builds a fixed prefix, then the post title in blue brackets, then a fixed suffix. It
		 * also wires card and text clicks to open the pushed article by aid.
		 */
		private void pushArticle(String content, String fid){
			tv_content.setText("恭喜，你在示例社区发表的帖子");
			String noteString = content;
			// Matches an anchor whose href contains &tid= and which has target="_blank". Group 2
			// is the link text. The loop keeps only the last match, so with two such links the
			// second title wins.
			String regex = "<a href=\"[\\S]*&tid=([^>]+?)\" target=\"_blank\">([^>]+?)<\\/a>" ;
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(noteString);
			String aid = null , title=null ;
			while (m.find()) {
				title = m.group(2);
			}
			// A second pass captures the id after &aid= from a similar anchor. For example,
			// href="x?a=1&aid=77" gives aid "77". As above, the last match wins.
			regex = "<a href=\"[\\S]*&aid=([^>]+?)\" target=\"_blank\">([^>]+?)<\\/a>";
			p = Pattern.compile(regex);
			m = p.matcher(noteString);
			while(m.find()) {
				aid = m.group(1);
			}
			
			// The bracketed title is appended only when both the title and the aid were found. The
			// fixed suffix that follows is appended either way.
			if (aid!=null && title!=null && !aid.equals("") && !title.equals("")) {
				title = "《" + title + "》";
				SpannableString SSTitle = new SpannableString(title);
				SSTitle.setSpan(new ForegroundColorSpan(Color.rgb(70,157,230)), 0, SSTitle.length()
						, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSTitle);
			}
			tv_content.append("已被管理员推送到首页，点击即可查看文章。");
			
			// Copied into a final local so the listeners capture this bind's value. Because rows
			// are recycled, both listeners are reassigned on every bind.
			final String articleId = aid;
			
			cv_message_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pushArticleClick(articleId);
				}
			});
			
			tv_content.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pushArticleClick(articleId);
				}
			});
		}
		
		/**
		 * A null or empty id makes the click do nothing. Otherwise a home-type article with idtype
		 * "aid" is stored only when no article with that aid is already saved, and ContentActivity
		 * is opened with a refresh request.
		 */
		private void pushArticleClick(String articleId) {
			if (articleId == null || articleId.equals("")) return;
			Article article = new Article();
			article.setId(articleId);
			article.setAid(articleId);
			article.setIdtype("aid");
			article.setArticletype("home");
			ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
			if (list == null || list.isEmpty()) {
				LogicControl.insertArticle(article);
			}
			Intent intent=new Intent(context, ContentActivity.class);
			intent.putExtra("aid", article.getAid());
			intent.putExtra("id", article.getId());
			intent.putExtra("idtype", article.getIdtype());
			intent.putExtra("needRefresh", true);
			context.startActivity(intent);	
		}
		
		/**
		 * Builds "who mentioned you, where, in which title", with a FollowSpan on the name and a
		 * JumpSpan on the title. Card and text clicks lead to the same target as the title span.
		 */
		private void at(Notice notice) {
			// Cleared first, because every later step appends, and a recycled view would otherwise
			// keep the previous notice's text.
			tv_content.setText("");
	    	String noteString = notice.getNote();
			String author = notice.getAuthor();
			String authorId = notice.getAuthorid();
			// The notice's own author fields are preferred. Only when either one is null or empty
			// is the note searched for a uid link instead.
			if(author != null && authorId != null && !author.equals("") && !authorId.equals("")) {
					SpannableString SSName = new SpannableString(author);
					FollowSpan followSpan = new FollowSpan(authorId , author);
					SSName.setSpan(followSpan, 0, SSName.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_content.append(SSName);
			} else {
				// Takes the last anchor with &uid= and target="_blank". Group 1 is the uid and
				// group 2 is the display name. If nothing matches, no name is shown.
				String regex = "<a href=\"[\\S]*&uid=([^>]+?)\" target=\"_blank\">([^>]+?)<\\/a>";
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(noteString);
				String uid = null , uName = null;
				while (m.find()) {
					uid = m.group(1);
					uName = m.group(2);
				}
				
				if (uid!=null && uName!=null && !uid.equals("") && !uName.equals("")) {
					SpannableString SSName = new SpannableString(uName);
					FollowSpan followSpan = new FollowSpan(uid , uName);
					SSName.setSpan(followSpan, 0, SSName.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_content.append(SSName);
				}
			}
			// Chooses one of three location words using the same fid rules as JumpSpan: a length
			// other than 3, then "134", then every other three-character fid. A null fid would
			// throw here.
			String fid = notice.getFrom_fid();
			if (fid.length() != 3) {
				tv_content.append(" 在文章");
			} else if (fid.equals("134")) {
				tv_content.append(" 在直播");
			} else {
				tv_content.append(" 在话题");
			}
			// Requires the anchor to be followed by the literal mention phrase. Group 1 is the
			// whole href, group 2 is the id after &ptid= and before &pid=, and group 4 is the link
			// text. For example, href="p?x=1&ptid=5&pid=9" gives url "p?x=1&ptid=5&pid=9" and tid
			// "5".
			String regex = "<a href=\"([\\S]*&ptid=([^>]+?)&pid=([^>]+?))\" target=\"_blank\">([^>]+?)<\\/a> 中提到了您" ;
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(noteString);
			String url=null , tid=null , title=null ;
			while (m.find()) {
				url = m.group(1);
				tid = m.group(2);
				title = m.group(4);
			}
			
			if (url!=null && tid!=null && title!=null && !tid.equals("") && !title.equals("") && !url.equals("")) {
				title = "《" + title + "》";
				SpannableString SSTitle = new SpannableString(title);
				JumpSpan jumpSpan = new JumpSpan(url, tid, fid);
				SSTitle.setSpan(jumpSpan, 0, SSTitle.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSTitle);
			}
			tv_content.append("中提到了你，点击即可查看。");
			// These finals, together with fid, are captured by both listeners. If the pattern did
			// not match they stay null, and atArticleClick then returns at once.
			final String articleId = tid;
			final String articleUrl = url;
			
			cv_message_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					atArticleClick(articleId , articleUrl , fid);
				}
			});
			
			tv_content.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					atArticleClick(articleId , articleUrl , fid);
				}
			});
		}
		/**
		 * Needs both a non-empty id and a non-empty url, then branches exactly as JumpSpan does on
		 * "134", length other than 3, "46" and the remaining three-character fids.
		 */
		private void atArticleClick(String articleId , String articleUrl , String fid) {
			if (articleId == null || articleId.equals("")) return;
			if (articleUrl == null || articleUrl.equals("")) return;
			if (fid.equals("134")) {
				if (!articleUrl.equals("")) {
					String newUrl = "http://www.forum.example/" + articleUrl;
					Intent webIntent = new Intent(context, WebBrowserActivity.class);
					webIntent.putExtra("URL", newUrl);
					webIntent.putExtra("title", newUrl);
					context.startActivity(webIntent);
				}
			} else if (fid.length() != 3) {
				Article article = new Article();
				article.setId(articleId);
				article.setAid(articleId);
				article.setIdtype("tid");
				article.setArticletype("bbs");
				ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
				// Unlike JumpSpan, only the stored content is copied onto the new article, and
				// Article.copy is not called before it is saved.
				if (list != null && list.size() > 0) {
					Article article2 = list.get(0);
					article.setContent(article2.getContent());
				}
				LogicControl.insertArticle(article);
				if (fid.equals("46")) {
					Intent intent=new Intent(context, ShuaishuaiActivity.class);
					intent.putExtra("aid", article.getAid());
					intent.putExtra("id", article.getId());
					intent.putExtra("idtype", "tid");
					context.startActivity(intent);	
				} else {
					Intent intent=new Intent(context, ContentActivity.class);
					intent.putExtra("aid", article.getAid());
					intent.putExtra("id", article.getId());
					intent.putExtra("idtype", article.getIdtype());
					intent.putExtra("needRefresh", true);
					context.startActivity(intent);	
				}
			} else {
				Intent intent=new Intent(context, TopicActivity.class);
				intent.putExtra("aid", articleId);
				intent.putExtra("id", articleId);
				context.startActivity(intent);	
			}
		}
	}
	
	/**
	 * Plain row for moderation, account and system notices. It has no whole-row click, and only
	 * the spans inside the text respond to taps.
	 */
	private class MessageItemView extends LinearLayout{
	    TextView tv_title;
	    TextView tv_content;
	    TextView tv_time;
	    
	    
	    public MessageItemView(Context context) {
	    	super(context); 
			LayoutInflater inflater = LayoutInflater.from(context); 
			View view = inflater.inflate(R.layout.messagesystem_item, null);
			LayoutParams viewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(view,viewLp);
			tv_title = (TextView) this.findViewById(R.id.tv_title);
			tv_content = (TextView) this.findViewById(R.id.tv_content);
			tv_time = (TextView) this.findViewById(R.id.tv_time);
	    } 
	    
	    
	    /**
	     * Same header and time handling as the card row. The movement method is set so that the
	     * FollowSpan, JumpSpan and JumpWhalePictureSpan links in these texts work.
	     */
	    public void setNotice(Notice notice) {
	    	tv_title.setText("示例团队");
			String dateline= notice.getDateline();
			String time = DateTools.getDateString(dateline);
			tv_time.setText(time);
			tv_content.setMovementMethod(LinkMovementMethod.getInstance());
			String type = notice.getFrom_idtype();
			// Each known from_idtype string has its own formatter. Any other value falls back to
			// showing the note parsed as HTML.
			if (type.equals("moderate_删除")) {
				delete(notice.getNote() , notice.getFrom_fid());
			} else if(type.equals("changeusergroup")) {
				groupUpdate(notice.getNote());
			} else if(type.equals("moderate_加入精华")) {
				addToDigest(notice.getNote() , notice.getFrom_fid());
			} else if(type.equals("moderate_关闭")) {
				close(notice.getNote() , notice.getFrom_fid());
			} else if(type.equals("sendnotice")) {
				notice(notice.getNote());
			} else if(type.equals("banspeak")) {
				banSpeak(notice.getNote());
			} else if(type.equals("banvisit")) {
				banVisit(notice.getNote());
			} else if(type.equals("whale_delete")) {
				whalePictureDelete(notice);
			} else if(type.equals("whale_digest")) {
				whalePictureAddToDigest(notice);
			} else if(type.equals("whale_undigest")) {
				whalePictureCancelDigest(notice);
			} else {
				String noteString = notice.getNote();
				Spanned spanned = Html.fromHtml(noteString);
				tv_content.setText(spanned);		
			}
	    }
	    
	    /**
	     * Shows a blue fixed heading, then on a new line the plain text of the last summary
	     * paragraph in the note. If there is none, the whole note is used.
	     */
	    private void notice(String content) {
	    	SpannableString SSNotice = new SpannableString("系统提醒");
 			SSNotice.setSpan(new ForegroundColorSpan(Color.rgb(70,157,230)), 0, SSNotice.length()
 					, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
 			tv_content.setText(SSNotice);
	    	String noteString = content;
			// [^>]+? stops at any '>', so a summary that contains a nested tag does not match, and
			// the whole note is shown instead.
			String regex = "<p class=\"summary\">([^>]+?)<\\/p>" ;
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(noteString);
			String notice = null;
			while (m.find()) {
				notice = m.group(1);
			}
			if (notice == null) {
				notice = noteString;
			}
			// Html.fromHtml followed by toString drops markup and styling, leaving only plain text
			// after the heading.
			Spanned spanned = Html.fromHtml(notice);
			tv_content.append("\n" + spanned.toString());
	    }
	    
	    /**
	     * Handles two note shapes: a group-upgrade link, which gives a congratulation message, or
	     * any number of group links, which are reduced to their link text.
	     */
	    private void groupUpdate(String content) {
	    	String noteString = content;
			// Matches an anchor whose href ends in &op=usergroup. Group 1 is the new group name,
			// and the last match wins.
			String regex = "<a href=\"[\\S]*&op=usergroup\">([^>]+?)<\\/a>" ;
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(noteString);
			String group = null;
			while (m.find()) {
				group = m.group(1);
			}
			if (group!=null && !group.equals("")) {
				tv_content.setText("恭喜你，你的用户组已升级为 “");
				SpannableString SSGroup = new SpannableString(group);
				SSGroup.setSpan(new ForegroundColorSpan(Color.rgb(70,157,230)), 0, SSGroup.length()
						, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSGroup);
				tv_content.append("” 。");
				// The return keeps the group-link rewrite below from overwriting the upgrade
				// message.
				return;
			}
			
			// Each matched anchor is replaced in the note by its link text. For example, <a
			// href="f?mod=group&fid=8">Cats</a> becomes "Cats", and the rest of the note keeps its
			// raw HTML.
			regex = "<a href=\"[\\S]*mod=group&fid=([^>]+?)\">([^>]+?)<\\/a>";
			p = Pattern.compile(regex);
			m = p.matcher(noteString);
			noteString = content;
			while (m.find()) {
				String findString = m.group(0);
				String newString = m.group(2);
				noteString = noteString.replace(findString, newString);
			}
			// If the rewrite leaves an empty string, the original note is shown instead.
			if (noteString != null && !noteString.equals(""))
				tv_content.setText(noteString);
			else
				tv_content.setText(content);
	    }
	    
	    /**
	     * Builds prefix, bracketed title, quoted reason and moderator link. The prefix has two
	     * forms: fid length other than 3, or exactly 3. Missing parts are skipped, but the fixed
	     * glue text between them is always added.
	     */
	    private void delete(String content, String fid) {
	    	// This two-way check treats "134" like any other three-character fid, unlike close and
	    	// addToDigest.
	    	if (fid.length() != 3) {
				tv_content.setText("对不起，你在示例社区发表的帖子");
			} else {
				tv_content.setText("对不起，你在示例小组发表的话题");
			}
			String noteString = content;
			String regex = "<a href=\"[\\S]*&tid=([^>]+?)\" target=\"_blank\">([^>]+?)<\\/a>" ;
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(noteString);
			String title = null;
			while (m.find()) {
				title = m.group(2);
			}
			if (title!=null && !title.equals("")) {
				title = "《" + title + "》";
				SpannableString SSTitle = new SpannableString(title);
				SSTitle.setSpan(new ForegroundColorSpan(Color.rgb(70,157,230)), 0, SSTitle.length()
						, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSTitle);
			}
			tv_content.append("由于 “");
			regex = "<blockquote>([^>]+?)<\\/blockquote>";
			Pattern reasonP = Pattern.compile(regex);
			Matcher reasonM = reasonP.matcher(noteString);
			String reason = null;
			while(reasonM.find()) {
				reason = reasonM.group(1);
			}
			if (reason != null && !reason.equals("")) {
				SpannableString SSReason = new SpannableString(reason);
				SSReason.setSpan(new ForegroundColorSpan(Color.rgb(70,157,230)), 0, SSReason.length()
						, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSReason);
			}
			tv_content.append("” 已被 ");
			// This uid pattern has no target attribute, so it only matches anchors whose closing
			// quote is directly followed by '>'. That keeps it from matching the title link.
			String regex2 = "<a href=\"[\\S]*&uid=([^>]+?)\">([^>]+?)<\\/a>";
			Pattern p2 = Pattern.compile(regex2);
			Matcher m2 = p2.matcher(noteString);
			String uid = null, uName = null;
			while (m2.find()) {
				uid = m2.group(1);
				uName = m2.group(2);
			}
			if (uid !=null && uName!=null && !uid.equals("") && !uName.equals("")) {
				SpannableString SSName = new SpannableString(uName);
				FollowSpan followSpan = new FollowSpan(uid , uName);
				SSName.setSpan(followSpan, 0, SSName.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSName);
			}
			tv_content.append(" 删除。");
	    }
	    
	    /**
	     * Same structure as delete, with a three-way prefix that sets "134" apart and a different
	     * closing word.
	     */
	    private void close(String content, String fid) {
	    	if (fid.length() != 3) {
				tv_content.setText("对不起，你在示例社区发表的帖子");
			} else if (fid.equals("134")){
				tv_content.setText("对不起，你在示例社区发表的直播");
			} else {
				tv_content.setText("对不起，你在示例小组发表的话题");				
			}
			String noteString = content;
			String regex = "<a href=\"[\\S]*&tid=([^>]+?)\" target=\"_blank\">([^>]+?)<\\/a>" ;
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(noteString);
			String title = null;
			while (m.find()) {
				title = m.group(2);
			}
			if (title!=null && !title.equals("")) {
				title = "《" + title + "》";
				SpannableString SSTitle = new SpannableString(title);
				SSTitle.setSpan(new ForegroundColorSpan(Color.rgb(70,157,230)), 0, SSTitle.length()
						, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSTitle);
			}
			tv_content.append("由于 “");
			String regex2 = "<blockquote>([^>]+?)<\\/blockquote>";
			Pattern reasonP = Pattern.compile(regex2);
			Matcher reasonM = reasonP.matcher(noteString);
			String reason = null;
			while(reasonM.find()) {
				reason = reasonM.group(1);
			}
			if (reason != null && !reason.equals("")) {
				SpannableString SSReason = new SpannableString(reason);
				SSReason.setSpan(new ForegroundColorSpan(Color.rgb(70,157,230)), 0, SSReason.length()
						, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSReason);
			}
			tv_content.append("” 已被 ");
			regex = "<a href=\"[\\S]*&uid=([^>]+?)\">([^>]+?)<\\/a>";
			Pattern p2 = Pattern.compile(regex);
			Matcher m2 = p2.matcher(noteString);
			String uid = null, uName = null;
			while (m2.find()) {
				uid = m2.group(1);
				uName = m2.group(2);
			}
			if (uid !=null && uName!=null && !uid.equals("") && !uName.equals("")) {
				SpannableString SSName = new SpannableString(uName);
				FollowSpan followSpan = new FollowSpan(uid , uName);
				SSName.setSpan(followSpan, 0, SSName.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSName);
			}
			tv_content.append(" 关闭。");
	    }
	   
	    /**
	     * Congratulation for a featured post. The title becomes a JumpSpan built from the captured
	     * href, tid and fid, so tapping it follows the same routing as in the mention row.
	     */
	    private void addToDigest(String content, String fid) {
	    	if (fid.length() != 3) {
				tv_content.setText("恭喜，你在示例社区发表的帖子");
			} else if (fid.equals("134")){
				tv_content.setText("恭喜，你在示例社区发表的直播");
			} else {
				tv_content.setText("恭喜，你在示例小组发表的话题");			
			}
			String noteString = content;
			// Group 1 wraps the whole href so it can be passed to JumpSpan as the url. Group 2 is
			// the id after &tid=, and group 3 is the link text.
			String regex = "<a href=\"([\\S]*&tid=([^>]+?))\" target=\"_blank\">([^>]+?)<\\/a>" ;
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(noteString);
			String url=null,tid = null , title = null;
			while (m.find()) {
				url = m.group(1);
				tid = m.group(2);
				title = m.group(3);
			}
			
			if (url!=null && tid!=null && title!=null && !tid.equals("") && !title.equals("") && !url.equals("")) {
				title = "《" + title + "》";
				SpannableString SSTitle = new SpannableString(title);
				JumpSpan jumpSpan = new JumpSpan(url, tid, fid);
				SSTitle.setSpan(jumpSpan, 0, SSTitle.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSTitle);
			}
			tv_content.append("已被 ");
			String regex2 = "<a href=\"[\\S]*&uid=([^>]+?)\">([^>]+?)<\\/a>";
			Pattern p2 = Pattern.compile(regex2);
			Matcher m2 = p2.matcher(noteString);
			String uid = null, uName = null;
			while (m2.find()) {
				uid = m2.group(1);
				uName = m2.group(2);
			}
			if (uid !=null && uName!=null && !uid.equals("") && !uName.equals("")) {
				SpannableString SSName = new SpannableString(uName);
				FollowSpan followSpan = new FollowSpan(uid , uName);
				SSName.setSpan(followSpan, 0, SSName.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSName);
			}
			tv_content.append(" 设为精选话题。");
	    }
	    
	    /**
	     * Shows a fixed prefix, then the note with its leading moderator clause removed, then a
	     * blue appeal address and a fixed suffix. The address is only coloured, not clickable.
	     */
	    private void banSpeak(String content) {
	    	tv_content.setText("对不起，你在示例网的帐号已被");
			String noteString = content;
			// Matches the fixed opening phrase, the moderator anchor and one trailing space. Each
			// match is removed, so only the rest of the note remains.
			String regex = "您已被 <a href=\"[\\S]*&uid=([^>]+?)\">([^>]+?)<\\/a> " ;
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(noteString);
			while (m.find()) {
				String findString = m.group(0);
				noteString = noteString.replace(findString, "");
			}
			// What remains of the note is appended as raw text without HTML parsing, so any tags
			// left in it show literally.
			tv_content.append(noteString + "。如有异议请发送邮件至 ");
			SpannableString SSReason = new SpannableString("help@mail.example");
			SSReason.setSpan(new ForegroundColorSpan(Color.rgb(70,157,230)), 0, SSReason.length()
					, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_content.append(SSReason);
			tv_content.append(" 进行帐号申诉。");
	    }
	  
	    /**
	     * Same steps and wording as banSpeak. Only the from_idtype that leads here differs.
	     */
	    private void banVisit(String content) {
	    	tv_content.setText("对不起，你在示例网的帐号已被");
			String noteString = content;
			String regex = "您已被 <a href=\"[\\S]*&uid=([^>]+?)\">([^>]+?)<\\/a> " ;
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(noteString);
			while (m.find()) {
				String findString = m.group(0);
				noteString = noteString.replace(findString, "");
			}
			tv_content.append(noteString + "。如有异议请发送邮件至 ");
			SpannableString SSReason = new SpannableString("help@mail.example");
			SSReason.setSpan(new ForegroundColorSpan(Color.rgb(70,157,230)), 0, SSReason.length()
					, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_content.append(SSReason);
			tv_content.append(" 进行帐号申诉。");
	    }
	   
	    /**
	     * The title comes from the last anchor with wid= and target="_blank". The reason comes
	     * from the note's blockquote, and the moderator comes from the notice's own author fields.
	     */
	    private void whalePictureDelete(Notice notice) {
	    	tv_content.setText("对不起，你在示例网发表的鲸图");
			String noteString = notice.getNote();
			String regex = "<a href=\"[\\S]*wid=([^>]+?)\" target=\"_blank\">([^>]+?)<\\/a>" ;
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(noteString);
			String title = null;
			while (m.find()) {
				title = m.group(2);
			}
			if (title!=null && !title.equals("")) {
				title = "《" + title + "》";
				// Replaces each {:...:} code in the title with a fixed placeholder word. For
				// example, "《Hi{:3:}》" becomes "《Hi[表情]》".
				title = title.replaceAll("\\{:([^>]+?):\\}", "[表情]");
				SpannableString SSTitle = new SpannableString(title);
				SSTitle.setSpan(new ForegroundColorSpan(Color.rgb(70,157,230)), 0, SSTitle.length()
						, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSTitle);
			}
			tv_content.append("由于 “");
			String regex2 = "<blockquote>([^>]+?)<\\/blockquote>";
			Pattern reasonP = Pattern.compile(regex2);
			Matcher reasonM = reasonP.matcher(noteString);
			String reason = null;
			while(reasonM.find()) {
				reason = reasonM.group(1);
			}
			if (reason != null && !reason.equals("")) {
				SpannableString SSReason = new SpannableString(reason);
				SSReason.setSpan(new ForegroundColorSpan(Color.rgb(70,157,230)), 0, SSReason.length()
						, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSReason);
			}
			tv_content.append("” 已被 ");
			// The name is taken from the notice fields rather than the note. When either field is
			// empty, a fixed moderator word is shown without a link.
			String uid = notice.getAuthorid();
			String uName = notice.getAuthor();
			if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(uName)) {
				SpannableString SSName = new SpannableString(uName);
				FollowSpan followSpan = new FollowSpan(uid , uName);
				SSName.setSpan(followSpan, 0, SSName.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSName);
			} else {
				tv_content.append("管理员");
			}
			tv_content.append(" 删除。");
	    }
	    
	    /**
	     * The title becomes a JumpWhalePictureSpan built from the notice's from-id, not from the
	     * wid in the note. Unlike the delete case, no emoticon replacement is done.
	     */
	    private void whalePictureAddToDigest(Notice notice) {
	    	tv_content.setText("恭喜，你在示例网发表的鲸图");
			String noteString = notice.getNote();
			String regex = "<a href=\"[\\S]*wid=([^>]+?)\" target=\"_blank\">([^>]+?)<\\/a>" ;
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(noteString);
			String title = null;
			while (m.find()) {
				title = m.group(2);
			}
			if (!TextUtils.isEmpty(title)) {
				title = "《" + title + "》";
				SpannableString SSTitle = new SpannableString(title);
				JumpWhalePictureSpan myURLSpan = new JumpWhalePictureSpan(notice.getFrom_id());
				SSTitle.setSpan(myURLSpan, 0, SSTitle.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSTitle);
			}
			tv_content.append("已被 ");
			String uid = notice.getAuthorid();
			String uName = notice.getAuthor();
			if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(uName)) {
				SpannableString SSName = new SpannableString(uName);
				FollowSpan followSpan = new FollowSpan(uid , uName);
				SSName.setSpan(followSpan, 0, SSName.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSName);
			} else {
				tv_content.append("管理员");
			}
			tv_content.append(" 设为精选。");
	    }
	   
	    /**
	     * Same steps as whalePictureAddToDigest, with a sorry-style prefix and an ending that
	     * reports the feature was removed.
	     */
	    private void whalePictureCancelDigest(Notice notice) {
	    	tv_content.setText("对不起，你在示例网发表的鲸图");
			String noteString = notice.getNote();
			String regex = "<a href=\"[\\S]*wid=([^>]+?)\" target=\"_blank\">([^>]+?)<\\/a>" ;
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(noteString);
			String title = null;
			while (m.find()) {
				title = m.group(2);
			}
			if (!TextUtils.isEmpty(title)) {
				title = "《" + title + "》";
				SpannableString SSTitle = new SpannableString(title);
				JumpWhalePictureSpan myURLSpan = new JumpWhalePictureSpan(notice.getFrom_id());
				SSTitle.setSpan(myURLSpan, 0, SSTitle.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSTitle);
			}
			tv_content.append("已被 ");
			String uid = notice.getAuthorid();
			String uName = notice.getAuthor();
			if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(uName)) {
				SpannableString SSName = new SpannableString(uName);
				FollowSpan followSpan = new FollowSpan(uid , uName);
				SSName.setSpan(followSpan, 0, SSName.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_content.append(SSName);
			} else {
				tv_content.append("管理员");
			}
			tv_content.append(" 取消加精。");
	    }
	}
	
}

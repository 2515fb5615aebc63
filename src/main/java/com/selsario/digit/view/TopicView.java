/*
 * Shows one group topic as a custom LinearLayout: a header with title, body text, author, time, up
 * to nine attachment images and up to eight liker avatars sits above a pull-to-refresh list of
 * replies, with a praise button and a reply bar. Construction first fills the view from locally
 * cached article and comment rows. When the network is up, it then runs background tasks for the
 * favorite state, the topic info and the first reply page, and merges their results into the cache
 * and the screen. The shared fields article and comments are replaced in those tasks'
 * onPostExecute callbacks on the main thread, and two flags let whichever of the topic and reply
 * tasks ends last close the pull-to-refresh state. Praise, favorite, report, delete and join
 * actions each run their own task after login and group-membership checks, and onDestroy must be
 * called to unregister the broadcast receiver and stop pending callbacks from touching the screen.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.component.ImageBrowserSlideActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.ReplyActivity;
import com.selsario.digit.adapter.CommentItemView;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.ShareColumnPopup;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewCallback;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Comment;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Liker;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.UrlSpanUtil;
import com.selsario.digit.util.UserDataUtil;
import com.selsario.digit.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import smartisanos.api.OneStepHelper;

/**
 * Lives inside a host Activity: several callbacks cast context to Activity to finish it, and the
 * host is expected to call onDestroy when the view goes away.
 */
public class TopicView extends LinearLayout{
	private Context context;
	/**
	 * Id used for the reply-list queries, both the local cache and the server, while aid keys the
	 * topic itself and its cached article row.
	 */
	private String id;
	private String aid;
	/**
	 * Replaced wholesale by GetDataTopicInfo once the server copy arrives; null only when built by
	 * the one-argument constructor, in which case no header is drawn and nothing is loaded.
	 */
	private Article article;
	private PullRefreshListViewUtil pullListView;
	private CoordinatorLayout clTopic;
    private Toolbar tbTopic;
    private FloatingActionButton fabPraise;
    private PullToRefreshListView lvComments;
    private CommentListAdapter mAdapter;
    /**
     * Replies shown by mAdapter; GetDataTask may swap in a new list, and the adapter reads this
     * field on every call, so it sees the swap.
     */
    private ArrayList<Comment> comments;
    private TextView tvTitle;
	private TextView tvContent;
	private TextView tvPraise;
	private TextView tvAuthorName;
	private TextView tvTime;
	private TextView tvCommentNum;
	private CircleImageView ivMemberPic;
    private CircleImageView ivMemberPic1;
    private CircleImageView ivMemberPic2;
    private CircleImageView ivMemberPic3;
    private CircleImageView ivMemberPic4;
    private CircleImageView ivMemberPic5;
    private CircleImageView ivMemberPic6;
    private CircleImageView ivMemberPic7;
    private CircleImageView ivAuthorPic;
	private ImageView ivAttach;
    private ImageView ivAttach1;
    private ImageView ivAttach2;
    private ImageView ivAttach3;
    private ImageView ivAttach4;
    private ImageView ivAttach5;
    private ImageView ivAttach6;
    private ImageView ivAttach7;
    private ImageView ivAttach8;
    private LinearLayout llGroupMember;
    private LinearLayout llImages;
    private LinearLayout llNoData;
	private TextView tvSeparate;
	private ShareColumnPopup shareColumnPopup;
	private MyBroadcastReceive receive;
	private OneStepHelper mOneStepHelper;
	private GetDataTask getDataTask;
	private GetDataTopicInfo getDataTopicInfo;
	/**
	 * When true, the list jumps to the first reply once every header attachment image has reported
	 * loaded.
	 */
	private boolean toComment = false;
	/**
	 * Number of attachment slots in use, at most nine; imageLoaded compares imageLoadCount against
	 * it.
	 */
	private int size = 0;
	private int imageLoadCount = 0;
	/**
	 * Comma-joined resized attachment URLs handed to the image browser, so opening any one image
	 * lets the browser page through all of them.
	 */
	private String url = "";
	/**
	 * Completion flags for the topic-info task (1) and the reply-page task (2); each task sets its
	 * own flag and closes the pull-to-refresh state only if the other is already done.
	 */
	private boolean isFinishTask1 = false;
	private boolean isFinishTask2 = false;
	/**
	 * Set by onDestroy; asynchronous callbacks check it before touching views or starting image
	 * loads.
	 */
	private boolean isDestroy = false;
	
	/**
	 * Starts from the first locally cached article for aid if there is one, otherwise from a bare
	 * Article that carries only aid, so the header can be drawn before any network reply.
	 */
	public TopicView(Context context, String aid, String id, boolean toComment) {
        super(context);
        this.context = context;
        this.aid = aid;
        this.id = id;
        this.toComment = toComment;
        ArrayList<Article> list = LogicControl.getGroupArticlesWithAid(aid);
        if (list != null && list.size() >= 1) {
            this.article = list.get(0);
            //初始化已关注的topic为已加入的小组
            UserDataUtil.lookGroup(this.article.getFid(), true);
        } else {
        	 this.article = new Article();
        	 this.article.setAid(aid);
        }
        initialize();
    }
	
	/**
	 * Leaves article null, so initialize draws no header and starts no loads; id is empty and aid
	 * is "0".
	 */
	public TopicView(Context context) {
		super(context);
		this.context = context;
		this.id = "";
        this.aid = "0";
        this.article = null;
        initialize();
	}
	
	/**
	 * The order matters: initData creates the comment list and adapter, initView adds the header
	 * view and finds its children, and only then can initHead fill those children and setAdapter
	 * attach the list to a view that already has its header.
	 */
	private void initialize() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.topic, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mOneStepHelper = OneStepHelper.getInstance(context);
		initData();
		initView();
		if (article != null) initHead(false);
		lvComments.setAdapter(mAdapter);
		// Network loads start only after the adapter is attached, since GetDataTask notifies it
		// when replies arrive.
		if (article != null) loadData();
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("comments_ok");
        intentFilter.addAction("comment_erro");
        intentFilter.addAction("reply_ok");
        intentFilter.addAction("reply_fail");
        intentFilter.addAction("refresh_mygroup");
        intentFilter.addAction("join_result");
        
        receive = new MyBroadcastReceive();
        // Registered for the view's whole life; onDestroy unregisters it, and a second onDestroy
        // call would make unregisterReceiver throw IllegalArgumentException.
        context.registerReceiver(receive, intentFilter);
	}
	
	private void initData() {
		//加载后台保存的topic的回复内容
		comments = LogicControl.getCommentsWithAid(id, 20);
		// A null cache result becomes an empty list, so getCount and the later size checks never
		// see null.
		if (comments == null) comments = new ArrayList<Comment>();
		Comment.sortComments(comments);
		if (comments.size() > 0) {
            Comment comment = comments.get(0);
            // After sorting, an entry whose position is "1" is taken out of the reply list;
            // GetDataTask drops the same entry after each first-page fetch and subtracts one from
            // the server count to match.
            if (comment.getPosition().equals("1")) {
                comments.remove(0);
            }
        }
		mAdapter = new CommentListAdapter();
	}
	
	/**
	 * The favorite-state task and the refresh pair run in parallel on the thread pool; offline,
	 * only a toast is shown and the cached content stays on screen.
	 */
	private void loadData() {
		if (DigitApp.getInstance().isConnectNet()) {
    		//获取收藏主题状态
    		new GetDataFavoriteState().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        	//取回复内容
    		refreshData();
        } else {
        	Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
        }
	}
    
	/**
	 * Binds the layout's views and wires their clicks; it must run before initHead, because it
	 * looks up every header child that initHead writes to.
	 */
	private void initView() {
		clTopic = (CoordinatorLayout) findViewById(R.id.cl_topic);
        tbTopic = (Toolbar) findViewById(R.id.tb_topic);
        // Tapping the toolbar scrolls the reply list back to the top.
        tbTopic.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	scrollToTop();
            }
        });
        fabPraise = (FloatingActionButton) findViewById(R.id.fab_praise);
        fabPraise.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                great();
            }
        });
        lvComments = (PullToRefreshListView) findViewById(R.id.lv_list);
        lvComments.setFloatingActionButton(fabPraise);
        pullListView = new PullRefreshListViewUtil(context, true);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        pullListView.setListView(lvComments, swipeRefreshLayout);
        // Page size 20 matches the 20 cached comments read in initData.
        pullListView.setPageSize(20);
        // The pull helper calls this for both kinds of load: refresh true reloads the topic and
        // the first page, false fetches the next page. Offline, the pull ends at once with false,
        // so the loading state doesn't stay open.
        pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
            public void execute(int currentPage, int pageSize, boolean refresh) {
                if(!DigitApp.getInstance().isConnectNet()){
                	pullListView.onRefreshComplete(false);
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!refresh){
                    loadNext();
                }else{
                    refreshData();
                }
            }
        });
        
        View topicHead = LayoutInflater.from(context).inflate(R.layout.topic_head, null);
        // The topic head is a list header, so it scrolls with the replies and shifts list
        // positions by getHeaderViewsCount.
        lvComments.addHeaderView(topicHead);
        tvTitle = (TextView) topicHead.findViewById(R.id.tv_title);
        tvContent = (TextView) topicHead.findViewById(R.id.tv_content);
        tvPraise = (TextView) topicHead.findViewById(R.id.tv_praise);
        tvTime = (TextView) topicHead.findViewById(R.id.tv_time);
        tvCommentNum = (TextView) topicHead.findViewById(R.id.tv_commentnum);
        tvAuthorName = (TextView) topicHead.findViewById(R.id.tv_authorname);
        tvSeparate = (TextView) topicHead.findViewById(R.id.tv_separate);
        ivAuthorPic = (CircleImageView) topicHead.findViewById(R.id.iv_authorpic);
        llImages = (LinearLayout) topicHead.findViewById(R.id.ll_images);
        ivMemberPic = (CircleImageView) topicHead.findViewById(R.id.iv_memberpic);
        ivMemberPic1 = (CircleImageView) topicHead.findViewById(R.id.iv_memberpic1);
        ivMemberPic2 = (CircleImageView) topicHead.findViewById(R.id.iv_memberpic2);
        ivMemberPic3 = (CircleImageView) topicHead.findViewById(R.id.iv_memberpic3);
        ivMemberPic4 = (CircleImageView) topicHead.findViewById(R.id.iv_memberpic4);
        ivMemberPic5 = (CircleImageView) topicHead.findViewById(R.id.iv_memberpic5);
        ivMemberPic6 = (CircleImageView) topicHead.findViewById(R.id.iv_memberpic6);
        ivMemberPic7 = (CircleImageView) topicHead.findViewById(R.id.iv_memberpic7);
        ivAttach = (ImageView) topicHead.findViewById(R.id.iv_attach);
        ivAttach1 = (ImageView) topicHead.findViewById(R.id.iv_attach1);
        ivAttach2 = (ImageView) topicHead.findViewById(R.id.iv_attach2);
        ivAttach3 = (ImageView) topicHead.findViewById(R.id.iv_attach3);
        ivAttach4 = (ImageView) topicHead.findViewById(R.id.iv_attach4);
        ivAttach5 = (ImageView) topicHead.findViewById(R.id.iv_attach5);
        ivAttach6 = (ImageView) topicHead.findViewById(R.id.iv_attach6);
        ivAttach7 = (ImageView) topicHead.findViewById(R.id.iv_attach7);
        ivAttach8 = (ImageView) topicHead.findViewById(R.id.iv_attach8);
        llGroupMember = (LinearLayout) topicHead.findViewById(R.id.ll_groupmember);	
        llNoData = (LinearLayout) topicHead.findViewById(R.id.ll_nodata);
        //发表评论
        LinearLayout llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // Opening the reply screen needs both a login and membership in the topic's group; each
        // missing condition shows its own dialog instead. The reply screen receives aid, id and
        // fid.
        llBottom.setOnClickListener(new NoDoubleClickListener() {
            public void onNoDoubleClick(View v) {
                if (DigitApp.getInstance().IsLogin()) {
                    if (UserDataUtil.isJoinGroup(article.getFid())) {
                        Intent intent = new Intent(context, ReplyActivity.class);
                        intent.putExtra("aid", article.getAid());
                        intent.putExtra("id", article.getId());
                        intent.putExtra("fid", article.getFid()); 
                        context.startActivity(intent);
                    } else {
                        joinGroupNotice();
                    }
                } else {
                    loginNotice();
                }
            }
        });
        //显示当前用户头像
        CircleImageView ivMyIcon = (CircleImageView) findViewById(R.id.iv_myicon);
        // Without a login the bar keeps the layout's own image.
        if (DigitApp.getInstance().IsLogin()) {
            Glide.with(context)
            	 .load(Define.avatarmiddle + DigitApp.getInstance().appSettings.uid)
            	 .dontAnimate()
            	 .placeholder(R.drawable.user_pic_default)
                 .into(ivMyIcon);
        }
	}
	
	/**
	 * 加载下一页
	 */
	private void loadNext() {
	    // A next-page load runs no topic-info task, so task 1 is marked done up front and
	    // GetDataTask alone closes the pull state.
	    isFinishTask1 = true;
        isFinishTask2 = false;
    	getDataTask = new GetDataTask();
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshData() {
	    // Cancelling first keeps a stale task from an earlier refresh from writing into the list,
	    // because AsyncTask skips onPostExecute for a cancelled task.
	    cancelTask();
	    isFinishTask1 = false;
        isFinishTask2 = false;
    	//获取topic信息
    	getDataTopicInfo = new GetDataTopicInfo();
	    // Both tasks run at once and may finish in either order, which is why completion is
	    // tracked by the two flags instead of by either task alone.
	    getDataTopicInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        //获取评论列表
        getDataTask = new GetDataTask();
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	
	/**
	 * cancel(true) also interrupts the worker thread; clearing the references means a later
	 * cancelTask won't act on the same tasks again.
	 */
	private void cancelTask() {
        if (getDataTopicInfo != null) {
            getDataTopicInfo.cancel(true);
            getDataTopicInfo = null;
        }
        if (getDataTask != null) {
            getDataTask.cancel(true);
            getDataTask = null;
        }
	}
	
	/**
     * 提示消息
     * @param message
     */
    private void showMessage(String message) {
    	// Snackbar needs a parent view, and clTopic is only set once initView has run.
    	if (clTopic != null) {
    	    Snackbar.make(clTopic, message, Snackbar.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * Fills at most eight avatar slots, one per liker in list order; for example, 11 likers show
     * the first 8. Slots past the count are not hidden here, so a caller reusing the slots hides
     * them first, as GetDataTopicPraiseList does.
     */
    private void handlePraiseList(ArrayList<Liker> likerList) {
    	int size = Math.min(8, likerList.size());
    	if (size > 0) {
        	tvPraise.setVisibility(View.VISIBLE);
        	llGroupMember.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                final Liker liker = likerList.get(i);
                getMemberImageView(i).setVisibility(View.VISIBLE);
                Glide.with(context)
                	 .load(Define.avatarmiddle + liker.getUid())
                	 .dontAnimate()
                	 .placeholder(R.drawable.user_pic_default)
                     .into(getMemberImageView(i));
                // Each avatar opens that liker's profile through a Follow built from uid and name;
                // liker is final, so each listener keeps its own entry.
                getMemberImageView(i).setOnClickListener(new NoDoubleClickListener() {
                    public void onNoDoubleClick(View v) {
                        Follow follow = new Follow();
                        follow.setUid(liker.getUid());
                        follow.setUsername(liker.getName());
                        Intent intent = new Intent(context, PersonInfoActivityNew.class);
                        intent.putExtra("follow", follow);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
        	tvPraise.setVisibility(View.GONE);
        	llGroupMember.setVisibility(View.GONE);
        }
    }
    
    /**
     * 滚动到评论列表开头
     */
    private void toCommentHead() {
        // Acts only when the view was opened with toComment and at least one reply exists; the
        // jump is posted with a 300 ms delay rather than run at once.
        if(toComment && comments.size()>0){
            lvComments.postDelayed(new Runnable() {
                public void run() {
                    lvComments.requestFocusFromTouch();
                    // Selecting the index equal to the header count lands on the first reply row,
                    // just below the topic head.
                    int index = lvComments.getHeaderViewsCount();
                    lvComments.setSelection(index);
                }
            }, 300);
        }
    }
    
    /**
     * Shows menu item index 3 only to the logged-in author, and only once the toolbar menu has
     * items.
     */
    private void initToolbar() {
    	if (DigitApp.getInstance().IsLogin() && article.getAuthorid().equals(DigitApp.getInstance().appSettings.uid) && tbTopic.getMenu().size() > 0) {
    		//是作者，显示第4个菜单项
        	tbTopic.getMenu().getItem(3).setVisible(true);
        }
    }
    
    /**
     * isNew false means the article came from the local cache in the constructor; true means
     * GetDataTopicInfo just fetched it. Attachment images load only in the fetched case, and on
     * that path the toolbar and reply count are left to GetDataTopicInfo's and GetDataTask's own
     * calls.
     */
    public void initHead(boolean isNew) {
    	if (article != null) {
    	    if (!isNew) initToolbar();
    	    handleAuthor();
        	handleComment(isNew);
        	setHeadTitle(article.getTitle());
    	    setHeadContent(article.getContent());
    	    setHeadTime(DateTools.getDateString(article.getDateline()));
    	    setHeadRecommendNum(article.getRecommend_add());
    	    if (isNew) setHeadTopicImage();
    	    setHeadPraise(article.getRecommend_status());
    	}
    }
    
    /**
     * Name and avatar come from the article's author fields; tapping the avatar opens the author's
     * profile through a Follow.
     */
    private void handleAuthor() {
    	tvAuthorName.setText(article.getAuthor());
    	Glide.with(context)
        	 .load(Define.avatarmiddle + article.getAuthorid())
        	 .dontAnimate()
        	 .placeholder(R.drawable.user_pic_default)
             .into(ivAuthorPic);
    	ivAuthorPic.setOnClickListener(new NoDoubleClickListener() {
            public void onNoDoubleClick(View v) {
                Follow follow = new Follow();
                follow.setUid(article.getAuthorid());
                follow.setUsername(article.getAuthor());
                Intent intent = new Intent(context, PersonInfoActivityNew.class);
                intent.putExtra("follow", follow);
                context.startActivity(intent);
            }
    	});
    }
    
    /**
     * A comment count that is missing or not a number parses as 0, which shows the no-data panel;
     * for example, "" or "abc" both give 0. This method only shows the panel, and GetDataTask
     * hides it once replies arrive.
     */
    private void handleComment(boolean isNew) {
    	int viewNum = 0;
    	try {
    	    viewNum = Integer.parseInt(article.getCommentnum());
    	} catch (Exception e) {

    	}
    	String viewNumString = article.getCommentnum();
    	if (viewNum == 0) llNoData.setVisibility(View.VISIBLE);
        // On the fetch path the count text is left to GetDataTask, which writes the server count
        // minus one.
        if (!isNew) tvCommentNum.setText(viewNumString);

    }
    
    private void setHeadTitle(String title) {
    	String s = StringUtil.removeAMP(title) ;
    	tvTitle.setText(Html.fromHtml(s));
    }
    
    private void setHeadRecommendNum(String recommendNum) {
    	// The label is the count followed by a fixed suffix; for example, "5" becomes "5 人赞了".
    	tvPraise.setText(recommendNum + " 人赞了");
    }
    
    /**
     * Only the exact status "1" counts as praised; any other value shows the grey icon.
     */
    private void setHeadPraise(String praise) {
    	if (praise.equals("1")) {
    		fabPraise.setImageResource(R.drawable.ic_favorite_red_24dp);
    	} else {
    		fabPraise.setImageResource(R.drawable.ic_favorite_grey_24dp);
    	}
    }
    
	/**
	 * The raw content is cleaned once by parseTopicMessage. The long-click handler keeps that
	 * cleaned HTML for copying or dragging, while the screen shows a plain-text form with emoji
	 * and link spans added.
	 */
	private void setHeadContent(String content) {
        final String contentString = parseTopicMessage(content);
        tvContent.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                return longClickContent(v, contentString);
            }
        });
        // Without LinkMovementMethod the URL and @ spans added below would not react to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml(...).toString() drops all markup, so only text reaches EmojiParser, which
        // builds its spans at 25 by 25.
        SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(Html.fromHtml(contentString).toString(), 25 , 25);
        ssb = UrlSpanUtil.handleUrlAndAt(ssb, context, "normal");
        tvContent.setText(ssb);   
    }
    
    private void setHeadTime(String time) {
    	tvTime.setText(time);
    }
    
    /**
     * 处理topic内容
     * @param message
     * @return
     */
    private String parseTopicMessage(String message) {
        // Returns null for null input; otherwise the BBCode is cleaned and turned into HTML, every
        // img tag is removed, and content that starts with a div is cut down to its first block
        // with visible text.
        String contentString = message;
        if (contentString != null) {
            contentString = HtmlParseUtil.bbCode2HtmlRemoveMediaFlag(HtmlParseUtil.removeRubbishBBCode(contentString));
            //去除所有图片
            String regex = "<img[^>]+src=\"([^>]+?)\"*>";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(contentString);
            // The matcher keeps scanning the string it was built on, so reassigning contentString
            // inside the loop does not disturb it; String.replace removes every copy of each
            // matched tag.
            while (m.find()) {
                String imgString = m.group(0);
                contentString = contentString.replace(imgString, "");
            }
            //如果内容以div开头下面一堆空行的，尝试取掉干扰
            if (contentString.startsWith("<div")) {
                // Only the first body child with non-blank text is kept, and its inner HTML
                // becomes the whole content, so anything outside that element is dropped. For
                // example, "<div> </div><div>hi</div><p>x</p>" becomes "hi"; if every child is
                // blank, the last child is used.
                Document doc=Jsoup.parseBodyFragment(contentString);
                doc.body().html();
                Element element = doc.body().child(0);
                for (int i = 0; i < doc.body().children().size(); i++) {
                    Log.d("digit", "222 doc.body().children()" + i);
                    element = doc.body().child(i);
                    if (!element.text().trim().equals("")) break;
                }
                contentString = element.html();
            }
        }
        
        return contentString;
    }
    
    /**
     * Runs only for a fetched article. With no attachments the image strip is hidden and the
     * separator shown; otherwise up to nine slots are used, so 12 attachments fill slots 0 to 8
     * and the rest are not shown.
     */
    private void setHeadTopicImage() {
    	ArrayList<String> attachments =  article.getPicattachList();
    	if (attachments == null || attachments.size() < 1) {
    		llImages.setVisibility(View.GONE);
    		tvSeparate.setVisibility(View.VISIBLE);
    	} else {
    		llImages.setVisibility(View.VISIBLE);
    		tvSeparate.setVisibility(View.GONE);
    		// The counter and size are reset before any load starts, so imageLoaded's comparison
    		// applies to this round only.
    		imageLoadCount = 0;
    		size = Math.min(attachments.size(), 9);
            // Builds the browser list before any click can fire; attachments a, b and c give
            // "A,B,C", where each capital is the resized form of that URL.
            for (int i = 0; i < size; i++) {
            	if (i == 0)  {
            		url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(attachments.get(i));
            	} else {
            		url = url + "," + HtmlParseUtil.revisesRemoteImageURLToMatchPx(attachments.get(i));
            	}
            }
            for (int i = 0; i < size; i++) {
            	getAttachImageView(i).setVisibility(View.VISIBLE);
            	final String imgUrl = attachments.get(i);
            	String revisesImgUrl = HtmlParseUtil.revisesRemoteImageURLToMatchPx(imgUrl);
            	// The type is judged by the extension of the unresized URL, compared in lower
            	// case, so "PNG" and "png" take the same path.
            	String pathExtension = StringUtil.pathExtension(HtmlParseUtil.revisesRemoteImageURL(imgUrl));
            	final int position = i;
            	imageClick(i, imgUrl);
            	// Still images are read from the local file cache when present; otherwise
            	// UrlImageViewHelper downloads them and the file it leaves is read. Either way,
            	// showNoGifImage sizes and shows them and does the counting.
            	if (pathExtension.toLowerCase().equals("jpg") || pathExtension.toLowerCase().equals("png") || pathExtension.toLowerCase().equals("jpeg")) {
            	    getAttachImageView(i).setImageResource(R.drawable.article_default);
                    String imagePath = Define.getFilenameForUrl(revisesImgUrl);
                    File img = new File(imagePath);
                    if (img.exists()) {
                    	showNoGifImage(i, imagePath);
                    } else {
						if (!isDestroy) {
							// The callback uses the url it was given, and shows the picture only
							// if that file now exists and the view is still alive; it does not
							// call imageLoaded itself.
							UrlImageViewHelper.loadUrlDrawable(context, revisesImgUrl,
									new UrlImageViewCallback() {
										@Override
										public void onLoaded(ImageView imageView,
														Bitmap loadedBitmap, String url,
														boolean loadedFromCache) {
											if (!isDestroy) {
												String imagePath = Define.getFilenameForUrl(url);
												File imgFile = new File(imagePath);
												if (imgFile.exists()) {
													showNoGifImage(position, imagePath);
												}
											}
										}
									});
						}
                    } 
                } else {
                    // GIFs go straight to Glide with its data cache and count as loaded at once,
                    // before Glide has finished.
                    if (pathExtension.toLowerCase().equals("gif")) {
                    	Glide.with(context)
                			 .load(revisesImgUrl)
                			 .dontAnimate()
                			 .placeholder(R.drawable.article_default)
                			 .diskCacheStrategy(DiskCacheStrategy.DATA)
                			 .error(R.drawable.article_default)
                             .into(getAttachImageView(i));
                    	imageLoaded();
            		} else {
            			// Any other type hides its slot but still counts, so the total can still
            			// reach size.
            			getAttachImageView(i).setVisibility(View.GONE);
            			imageLoaded();
            		}
        		}
            }
    	}
    }
    
    /**
     * Loads the cached file once at original size only to learn its dimensions, then loads it
     * again into the slot at those dimensions.
     */
    private void showNoGifImage(final int position, final String imagePath) {
    	if (!isDestroy) {
    		Glide.with(context)
				 .asBitmap()
				 .load(imagePath)
				 .dontAnimate()
				 .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
					 @Override
					 public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						 int imageHeight = resource.getHeight();
						 int imageWidth = resource.getWidth();
						 // Heights above 4096 px are capped: the slot becomes full width and 4096
						 // high, and the picture is centre-cropped. For example, a 1080×6000 file
						 // loads as 1080×4096.
						 if (imageHeight > 4096) {
							 imageHeight = 4096;
							 ViewGroup.LayoutParams para = getAttachImageView(position).getLayoutParams();
							 para.width = LayoutParams.MATCH_PARENT;
							 para.height = imageHeight;
							 getAttachImageView(position).setLayoutParams(para);
							 Glide.with(context)
								  .asBitmap()
								  .load(imagePath)
								  .override(imageWidth, imageHeight)
								  .dontAnimate()
								  .centerCrop()
								  .error(R.drawable.article_default)
								  .into(getAttachImageView(position));
						 } else {
							 Glide.with(context)
								  .asBitmap()
								  .load(imagePath)
								  .override(imageWidth, imageHeight)
								  .dontAnimate()
								  .error(R.drawable.article_default)
								  .into(getAttachImageView(position));
						 }
						 // The slot is counted only once its bitmap is ready, so imageLoaded fires
						 // after the slot's final size has been set.
						 imageLoaded();
					 }
				 });
    	}
    }
    
    /**
     * Once every slot in use has reported, so that the count equals size, the jump to the first
     * reply is tried; with nine images that happens on the ninth report.
     */
    private void imageLoaded() {
    	 imageLoadCount++;
         if (imageLoadCount == size) {
        	 toCommentHead();
         }
    }
    
    /**
     * A click opens the browser at this slot's index over the whole url list. The list is read
     * from the field when the click happens, not when the listener is made.
     */
    private void imageClick(final int position, final String imgUrl) {
    	getAttachImageView(position).setOnClickListener(new View.OnClickListener() {
    	    @Override
            public void onClick(View v) {
        		Intent intent = new Intent(context, ImageBrowserSlideActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("index", position);
                context.startActivity(intent);
      		}
        });
        getAttachImageView(position).setOnLongClickListener(new View.OnLongClickListener() {
        	@Override
            public boolean onLongClick(View v) {
	        	return longClickImg(v, imgUrl, position);
            }
        });
    }
    
    /**
     * Indexes 0 to 7 map to the eight avatar slots; any other index gets a new, detached view, so
     * writes to it change nothing on screen.
     */
    private CircleImageView getMemberImageView(int index) {
    	CircleImageView ivMemberPic = null;
    	switch (index) {
            case 0:
            	ivMemberPic = this.ivMemberPic;
                break;
            case 1:
            	ivMemberPic = this.ivMemberPic1;
                break;
            case 2:
            	ivMemberPic = this.ivMemberPic2;
                break;
            case 3:
            	ivMemberPic = this.ivMemberPic3;
                break;
            case 4:
            	ivMemberPic = this.ivMemberPic4;
                break;
            case 5:
            	ivMemberPic = this.ivMemberPic5;
                break;
            case 6:
            	ivMemberPic = this.ivMemberPic6;
                break;
            case 7:
            	ivMemberPic = this.ivMemberPic7;
                break;
            default:
            	ivMemberPic = new CircleImageView(context);
                break;
        }
    	return ivMemberPic;
    }
    
    /**
     * Same scheme as getMemberImageView, here for the nine attachment slots, 0 to 8.
     */
    private ImageView getAttachImageView(int index) {
    	ImageView ivAttach = null;
    	switch (index) {
            case 0:
            	ivAttach = this.ivAttach;
                break;
            case 1:
            	ivAttach = this.ivAttach1;
                break;
            case 2:
            	ivAttach = this.ivAttach2;
                break;
            case 3:
            	ivAttach = this.ivAttach3;
                break;
            case 4:
            	ivAttach = this.ivAttach4;
                break;
            case 5:
            	ivAttach = this.ivAttach5;
                break;
            case 6:
            	ivAttach = this.ivAttach6;
                break;
            case 7:
            	ivAttach = this.ivAttach7;
                break;
            case 8:
            	ivAttach = this.ivAttach8;
                break;	
            default:
            	ivAttach = new ImageView(context);
                break;
        }
    	return ivAttach;
    }
    
    /**
     * With the OneStep helper showing, the share text is dragged out and the long click is
     * consumed. Otherwise a dialog offers to copy the text form of the cleaned content to the
     * clipboard, and false is returned, leaving the long click unconsumed.
     */
    public boolean longClickContent(View v, final String contentString) {
        if(mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
            mOneStepHelper.dragText(v, shareString());
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("复制内容到剪贴板？");
        builder.setTitle(context.getString(R.string.app_name));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(DialogInterface dialog, int which) {
                // Uses the older android.text.ClipboardManager, hence the deprecation suppression
                // above.
                ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
                cmb.setText(Html.fromHtml(contentString).toString());
                Toast.makeText(context,"已经复制到剪贴板",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
        return false;
    }
    
    /**
     * Null or empty URLs are ignored. With the drag helper showing, the cached file for the
     * original URL is tried first, then the one for its resized form, and the bitmap and file are
     * dragged with the MIME type taken from the original URL; if neither file exists, a toast
     * shows and false is returned. Without the helper, a long click acts like a click and opens
     * the browser.
     */
    public boolean longClickImg(View v, String imgUrl, int index) {
    	if (imgUrl == null || imgUrl.equals("")) return false;
    	if(mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
            String imagePath = Define.getFilenameForUrl(imgUrl);
            File imgFile = new File(imagePath);
            if (imgFile.exists()) {
                Bitmap bitmap = BitmapUtils.loBitmap620(context, imagePath);
                mOneStepHelper.dragImage(v, bitmap, imgFile, StringUtil.getMineType(imgUrl));
            } else {
                imagePath = Define.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLToMatchPx(imgUrl));
                imgFile = new File(imagePath);
                if (imgFile.exists()) {
                    Bitmap bitmap = BitmapUtils.loBitmap620(context, imagePath);
                    mOneStepHelper.dragImage(v, bitmap, imgFile, StringUtil.getMineType(imgUrl));
                } else {
                    Toast.makeText(context, "获取图片出错", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        } else {
        	Intent intent = new Intent(context, ImageBrowserSlideActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("index", index);
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * Builds the text used when dragging content: author, title, a thread link built from aid, and
     * a trailing tag. It is empty when there is no article.
     */
    private String shareString() {
        StringBuilder builder = new StringBuilder();
        String part = "";
        if (article != null) {
            part = String.format("分享了 %1$s 在尾巴小组的话题《%2$s》：",article.getAuthor(), article.getTitle());
            builder.append(part);
            part = String.format("%1$sthread-%2$s-1-1.html","http://bbs.forum.example/",article.getAid());
            builder.append(part);
            part = " 来自@示例社区";
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * Meant to be called once by the host: later callbacks see isDestroy, running list and topic
     * tasks are cancelled, and the receiver is removed.
     */
    public void onDestroy() {
    	isDestroy = true;
    	cancelTask();
    	if (receive != null)  context.unregisterReceiver(receive);
    	recycleBitmap();
    }
    
    private void recycleBitmap() {
		// Only requests a garbage collection, and only if attachment images were set up.
		if (article != null && size > 0) {
			System.gc();
		}
	}
    
    /**
     * Confirming closes the dialog and starts LoginActivity; cancelling only closes it.
     */
    private void loginNotice() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("没有登录，请登录");
        builder.setTitle("注意");
        
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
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
    
    /**
     * Confirming sends the join request through GetDataJoinGroup; the dialog closes either way.
     */
    private void joinGroupNotice() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("加入小组后才可以操作，\n是否现在加入该小组？");
        builder.setTitle("注意");
        
        builder.setPositiveButton("加入",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	new GetDataJoinGroup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Toggles praise after the login and membership checks. The button stays unclickable until the
     * task's onPostExecute re-enables it, so a second tap can't start a second request. Status "1"
     * means already praised, so the cancel task runs instead.
     */
    public void great() {
        if (DigitApp.getInstance().IsLogin()) {
        	if (article != null && UserDataUtil.isJoinGroup(article.getFid())) {
        		fabPraise.setClickable(false);
                if (!article.getRecommend_status().equals("1")) {
                	new GetDataTaskGood().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                	new GetDataTaskCancelGood().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
        		
        	} else {
	            joinGroupNotice();
	        }
        } else {
            loginNotice();
        }
    }
    
	/**
	 * Same gating as great; menu item 2 is disabled while the request runs and re-enabled by
	 * whichever favorite task finishes.
	 */
	public void fav() {
        if (DigitApp.getInstance().IsLogin()) {
        	if (article != null && UserDataUtil.isJoinGroup(article.getFid())) {
        		if (tbTopic.getMenu().size() > 0) tbTopic.getMenu().getItem(2).setEnabled(false);
        		if (article.getFavorite_status().equals("1")) {
                	new GetDataCancelFavorite().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                	new GetDataFavorite().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
        	} else {
                joinGroupNotice();
            }
        } else {
            loginNotice();
        }
    }

    /**
     * The fourth choice is the cancel entry, so index 3 sends nothing; any other choice posts its
     * own reason text.
     */
    public void report() {
        if(DigitApp.getInstance().IsLogin()) {
        	if (UserDataUtil.isJoinGroup(article.getFid())) {
        		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	            builder.setTitle("举报理由");
	            final String[] reason = {"恶意灌水、垃圾广告", "侵权内容、骚扰用户", "色情、政治等敏感信息", "取消"};
	            
	            builder.setItems(reason, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    if (which != 3) {
	                    	new GetDataReport(reason[which]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	                    }
	                }
	            });
	            builder.show();
        	} else {
                joinGroupNotice();
            }
        } else {
            loginNotice();
        }
    }
    
	/**
	 * Only login is checked before the confirm dialog; GetDataDelete treats any reply other than
	 * "1" as failure.
	 */
	public void delete() {
		if(DigitApp.getInstance().IsLogin()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("确定删除？");
            builder.setTitle("注意");
            
            builder.setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	new GetDataDelete().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
		} else {
            loginNotice();
        }
	}
	
	public void share() {
        showSharePopup();
    }
	
	/**
	 * The popup is created once and reused; setData runs every time so the popup sees the current
	 * article, which GetDataTopicInfo may have replaced since.
	 */
	public void showSharePopup() {
    	int[] location = new int[2];
    	getLocationOnScreen(location);
        if (shareColumnPopup == null) {
        	shareColumnPopup = new ShareColumnPopup(context, ShareColumnPopup.TOPIC);
        }
        shareColumnPopup.setData(article, this);
        if (!(shareColumnPopup.isShowing())) {
            shareColumnPopup.show(this, location, -1, -1, -1);
        }
    }
	
	/**
	 * The null check covers a call made before initView has run.
	 */
	public void scrollToTop() {
		if (lvComments != null) {
			ScrollToTopUtil.smoothScrollToPositionFromTop(lvComments, 0);
		}
	}
	
	/**
	 * Fetches the full topic by aid. During a refresh it runs in parallel with GetDataTask and
	 * sets isFinishTask1 on every outcome that reaches onPostExecute.
	 */
	private class GetDataTopicInfo extends
	        AsyncTask<Object, Object, HashMap<String, Object>> {
		
		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
		   HashMap<String, Object> result = ApiCaller.getTopicWithid(article.getAid());
		   return result;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			if (result != null) {
				// An "error" key means the topic can't be shown: a dialog that can't be cancelled
				// finishes the host Activity, so context must be an Activity.
				if (result.containsKey("error")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
				    builder.setMessage(
				    		"内容不存在或正在等待审核，请稍后重试...");
				    builder.setCancelable(false);
				    builder.setPositiveButton("确定",
				            new android.content.DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog,
				                        int which) {
				                	((Activity) context).finish();
				                    dialog.dismiss();
				                }
				            });
				    builder.show();
				} else {
					if (result.containsKey("topicinfo")) {
						// The fetched article replaces the field but keeps the favorite status
						// already known here, which GetDataFavoriteState may have set before this
						// callback.
						String favState = article.getFavorite_status();
						article = (Article)result.get("topicinfo");
						article.setFavorite_status(favState);
						ArrayList<Article> list = LogicControl.getGroupArticlesWithAid(aid);
						// If the topic is already cached, the forum icon and name are taken from
						// the cached row (the name from its tag name), Article.copy is applied to
						// the pair, and the cached row is saved with updateArticle. Otherwise the
						// fetched article is inserted and its group marked with lookGroup.
						if (list != null && list.size() > 0) {
							Article DBArticle = list.get(0);
							article.setForum_icon(DBArticle.getForum_icon());
							article.setForum_name(DBArticle.getTag_name());
			      			Article.copy(DBArticle, article);
							LogicControl.updateArticle(DBArticle);
						} else {
							LogicControl.insertArticle(article);
							UserDataUtil.lookGroup(article.getFid(), true);
						}
						// initToolbar runs here because initHead(true) skips it.
						initToolbar();
						initHead(true);
					}
					if (result.containsKey("likerCount")) {
			        	String likerCount = (String)result.get("likerCount");
			        	tvPraise.setText(likerCount + " 人赞了");
			        }
					if (result.containsKey("likerlist")) {
						ArrayList<Liker> likerList = (ArrayList<Liker>)result.get("likerlist");
						Liker.sortLikerList(likerList);
						handlePraiseList(likerList);
					}
				}
			} else {
				Toast.makeText(context, "网络出错，请重试", Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome that reaches this callback, including errors and null replies,
			// so the pair can still close the pull state.
			isFinishTask1 = true;
			if (isFinishTask2) pullListView.onRefreshComplete(true);
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Used after a praise change: it refetches the topic but reads only the liker fields. All
	 * eight slots are hidden first so a shorter list leaves no stale avatars; for example, going
	 * from 5 likers to 3 hides slots 3 and 4.
	 */
	private class GetDataTopicPraiseList extends
    AsyncTask<Object, Object, HashMap<String, Object>> {
	
		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
		   HashMap<String, Object> result = ApiCaller.getTopicWithid(article.getAid());
		   return result;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			if (!isDestroy && result != null) {
				if (result.containsKey("likerlist")) {
					for (int i = 0; i < 8; i++) {
						getMemberImageView(i).setVisibility(View.GONE);
					}
					if (result.containsKey("likerCount")) {
			        	String likerCount = (String)result.get("likerCount");
			        	tvPraise.setText(likerCount + " 人赞了");
			        }
					ArrayList<Liker> likerList = (ArrayList<Liker>)result.get("likerlist");
					Liker.sortLikerList(likerList);
					handlePraiseList(likerList);
				}
			}
			super.onPostExecute(result);
		}
	
	}
	
	/**
	 * Posts a report with the chosen reason. A reply of exactly "1" is success and any other reply
	 * a failure; no reply is reported as offline or as a general failure, depending on the network
	 * check.
	 */
	private class GetDataReport extends
	        AsyncTask<Object, Object, String> {
		
		String message;
		
		public GetDataReport(String message) {
			this.message = message;
		}
		
		@Override
		protected String doInBackground(Object... params) {
		    String result = ApiCaller.postTopicReport(article.getAid(), article.getFid(), message);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if (!isDestroy) {
				if (result != null) {
					if (result.equals("1")) {
						showMessage("举报成功");
					} else {
						showMessage("举报失败");
					}
				} else {
					if (!DigitApp.getInstance().isConnectNet()) {
						showMessage("没有网络");
					} else {
						showMessage("操作失败");
					}
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Deletes the topic. On "1" the host Activity is finished and the snackbar is shown on this
	 * view as it goes away.
	 */
	private class GetDataDelete extends
	        AsyncTask<Object, Object, String> {
		
		@Override
		protected String doInBackground(Object... params) {
		    String result = ApiCaller.postTopicDelete(article.getAid(), article.getAuthorid());
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if (!isDestroy) {
				if (result != null) {
					if (result.equals("1")) {
						((Activity) context).finish();
						showMessage("删除成功");
					} else {
						showMessage("删除失败");
					}
				} else {
					if (!DigitApp.getInstance().isConnectNet()) {
						showMessage("没有网络");
					} else {
						showMessage("操作失败");
					}
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Loads one page of replies for id, both on refresh and on next-page loads.
	 */
	private class GetDataTask extends
	        AsyncTask<Object, Object, HashMap<String, Object>> {
		
		@Override
		protected HashMap<String, Object> doInBackground(Object... params) {
			// The value passed is an offset, not a page number: page 3 with size 20 gives (3−1)×20
			// = 40.
			int page = (pullListView.getCurrentPage() - 1)
					   * pullListView.getPageSize();
			HashMap<String, Object> result = ApiCaller.getCommentsWithTid(
					id, page, pullListView.getPageSize());
			return result;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// One is subtracted from the server count, matching the position "1" entry that is
			// dropped from the list, and negative results clamp to 0. For example, "1" gives 0 and
			// "12" gives 11; a count that fails to parse leaves 0.
			if (result != null && result.containsKey("count")) {
				String replyCount = (String)result.get("count");
				int viewNum = 0;
		    	try {
		    	    viewNum = Integer.parseInt(replyCount) - 1;
		    	    if (viewNum < 0) viewNum =0;
		    	} catch (Exception e) {

		    	}
		    	tvCommentNum.setText(viewNum + "");
			}
			if (result != null && result.containsKey("commentlist")) {
				ArrayList<Comment> tempComments = (ArrayList<Comment>) result.get("commentlist");
				if (tempComments != null && tempComments.size() > 0) {
					// A non-empty first page replaces both the cache and the list: every old row
					// is deleted from the database, the new rows are inserted, and the position
					// "1" entry is dropped after sorting. Later pages are appended instead.
					if (pullListView.getCurrentPage() == 1) {
						for (int i = 0; i < comments.size(); i++ ) {
							LogicControl.deleteComment(comments.get(i));
						}
						for (int i = 0; i < tempComments.size(); i++ ) {
							LogicControl.insertComment(tempComments.get(i));
						}
						comments = tempComments;
						Comment.sortComments(comments);
						if (comments.get(0).getPosition().equals("1")) {
							comments.remove(0);
						}
					}else{
						comments.addAll(tempComments);
					}
					// Sorting again after an append keeps the merged list in order;
					// notifyDataSetChanged must follow any change to comments.
					Comment.sortComments(comments);
					mAdapter.notifyDataSetChanged();
	
					// Rows arrived, so the pull state closes with true if the topic task is
					// already done.
					isFinishTask2 = true;
					if (isFinishTask1) pullListView.onRefreshComplete(true);
				} else {
					// An empty first page clears the list; an empty later page leaves it as it is.
					if (pullListView.getCurrentPage() == 1) {
						comments.clear();
						mAdapter.notifyDataSetChanged();
					}
					isFinishTask2 = true;
					if (isFinishTask1) pullListView.onRefreshComplete(false);
				}
			} else {
				// No result, or a result without a comment list, also closes with false.
				isFinishTask2 = true;
				if (isFinishTask1) pullListView.onRefreshComplete(false);
			}
			// Checked after every outcome: an empty list shows the no-data panel, forces the count
			// text to "0" and calls setNoMore(true) on the pull helper.
			if (comments == null || comments.size() < 1) {
				llNoData.setVisibility(View.VISIBLE);
				//如果无数据输出的，这里输出一个0
				tvCommentNum.setText("0");
				pullListView.setNoMore(true);
			} else {
				llNoData.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Reads whether the topic is a favorite. A reply of "1" sets status "1" and retitles menu item
	 * 2 for cancelling, any other reply sets "0", and no reply changes nothing.
	 */
	private class GetDataFavoriteState extends
	        AsyncTask<Object, Object, String> {
		
		@Override
		protected String doInBackground(Object... params) {
			String result = ApiCaller.getTopicFavorite(article.getAid());
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (!isDestroy && result != null) {
				if (result.equals("1")) {
					article.setFavorite_status("1");
					if (tbTopic.getMenu().size() > 0) tbTopic.getMenu().getItem(2).setTitle("取消收藏");
		        } else {
		        	article.setFavorite_status("0");
		        	if (tbTopic.getMenu().size() > 0) tbTopic.getMenu().getItem(2).setTitle("收藏话题");
		        }
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Replies start with "true|" on success or with "false|" followed by a message; for example,
	 * "false|limit" shows "limit". Anything else counts as failure. Menu item 2 is re-enabled on
	 * every outcome while the view is alive.
	 */
	private class GetDataFavorite extends
	        AsyncTask<Object, Object, String> {
		
		@Override
		protected String doInBackground(Object... params) {
			String result = ApiCaller.postFavoriteArticleWithAid(article.getAid(),"thread");
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (!isDestroy) {
				if (result != null) {
					if(result.startsWith("true|")) {
			        	article.setFavorite_status("1");
			        	if (tbTopic.getMenu().size() > 0) {
			        		tbTopic.getMenu().getItem(2).setTitle("取消收藏");
			        	}
			        	showMessage("收藏成功");
			        } else if (result.startsWith("false|")) {
			        	String message = result.substring("false|".length());
			        	showMessage(message);
			        } else {
			        	showMessage("操作失败");
			        }
				} else {
					if (!DigitApp.getInstance().isConnectNet()) {
						showMessage("没有网络");
					} else {
						showMessage("操作失败");
					}
				}
				if (tbTopic.getMenu().size() > 0) {
					tbTopic.getMenu().getItem(2).setEnabled(true);
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Uses the same reply format as GetDataFavorite; on success it also sends a refresh_favTopic
	 * broadcast carrying aid and id.
	 */
	private class GetDataCancelFavorite extends
	        AsyncTask<Object, Object, String> {
			
		@Override
		protected String doInBackground(Object... params) {
			String result = ApiCaller.postCancleFavoriteArticleWithAid(article.getAid());
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (!isDestroy) {
				if (result != null) {
					if(result.startsWith("true|")) {
			        	article.setFavorite_status("0");
			        	if (tbTopic.getMenu().size() > 0) {
			        		tbTopic.getMenu().getItem(2).setTitle("收藏话题");
			        	}
			        	Intent intent = new Intent("refresh_favTopic");
			            intent.putExtra("aid", article.getAid());
			            intent.putExtra("id", article.getId());
			            context.sendBroadcast(intent);
			        	showMessage("取消收藏成功");
			        } else if (result.startsWith("false|")) {
			        	String message = result.substring("false|".length());
			        	showMessage(message);
			        } else {
			        	showMessage("操作失败");
			        }
					
				} else {
					if (!DigitApp.getInstance().isConnectNet()) {
						showMessage("没有网络");
					} else {
						showMessage("操作失败");
					}
				}
				if (tbTopic.getMenu().size() > 0) {
					tbTopic.getMenu().getItem(2).setEnabled(true);

				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * On "1" the count in recommend_add goes up by one, so "4" becomes "5", and the liker list is
	 * fetched again; any other reply puts the grey icon back. The button becomes clickable again
	 * on every outcome while the view is alive.
	 */
	private class GetDataTaskGood extends
	        AsyncTask<Object, Object, String> {
			
		@Override
		protected String doInBackground(Object... params) {
			String result = ApiCaller.postTopicGood(article.getFid(), article.getAid());
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (!isDestroy) {
				if (result != null) {
					if (result.equals("1")) { 
				          article.setRecommend_status("1");            
						fabPraise.setImageResource(R.drawable.ic_favorite_red_24dp);
		
				        String recommend_add = article.getRecommend_add();
				        int recommend_num = Integer.parseInt(recommend_add) + 1;
				        article.setRecommend_add(recommend_num + "");
				        if (recommend_num > 0)
				        	tvPraise.setVisibility(View.VISIBLE);
				        tvPraise.setText(recommend_num + " 人赞了");
				        
				        //取点赞列表
				        new GetDataTopicPraiseList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				        
					} else {
						fabPraise.setImageResource(R.drawable.ic_favorite_grey_24dp);
					}
				} else {
					if (!DigitApp.getInstance().isConnectNet()) {
						Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
					}
				}
				fabPraise.setClickable(true);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Mirror of GetDataTaskGood: on "1" the count drops by one, and the label is hidden when it
	 * reaches 0 (for example, "1" gives 0); any other reply restores the red icon.
	 */
	private class GetDataTaskCancelGood extends
	        AsyncTask<Object, Object, String> {
			
		@Override
		protected String doInBackground(Object... params) {
			String result = ApiCaller.postCancelTopicGood(article.getAid());
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if (!isDestroy) {
				if (result != null) {
					if (result.equals("1")) { 
				        article.setRecommend_status("0");   
						fabPraise.setImageResource(R.drawable.ic_favorite_grey_24dp);
		
				        String recommend_add = article.getRecommend_add();
				        int recommend_num = Integer.parseInt(recommend_add) - 1;
				        article.setRecommend_add(recommend_num + "");
				        
				        if (recommend_num == 0)
				        	tvPraise.setVisibility(View.GONE);
				        else
				        	tvPraise.setText(recommend_num + " 人赞了");
				        
				      //取点赞列表
				        new GetDataTopicPraiseList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						fabPraise.setImageResource(R.drawable.ic_favorite_red_24dp);
					}
				} else {
					if (!DigitApp.getInstance().isConnectNet()) {
						Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
					}
				}
				fabPraise.setClickable(true);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Joins the topic's group. On "1" the membership is recorded locally and refresh_mygroup is
	 * broadcast without extras; this view's own receiver then finds no fid and stays silent, so
	 * only one success message shows.
	 */
	private class GetDataJoinGroup extends
	        AsyncTask<Object, Object, String> {

    	@Override
		protected String doInBackground(Object... params) {
			String result = ApiCaller.postJoinOrOutGroup(article.getFid(), true);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
		    if (result != null) {
		        if (result.equals("1")) {
		            UserDataUtil.joinGroup(article.getFid()); 
		            context.sendBroadcast(new Intent("refresh_mygroup"));
		            showMessage("加入成功");
		        } else {
		        	showMessage("加入失败");
		        }
		    } else {
		        if (!DigitApp.getInstance().isConnectNet()) {
		            showMessage("没有网络");
		        } else {
		        	showMessage("操作失败");
		        }
	        }
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * List positions given to this adapter exclude the header, so position 0 is comments.get(0).
	 */
	private class CommentListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return comments.size();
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
			View viewRet = convertView;
			Comment comment = comments.get(position);
			// setData runs only when a row is created, so a recycled row keeps the Article
			// instance it was made with, while setComment runs on every bind.
			if (viewRet == null) {
				viewRet = new CommentItemView(context);
				((CommentItemView) viewRet).setData(TopicView.this, true, article);
			}
			((CommentItemView) viewRet).setComment(comment);
			return viewRet;
		}
	}
	
	/**
	 * Turns reply and join broadcasts into snackbars. For refresh_mygroup, a message shows only
	 * when the broadcast carries an fid equal to this topic's group.
	 */
	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("comments_ok")){
                showMessage("评论发表成功");
			} else if(action.equals("comment_erro")) {
			    // A missing "value" extra falls back to a default failure message; reply_fail
			    // below works the same way.
			    String message = intent.getExtras().getString("value", "评论发表失败");
			    showMessage(message);
			} else if (action.equals("reply_ok")) {
				showMessage("回复成功");
			} else if (action.equals("reply_fail")) {
                String message = intent.getExtras().getString("value", "回复失败");
                showMessage(message);
            } else if (action.equals("refresh_mygroup")) { 
                Bundle bd = intent.getExtras();
                if (bd != null) {
                    if (bd.containsKey("fid")) {
                        String fid = bd.getString("fid", "");
                        if (fid.equals(article.getFid())) {
                            showMessage("加入成功");
                        }
                    }
                }
            } else if (action.equals("join_result")) {
            	// join_result shows its result text as given, and nothing when that extra is
            	// absent.
            	String result = intent.getExtras().getString("result");
            	if (result != null) {
		            showMessage(result);
            	}
            }
		}
	}
}

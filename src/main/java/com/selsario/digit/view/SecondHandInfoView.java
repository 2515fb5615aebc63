/*
 * Builds the screen for one second-hand trade post as a LinearLayout: a header with images,
 * seller, price options and trade state sits above a pull-to-refresh comment list. On construction
 * it reads the post and up to 20 cached comments from local storage through LogicControl and draws
 * the header from that cache. It then starts two AsyncTasks side by side, one for post details and
 * likers and one for a page of comments, and the flags isFinishTask1 and isFinishTask2 let
 * whichever finishes last end the refresh indicator. Praise, favourite, report and end-trade
 * actions each start their own task and update the matching button or message when the result
 * arrives, skipping view work once isDestroy is set. The host must call onDestroy to cancel the
 * load tasks and unregister the receiver that initialize registers.
 */
package com.selsario.digit.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.component.ImageBrowserSlideActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.PersonInfoShuaiActivity;
import com.selsario.digit.activity.ReplyActivity;
import com.selsario.digit.activity.WebBrowserActivity;
import com.selsario.digit.adapter.CommentItemView;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.HorizontalSwipeRefreshLayout;
import com.selsario.digit.component.MyJSONObject;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.component.ShareColumnPopup;
import com.selsario.digit.component.ViewPaperGalleryBySecondhand;
import com.selsario.digit.define.Define;
import com.selsario.digit.glide.GlideDiskCacheAccessor;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Comment;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Liker;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.SkinUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.UrlSpanUtil;
import com.selsario.digit.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondHandInfoView extends LinearLayout {

    private Context context;
    /**
     * Key sent to the comment API, the post-detail API and the cached comment lookup;
     * GetDataPageInfo overwrites it with the server's id, so later comment pages use the server
     * value.
     */
    private String id;
    /**
     * Key for the locally stored Article and for the favourite/recommend status request; the
     * one-argument constructor sets it to "0".
     */
    private String aid;
    private CoordinatorLayout clSecondhand;
    private Toolbar tbSecondhand;
    private FloatingActionButton fabPraise;
    private ViewPaperGalleryBySecondhand viewPaperGallery;
    private TextView tvPraise;
    private TextView tvCommentNum;
    private CircleImageView ivAuthorPic;
    private TextView tvAuthorName;
    private TextView tvTime;
    private TextView tvPrice;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvGoodsName;
    private TextView tvNum;
    private TextView tvNewLevel;
    private TextView tvPostPrice;
    private TextView tvLine;
    private TextView tvLink;
    /**
     * Trade URL taken from the PLink option by setOption; setState reads it, so an empty value
     * hides the link button for anyone but the author.
     */
    private String link = "";

    /**
     * Registered at the end of initialize and unregistered in onDestroy; the two calls must stay
     * paired.
     */
    private MyBroadcastReceive receive;
    private PullToRefreshListView lvComments;
    private CommentListAdapter mAdapter;
    /**
     * Backing list of CommentListAdapter; GetDataTask replaces it on page 1 and appends to it on
     * later pages, then re-sorts it.
     */
    private ArrayList<Comment> comments;
    /**
     * Shared post model: the header, the share data and every action task read it, and
     * GetDataPageInfo merges server fields into it.
     */
    private Article article;
    private PullRefreshListViewUtil pullListView;
    /**
     * Task1 is GetDataPageInfo and Task2 is GetDataTask; each sets its own flag on completion and
     * ends the refresh only if the other flag is already true, so the spinner stops after the
     * later of the two.
     */
    private boolean isFinishTask1 = false;
    private boolean isFinishTask2 = false;
    /**
     * Set by onDestroy; the action tasks check it in onPostExecute so they do not touch views or
     * show messages after the screen is torn down.
     */
    private boolean isDestroy = false;
    /**
     * Handles kept so cancelTask can cancel a running load before a refresh or on destroy.
     */
    private GetDataTask getDataTask;
    private GetDataPageInfo getDataPageInfo;
    /**
     * Eight liker avatar slots, reached by index 0 to 7 through getMemberImageView.
     */
    private CircleImageView ivMemberPic;
    private CircleImageView ivMemberPic1;
    private CircleImageView ivMemberPic2;
    private CircleImageView ivMemberPic3;
    private CircleImageView ivMemberPic4;
    private CircleImageView ivMemberPic5;
    private CircleImageView ivMemberPic6;
    private CircleImageView ivMemberPic7;
    private LinearLayout llGroupMember;
    private LinearLayout llNoData;
    /**
     * Created on first use in showSharePopup and reused afterwards.
     */
    private ShareColumnPopup popup2;

    /**
     * Image URLs pulled out of the post body by parseContent; used by the gallery, the full-screen
     * image browser and the share image and share URL lookups.
     */
    private ArrayList<String> imageUrl;

    /**
     * Leaves article null, so initialize skips drawing the header from cache.
     */
    public SecondHandInfoView(Context context) {
        super(context);
        this.context = context;
        this.id = "";
        this.aid = "0";
        this.article = null;
        initialize();
    }

    /**
     * Looks up the stored article by aid; when none exists it creates a stub with aid, id and
     * idtype "tid" and inserts it, so initialize and the tasks have an article object to read and
     * fill.
     */
    public SecondHandInfoView(Context context, String aid, String id) {
        super(context);
        this.context = context;
        this.aid = aid;
        this.id = id;

        ArrayList<Article> list = LogicControl.getArticlesWithAid(aid);
        if (list == null || list.size() < 1) {
            this.article = new Article();
            this.article.setAid(aid);
            this.article.setId(id);
            this.article.setIdtype("tid");
            LogicControl.insertArticle(this.article);
        }else {
            this.article = list.get(0);
        }
        initialize();
    }


    /**
     * The order matters: initData must create comments and mAdapter before the list is bound, and
     * initView must find the views and build pullListView before initHead and loadData use them.
     */
    private void initialize() {
        View ll = LayoutInflater.from(context).inflate(R.layout.secondhand, null);
        addView(ll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initData();
        initView();
        // With a cached article the header is drawn at once with isNew false, which leaves the
        // gallery untouched and takes the comment count from the cache.
        if (article != null)
            initHead(false);

        loadData();

        // Bound after initView has added the header view, since a ListView expects header views to
        // be added before its adapter is set.
        lvComments.setAdapter(mAdapter);

        // These actions are turned into Snackbar messages by MyBroadcastReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("comments_ok");
        intentFilter.addAction("comment_erro");
        intentFilter.addAction("reply_ok");
        intentFilter.addAction("reply_fail");
        receive = new MyBroadcastReceive();

        context.registerReceiver(receive, intentFilter);
    }

    /**
     * Loads up to 20 cached comments for id, sorts them and drops the first one when its position
     * is "1", so that entry is not listed among the comments; a null result becomes an empty list
     * so getCount never sees null.
     */
    public void initData() {
        imageUrl = new ArrayList<String>();
        comments = LogicControl.getCommentsWithAid(id, 20);
        if (comments == null) {
            comments = new ArrayList<Comment>();
        }
        Comment.sortComments(comments);
        if (comments.size() > 0) {
            Comment comment = comments.get(0);
            if (comment.getPosition().equals("1")) {
                comments.remove(0);
            }
        }
        mAdapter = new CommentListAdapter();
    }

    /**
     * Without a network connection it only shows a toast and starts no task; with one it turns on
     * the refresh indicator, starts both load tasks, and fetches favourite and praise status only
     * for a logged-in user.
     */
    private void loadData() {

        if (DigitApp.getInstance().isConnectNet()) {

            pullListView.setRefreshing(true);
            loadInfoAndComment();
            if (DigitApp.getInstance().IsLogin() )
                new GetFavouriteAndRecommendStatusTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {

        clSecondhand = (CoordinatorLayout) findViewById(R.id.cl_secondhand);
        tbSecondhand = (Toolbar) findViewById(R.id.tb_secondhand);
        fabPraise = (FloatingActionButton) findViewById(R.id.fab_praise);
        // The floating button toggles praise through great(), which decides between the like and
        // the unlike request.
        fabPraise.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                great();
            }
        });

        lvComments = (PullToRefreshListView) findViewById(R.id.lv_list);
        HorizontalSwipeRefreshLayout swipeRefreshLayout = (HorizontalSwipeRefreshLayout) findViewById(R.id.swiperefresh);
        lvComments.setFloatingActionButton(fabPraise);
        // Page size 30 feeds GetDataTask, which turns the current page number into a row offset
        // for the comment API.
        pullListView = new PullRefreshListViewUtil(context, true);
        pullListView.setListView(lvComments, swipeRefreshLayout);
        pullListView.setPageSize(30);
        pullListView
                .setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

                    // A pull from the top arrives with isRefresh true and reloads post and
                    // comments; a load at the bottom fetches the next comment page. Without a
                    // network the pull is ended at once with a false result.
                    @Override
                    public void execute(int page, int pageSize,
                                        boolean isRefresh) {

                        if (DigitApp.getInstance().isConnectNet()) {
                            if (!isRefresh)
                                loadNext();
                            else {
                                refreshData();
                            }
                        } else {
                            pullListView.onRefreshComplete(false);
                            Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // The header is added to the list, and the lookups below still find its views because this
        // layout's findViewById reaches into the ListView's header views.
        View topicHead = LayoutInflater.from(context).inflate(
                R.layout.secondhand_head, null);

        lvComments.addHeaderView(topicHead);

        viewPaperGallery = (ViewPaperGalleryBySecondhand) findViewById(R.id.page_gallery);
        viewPaperGallery.setRefreshLayout(swipeRefreshLayout);
        ivAuthorPic = (CircleImageView) findViewById(R.id.iv_authorpic);
        tvAuthorName = (TextView) findViewById(R.id.tv_authorname);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvGoodsName = (TextView) findViewById(R.id.tv_goodsname);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvNewLevel = (TextView) findViewById(R.id.tv_newlevel);
        tvPostPrice = (TextView) findViewById(R.id.tv_postprice);
        tvLine = (TextView) findViewById(R.id.tv_line);
        tvLink = (TextView) findViewById(R.id.tv_link);
        tvPraise = (TextView) findViewById(R.id.tv_praise);
        tvCommentNum = (TextView) findViewById(R.id.tv_commentnum);
        ivMemberPic = (CircleImageView) findViewById(R.id.iv_memberpic);
        ivMemberPic1 = (CircleImageView) findViewById(R.id.iv_memberpic1);
        ivMemberPic2 = (CircleImageView) findViewById(R.id.iv_memberpic2);
        ivMemberPic3 = (CircleImageView) findViewById(R.id.iv_memberpic3);
        ivMemberPic4 = (CircleImageView) findViewById(R.id.iv_memberpic4);
        ivMemberPic5 = (CircleImageView) findViewById(R.id.iv_memberpic5);
        ivMemberPic6 = (CircleImageView) findViewById(R.id.iv_memberpic6);
        ivMemberPic7 = (CircleImageView) findViewById(R.id.iv_memberpic7);
        llGroupMember = (LinearLayout) findViewById(R.id.ll_groupmember);
        llNoData = (LinearLayout) findViewById(R.id.ll_nodata);

        //点击回复
        LinearLayout ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // The reply bar needs a login; logged-in users open ReplyActivity with the article's aid,
        // id and fid, everyone else gets the login dialog.
        ll_bottom.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (DigitApp.getInstance().IsLogin()) {
                    Intent intent = new Intent(context, ReplyActivity.class);
                    intent.putExtra("aid", article.getAid());
                    intent.putExtra("id", article.getId());
                    intent.putExtra("fid", article.getFid());
                    context.startActivity(intent);
                } else {
                    loginNotice();
                }
            }
        });
        //加载我的头像
        CircleImageView ivMyIcon = (CircleImageView) findViewById(R.id.iv_myicon);
        // The user's own avatar is loaded only when logged in; its URL is the avatarmiddle prefix
        // followed by the uid.
        if (DigitApp.getInstance().IsLogin())
            Glide.with(context).load(Define.avatarmiddle + DigitApp.getInstance().appSettings.uid).dontAnimate().placeholder(R.drawable.user_pic_default).into(ivMyIcon);
    }


    /**
     * Only the comment task runs for a next page, so the post-info flag is set true up front and
     * GetDataTask alone decides when the refresh indicator stops.
     */
    private void loadNext() {

        isFinishTask1 = true;
        isFinishTask2 = false;
        getDataTask = new GetDataTask();
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Clears the no-more-pages state that an empty comment list sets, cancels any running loads
     * and resets both flags before starting both tasks again.
     */
    private void refreshData() {

        pullListView.setNoMore(false);
        cancelTask();
        isFinishTask1 = false;
        isFinishTask2 = false;
        loadInfoAndComment();
    }

    /**
     * 加载文章内容、评论列表
     */
    private void loadInfoAndComment() {

        // Both tasks go to the thread pool executor so they run in parallel; their results can
        // arrive in either order, which is why the two finish flags exist.
        getDataPageInfo = new GetDataPageInfo();
        getDataPageInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        getDataTask = new GetDataTask();
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * cancel(true) may interrupt the background call, and AsyncTask does not deliver onPostExecute
     * for a cancelled task, so a cancelled load never touches the flags or views.
     */
    private void cancelTask() {

        if (getDataTask != null) {
            getDataTask.cancel(true);
            getDataTask = null;
        }

        if (getDataPageInfo != null) {
            getDataPageInfo.cancel(true);
            getDataPageInfo = null;
        }
    }

    /**
     * Snackbar needs the coordinator layout as its anchor; a null message is dropped.
     */
    private void showMessage(String message) {

        if (clSecondhand != null && message != null) {
            Snackbar.make(clSecondhand, message, Snackbar.LENGTH_LONG).show();
        }
    }

    //处理赞列表
    private void handlePraiseList(ArrayList<Liker> likerList) {
        // Shows at most eight avatars, while the count text uses the full list size: 12 likers
        // give a count of 12 and avatars in slots 0 to 7. Slots beyond the list size are not
        // hidden here, and each shown avatar opens the liker's profile built as a Follow.
        int size = Math.min(8, likerList.size());
        if (size > 0) {
            tvPraise.setVisibility(View.VISIBLE);
            tvPraise.setText(likerList.size() + " 人赞了");
            llGroupMember.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                final Liker liker = likerList.get(i);
                getMemberImageView(i).setVisibility(View.VISIBLE);

                Glide.with(context).load(Define.avatarmiddle + liker.getUid()).dontAnimate().placeholder(R.drawable.user_pic_default).into(getMemberImageView(i));
                getMemberImageView(i).setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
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
     * 加载文章头部信息
     */
    private void initHead(boolean isNew) {
        if (article != null) {
            handleAuthor();
            setHeadTitle(article.getTitle());
            setHeadTime(DateTools.getDateString(article.getDateline()));
            setHeadRecommendNum(article.getRecommend_add());
            setHeadPraise(article.getRecommend_status());
            setOption();
            setState(article.getStatus());
            setHeadContent(article.getContents());
            handleComment(isNew);
            if (isNew)
                setHeadImage();

            // Tapping this line opens the author's page for this post, passing the author's uid
            // and name and the aid as "tid".
            tvLine.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    Intent intent = new Intent(context, PersonInfoShuaiActivity.class);
                    intent.putExtra("uid", article.getAuthorid());
                    intent.putExtra("uname", article.getAuthor());
                    intent.putExtra("tid", article.getAid());
                    context.startActivity(intent);
                }
            });
        }
    }

    //加载作者信息
    private void handleAuthor() {
        // The author avatar URL is the avatarmiddle prefix plus the author id, and a tap opens
        // that author's profile.
        tvAuthorName.setText(article.getAuthor());
        Glide.with(context).load(Define.avatarmiddle + article.getAuthorid()).dontAnimate().placeholder(R.drawable.user_pic_default).into(ivAuthorPic);
        ivAuthorPic.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Follow follow = new Follow();
                follow.setUid(article.getAuthorid());
                follow.setUsername(article.getAuthor());
                Intent intent = new Intent(context, PersonInfoActivityNew.class);
                intent.putExtra("follow", follow);
                context.startActivity(intent);
            }
        });
    }

    //处理评论数
    private void handleComment(boolean isNew) {
        // An empty or non-numeric comment count parses as 0 and shows the empty-list notice; e.g.
        // "abc" gives 0. The notice is only shown here, never hidden; GetDataTask hides it when
        // comments arrive.
        int viewNum = 0;
        try {
            viewNum = Integer
                    .parseInt(article.getCommentnum());
        } catch (Exception e) {
        }
        String viewNumString = article.getCommentnum();
        if (viewNum == 0)
            llNoData.setVisibility(View.VISIBLE);
        // Only the cached header sets the count text; after a network load GetDataTask writes the
        // corrected count instead.
        if (!isNew)
            tvCommentNum.setText(viewNumString);
    }


    /**
     * 加载标题
     *
     * @param title
     */
    private void setHeadTitle(String title) {
        // Ampersand entities are stripped before the title is rendered as HTML.
        String s = StringUtil.removeAMP(title);

        tvTitle.setText(Html.fromHtml(s));
    }

    /**
     * 加载点赞人数
     *
     * @param praise
     */
    private void setHeadRecommendNum(String praise) {

        tvPraise.setText(praise + " 人赞了");
    }

    /**
     * 设置点赞状态图标
     *
     * @param praise
     */
    public void setHeadPraise(String praise) {

        // Only the exact string "1" shows the red icon; any other value, including empty, shows
        // grey.
        if (praise.equals("1")) {

            fabPraise.setImageResource(R.drawable.ic_favorite_red_24dp);
        } else {

            fabPraise.setImageResource(R.drawable.ic_favorite_grey_24dp);
        }
    }


    /**
     * 加载正文内容
     *
     * @param content
     */
    private void setHeadContent(String content) {

        // parseContent also rebuilds imageUrl and strips the image tags; the cleaned text is saved
        // on the article because shareString uses it for the WeChat message body.
        final String contentString = parseContent(content);
        article.setContent(contentString);

        // A long press offers to copy the cleaned content string, HTML markup included, to the
        // clipboard; returning false leaves the long click unconsumed.
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setMessage("复制内容到剪贴板？");

                builder.setTitle(context.getString(R.string.app_name));

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ClipboardManager cmb = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(contentString);
                        Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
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
        });
        // LinkMovementMethod makes the URL and @ spans added below respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // The content is first reduced to plain text by Html.fromHtml, then emoji codes become 25
        // by 25 image spans and URLs and mentions become clickable spans.
        SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(Html.fromHtml(contentString).toString(), 25, 25);
        ssb = UrlSpanUtil.handleUrlAndAt(ssb, context, "normal");
        tvContent.setText(ssb);
    }

    private void setHeadTime(String time) {

        tvTime.setText(time);
    }


    // 提取正文中的图片地址并清理多余标签
    private String parseContent(String content) {

        imageUrl.clear();
        String contentString = content;
        // Matches an img tag whose src attribute comes before a file attribute; group 2 is the
        // file value, which is resized to the 680px form before it is stored.
        String regex = "<img[^>]+src=\"([^>]+?)\"[^>]+file=\"([^>]+?)\"[^>]*>";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(contentString);
        // The matcher keeps scanning the original string while contentString is edited, so later
        // tags are still found; String.replace removes every identical copy of a matched tag in
        // one go.
        while (m.find()) {

            String htmlString = m.group(0);
            String fileString = m.group(2);

            if (!TextUtils.isEmpty(fileString)) {

                String imgUrl = HtmlParseUtil.revisesRemoteImageURLTo680px(fileString);
                imageUrl.add(imgUrl);
            }
            contentString = contentString.replace(htmlString, "");
        }

        // Each block from a CRLF plus opening marker to the closing marker plus CRLF becomes one
        // line break, e.g. "x\r\n<ignore_js_op>y</ignore_js_op>\r\nz" becomes "x<br />z". The loop
        // searches again after each replacement and stops when a marker is missing or the end
        // marker comes first.
        String startString = "\r\n<ignore_js_op>";
        String endString = "</ignore_js_op>\r\n";
        int startIndex = contentString.indexOf(startString);
        int endIndex = contentString.indexOf(endString);
        while (startIndex >= 0 && endIndex > 0 && endIndex > startIndex) {

            String subString = contentString.substring(startIndex, endString.length() + endIndex);
            contentString = contentString.replace(subString, "<br />");
            startIndex = contentString.indexOf(startString);
            endIndex = contentString.indexOf(endString);
        }

        // Unneeded BBCode is removed and the rest turned into HTML, then emoji images are turned
        // back into their tags and ampersand entities are stripped.
        contentString = HtmlParseUtil.bbCode2HtmlRemoveMediaFlag(HtmlParseUtil.removeRubbishBBCode(contentString));
        contentString = StringUtil.removeAMP(EmojiParser.revisesEmotionImageToTag(contentString, false));

        // Pass 2 runs after the BBCode has been turned into HTML, so it catches images that only
        // exist as tags at this point, and it keeps the plain src. Each match runs from "<img" to
        // the '>' that closes that tag, and only the tag is removed.
        m = Pattern.compile("<img[^>]+src=\"([^>]+?)\"[^>]*>").matcher(contentString);
        // URLs from this pass are appended after those from the first pass, so the gallery lists
        // file-attribute images first.
        while (m.find()) {

            String htmlString = m.group(0);
            String srcString = m.group(1);
            if (!TextUtils.isEmpty(srcString)) {

                imageUrl.add(srcString);
            }
            contentString = contentString.replace(htmlString, "");
        }

        // Strips leading breaks one at a time; replaceFirst hits the prefix because the string
        // starts with that token, and "\n" and "\r" as patterns match the literal characters.
        while (contentString.startsWith("<br />") || contentString.startsWith("<br/>") || contentString.startsWith("\n") || contentString.startsWith("\r")) {

            if (contentString.startsWith("<br />")) {

                contentString = contentString.replaceFirst("<br />", "");
            } else if (contentString.startsWith("<br/>")) {

                contentString = contentString.replaceFirst("<br/>", "");
            } else if (contentString.startsWith("\n")) {

                contentString = contentString.replaceFirst("\n", "");
            } else if (contentString.startsWith("\r")) {

                contentString = contentString.replaceFirst("\r", "");
            }
        }
        // Cuts trailing breaks from the end, one per loop; e.g. "a<br/>\n" loses "\n" and then
        // "<br/>", leaving "a".
        while (contentString.endsWith("<br />") || contentString.endsWith("<br/>") || contentString.endsWith("\n") || contentString.endsWith("\r")) {

            int end = contentString.length();
            if (contentString.endsWith("<br />")) {

                contentString = contentString.substring(0, end - "<br />".length());
            } else if (contentString.endsWith("\n")) {

                contentString = contentString.substring(0, end - "\n".length());
            } else if (contentString.endsWith("\r")) {

                contentString = contentString.substring(0, end - "\r".length());
            } else if (contentString.endsWith("<br/>")) {

                contentString = contentString.substring(0, end - "<br/>".length());
            }
        }
        return contentString;
    }

    //加载头image
    private void setHeadImage() {
        // With no images the gallery is hidden; otherwise it gets the list and a tap callback that
        // opens the image browser.
        if (imageUrl.size() < 1) {
            viewPaperGallery.setVisibility(View.GONE);
        } else {
            viewPaperGallery.setVisibility(View.VISIBLE);
            viewPaperGallery.setData(imageUrl);
            viewPaperGallery
                    .setViewPaperGalleryCallback(new MyViewPaperGalleryCallback());
        }
    }

    //处理option
    private void setOption() {
        // Reads the post's option list from the threadsortshow JSON; each entry's optionid picks
        // which header field its value goes into, unknown ids are ignored, and a JSON error is
        // logged and stops the remaining options.
        try {
            String threadSort = article.getThreadsortshow();
            if (threadSort != null && !threadSort.equals("")) {
                JSONObject result = new JSONObject(threadSort);
                JSONArray jsonArray = new MyJSONObject(result).getJSONArray("optionlist");

                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MyJSONObject jsonObject = new MyJSONObject(jsonArray.getJSONObject(i));
                        String key = jsonObject.getString("optionid");
                        String value = jsonObject.getString("value");
                        // Price and PRange share the price field, so when both are present the
                        // later one in the list wins.
                        if (key.equals("price") || key.equals("PRange"))
                            tvPrice.setText(value + " 元");
                        else if (key.equals("PAmount"))
                            tvNum.setText("× " + value);
                        else if (key.equals("PFineness")) {
                            // Non-breaking space entities are removed from the condition text
                            // before it is shown.
                            String level = value.replaceAll("&nbsp;", "");
                            tvNewLevel.setText(level);
                        } else if (key.equals("PName"))
                            tvGoodsName.setText(value);
                        else if (key.equals("transportFee"))
                            if (!value.equals(""))
                                tvPostPrice.setText(value + " 元");
                            else
                                tvPostPrice.setText("未填写");
                        else if (key.equals("PContact")) {
                        }
                        else if (key.equals("PLink")) {
                            String urlString = value;
                            // Group 1 is the anchor's visible text, not its href: <a
                            // href="u">t</a> gives link "t". Both groups are greedy and the loop
                            // keeps the last match.
                            String regex = "<a href=\"[\\s\\S]*\">([\\s\\S]*)<\\/a>";

                            Pattern p = Pattern.compile(regex);

                            Matcher m = p.matcher(urlString);
                            while (m.find()) {

                                link = m.group(1);
                            }
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //处理交易结束按钮
    private void setState(String state) {
        // State "0" means the trade is open: the author gets a close-trade button behind a confirm
        // dialog, other users get a trade-link button when link is non-empty, otherwise the button
        // is hidden. Any other state shows a non-clickable ended label and hides the author line.
        if (state.equals("0")) {
            tvLine.setVisibility(View.VISIBLE);
            DigitApp.getInstance().persistLoad();
            if (article.getAuthorid().equals(DigitApp.getInstance().appSettings.uid)) {
                tvLink.setBackgroundColor(Color.rgb(255, 87, 34));
                tvLink.setText("关闭交易");
                tvLink.setClickable(true);
                tvLink.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("确定要结束本次交易？");

                        builder.setTitle("注意");

                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                        // The button is made unclickable before the request starts
                                        // so a second confirm cannot send another end-trade call.
                                        tvLink.setClickable(false);
                                        new GetDataEndTrade().executeOnExecutor(
                                                AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                });

                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        builder.create().show();
                    }
                });
            } else {
                if (!link.equals("")) {
                    tvLink.setBackgroundColor(Color.rgb(255, 160, 0));
                    tvLink.setText("交易链接");
                    tvLink.setClickable(true);
                    tvLink.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            if (!link.equals("")) {
                                Intent intent = new Intent(context, WebBrowserActivity.class);
                                intent.putExtra("URL", link);
                                intent.putExtra("title", link);
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, "卖家没有提供交易链接", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else
                    tvLink.setVisibility(View.GONE);
            }
        } else {
            tvLine.setVisibility(View.GONE);
            tvLink.setBackgroundColor(Color.rgb(255, 87, 34));
            tvLink.setText("交易结束");
            tvLink.setClickable(false);
        }
    }

    //根据序号得到头像
    private CircleImageView getMemberImageView(int index) {
        // Indexes 0 to 7 map to the eight avatar fields; any other index gets a new view that is
        // not on screen, so writes to it change nothing visible.
        CircleImageView ivMemberPic;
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
     * Sets isDestroy before cancelling so late action results are ignored. Should be called once,
     * since Android throws when a receiver that is no longer registered is unregistered again.
     */
    public void onDestroy() {

        isDestroy = true;
        cancelTask();
        if (receive != null)
            context.unregisterReceiver(receive);
    }


    private class MyViewPaperGalleryCallback implements
            ViewPaperGalleryBySecondhand.ViewPaperGalleryCallback {
        @Override
        public void onPageClick(int index) {
            // Passes the image list as one comma-joined string with a leading comma, e.g. [a, b]
            // becomes ",a,b", together with the tapped index.
            if (index >= 0 && imageUrl != null && index <= imageUrl.size()) {
                Intent intent = new Intent(context, ImageBrowserSlideActivity.class);
                String urls = "";
                for (int i = 0; i < imageUrl.size(); i++) {
                    String url = imageUrl.get(i);
                    urls += "," + url;
                }
                intent.putExtra("url", urls);
                intent.putExtra("index", index);
                context.startActivity(intent);
            }
        }

    }

    /**
     * Turns comment and reply results into Snackbar messages; the two failure actions prefer the
     * "value" extra and fall back to a default text.
     */
    private class MyBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("comments_ok")) {
                showMessage("评论发表成功");

            } else if (action.equals("comment_erro")) {
                String message = intent.getExtras().getString("value",
                        "评论发表失败");
                showMessage(message);

            } else if (action.equals("reply_ok")) {
                showMessage("回复成功");
            } else if (action.equals("reply_fail")) {
                String message = intent.getExtras().getString("value",
                        "回复失败");
                showMessage(message);
            }
        }

    }

    /**
     * Rows are CommentItemView instances reached straight through comments by position; getItem
     * and getItemId return placeholders.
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

            View itemView = convertView;
            Comment comment = comments.get(position);
            // setData runs once per new row view with this view, false and the article, while
            // setComment runs on every call so recycled rows show the right comment.
            if (itemView == null) {
                itemView = new CommentItemView(context);
                ((CommentItemView) itemView).setData(SecondHandInfoView.this, false, article);
            }
            ((CommentItemView) itemView).setComment(comment);
            return itemView;
        }
    }


    private class GetDataTask extends
            AsyncTask<Object, Object, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {

            // Converts the 1-based page to a row offset: page 3 with page size 30 asks from row
            // 60.
            int page = (pullListView.getCurrentPage() - 1)
                    * pullListView.getPageSize();

            HashMap<String, Object> result = ApiCaller.getCommentsWithTid(id,
                    page, pullListView.getPageSize());
            return result;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {

            if (result != null && result.containsKey("count")) {
                // The reply count includes one entry that is not shown as a comment, so one is
                // subtracted and the result floored at 0: "5" shows 4, "0" shows 0, and a
                // non-numeric value shows 0.
                String replyCount = (String) result.get("count");
                int viewNum = 0;
                try {
                    viewNum = Integer.parseInt(replyCount) - 1;
                    if (viewNum < 0)
                        viewNum = 0;
                } catch (Exception e) {
                }
                tvCommentNum.setText("" + viewNum);
            }

            if (result != null && result.containsKey("commentlist")) {
                ArrayList<Comment> tempComments = (ArrayList<Comment>) result
                        .get("commentlist");

                if (tempComments != null && tempComments.size() > 0) {

                    // On page 1 the cached comments are deleted and the new ones stored, then the
                    // list is replaced; on later pages new comments are appended. Either way the
                    // list is re-sorted before the adapter is notified.
                    if (pullListView.getCurrentPage() == 1) {
                        for (int i = 0; i < comments.size(); i++) {
                            LogicControl.deleteComment(comments.get(i));
                        }
                        for (int i = 0; i < tempComments.size(); i++) {
                            LogicControl.insertComment(tempComments.get(i));
                        }
                        comments = tempComments;
                    } else {

                        comments.addAll(tempComments);
                    }

                    Comment.sortComments(comments);
                    mAdapter.notifyDataSetChanged();
                    isFinishTask2 = true;
                    if (isFinishTask1) {
                        pullListView.onRefreshComplete(true);
                    }
                } else {
                    // An empty or missing comment list leaves comments as they were and ends the
                    // refresh with false, once the post-info task has also finished.
                    isFinishTask2 = true;
                    if (isFinishTask1) {
                        pullListView.onRefreshComplete(false);
                    }
                }
            } else {
                isFinishTask2 = true;
                if (isFinishTask1) {
                    pullListView.onRefreshComplete(false);
                }
            }

            // With no comments at all the empty notice shows, the count is forced to "0" and
            // further page loads are switched off until refreshData clears that.
            if (comments == null || comments.size() < 1) {
                llNoData.setVisibility(View.VISIBLE);
                tvCommentNum.setText("0");
                pullListView.setNoMore(true);
            } else {
                llNoData.setVisibility(View.GONE);
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Sends the end-trade request for the article's aid. Only "do_success" switches the button to
     * the ended label; a null result reports either no network or a generic failure.
     */
    private class GetDataEndTrade extends AsyncTask<Object, Object, String> {

        @Override
        protected String doInBackground(Object... params) {

            String result = ApiCaller.getEndShuaiTrade(article.getAid());

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!isDestroy) {

                if (result != null) {

                    if (result.equals("do_success")) {

                        tvLine.setVisibility(View.GONE);
                        tvLink.setBackgroundColor(Color.rgb(255, 87, 34));
                        tvLink.setText("交易结束");
                        tvLink.setClickable(false);
                        showMessage("操作成功");
                    } else {
                        showMessage("操作失败");
                    }
                } else {
                    if (!DigitApp.getInstance().isConnectNet())
                        showMessage("没有网络");
                    else
                        showMessage("操作失败");
                }

                tvLink.setClickable(true);
            }

            super.onPostExecute(result);
        }

    }

    private void loginNotice() {
        // The confirm button opens LoginActivity; cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("没有登录，请登录");

        builder.setTitle("注意");

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Requires a login. A status other than "1" sends a like, "1" sends an unlike; the button
     * stays unclickable until the task's onPostExecute re-enables it.
     */
    public void great() {


        if (DigitApp.getInstance().IsLogin()) {
            if (article != null && !article.getRecommend_status().equals("1")) {

                fabPraise.setClickable(false);
                new GetDataTaskGood().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);

            } else {

                fabPraise.setClickable(false);
                new GetDataTaskCancelGood()
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else
            loginNotice();
    }


    /**
     * Unlike request; result "1" sets status "0", shows the grey icon and lowers recommend_add by
     * one ("7" becomes "6", a non-numeric count becomes "0"). Any other non-null result restores
     * the red icon.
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

                        fabPraise
                                .setImageResource(R.drawable.ic_favorite_grey_24dp);

                        String recommend_add = article.getRecommend_add();
                        int recommendNum = 0;
                        try {
                            recommendNum = Integer.parseInt(recommend_add) - 1;
                        } catch (Exception e) {
                        }
                        article.setRecommend_add(recommendNum + "");
                    } else {

                        fabPraise.setImageResource(R.drawable.ic_favorite_red_24dp);
                    }

                } else {
                    if (!DigitApp.getInstance().isConnectNet()) {
                        Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT)
                                .show();
                    } else {

                        Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                fabPraise.setClickable(true);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Like request with the article's fid and aid; result "1" sets status "1", shows the red icon
     * and raises recommend_add by one ("7" becomes "8", a non-numeric count becomes "0"). Any
     * other non-null result restores the grey icon.
     */
    private class GetDataTaskGood extends AsyncTask<Object, Object, String> {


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
                        int recommendNum = 0;
                        try {
                            recommendNum = Integer.parseInt(recommend_add) + 1;
                        } catch (Exception e) {
                        }
                        article.setRecommend_add(recommendNum + "");
                    } else {

                        fabPraise.setImageResource(R.drawable.ic_favorite_grey_24dp);
                    }
                } else {

                    if (!DigitApp.getInstance().isConnectNet()) {
                        Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT)
                                .show();
                    } else {

                        Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                fabPraise.setClickable(true);
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Syncs the praise button and the first toolbar menu item, used as the favourite icon, with
     * the article's status strings; the menu size check skips the icon when no menu has been set.
     */
    private void refreshFavoriteAndGood() {


        if (article != null && article.getRecommend_status().equals("1"))
            fabPraise.setImageResource(R.drawable.ic_favorite_red_24dp);
        else {

            fabPraise.setImageResource(R.drawable.ic_favorite_grey_24dp);
        }

        if (article != null && article.getFavorite_status().equals("1")) {

            if(tbSecondhand.getMenu().size() > 0)
                tbSecondhand.getMenu().getItem(0).setIcon(SkinUtil.getFavouriteRes());
        } else {

            if(tbSecondhand.getMenu().size() > 0)
                tbSecondhand.getMenu().getItem(0).setIcon(SkinUtil.getNoFavouriteRes());
        }
    }

    /**
     * Requires a login. The last dialog entry is the cancel choice and sends nothing; the other
     * entries send their own text as the report reason.
     */
    public void report() {

        if (DigitApp.getInstance().IsLogin()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("举报理由");

            final String[] reason = {"恶意灌水、垃圾广告", "侵权内容、骚扰用户",
                    "色情、政治等敏感信息", "取消"};

            builder.setItems(reason, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which != reason.length - 1) {
                        new GetDataReport(reason[which])
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            });
            builder.show();
        } else {
            loginNotice();
        }
    }

    /**
     * Posts the report with aid, fid and the chosen reason; "1" means success, other non-null
     * results a failure, and null distinguishes no network from a generic failure.
     */
    private class GetDataReport extends AsyncTask<Object, Object, String> {

        String message;

        public GetDataReport(String message) {
            this.message = message;
        }

        @Override
        protected String doInBackground(Object... params) {

            String result = ApiCaller.postTopicReport(article.getAid(),
                    article.getFid(), message);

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
                    if (!DigitApp.getInstance().isConnectNet())
                        showMessage("没有网络");
                    else
                        showMessage("操作失败");
                }
            }

            super.onPostExecute(result);
        }

    }

    /**
     * A result starting with "true|" clears the favourite status, stores the article, swaps the
     * icon and broadcasts refresh_favSecondhand with aid and id. A "false|" result shows the text
     * after the prefix, e.g. "false|abc" shows "abc".
     */
    private class GetDataCancelFavorite extends AsyncTask<Object, Object, String> {

        @Override
        protected String doInBackground(Object... params) {

            String result = ApiCaller.postCancleFavoriteArticleWithAid(article
                    .getAid());

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!isDestroy) {
                if (result != null) {
                    if (result.startsWith("true|")) {
                        article.setFavorite_status("0");
                        LogicControl.updateArticle(article);
                        if(tbSecondhand.getMenu().size() > 0)
                            tbSecondhand.getMenu().getItem(0).setIcon(SkinUtil.getNoFavouriteRes());
                        Intent intent = new Intent("refresh_favSecondhand");
                        intent.putExtra("aid", article.getAid());
                        intent.putExtra("id", article.getId());
                        context.sendBroadcast(intent);
                    } else if (result.startsWith("false|")) {
                        String message = result.substring("false|".length());
                        showMessage(message);
                    } else {
                        showMessage("操作失败");
                    }
                } else {
                    if (!DigitApp.getInstance().isConnectNet())
                        showMessage("没有网络");
                    else
                        showMessage("操作失败");
                }

                // Re-enables the favourite menu item that fav() disabled, whatever the result,
                // unless the view has been destroyed.
                if(tbSecondhand.getMenu().size() > 0)
                    tbSecondhand.getMenu().getItem(0).setEnabled(true);
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Favourite request of type "thread"; the "true|" and "false|" result handling mirrors
     * GetDataCancelFavorite, without the broadcast.
     */
    private class GetDataFavorite extends AsyncTask<Object, Object, String> {

        @Override
        protected String doInBackground(Object... params) {

            String result = ApiCaller.postFavoriteArticleWithAid(
                    article.getAid(), "thread");

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!isDestroy) {

                if (result != null) {
                    if (result.startsWith("true|")) {
                        article.setFavorite_status("1");
                        LogicControl.updateArticle(article);

                        if(tbSecondhand.getMenu().size() > 0)
                            tbSecondhand.getMenu().getItem(0).setIcon(SkinUtil.getFavouriteRes());
                    } else if (result.startsWith("false|")) {
                        String message = result.substring("false|".length());
                        showMessage(message);
                    } else {
                        showMessage("操作失败");
                    }
                } else {
                    if (!DigitApp.getInstance().isConnectNet())
                        showMessage("没有网络");
                    else
                        showMessage("操作失败");
                }

                if(tbSecondhand.getMenu().size() > 0)
                    tbSecondhand.getMenu().getItem(0).setEnabled(true);
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Requires a login. A favourite status other than "1" adds the favourite, "1" removes it; the
     * menu item is disabled until the task finishes.
     */
    public void fav() {

        if (DigitApp.getInstance().IsLogin()) {
            if (article != null && !article.getFavorite_status().equals("1")) {

                if(tbSecondhand.getMenu().size() > 0)
                    tbSecondhand.getMenu().getItem(0).setEnabled(false);
                new GetDataFavorite()
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {

                if(tbSecondhand.getMenu().size() > 0)
                    tbSecondhand.getMenu().getItem(0).setEnabled(false);
                new GetDataCancelFavorite()
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            loginNotice();
        }
    }

    public void share() {

        showSharePopup();
    }

    /**
     * The share data is rebuilt on every call so it reflects the current article and first image;
     * the popup itself is reused and not shown twice.
     */
    public void showSharePopup() {

        int[] location = new int[2];
        getLocationOnScreen(location);

        if (popup2 == null) {
            popup2 = new ShareColumnPopup(context);
        }

        popup2.setShareData(getShareData());

        if (!popup2.isShowing()) {
            popup2.show(this, location, -1, -1, -1);
        }
    }


    /**
     * Supplies per-platform share fields from the article and imageUrl; a null article gives empty
     * title and URL, and hasWebUrl reports false.
     */
    private ShareColumnPopup.ShareData getShareData() {

        return new ShareColumnPopup.ShareData<Article>(article) {

            @Override
            protected String getTitle(String platform) {

                return article != null ? article.getTitle() : "";
            }

            @Override
            protected String getText(String platform) {

                return shareString(article, platform);
            }

            @Override
            protected String getWebUrl(String platform) {

                String url = "";
                if (article != null) {

                    // Posts whose article type is "home" get an article-page URL; all others get a
                    // forum-thread URL built from the aid.
                    if (article.getArticletype().equals("home"))
                        url = "http://www.digitforum.example/article-" + article.getAid()
                                + "-1.html";
                    else
                        url = "http://bbs.digitforum.example/thread-" + article.getAid() + "-1-1.html";
                }
                return url;
            }

            @Override
            protected String getImagePath(String platform) {

                return getShareImagePath(article, platform);
            }

            @Override
            protected String getImageUrl(String platform) {
                // The first collected image URL, or an empty string when the post had none.
                String pic_url = "";
                if (imageUrl != null && imageUrl.size() > 0) {
                    pic_url = imageUrl.get(0);
                }
                return pic_url;
            }

            @Override
            protected boolean hasWebUrl() {

                return article != null;
            }
        };
    }

    /**
     * Writes the share image to a fixed temp file after deleting the previous one. It decodes the
     * first image from Glide's disk cache if present; the Wechat and WechatMoments platforms get a
     * square-cropped, compressed copy, others a plain save. Without a bitmap it copies the bundled
     * icon asset instead; a null article gives "".
     */
    private String getShareImagePath(Article article, String platform) {

        if (article != null) {
            String s;
            String pic_url = null;
            if (imageUrl != null && imageUrl.size() > 0) {
                pic_url = imageUrl.get(0);
            }

            s = DigitApp.getInstance().getShareTempDir() + "share_temp.png";
            if (new File(s).exists()) {
                new File(s).delete();
            }

            Bitmap bitmap = null;
            if (pic_url != null && !pic_url.equals("")) {
                try {
                    File cacheFile = GlideDiskCacheAccessor.getCacheFile(pic_url);
                    if (cacheFile != null)
                        bitmap = BitmapUtils.loBitmap620(context, cacheFile.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bitmap != null) {

                if (platform.equals(Wechat.NAME) || platform.equals(WechatMoments.NAME)) {

                    BitmapUtils.compressBmpToFile(BitmapUtils.toRectBitmap(bitmap), 150, s);
                } else {

                    BitmapUtils.saveBitmap(s, bitmap);
                }
            } else {

                String fileString = DigitApp.getInstance().getShareTempDir()
                        + "icon.png".hashCode();

                File file = new File(fileString);
                if (file.exists())
                    file.delete();
                s = DigitApp.getInstance().getFileFromAssetsFile("icon.png", fileString);
            }
            return s;
        } else {

            return "";
        }
    }

    /**
     * Builds the share text: every platform except Wechat gets a lead sentence with author and
     * title, and every platform ends with the thread URL and a fixed tail. The name check ignores
     * case, so WechatMoments takes the non-Wechat path.
     */
    private String shareString(Article article, String platform) {

        String content = "";

        if (article != null) {

            if (!platform.equalsIgnoreCase(Wechat.NAME)) {

                content = String.format("分享了 %1$s 在闲趣社区发布的闲置交易《%2$s》：", article.getAuthor(), article.getTitle());
            }

            String url = String.format("%1$sthread-%2$s-1-1.html", "http://bbs.digitforum.example/", article.getAid());
            String contentTail = " 来自@闲趣社区";

            if (platform.equalsIgnoreCase(Wechat.NAME)) {

                // For Wechat the body fills the room left under 140 characters. With 50 left, an
                // 80-character body is cut to 45 characters plus "... " (49 in all); a
                // 30-character body is added whole with a trailing space. Under 10 left, no body
                // is added.
                int length = content.length() + url.length() + contentTail.length();

                int leftLength = 140 - length;
                if (leftLength >= 10) {

                    if (article.getContent() != null && !article.getContent().equals("")) {

                        String articleContent = Html.fromHtml(article.getContent()).toString();
                        if (articleContent.length() + " ".length() > leftLength) {
                            content += articleContent.substring(0, leftLength - " ".length() - "... ".length());
                            content += "... ";
                        } else {
                            content += articleContent;
                            content += " ";
                        }
                    }
                }
            }

            content += url;
            content += contentTail;
        }

        return content;
    }

    /**
     * 获取帖子信息
     */
    private class GetDataPageInfo extends AsyncTask<Object, Object, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {

            HashMap<String, Object> result = ApiCaller.getShuaishuaiArticleWithTid(id);

            return result;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {

            if (result != null) {
                if (result.containsKey("articledata")) {

                    Article article2 = (Article) result.get("articledata");
                    // Local values win for type, contact and praise/favourite status. For pic_url,
                    // fid, catid and uid the server value is used only when it is non-empty and
                    // the local one empty; title and comment count take the server value whenever
                    // it is non-empty; aid stays local.
                    article2.setArticletype(article.getArticletype());
                    article2.setContactString(article.getContactString());
                    article2.setRecommend_status(article.getRecommend_status());
                    article2.setFavorite_status(article.getFavorite_status());
                    if (!article2.getPic_url().equals("") && article.getPic_url().equals("")) {

                        article.setPic_url(article2.getPic_url());
                    } else {

                        article2.setPic_url(article.getPic_url());
                    }
                    article2.setAid(article.getAid());

                    // Later comment pages request with the server's id; the first comment load
                    // already started with the old value.
                    id = article2.getId();

                    // An empty idtype from the server falls back to "tid".
                    String idType = "tid";
                    if (!article2.getIdtype().equals("")) {
                        idType = article2.getIdtype();
                    }

                    article2.setIdtype(idType);

                    if (!article2.getFid().equals("") && article.getFid().equals("")) {
                        article.setFid(article2.getFid());
                    } else {
                        article2.setFid(article.getFid());
                    }

                    if (!article2.getCatid().equals("") && article.getCatid().equals("")) {
                        article.setCatid(article2.getCatid());
                    } else {
                        article2.setCatid(article.getCatid());
                    }

                    if (!article2.getTitle().equals("")) {

                        article.setTitle(article2.getTitle());
                    } else {
                        article2.setTitle(article.getTitle());
                    }

                    if (!article2.getCommentnum().equals("")) {

                        article.setCommentnum(article2.getCommentnum());
                    } else {
                        article2.setCommentnum(article.getCommentnum());
                    }

                    if (!article2.getUid().equals("") && article.getUid().equals("")) {
                        article.setUid(article2.getUid());
                    } else {
                        article2.setUid(article.getUid());
                    }

                    Article.copy(article, article2);
                }
                LogicControl.insertArticle(article);
                if (article != null) {
                    initHead(true);
                }
                if (result.containsKey("likerlist")) {

                    ArrayList<Liker> likerList = (ArrayList<Liker>) result.get("likerlist");
                    Liker.sortLikerList(likerList);
                    handlePraiseList(likerList);
                }
            }
            // Set even when the request failed, so a failed post load still lets the comment task
            // end the refresh.
            isFinishTask1 = true;
            if (isFinishTask2) {
                pullListView.onRefreshComplete(true);
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Reloads only the liker list; all eight slots are hidden first because handlePraiseList shows
     * slots but never hides unused ones.
     */
    private class GetDataTopicPraiseList extends AsyncTask<Object, Object, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {

            HashMap<String, Object> result = ApiCaller.getShuaishuaiArticleWithTid(article.getAid());

            return result;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {

            if (!isDestroy && result != null) {
                if (result.containsKey("likerlist")) {

                    for (int i = 0; i < 8; i++) {
                        getMemberImageView(i).setVisibility(View.GONE);
                    }
                    ArrayList<Liker> likerList = (ArrayList<Liker>) result
                            .get("likerlist");
                    Liker.sortLikerList(likerList);
                    handlePraiseList(likerList);
                }
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Status fields are written to the article on the background thread, and only a reply with
     * exactly two entries, favourite status then recommend status, counts as success and triggers
     * refreshFavoriteAndGood.
     */
    private class GetFavouriteAndRecommendStatusTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            ArrayList<String> favouriteAndRecommendStatusList = ApiCaller.getArticleFavoriteAndRecommendStatus(aid, "33");

            if (favouriteAndRecommendStatusList.size() == 2) {

                String favouriteStatus = favouriteAndRecommendStatusList.get(0);
                String recommendStatus = favouriteAndRecommendStatusList.get(1);
                article.setFavorite_status(favouriteStatus);
                article.setRecommend_status(recommendStatus);
                return true;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (!isDestroy) {

                if (result) {

                    refreshFavoriteAndGood();
                }
            }

            super.onPostExecute(result);
        }
    }
}

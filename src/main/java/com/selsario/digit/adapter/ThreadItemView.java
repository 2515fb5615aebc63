/*
 * Self-inflating list row that shows one forum thread from a Thread2: avatar, author, posting
 * time, category, reply and recommend counts, title and an optional first image. setThread fills
 * the row: it stores the thread, applies theme colors and runs each handle and set step, and the
 * click handlers read that stored thread later. A tap on the card saves a matching Article and
 * opens the thread, and a tap on the avatar opens the author's profile. A long press drags share
 * text into the OneStep helper when it is showing, and otherwise opens the thread.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;

import java.util.ArrayList;
import java.util.Date;

import smartisanos.api.OneStepHelper;

public class ThreadItemView extends RelativeLayout {

    private Context context;
    private CardView cvContent;
    private LinearLayout llContent;
    private CircleImageView ivAuthorPic;
    private RoundedImageView ivPic;
    private TextView tvAuthorName;
    private TextView tvTime;
    private TextView tvTitle;
    private TextView tvCategory;
    private TextView tvPraise;
    private TextView tvComment;
    private OneStepHelper mOneStepHelper;
    /**
     * Stays null until a non-null thread is bound. The click and share handlers read it.
     */
    private Thread2 thread ;

    /**
     * Every constructor ends in init, so the layout is inflated and the views are looked up
     * however the view is created.
     */
    public ThreadItemView(Context context) {
        super(context);
        init(context);
    }
    public ThreadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public ThreadItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ThreadItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        // Inflates thread_item with this view as the parent, so the lookups below search this
        // view's own children.
        inflate(context, R.layout.thread_item,this);
        cvContent = (CardView)findViewById(R.id.cv_content);
        llContent = (LinearLayout)findViewById(R.id.ll_content);
        ivAuthorPic = (CircleImageView)findViewById(R.id.iv_author_pic);
        ivPic = (RoundedImageView)findViewById(R.id.iv_pic);
        tvAuthorName = (TextView)findViewById(R.id.tv_author_name);
        tvTime = (TextView)findViewById(R.id.tv_time);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvCategory = (TextView)findViewById(R.id.tv_category);
        tvPraise = (TextView)findViewById(R.id.tv_praise);
        tvComment = (TextView)findViewById(R.id.tv_comment);
    }

    public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
        this.mOneStepHelper = mOneStepHelper;
    }

    /**
     * Runs on each bind, so a reused row picks up the current theme colors.
     */
    private void checkTheme()
    {
        llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
        tvTitle.setTextColor(ThemeResUtil.getTitleColor());
        tvAuthorName.setTextColor(ThemeResUtil.getContentColor());
        tvTime.setTextColor(ThemeResUtil.getContentColor());
        tvCategory.setTextColor(ThemeResUtil.getContentColor());
    }

    public void setThread(Thread2 t)
    {
        // A null thread changes nothing: the previous content, colors and listeners stay.
        if (t != null) {
            this.thread = t;
            checkTheme();
            setPic();
            handleAuthor();
            handleTime();
            handleCategory();
            handleComment();
            handlePraise();
            setTitle(t.getTitle());
            cvContent.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    itemClick();
                }
            });
            cvContent.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return longClickContent(v);
                }
            });
        }
    }

    /**
     * Loads the avatar from the middle-size avatar base plus the author id. A tap opens the
     * profile screen, passing a Follow with the uid and author name.
     */
    private void handleAuthor()
    {
        Glide.with(context)
                .load(Define.avatarmiddle + thread.getAuthorid())
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.user_pic_default)
                .into(ivAuthorPic);
        setAuthorName(thread.getAuthor());
        ivAuthorPic.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Follow follow = new Follow();
                follow.setUid(thread.getAuthorid());
                follow.setUsername(thread.getAuthor());
                Intent intent = new Intent(context, PersonInfoActivityNew.class);
                intent.putExtra("follow", follow);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The dateline is read as seconds and multiplied by 1000 for Date's milliseconds, so "1000"
     * gives 1,000,000 ms. A null or non-numeric value makes the parse throw, and the current time
     * is shown instead.
     */
    private void handleTime()
    {
        String time = "";
        try
        {
            Date date = new Date( Long.parseLong( thread.getDateline() ) * 1000 );
            time = DateTools.getDateString(date);
        } catch ( Exception e )
        {
            Date date =  new Date( System.currentTimeMillis() );
            time = DateTools.getDateString(date);
        }
        setTime(time);
    }

    /**
     * When the category name is empty, it takes the name of the first thread type found for the
     * thread's type id. The name stays empty if no type is found. Any displayorder other than "0"
     * adds a fixed label in front, so "1" with "News" shows the label, two spaces, then News.
     */
    private void handleCategory()
    {
        String cat = thread.getCatname();

        if ( cat.equals("") )
        {
            ArrayList<ThreadType> threadTypes = LogicControl.getThreadTypeWithId(thread.getTypeid());
            if ( threadTypes != null && threadTypes.size() > 0 )
            {
                cat = threadTypes.get(0).getName();
            }
        }
        if ( !thread.getDisplayorder().equals("0") )
        {
            cat = "置顶  " + cat;
        }
        setCategory(cat);
    }

    /**
     * Caps the shown reply count. "1500" shows as "999+", and "042" is re-formatted to "42". A
     * value that fails to parse leaves comment at -1, so the raw string is shown unchanged.
     */
    private void handleComment()
    {
        int comment = -1;
        String commentString = thread.getReplies();
        try
        {
            comment = Integer.parseInt( commentString );
        }
        catch ( Exception e ) {
        }

        if ( comment > 999 )
        {
            commentString = "999+";
        }
        else if ( comment != -1)
        {
            commentString = comment + "";
        }
        setComment(commentString);
    }

    /**
     * Applies the same capping and fallback as handleComment to the recommend count.
     */
    private void handlePraise()
    {
        String praiseString = thread.getRecommends();
        int praise = -1;
        try
        {
            praise = Integer.parseInt( praiseString );
        }
        catch ( Exception e ) {
        }

        if ( praise > 999 )
        {
            praiseString = "999+";
        }
        else if ( praise != -1)
        {
            praiseString = praise + "";
        }
        setPraise(praiseString);
    }

    /**
     * Hides the image when the attachment count is zero or the image list is null or empty.
     * Visibility is set on every path, so a reused row never keeps the previous thread's
     * visibility. Only the first image is shown, and a URL containing forum.example is first
     * rewritten to its 680px form through HtmlParseUtil.
     */
    public void setPic()
    {
        int attchCount = thread.getAttachCountInt();
        if (attchCount == 0)
        {
            ivPic.setVisibility(GONE);
        }
        else
        {
            ArrayList<String> pics = thread.getImageList();
            if ( pics != null && !pics.isEmpty() ) {
                String pic = "";
                ivPic.setVisibility(VISIBLE);
                pic = pics.get(0);
                if ( pic.contains("forum.example") )
                {
                    pic = HtmlParseUtil.revisesRemoteImageURLTo680px(pic);
                }
                Glide.with(context)
                        .load(pic)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.article_default)
                        .error(R.drawable.topic_default)
                        .into(ivPic);
            } else {
                ivPic.setVisibility(GONE);
            }
        }
    }

    public void setCategory(String category)
    {
        tvCategory.setText(category);
    }

    public void setAuthorName(String authorName)
    {
        tvAuthorName.setText(authorName);
    }

    public void setTime(String time)
    {
        tvTime.setText(time);
    }

    /**
     * Passes the title through StringUtil.removeAMP, then renders the remaining markup as HTML.
     */
    public void setTitle(String title)
    {
        title = StringUtil.removeAMP(title);
        tvTitle.setText(Html.fromHtml(title));
    }

    public void setComment(String comment)
    {
        tvComment.setText(comment);
    }

    public void setPraise(String praise)
    {
        tvPraise.setText(praise);
    }

    /**
     * Builds an Article from the thread, using the tid as both aid and id, with type "bbs" and id
     * type "tid". If content is already stored under that aid, it is copied in, so the inserted
     * record carries that body text. The record is inserted through LogicControl before
     * ContentActivity starts with the same tid and id type as extras.
     */
    private void itemClick()
    {
        Intent intent = new Intent(context,ContentActivity.class);

        Article article = new Article();
        article.setAid(thread.getTid());
        article.setId(thread.getTid());
        article.setTitle(thread.getTitle());
        article.setCommentnum(thread.getReplies());
        article.setAuthor(thread.getAuthor());
        article.setArticletype("bbs");
        article.setIdtype("tid");
        article.setCatid(thread.getTypeid());
        article.setDateline(thread.getDateline());
        article.setUid(thread.getAuthorid());
        article.setFid(thread.getFid());
        ArrayList<Article> articles = LogicControl.getArticlesWithAid(article.getAid());
        if (articles != null && articles.size() > 0 )
        {
            article.setContent(articles.get(0).getContent());
        }

        LogicControl.insertArticle(article);
        intent.putExtra("aid",thread.getTid());
        intent.putExtra("id", thread.getTid());
        intent.putExtra("idtype", "tid");

        context.startActivity(intent);
    }

    /**
     * Drags the share text into OneStep when it is showing. Otherwise the press opens the thread.
     * Either way the long click is reported as handled.
     */
    private boolean longClickContent(View v)
    {
        boolean handled = false;
        if(mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
            mOneStepHelper.dragText(v, shareString());
            handled = true;
        }
        else
        {
            itemClick();
            handled = true;
        }
        return handled;
    }

    /**
     * Base of the thread link placed in the share text.
     */
    private static final String URL_BBS = "http://bbs.forum.example/";
    /**
     * Builds the share text from the author, the title and a link, then a source tag. For example,
     * tid 77 gives URL_BBS followed by thread-77-1-1.html. The result is an empty string while no
     * thread is bound.
     */
    private String shareString() {
        String bbs = URL_BBS;
        String content = "";
        if(thread != null) {
            String authorName = thread.getAuthor();
            content += String.format("分享了 %1$s 在示例论坛的帖子《%2$s》：", authorName, thread.getTitle());
            content += String.format("%1$sthread-%2$s-1-1.html", bbs, thread.getTid());
            content += " 来自@示例论坛";
        }
        return content;
    }
}

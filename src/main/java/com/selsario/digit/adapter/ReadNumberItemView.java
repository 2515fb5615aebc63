/*
 * Binds one Article to a card inflated into this custom RelativeLayout: author avatar and name,
 * cover image, a prefixed category label, formatted post time, comment and recommend counts, the
 * click number with its unit, and HTML content. Three binders share the same steps. setHomeArticle
 * and setFindArticle reapply theme colours first, and setArticle does not. setHomeArticle also
 * shows the recommend count uncapped and turns on per-position analytics. Every click handler
 * reads the shared article field at click time. Taps on the card or image open the article screen,
 * a tap on the avatar opens the author profile, and a long press on the card either drags share
 * text through the OneStepHelper or acts as a tap.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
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
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.ReadNumberInfoActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.RatioRoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.util.ArrayList;

import smartisanos.api.OneStepHelper;

public class ReadNumberItemView extends RelativeLayout {
    private Context context;
    private RatioRoundedImageView ivPic;
    private CardView cvContent;
    private TextView tvNum;
    private TextView tvContent;
    private TextView tvCategory;
    private TextView tvPraise;
    private TextView tvComment;
    private TextView tvTime;
    private TextView tvAuthorName;
    private CircleImageView ivAuthorPic;
    private String url;
    private TextView tvUnit;
    private Article article;
    /**
     * Supplied by the owner through setmOneStepHelper; while it is null, a long press on the card
     * always behaves like a tap.
     */
    private OneStepHelper mOneStepHelper;
    /**
     * Read only by itemClick, which puts it in the analytics event id when mobClick is true.
     */
    private int position;
    /**
     * Set to true only in setHomeArticle; nothing in this view sets it back to false.
     */
    private boolean mobClick;
    private LinearLayout llContent;

    public ReadNumberItemView(Context context) {
        super(context);
        init(context);
    }

    public ReadNumberItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadNumberItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = 21)
    public ReadNumberItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here. The layout is inflated with this view as its parent, so
     * initView can only find the children after the inflate.
     */
    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.read_number_item, this);
        initView();

    }

    private void initView() {
        ivPic = (RatioRoundedImageView) findViewById(R.id.iv_pic);
        cvContent = (CardView) findViewById(R.id.cv_content);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        tvPraise = (TextView) findViewById(R.id.tv_praise);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvAuthorName = (TextView) findViewById(R.id.tv_author_name);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        ivAuthorPic = (CircleImageView) findViewById(R.id.iv_author_pic);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
    }

    public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
        this.mOneStepHelper = mOneStepHelper;
    }

    /**
     * Theme colours are read at bind time, so a rebind picks up whatever theme is current.
     */
    private void checkTheme() {
        llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
        tvAuthorName.setTextColor(ThemeResUtil.getTitleColor());
        tvCategory.setTextColor(ThemeResUtil.getContentColor());
        tvTime.setTextColor(ThemeResUtil.getContentColor());
    }

    public void setHomeArticle(Article article, int position) {
        checkTheme();
        mobClick = true;
        this.article = article;
        this.position = position;
        // With a null article the field becomes null, but the previous texts, images and listeners
        // stay on screen.
        if (article != null) {
            handleAuthor();
            setImage(article.getPic_url());
            handleCategory();
            handleTime();
            handleCommentNum();
            // Unlike the other two binders, the recommend count is shown exactly as given, with no
            // 99+ cap.
            setRecommendNum(article.getRecommend_add());
            setNumber(article.getClick1());
            setUnit(article.getClick2());
            setContent(article.getContent());
            handleClick();
        }
    }

    public void setFindArticle(Article article) {
        checkTheme();
        this.article = article;
        if (article != null) {
            handleAuthor();
            setImage(article.getPic_url());
            handleCategory();
            handleTime();
            handleCommentNum();
            handleRecommendNum();
            setNumber(article.getClick1());
            setUnit(article.getClick2());
            setContent(article.getContent());
            handleClick();
        }
    }

    public void setArticle(Article article) {
        this.article = article;
        if (article != null) {
            handleAuthor();
            setImage(article.getPic_url());
            handleCategory();
            handleTime();
            handleCommentNum();
            handleRecommendNum();
            setNumber(article.getClick1());
            setUnit(article.getClick2());
            setContent(article.getContent());
            handleClick();
        }
    }

    /**
     * The listeners capture no article of their own and read the field when clicked, so they act
     * on the most recently bound article.
     */
    private void handleClick() {
        NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                itemClick();
            }
        };
        cvContent.setOnClickListener(noDoubleClickListener);

        cvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickContent(v);
            }
        });
        ivPic.setOnClickListener(noDoubleClickListener);
    }

    private void handleCategory() {
        String cateName = "";
        // An empty catname is resolved from the category table and written back to the article, so
        // later binds of the same object skip the lookup. A category whose upid is "0" gives its
        // own name. Otherwise the parent's name is used, or the child's own name if the parent
        // lookup is empty. An empty first lookup stores "", so the lookup runs again on the next
        // bind.
        if (article.getCatname().equals("")) {
            // Use the top-level category name when the article's category has a parent
            ArrayList<Category> category = LogicControl.getCategoryWithId(article.getCatid());
            if (category != null && category.size() > 0) {
                if (category.get(0).getUpid().equals("0")) {
                    cateName = category.get(0).getCatname();
                } else {
                    ArrayList<Category> parentCategory = LogicControl.getCategoryWithId(category.get(0).getUpid());
                    if (parentCategory != null && parentCategory.size() > 0) {
                        cateName = parentCategory.get(0).getCatname();
                    } else {
                        cateName = category.get(0).getCatname();
                    }
                }
            }
            article.setCatname(cateName);
        }
        // The prefix and separator are always added, so an unresolved category still shows the
        // prefix followed by " · " and nothing after it.
        cateName = "鲸闻" + " · " + article.getCatname();
        setCategory(cateName);
    }

    private void handleTime() {
        String time;
        Date d;
        try {
            // Dateline holds seconds and java.sql.Date takes milliseconds, so "90" becomes 90000
            // ms. A null or non-numeric dateline throws, and the current time is shown instead.
            d = new Date(Long.parseLong(article.getDateline()) * 1000);
            time = DateTools.getDateString(d);
        } catch (Exception e) {
            d = new Date(System.currentTimeMillis());
            time = DateTools.getDateString(d);
        }
        setTime(time);
    }

    private void handleCommentNum() {
        String viewNumString = article.getCommentnum();
        // -1 means "not parsed". An unparseable value is shown unchanged, so "1500" shows "999+",
        // "42" shows "42" and "n/a" shows "n/a". A literal "-1" also falls through and is shown as
        // its raw text.
        int viewNum = -1;
        try {
            viewNum = Integer.parseInt(article.getCommentnum());
        } catch (Exception ignored) {
        }
        if (viewNum > 999) {
            viewNumString = "999+";
        } else if (viewNum != -1) {
            viewNumString = viewNum + "";
        }

        setComment(viewNumString);
    }

    private void handleRecommendNum() {
        String recommendString = article.getRecommend_add();
        int recommendNum = -1;
        try {
            recommendNum = Integer.parseInt(article.getRecommend_add());
        } catch (Exception ignored) {
        }
        // Same scheme as the comment count but capped at 99, so "120" shows "99+" and "7" shows
        // "7".
        if (recommendNum > 99) {
            recommendString = "99+";
        } else if (recommendNum != -1) {
            recommendString = recommendNum + "";
        }

        setRecommendNum(recommendString);
    }

    private void handleAuthor() {
        setAuthor(article.getAuthor());
        // The avatar URL is the Define.avatarmiddle prefix followed by the author id. The default
        // user picture is shown until it loads.
        Glide.with(context)
                .load(Define.avatarmiddle + article.getAuthorid())
                .dontAnimate()
                .placeholder(R.drawable.user_pic_default)
                .into(ivAuthorPic);
        ivAuthorPic.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                authorClick();
            }
        });
    }

    public void setImage(String picUrl) {
        // The resized URL is kept in the url field as well as loaded into the cover image.
        url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(picUrl);
        Glide.with(context).load(url).dontAnimate().centerCrop().placeholder(R.drawable.article_default).into(ivPic);
    }


    public void setNumber(String number) {
        tvNum.setText(number);
    }

    public void setContent(String content) {
        // Content is HTML. After StringUtil.removeAMP it is rendered as styled text by
        // Html.fromHtml.
        String s = StringUtil.removeAMP(content);
        tvContent.setText(Html.fromHtml(s));
    }

    public void setUnit(String unit) {
        tvUnit.setText(unit);
    }

    public void setAuthor(String authorName) {
        tvAuthorName.setText(authorName);
    }

    public void setRecommendNum(String praise) {
        tvPraise.setText(praise);
    }

    public void setCategory(String category) {
        tvCategory.setText(category);
    }

    public void setTime(String time) {
        tvTime.setText(time);
    }

    public void setComment(String comment) {
        tvComment.setText(comment);
    }

    private void itemClick() {
        if (mobClick) {
            // The event id ends with the list position, so position 3 reports
            // HOME_ARTICLE_CLICK_3.
            MobclickAgent.onEvent(context, "HOME_ARTICLE_CLICK_" + position);
        }
        Intent intent = new Intent(context, ReadNumberInfoActivity.class);
        // The detail screen receives the article's aid under the "tid" key.
        intent.putExtra("tid", article.getAid());
        context.startActivity(intent);
    }

    private void authorClick() {
        Follow follow = new Follow();
        // Only the author's id and name are copied into the Follow that is handed to the profile
        // screen as the "follow" extra.
        follow.setUid(article.getAuthorid());
        follow.setUsername(article.getAuthor());
        Intent intent = new Intent(context, PersonInfoActivityNew.class);
        intent.putExtra("follow", follow);
        context.startActivity(intent);
    }

    /**
     * While the drag panel is showing, a long press drags the share text and consumes the event.
     * Otherwise it opens the article like a tap and also consumes the event.
     */
    private boolean longClickContent(View v) {
        if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
            mOneStepHelper.dragText(v, shareString());
            return true;
        } else {
            itemClick();
            return true;
        }
    }

    /**
     * Builds the drag text from the author, the title, a page link and a fixed tail, and returns
     * an empty string when no article is bound.
     */
    private String shareString() {
        String content = "";
        if (article != null) {
            content = String.format("分享了 %1$s 在示例社区的读数《%2$s》：", article.getAuthor(), article.getTitle());
            String url;
            // Articles of type "home" link to an article-<aid>-1.html page on the main site. Every
            // other type links to a thread-<aid>-1-1.html page on the forum host.
            if (article.getArticletype().equals("home")) {
                url = String.format("%1$sarticle-%2$s-1.html", "http://www.community.example/", article.getAid());
            } else {
                url = String.format("%1$sthread-%2$s-1-1.html", "http://bbs.community.example/", article.getAid());
            }
            String contentTail = " 来自@示例社区";
            content += url;
            content += contentTail;
        }
        return content;
    }

}

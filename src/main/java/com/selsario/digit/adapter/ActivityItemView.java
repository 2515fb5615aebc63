/*
 * A list card that shows an article's picture and opens the article when tapped or long-pressed.
 * The layout is inflated once in initViews, which also caches the child views that the bind
 * methods fill. setHomeArticle applies theme colors, wires the "more" label to
 * MoreActivityActivity and turns on analytics for the item's position; setArticle only loads the
 * picture and wires the item clicks. Both paths end in itemClick, which logs when analytics is on
 * and hands the article to ArticleUrlUtil. While the one-step helper is showing, a long press
 * drags share text instead.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.activity.MoreActivityActivity;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.RatioRoundedImageView;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.ArticleUrlUtil;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.umeng.analytics.MobclickAgent;

import smartisanos.api.OneStepHelper;

public class ActivityItemView extends RelativeLayout {

    private Context context;

    private RatioRoundedImageView ivPic;
    private CardView cvContent;
    private TextView tvTitle, tvMore;
    private LinearLayout llContent;

    private String url;

    private Article article;

    /**
     * Set to true only by setHomeArticle and never cleared, so a view once bound as a home item
     * keeps logging clicks even after a later setArticle.
     */
    private boolean mobClick;
    private int position;

    /**
     * Injected from outside; while it is null, long presses fall back to a normal item click.
     */
    private OneStepHelper mOneStepHelper;

    public ActivityItemView(Context context) {
        super(context);
        initViews(context);
    }

    public ActivityItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ActivityItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ActivityItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        // Attaches the layout as children of this view, so it must run before the findViewById
        // lookups below or they return null.
        View.inflate(context, R.layout.activity_item, this);

        ivPic = (RatioRoundedImageView) findViewById(R.id.iv_pic);
        cvContent = (CardView) findViewById(R.id.cv_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMore = (TextView) findViewById(R.id.tv_more);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
    }

    public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
        this.mOneStepHelper = mOneStepHelper;
    }

    private void checkTheme() {
        llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
        tvTitle.setTextColor(ThemeResUtil.getTitleColor());
        tvMore.setTextColor(ThemeResUtil.getContentColor());
    }

    /**
     * Theme colors are applied before the null check, so the card is styled even when no article
     * is given; position only feeds the analytics event name.
     */
    public void setHomeArticle(Article article, int position) {
        checkTheme();
        tvMore.setVisibility(VISIBLE);
        mobClick = true;
        this.article = article;
        this.position = position;
        if (article != null) {
            setImage(article.getPic_url());
            // Passing true also wires the "more" label, which only the home variant shows.
            handleClick(true);
        }
    }

    public void setArticle(Article article) {
        this.article = article;
        if (article != null) {
            setImage(article.getPic_url());
            handleClick(false);
        }
    }

    /**
     * The same listener instance serves the card and the picture, so both open the article the
     * same way.
     */
    private void handleClick(boolean handleMore) {
        if (handleMore) {
            tvMore.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context, MoreActivityActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                itemClick();
            }
        };

        cvContent.setOnClickListener(noDoubleClickListener);
        // Only the card gets a long-press listener here; the picture reacts to taps only.
        cvContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickContent(v);
            }
        });
        ivPic.setOnClickListener(noDoubleClickListener);
    }

    public void setImage(String picUrl) {
        // The remote address is rewritten by HtmlParseUtil before loading and is kept in url.
        url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(picUrl);
        // The placeholder is shown until Glide delivers the picture, and centerCrop fills the
        // view's bounds.
        Glide.with(context).load(url).dontAnimate().centerCrop().placeholder(R.drawable.article_default).into(ivPic);
    }

    private void itemClick() {
        if (mobClick) {
            // The event name carries the list position, e.g. position 3 gives
            // "HOME_ARTICLE_CLICK_3".
            MobclickAgent.onEvent(context, "HOME_ARTICLE_CLICK_" + position);
        }
        ArticleUrlUtil.handleUrl(context, article);
    }

    /**
     * The long press is consumed whether text was handed to the drag helper or itemClick ran, so
     * no click follows it on release.
     */
    private boolean longClickContent(View v) {
        boolean handle = false;
        if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
            mOneStepHelper.dragText(v, shareString());
            handle = true;
        } else {
            itemClick();
            handle = true;
        }
        return handle;
    }

    /**
     * Builds the text dragged by the one-step helper: a formatted sentence with author and title,
     * then the article link, then a fixed tail. Returns an empty string when no article is bound.
     */
    private String shareString() {
        String shareString = "";
        if (article != null) {
            String content = "分享了 %1$s 在示例站的活动《%2$s》：";
            shareString += String.format(content, article.getAuthor(), article.getTitle());

            String shareLink;
            // Articles of type "home" get an article-style link on the main site; every other type
            // gets a thread-style link on the forum site, both numbered by aid.
            if (article.getArticletype().equals("home")) {
                shareLink = String.format("%1$sarticle-%2$s-1.html", "http://www.site.example/",
                        article.getAid());
            } else {
                shareLink = String.format("%1$sthread-%2$s-1-1.html", "http://bbs.site.example/",
                        article.getAid());
            }
            String contentTail = " 来自@示例站";
            shareString += shareLink;
            shareString += contentTail;
        }
        return shareString;
    }

}

/*
 * A card view that shows one daily quote article: picture, title, text and a date split into
 * month, day and year. It inflates its own layout and finds its child views once. A caller then
 * binds an article through one of three entry points that differ in what they turn on.
 * setHomeArticle also shows the close and "more" controls and logs an analytics event on tap.
 * setFindArticle applies the theme without those controls, and setArticle skips the theme as well.
 * A tap opens the article's detail screen. A long press either drags share text into the one-step
 * panel or acts like a tap. Closing is passed to an OperationCallback that the owner supplies.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.activity.DailySpeechInfoActivity;
import com.selsario.digit.activity.MoreDailySpeechActivity;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.RatioRoundedImageView;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;

import smartisanos.api.OneStepHelper;

public class DailySpeechItemView extends RelativeLayout {
    private Context context;
    private CardView cvContent;
    private RatioRoundedImageView ivPic;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvDate;
    private TextView tvYear;
    private LinearLayout llContent;
    private ImageView ivClose;
    private TextView tvSign;
    private TextView tvMore;

    private OperationCallback operationCallback;
    /**
     * Set to true only in setHomeArticle; when true, itemClick sends an analytics event.
     */
    private boolean mobClick;
    /**
     * Used only to build the analytics event name, so a card at position 3 reports
     * "HOME_ARTICLE_CLICK_3".
     */
    private int position;

    public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
        this.mOneStepHelper = mOneStepHelper;
    }

    private OneStepHelper mOneStepHelper;

    private Article article;

    public void setOperationCallback(OperationCallback operationCallback) {
        this.operationCallback = operationCallback;
    }

    public DailySpeechItemView(Context context) {
        super(context);
        init(context);
    }

    public DailySpeechItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DailySpeechItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DailySpeechItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.daily_speech_item, this);
        initView();
    }


    private void initView() {
        ivPic = (RatioRoundedImageView) findViewById(R.id.iv_pic);
        cvContent = (CardView) findViewById(R.id.cv_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSign = (TextView) findViewById(R.id.tv_sign);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvMore = (TextView) findViewById(R.id.tv_more);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvYear = (TextView) findViewById(R.id.tv_year);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        ivClose = (ImageView) findViewById(R.id.iv_close);
    }
    private void checkTheme() {
        llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
        tvSign.setTextColor(ThemeResUtil.getTitleColor());
        tvMore.setTextColor(ThemeResUtil.getContentColor());
    }

    /**
     * Home entry point; the position is stored for analytics, and the close and "more" buttons are
     * made visible and wired up only on this path.
     */
    public void setHomeArticle(Article article, int position) {
        checkTheme();
        mobClick = true;
        this.article = article;
        this.position = position;
        if (this.article != null) {
            setImage(article.getPic_url());
            setTitle(article.getTitle());
            setContent(article.getContent());
            handleTime();
            handleCloseClick();
            handleMoreClick();
            handleClick();
        }
    }
    /**
     * Same as the home binding, but without the close and "more" controls and without the
     * analytics event.
     */
    public void setFindArticle(Article article) {
        checkTheme();
        this.article = article;
        if (this.article != null) {
            setImage(article.getPic_url());
            setTitle(article.getTitle());
            setContent(article.getContent());
            handleTime();
            handleClick();
        }
    }
    /**
     * Unlike the two entry points above, this one does not call checkTheme, so the colors already
     * on the views are kept.
     */
    public void setArticle(Article article) {
        this.article = article;
        if (this.article != null) {
            setImage(article.getPic_url());
            setTitle(article.getTitle());
            setContent(article.getContent());
            handleTime();
            handleClick();
        }
    }

    private void handleClick() {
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

    /**
     * A value of "60" gives 60000 ms after the seconds-to-milliseconds scaling; a missing or
     * non-numeric dateline makes parseLong throw, and the card then shows today's date.
     */
    private void handleTime() {
        Date date;
        try {
            // dateline is given in seconds
            date = new Date(Long.parseLong(article.getDateline()) * 1000);
        }catch (Exception e) {
            date = new Date(System.currentTimeMillis());
        }
        tvDate.setText(DateTools.getMonthEnglish(date) + " " + DateTools.getDayOfMonth(date));
        tvYear.setText(DateTools.getYear(date) + "");
    }

    /**
     * The click is ignored when no callback has been set.
     */
    private void handleCloseClick() {
        ivClose.setVisibility(VISIBLE);
        ivClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (operationCallback != null) {
                    operationCallback.close(article);
                }
            }
        });
    }
    /**
     * The type id is passed to the activity that lists more quotes of the same type.
     */
    private void handleMoreClick() {
        tvMore.setVisibility(VISIBLE);
        tvMore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, MoreDailySpeechActivity.class);
                intent.putExtra("typeId", article.getTypeId());
                context.startActivity(intent);
            }
        });
    }


    /**
     * The URL is first rewritten by the helper that matches the image size to the screen; the
     * placeholder is shown until Glide finishes loading.
     */
    public void setImage(String picUrl) {
        String url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(picUrl);
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.article_default)
                .into(ivPic);
    }

    /**
     * Ampersand entities are processed first, then the string is parsed as HTML so tags in the
     * title are rendered and not shown as text.
     */
    public void setTitle(String titleStr) {
        titleStr = StringUtil.removeAMP(titleStr);
        tvTitle.setText(Html.fromHtml(titleStr));
    }

    public void setContent(String contentStr) {
        contentStr = StringUtil.removeAMP(contentStr);
        tvContent.setText(Html.fromHtml(contentStr));
    }

    /**
     * The detail screen is opened with the article's aid under the "tid" key.
     */
    private void itemClick() {
        if (mobClick) {
            MobclickAgent.onEvent(context, "HOME_ARTICLE_CLICK_" + position);
        }
        Intent intent = new Intent(context, DailySpeechInfoActivity.class);
        intent.putExtra("tid", article.getAid());
        context.startActivity(intent);

    }

    private boolean longClickContent(View v) {
        boolean result = false;
        // When the one-step panel is open a long press drags the share text into it and consumes
        // the event; otherwise it acts like a normal tap and also consumes the event.
        if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
            mOneStepHelper.dragText(v, shareString());
            result = true;
        } else {
            itemClick();
            result = true;
        }
        return result;
    }

    /**
     * Returns an empty string when no article is bound; otherwise joins an intro naming the author
     * and title, a link and a fixed tail.
     */
    private String shareString() {
        String shareTextContent = "";
        String shareTextTitle = "";
        String shareURL = "";
        String shareTextTail = "";
        if (article != null) {
            shareTextTitle = String.format("分享了 %1$s 在示例应用的每日一言《%2$s》：",  article.getAuthor(), article.getTitle() );
            // Home articles link to an article page, and any other type links to a forum thread
            // page; both use the aid as the id.
            if (article.getArticletype().equals("home")) {
                shareURL = String.format("%1$sarticle-%2$s-1.html", "http://www.sample-site.example/", article.getAid());
            }else{
                shareURL = String.format("%1$sthread-%2$s-1-1.html", "http://bbs.sample-site.example/", article.getAid());
            }
            shareTextTail =  " 来自@示例应用";

            shareTextContent = shareTextTitle + shareURL + shareTextTail;
        }
        return shareTextContent;
    }

    /**
     * Implemented by the owner of the card, which decides what closing an article does, such as
     * removing it from its list.
     */
    public interface OperationCallback {
        void close(Article article);
    }

}

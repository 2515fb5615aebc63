/*
 * A full article card: picture, title, summary, author with avatar, category, time, comment and
 * praise counts, and a play badge. Each public bind method stores the article and fills the views
 * through the shared private helpers. The binders differ in how they format the category and time,
 * whether counts are capped, and whether click listeners are attached. Taps and long presses end
 * in itemClick, which opens the article through ArticleUrlUtil. While the one-step helper is
 * showing, a long press on the card drags share text, and a long press on the picture drags the
 * image file.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.MyJSONObject;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.RatioRoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.glide.GlideDiskCacheAccessor;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.util.ArticleUrlUtil;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import smartisanos.api.OneStepHelper;

public class ArticleItemView extends RelativeLayout {

    private Context context;

    private RatioRoundedImageView ivPic;
    private CardView cvContent;
    private TextView tvTitle, tvContent, tvCategory, tvPraise, tvComment, tvTime, tvAuthorName;
    private CircleImageView ivAuthorPic;
    private RelativeLayout rlPlay;
    private LinearLayout llContent;

    private String url;

    private Article article;

    /**
     * Set to true only by setHomeArticle and never cleared, so later binds of the same view still
     * log clicks.
     */
    private boolean mobClick;
    private int position;

    private OneStepHelper mOneStepHelper;

    public ArticleItemView(Context context) {
        super(context);
        initViews(context);
    }

    public ArticleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ArticleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArticleItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        // Inflating into this view must come before the lookups below, or findViewById finds
        // nothing.
        View.inflate(context, R.layout.home_item, this);

        ivPic = (RatioRoundedImageView) findViewById(R.id.iv_pic);
        cvContent = (CardView) findViewById(R.id.cv_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        tvPraise = (TextView) findViewById(R.id.tv_praise);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvAuthorName = (TextView) findViewById(R.id.tv_author_name);
        ivAuthorPic = (CircleImageView) findViewById(R.id.iv_author_pic);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        rlPlay = (RelativeLayout) findViewById(R.id.rl_play);
    }

    public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
        this.mOneStepHelper = mOneStepHelper;
    }

    /**
     * Called only from setHomeArticle; the other binders leave the colors as they were last set.
     */
    private void checkTheme() {
        llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
        tvAuthorName.setTextColor(ThemeResUtil.getTitleColor());
        tvTitle.setTextColor(ThemeResUtil.getTitleColor());
        tvCategory.setTextColor(ThemeResUtil.getContentColor());
        tvTime.setTextColor(ThemeResUtil.getContentColor());
        tvContent.setTextColor(ThemeResUtil.getContentColor());
    }

    /**
     * Unlike setArticle, this uses the home rule for the play badge, shows the raw praise value
     * without the 99+ cap, and turns on click analytics for this position.
     */
    public void setHomeArticle(Article article, int position) {
        checkTheme();
        mobClick = true;
        this.article = article;
        this.position = position;
        if (article != null) {
            handleAuthor();
            setImage(article.getPic_url(), true);
            handleCategory(true);
            handleTime(false);
            handleCommentNum();
            // The raw string is shown as is, so a value such as "150" is not shortened to "99+"
            // here.
            setRecommendNum(article.getRecommend_add());
            setTitle(article.getTitle());
            setContent(article.getSummary());
            handleClick();
        }
    }

    public void setArticle(Article article) {
        this.article = article;
        if (article != null) {
            handleAuthor();
            setImage(article.getPic_url(), true);
            handleCategory(false);
            handleTime(false);
            handleCommentNum();
            handleRecommendNum();
            setTitle(article.getTitle());
            setContent(article.getSummary());
            handleClick();
        }
    }

    /**
     * Binds the same content as setArticle but attaches neither card listeners nor a picture
     * long-press listener; the avatar tap is still wired inside handleAuthor.
     */
    public void setArticleWithNoClick(Article article) {
        this.article = article;
        if (article != null) {
            handleAuthor();
            setImage(article.getPic_url(), false);
            handleCategory(false);
            handleTime(false);
            handleCommentNum();
            handleRecommendNum();
            setTitle(article.getTitle());
            setContent(article.getSummary());
        }
    }

    /**
     * Both counts are shown exactly as stored, with no caps and no click listeners on the card.
     */
    public void setArticleForHotAndEvaluate(Article article) {
        this.article = article;
        if (article != null) {
            handleAuthor();
            setImage(article.getPic_url(), false);
            handleCategory(false);
            handleTime(false);
            setRecommendNum(article.getRecommend_add());
            setComment(article.getCommentnum());
            setTitle(article.getTitle());
            setContent(article.getSummary());
        }
    }

    /**
     * Shows the time in the explicit "yyyy-M-d HH:mm" pattern and may replace the category label
     * with a platform-prefixed one.
     */
    public void setArticleForApp(Article article, boolean isIos, String platforms) {
        this.article = article;
        if (article != null) {
            handleAuthor();
            setImage(article.getPic_url(), false);
            handleCategory(false);
            handleTime(true);
            handleCommentNum();
            handleRecommendNum();
            setTitle(article.getTitle());
            setContent(article.getSummary());
            // With null or empty platforms, the label set by handleCategory stays in place.
            if (platforms != null && !platforms.equals("")) {
                try {
                    JSONObject obj = new JSONObject(platforms);
                    MyJSONObject json = new MyJSONObject(obj);
                    String plat = "";
                    // An App_platform of "1" maps to iOS; any other value, including a missing one
                    // that MyJSONObject returns, maps to Android.
                    if (json.getString("App_platform").equals("1")) {
                        plat = "iOS";
                    } else {
                        plat = "Android";
                    }
                    // Overwrites the "社区 · " label written by handleCategory; a JSON parse failure
                    // skips this and keeps that label.
                    setCategory(plat + " ･ " + article.getCatname() + "    ");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The same listener is shared by the card and the picture, so a tap on either opens the
     * article.
     */
    private void handleClick() {
        NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                itemClick();
            }
        };

        cvContent.setOnClickListener(noDoubleClickListener);
        cvContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickContent(v);
            }
        });
        ivPic.setOnClickListener(noDoubleClickListener);
    }

    /**
     * Resolves a display name for the category and decides whether the play badge is visible.
     */
    private void handleCategory(boolean home) {
        // The lookup runs only when the article has no category name yet; the name found is
        // written back, so a later bind of the same article skips the lookup.
        if (article.getCatname().equals("")) {
            String cateName = "";
            ArrayList<Category> category = LogicControl.getCategoryWithId(article.getCatid());
            if (category != null && category.size() > 0) {
                // An upid of "0" marks a top-level category, whose own name is used; otherwise the
                // parent's name is used, falling back to the child's name when the parent is not
                // found. With no match at all, the name stays empty.
                if (category.get(0).getUpid().equals("0")) {
                    cateName = category.get(0).getCatname();
                } else {
                    ArrayList<Category> categoryUp = LogicControl.getCategoryWithId(category.get(0).getUpid());
                    if (categoryUp != null && categoryUp.size() > 0) {
                        cateName = categoryUp.get(0).getCatname();
                    } else {
                        cateName = category.get(0).getCatname();
                    }
                }
            }
            article.setCatname(cateName);
        }
        setCategory("社区 · " + article.getCatname());

        // Home items show the badge when the "from" field is "video"; every other binder compares
        // the category name with a fixed string instead.
        if (home) {
            if (article.getFrom().equals("video")) {
                rlPlay.setVisibility(VISIBLE);
            } else {
                rlPlay.setVisibility(GONE);
            }
        } else {
            if (article.getCatname().equals("视频")) {
                rlPlay.setVisibility(VISIBLE);
            } else {
                rlPlay.setVisibility(GONE);
            }
        }
    }

    /**
     * The dateline holds seconds, so it is multiplied by 1000 to get milliseconds; for example
     * "1500000000" becomes 1500000000000.
     */
    private void handleTime(boolean app) {
        String timeString;
        try {
            if (app) {
                timeString = DateTools.timestampToStr(Long.parseLong(article.getDateline()) * 1000, "yyyy-M-d HH:mm");
            } else {
                Date date = new Date(Long.parseLong(article.getDateline()) * 1000);
                timeString = DateTools.getDateString(date);
            }
        } catch (Exception e) {
            // A missing or non-numeric dateline shows the current time through getDateString, even
            // on the app path that would otherwise use the explicit pattern.
            Date date = new Date(System.currentTimeMillis());
            timeString = DateTools.getDateString(date);
        }
        setTime(timeString);
    }

    /**
     * Shows the comment count, capped at three digits.
     */
    private void handleCommentNum() {
        String comments = article.getCommentnum();
        int comNum = -1;
        try {
            comNum = Integer.parseInt(article.getCommentnum());
        } catch (Exception e) {

        }
        // For example "1234" shows "999+" and "0042" shows "42"; a non-numeric value keeps comNum
        // at -1, so the raw string is shown unchanged.
        if (comNum > 999) {
            comments = "999+";
        } else if (comNum != -1) {
            comments = comNum + "";
        }
        setComment(comments);
    }

    /**
     * Same rule as the comment count with a two-digit cap: "150" shows "99+", "7" shows "7", and
     * unparsable text is shown as is.
     */
    private void handleRecommendNum() {
        String recommend_add = article.getRecommend_add();
        int praiseNum = -1;
        try {
            praiseNum = Integer.parseInt(article.getRecommend_add());
        } catch (Exception e) {

        }
        if (praiseNum > 99) {
            recommend_add = "99+";
        } else if (praiseNum != -1) {
            recommend_add = praiseNum + "";
        }
        setRecommendNum(recommend_add);
    }

    private void handleAuthor() {
        setAuthor(article.getAuthor());
        // The avatar address is Define.avatarmiddle followed by the author id, with a default
        // picture shown until it loads.
        Glide.with(context).load(Define.avatarmiddle + article.getAuthorid()).dontAnimate()
                .placeholder(R.drawable.user_pic_default).into(ivAuthorPic);
        ivAuthorPic.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                authorClick();
            }
        });
    }

    /**
     * The rewritten URL is stored in the field that longClickImg later uses to find the image
     * files; the long-press listener is attached only when clickLong is true.
     */
    public void setImage(String url, boolean clickLong) {
        this.url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(url);
        Glide.with(context).load(this.url).dontAnimate().centerCrop().placeholder(R.drawable.article_default).into(ivPic);
        if (clickLong) {
            ivPic.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return longClickImg(v);
                }
            });
        }
    }

    public void setTitle(String title) {
        // Entities are cleaned by StringUtil.removeAMP before Html.fromHtml renders the remaining
        // markup into styled text.
        String content = StringUtil.removeAMP(title);
        tvTitle.setText(Html.fromHtml(content));
    }

    public void setContent(String content) {
        String s = StringUtil.removeAMP(content);
        tvContent.setText(Html.fromHtml(s));
    }

    public void setAuthor(String author) {
        tvAuthorName.setText(author);
    }

    public void setRecommendNum(String praise) {
        tvPraise.setText(praise);
    }


    public void setCategory(String cat) {
        tvCategory.setText(cat);
    }

    public void setTime(String time) {
        tvTime.setText(time);
    }

    public void setComment(String num) {
        tvComment.setText(num);
    }

    private void itemClick() {
        if (mobClick) {
            MobclickAgent.onEvent(context, "HOME_ARTICLE_CLICK_" + position);
        }
        // The article's own type and URL decide where ArticleUrlUtil sends the user.
        ArticleUrlUtil.handleUrl(context, article);
    }

    /**
     * Opens the author's profile, passing a Follow that carries only the author's id and name.
     */
    private void authorClick() {
        Follow follow = new Follow();
        follow.setUid(article.getAuthorid());
        follow.setUsername(article.getAuthor());
        Intent intent = new Intent(context, PersonInfoActivityNew.class);
        intent.putExtra("follow", follow);
        context.startActivity(intent);
    }

    /**
     * Both branches consume the long press, so releasing the finger does not also fire a tap.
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
     * Returns true when it drags the image or opens the article, and false when there is no URL or
     * no image file can be found, which leaves the long press unconsumed.
     */
    private boolean longClickImg(View v) {
        boolean handle = false;
        if (url != null && !url.equals("")) {
            if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {

                // First choice is the local file named after the original-size version of the URL.
                String localFileName = Define.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLToOriginal(url));

                File image = new File(localFileName);
                Bitmap bitmap = null;
                // The picture Glide already shows in this view is taken as it is; while the
                // placeholder (or an animated picture) is shown, the cast fails and the fallback
                // below is used.
                try {
                    bitmap = ((BitmapDrawable) ivPic.getDrawable()).getBitmap();
                } catch (Exception e) {
                    // Fall back to the image in Glide's disk cache
                    File imageCompress = GlideDiskCacheAccessor.getCacheFile(url);
                    if (imageCompress != null) {
                        bitmap = BitmapUtils.toRectBitmap(BitmapUtils.loBitmap620(context, imageCompress.getPath()));
                    }
                    e.printStackTrace();
                }
                // A drag needs both a preview bitmap and an existing file; the candidates are
                // tried in turn: the original-size local file, then the local file for the resized
                // URL, then Glide's disk cache entry.
                if (image.exists() && bitmap != null) {
                    mOneStepHelper.dragImage(v, bitmap, image, StringUtil.getMineType(url));
                } else {
                    localFileName = Define.getFilenameForUrl(url);
                    image = new File(localFileName);
                    if (image.exists() && bitmap != null) {
                        mOneStepHelper.dragImage(v, bitmap, image, StringUtil.getMineType(url));
                    } else {
                        File imagePath = GlideDiskCacheAccessor.getCacheFile(url);
                        if (imagePath != null && imagePath.exists() && bitmap != null) {
                            mOneStepHelper.dragImage(v, bitmap, imagePath, StringUtil.getMineType(url));
                        } else {
                            Toast.makeText(context, "获取图片出错", Toast.LENGTH_SHORT).show();
                            // No usable file was found: the user sees a toast, and false lets the
                            // view's default long-press handling continue.
                            return false;
                        }
                    }
                }
                handle = true;
            } else {
                // While the drag helper is hidden, a long press on the picture behaves like a tap.
                itemClick();
                handle = true;
            }
        }
        return handle;
    }

    /**
     * Builds the share text: a sentence naming the author and title, with wording that depends on
     * whether the item is an article or a forum post, then the matching link and a fixed tail. It
     * is empty when no article is bound.
     */
    private String shareString() {
        String shareString = "";
        if (article != null) {
            // The type "home" marks a site article; any other type is treated as a forum thread,
            // both in the wording and in the link form below.
            if (article.getArticletype().equals("home")) {
                String content = "分享了 %1$s 在示例站的文章《%2$s》：";
                shareString += String.format(content, article.getAuthor(), article.getTitle());
            } else {
                String content = "分享了 %1$s 在示例站的帖子《%2$s》：";
                shareString += String.format(content, article.getAuthor(), article.getTitle());
            }

            String shareLink;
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

/*
 * Compound card for one article in a feed. It inflates home_news_item into itself and, on bind,
 * fills the avatar, author, cover, category, time, comment and praise counts, title and summary,
 * then installs click handlers. setHomeArticle, setFindArticle and setArticle share these steps;
 * only the first enables the analytics event and shows praise uncapped, and only setArticle skips
 * the theme. A tap on the card or cover saves the article through LogicControl and opens
 * ContentActivity, and a tap on the avatar opens PersonInfoActivityNew. A long press drags share
 * text or the cover through the OneStep helper while that helper is showing, and otherwise opens
 * the article.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.bumptech.glide.request.target.Target;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.RoundedImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.glide.GlideDiskCacheAccessor;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;

import smartisanos.api.OneStepHelper;

/**
 * 包含图标，标题，内容的Item
 */
public class HomeNewsItemView extends RelativeLayout {
    private RoundedImageView ivPic;
    private CardView cvContent;

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCategory;//板块
    private TextView tvPraise;//几赞
    private TextView tvComment;//几评
    private TextView tvTime;//何时前

    private CircleImageView ivAuthorPic;
    private TextView tvAuthorName;

    private LinearLayout llContent;
    private String url;
    private Article article;

    private OneStepHelper mOneStepHelper;
    private Context context;
    private int position;
    private boolean mobClick;//点击日志

    public HomeNewsItemView(Context context) {
        super(context);
        initViews(context);
    }

    public HomeNewsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeNewsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeNewsItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);

    }

    private void initViews(Context context) {
        this.context = context;
        View.inflate(context, R.layout.home_news_item, this);
        ivPic = (RoundedImageView) findViewById(R.id.iv_pic);
        cvContent = (CardView) findViewById(R.id.cv_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        tvPraise = (TextView) findViewById(R.id.tv_praise);//几赞
        tvComment = (TextView) findViewById(R.id.tv_comment);//几评
        tvTime = (TextView) findViewById(R.id.tv_time);//何时前

        tvAuthorName = (TextView) findViewById(R.id.tv_author_name);
        ivAuthorPic = (CircleImageView) findViewById(R.id.iv_author_pic);

        llContent = (LinearLayout) findViewById(R.id.ll_content);
    }

    public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
        this.mOneStepHelper = mOneStepHelper;
    }

    private void checkTheme() {
        llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
        tvAuthorName.setTextColor(ThemeResUtil.getTitleColor());
        tvTitle.setTextColor(ThemeResUtil.getTitleColor());
        tvCategory.setTextColor(ThemeResUtil.getContentColor());
        tvTime.setTextColor(ThemeResUtil.getContentColor());
        tvContent.setTextColor(ThemeResUtil.getContentColor());
    }

    public void setHomeArticle(Article article, int position) {
        // The theme is applied before the null check, so colours update even when article is null;
        // the earlier content and listeners then stay.
        checkTheme();
        // mobClick and position are assigned only here; itemClick reads them to name the analytics
        // event, and the other bind methods leave them unchanged.
        this.mobClick = true;
        this.article = article;
        this.position = position;
        if (article != null) {
            handleAuthor();
            setImage(article.getPic_url(), true);
            handleCategory();
            handleTime();
            handleCommentNum();
            // Passed straight through, so this path shows the raw recommend_add string without the
            // 99+ cap that handleRecommendNum applies.
            setRecommendNum(article.getRecommend_add());//首页文章赞数据源和其他的不一样
            setTitle(article.getTitle());
            setContent(article.getSummary());
            handleClick();
        }
    }

    public void setFindArticle(Article article) {
        checkTheme();
        this.article = article;
        if (article != null) {
            handleAuthor();
            setImage(article.getPic_url(), true);
            handleCategory();
            handleTime();
            handleCommentNum();
            handleRecommendNum();
            setTitle(article.getTitle());
            setContent(article.getSummary());
            handleClick();
        }
    }

    public void setArticle(Article article) {
        // Unlike the other binds, this one does not reapply the theme, so the colours are whatever
        // the layout or an earlier bind left.
        this.article = article;
        if (article != null) {
            handleAuthor();
            setImage(article.getPic_url(), true);
            handleCategory();
            handleTime();
            handleCommentNum();
            handleRecommendNum();
            setTitle(article.getTitle());
            setContent(article.getSummary());
            handleClick();
        }
    }

    private void handleClick() {
        // The same listener object is set on both the card and the cover image, so both taps open
        // the article.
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

    private void handleCategory() {
        // A non-empty catname is used as is. An empty one triggers a lookup whose result is
        // written back into the article, so later binds of the same object skip the lookup unless
        // it found nothing.
        if (article.getCatname().equals("")) {
            String cateName = "";
            ArrayList<Category> category = LogicControl.getCategoryWithId(article.getCatid());
            // Only the first match for the id is used.
            if (category != null && category.size() > 0) {
                if (category.get(0).getUpid().equals("0")) {//说明需要显示的板块为自己
                    cateName = category.get(0).getCatname();
                } else {//说明需要显示的板块为父板块
                    // Example: a category whose upid is 12 is shown under the name of category 12;
                    // if 12 cannot be found, its own name is used.
                    ArrayList<Category> parentCategory = LogicControl.getCategoryWithId(category.get(0).getUpid());
                    if (parentCategory != null && parentCategory.size() > 0) {
                        cateName = parentCategory.get(0).getCatname();
                    } else {
                        cateName = category.get(0).getCatname();//如果父板块查不到，显示自己
                    }
                }
            }
            article.setCatname(cateName);
        }
        // The label carries the fixed prefix even when no category name was found.
        setCategory("鲸闻 · " + article.getCatname());
    }

    /**
     * 处理文章的时间
     */
    private void handleTime() {
        String time;
        try {
            // dateline holds epoch seconds as text; multiplying by 1000 gives milliseconds, so
            // 1500000000 becomes 1500000000000. The multiplication is done in long arithmetic.
            Date date = new Date(Long.parseLong(article.getDateline()) * 1000);
            time = DateTools.getDateString(date);
        } catch (Exception e) {
            // Any failure, such as a null or non-numeric dateline, shows the current time instead.
            Date date = new Date(System.currentTimeMillis());
            time = DateTools.getDateString(date);
        }
        setTime(time);
    }

    private void handleCommentNum() {
        String viewNumString = article.getCommentnum();
        // -1 marks an unparsable count, in which case the raw string is shown unchanged. Parsed
        // values above 999 show as 999+ and others are reprinted, so 1500 gives 999+ and 007 gives
        // 7.
        int viewNum = -1;
        try {
            viewNum = Integer.parseInt(article.getCommentnum());
        } catch (Exception e) {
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
        // Same scheme with a cap of 99: 150 shows as 99+, 42 as 42, and non-numeric text is shown
        // as given.
        int recommendNum = -1;
        try {
            recommendNum = Integer.parseInt(article.getRecommend_add());
        } catch (Exception e) {
        }
        if (recommendNum > 99) {
            recommendString = "99+";
        } else if (recommendNum != -1) {
            recommendString = recommendNum + "";
        }
        setRecommendNum(recommendString);
    }

    private void handleAuthor() {
        setAuthor(article.getAuthor());
        // The avatar URL is the avatarmiddle prefix followed by the author id; dontAnimate shows
        // the loaded image or placeholder with no transition.
        Glide.with(context).load(Define.avatarmiddle + article.getAuthorid()).dontAnimate().placeholder(R.drawable.user_pic_default).into(ivAuthorPic);
        ivAuthorPic.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                authorClick();
            }
        });
    }

    /**
     * @param picUrl
     * @param isOneStep 是否开启OneStep长按拖拽图片
     */
    public void setImage(String picUrl, boolean isOneStep) {
        // The rewritten URL is kept in url because longClickImg reuses it to reload the bitmap and
        // to find the file to drag.
        url = HtmlParseUtil.revisesRemoteImageURLToMatchPx(picUrl);
        Glide.with(context).load(url).dontAnimate().centerCrop().placeholder(R.drawable.article_default).into(ivPic);
        // When isOneStep is false no listener is set, so any listener installed by an earlier call
        // stays on the image.
        if (isOneStep)
            ivPic.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return longClickImg(v);
                }
            });
    }

    public void setTitle(String title) {
        String s = StringUtil.removeAMP(title);
        tvTitle.setText(Html.fromHtml(s));
    }

    public void setContent(String content) {
        String s = StringUtil.removeAMP(content);
        tvContent.setText(Html.fromHtml(s));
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
        // The event name carries the list position; position 3 logs HOME_ARTICLE_CLICK_3.
        if (mobClick)
            MobclickAgent.onEvent(context, "HOME_ARTICLE_CLICK_" + position);
        Intent intent = new Intent(context, ContentActivity.class);
        // The article is retagged as a bbs thread before saving, which also makes shareString
        // build the thread form of the link for it afterwards.
        article.setArticletype("bbs");
        article.setIdtype("tid");
        article.setUid(article.getAuthorid());

        //保存文章
        ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
        // If a stored copy with the same aid exists, its content is copied in first, so the insert
        // carries the stored content.
        if (list != null && list.size() > 0) {
            article.setContent(list.get(0).getContent());
        }

        LogicControl.insertArticle(article);

        // The content screen receives aid, id and a fixed idtype of tid.
        intent.putExtra("aid", article.getAid());
        intent.putExtra("id", article.getId());
        intent.putExtra("idtype", "tid");
        context.startActivity(intent);
    }

    private void authorClick() {
        Follow follow = new Follow();
        // Only uid and username are set on the Follow passed to the profile screen.
        follow.setUid(article.getAuthorid());
        follow.setUsername(article.getAuthor());
        Intent intent = new Intent(context, PersonInfoActivityNew.class);
        intent.putExtra("follow", follow);
        context.startActivity(intent);
    }

    private boolean longClickContent(View v) {
        boolean consumed = false;
        // With OneStep showing, the long press drags share text; otherwise it opens the article.
        // Either way it is consumed, so no click follows it on release.
        if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
            mOneStepHelper.dragText(v, shareString());
            consumed = true;
        } else {
            itemClick();
            consumed = true;
        }

        return consumed;
    }

    private boolean longClickImg(View v) {
        boolean consumed = false;
        // With no image URL the press is not consumed and false is returned, so the normal click
        // can still fire on release.
        if (url != null && !url.equals("")) {
            if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
                // First candidate file: the local path Define derives from the URL after
                // HtmlParseUtil rewrites it toward the original image.
                String imagePath = Define.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLToOriginal(url));
                File imgFile = new File(imagePath);

                Bitmap bitmap = null;

                try {
                    // SIZE_ORIGINAL requests the full-size bitmap, and get blocks until Glide
                    // delivers it or throws.
                    bitmap = Glide.with(context).asBitmap().load(url).into(
                            Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                } catch (Exception e) {
                    // If the load throws, the bitmap is decoded from Glide's disk cache file for
                    // the URL through BitmapUtils instead; it stays null when no cache file
                    // exists.
                    File cacheFile = GlideDiskCacheAccessor.getCacheFile(url);
                    if (cacheFile != null) {
                        bitmap = BitmapUtils.toRectBitmap(BitmapUtils.loBitmap620(context, cacheFile.getPath()));
                    }
                    e.printStackTrace();
                }

                // Files are tried in this order: the original-image path, the path for the URL as
                // loaded, then Glide's cache file. Each needs a non-null bitmap, and the first
                // that exists is dragged with a MIME type taken from url.
                if (imgFile.exists() && bitmap != null) {
                    mOneStepHelper.dragImage(v, bitmap, imgFile, StringUtil.getMineType(url));
                } else {

                    imagePath = Define.getFilenameForUrl(url);
                    File urlImgFile = new File(imagePath);

                    if (urlImgFile.exists() && bitmap != null) {
                        mOneStepHelper.dragImage(v, bitmap, urlImgFile, StringUtil.getMineType(url));
                    } else {

                        urlImgFile = GlideDiskCacheAccessor.getCacheFile(url);

                        if (urlImgFile != null && urlImgFile.exists() && bitmap != null) {
                            mOneStepHelper.dragImage(v, bitmap, urlImgFile, StringUtil.getMineType(url));
                        } else {
                            // When no file qualifies, an error toast is shown and false is
                            // returned, leaving the press unconsumed.
                            Toast.makeText(context, "获取图片出错", Toast.LENGTH_SHORT).show();
                            return false;
                        }

                    }
                }

                consumed = true;
            } else {
                // Without the OneStep helper showing, a long press on the cover opens the article
                // the same way a tap does.
                itemClick();
                consumed = true;
            }
        }

        return consumed;
    }

    private String shareString() {
        // Returns an empty string when no article is bound.
        String s = "";
        String url = "";
        String contentTail = "";
        if (article != null) {
            String content = "分享了 %1$s 在示例社区的鲸闻《%2$s》：";
            // The template takes the author as its first argument and the title as its second.
            s = String.format(content, article.getAuthor(), article.getTitle());
            // Home articles link to an article page and every other type to the first page of a
            // thread, both built from aid; the fixed tail follows the link.
            if (article.getArticletype().equals("home")) {
                url = String.format("%1$sarticle-%2$s-1.html", "http://www.news-site.example/", article.getAid());
            } else {
                url = String.format("%1$sthread-%2$s-1-1.html", "http://bbs.news-site.example/", article.getAid());//bbs下得鲸闻URL显示第一页
            }
            contentTail = " 来自@示例社区";
            s += url + contentTail;
        }
        return s;
    }

}

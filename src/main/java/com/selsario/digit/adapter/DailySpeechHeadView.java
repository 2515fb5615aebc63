/*
 * Builds the header view of a daily-speech article screen: it inflates a layout, fills it from a
 * locally cached article, then refreshes it from two network requests (article info and liker
 * list). It also lets the user praise, favourite, delete, reply to or share the article, and open
 * its image and people's profiles. Construction runs init, which reads the cache through
 * LogicControl, renders it and starts both requests, tagged infoTag and likerTag; each callback
 * sets its own refreshed flag, and handleRefresh broadcasts once both are set. The host passes in
 * the toolbar, coordinator layout and praise button through setters, and calls onDestroy so tagged
 * requests are cancelled and late results are ignored through isDestroy. Praise and favourite
 * toggles run as AsyncTasks on the thread pool, update the shared article's status strings, and
 * re-enable their control when they finish.
 */
package com.selsario.digit.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.component.ImageBrowserSlideActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.ReplyActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.ShareColumnPopup;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewCallback;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Liker;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.UrlSpanUtil;
import com.selsario.digit.web.ApiCaller;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class DailySpeechHeadView extends RelativeLayout {
    /**
     * Thread id used as both aid and id for the cache lookup and every request; it stays empty
     * when the view is built by any constructor that takes no id.
     */
    private String tid = "";
    /**
     * Starts as an empty Article so the action methods always have an object before data arrives;
     * it is replaced by a cache hit in initData or by a non-null info response.
     */
    private Article article = new Article();
    private ArrayList<Liker> likerList = new ArrayList<>();
    /**
     * Written by likerListHttpCallback.transformed from the "count" key and read by its doSuccess;
     * kept as a string and parsed only when displayed.
     */
    private String praiseNum = "0";

    private View parentView;
    private CoordinatorLayout clDailySpeech;
    private Toolbar tbDailySpeech;
    private FloatingActionButton fabPraise;
    /**
     * Used only on long click: when its panel is showing, content text or the header image is
     * dragged out instead of the normal action.
     */
    private OneStepHelper mOneStepHelper;
    /**
     * Created lazily by share and reused on later calls.
     */
    private ShareColumnPopup shareColumnPopup;

    private ImageView ivPic;
    private CircleImageView ivPraiseMember;
    private CircleImageView ivPraiseMember1;
    private CircleImageView ivPraiseMember2;
    private CircleImageView ivPraiseMember3;
    private CircleImageView ivPraiseMember4;
    private CircleImageView ivPraiseMember5;
    private CircleImageView ivPraiseMember6;
    private CircleImageView ivPraiseMember7;
    private TextView tvYearWeek;
    private TextView tvDay;
    private TextView tvContent;
    private TextView tvMonth;
    private TextView tvPraiseNum;
    private TextView tvComment;
    private TextView tvPicSource;
    private TextView tvTitle;
    private LinearLayout llPraiseList;
    private LinearLayout llNoData;

    /**
     * Set by the info and liker callbacks respectively, on success or failure; cleared together
     * only in refreshData.
     */
    private boolean infoRefreshed = false;
    private boolean likerRefreshed = false;
    /**
     * Tags attached to the two requests so cancelTask and updateLikerList can cancel them through
     * HttpClientUtil.
     */
    private String infoTag = "DailySpeechInfo";
    private String likerTag = "DailySpeechLikerList";
    private boolean isDestroy = false;//判断当前Activity是否已回收或被杀掉
    private Context context;

    public DailySpeechHeadView(Context context) {
        super(context);
        init(context);
    }

    public DailySpeechHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DailySpeechHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DailySpeechHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Sets tid and the praise button before init, because init requests data for tid and, on a
     * cache hit, sets the praise button's icon during the first render.
     */
    public DailySpeechHeadView(Context context, String tid, FloatingActionButton fabPraise) {
        super(context);
        this.tid = tid;
        setFabPraise(fabPraise);
        init(context);
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setTbDailySpeech(Toolbar tbDailySpeech) {
        this.tbDailySpeech = tbDailySpeech;
    }

    public void setClDailySpeech(CoordinatorLayout clDailySpeech) {
        this.clDailySpeech = clDailySpeech;
    }

    /**
     * Each click on the button goes to praiseOperation, which picks praise or cancel from the
     * article's current recommend status.
     */
    public void setFabPraise(FloatingActionButton fabPraise) {
        this.fabPraise = fabPraise;
        fabPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                praiseOperation();
            }
        });
    }

    /**
     * Order matters: the layout must be inflated before initView looks up its children, views must
     * be bound before initData renders into them, and requests start last.
     */
    private void init(Context context) {
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);
        inflate(context, R.layout.daily_speech_head, this);
        initView();
        initData();
        loadData();
    }

    private void initView() {
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        llPraiseList = (LinearLayout) findViewById(R.id.ll_praise_list);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        ivPraiseMember = (CircleImageView) findViewById(R.id.iv_praise_member);
        ivPraiseMember1 = (CircleImageView) findViewById(R.id.iv_praise_member1);
        ivPraiseMember2 = (CircleImageView) findViewById(R.id.iv_praise_member2);
        ivPraiseMember3 = (CircleImageView) findViewById(R.id.iv_praise_member3);
        ivPraiseMember4 = (CircleImageView) findViewById(R.id.iv_praise_member4);
        ivPraiseMember5 = (CircleImageView) findViewById(R.id.iv_praise_member5);
        ivPraiseMember6 = (CircleImageView) findViewById(R.id.iv_praise_member6);
        ivPraiseMember7 = (CircleImageView) findViewById(R.id.iv_praise_member7);
        tvYearWeek = (TextView) findViewById(R.id.tv_year_week);
        tvDay = (TextView) findViewById(R.id.tv_day);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvPraiseNum = (TextView) findViewById(R.id.tv_praise_num);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        tvPicSource = (TextView) findViewById(R.id.tv_pic_source);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * Only the first cached article is used. On a miss the empty article still gets aid and id set
     * to tid, so share, praise and favourite send the right id before the network result arrives.
     */
    private void initData() {
        ArrayList<Article> articles = LogicControl.getArticlesWithAid(tid);
        if (articles != null && !articles.isEmpty()) {
            article = articles.get(0);
            // false means a cache hit shows the default drawable instead of loading the picture;
            // the picture is loaded only when fresh info arrives.
            handleInfo(false);
        } else {
            article.setAid(tid);
            article.setId(tid);
        }
    }

    /**
     * The two requests are independent and may finish in either order; handleRefresh waits for
     * both.
     */
    private void loadData() {
        ApiCallerForYii.getNewsInfo(tid, infoTag, dailySpeechInfoHttpCallback);
        loadLikerList();
    }

    private void loadLikerList() {
        ApiCallerForYii.getThreadLikerList(tid, likerTag, likerListHttpCallback);
    }

    /**
     * Cancels any pending liker request first so an older response cannot land after the new one;
     * called after each praise toggle.
     */
    public void updateLikerList() {
        HttpClientUtil.cancelAll(likerTag);
        loadLikerList();
    }

    public Article getArticle() {
        return this.article;
    }

    /**
     * Flags are cleared before the new requests start so the refreshed broadcast waits for both
     * new responses rather than firing on stale flags.
     */
    public void refreshData() {
        infoRefreshed = false;
        likerRefreshed = false;
        cancelTask();
        loadData();
    }

    private void cancelTask() {
        HttpClientUtil.cancelAll(infoTag);
        HttpClientUtil.cancelAll(likerTag);
    }

    /**
     * Both callbacks call this, so the broadcast goes out when the second one finishes. Since only
     * refreshData clears the flags, a later updateLikerList sends the broadcast again once its
     * response comes back.
     */
    private void handleRefresh() {
        if (infoRefreshed && likerRefreshed) {
            context.sendBroadcast(new Intent("dailySpeechInfo_refreshed"));
        }
    }

    /**
     * transformed passes the article through unchanged; a null result leaves the current article
     * and its rendering untouched but still counts as refreshed.
     */
    private HttpCallback<Article, Article> dailySpeechInfoHttpCallback = new HttpCallback<Article, Article>() {
        @Override
        public Article transformed(Article result) {
            return result;
        }

        @Override
        public void doSuccess(Article result) {
            if (result != null) {
                article = result;
                handleInfo(true);
            }
            infoRefreshed = true;
            handleRefresh();
        }

        @Override
        public void doFail(Exception e) {
            // Marked refreshed before any dialog so the host's refresh broadcast is not held back
            // by the error.
            infoRefreshed = true;
            handleRefresh();
            // An exception whose text contains "json" in any case is treated as content that does
            // not exist yet; a non-cancelable dialog then finishes the hosting screen, which
            // requires context to be an Activity. Any other failure only shows a toast.
            if (e.toString().toLowerCase().contains("json")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("内容不存在或正在等待审核，请稍后重试...");
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                Toast.makeText(context, "网络出错，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * transformed unpacks the map: "count" updates praiseNum and "likerList" becomes the result.
     * With neither key it returns null and praiseNum keeps its previous value.
     */
    private HttpCallback<HashMap<String, Object>, ArrayList<Liker>> likerListHttpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<Liker>>() {
        private static final String COUNT = "count";
        private static final String LIKER_LIST = "likerList";

        @Override
        public ArrayList<Liker> transformed(HashMap<String, Object> result) {
            if (result != null) {
                if (result.containsKey(COUNT)) {
                    praiseNum = (String) result.get(COUNT);
                }
                if (result.containsKey(LIKER_LIST)) {
                    return (ArrayList<Liker>) result.get(LIKER_LIST);
                }
            }
            return null;
        }

        @Override
        public void doSuccess(ArrayList<Liker> result) {
            // The count is shown even when the list is null; handlePraiseMemberList can still hide
            // the section afterwards if the list is empty.
            setPraiseMemberNum(praiseNum);
            if (result != null) {
                likerList = result;
                handlePraiseMemberList();
            }
            likerRefreshed = true;
            handleRefresh();
        }

        @Override
        public void doFail(Exception e) {
            likerRefreshed = true;
            handleRefresh();
        }
    };

    /**
     * Success is detected by "success" appearing anywhere in the reply, which closes the hosting
     * screen. A reply such as "error|denied" shows "denied"; anything else shows the generic
     * failure text.
     */
    private HttpCallback<String, String> deleteHttpCallback = new HttpCallback<String, String>() {
        @Override
        public String transformed(String result) {
            return result;
        }

        @Override
        public void doSuccess(String result) {
            if (result != null) {
                if (result.contains("success")) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                } else {
                    if (result.startsWith("error|")) {
                        String message = result.substring("error|".length());
                        showMessage(message);
                    } else {
                        showMessage("操作失败");
                    }
                }
            } else {
                showMessage("操作失败");
            }
        }

        @Override
        public void doFail(Exception e) {
            showMessage("操作失败");
        }
    };

    /**
     * Updates the icon from the new status, then reloads likers so the count and avatars include
     * the user's change.
     */
    private void praiseOperationComplete() {
        handlePraise();
        updateLikerList();
    }

    /**
     * Snackbars need the coordinator layout, so nothing is shown until setClDailySpeech is called
     * or after onDestroy.
     */
    private void showMessage(String message) {
        if (clDailySpeech != null && !isDestroy) {
            Snackbar.make(clDailySpeech, message, Snackbar.LENGTH_LONG).show();
        }
    }

    public void handleComment(String num) {
        tvComment.setText(num);
    }

    /**
     * Shows the empty-comments placeholder when true, hides it otherwise.
     */
    public void setNoCommentData(boolean noComment) {
        if (noComment) {
            llNoData.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Besides cancelling the tagged requests, the flag makes image loads and every AsyncTask
     * result handler skip their UI work; running AsyncTasks are not cancelled.
     */
    public void onDestroy() {
        isDestroy = true;
        cancelTask();
    }

    /**
     * Needs login and a non-empty fid. An article built only from tid on a cache miss has no fid
     * until info arrives, and during that window nothing happens.
     */
    public void reply() {
        if (DigitApp.getInstance().IsLogin()) {
            if (!TextUtils.isEmpty(article.getFid())) {
                Intent intent = new Intent(context, ReplyActivity.class);
                intent.putExtra("aid", article.getAid());
                intent.putExtra("id", article.getId());
                intent.putExtra("fid", article.getFid());
                context.startActivity(intent);
            }
        } else {
            loginNotice();
        }
    }

    /**
     * Menu item 1 is disabled until the task's onPostExecute re-enables it, preventing a second
     * request while one is in flight. Status "1" means already favourited, so it cancels.
     */
    public void favouriteOperation() {
        if (article != null) {
            if (tbDailySpeech != null && tbDailySpeech.getMenu().size() > 0) {
                tbDailySpeech.getMenu().getItem(1).setEnabled(false);
            }
            if (article.getFavorite_status().equals("1")) {
                new GetDataCancelFavorite().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new GetDataFavorite().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Only the logged-in author gets the confirmation dialog; other users see nothing. The delete
     * request carries a null tag, so cancelTask does not cancel it.
     */
    public void delete() {
        if (DigitApp.getInstance().IsLogin()) {
            if (!TextUtils.isEmpty(tid)) {
                if (article.getAuthorid().equals(DigitApp.getInstance().appSettings.uid)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("确定删除？");
                    builder.setTitle("注意");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ApiCallerForYii.postThreadDelete(tid, null, deleteHttpCallback);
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
            }
        } else {
            loginNotice();
        }
    }

    /**
     * The button is made unclickable here and clickable again in the task's onPostExecute.
     * Recommend status "1" means already praised, so the cancel task runs.
     */
    private void praiseOperation() {
        if (DigitApp.getInstance().IsLogin()) {
            fabPraise.setClickable(false);
            if (article != null && !article.getRecommend_status().equals("1")) {
                new GetDataTaskGood().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new GetDataTaskCancelGood().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            loginNotice();
        }
    }

    public void gotoAuthorInfo() {
        if (article != null && !TextUtils.isEmpty(article.getAuthorid())) {
            Intent intent = new Intent(context, PersonInfoActivityNew.class);
            Follow follow = new Follow();
            follow.setUid(article.getAuthorid());
            follow.setUsername(article.getAuthor());
            intent.putExtra("follow", follow);
            context.startActivity(intent);
        }
    }

    /**
     * isNew is false for cached data, which shows the default drawable only, and true for fresh
     * network data, which loads and binds the picture.
     */
    private void handleInfo(boolean isNew) {
        if (article != null) {
            if (isNew) {
                handlePic();
            } else {
                ivPic.setImageResource(R.drawable.article_default);
            }
            handleToolbar();
            handlePraise();
            handleTime();
            handleTitle();
            handleContent();
            setPicSource(article.getFromurl());
        }
    }

    private void loginNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("没有登录，请登录");
        builder.setTitle("注意");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
     * Menu item 3 is made visible for the author; nothing here hides it again for other users.
     */
    private void handleToolbar() {
        if (DigitApp.getInstance().IsLogin()) {
            if (article.getAuthorid().equals(DigitApp.getInstance().appSettings.uid)) {
                if (tbDailySpeech != null && tbDailySpeech.getMenu().size() > 0) {
                    tbDailySpeech.getMenu().getItem(3).setVisible(true);
                }
            }
        }
        handleFavourite();
    }

    public void setPicSource(String source) {
        tvPicSource.setText(source);
    }

    /**
     * The dateline is seconds since the epoch, so it is multiplied by 1000: "1500000000" becomes
     * 1500000000000 ms. An unparseable or missing value falls back to the current time instead of
     * failing.
     */
    private void handleTime() {
        Date date;
        try {
            date = new Date(Long.parseLong(article.getDateline()) * 1000);
        } catch (Exception e) {
            date = new Date(System.currentTimeMillis());
        }
        int year = DateTools.getYear(date);
        String week = DateTools.getWeekEnglish(date);
        tvYearWeek.setText(year + " " + week);
        String month = DateTools.getMonth(date) + "";
        tvMonth.setText(month);
        String day = DateTools.getDayOfMonth(date) + "";
        tvDay.setText(day);
    }

    private void handleTitle() {
        tvTitle.setText(article.getTitle());
    }

    /**
     * The HTML body is reduced to plain text, emoji codes are swapped for images (with 23, 23
     * passed to the parser), then URLs and @ mentions become spans; LinkMovementMethod makes those
     * spans clickable.
     */
    private void handleContent() {
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        String contentBody = article.getContent();
        SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(
                Html.fromHtml(contentBody).toString(),
                23, 23);
        ssb = UrlSpanUtil.handleUrlAndAt(ssb, context, "normal");
        tvContent.setText(ssb);
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return longClickContent(view);
            }
        });
    }

    /**
     * Both URLs are kept: taps use the revised URL, while long click gets both so it can try
     * either cached file. The placeholder is set before any load so an old picture never stays
     * visible.
     */
    private void handlePic() {
        final String imgUrl = article.getPic_url();
        final String revisesImgUrl = HtmlParseUtil.revisesRemoteImageURLToMatchPx(imgUrl);
        ivPic.setImageResource(R.drawable.article_default);
        ivPic.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                imageClick(revisesImgUrl);
            }
        });
        ivPic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickImg(v, imgUrl, revisesImgUrl);
            }
        });
        String imagePath = Define.getFilenameForUrl(revisesImgUrl);
        File f = new File(imagePath);
        // A file already cached under the revised URL is shown directly from disk; otherwise
        // UrlImageViewHelper downloads it and the callback displays the file it wrote, only if
        // that file exists and the view is still alive.
        if (f.exists()) {
            if (!isDestroy) {
                Glide.with(context)
                        .asBitmap()
                        .load(imagePath)
                        .dontAnimate()
                        .into(ivPic);
            }
        } else {
            if (!isDestroy) {
                UrlImageViewHelper.loadUrlDrawable(context, revisesImgUrl,
                        new UrlImageViewCallback() {
                            @Override
                            public void onLoaded(ImageView imageView, Bitmap loadedBitmap,
                                                 String url, boolean loadedFromCache) {
                                String imagePath = Define.getFilenameForUrl(url);
                                File f = new File(imagePath);
                                if (!isDestroy && f.exists()) {
                                    Glide.with(context)
                                            .asBitmap()
                                            .load(imagePath)
                                            .dontAnimate()
                                            .placeholder(R.drawable.article_default)
                                            .into(ivPic);
                                }
                            }
                        });
            }
        }
    }

    /**
     * The image browser is opened with the single URL at index 0.
     */
    private void imageClick(String url) {
        if (article != null) {
            Intent intent = new Intent(context, ImageBrowserSlideActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("index", 0);
            context.startActivity(intent);
        }
    }

    /**
     * Keeps the title of menu item 1 in line with the favourite status, so the toolbar shows the
     * action that a tap will perform.
     */
    private void handleFavourite() {
        if (article.getFavorite_status().equals("1")) {
            if (tbDailySpeech != null && tbDailySpeech.getMenu().size() > 0) {
                tbDailySpeech.getMenu().getItem(1).setTitle("取消收藏");
            }
        } else {
            if (tbDailySpeech != null && tbDailySpeech.getMenu().size() > 0) {
                tbDailySpeech.getMenu().getItem(1).setTitle("收藏鲸闻");
            }
        }
    }

    private void handlePraise() {
        if (article.getRecommend_status().equals("1")) {
            fabPraise.setImageResource(R.drawable.ic_favorite_red_24dp);
        } else {
            fabPraise.setImageResource(R.drawable.ic_favorite_grey_24dp);
        }
    }

    /**
     * Anything that does not parse, including null, counts as 0. "12" shows "12 人已赞" and shows the
     * list, while "0" or "abc" clears the text and hides the list.
     */
    private void setPraiseMemberNum(String praiseNum) {
        int num = 0;
        try {
            num = Integer.parseInt(praiseNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (num < 1) {
            tvPraiseNum.setText("");
            llPraiseList.setVisibility(View.GONE);
        } else {
            tvPraiseNum.setText(praiseNum + " 人已赞");
            llPraiseList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All eight slots are hidden first so a shorter list leaves no stale avatars; at most eight
     * are filled, e.g. three likers show slots 0 to 2. An empty or null list hides the whole
     * section.
     */
    private void handlePraiseMemberList() {
        if (likerList != null && !likerList.isEmpty()) {
            resetPraiseMemberImageView();
            int size = Math.min(8, likerList.size());
            for (int i = 0; i < size; i++) {
                // Declared final per iteration so each click listener opens the profile of its own
                // liker.
                final Liker liker = likerList.get(i);
                getPraiseMemberImageView(i).setVisibility(View.VISIBLE);
                if (!isDestroy) {
                    Glide.with(context)
                            .load(Define.avatarmiddle + liker.getUid())
                            .dontAnimate()
                            .placeholder(R.drawable.user_pic_default)
                            .into(getPraiseMemberImageView(i));
                }
                getPraiseMemberImageView(i).setOnClickListener(new NoDoubleClickListener() {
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
            llPraiseList.setVisibility(View.GONE);
        }
    }

    private void resetPraiseMemberImageView() {
        int size = 8;
        for (int i = 0; i < size; i++) {
            getPraiseMemberImageView(i).setVisibility(View.GONE);
        }
    }

    /**
     * Indexes 0 to 7 map to the bound avatar views; any other index returns a new view that is not
     * in the layout, so changes to it are never visible.
     */
    private CircleImageView getPraiseMemberImageView(int i) {
        CircleImageView civ;
        switch (i) {
            case 0:
                civ = ivPraiseMember;
                break;
            case 1:
                civ = ivPraiseMember1;
                break;
            case 2:
                civ = ivPraiseMember2;
                break;
            case 3:
                civ = ivPraiseMember3;
                break;
            case 4:
                civ = ivPraiseMember4;
                break;
            case 5:
                civ = ivPraiseMember5;
                break;
            case 6:
                civ = ivPraiseMember6;
                break;
            case 7:
                civ = ivPraiseMember7;
                break;
            default:
                civ = new CircleImageView(context);
                break;
        }
        return civ;
    }

    /**
     * Consumes the event only while the OneStep panel is showing, dragging the share text;
     * otherwise returns false so other long-click handling goes ahead.
     */
    private boolean longClickContent(View v) {
        boolean consumeEvent = false;
        if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
            mOneStepHelper.dragText(v, shareString());
            consumeEvent = true;
        }
        return consumeEvent;
    }

    /**
     * Builds the drag text: author and title filled into the template, then a link made from aid,
     * then the fixed tail. With aid "123" the link ends in "thread-123-1-1.html". Returns an empty
     * string when article is null.
     */
    private String shareString() {
        String sss = "";
        if (article != null) {
            String shareDaily = "分享了 %1$s 在数字尾巴的每日一言《%2$s》：";
            sss = String.format(shareDaily, article.getAuthor(), article.getTitle());
            String urlTemplate = "%1$sthread-%2$s-1-1.html";
            String shareLink = String.format(urlTemplate, "http://news.site.example/", article.getAid());
            String SHARE_TIME_TAIL = " 来自@数字尾巴";
            sss = sss + shareLink;
            sss = sss + SHARE_TIME_TAIL;
        }
        return sss;
    }

    /**
     * An empty or null URL returns false. With the panel showing it tries the file cached under
     * the original URL, then under the revised one; if neither exists it shows a toast and returns
     * false. Without the panel a long click acts like a tap.
     */
    private boolean longClickImg(View v, String url, String revisesImgUrl) {
        boolean consumeEvent = false;
        if (url != null && !url.equals("")) {
            if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
                String imagePath = Define.getFilenameForUrl(url);
                File imgFile = new File(imagePath);
                if (imgFile.exists()) {
                    Bitmap bm = BitmapUtils.loBitmap620(context, imagePath);
                    // The MIME type always comes from the original URL, even when the revised file
                    // is dragged.
                    mOneStepHelper.dragImage(v, bm, imgFile, StringUtil.getMineType(url));
                } else {
                    imagePath = Define.getFilenameForUrl(revisesImgUrl);
                    imgFile = new File(imagePath);
                    if (imgFile.exists()) {
                        Bitmap bm = BitmapUtils.loBitmap620(context, imagePath);
                        mOneStepHelper.dragImage(v, bm, imgFile, StringUtil.getMineType(url));
                    } else {
                        Toast.makeText(context, "获取图片出错", Toast.LENGTH_SHORT).show();
                        return consumeEvent;
                    }
                }
                consumeEvent = true;
            } else {
                imageClick(revisesImgUrl);
                consumeEvent = true;
            }
        }
        return consumeEvent;
    }

    /**
     * The container passed in is used only when no parent view was set. The popup is reused, gets
     * the current article each time, and is shown at the parent's screen location only when it is
     * not already showing.
     */
    public void share(View viewContainer) {
        if (parentView == null) {
            parentView = viewContainer;
        }
        if (parentView != null) {
            int[] location = new int[2];
            parentView.getLocationOnScreen(location);
            if (shareColumnPopup == null) {
                shareColumnPopup = new ShareColumnPopup(context, ShareColumnPopup.DAILY_SPEECH);
            }
            shareColumnPopup.setData(article, this);
            if (!shareColumnPopup.isShowing()) {
                shareColumnPopup.show(parentView, location, -1, -1, -1);
            }
        }
    }

    /**
     * Cancels the praise for the article's aid on a background thread; a reply of exactly "1"
     * means success.
     */
    private class GetDataTaskCancelGood extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... params) {
            String postResult = ApiCaller.postCancelTopicGood(article.getAid());

            return postResult;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isDestroy) {
                if (result != null) {
                    if (result.equals("1")) {
                        // Status is changed locally only on success, so the icon and next click
                        // match the server.
                        article.setRecommend_status("0");
                        praiseOperationComplete();
                    } else {
                        Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null reply is explained as no network when the app reports no connection,
                    // otherwise as a failed operation.
                    if (!DigitApp.getInstance().isConnectNet()) {
                        Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
                    }
                }
                // Re-enabled on every outcome while the view is alive, so a failure does not leave
                // the button dead.
                fabPraise.setClickable(true);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Praising needs both fid and aid, unlike cancelling, which needs only aid.
     */
    private class GetDataTaskGood extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... params) {
            String postResult = ApiCaller.postTopicGood(article.getFid(), article.getAid());

            return postResult;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isDestroy) {
                if (result != null) {
                    if (result.equals("1")) {
                        article.setRecommend_status("1");
                        praiseOperationComplete();
                    } else {
                        Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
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
     * Replies starting "true|" mean success; "false|" is followed by a message shown as is, e.g.
     * "false|limit" shows "limit". Other replies and null show a generic failure.
     */
    private class GetDataCancelFavorite extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... params) {
            String result = ApiCaller.postCancleFavoriteArticleWithAid(article.getAid());

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isDestroy) {
                if (result != null) {
                    if (result.startsWith("true|")) {
                        if (article != null) {
                            article.setFavorite_status("0");
                        }
                        // Broadcasts the aid so other screens listing favourites can drop this
                        // article.
                        Intent intent = new Intent("refresh_favNews");
                        intent.putExtra("tid", article.getAid());
                        context.sendBroadcast(intent);
                        showMessage("取消收藏成功");
                        handleFavourite();
                    } else if (result.startsWith("false|")) {
                        String error = result.substring("false|".length());
                        showMessage(error);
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
                // Re-enables the favourite menu item that favouriteOperation disabled, whatever
                // the outcome.
                if (tbDailySpeech != null && tbDailySpeech.getMenu().size() > 0) {
                    tbDailySpeech.getMenu().getItem(1).setEnabled(true);
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Same reply handling as cancelling, but the request names the type "thread" and sends no
     * broadcast on success.
     */
    private class GetDataFavorite extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... params) {
            String result = ApiCaller.postFavoriteArticleWithAid(article.getAid(), "thread");

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isDestroy) {
                if (result != null) {
                    if (result.startsWith("true|")) {
                        if (article != null) {
                            article.setFavorite_status("1");
                        }
                        showMessage("收藏成功");
                        handleFavourite();
                    } else if (result.startsWith("false|")) {
                        String error = result.substring("false|".length());
                        showMessage(error);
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
                if (tbDailySpeech != null && tbDailySpeech.getMenu().size() > 0) {
                    tbDailySpeech.getMenu().getItem(1).setEnabled(true);
                }
            }
            super.onPostExecute(result);
        }
    }
}

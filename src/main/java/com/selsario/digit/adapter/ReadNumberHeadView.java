/*
 * Builds the header of an article detail screen: the article picture, text, time, two counters,
 * the praise button and the row of liker avatars, plus the favourite, delete, reply and share
 * actions. Construction inflates the layout, binds the views, draws any locally stored copy of the
 * article, and then starts two tagged requests, one for the article info and one for the liker
 * list. Each callback sets its own flag, and a broadcast goes out once both have finished. The
 * host supplies the toolbar, coordinator layout, praise button and parent view through setters and
 * must call onDestroy, whose flag every late network or task callback checks before touching
 * views.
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

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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
import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

/**
 * A RelativeLayout that inflates its own content and owns all loading and state for one article,
 * whose id is tid. The host screen reads it through getArticle and drives it through the public
 * action methods.
 */
public class ReadNumberHeadView extends RelativeLayout {

    private Context context;

    /**
     * Article id used for the local lookup, every request and the share link. Only the
     * three-argument constructor sets it, before init runs.
     */
    private String tid = "";

    /**
     * Starts as an empty Article so handlers never see null before data arrives. A cache hit or a
     * successful info response replaces it.
     */
    private Article article = new Article();

    /**
     * Sidebar helper used by both long-press handlers to drag text or an image out of the view.
     */
    private OneStepHelper mOneStepHelper;

    /**
     * Optional host toolbar. Menu item 1 is the favourite entry and item 3 is the delete entry,
     * and each access first checks that the menu is non-empty.
     */
    private Toolbar tbReadNumber;

    /**
     * Anchor for Snackbar messages. While it is unset, showMessage shows nothing.
     */
    private CoordinatorLayout clReadNumber;

    private FloatingActionButton fabPraise;

    private ImageView ivPic;

    private LinearLayout llPraiseList;

    private LinearLayout llNoData;

    private CircleImageView ivPraiseMember;
    private CircleImageView ivPraiseMember1;
    private CircleImageView ivPraiseMember2;
    private CircleImageView ivPraiseMember3;
    private CircleImageView ivPraiseMember4;
    private CircleImageView ivPraiseMember5;
    private CircleImageView ivPraiseMember6;
    private CircleImageView ivPraiseMember7;

    private TextView tvTime;

    private TextView tvUnit;

    private TextView tvContent;

    private TextView tvNumber;

    private TextView tvPraiseNum;

    private TextView tvComment;

    private ShareColumnPopup shareColumnPopup;

    private View parentView;

    /**
     * Last liker list received. Only the first eight entries are ever drawn.
     */
    private ArrayList<Liker> likerList = new ArrayList<Liker>();

    /**
     * Like count as text. The liker callback's transformed step writes it and doSuccess reads it,
     * so it carries data between the two steps of a single response.
     */
    private String praiseNum = "0";

    /**
     * Both flags go true when their request ends, whether it succeeds or fails. handleRefresh
     * broadcasts only when both are true, and refreshData clears them.
     */
    private boolean infoRefreshed = false;
    private boolean likerRefreshed = false;

    /**
     * Request tags that let cancelTask and updateLikerList cancel in-flight requests of each kind
     * separately.
     */
    private String infoTag = "ReadNumberInfo";
    private String likerTag = "ReadNumberLikerList";

    /**
     * Set by onDestroy. Callbacks and image loads that arrive afterwards skip all view work when
     * it is true.
     */
    private boolean isDestroy = false;

    public ReadNumberHeadView(Context context) {
        super(context);
        init(context);
    }

    public ReadNumberHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadNumberHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Needs API 21 because the four-argument RelativeLayout constructor exists only from that
     * level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ReadNumberHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * tid and the praise button are assigned before init because init loads data for tid at once.
     * For a stored article, handleInfo then calls handlePraise, which sets the button icon.
     */
    public ReadNumberHeadView(Context context,String tid,FloatingActionButton fab){
        super(context);
        this.tid = tid;
        setFabPraise(fab);
        init(context);
    }

    public void setParentView(View parentView){
        this.parentView = parentView;
    }

    public void setTbReadNumber(Toolbar toolbar){
        tbReadNumber = toolbar;
    }

    public void setClReadNumber(CoordinatorLayout coordinatorLayout){
        clReadNumber = coordinatorLayout;
    }

    /**
     * Replaces any earlier click handler. Every tap goes through praiseOperation, which first
     * checks login.
     */
    public void setFabPraise(FloatingActionButton floatingActionButton){
        fabPraise = floatingActionButton;
        fabPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praiseOperation();
            }
        });
    }

    /**
     * Order matters here: views must be bound before initData renders the stored article, and
     * loadData then fetches fresh data that renders again over it.
     */
    private void init(Context context){
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);
        inflate(context, R.layout.read_number_head, this);
        initView();
        initData();
        loadData();
    }

    private void initView(){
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
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvPraiseNum = (TextView) findViewById(R.id.tv_praise_num);
        tvComment = (TextView) findViewById(R.id.tv_comment);
    }

    /**
     * Shows a stored copy at once when LogicControl has one for tid. handleInfo(false) is passed
     * so the default picture is shown and no image download starts. With no stored copy, aid and
     * id are still set to tid so reply and share have ids before the server answers.
     */
    private void initData(){
        ArrayList<Article> articleList = LogicControl.getArticlesWithAid(tid);
        if(articleList != null && !articleList.isEmpty()){
            article = articleList.get(0);
            handleInfo(false);
        }else{
            article.setAid(tid);
            article.setId(tid);
        }
    }

    /**
     * Sends both requests in parallel. Their callbacks can finish in either order, which is why
     * completion is tracked with two flags.
     */
    private void loadData(){
        ApiCallerForYii.getNewsInfo(tid, infoTag, readNumberInfoHttpCallback);
        loadLikerList();
    }

    private void loadLikerList(){
        ApiCallerForYii.getThreadLikerList(tid, likerTag, likerListHttpCallback);
    }

    /**
     * Cancels any liker request still pending under likerTag first, so an older response cannot
     * arrive after the new one and overwrite fresher avatars and count.
     */
    public void updateLikerList(){
        HttpClientUtil.cancelAll(likerTag);
        loadLikerList();
    }

    public Article getArticle(){
        return article;
    }

    /**
     * Clears both flags before cancelling and reloading, so the next broadcast waits for the new
     * pair of responses. Cancelled old requests cannot set the flags early.
     */
    public void refreshData(){
        infoRefreshed = false;
        likerRefreshed = false;
        cancelTask();
        loadData();
    }

    private void cancelTask(){
        HttpClientUtil.cancelAll(infoTag);
        HttpClientUtil.cancelAll(likerTag);
    }

    /**
     * Example: the info request succeeds first (info true, liker false, no broadcast), then the
     * liker request fails (both true), and "readNumberInfo_refreshed" is sent once.
     */
    private void handleRefresh(){
        if(infoRefreshed && likerRefreshed){
            context.sendBroadcast(new Intent("readNumberInfo_refreshed"));
        }
    }

    /**
     * Redraws the praise icon from the updated recommend status, then reloads likers so the count
     * and avatars reflect the change.
     */
    private void praiseOperationComplete(){
        handlePraise();
        updateLikerList();
    }

    /**
     * Used by the delete callback and the favourite tasks. The praise tasks use Toast instead,
     * which needs no anchor.
     */
    private void showMessage(String message){
        if(clReadNumber != null && !isDestroy) {
            Snackbar.make(clReadNumber, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void handleComment(String commentNum) {
        tvComment.setText(commentNum);
    }

    public void setNoCommentData(boolean isNoData) {
        if(isNoData){
            llNoData.setVisibility(VISIBLE);
        }else{
            llNoData.setVisibility(GONE);
        }
    }

    /**
     * Cancels only the two tagged requests. Running AsyncTasks keep going, but their onPostExecute
     * checks isDestroy first.
     */
    public void onDestroy(){
        isDestroy = true;
        cancelTask();
    }

//--------------------------------------------event handle---------------------------------------------
    public void reply(){
        // The fid check means a reply opens only once the article has a forum id. When fid is
        // empty, nothing happens and no message is shown.
        if (DigitApp.getInstance().IsLogin()){
            if (!TextUtils.isEmpty(article.getFid())){
                Intent intent = new Intent(context, ReplyActivity.class);
                intent.putExtra("aid", article.getAid());  //topic id
                intent.putExtra("id", article.getId());
                intent.putExtra("fid", article.getFid());
                context.startActivity(intent);
            }
        } else {
            loginNotice();
        }
    }

    /**
     * Disables menu item 1 until the task's onPostExecute enables it again, which blocks a second
     * request while one is in flight. A favorite status of "1" means the article is already
     * favourited, so that path removes it.
     */
    public void favouriteOperation(){
        // 收藏鲸闻,获取toolbar相应button实例
        if (article != null){
            if (tbReadNumber != null && tbReadNumber.getMenu().size() > 0){
                tbReadNumber.getMenu().getItem(1).setEnabled(false);
            }

            if (article.getFavorite_status().equals("1")) {
                new GetDataCancelFavorite().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new GetDataFavorite().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    public void delete(){
        if(DigitApp.getInstance().IsLogin()){
            // Deletion is offered only to a logged-in user whose uid equals the article's author
            // id. Otherwise nothing happens, and no login prompt appears either.
            if (!TextUtils.isEmpty(tid) && article.getAuthorid().equals(DigitApp.getInstance().appSettings.uid)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确定删除？");
                builder.setTitle("注意");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sent with a null tag rather than infoTag or likerTag, so cancelTask does
                        // not cover this request. Its result goes to deleteHttpCallback.
                        ApiCallerForYii.postThreadDelete(tid,null,deleteHttpCallback);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }else{
            loginNotice();
        }
    }

    /**
     * Makes the button unclickable until the task's onPostExecute runs again, so quick repeated
     * taps cannot send two requests. A recommend status of "1" means already praised, so that path
     * sends the cancel request.
     */
    private void praiseOperation(){
        if (DigitApp.getInstance().IsLogin()){
            fabPraise.setClickable(false);
            if (article != null && !article.getRecommend_status().equals("1")) {
                new GetDataTaskGood().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new GetDataTaskCancelGood().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }else {
            loginNotice();
        }
    }

    /**
     * Passes a Follow carrying only uid and username under the "follow" extra, the same shape the
     * liker avatar clicks use.
     */
    public void gotoAuthorInfo(){
        if(article != null && !TextUtils.isEmpty(article.getAuthorid())) {
            Intent intent = new Intent(context, PersonInfoActivityNew.class);
            Follow follow = new Follow();
            follow.setUid(article.getAuthorid());
            follow.setUsername(article.getAuthor());
            intent.putExtra("follow", follow);
            context.startActivity(intent);
        }
    }

//--------------------------------------------handle---------------------------------------------
    private void handleInfo(boolean isNew){
        if(article != null) {
            if(isNew){
                handlePic();
            }else{
                ivPic.setImageResource(R.drawable.article_default);
            }
            handleToolbar();
            handlePraise();
            handleTime();
            handleContent();
            setNumber(article.getClick1());
            setUnit(article.getClick2());
        }
    }

    private void loginNotice(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("没有登录，请登录");
        builder.setTitle("注意");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Makes delete item 3 visible for the author. Nothing here hides it again, so it stays visible
     * once shown. The favourite title is then synced whatever the login state.
     */
    private void handleToolbar() {
        if (DigitApp.getInstance().IsLogin() && article.getAuthorid().equals(DigitApp.getInstance().appSettings.uid)){
            // 发帖人登录，可以删除
            if (tbReadNumber != null && tbReadNumber.getMenu().size() > 0){
                tbReadNumber.getMenu().getItem(3).setVisible(true);
            }
        }

        // 收藏按钮
        handleFavourite();
    }

    public void setUnit(String unit){
        tvUnit.setText(unit);
    }

    public void setNumber(String number){
        tvNumber.setText(number);
    }

    private void handleTime(){
        tvTime.setText(DateTools.getDateString(article.getDateline()));
    }

    /**
     * Html.fromHtml(...).toString() strips markup to plain text. Emoji are then turned into 23×23
     * image spans, and URL and @ mention spans are added. LinkMovementMethod is what makes those
     * spans respond to taps.
     */
    private void handleContent(){
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        String content = article.getContent();
        SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(Html.fromHtml(content).toString(), 23, 23);
        ssb = UrlSpanUtil.handleUrlAndAt(ssb, context, "normal");
        tvContent.setText(ssb);
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickContent(v);
            }
        });
    }

    /**
     * Uses two addresses: imgUrl as stored, and revisesImgUrl, which HtmlParseUtil rewrites to
     * match pixel size. Display, click and the cache lookup use the rewritten one, and the long
     * press tries both. When the cached file for the rewritten address exists, Glide loads it
     * directly. Otherwise UrlImageViewHelper fetches it and the callback loads the resulting file.
     */
    private void handlePic(){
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
        String imagePath = Define
                .getFilenameForUrl(revisesImgUrl);
        if (new File(imagePath).exists()) {
            if(!isDestroy) {
                Glide.with(context).asBitmap().load(imagePath)
                        .dontAnimate().into(ivPic);
            }
        } else {
            // The download callback can arrive after onDestroy, so isDestroy is checked again
            // inside it before Glide is given the context.
            if(!isDestroy) {
                UrlImageViewHelper.loadUrlDrawable(context, revisesImgUrl,
                        new UrlImageViewCallback() {
                            @Override
                            public void onLoaded(ImageView imageView,
                                                 Bitmap loadedBitmap, String url,
                                                 boolean loadedFromCache) {
                                String imagePath = Define.getFilenameForUrl(url);
                                if (!isDestroy && new File(imagePath).exists()) {
                                    Glide.with(context).asBitmap().load(imagePath)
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
     * Opens the browser on a single image at index 0, using the size-matched address.
     */
    private void imageClick(String revisesImgUrl){
        if (article != null) {
            Intent intent = new Intent(context, ImageBrowserSlideActivity.class);
            intent.putExtra("url", revisesImgUrl);
            intent.putExtra("index", 0);
            context.startActivity(intent);
        }
    }

    private void handleFavourite(){
        if (article.getFavorite_status().equals("1")) {
            if (tbReadNumber != null && tbReadNumber.getMenu().size() > 0){
                tbReadNumber.getMenu().getItem(1).setTitle("取消收藏");
            }
        } else {
            if (tbReadNumber != null && tbReadNumber.getMenu().size() > 0){
                tbReadNumber.getMenu().getItem(1).setTitle("收藏鲸闻");
            }
        }
    }

    /**
     * Red icon when the recommend status is "1", grey for any other value.
     */
    private void handlePraise() {
        if (article.getRecommend_status().equals("1")) {
            fabPraise.setImageResource(R.drawable.ic_favorite_red_24dp);
        } else {
            fabPraise.setImageResource(R.drawable.ic_favorite_grey_24dp);
        }
    }

    /**
     * Input that is not a number is logged and treated as 0. Example: "3" shows "3 人已赞" with the
     * row visible, while "0" or "abc" clears the text and hides the row.
     */
    private void setPraiseMemberNum(String num) {
        int praiseNum = 0;
        try{
            praiseNum = Integer.parseInt(num);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(praiseNum < 1){
            tvPraiseNum.setText("");
            llPraiseList.setVisibility(GONE);
        }else {
            tvPraiseNum.setText(num + " 人已赞");
            llPraiseList.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides all eight slots, then shows one per liker up to eight. Example: 12 likers fill slots
     * 0–7, and 3 likers fill slots 0–2 while 3–7 stay hidden. An empty list hides the whole row.
     * liker is final so each click handler opens the profile of its own entry.
     */
    private void handlePraiseMemberList() {
        if (likerList != null && !likerList.isEmpty()) {
            resetPraiseMemberImageView();
            int max = Math.min(8, likerList.size());
            for (int i = 0; i < max; i++) {
                final Liker liker = likerList.get(i);
                getPraiseMemberImageView(i).setVisibility(VISIBLE);
                if(!isDestroy) {
                    Glide.with(context).load(Define.avatarmiddle + liker.getUid())
                            .dontAnimate()
                            .placeholder(R.drawable.user_pic_default)
                            .into(getPraiseMemberImageView(i));
                }
                getPraiseMemberImageView(i).setOnClickListener(new NoDoubleClickListener() {
                    @Override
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
        }else{
            llPraiseList.setVisibility(GONE);
        }
    }

    private void resetPraiseMemberImageView(){
        int size = 8;
        for(int i=0;i<size;i++){
            getPraiseMemberImageView(i).setVisibility(GONE);
        }
    }

    /**
     * Indices 0–7 map to the eight inflated slots. Any other index gets a new view that is not
     * attached to the layout.
     */
    private CircleImageView getPraiseMemberImageView(int i) {
        CircleImageView imageView;
        switch (i){
            case 0:
                imageView = ivPraiseMember;
                break;
            case 1:
                imageView = ivPraiseMember1;
                break;
            case 2:
                imageView = ivPraiseMember2;
                break;
            case 3:
                imageView = ivPraiseMember3;
                break;
            case 4:
                imageView = ivPraiseMember4;
                break;
            case 5:
                imageView = ivPraiseMember5;
                break;
            case 6:
                imageView = ivPraiseMember6;
                break;
            case 7:
                imageView = ivPraiseMember7;
                break;
            default:
                imageView = new CircleImageView(context);
                break;
        }
        return imageView;
    }

    /**
     * Returns true only when the sidebar is showing and the share text was handed to it. Otherwise
     * false, so the TextView's default long-press handling can run.
     */
    private boolean longClickContent(View v){
        boolean isLongClicked = false;
        if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
            mOneStepHelper.dragText(v,shareString());
            isLongClicked = true;
        }
        return isLongClicked;
    }

    /**
     * Text dragged to the sidebar: an author and title header, then the article link built from
     * aid, then the fixed suffix. With no article it is empty.
     */
    private String shareString(){
        String result = "";
        if (article != null){
            String header = String.format("分享了 %1$s 在示例站点的鲸闻《%2$s》：",article.getAuthor(),article.getTitle());
            String link = String.format("%1$sthread-%2$s-1-1.html","http://portal.example/",article.getAid());
            String suffix = " 来自@示例站点";
            result += header;
            result += link;
            result += suffix;
        }
        return result;
    }

    /**
     * The original URL's cached file is tried first, then the resized one. The MIME type always
     * comes from the original URL. Without the OneStep sidebar, a long press opens the image
     * browser and also returns true.
     */
    private boolean longClickImg(View v,String imgUrl,String revisesImgUrl){
        // When imgUrl is empty, false is returned so the long press is not consumed.
        boolean isLongClicked = false;
        if (imgUrl != null && !imgUrl.equals("")) {
            if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
                String filePath =Define.getFilenameForUrl(imgUrl);
                File file = new File(filePath);
                if(file.exists()){
                    Bitmap bitmap = BitmapUtils.loBitmap620(context,filePath);
                    mOneStepHelper.dragImage(v,bitmap,file, StringUtil.getMineType(imgUrl));
                }else{
                    filePath =Define.getFilenameForUrl(revisesImgUrl);
                    file = new File(filePath);
                    if(file.exists()){
                        Bitmap bitmap = BitmapUtils.loBitmap620(context,filePath);
                        mOneStepHelper.dragImage(v,bitmap,file, StringUtil.getMineType(imgUrl));
                    }else{
                        // With neither cached file present, a toast appears and false is returned.
                        // That is the only branch here where the sidebar is showing but the press
                        // is not consumed.
                        Toast.makeText(context,"获取图片出错",Toast.LENGTH_SHORT).show();
                        return isLongClicked;
                    }
                }
                isLongClicked = true;
            } else {
                imageClick(revisesImgUrl);
                isLongClicked = true;
            }
        }
        return isLongClicked;
    }

    /**
     * Builds text for the chosen share target. For a target matching Wechat.NAME, the header, link
     * and suffix are left out and only article content goes in, cut to 140 characters. Every other
     * target gets header, link and suffix but no content.
     */
    private String shareString(Article article,String selectType) {
        String result = "";
        if (article != null) {
            if(!selectType.equalsIgnoreCase(Wechat.NAME)){
                String header = "分享了 " + article.getAuthor() + " 在示例站点的鲸闻《" + article.getTitle() + "》";
                result += header;
            }
            String link = String.format("%1$sthread-%2$s-1-1.html", "http://portal.example/", article.getAid());
            String suffix = " 来自@示例站点";

            if(selectType.equalsIgnoreCase(Wechat.NAME)){
                // On this path result is still empty, so len is 0 and leftNum is 140, which always
                // passes the check of at least 10. Example: a 200-character content keeps its
                // first 136 characters and adds the four-character "... ", 140 in total. A
                // 100-character content goes in whole.
                int len = result.length();
                int leftNum = 140 - len;
                if(leftNum >= 10){
                    if(article.getContent() != null && !article.getContent().equals("")) {
                        if (article.getContent().length() > leftNum) {
                            result += article.getContent().substring(0,leftNum - "... ".length());
                            result += "... ";
                        } else {
                            result += article.getContent();
                        }
                    }
                }
            }

            if(!selectType.equalsIgnoreCase(Wechat.NAME)) {
                result += link;
                result += suffix;
            }
        }
        return result;
    }

    /**
     * Prefers the cached file of the stored picture address and falls back to the size-matched
     * address. The image is written to a fixed share_temp.png in the share temp dir, and the old
     * file is deleted first so a previous share's image cannot be sent.
     */
    private String getShareImagePath(Article article, String selectType){
        String result = "";
        if (article != null){
            String imgUrl = article.getPic_url();
            String imagePath = Define
                    .getFilenameForUrl(imgUrl);
            if (!new File(imagePath).exists()) {
                imgUrl = HtmlParseUtil.revisesRemoteImageURLToMatchPx(imgUrl);
                imagePath = Define.getFilenameForUrl(imgUrl);
            }
            result = DigitApp.getInstance().getShareTempDir() + "share_temp.png";
            if(new File(result).exists()){
                new File(result).delete();
            }

            if(new File(imagePath).exists()) {
                Bitmap bitmap = BitmapUtils.loadBitmap(context, imagePath, 440);
                // Both Wechat targets get the bitmap converted by toRectBitmap and compressed with
                // 150 as the limit. Any other target, or a null bitmap, goes through saveBitmap
                // unchanged. The exact equals here is stricter than the equalsIgnoreCase used for
                // text.
                if((selectType.equals(Wechat.NAME) || selectType.equals(WechatMoments.NAME)) && bitmap != null){
                    bitmap = BitmapUtils.toRectBitmap(bitmap);
                    BitmapUtils.compressBmpToFile(bitmap, 150, result);
                }else {
                    BitmapUtils.saveBitmap(result, bitmap);
                }
            }else{
                // With no cached picture, the app icon from assets is copied into the temp dir
                // under a name taken from the hash code of "icon.png". The file is deleted first,
                // and the path getFileFromAssetsFile returns is what comes back.
                result = DigitApp.getInstance().getShareTempDir() + ("icon.png").hashCode();
                File file = new File(result);
                if(file.exists()){
                    file.delete();
                }
                result = DigitApp.getInstance().getFileFromAssetsFile("icon.png",result);
            }
        }
        return result;
    }

    /**
     * The parent view given by setter is preferred, and the anchor is used when none was set. The
     * popup is created once and reused, but its share data is replaced on every call so it matches
     * the current article. show is skipped while the popup is already visible.
     */
    public void share(View anchor){
        if (parentView == null){
            parentView = anchor;
        }
        if (parentView != null) {
            int[] location = new int[2];
            parentView.getLocationOnScreen(location);
            if (shareColumnPopup == null){
                shareColumnPopup = new ShareColumnPopup(context);
            }
            shareColumnPopup.setShareData(getShareData());
            //如果窗口还没有显示
            if (!shareColumnPopup.isShowing()) {
                shareColumnPopup.show(parentView, location, -1, -1, -1);
            }
        }
    }

    /**
     * Every getter takes the selected target, so text and image are worked out per platform when
     * the popup asks for them. getImagePath writes a file each time it is called. The web URL uses
     * the same link format as the share text.
     */
    private ShareColumnPopup.ShareData getShareData() {
        return new ShareColumnPopup.ShareData<Article>(article) {
            @Override
            protected String getTitle(String selectType) {
                return "鲸闻分享";
            }

            @Override
            protected String getText(String selectType) {
                return shareString(article, selectType);
            }

            @Override
            protected String getWebUrl(String selectType) {
                return String.format("%1$sthread-%2$s-1-1.html", "http://portal.example/", article.getAid());
            }

            @Override
            protected String getImagePath(String selectType) {
                return getShareImagePath(article, selectType);
            }
            @Override
            protected String getImageUrl(String selectType) {
                return article != null ? article.getPic_url() : "";
            }

            @Override
            protected boolean hasWebUrl() {
                return true;
            }
        };
    }

//---------------------------------------------------callback-----------------------------------------
    private HttpCallback<Article, Article> readNumberInfoHttpCallback = new HttpCallback<Article, Article>() {
        @Override
        public Article transformed(Article transformedResult) {
            return transformedResult;
        }

        @Override
        public void doSuccess(Article result) {
            // A null result leaves the current article and view as they are, but still counts as
            // finished so the refresh broadcast is not held back.
            if(result != null) {
                article = result;
                handleInfo(true);
            }
            infoRefreshed = true;
            handleRefresh();
        }

        @Override
        public void doFail(Exception e) {
            // The flag is set before any dialog so the refresh broadcast does not depend on the
            // user's answer. An exception whose text contains "json" in any case is taken as
            // missing or unreviewed content: a non-cancelable dialog whose button finishes the
            // host, which must be an Activity. Any other failure shows a network-error toast.
            infoRefreshed = true;
            handleRefresh();
            if (e.toString().toLowerCase().contains("json")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("内容不存在或正在等待审核，请稍后重试...");
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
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

    private HttpCallback<HashMap<String, Object>, ArrayList<Liker>> likerListHttpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<Liker>>() {

        private static final String COUNT = "count";
        private static final String LIKER_LIST = "likerList";

        // Runs before doSuccess and stores the count as a side effect. When "count" is missing,
        // praiseNum keeps its previous value, which starts at "0". When "likerList" is missing,
        // null is returned and doSuccess keeps the old list.
        @Override
        public ArrayList<Liker> transformed(HashMap<String, Object> transformedResult) {
            if(transformedResult != null){
                if(transformedResult.containsKey(COUNT)){
                    praiseNum = (String) transformedResult.get(COUNT);
                }
                if(transformedResult.containsKey(LIKER_LIST)){
                    return (ArrayList<Liker>) transformedResult.get(LIKER_LIST);
                }
            }
            return null;
        }

        @Override
        public void doSuccess(ArrayList<Liker> result){
            // The count is applied even when the list is null, so the label follows the count from
            // the same response.
            setPraiseMemberNum(praiseNum);
            if(result != null) {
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

    private HttpCallback<String, String> deleteHttpCallback = new HttpCallback<String, String>() {
        @Override
        public String transformed(String transformedResult) {
            return transformedResult;
        }

        @Override
        public void doSuccess(String result){
            String message = "";
            if (result != null) {
                if (result.contains("success")) {
                    message = "删除成功";
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    ((Activity)context).finish();
                }else if(result.startsWith("error|")){
                    message = result.substring("error|".length());
                    showMessage(message);
                }else{
                    message = "操作失败";
                    showMessage(message);
                }
            } else {
                message = "操作失败";
                showMessage(message);
            }
        }

        @Override
        public void doFail(Exception e) {
            String message = "操作失败";
            showMessage(message);
        }
    };

//---------------------------------------------------task-----------------------------------------
    private class GetDataFavorite extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... params) {
            // Runs off the main thread on the thread pool and reads aid from the shared article
            // field. The "thread" argument is passed to the favourite API with it.
            String result = ApiCaller.postFavoriteArticleWithAid(article.getAid(), "thread");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // When destroyed, nothing is shown and the menu item stays disabled. Otherwise "true|"
            // marks the article favourited and renames the menu entry, and "false|" shows the
            // server text after the prefix. A null reply checks connectivity to choose between the
            // no-network and generic messages, and the item is enabled again in every branch.
            if(!isDestroy) {
                String message = "";
                if (result != null) {
                    if (result.startsWith("true|")) {
                        message = "收藏成功";
                        if (article != null) {
                            article.setFavorite_status("1");
                        }
                        showMessage(message);
                        handleFavourite();
                    } else if (result.startsWith("false|")) {
                        message = result.substring("false|".length());
                        showMessage(message);
                    }else{
                        message = "操作失败";
                        showMessage(message);
                    }
                } else {
                    if (!DigitApp.getInstance().isConnectNet()) {
                        message = "没有网络";
                    } else {
                        message = "操作失败";

                    }
                    showMessage(message);
                }

                if (tbReadNumber != null && tbReadNumber.getMenu().size() > 0){
                    tbReadNumber.getMenu().getItem(1).setEnabled(true);
                }
            }
            super.onPostExecute(result);
        }

    }

    private class GetDataCancelFavorite extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... params) {
            // Sends only the article's aid, with no type argument, to the cancel-favourite API.
            String result = ApiCaller.postCancleFavoriteArticleWithAid(article.getAid());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if(!isDestroy) {
                String message = "";
                if (result != null) {
                    if (result.startsWith("true|")) {
                        // 取消收藏
                        message = "取消收藏成功";
                        if (article != null) {
                            article.setFavorite_status("0");
                        }
                        // Broadcasts "refresh_favNews" with this aid so listeners can update their
                        // favourites list.
                        Intent intent = new Intent("refresh_favNews");
                        intent.putExtra("tid", article.getAid());
                        context.sendBroadcast(intent);
                        showMessage(message);
                        handleFavourite();
                    } else if (result.startsWith("false|")) {
                        message = result.substring("false|".length());
                        showMessage(message);
                    }else{
                        message = "操作失败";
                        showMessage(message);
                    }
                } else {
                    if (!DigitApp.getInstance().isConnectNet()) {
                        message = "没有网络";
                    } else {
                        message = "操作失败";

                    }
                    showMessage(message);
                }

                if (tbReadNumber != null && tbReadNumber.getMenu().size() > 0){
                    tbReadNumber.getMenu().getItem(1).setEnabled(true);
                }
            }

            super.onPostExecute(result);
        }
    }

    private class GetDataTaskGood extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... params) {
            // The praise request sends both the forum id and aid, while the cancel request sends
            // aid alone. Only an exact reply of "1" counts as success.
            String result = ApiCaller.postTopicGood(article.getFid(),article.getAid());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // On success the local recommend status is flipped before praiseOperationComplete
            // redraws the icon and reloads likers. Failures show a Toast, which needs no
            // coordinator anchor. The button becomes clickable again whatever the outcome, unless
            // the view was destroyed.
            if(!isDestroy) {
                String message = "";
                if (result != null) {
                    if (result.equals("1")) {
                        article.setRecommend_status("1");
                        praiseOperationComplete();
                    } else {
                        message = "操作不成功";
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!DigitApp.getInstance().isConnectNet()) {
                        message = "没有网络";
                    } else {
                        message = "操作不成功";

                    }
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                fabPraise.setClickable(true);
            }
            super.onPostExecute(result);
        }
    }

    private class GetDataTaskCancelGood extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... params) {
            // Mirrors the praise task with only aid sent. A "1" reply sets the recommend status to
            // "0", which turns the icon grey on redraw.
            String result = ApiCaller.postCancelTopicGood(article.getAid());

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if(!isDestroy) {
                String message = "";
                if (result != null) {
                    if (result.equals("1")) {
                        article.setRecommend_status("0");
                        praiseOperationComplete();
                    } else {
                        message = "操作不成功";
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!DigitApp.getInstance().isConnectNet()) {
                        message = "没有网络";
                    } else {
                        message = "操作不成功";

                    }
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                fabPraise.setClickable(true);
            }
            super.onPostExecute(result);
        }
    }
}

/*
 * Shows one article or forum thread in an embedded web view, and turns link taps inside that page
 * into app navigation, sharing, favorites, likes, follows and poll votes. Loading runs in two
 * stages. The copy stored in the local database is parsed on an io thread and shown first, tagged
 * "?version=local". When that page finishes, the network copy is fetched, merged with the local
 * record and saved, and it is shown as "?version=online" only if its HTML differs. The two Status
 * fields record how each stage ended, and they decide which CacheManager onStart and onStop resume
 * or cancel, and which message appears when a load fails. Every Rx subscription goes into one
 * CompositeSubscription, which onDestroy releases along with the image broadcast receiver.
 */
package com.selsario.digit.view.contentview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.CommentsActivity;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.GroupActivity;
import com.selsario.digit.component.ImageBrowserSlideActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.ReplyActivity;
import com.selsario.digit.activity.TopicActivity;
import com.selsario.digit.activity.WebBrowserActivity;
import com.selsario.digit.activity.ZhuanTiActivity;
import com.selsario.digit.component.ScrollMonitorWebView;
import com.selsario.digit.component.ShareColumnPopup;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DialCommand;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.ReadHistory;
import com.selsario.digit.util.SendEmailCommandPlainText;
import com.selsario.digit.util.SkinUtil;
import com.selsario.digit.view.contentview.cache.CacheManager;
import com.selsario.digit.view.contentview.parser.ParserManager;
import com.selsario.digit.web.ApiCaller;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * A LinearLayout that inflates R.layout.content_old into itself, so the hosting ContentActivity
 * only has to forward its lifecycle calls (onStart, onStop, onDestroy) and call setActivity before
 * any link opens a group, an article or the web browser.
 */
public class ContentView extends LinearLayout {

    /**
     * Base URL for every HTML string loaded into the web view. Its "?version=local" or
     * "?version=online" suffix is how onPageFinished tells the two load stages apart, and
     * shouldOverrideUrlLoading ignores any navigation that starts with this URL.
     */
    private static final String URL = "http://local/digtel.html";

    private ContentActivity activity;
    private Context context;
    private BroadcastReceiver imageReceiver;
    private Toolbar tb_content;
    private FloatingActionButton fab_good;
    private ScrollMonitorWebView wv_content;
    private ShareColumnPopup popup2;
    /**
     * Answers sent by vote(); the form handler fills it with one entry just before each vote.
     */
    private ArrayList<String> pollAnswers = new ArrayList<>();
    /**
     * Process-wide store that maps an article's fromurl to its last scroll offset; onDestroy
     * writes it and onPageFinished reads it back.
     */
    private ReadHistory readHistory = ReadHistory.getInstance();
    private JsBridge jsBridge = new JsBridge();
    private Article article;
    private Follow follow = new Follow();
    /**
     * Image URLs found in the current content by findAllImgTag, already passed through
     * revisesRemoteImageURLToMatchPx; the image browser and the share-image fallback take them in
     * this order.
     */
    private List<String> contentImages = new ArrayList<>();

    /**
     * Separate cache managers for the two rendered versions, so stopping or resuming downloads for
     * one version does not touch the other.
     */
    private CacheManager localCacheManager = new CacheManager();
    private CacheManager onlineCacheManager = new CacheManager();
    /**
     * Null until the matching stage ends; LOADED or FAILED is set by onPageFinished or by the Rx
     * error handlers.
     */
    private Status localVersionStatus;
    private Status onlineVersionStatus;

    /**
     * HTML of the local version as last shown; the online stage compares against it to skip
     * reloading an identical page.
     */
    private String html = "";

    /**
     * Collects every request started by this view so that a single unsubscribe in onDestroy stops
     * callbacks from reaching a destroyed view.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Latest time reported by the web view's scroll listener; shouldOverrideUrlLoading compares it
     * with the current time in milliseconds to drop taps made while scrolling.
     */
    private long scrollTime = 0L;

    /**
     * Builds the view without reading an Intent, so the article field is still null when
     * initialize starts the local load.
     */
    public ContentView(Context context) {
        super(context);
        this.context = context;
        addView(LayoutInflater.from(context).inflate(R.layout.content_old, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialize();
    }

    /**
     * The article is resolved from the Intent before inflation, because initialize immediately
     * starts loadLocalArticle, which reads article on a background thread.
     */
    public ContentView(Context context, Intent intent) {
        super(context);
        this.context = context;
        initArticleData(intent);
        addView(LayoutInflater.from(context).inflate(R.layout.content_old, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialize();
    }

    private void handleUrl(String urlString) {
        // Backslashes and double quotes are stripped before any prefix test, so a link carrying
        // escaped quotes still matches.
        String url = urlString.replace("\\", "").replace("\"", "");
        String comment = "selrenix://showcomment";
        if (url.startsWith(comment)) {
            openComment();
            return;
        }

        // "clickOnBody" and "loadimage" links are consumed here without any action.
        if ((!url.startsWith("selrenix://clickOnBody")) && (!url.startsWith("selrenix://loadimage"))) {
            if (url.startsWith("selrenix://clickimage|")) {
                String imageUrl = url.substring(19);
                String urls = imageUrl;
                // The browser receives every content image as one comma-joined string; when no
                // images were found, only the tapped URL is sent.
                if (!this.contentImages.isEmpty()) {
                    StringBuilder builder = new StringBuilder(this.contentImages.get(0));
                    for (int i = 1; i < this.contentImages.size(); i++) {
                        builder.append(",");
                        builder.append(this.contentImages.get(i));
                    }
                    urls = builder.toString();
                }
                // An image that is not in contentImages opens at index 0 rather than failing.
                int foundIndex = this.contentImages.indexOf(imageUrl);
                int index = 0;
                if (foundIndex >= 0) {
                    index = foundIndex;
                }
                Intent intent = new Intent(this.context, ImageBrowserSlideActivity.class);
                intent.putExtra("url", urls);
                intent.putExtra("index", index);
                this.context.startActivity(intent);
                return;
            }

            // The avatar is always the article's author, built from the loaded article and not
            // from the link text.
            if (url.startsWith("selrenix://clickAvatar|")) {
                Follow follow = new Follow();
                follow.setUid(this.article.getAuthorid());
                follow.setUsername(this.article.getAuthor());
                Intent intent = new Intent(this.context, PersonInfoActivityNew.class);
                intent.putExtra("follow", follow);
                context.startActivity(intent);
                return;
            } else if (url.startsWith("selrenix://clickMore|")) {
                // A profile opens only when the follow field has both a non-empty uid and a
                // non-empty username; otherwise the link is ignored.
                if ((this.follow != null) && (!this.follow.getUid().equals("")) && (!this.follow.getUsername().equals(""))) {
                    Intent intent = new Intent(this.context, PersonInfoActivityNew.class);
                    intent.putExtra("follow", this.follow);
                    this.context.startActivity(intent);
                    return;
                }
            } else if (url.startsWith("selrenix://clickfollow")) {
                if (DigitApp.getInstance().IsLogin()) {
                    follow();
                } else {
                    notifyLogin();
                }
                return;
            } else if (url.startsWith("selrenix://clickReplier|")) {
                String replier = url.substring(21);
                // The payload must contain "###" between uid and username. Without it, split
                // returns a single element and reading index 1 throws
                // ArrayIndexOutOfBoundsException.
                String uid = replier.split("###")[0];
                String uName = replier.split("###")[1];
                Follow follow = new Follow();
                follow.setUid(uid);
                follow.setUsername(uName);
                Intent intent = new Intent(this.context, PersonInfoActivityNew.class);
                intent.putExtra("follow", follow);
                this.context.startActivity(intent);
                return;
            } else if (url.startsWith("selrenix://clickReply")) {
                if (DigitApp.getInstance().IsLogin()) {
                    Intent intent = new Intent(this.context, ReplyActivity.class);
                    intent.putExtra("aid", this.article.getAid());
                    intent.putExtra("id", this.article.getId());
                    intent.putExtra("fid", this.article.getFid());
                    intent.putExtra("idtype", this.article.getIdtype());
                    this.context.startActivity(intent);
                } else {
                    notifyLogin();
                }
                return;
            }
        }
    }

    /**
     * Modal prompt: the positive button dismisses the dialog and opens LoginActivity, the negative
     * button only dismisses it.
     */
    private void notifyLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage("没有登录，请登录");
        builder.setTitle("注意");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(ContentView.this.context, LoginActivity.class);
                ContentView.this.context.startActivity(intent);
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
     * Needed before openGroup, openArticle or openWebBrowser run, since they call methods on the
     * activity field. It also swaps context to the activity, which affects later dialogs, toasts
     * and the receiver unregistered in onDestroy.
     */
    public void setActivity(ContentActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    /**
     * Order matters here: views must exist before the load begins, because its callbacks write to
     * wv_content. The receiver is registered on context, and onDestroy must unregister it with
     * that same context.
     */
    private void initialize() {
        initViews();
        imageReceiver = new ImageReceiver();
        IntentFilter intentFilter = new IntentFilter("image_downloaded");
        this.context.registerReceiver(imageReceiver, intentFilter);
        // Starts the local stage; the online stage follows from onPageFinished, or from onError if
        // the local stage fails.
        loadLocalArticle();
        // The first favorite and like icon refresh is posted 50 ms later rather than run inline.
        // refreshFavorite skips the toolbar when its menu is still empty.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFavoriteAndGood();
            }
        }, 50);
    }

    /**
     * Wires the toolbar, the like button and the web view. The settings turn on JavaScript, DOM
     * storage, database, app cache and file access for the generated page, and the JavaScript
     * bridge is exposed to it under the name "jsBridge".
     */
    private void initViews() {
        this.tb_content = (Toolbar) this.findViewById(R.id.tb_content);
        fab_good = (FloatingActionButton) findViewById(R.id.fab_good);
        fab_good.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                likeAction();
            }
        });
        wv_content = (ScrollMonitorWebView) findViewById(R.id.wv_content);
        // A transparent background lets the layout's skin show through behind the page.
        wv_content.setBackgroundColor(0);
        wv_content.setDrawingCacheEnabled(false);
        wv_content.setHorizontalScrollBarEnabled(false);
        wv_content.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings set = this.wv_content.getSettings();
        set.setJavaScriptEnabled(true);
        set.setLoadWithOverviewMode(true);
        set.setPluginState(WebSettings.PluginState.ON);
        set.setDomStorageEnabled(true);
        set.setAllowFileAccess(true);
        set.setAppCacheEnabled(true);
        set.setDatabaseEnabled(true);
        set.setUseWideViewPort(true);
        // The user agent becomes "SelrenixWebview/<app version>/<original agent>", keeping the
        // stock agent after the app prefix.
        String wv_ua = set.getUserAgentString();
        String ua = "SelrenixWebview/" + Define.getAppVersion(false) + "/" + wv_ua;
        set.setUserAgentString(ua);
        this.wv_content.addJavascriptInterface(jsBridge, "jsBridge");
        // All link handling goes through ContentWebViewClient, so the page itself never navigates
        // away.
        this.wv_content.setWebViewClient(new ContentWebViewClient());
        if (Build.VERSION.SDK_INT >= 14) {
            ((Activity) this.context).getWindow().setFlags(16777216, 16777216);
        }
        // File downloads started by the page go to WebViewDownLoadListener.
        wv_content.setDownloadListener(new WebViewDownLoadListener(context));
        // Only the scroll timestamp is used; shouldOverrideUrlLoading reads it to ignore taps that
        // happen right after scrolling.
        wv_content.setOnScrollChangeListener(new ScrollMonitorWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void scrollTime(long time) {
                scrollTime = time;
            }
        });
    }

    /**
     * Reads fid from the query string. For "forum.php?mod=group&fid=12&page=2", the text after
     * "fid=" is "12&page=2", and splitting it on & or # gives "12".
     */
    private void openGroup(String url) {
        String fid = url.substring(url.indexOf("fid=") + 4).split("[&#]")[0];
        Intent intent = new Intent(activity, GroupActivity.class);
        intent.putExtra("fid", fid);
        intent.putExtra("groupname", "");
        intent.putExtra("groupurl", "");
        activity.startActivity(intent);
    }

    /**
     * Opens the slide browser on every content image, starting at the tapped one. The only caller
     * invokes it after checking that contentImages contains the URL.
     */
    private void openImage(String url) {
        StringBuilder sb = new StringBuilder();
        for (String imageUrl : contentImages) {
            sb.append(imageUrl);

            sb.append(",");
        }
        // Removes the trailing comma; the list is never empty on this path, so the builder always
        // has a character to delete.
        sb.deleteCharAt(sb.length() - 1);
        int index = Math.max(0, contentImages.indexOf(url));
        Intent intent = new Intent(context, ImageBrowserSlideActivity.class);
        intent.putExtra("url", sb.toString());
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * 打开用户空间
     */
    private void openUserProfile(String url) {
        // Every "uid=" match in the URL starts its own profile activity with an empty username, so
        // a URL holding two uids opens two screens.
        String regex = "uid=([^&]+)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        while (m.find()) {
            String idString = m.group(1);
            Follow follow = new Follow();
            follow.setUid(idString);
            follow.setUsername("");
            Intent intent = new Intent(context, PersonInfoActivityNew.class);
            intent.putExtra("follow", follow);
            context.startActivity(intent);
        }

    }


    private void openGroupTopic(String topicId) {
        Intent intent = new Intent(context, ZhuanTiActivity.class);
        intent.putExtra("topicid", topicId);
        context.startActivity(intent);
    }

    /**
     * For group threads, the thread id is sent as both aid and id.
     */
    private void openGroupThread(String tid) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("aid", tid);
        intent.putExtra("id", tid);
        context.startActivity(intent);
    }
    /**
     * Opens another ContentActivity for a linked article and asks it to refresh.
     * startActivityForResult is called on the activity field, which setActivity must have set.
     */
    private void openArticle(Article article) {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("aid", article.getAid());
        intent.putExtra("id", article.getId());
        intent.putExtra("idtype", article.getIdtype());
        intent.putExtra("needRefresh",true);
        activity.startActivityForResult(intent,1);
    }

    /**
     * The URL doubles as the page title until the browser has loaded the page.
     */
    private void openWebBrowser(String url) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("title", url);
        activity.startActivityForResult(intent,1);
    }

    /**
     * Turns an article, thread or app-thread link into an Article and stores it with
     * LogicControl.insertArticle before it is opened. For any other URL it returns null, and the
     * caller then falls back to the web browser.
     */
    private Article saveArticle(String url) {
        Article article = null;
        String URL_ARTICLE = String.format("%1$sarticle-", "http://www.selrenix.com/");
        String URL_BBS = String.format("%1$sthread-", "http://bbs.selrenix.com/");
        String URL_APP = "http://app.selrenix.com/thread-";
        if (url.startsWith(URL_ARTICLE)) {
            String[] strings = url.split("-");
            String aid = strings[1];


            // 从文章关联信息改获取标题
            ArrayList<Article> relativeArticles = this.article.getRelativeArticleList();
            Article relativeArticle = null;
            for (Article article1 : relativeArticles) {
                if (TextUtils.equals(article1.getAid(), aid)) {
                    relativeArticle = article1;
                    break;
                }
            }

            // 从数据库中获取文章
            ArrayList<Article> articleArrayList = LogicControl.getArticlesWithAid(aid);
            if (articleArrayList != null && !articleArrayList
                    .isEmpty()) {
                article = articleArrayList.get(0);
                if (TextUtils.isEmpty(article.getTitle()) && relativeArticle != null) {
                    article.setTitle(relativeArticle.getTitle());
                }
                if (TextUtils.isEmpty(article.getPic_url()) && relativeArticle != null) {
                    article.setPic_url(relativeArticle.getPic_url());
                }
            } else {
                if (relativeArticle != null) {
                    article = relativeArticle;
                } else {
                    article = new Article();
                    article.setAid(aid);
                    article.setId(aid);
                }
            }
            // Whatever its source, a website article is always stored with idtype "aid" and type
            // "home".
            article.setIdtype("aid");
            article.setArticletype("home");
            LogicControl.insertArticle(article);
        } else if (url.startsWith(URL_BBS)) {
            String strings[] = url.split("-");
            String tid = strings[1];
            article = new Article();
            article.setId(tid);
            article.setAid(tid);
            article.setIdtype("tid");
            article.setArticletype("bbs");
            ArrayList<Article> list = LogicControl.getArticlesWithAid(tid);
            if (list != null && list.size() > 0) {
                Article thread = list.get(0);
                article.setContent(thread.getContent());

                thread.setAid(article.getAid());
                thread.setIdtype(article.getIdtype());
                thread.setId(article.getId());
                Article.copy(article, thread);
                article.setArticletype("bbs");
            }
            LogicControl.insertArticle(article);
        } else if (url.startsWith(URL_APP)) {
            String strings[] = url.split("-");
            String aid = strings[1];
            article = new Article();
            article.setId(aid);
            article.setAid(aid);
            article.setIdtype("tid");
            article.setArticletype("bbs");
            ArrayList<Article> list = LogicControl.getArticlesWithAid(aid);
            if (list != null && list.size() > 0) {
                Article thread = list.get(0);
                article.setContent(thread.getContent());

                thread.setAid(article.getAid());
                thread.setIdtype(article.getIdtype());
                thread.setId(article.getId());
                Article.copy(article, thread);
                article.setArticletype("bbs");
            }
            LogicControl.insertArticle(article);
        }
        return article;
    }

    /**
     * 加载本地文章
     */
    private void loadLocalArticle() {
        // Local stage: runs on an io thread and emits the HTML rendered from the stored content,
        // after localCacheManager has processed it. Results are delivered on the main thread.
        Subscription subscription = Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // Image URLs are collected from the raw content before rendering, so image
                        // taps and the share fallback work even if the online stage never
                        // finishes.
                        findAllImgTag(article.getContent(), contentImages);
                        // Rendering width comes from getMultiWindowWidth, so the page fits the
                        // view in split-screen mode.
                        String html = ParserManager.parse(article, getMultiWindowWidth());
                        subscriber.onNext(localCacheManager.parse(html));
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The online request starts before the local status becomes FAILED, but
                        // its callbacks are also delivered on the main thread, so they always see
                        // FAILED.
                        loadOnlineArticle();
                        localVersionStatus = Status.FAILED;
                    }

                    @Override
                    public void onNext(String html) {
                        // An empty render counts as a failure and goes through the same onError
                        // path.
                        if (!TextUtils.isEmpty(html)) {
                            ContentView.this.html = html;
                            // The "?version=local" suffix makes onPageFinished run the local
                            // completion branch, which in turn starts the online stage.
                            wv_content.loadDataWithBaseURL(URL + "?version=local", html, "text/html", "utf-8", null);
                        } else {
                            onError(null);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 加载在线文章
     */
    private void loadOnlineArticle() {
        // Online stage: fetches the latest data, merges it into article with updateArticle, saves
        // it, rebuilds contentImages and renders through onlineCacheManager. A null API result
        // becomes onError.
        Subscription subscription = Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        HashMap<String, Object> params = null;
                        // Threads ("bbs") are fetched by id, and their contact string is refreshed
                        // first when the server returns one. All other types are fetched by aid.
                        if (article.getArticletype().equals("bbs")) {
                            String contactString = ApiCaller.getThreadContactWithTid(article.getId());
                            if (contactString != null) {
                                article.setContactString(contactString);
                            }
                            params = ApiCaller.getArticleWithTid(article.getId());
                        } else {
                            params = ApiCaller.getArticle(article.getAid());
                        }
                        if (params == null) {
                            subscriber.onError(new Throwable());
                        } else {
                            // article is replaced on the io thread; from this point the main
                            // thread sees the merged object.
                            article = updateArticle(params, article);
                            LogicControl.insertArticle(article);
                            findAllImgTag(article.getContent(), contentImages);
                            String html = ParserManager.parse(article, getMultiWindowWidth());
                            subscriber.onNext(onlineCacheManager.parse(html));
                            subscriber.onCompleted();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    // Favorite and like status is fetched from the server only after a successful
                    // online load and only for a signed-in user.
                    @Override
                    public void onCompleted() {
                        if (DigitApp.getInstance().IsLogin()) {
                            getFavoriteLikeStatus();
                        }
                    }

                    // What the user sees depends on the local stage: a snackbar saying the offline
                    // cache is in use if it loaded; if it failed, the server's reason or a
                    // no-network dialog, both of which close the screen. If the local status is
                    // still null, nothing is shown.
                    @Override
                    public void onError(Throwable e) {
                        onlineVersionStatus = Status.FAILED;
                        if (localVersionStatus == Status.LOADED) { // 本地离线缓存
                            Snackbar.make(wv_content, "正在使用离线缓存", Snackbar.LENGTH_LONG).show();
                        } else if (localVersionStatus == Status.FAILED) {
                            if (DigitApp.getInstance().isConnectNet()) {
                                getUnAvailableReason();
                            } else {
                                notifyNetworkUnavailable();
                            }
                        }
                    }

                    @Override
                    public void onNext(String html) {
                        if (!TextUtils.isEmpty(html)) {
                            // When the online HTML equals the local HTML, nothing is reloaded. No
                            // "?version=online" page then finishes, so onlineVersionStatus stays
                            // unset and onStart keeps using the local cache manager.
                            if (!ContentView.this.html.equals(html)) {
                                wv_content.loadDataWithBaseURL(URL + "?version=online", html, "text/html", "utf-8", null);
                            }
                        } else {
                            onError(null);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 更新文章
     *
     * @param params 在线获取文章数据
     * @param localArticle 本地文章数据
     */
    private Article updateArticle(HashMap<String, Object> params, Article localArticle) {
        // Uses the server article ("articledata") and carries over from the local record the
        // fields the server does not supply: offline flag, tag, recommend info, type, contact
        // string and aid. Without "articledata", the local record is returned unchanged.
        if (params.containsKey("articledata")) {
            Article article = (Article) params.get("articledata");
            article.setOfflinedownload(localArticle.getOfflinedownload());
            article.setTag_name(localArticle.getTag_name());
            article.setRecommend_add(localArticle.getRecommend_add());
            article.setArticletype(localArticle.getArticletype());
            article.setContactString(localArticle.getContactString());
            article.setAid(localArticle.getAid());
            article.setArticletype(localArticle.getArticletype());

            // Picture fallback chain: the server's pic_url, then the server's pic, then the local
            // pic_url, then the local pic.
            if (TextUtils.isEmpty(article.getPic_url())) {
                if (!TextUtils.isEmpty(article.getPic())) {
                    article.setPic_url(article.getPic());
                } else if (!TextUtils.isEmpty(localArticle.getPic_url())) {
                    article.setPic_url(localArticle.getPic_url());
                } else {
                    article.setPic_url(localArticle.getPic());
                }
            }
            if (TextUtils.isEmpty(article.getIdtype())) {
                article.setIdtype(localArticle.getIdtype());
            }
            // For fid, catid and uid the local value wins whenever it is non-empty; the server
            // value is kept only when the local one is empty.
            if (article.getFid().equals("") || !localArticle.getFid().equals("")) {
                article.setFid(localArticle.getFid());
            }
            if (article.getCatid().equals("") || !localArticle.getCatid().equals("")) {
                article.setCatid(localArticle.getCatid());
            }
            // Title and comment count work the other way: the server value is kept, and the local
            // one is used only when the server's is empty.
            if (article.getTitle().equals("")) {
                article.setTitle(localArticle.getTitle());
            }
            if (article.getCommentnum().equals("")) {
                article.setCommentnum(localArticle.getCommentnum());
            }
            if (article.getUid().equals("") || !localArticle.getUid().equals("")) {
                article.setUid(localArticle.getUid());
            }
            // Rendered content comes from the separate "content" key rather than from the article
            // object.
            if (params.containsKey("content")) {
                String content = (String) params.get("content");
                article.setContent(content);
            }
            localArticle = article;
        }
        return localArticle;
    }

    /**
     * Blocking dialog that cannot be cancelled; its only button finishes the activity, so this
     * assumes context is a ContentActivity.
     */
    private void notifyLoadFail(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((ContentActivity) context).finish();
            }
        });
        builder.show();
    }


    /**
     * 查找所有图片
     */
    private void findAllImgTag(String html, List<String> contentImages) {
        // Thread posts keep the image URL in a file="..." attribute, other articles in src="...".
        // For <img src="a.jpg" alt=""> the capture group is "a.jpg".
        String regex;
        if ("bbs".equals(article.getArticletype())) {
            regex = "<img[^>]+file=\"([^>]+?)\"[^>]*>";
        } else {
            regex = "<img[^>]+src=\"([^>]+?)\"[^>]*>";
        }
        Pattern p = Pattern.compile(regex);// 图片
        Matcher m = p.matcher(html);
        // The list is cleared before matching, so each load replaces the previous image set
        // instead of appending to it.
        contentImages.clear();
        while (m.find()) {
            String imgSrc = m.group(1);
            imgSrc = HtmlParseUtil.revisesRemoteImageURLToMatchPx(imgSrc);
            contentImages.add(imgSrc);
        }
    }

    /**
     * 获取内容宽度，多窗口模式下取自身测量宽度
     */
    private int getMultiWindowWidth() {
        // In multi-window mode on Android N and later, the view's own measured width is used;
        // otherwise the fixed Define.widthPx. The cast requires context to be an
        // AppCompatActivity.
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ((AppCompatActivity) context).isInMultiWindowMode()) {
            width = getMeasuredWidth();
        } else {
            width = Define.widthPx;
        }
        return width;
    }

    /**
     * Re-runs only the online stage, for example after a successful vote.
     */
    private void reloadArticle() {
        loadOnlineArticle();
    }

    /**
     * 刷新收藏和点赞状态
     */
    private void refreshFavoriteAndGood() {
        refreshFavorite();
        refreshGood();
    }

    /**
     * 刷新收藏状态
     */
    private void refreshFavorite() {
        // Menu item 0 is the favorite action. The size check keeps the code from failing before
        // the toolbar menu has been populated.
        if (article != null && article.getFavorite_status().equals("1")) {
            if (tb_content.getMenu().size() > 0) {
                tb_content.getMenu().getItem(0).setIcon(SkinUtil.getFavouriteRes());
            }
        } else {
            if (tb_content.getMenu().size() > 0) {
                tb_content.getMenu().getItem(0).setIcon(SkinUtil.getNoFavouriteRes());
            }
        }
    }

    /**
     * 刷新点赞
     */
    private void refreshGood() {
        // The like button shows red when recommend_status is "1", grey otherwise, including when
        // there is no article.
        if (article != null && article.getRecommend_status().equals("1")) {
            fab_good.setImageResource(R.drawable.ic_favorite_red_24dp);
        } else {
            fab_good.setImageResource(R.drawable.ic_favorite_grey_24dp);
        }
    }


    /**
     * 分享字符串
     */
    private String shareString(Article article, String type) {
        // Builds the share text. For Wechat it is only a summary excerpt, with no prefix, link or
        // tail. For every other platform it is an "X shared the article/post《title》：" prefix, then
        // the web link, then the " 来自@数字尾巴" tail.
        String result = "";
        if (null != article) {
            if (!type.equalsIgnoreCase(Wechat.NAME)) {
                if (article.getArticletype().equals("home")) {
                    result = String.format("分享了 %1$s 在数字尾巴的文章《%2$s》：", article.getAuthor(), article.getTitle());
                } else {
                    result = String.format("分享了 %1$s 在数字尾巴的帖子《%2$s》：", article.getAuthor(), article.getTitle());
                }
            }
            String url;
            // Website articles link to article-<aid>-1.html; everything else links to
            // thread-<aid>-1-1.html on the forum host.
            if (article.getArticletype().equals("home")) {
                url = String.format("%1$sarticle-%2$s-1.html", "http://www.selrenix.com/", article.getAid());
            } else {
                url = String.format("%1$sthread-%2$s-1-1.html", "http://bbs.selrenix.com/", article.getAid());
            }
            String tailDigit = " 来自@数字尾巴";
            if (type.equalsIgnoreCase(Wechat.NAME)) {
                int currentSize = result.length();
                // For Wechat the result is still empty here, so remainSize is 140. A 300-character
                // summary is cut to 140 − 4 = 136 characters, and "... " is appended to give 140.
                int remainSize = 140 - currentSize;
                if (remainSize >= 10 && article.getSummary() != null && !article.getSummary().equals("")) {
                    if (article.getSummary().length() > remainSize) {
                        result = result + article.getSummary().substring(0, remainSize - "... ".length());
                        result = result + "... ";
                    } else {
                        result = result + article.getSummary();
                    }
                } else if (remainSize >= 10 && article.getContent() != null && !article.getContent().equals("")) {
                    if (article.getContent().length() > remainSize) {
                        result = result + article.getContent().substring(0, remainSize - "... ".length());
                        result = result + "... ";
                    } else {
                        result = result + article.getContent();
                    }
                }
            }
            if (!type.equalsIgnoreCase(Wechat.NAME)) {
                result = result + url;
                result = result + tailDigit;
            }
        }
        return result;
    }

    /**
     * 分享图片地址
     */
    private String getShareImagePath(Article article, String type) {
        // Returns a local image file path for the share SDK. It prefers the cached file for the
        // article's picture, then the cached file for the first content image, and finally the
        // bundled icon.png copied out of assets.
        String result = "";
        if (null != article) {
            String url = article.getPic_url();
            String shareImagePath = Define.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLToMatchPx(url));
            if (!new File(shareImagePath).exists()) {
                if (!contentImages.isEmpty()) {
                    String pic = contentImages.get(0);
                    shareImagePath = Define.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLToMatchPx(pic));
                }
            }
            // Every call overwrites the one share_temp.png, deleting any earlier copy first, so
            // the path always holds the image for the latest share.
            result = DigitApp.getInstance().getShareTempDir() + "share_temp.png";
            if (new File(result).exists()) {
                new File(result).delete();
            }
            if (new File(shareImagePath).exists()) {
                Bitmap mBmp = BitmapUtils.loadBitmap(context, shareImagePath,
                        440);

                // Wechat and Moments get a rectangular, compressed version of the bitmap; other
                // platforms get the bitmap saved as it is.
                if ((type.equals(Wechat.NAME) || type
                        .equals(WechatMoments.NAME)) && null != mBmp) {
                    BitmapUtils.compressBmpToFile(
                            BitmapUtils.toRectBitmap(mBmp), 150, result);
                } else {
                    BitmapUtils.saveBitmap(result, mBmp);
                }
            } else {
                String logoString = DigitApp.getInstance().getShareTempDir() + "icon.png".hashCode();
                File file = new File(logoString);
                if (file.exists()) {
                    file.delete();
                }
                // When no cached picture exists, the result is whatever path getFileFromAssetsFile
                // returns for the copied icon.
                result = DigitApp.getInstance().getFileFromAssetsFile("icon.png",
                        logoString);
            }
        }
        return result;
    }

    /**
     * Creates the popup once and reuses it. Share data is rebuilt on every call so that it
     * reflects the current, possibly merged, article, and a popup that is already open is not
     * shown a second time.
     */
    public void showSharePopup() {
        int[] pos = new int[2];
        getLocationOnScreen(pos);
        if (popup2 == null) {
            popup2 = new ShareColumnPopup(context);
        }
        popup2.setShareData(getShareData());
        if (!popup2.isShowing()) {
            popup2.show(this, pos, -1, -1, -1);
        }
    }

    /**
     * Adapts the current article to the popup's per-platform callbacks. Text and image come from
     * shareString and getShareImagePath, and the web URL uses the same home/thread rule as
     * shareString.
     */
    private ShareColumnPopup.ShareData getShareData() {
        return new ShareColumnPopup.ShareData<Article>(article) {

            @Override
            protected String getTitle(String platformName) {
                return article != null ? article.getTitle() : "";
            }

            @Override
            protected String getText(String platformName) {
                return shareString(article, platformName);
            }

            @Override
            protected String getWebUrl(String platformName) {
                String url = "";
                if (article != null) {
                    if (article.getArticletype().equals("home")) {
                        url = "http://www.selrenix.com/article-"
                                + article.getAid() + "-1.html";
                    } else {
                        url = "http://bbs.selrenix.com/thread-"
                                + article.getAid() + "-1-1.html";
                    }
                }
                return url;
            }

            @Override
            protected String getImagePath(String platformName) {
                return getShareImagePath(article, platformName);
            }

            @Override
            protected String getImageUrl(String platformName) {
                return article != null ? article.getPic_url() : "";
            }

            @Override
            protected boolean hasWebUrl() {
                return article != null;
            }
        };
    }

    /**
     * Opens the comment list only when the article has an id; otherwise the call does nothing.
     */
    public void openComment() {
        if (!TextUtils.isEmpty(article.getId())) {
            Intent intent = new Intent(context, CommentsActivity.class);
            intent.putExtra("aid", article.getAid());
            intent.putExtra("id", article.getId());
            intent.putExtra("idtype", article.getIdtype());
            context.startActivity(intent);
        }
    }

    /**
     * Toggles: if the article is not marked favorite (status other than "1"), it adds the
     * favorite; otherwise it removes it. A signed-out user gets a toast instead.
     */
    public void favorite() {
        if (!DigitApp.getInstance().IsLogin()) {
            Toast.makeText(context, "你需要先登录才能继续本操作", Toast.LENGTH_SHORT).show();
            return;
        }
        if (article != null && !article.getFavorite_status().equals("1")) {
            doFavorite();
        } else {
            undoFavorite();
        }
    }

    private void doFavorite() {
        // Menu item 0 is disabled when the request is subscribed and enabled again in
        // doOnCompleted, which blocks repeated taps while it runs. Only the icon changes on
        // success; article's status field is not updated here.
        Subscription subscription = Helper.doFavorite(article)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (tb_content.getMenu().size() > 0) {
                            tb_content.getMenu().getItem(0).setEnabled(false);
                        }
                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        if (tb_content.getMenu().size() > 0) {
                            tb_content.getMenu().getItem(0).setEnabled(true);
                        }
                    }
                })
                .subscribe(new Observer<Helper.Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Helper.Result result) {
                        if (result.isSuccess) {
                            if (tb_content.getMenu().size() > 0) {
                                tb_content.getMenu().getItem(0).setIcon(SkinUtil.getFavouriteRes());
                            }
                        } else {
                            Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void undoFavorite() {
        Subscription subscription = Helper.undoFavorite(article)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (tb_content.getMenu().size() > 0) {
                            tb_content.getMenu().getItem(0).setEnabled(false);
                        }
                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        if (tb_content.getMenu().size() > 0) {
                            tb_content.getMenu().getItem(0).setEnabled(true);
                        }
                    }
                })
                .subscribe(new Observer<Helper.Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Helper.Result result) {
                        if (result.isSuccess) {
                            if (tb_content.getMenu().size() > 0) {
                                tb_content.getMenu().getItem(0).setIcon(SkinUtil.getNoFavouriteRes());
                            }
                            // After a removal, a broadcast matching the article type
                            // ("refresh_favThread" or "refresh_favArticle") carries aid and id so
                            // that favorite lists elsewhere can refresh.
                            if (article.getArticletype().equals("bbs")) {
                                Intent intent = new Intent("refresh_favThread");
                                intent.putExtra("aid", article.getAid());
                                intent.putExtra("id", article.getId());
                                context.sendBroadcast(intent);
                            } else if (article.getArticletype().equals("home")) {
                                Intent intent = new Intent("refresh_favArticle");
                                intent.putExtra("aid", article.getAid());
                                intent.putExtra("id", article.getId());
                                context.sendBroadcast(intent);
                            }
                        } else {
                            Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Same toggle rule as favorite, applied to recommend_status and the floating like button.
     */
    public void likeAction() {
        if (!DigitApp.getInstance().IsLogin()) {
            Toast.makeText(context, "你需要先登录才能继续本操作", Toast.LENGTH_SHORT).show();
            return;
        }
        if (article != null && !article.getRecommend_status().equals("1")) {
            doLike();
        } else {
            undoLike();
        }
    }

    /**
     * The button is made unclickable while the like request runs and clickable again when it
     * completes; on success its icon turns red.
     */
    private void doLike() {
        Subscription subscription = Helper.doLike(article)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        fab_good.setClickable(false);
                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        fab_good.setClickable(true);
                    }
                })
                .subscribe(new Observer<Helper.Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Helper.Result result) {
                        if (result.isSuccess) {
                            fab_good.setImageResource(R.drawable.ic_favorite_red_24dp);
                        } else {
                            Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void undoLike() {
        Subscription subscription = Helper.undoLike(article)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        fab_good.setClickable(false);
                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        fab_good.setClickable(true);
                    }
                })
                .subscribe(new Observer<Helper.Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Helper.Result result) {
                        if (result.isSuccess) {
                            fab_good.setImageResource(R.drawable.ic_favorite_grey_24dp);
                        } else {
                            Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 投票
     */
    private void vote() {
        // Sends the answers held in pollAnswers. A successful vote reloads the online page so the
        // results show, and the server message is shown as a toast in every case.
        Subscription subscription = Helper.vote(article, pollAnswers)
                .subscribe(new Observer<Helper.Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Helper.Result result) {
                        if (result.isSuccess) {
                            reloadArticle();
                        }
                        Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 获取收藏和点赞状态
     */
    private void getFavoriteLikeStatus() {
        // When the status request emits true, the favorite and like icons are refreshed from
        // article's status fields.
        Subscription subscription = Helper.getFavoriteLikeStatus(article)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            refreshFavoriteAndGood();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Used when both load stages have failed while a network is present: the server's message
     * appears in the blocking dialog that closes the screen.
     */
    private void getUnAvailableReason() {
        Subscription subscription = Helper.getUnAvailableReason(article)
                .subscribe(new Observer<Helper.Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Helper.Result result) {
                        notifyLoadFail(result.message);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 关注某人
     */
    private void follow() {
        // On success, the page's hideFollowBtn() script is run so the follow button disappears
        // without reloading.
        Subscription subscription = Helper.follow(article).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean result) {
                if (result) {
                    String function = "javascript:hideFollowBtn();";
                    wv_content.loadUrl(function);
                    Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Resumes the web view and restarts cache downloads for the version on screen, preferring
     * online when both have loaded.
     */
    public void onStart() {
        if (wv_content != null) {
            wv_content.onResume();
        }

        if (onlineVersionStatus == Status.LOADED) {
            onlineCacheManager.download();
        } else if (localVersionStatus == Status.LOADED) {
            localCacheManager.download();
        }
    }

    public void onPause() {
    }

    /**
     * Cancels the downloads of every loaded version before pausing the web view, so nothing keeps
     * downloading while the screen is hidden.
     */
    public void onStop() {
        if (onlineVersionStatus == Status.LOADED) {
            onlineCacheManager.cancel();
        }
        if (localVersionStatus == Status.LOADED) {
            localCacheManager.cancel();
        }
        if (wv_content != null) {
            wv_content.onPause();
        }
    }

    /**
     * Stops every pending request, unregisters the image receiver, then updates the read history
     * for this article's fromurl.
     */
    public void onDestroy() {
        this.subscriptions.unsubscribe();
        if (this.imageReceiver != null) {
            this.context.unregisterReceiver(imageReceiver);
        }
        // If jsBridge.isFinish is set, the saved position is dropped; otherwise the current scroll
        // offset is stored, for onPageFinished to restore next time.
        if (jsBridge.isFinish) {
            this.readHistory.remove(this.article.getFromurl());
        } else if (wv_content != null) {
            this.readHistory.put(this.article.getFromurl(), wv_content.getView().getScrollY());
        }
    }

    /**
     * Shown when both stages have failed with no connection; like notifyLoadFail, it cannot be
     * cancelled and finishes the activity.
     */
    private void notifyNetworkUnavailable() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("没有网络，请检查网络...");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((ContentActivity) context).finish();
            }
        });
        builder.show();
    }

    /**
     * Stops the web view from navigating and sends every link to native handling. It also ends
     * each load stage, restoring scroll and starting cache downloads.
     */
    private class ContentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Taps within 300 ms of the last scroll time are ignored. With now = 1000 and
            // scrollTime = 800 the gap is 200, so nothing happens, but true is still returned and
            // the web view does not navigate.
            long now = System.currentTimeMillis();
            if (now - scrollTime > 300) {
                Log.d("digit", "shouldOverrideUrlLoading" + url);
                String content = url;
                try {
                    content = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Links back to the page's own base URL are dropped, so in-page navigation never
                // reloads the generated HTML.
                if (content != null && !content.startsWith(URL)) {
                    String URL_ARTICLE = String.format("%1$sarticle-", "http://www.selrenix.com/");
                    String URL_BBS = String.format("%1$sthread-", "http://bbs.selrenix.com/");
                    String URL_APP = "http://app.selrenix.com/thread-";

                    // Article and thread links are first saved as Article records, so the opened
                    // ContentActivity can find them in the database by aid.
                    if (content.startsWith(URL_ARTICLE) ||
                            content.startsWith(URL_BBS) ||
                            content.startsWith(URL_APP)) {
                        Article article = saveArticle(content);
                        if (article != null) {
                            openArticle(article);
                        } else {
                            if (content.startsWith("http")) {
                                openWebBrowser(content);
                            }
                        }
                    } else if (content.startsWith(String.format("%1$sgthread-", "http://bbs.selrenix.com/"))) {
                        // The group thread id is the segment after the first hyphen:
                        // "gthread-77-1-1.html" gives "77".
                        String id = content.split("-")[1];
                        if (id != null && !id.equals("")) {
                            openGroupThread(id);
                        } else {
                            if (content.startsWith("http")) {
                                openWebBrowser(content);
                            }
                        }
                    } else if (content.startsWith(String.format("%1$szt-group-topic-", "http://www.selrenix.com/"))
                            || content.startsWith(String.format("%1$szt-article-topic-", "http://www.selrenix.com/"))) {
                        String id = content.split("-", -1)[3];
                        if (id != null && !id.equals("")) {
                            openGroupTopic(id);
                        } else {
                            if (content.startsWith("http")) {
                                openWebBrowser(content);
                            }
                        }
                    } else if (content.contains("mod=group") && content.contains("fid=")) {
                        openGroup(content);
                    } else if (content.startsWith("selrenix://")) {
                        handleUrl(content);
                    } else if (content.startsWith("tel:")) {
                        String url1 = content.substring("tel:".length());
                        DialCommand command = new DialCommand(context, url1);
                        command.execute();
                    } else if (content.startsWith("mailto:")) {
                        String url1 = content.substring("mailto:".length());
                        SendEmailCommandPlainText command = new SendEmailCommandPlainText(context, "", "", new String[]{url1});
                        command.execute();
                    } else if (content.startsWith("http://local/{{form}}?")) {
                        String url1 = content.substring("http://local/{{form}}?".length());
                        url1 = url1.replace("group=", "");
                        if (url1.equals("")) {
                            Toast.makeText(context, "请选择选项", Toast.LENGTH_SHORT).show();
                        } else {
                            pollAnswers.clear();
                            // The list is rebuilt to hold exactly one answer string; several
                            // selected values stay joined in that one string.
                            pollAnswers = new ArrayList<String>();
                            pollAnswers.add(url1);
                            vote();
                        }
                    } else if (content.contains("&uid=")) {
                        openUserProfile(content);
                    } else if (content.toLowerCase().contains("png")
                            || content.toLowerCase().contains("jpg")
                            || content.toLowerCase().contains("jpeg")) {
                        // Links mentioning png, jpg or jpeg are normalised the same way
                        // findAllImgTag stores images. Content images open in the slide browser;
                        // any other image opens in the web browser.
                        String imgSrc = HtmlParseUtil.revisesRemoteImageURLToMatchPx(content);
                        if (contentImages.contains(imgSrc)) {
                            openImage(imgSrc);
                        } else {
                            openWebBrowser(HtmlParseUtil.revisesRemoteImageURL(content));
                        }
                    } else {
                        // Every remaining URL, including non-http schemes, falls through to the
                        // in-app web browser.
                        openWebBrowser(content);
                    }
                }
            }
            // Returning true on every path means the web view itself never follows a link.
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        }

        /**
         * Runs for both stages. It restores or resets the scroll position, then uses the URL
         * suffix to record that stage's status and start its cache downloads.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            // The saved offset is applied at once and again 50 ms later if the position has
            // changed by then.
            if (readHistory.has(article.getFromurl())) {
                final int y = readHistory.get(article.getFromurl());
                wv_content.getView().setScrollY(y);
                wv_content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (y != wv_content.getView().getScrollY()) {
                            wv_content.getView().setScrollY(y);
                        }
                    }
                }, 50);
            } else {
                // With no saved position the page ends at the top; setting 1 and then 0 changes
                // the position even when it is already 0.
                wv_content.getView().setScrollY(1);
                wv_content.getView().setScrollY(0);
            }
            if (url != null) {
                // Local content that is empty counts as FAILED, and downloads start only for
                // loaded content. The online stage starts in both cases.
                if (url.contains("?version=local")) {
                    if (TextUtils.isEmpty(article.getContent())) {
                        localVersionStatus = Status.FAILED;
                    } else {
                        localVersionStatus = Status.LOADED;
                        localCacheManager.download();
                    }
                    loadOnlineArticle();
                } else if (url.contains("?version=online")) {
                    // Once the online version has loaded, the web view's cache is cleared before
                    // downloads start for that version.
                    onlineVersionStatus = Status.LOADED;
                    wv_content.clearCache(true);
                    onlineCacheManager.download();
                }
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            return super.shouldInterceptRequest(webView, s);
        }
    }

    /**
     * Receives "image_downloaded" broadcasts and swaps the finished file into the page through the
     * script function changeImageSrc(id, fileUrl), so images appear without reloading the page.
     */
    private class ImageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("image_downloaded".equalsIgnoreCase(intent.getAction())) {
                String id = intent.getStringExtra("id");
                intent.getStringExtra("url");
                String path = intent.getStringExtra("path");
                // Both arguments are escaped before being placed inside the double-quoted script
                // call, so quotes or backslashes in the id or path cannot end the string early.
                String format = "javascript:changeImageSrc(\"%1$s\",\"%2$s\");";
                String function = String.format(format, escapeJsString(id), escapeJsString(Define.fromFile(path)));
                wv_content.loadUrl(function);
            }
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // A Java char is at most 0xFFFF, so the hex string is never longer than four
                // digits and the padding substring never goes negative.
                String hex = Integer.toHexString(c);
                sb.append("\\u").append("0000".substring(hex.length())).append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Builds article from the Intent extras "aid", "id", "idtype" and "article_type". Missing
     * extras stay as empty strings, and the database lookup uses aid even when it is empty.
     */
    private void initArticleData(Intent intent) {
        String aid = "";
        String id = "";
        String idtype = "";
        String articletype = "";
        Bundle data = intent.getExtras();
        if (data != null) {
            if (data.containsKey("aid")) {
                aid = data.getString("aid");
            }
            if (data.containsKey("id")) {
                id = data.getString("id");
            }
            if (data.containsKey("idtype")) {
                idtype = data.getString("idtype");
            }
            if (data.containsKey("article_type")) {
                articletype = data.getString("article_type");
            }
        }
        // A stored article keeps its saved fields, and only the non-empty extras override id,
        // idtype and type.
        ArrayList<Article> articles = LogicControl.getArticlesWithAid(aid);
        if (articles != null && !articles.isEmpty()) {
            article = articles.get(0);
            if (!TextUtils.isEmpty(id)) {
                article.setId(id);
            }
            if (!TextUtils.isEmpty(idtype)) {
                article.setIdtype(idtype);
            }
            if (!TextUtils.isEmpty(articletype)) {
                article.setArticletype(articletype);
            }
        } else {
            // With no stored record, a new Article is built from the extras and saved right away,
            // so later steps such as loadOnlineArticle's insertArticle update an existing row.
            article = new Article();
            article.setAid(aid);
            article.setId(id);
            article.setIdtype(idtype);
            if (!TextUtils.isEmpty(articletype)) {
                article.setArticletype(articletype);
            }
            LogicControl.insertArticle(article);
        }
    }


}

/*
 * Renders one article or forum thread in a WebView by filling an HTML template from the assets
 * with the article's data, then loads its images afterwards and turns taps in the page into app
 * navigation. The constructor looks up the article in the local store or inserts a stub for it.
 * GetDataTask fetches the server copy and merges it in, loadData builds the page off the main
 * thread through loadDataTask and parseContent, and onPageFinished starts the image queue.
 * parseContent fills imageUrlArray, imageIdDic and imageUrlArray2, which the image loader, the
 * click handlers and sharing all read later. The host must forward onStart, onPause, onStop and
 * onDestroy so the image loop, the pending handler messages and the saved scroll position are
 * handled.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import com.selsario.digit.component.MyJSONObject;
import com.selsario.digit.component.ShareColumnPopup;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.logger.Logger;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.Comment;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.MyPlatform;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.DialCommand;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.ReadHistory;
import com.selsario.digit.util.SendEmailCommandPlainText;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCallback;
import com.selsario.digit.web.ApiCaller;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The context is cast to Activity, AppCompatActivity and ContentActivity in several places, so
 * this view only works when hosted by a ContentActivity or one passed to setActivity. Fields
 * declared further down, such as jsHandler and the image lists, are initialised before either
 * constructor body runs.
 */
public class ContentViewOld extends LinearLayout {

    /**
     * Starts as the constructor argument and is replaced by setActivity. Every dialog, toast,
     * asset read and startActivity call in this class goes through it.
     */
    public Context context;

    /**
     * Assigned only by setActivity. openGroup is the one method that reads it, so a group link
     * only works after setActivity has been called.
     */
    ContentActivity activity;
    /**
     * Local-store key for the article. It is "-1" in the bare constructor and null when the intent
     * has no "aid" extra. The favorite and status tasks compare it with id to choose between
     * thread and article endpoints.
     */
    String aid;
    /**
     * Server id. GetDataTask overwrites it with the fetched article's id. It is sent by the good
     * and favorite tasks, and bbs fetches use it as the tid.
     */
    String id;
    String idtype;
    /**
     * Model shared by page building, the share data and every background task, which change it and
     * write it back through LogicControl. It is null only after the bare constructor.
     */
    Article article;


    /**
     * The first menu item of this toolbar is the bookmark toggle. The code checks the menu size
     * before touching it because the menu may be empty.
     */
    Toolbar tb_content;

    /**
     * Disabled while a good or cancel-good request is running and enabled again in that task's
     * onPostExecute.
     */
    FloatingActionButton fab_good;

    /**
     * Covers the WebView until the base page reports it has finished loading.
     */
    LinearLayout ll_front;
    WebView wv_content;
    /**
     * Created on first use by showSharePopup and reused afterwards.
     */
    ShareColumnPopup popup2;


    /**
     * Pixel width used for every size placed into the template. It is set at the start of
     * loadDataTask, so anything reading it earlier sees 0.
     */
    private int width  ;

    boolean dark_model;
    /**
     * Base URL handed to loadDataWithBaseURL. onPageFinished uses it to detect the article page,
     * and shouldOverrideUrlLoading ignores navigation to it.
     */
    private static final String URL = "http://local/digtel.html";
    private static final String APP_URL = "template/app_article.html";
    private static final String PRICETABLE_URL = "template/pricetable.html";
    private static final String SHOWPOLL_URL = "template/showPoll.html";
    private static final int JS_HANDLE = 0;
    /**
     * Not final so that the constructors can switch it to the dark template when dark mode is on.
     */
    private String ARTICLE_URL = "template/article_new.html";

    /**
     * Shared store of scroll offsets keyed by the article's fromurl. onDestroy writes it and
     * onPageFinished reads it.
     */
    private ReadHistory readHistory = ReadHistory.getInstance();
    /**
     * Set from article.getFromurl() in loadDataTask and used only as the readHistory key.
     */
    private String url = "";
    private JsBridge jsBridge = new JsBridge();

    /**
     * Maps an image URL, in its 680px form, to the DOM id of its img element, so that the
     * changeImageSrc JavaScript calls can find the element once the file is cached.
     */
    HashMap<String, String> imageIdDic;
    /**
     * Read only by the clickMore branch of handleUrl, which navigates only when both its uid and
     * username are non-empty.
     */
    Follow follow = new Follow();
    /**
     * Option ids submitted by GetDataTaskPoll. shouldOverrideUrlLoading replaces the list before
     * each vote.
     */
    ArrayList<String> pollanswers = new ArrayList<String>();
    /**
     * With no intent, aid is "-1" and article is null, so GetDataTask returns null at once. If
     * offline it shows a dialog that finishes the activity; if online it does nothing.
     */
    public ContentViewOld(Context context) {
        super(context);
        this.context = context;
        // Settings are loaded before dark_model is read so that the template choice follows the
        // saved setting.
        DigitApp.getInstance().persistLoad();
        dark_model = DigitApp.getInstance().appSettings.dark_model;
        if(dark_model){
            ARTICLE_URL = "template/article_dark.html";
        }
        aid = "-1";
        article = null;
        idtype = "";
        appData = "";
        // The layout must be inflated and attached before initialize, because initButtons looks up
        // the toolbar, the fab and the WebView with findViewById.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.content_old, null);
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialize();
    }
    /**
     * Reads aid, id, idtype, needRefresh, appData and article_type from the intent extras, then
     * finds or creates the local Article before building the view.
     */
    public ContentViewOld(Context context,Intent intent) {
        super(context);
        this.context = context;
        DigitApp.getInstance().persistLoad();
        dark_model = DigitApp.getInstance().appSettings.dark_model;
        if(dark_model){
            ARTICLE_URL = "template/article_dark.html";
        }

        // A missing key leaves its field as it was: aid, id and idtype stay null, and appData and
        // needRefresh keep their field initialisers, which run before this body.
        Bundle data = intent.getExtras();
        String articleType = "";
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
            if (data.containsKey("needRefresh")) {
                needRefresh = data.getBoolean("needRefresh");
            }
            if (data.containsKey("appData")) {
                appData = data.getString("appData");
            }

            if (data.containsKey("article_type")) {
                articleType = data.getString("article_type");
            }

        }
        // When nothing is stored under aid, a stub carrying the intent's ids is inserted so that a
        // local record exists before GetDataTask merges in the server data.
        ArrayList<Article> list = LogicControl.getArticlesWithAid(aid);
        if(list == null || list.size() < 1){
            article = new Article();
            article.setAid(aid);
            article.setId(id);
            article.setIdtype(idtype);
            // The article type is set only when the intent supplies one. It decides between the
            // "bbs" and the article code paths throughout this class.
            if( !TextUtils.isEmpty(articleType)){
                article.setArticletype(articleType);
            }
            LogicControl.insertArticle(article);
        }else{
            // An existing stored row takes precedence: its saved type, content and ids are used,
            // and the intent's id and idtype are not copied onto it.
            article = list.get(0);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.content_old, null);
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialize();
    }
    public void handleUrl(String urlString){
        String s = urlString.replace("\\", "").replace("\"", "");
        // Opens the full comment list for the same aid, id and idtype the view was started with.
        if (s.startsWith("selrenix://showcomment")){
            Intent intent = new Intent(context, CommentsActivity.class);
            intent.putExtra("aid", aid);
            intent.putExtra("id", id);
            intent.putExtra("idtype", idtype);
            startActivity(intent);

        }else if (s.startsWith("selrenix://clickOnBody")) {
        }else if (s.startsWith("selrenix://loadimage")){
            // 从html告诉原生，当前图片加载完成，可以加载下一张了
            jsHandler.sendEmptyMessageDelayed(LOAD_ONE_IMAGE,delayTime);
        }else if (s.startsWith("selrenix://clickimage|")) {
            // The payload after the prefix is one image URL, expected in the 680px form stored in
            // imageIdDic and imageUrlArray2.
            String url = s.substring("selrenix://clickimage|".length());//一个url

            String currentUrlString = url;

            // Local cache path for the URL. Whether it exists decides between downloading the
            // image and opening the image browser.
            String imagePath = Define.getFilenameForUrl(currentUrlString);

            // Not cached: a download is always attempted. Having no network only adds a toast and
            // does not stop the load.
            if(!new File(imagePath).exists()){
                if(!DigitApp.getInstance().isConnectNet()){
                    Toast.makeText(context,"没有网络",Toast.LENGTH_SHORT).show();
                }
                ImageLoader.getInstance().loadImage(currentUrlString, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Toast.makeText(context,"正在下载这张图片",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Toast.makeText(context,"这张图片下载出错",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        // Once loaded, the element whose id imageIdDic holds for this URL is
                        // pointed at the local file. When the URL is not a key, the id argument
                        // becomes the text "null".
                        String function = "javascript:changeImageSrc2(%1$s,%2$s);";
                        function = String.format(function, "\"" + imageIdDic.get(currentUrlString) + "\"", "\"" + Define.fromFile(imagePath) + "\"");
                        wv_content.loadUrl(function);
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }else{
                // Cached: the element's src is switched to the local file, and then the slide
                // browser opens on the full list of content images.
                String function = "javascript:changeImageSrc2(%1$s,%2$s);";
                function = String.format(function, "\"" + imageIdDic.get(currentUrlString) + "\"", "\"" + Define.fromFile(imagePath) + "\"");
                wv_content.loadUrl(function);
                Intent intent = new Intent(context,ImageBrowserSlideActivity.class);
                // The browser needs a comma-joined list. ArrayList.toString gives "[a, b]"; spaces
                // are removed and the brackets stripped, which yields "a,b". The browser opens
                // only when the list has at least one entry.
                if( imageUrlArray2 != null && imageUrlArray2.size() >= 1) {
                    String urls = imageUrlArray2.toString().replace(" ", "");

                    if (urls.substring(0, 1).equals("[")) {
                        urls = urls.substring(1);
                    }
                    if (urls.substring(urls.length() - 1).equals("]")) {
                        urls = urls.substring(0, urls.length() - 1);
                    }
                    // Falls back to the tapped URL alone when the joined list comes out empty.
                    if (urls.equals("") || urls.equals("[]")) {
                        urls = urls + url;
                    }
                    intent.putExtra("url", urls);
                    // Position of the tapped image in the list. It falls back to 0 when the URL is
                    // not in the list.
                    int index = imageUrlArray2.indexOf(url);
                    if (index < 0) {
                        index = 0;
                    }
                    intent.putExtra("article", article);
                    intent.putExtra("index", index);
                    startActivity(intent);
                }
            }
        }//clickAvatar
        else if (s.startsWith("selrenix://clickAvatar|")) {
            // Builds the profile target from the article's author id and name rather than from the
            // URL payload.
            Follow follow = new Follow();
            follow.setUid(article.getAuthorid());
            follow.setUsername(article.getAuthor());
            Intent intent = new Intent(context,PersonInfoActivityNew.class);
            intent.putExtra("follow",follow);
            startActivity(intent);
        }//clickMore
        else if (s.startsWith("selrenix://clickMore|")) {
            // Uses the field follow, not a local one, and goes on only when it carries both a uid
            // and a username.
            if (follow != null && !follow.getUid().equals("") && !follow.getUsername().equals("") ) {
                Intent intent = new Intent(context, PersonInfoActivityNew.class);
                intent.putExtra("follow", follow);
                startActivity(intent);
            }
        }else if (s.startsWith("selrenix://clickfollow")){
            // Following requires a login. Without one, a dialog offers the login screen and the
            // method returns before any request is made.
            if(!DigitApp.getInstance().IsLogin()){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("没有登录，请登录");
                builder.setTitle("注意");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(context,LoginActivity.class);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return;
            }
            // Runs on the thread pool. The result toast and the hideFollowBtn call happen in
            // SetAttentionTask.onPostExecute.
            new SetAttentionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (s.startsWith("selrenix://clickReplier|")) {
            // The payload is "uid###name", as written by loadDataTask's comment links. For
            // example, "42###nick" gives uid "42" and username "nick".
            String url = s.substring("selrenix://clickReplier|".length());
            String uid = url.split("###")[0];
            String uname = url.split("###")[1];
            Follow follow = new Follow();
            follow.setUid(uid);
            follow.setUsername(uname);
            Intent intent = new Intent(context,PersonInfoActivityNew.class);
            intent.putExtra("follow",follow);
            startActivity(intent);
        }//clickReply
        else if (s.startsWith("selrenix://clickReply")) {
            // Replying requires a login, with the same dialog as the follow branch.
            if(!DigitApp.getInstance().IsLogin()){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("没有登录，请登录");
                builder.setTitle("注意");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(context,LoginActivity.class);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return;
            }
            // ReplyActivity gets the ids from the article object, including fid, rather than from
            // the fields aid and id.
            Intent intent = new Intent(context, ReplyActivity.class);
            intent.putExtra("aid", article.getAid());
            intent.putExtra("id", article.getId());
            intent.putExtra("fid",article.getFid());
            intent.putExtra("idtype",article.getIdtype());
            context.startActivity(intent);
        }
    }
    /**
     * Also replaces context, so later dialogs, casts to Activity and intent launches use this
     * activity.
     */
    public void setActivity(ContentActivity activity){
        this.activity = activity;
        this.context = activity;
    }
    /**
     * Order matters: views and WebView settings first, then the image collections that
     * parseContent and handleUrl expect to be non-null, then the network fetch that finally calls
     * loadData.
     */
    private void initialize(){
        initButtons();
        initData();
        setCommentNum();
        new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Looks up the views and configures the WebView before any HTML is loaded. Settings applied
     * after loadDataWithBaseURL would not affect the first render.
     */
    private void initButtons() {
        tb_content = (Toolbar)findViewById(R.id.tb_content) ;

        fab_good = (FloatingActionButton)findViewById(R.id.fab_good) ;
        // A tap toggles the recommendation through great(), which chooses the good or cancel-good
        // request from the article's recommend status.
        fab_good.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentViewOld.this.great();
            }
        });
        ll_front = (LinearLayout)findViewById(R.id.ll_front);
        wv_content = (WebView)findViewById(R.id.wv_content) ;
        // A colour of 0 is fully transparent, so the layout behind the page shows through until
        // the template paints its own background.
        wv_content.setBackgroundColor(0);
        wv_content.setDrawingCacheEnabled(false);
        wv_content.setHorizontalScrollBarEnabled(false);
        wv_content.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings set = wv_content.getSettings();
        // JavaScript must be on for jsBridge and for the changeImageSrc, changeImageSrc2,
        // changeFontSize and hideFollowBtn calls made through loadUrl.
        set.setJavaScriptEnabled(true);
        set.setLoadWithOverviewMode(true);
        set.setPluginState(WebSettings.PluginState.ON);
        set.setDomStorageEnabled(true);
        set.setAllowFileAccess(true);
        set.setAppCacheEnabled(true);
        set.setDatabaseEnabled(true);
        // The user agent becomes "SelrenixWebview/<app version>/<original agent>", keeping the
        // engine's own string at the end.
        String wv_ua =  set.getUserAgentString();
        String ua = "SelrenixWebview/" + Define.getAppVersion(false) + "/" + wv_ua;
        set.setUserAgentString(ua);
        // Exposed to page scripts as window.jsBridge. Its onFinish sets the flag that onDestroy
        // reads to decide whether to keep the scroll position.
        wv_content.addJavascriptInterface(jsBridge, "jsBridge");
        wv_content.setWebViewClient(new ContentWebViewClient());
        //x5 硬件加速
        if (getPhoneAndroidSDK() >= 14) {
            ((Activity)context).getWindow().setFlags(16777216, 16777216);
        }

        wv_content.setDownloadListener(new
                                               MyWebViewDownLoadListener());

    }
    /**
     * Takes everything after "fid=" up to the next & or #. For example,
     * "forum.php?mod=group&fid=12&page=2" gives fid "12". The launch goes through the field
     * activity, which must be set.
     */
    private void openGroup(String url) {
        String fid = url.substring(url.indexOf("fid=") + 4).split("[&#]")[0];
        Intent intent = new Intent(activity,GroupActivity.class);
        intent.putExtra("fid",fid);
        intent.putExtra("groupname","");
        intent.putExtra("groupurl","");
        activity.startActivity(intent);
    }
    /**
     * Opens the slide browser with all content images joined by commas, as in handleUrl, and
     * starts at the tapped image.
     */
    private void openImage(String url) {
        Intent intent = new Intent(context, ImageBrowserSlideActivity.class);
        String urls = imageUrlArray2.toString().replace(" ", "");

        if (urls.substring(0, 1).equals("[")) {
            urls = urls.substring(1);
        }
        if (urls.substring(urls.length() - 1).equals("]")) {
            urls = urls.substring(0, urls.length() - 1);
        }
        if (urls.equals("") || urls.equals("[]")) {
            urls = urls + url;
        }
        intent.putExtra("url", urls);
        // The list holds 680px URLs, so the tapped URL is converted the same way before the
        // lookup. Without a match the browser starts at index 0.
        String pic_url = HtmlParseUtil.revisesRemoteImageURLTo680px(url);
        int index = imageUrlArray2.indexOf(pic_url);
        if (index < 0) {
            index  = 0;
        }
        intent.putExtra("article",article);
        intent.putExtra("index", index);
        startActivity(intent);
    }
    /**
     * Opens a profile for each uid= match in the URL. For example, "...&uid=77" opens one profile
     * with uid "77" and an empty username.
     */
    private void openUserProfile(String url){
        String regex = "uid=([^&]+)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        while (m.find()) {
            String idString = m.group(1);
            Follow follow = new Follow();
            follow.setUid(idString);
            follow.setUsername("");
            Intent intent = new Intent(context,PersonInfoActivityNew.class);
            intent.putExtra("follow",follow);
            context.startActivity(intent);
        }
    }
    private void openGroupTopic(String topicId){
        Intent intent = new Intent(context,ZhuanTiActivity.class);
        intent.putExtra("topicid",topicId);
        startActivity(intent);
    }
    /**
     * TopicActivity gets the same thread id as both aid and id.
     */
    private void openGroupThread(String tid){
        Intent intent = new Intent(context,TopicActivity.class);
        intent.putExtra("aid",tid);
        intent.putExtra("id",tid);
        startActivity(intent);
    }
    /**
     * Opens the linked article in a new ContentActivity with needRefresh set. The launch goes
     * through this class's startActivityForResult, which always uses request code 1.
     */
    private void openArticle(Article article) {
        Intent intent = new Intent(context,ContentActivity.class);
        intent.putExtra("aid",article.getAid());
        intent.putExtra("id",article.getId());
        intent.putExtra("idtype",article.getIdtype());
        intent.putExtra("needRefresh", true);
        startActivityForResult(intent,1);
    }
    /**
     * The URL is also passed as the page title.
     */
    private void openWebBrowser(String urlString){
        Intent intent = new Intent(context,WebBrowserActivity.class);
        intent.putExtra("URL",urlString );
        intent.putExtra("title",urlString);
        startActivityForResult(intent, 1);
    }
    /**
     * Turns a site article or thread URL into a stored Article and returns it. Any other URL
     * returns null. Values already stored under the same id are merged in, but the ids and type
     * always come from the URL.
     */
    private Article saveArticle(String urlString){
        Article article =null;
        if (urlString.startsWith(String.format("%1$sarticle-", "http://www.gadgetsite.example/"))) {
            //article-292692.html
            String[] array = urlString.split("-");
            String aid = array[1];
            article = new Article();
            article.setAid(aid);
            article.setId(aid);
            article.setIdtype("aid");
            article.setArticletype("home");

            ArrayList<Article> list = LogicControl.getArticlesWithAid(aid);
            if(list != null && list.size() > 0){
                // The stored copy first gets the new ids, so Article.copy cannot bring in
                // different ids. The type is set again after the copy for the same reason.
                Article article2 = list.get(0);
                article.setContent(article2.getContent());
                article2.setAid(article.getAid());
                article2.setIdtype(article.getIdtype());
                article2.setId(article.getId());
                Article.copy(article, article2);
                article.setArticletype("home");
            }
            // Inserted whether or not a stored copy existed, so the opened ContentActivity finds
            // the row by aid.
            LogicControl.insertArticle(article);
        }
        else if (urlString.startsWith(String.format("%1$sthread-" , "http://bbs.gadgetsite.example/"))){
            //thread-2064063-1-1.html
            String[] array = urlString.split("-");
            // For "…/thread-2064063-1-1.html" the split gives tid "2064063". The tid is used as
            // both aid and id with idtype "tid".
            String tid = array[1];
            article = new Article();
            article.setId(tid);
            article.setAid(tid);
            article.setIdtype("tid");
            article.setArticletype("bbs");

            ArrayList<Article> list = LogicControl.getArticlesWithAid(tid);
            if(list != null && list.size() > 0){
                Article article2 = list.get(0);
                article.setContent(article2.getContent());
                article2.setAid(article.getAid());
                article2.setIdtype(article.getIdtype());
                article2.setId(article.getId());
                Article.copy(article, article2);
                article.setArticletype("bbs");
            }
            LogicControl.insertArticle(article);
        }else if (urlString.startsWith("http://app.gadgetsite.example/thread-")){
            //thread-2064063-1-1.html
            String[] array = urlString.split("-");
            // Same parsing and merge as the bbs thread branch, but for the app subdomain's thread
            // URLs.
            String tid = array[1];
            article = new Article();
            article.setId(tid);
            article.setAid(tid);
            article.setIdtype("tid");
            article.setArticletype("bbs");

            ArrayList<Article> list = LogicControl.getArticlesWithAid(tid);
            if(list != null && list.size() > 0){
                Article article2 = list.get(0);
                article.setContent(article2.getContent());
                article2.setAid(article.getAid());
                article2.setIdtype(article.getIdtype());
                article2.setId(article.getId());
                Article.copy(article, article2);
                article.setArticletype("bbs");
            }
            LogicControl.insertArticle(article);
        }
        return article;
    }
    public void setCommentNum(){
        if(article != null){
            int commentNum = 0;
            String commentNumText = article.getCommentnum();
            try{
                if(!article.getCommentnum().equals("")){

                    commentNum = Integer.parseInt(article.getCommentnum());
                    commentNumText = article.getCommentnum();
                }
                if(commentNum > 99 ){
                    commentNumText = "...";
                }
                else if (commentNum < 1) {
                    commentNumText = "0";
                }else{
                    commentNumText = ""+commentNum;
                }
            }catch(Exception exception){
            }
        }
    }
    /**
     * Allocates the image collections and loads the share platforms. It must run before
     * parseContent or handleUrl, which use these collections without creating them.
     */
    public void initData() {
        imageUrlArray = new ArrayList<String>();
        imageIdDic = new HashMap<String, String>();
        imageUrlArray2 = new ArrayList<String>();
        platforms = Define.getSharePlatforms();
    }
    /**
     * Builds the page on the thread pool, then loads it on the main thread. An empty result shows
     * a dialog whose only button finishes the hosting ContentActivity.
     */
    public void  loadData(){
        new AsyncTask<Void, Void, String>(){
            protected String doInBackground(Void... params) {
                return loadDataTask();
            }
            protected void onPostExecute(String result) {
                if(result == null || result.equals("") ){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("内容加载失败...");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ((ContentActivity)context).finish();
                        }
                    });
                    builder.show();
                }else{
                    wv_content.loadDataWithBaseURL(URL, result, "text/html", "utf-8", null);
                }
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    /**
     * Builds the full article HTML: it reads a template from the assets and fills its comment
     * placeholders with escaped article data. It returns "" when article is null. It runs on a
     * worker thread, so it must not touch views beyond the measured width it reads.
     */
    public String loadDataTask(){
        String html = "";
        if(article != null) {
            url = article.getFromurl();
            // In multi-window mode (API 24+) the view's own measured width is used, because the
            // screen width from Define.widthPx would be too wide.
            if (Build.VERSION.SDK_INT >= 24) {
                if(((AppCompatActivity) context).isInMultiWindowMode()) {
                    width = this.getMeasuredWidth();
                }else{
                    width = Define.widthPx;
                }
            }else{
                width = Define.widthPx;
            }

            // Drops any pending image-loading watchdog, because the image queue is about to be
            // rebuilt by parseContent.
            jsHandler.removeMessages(DELAY_LOAD_IMAGE);
            String titleImageString = "";
            // The title image comes from the cached 680px file when present. Otherwise a default
            // asset is used, dark or light, in the @2x version when DENSITY is above 1.
            if(!(article.getPic_url()==null ) && !article.getPic_url().equals("")){

                String pic_url = article.getPic_url();
                String imagePath = UrlImageViewHelper.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLTo680px(pic_url));
                if(new File(imagePath).exists()){
                    titleImageString = String.format("<img id=\"titleimage\"  src=\"%1$s\" >", Define.fromFile(imagePath));
                }else{
                    if(dark_model){
                        titleImageString = String.format("<img id=\"titleimage\"  src=\"%1$s\" >", "file:///android_asset/article_default_dark.png");
                    }else {
                        titleImageString = String.format("<img id=\"titleimage\"  src=\"%1$s\" >", "file:///android_asset/article_default.png");
                    }
                    if (Define.DENSITY > 1) {
                        if(dark_model){
                            titleImageString = String.format("<img id=\"titleimage\"  src=\"%1$s\" >", "file:///android_asset/article_default_dark@2x.png");
                        }else {
                            titleImageString = String.format("<img id=\"titleimage\"  src=\"%1$s\" >", "file:///android_asset/article_default@2x.png");
                        }
                    }
                }
            }
            // Threads never show a title image, even when pic_url is set.
            if( article.getArticletype().equals("bbs")){
                titleImageString = "";
            }
            String catename = "";
            // Threads take their category name from the thread-type table. Articles use the
            // top-level category: if catid's category has upid "0" its own name is used, otherwise
            // the parent's, so a category with upid "3" shows category 3's name.
            if (article.getArticletype().equals("bbs")) {
                ArrayList<ThreadType> threadTypes = LogicControl.getThreadTypeWithId(article.getCatid());
                if (threadTypes != null && threadTypes.size() > 0) {
                    ThreadType threadType = threadTypes.get(0);
                    catename = threadType.getName();
                }
            } else {
                ArrayList<Category>  category = LogicControl.getCategoryWithId(article.getCatid());
                if(category!= null && category.size() > 0){
                    if(category.get(0).getUpid().equals("0")){
                        catename = category.get(0).getCatname();
                    }else{
                        ArrayList<Category> category2 = LogicControl.getCategoryWithId(category.get(0).getUpid());
                        if(category2!= null && category2.size() > 0){
                            catename = category2.get(0).getCatname();
                        }else{
                            catename = "";
                        }
                    }
                }
            }
            // The dateline is first tried as "yyyy-MM-dd". If that fails it is read as Unix
            // seconds and multiplied by 1000. If both fail, the raw string is kept.
            String time = article.getDateline();
            if(!article.getDateline().equals("")){
                Date date = DateTools.strToDate(article.getDateline(),  "yyyy-MM-dd");
                if(date != null){
                    time = DateTools.dateToStr(date, "yyyy-MM-dd");
                }else{
                    try{
                        time = DateTools.timestampToStr(Long.parseLong(time)*1000, "yyyy-MM-dd");
                    }catch (Exception e){
                    }
                }
            }

            // Joins the non-empty parts with " ･ ", for example "cat ･ author ･ time" or just
            // "author ･ time". Two non-breaking spaces are added when anything was written.
            String articleInfo = "";
            if(!catename.equals("")){
                articleInfo += escapeHtml(catename);
            }
            if(!article.getAuthor().equals("")){
                if(!catename.equals("")){
                    articleInfo += " ･ " + escapeHtml(article.getAuthor());
                }else{
                    articleInfo += escapeHtml(article.getAuthor());
                }
            }
            if(!time.equals("")){
                articleInfo += " ･ " +escapeHtml(time);
            }
            if(!articleInfo.equals("")){
                articleInfo += "&nbsp;&nbsp;";
            }

            String title = article.getTitle();
            // Width available to the title, in pixels. For example, width 1080 at DENSITY 3 gives
            // 1080 − 90 = 990, and since 1080 > 960 another 90 comes off, leaving 900.
            float titleMaxWidth = width - 30 * Define.DENSITY;
            if(width > 320*Define.DENSITY ){
                titleMaxWidth = titleMaxWidth-30*Define.DENSITY;
            }

            // 计算title的行数
            // 确定title使用的的实际字体大小
            // 确定作者头像url

            String avatarString = "";
            // Threads show an avatar beside the title, so 45 dp more is taken off (900 − 135 = 765
            // in the example above). The avatar is the cached large file, else the cached small
            // file, else a default asset.
            if (article.getArticletype().equals("bbs")) {
                titleMaxWidth = titleMaxWidth - 45 * Define.DENSITY;

                String avatarURL = "";

                String avatarPath = Define.avatar+article.getUid();
                if(new File(UrlImageViewHelper.getFilenameForUrl(avatarPath)).exists()){
                    avatarURL = Define.fromFile(UrlImageViewHelper.getFilenameForUrl(avatarPath));
                }else{
                    avatarPath = Define.avatarsmall+article.getUid();
                    if(new File(UrlImageViewHelper.getFilenameForUrl(avatarPath)).exists()){
                        avatarURL = Define.fromFile(UrlImageViewHelper.getFilenameForUrl(avatarPath));
                    }
                    else{
                        avatarURL = "file:///android_asset/user_default.png";
                        if (Define.DENSITY > 1) {
                            avatarURL = "file:///android_asset/user_default@2x.png";
                        }
                    }
                }
                avatarString = String.format("<div id=\"avatar\" onclick=clickAvatar()><img id=\"avatar2\"  src=\"%1$s\"></div>", avatarURL);
            }

            String priceString = "";
            // The price table is built only for fid "46" when threadsortshow holds data. It is
            // inserted later under the same condition.
            if( article.getFid().equals("46") &&  !(article.getThreadsortshow() == null || article.getThreadsortshow().equals("")) ){
                priceString = StringUtil.readFromAsset(PRICETABLE_URL);
                priceString = priceString.replace("<!-- article avatar -->", avatarString);
                priceString = priceString.replace("<!-- _article.author -->", escapeHtml(article.getAuthor()) );
                priceString = priceString.replace("<!-- time -->", escapeHtml(time));

                try {
                    JSONObject result = new JSONObject(article.getThreadsortshow());
                    com.selsario.digit.component.MyJSONObject resultJsonObject = new com.selsario.digit.component.MyJSONObject(result);

                    JSONArray jsonArray = resultJsonObject.getJSONArray("optionlist");
                    if( jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MyJSONObject jsonObject = new MyJSONObject(jsonArray.getJSONObject(i));
                            String key = jsonObject.getString("optionid");
                            String value = jsonObject.getString("value");
                            // Both "price" and "PRange" fill the price slot with a ￥ prefix.
                            // String.replace consumes the placeholder, so whichever comes first in
                            // optionlist wins.
                            if(key.equals("price")||key.equals("PRange")){
                                priceString = priceString.replace("<!-- price -->", "￥" + escapeHtml(value));
                            }else if(key.equals("PAmount")){
                                priceString = priceString.replace("<!-- PAmount -->", escapeHtml(value));
                            }else if(key.equals("PFineness")){
                                priceString = priceString.replace("<!-- PFineness -->", escapeHtml(value));
                            }else if(key.equals("PTime")){
                                priceString = priceString.replace("<!-- PTime -->",escapeHtml(value));
                            }else if(key.equals("PAdd")){
                                priceString = priceString.replace("<!-- PAdd -->", escapeHtml(value));
                            }else if(key.equals("PTradeTarget")){
                                String rep = String.format("<div style=\"font-size:13px;color:#69707a;text-align:left;padding-left:10px;\"><strong>想换物品：%s</strong></div>",escapeHtml(value));
                                priceString = priceString.replace("<!-- _article.tradeTarget -->",rep);
                            }
                        }
                    }

                    // Defaults for slots that no option filled. Slots already filled no longer
                    // contain the placeholder, so these calls change only the missing ones: price
                    // blank, amount "1", the rest "-".
                    priceString = priceString.replace("<!-- price -->","");
                    priceString = priceString.replace("<!-- PAmount -->","1");
                    priceString = priceString.replace("<!-- PFineness -->","-");
                    priceString = priceString.replace("<!-- PTime -->","-");
                    priceString = priceString.replace("<!-- PAdd -->","-");
                    // The contact line appears only when GetDataTask fetched a contact string for
                    // a thread.
                    if(article != null && article.getContactString() != null && !article.getContactString().equals("")){
                        String repString = String.format("<div style=\"font-size:13px;color:#69707a;text-align:left;padding-left:10px;\"><strong>联系方式：%s</strong></div>",escapeHtml(article.getContactString()));
                        priceString = priceString.replace("<!-- _article.contact -->",repString);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }

            // Builds the poll block from special_poll JSON. Voters who may still vote get a
            // single-choice form; everyone else gets result bars.
            String showPollString = "";
            if(!(article.getSpecial_poll()==null ) && !article.getSpecial_poll().equals("")){
                showPollString = StringUtil.readFromAsset(SHOWPOLL_URL);
                boolean multiple = false;
                try {
                    JSONObject result = new JSONObject(article.getSpecial_poll());
                    com.selsario.digit.component.MyJSONObject resultJsonObject = new com.selsario.digit.component.MyJSONObject(result);
                    String voterscount = resultJsonObject.getString("voterscount");
                    String multipleString = resultJsonObject.getString("multiple");
                    if(multipleString.equals("0")){
                        multiple = false;
                    }
                    String str = "单选投票";
                    if(multiple){
                        str = "多选投票";
                    }
                    showPollString = showPollString.replace("<!-- pollType -->", str);
                    showPollString = showPollString.replace("<!-- pollCount -->", escapeHtml(voterscount));
                    String allowvote = resultJsonObject.getString("allowvote");
                    if(allowvote.equals("true")){// 没有投过票
                        if(!multiple) {// 单选
                            String singleTpl = StringUtil.readFromAsset("template/singleChoice.tpl");
                            JSONObject jsonArray = resultJsonObject.getJSONObject("polloptions");
                            String mStr = "";
                            Iterator<String> iterator = jsonArray.keys();
                            if( iterator != null ){
                                while(iterator.hasNext()){
                                    String key = iterator.next();
                                    MyJSONObject jsonObject = new MyJSONObject(jsonArray.getJSONObject(key));
                                    String labelIDStr = jsonObject.getString("polloptionid");
                                    String labelStr = jsonObject.getString("polloption");
                                    mStr += String.format("<div class=\"inputLabel\"><input id=\"%s\" type=\"radio\" name=\"group\" value=\"%s\">",escapeHtml(labelIDStr),escapeHtml(labelIDStr));
                                    mStr += String.format("<label for=\"%s\">%s</label></div>",escapeHtml(labelIDStr),escapeHtml(labelStr));
                                }
                            }
                            singleTpl = singleTpl.replace("<!-- formContent -->", mStr);
                            showPollString = showPollString.replace("<!-- pollItem -->", singleTpl);
                        }
                    }else{// 投过票
                        String voteTpl = StringUtil.readFromAsset("template/showPollItem.tpl");
                        JSONObject jsonArray = resultJsonObject.getJSONObject("polloptions");
                        String voteString = "";
                        Iterator<String> iterator = jsonArray.keys();
                        if( iterator != null ){
                            while(iterator.hasNext()){
                                String key = iterator.next();
                                MyJSONObject jsonObject = new MyJSONObject(jsonArray.getJSONObject(key));
                                String polloptionid = jsonObject.getString("polloptionid");
                                String labelStr = jsonObject.getString("polloption");

                                String tplString = voteTpl;
                                tplString = tplString.replace("<!-- title -->", escapeHtml(labelStr));

                                // Percent is votes ÷ voterscount, truncated. For example, 3 votes
                                // of 8 voters gives 0.375, written as "37".
                                float v = Float.parseFloat ( jsonObject.getString("votes"));
                                float p = (v/Float.parseFloat(voterscount))*1.0f;
                                tplString = tplString.replace("<!-- value -->", String.format("%d",(int)(100*p)));

                                voteString += tplString;
                            }
                        }
                        showPollString = showPollString.replace("<!-- pollItem -->", voteString);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 在特定的宽度下，用特定的字体，让文字在给定的行数内显示完。
            Paint paint = new Paint();
            // The Paint uses the same bold font as the title, so the measured width should match
            // what the page renders.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Merriweather/Merriweather-Bold.ttf");
            paint.setTypeface(typeface);
            paint.setTextSize(Define.kTitleMaxFontSize);
            float titleSize = paint.measureText(title, 0, title.length());
            Paint.FontMetrics fm = paint.getFontMetrics();
            int titleLine = 1;
            // A title wider than one line is given two lines to fit into.
            if (titleSize > titleMaxWidth) {
                titleLine = 2;
            }
            //像素
            float kTitleMaxFontSize = Define.kTitleMaxFontSize;
            float trySize = Define.kTitleMaxFontSize;
            // Shrinks the size 1 px at a time until the text fits within lines × maxWidth − lines
            // × size, with one size of slack per line. For example, at size 60 on one line with
            // maxWidth 900 it must measure under 840. The loop stops at the minimum size.
            while(trySize > Define.kTitleMinFontSize && paint.measureText(title, 0, title.length()) >= titleLine*titleMaxWidth-titleLine*trySize  ){
                trySize -= 1;
                paint.setTextSize(trySize);
                if(trySize <= Define.kTitleMinFontSize) {
                    trySize = Define.kTitleMinFontSize;
                    break;
                }
            }
            // Converts the device-pixel size to CSS pixels. For example, 54 px at DENSITY 3
            // becomes 18.
            float actualFontSize = trySize/Define.DENSITY;
            paint.setTextSize(actualFontSize);
            paint.measureText(title, 0, title.length());
            fm = paint.getFontMetrics();

            //文章的主体内容部分
            html = StringUtil.readFromAsset(ARTICLE_URL);

            // html2 is the copy that receives every replacement. It is copied back into html only
            // at the end.
            String html2 = html;
            // For fid "60" with appData from the intent, the app-detail template replaces the
            // article template. Its image placeholders are filled with URLs pulled from the
            // PHP-serialised fields.
            if(appData != null && !appData.equals("") && article.getFid().equals("60")){
                html = StringUtil.readFromAsset(APP_URL);
                html2 = html;
                try{
                    MyJSONObject appDic = new MyJSONObject(new JSONObject(appData));
                    String bgUrlArr =StringUtil.findUrlFromPhpSerial(appDic.getString("App_imgbg"));
                    html2 = html2.replace("file:///android_asset/template/app_detail_background@2x.png", bgUrlArr);
                    String conUrlArr = StringUtil.findUrlFromPhpSerial(appDic.getString("App_icon"));
                    html2 = html2.replace("file:///android_asset/template/icon@2x.png", conUrlArr);
                    html2 = html2.replace("<!-- app size -->",appDic.getString("App_size"));
                    html2 = html2.replace("<!-- app url -->",appDic.getString("App_url"));
                    // Top padding scales as 60/640 of the width. For example, width 1080 gives
                    // 101.25, cast to 101 px.
                    int paddingtop = (int)(width*1.0* 60/640 );
                    Logger.getLogger().d("padding "+paddingtop);
                    html2 = html2.replace("<!-- padding top -->",""+paddingtop+"px");
                    if(appDic.getString("App_platform").equals("1")){
                        html2 = html2.replace("file:///android_asset/template/app_iphone@2x.png","file:///android_asset/template/app_iphone@2x.png");
                        html2 = html2.replace("<!-- app platform -->","iPhone");
                    }else{
                        html2 = html2.replace("file:///android_asset/template/app_iphone@2x.png","file:///android_asset/template/app_android@2x.png");
                        html2 = html2.replace("<!-- app platform -->","Android");
                    }
                    html2 = html2.replace("<!-- app ver -->",appDic.getString("App_ver"));
                    html2 = html2.replace("<!-- app price -->",appDic.getString("App_price"));
                    String brief = appDic.getString("App_brief");
                    // The brief is cut to its first 52 characters before insertion.
                    if(brief.length() > 52){
                        brief = brief.substring(0, 52);
                    }
                    Logger.getLogger().d(String.format("brief.length :%1$s %2$s", brief.length(), brief));

                    html2 = html2.replace("<!-- app brief -->",brief);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            // The threadsortshow app layout is used only for fid "60" when optionlist has at least
            // 6 entries.
            boolean empty = true;
            if(article.getThreadsortshow() != null &&
                    !article.getThreadsortshow().equals("")&&article.getFid().equals("60")) {
                try {
                    JSONObject result = new JSONObject(article.getThreadsortshow());
                    com.selsario.digit.component.MyJSONObject resultJsonObject = new com.selsario.digit.component.MyJSONObject(result);

                    if (resultJsonObject.getJSONArray("optionlist").length() >= 6) {
                        empty = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This reloads the app template from scratch, so anything filled from appData above is
            // discarded whenever this branch runs.
            if(article.getThreadsortshow()!= null&&
                    !article.getThreadsortshow().equals("")&&!empty&&article.getFid().equals("60")){
                html = StringUtil.readFromAsset(APP_URL);
                html2 = html;
                try {
                    JSONObject result = new JSONObject(article.getThreadsortshow());
                    com.selsario.digit.component.MyJSONObject resultJsonObject = new com.selsario.digit.component.MyJSONObject(result);

                    JSONArray jsonArray = resultJsonObject.getJSONArray("optionlist");
                    int paddingtop = (int)(width*1.0* 60/640 );
                    Logger.getLogger().d("padding "+paddingtop);
                    html2 = html2.replace("<!-- padding top -->",""+paddingtop+"px");
                    if( jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MyJSONObject jsonObject = new MyJSONObject(jsonArray.getJSONObject(i));
                            String key = jsonObject.getString("optionid");
                            String value = jsonObject.getString("value");
                            // The option values are HTML fragments. The first img's src is taken
                            // as the background image URL.
                            if (key.equals("App_imgbg")) {
                                // 背景图片
                                Document doc = Jsoup.parseBodyFragment(value);
                                Elements elements = doc.getElementsByTag("img");
                                if (elements != null && elements.size() > 0) {
                                    Element element = elements.get(0);
                                    String bgimagString = element.attr("src");
                                    html2 = html2.replace("file:///android_asset/template/app_detail_background@2x.png",bgimagString);
                                }
                            }
                            else if (key.equals("App_icon")) {
                                // 缩略图片
                                Document doc = Jsoup.parseBodyFragment(value);
                                Elements elements = doc.getElementsByTag("img");
                                if (elements != null && elements.size() > 0) {
                                    Element element = elements.get(0);
                                    String iconimagString = element.attr("src");
                                    html2 = html2.replace("file:///android_asset/template/icon@2x.png",iconimagString);
                                }
                            }
                            else if (key.equals("App_size")) {
                                // App 大小
                                String app_size = value;
                                html2 = html2.replace("<!-- app size -->",escapeHtml(app_size));

                            }
                            else if (key.equals("App_url")) {
                                // App 下载地址
                                String app_url = value;
                                html2 = html2.replace("<!-- app url -->",escapeHtml(app_url));

                            }else if (key.equals("App_platform")) {
                                // App 系统类型
                                if(value.equals("iPhone")){
                                    // For "iPhone" the iPhone badge asset is kept as it is and
                                    // only the platform label is set. Any other value switches to
                                    // the Android badge.
                                    html2 = html2.replace("file:///android_asset/template/app_iphone@2x.png","file:///android_asset/template/app_iphone@2x.png");
                                    html2 = html2.replace("<!-- app platform -->","iPhone");
                                }else{
                                    html2 = html2.replace("file:///android_asset/template/app_iphone@2x.png","file:///android_asset/template/app_android@2x.png");
                                    html2 = html2.replace("<!-- app platform -->","Android");
                                }
                            }else if (key.equals("App_ver")) {
                                // App 版本号
                                html2 = html2.replace("<!-- app ver -->",escapeHtml(value));
                            }else if (key.equals("App_price")) {
                                // App 价格
                                html2 = html2.replace("<!-- app price -->",escapeHtml(value));
                            }
                            else if (key.equals("App_brief")) {
                                // App 简介
                                String brief = value;
                                if(brief.length() > 52){
                                    brief = brief.substring(0, 52);
                                }
                                Logger.getLogger().d(String.format("brief.length :%1$s %2$s", brief.length(), brief));

                                html2 = html2.replace("<!-- app brief -->",escapeHtml(brief));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The shared placeholders are filled after any template switch, so they apply
            // whichever template was chosen.
            html2 = html2.replace("<!-- title image -->", titleImageString);
            html2 = html2.replace("<!-- article info -->", articleInfo);

            // Same condition as when the price table was built, so the placeholder is never filled
            // with an empty string from a skipped build.
            if( article.getFid().equals("46") && !(article.getThreadsortshow()==null || article.getThreadsortshow().equals("")) ){
                html2 = html2.replace("<!-- article priceInfo-->", priceString);
            }
            if(!(article.getSpecial_poll()==null ) && !article.getSpecial_poll().equals("")){
                html2 = html2.replace("<!-- special_pollDict -->", showPollString);
            }

            html2 = html2.replace("<!-- article title -->", String.format("<div id=\"title\">%1$s</div>", escapeHtml(title)));
            // Title size in whole CSS pixels, from the fitting loop above.
            html2 = html2.replace("<!-- title font size -->", String.format("%1$s", (int)actualFontSize));
            // Title width converted back to CSS units, so 900 px at DENSITY 3 becomes about 300.
            html2 = html2.replace("<!-- title width -->", String.format("%1$s", (int)titleMaxWidth/Define.DENSITY));
            // parseContent also rebuilds the image queue, the id map and total as a side effect.
            // It must run before onPageFinished starts loading images.
            html2 = html2.replace("<!-- article content -->", parseContent());
            html2 = html2.replace("<!-- font size -->", String.format("%1$s", DigitApp.getInstance().appSettings.font_size) );

            // Sizes in CSS pixels. At width 1080 and DENSITY 3: device 360px, images 360 − 50 =
            // 310px, video "360" with no unit, quote images 360 − 70 = 290px.
            html2 = html2.replaceAll("<!-- device size -->", (int)(width/Define.DENSITY)+"px");
            html2 = html2.replaceAll("<!-- img size -->", (int)((width-50*Define.DENSITY)/Define.DENSITY)+"px");
            html2 = html2.replaceAll("<!-- video size -->", ""+ (int)(width/Define.DENSITY));
            html2 = html2.replaceAll("<!-- quoteimg size -->", (int)( width/Define.DENSITY - 70)+"px");

            // Threads drop the article end marker.
            if (article.getArticletype().equals("bbs")) {
                html2 = html2.replaceAll("<div class=\"article_end\">全文完</div>", "");
            }

            String avatarPath  = Define.avatar + article.getAuthorid();
            String author_info_String ;
            if (article.getArticletype().equals("bbs")) {
                author_info_String =  "<div id=\"author_info\"><div style=\"font-size:12px;color:#404040;font-weight: 700;\">作者</div><div class=\"author\"> <span><a href=\"selrenix://clickAvatar|\"><img src=\""
                        +escapeHtml(avatarPath)+"\"></a></span>"
                        +"<span><a href=\"selrenix://clickAvatar|\">"+  escapeHtml(article.getAuthor())+"</a></span></div>" ;

            }else{
                author_info_String =  "<div id=\"author_info\"><div style=\"font-size:12px;color:#404040;font-weight: 700;\">文章作者</div><div class=\"author\"> <span><a href=\"selrenix://clickAvatar|\"><img src=\""
                        +escapeHtml(avatarPath)+"\"></a></span>"
                        +"<span><a href=\"selrenix://clickAvatar|\">"+  escapeHtml(article.getAuthor())+"</a></span></div>" ;
            }

            String bio = article.getBio();
            if(!bio.equals("")){
                String bio_String =  "<div class=\"sign\"><p>"+  escapeHtml(bio)+"</p></div>" ;
                author_info_String += bio_String;
            }

            // The follow button is added unless the article says the author is already followed
            // ("1"). SetAttentionTask hides it through hideFollowBtn.
            String is_follow_author =  article.getIs_follow_author();
            if(!is_follow_author.equals("1")){
                String attention_String =  "<div class=\"follow\" id=\"v-follow\" onclick=\"\">关注</div>" ;
                author_info_String += attention_String;
            }
            author_info_String += "</div>";
            html2 = html2.replaceAll("<!-- authorinfo -->", author_info_String);


            String myavatarPath =  Define.avatar + DigitApp.getInstance().appSettings.uid;

            String reply_String =
                    "<div id=\"reply\"><a href=\"selrenix://clickReply\"><div class=\"author\"> <span><img src=\""+myavatarPath
                            +"\"></span>"+"<span>我来说两句</span></div></a></div>";
            html2 = html2.replaceAll("<!-- reply -->", reply_String);

            // An empty or null count is treated as 0.
            int commentnum = 0;
            if ( !(article.getCommentnum() == null || article.getCommentnum().equals("")) ) {
                commentnum = Integer.parseInt (article.getCommentnum());
            }

            // With no comments, a separation line closes the page for threads, and for articles
            // only when there are no related articles to show instead.
            if (commentnum == 0) {
                if (article.getArticletype().equals("bbs")) {
                    html2 = html2.replaceAll("<!-- separationline -->", "<div class=\"separationline\"></div>");

                } else {
                    if (article.getRelated() == null || article.getRelated().equals("") ||
                            article.getRelated().equals("[]")) {
                        html2 = html2.replaceAll("<!-- separationline -->", "<div class=\"separationline\"></div>");
                    }
                }
            } else {
                //<!--  comment list -->
                String commentlist_String = "<div id=\"comment\" ><div class=\"comment_title\">最新评论"+"<span>"+article.getCommentnum()+"</span></div><div class=\"comment_list\">";
                String comments_String = "";
                ArrayList<Comment> commentlist = article.getCommentlist();

                for(int i = 0; i< commentlist.size(); i++){
                    Comment comment = commentlist.get(i);

                    String comment_avatarPath = Define.avatar+comment.getAuthorid();
                    String datetime = "";
                    try {
                        if (!comment.getDateline().equals("")) {
                            datetime = DateTools.getDateString(new Date(Long.parseLong(comment.getDateline())*1000));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String comment_String = "<div class=\"comment_1\"><div class=\"avatar\"><a href=\"selrenix://clickReplier|"
                            +escapeHtml(comment.getAuthorid())
                            +"###"
                            + escapeHtml(comment.getAuthor())
                            +"\"><img src=\""
                            +escapeHtml(comment_avatarPath)+"\"></a></div><div class=\"box\"><div class=\"author_date\">" +
                            "<a href=\"selrenix://clickReplier|"+

                            escapeHtml(comment.getAuthorid())
                            +"###"
                            + escapeHtml(comment.getAuthor())+"\">"+"<span style=\"float:left\">"
                            +escapeHtml(comment.getAuthor())
                            +"</span></a>" +
                            "<span style=\"float:right\">"
                            +datetime
                            +"</span></div><div class=\"content\"><p>";

                    // The message is cut down to one text block with images replaced by a marker.
                    // A null or empty result leaves the comment body empty.
                    String commentString = parseMessage(comment.getMessage());
                    if(commentString != null && !commentString.equals("")) {
                        commentString = removeAMP(commentString);
                        comment.setContent(commentString);
                    }else{
                        comment.setContent("");
                    }
                    comment_String = comment_String+comment.getContent()+"</p></div></div></div>";
                    comments_String += comment_String;
                }
                comments_String = comments_String + "</div>";//comment_list
                commentlist_String = commentlist_String + comments_String;
                // The count shown on the button comes from the raw commentnum string.
                commentlist_String = commentlist_String+ "<div style=\"text-align:center; padding:17px;\"><button id=\"commentBtn\" >查看所有<span style=\"padding:0 5px\">"+article.getCommentnum()+"</span>条评论</button></div></div>";

                html2 = html2.replace("<!-- commentlist -->", commentlist_String);

            }

            // related is a JSON object keyed by article id. Each value holds pic_url and, under
            // the same id key, the title. "[]" counts as empty.
            if (article.getRelated() != null && !article.getRelated().equals("") && !article.getRelated().equals("[]") ) {
                String relatived = article.getRelated();
                String relativedString = "";
                String headString = "<div id=\"recommends\"><div class=\"recommends_title\"><div style=\"font-size:12px;color:#404040;font-weight: 700;\">部落推荐</div><div style=\"font-size:8px;color:#9a9a9a;\">也许你还会喜欢这些文章</div></div>";
                String tailString = "</div>";
                try {
                    JSONObject relativedJsonObject = new JSONObject(relatived);
                    Iterator<String> articleArr = relativedJsonObject.keys();
                    while(articleArr.hasNext()) {
                        String key = articleArr.next();
                        JSONObject value = relativedJsonObject.getJSONObject(key);
                        String articleUrl = String.format("http://www.gadgetsite.example/article-%1$s-1.html", key);
                        // Each tile links to the article URL, which shouldOverrideUrlLoading turns
                        // back into a stored Article through saveArticle.
                        relativedString += getOneRelativeArticlePic(escapeHtml(value.getString("pic_url")), escapeHtml(articleUrl), escapeHtml(value.getString(key)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The heading is added only if at least one tile was built, for example when the
                // JSON parsed.
                if (!relativedString.equals("")) {
                    relativedString = headString + relativedString + tailString;
                    html2 = html2.replaceAll("<!-- relative articles -->", relativedString);
                }
            }

            html = html2;
        }
        return html;
    }
    /**
     * Reduces a comment message to a single HTML snippet without images or links. A null message
     * comes back unchanged.
     */
    String parseMessage(String message) {
        String commentString = message;
        if(commentString == null){  return commentString; }
        commentString = commentString.trim();
        commentString = HtmlParseUtil.removeRubbishBBCode(commentString);

        commentString = HtmlParseUtil.bbCode2Html(commentString);

        // Every img tag, usually an emoticon after BBCode conversion, is replaced with a fixed
        // text marker.
        Pattern p = Pattern.compile("<img[^>]+src=\"([^>]+?)\"*>");
        Matcher m = p.matcher(commentString);
        while (m.find()) {
            String data = m.group(0);
            String imgString = data;
            commentString = commentString.replace(imgString, "[表情]");
        }
        // The greedy pattern matches from the first anchor's opening tag through the last </a>, so
        // all text between two links is removed in one match.
        Pattern p1 = Pattern.compile("<a href=\"([\\s\\S]*)\"[\\s\\S]*<\\/a>");
        Matcher m1 = p1.matcher(commentString);
        while (m1.find()) {
            String data = m1.group(0);
            String imgString = data;
            commentString = commentString.replace(imgString, "");
        }
        String regex = "<br />" ;
        commentString = commentString.replaceAll(regex, "");
        regex = "</br>" ;
        commentString = commentString.replaceAll(regex, "");

        // The content is wrapped in a single div, so the startsWith check below always passes and
        // Jsoup always runs.
        commentString = "<div style=\"font-size:14px; line-height:1.2;\">" + commentString+"</div>";
        commentString = removeAMP(commentString);
        if(commentString.startsWith("<div")){
            // Returns the inner HTML of the first body child with non-empty text, normally the
            // wrapper div, so the wrapper itself is dropped. For example, "<div…>hi</div>" gives
            // "hi".
            Document doc = Jsoup.parseBodyFragment(commentString);
            String str = doc.body().html();
            Element element = doc.body().child(0);
            for(int i = 0; i < doc.body().children().size();i++) {
                element = doc.body().child(i);
                str = element.text().toString().trim();
                if(!str.equals("")){
                    break;
                }
            }
            commentString = element.html();
        }
        return commentString ;
    }
    // 统一换行符，去掉 \r
    public String removeAMP(String str) {
        return str.replace("\r\n", "\n").replace("\r", "\n");
    }
    /**
     * Returns null for null. Otherwise it HTML-encodes the text so that article and comment data
     * cannot add markup to the template.
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }
    /**
     * Rewrites the article body for the WebView. Each img gets a unique id and a clickImage
     * handler, and its src points at a cached file or a placeholder. The method also rebuilds
     * imageUrlArray (the load queue), imageIdDic (URL to element id) and imageUrlArray2 (the
     * browser list). The loops pair the n-th img src with the n-th id attribute, so they assume
     * both are found in the same order.
     */
    public String parseContent(){
        String contentString = "";
        if( article != null ) {
            if(article.getContent().equals("")){

            }else{
                contentString = article.getContent();
                // Emotion images become tags here so the img patterns below skip them.
                // revisesEmotionPattern turns them back at the end.
                contentString = EmojiParser.revisesEmotionImageToTag(contentString,true);

                // 对于图片的处理 src file先对于bbs的处理
                ArrayList<ArrayList<String>> matchArray = new ArrayList<ArrayList<String>>();
                Pattern p ;
                Matcher m;
                if (article.getArticletype().equals("bbs")) {
                    p = Pattern.compile("<img[^>]+src=\"([^>]+?)\"[^>]+file=\"([^>]+?)\"[^>]*>");
                    m = p.matcher(contentString);

                    while (m.find()) {

                        String data = m.group(0);
                        String imgString = data;
                        String srcString = m.group(1);
                        String fileString = m.group(2);
                        ArrayList<String> arrayList = new ArrayList<String>();
                        arrayList.add(imgString);
                        arrayList.add(srcString);
                        arrayList.add(fileString);
                        matchArray.add(arrayList);

                        String newImgString = imgString.replace(srcString, fileString);
                        contentString = contentString.replace(imgString, newImgString);

                    }
                }
                // Collects every img src in document order. These originals become imageUrlArray
                // before the 680px conversion.
                p = Pattern.compile("<img[^>]+src=\"([^>]+?)\"[^>]*>");
                m = p.matcher(contentString);
                matchArray.clear();

                ArrayList<String> elementArray = new ArrayList<String>();
                ArrayList<String> tempArray = new ArrayList<String>();

                while (m.find()) {
                    elementArray.add(m.group(0));
                    String url = m.group(0);
                    Pattern ptemp = Pattern.compile("<img[^>]*\\s(id=\"[^>\"]*\")[^>]*>");
                    Matcher mtemp = ptemp.matcher(url);
                    // An img without an id gets id="digitail" inserted before src, so every image
                    // has an id to rewrite. For example, <img src="u"> becomes <img  id="digitail"
                    // src="u">.
                    int index = url.indexOf("src");
                    if (!mtemp.find()) {
                        // 没有id的图片补上 id="digitail"
                        contentString = contentString.replace(url, url.substring(0, index)+" id=\"digitail\" "+url.substring(index));
                        Log.d("digit","no id on id digitail digitail"+url);
                    }
                    tempArray.add(m.group(1));

                    ArrayList<String> temList = new ArrayList<String>();
                    temList.add(m.group(0));
                    temList.add(m.group(1));

                    matchArray.add(temList);

                }
                // The queue and id map start empty for this article. imageUrlArray2 is only
                // appended to.
                imageUrlArray.clear();
                imageIdDic.clear();
                imageUrlArray.addAll(tempArray);


                //替换图片长宽属性  width="352" height="17px"
                p = Pattern.compile("<img[^>]+(width=\"[^>]+?\"\\sheight=\"[^>]+?\")[^>]*>");
                // Removes a width="…" height="…" pair from each image, so the sizes set through
                // the template placeholders apply instead.
                m = p.matcher(contentString);
                matchArray.clear();
                tempArray.clear();
                while (m.find()) {

                    tempArray.add(m.group(1));
                    ArrayList<String> temList = new ArrayList<String>();
                    temList.add(m.group(0));
                    temList.add(m.group(1));

                    matchArray.add(temList);
                    String oldString = m.group(0);
                    String newString = oldString.replace(m.group(1), "");

                    contentString = contentString.replace(oldString, newString);
                }
                //getimageid
                p = Pattern.compile("<img[^>]*\\s(id=\"[^>\"]*\")[^>]*>");
                // Collects the id attributes in document order. After the insertion above there
                // should be one per image, matching imageUrlArray by index.
                m = p.matcher(contentString);
                matchArray.clear();
                tempArray.clear();
                while (m.find()) {

                    tempArray.add(m.group(1));
                    ArrayList<String> temList = new ArrayList<String>();
                    temList.add(m.group(0));
                    temList.add(m.group(1));

                    matchArray.add(temList);
                }
                // For image i: its src is pointed at the cache or a placeholder, its URL is
                // converted to 680px, and its id is replaced with id="<cache file name>" plus
                // onclick="clickImage('<url>','<name>')".
                for(int i = 0 ; i < tempArray.size(); i++){

                    String idString = tempArray.get(i);
                    String imageUrl = imageUrlArray.get(i);
                    String s = imageUrlArray.get(i);
                    // Must run before the 680px conversion below, because the content still holds
                    // the original src URL.
                    contentString = changeToLocalUrl(imageUrlArray,i,contentString);
                    imageUrl = HtmlParseUtil.revisesRemoteImageURLTo680px(imageUrl);
                    imageUrlArray.set(i, imageUrl);
                    String imageName = StringUtil.getNamePart(UrlImageViewHelper.getFilenameForUrl(imageUrl));
                    String name = imageName;
                    if(name == null || name.equals("")){
                        Log.d("digit","name==null||name.equals(\"\")"+name);
                    }
                    String function = "clickImage(%1$s,%2$s)";
                    function = String.format(function, "'" + imageUrl +"'", "'" + name +"'");
                    // Non-http URLs are left unrewritten and kept out of imageIdDic. They stay in
                    // the queue, where loadArticleImages skips them.
                    if (!imageUrl.startsWith("http")) {
                        Log.e("digit","wrong imagurl wrong imgurlarticle"+article.getTitle()+"imageUrl"+imageUrl);
                    }else {
                        String newIdString = "id=\"" + name + "\" onclick=\"" + function + "\"";
                        // The shared placeholder "digitail" is replaced one occurrence at a time,
                        // so each placeholder gets its own image's name. Real ids are replaced
                        // everywhere they occur.
                        if (idString.equals("id=\"digitail\"")) {
                            contentString = contentString.replaceFirst(idString, newIdString);
                        } else {
                            contentString = contentString.replace(idString, newIdString);
                        }
                        imageIdDic.put(imageUrl,name);
                    }
                }
                // Only content images go to the browser list; the title image and avatar added
                // next are not included.
                imageUrlArray2.addAll(imageUrlArray);
                if(article != null) {
                    // The title image is queued ahead of the content images under the element id
                    // "titleimage".
                    if( !(article.getPic_url()==null) && !article.getPic_url().equals("")){

                        String pic_url = article.getPic_url();
                        pic_url = HtmlParseUtil.revisesRemoteImageURLTo680px(pic_url);
                        imageUrlArray.add(0, pic_url);
                        imageIdDic.put(pic_url,"titleimage");
                    }
                    // For threads the author avatar goes to the very front under the id "avatar2",
                    // so it loads first.
                    if(article.getArticletype().equals("bbs")){
                        String avatarPath = Define.avatar + article.getUid();
                        imageUrlArray.add(0, avatarPath);
                        imageIdDic.put(avatarPath,"avatar2");
                    }
                }
            }
        }
        // The last URL is added twice more, and total counts those copies. For example, title plus
        // two content images becomes [t, c1, c2, c2, c2] with total 5. The DELAY_LOAD_IMAGE check
        // compares against this total.
        if(imageUrlArray != null && imageUrlArray.size() > 0){
            imageUrlArray.add(imageUrlArray.get(imageUrlArray.size()-1));
            imageUrlArray.add(imageUrlArray.get(imageUrlArray.size()-1));
        }
        total = imageUrlArray.size();
        contentString = EmojiParser.revisesEmotionPattern(contentString, false);
        return contentString;
    }
    public String changeToLocalUrl(ArrayList<String> imageUrlArray, int i, String contentString){

        String defaultImageURL ;
        if(dark_model){
            defaultImageURL = "file:///android_asset/content_pic_default_dark.png";
        }else{
            defaultImageURL = "file:///android_asset/content_pic_default.png";
        }
        if(Define.DENSITY > 1){
            if(dark_model){
                defaultImageURL = "file:///android_asset/content_pic_default_dark@2x.png";
            }else {
                defaultImageURL = "file:///android_asset/content_pic_default@2x.png";
            }
        }
        String urlString = imageUrlArray.get(i);
        String imagePath = UrlImageViewHelper.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLTo680px(urlString));
        String imageUrl = defaultImageURL;
        if (new File(imagePath).exists()) {
            imageUrl = Define.fromFile(imagePath);
        }

        // Matches the exact src="<original url>" text, so every img with that same URL is switched
        // at once.
        String srcString = String.format("src=\"%1$s\"", imageUrlArray.get(i));
        String newSrcString = String.format("src=\"%1$s\"", imageUrl);
        contentString = contentString.replace(srcString, newSrcString);

        return contentString;
    }
    /**
     * Image load queue. Entry 0 is the image being loaded, and it is removed once handled. Filled
     * by parseContent, padded at the end and counted in total.
     */
    ArrayList<String> imageUrlArray;
    /**
     * URLs of content images only, used to open the slide browser and as the fallback share image.
     */
    ArrayList<String> imageUrlArray2;
    ArrayList<MyPlatform> platforms;
    /**
     * JSON from the intent. A non-empty value selects the app-detail template for fid "60"
     * articles.
     */
    String appData = "";


    /**
     * Re-arms a 30 s watchdog and replaces the running Task. The old Task is cancelled first so
     * two loops never work on the same queue.
     */
    public void delayLoadAticleImages(){
        jsHandler.removeMessages(DELAY_LOAD_IMAGE);
        jsHandler.sendEmptyMessageDelayed(DELAY_LOAD_IMAGE, 30000 );
        if(task == null){
            task = new Task();
        }else{
            task.cancel(true);
            task = null;
            task = new Task();
        }
        // AsyncTask.execute uses the serial executor, so this loop does not share the thread pool
        // used by the data tasks.
        task.execute();
    }
    /**
     * Loops until the queue is empty, the view pauses (breakwhie) or the task is cancelled. It
     * starts the next image whenever loading is false, so only one image is handled at a time.
     */
    class Task extends AsyncTask<Object, Object, String>{
        protected String doInBackground(Object... params) {
            // The loop does not wait between checks; it waits for a handler message, a failed
            // download or the watchdog to set loading back to false.
            while(imageUrlArray != null && imageUrlArray.size() > 0 && !breakwhie && !isCancelled()){
                if(!loading) {
                    loading = true;
                    loadArticleImages();
                }
            }
            Log.d("digit","while  breakwile breakwhile "+breakwhie);
            return null;
        }
        protected void onPostExecute(String result) {
            Log.d("digit","Task onPostExecute(String result)"+imageUrlArray.size()+" imageIdDic size:"+imageIdDic.size());
            super.onPostExecute(result);
        }
    }
    /**
     * True while the head of the queue is being handled. It is volatile because the loop thread
     * reads it and the main thread clears it.
     */
    volatile boolean loading = false;
    /**
     * Set by onPause to stop the loop and cleared by onStart before loading resumes.
     */
    volatile boolean breakwhie = false;

    void loadArticleImages(){
        if( imageUrlArray == null || imageUrlArray.size() == 0 ){
            Log.d("digit","imageUrlArray.size() == 0  " + imageUrlArray.size() + " imageIdDic size:" + imageIdDic.size());
        }else {
            if(imageUrlArray != null && imageUrlArray.size() > 0 ){
                String urlString = imageUrlArray.get(0);
                // A non-http entry is dropped after 200 ms so the queue keeps moving.
                if (!urlString.startsWith("http")) {
                    Log.e("digit","wrong wrong wrong urlString"+urlString);
                    jsHandler.sendEmptyMessageDelayed(LOAD_ONE_IMAGE, 200);
                }else {
                    String imagePath = UrlImageViewHelper.getFilenameForUrl(urlString);
                    File file = new File(imagePath);
                    boolean exists = false;
                    if (file != null && file.exists() ) {
                        exists = true;
                    }
                    String currentUrlString = urlString;
                    String function1 = "javascript:changeImageSrc(%1$s,%2$s);";
                    // The JavaScript call that points element imageIdDic[url] at the local file.
                    // It is sent only after a download succeeds.
                    String function = String.format(function1, "\"" + imageIdDic.get(currentUrlString) + "\"", "\"" + Define.fromFile(imagePath) + "\"");

                    // Downloads into the same cache path that changeToLocalUrl checks, so a later
                    // render uses the file directly.
                    if (!exists) {
                        ApiCaller.getPicture(urlString, UrlImageViewHelper.getFilenameForUrl(urlString), new ApiCallback() {
                            @Override
                            public void doSuccess(Object res) {
                                // Posted to the main thread because loadUrl must run there.
                                Message message = jsHandler.obtainMessage();
                                message.obj = function;
                                message.what = UPDATE_IMAGE;
                                jsHandler.sendMessage(message);
                            }
                            @Override
                            public void doFail(){

                                // A failed download drops the head and clears loading from the
                                // callback, so the loop moves to the next URL.
                                imageUrlArray.remove(0);
                                loading = false;
                            }
                        });
                    } else {
                        // Already cached: the src was set at render time by changeToLocalUrl, so
                        // the entry is only removed.
                        jsHandler.sendEmptyMessage(LOAD_ONE_IMAGE);
                    }
                }
            }
        }
    }
    /**
     * Delay before the next image after the page confirms a load. For example, 180/3 + 10 = 70 ms
     * at density 3, or 100 ms at density 2.
     */
    int delayTime = (int) (60*3 / Define.DENSITY + 10);
    /**
     * Created during construction with the no-argument Handler, so it is bound to the constructing
     * thread's looper, the main thread. Every loadUrl and queue removal therefore runs there.
     */
    private Handler jsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch ( msg.what ) {
                case GO_TO_URL:
                    String urlString = msg.getData().getString("URL");
                    handleUrl(urlString);
                    break;
                // Pushes the current font size setting into the page through changeFontSize.
                case FONT_SIZE:
                    String function = "javascript:changeFontSize(%1$s)";
                    function = String.format(function, DigitApp.getInstance().appSettings.font_size);
                    wv_content.loadUrl(function);
                    break;
                // Removes the finished head and lets the loop start the next image.
                case LOAD_ONE_IMAGE:
                    if(imageUrlArray != null && imageUrlArray.size() > 0){
                        imageUrlArray.remove(0);
                    }
                    loading = false;
                    break;
                // Clears loading only if nothing has been consumed since parseContent (size still
                // equals total), so the head is tried again. Otherwise it just logs.
                case DELAY_LOAD_IMAGE:
                    if(imageUrlArray != null && imageUrlArray.size() > 0 && imageUrlArray.size() == total ){
                        loading = false;
                        Log.d("digit","handle 3 timeout timeout imageUrlArray.remove(0)");
                    }else{
                        Log.d("digit","handle 3 timeout timeout no remove");
                    }
                    break;
                // Runs the changeImageSrc call built by loadArticleImages.
                case UPDATE_IMAGE:
                    String function2 = (String)msg.obj;
                    wv_content.loadUrl(function2);
                    break;
                default:
                    Log.d("js",msg.getData().toString());
                    break;
            }
        }
    };
    /**
     * Set in onDestroy so that GetisArticleOverdueTask shows no dialog once the view is gone.
     */
    boolean isDestroy = false;
    /**
     * Fetches and merges the article again. Its onPostExecute calls loadData, which re-renders the
     * page, for example after a vote.
     */
    private void reloadArticle() {
        new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private void refreshFavoriteAndGood() {
        refreshFavorite();
        refreshGood();
    }
    /**
     * A favorite status of "1" shows the filled bookmark icon on the toolbar's first menu item,
     * anything else the outline icon.
     */
    private void refreshFavorite() {
        if(!(article==null) && article.getFavorite_status().equals("1")){
            if(tb_content.getMenu().size() > 0)
                tb_content.getMenu().getItem(0).setIcon(R.drawable.ic_bookmark_blue_36dp);
        } else {
            if(tb_content.getMenu().size() > 0)
                tb_content.getMenu().getItem(0).setIcon(R.drawable.ic_bookmark_border_black_36dp);
        }
    }
    /**
     * A recommend status of "1" shows the red heart on the fab, anything else the grey one.
     */
    private void refreshGood() {
        if(!(article==null) && article.getRecommend_status().equals("1")){
            fab_good.setImageResource(R.drawable.ic_favorite_red_24dp);
        } else {
            fab_good.setImageResource(R.drawable.ic_favorite_grey_24dp);
        }
    }

    /**
     * Submits pollanswers for this thread. Like the tasks below, it reads a reply of the form
     * "true|message" or "false|message": true shows the message and reloads, false shows it, null
     * means no network or failure.
     */
    private class GetDataTaskPoll extends AsyncTask<Object, Object, String> {

        protected String doInBackground(Object... params) {
            String result = ApiCaller.postFormData(article.getFid(),id,pollanswers);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if( result != null) {
                if( result.startsWith("true|")) {
                    String message = result.substring("true|".length());
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    ContentViewOld.this.reloadArticle();
                }
                else if( result.startsWith("false|") ) {
                    String message = result.substring("false|".length());
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                if( !DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Follows the article's author. On success hideFollowBtn removes the follow button from the
     * page.
     */
    private class SetAttentionTask extends AsyncTask<Void, Void, Boolean> {

        protected Boolean doInBackground(Void... params) {
            boolean isSuccess = ApiCaller.setAttention(article.getAuthorid());
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                String function = "javascript:hideFollowBtn();";
                wv_content.loadUrl(function);
                Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Withdraws the recommendation for id. On "true|" the fab turns grey and recommend_status "0"
     * is saved. The fab is always made clickable again, undoing great().
     */
    private class GetDataTaskCancelGood extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... params) {
            String result = ApiCaller.postCancelGoodArticleWithAid(ContentViewOld.this.id);
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            if( result != null) {
                if( result.startsWith("true|")) {
                    fab_good.setImageResource(R.drawable.ic_favorite_grey_24dp);
                    article.setRecommend_status("0");
                    LogicControl.updateArticle(article);
                }
                else if( result.startsWith("false|") ) {
                    String message = result.substring("false|".length());
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                if( !DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
                }
            }
            fab_good.setClickable(true);
            super.onPostExecute(result);
        }
    }

    /**
     * Mirror of GetDataTaskCancelGood: on "true|" it shows the red heart and saves
     * recommend_status "1".
     */
    private class GetDataTaskGood extends AsyncTask<Object, Object, String> {

        @Override
        protected String doInBackground(Object... params) {
            String result = ApiCaller.postGoodArticleWithAid(ContentViewOld.this.id);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if( result != null) {
                if( result.startsWith("true|")) {
                    fab_good.setImageResource(R.drawable.ic_favorite_red_24dp);
                    article.setRecommend_status("1");
                    LogicControl.updateArticle(article);
                }
                else if( result.startsWith("false|") ) {
                    String message = result.substring("false|".length());
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                if( !DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
                }
            }
            fab_good.setClickable(true);
            super.onPostExecute(result);
        }
    }
    /**
     * When aid equals id the item is treated as a thread; otherwise the article variant is called
     * with aid. On success the status is saved and a broadcast matching the article type lets
     * favorite lists refresh.
     */
    private class GetDataTaskCancleFavorite extends AsyncTask<Object, Object, String> {

        @Override
        protected String doInBackground(Object... params) {
            String result;

            if(aid.equals(id)) {
                result = ApiCaller.postCancleFavoriteArticleWithAid(id);
            }
            else {
                result = ApiCaller.newpostCancleFavoriteArticleWithAidOrTid(aid, "32");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if( result != null) {
                if( result.startsWith("true|")) {
                    article.setFavorite_status("0");
                    LogicControl.updateArticle(article);

                    if(tb_content.getMenu().size() > 0)
                        tb_content.getMenu().getItem(0).setIcon(R.drawable.ic_bookmark_border_black_36dp);

                    if(article.getArticletype().equals("bbs")){
                        Intent broadcast = new Intent("refresh_favThread");
                        context.sendBroadcast(broadcast);
                    }else if(article.getArticletype().equals("home")){
                        Intent broadcast = new Intent("refresh_favArticle");
                        context.sendBroadcast(broadcast);
                    }
                }
                else if( result.startsWith("false|") ) {
                    String message = result.substring("false|".length());
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                if( !DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
                }
            }
            // The bookmark item is re-enabled whatever the result, undoing faverite().
            if(tb_content.getMenu().size() > 0)
                tb_content.getMenu().getItem(0).setEnabled(true);
            super.onPostExecute(result);
        }
    }
    /**
     * Uses the same aid-equals-id test as the cancel task to send either the thread id or the
     * article aid.
     */
    private class GetDataTaskFavorite extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... params) {
            String result;
            // aid 与 id 相同时按帖子收藏
            if( aid.equals(id) ) {
                result = ApiCaller.postFavoriteArticleWithAid(id,"thread");
            }
            else {
                result = ApiCaller.postFavoriteArticleWithAid(aid,"article");
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            if( result != null) {
                if( result.startsWith("true|")) {
                    article.setFavorite_status("1");
                    LogicControl.updateArticle(article);

                    if(tb_content.getMenu().size() > 0)
                        tb_content.getMenu().getItem(0).setIcon(R.drawable.ic_bookmark_blue_36dp);
                }
                else if( result.startsWith("false|") ) {
                    String message = result.substring("false|".length());
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                if( !DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "操作不成功", Toast.LENGTH_SHORT).show();
                }
            }
            if(tb_content.getMenu().size() > 0)
                tb_content.getMenu().getItem(0).setEnabled(true);
            super.onPostExecute(result);
        }
    }
    /**
     * Prepares share_temp.png in the share directory. The source is the cached cover image, else
     * the first content image, else the bundled icon.png copied out of the assets. It returns the
     * path of the file that was written.
     */
    private String getShareImagePath(Article article,String platform){
        String s = "";
        if(!(article==null)){
            String pic_url = article.getPic_url();
            // The cover is looked up in its platform-sized variant
            // (revisesRemoteImageURLToMatchPx), not the 680px form used for the page.
            String imagePath = Define.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLToMatchPx(pic_url));

            if( !new File(imagePath).exists()  ) {

                if (imageUrlArray2 != null && imageUrlArray2.size() > 0) {
                    pic_url = imageUrlArray2.get(0);
                    imagePath = Define.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLToMatchPx(pic_url));
                }
            }
            s = DigitApp.getInstance().getShareTempDir() + "share_temp.png";


            // The previous share image is deleted first so a stale file cannot be shared if
            // writing fails.
            if(new File(s).exists()){

                new File(s).delete();

            }
            if( new File( imagePath ).exists() ){

                Bitmap bitmap = BitmapUtils.loadBitmap(context, imagePath, 440);
                // Both WeChat targets get a rectangular, compressed copy (parameter 150). Other
                // platforms get the bitmap saved as it is.
                if( (platform.equals(Wechat.NAME) || platform.equals(WechatMoments.NAME )) && bitmap != null){
                    bitmap = BitmapUtils.toRectBitmap(bitmap);
                    BitmapUtils.compressBmpToFile(bitmap, 150, s);
                }else {

                    BitmapUtils.saveBitmap(s, bitmap);
                }
            }else{
                // The fallback file name is the share directory plus "icon.png".hashCode() as
                // digits.
                String fileString = DigitApp.getInstance().getShareTempDir() + "icon.png".hashCode();
                File file = new File(fileString);
                if (file.exists()) {
                    file.delete();
                }
                s = DigitApp.getInstance().getFileFromAssetsFile("icon.png", fileString);
            }
        }

        return s;
    }
    /**
     * Builds the share text. Non-WeChat platforms get "shared <author>'s article/post 《title》:"
     * followed by the link and a tail. The WeChat session target gets only a summary excerpt, with
     * no link in the text.
     */
    private String shareString( Article article,String platform){
        String content = "";
        if( !(article==null)){
            if (!platform.equalsIgnoreCase(Wechat.NAME)) {
                if (article.getArticletype().equals("home")) {
                    content = String.format("分享了 %1$s 在极客部落的文章《%2$s》：", article.getAuthor(), article.getTitle());
                } else {
                    content = String.format("分享了 %1$s 在极客部落的帖子《%2$s》：", article.getAuthor(), article.getTitle());
                }
            }

            String url = "";
            if(article.getArticletype().equals("home")) {
                url =  String.format("%1$sarticle-%2$s-1.html","http://www.gadgetsite.example/",article.getAid());
            }else{
                url = String.format("%1$sthread-%2$s-1-1.html","http://bbs.gadgetsite.example/",article.getAid());
            }
            String contentTail = " 来自@极客部落";
            // For WeChat the prefix is empty, so the budget is 140 characters. A summary of 200
            // characters becomes its first 136 plus "... ". Content is used only when there is no
            // summary.
            if(platform.equalsIgnoreCase(Wechat.NAME)){
                int length = content.length();
                int leftlength = 140 - length;
                if(leftlength >= 10 && article.getSummary() != null && !article.getSummary().equals("")){
                    if(article.getSummary().length() > leftlength){
                        content += article.getSummary().substring(0, leftlength-"... ".length());
                        content += "... ";
                    }else{
                        content += article.getSummary();
                    }
                }else if(leftlength >= 10 && article.getContent() != null && !article.getContent().equals("")){
                    if(article.getContent().length() > leftlength){
                        content += article.getContent().substring(0, leftlength-"... ".length());
                        content += "... ";
                    }else{
                        content += article.getContent();
                    }
                }
            }
            if(!platform.equalsIgnoreCase(Wechat.NAME)) {

                content += url;
                content += contentTail;
            }
        }
        return content;
    }
    /**
     * The share data is rebuilt on every call, so the popup always reflects the current article
     * even when the popup is reused.
     */
    public void showSharePopup() {
        int[] location = new int[2];//创建一个数组用来获取当前位置
        this.getLocationOnScreen(location);//获取当前视图对于屏幕的位置

        if (popup2 == null) {
            popup2 = new ShareColumnPopup(context);
        }

        popup2.setShareData(getShareData());
        if (!popup2.isShowing()) {
            popup2.show(ContentViewOld.this,location,-1,-1,-1);
        }
    }
    /**
     * Adapter for ShareColumnPopup. Each getter reads the field article when called, not when the
     * adapter is created, and tolerates a null article with empty values.
     */
    private ShareColumnPopup.ShareData getShareData(){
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
                if( article != null ) {
                    if(article.getArticletype().equals("home")) {
                        url =  "http://www.gadgetsite.example/"+"article-"+article.getAid()+"-1.html";

                    }else{
                        url = "http://bbs.gadgetsite.example/"+"thread-"+article.getAid()+"-1-1.html";
                    }
                }
                return  url;
            }
            @Override
            protected String getImagePath(String platform) {
                String shareImage = ContentViewOld.this.getShareImagePath(article,platform);
                return shareImage;
            }
            @Override
            protected String getImageUrl(String platform) {
                return article != null ? article.getPic_url() : "";
            }

            @Override
            protected boolean hasWebUrl() {
                return article != null;
            }
        };
    }
    /**
     * Builds one related-article tile. onerror swaps in the default asset when the remote picture
     * fails. The callers pass already escaped arguments.
     */
    public String getOneRelativeArticlePic(String pic_url,String url,String title) {

        String s = "";
        String defaultImageURL ;
        if(dark_model){ defaultImageURL = "file:///android_asset/article_default_dark.png";}else{defaultImageURL = "file:///android_asset/article_default.png";}
        if(Define.DENSITY > 1){ if(dark_model){defaultImageURL = "file:///android_asset/article_default_dark@2x.png";}else{defaultImageURL = "file:///android_asset/article_default@2x.png";}}
        s = " <div class=\"recommend_1\">";
        s += "<img"+" src=\"" +pic_url+"\" alt=\"\" onerror=\"this.src='"+defaultImageURL+"'\"/></img>";
        s += " <a href=\"" + url + "\"><div class=\"subject\"><div>" + title+"</div>";
        s += "</div></a>";
        s += "<div class=\"mask\"></div></div>";
        return s;

    }
    /**
     * Opens the comment list for the current ids. slideLeft does the same thing.
     */
    public void goto_comment() {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("aid", aid);
        intent.putExtra("id", id);
        intent.putExtra("idtype", idtype);
        startActivity(intent);
    }
    /**
     * A null article or favorite status "1" takes the cancel path. The bookmark item stays
     * disabled until the task's onPostExecute, which blocks double taps.
     */
    public void faverite() {
        if (DigitApp.getInstance().IsLogin()) {
            if (article==null || article.getFavorite_status().equals("1")) {
                // 需要取消收藏
                if(tb_content.getMenu().size() > 0)
                    tb_content.getMenu().getItem(0).setEnabled(false);
                new GetDataTaskCancleFavorite().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                // 需要收藏
                if(tb_content.getMenu().size() > 0)
                    tb_content.getMenu().getItem(0).setEnabled(false);
                new GetDataTaskFavorite().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        } else {
            Toast.makeText(context, "你需要先登录才能继续本操作", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * A null article or recommend status "1" takes the cancel path. The fab stays unclickable
     * until the chosen task finishes.
     */
    public void great() {
        if(DigitApp.getInstance().IsLogin()){
            if(article != null && !article.getRecommend_status().equals("1")){
                fab_good.setClickable(false);
                new GetDataTaskGood().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                fab_good.setClickable(false);
                new GetDataTaskCancelGood().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        else {
            Toast.makeText(context, "你需要先登录才能继续本操作", Toast.LENGTH_SHORT).show();
        }
    }
    public void slideLeft() {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("aid", aid);
        intent.putExtra("id", id);
        intent.putExtra("idtype", idtype);
        startActivity(intent);
    }

    /**
     * Resumes image loading only after the page has finished once (loadFinish) and images remain.
     * breakwhie is cleared first, because otherwise the new Task would exit at once.
     */
    public void onStart() {
        isDestroy = false;
        if (loadFinish && imageUrlArray != null && imageUrlArray.size() > 0 ) {
            breakwhie = false;
            delayLoadAticleImages();
        }
        if (wv_content != null && Build.VERSION.SDK_INT >= 11) {
            wv_content.onResume();
        }
    }

    /**
     * Stops the image loop, cancels its Task, drops the watchdog and cancels the overdue check.
     * The WebView itself is paused in onStop.
     */
    public void onPause() {
        breakwhie = true;
        if(task != null ){
            task.cancel(true);
            task = null;
        }
        breakwhie = true;
        jsHandler.removeMessages(DELAY_LOAD_IMAGE);
        if(getisArticleOverdueTask != null ){
            getisArticleOverdueTask.cancel(true);
            getisArticleOverdueTask = null;
        }
    }

    public void onStop() {
        if (wv_content != null && Build.VERSION.SDK_INT >= 11) {
            wv_content.onPause();
        }
    }

    /**
     * Cancels the tasks and removes every handler message except UPDATE_IMAGE. It stores the
     * scroll offset under url unless the page called jsBridge.onFinish, in which case the saved
     * position is removed. The WebView is destroyed last.
     */
    public void onDestroy() {
        isDestroy = true;
        if( task != null ){
            task.cancel(true);
            task = null;
        }
        if(getisArticleOverdueTask != null){
            getisArticleOverdueTask.cancel(true);
            getisArticleOverdueTask = null;
        }

        jsHandler.removeMessages(GO_TO_URL);
        jsHandler.removeMessages(FONT_SIZE);
        jsHandler.removeMessages(LOAD_ONE_IMAGE);
        jsHandler.removeMessages(DELAY_LOAD_IMAGE);
        if(jsBridge.isFinish){
            readHistory.remove(url);
        } else if (wv_content != null) {
            readHistory.put(url, wv_content.getView().getScrollY());
        }
        if (wv_content != null) {
            wv_content.destroy();
        }
    }

    /**
     * Launches through the context, which is the hosting activity once setActivity has run.
     */
    public void startActivity(Intent intent){
        context.startActivity(intent);

    }
    /**
     * Always uses request code 1, whatever value is passed.
     */
    @Override
    public void startActivityForResult(Intent intent,int request){
        ((Activity)context).startActivityForResult(intent, 1);

    }

    /**
     * Message codes for jsHandler.
     */
    private static final int GO_TO_URL = 0;
    private static final int FONT_SIZE = 1;
    private static final int LOAD_ONE_IMAGE = 2;
    private static final int DELAY_LOAD_IMAGE = 3;
    private static final int UPDATE_IMAGE = 4;
    /**
     * Current image-loading task. It is replaced by delayLoadAticleImages and cancelled in onPause
     * and onDestroy.
     */
    Task task;
    /**
     * Parses the legacy string SDK field. It returns 0 if that string is not a number.
     */
    public static int getPhoneAndroidSDK() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }
    /**
     * Queue size right after parseContent, including the two padding copies. The watchdog compares
     * the current size against it.
     */
    int total = 0;
    /**
     * Set once the base page has finished. Until then onStart does not start image loading.
     */
    boolean loadFinish = false;
    /**
     * Hands any download URL to an external ACTION_VIEW handler and then finishes the hosting
     * activity.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            Uri uri = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW,uri);

            context.startActivity(intent);

            ((Activity)context).finish();
        }
    }
    /**
     * Routes every navigation from the page itself and returns true, so the WebView never leaves
     * the rendered page.
     */
    private class ContentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            Log.d("digit","shouldOverrideUrlLoading"+urlString);
            String url = urlString;
            try{
                // URLs are percent-decoded before matching. If decoding fails the raw string is
                // used.
                url = URLDecoder.decode(urlString,"utf-8");
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }

            // Navigation to the base page is ignored.
            if(url == null || url.equals("http://local/digtel.html")){

            }else if(  url.startsWith(String.format("%1$sarticle-", "http://www.gadgetsite.example/")) || url.startsWith(String.format("%1$sthread-" , "http://bbs.gadgetsite.example/")) || url.startsWith("http://app.gadgetsite.example/thread-")   ) {
                // Site article and thread URLs open natively through saveArticle. A null result
                // falls back to the in-app browser.
                Article article = saveArticle(url);
                if( article != null ){
                    openArticle(article);
                }else if (url.startsWith("http")){
                    openWebBrowser(url);
                }
            }else if( url.startsWith(String.format("%1$sgthread-", "http://bbs.gadgetsite.example/")) ){
                // For "…/gthread-555-1-1.html" index 1 is "555". An empty id falls back to the
                // browser.
                String tid = url.split("-")[1];
                if(tid == null || tid.equals(""))
                {
                    if (url.startsWith("http")){
                        openWebBrowser(url);
                    }
                } else{
                    openGroupThread(tid);
                }

            }else if(url.startsWith(String.format("%1$szt-group-topic-", "http://www.gadgetsite.example/")) || url.startsWith(String.format("%1$szt-article-topic-","http://www.gadgetsite.example/"))){
                // The -1 limit keeps empty parts, so index 3 is the topic id. For example,
                // "…/zt-article-topic-88-1.html" gives "88".
                String  topicid = url.split("-", -1)[3];
                if(topicid == null || topicid.equals(""))
                {
                    if (url.startsWith("http")){
                        openWebBrowser(url);
                    }
                } else{
                    openGroupTopic(topicid);
                }

            }else if( url.contains("mod=group") && url.contains("fid=") ){
                // Any URL with both "mod=group" and "fid=" opens the group screen. This check
                // comes before the uid check below.
                openGroup(url);
            }else if( url.startsWith("selrenix://") ){
                handleUrl(url);
            }else if (url.startsWith("tel:")){
                // Everything after "tel:" is handed to DialCommand.
                String numbeString = url.substring("tel:".length());
                DialCommand dialCommand = new DialCommand(context, numbeString);
                dialCommand.execute();
            } else if (url.startsWith("mailto:")){
                String emailsString = url.substring("mailto:".length());
                SendEmailCommandPlainText sendEmailCommandPlainText = new SendEmailCommandPlainText(context,"","",new String[]{emailsString});
                sendEmailCommandPlainText.execute();
            }else if( url.startsWith("http://local/{{form}}?") ){
                // Poll form submission. After the prefix and "group=" are removed, what remains is
                // the chosen option id. An empty id means nothing was selected and only shows a
                // toast.
                String groupid  = url.substring("http://local/{{form}}?".length()).replace("group=", "");
                if (groupid.equals("")){
                    Toast.makeText(context,"请选择选项",Toast.LENGTH_SHORT).show();
                }else{
                    pollanswers.clear();
                    // A fresh list holding just this answer is what GetDataTaskPoll reads.
                    pollanswers = new ArrayList<String>();
                    pollanswers.add(groupid);

                    new GetDataTaskPoll().execute();
                }
            }else if(url.contains("&uid=")){
                // Matched only after the checks above, so a group URL containing uid goes to
                // openGroup instead.
                openUserProfile(url);
            }else if (url.toLowerCase().contains("png") || url.toLowerCase().contains("jpg") || url.toLowerCase().contains("jpeg")){
                if( imageUrlArray2 == null || imageUrlArray2.isEmpty() ){
                    openWebBrowser(url);
                }else{
                    openImage(url);
                }
            }else{
                openWebBrowser(url);
            }
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        /**
         * Only a load of the base URL marks the page finished, hides the cover view and starts the
         * image queue.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("digit", "onPageFinished "+url);
            if( url != null && url.startsWith(URL)){
                loadFinish = true;
                ll_front.setVisibility(View.GONE);
                delayLoadAticleImages();
            }
            // Restores the saved offset for this article. With none saved it sets 1 and then 0,
            // which leaves the page at the top.
            if (readHistory.has(ContentViewOld.this.url)) {
                int y = readHistory.get(ContentViewOld.this.url);
                Log.e("digit", "set url position "+ y);
                wv_content.getView().setScrollY(y);
            } else {
                wv_content.getView().setScrollY(1);
                wv_content.getView().setScrollY(0);
            }
        }

        /**
         * Only GET requests for http(s) URLs containing .css, .png, .jpg or .jif go to the custom
         * path. Everything else, or any IOException, returns to the default handling.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            if(request==null || request.getUrl() == null){
                return super.shouldInterceptRequest(webView, request);
            }
            String method = request.getMethod();
            if( !method.equalsIgnoreCase("get")){
                return super.shouldInterceptRequest(webView, request);
            }
            String scheme = request.getUrl().getScheme().trim();
            String urlString = request.getUrl().toString();
            if( (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https") )){
                if( urlString.contains(".css") || urlString.contains(".png") || urlString.contains(".jpg") || urlString.contains(".jif")){
                    try {
                        URL oldUrl = new URL(urlString);
                        if(oldUrl.getHost().equalsIgnoreCase("http://www.gadgetsite.example/")){
                            URLConnection connection = oldUrl.openConnection();
                            // If the host matches, it is resolved through DnsManager and the first
                            // address of the semicolon-joined list replaces the host in the URL.
                            // The original host goes in the Host header.
                            String ips = StringUtil.mergeString(DigitApp.getInstance().getDnsManager().query( oldUrl.getHost()),";");
                            if (ips != null) {
                                String ip = ips;
                                if (ips.contains(";")) {
                                    ip = ips.substring(0, ips.indexOf(";"));
                                }
                                String newUrl = urlString.replaceFirst(oldUrl.getHost(), ip);
                                connection = (HttpURLConnection) new URL(newUrl).openConnection();
                                connection.setRequestProperty("Host", oldUrl.getHost());
                            }
                            return new WebResourceResponse("text/css", "UTF-8", connection.getInputStream());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return super.shouldInterceptRequest(webView, request);
        }
        /**
         * Older-style overload of the same interception, used when the engine passes a URL string
         * instead of a request.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            if(TextUtils.isEmpty(url)|| Uri.parse(url).getScheme() == null){
                return super.shouldInterceptRequest(webView, url);
            }
            String scheme = Uri.parse(url).getScheme().trim();
            if( (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https") )){
                String urlString = url;
                if( urlString.contains(".css") || urlString.contains(".png") || urlString.contains(".jpg") || urlString.contains(".jif")){
                    try {
                        URL oldUrl = new URL(urlString);
                        if(oldUrl.getHost().equalsIgnoreCase("http://www.gadgetsite.example/")){
                            URLConnection connection = oldUrl.openConnection();
                            String ips = StringUtil.mergeString(DigitApp.getInstance().getDnsManager().query( oldUrl.getHost()),";");
                            if (ips != null) {
                                String ip = ips;
                                if (ips.contains(";")) {
                                    ip = ips.substring(0, ips.indexOf(";"));
                                }
                                String newUrl = urlString.replaceFirst(oldUrl.getHost(), ip);
                                connection = (HttpURLConnection) new URL(newUrl).openConnection();
                                connection.setRequestProperty("Host", oldUrl.getHost());
                            }
                            return new WebResourceResponse("text/css", "UTF-8", connection.getInputStream());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return super.shouldInterceptRequest(webView, url);
        }
    }
    /**
     * Methods called from page scripts through window.jsBridge. onFinish marks the article as read
     * to the end, so onDestroy discards its saved scroll position.
     */
    public class JsBridge {
        public boolean isFinish = false;

        @JavascriptInterface
        public void onFinish() {
            isFinish = true;
        }
    }
    GetisArticleOverdueTask getisArticleOverdueTask = null;

    /**
     * Fetches the server copy (a thread by id for bbs, otherwise an article by aid), merges it
     * into the local Article, stores it and renders. On failure it falls back to the cached
     * content or to the overdue check.
     */
    private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>> {

        protected HashMap<String, Object> doInBackground(Object... params) {
            HashMap<String, Object> result;
            if( article == null ){
                return null;
            }

            // Threads also fetch the seller contact, which the price table shows.
            if( article.getArticletype().equals("bbs")){
                String contact =  ApiCaller.getThreadContactWithTid(id);
                if( contact != null) article.setContactString(contact);
                result = ApiCaller.getArticleWithTid(id);
            }else {
                result = ApiCaller.getArticle(aid);
            }
            return result;
        }

        protected void onPostExecute(HashMap<String, Object> result) {
            if (result != null) {
                String message ;
                fromThread = true;
                if( article.getContent().equals("")) {
                    needReload = true;
                } else {
                    needReload = false;
                }
                if( result.containsKey("articledata")){
                    Article article2 = (Article)result.get("articledata");
                    article2.setArticletype(article.getArticletype());
                    article2.setContactString(article.getContactString());
                    // If the server copy has no pic_url it takes the local one, then its own pic
                    // field. The local article also gets a picture if it had none.
                    if(article2.getPic_url().equals("") && !article.getPic_url().equals("")){
                        article2.setPic_url(article.getPic_url());
                    }
                    if(article2.getPic_url().equals("") && !article2.getPic().equals("")){
                        article2.setPic_url(article2.getPic());
                    }
                    if(!article2.getPic_url().equals("") && article.getPic_url().equals("")){
                        article.setPic_url(article2.getPic());
                    }
                    // The local aid always wins, because it is the store key. The server's id
                    // replaces the field id that later requests use.
                    article2.setAid(article.getAid());
                    id = article2.getId();

                    if(!article2.getIdtype().equals("")){
                        idtype = article2.getIdtype();
                    }else{
                        article2.setIdtype(idtype);
                    }

                    // fid, catid and uid are filled locally only when empty; otherwise the server
                    // copy is overwritten with the local value. Title and comment count take the
                    // server value when it is non-empty.
                    if(!article2.getFid().equals("") && article.getFid().equals("")){
                        article.setFid(article2.getFid());
                    }else{
                        article2.setFid(article.getFid());
                    }
                    if(!article2.getCatid().equals("") && article.getCatid().equals("")){
                        article.setCatid(article2.getCatid());
                    }else{
                        article2.setCatid(article.getCatid());
                    }

                    if(!article2.getTitle().equals("")	){
                        article.setTitle(article2.getTitle());
                    }else{
                        article2.setTitle(article.getTitle());
                    }

                    if( !article2.getCommentnum().equals(""))
                    {
                        article.setCommentnum(article2.getCommentnum());
                    }else{
                        article2.setCommentnum(article.getCommentnum());
                    }

                    if( !article2.getUid().equals("") && article.getUid().equals(""))
                    {
                        article.setUid(article2.getUid());
                    }else{
                        article2.setUid(article.getUid());
                    }

                    article2.setOfflinedownload(article.getOfflinedownload());
                    article2.setTag_name(article.getTag_name());
                    article2.setRecommend_add(article.getRecommend_add());
                    // The merge happens after every field decision above, so Article.copy sees the
                    // settled values.
                    Article.copy(article,article2);

                }
                if( result.containsKey("content")) {
                    message = (String)result.get("content");
                    article.setContent(message);
                }
                // Saved before rendering so the stored copy already holds the fetched content and
                // counts.
                LogicControl.insertArticle(article);
                if( DigitApp.getInstance().IsLogin()) {
                    new GetFavouriteAndRecommendStatusTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                setCommentNum();
                loadData();
            }
            else {
                // Offline with no cached content the activity is closed through a dialog. With
                // cached content the cached article is rendered and a notice follows after one
                // second.
                if( !DigitApp.getInstance().isConnectNet()){
                    if( article == null || article.getContent().equals("")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("没有网络，请检查网络...");
                        builder.setCancelable(false);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ((ContentActivity)context).finish();
                            }
                        });
                        builder.show();
                    }else{

                        setCommentNum();
                        loadData();

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Snackbar.make(wv_content, "正在使用离线缓存", Snackbar.LENGTH_LONG).show();
                            }
                        }, 1000);

                    }
                }else if(article != null){
                    // Online but the fetch failed: the server is asked whether the article is
                    // gone, and GetisArticleOverdueTask closes the activity either way.
                    getisArticleOverdueTask = new GetisArticleOverdueTask();
                    getisArticleOverdueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            super.onPostExecute(result);
        }
    }
    boolean needRefresh = false;
    boolean needReload = true;
    boolean fromThread = false;
    /**
     * Fetches [favorite, recommend] status, using "33" when aid equals id and "37" otherwise. It
     * writes both into the article and the store on the worker thread, then updates the icons.
     */
    private class GetFavouriteAndRecommendStatusTask extends AsyncTask<Void, Void, Boolean> {

        protected Boolean doInBackground(Void... params) {
            ArrayList<String> favouriteAndRecommendStatusList;
            if( aid.equals(id )){
                favouriteAndRecommendStatusList = ApiCaller.getArticleFavoriteAndRecommendStatus( aid,"33" );
            }else{
                favouriteAndRecommendStatusList = ApiCaller.getArticleFavoriteAndRecommendStatus( aid, "37");
            }
            String favouriteStatus;
            String recommendStatus;
            Boolean b;
            // Any list without exactly two entries leaves the local status unchanged.
            if (favouriteAndRecommendStatusList.size() == 2) {
                favouriteStatus = favouriteAndRecommendStatusList.get(0);
                recommendStatus = favouriteAndRecommendStatusList.get(1);
                article.setFavorite_status(favouriteStatus);
                article.setRecommend_status(recommendStatus);
                LogicControl.updateArticle(article);
                b = true;
            }
            else {
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                refreshFavoriteAndGood();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Asks the server about the article's aid and fid. A non-empty reply is shown as the dialog
     * message; an empty one shows the generic load failure. Both dialogs finish the activity.
     */
    private class GetisArticleOverdueTask extends AsyncTask<Void, Void, String> {

        protected String doInBackground(Void... params) {

            return  ApiCaller.getisArticleOverdue(article.getAid(), article.getFid());
        }

        @Override
        protected void onPostExecute(String result) {
            // Skips the dialog when the view was destroyed while the request was running.
            if (!isDestroy) {
                if (!result.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(result);
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            ((ContentActivity) context).finish();
                        }
                    });
                    builder.show();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("内容加载失败...");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ((ContentActivity)context).finish();
                        }
                    });
                    builder.show();
                }
            }
            super.onPostExecute(result);
        }
    }
}

/*
 * Routes a tapped link to an in-app screen by host and path prefix, falling back to the in-app web
 * browser. The two entry methods test prefixes in order and hand the URL to one handler. Each
 * handler pulls an id out of the URL, by splitting on hyphens or by a query regex, and starts an
 * activity with it as extras. The article and thread handlers also look the id up in LogicControl
 * and store the record before opening ContentActivity.
 */
package com.selsario.digit.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.ShuaishuaiActivity;
import com.selsario.digit.activity.TopicActivity;
import com.selsario.digit.activity.WebBrowserActivity;
import com.selsario.digit.activity.ZhuanTiActivity;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Follow;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 根据url分不同的类型进行路由
 */
public class UrlHandleUtil {
    /**
     * These markers are used only as routing tests. The handlers extract values with regexes that
     * match without the leading ampersand.
     */
    private static final String SIGN_TID = "&tid=";
    private static final String SIGN_AID = "&aid=";
    private static final String SIGN_UID = "&uid=";

    /**
     * Order matters: the fixed prefixes are tried first, then aid, tid and uid, so a URL carrying
     * both &aid= and &tid= opens as an article. Anything unmatched, including other hosts, opens
     * in WebBrowserActivity with the URL as its title. An empty or null URL does nothing.
     */
    public static void handleUrl(String url, Context context) {
        if (TextUtils.isEmpty(url))
            return;
        if (url.startsWith("http://www.digit.example/zt-group-topic-")
                || url.startsWith("http://www.digit.example/zt-article-topic-")) {
            subjectClick(url, context);
        } else if (url.startsWith("http://www.digit.example/article-")) {// 首页
            articleClick(url, context);
        } else if (url.startsWith("http://bbs.digit.example/thread-")
                || url.startsWith("http://www.digit.example/thread-")) {// 论坛
            threadClick(url, context);
        } else if (url.startsWith("http://news.digit.example/thread-")) {// 资讯
            threadClick(url, context);
        } else if (url.startsWith("http://trade.digit.example/thread-")) {// 二手
            secondhandClick(url, context);
        } else if (url.startsWith("http://hi.digit.example/thread-")) {// 达人
            topicClick(url, context);
        } else if (containsServerPrefix(url) && url.contains(SIGN_AID)) {
            articleWithAidClick(url, context);
        } else if (containsServerPrefix(url) && url.contains(SIGN_TID)) {
            threadWithTidClick(url, context);
        } else if (containsServerPrefix(url) && url.contains(SIGN_UID)) {
            userInfoClick(url, context);
        } else {
            gotoWebBrowser(context, url, url);
        }
    }

    /**
     * Returns true when a native screen was started and false when nothing was started. Unlike
     * handleUrl, it has no www thread or &tid= branch, so such links return false unless they also
     * carry &aid= or &uid=.
     */
    public static boolean handleUrlByWebBrowser(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://www.digit.example/zt-group-topic-")
                || url.startsWith("http://www.digit.example/zt-article-topic-")) {
            subjectClick(url, context);
            return true;
        } else if (url.startsWith("http://www.digit.example/article-")) {
            articleClick(url, context);
            return true;
        } else if (url.startsWith("http://bbs.digit.example/thread-")) {
            threadClick(url, context);
            return true;
        } else if (url.startsWith("http://news.digit.example/thread-")) {
            // A news thread is opened natively and the caller is told it was handled.
            threadClick(url, context);
            return true;
        } else if (url.startsWith("http://trade.digit.example/thread-")) {
            secondhandClick(url, context);
            return true;
        } else if (url.startsWith("http://hi.digit.example/thread-")) {
            topicClick(url, context);
            return true;
        } else if (containsServerPrefix(url) && url.contains(SIGN_AID)) {
            articleWithAidClick(url, context);
            return true;
        } else if (containsServerPrefix(url) && url.contains(SIGN_UID)) {
            userInfoClick(url, context);
            return true;
        } else {
            return false;
        }
    }

    /**
     * This is a substring test over the whole string, not a host check, so the domain appearing in
     * a path or query also counts.
     */
    private static boolean containsServerPrefix(String url) {
        return url.contains("digit.example");
    }

    public static void gotoWebBrowser(final Context context, final String url,
                                      final String title) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void subjectClick(String url, Context context) {
        // The -1 limit keeps trailing empty pieces, so index 3 exists for both prefixes. For
        // example, "...zt-group-topic-12" yields topicid 12, while "...zt-group-topic-" yields an
        // empty id and opens the browser instead.
        String[] urls = url.split("-", -1);
        String topicId = urls[3];
        if (topicId == null || "".equals(topicId)) {
            if (url.startsWith("http")) {
                gotoWebBrowser(context, url, url);
            }
        } else {
            Intent intent = new Intent(context, ZhuanTiActivity.class);
            intent.putExtra("topicid", topicId);
            context.startActivity(intent);
        }
    }

    public static void articleClick(String url, Context context) {
        String[] urls = url.split("-");
        // Takes the piece between the first and second hyphen, so "article-345" gives aid 345.
        // With nothing after the hyphen, the default split drops the empty piece and index 1
        // throws ArrayIndexOutOfBoundsException.
        String aid = urls[1];// 文章id

        Article article;
        ArrayList<Article> cachedArticles = LogicControl.getArticlesWithAid(aid);
        // A stored record with this aid is reused so that its saved fields reach insertArticle;
        // otherwise a bare Article holding only the aid is built. Either way it is tagged home and
        // aid before being stored.
        if (cachedArticles != null && cachedArticles.size() > 0) {
            article = cachedArticles.get(0);
        }
        else {
            article = new Article();
            article.setAid(aid);// 文章id
        }
        article.setArticletype("home");
        article.setIdtype("aid");
        LogicControl.insertArticle(article);
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("aid", article.getAid());// 文章id
        intent.putExtra("id", article.getId());
        intent.putExtra("idtype", article.getIdtype());// 文章id类型
        context.startActivity(intent);
    }

    /**
     * Serves the bbs, www and news thread links. The tid fills both id and aid, and only this
     * handler adds needRefresh true to the intent.
     */
    public static void threadClick(String url, Context context) {
        String[] urls = url.split("-");
        String tid = urls[1];
        Article article = new Article();
        article.setId(tid);
        article.setAid(tid);// 其实是tid
        article.setIdtype("tid");
        article.setArticletype("bbs");

        ArrayList<Article> al = LogicControl.getArticlesWithAid(article
                .getAid());
        if (al != null && al.size() > 0) {
            Article cached = al.get(0);
            article.setContent(cached.getContent());
            // The cached record's ids are overwritten before Article.copy, so both objects carry
            // the new tid and idtype whichever way the copy runs. Articletype is set again
            // afterwards, so the inserted record is tagged bbs.
            cached.setAid(article.getAid());// 文章id
            cached.setIdtype(article.getIdtype());// 文章id类型
            cached.setId(article.getId());// 文章id
            Article.copy(article, cached);
            article.setArticletype("bbs");
        }
        LogicControl.insertArticle(article);

        Intent intent;

        intent = new Intent(context, ContentActivity.class);
        intent.putExtra("aid", article.getAid());// 文章id
        intent.putExtra("id", article.getId());
        intent.putExtra("idtype", article.getIdtype());// 文章id类型
        intent.putExtra("needRefresh", true);
        context.startActivity(intent);
    }

    public static void secondhandClick(String url, Context context) {
        // Uses the same hyphen extraction as threadClick, but nothing is looked up or stored. The
        // id goes out as both aid and id, with idtype tid.
        String[] urls = url.split("-");
        String aid = urls[1];

        Intent intent = new Intent(context, ShuaishuaiActivity.class);
        intent.putExtra("aid", aid);// 文章id
        intent.putExtra("id", aid);
        intent.putExtra("idtype", "tid");// 文章id类型

        context.startActivity(intent);
    }

    public static void topicClick(String url, Context context) {
        String[] split = url.split("-");
        String tid = split[1];

        // A doubled hyphen reaches the browser branch: "thread--5" splits into thread, an empty
        // piece and 5, giving an empty tid. A URL ending at the first hyphen fails at index 1
        // instead, because trailing empties are dropped.
        if (!TextUtils.isEmpty(tid)) {
            Intent intent = new Intent(context, TopicActivity.class);
            intent.putExtra("aid", tid);// 文章id
            intent.putExtra("id", tid);

            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, WebBrowserActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("title", url);
            context.startActivity(intent);
        }
    }

    public static void articleWithAidClick(String url, Context context) {
        String regEx = "aid=([^&]+)";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(url);
        // find runs once, so only the first aid= occurrence counts; for "&aid=88&page=2" the group
        // is 88. An empty value such as "&aid=&x" does not match, and nothing is opened.
        if (m.find()) {
            String aid = m.group(1);
            Article article;
            ArrayList<Article> cachedArticles = LogicControl.getArticlesWithAid(aid);
            if (cachedArticles != null && cachedArticles.size() > 0) {
                article = cachedArticles.get(0);
                
            }
            else {
                article = new Article();
                article.setAid(aid);
            }
            article.setIdtype("aid");
            article.setArticletype("home");// 用来区分是文章还是论坛

            LogicControl.insertArticle(article);

            Intent intent = new Intent(context, ContentActivity.class);
            intent.putExtra("aid", article.getAid());// 文章id
            intent.putExtra("id", article.getId());
            intent.putExtra("idtype", article.getIdtype());// 文章id类型

            context.startActivity(intent);
        }
    }

    public static void threadWithTidClick(String url, Context context) {
        String regEx = "tid=([^&]+)";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(url);
        // Starts one ContentActivity for each tid= match, so "&tid=5&tid=6" opens two screens, and
        // no match opens nothing. No needRefresh extra is sent here.
        while (m.find()) {
            String aid = m.group(1);
            Article article = new Article();
            article.setAid(aid);// 其实是tid
            article.setId(aid);
            article.setIdtype("tid");
            article.setArticletype("bbs");

            ArrayList<Article> al = LogicControl.getArticlesWithAid(article
                    .getAid());
            if (al != null && al.size() > 0) {
                Article cached = al.get(0);
                article.setContent(cached.getContent());
                cached.setAid(article.getAid());// 文章id
                cached.setIdtype(article.getIdtype());// 文章id类型
                cached.setId(article.getId());// 文章id
                Article.copy(article, cached);
                article.setArticletype("bbs");
            }
            LogicControl.insertArticle(article);

            Intent intent = new Intent(context, ContentActivity.class);
            intent.putExtra("aid", article.getAid());// 文章id
            intent.putExtra("id", article.getId());
            intent.putExtra("idtype", article.getIdtype());// 文章id类型

            context.startActivity(intent);
        }
    }

    public static void userInfoClick(String url, Context context) {
        String regEx = "uid=([^&]+)";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(url);
        // Each uid= match opens its own screen with a Follow holding only the uid and an empty
        // username. Because it is passed through putExtra, Follow must be Parcelable or
        // Serializable.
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
}

/*
 * Maps a URL to the screen that shows it. handle tests the URL against site-specific prefixes and
 * patterns in a fixed order, takes an id out of the URL and starts the matching activity with that
 * id in its extras. Any other address starting with "http" (https included) goes to the in-app web
 * browser. Only a URL that does not start with "http" makes handle return false and start nothing.
 */
package com.selsario.digit.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.GroupActivity;
import com.selsario.digit.activity.TopicActivity;
import com.selsario.digit.activity.WebBrowserActivity;
import com.selsario.digit.activity.ZhuanTiActivity;

public class Router {

    /***
     * handle the url,
     * open the appropriate module to show the content by url;
     * returns false if the url is not handled
     * */
    public static boolean handle(Activity context, String url) {
        boolean flag = true;
        // Order matters at the end: every URL the earlier branches accept also starts with "http",
        // so the web-browser branch must stay last or it would take them all.
        if (url.startsWith(String.format("%1$szt-group-topic-",
                "http://www.app.example/"))
                || url.startsWith(String.format("%1$szt-article-topic-",
                        "http://www.app.example/")))
            openSubject(context, url);
        else if (url.startsWith(String.format("%1$sgthread-",
                "http://bbs.app.example/"))) {
            openGroupThread(context, url);
        } else if (url.startsWith(String.format("%1$sthread-",
                "http://bbs.app.example/")))
            openBbsThread(context, url);
        else if (url.startsWith(String.format("%1$sarticle-", "http://www.app.example/"))) {
            openArticle(context, url);
        } else if (url.contains("mod=group") && url.contains("fid=")) {
            openGroup(context, url);
        } else if (url.startsWith("http")) {
            openWebBrowser(context, url);
        } else {
            flag = false;
        }
        return flag;
    }

    private static void openSubject(Activity context, String url) {
        /* ZhuanTiActivity */
        String tid = url.split("-", -1)[3];
        if (!TextUtils.isEmpty(tid)) {
            Intent intent = new Intent(context, ZhuanTiActivity.class);
            intent.putExtra("topicid", tid);
            context.startActivity(intent);
        }
    }

    private static void openGroupThread(Activity context, String url) {
        /* TopicActivity */
        String tid = url.split("-")[1];
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("aid", tid);
        intent.putExtra("id", tid);
        context.startActivity(intent);
    }

    private static void openBbsThread(Activity context, String url) {
        // ContentActivity
        String tid = url.split("-")[1];
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("aid", tid);
        intent.putExtra("id", tid);
        intent.putExtra("article_type", "bbs");
        context.startActivity(intent);
    }

    private static void openArticle(Activity context, String url) {
        // ContentActivity
        String aid = url.split("-")[1];
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("aid", aid);
        intent.putExtra("id", aid);
        intent.putExtra("idtype", "aid");
        context.startActivity(intent);
    }

    /**
     * Reads the fid value up to the next & or #: ...?mod=group&fid=78&page=2 gives 78, and a URL
     * ending in "fid=" gives an empty fid.
     */
    private static void openGroup(Activity context, String url) {
        // GroupActivity
        String fid = url.substring(url.indexOf("fid=") + 4).split("[&#]")[0];
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra("fid", fid);
        intent.putExtra("groupname", "");
        intent.putExtra("groupurl", "");
        context.startActivity(intent);
    }

    private static void openWebBrowser(Activity context, String url) {
        // WebBrowserActivity
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra("URL", url);
        // The URL also serves as the page title.
        intent.putExtra("title", url);
        context.startActivity(intent);
    }

}

/*
 * Opens a home-screen block. A block with a URL is routed by URL pattern to the subject, article,
 * thread or topic handlers, or else to the web browser helper. A block without a URL is routed by
 * its idtype or from_id. The article, thread and topic handlers look up a stored Article by aid,
 * build or update one from the block's fields, save it through LogicControl, and start
 * ContentActivity or TopicActivity with its ids.
 */
package com.selsario.digit.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.TopicActivity;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Block;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlockUrlUtil {
    private final static String SIGN_AID = "&aid=";
    private final static String SIGN_TID = "&tid=";

    public static void handleUrl(Context context, Block block) {
        if (context == null || block == null) {
            return;
        }
        String url = block.getUrl();
        // Checks run in order, so a fixed prefix wins over the parameter checks, and an aid
        // parameter wins over a tid parameter in the same URL.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://www.selrenix.com/zt-group-topic-") ||
                    url.startsWith("http://www.selrenix.com/zt-article-topic-")) {
                UrlHandleUtil.subjectClick(url, context);
            } else if (url.startsWith("http://www.selrenix.com/article-")) {
                articleClick(url, context, block);
            } else if (url.startsWith("http://bbs.selrenix.com/thread-") ||
                    url.startsWith("http://www.selrenix.com/thread-")) {
                UrlHandleUtil.threadClick(url, context);
            } else if (url.startsWith("http://hi.selrenix.com/thread-")) {
                UrlHandleUtil.topicClick(url, context);
            } else if (url.contains(SIGN_AID)) {
                articleWithAidClick(url, context, block);
            } else if (url.contains(SIGN_TID)) {
                UrlHandleUtil.threadWithTidClick(url, context);
            } else {
                UrlHandleUtil.gotoWebBrowser(context, url, url);
            }
        } else {
            // idtype must be non-null here, and from_id too when idtype is neither aid nor tid,
            // since both are compared by calling equals on them.
            if (block.getIdtype().equals("aid")) {
                articleFromBlockIdTypeClick(block, context);
            } else if (block.getIdtype().equals("tid")) {
                threadFromBlockIdTypeClick(block, context);
            } else if (block.getFrom_id().equals("group")) {
                topicFromBlockFromIdClick(block, context);
            } else if (!TextUtils.isEmpty(url)) {
                UrlHandleUtil.gotoWebBrowser(context, url, url);
            }
        }
    }

    private static void articleClick(String url, Context context, Block block) {
        // The matched prefix has one hyphen, so index 1 is the text up to the next hyphen: a URL
        // ending article-4567-1 gives 4567.
        String aid = url.split("-")[1];
        Article article;
        ArrayList<Article> lst = LogicControl.getArticlesWithAid(aid);
        // A new Article gets only aid, title and picture URL from the block; a stored one keeps
        // its own title and picture unless they are empty.
        if (lst == null || lst.size() <= 0) {
            article = new Article();
            article.setAid(aid);
            article.setTitle(block.getTitle());
            article.setPic_url(block.getPic_url());
        } else {
            article = lst.get(0);
            if (TextUtils.isEmpty(article.getPic_url())) {
                article.setPic_url(block.getPic_url());
            }
            if (TextUtils.isEmpty(article.getTitle())) {
                article.setTitle(block.getTitle());
            }
        }
        article.setArticletype("home");
        article.setIdtype("aid");
        LogicControl.insertArticle(article);
        Intent intent = new Intent(context, ContentActivity.class);
        // Extras come from the saved article; a newly built one has had no id set, so its id is
        // whatever Article holds by default.
        intent.putExtra("aid", article.getAid());
        intent.putExtra("id", article.getId());
        intent.putExtra("idtype", article.getIdtype());
        context.startActivity(intent);
    }

    private static void articleWithAidClick(String url, Context context, Block block) {
        // Captures the value after the first aid= up to the next ampersand, so a URL containing
        // &aid=88&page=2 gives 88; with no match nothing opens.
        String regex = "aid=([^&]+)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        if (m.find()) {
            String aid = m.group(1);
            ArrayList<Article> lst = LogicControl.getArticlesWithAid(aid);
            Article article;
            if (lst == null || lst.size() <= 0) {
                article = new Article();
                article.setAid(aid);
                article.setTitle(block.getTitle());
                article.setPic_url(block.getPic_url());
            } else {
                article = lst.get(0);
                if (TextUtils.isEmpty(article.getPic_url())) {
                    article.setPic_url(block.getPic_url());
                }
                if (TextUtils.isEmpty(article.getTitle())) {
                    article.setTitle(block.getTitle());
                }
            }
            article.setIdtype("aid");
            article.setArticletype("home");
            LogicControl.insertArticle(article);
            Intent intent = new Intent(context, ContentActivity.class);
            intent.putExtra("aid", article.getAid());
            intent.putExtra("id", article.getId());
            intent.putExtra("idtype", article.getIdtype());
            context.startActivity(intent);
        }
    }

    /**
     * Both aid and id take the block id.
     */
    private static void articleFromBlockIdTypeClick(Block block, Context context) {
        Article article = new Article();
        article.setAid(block.getId());
        article.setId(block.getId());
        article.setTitle(block.getTitle());
        article.setPic(block.getPic());
        article.setPic_url(block.getPic_url());
        article.setIdtype("aid");
        article.setArticletype("home");
        ArrayList<Article> lst = LogicControl.getArticlesWithAid(block.getId());

        if (lst != null && lst.size() > 0) {
            // After Article.copy the block's aid, title, pictures and types are set again, so
            // these fields hold the block's values whatever copy did.
            Article.copy(article, lst.get(0));
            article.setAid(block.getId());
            article.setTitle(block.getTitle());
            article.setPic(block.getPic());
            article.setPic_url(block.getPic_url());
            article.setIdtype("aid");
            article.setArticletype("home");
        }
        LogicControl.insertArticle(article);
        Intent intent = new Intent(context, ContentActivity.class);
        // The block id is used for both aid and id, not the saved article's fields.
        intent.putExtra("aid", block.getId());
        intent.putExtra("id", block.getId());
        intent.putExtra("idtype", article.getIdtype());
        context.startActivity(intent);
    }

    /**
     * Works like the aid path but types the article as tid and bbs, and the stored lookup still
     * goes by aid using the block id.
     */
    private static void threadFromBlockIdTypeClick(Block block, Context context) {
        Article article = new Article();
        article.setAid(block.getId());
        article.setId(block.getId());
        article.setTitle(block.getTitle());
        article.setPic(block.getPic());
        article.setPic_url(block.getPic_url());
        article.setIdtype("tid");
        article.setArticletype("bbs");
        ArrayList<Article> lst = LogicControl.getArticlesWithAid(block.getId());

        if (lst != null && lst.size() > 0) {
            Article.copy(article, lst.get(0));
            article.setAid(block.getId());
            article.setId(block.getId());
            article.setTitle(block.getTitle());
            article.setPic(block.getPic());
            article.setPic_url(block.getPic_url());
            article.setIdtype("tid");
            article.setArticletype("bbs");
        }
        LogicControl.insertArticle(article);
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("aid", block.getId());
        intent.putExtra("id", block.getId());
        intent.putExtra("idtype", article.getIdtype());
        context.startActivity(intent);
    }


    private static void topicFromBlockFromIdClick(Block block, Context context) {
        Article article = new Article();
        article.setAid(block.getId());
        article.setId(block.getId());
        article.setTitle(block.getTitle());
        article.setPic(block.getPic());
        article.setPic_url(block.getPic_url());
        article.setIdtype(block.getIdtype());
        article.setIsgroup("1");  //这里必须设置
        ArrayList<Article> lst = LogicControl.getArticlesWithAid(block.getId());

        if (lst != null && lst.size() > 0) {
            Article.copy(article, lst.get(0));
            article.setAid(block.getId());
            article.setId(block.getId());
            // Only an empty-string title is replaced with the block title; a null one is kept.
            if ("".equals(article.getTitle())) {
                article.setTitle(block.getTitle());
            }
            article.setPic(block.getPic());
            article.setPic_url(block.getPic_url());
            article.setIdtype(block.getIdtype());
            // Set again after Article.copy so the saved article stays marked as a group.
            article.setIsgroup("1");
        }
        LogicControl.insertArticle(article);
        // TopicActivity gets aid and id but no idtype extra.
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("aid", block.getId());
        intent.putExtra("id", block.getId());
        context.startActivity(intent);
    }




}

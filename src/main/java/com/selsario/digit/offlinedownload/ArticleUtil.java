/*
 * Helpers for offline download: fetching an article list, collecting the image URLs an article
 * needs, and downloading an article's full body into local storage. getArticleImageList reads the
 * body stored on the article by setContent, so it returns null while that body is empty.
 */
package com.selsario.digit.offlinedownload;

import android.util.Log;

import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleUtil {
    public static ArrayList<Article> getTop20Articles(int num) {
        Log.d("offlineDownload", "离线篇数：" + num);
        // Requests num articles from offset 0 with an empty first argument, then sorts them in
        // place.
        ArrayList<Article> result = ApiCaller.getArticleList("", 0, num);
        Article.sortArticles(result);
        Log.d("offlineDownload", "获取到的离线文章篇数：" + (result != null ? result.size() : num));
        return result;
    }

    /**
     * @param article:离线的文章
     * @return 文章图片列表
     */
    public static ArrayList<String> getArticleImageList(Article article) {
        String contentString = "";
        String imgString = "";
        ArrayList<String> imageUrlList = new ArrayList<>();
        if (article != null && !article.getContent().equals("")) {
            contentString = article.getContent();
            contentString = EmojiParser.revisesEmotionImageToTag(contentString, true);
            // Captures the src value of each img tag, stopping at a quote, caret or '>'. Lazy
            // matching keeps each find within one tag.
            String regex = "<img.*?src=\"([^>^\"]+?)\".*?>";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(contentString);
            while (m.find()) {
                imgString = m.group(1);
                imageUrlList.add(HtmlParseUtil.revisesRemoteImageURLToMatchPx(imgString));
            }
            //如果pic_url不为空，则缓存文章列表的封面图
            if (article.getPic_url() != null && !article.getPic_url().equals("")) {
                imgString = article.getPic_url();
                imageUrlList.add(0, HtmlParseUtil.revisesRemoteImageURLToMatchPx(imgString));
            }
            //如果uid不为空，则缓存作者头像
            if (article.getUid() != null && !article.getUid().equals("")) {
                imgString = Define.avatar + article.getUid();
                // Both prepends use index 0, so the avatar lands before the cover. For example,
                // content with two images, a cover and a uid yields [avatar, cover, img1, img2].
                imageUrlList.add(0, imgString);
            }
            Log.d("offlineDownload", "当前文章获取到的图片张数：" + imageUrlList.size());
        } else {
            Log.d("offlineDownload", "当前文章内容为空无法获取图片");
            // Callers get null, not an empty list, for a null article or empty content.
            imageUrlList = null;
        }
        return imageUrlList;
    }

    /**
     * @param article:离线文章
     * @return 下载成功返回true,失败返回false
     */
    public static boolean getArticleContent(Article article) {
        boolean success = false;
        Log.d("offlineDownload", "正在下载一篇文章的正文");
        HashMap<String, Object> result = null;
        if (article == null) {
            Log.d("offlineDownload", "文章为null");
        } else {
            //获取文章正文的封装类
            if (article.getArticletype().equals("bbs")) {
                result = ApiCaller.getArticleWithTid(article.getId());
            } else {
                result = ApiCaller.getArticle(article.getAid());
            }
            if (result == null) {
                Log.d("offlineDownload", "文章正文获取失败");
            } else {
                if (result.containsKey("articledata")) {
                    Article articleData = (Article) result.get("articledata");
                    // The list entry's cover, tag name and recommend flag are carried onto the
                    // fetched record; the cover is carried over only when the fetched one is
                    // blank.
                    if (articleData.getPic_url() == null || articleData.getPic_url().equals("")) {
                        articleData.setPic_url(article.getPic_url());
                    }
                    articleData.setTag_name(article.getTag_name());
                    articleData.setRecommend_add(article.getRecommend_add());
                    Article.copy(article, articleData);
                }
                if (result.containsKey("content")) {
                    String message = (String) result.get("content");
                    article.setContent(message);
                }

                // Inserts when no stored row shares the aid and otherwise updates, so a repeated
                // download doesn't duplicate the article.
                ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
                if (list == null || list.isEmpty())
                    LogicControl.insertArticle(article);
                else
                    LogicControl.updateArticle(article);
                Log.d("offlineDownload", "当前文章的正文下载完毕");

                // Success only needs a non-null response; a response missing the articledata or
                // content key is still stored and returns true.
                success = true;
            }
        }
        return success;
    }
}

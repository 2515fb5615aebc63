/*
 * Opens an article item. A topic URL opens the topic screen with the id cut from the URL, and any
 * other URL goes to the web browser helper. An item with no URL is saved locally as a home article
 * before the content screen opens with its aid, id and idtype.
 */
package com.selsario.digit.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.ZhuanTiActivity;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;

import java.util.ArrayList;

public class ArticleUrlUtil {


    public static void handleUrl(Context context, Article content) {
        if (context == null || content == null) {
            return;
        }
        // Built up front but used only on the no-URL path.
        Intent intent = new Intent(context, ContentActivity.class);
        String url = content.getUrl();

        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://www.selrenix.com/zt-group-topic-") ||
                    url.startsWith("http://www.selrenix.com/zt-article-topic-")) {
                // The matched prefix holds three hyphens, so index 3 is the text after the last of
                // them up to any next hyphen: a URL ending zt-group-topic-123 gives 123.
                String topicId = url.split("-", -1)[3];
                // An empty id, as for a URL ending right after the prefix, falls back to the
                // browser.
                if (topicId != null && !"".equals(topicId)) {
                    Intent subject = new Intent(context, ZhuanTiActivity.class);
                    subject.putExtra("topicid", topicId);
                    context.startActivity(subject);
                } else if (url.startsWith("http")) {
                    UrlHandleUtil.gotoWebBrowser(context, url, url);
                }
            } else {
                UrlHandleUtil.gotoWebBrowser(context, url, url);
            }
        } else {
            // A stored copy with this aid is marked home and saved again; otherwise the passed
            // item is saved, with its picture URL built from pic when only pic is set.
            ArrayList<Article> lst = LogicControl.getArticlesWithAid(content.getAid());
            if (lst == null || lst.isEmpty()) {
                content.setArticletype("home");
                if(TextUtils.isEmpty(content.getPic_url()) && !TextUtils.isEmpty(content.getPic())){
                    content.setPic_url("http://s.selrenix.com/" + content.getPic());
                }
                LogicControl.insertArticle(content);
            } else {
                Article article = lst.get(0);
                article.setArticletype("home");
                LogicControl.insertArticle(lst.get(0));
            }
            // Extras come from the passed item, not from the stored copy.
            intent.putExtra("aid", content.getAid());
            intent.putExtra("id", content.getId());
            intent.putExtra("idtype", content.getIdtype());
            context.startActivity(intent);
        }


    }


}

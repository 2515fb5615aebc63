/*
 * Puts the "全文完" end-of-article div at the article_end marker, but only when the article has
 * non-empty content. For an article with no content, the marker text stays in the builder
 * unreplaced.
 */
package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.selsario.digit.modle.Article;

import java.util.Map;

class ArticleEndParser extends Parser {

    @Override
    void parse(@NonNull Article article, StringBuilder builder, @Nullable Map<String, Object> others) {
        if (needParse(article, builder)) {
            replace(builder, getPlaceHolder(), "<div class=\"article_end\" id=\"button_done\">全文完</div>");
        }
    }

    @Override
    protected boolean needParse(Article article, StringBuilder builder) {
        return !TextUtils.isEmpty(article.getContent());
    }

    @Override
    String getPlaceHolder() {
        return "<!-- article_end -->";
    }
}

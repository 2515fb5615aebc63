/*
 * Inserts a separation-line div into its placeholder when the article has no comments and is
 * either a bbs post or has no related articles.
 */
package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.selsario.digit.modle.Article;

import java.util.Map;

class SeparationLineParser extends Parser {
    @Override
    void parse(@NonNull Article article, StringBuilder builderString, @Nullable Map<String, Object> userInfo) {
        if (needParse(article, builderString)) {
            replace(builderString, getPlaceHolder(), "<div class=\"separationline\"></div>");
        }
    }

    @Override
    protected boolean needParse(Article article, StringBuilder builderString) {
        // A null, empty or zero count counts as no comments. A non-numeric count makes
        // Integer.parseInt throw NumberFormatException.
        boolean isCommentEmpty = TextUtils.isEmpty(article.getCommentnum()) || Integer.parseInt(article.getCommentnum()) == 0;
        boolean isBbsArticle = article.getArticletype().equals("bbs");
        boolean isEmptyRelatedArticle = TextUtils.isEmpty(article.getRelated()) || article.getRelated().equals("[]");
        // Example: zero comments on a non-bbs post with related data "[]" gives true. The same
        // post with related articles gives false.
        return isCommentEmpty && (isBbsArticle || isEmptyRelatedArticle);
    }

    @Override
    String getPlaceHolder() {
        return "<!-- separationline -->";
    }
}

/*
 * Writes the article title inside a div with id title at the title marker, after reducing it to
 * escaped plain text.
 */
package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.selsario.digit.modle.Article;

import java.util.Map;

import org.jsoup.Jsoup;

class ArticleTitleParser extends Parser {

    @Override
    void parse(@NonNull Article article, StringBuilder builder, @Nullable Map<String, Object> others) {
        String titleElement = String.format("<div id=\"title\">%1$s</div>", escapeText(article.getTitle()));
        replace(builder, getPlaceHolder(), titleElement);
    }

    @Override
    protected boolean needParse(Article article, StringBuilder builder) {
        return true;
    }

    @Override
    String getPlaceHolder() {
        return "<!-- article title -->";
    }

    /**
     * Jsoup drops tags and decodes entities, then htmlEncode escapes the text, so "<b>A&amp;B</b>"
     * becomes "A&amp;B". A null title yields null, which String.format prints as "null".
     */
    private static String escapeText(String text) {
        if (text == null) {
            return null;
        }
        return TextUtils.htmlEncode(Jsoup.parseBodyFragment(text).text());
    }

}

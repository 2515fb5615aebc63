package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Article;

import java.util.Map;

import org.jsoup.Jsoup;

public class AuthorInfoParser extends Parser {

    @Override
    void parse(@NonNull Article article, StringBuilder builder, @Nullable Map<String, Object> others) {
        // The avatar URL is Define.avatar followed by the author id. The URL's String hashCode,
        // which may be negative, becomes the img id.
        String avatarPath = Define.avatar + article.getAuthorid();
        String author = escapeText(article.getAuthor());
        String author_info_String;
        // The two branches differ only in the heading: "作者" for bbs articles and "文章作者" otherwise.
        if (article.getArticletype().equals("bbs")) {
            author_info_String = "<div id=\"author_info\">"
                    + "<div style=\"font-size:12px;color:#404040;font-weight: 700;\">作者</div>"
                    + "<div class=\"author\"> "
                    + "<span><a href=\"selrenix://clickAvatar|\"><img id=\""
                    + avatarPath.hashCode()
                    + "\" src=\""
                    + avatarPath
                    + "\" class=\"avatar_marker\"></a></span>"
                    + "<span><a href=\"selrenix://clickAvatar|\">"
                    + author
                    + "</a></span></div>";
        } else {
            author_info_String = "<div id=\"author_info\">"
                    + "<div style=\"font-size:12px;color:#404040;font-weight: 700;\">文章作者</div>"
                    + "<div class=\"author\"> "
                    + "<span><a href=\"selrenix://clickAvatar|\"><img id=\""
                    + avatarPath.hashCode()
                    + "\" src=\""
                    + avatarPath
                    + "\" class=\"avatar_marker\"></a></span>"
                    + "<span><a href=\"selrenix://clickAvatar|\">"
                    + author
                    + "</a></span></div>";
        }
        String bio = article.getBio();
        // The bio is escaped the same way as the name and is added only when non-empty.
        if (!bio.equals("")) {
            String bio_String = "<div class=\"sign\"><p>"
                    + escapeText(bio)
                    + "</p></div>";
            author_info_String += bio_String;
        }
        // The follow button is shown unless is_follow_author is exactly "1".
        if (!article.getIs_follow_author().equals("1")) {
            String attention_String = "<div class=\"follow\" id=\"v-follow\" onclick=\"\">关注</div>";
            author_info_String += attention_String;
        }
        // Closes the outer author_info div, so it must come after the optional bio and follow
        // parts.
        author_info_String += "</div>";
        replace(builder, getPlaceHolder(), author_info_String);
    }

    @Override
    protected boolean needParse(Article article, StringBuilder builder) {
        return true;
    }

    @Override
    String getPlaceHolder() {
        return "<!-- authorinfo -->";
    }

    /**
     * Strips tags via Jsoup and then HTML-encodes, so a name like "<i>Al</i>" renders as plain
     * "Al". A null name stays null and prints as "null" when concatenated.
     */
    private static String escapeText(String text) {
        if (text == null) {
            return null;
        }
        return TextUtils.htmlEncode(Jsoup.parseBodyFragment(text).text());
    }
}

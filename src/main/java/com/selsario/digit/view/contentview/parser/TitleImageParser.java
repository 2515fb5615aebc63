/*
 * Inserts the article's title image into the HTML template at the title-image placeholder.
 * needParse requires that placeholder and a pic URL that is neither empty nor "0"; parse then
 * adjusts the URL with HtmlParseUtil and wraps it in an imgBox div.
 */
package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.selsario.digit.modle.Article;
import com.selsario.digit.util.HtmlParseUtil;

import java.util.Map;

class TitleImageParser extends Parser {
    @Override
    public void parse(@NonNull Article article, StringBuilder html, @Nullable Map<String, Object> logic) {
        // Returning early leaves the placeholder in the HTML when there is no usable picture.
        if (!this.needParse(article, html)) {
            return;
        }

        String mIMGString = "";
        if (!TextUtils.isEmpty(article.getPic_url())){
            String mImageURL = article.getPic_url();
            mImageURL = HtmlParseUtil.revisesRemoteImageURLToMatchPx(mImageURL);
            mIMGString = String.format("<div class=\"imgBox\"><img id=\"titleimage\" marker=\"title_image\" src=\"%1$s\"></div>", mImageURL);
        }
        super.replace(html, this.getPlaceHolder(), mIMGString);
    }

    @Override
    protected boolean needParse(Article article, StringBuilder html) {
        return placeHolderInsideBuilder(html) && !TextUtils.isEmpty(article.getPic_url()) && !article.getPic_url().equals("0");
    }

    @Override
    String getPlaceHolder() {
        return "<!-- title image -->";
    }
}

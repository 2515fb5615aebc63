/*
 * Builds the recommended-articles block from the article's related JSON and inserts it into its
 * placeholder. Each entry in the JSON object becomes one card with its picture, a link built from
 * the entry's key, and a title. needParse skips empty or "[]" data, and nothing is inserted if no
 * card was built.
 */
package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.selsario.digit.DigitApp;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.HtmlParseUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RelativeArticlesParser extends Parser {
    @Override
    void parse(@NonNull Article article, StringBuilder builderString, @Nullable Map<String, Object> userInfo) {
        if (needParse(article, builderString)) {
            String relatived = article.getRelated();

            String relativedString = "";
            String headString = "<div id=\"recommends\"><div class=\"recommends_title\"><div style=\"font-size:12px;color:#404040;font-weight: 700;\">尾巴推荐</div><div style=\"font-size:8px;color:#9a9a9a;\">也许你还会喜欢这些文章</div></div>";
            String tailString = "</div>";
            try {
                // Expected shape: an object keyed by article id, whose value holds pic_url and a
                // title under that same key. Example: {"123":{"pic_url":"p","123":"T"}} gives a
                // link to article-123-1.html titled T.
                JSONObject relativedJsonObject = new JSONObject(relatived);
                Iterator<String> articleArr = relativedJsonObject.keys();
                while (articleArr.hasNext()) {
                    String key = articleArr.next();
                    JSONObject value = relativedJsonObject.getJSONObject(key);
                    String articleUrl = String.format("http://www.articles.example/article-%1$s-1.html", key);
                    relativedString = relativedString + getOneRelativeArticlePic(value.getString("pic_url"), articleUrl, value.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With no cards the placeholder is left in place.
            if (!relativedString.equals("")) {
                relativedString = headString + relativedString + tailString;
                replace(builderString, getPlaceHolder(), relativedString);
            }
        }
    }

    @Override
    protected boolean needParse(Article article, StringBuilder builderString) {
        // "[]" is treated as no related articles.
        return !TextUtils.isEmpty(article.getRelated()) && !article.getRelated().equals("[]");
    }

    @Override
    String getPlaceHolder() {
        return "<!-- relative articles -->";
    }

    private String getOneRelativeArticlePic(String pic_url, String url, String title) {
        // The card's id is the hash code of the revised URL.
        String imageUrl = HtmlParseUtil.revisesRemoteImageURLToMatchPx(pic_url);

        String defaultImageURL;
        {
            if (DigitApp.getInstance().appSettings.dark_model) {
                defaultImageURL = "file:///android_asset/article_default_dark.png";
            } else {
                defaultImageURL = "file:///android_asset/article_default.png";
            }

            if (Define.DENSITY > 1) {
                if (DigitApp.getInstance().appSettings.dark_model) {
                    defaultImageURL = "file:///android_asset/article_default_dark@2x.png";
                } else {
                    defaultImageURL = "file:///android_asset/article_default@2x.png";
                }
            }
        }

        // The image URL, link and title are HTML-encoded, while the fallback URL is a fixed asset
        // path.
        return " <div class=\"recommend_1\"><img " + "id=\"" + imageUrl.hashCode() + "\"" + " src=\"" + TextUtils.htmlEncode(imageUrl) + "\" alt=\"\" onerror=\"this.src=\'" + defaultImageURL + "\'\"/></img> <a href=\"" + TextUtils.htmlEncode(url) + "\"><div class=\"subject\"><div>" + TextUtils.htmlEncode(title) + "</div></div></a><div class=\"mask\"></div></div>";
    }
}

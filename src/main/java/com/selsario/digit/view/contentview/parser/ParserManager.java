/*
 * Builds an article's page HTML. It loads the day or night template according to the dark-mode
 * setting, then runs a fresh ArticleParser over it. The parser receives a map with the window
 * width and the dark flag. isAppArticle decides app-article status from the forum id, the
 * threadsortshow option count and app data.
 */
package com.selsario.digit.view.contentview.parser;

import android.text.TextUtils;

import com.selsario.digit.DigitApp;
import com.selsario.digit.component.MyJSONObject;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserManager {

    /**
     * Templates are read from assets once, when the class loads.
     */
    private static String BASIC_TEMPLATE_DAY = StringUtil.readFromAsset("template/article_new.html");
    private static String BASIC_TEMPLATE_NIGHT = StringUtil.readFromAsset("template/article_dark.html");
    private static String BASIC_TEMPLATE_APP = StringUtil.readFromAsset("template/app_article.html");

    private static Parser getParser() {
        return new ArticleParser();
    }

    /**
     * Key "multiWindowWidth" holds a boxed Integer, which PriceInfoParser reads by casting. Key
     * "isDark" holds the dark-mode setting.
     */
    public static String parse(Article article, int multiWindowWidth) {
        StringBuilder builder = new StringBuilder(getHtmlTemplate(article, null));
        Map<String, Object> others = new HashMap<>();
        others.put("multiWindowWidth", multiWindowWidth);
        others.put("isDark", DigitApp.getInstance().appSettings.dark_model);
        getParser().parse(article, builder, others);
        return builder.toString();
    }

    /**
     * The choice depends only on dark_model, and article and appData are not consulted.
     */
    private static String getHtmlTemplate(Article article, String appData) {
        return DigitApp.getInstance().appSettings.dark_model ? BASIC_TEMPLATE_NIGHT : BASIC_TEMPLATE_DAY;
    }

    /**
     * True only for forum "60" when appData is non-empty or the optionlist has 6 or more entries.
     * Example: 7 options and null appData set hasTech to false, giving true. Fewer than 6 options
     * with null appData give false. A JSON error leaves hasTech true.
     */
    private static boolean isAppArticle(Article article, String appData) {
        boolean hasTech = true;
        if (!TextUtils.isEmpty(article.getThreadsortshow())) {

            if (article.getFid().equals("60")) {
                try {
                    JSONObject object = new JSONObject(article.getThreadsortshow());
                    JSONArray jsonArray = new MyJSONObject(object).getJSONArray("optionlist");
                    if (jsonArray.length() < 6) {
                        hasTech = true;
                    } else {
                        hasTech = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        boolean apkTech = true;
        if (TextUtils.isEmpty(appData) && hasTech) {
            apkTech = false;
        }
        return apkTech && article.getFid().equals("60");
    }
}

/*
 * Fills the app-card markers of an article template for app posts in forum "60". parse stores any
 * "appData" string from others in a field, and needParse then reads that field, so the field must
 * be set before needParse runs; it keeps its old value when a later call passes no "appData". When
 * needParse agrees, the values come from the article's threadsortshow JSON if it has any, and
 * otherwise from appData. Both paths replace the same fixed markers in the shared builder. A JSON
 * error is printed and stops any further replacements, but the ones already made stay.
 */
package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.selsario.digit.component.MyJSONObject;
import com.selsario.digit.logger.Logger;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.StringUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@Deprecated
public class AppParser extends Parser {

    private static final String TEMPLATE_APP = StringUtil.readFromAsset("template/app_article.html");

    /**
     * Last appData seen by parse. parse, needParse and parseFromData all share this state.
     */
    private String appData;
    private int width;

    @Override
    void parse(@NonNull Article article, StringBuilder builder, @Nullable Map<String, Object> others) {
        if (others != null && others.containsKey("appData")) {
            appData = (String) others.get("appData");
        }
        if (needParse(article, builder)) {
            // threadsortshow wins even when needParse passed only because of appData. For example,
            // fid "60" with a five-entry optionlist and non-empty appData still goes to
            // parseFromArticle.
            if (!(TextUtils.isEmpty(article.getThreadsortshow()))) {
                parseFromArticle(builder, article);
            } else {
                // This branch is reached only with an empty threadsortshow, so isAppArticle passed
                // on appData alone and appData is non-empty here.
                parseFromData(builder, appData);
            }
        }
    }

    @Override
    protected boolean needParse(Article article, StringBuilder builder) {
        return isAppArticle(article, appData);
    }

    /**
     * There is no single placeholder, because this parser writes several markers itself.
     */
    @Override
    String getPlaceHolder() {
        return null;
    }


    /**
     * True only for fid "60" when appData is non-empty or threadsortshow parses to an optionlist
     * of six or more entries. For example, fid "60" with five options and no appData gives false,
     * while six options gives true. A JSON error leaves empty as true, so such an article counts
     * only if appData is present.
     */
    private static boolean isAppArticle(Article article, String appData) {
        // 版块60的文章：threadsortshow 中 optionlist 至少有6项，或有 appData，才算应用文章
        boolean empty = true;
        if (!TextUtils.isEmpty(article.getThreadsortshow()) && article.getFid().equals("60")) {
            try {
                JSONObject result = new JSONObject(article.getThreadsortshow());
                MyJSONObject opResult = new MyJSONObject(result);
                JSONArray optionlist = opResult.getJSONArray("optionlist");
                empty = optionlist.length() < 6;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Equivalent to: appData is non-empty OR the optionlist is long enough.
        boolean isAppArticle = !(TextUtils.isEmpty(appData) && empty);
        isAppArticle = isAppArticle && article.getFid().equals("60");
        return isAppArticle;
    }

    /**
     * Reads the App_* keys from the appData JSON. The image fields go through findUrlFromPhpSerial
     * before they replace the template's default asset URLs.
     */
    private void parseFromData(StringBuilder builder, String appData) {
        JSONObject result = null;
        try {
            result = new JSONObject(appData);
            MyJSONObject appDic = new MyJSONObject(result);
            String bgUrlArr = appDic.getString("App_imgbg");
            String url = StringUtil.findUrlFromPhpSerial(bgUrlArr);
            replace(builder, "file:///android_asset/template/app_detail_background@2x.png", url);

            String conUrlArr = appDic.getString("App_icon");
            String iconUrl = StringUtil.findUrlFromPhpSerial(conUrlArr);
            replace(builder, "file:///android_asset/template/icon@2x.png", iconUrl);

            replace(builder, "<!-- app size -->", appDic.getString("App_size"));
            replace(builder, "<!-- app url -->", appDic.getString("App_url"));

            // Computes width*60/640 in double arithmetic, and the int cast truncates the result
            // toward zero.
            int paddingtop = (int) (width * 1.0 * 60 / 640);
            Logger.getLogger().d("padding " + paddingtop);
            replace(builder, "<!-- padding top -->", paddingtop + "px");

            // Platform "1" keeps the iPhone image (the replacement is the same URL) and the iPhone
            // label. Any other value swaps in the Android image and label.
            if (appDic.getString("App_platform").equals("1")) {
                replace(builder, "file:///android_asset/template/app_iphone@2x.png", "file:///android_asset/template/app_iphone@2x.png");
                replace(builder, "<!-- app platform -->", "iPhone");
            } else {
                replace(builder, "file:///android_asset/template/app_iphone@2x.png", "file:///android_asset/template/app_android@2x.png");
                replace(builder, "<!-- app platform -->", "Android");
            }
            replace(builder, "<!-- app ver -->", appDic.getString("App_ver"));
            replace(builder, "<!-- app price -->", appDic.getString("App_price"));
            String brief = appDic.getString("App_brief");
            // Cuts the brief to at most 52 chars, so a 60-char brief keeps its first 52.
            if (brief.length() > 52) {
                brief = brief.substring(0, 52);
            }
            Logger.getLogger().d(String.format("brief.length :%1$s %2$s", brief.length(), brief));
            replace(builder, "<!-- app brief -->", brief);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the optionlist entries, each with an optionid and a value, and fills the marker that
     * matches each known optionid; unknown ids are ignored. Padding is written before the loop, so
     * it is filled even when the list is empty.
     */
    private void parseFromArticle(StringBuilder builder, Article article) {
        try {
            JSONObject result = new JSONObject(article.getThreadsortshow());
            MyJSONObject resultJsonObject = new MyJSONObject(result);
            JSONArray jsonArray = resultJsonObject.getJSONArray("optionlist");
            int paddingtop = (int) (width * 1.0 * 60 / 640);
            Logger.getLogger().d("padding " + paddingtop);
            replace(builder, "<!-- padding top -->", paddingtop + "px");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    MyJSONObject jsonObject = new MyJSONObject(jsonArray.getJSONObject(i));
                    String key = jsonObject.getString("optionid");
                    String value = jsonObject.getString("value");
                    if (key.equals("App_imgbg")) {
                        // App_imgbg and App_icon values are HTML fragments, and the src of the
                        // first img tag is used. Without an img tag, the default asset URL stays
                        // in place.
                        Document doc = Jsoup.parseBodyFragment(value);
                        Elements element = doc.getElementsByTag("img");
                        if (element != null && element.size() > 0) {
                            Element e = element.get(0);
                            String bgimagString = e.attr("src");
                            replace(builder, "file:///android_asset/template/app_detail_background@2x.png", bgimagString);
                        }

                    } else if (key.equals("App_icon")) {
                        Document doc = Jsoup.parseBodyFragment(value);
                        Elements element = doc.getElementsByTag("img");
                        if (element != null && element.size() > 0) {
                            Element e = element.get(0);
                            String iconimagString = e.attr("src");
                            replace(builder, "file:///android_asset/template/icon@2x.png", iconimagString);
                        }
                    } else if (key.equals("App_size")) {
                        String app_size = value;
                        replace(builder, "<!-- app size -->", app_size);
                    } else if (key.equals("App_url")) {
                        String app_url = value;
                        replace(builder, "<!-- app url -->", app_url);
                    } else if (key.equals("App_platform")) {
                        // Here the platform is compared with the text "iPhone", not with "1" as in
                        // parseFromData.
                        if (value.equals("iPhone")) {
                            replace(builder, "file:///android_asset/template/app_iphone@2x.png", "file:///android_asset/template/app_iphone@2x.png");
                            replace(builder, "<!-- app platform -->", "iPhone");
                        } else {
                            replace(builder, "file:///android_asset/template/app_iphone@2x.png", "file:///android_asset/template/app_android@2x.png");
                            replace(builder, "<!-- app platform -->", "Android");
                        }
                    } else if (key.equals("App_ver")) {
                        replace(builder, "<!-- app ver -->", value);
                    } else if (key.equals("App_price")) {
                        replace(builder, "<!-- app price -->", value);
                    } else if (key.equals("App_brief")) {
                        String brief = value;
                        if (brief.length() > 52) {
                            brief = brief.substring(0, 52);
                        }
                        Logger.getLogger().d(String.format("brief.length :%1$s %2$s", brief.length(), brief));
                        replace(builder, "<!-- app brief -->", brief);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Fills the price-info placeholder for forum "46" posts that carry threadsortshow JSON. A copy of
 * the pricetable asset template receives the avatar, the HTML-encoded author and the date. Each
 * entry in optionlist then fills its own slot. Slots still unfilled get defaults, contact details
 * are added when present, and the result replaces the placeholder. The window width arrives
 * through userInfo and is kept in a field for getAvatar.
 */
package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.selsario.digit.component.MyJSONObject;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PriceInfoParser extends Parser {
    private static final String PRICE_TABLE_URL = "template/pricetable.html";
    /**
     * Read once from assets when the class loads, and never modified, since each parse starts from
     * a local copy.
     */
    private static final String PRICE_TABLE = StringUtil.readFromAsset(PRICE_TABLE_URL);

    /**
     * Stays 0 until a parse call supplies "multiWindowWidth".
     */
    private int multiWindowWidth;

    @Override
    void parse(@NonNull Article article, StringBuilder builderString, @Nullable Map<String, Object> userInfo) {
        if (needParse(article, builderString)) {
            // Without the key the width from an earlier call, or 0, is kept.
            if (userInfo != null && userInfo.containsKey("multiWindowWidth")) {
                multiWindowWidth = (Integer) userInfo.get("multiWindowWidth");
            }

            String priceString = PRICE_TABLE;
            priceString = priceString.replace("<!-- article avatar -->", getAvatar(article));
            priceString = priceString.replace("<!-- _article.author -->", TextUtils.htmlEncode(article.getAuthor()));
            priceString = priceString.replace("<!-- time -->", getTime(article));

            try {
                // A JSON error skips the option slots, the defaults and the contact. The
                // placeholder is still replaced, with the remaining slots left as HTML comments.
                JSONObject result = new JSONObject(article.getThreadsortshow());
                JSONArray jsonArray = new MyJSONObject(result).getJSONArray("optionlist");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MyJSONObject jsonObject = new MyJSONObject(jsonArray.getJSONObject(i));
                        String key = jsonObject.getString("optionid");
                        String value = TextUtils.htmlEncode(jsonObject.getString("value"));
                        if (key.equals("price") || key.equals("PRange")) {
                            priceString = priceString.replace("<!-- price -->", "\uffe5" + value);
                        } else if (key.equals("PAmount")) {
                            priceString = priceString.replace("<!-- PAmount -->", value);
                        } else if (key.equals("PFineness")) {
                            priceString = priceString.replace("<!-- PFineness -->", value);
                        } else if (key.equals("PTime")) {
                            priceString = priceString.replace("<!-- PTime -->", value);
                        } else if (key.equals("PAdd")) {
                            priceString = priceString.replace("<!-- PAdd -->", value);
                        } else if (key.equals("PTradeTarget")) {
                            // The trade target is wrapped in a labelled div before replacing its
                            // slot.
                            String rep = String.format("<div style=\"font-size:13px;color:#69707a;text-align:left;padding-left:10px;\"><strong>想换物品：%s</strong></div>", value);
                            priceString = priceString.replace("<!-- _article.tradeTarget -->", rep);

                        }
                    }
                }

                // Defaults for keys absent from optionlist: an empty price, amount "1", and "-"
                // for fineness, time and address.
                priceString = priceString.replace("<!-- price -->", "");
                priceString = priceString.replace("<!-- PAmount -->", "1");

                priceString = priceString.replace("<!-- PFineness -->", "-");
                priceString = priceString.replace("<!-- PTime -->", "-");
                priceString = priceString.replace("<!-- PAdd -->", "-");


                // With no contact string the contact slot stays as an HTML comment.
                if (article != null && article.getContactString() != null && !article.getContactString().equals("")) {
                    String repString = String.format("<div style=\"font-size:13px;color:#69707a;text-align:left;padding-left:10px;\"><strong>联系方式：%s</strong></div>", TextUtils.htmlEncode(article.getContactString()));
                    priceString = priceString.replace("<!-- _article.contact -->", repString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            replace(builderString, getPlaceHolder(), priceString);

        }
    }

    private String getAvatar(Article article) {
        // Example: width 720 at DENSITY 2 gives 720 − 60 = 660, and because 720 exceeds 640 it
        // becomes 600.
        float titleMaxWidth = getMultiWindowWidth() - 30 * Define.DENSITY;

        if (getMultiWindowWidth() > 320 * Define.DENSITY) {
            titleMaxWidth = titleMaxWidth - 30 * Define.DENSITY;
        }


        String avatarString = "";
        // Only bbs posts get an avatar, and other types return "".
        if (article.getArticletype().equals("bbs")) {
            float avatarWidth = titleMaxWidth - 45 * Define.DENSITY;
            String avatarURL;
            // Lookup order: cached full avatar file, then cached small avatar, then the bundled
            // default (the @2x one when DENSITY exceeds 1).
            String avatarPath = Define.avatar + article.getUid();
            File file = new File(Define.getFilenameForUrl(avatarPath));
            if (file.exists()) {
                avatarURL = Define.fromFile(Define.getFilenameForUrl(avatarPath));
            } else {
                File file1 = new File(Define.getFilenameForUrl(Define.avatarsmall + article.getUid()));
                if (file1.exists()) {
                    avatarURL = Define.fromFile(Define.getFilenameForUrl(Define.avatarsmall + article.getUid()));
                } else {
                    avatarURL = "file:///android_asset/user_default.png";
                    if (Define.DENSITY > 1) {
                        avatarURL = "file:///android_asset/user_default@2x.png";
                    }
                }
            }
            avatarString = String.format("<div id=\"avatar\" onclick=clickAvatar()><img id=\"avatar2\"  src=\"%1$s\"></div>", avatarURL);
        }
        return avatarString;
    }

    private String getTime(Article article) {
        // An empty dateline is returned as "". If it parses as yyyy-MM-dd it is reformatted that
        // way. Otherwise it is read as Unix seconds, multiplied by 1000 and formatted. A value
        // that is neither is returned unchanged.
        String time = article.getDateline();
        if (!article.getDateline().equals("")) {
            Date date = DateTools.strToDate(article.getDateline(), "yyyy-MM-dd");
            if (date != null) {
                time = DateTools.dateToStr(date, "yyyy-MM-dd");
            } else {
                try {
                    time = DateTools.timestampToStr(Long.parseLong(time) * 1000, "yyyy-MM-dd");
                } catch (Exception e) {
                }
            }
        }
        return time;
    }

    @Override
    protected boolean needParse(Article article, StringBuilder builderString) {
        // The placeholder check comes first, so a template without the slot skips the other
        // checks.
        return placeHolderInsideBuilder(builderString) &&
                article.getFid().equals("46") &&
                article.getThreadsortshow() != null &&
                !article.getThreadsortshow().equals("");
    }

    @Override
    String getPlaceHolder() {
        return "<!-- article priceInfo-->";
    }

    private int getMultiWindowWidth() {
        return multiWindowWidth;
    }
}

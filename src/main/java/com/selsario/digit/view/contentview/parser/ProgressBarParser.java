/*
 * Inserts a loading-indicator template into the progress-bar placeholder when the article has no
 * content. The template is read from assets once, and its size CSS is scaled to the screen density
 * in a static block.
 */
package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.StringUtil;

import java.util.Map;

class ProgressBarParser extends Parser {
    private static String PROGRESS_BAR = StringUtil.readFromAsset("template/progress_bar.html");

    static {
        // Scale the loader's css size to the screen density.
        String placeHolder = "<!-- progress_bar_size -->";
        String css = ".loader .circular {width: 50px;height: 50px;margin-left: -25px;margin-top: -25px;}";
        // Example: DENSITY 2 gives 34, so 50px becomes 34px and the 25px margins become 17px.
        int size = (int) (17 * Define.DENSITY);
        css = css.replaceAll("50", String.valueOf(size)).replaceAll("25", String.valueOf(size / 2));
        PROGRESS_BAR = PROGRESS_BAR.replace(placeHolder, css);
    }

    @Override
    void parse(@NonNull Article article, StringBuilder builderString, @Nullable Map<String, Object> userInfo) {
        if (needParse(article, builderString)) {
            replace(builderString, getPlaceHolder(), PROGRESS_BAR);
        }
    }

    @Override
    protected boolean needParse(Article article, StringBuilder builderString) {
        // Applies only when content is null or empty.
        return TextUtils.isEmpty(article.getContent());
    }

    @Override
    String getPlaceHolder() {
        return "<!-- progress_bar -->";
    }
}

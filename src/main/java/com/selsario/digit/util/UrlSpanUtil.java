/*
 * Finds http(s) links and @mentions with two patterns and lays spans over the matches, or swaps
 * the URLSpans that HTML parsing left for its own LinkSpan. Both paths colour links the same way.
 * LinkSpan keeps the url and the Context given when the span is built, and hands taps to
 * UrlHandleUtil.handleUrl.
 */
package com.selsario.digit.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes links and @mentions in posts stand out. Links open through UrlHandleUtil (site pages in
 * the app, others in the browser); in the "share" style (screenshots) they are only coloured.
 */
public class UrlSpanUtil {
    private static final Pattern URL = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
    private static final Pattern AT = Pattern.compile("@[\\w\\u4e00-\\u9fa5\\-]{1,20}");

    public static SpannableStringBuilder handleUrlAndAt(CharSequence text, Context context, String style) {
        // A SpannableStringBuilder passed in is changed in place and returned; other text is
        // copied, and null becomes empty text.
        SpannableStringBuilder ssb = text instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) text : new SpannableStringBuilder(text == null ? "" : text);
        // Any style other than "share", null included, makes the spans clickable.
        boolean clickable = !"share".equals(style);
        Matcher m = URL.matcher(ssb);
        while (m.find()) {
            if (clickable) {
                ssb.setSpan(new LinkSpan(m.group(), context), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.setSpan(new ForegroundColorSpan(Color.rgb(70, 157, 230)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        Matcher a = AT.matcher(ssb);
        while (a.find()) {
            ssb.setSpan(clickable ? new BlueSpan() : new ForegroundColorSpan(Color.rgb(70, 157, 230)),
                    a.start(), a.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /** Replaces the html links of a Spanned (Html.fromHtml) by spans that open through UrlHandleUtil. */
    public static SpannableStringBuilder getSP(CharSequence text, Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text == null ? "" : text);
        for (URLSpan span : ssb.getSpans(0, ssb.length(), URLSpan.class)) {
            int start = ssb.getSpanStart(span);
            int end = ssb.getSpanEnd(span);
            ssb.removeSpan(span);
            ssb.setSpan(new LinkSpan(span.getURL(), context), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    private static class LinkSpan extends ClickableSpan {
        private final String url;
        private final Context context;

        LinkSpan(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set; super is not called, so the underline a ClickableSpan
            // normally draws is left off.
            ds.setColor(Color.rgb(70, 157, 230));
        }

        @Override
        public void onClick(View widget) {
            UrlHandleUtil.handleUrl(url, context);
        }
    }
}

/*
 * Turns raw post text into a styled SpannableStringBuilder for a TextView. Emoji are parsed first;
 * then optional #topic tags, <a uid=...>@name</a> mentions and web URLs become clickable spans,
 * and a search key may be colored. URLs are replaced by the short LINK placeholder with a link
 * icon, so the text shown is shorter than the input. The public setters differ only in whether
 * topics are parsed, whether a key is colored and whether the link-aware movement method is
 * installed. setHttpMatchContent and setHttpMatchSpan run only the URL step, and the first also
 * lets taps elsewhere reach a clickable ancestor.
 */
package com.selrenix.common.helper;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.emoji.EmojiParser;
import com.app.base.emoji.MyImageSpan;
import com.app.lib.impl.LinkTouchMovementMethodImpl;
import com.app.tool.Tools;
import com.selrenix.common.R;
import com.selrenix.common.span.GoLookUserClickable;
import com.selrenix.common.span.HttpUrlClickable;
import com.skin.libs.SkinManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentHelper {

    /**
     * Shown in place of each URL; its five characters are covered by the URL click span, and the
     * image span sits on the "A" at offset 1.
     */
    private static final String LINK = " A 链接";

    /**
     * isContent turns on #topic parsing; the touch movement method is installed whenever at least
     * one clickable span was made. A null view is ignored.
     */
    public static void setContent(TextView tv, String text, String key, boolean isContent) {
        if (tv != null) {
            tv.setText(getRegexContent(tv, text, true, key, isContent));
        }
    }

    public static void setContent(TextView tv, String text, String key) {
        if (tv != null) {
            tv.setText(getRegexContent(tv, text, true, key, false));
        }
    }

    public static void setContent(TextView tv, String text) {
        if (tv != null) {
            tv.setText(getRegexContent(tv, text, true, null, false));
        }
    }

    /**
     * Same parsing without topics and with hasTouch false, so links are styled but no movement
     * method is set here; taps work only if the view already has one.
     */
    public static void setInterestContent(TextView tv, String text, String key) {
        if (tv != null) {
            tv.setText(getRegexContent(tv, text, false, key, false));
        }
    }

    public static void setInterestContent(TextView tv, String text) {
        if (tv != null) {
            tv.setText(getRegexContent(tv, text, false, null, false));
        }
    }

    /**
     * Order matters: emoji run first so later offsets refer to the emoji-replaced text, then
     * topics, mentions and URLs, and the key runs last so its index is taken on the final,
     * shortened text.
     */
    private static SpannableStringBuilder getRegexContent(TextView view, String text, boolean hasTouch, String key, boolean topic) {
        SpannableStringBuilder builder = EmojiParser.revisesEmotionToSSBuilder(view, text);

        boolean hasClickable = false;

        // 话题
        if (topic) {
            // Matches '#' plus 1 to 30 characters from the class (ASCII letters, digits, CJK
            // ideographs, braces). The span covers the '#', but tagName drops it, so "#travel"
            // routes with tagName "travel".
            Matcher tagMatcher = Pattern.compile("#[{a-zA-Z0-9\u4e00-\u9fff}]{1,30}")
                    .matcher(builder);
            while (tagMatcher.find()) {
                final String tagName = builder.subSequence(tagMatcher.start() + 1, tagMatcher.end()).toString();
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ARouter.getInstance()
                                .build("/label/LabelDetailActivity")
                                .withString("tagName", tagName)
                                .navigation(widget.getContext());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(SkinManager.getInstance().getColor(R.color.color649BE1));
                    }
                }, tagMatcher.start(), tagMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasClickable = true;
            }
        }

        // 匹配@某人 是否能跳转
        Pattern atPattern = Pattern.compile("<a\\s*uid\\=[\"\'][^\"\']*[\"\']>@[^</>]*</a>");
        Matcher m = atPattern.matcher(builder);
        while (m.find()) {
            // For <a uid='42'>@Bob</a> the tag is replaced by "@Bob", the user span covers those 4
            // characters from the tag's start, and uid is the alphanumerics inside the first
            // quoted value, "42".
            String group = m.group(0);
            String at = Tools.Regex.getFirstMatches("@[^</>]*", group);
            int start = m.start();
            int end = start + at.length();
            String uid = Tools.Regex.getFirstMatches("[a-zA-z0-9]+", Tools.Regex.getFirstMatches("[\"\'][a-zA-z0-9]*[\"\']", group));
            builder = builder.replace(m.start(), m.end(), at);
            builder.setSpan(new GoLookUserClickable(uid, R.color.color649BE1), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The replace shifts later text, so the matcher is rebuilt and searches from the start
            // again; rewritten mentions no longer contain the tag, so the loop ends once every
            // mention is converted.
            m = atPattern.matcher(builder);
            hasClickable = true;
        }

        // 增加点击内容匹配
        Pattern webPattern = Pattern.compile("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:," +
                ".;]+[-A-Za-z0-9+&@#/%=~_|]");
        Matcher m2 = webPattern.matcher(builder);
        while (m2.find()) {
            String group = m2.group(0);
            HttpUrlClickable span = new HttpUrlClickable(group, R.color.color649BE1);
            int start = m2.start();
            // The URL collapses to LINK, which has no "://", so the rebuilt matcher cannot find it
            // again and the loop ends when no raw URL is left.
            builder = builder.replace(m2.start(), m2.end(), LINK);
            builder.setSpan(getHttpImageSpan(), start + 1, start + 2, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(span, start, start + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            m2 = webPattern.matcher(builder);
            hasClickable = true;
        }

        // Only the first case-insensitive occurrence is colored; an empty or null key skips this
        // step.
        if (!TextUtils.isEmpty(key)) {
            key = key.toLowerCase();
            String lowerText = builder.toString().toLowerCase();
            int index = lowerText.indexOf(key);
            if (index >= 0) {
                builder.setSpan(new ForegroundColorSpan(SkinManager.getInstance()
                        .getColor(R.color.color51B0DD)), index, key.length() + index, Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (hasTouch && hasClickable) {
            view.setMovementMethod(new LinkTouchMovementMethodImpl());
        }

        return builder;
    }

    /**
     * tv must be non-null; the text goes through emoji parsing and the URL step only, and is then
     * set on the view.
     */
    public static void setHttpMatchContent(TextView tv, String text) {
        SpannableStringBuilder builder = EmojiParser.revisesEmotionToSSBuilder(tv, text);
        Pattern webPattern = Pattern.compile("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:," +
                ".;]+[-A-Za-z0-9+&@#/%=~_|]");
        Matcher m2 = webPattern.matcher(builder);
        boolean hasClickable = false;
        while (m2.find()) {
            String group = m2.group(0);
            HttpUrlClickable span = new HttpUrlClickable(group, R.color.color649BE1);
            int start = m2.start();
            builder = builder.replace(m2.start(), m2.end(), LINK);
            builder.setSpan(getHttpImageSpan(), start + 1, start + 2, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(span, start, start + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            m2 = webPattern.matcher(builder);
            hasClickable = true;
        }
        if (hasClickable) {
            tv.setMovementMethod(new LinkTouchMovementMethodImpl());
            // This whole-text span makes a tap outside a link act as a click on the nearest
            // ancestor with a listener, so the surrounding item stays clickable once the movement
            // method takes touches.
            builder.setSpan(new ContentClickableSpan(tv), 0, builder.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(builder);
    }

    /**
     * Edits the caller's builder in place (replace returns the same builder), so the caller sees
     * the placeholders and spans; no view or movement method is touched.
     */
    public static void setHttpMatchSpan(SpannableStringBuilder builder) {
        Pattern webPattern = Pattern.compile("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:," +
                ".;]+[-A-Za-z0-9+&@#/%=~_|]");
        Matcher m2 = webPattern.matcher(builder);
        while (m2.find()) {
            String group = m2.group(0);
            HttpUrlClickable span = new HttpUrlClickable(group, R.color.color649BE1);
            int start = m2.start();
            builder = builder.replace(m2.start(), m2.end(), LINK);
            builder.setSpan(getHttpImageSpan(), start + 1, start + 2, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(span, start, start + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            m2 = webPattern.matcher(builder);
        }
    }

    /**
     * Loads the link icon through the app context on every call, so each URL gets its own drawable
     * and span object.
     */
    private static ImageSpan getHttpImageSpan() {
        Drawable drawable = Tools.getContext().getDrawable(R.drawable
                .link);
        return new MyImageSpan(drawable, 2).setAuto(true);
    }

    /**
     * Holds the TextView that received the text so a click can be forwarded up its view tree.
     */
    private static class ContentClickableSpan extends ClickableSpan {
        private View view;

        public ContentClickableSpan(View view) {
            this.view = view;
        }

        @Override
        public void onClick(View widget) {
            try {
                // Climbs from the TextView until a view has click listeners or the parent is not a
                // View, then calls that view's click; any exception is printed and the tap is
                // dropped.
                View parent = view;
                while (parent != null && !(parent.hasOnClickListeners()) && parent.getParent()
                        instanceof View) {
                    parent = (View) parent.getParent();
                }
                parent.callOnClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Left empty so the whole-text span keeps the text's color and underline as they are,
         * instead of ClickableSpan's default link styling.
         */
        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }
}

/*
 * Turns "{:name:}" tokens in text into inline bitmap spans, HTML img tags or a placeholder string,
 * using name-to-code tables built once in the static block. A name is looked up in
 * emojiStringToCodes, and the code becomes an asset path whose "@2x" suffix depends on screen
 * density. Bitmaps come from the shared sEmojiLoader cache. The reverse table turns a stored code
 * back into its wrapped token. Unknown names are left untouched by every rewrite except
 * revisesEmotionToString.
 */
package com.app.base.emoji;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiParser {
    /**
     * 匹配 "{:名称:}" 形式的表情, 组 1 为表情名称
     */
    private static final String EMOJI_REGEX = "\\{:([^>]+?):\\}";
    /**
     * Maps a bare emoji name, without braces, to a code such as "1_103".
     */
    public static HashMap<String, String> emojiStringToCodes;
    /**
     * Maps a code to the full token, e.g. "1_103" to "{:微笑:}".
     */
    public static HashMap<String, String> emojiCodeToStrings;

    private static String[] EMOJIE_STRINGS = getEmoStrings();

    /**
     * Shared bitmap cache, created at the end of class initialisation; every span and author-image
     * method reads through it.
     */
    public static EmojiLoader sEmojiLoader;

    static {
        // Each words array pairs by index with its code array, so both arrays of a group must have
        // equal length or class initialisation fails with an index exception; a repeated name
        // would overwrite the earlier code.
        HashMap<String, String> emojiMapping = new HashMap<>();
        //组一
        String[] words1 = new String[]{"挖鼻屎", "挖鼻屎大叔版", "微笑", "大爱", "大笑", "愤怒", "臭美", "嗯!?", "吃惊",
                "害羞", "汗", "\u6cae\u4e27", "流泪", "生气", "晕倒", "\u5472\u7259\u54a7\u5634"};
        String[] emojiCode1 = new String[]{"1_101", "1_102", "1_103", "1_104",
                "1_105", "1_106", "1_107", "1_108", "1_109", "1_110", "1_111", "1_112", "1_113",
                "1_114", "1_115", "1_116"};
        for (int i = 0; i < words1.length; i++) {
            emojiMapping.put(words1[i], emojiCode1[i]);
        }

        //组二
        String[] words2 = new String[]{"呵呵呵", "\u76b1\u7709\u5934", "拜拜啦", "丑哭脸", "发大怒", "哈哈笑", "好害羞", "好可怜",
                "好伤心", "好喜欢", "可爱呦", "流大汗", "太吃惊", "\u6345\u9f3b\u5b54", "偷笑中", "我酷吗", "嘻嘻嘻"};

        String[] emojiCode2 = new String[]{"2_101", "2_102", "2_103", "2_104",
                "2_105", "2_106", "2_107", "2_108", "2_109", "2_110", "2_111", "2_112", "2_113",
                "2_114", "2_115", "2_116", "2_117"};

        for (int i = 0; i < words2.length; i++) {
            emojiMapping.put(words2[i], emojiCode2[i]);
        }

        //组三
        String[] words3 = new String[]{"哎呦喂", "爱死了", "\u98da\u773c\u6cea", "不开心", "飞个吻",
                "啦啦啦", "生病了", "耍大牌", "我的天", "嘻嘻笑", "笑哭脸", "真汗颜",
                "左斜眼", "别看啦", "\u5413\u5c3f\u4f60", "小恶魔", "小鲸鱼", "秀肌肉"};
        // These codes are not in ascending order, but each still belongs to the word at the same
        // index, e.g. "别看啦" gets "3_104".
        String[] emojiCode3 = new String[]{"3_101", "3_102", "3_103", "3_105", "3_106", "3_107", "3_108", "3_109", "3_110", "3_111", "3_115",
                "3_117", "3_118", "3_104", "3_112", "3_113", "3_114", "3_116"};

        for (int i = 0; i < words3.length; i++) {
            emojiMapping.put(words3[i], emojiCode3[i]);
        }


        emojiStringToCodes = emojiMapping;

        //反向映射
        HashMap<String, String> sCodeToEmojiMapping = new HashMap<>();
        // Wraps each name back into the "{:name:}" form so getEmojiString can restore a token from
        // a stored code.
        for (int i = 0; i < emojiCode1.length; i++) {
            sCodeToEmojiMapping.put(emojiCode1[i], "{:" + words1[i] + ":}");
        }

        for (int i = 0; i < emojiCode2.length; i++) {
            sCodeToEmojiMapping.put(emojiCode2[i], "{:" + words2[i] + ":}");
        }

        for (int i = 0; i < emojiCode3.length; i++) {
            sCodeToEmojiMapping.put(emojiCode3[i], "{:" + words3[i] + ":}");
        }

        emojiCodeToStrings = sCodeToEmojiMapping;

        // Created last, after both tables are assigned.
        sEmojiLoader = new EmojiLoader();

    }

    // 网页中使用的表情图片地址
    private static String getEmojiPath(String emojiName) {
        String emojiCode = emojiStringToCodes.get(emojiName);
        if (emojiCode == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(ASSET_EMOJI);
        builder.append(emojiCode);
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The web path switches to "@2x" above density 1, a lower threshold than the 2.5 used by
        // getEmojiName.
        if (density > 1) {
            builder.append("@2x");
        }
        builder.append(".png");
        return builder.toString();
    }

    // assets 中的表情图片路径, 供 sEmojiLoader 加载
    private static String getEmojiName(String emojiName) {
        String emojiCode = emojiStringToCodes.get(emojiName);
        if (emojiCode == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder("emoji/");
        builder.append(emojiCode);
        float density = Resources.getSystem().getDisplayMetrics().density;
        if (density > 2.5) {
            builder.append("@2x");
        }
        builder.append(".png");
        return builder.toString();
    }

    /**
     * Copies source into a builder and covers each known token with an image span; the text itself
     * is not changed, so match offsets taken from source apply directly to the builder. Null input
     * gives an empty builder.
     */
    public static SpannableStringBuilder buildEmojiSpan(CharSequence source) {
        if (source == null) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder spannable = SpannableStringBuilder.valueOf(source);
        Pattern pattern = Pattern.compile(EMOJI_REGEX);
        Matcher matcher = pattern.matcher(source);
        while (matcher.find()) {
            String code = getEmojiName(matcher.group(1));
            if (code != null) {
                // A cache miss decodes the asset; a null result leaves the token as plain text.
                Bitmap spanBitmap = sEmojiLoader.get(code);
                if (spanBitmap != null) {
                    Drawable spanDrawable = new BitmapDrawable(spanBitmap);
                    MyImageSpan imageSpan = new MyImageSpan(spanDrawable, 2);
                    // The span covers the whole token including braces, so the image takes the
                    // token's place on screen.
                    spannable.setSpan(imageSpan.setAuto(true), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    public static boolean isEmojiString(String emojiString) {
        // A bare name such as "微笑" returns true, while "{:微笑:}" returns false because the keys
        // hold names without braces.
        if (emojiString == null || TextUtils.isEmpty(emojiString)) {
            return false;
        }

        return emojiStringToCodes.containsKey(emojiString);
    }

    public static String getEmojiString(String emojiCode) {
        // Unknown codes come back unchanged, so callers get the input instead of null.
        String emojiString = emojiCodeToStrings.get(emojiCode);
        if (emojiString == null) {
            return emojiCode;
        }
        return emojiString;
    }

    private static final String ASSET_EMOJI = "file:///android_asset/emoji/";

    /**
     * Format arguments are width, height and then the source URL; both sizes receive the same
     * float.
     */
    static String EMOIJ_HTML_TAG =
            "<img marker='selrenix_emoji' style='vertical-align:text-bottom;position: inherit; display:inline-block; margin-left:4px; margin-right:4px; width:%1$spx; height:%2$spx;' src='%3$s'>";

    public static String revisesEmotionPattern(String source) {
        if (source == null) {
            return "";
        }
        String resultStr = source;
        Pattern pattern = Pattern.compile(EMOJI_REGEX);
        Matcher matcher = pattern.matcher(source);
        // Tokens are drawn 15 density-independent pixels high; at density 3.0 this is 45.0, which
        // String.format writes as "45.0" into both px values.
        float emojiHeight = 15 * Resources.getSystem().getDisplayMetrics().density;
        //判断表情正则
        while (matcher.find()) {
            // replace swaps every occurrence of the token in resultStr at once, while the matcher
            // keeps scanning the original source, so a later repeat of the same token finds
            // nothing left to replace.
            String key = matcher.group(0);
            String filePath = getEmojiPath(matcher.group(1));
            if (filePath != null) {
                String replaceStr = String.format(EMOIJ_HTML_TAG, emojiHeight,
                        emojiHeight, filePath);
                resultStr = resultStr.replace(key,
                        replaceStr);
            }
        }
        return resultStr;
    }

    /**
     * Produces the same spans as buildEmojiSpan, for a String input.
     */
    public static SpannableStringBuilder revisesEmotionToSSBuilder(TextView tv, String source) {
        if (source == null) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(source);
        Pattern pattern = Pattern.compile(EMOJI_REGEX);
        Matcher matcher = pattern.matcher(source);
        while (matcher.find()) {
            String code = getEmojiName(matcher.group(1));
            if (code != null) {
                Bitmap spanBitmap = sEmojiLoader.get(code);
                if (spanBitmap != null) {
                    Drawable spanDrawable = new BitmapDrawable(spanBitmap);
                    MyImageSpan imageSpan = new MyImageSpan(spanDrawable, 2);
                    spannable.setSpan(imageSpan.setAuto(true), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannable;
    }

    public static Drawable getAuthor() {
        // The author image is read through the emoji cache under the key "author.png", at the
        // asset root rather than under "emoji/".
        Bitmap author = sEmojiLoader.get("author.png");
        return new BitmapDrawable(author);
    }

    /**
     * Appends one space and puts the author image span on that last character, e.g. "abc" becomes
     * "abc " with the span over index 3 to 4.
     */
    public static SpannableStringBuilder addAuthorImage(TextView tv, String source) {
        Rect boundsText = new Rect();
        tv.getPaint().getTextBounds("作", 0, 1, boundsText);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
        spannableStringBuilder.append(" ");
        Bitmap author = sEmojiLoader.get("author.png");
        Drawable dBmp = new BitmapDrawable(author);
        int length = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new MyImageSpan(dBmp, 2).setAuto(true),
                length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * The span runs from start up to, but not including, the index passed as length, so that
     * argument is an end offset; start 2 with length 5 covers indices 2 to 4.
     */
    public static void setAuthorImage(SpannableStringBuilder spannableStringBuilder, int start, int length) {
        Bitmap author = sEmojiLoader.get("author.png");
        Drawable dBmp = new BitmapDrawable(author);
        spannableStringBuilder.setSpan(new MyImageSpan(dBmp, 2).setAuto(true),
                start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static String revisesEmotionToString(String source) {
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        Pattern pattern = Pattern.compile(EMOJI_REGEX);
        Matcher matcher = pattern.matcher(source);
        // The matcher scans the original text while source is reassigned, so replacements never
        // shift later matches; every token, known or not, becomes "[表情]".
        while (matcher.find()) {
            String group = matcher.group(0);
            source = source.replace(group, "[表情]");
        }
        return source;
    }

    /**
     * Each entry is the "1_10" prefix plus i+1 inside braces, e.g. i=0 gives "{:1_101:}"; the
     * result initialises EMOJIE_STRINGS during class loading.
     */
    public static String[] getEmoStrings() {
        String[] emoStrings = new String[10];
        for (int i = 0; i < 10; i++) {
            emoStrings[i] = String.format("{:1_10%1$s:}", (i + 1));
        }
        return emoStrings;
    }
}

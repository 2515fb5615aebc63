/*
 * Converts between three forms of emoticon: readable tags of the form {:name:}, codes such as
 * 1_103 that also name the image assets, and HTML img tags or ImageSpans that display them. Three
 * pairs of parallel name and code arrays feed two lookup maps that are built when the class loads.
 * The parsing methods use regular expressions to find tags or img elements and look them up in
 * those maps. Spannable results keep the tag text and lay an image over it, so the underlying
 * string still holds plain tags.
 */
package com.selsario.digit.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.selsario.digit.DigitApp;
import com.selsario.digit.define.Define;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiParser {

    /**
     * Each name array and its code array must keep equal lengths (16, 17 and 18 here): one map
     * builder loops over the names and the other over the codes, so a mismatch throws
     * ArrayIndexOutOfBoundsException when the class loads.
     */
    private static String[] whaleString = { "挖鼻屎", "挖鼻屎大叔版", "微笑", "大爱", "大笑", "愤怒", "臭美", "嗯!?", "吃惊", "害羞",
                                            "汗", "沮丧", "流泪", "生气", "晕倒", "呲牙咧嘴" };
    private static String[] whaleCode = { "1_101", "1_102", "1_103", "1_104", "1_105", "1_106", "1_107", "1_108", "1_109",
                                          "1_110", "1_111", "1_112", "1_113", "1_114", "1_115", "1_116" };

    private static String[] bigWhaleString = { "呵呵呵", "皱眉头", "拜拜啦", "丑哭脸", "发大怒", "哈哈笑", "好害羞", "好可怜", "好伤心",
                                               "好喜欢", "可爱呦", "流大汗", "太吃惊", "捅鼻孔", "偷笑中", "我酷吗", "嘻嘻嘻" };
    private static String[] bigWhaleCode = { "2_101", "2_102", "2_103", "2_104", "2_105", "2_106", "2_107", "2_108", "2_109",
                                             "2_110", "2_111", "2_112", "2_113", "2_114", "2_115", "2_116", "2_117" };

    private static String[] beanString = { "哎呦喂", "爱死了", "飚眼泪", "不开心", "飞个吻", "啦啦啦", "生病了", "耍大牌", "我的天", "嘻嘻笑",
                                           "笑哭脸", "真汗颜", "左斜眼", "别看啦", "吓尿你", "小恶魔", "小鲸鱼", "秀肌肉" };
    /**
     * These codes are not in ascending order; only the position matters, e.g. beanString[13] 别看啦
     * pairs with 3_104, and getBeanEmojis returns the codes in this same order.
     */
    private static String[] beanCode = { "3_101", "3_102", "3_103", "3_105", "3_106", "3_107", "3_108", "3_109", "3_110",
                                         "3_111", "3_115", "3_117", "3_118", "3_104", "3_112", "3_113", "3_114", "3_116" };

    /**
     * These must stay below the arrays, because static initializers run in text order and the maps
     * would otherwise be built from null arrays.
     */
    private static HashMap<String, String> emojiStringToCodes = getEmojiStringToCodes();
    private static HashMap<String, String> emojiCodeToStrings = getEmojiCodeToStrings();

    /**
     * Maps a bare name to its code, e.g. 微笑 to 1_103; if a name appeared in two groups, the later
     * group's code would win.
     */
    private static HashMap<String, String> getEmojiStringToCodes() {
        HashMap<String, String> dictionary = new HashMap<String, String>();

        int i = 0;
        for (i = 0; i < whaleString.length; i++) {
            dictionary.put(whaleString[i], whaleCode[i]);
        }
        for (i = 0; i < bigWhaleString.length; i++) {
            dictionary.put(bigWhaleString[i], bigWhaleCode[i]);
        }
        for (i = 0; i < beanString.length; i++) {
            dictionary.put(beanString[i], beanCode[i]);
        }
        return dictionary;
    }

    /**
     * Maps a code to its full tag, e.g. 1_103 to {:微笑:}, the form kept in stored text.
     */
    private static HashMap<String, String> getEmojiCodeToStrings() {
        HashMap<String, String> dictionary = new HashMap<String, String>();

        int i = 0;
        for (i = 0; i < whaleCode.length; i++) {
            dictionary.put(whaleCode[i], "{:" + whaleString[i] + ":}");
        }
        for (i = 0; i < bigWhaleCode.length; i++) {
            dictionary.put(bigWhaleCode[i], "{:" + bigWhaleString[i] + ":}");
        }
        for (i = 0; i < beanCode.length; i++) {
            dictionary.put(beanCode[i], "{:" + beanString[i] + ":}");
        }
        return dictionary;
    }

    /**
     * Finds every occurrence of each marker in Define.EMOJIE_STRINGS and covers it with an
     * ImageSpan built from a GIF under assets/emoji, then returns a new builder. index is the
     * first character of the current match and input is its last, so replace(index, input + 1)
     * swaps exactly the matched text.
     */
    public static SpannableStringBuilder getEmojiSpan(String content) {
        String testString = content;

        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        for (String emString: Define.EMOJIE_STRINGS) {
            int index = testString.indexOf(emString);
            int input = emString.length() + index - 1;
            while (index != -1) {
                // The character at position 6 of the marker picks the asset, so every marker needs
                // at least seven characters; the asset name is that character with a leading 0.
                String code = emString.substring(6, 7);
                String emojiPath = "emoji/" + String.format("0%1$s", code) + ".gif";
                Bitmap bm = null;
                try {
                    // A missing asset only logs the exception, and the span is still built around
                    // the null bitmap.
                    bm = BitmapUtils.loadBitmap(DigitApp.getInstance().getAssets().open(emojiPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                SpannableString ss = new SpannableString(emString);
                Drawable drawable = new BitmapDrawable(bm);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                ss.setSpan(span,
                           0,
                           ss.length(),
                           Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                drawable.setBounds(2, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                builder.subSequence(index, input);
                // The replacement is the marker text itself, so the builder keeps its length and
                // offsets found in the unchanged testString stay valid for later matches.
                builder.replace(index, input + 1, ss);

                // 开始下一次搜索
                if (input + 1 > content.length() - 1) {
                    // Reached when the match ends at the last character, so nothing is left to
                    // search.
                    break;
                }
                // Searching resumes just after the current match, so overlapping occurrences are
                // skipped; -1 from indexOf ends the loop.
                index = testString.indexOf(emString, input + 1);
                input = emString.length() + index - 1;
            }
        }

        return builder;
    }

    /**
     * Does the same replacement as the String version, but in place on the given Editable, which
     * is also returned; offsets come from a snapshot string taken before any change.
     */
    public static Editable getEmojiSpan(Editable builder) {
        String testString = builder.toString();

        for (String emString: Define.EMOJIE_STRINGS) {
            int index = testString.indexOf(emString);
            int input = emString.length() + index - 1;
            while (index != -1) {
                String code = emString.substring(6, 7);
                String emojiPath = "emoji/" + String.format("0%1$s", code) + ".gif";
                Bitmap bm = null;
                try {
                    bm = BitmapUtils.loadBitmap(DigitApp.getInstance().getAssets().open(emojiPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                SpannableString ss = new SpannableString(emString);
                Drawable drawable = new BitmapDrawable(bm);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                ss.setSpan(span,
                           0,
                           ss.length(),
                           Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                drawable.setBounds(2, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                builder.subSequence(index, input);
                builder.replace(index, input + 1, ss);

                if (input + 1 > testString.length() - 1) {
                    break;
                }

                index = testString.indexOf(emString, input + 1);
                input = emString.length() + index - 1;
            }
        }

        return builder;
    }

    /*
     * 将文本中的emoji字符替换为html图片标记
     */
    public static String toHtml(String source) {

        char[] ch = source.toCharArray();
        for (int i = 0; i < ch.length; i++) {

            char tem = ch[i];
            // Each char in this range becomes an img tag for assets/emoji/emoji-<uppercase
            // hex>.png, e.g. 0xE001 gives emoji-E001.png. replace swaps every occurrence at once,
            // while the loop still walks the original chars, so a repeated char later finds
            // nothing left to replace.
            if ((tem >= 0xe001) && (tem <= 0xe537)) {
                String path = "file:///android_asset/emoji/emoji-" + new String(Integer.toHexString(tem)).toUpperCase()
                              + ".png";
                source = source.replace(tem + "", String.format("<img style=\"width:16px;\" src=\"%1$s\" />", path));
            }

        }
        return source;
    }

    public static boolean isEmojiString(String emojiString) {
        boolean isEmojiString = false;
        if ((emojiString == null) || TextUtils.isEmpty(emojiString)) {
            return isEmojiString;
        }
        // The maps are filled when the class loads, so this rebuild runs only if the field has
        // been set to null.
        if (emojiStringToCodes == null)
            emojiStringToCodes = getEmojiStringToCodes();
        if (emojiStringToCodes.containsKey(emojiString)) {
            isEmojiString = true;
        }
        return isEmojiString;
    }

    public static String getEmojiString(String codeString) {
        if (emojiCodeToStrings == null)
            emojiCodeToStrings = getEmojiCodeToStrings();
        String imageName = emojiCodeToStrings.get(codeString);
        if (imageName != null)
            return imageName;
        else
            return codeString;
    }

    /**
     * Turns forum img tags back into {:name:} tags. The regex captures the src, and images under
     * the three smiley directories become a code by putting 1_1, 2_1 or 3_1 before the file stem;
     * if the StringUtil helpers yield 03 under default, that gives 1_103 and then {:微笑:}. Any
     * other img is removed unless isArticle is true. Matching runs on the unchanged input while
     * replacements build up in retString, and each replace swaps every identical tag.
     */
    public static String revisesEmotionImageToTag(String emoString, boolean isArticle) {
        String retString = emoString;

        String regex = "<img[^>]+src=\"([^>]+?)\"[^>]*>";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(emoString);
        while (m.find()) {
            String imgString = m.group(0);
            String srcString = m.group(1);
            if (srcString.contains("static/image/smiley/default")) {
                String emoji = StringUtil.getNamePart(srcString);
                emoji = StringUtil.stringByDeletingPathExtension(emoji);
                // An unknown code comes back unchanged, so the img is replaced by the bare code
                // text.
                String emojiString = EmojiParser.getEmojiString("1_1" + emoji);
                retString = retString.replace(imgString, emojiString);
            } else if (srcString.contains("static/image/smiley/bwhale")) {
                String emoji = StringUtil.getNamePart(srcString);
                emoji = StringUtil.stringByDeletingPathExtension(emoji);
                String emojiString = EmojiParser.getEmojiString("2_1" + emoji);
                retString = retString.replace(imgString, emojiString);
            } else if (srcString.contains("static/image/smiley/emoji")) {
                String emoji = StringUtil.getNamePart(srcString);
                emoji = StringUtil.stringByDeletingPathExtension(emoji);
                String emojiString = EmojiParser.getEmojiString("3_1" + emoji);
                retString = retString.replace(imgString, emojiString);
            } else {
                if (!isArticle) {
                    retString = retString.replace(imgString, "");
                }
            }
        }

        return retString;
    }

    public static String revisesEmotionPattern(String emoString, boolean isToPath) {
        String retString;
        if (emoString == null)
            retString = "";
        else {
            if (emojiStringToCodes == null)
                emojiStringToCodes = getEmojiStringToCodes();
            retString = emoString;
            String regex = "\\{:([^>]+?):\\}";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(emoString);
            while (m.find()) {
                String match = m.group(0);
                String key = m.group(1);
                String imageName = emojiStringToCodes.get(key);
                if (imageName == null)
                    imageName = key;
                if (Define.DENSITY > 1.0)
                    imageName = imageName + "@2x";
                imageName = imageName + ".png";
                String filePath = DigitApp.getInstance().getFileFromAssetsFile(imageName,
                    DigitApp.getInstance().getPicPath() + imageName);
                File file = new File(filePath);
                // The path returned for the asset is checked on disk; a tag whose file is absent
                // is logged and left as text.
                if (file.exists()) {
                    String imgTag = "<img marker=\"selrenix_emoji\" style=\"vertical-align:text-bottom; display:inline-block; margin-left:4px; margin-right:4px; width:%1$spx; height:%2$spx;\" src=\"%3$s\">";
                    // With isToPath the raw path is used at 20 units per density; otherwise the
                    // path goes through Define.fromFile at 15, e.g. a 30 by 30 box at density 2.
                    if (isToPath)
                        retString = retString.replace(match, String.format(imgTag, 20 * Define.DENSITY,
                            20 * Define.DENSITY, filePath));
                    else
                        retString = retString.replace(match, String.format(imgTag, 15 * Define.DENSITY,
                            15 * Define.DENSITY, Define.fromFile(filePath)));
                } else {
                    Log.d("digit", "no found str: " + " " + match + "key: " + " " + key);
                }
            }
        }
        return retString;
    }

    /**
     * Keeps the tag text and lays an ImageSpan over each {:name:} whose name is in the map, while
     * unknown names stay as plain text and null input gives an empty builder. Sizes below 1 fall
     * back to 25, and both sizes are scaled by DENSITY, e.g. width 20 at density 2 gives a
     * 40-pixel box.
     */
    public static SpannableStringBuilder revisesEmotionToSSBuilder(String emoString, int width, int height) {
        SpannableStringBuilder sb = new SpannableStringBuilder(emoString == null ? "" : emoString);
        if (emoString != null) {
            if (emojiStringToCodes == null)
                emojiStringToCodes = getEmojiStringToCodes();
            if (width < 1)
                width = 25;
            if (height < 1)
                height = 25;
            String regex = "\\{:([^>]+?):\\}";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(emoString);
            while (m.find()) {
                String key = m.group(1);
                String imageName = emojiStringToCodes.get(key);
                if (imageName != null) {
                    if (Define.DENSITY > 1.0) {
                        imageName = imageName + "@2x";
                    }
                    imageName = imageName + ".png";

                    Bitmap bm = null;
                    try {
                        // The asset is opened by its code name from the assets root, not from the
                        // emoji folder used by getEmojiSpan.
                        bm = BitmapUtils.loadBitmap(DigitApp.getInstance().getAssets().open(imageName));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Drawable drawable = new BitmapDrawable(bm);
                    drawable.setBounds(0, 0, (int) (width * Define.DENSITY), (int) (height * Define.DENSITY));
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    sb.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return sb;
    }

    public static SpannableStringBuilder revisesEmotionNumToSSBuilder(String emoString, int width, int height) {
        SpannableStringBuilder sb = new SpannableStringBuilder(emoString == null ? "" : emoString);
        if (emoString != null) {
            if (emojiStringToCodes == null)
                emojiStringToCodes = getEmojiStringToCodes();
            if (width < 1)
                width = 25;
            if (height < 1)
                height = 25;

            String regex = "\\{:([^>]+?):\\}";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(emoString);
            while (m.find()) {
                String imageName = m.group(1);
                if (Define.DENSITY > 1.0) {
                    imageName = imageName + "@2x";
                }
                imageName = imageName + ".png";

                Bitmap bm = null;
                try {
                    bm = BitmapUtils.loadBitmap(DigitApp.getInstance().getAssets().open(imageName));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Drawable drawable = new BitmapDrawable(bm);
                drawable.setBounds(0, 0, (int) (width * Define.DENSITY), (int) (height * Define.DENSITY));
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                sb.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }

    /**
     * Returns the 16 small whale codes followed by the 17 large ones, 33 in all, in array order.
     */
    public static ArrayList<String> getWhaleEmojis() {
        ArrayList<String> emojiList = new ArrayList<String>();
        for (int i = 0; i < whaleCode.length; i++) {
            emojiList.add(whaleCode[i]);
        }
        for (int i = 0; i < bigWhaleCode.length; i++) {
            emojiList.add(bigWhaleCode[i]);
        }

        return emojiList;
    }

    /**
     * Returns the 18 bean codes in beanCode order.
     */
    public static ArrayList<String> getBeanEmojis() {
        ArrayList<String> emojiList = new ArrayList<String>();
        for (int i = 0; i < beanCode.length; i++) {
            emojiList.add(beanCode[i]);
        }
        return emojiList;
    }
}

/*
 * Rewrites smiley img tags in the built page to point at bundled emoji images. For each img tag,
 * the src path decides whether the image is a default, whale or emoji smiley, and any other src is
 * left alone. The file name is prefixed with a set code and, on dense screens, given an @2x
 * suffix. That name is resolved through DigitApp to a local file, and the tag is replaced by a
 * fixed-size inline img.
 */
package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsario.digit.DigitApp;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.StringUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
class EmojiParser extends Parser {

    @Override
    void parse(@NonNull Article article, StringBuilder builderString, @Nullable Map<String, Object> userInfo) {
        // Works on every img tag in the whole builder rather than on a placeholder.
        String regex = "<img[^>]+src=\"([^>]+?)\"[^>]*>";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(builderString);
        while (matcher.find()) {
            String imgTag = matcher.group(0);
            String srcAttribute = matcher.group(1);
            String prefix;
            // The set code comes from the first matching smiley directory: default gives 1_1,
            // bwhale gives 2_1, emoji gives 3_1.
            if (isDefault(srcAttribute)) {
                prefix = "1_1";
            } else if (isWhale(srcAttribute)) {
                prefix = "2_1";
            } else if (isEmoji(srcAttribute)) {
                prefix = "3_1";
            } else {
                continue;
            }

            String emoji = StringUtil.getNamePart(srcAttribute); // emotion_xx.png
            String emojiId = StringUtil.stringByDeletingPathExtension(emoji); // emotion_xx
            String imageName = prefix + emojiId;
            if (Define.DENSITY > 1) {
                imageName += "@2x";
            }
            imageName += ".png";

            // DigitApp.getFileFromAssetsFile is given both the asset name and a path under the
            // picture directory, and the returned path becomes the new src.
            String imagePath = DigitApp.getInstance().getFileFromAssetsFile(imageName, DigitApp.getInstance().getPicPath() + imageName);
            String tagFormat = "<img marker=\"selrenix_emoji\" style=\"vertical-align:text-bottom; display:inline-block; margin-left:4px; margin-right:4px; width:%1$spx; height:%2$spx;\" src=\"%3$s\">";
            // Both width and height are 15 × DENSITY pixels, so a DENSITY of 2 gives 30 per side.
            String imgTagNew = String.format(tagFormat, 15 * Define.DENSITY, 15 * Define.DENSITY, Define.fromFile(imagePath));
            // Replaces the first occurrence of this exact tag text.
            replace(builderString, imgTag, imgTagNew);
        }
    }

    @Override
    protected boolean needParse(Article article, StringBuilder builderString) {
        return true;
    }

    @Override
    String getPlaceHolder() {
        // Returns null because this parser targets img tags, not a placeholder.
        return null;//Not used
    }

    private boolean isDefault(String srcAttribute) {
        return srcAttribute.contains("static/image/smiley/default");
    }

    private boolean isWhale(String srcAttribute) {
        return srcAttribute.contains("static/image/smiley/bwhale");
    }

    private boolean isEmoji(String srcAttribute) {
        return srcAttribute.contains("static/image/smiley/emoji");
    }
}

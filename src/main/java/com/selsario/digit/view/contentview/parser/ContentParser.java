/*
 * Fills the article-content placeholder with the article body after rewriting its img tags for the
 * page's image handling. The body first passes through the EmojiParser utility. For bbs posts each
 * image's src is then replaced by its file attribute. Every img tag without an id gets a
 * placeholder id, every src is passed through HtmlParseUtil, and width/height pairs are stripped.
 * Finally each id is paired by position with its image URL and replaced by an id and a clickImage
 * onclick handler.
 */
package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ContentParser extends Parser {
    @Override
    void parse(@NonNull Article article, StringBuilder builderString, @Nullable Map<String, Object> userInfo) {
        String parsedAvatar = parseContent(article);
        replace(builderString, getPlaceHolder(), parsedAvatar);
    }

    @Override
    protected boolean needParse(Article article, StringBuilder builderString) {
        return true;
    }

    @Override
    String getPlaceHolder() {
        return "<!-- article content -->";
    }

    private String parseContent(Article article) {

        String contentString = article.getContent();
        // A null or empty body becomes "", so the placeholder is removed and nothing is inserted.
        if (TextUtils.isEmpty(contentString)) {
            contentString = "";
        } else {
            contentString = com.selsario.digit.util.EmojiParser.revisesEmotionImageToTag(contentString, true);

            Pattern pattern;
            Matcher matcher;

            // For bbs posts, point src at the image given in the file attribute
            if (article.getArticletype().equals("bbs")) {
                // Example: in <img src="s" file="f"> the src value "s" becomes "f". Every
                // occurrence of the src text inside that tag is replaced.
                pattern = Pattern.compile("<img[^>]+src=\"([^>]+?)\"[^>]+file=\"([^>]+?)\"[^>]*>");
                matcher = pattern.matcher(contentString);
                // The matcher keeps scanning the string it was created on, so rewriting
                // contentString inside the loop does not shift later matches.
                while (matcher.find()) {
                    String imgString = matcher.group(0);
                    String srcString = matcher.group(1);
                    String fileString = matcher.group(2);
                    String newImgString = imgString.replace(srcString, fileString);
                    contentString = contentString.replace(imgString, newImgString);
                }
            }

            pattern = Pattern.compile("<img[^>]+src=\"([^>]+?)\"[^>]*>");
            matcher = pattern.matcher(contentString);
            ArrayList<String> tempArray = new ArrayList<String>();
            while (matcher.find()) {
                String url = matcher.group(0);

                { //add id digitail
                    // Only an id attribute preceded by whitespace counts as present.
                    Pattern ptemp = Pattern.compile("<img[^>]*\\s(id=\"[^>\"]*\")[^>]*>");
                    Matcher mtemp = ptemp.matcher(url);
                    int index = url.indexOf("src");

                    if (!mtemp.find()) {
                        // Inserts the placeholder id just before "src". Example: <img src="x">
                        // becomes <img  id="digitail" src="x">.
                        contentString = contentString.replace(url, url.substring(0, index) + " id=\"digitail\" " + url.substring(index));
                        Log.d("digit", "no id on id digitail digitail" + url);
                    }
                }

                // Raw src values are collected in document order; the loop at the end pairs them
                // by index with the ids.
                tempArray.add(matcher.group(1));
                contentString = contentString.replace(matcher.group(1), HtmlParseUtil.revisesRemoteImageURLToMatchPx(matcher.group(1)));
            }

            ArrayList<String> imageUrlArray = new ArrayList<String>(tempArray);
            // Matches only a width attribute followed directly by whitespace and a height
            // attribute, and removes that pair from the tag.
            pattern = Pattern.compile("<img[^>]+(width=\"[^>]+?\"\\sheight=\"[^>]+?\")[^>]*>");
            matcher = pattern.matcher(contentString);
            tempArray.clear();
            while (matcher.find()) {
                tempArray.add(matcher.group(1));
                String oldString = matcher.group(0);
                String newString = oldString.replace(matcher.group(1), "");
                contentString = contentString.replace(oldString, newString);
            }

            // Collects id attributes in document order, including the placeholders inserted above.
            pattern = Pattern.compile("<img[^>]*\\s(id=\"[^>\"]*\")[^>]*>");
            matcher = pattern.matcher(contentString);
            tempArray.clear();
            while (matcher.find()) {
                tempArray.add(matcher.group(1));
            }

            for (int i = 0; i < tempArray.size(); i++) {
                String idString = tempArray.get(i);
                // Relies on the i-th id and the i-th collected src belonging to the same tag.
                String imageUrl = imageUrlArray.get(i);
                imageUrl = HtmlParseUtil.revisesRemoteImageURLToMatchPx(imageUrl);

                imageUrlArray.set(i, imageUrl);

                String imagePath = Define.getFilenameForUrl(imageUrl);
                String name = StringUtil.getNamePart(imagePath);

                String function = "clickImage(%1$s,%2$s)";
                function = String.format(function, "'" + imageUrl + "'", "'" + name + "'");

                // A URL that does not start with "http" is logged, and its tag gets no id or
                // onclick rewrite.
                if (!imageUrl.startsWith("http")) {
                    Log.e("digit", "wrong imagurl wrong imgurlarticle" + article.getTitle() + "imageUrl" + imageUrl);
                } else {
                    String newIdString = "id=\"" + name + "\" onclick=\"" + function + "\"";
                    // Every placeholder id has the same text, so replaceFirst rewrites only the
                    // next one on each pass. Any other id is replaced wherever it occurs.
                    if (idString.equals("id=\"digitail\"")) {
                        contentString = contentString.replaceFirst(idString, newIdString);
                    } else {
                        contentString = contentString.replace(idString, newIdString);
                    }
                }
            }

            contentString = com.selsario.digit.util.EmojiParser.revisesEmotionPattern(contentString, false);
        }

        return contentString;
    }
}

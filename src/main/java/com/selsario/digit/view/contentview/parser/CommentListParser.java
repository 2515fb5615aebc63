/*
 * Renders the latest-comments section at the commentlist marker: a header with the total comment
 * count, up to three comment cards, and a button that shows the count again. needParse gates the
 * whole section on a non-zero commentnum. parseMessage cleans each card's message: it turns BBCode
 * into HTML, replaces images with "[表情]", and removes links and line breaks. The cleaned text is
 * then stored back on the Comment through setContent.
 */
package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Comment;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

class CommentListParser extends Parser {

    @Override
    void parse(@NonNull Article article, StringBuilder builder, @Nullable Map<String, Object> others) {
        if (needParse(article, builder)) {
            String commentlist_String = "<div id=\"comment\" >"
                    + "<div class=\"comment_title\">最新评论<span>"
                    + article.getCommentnum()
                    + "</span></div>"
                    + "<div class=\"comment_list\">";
            String comments_String = "";
            ArrayList<Comment> commentlist = article.getCommentlist();
            // Only the first three comments are shown, but the header and button still show the
            // full commentnum.
            int size = Math.min(commentlist.size(), 3);
            for (int i = 0; i < size; i++) {
                Comment comment = commentlist.get(i);
                String comment_avatarPath = Define.avatar + comment.getAuthorid();
                String commentAuthor = escapeText(comment.getAuthor());
                String datetime = "";
                // dateline is in seconds, so it is multiplied by 1000 for Date. An empty or
                // unparsable value leaves the time blank instead of failing the whole list.
                try {
                    if (!comment.getDateline().equals("")) {
                        Date date = new Date(Long.parseLong(comment.getDateline()) * 1000);
                        datetime = DateTools.getDateString(date);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String comment_String = "<div class=\"comment_1\">"
                        // 头像区域
                        + "<div class=\"avatar\">"
                        + "<a href=\"selrenix://clickReplier|"
                        + comment.getAuthorid()
                        + "###"
                        + commentAuthor
                        + "\"><img id=\""
                        + comment_avatarPath.hashCode()
                        + "\" src=\""
                        + comment_avatarPath
                        + "\" class=\"avatar_marker\">"
                        + "</a></div>"
                        + "<div class=\"box\">"

                        + "<div class=\"author_date\">"
                        // 用户名字
                        + "<a "
                        + "href=\"selrenix://clickReplier|"
                        + comment.getAuthorid()
                        + "###"
                        + commentAuthor
                        + "\">"
                        + "<span style=\"float:left\">"
                        + commentAuthor
                        + "</span>"
                        + "</a>"
                        // 评论时间
                        + "<span style=\"float:right\">"
                        + datetime
                        + "</span></div>"
                        // 评论内容
                        + "<div class=\"content\"><p>";

                // The cleaned text, or "" when parseMessage returns null or empty, is set on the
                // comment and then read back for the card.
                String commentString = parseMessage(comment.getMessage());
                if (commentString != null && !commentString.equals("")) {
                    commentString = StringUtil.removeAMP(commentString);
                    comment.setContent(commentString);
                } else {
                    comment.setContent("");
                }
                comment_String += comment.getContent();
                comment_String += "</p></div></div></div>";
                comments_String += comment_String;
            }
            comments_String += "</div>";
            commentlist_String += comments_String;
            // 底部按钮
            commentlist_String += "<div style=\"text-align:center; padding:17px;\">"
                    + "<button id=\"commentBtn\" >查看所有<span style=\"padding:0 5px\">"
                    + article.getCommentnum()
                    + "</span>条评论</button></div></div>";
            replace(builder, getPlaceHolder(), commentlist_String);
        }
    }

    @Override
    protected boolean needParse(Article article, StringBuilder builder) {
        // A null or empty commentnum counts as zero, and zero skips the section, leaving the
        // marker unreplaced.
        int commentNumber = 0;
        if (article.getCommentnum() != null && !article.getCommentnum().equals("")) {
            commentNumber = Integer.parseInt(article.getCommentnum());
        }

        return commentNumber != 0;
    }

    @Override
    String getPlaceHolder() {
        return "<!-- commentlist -->";
    }

    private static String escapeText(String text) {
        if (text == null) {
            return null;
        }
        return TextUtils.htmlEncode(Jsoup.parseBodyFragment(text).text());
    }

    /**
     * Returns null for a null message; otherwise the text passes through the steps below in order.
     */
    private String parseMessage(String message) {
        // 格式化数据
        String commentString = message;
        if (commentString != null) {
            commentString = commentString.trim();
            commentString = HtmlParseUtil.removeRubbishBBCode(commentString);
            commentString = HtmlParseUtil.bbCode2Html(commentString);
            // 表情解析
            Matcher m = Pattern.compile("<img[^>]+src=\"([^>]+?)\"*>").matcher(commentString);
            String imgString = null;
            while (m.find()) {
                imgString = m.group(0);
                commentString = commentString.replace(imgString, "[表情]");
            }
            // 去除链接
            m = Pattern.compile("<a href=\"([\\s\\S]*)\"[\\s\\S]*<\\/a>").matcher(commentString);
            while (m.find()) {
                imgString = m.group(0);
                commentString = commentString.replace(imgString, "");
            }
            String regex = "<br />";
            commentString = commentString.replaceAll(regex, "");
            regex = "</br>";
            commentString = commentString.replaceAll(regex, "");
            // Wrapping puts <div at the start of the string, which is what the startsWith check
            // below looks for.
            commentString = "<div style=\"font-size:14px; line-height:1.2;\">" + commentString + "</div>";
            commentString = StringUtil.removeAMP(commentString);

            if (commentString.startsWith("<div")) {
                Document doc = Jsoup.parseBodyFragment(commentString);
                doc.body().html();
                // 跳过前面内容为空的元素
                Element element = doc.body().child(0);
                // Picks the first top-level body element with non-blank text; if all are blank,
                // the last one is kept. Returning its inner html drops that element's own tag,
                // which is usually the wrapper div added above.
                for (int i = 0; i < doc.body().children().size(); i++) {
                    element = doc.body().child(i);
                    if (element.text().toString().trim().equals("")) {
                    } else {
                        break;
                    }
                }
                commentString = element.html();
            }
        }

        return commentString;
    }
}

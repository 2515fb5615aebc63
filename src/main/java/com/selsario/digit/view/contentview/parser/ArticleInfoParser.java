/*
 * Builds the meta line under the title by joining the category name, author and date with " ･ "
 * and skipping empty parts, then writes it at the article info marker. A missing category name is
 * resolved first and saved back into the article through LogicControl. needParse is always true,
 * and parse does not consult it.
 */
package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.DateTools;

import java.util.ArrayList;
import java.util.Map;

class ArticleInfoParser extends Parser {

    @Override
    void parse(@NonNull Article article, StringBuilder builder, @Nullable Map<String, Object> others) {
        StringBuilder infoBuilder = new StringBuilder();
        String categoryName = article.getCatname();
        // bbs articles take the first thread type for their catid, while others climb the category
        // tree. The result, even if empty, is set on the article and passed to
        // LogicControl.insertArticle.
        if (TextUtils.isEmpty(categoryName)) {
            if (article.getArticletype().equals("bbs")) {
                ArrayList<ThreadType> threadTypes = LogicControl.getThreadTypeWithId(article.getCatid());
                if (threadTypes != null && !threadTypes.isEmpty()) {
                    categoryName = threadTypes.get(0).getName();
                }
            } else {
                categoryName = getCategoryNameById(article.getCatid());
            }
            article.setCatname(categoryName);
            LogicControl.insertArticle(article);
        }
        String dateline = article.getDateline();
        // A timestamp dateline is in seconds, so it is multiplied by 1000 before being formatted
        // as yyyy-MM-dd. Non-timestamp text is shown as is.
        if (!TextUtils.isEmpty(dateline) && DateTools.isTimestamp(dateline)) {
            dateline = DateTools.timestampToStr(Long.parseLong(dateline) * 1000, "yyyy-MM-dd");
        }
        if (!TextUtils.isEmpty(categoryName)) {
            infoBuilder.append(categoryName);
        }
        if (!TextUtils.isEmpty(article.getAuthor())) {
            if (infoBuilder.length() > 0) infoBuilder.append(" ･ ");
            infoBuilder.append(article.getAuthor());
        }
        if (!TextUtils.isEmpty(dateline)) {
            if (infoBuilder.length() > 0) infoBuilder.append(" ･ ");
            infoBuilder.append(dateline);
        }
        // When all three parts are empty, two non-breaking spaces are written instead of an empty
        // string.
        if (infoBuilder.length() == 0) {
            infoBuilder.append("&nbsp;&nbsp;");
        }
        replace(builder, getPlaceHolder(), infoBuilder.toString());
    }

    @Override
    protected boolean needParse(Article article, StringBuilder builder) {
        return true;
    }

    @Override
    String getPlaceHolder() {
        return "<!-- article info -->";
    }

    /**
     * Follows upid links recursively until it reaches a category whose upid is empty or "0", and
     * returns that top category's name. For example, id "12" with upid "3", and "3" with upid "0",
     * yields the name of "3". An unknown id gives "".
     */
    private String getCategoryNameById(String categoryId) {
        ArrayList<Category> categories = LogicControl.getCategoryWithId(categoryId);
        if (categories == null || categories.isEmpty()) {
            return "";
        } else {
            if (TextUtils.isEmpty(categories.get(0).getUpid()) || categories.get(0).getUpid().equals("0")) {
                return categories.get(0).getCatname();
            } else {
                return getCategoryNameById(categories.get(0).getUpid());
            }
        }
    }

}

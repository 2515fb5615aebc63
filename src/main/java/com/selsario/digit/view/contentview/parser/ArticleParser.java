/*
 * Composite parser that runs a fixed list of child parsers over one article, each filling its own
 * marker in the shared HTML builder.
 */
package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsario.digit.modle.Article;

import java.util.Map;

class ArticleParser extends Parser {

    /**
     * Children run in this order on the same builder and others map, so each child sees what the
     * earlier ones have written.
     */
    ArticleParser() {
        addChild(new TitleImageParser());
        addChild(new ArticleInfoParser());
        addChild(new ArticleTitleParser());
        addChild(new AuthorInfoParser());
        addChild(new CommentListParser());
        addChild(new ContentParser());
        addChild(new ArticleEndParser());
        addChild(new ProgressBarParser());
        addChild(new PriceInfoParser());
        addChild(new RelativeArticlesParser());
        addChild(new ReplyButtonParser());
        addChild(new SeparationLineParser());
        addChild(new VoteParser());
        addChild(new StyleParser());
    }

    @Override
    public void parse(@NonNull Article article, StringBuilder builder, @Nullable Map<String, Object> others) {
        for (Parser child : children) {
            child.parse(article, builder, others);
        }
    }

    /**
     * Not used by parse. The composite replaces no marker itself, which is also why its
     * placeholder is null.
     */
    @Override
    protected boolean needParse(Article article, StringBuilder builder) {
        return false;
    }

    @Override
    String getPlaceHolder() {
        return null;
    }
}

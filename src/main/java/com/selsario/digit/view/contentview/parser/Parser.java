/*
 * Base type for the parsers that fill an HTML template. Each subclass names a comment placeholder,
 * decides in needParse whether it applies, and in parse writes its HTML into the shared
 * StringBuilder in place. The helpers replace placeholder text and hold child parsers.
 */
package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsario.digit.modle.Article;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class Parser {
    /**
     * Child parsers registered through addChild and removeChild.
     */
    protected List<Parser> children = new ArrayList<>();

    abstract void parse(@NonNull Article article, StringBuilder builderString, @Nullable Map<String, Object> userInfo);

    /**
     * Replaces only the first occurrence, and does nothing if the text is absent.
     */
    void replace(StringBuilder builderString, String previous, String after) {
        int start = builderString.indexOf(previous);
        if (start != -1) {
            int end = start + previous.length();
            builderString.replace(start, end, after);
        }
    }

    /**
     * Repeats replace until no occurrence is left. If after contains previous, the loop never
     * ends.
     */
    void replaceAll(StringBuilder builderString, String previous, String after) {
        while (builderString.indexOf(previous) != -1) {
            replace(builderString, previous, after);
        }
    }

    void addChild(Parser parser) {
        children.add(parser);
    }

    void removeChild(Parser parser) {
        children.remove(parser);
    }

    boolean placeHolderInsideBuilder(StringBuilder builderString) {
        return builderString.indexOf(getPlaceHolder()) != -1;
    }

    protected abstract boolean needParse(Article article, StringBuilder builderString);

    abstract String getPlaceHolder();
}

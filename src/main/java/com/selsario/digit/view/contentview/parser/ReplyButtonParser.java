package com.selsario.digit.view.contentview.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsario.digit.DigitApp;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Article;

import java.util.Map;

class ReplyButtonParser extends Parser {
    @Override
    void parse(@NonNull Article article, StringBuilder builderString, @Nullable Map<String, Object> userInfo) {
        // The avatar path is Define.avatar plus the logged-in user's uid, and its hash code
        // becomes the img id.
        String myavatarPath = Define.avatar + DigitApp.getInstance().appSettings.uid;
        String reply_String = "<div id=\"reply\"><a href=\"selrenix://clickReply\"><div class=\"author\"> <span><img id=\""
                + myavatarPath.hashCode() + "\" src=\""
                + myavatarPath + "\" class=\"avatar_marker\"></span><span>我来说两句</span></div></a></div>";
        replace(builderString, getPlaceHolder(), reply_String);
    }

    @Override
    protected boolean needParse(Article article, StringBuilder builderString) {
        return true;
    }

    @Override
    String getPlaceHolder() {
        return "<!-- reply -->";
    }
}

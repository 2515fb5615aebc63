/*
 * Each constant carries a string resource id that EmptyViewHelper resolves into the empty-list
 * message; the field is public and final and is read directly as type.message.
 */
package com.selrenix.commonview.empty;

import com.selrenix.commonview.R;

/**
 * What a list is empty of; each kind has its own message.
 */
public enum EmptyType {
    ARTICLE(R.string.empty_article),
    SEARCH(R.string.empty_search),
    COLLECT(R.string.empty_collect),
    REMARK_PRODUCT(R.string.empty_remark_product),
    REMARK(R.string.empty_remark),
    IDLE(R.string.empty_idle),
    ACTIVITY(R.string.empty_activity),
    CREATE(R.string.empty_create),
    OTHER(R.string.empty_other),
    MY_FOLLOW(R.string.empty_my_follow),
    /**
     * Shown through EmptyViewHelper.getFollowEmpty, the only builder that passes a format
     * argument.
     */
    TA_FOLLOW(R.string.empty_ta_follow),
    RECOMMEND_USER(R.string.empty_recommend_user),
    TESTLY(R.string.empty_testly),
    TESTLY_HOME(R.string.empty_testly_home);

    /** A string resource; TA_FOLLOW's takes the user's name. */
    public final int message;

    EmptyType(int message) {
        this.message = message;
    }
}

/*
 * Listener for comment loads delivered as raw result strings, split into normal and hot comments.
 */
package com.selrenix.common.comment;

public interface OnGetCommentsListener {
    void comments(boolean isRefresh, String result);

    void hotComments(String result);
}

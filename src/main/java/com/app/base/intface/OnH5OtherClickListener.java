/*
 * Callback that receives whether an article is now liked or not.
 */
package com.app.base.intface;

public interface OnH5OtherClickListener {

    void onLikeForArticle(boolean isLiked);
}

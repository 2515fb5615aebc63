/*
 * Receives a comment page as raw text and parsed, flagged refresh or load-more.
 */
package com.selrenix.common.web;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.CommentBean;

public interface LoadCommentListener {
    void loadComment(boolean isRefresh, String strResponse);

    void loadComment(boolean isRefresh, BaseResult<CommentBean> bean);
}

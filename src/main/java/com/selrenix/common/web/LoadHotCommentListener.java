/*
 * Receives the hot comment list as raw text and parsed.
 */
package com.selrenix.common.web;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.CommentBean;

public interface LoadHotCommentListener {
    void loadHotComment(String strResponse);

    void loadHotComment(BaseResult<CommentBean> bean);
}

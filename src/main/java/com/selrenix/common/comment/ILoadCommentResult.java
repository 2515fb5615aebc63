/*
 * Receives comment lists from CommentDataCallback. A null list means the request failed or
 * returned a non-success status.
 */
package com.selrenix.common.comment;

import com.selrenix.common.bean.CommentBean;

import java.util.List;

public interface ILoadCommentResult {

    void hotCommentList(List<CommentBean> commentList);
    void commentList(boolean isRefresh, List<CommentBean> commentList);
}

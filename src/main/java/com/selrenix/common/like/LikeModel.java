/*
 * Mutable pair of a comment id and its like flag, used to carry whether one comment is currently
 * liked.
 */
package com.selrenix.common.like;

public class LikeModel {
    private int comment_id;
    private boolean isLike;

    public LikeModel(int comment_id, boolean isLike) {
        this.comment_id = comment_id;
        this.isLike = isLike;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }
}

/*
 * Adds interaction counts and 0/1 flags for like, favourite and focus to BaseBean. The fields are
 * protected so subclasses can fill them straight from a Parcel.
 */
package com.selrenix.common.bean;

public class BaseExtraBean extends BaseBean {
    protected int commentnum;
    protected int membernum;
    protected int is_focus;
    protected int is_favourite;
    protected int is_like;
    protected int liketimes;

    public int getCommentnum() {
        return commentnum;
    }

    public int getIs_favourite() {
        return is_favourite;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getLiketimes() {
        return liketimes;
    }

    public int getMembernum() {
        return membernum;
    }

    /**
     * Only the value 1 counts as true; 0, 2 or any other value reads as false, and the same rule
     * holds for isFocus and isPraise.
     */
    public boolean isFavourite() {
        return is_favourite == 1;
    }

    public boolean isFocus() {
        return is_focus == 1;
    }

    public boolean isPraise() {
        return is_like == 1;
    }

    public void setCommentnum(int commentnum) {
        this.commentnum = commentnum;
    }

    public void setIs_favourite(int is_favourite) {
        this.is_favourite = is_favourite;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setLiketimes(int liketimes) {
        this.liketimes = liketimes;
    }

    public void setMembernum(int membernum) {
        this.membernum = membernum;
    }
}

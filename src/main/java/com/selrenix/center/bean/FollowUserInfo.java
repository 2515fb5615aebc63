/*
 * Models one follow relationship for a recycler list: the followed author, the following author
 * and an integer mutual value. It also has a boolean flag that starts false and changes only
 * through setChangeFoucus. All fields are reached through plain accessors, and no method checks or
 * links their values.
 */
package com.selrenix.center.bean;

import com.app.base.bean.AuthorInfo;
import com.evil.recycler.inface.IRecyclerData;

public class FollowUserInfo implements IRecyclerData {
    private boolean isChangeFoucus = false;

    private AuthorInfo followed_author;
    private AuthorInfo following_author;
    /**
     * Stored as an int rather than a boolean; nothing in this class limits its range.
     */
    private int mutual;

    public AuthorInfo getFollowed_author() {
        return followed_author;
    }

    public AuthorInfo getFollowing_author() {
        return following_author;
    }

    public int getMutual() {
        return mutual;
    }

    public boolean isChangeFoucus() {
        return isChangeFoucus;
    }

    public void setChangeFoucus(boolean changeFoucus) {
        isChangeFoucus = changeFoucus;
    }

    public void setFollowed_author(AuthorInfo followed_author) {
        this.followed_author = followed_author;
    }

    public void setFollowing_author(AuthorInfo following_author) {
        this.following_author = following_author;
    }

    public void setMutual(int mutual) {
        this.mutual = mutual;
    }

    /**
     * Returns 0 for every instance, so one row type serves every follow entry.
     */
    @Override
    public int recycleType() {
        return 0;
    }
}

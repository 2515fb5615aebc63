/*
 * Read-only list row that wraps the other user's AuthorInfo.
 */
package com.selrenix.center.bean;

import com.app.base.bean.AuthorInfo;

/**
 * One row of a user's follow or fan list: the user on the other end.
 */
public class TaFollowUserInfo {
    private AuthorInfo follow_author;

    public AuthorInfo getFollow_author() {
        return follow_author;
    }
}

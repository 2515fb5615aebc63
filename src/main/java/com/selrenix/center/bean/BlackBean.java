/*
 * Holds one blocked-user entry for a recycler list: a numeric id and the blocked user's author
 * profile, exposed through plain getters and setters.
 */
package com.selrenix.center.bean;

import com.app.base.bean.AuthorInfo;
import com.evil.recycler.inface.IRecyclerData;

public class BlackBean implements IRecyclerData {

    private int id;
    private AuthorInfo user_profile;

    public int getId() {
        return id;
    }

    public AuthorInfo getUser_profile() {
        return user_profile;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_profile(AuthorInfo user_profile) {
        this.user_profile = user_profile;
    }

    /**
     * Returns 0 for every entry, so all rows share one view type.
     */
    @Override
    public int recycleType() {
        return 0;
    }
}

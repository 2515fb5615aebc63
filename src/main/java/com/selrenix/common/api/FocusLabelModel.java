/*
 * Follows or unfollows a tag by POSTing to a path built from the tag id and the word "follow" or
 * "unfollow". Set both values through the chained setters before executing; unset, they default to
 * 0 and unfollow.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class FocusLabelModel extends PostRequestServer<UserApi,BaseResult,FocusLabelModel> {

    private boolean isAddFollow;
    private int tagId;

    @Override
    protected Call<BaseResult> call(UserApi api) {
        return api.focusLabel(tagId,isAddFollow?"follow":"unfollow");
    }

    public FocusLabelModel setAddFollow(boolean addFollow) {
        isAddFollow = addFollow;
        return this;
    }

    public FocusLabelModel setTagId(int tagId) {
        this.tagId = tagId;
        return this;
    }
}

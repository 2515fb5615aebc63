/*
 * Pages through followed tags: call() asks for the signed-in user's list, or for another user's
 * list once isOther() has been called, with setUid() naming that user.
 */
package com.selrenix.label.api;

import com.app.base.bean.BaseResult;
import com.selrenix.label.bean.FollowTags;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class FollowLabelListModel extends RequestMoreDataServer<LabelApi
        ,BaseResult<FollowTags>,FollowLabelListModel>{

    private boolean isOther;
    private String uid;

    @Override
    protected Call<BaseResult<FollowTags>> call(LabelApi apiServer, int page) {
        // isOther has no reset, so once it is set, every later page from this instance queries the
        // other user's list.
        if(isOther){
            return apiServer.getTaFollow(uid,page);
        }
        return apiServer.getMyFollow(page);
    }

    public FollowLabelListModel isOther() {
        isOther = true;
        return this;
    }

    public FollowLabelListModel setUid(String uid) {
        this.uid = uid;
        return this;
    }
}

/*
 * Fetches a RemarkCenterBean, which holds have, want and review lists, for the user id given to
 * setUserId; the second argument to getUserCenterRemarkList is fixed at 1.
 */
package com.selrenix.remark.api;

import com.selrenix.network.request.RequestDataServer;
import com.selrenix.remark.bean.RemarkCenterBean;

import retrofit2.Call;

public class UserCenterRemarkApi extends RequestDataServer<RemarkApi, RemarkCenterBean, UserCenterRemarkApi> {

    private String userId;


    @Override
    protected Call<RemarkCenterBean> call(RemarkApi remarkApi) {
        return remarkApi.getUserCenterRemarkList(userId, 1);
    }

    public UserCenterRemarkApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}

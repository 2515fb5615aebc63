/*
 * Refreshes the cached phone-binding flag of a logged-in user from the auth-status endpoint; the
 * query needs login.
 */
package com.selrenix.common.api;

import android.text.TextUtils;

import com.app.base.utils.LoginUtils;
import com.selrenix.common.bean.BindStateBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class GetUserIStateModel extends RequestDataServer<UserApi, BindStateBean, GetUserIStateModel> {

    public static void renewState(){
        if(!LoginUtils.isHasLogin()){
            return;
        }
        // The flag is a Boolean, so null means unknown; only a cached true skips the request,
        // while null or false fetch again.
        Boolean has = LoginUtils.getInstance().isBindPhone();
        if(has != null && has){
            return;
        }
        new GetUserIStateModel().bindView((isSuccessful, result) -> {
            // A non-empty phone in the result marks the user as bound; an empty or null one marks
            // the user as not bound.
            LoginUtils.getInstance().setBindPhone(!TextUtils.isEmpty(result.getPhone()));
        }).execute();
    }

    @Override
    protected Call<BindStateBean> call(UserApi api) {
        return api.getUserStatus();
    }

    @Override
    protected boolean needLogin() {
        return true;
    }
}

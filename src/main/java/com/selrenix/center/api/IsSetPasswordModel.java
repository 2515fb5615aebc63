/*
 * Asks the center API whether a password has been set, as one unpaged request returning a
 * CodeBean.
 */
package com.selrenix.center.api;

import com.selrenix.center.bean.CodeBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class IsSetPasswordModel extends RequestDataServer<CenterApi, CodeBean, IsSetPasswordModel> {

    @Override
    protected Call<CodeBean> call(CenterApi server) {
        return server.isSetPassword();
    }
}

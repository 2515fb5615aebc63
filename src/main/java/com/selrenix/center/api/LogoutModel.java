/*
 * Posts a logout that carries a push registration ID, and offers a static helper that sends that
 * request using the stored push ID.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.app.base.utils.DGUtil;
import com.app.kotlin.JudgeUtilKt;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class LogoutModel extends PostRequestServer<CenterApi, BaseResult, LogoutModel> {

    private String registrationID;

    @Override
    protected Call<BaseResult> call(CenterApi server) {
        return server.logout(registrationID);
    }

    public LogoutModel setRegistrationID(String regID) {
        registrationID = regID;
        return this;
    }

    /**
     * Does nothing when DGUtil.PUSH_ID is empty. Otherwise it starts the logout request and clears
     * isPushRegister immediately after calling execute.
     */
    public static void unregisterPush() {
        if (JudgeUtilKt.isNotEmpty(DGUtil.PUSH_ID)) {
            new LogoutModel().setRegistrationID(DGUtil.PUSH_ID).execute();
            DGUtil.isPushRegister = false;
        }
    }
}

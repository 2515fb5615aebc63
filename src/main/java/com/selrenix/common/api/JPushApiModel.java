/*
 * Registers a push id with the server for a logged-in user, guarded by a process-wide flag so it
 * runs once.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.app.base.utils.DGUtil;
import com.selrenix.common.privacy.PrivacyControl;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class JPushApiModel extends PostRequestServer<CommonApi, BaseResult,JPushApiModel> {

    /**
     * Sends only after the privacy policy is accepted, when a push id exists and no registration
     * has started.
     */
    public static void registerPush() {
        if (!PrivacyControl.isAgreePolicy) {
            return;
        }

        if (DGUtil.isPushRegister) {
            return;
        }
        if (DGUtil.PUSH_ID == null) {
            return;
        }

        // The flag is set before executing, so a second call while the request is pending returns
        // early.
        DGUtil.isPushRegister = true;
        new JPushApiModel(DGUtil.PUSH_ID).execute();
    }

    private String pushId;

    public JPushApiModel(String pushId) {
        this.pushId = pushId;
    }

    @Override
    protected Call<BaseResult> call(CommonApi api) {
        return api.addPush(pushId);
    }

    @Override
    protected boolean needLogin() {
        return true;
    }

    public JPushApiModel setPushId(String pushId) {
        this.pushId = pushId;
        return this;
    }
}

/*
 * Unbinds a third-party platform by sending only its platform code to thirdUnbind, with no
 * separate code value.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.app.base.share.SharePlat;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class ThirdUnbindModel extends RequestDataServer<CenterApi, BaseResult, ThirdUnbindModel> {

    private SharePlat plat;


    public ThirdUnbindModel setPlat(SharePlat plat) {
        this.plat = plat;
        return this;
    }

    @Override
    protected Call<BaseResult> call(CenterApi server) {
        // Uses the same mapping as binding: WeChat, WeiBo and QQ get their codes, and any other
        // plat, or none, sends null.
        String platCode = null;
        if (plat == SharePlat.WeChat) {
            platCode = "weixin_app";
        } else if (plat == SharePlat.WeiBo) {
            platCode = "weibo_app";
        } else if (plat == SharePlat.QQ) {
            platCode = "qq_app";
        }
        return server.thirdUnbind(platCode);
    }
}

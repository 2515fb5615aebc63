/*
 * Binds a third-party platform by sending a platform code and the code set through setCode to
 * thirdBind.
 */
package com.selrenix.center.api;

import com.app.base.bean.BaseResult;
import com.app.base.share.SharePlat;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class ThirdBindModel extends RequestDataServer<CenterApi, BaseResult, ThirdBindModel> {

    private SharePlat plat;

    private String code;

    public ThirdBindModel setPlat(SharePlat plat) {
        this.plat = plat;
        return this;
    }

    public ThirdBindModel setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    protected Call<BaseResult> call(CenterApi server) {
        // Maps the platform to its server code: WeChat gives weixin_app, WeiBo gives weibo_app and
        // QQ gives qq_app. Any other value, including a plat that was never set, leaves platCode
        // null, and null is sent as is.
        String platCode = null;
        if (plat == SharePlat.WeChat) {
            platCode = "weixin_app";
        } else if (plat == SharePlat.WeiBo) {
            platCode = "weibo_app";
        } else if (plat == SharePlat.QQ) {
            platCode = "qq_app";
        }
        return server.thirdBind(platCode, code);
    }
}

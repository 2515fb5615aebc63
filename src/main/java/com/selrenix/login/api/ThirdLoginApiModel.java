/*
 * Builds the third-party login request. Callers set a platform and an authorization code, and
 * call() maps the platform to the authclient value for LoginApi.thirdLogin.
 */
package com.selrenix.login.api;

import com.app.base.share.SharePlat;
import com.selrenix.login.bean.LoginBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class ThirdLoginApiModel extends RequestDataServer<LoginApi, LoginBean, ThirdLoginApiModel> {

  private String code;
  private SharePlat plat;


  @Override
  protected Call<LoginBean> call(LoginApi loginApi) {
    // WeChat maps to "weixin_app", WeiBo to "weibo_app" and QQ to "qq_app"; any other platform, or
    // none set, sends null.
    return loginApi.thirdLogin(plat == SharePlat.WeChat ? "weixin_app" : plat == SharePlat.WeiBo ? "weibo_app" : plat == SharePlat.QQ ? "qq_app" : null, code);
  }


  /**
   * Setters return this so they can be chained before the request runs.
   */
  public ThirdLoginApiModel setCode(String code) {
    this.code = code;
    return this;
  }

  public ThirdLoginApiModel setPlat(SharePlat plat) {
    this.plat = plat;
    return this;
  }
}

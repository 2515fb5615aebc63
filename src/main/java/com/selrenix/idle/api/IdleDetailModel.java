/*
 * Loads one listing's detail and ties it to an H5 page model. The inner Api runs the Retrofit
 * request and post-processes the bean. The outer model supplies the page name and type, and is
 * told to stop refreshing once the request succeeds or fails.
 */
package com.selrenix.idle.api;

import com.app.kotlin.JudgeUtilKt;
import com.app.tool.Tools;
import com.selrenix.common.api.BaseH5ApiMode;
import com.selrenix.idle.bean.IdleDetailBean;
import com.selrenix.network.request.OnResponseView;
import com.selrenix.network.request.RequestDataServer;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import retrofit2.Call;

public class IdleDetailModel extends BaseH5ApiMode<IdleDetailModel.Api, IdleDetailModel> {
    @Override
    protected IdleDetailModel.Api createModel() {
        return new Api();
    }

    /**
     * Copies the id into the inner request before handing it to the parent, so the detail call and
     * the H5 page use the same id.
     */
    @Override
    public IdleDetailModel setId(int id) {
        apiModel.aid = id;
        return super.setId(id);
    }

    public IdleDetailModel bindView(OnResponseView<IdleDetailBean> view) {
        apiModel.bindView(view);
        return this;
    }

    @Override
    public int apiType() {
        return 10;
    }

    @Override
    public String h5Name() {
        return "idle-detail";
    }

    /**
     * Declared as an inner class rather than a static one, so its callbacks can reach the
     * enclosing model through IdleDetailModel.this.
     */
    public class Api extends RequestDataServer<IdleApi, IdleDetailBean, Api> {
        private int aid;

        @Override
        public IdleDetailBean convert(TypeAdapter<?> adapter, String json) throws IOException {
            IdleDetailBean bean = super.convert(adapter, json);
            if(JudgeUtilKt.isNotEmpty(bean.getUrl())) {
                bean.setOpenUrl(Tools.Regex.getFirstMatches("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]", bean.getUrl()));
            }
            return bean;
        }

        @Override
        protected void result(IdleDetailBean data) {
            super.result(data);
            // Calls finishRefreshSelf after super, so refreshing stops on success and also in
            // error below.
            IdleDetailModel.this.finishRefreshSelf();
        }

        @Override
        protected void error(int code, boolean netError, String msg) {
            super.error(code, netError, msg);
            IdleDetailModel.this.finishRefreshSelf();
        }

        @Override
        protected Call<IdleDetailBean> call(IdleApi serve) {
            return serve.getIdleDetail(aid);
        }
    }
}

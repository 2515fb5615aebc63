/*
 * Loads a review's detail for a screen whose refresh state lives in BaseComApiMode, and sets that
 * base's two comment list requests to type 6 for the same id. The inner BaseApi fetches the detail
 * through getDetail and turns <br> tags into line breaks before the bean reaches the bound view.
 * It ends the shared refresh on success and on error alike.
 */
package com.selrenix.remark.api;

import com.selrenix.common.api.BaseComApiMode;
import com.selrenix.network.request.OnResponseView;
import com.selrenix.network.request.RequestDataServer;
import com.selrenix.remark.bean.ReviewDetailBean;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import retrofit2.Call;

public class RemarkDetailApi extends BaseComApiMode<RemarkDetailApi.BaseApi, RemarkDetailApi> {

    @Override
    public RemarkDetailApi setId(int id) {
        // The inner class's private aid is set directly from the outer class, and both comment
        // lists are switched to type 6 before super.setId receives the id.
        apiModel.aid = id;
        commentListApi.setType(6);
        hotCommentListApi.setType(6);
        return super.setId(id);
    }

    public RemarkDetailApi bindView(OnResponseView<ReviewDetailBean> callBack) {
        apiModel.bindView(callBack);
        return this;
    }

    @Override
    protected BaseApi createModel() {
        return new BaseApi();
    }

    public class BaseApi extends RequestDataServer<RemarkApi, ReviewDetailBean, BaseApi> {
        private int aid;

        @Override
        public ReviewDetailBean convert(TypeAdapter<?> adapter, String body) throws IOException {
            ReviewDetailBean bean = super.convert(adapter, body);
            bean.setContent(bean.getContent().replaceAll("<br>", "\r\n"));
            return bean;
        }

        @Override
        protected void result(ReviewDetailBean result) {
            super.result(result);
            RemarkDetailApi.this.finishRefresh();
        }

        @Override
        protected void error(int code, boolean canRetry, String message) {
            super.error(code, canRetry, message);
            RemarkDetailApi.this.finishRefresh();
        }

        @Override
        protected Call<ReviewDetailBean> call(RemarkApi remarkApi) {
            return remarkApi.getDetail(aid);
        }

        public BaseApi setAid(int aid) {
            this.aid = aid;
            return this;
        }
    }
}

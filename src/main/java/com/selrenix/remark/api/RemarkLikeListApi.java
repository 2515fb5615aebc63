/*
 * Pages all reviews for one product, sending id and have as path segments and the page from the
 * base class as a query; the raw String body is left for the caller to parse.
 */
package com.selrenix.remark.api;

import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class RemarkLikeListApi extends RequestMoreDataServer<RemarkApi, String,RemarkLikeListApi> {
    private int id;
    private int have;

    @Override
    protected Call<String> call(RemarkApi remarkApi, int index) {
        return remarkApi.allRemarkList(id,have,index);
    }

    public RemarkLikeListApi setId(int id){
        this.id = id;
        return this;
    }

    public RemarkLikeListApi setHave(int have){
        this.have = have;
        return this;
    }
}

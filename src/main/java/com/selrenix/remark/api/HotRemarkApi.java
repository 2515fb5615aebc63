/*
 * Requests the recommended reviews for a product as a raw String body, passing the id and have
 * values from the chained setters as query parameters; both default to 0.
 */
package com.selrenix.remark.api;

import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class HotRemarkApi extends RequestDataServer<RemarkApi,String,HotRemarkApi> {

    private int id;
    private int have;

    @Override
    protected Call<String> call(RemarkApi remarkApi) {
        return remarkApi.hotRemarkList(id,have);
    }

    public HotRemarkApi setId(int id){
        this.id = id;
        return this;
    }

    public HotRemarkApi setHave(int have){
        this.have = have;
        return this;
    }
}

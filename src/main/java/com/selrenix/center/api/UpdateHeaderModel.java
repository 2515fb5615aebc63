/*
 * Posts a header string to postHeader and receives an UploadHeader as the result instead of a
 * BaseResult.
 */
package com.selrenix.center.api;

import com.selrenix.center.bean.UploadHeader;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class UpdateHeaderModel extends PostRequestServer<CenterApi, UploadHeader, UpdateHeaderModel> {

    /**
     * Must be set with setHeader before execute; it is sent unchanged.
     */
    private String header;

    @Override
    protected Call<UploadHeader> call(CenterApi server) {
        return server.postHeader(header);
    }

    public UpdateHeaderModel setHeader(String header) {
        this.header = header;
        return this;
    }
}

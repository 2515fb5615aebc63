/*
 * Fetches every price entry for one product through getPriceList, using the id given to
 * setProductId as the path id; the id stays 0 unless it is set before the request runs.
 */
package com.selrenix.remark.api;

import com.selrenix.network.request.RequestDataServer;
import com.selrenix.remark.bean.PriceBean;

import java.util.List;

import retrofit2.Call;

public class GetPriceApi extends RequestDataServer<RemarkApi, List<PriceBean>,GetPriceApi>{

    private int productId;

    @Override
    protected Call<List<PriceBean>> call(RemarkApi remarkApi) {
        return remarkApi.getPriceList(productId);
    }

    public GetPriceApi setProductId(int productId){
        this.productId = productId;
        return this;
    }
}

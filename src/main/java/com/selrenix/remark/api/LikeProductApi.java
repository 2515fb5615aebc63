/*
 * Pages through the products liked by people who also liked product id, with the base class
 * supplying the page index to each getLikeProductList call; id defaults to 0 when setId is not
 * called.
 */
package com.selrenix.remark.api;

import com.selrenix.network.request.RequestMoreDataServer;
import com.selrenix.remark.bean.ProductBean;

import java.util.List;

import retrofit2.Call;

public class LikeProductApi extends RequestMoreDataServer<RemarkApi, List<ProductBean>,LikeProductApi> {

    private int id;
    
    @Override
    protected Call<List<ProductBean>> call(RemarkApi remarkApi, int index) {
        return remarkApi.getLikeProductList(id,index);
    }

    public LikeProductApi setId(int id){
        this.id = id;
        return this;
    }
}

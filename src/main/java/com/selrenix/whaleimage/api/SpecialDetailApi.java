/*
 * Fetches one album's details by the id given to setId. The id is 0 if that setter is never
 * called.
 */
package com.selrenix.whaleimage.api;

import com.selrenix.network.request.RequestDataServer;
import com.selrenix.whaleimage.bean.SpecialItemsBean;

import retrofit2.Call;

public class SpecialDetailApi extends RequestDataServer<ImageApi, SpecialItemsBean, SpecialDetailApi> {
    private int id;

    @Override
    protected Call<SpecialItemsBean> call(ImageApi imageApi) {
        return imageApi.getWhaleDetails(id);
    }

    public SpecialDetailApi setId(int id) {
        this.id = id;
        return this;
    }
}

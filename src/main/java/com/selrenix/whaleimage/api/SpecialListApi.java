/*
 * Pages through album entries of one kind, sending the value from setType as the types query.
 * According to the interface comments, 2 means activities, 1 albums and 5 collected sets.
 */
package com.selrenix.whaleimage.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.RequestMoreDataServer;
import com.selrenix.whaleimage.bean.SpecialItemsBean;

import retrofit2.Call;

public class SpecialListApi extends RequestMoreDataServer<ImageApi, BaseResult<SpecialItemsBean>, SpecialListApi> {
    private int type;

    @Override
    protected Call<BaseResult<SpecialItemsBean>> call(ImageApi whaleApi, int page) {
        return whaleApi.getWhaleSpecial(type, page);
    }

    public SpecialListApi setType(int type) {
        this.type = type;
        return this;
    }
}

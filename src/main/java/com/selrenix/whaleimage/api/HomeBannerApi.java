/*
 * Requests the home banner entries with a single getHomeSpecial call that takes no parameters,
 * returning special items wrapped in BaseResult.
 */
package com.selrenix.whaleimage.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.RequestDataServer;
import com.selrenix.whaleimage.bean.SpecialItemsBean;

import retrofit2.Call;

public class HomeBannerApi extends RequestDataServer<ImageApi, BaseResult<SpecialItemsBean>, HomeBannerApi> {


    @Override
    protected Call<BaseResult<SpecialItemsBean>> call(ImageApi imageApi) {
        return imageApi.getHomeSpecial();
    }
}

/*
 * Fetches one picture's details by the id given to setId, returning a bare PictureItemsBean rather
 * than a BaseResult. The id stays 0 until it is set.
 */
package com.selrenix.whaleimage.api;

import com.selrenix.common.bean.PictureItemsBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

/**
 * 查询详情
 * */
public class WhaleImageInfoApi extends RequestDataServer<ImageApi, PictureItemsBean, WhaleImageInfoApi> {
    private int id;

    @Override
    protected Call<PictureItemsBean> call(ImageApi imageApi) {
        return imageApi.getImageInfo(id);
    }

    public WhaleImageInfoApi setId(int id) {
        this.id = id;
        return this;
    }
}

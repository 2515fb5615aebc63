/*
 * Turns a Retrofit callback into a single ILoadPictureResult call. When the HTTP response
 * succeeds, the body's item list is passed on. When the response has an error status, or the
 * request fails in transport, null is passed instead, so the listener is called exactly once for
 * each request.
 */
package com.selrenix.whaleimage.listener;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.PictureItemsBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PictureDataCallback implements Callback<BaseResult<PictureItemsBean>> {

    private ILoadPictureResult mILoadPictureResult;

    public PictureDataCallback(ILoadPictureResult loadPictureResult) {
        this.mILoadPictureResult = loadPictureResult;
    }

    @Override
    public void onResponse(Call<BaseResult<PictureItemsBean>> call, Response<BaseResult<PictureItemsBean>> response) {
        if (response.isSuccessful()) {
            mILoadPictureResult.pictureList(response.body().getItems());
        } else {
            mILoadPictureResult.pictureList(null);
        }
    }

    @Override
    public void onFailure(Call<BaseResult<PictureItemsBean>> call, Throwable t) {
        mILoadPictureResult.pictureList(null);
    }
}

/*
 * Supplies RequestDataServer with the call it runs: getCompressKbpi on the InterestApi it is
 * given, yielding a VideoKbpi.
 */
package com.selrenix.interest.api;

import com.selrenix.interest.video.video.VideoKbpi;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class CompressRateApi extends RequestDataServer<InterestApi, VideoKbpi, CompressRateApi> {
    @Override
    protected Call<VideoKbpi> call(InterestApi interestApi) {
        return interestApi.getCompressKbpi();
    }
}

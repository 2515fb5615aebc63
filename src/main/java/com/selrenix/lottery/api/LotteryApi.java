/*
 * Retrofit declaration of two lottery endpoints: a GET that puts the lottery id in the URL path,
 * and a form-encoded POST that sends aid and type as fields and gets a LotteryCodeBean wrapped in
 * BaseResult.
 */
package com.selrenix.lottery.api;

import com.app.base.bean.BaseResult;
import com.selrenix.lottery.bean.LotteryBean;
import com.selrenix.lottery.bean.LotteryCodeBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LotteryApi {

    /**
     * 获取抽奖详情
     */
    @GET("v1/operation/lottery/{id}")
    Call<LotteryBean> getLotteryDetail(@Path("id") int id);

    /**
     * 抽奖
     */
    @FormUrlEncoded
    @POST("v1/operation/lottery")
    Call<BaseResult<LotteryCodeBean>> draw(@Field("aid") int aid, @Field("type") int type);

}

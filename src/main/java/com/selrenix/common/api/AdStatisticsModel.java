/*
 * Sends a POST through CommonApi.adStatistics with an id and a counter given by chained setters;
 * either one left unset is sent as 0.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class AdStatisticsModel extends PostRequestServer<CommonApi, BaseResult,AdStatisticsModel>{
    
    private int id;
    private int counter;
    @Override
    protected Call<BaseResult> call(CommonApi request) {
        return request.adStatistics(id,counter);
    }
    
    public AdStatisticsModel counter(int counter){
        this.counter = counter;
        return this;
    }
    
    public AdStatisticsModel id(int id){
        this.id = id;
        return this;
    }
}

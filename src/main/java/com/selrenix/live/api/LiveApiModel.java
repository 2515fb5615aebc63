/*
 * Pages through live items for a category id, or by keyword after search(); call() picks the
 * endpoint for each requested page.
 */
package com.selrenix.live.api;

import com.app.base.bean.BaseResult;
import com.selrenix.live.bean.LiveBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class LiveApiModel extends RequestMoreDataServer<LiveApi, BaseResult<LiveBean>,LiveApiModel> {

    private int type = 0;
    private String keyword;
    private int id;



    @Override
    protected Call<BaseResult<LiveBean>> call(LiveApi apiServer, int page) {
        // type starts at 0 and search() only ever sets 1, so a model never switches back to the
        // category list.
        if(type==1){
            return apiServer.searchLive(keyword,page);
        }
        return apiServer.getHomeLive(id,page);
    }

    public LiveApiModel search() {
        type = 1;
        return this;
    }

    public LiveApiModel setId(int id) {
        this.id = id;
        return this;
    }

    public LiveApiModel setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }


}

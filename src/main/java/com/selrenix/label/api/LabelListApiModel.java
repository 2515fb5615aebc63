/*
 * Pages through tags, either under a parent id or, after search(), by keyword; call() branches on
 * type for each page.
 */
package com.selrenix.label.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.TagsBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class LabelListApiModel extends RequestMoreDataServer<LabelApi
        ,BaseResult<TagsBean>,LabelListApiModel>{

    private int type = 0;
    private String keyword;
    private int id;

    @Override
    protected Call<BaseResult<TagsBean>> call(LabelApi apiServer, int page) {
        // Only type 1 selects search; the default 0 lists by id. In search mode a null keyword is
        // left out of the query by Retrofit.
        if(type==1){
            return apiServer.searchTags(keyword,page);
        }
        return apiServer.getTagsList(id,page);
    }

    public LabelListApiModel search() {
        this.type = 1;
        return this;
    }

    public LabelListApiModel setId(int id) {
        this.id = id;
        return this;
    }

    public LabelListApiModel setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

}

/*
 * Loads one tag's detail by id through getLabelInfo. setId() must run before the request, since
 * call() reads the id field, which is 0 until set.
 */
package com.selrenix.label.api;

import com.selrenix.common.bean.TagsBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class LabelInfoApiModel extends RequestDataServer<LabelApi, TagsBean, LabelInfoApiModel> {

    private int id;

    @Override
    protected Call<TagsBean> call(LabelApi apiServer) {
        return apiServer.getLabelInfo(id);
    }

    public LabelInfoApiModel setId(int id) {
        this.id = id;
        return this;
    }
}

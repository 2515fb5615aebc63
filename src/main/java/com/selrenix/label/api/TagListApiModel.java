/*
 * Fetches all tag categories in one unpaged request; with no fields, every instance issues the
 * same getTags call.
 */
package com.selrenix.label.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.TagsBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class TagListApiModel extends RequestDataServer<LabelApi, BaseResult<TagsBean>,TagListApiModel> {

    @Override
    protected Call<BaseResult<TagsBean>> call(LabelApi apiServer) {
        return apiServer.getTags();
    }
}

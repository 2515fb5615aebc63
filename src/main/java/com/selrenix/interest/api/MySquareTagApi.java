/*
 * Pages through the square tags the user follows, requesting one page number at a time through the
 * base class's paging.
 */
package com.selrenix.interest.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.TagsBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class MySquareTagApi extends RequestMoreDataServer<InterestApi, BaseResult<TagsBean>, MySquareTagApi>{

    @Override
    protected Call<BaseResult<TagsBean>> call(InterestApi api, int page) {
        return api.getSquareMyFollowTags(page);
    }
}

/*
 * Fetches a list of TagsBean for one id through RemarkApi.getRemarkTagList; call setId first,
 * since an unset id is sent as 0.
 */
package com.selrenix.remark.api;

import com.selrenix.common.bean.TagsBean;
import com.selrenix.network.request.RequestDataServer;

import java.util.ArrayList;

import retrofit2.Call;

public class RemarkTagApi extends RequestDataServer<RemarkApi, ArrayList<TagsBean>, RemarkTagApi> {

    private int id;

    @Override
    protected Call<ArrayList<TagsBean>> call(RemarkApi remarkApi) {
        return remarkApi.getRemarkTagList(id);
    }

    /**
     * Returns this so the setter can be chained onto construction.
     */
    public RemarkTagApi setId(int id) {
        this.id = id;
        return this;
    }
}

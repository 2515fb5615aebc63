/*
 * Loads the review home feed page by page: page 1 comes from getRemarkHomeData and every later
 * page from getHomeHotRemark, both parsed as RemarkHomeBean.
 */
package com.selrenix.remark.api;

import com.selrenix.network.request.RequestMoreDataServer;
import com.selrenix.remark.bean.RemarkHomeBean;

import retrofit2.Call;

public class RemarkHomeApi extends RequestMoreDataServer<RemarkApi, RemarkHomeBean,RemarkHomeApi> {
    @Override
    protected Call<RemarkHomeBean> call(RemarkApi remarkApi, int index) {
        if (index == 1){
            return remarkApi.getRemarkHomeData(index);
        }
        return remarkApi.getHomeHotRemark(index);
    }

}

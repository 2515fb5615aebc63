/*
 * Requests the full brand list in one unpaged call through getBrandList, delivering it as an
 * ArrayList of BrandInfo to the RequestDataServer base.
 */
package com.selrenix.remark.api;

import com.selrenix.network.request.RequestDataServer;
import com.selrenix.remark.bean.BrandInfo;

import java.util.ArrayList;

import retrofit2.Call;

public class GetBrandApi extends RequestDataServer<RemarkApi, ArrayList<BrandInfo>,GetBrandApi>{
    @Override
    protected Call<ArrayList<BrandInfo>> call(RemarkApi remarkApi) {
        return remarkApi.getBrandList();
    }
}

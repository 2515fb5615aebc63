/*
 * Loads the picture category list with one getNewsTag call, which returns a plain list of TypeBean
 * without a BaseResult wrapper.
 */
package com.selrenix.whaleimage.api;

import com.selrenix.common.bean.TypeBean;
import com.selrenix.network.request.RequestDataServer;

import java.util.List;

import retrofit2.Call;

public class TagsApiModel extends RequestDataServer<ImageApi, List<TypeBean>, TagsApiModel> {

    @Override
    protected Call<List<TypeBean>> call(ImageApi imageApi) {
        return imageApi.getNewsTag();
    }
}

/*
 * Fetches the full list of experience tags as a bare list, with no parameters or paging, from the
 * tag endpoint.
 */
package com.selrenix.experience.api;

import com.selrenix.common.bean.TypeBean;
import com.selrenix.network.request.RequestDataServer;

import java.util.ArrayList;

import retrofit2.Call;

public class ExperienceTagsModel extends RequestDataServer<ExperienceApi, ArrayList<TypeBean>, ExperienceTagsModel> {
    @Override
    protected Call<ArrayList<TypeBean>> call(ExperienceApi api) {
        return api.experienceTag();
    }
}

/*
 * Fetches the roll list for one id from the evaluating list endpoint and returns the body as an
 * unparsed string.
 */
package com.selrenix.experience.api;

import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class ProductRollModel extends RequestDataServer<ExperienceApi, String, ProductRollModel> {

    private int id;

    @Override
    protected Call<String> call(ExperienceApi api) {
        return api.getRollList(id);
    }

    public ProductRollModel setId(int id) {
        this.id = id;
        return this;
    }
}

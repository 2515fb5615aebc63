/*
 * Requests one page of the user-center evaluating list, with the response body returned as a raw
 * string.
 */
package com.selrenix.experience.api;

import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class MyExperienceListModel extends RequestMoreDataServer<ExperienceApi, String, MyExperienceListModel> {
    /**
     * Placed in the path of the center endpoint to select which list is returned.
     */
    private int position;

    @Override
    protected Call<String> call(ExperienceApi api, int page) {
       return api.myTest(position, page);
    }

    public MyExperienceListModel setPosition(int position) {
        this.position = position;
        return this;
    }
}

/*
 * Fetches an activity's roll list by id and returns the raw response body as a String.
 */
package com.selrenix.exercise.api;

import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class LineRollApiModel extends RequestDataServer<ExerciseApi,String,LineRollApiModel> {

    private int id;

    /**
     * setId should be called first, otherwise id defaults to 0.
     */
    @Override
    protected Call<String> call(ExerciseApi exerciseApi) {
        return exerciseApi.getRollList(id);
    }

    public LineRollApiModel setId(int id) {
        this.id = id;
        return this;
    }
}

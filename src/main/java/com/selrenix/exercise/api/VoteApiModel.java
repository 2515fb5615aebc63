/*
 * Posts a vote on an activity, with the side chosen by a boolean flag.
 */
package com.selrenix.exercise.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class VoteApiModel extends PostRequestServer<ExerciseApi, BaseResult,VoteApiModel> {

    private int id;

    private boolean isSquare = false;

    @Override
    protected Call<BaseResult> call(ExerciseApi exerciseApi) {
        // True sends "agree" and false, the default, sends "disagree".
        return exerciseApi.vote(id,isSquare?"agree":"disagree");
    }

    public VoteApiModel setSquare(boolean square) {
        isSquare = square;
        return this;
    }

    public VoteApiModel setId(int id) {
        this.id = id;
        return this;
    }
}

/*
 * Fetches paged activity lists, choosing the endpoint from a mode flag set by chained methods
 * before the page request runs.
 */
package com.selrenix.exercise.api;

import com.app.base.bean.BaseResult;
import com.selrenix.exercise.bean.ExerciseBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class ExerciseApiModel extends RequestMoreDataServer<ExerciseApi, BaseResult<ExerciseBean>,ExerciseApiModel> {

    private int type = 0;
    private int position;
    private String userId;
    private String keyword;

    /**
     * Mode dispatch: 1 gets the user's activities by position, 2 searches by keyword, 3 gets
     * collections, and 4 gets another user's list with the fixed type 7.
     */
    @Override
    protected Call<BaseResult<ExerciseBean>> call(ExerciseApi exerciseApi, int page) {
        if (type == 1) {
           return exerciseApi.getMyCenter(position, page);
        }else if (type == 2){
            return exerciseApi.searchExercise(keyword,page);
        }else if (type == 3){
            return exerciseApi.getMyCollect(page);
        }else if (type == 4){
            return exerciseApi.getUserCenterList(userId, 7,page);
        }
        // Mode 0 is the default, so with no mode method called, position is passed as the category
        // id to homeIndex.
        return exerciseApi.homeIndex(position, page);
    }

    public ExerciseApiModel setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * Mode setters are never reset, so the last one called wins for every later page.
     */
    public ExerciseApiModel myCenter(){
        type = 1;
        return this;
    }

    public ExerciseApiModel userCenter(){
        type = 4;
        return this;
    }

    public ExerciseApiModel search(){
        type = 2;
        return this;
    }

    public ExerciseApiModel myCollect(){
        type = 3;
        return this;
    }

    public ExerciseApiModel setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ExerciseApiModel setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}

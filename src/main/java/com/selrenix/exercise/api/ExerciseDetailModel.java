/*
 * Loads one activity's detail and supplies the type number and page name used for its H5 page. One
 * of isLine, isPk or isClub picks the variant, and setId sets the activity id. Both are forwarded
 * to the inner Api request, which ends the outer view's refresh on success or error.
 */
package com.selrenix.exercise.api;

import com.selrenix.common.api.BaseH5ApiMode;
import com.selrenix.exercise.bean.ExerciseBean;
import com.selrenix.network.request.OnResponseView;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class ExerciseDetailModel extends BaseH5ApiMode<ExerciseDetailModel.Api,ExerciseDetailModel> {

    private int apiType;

    private String h5name;

    @Override
    protected Api createModel() {
        return new Api();
    }

    /**
     * The id goes both to the inner request and to the base class.
     */
    @Override
    public ExerciseDetailModel setId(int id) {
        apiModel.aid = id;
        return super.setId(id);
    }

    /**
     * Sets the path type, type number and page name together. If no variant method is called, type
     * stays null, apiType 0 and h5name null.
     */
    public ExerciseDetailModel isLine(){
        apiModel.type = "line";
        apiType = 19;
        h5name = "activity-off-line-salon-detail";
        return this;
    }

    public ExerciseDetailModel isPk(){
        apiModel.type = "pk";
        apiType = 17;
        h5name = "activity-for-tail-pk-detail";
        return this;
    }

    public ExerciseDetailModel isClub(){
        apiModel.type = "club";
        apiType = 18;
        h5name = "activity-for-night-club-detail";
        return this;
    }

    public ExerciseDetailModel bindView(OnResponseView<ExerciseBean> exerciseOnResponseView){
        apiModel.bindView(exerciseOnResponseView);
        return this;
    }

    @Override
    public int apiType() {
        return apiType;
    }

    @Override
    public String h5Name() {
        return h5name;
    }

    /**
     * Non-static so its callbacks can reach the enclosing model's finishRefreshSelf.
     */
    public class Api extends RequestDataServer<ExerciseApi, ExerciseBean, Api> {

        private int aid;
        private String type;

        /**
         * Base handling runs first, then the refresh is ended, so both outcomes stop the refresh
         * indicator.
         */
        @Override
        protected void result(ExerciseBean result) {
            super.result(result);
            ExerciseDetailModel.this.finishRefreshSelf();
        }

        @Override
        protected void error(int error, boolean show, String msg) {
            super.error(error, show, msg);
            ExerciseDetailModel.this.finishRefreshSelf();
        }

        @Override
        protected Call<ExerciseBean> call(ExerciseApi api) {
            return api.exerciseDetail(type, aid);
        }
    }
}

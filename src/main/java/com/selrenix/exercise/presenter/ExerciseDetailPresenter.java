/*
 * Loads one exercise's detail as an ExerciseBean through WebLoadDataPresenter. It supplies
 * ExerciseApi as the service type and a call built from the chosen ExerciseType and the inherited
 * aid.
 */
package com.selrenix.exercise.presenter;

import com.selrenix.common.web.WebLoadDataPresenter;
import com.selrenix.exercise.api.ExerciseApi;
import com.selrenix.exercise.bean.ExerciseBean;
import com.selrenix.network.mvp.LoadWebDataView;

import retrofit2.Call;

public class ExerciseDetailPresenter extends WebLoadDataPresenter<ExerciseBean, ExerciseApi> {

    private ExerciseType exerciseType;

    public ExerciseDetailPresenter(LoadWebDataView<ExerciseBean> mView) {
        super(mView);
    }

    /**
     * Chainable setter that must run before createRetrofit, which reads the type with no null
     * check.
     */
    public ExerciseDetailPresenter exerciseType(ExerciseType type) {
        this.exerciseType = type;
        return this;
    }

    @Override
    protected Call<ExerciseBean> createRetrofit(ExerciseApi service) {
        return service.exerciseDetail(exerciseType.getType(), aid);
    }

    @Override
    protected Class<ExerciseApi> createService() {
        return ExerciseApi.class;
    }

    /**
     * Each constant holds the string passed to exerciseDetail as its first argument.
     */
    public static enum ExerciseType {
        LINE("line"),
        PK("pk"),
        CLUB("club")
        ;
        private String type;

        ExerciseType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}

/*
 * Picks one of three label endpoints from type: getLabelList by default, getMyLabel after
 * myLabel(), getSquareTags after square().
 */
package com.selrenix.interest.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;

public class TypeListApi extends RequestDataServer<InterestApi, BaseResult<TypeBean>, TypeListApi> {
    /**
     * Whichever of myLabel() or square() is called last decides the endpoint.
     */
    private int type = 0;
    @Override
    protected Call<BaseResult<TypeBean>> call(InterestApi service) {
        if (type == 1) {
            return service.getMyLabel();
        } else if (type == 2){
            return service.getSquareTags();
        }
        return service.getLabelList();
    }

    public TypeListApi myLabel() {
        this.type = 1;
        return this;
    }

    public TypeListApi square() {
        this.type = 2;
        return this;
    }
}

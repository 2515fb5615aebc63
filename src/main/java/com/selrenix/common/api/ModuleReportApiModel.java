/*
 * Reports which app module was visited by turning a numeric index into a module name and sending
 * it to CommonApi.moduleReport. The static moduleReport(int) creates and runs the request in one
 * call.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.RequestDataServer;

import retrofit2.Call;
import retrofit2.Callback;

public class ModuleReportApiModel extends RequestDataServer<CommonApi, BaseResult, ModuleReportApiModel> implements Callback<BaseResult>  {

    public static void moduleReport(int index){
        new ModuleReportApiModel(index).execute();
    }

    private int index;

    public ModuleReportApiModel(int index) {
        this.index = index;
    }

    @Override
    protected Call<BaseResult> call(CommonApi api) {
        // Index 0 and any value outside 1 to 12 fall back to "home"; for example, 3 sends
        // "message" and 13 sends "home".
        String module = "home";
        switch (index){
            case 1:
                module = "feeds";
                break;
            case 2:
                module = "review";
                break;
            case 3:
                module = "message";
                break;
            case 4:
                module = "user";
                break;
            case 5:
                module = "news";
                break;
            case 6:
                module = "sale";
                break;
            case 7:
                module = "report";
                break;
            case 8:
                module = "article";
                break;
            case 9:
                module = "activity";
                break;
            case 10:
                module = "whale";
                break;
            case 11:
                module = "focus";
                break;
            case 12:
                module = "video";
                break;
        }
        return api.moduleReport(module);
    }
}

/*
 * Deletes a live comment or a live item by id. call() picks the comment endpoint when
 * deleteComment(true) was passed, and the item endpoint otherwise, including when deleteComment
 * was never called.
 */
package com.selrenix.live.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import retrofit2.Call;

public class LiveDeleteModel extends PostRequestServer<LiveApi, BaseResult,LiveDeleteModel> {

    private boolean isDeleteComment;
    private int id;

    @Override
    protected Call<BaseResult> call(LiveApi apiServer) {
        if(isDeleteComment){
            return apiServer.deleteComment(id);
        }
        return apiServer.deleteDynamic(id);
    }

    public LiveDeleteModel deleteComment(boolean isDeleteComment){
        this.isDeleteComment = isDeleteComment;
        return this;
    }

    public LiveDeleteModel setId(int id) {
        this.id = id;
        return this;
    }
}

/*
 * Builds a feedback POST from text content and an optional image string, both set by chained
 * setters.
 */
package com.selrenix.center.api;

import android.text.TextUtils;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import okhttp3.MultipartUriBody;

import retrofit2.Call;

public class FeedBackModel extends PostRequestServer<CenterApi, BaseResult, FeedBackModel>{

    private String image;
    private String content;

    @Override
    protected Call<BaseResult> call(CenterApi server) {
        // A null or empty image picks the text-only overload; otherwise the image string and the
        // part name file go to MultipartUriBody.buildPart, and the result is sent with the text.
        if(TextUtils.isEmpty(image)){
            return server.feedback(content);
        }
        return server.feedback(content, MultipartUriBody.buildPart(image, "file"));
    }

    public FeedBackModel setContent(String content) {
        this.content = content;
        return this;
    }

    public FeedBackModel setImage(String image) {
        this.image = image;
        return this;
    }
}

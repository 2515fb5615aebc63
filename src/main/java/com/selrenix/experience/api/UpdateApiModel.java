/*
 * Publishes an experience from an ExperDrafts record, sending the non-empty title, content, tag
 * and cover as multipart text parts. A positive draft id adds an id part and routes the request to
 * the update endpoint; otherwise the same parts go to create. No test_id part is sent here.
 */
package com.selrenix.experience.api;

import android.text.TextUtils;

import com.app.base.bean.BaseResult;
import com.app.base.db.ExperDrafts;
import com.app.base.utils.QiniuImageUtils;
import com.selrenix.network.request.PostRequestServer;

import java.util.HashMap;

import okhttp3.MultipartUriBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class UpdateApiModel extends PostRequestServer<ExperienceApi, BaseResult, UpdateApiModel> {

    private ExperDrafts data;

    @Override
    protected Call<BaseResult> call(ExperienceApi api) {
        HashMap<String, RequestBody> map = new HashMap<>();

        // TextUtils.isEmpty skips null and empty strings, so only the fields the record holds are
        // sent.
        if (!TextUtils.isEmpty(data.getTitle())) {
            map.put("title", MultipartUriBody.buildTextBody(data.getTitle()));
        }
        if (!TextUtils.isEmpty(data.getContent())) {
            map.put("content", MultipartUriBody.buildTextBody(data.getContent()));
        }
        if (!TextUtils.isEmpty(data.getTag_id())) {
            map.put("tag_id", MultipartUriBody.buildTextBody(data.getTag_id()));
        }
        if (!TextUtils.isEmpty(data.getCover())) {
            map.put("cover", MultipartUriBody.buildTextBody(QiniuImageUtils.removeHttpSuffix(data.getCover())));
        }
        // For example, draft id 12 sends id=12 to update, while 0 calls create without an id.
        if (data.getDraftsId() > 0) {
            map.put("id", MultipartUriBody.buildTextBody(data.getDraftsId()));
            return api.updateExperience(map);
        } else {
            return api.createExperience(map);
        }

    }

    public UpdateApiModel setData(ExperDrafts data) {
        this.data = data;
        return this;
    }
}

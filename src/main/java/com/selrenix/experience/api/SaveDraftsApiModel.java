/*
 * Saves an experience draft by turning an ExperDrafts record into multipart text parts and posting
 * them to the draft endpoint. Only filled-in fields are sent, except test_id, which is always
 * included.
 */
package com.selrenix.experience.api;

import android.text.TextUtils;

import com.app.base.bean.BaseResult;
import com.app.base.db.ExperDrafts;
import com.app.base.utils.QiniuImageUtils;
import com.selrenix.common.bean.BaseBean;
import com.selrenix.network.request.PostRequestServer;

import java.util.HashMap;

import okhttp3.MultipartUriBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class SaveDraftsApiModel extends PostRequestServer<ExperienceApi, BaseResult<BaseBean>, SaveDraftsApiModel> {

    /**
     * Must be set through setData before the request runs, since call reads it without a null
     * check.
     */
    private ExperDrafts data;

    @Override
    protected Call<BaseResult<BaseBean>> call(ExperienceApi api) {
        HashMap<String, RequestBody> map = new HashMap<>();

        // A draft id of 0 or less is treated as new, so no id part is sent.
        if (data.getDraftsId() > 0) {
            map.put("id", MultipartUriBody.buildTextBody(data.getDraftsId()));
        }
        if (!TextUtils.isEmpty(data.getTitle())) {
            map.put("title", MultipartUriBody.buildTextBody(data.getTitle()));
        }
        if (!TextUtils.isEmpty(data.getContent())) {
            map.put("content", MultipartUriBody.buildTextBody(data.getContent()));
        }
        if (!TextUtils.isEmpty(data.getTag_id())) {
            map.put("tag_id", MultipartUriBody.buildTextBody(data.getTag_id()));
        }
        // The cover URL is passed through removeHttpSuffix before sending.
        if (!TextUtils.isEmpty(data.getCover())) {
            map.put("cover", MultipartUriBody.buildTextBody(QiniuImageUtils.removeHttpSuffix(data.getCover())));
        }
        map.put("test_id", MultipartUriBody.buildTextBody(data.getTest_id()));
        return api.saveDrafts(map);
    }

    public SaveDraftsApiModel setData(ExperDrafts data) {
        this.data = data;
        return this;
    }
}

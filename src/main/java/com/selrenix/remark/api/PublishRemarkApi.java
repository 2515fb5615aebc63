/*
 * Posts a review as form fields, either creating one or editing an existing one depending on the
 * model's update flag. setModel must be called before the request runs, because call reads the
 * model directly.
 */
package com.selrenix.remark.api;

import android.text.TextUtils;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;
import com.selrenix.remark.model.CreateRemarkModel;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class PublishRemarkApi extends PostRequestServer<RemarkApi, BaseResult, PublishRemarkApi> {

    private CreateRemarkModel model;

    @Override
    protected Call<BaseResult> call(RemarkApi remarkApi) {
        Map<String, String> map = new HashMap<>();
        map.put("have", String.valueOf(model.getHave()));
        // Score is sent only when have is 1; for have 0 the server receives no score field.
        if (model.getHave() == 1) {
            map.put("score", String.valueOf(model.getScore()));
        }
        if (!TextUtils.isEmpty(model.getImgs_url())) {
            map.put("imgs_url", model.getImgs_url());
        }
        if (!TextUtils.isEmpty(model.getTags_id())) {
            map.put("tag_id", model.getTags_id());
        }

        // Edits send content only when it is non-empty and name the target through id; product_id
        // is sent only when creating.
        if (model.isUpdate()) {
            if (!TextUtils.isEmpty(model.getContent())) {
                map.put("content", model.getContent());
            }
            map.put("ins", model.isSyncFeed() ? "1" : "0");
            map.put("id", String.valueOf(model.getRemarkId()));
            return remarkApi.updateRemark(map);
        }

        map.put("product_id", String.valueOf(model.getProduct_id()));
        map.put("content", model.getContent());
        map.put("ins", model.isSyncFeed() ? "1" : "0");
        return remarkApi.createRemark(map);
    }

    public PublishRemarkApi setModel(CreateRemarkModel model) {
        this.model = model;
        return this;
    }
}

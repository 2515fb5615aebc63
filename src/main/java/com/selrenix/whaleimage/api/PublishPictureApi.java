/*
 * Posts a new picture as a form built from the editor model passed to setData, which must be set
 * before call runs.
 */
package com.selrenix.whaleimage.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;
import com.selrenix.whaleimage.model.WpEditorModel;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class PublishPictureApi extends PostRequestServer<ImageApi, BaseResult, PublishPictureApi> {

    private WpEditorModel data;

    @Override
    protected Call<BaseResult> call(ImageApi imageApi) {
        // Aid, category id and picture count are turned into text with String.valueOf. Content and
        // the image list are sent exactly as the model returns them.
        Map<String, String> param = new HashMap<>();
        param.put("aid", String.valueOf(data.getAid()));
        param.put("category_id", String.valueOf(data.getTagId()));
        param.put("content", data.getContent());
        param.put("aid_list", data.getImage_list());
        param.put("pic_num", String.valueOf(data.getNumber()));
        return imageApi.createPicture(param);
    }

    public PublishPictureApi setData(WpEditorModel data) {
        this.data = data;
        return this;
    }
}

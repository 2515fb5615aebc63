/*
 * Registers one uploaded image with the server and returns the resulting image paths.
 */
package com.selrenix.common.api;

import com.app.base.bean.BaseResult;
import com.app.lib.gson.GsonUtils;
import com.selrenix.common.bean.ImagePath;
import com.selrenix.common.qiniu.QNImageModel;
import com.selrenix.network.request.PostRequestServer;

import java.util.ArrayList;

import retrofit2.Call;

public class UploadImageApiModel extends PostRequestServer<CommonApi, BaseResult<ArrayList<ImagePath>>, UploadImageApiModel> {

    private QNImageModel info;
    private int type;

    @Override
    protected Call<BaseResult<ArrayList<ImagePath>>> call(CommonApi api) {
        // Wraps the single image's upload info in a list, so the serialized text is a JSON array
        // with one element; setImage must be called first.
        ArrayList<Object> list = new ArrayList<>();
        list.add(info.toUploadInfo());
        String s = GsonUtils.toJson(list);
        return api.uploadImage(type, s);
    }

    public UploadImageApiModel setImage(QNImageModel info) {
        this.info = info;
        return this;
    }

    public UploadImageApiModel setType(int type) {
        this.type = type;
        return this;
    }
}

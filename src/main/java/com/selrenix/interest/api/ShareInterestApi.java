/*
 * Builds a form from the chained setters and posts it to the quote endpoint to share an interest
 * item.
 */
package com.selrenix.interest.api;

import android.text.TextUtils;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.PostRequestServer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class ShareInterestApi extends PostRequestServer<InterestApi, BaseResult, ShareInterestApi> {

    private int aid;
    private String link;
    private String content;
    private String img;
    private int type = 0;
    @Override
    protected Call<BaseResult> call(InterestApi api) {
        Map<String,String> params = new HashMap<>();
        // id and type are always sent, as "0" when never set; content and imgs_url are left out
        // when empty.
        params.put("id", String.valueOf(aid));
        params.put("type", String.valueOf(type));
        if(!TextUtils.isEmpty(content)){
            params.put("content", content);
        }
        if(!TextUtils.isEmpty(img)){
            params.put("imgs_url", img);
        }
        return api.shareInterest(params);
    }

    public ShareInterestApi setAid(int aid) {
        this.aid = aid;
        return this;
    }

    public ShareInterestApi setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareInterestApi setImg(String img) {
        this.img = img;
        return this;
    }

    public ShareInterestApi setLink(String link) {
        this.link = link;
        return this;
    }

    public ShareInterestApi setType(int type) {
        this.type = type;
        return this;
    }
}

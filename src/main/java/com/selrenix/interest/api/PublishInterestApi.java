/*
 * Builds the form for publishing a new interest post or editing an existing one, and posts it to
 * the matching endpoint. Only aid decides which: a value above 0 selects editing. The optional
 * fields are added only when they are non-empty.
 */
package com.selrenix.interest.api;

import android.text.TextUtils;

import com.app.base.bean.BaseResult;
import com.selrenix.interest.bean.PublishInterestResult;
import com.selrenix.network.request.PostRequestServer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class PublishInterestApi extends PostRequestServer<InterestApi, BaseResult<PublishInterestResult>, PublishInterestApi> {
    /**
     * Defaults to public, so content_status is "2" unless setPublic(false) is called.
     */
    private boolean isPublic = true;
    private int aid;
    private String content;
    private String tag_id;
    private String link;
    private String imgs_url;
    /**
     * Starts empty, so tel_type is left out of the form unless it is set to a non-empty string.
     */
    private String tel_type = "";

    @Override
    protected Call<BaseResult<PublishInterestResult>> call(InterestApi api) {
        Map<String,String> params = new HashMap<>();
        // Edit requests send the id but not link or tel_type, which go only with new posts; for
        // example, aid 0 with a link adds "link", while aid 12 ignores it.
        if(this.aid > 0){
            params.put("id", String.valueOf(this.aid));
        }else {
            if(!TextUtils.isEmpty(this.link)){
                params.put("link", this.link);
            }
            if(!TextUtils.isEmpty(this.tel_type)){
                params.put("tel_type", this.tel_type);
            }
        }
        // content is always put, unlike the optional fields below, which are skipped when empty.
        params.put("content", this.content);
        if(!TextUtils.isEmpty(this.tag_id)){
            params.put("tag_id", this.tag_id);
        }
        if(!TextUtils.isEmpty(this.imgs_url)){
            params.put("imgs_url", this.imgs_url);
        }
        params.put("content_status", this.isPublic?"2":"1");

        // Uses the same aid test as above, so the id field and the edit endpoint always go
        // together.
        if(this.aid > 0){
            return api.updateInterest(params);
        }else {
            return api.publishInterest(params);
        }

    }

    public PublishInterestApi setAid(int aid) {
        this.aid = aid;
        return this;
    }

    public PublishInterestApi setContent(String content) {
        this.content = content;
        return this;
    }

    public PublishInterestApi setImgs_url(String imgs_url) {
        this.imgs_url = imgs_url;
        return this;
    }

    public PublishInterestApi setLink(String link) {
        this.link = link;
        return this;
    }

    public PublishInterestApi setPublic(boolean isPublic) {
        this.isPublic = isPublic;
        return this;
    }


    public PublishInterestApi setTag_id(String tag_id) {
        this.tag_id = tag_id;
        return this;
    }

    public PublishInterestApi setTel_type(String tel_type) {
        this.tel_type = tel_type;
        return this;
    }
}

/*
 * Holds values set through setters and flattens them into a string parameter map in getParams,
 * leaving out optional values that are empty.
 */
package com.selrenix.interest.mvp.m;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PublishInterestModel {

    private int aid;
    private String content;
    private String tag_id;
    private String imgs_url;
    private String link;
    private String tel_type = "";

    public PublishInterestModel() {
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setImgs_url(String imgs_url) {
        this.imgs_url = imgs_url;
    }

    /**
     * Content is put even when null, while tag_id and imgs_url are put only if non-empty. A
     * positive aid adds id. Link and tel_type are added only when aid is exactly 0, so aid 5 drops
     * them, and a negative aid gets neither id nor them.
     */
    public Map<String,String> getParams(){
        Map<String, String> map = new HashMap<>();
        if (aid>0) {
            map.put("id",String.valueOf(aid));
        }
        map.put("content", content);
        if (!TextUtils.isEmpty(tag_id)) {
            map.put("tag_id",tag_id);
        }
        if (!TextUtils.isEmpty(imgs_url)) {
            map.put("imgs_url",imgs_url);
        }
        if (aid == 0) {
            if (!TextUtils.isEmpty(link)) {
                map.put("link",link);
            }
            if (!TextUtils.isEmpty(tel_type)) {
                map.put("tel_type",tel_type);
            }
            return map;
        }
        return map;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setTel_type(String tel_type) {
        this.tel_type = tel_type;
    }
}

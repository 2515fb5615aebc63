/*
 * A parsed bean that adds detail fields to IdleBean. Most of its fields are read-only. openUrl,
 * liketimes, is_like and is_favourite have setters, so those can be changed in place after
 * parsing.
 */
package com.selrenix.idle.bean;

import com.google.gson.annotations.SerializedName;
import com.selrenix.common.bean.IdleBean;
import com.selrenix.common.bean.ImagePath;

import java.util.List;

/**
 * A second-hand item with its details: text, pictures, prices, class, condition, link and counts.
 */
public class IdleDetailBean extends IdleBean {
    private String content;
    private String url;
    private String openUrl;
    private String freight;
    /**
     * The JSON key const is a Java keyword, so the field takes another name and SerializedName
     * maps the key to it.
     */
    @SerializedName("const")
    private String constX;
    private int quality;
    private int category_id;
    /**
     * Pictures arrive in two forms, img as ImagePath objects and imgs_url as plain strings; each
     * getter returns its list as parsed.
     */
    private List<ImagePath> img;
    private List<String> imgs_url;
    private int liketimes;
    private int commentnum;
    private int is_like;
    private int is_favourite;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getFreight() {
        return freight;
    }

    public String getConstX() {
        return constX;
    }

    public int getQuality() {
        return quality;
    }

    public int getCategory_id() {
        return category_id;
    }

    public List<ImagePath> getImg() {
        return img;
    }

    public List<String> getImgs_url() {
        return imgs_url;
    }

    public int getLiketimes() {
        return liketimes;
    }

    public void setLiketimes(int liketimes) {
        this.liketimes = liketimes;
    }

    public int getCommentnum() {
        return commentnum;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(int is_favourite) {
        this.is_favourite = is_favourite;
    }
}

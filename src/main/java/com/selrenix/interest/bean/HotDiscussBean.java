package com.selrenix.interest.bean;

import com.selrenix.common.bean.TagsBean;

/**
 * A hot discussion: its cover and title, and the tag it is held under (v1/feeds/hot-topic/{id}
 * answers one as the whole body).
 */
public class HotDiscussBean {

    private int id;
    private String title;
    private String cover_img_url;
    private TagsBean tag_id;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public TagsBean getTag_id() {
        return tag_id;
    }
}

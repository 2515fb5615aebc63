package com.selrenix.live.bean;

import com.selrenix.common.bean.BaseBean;

/**
 * One live broadcast (v1/live/*): id, status, start and end times from BaseBean, plus its title,
 * cover and content.
 */
public class LiveBean extends BaseBean {
    protected String title;
    protected String cover;
    protected String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

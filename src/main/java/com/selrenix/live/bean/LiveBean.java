package com.selrenix.live.bean;

import com.selrenix.common.bean.BaseBean;

/**
 * One live broadcast (v1/live/*): id, status (0 soon, 1 on, 2 over), start and end times from BaseBean, plus its
 * title, cover and content, its kind (type 1: a video live, else a picture-and-text one), how many take part, and
 * the stream and recording addresses of a video live.
 */
public class LiveBean extends BaseBean {
    protected String title;
    protected String cover;
    protected String content;
    protected int type;
    protected int membernum;
    protected String live_url;
    protected String replay_url;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMembernum() {
        return membernum;
    }

    public void setMembernum(int membernum) {
        this.membernum = membernum;
    }

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public String getReplay_url() {
        return replay_url;
    }

    public void setReplay_url(String replay_url) {
        this.replay_url = replay_url;
    }
}

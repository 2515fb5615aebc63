/*
 * Plain holder for one banner, whose fields stay null or zero until set. aid and type say what to
 * open, cover and title what to show, and the nested Extra adds a module id.
 */
package com.selrenix.common.bean;

/**
 * A carousel banner: its picture, and what it opens (aid is a content id or a URL, type the content type).
 */
public class BannerBean {
    protected String aid;
    protected int type;
    protected String cover;
    protected String title;
    /**
     * Null until set, so getExtra can return null and a module id lookup needs a check first.
     */
    protected Extra extra;

    /**
     * What the banner opens besides its aid: the module it belongs to.
     */
    public static class Extra {
        /**
         * Zero until set.
         */
        protected int module_id;

        public int getModule_id() {
            return module_id;
        }

        public void setModule_id(int module_id) {
            this.module_id = module_id;
        }
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }
}

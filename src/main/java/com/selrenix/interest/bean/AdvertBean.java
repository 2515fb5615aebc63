package com.selrenix.interest.bean;

import java.io.Serializable;

/**
 * One advert of the interest feed (v1/advertising/index): who it is from, its text, picture and
 * the page it opens; the id is what a removed advert is kept by.
 */
public class AdvertBean implements Serializable {

    private int id;
    private String author;
    private String avator;
    private String content;
    private String cover;
    private String url;

    public int getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvator() {
        return avator;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}

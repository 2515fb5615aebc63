/*
 * Read-only data of one pick in the list; with no setters, its values stay as they were when the
 * object was filled.
 */
package com.app.home.bean;

/**
 * A shop pick of the shop list.
 */
public class ShopBean {
    private int id;
    private String img;
    private String title;
    private String desc;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}

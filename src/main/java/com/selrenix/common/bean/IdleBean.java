/*
 * Adds listing fields to BaseBean's ids, status and times, so one item carries both. The seller
 * arrives as an AuthorInfo object, and every field here is null until set.
 */
package com.selrenix.common.bean;

import com.app.base.bean.AuthorInfo;

/**
 * A second-hand item in a list: title, cover, price, place and seller.
 */
public class IdleBean extends BaseBean {
    protected String title;
    protected String cover;
    /**
     * The price is a string, so its text is kept as given and is never parsed or checked as a
     * number here.
     */
    protected String price;
    protected String address;
    /**
     * Ready-made text kept beside BaseBean's numeric times; nothing here derives it from them.
     */
    protected String relativeTime;
    protected AuthorInfo author;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(String relativeTime) {
        this.relativeTime = relativeTime;
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }
}

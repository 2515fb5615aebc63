/*
 * Holds one pick in full. The like state is stored as an int but read and written as a boolean,
 * and the like count can be changed after a like.
 */
package com.app.home.bean;

/**
 * One shop pick in full: picture, name, text, price, the link to buy it, and whether the user likes it.
 */
public class ShopDetailBean {
    private int id;
    private String title;
    private String img;
    private String desc;
    private String content;
    private String price;
    private String url;
    private int is_like;
    private int like_count;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getDesc() {
        return desc;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLike() {
        // Only 1 counts as liked; 0 and any other value read as not liked.
        return is_like == 1;
    }

    public void setLike(boolean like) {
        // Writes back 1 or 0, so a later isLike gives what was set.
        is_like = like ? 1 : 0;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }
}

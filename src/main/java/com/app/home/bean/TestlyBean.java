/*
 * Holds the data of one feed sub-item and exposes it only through read-only getters; one class
 * serves several kinds of item, so each kind fills some fields and leaves the rest unset. The
 * class never assigns its fields itself, so an unset number reads as 0 and an unset text, image or
 * list reads as null.
 */
package com.app.home.bean;

import java.util.List;

/**
 * A sub-item of a home feed card: a new or test product, an advert, or a shop with its goods.
 */
public class TestlyBean {
    private int id;
    private String cover;
    private String title;
    private double score;
    private int status;
    private int choose_num;
    private int sign_num;
    private String author;
    private String content;
    private String url;
    private String name;
    private String desc;
    private String img;
    private int like_count;
    private int view_count;
    /**
     * The shop's goods; null when unset, so callers check it before iterating.
     */
    private List<Goods> dataList;

    public int getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public double getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public int getChoose_num() {
        return choose_num;
    }

    public int getSign_num() {
        return sign_num;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getView_count() {
        return view_count;
    }

    public List<Goods> getDataList() {
        return dataList;
    }

    /** One of a shop's goods. */
    public static class Goods {
        private String goods_img;

        public String getGoods_img() {
            return goods_img;
        }
    }
}

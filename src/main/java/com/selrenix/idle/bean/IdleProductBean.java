package com.selrenix.idle.bean;

/**
 * A product found by the item's text, linked to a second-hand item.
 */
public class IdleProductBean {
    private int id;
    private String title;
    private String cover;
    private double product_score;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public double getProduct_score() {
        return product_score;
    }
}

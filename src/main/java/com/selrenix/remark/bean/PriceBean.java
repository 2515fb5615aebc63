/*
 * Getters only. price stays a String and is shown as given, url is the offer's link, and platform
 * is a plain int code.
 */
package com.selrenix.remark.bean;

/**
 * One shop's offer for a product: the platform code (1 京东 ... 6 亚马逊), its icon, price and link.
 */
public class PriceBean {
    private int platform;
    private String icon;
    private String price;
    private String url;

    public int getPlatform() {
        return platform;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }
}

package com.selrenix.idle.bean;

/**
 * The three amounts typed in the price dialog: asking price, original price and freight.
 */
public class PriceBean {
    private String price;
    private String oldPrice;
    private String freight;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }
}

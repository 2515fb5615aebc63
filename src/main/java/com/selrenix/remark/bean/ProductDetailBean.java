/*
 * Getters only. The product feeds the page's header and title, and the review list replaces the
 * page's rows.
 */
package com.selrenix.remark.bean;

import java.util.List;

/**
 * The product page's data: the product and its latest reviews.
 */
public class ProductDetailBean {
    private ProductBean product;
    private List<ReviewBeanV411> reviews;

    public ProductBean getProduct() {
        return product;
    }

    public List<ReviewBeanV411> getReviews() {
        return reviews;
    }
}

/*
 * Groups three lists for a user center: products in have and want, and reviews in review. Each
 * list is null until set.
 */
package com.selrenix.remark.bean;

import java.util.List;

public class RemarkCenterBean {
    /**
     * have and want share the ProductBean element type; only review holds ReviewBean.
     */
    private List<ProductBean> have;
    private List<ReviewBean>  review;
    private List<ProductBean> want;

    public List<ProductBean> getHave() {
        return have;
    }

    public List<ReviewBean> getReview() {
        return review;
    }

    public List<ProductBean> getWant() {
        return want;
    }

    public void setHave(List<ProductBean> have) {
        this.have = have;
    }

    public void setReview(List<ReviewBean> review) {
        this.review = review;
    }

    public void setWant(List<ProductBean> want) {
        this.want = want;
    }
}

/*
 * Extends BaseResult with HomeReviewBean as its type argument and adds three lists: new_products,
 * popular_products and recommend_list, each null until set.
 */
package com.selrenix.remark.bean;

import com.app.base.bean.BaseResult;

import java.util.List;

public class RemarkHomeBean extends BaseResult<HomeReviewBean> {

    private List<ProductBean> new_products;
    private List<ProductBean> popular_products;
    /**
     * recommend_list uses HomeReviewBean, the same element type as the BaseResult type argument,
     * while the two product lists use ProductBean.
     */
    private List<HomeReviewBean> recommend_list;

    public List<ProductBean> getNew_products() {
        return new_products;
    }

    public List<ProductBean> getPopular_products() {
        return popular_products;
    }

    public List<HomeReviewBean> getRecommend_list() {
        return recommend_list;
    }
    public void setNew_products(List<ProductBean> new_products) {
        this.new_products = new_products;
    }

    public void setPopular_products(List<ProductBean> popular_products) {
        this.popular_products = popular_products;
    }

    public void setRecommend_list(List<HomeReviewBean> recommend_list) {
        this.recommend_list = recommend_list;
    }
 
}

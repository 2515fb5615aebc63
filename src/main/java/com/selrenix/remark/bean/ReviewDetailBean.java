/*
 * Holds the detail of one review: author, likers, text, images, score, location, the owned flag,
 * the reviewed product, related reviews and tags. It only stores values through getters and
 * setters, with no checks. The getters return the stored lists themselves, so a caller that
 * changes a returned list changes the bean.
 */
package com.selrenix.remark.bean;

import com.app.base.bean.AuthorInfo;
import com.selrenix.common.bean.BaseExtraBean;
import com.selrenix.common.bean.ImagePath;
import com.selrenix.common.bean.TagsBean;

import java.util.List;

public class ReviewDetailBean extends BaseExtraBean {

    protected AuthorInfo author;
    /**
     * Users shown as having liked the review; null until setLikelist is called.
     */
    protected List<AuthorInfo> likelist;

    protected String content;
    protected List<ImagePath> imgs_url;
    protected double score;
    protected String location;

    /**
     * Raw integer state, stored exactly as set; this class gives no meaning to particular values.
     */
    protected int have;

    /**
     * The product object and product_id are set separately and are not kept in step, so they can
     * disagree or one can be unset.
     */
    protected ProductBean product;
    protected int product_id;
    /**
     * Typed as ReviewBean rather than ReviewDetailBean, so each related entry carries only what
     * ReviewBean holds.
     */
    protected List<ReviewBean> relatedReviews;

    protected List<TagsBean> tags;

    public AuthorInfo getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public int getHave() {
        return have;
    }

    public List<ImagePath> getImgs_url() {
        return imgs_url;
    }

    public List<AuthorInfo> getLikelist() {
        return likelist;
    }

    public String getLocation() {
        return location;
    }

    public ProductBean getProduct() {
        return product;
    }

    public int getProduct_id() {
        return product_id;
    }

    public List<ReviewBean> getRelatedReviews() {
        return relatedReviews;
    }

    public double getScore() {
        return score;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHave(int have) {
        this.have = have;
    }

    public void setImgs_url(List<ImagePath> imgs_url) {
        this.imgs_url = imgs_url;
    }

    public void setLikelist(List<AuthorInfo> likelist) {
        this.likelist = likelist;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setProduct(ProductBean product) {
        this.product = product;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setRelatedReviews(List<ReviewBean> relatedReviews) {
        this.relatedReviews = relatedReviews;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }
}

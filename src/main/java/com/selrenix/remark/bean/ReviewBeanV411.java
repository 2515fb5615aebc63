/*
 * Carries the same review fields as ReviewBean except that imgs_url is a list of strings, and
 * always reports view type 0.
 */
package com.selrenix.remark.bean;

import com.app.base.bean.AuthorInfo;
import com.selrenix.common.bean.BaseExtraBean;
import com.evil.recycler.inface.IRecyclerData;

import java.util.List;

public class ReviewBeanV411 extends BaseExtraBean implements IRecyclerData{

    /**
     * A list rather than one string; imgs_num is stored separately and is not checked against the
     * list's size.
     */
    protected List<String> imgs_url;
    protected String    content;
    protected double    score;
    protected int       imgs_num;
    protected String    product;
    protected AuthorInfo author;
    protected int       have;

    public AuthorInfo getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public int getHave() {
        return have;
    }

    public int getImgs_num() {
        return imgs_num;
    }

    public List<String> getImgs_url() {
        return imgs_url;
    }
    public String getProduct() {
        return product;
    }

    public double getScore() {
        return score;
    }

    /**
     * Always 0 whether or not images are present, unlike ReviewBean, which returns 1 when it has
     * an image URL.
     */
    @Override
    public int recycleType() {
        return 0;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * As in ReviewBean, only setHave, setImgs_num and setScore return this for chaining.
     */
    public ReviewBeanV411 setHave(int have) {
        this.have = have;
        return this;
    }
    public ReviewBeanV411 setImgs_num(int imgs_num) {
        this.imgs_num = imgs_num;
        return this;
    }

    /**
     * Stores the list reference passed in; no copy is made.
     */
    public void setImgs_url(List<String> imgs_url) {
        this.imgs_url = imgs_url;
    }
    public void setProduct(String product) {
        this.product = product;
    }

    public ReviewBeanV411 setScore(double score) {
        this.score = score;
        return this;
    }

}

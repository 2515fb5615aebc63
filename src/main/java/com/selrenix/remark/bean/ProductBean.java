/*
 * Carries one product's data (titles, price, scores, counts, tags, covers, a nested
 * ProductTypesBean spec sheet and a UserReview) for display in a recycler list. Fields are
 * protected, so subclasses and same-package classes can read them directly. recycleType always
 * returns 0, so every product uses one view type. Accessors do no checks or copies, and
 * setUser_score alone returns this for chaining.
 */
package com.selrenix.remark.bean;

import com.selrenix.common.bean.BaseExtraBean;
import com.selrenix.common.bean.ImagePath;
import com.selrenix.common.bean.TagsBean;
import com.evil.recycler.inface.IRecyclerData;

import java.util.List;

public class ProductBean extends BaseExtraBean implements IRecyclerData {

    protected String              brand_title;
    protected String              content;
    /**
     * cover is a single String, while covers, declared further down, is a list of ImagePath; they
     * are separate fields and neither is derived from the other.
     */
    protected String              cover;
    protected int                 digest;
    protected int                 have;
    protected int                 issue_status;
    /**
     * Price is kept as a String, so it is neither parsed nor validated here.
     */
    protected String                price;
    /**
     * product_score and score are two distinct doubles, and nothing here links them.
     */
    protected double              product_score;
    protected int                 products_type;
    protected String              purchase_link_url;
    /**
     * ProductTypesBean has a field of the same name; the two copies are independent.
     */
    protected String                screen_size;
    protected String              title;
    /**
     * Typed as UserReview rather than as a number.
     */
    protected UserReview        user_score;
    /**
     * Nested spec sheet that stays null unless set, so check it before reading its fields.
     */
    protected ProductTypesBean    productTypes;
    protected int                 want_num;
    protected double              score;
    protected int                 have_num;
    protected List<TagsBean>      tags;
    protected String              from;

    public String getBrand_title() {
        return brand_title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public List<ImagePath> getCovers() {
        return covers;
    }

    public int getDigest() {
        return digest;
    }

    public String getFrom() {
        return from;
    }

    public int getHave() {
        return have;
    }

    public int getHave_num() {
        return have_num;
    }

    public int getImgs_count() {
        return imgs_count;
    }

    public int getIssue_status() {
        return issue_status;
    }

    public String getPrice() {
        return price;
    }

    public ProductTypesBean getProductTypes() {
        return productTypes;
    }

    public double getProduct_score() {
        return product_score;
    }

    public int getProducts_type() {
        return products_type;
    }

    public String getPurchase_link_url() {
        return purchase_link_url;
    }

    public double getScore() {
        return score;
    }

    public String getScreen_size() {
        return screen_size;
    }

    public List<TagsBean> getTags() {
        return tags;
    }
    public String getTitle() {
        return title;
    }

    public UserReview getUser_score() {
        return user_score;
    }

    public int getWant_num() {
        return want_num;
    }
    /**
     * Declared after the getters; field order in Java does not affect access, and both fields are
     * protected like the rest.
     */
    protected List<ImagePath>     covers;
    /**
     * Stored separately from covers, so it need not match covers.size().
     */
    protected int                 imgs_count;

    public void setBrand_title(String brand_title) {
        this.brand_title = brand_title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCovers(List<ImagePath> covers) {
        this.covers = covers;
    }

    public void setDigest(int digest) {
        this.digest = digest;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setHave(int have) {
        this.have = have;
    }

    public void setHave_num(int have_num) {
        this.have_num = have_num;
    }

    public void setImgs_count(int imgs_count) {
        this.imgs_count = imgs_count;
    }

    public void setIssue_status(int issue_status) {
        this.issue_status = issue_status;
    }

    public void setPrice(String  price) {
        this.price = price;
    }

    public void setProductTypes(ProductTypesBean productTypes) {
        this.productTypes = productTypes;
    }

    public void setProduct_score(double product_score) {
        this.product_score = product_score;
    }

    public void setProducts_type(int products_type) {
        this.products_type = products_type;
    }

    public void setPurchase_link_url(String purchase_link_url) {
        this.purchase_link_url = purchase_link_url;
    }
    public void setScore(double score) {
        this.score = score;
    }

    public void setScreen_size(String screen_size) {
        this.screen_size = screen_size;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The only setter in this class that returns this, which lets setUser_score(...) start a
     * chain.
     */
    public ProductBean setUser_score(UserReview user_score) {
        this.user_score = user_score;
        return this;
    }

    public void setWant_num(int want_num) {
        this.want_num = want_num;
    }

    /**
     * Always 0, unlike ReviewBean and HomeReviewBean, which choose a type from their data.
     */
    @Override
    public int recycleType() {
        return 0;
    }



}

/*
 * Keeps one review (text, score, a single image URL string, image count, product and author) and
 * chooses its list view type from whether an image URL is present.
 */
package com.selrenix.remark.bean;

import android.text.TextUtils;

import com.app.base.bean.AuthorInfo;
import com.selrenix.common.bean.BaseExtraBean;
import com.evil.recycler.inface.IRecyclerData;

public class ReviewBean extends BaseExtraBean implements IRecyclerData{

    /**
     * A single String here, unlike ReviewBeanV411, which holds a list; recycleType reads this
     * field.
     */
    protected String    imgs_url;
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

    public String getImgs_url() {
        return imgs_url;
    }
    public String getProduct() {
        return product;
    }

    public double getScore() {
        return score;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * setHave, setImgs_num and setScore return this for chaining; the other setters are void.
     */
    public ReviewBean setHave(int have) {
        this.have = have;
        return this;
    }
    public ReviewBean setImgs_num(int imgs_num) {
        this.imgs_num = imgs_num;
        return this;
    }

    public void setImgs_url(String imgs_url) {
        this.imgs_url = imgs_url;
    }
    public void setProduct(String product) {
        this.product = product;
    }

    public ReviewBean setScore(double score) {
        this.score = score;
        return this;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both give 0; any non-empty URL, even a lone
     * space, gives 1.
     */
    @Override
    public int recycleType() {
        return TextUtils.isEmpty(imgs_url) ? 0 : 1;
    }
}

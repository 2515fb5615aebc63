/*
 * Keeps one review entry (author, text, cover image, score, counts, commenters and tags) and
 * reports a view type through recycleType so a list can choose a layout. Product reviews get type
 * 2; other reviews get 1 when they have a cover and 0 when they do not. Everything else is a plain
 * getter or setter with no checks, so any object field may be null and any number 0.
 */
package com.selrenix.remark.bean;

import com.app.base.bean.AuthorInfo;
import com.selrenix.common.bean.ImagePath;
import com.selrenix.common.bean.TagsBean;
import com.evil.recycler.inface.IRecyclerData;

import java.util.List;

public class HomeReviewBean implements IRecyclerData {

    private AuthorInfo       author;
    private String           content;
    /**
     * Whether this is null decides between view types 0 and 1 for reviews that are not product
     * reviews.
     */
    private ImagePath        cover;
    /**
     * Stored as a double; no range is enforced here.
     */
    private double           score;
    private int              id;
    private int              status;
    private int              product_id;
    private int              liketimes;
    /**
     * Kept as an int rather than a boolean, and stored exactly as set.
     */
    private int              is_like;
    private int              commentnum;
    private int              hot_comment_num;
    /**
     * Only the value "product" is singled out, by recycleType.
     */
    private String           review_type;
    private int              hot_review_num;
    private String           product_name;
    private int              have;
    /**
     * May be null if never set, so check it before iterating.
     */
    private List<AuthorInfo> comment_user_list;
    private List<TagsBean>   tags;

    /**
     * review_type is tested first, so a product review with a cover still gets 2. Calling equals
     * on the constant lets a null review_type fall through instead of throwing. Example:
     * review_type "text" with cover null gives 0, and with a cover gives 1.
     */
    @Override
    public int recycleType() {
        if("product".equals(review_type))    {
            return 2;
        }else if (cover == null) {
            return 0;
        }else {
            return 1;
        }
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public List<AuthorInfo> getComment_user_list() {
        return comment_user_list;
    }

    public int getCommentnum() {
        return commentnum;
    }

    public String getContent() {
        return content;
    }

    public ImagePath getCover() {
        return cover;
    }

    public int getHave() {
        return have;
    }

    public int getHot_comment_num() {
        return hot_comment_num;
    }

    public int getHot_review_num() {
        return hot_review_num;
    }

    public int getId() {
        return id;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getLiketimes() {
        return liketimes;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getReview_type() {
        return review_type;
    }

    public double getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    /**
     * Setters here return nothing, unlike the chained setters of ReviewBean, so calls cannot be
     * chained.
     */
    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public void setComment_user_list(List<AuthorInfo> comment_user_list) {
        this.comment_user_list = comment_user_list;
    }

    public void setCommentnum(int commentnum) {
        this.commentnum = commentnum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(ImagePath cover) {
        this.cover = cover;
    }

    public void setHave(int have) {
        this.have = have;
    }

    public void setHot_comment_num(int hot_comment_num) {
        this.hot_comment_num = hot_comment_num;
    }

    public void setHot_review_num(int hot_review_num) {
        this.hot_review_num = hot_review_num;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setLiketimes(int liketimes) {
        this.liketimes = liketimes;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setReview_type(String review_type) {
        this.review_type = review_type;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }



}

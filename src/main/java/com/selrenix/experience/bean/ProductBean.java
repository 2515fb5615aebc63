/*
 * Product record used as an item in a recycler list: plain fields for counts, text, flags, price
 * and cover, each with a getter and setter. It can also nest further products (hot) and ExperBean
 * entries (list), so one object can carry a whole section of related data. recycleType gives 0 for
 * every instance, and ApplyInfo inherits this unchanged. setPrice is the only setter that returns
 * the object itself.
 */
package com.selrenix.experience.bean;

import com.selrenix.common.bean.BaseExtraBean;
import com.evil.recycler.inface.IRecyclerData;

import java.util.List;

/**
 * <h1>体验商品</h1>
 */

public class ProductBean extends BaseExtraBean implements IRecyclerData {

    /**
     * choose_num : 1000
     * sign_num : 442
     * title : 发那科南科大嘎嘎 [1223]
     * coin : 11
     * content : fsdfdssdafdsfa
     * digest : 0
     * relativeTime : 刚刚
     * recommend : 0
     * is_self : 1
     * id : 123
     * sign_status : 1
     */

    protected int choose_num;
    /**
     * Counts such as choose_num and sign_num are plain ints, so they default to 0 when never set.
     */
    protected int sign_num;
    protected String title;
    protected int coin;
    protected String content;
    protected String sale_url;
    protected int digest;
    protected String relativeTime;
    protected int recommend;
    /**
     * Flag-like fields (digest, recommend, is_self, sign_status, checked) are stored as raw ints;
     * the class itself gives no meaning to their values.
     */
    protected int is_self;
    protected String cover;
    protected int sign_status;
    /**
     * Nested list of the same type, so a product can hold other products; it stays null unless a
     * setter or deserializer fills it.
     */
    protected List<ProductBean> hot;
    protected String price;
    protected String name;
    /**
     * Nested ExperBean entries, null until set.
     */
    protected List<ExperBean> list;
    protected int checked;

    /**
     * Explicit no-argument constructor, so instances can be built empty and filled through
     * setters.
     */
    public ProductBean() {
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getChoose_num() {
        return choose_num;
    }

    public int getSign_num() {
        return sign_num;
    }

    public String getTitle() {
        return title;
    }

    public int getCoin() {
        return coin;
    }

    public String getContent() {
        return content;
    }

    public String getSale_url() {
        return sale_url;
    }

    public int getDigest() {
        return digest;
    }

    public String getRelativeTime() {
        return relativeTime;
    }

    public int getRecommend() {
        return recommend;
    }

    public int getIs_self() {
        return is_self;
    }

    public String getCover() {
        return cover;
    }

    public int getSign_status() {
        return sign_status;
    }

    public List<ProductBean> getHot() {
        return hot;
    }

    public void setChoose_num(int choose_num) {
        this.choose_num = choose_num;
    }

    public void setSign_num(int sign_num) {
        this.sign_num = sign_num;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSale_url(String sale_url) {
        this.sale_url = sale_url;
    }

    public void setDigest(int digest) {
        this.digest = digest;
    }

    public void setRelativeTime(String relativeTime) {
        this.relativeTime = relativeTime;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setIs_self(int is_self) {
        this.is_self = is_self;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSign_status(int sign_status) {
        this.sign_status = sign_status;
    }

    public void setHot(List<ProductBean> hot) {
        this.hot = hot;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns this instead of void, so a call such as new ProductBean().setPrice("9.9") can be
     * chained or used as an expression.
     */
    public ProductBean setPrice(String price) {
        this.price = price;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ExperBean> getList() {
        return list;
    }

    public void setList(List<ExperBean> list) {
        this.list = list;
    }

    /**
     * Fixed at 0 for every ProductBean and subclass here, so an adapter switching on this value
     * treats them all as the same item kind.
     */
    @Override
    public int recycleType() {
        return 0;
    }
}

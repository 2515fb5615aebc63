/*
 * A draft idle listing for publishing or editing, stored locally with LitePal together with its
 * images. copyFromIdle fills one draft from another. isNotEmpty and emptyTip check the required
 * fields in the same order. save writes the images and then the listing, but only for new drafts;
 * drafts in edit mode are never persisted.
 */
package com.selrenix.idle.bean;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.app.mvp.IBaseModel;
import com.app.tool.Tools;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.LitePalSupport;

public class PublishIdle extends LitePalSupport implements IBaseModel {
    private String content;//内容
    private String price;//价格
    private int cid;//类型
    private String cidName;//类型名称
    private String consts;
    private String freight;//运费
    private String address;// 地址
    private int cover;//首图，网络图
    private double productScore;
    private String productCover;
    private String product;
    private int product_id;
    private int quality;//成色
    private String qualityName;//成色名称
    private String url;//h5链接
    /**
     * Starts as an empty list, so getUploadImages never returns null. Callers and copyFromIdle add
     * to this same list.
     */
    private List<PublishImage> uploadImages = new ArrayList<>();


    private int aid;
    /**
     * Copied by copyFromIdle. When it is true, save returns false without writing anything.
     */
    private boolean isUpdate;

    public boolean isUpdate() {
        return isUpdate;
    }

    /**
     * Copies the fields one by one. Images are appended rather than replaced, so a draft that
     * already has images keeps them plus the source's images. The added PublishImage objects are
     * shared with the source, not duplicated.
     */
    public void copyFromIdle(PublishIdle idle) {
        setContent(idle.getContent());
        setPrice(idle.getPrice());
        setCid(idle.getCid());
        setCidName(idle.getCidName());
        setConsts(idle.getConsts());
        setFreight(idle.getFreight());
        setQuality(idle.getQuality());
        setQualityName(idle.getQualityName());
        setCover(idle.getCover());
        setUrl(idle.getUrl());
        setAddress(idle.getAddress());
        getUploadImages().addAll(idle.getUploadImages());
        setUpdate(idle.isUpdate());
        setAid(idle.getAid());
        setProduct(idle.getProduct());
        setProduct_id(idle.getProduct_id());
        setProductCover(idle.getProductCover());
        setProductScore(idle.getProductScore());
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getConsts() {
        return consts;
    }

    public void setConsts(String consts) {
        this.consts = consts;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public double getProductScore() {
        return productScore;
    }

    public void setProductScore(double productScore) {
        this.productScore = productScore;
    }

    public String getProductCover() {
        return productCover;
    }

    public void setProductCover(String productCover) {
        this.productCover = productCover;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    /**
     * Unlinks the product: clears both text references and resets the id and score to zero. All
     * other fields are left as they are.
     */
    public void noProduct(){
        this.product = null;
        this.productCover = null;
        this.product_id = 0;
        this.productScore = 0d;
    }

    public String getQualityName() {
        return qualityName;
    }

    public void setQualityName(String qualityName) {
        this.qualityName = qualityName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCidName() {
        return cidName;
    }

    public void setCidName(String cidName) {
        this.cidName = cidName;
    }

    public int getCover() {
        return cover;
    }

    public void setCover(int cover) {
        this.cover = cover;
    }

    public List<PublishImage> getUploadImages() {
        return uploadImages;
    }


    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * All of these must hold: content non-blank after trimming, price and address non-empty, at
     * least one image, and cid and quality both positive. For example, content "   " fails, and so
     * does quality 0.
     */
    public boolean isNotEmpty(){
        if (TextUtils.isEmpty(content)||TextUtils.isEmpty(content.trim())) {
            return false;
        } else if (TextUtils.isEmpty(price)) {
            return false;
        } else if (TextUtils.isEmpty(address)) {
             return false;
        } else if (Tools.Empty.isEmpty(uploadImages)) {
            return false;
        } else if(cid<=0||quality<=0){
            return false;
        }
        return true;
    }

    /**
     * Returns the message for the first failed check, in the same order as isNotEmpty. The last
     * message asks the user to pick quality and category, and it is returned whenever the text,
     * price, address and image checks pass, even if every field is valid. So only call this after
     * isNotEmpty has returned false.
     */
    public String emptyTip(){
        if (TextUtils.isEmpty(content)||TextUtils.isEmpty(content.trim())) {
            return "请填写闲置内容";
        } else if (TextUtils.isEmpty(price)) {
            return "请填写价格";
        } else if (TextUtils.isEmpty(address)) {
            return "请选择所在地";
        } else if (Tools.Empty.isEmpty(uploadImages)) {
            return "请添加闲置图片";
        } else if (Tools.Empty.isEmpty(uploadImages)) {
            return "请添加闲置图片";
        }
        return "请选择成色与分类";
    }

    /**
     * Each image's saved state is cleared and the image is saved first, so it is inserted as a new
     * row. Then the listing's own state is cleared, so super.save inserts it fresh instead of
     * updating an earlier row.
     */
    @Override
    public boolean save() {
        if(!isUpdate){
            if (!Tools.Empty.isEmpty(uploadImages)) {
                for (PublishImage image : uploadImages) {
                    image.clearSavedState();
                    image.save();
                }
            }
            this.clearSavedState();
            return super.save();
        }
        return false;
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {

    }
}

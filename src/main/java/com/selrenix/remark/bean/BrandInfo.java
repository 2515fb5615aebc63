/*
 * id has only a getter, while alpha, pingyin and letters have setters so the index data can be
 * filled in after the brand arrives. ILetters reads pingyin, letters and getOriginalName, and
 * IRecyclerData's recycleType gives every brand the same row type 0.
 */
package com.selrenix.remark.bean;

import com.evil.recycler.inface.IRecyclerData;
import com.selrenix.commonview.sidebar.ILetters;

/**
 * A product brand: its id and title, plus the pinyin initials and index letter that the brand
 * picker fills in for its letter index.
 */
public class BrandInfo implements ILetters, IRecyclerData {
    private int id;
    private String brand_title;
    private String alpha;
    private String pingyin;
    private String letters;

    public int getId() {
        return id;
    }

    public String getBrand_title() {
        return brand_title;
    }

    public void setBrand_title(String brand_title) {
        this.brand_title = brand_title;
    }

    public String getAlpha() {
        return alpha;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    @Override
    public String getPingyin() {
        return pingyin;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }

    @Override
    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    @Override
    public int recycleType() {
        return 0;
    }

    /** The brand is indexed by its title. */
    @Override
    public String getOriginalName() {
        return brand_title;
    }
}

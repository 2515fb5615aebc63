/*
 * Pairs a batch of PictureItemsBean with a String tag; both are set once in the constructor and
 * are only exposed through getters.
 */
package com.selrenix.whaleimage.bean;

import com.selrenix.common.bean.PictureItemsBean;

import java.util.List;

public class PictureLoadMoreEvent {
    private List<PictureItemsBean> beans;
    private String tag;

    public PictureLoadMoreEvent(List<PictureItemsBean> beans, String tag) {
        this.beans = beans;
        this.tag = tag;
    }

    public List<PictureItemsBean> getBeans() {
        return beans;
    }

    public String getTag() {
        return tag;
    }
}

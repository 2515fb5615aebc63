/*
 * Holds a list of PictureItemsBean for a detail view as one recycler entry. recycleType always
 * returns 0, so every instance reports the same view type.
 */
package com.selrenix.whaleimage.bean;

import com.selrenix.common.bean.PictureItemsBean;
import com.evil.recycler.inface.IRecyclerData;

import java.util.List;

/**
 * @des 详情封装类
 */
public class PictureDetailsBean implements IRecyclerData {
    private List<PictureItemsBean> pictureItemsBeans;


    public List<PictureItemsBean> getPictureItemsBeans() {
        return pictureItemsBeans;
    }

    public void setPictureItemsBeans(List<PictureItemsBean> pictureItemsBeans) {
        this.pictureItemsBeans = pictureItemsBeans;
    }

    @Override
    public int recycleType() {
        return 0;
    }
}

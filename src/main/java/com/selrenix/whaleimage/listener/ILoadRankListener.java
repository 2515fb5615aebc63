/*
 * Receives three separate picture lists, one through each method: like, download and rank.
 */
package com.selrenix.whaleimage.listener;

import com.selrenix.common.bean.PictureItemsBean;

import java.util.List;

public interface ILoadRankListener {
    void like(List<PictureItemsBean> data);
    void download(List<PictureItemsBean> data);
    void rank(List<PictureItemsBean> data);
}

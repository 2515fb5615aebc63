/*
 * Receives one loaded picture list, which PictureDataCallback sets to null when loading fails.
 */
package com.selrenix.whaleimage.listener;

import com.selrenix.common.bean.PictureItemsBean;

import java.util.List;

public interface ILoadPictureResult {
    void pictureList(List<PictureItemsBean> data);
}

/*
 * Wraps one PictureItemsBean, fixed at construction and exposed read-only through getBean.
 */
package com.selrenix.whaleimage.bean;

import com.selrenix.common.bean.PictureItemsBean;

public class PictureDeleteEvent {
    private PictureItemsBean bean;

    public PictureDeleteEvent(PictureItemsBean bean) {
        this.bean = bean;
    }

    public PictureItemsBean getBean() {
        return bean;
    }
}

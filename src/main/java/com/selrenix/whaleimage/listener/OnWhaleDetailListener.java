/*
 * Delivers refreshed picture data, and reports like state through onZan, which also carries a
 * success flag, and through onZanSync.
 */
package com.selrenix.whaleimage.listener;

import com.selrenix.common.bean.PictureItemsBean;

public interface OnWhaleDetailListener {
     void onRefreshData(PictureItemsBean data);

     void onZan(boolean isZan, boolean isSuccess);
     void onZanSync(boolean isZan);
}

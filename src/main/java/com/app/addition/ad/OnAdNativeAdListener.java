/*
 * Receives one batch of loaded native ads as wrapped records, or a failure message.
 */
package com.app.addition.ad;

import java.util.List;

public interface OnAdNativeAdListener {
    /**
     * 获取结果
     * @param unifiedADDataList
     */
    public void onResult(List<MobileAdData> unifiedADDataList);

    /**
     * 获取 广告信息失败
     */
    public void onError(String message);
}

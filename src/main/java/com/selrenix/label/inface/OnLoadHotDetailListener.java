/*
 * Single-method callback that receives a HotDiscussBean through onLoadResult.
 */
package com.selrenix.label.inface;

import com.selrenix.interest.bean.HotDiscussBean;

/**
 * 监听HotDetail加载结果
 *
 */

public interface OnLoadHotDetailListener {
    public void onLoadResult(HotDiscussBean newDetail);
}

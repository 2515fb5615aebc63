/*
 * Single-method callback that receives a TagsBean through onLoadResult.
 */
package com.selrenix.label.inface;

import com.selrenix.common.bean.TagsBean;

/**
 * 监听label加载结果
 *
 */

public interface OnLoadLableDetailListener {
    public void onLoadResult(TagsBean newLabel);
}

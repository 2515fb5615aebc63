/*
 * Callback that delivers a list of picked media together with a position index.
 */
package com.selrenix.common.impl;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface OnSelectImageListener {
    void onSelectImage(int position, List<LocalMedia> selectList);
}

/*
 * Supplies ImageMulitViewHolder cells built from holder_image_mulit_adapter and copies the
 * adapter's maxWidth into each new holder. The value is copied only when the holder is created, so
 * maxWidth must be set first.
 */
package com.selrenix.interest.imagemuilt

import android.view.View

import com.selrenix.common.bean.ImagePath
import com.selrenix.interest.R
import com.evil.recycler.adapter.RecyclerViewAdapter

class ImageMulitAdapter : RecyclerViewAdapter<ImagePath,ImageMulitViewHolder>() {
    var maxWidth = 0
    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_image_mulit_adapter;
    }

    override fun createViewHolder(view: View, viewType: Int): ImageMulitViewHolder {
        return ImageMulitViewHolder(view).apply {
            maxWidth = this@ImageMulitAdapter.maxWidth
        }
    }
    override fun attachParent(): Boolean {
        return false;
    }

}

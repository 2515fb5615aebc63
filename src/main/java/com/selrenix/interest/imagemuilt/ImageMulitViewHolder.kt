/*
 * Binds one ImagePath into a cell. Only when the adapter holds exactly one item does the cell size
 * itself from the image's dimensions; with several items the layout manager decides the size. The
 * computed size is stored back in widthTemp and heightTemp, so later binds of the same item skip
 * the rescaling.
 */
package com.selrenix.interest.imagemuilt

import android.view.View
import android.view.ViewGroup

import com.app.base.AdapterUtils
import com.app.tool.Tools
import com.selrenix.common.bean.ImagePath
import com.selrenix.commonview.view.GifRoundImageView
import com.selrenix.interest.R
import com.evil.recycler.holder.RecyclerViewHolder

class ImageMulitViewHolder(itemView: View) : RecyclerViewHolder<ImagePath>(itemView) {
    private lateinit var ivPic: GifRoundImageView
    private val maxHeight = AdapterUtils.percent(300.0f)
    private val minWidth = AdapterUtils.percent(120.0f)
    var maxWidth = 0
    override fun onBindData(data: ImagePath) {
        // The cast assumes this holder is only created by ImageMulitAdapter.
        val adapter = adapter as ImageMulitAdapter
        val dataCount = adapter.dataCount
        if (dataCount == 1) {
            if (data.heightTemp > 0 && data.widthTemp > 0) {
                val layoutParams = itemView.layoutParams
                if (layoutParams != null) {
                    layoutParams.width = data.widthTemp
                    layoutParams.height = data.heightTemp
                    itemView.requestLayout()
                } else {
                    itemView.layoutParams = ViewGroup.LayoutParams(data.widthTemp, data.heightTemp)
                }
            } else {
                // Fits the image within maxWidth and maxHeight using the factor from
                // getConfineScaling; maxWidth is copied from the adapter and stays 0 if it was
                // never set.
                val scaling = Tools.Math.getConfineScaling(maxWidth, maxHeight, data.width, data.height)
                var width = (data.width * scaling).toInt()
                // Narrow images are widened to minWidth while height keeps its scaled value, so
                // the cell can differ from the image's aspect ratio.
                if (width < minWidth) {
                    width = minWidth
                }
                val height = (data.height * scaling).toInt()
                data.heightTemp = height
                data.widthTemp = width
                val layoutParams = itemView.layoutParams
                if (layoutParams != null) {
                    layoutParams.width = width
                    layoutParams.height = height
                    itemView.requestLayout()
                } else {
                    itemView.layoutParams = ViewGroup.LayoutParams(width, height)
                }
            }
        }
        ivPic.imagePath = data.path
    }

    override fun onViewAttachedToWindow() {

    }

    override fun onViewDetachedFromWindow() {

    }

    override fun initView(rootView: View) {
        ivPic = rootView.findViewById(R.id.iv_pic)
    }
}

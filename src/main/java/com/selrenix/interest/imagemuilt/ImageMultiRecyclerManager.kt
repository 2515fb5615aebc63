/*
 * Shows a list of images in a RecyclerView, either as one scaled image or as a six-column span
 * grid, and serves as that grid's span-size lookup. setData clears the adapter, picks the layout
 * manager by item count and fixes the RecyclerView height through initViewHeight before handing
 * over the data. It then installs a click listener that opens the image viewer and reports a view.
 * getSpanSize reads the adapter's current count, so that count must match the list last passed to
 * setData.
 */
package com.selrenix.interest.imagemuilt

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.base.AdapterUtils
import com.arasthel.spannedgridlayoutmanager.SpanSize
import com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager
import com.arasthel.spannedgridlayoutmanager.sample.SpaceItemDecorator
import com.app.tool.Tools
import com.selrenix.common.activity.DGOpenImageActivity
import com.selrenix.common.bean.ImagePath
import com.selrenix.interest.R
import com.selrenix.interest.api.ViewsImageApi
import com.flyjingfish.openimagelib.OpenImage
import com.flyjingfish.openimagelib.enums.MediaType
import com.flyjingfish.openimagelib.listener.LayoutManagerFindVisiblePosition

class ImageMultiRecyclerManager(recyclerView: RecyclerView) : SpannedGridLayoutManager.SpanSizeLookup() {
    var maxRecyclerWidth = 0
    /**
     * Sizes are in columns and rows of the six-column grid; equal sides keep every cell square.
     */
    private val spanSize6 = SpanSize(6, 6)

    private val spanSize4 = SpanSize(4, 4)

    private val spanSize3 = SpanSize(3, 3)

    private val spanSize2 = SpanSize(2, 2)
    private val mImageMulitAdapter = ImageMulitAdapter()
    private val mRecyclerView: RecyclerView = recyclerView
    /**
     * Item spacing in pixels, also added to computed heights to leave room for the decoration's
     * gaps.
     */
    private val margin = AdapterUtils.dp2px(mRecyclerView.context, 5f)
    /**
     * Cached grid heights keyed only by item count, so the first width used for a count is reused
     * for every later list of that count.
     */
    var heightArray = SparseArray<Int>()

    init {
        mRecyclerView.addItemDecoration(SpaceItemDecorator(margin))
        mRecyclerView.isNestedScrollingEnabled = false
    }

    fun onRecycler() {
        mImageMulitAdapter.clearAndNotify()
        mRecyclerView.clearDisappearingChildren()
        mRecyclerView.removeAllViews()
    }

    fun setData(id: Int, list: List<ImagePath>?) {
        // A null or empty list collapses the RecyclerView to zero height and hides it; the click
        // listener below is still installed.
        if (list.isNullOrEmpty()) {
            val layoutParams = mRecyclerView.layoutParams
            layoutParams?.height = 0
            mRecyclerView.visibility = View.GONE
            mRecyclerView.removeAllViews()
            mImageMulitAdapter.clear()
        } else {
            mImageMulitAdapter.clear()
            mRecyclerView.removeAllViews()
            mRecyclerView.visibility = View.VISIBLE
            // A single image uses a linear list so its holder can size itself; two or more use the
            // spanned grid with this object as span lookup.
            val managerLayout = if (list.size > 1) {
                SpannedGridLayoutManager(SpannedGridLayoutManager.Orientation.VERTICAL, 6).apply {
                    spanSizeLookup = this@ImageMultiRecyclerManager
                }
            } else {
                LinearLayoutManager(mRecyclerView.context)
            }
            mRecyclerView.layoutManager = managerLayout
            mRecyclerView.adapter = mImageMulitAdapter
            // The height is fixed before data arrives; the measured width is preferred, and
            // maxRecyclerWidth is the fallback while the view is unmeasured.
            val measuredWidth = mRecyclerView.measuredWidth
            if (measuredWidth <= 0) {
                initViewHeight(maxRecyclerWidth, list)
            } else {
                initViewHeight(measuredWidth, list)
            }
            mImageMulitAdapter.setDatas(list)
            mRecyclerView.adapter = mImageMulitAdapter
        }
        // A click opens the viewer with every path from the holder's adapter, starting at the
        // clicked position, then sends ViewsImageApi with the captured id.
        mImageMulitAdapter.setOnItemClickListener { itemView, holder, position ->
                val adapterDatas = holder.adapterDatas
                val paths = adapterDatas.map { it.path }
                OpenImage.with(mRecyclerView.context)
                    .setOpenImageActivityCls(DGOpenImageActivity::class.java)
                    .apply {
                        val layoutManager = mRecyclerView.layoutManager
                        // For the spanned grid, the first and last visible positions are read from
                        // the layout manager and passed in. In both branches, R.id.iv_pic names
                        // the view in each item that shows the image.
                        if (layoutManager is SpannedGridLayoutManager) {
                            setClickRecyclerView(mRecyclerView,
                                object : LayoutManagerFindVisiblePosition {
                                    override fun findFirstVisibleItemPosition(): Int { //获取当前recyclerView可见的第一个位置
                                        return layoutManager.firstVisiblePosition
                                    }

                                    override fun findLastVisibleItemPosition(): Int { //获取当前recyclerView可见的最后一个位置
                                        return layoutManager.lastVisiblePosition
                                    }
                                }) { imageUrl, imagePosition -> R.id.iv_pic }
                        } else {
                            setClickRecyclerView(mRecyclerView) { imageUrl, imagePosition -> R.id.iv_pic }
                        }
                    }
                    .setSrcImageViewScaleType(ImageView.ScaleType.CENTER_CROP, true)
                    .setImageUrlList(paths, MediaType.IMAGE)
                    .setClickPosition(position)
                    .show()
                ViewsImageApi().setId(id).execute()
            }
    }

    private fun initViewHeight(width: Int, list: List<ImagePath>) {
        mImageMulitAdapter.maxWidth = width
        if (list.size == 1) {
            val imagePath = list[0]
            // heightTemp2 caches the container height on the item, so this scaling runs once per
            // ImagePath.
            if (imagePath.heightTemp2 <= 0) {
                val scaling = Tools.Math.getConfineScaling(
                    width,
                    AdapterUtils.percent(300.0f),
                    imagePath.width,
                    imagePath.height
                )
                val height = (imagePath.height * scaling).toInt()
                // Two margins cover the spacing around the single cell, for example a scaled
                // height of 400 with margin 10 gives 420.
                imagePath.heightTemp2 = height + margin * 2
                mRecyclerView.layoutParams?.height = imagePath.heightTemp2
            } else {
                mRecyclerView.layoutParams?.height = imagePath.heightTemp2
            }
        } else {
            val integer = heightArray[list.size]
            if (integer != null) {
                mRecyclerView.layoutParams?.height = integer
            } else {
                // A 3-span cell is width/2 tall and a 2-span cell width/3, so each branch sums its
                // rows and then adds four margins.
                var height = width
                height = when (list.size) {
                    0 -> ViewGroup.LayoutParams.WRAP_CONTENT
                    1 -> {
                        val scaling = Tools.Math.getConfineScaling(
                            height,
                            AdapterUtils.percent(300.0f),
                            list[0].width,
                            list[0].height
                        )
                        height = (list[0].height * scaling).toInt()
                        height + margin * 4
                    }
                    2 -> {
                        height = (height * 0.5f).toInt()
                        height + margin * 4
                    }
                    3 -> {
                        height = (height / 3f * 2f).toInt()
                        height + margin * 4
                    }
                    // Four and six items, and nine in rows of three, all total one full width
                    // tall; width 600 with margin 10 gives 640.
                    4, 6, 9 -> height + margin * 4
                    5 -> {
                        // Five items give a row of two 3-span cells and a row of three 2-span
                        // cells: with width 600, 300 + 200 = 500, then 540.
                        height = (height / 2f + height / 3f).toInt()
                        height + margin * 4
                    }
                    7 -> {
                        height = (height + height / 3f).toInt()
                        height + margin * 4
                    }
                    8 -> {
                        height = (height / 2f + height / 3f * 2f).toInt()
                        height + margin * 4
                    }
                    else -> {
                        height + margin
                    }
                }
                heightArray.put(list.size, height)
                mRecyclerView.layoutParams?.height = height
            }
        }
    }

    /**
     * Every layout fills rows of six columns; for example, three items give a 4x4 cell at position
     * 0 with two 2x2 cells stacked beside it.
     */
    override fun getSpanSize(position: Int): SpanSize {
        return when (mImageMulitAdapter.dataCount) {
            1 -> spanSize6
            2 -> spanSize3
            3 -> if (position == 1 || position == 2) {
                spanSize2
            } else {
                spanSize4
            }
            4 -> spanSize3
            5 -> if (position == 0 || position == 1) {
                spanSize3
            } else {
                spanSize2
            }
            // Six items: a 4x4 cell first, then two 2x2 cells beside it and three below.
            6 -> if (position == 1 || position == 2 || position == 3 || position == 4 || position == 5) {
                spanSize2
            } else {
                spanSize4
            }
            7 -> if (position == 0 || position == 1 || position == 2 || position == 3) {
                spanSize3
            } else {
                spanSize2
            }
            8 -> if (position == 0 || position == 1) {
                spanSize3
            } else {
                spanSize2
            }
            else -> {
                spanSize2
            }
        }
    }
}

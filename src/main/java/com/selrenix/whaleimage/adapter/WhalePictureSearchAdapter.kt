/*
 * Binds a list of SearchBean items to recycler rows, each built as a WhalePictureSearchHolder from
 * one layout.
 */
package com.selrenix.whaleimage.adapter

import android.view.View
import com.selrenix.common.bean.SearchBean
import com.selrenix.whaleimage.R
import com.selrenix.whaleimage.holder.WhalePictureSearchHolder
import com.evil.recycler.adapter.ComRecyclerViewAdapter

class WhalePictureSearchAdapter : ComRecyclerViewAdapter<SearchBean, WhalePictureSearchHolder>() {
    /**
     * viewType is ignored here and in onCreateLayoutRes, so every row gets the same holder and
     * layout regardless of item.
     */
    override fun createViewHolder(view: View, viewType: Int): WhalePictureSearchHolder {
        return WhalePictureSearchHolder(view)
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_whale_picture

    }

    override fun attachParent(): Boolean {
        return true
    }
}

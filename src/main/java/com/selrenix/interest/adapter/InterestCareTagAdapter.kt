/*
 * Binds TagsBean items to InterestCareTagChildHolder rows inflated from holder_care_tag_adapter,
 * and reports removals through an optional public listener. Both removeAndNotify overloads call
 * the base removal first and call onChange only after it returns. With no listener set, items are
 * still removed but nobody is told.
 */
package com.selrenix.interest.adapter

import android.view.View
import com.selrenix.common.bean.TagsBean
import com.selrenix.interest.R
import com.selrenix.interest.inface.IRecyclerRemoveListener
import com.selrenix.interest.otherholder.InterestCareTagChildHolder
import com.evil.recycler.adapter.RecyclerViewAdapter

class InterestCareTagAdapter : RecyclerViewAdapter<TagsBean, InterestCareTagChildHolder>() {

    /**
     * Assigned directly by callers; this adapter never sets it itself.
     */
    var removeChangeListener: IRecyclerRemoveListener? = null

    override fun attachParent(): Boolean {
        return true
    }

    override fun createViewHolder(view: View, viewType: Int): InterestCareTagChildHolder {
        return InterestCareTagChildHolder(view)
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_care_tag_adapter
    }

    override fun removeAndNotify(position: Int) {
        super.removeAndNotify(position)
        removeChangeListener?.onChange()
    }

    override fun removeAndNotify(data: TagsBean?) {
        super.removeAndNotify(data)
        removeChangeListener?.onChange()
    }
}

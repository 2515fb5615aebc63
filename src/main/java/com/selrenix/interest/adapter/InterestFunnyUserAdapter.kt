/*
 * Binds RecommendUser items to InterestFunnyUserChildHolder rows inflated from
 * holder_funny_user_adapter, and calls an optional listener after each removal. Holder creation
 * first hands the parent's context to AdapterUtils.adapterDefault and then defers to the base
 * class. The listener stays private and is reached through getRemoveChangeListener and
 * setRemoveChangeListener, which pass the reference through unchanged.
 */
package com.selrenix.interest.adapter

import android.view.View
import android.view.ViewGroup
import com.app.base.AdapterUtils
import com.selrenix.interest.R
import com.selrenix.interest.bean.RecommendUser
import com.selrenix.interest.inface.IRecyclerRemoveListener
import com.selrenix.interest.otherholder.InterestFunnyUserChildHolder
import com.evil.recycler.adapter.RecyclerViewAdapter
import com.evil.recycler.holder.BaseRecyclerHolder

class InterestFunnyUserAdapter : RecyclerViewAdapter<RecommendUser, InterestFunnyUserChildHolder>() {

    private var removeChangeListener: IRecyclerRemoveListener? = null

    override fun attachParent(): Boolean {
        return true
    }

    override fun createViewHolder(view: View, viewType: Int): InterestFunnyUserChildHolder {
        return InterestFunnyUserChildHolder(view)
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_funny_user_adapter
    }

    /**
     * Called for every new holder; the AdapterUtils step is ordered before super so it applies
     * before the layout is inflated.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder<Any> {
        AdapterUtils.adapterDefault(parent.context)
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Removal by position or by item ends the same way, with onChange after super and nothing if
     * no listener is set.
     */
    override fun removeAndNotify(position: Int) {
        super.removeAndNotify(position)
        removeChangeListener?.onChange()
    }

    override fun removeAndNotify(data: RecommendUser?) {
        super.removeAndNotify(data)
        removeChangeListener?.onChange()
    }

    fun getRemoveChangeListener(): IRecyclerRemoveListener? {
        return removeChangeListener
    }

    fun setRemoveChangeListener(removeChangeListener: IRecyclerRemoveListener?) {
        this.removeChangeListener = removeChangeListener
    }
}

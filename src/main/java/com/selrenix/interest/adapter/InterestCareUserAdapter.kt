/*
 * Binds RecommendUser items to InterestCareUserChildHolder rows inflated from
 * holder_care_user_adapter, and calls an optional listener after each removal. Holder creation is
 * wrapped so that AdapterUtils.adapterDefault runs with the parent's context before the base class
 * builds each holder. The listener is private and set through setRemoveChangeListener, so the
 * remove overloads are the only places that call it.
 */
package com.selrenix.interest.adapter

import android.view.View
import android.view.ViewGroup
import com.app.base.AdapterUtils
import com.selrenix.interest.R
import com.selrenix.interest.bean.RecommendUser
import com.selrenix.interest.inface.IRecyclerRemoveListener
import com.selrenix.interest.otherholder.InterestCareUserChildHolder
import com.evil.recycler.adapter.RecyclerViewAdapter
import com.evil.recycler.holder.BaseRecyclerHolder

class InterestCareUserAdapter : RecyclerViewAdapter<RecommendUser, InterestCareUserChildHolder>() {

    private var removeChangeListener: IRecyclerRemoveListener? = null

    override fun attachParent(): Boolean {
        return true
    }

    override fun createViewHolder(view: View, viewType: Int): InterestCareUserChildHolder {
        return InterestCareUserChildHolder(view)
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_care_user_adapter
    }

    /**
     * Runs once per holder the RecyclerView creates, and always before the base inflation, so
     * anything adapterDefault applies to the context is in place first.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder<Any> {
        AdapterUtils.adapterDefault(parent.context)
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * onChange fires after the base removal returns; a null listener is skipped.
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

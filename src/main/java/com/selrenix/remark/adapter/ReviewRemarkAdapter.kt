/*
 * Adapter for review rows that can report each data batch to a RecyclerViewLoadMore helper bound
 * to a RecyclerView and refresh layout. Each of the four data setters first calls the parent, then
 * passes the same list to bindData. With the no-argument constructor the helper stays null and
 * those calls do nothing. View type 0 uses the no-image layout and every other type the image
 * layout, always with a ReviewRecyclerHolder.
 */
package com.selrenix.remark.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.base.AdapterUtils
import com.app.base.ui.BaseSmartRefreshLayout
import com.selrenix.common.helper.RecyclerViewLoadMore
import com.selrenix.remark.R
import com.selrenix.remark.bean.ReviewBean
import com.selrenix.remark.holder.ReviewRecyclerHolder
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.BaseRecyclerHolder

class ReviewRemarkAdapter : ComRecyclerViewAdapter<ReviewBean, ReviewRecyclerHolder> {

    /**
     * Set only by the two-argument constructor, so every use goes through a null-safe call.
     */
    private var bindRecyclerView: RecyclerViewLoadMore? = null

    constructor() : super()

    constructor(
        recyclerView: RecyclerView,
        smartRefreshLayout: BaseSmartRefreshLayout
    ) : super() {
        bindRecyclerView = RecyclerViewLoadMore.bindRecyclerView(
            recyclerView,
            smartRefreshLayout
        )
    }

    override fun addDatas(datas: List<ReviewBean>?) {
        super.addDatas(datas)
        // The helper gets only the batch just added, after the parent has stored it.
        bindRecyclerView?.bindData(datas)
    }

    override fun addDatasAndNotify(datas: List<ReviewBean>?) {
        super.addDatasAndNotify(datas)
        bindRecyclerView?.bindData(datas)
    }

    override fun setDatasAndNotify(datas: List<ReviewBean>?) {
        super.setDatasAndNotify(datas)
        // A full replacement passes the whole new list, so the helper sees it the same way as an
        // added batch.
        bindRecyclerView?.bindData(datas)
    }

    override fun setDatas(datas: List<ReviewBean>?) {
        super.setDatas(datas)
        bindRecyclerView?.bindData(datas)
    }

    override fun createViewHolder(view: View, viewType: Int): ReviewRecyclerHolder {
        return ReviewRecyclerHolder(view)
    }

    override fun attachParent(): Boolean {
        return false
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRecyclerHolder<Any> {
        // Runs on every holder creation, before the parent inflates the row.
        AdapterUtils.adapterDefault(parent.context)
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return when (viewType) {
            0 -> R.layout.item_home_page_noimage_holder3
            else -> R.layout.item_home_page_holder3
        }
    }

    /**
     * Does nothing when the adapter was built without a RecyclerView.
     */
    fun disabledLoading() {
        bindRecyclerView?.disabledLoading()
    }
}

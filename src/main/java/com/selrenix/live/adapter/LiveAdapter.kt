/*
 * Lists LiveBean rows through LiveViewHolder and passes the search keyword to every holder for
 * title highlighting. Each method that sets or adds data first updates the base adapter and then
 * hands the same list to a RecyclerViewLoadMore helper tied to the RecyclerView and the refresh
 * layout. disabledLoading forwards directly to that helper.
 */
package com.selrenix.live.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.BaseSmartRefreshLayout
import com.selrenix.common.helper.RecyclerViewLoadMore
import com.selrenix.live.bean.LiveBean
import com.selrenix.whalewen.R
import com.evil.recycler.adapter.ComRecyclerViewAdapter

class LiveAdapter(keyword: String?, recyclerView: RecyclerView, smartRefreshLayout: BaseSmartRefreshLayout) : ComRecyclerViewAdapter<LiveBean, LiveViewHolder>() {

    private val bindRecyclerView: RecyclerViewLoadMore
    private var keyword: String? = null

    init {
        // The load-more binding is created once per adapter, and every data update below reuses
        // it.
        this.bindRecyclerView = RecyclerViewLoadMore.bindRecyclerView(recyclerView, smartRefreshLayout)
        this.keyword = keyword
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_live_list
    }

    override fun attachParent(): Boolean {
        return false
    }

    override fun createViewHolder(view: View, viewType: Int): LiveViewHolder? {
        return LiveViewHolder(view, keyword)
    }

    /**
     * The base adapter is updated before bindData, so the helper always sees the list after the
     * adapter already holds it.
     */
    override fun setDatas(list: List<LiveBean>) {
        super.setDatas(list)
        bindRecyclerView.bindData(list)
    }

    override fun setDatasAndNotify(list: List<LiveBean>) {
        super.setDatasAndNotify(list)
        bindRecyclerView.bindData(list)
    }

    override fun addDatasAndNotify(list: List<LiveBean>) {
        super.addDatasAndNotify(list)
        bindRecyclerView.bindData(list)
    }

    override fun addDatas(list: List<LiveBean>) {
        super.addDatas(list)
        bindRecyclerView.bindData(list)
    }

    fun disabledLoading() {
        bindRecyclerView.disabledLoading()
    }

}

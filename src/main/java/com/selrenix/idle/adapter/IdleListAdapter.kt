/*
 * Lists idle items with a single layout and binds each row with the shared IdleViewHolder. A
 * RecyclerViewLoadMore helper is built once from the list and its refresh layout. Every data
 * setter updates the adapter through super and then passes the same batch to that helper.
 */
package com.selrenix.idle.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.BaseSmartRefreshLayout
import com.selrenix.common.bean.IdleBean
import com.selrenix.common.helper.RecyclerViewLoadMore
import com.selrenix.idle.R
import com.evil.recycler.adapter.ComRecyclerViewAdapter

class IdleListAdapter(recyclerView: RecyclerView, smartRefreshLayout: BaseSmartRefreshLayout) :
    ComRecyclerViewAdapter<IdleBean?, IdleViewHolder>() {
    private val bindRecyclerView: RecyclerViewLoadMore

    init {
        bindRecyclerView = RecyclerViewLoadMore.bindRecyclerView(recyclerView, smartRefreshLayout)
    }

    override fun createViewHolder(view: View, viewType: Int): IdleViewHolder {
        return IdleViewHolder(view)
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        // There is only one layout, so viewType is ignored.
        return R.layout.layout_idle_list
    }

    override fun attachParent(): Boolean {
        return true
    }

    fun disabledLoading() {
        bindRecyclerView.disabledLoading()
    }

    /**
     * Each setter below repeats the super-then-bindData order, so the helper sees every batch,
     * including a null one.
     */
    override fun addDatas(datas: List<IdleBean?>?) {
        super.addDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun addDatasAndNotify(datas: List<IdleBean?>?) {
        super.addDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatasAndNotify(datas: List<IdleBean?>?) {
        super.setDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatas(datas: List<IdleBean?>?) {
        super.setDatas(datas)
        bindRecyclerView.bindData(datas)
    }
}

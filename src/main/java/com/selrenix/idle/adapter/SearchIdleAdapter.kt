/*
 * Lists idle search results with the search layout and the shared IdleViewHolder, so each title
 * shows the current keyword highlighted. Before each bind, it copies the adapter's keyword into
 * the holder. Data setters update the adapter and then pass the same batch to a
 * RecyclerViewLoadMore helper built once from the list and its refresh layout.
 */
package com.selrenix.idle.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.BaseSmartRefreshLayout
import com.selrenix.common.bean.IdleBean
import com.selrenix.common.helper.RecyclerViewLoadMore
import com.selrenix.idle.R
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.BaseRecyclerHolder

class SearchIdleAdapter(recyclerView: RecyclerView, smartRefreshLayout: BaseSmartRefreshLayout) :
    ComRecyclerViewAdapter<IdleBean?, IdleViewHolder>() {
    private val bindRecyclerView: RecyclerViewLoadMore

    init {
        bindRecyclerView = RecyclerViewLoadMore.bindRecyclerView(recyclerView, smartRefreshLayout)
    }

    override fun createViewHolder(view: View, viewType: Int): IdleViewHolder {
        return IdleViewHolder(view)
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.layout_search_idle_list
    }

    override fun onBindViewHolder(holder: BaseRecyclerHolder<Any?>, position: Int) {
        if (holder is IdleViewHolder) {
            // The keyword must be in place before super binds the row, because onBindData reads
            // it. If the two steps were swapped, the row could be highlighted with the keyword
            // left over from its previous bind.
            holder.keyword = keyword
        }
        super.onBindViewHolder(holder, position)
    }

    override fun attachParent(): Boolean {
        return true
    }

    fun disabledLoading() {
        bindRecyclerView.disabledLoading()
    }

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

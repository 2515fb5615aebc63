/*
 * Single-type adapter that shows every WhaleBean with WhaleHomeReadNumberHolder and one layout.
 * Its load-more helper is built in the constructor, so it is always present. Each set or add of
 * data is forwarded to the helper after the base adapter stores it.
 */
package com.selrenix.whalewen.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.BaseSmartRefreshLayout
import com.selrenix.common.helper.RecyclerViewLoadMore
import com.selrenix.whalewen.R
import com.selrenix.whalewen.bean.WhaleBean
import com.selrenix.whalewen.holder.WhaleHomeReadNumberHolder
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder

class WhaleReadNumberAdapter(recyclerView: RecyclerView, smartRefreshLayout: BaseSmartRefreshLayout)
    : ComRecyclerViewAdapter<WhaleBean, RecyclerViewHolder<WhaleBean>>() {

    /**
     * Created at construction from the given views. It is non-null, so disabledLoading and the
     * data overrides call it directly.
     */
    private val bindRecyclerView: RecyclerViewLoadMore
            = RecyclerViewLoadMore.bindRecyclerView(recyclerView, smartRefreshLayout)

    fun disabledLoading() {
        bindRecyclerView.disabledLoading()
    }

    /**
     * Base adapter first, then the same list, null included, goes to the helper. The other three
     * overrides follow this order.
     */
    override fun addDatas(datas: List<WhaleBean>?) {
        super.addDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun addDatasAndNotify(datas: List<WhaleBean>?) {
        super.addDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatasAndNotify(datas: List<WhaleBean>?) {
        super.setDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatas(datas: List<WhaleBean>?) {
        super.setDatas(datas)
        bindRecyclerView.bindData(datas)
    }


    /**
     * The viewType is ignored. Every row gets this holder.
     */
    override fun createViewHolder(view: View, viewType: Int): WhaleHomeReadNumberHolder
            = WhaleHomeReadNumberHolder(view)

    override fun attachParent(): Boolean = false

    /**
     * One layout for every viewType, matching the single holder type.
     */
    override fun onCreateLayoutRes(viewType: Int): Int = R.layout.holder_whale_home_read_number
}

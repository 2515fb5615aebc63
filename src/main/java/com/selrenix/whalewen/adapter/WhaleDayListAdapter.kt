/*
 * Adapter for a one-kind list of WhaleBean items, all drawn with WhaleDayWorldHolder and one
 * layout. A RecyclerViewLoadMore helper is optional. It is attached only after bindRecycler is
 * called. Every later data update is then also handed to the helper.
 */
package com.selrenix.whalewen.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.BaseSmartRefreshLayout
import com.selrenix.common.helper.RecyclerViewLoadMore
import com.selrenix.whalewen.R
import com.selrenix.whalewen.bean.WhaleBean
import com.selrenix.whalewen.holder.WhaleDayWorldHolder
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder

class WhaleDayListAdapter : ComRecyclerViewAdapter<WhaleBean, RecyclerViewHolder<WhaleBean>>() {

    /**
     * Stays null until bindRecycler runs, so every use goes through ?. and data changes made
     * before binding reach only the adapter.
     */
    private var bindRecyclerView: RecyclerViewLoadMore? = null

    fun bindRecycler(recyclerView: RecyclerView, mySmartRefreshLayout: BaseSmartRefreshLayout) {
        bindRecyclerView = RecyclerViewLoadMore.bindRecyclerView(recyclerView, mySmartRefreshLayout)
    }

    fun disabledLoading() {
        bindRecyclerView?.disabledLoading()
    }

    /**
     * Each of the four data entry points calls the base method first and then gives the same list,
     * null included, to the helper.
     */
    override fun setDatas(datas: List<WhaleBean>?) {
        super.setDatas(datas)
        bindRecyclerView?.bindData(datas)
    }

    override fun setDatasAndNotify(datas: List<WhaleBean>?) {
        super.setDatasAndNotify(datas)
        bindRecyclerView?.bindData(datas)
    }

    override fun addDatas(datas: List<WhaleBean>?) {
        super.addDatas(datas)
        bindRecyclerView?.bindData(datas)
    }

    override fun addDatasAndNotify(datas: List<WhaleBean>?) {
        super.addDatasAndNotify(datas)
        bindRecyclerView?.bindData(datas)
    }

    /**
     * One holder type for every viewType.
     */
    override fun createViewHolder(view: View, viewType: Int): WhaleDayWorldHolder
            = WhaleDayWorldHolder(view)

    override fun attachParent(): Boolean = false

    /**
     * Same layout whatever viewType is requested.
     */
    override fun onCreateLayoutRes(viewType: Int): Int = R.layout.holder_whale_day_world_list

}

/*
 * Adapter for lists that use WhaleHomeAdapter's view type codes but support only day-world,
 * read-number and article rows. There is no live branch, so code 3 falls through to the article
 * holder and layout. The load-more helper is optional, as in WhaleDayListAdapter: it is attached
 * by bindRecycler. When present, it then gets every data update after the base adapter has taken
 * it.
 */
package com.selrenix.whalewen.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.BaseSmartRefreshLayout
import com.selrenix.common.helper.RecyclerViewLoadMore
import com.selrenix.whalewen.R
import com.selrenix.whalewen.bean.WhaleBean
import com.selrenix.whalewen.holder.WhaleDayWorldHolder
import com.selrenix.whalewen.holder.WhaleHomeArticleHolder
import com.selrenix.whalewen.holder.WhaleHomeReadNumberHolder
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder

class WhaleOtherAdapter : ComRecyclerViewAdapter<WhaleBean, RecyclerViewHolder<WhaleBean>>() {

    /**
     * Null until bindRecycler is called, and every forwarding call skips it while null.
     */
    private var bindRecyclerView: RecyclerViewLoadMore? = null

    fun bindRecycler(recyclerView: RecyclerView, mySmartRefreshLayout: BaseSmartRefreshLayout) {
        bindRecyclerView = RecyclerViewLoadMore.bindRecyclerView(recyclerView, mySmartRefreshLayout)
    }

    fun disabledLoading() {
        bindRecyclerView?.disabledLoading()
    }

    /**
     * Unlike the other overrides here, setDatas and addDatas take a non-null list, so Kotlin
     * callers cannot pass null to them.
     */
    override fun setDatas(datas: List<WhaleBean>) {
        super.setDatas(datas)
        bindRecyclerView?.bindData(datas)
    }

    override fun setDatasAndNotify(datas: List<WhaleBean>?) {
        super.setDatasAndNotify(datas)
        bindRecyclerView?.bindData(datas)
    }

    override fun addDatas(datas: List<WhaleBean>) {
        super.addDatas(datas)
        bindRecyclerView?.bindData(datas)
    }

    override fun addDatasAndNotify(datas: List<WhaleBean>?) {
        super.addDatasAndNotify(datas)
        bindRecyclerView?.bindData(datas)
    }

    /**
     * Checks only codes 1 and 2. Every other code, LIVE_TYPE included, becomes
     * WhaleHomeArticleHolder.
     */
    override fun createViewHolder(view: View, viewType: Int): RecyclerViewHolder<WhaleBean>
            = when {
        WhaleHomeAdapter.DAY_WORLD_TYPE == viewType ->
            WhaleDayWorldHolder(view)
        WhaleHomeAdapter.READ_NUMBER_TYPE == viewType ->
            WhaleHomeReadNumberHolder(view)
        else -> WhaleHomeArticleHolder(view)
    }

    override fun attachParent(): Boolean = false

    override fun onCreateLayoutRes(viewType: Int): Int =
        when {
            // Day-world rows use the list layout here, not the home-feed layout chosen by
            // WhaleHomeAdapter for the same code.
            WhaleHomeAdapter.DAY_WORLD_TYPE == viewType ->
                R.layout.holder_whale_day_world_list
            WhaleHomeAdapter.READ_NUMBER_TYPE == viewType ->
                R.layout.holder_whale_home_read_number
            else -> R.layout.holder_whale_home_article
        }
}

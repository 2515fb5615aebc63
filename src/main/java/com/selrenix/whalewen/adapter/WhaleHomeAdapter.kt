/*
 * Mixed-type home feed adapter. It maps four view type codes to matching holder classes and
 * layouts, and hands the current search keyword to each holder before binding. The load-more
 * helper is created in the constructor from the RecyclerView and refresh layout passed in, so it
 * is never null. Each data update is passed to it after the base adapter has taken the list.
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
import com.selrenix.whalewen.holder.WhaleLiveViewHolder
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.BaseRecyclerHolder
import com.evil.recycler.holder.RecyclerViewHolder

class WhaleHomeAdapter(recyclerView: RecyclerView, smartRefreshLayout: BaseSmartRefreshLayout)
    : ComRecyclerViewAdapter<WhaleBean, RecyclerViewHolder<WhaleBean>>() {

    /**
     * 关键字
     */
    var keyword: String? = null

    /**
     * View type codes shared with WhaleOtherAdapter. ARTICLE_TYPE is never compared. Article is
     * reached through the else branches, so any code other than 1, 2 or 3, such as 0 or 7, gives
     * the article holder and layout.
     */
    companion object {
        val ARTICLE_TYPE = 0
        val DAY_WORLD_TYPE = 1
        val READ_NUMBER_TYPE = 2
        val LIVE_TYPE = 3
    }

    /**
     * Bound once at construction, so calls on it need no null check, unlike the adapters that bind
     * later.
     */
    private val bindRecyclerView: RecyclerViewLoadMore
            = RecyclerViewLoadMore.bindRecyclerView(recyclerView, smartRefreshLayout)

    fun disabledLoading() {
        bindRecyclerView.disabledLoading()
    }

    /**
     * Base update first, then the same list goes to the helper. The other three overrides keep
     * this order.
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
     * The branches must match onCreateLayoutRes case for case. For example, viewType 3 gives
     * WhaleLiveViewHolder here and holder_live_list there.
     */
    override fun createViewHolder(view: View, viewType: Int): RecyclerViewHolder<WhaleBean>
            = when {
        LIVE_TYPE == viewType -> WhaleLiveViewHolder(view)
        DAY_WORLD_TYPE == viewType -> WhaleDayWorldHolder(view)
        READ_NUMBER_TYPE == viewType -> WhaleHomeReadNumberHolder(view)
        else -> WhaleHomeArticleHolder(view)
    }


    override fun attachParent(): Boolean = false


    /**
     * Holders are recycled, so the keyword is written again on every bind, before super binds the
     * item. A keyword changed since the last bind is therefore picked up on the next bind. A
     * holder of any other class is passed on unchanged.
     */
    override fun onBindViewHolder(holder: BaseRecyclerHolder<Any>, position: Int) {
        when (holder) {
            is WhaleHomeArticleHolder -> {
                holder.keyword = keyword
            }
            is WhaleLiveViewHolder -> {
                holder.keyword = keyword
            }
            is WhaleDayWorldHolder -> {
                holder.keyword = keyword
            }
            is WhaleHomeReadNumberHolder -> {
                holder.keyword = keyword
            }
        }
        super.onBindViewHolder(holder, position)
    }

    /**
     * Layout choice per viewType. It keeps the same fallback to the article layout as
     * createViewHolder.
     */
    override fun onCreateLayoutRes(viewType: Int): Int =
        when {
            LIVE_TYPE == viewType ->
                R.layout.holder_live_list
            DAY_WORLD_TYPE == viewType ->
                R.layout.holder_whale_home_day_world
            READ_NUMBER_TYPE == viewType ->
                R.layout.holder_whale_home_read_number
            else -> R.layout.holder_whale_home_article
        }

}

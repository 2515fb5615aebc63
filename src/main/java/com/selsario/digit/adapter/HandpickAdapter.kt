/*
 * Feeds the curated home feed list and keeps a load-more helper in step with it. Each of the four
 * data setters calls the base adapter first and then passes the same list to
 * RecyclerViewLoadMore.bindData. createViewHolder and onCreateLayoutRes map the same view type
 * codes to a holder and its layout, so both must change together. For example, type 15 gives
 * HandpickWhaleDayHolder with holder_whale_home_day_world, and any unlisted type, such as 1, falls
 * back to HandpickArticleHolder with holder_handpick_article_list.
 */
package com.selsario.digit.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.base.ui.BaseSmartRefreshLayout
import com.selrenix.common.helper.RecyclerViewLoadMore
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder
import com.selsario.digit.R
import com.selsario.digit.bean.HandpickBean

class HandpickAdapter(recyclerView: RecyclerView, smartRefreshLayout: BaseSmartRefreshLayout) : ComRecyclerViewAdapter<HandpickBean, RecyclerViewHolder<HandpickBean>>() {

    /**
     * Built once when the adapter is created and bound to the given list and refresh layout, so
     * the adapter must not be reused with another RecyclerView.
     */
    private val bindRecyclerView: RecyclerViewLoadMore = RecyclerViewLoadMore.bindRecyclerView(recyclerView, smartRefreshLayout)

    /**
     * Turns off further load-more triggering, for example once the last page has arrived.
     */
    fun disabledLoading() {
        bindRecyclerView.disabledLoading()
    }

    override fun addDatas(datas: MutableList<HandpickBean>?) {
        super.addDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun addDatasAndNotify(datas: MutableList<HandpickBean>?) {
        super.addDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatasAndNotify(datas: MutableList<HandpickBean>?) {
        super.setDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatas(datas: MutableList<HandpickBean>?) {
        super.setDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun attachParent(): Boolean = false

    override fun createViewHolder(v: View, viewType: Int): RecyclerViewHolder<HandpickBean> {
        return when(viewType) {
            3 -> HandpickExperHolder(v)
            4 -> HandpickHolder(v)
            5 -> HandpickWhaleLiveHolder(v)
            14 -> HandpickWhaleHolder(v)
            15 -> HandpickWhaleDayHolder(v)
            16 -> HandpickWhaleReadHolder(v)
            else -> HandpickArticleHolder(v)
        }
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return when (viewType) {
            3 -> R.layout.holder_home_exper
            4 -> R.layout.holder_handpick_feed
            5 -> R.layout.holder_live_list
            14 -> R.layout.holder_whale_home_article
            15 -> R.layout.holder_whale_home_day_world
            16 -> R.layout.holder_whale_home_read_number
            else -> R.layout.holder_handpick_article_list
        }
    }
}

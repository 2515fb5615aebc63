/*
 * Feeds VideoBean items into a RecyclerView with a single row type: every view type inflates
 * holder_video_home_item and is bound by VideoListHolder. Like HomeAdapter, it attaches a video
 * scroll listener and a load-more helper at construction. It also forwards each incoming list to
 * that helper after the base adapter stores it.
 */
package com.app.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.home.holder.VideoListHolder
import com.selrenix.common.helper.RecyclerViewLoadMore
import com.selrenix.home.R
import com.selrenix.video.bean.VideoBean
import com.selrenix.video.listener.OnVideoOnScrollListener
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder

class VideoAdapter(recyclerView: RecyclerView,smartRefreshLayout: BaseSmartRefreshLayout)
    : ComRecyclerViewAdapter<VideoBean, RecyclerViewHolder<VideoBean>>() {

    /**
     * The helper is bound once in init, and disabledLoading and all four data setters reach
     * load-more only through this field.
     */
    private val bindRecyclerView: RecyclerViewLoadMore

    init {
        recyclerView.addOnScrollListener(OnVideoOnScrollListener())
        bindRecyclerView = RecyclerViewLoadMore.bindRecyclerView(recyclerView,smartRefreshLayout)
    }

    fun disabledLoading(){
        bindRecyclerView.disabledLoading()
    }

    /**
     * The incoming list, including a null one, goes to bindData unchanged after super has stored
     * it.
     */
    override fun addDatas(datas: MutableList<VideoBean>?) {
        super.addDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun addDatasAndNotify(datas: MutableList<VideoBean>?) {
        super.addDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatas(datas: MutableList<VideoBean>?) {
        super.setDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatasAndNotify(datas: MutableList<VideoBean>?) {
        super.setDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    /**
     * This returns false, unlike the true that HomeAdapter returns for the same hook.
     */
    override fun attachParent(): Boolean {
        return false
    }

    /**
     * viewType is ignored, so items cannot pick different layouts in this adapter.
     */
    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_video_home_item
    }

    override fun createViewHolder(view: View, viewType: Int): VideoListHolder {
        return VideoListHolder(view)
    }


}

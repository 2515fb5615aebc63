/*
 * Fragment whose layout holds a RecyclerView and a BaseSmartRefreshLayout, both looked up lazily
 * from the fragment's view. After the base one-time setup it either lets the subclass configure
 * refreshing or turns refresh and load-more off, then hands the list to the subclass. Two helpers
 * either replace or append a result's items through the adapter.
 */
package com.app.base.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.app.base.R
import com.app.base.bean.BaseResult
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder
import com.evil.recycler.inface.IRecyclerData

abstract class RecyclerViewFragment : BaseFragment() {

    open val recyclerView: RecyclerView by lazy {
        // The lazy lookup caches the first view found; this stays valid because BaseFragment
        // reuses the same root view.
        requireView().findViewById(R.id.recycler_view)
    }

    /**
     * The JVM name keeps the generated getter from clashing with the explicit
     * getSmartRefreshLayout method below.
     */
    @get:JvmName("smartRefreshLayoutProperty")
    val smartRefreshLayout: BaseSmartRefreshLayout by lazy {
        requireView().findViewById(R.id.smart_refresh_layout)
    }

    fun getSmartRefreshLayout(): BaseSmartRefreshLayout = smartRefreshLayout

    abstract fun useRefresh(): Boolean

    override fun createViewRes(): Int {
        return R.layout.fragment_recycler_view2
    }

    override fun onOnlyOnceCreated(view: View) {
        // super runs first, so initView, initEvent and initData run before the refresh layout and
        // the list are configured.
        super.onOnlyOnceCreated(view)
        if (useRefresh()) {
            initRefreshLayout(smartRefreshLayout)
        } else {
            smartRefreshLayout.setEnableRefresh(false)
            smartRefreshLayout.setEnableLoadMore(false)
        }
        initRecyclerView(recyclerView)
    }

    abstract fun initRecyclerView(recyclerView: RecyclerView)

    open fun initRefreshLayout(layout: BaseSmartRefreshLayout) {

    }

    open fun onRefresh() {
        // Starts the layout's own refresh instead of loading directly.
        smartRefreshLayout.autoRefresh()
    }

    open fun <T : IRecyclerData, V : RecyclerViewHolder<T>> setDataToRecycler(
        adapter: ComRecyclerViewAdapter<T, V>?,
        data: BaseResult<T>,
    ) {
        // Replaces the adapter's data with the result's items; nothing happens when adapter is
        // null.
        adapter?.setDatasAndNotify(data.items)
    }

    open fun <T : IRecyclerData, V : RecyclerViewHolder<T>> addDataToRecycler(
        adapter: ComRecyclerViewAdapter<T, V>?,
        data: BaseResult<T>,
    ) {
        // Appends the items to the current list, as used for load-more pages.
        adapter?.addDatasAndNotify(data.items)
    }
}

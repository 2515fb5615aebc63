/*
 * Adapts lists of ExerciseBean to ExerciseHolder rows and keeps a load-more helper in step with
 * the data. Each of the four set or add overrides lets the base adapter take the list first, then
 * passes the same list to the helper bound to the given RecyclerView and refresh layout. The
 * current keyword is handed to each holder just before it binds.
 */
package com.selrenix.exercise.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.BaseSmartRefreshLayout
import com.selrenix.common.helper.RecyclerViewLoadMore
import com.selrenix.exercise.R
import com.selrenix.exercise.bean.ExerciseBean
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.BaseRecyclerHolder
import com.evil.recycler.holder.RecyclerViewHolder

open class ExerciseAdapter(
    recyclerView: RecyclerView,
    smartRefreshLayout: BaseSmartRefreshLayout
) : ComRecyclerViewAdapter<ExerciseBean, RecyclerViewHolder<ExerciseBean>>() {

    /**
     * Built once when the adapter is constructed, so the RecyclerView and refresh layout passed in
     * must already exist.
     */
    private val bindRecyclerView = RecyclerViewLoadMore.bindRecyclerView(recyclerView, smartRefreshLayout)

    var keyword: String? = null

    /**
     * The fragments call this from their error callbacks after a failed load.
     */
    fun disabledLoading() {
        bindRecyclerView.disabledLoading()
    }

    override fun addDatas(datas: List<ExerciseBean>?) {
        super.addDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun addDatasAndNotify(datas: List<ExerciseBean>?) {
        super.addDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatasAndNotify(datas: List<ExerciseBean>?) {
        super.setDatasAndNotify(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun setDatas(datas: List<ExerciseBean>?) {
        super.setDatas(datas)
        bindRecyclerView.bindData(datas)
    }

    override fun onCreateLayoutRes(viewType: Int): Int = R.layout.holder_exercise_list

    override fun attachParent(): Boolean = false

    override fun createViewHolder(view: View, viewType: Int): ExerciseHolder {
        return ExerciseHolder(view)
    }

    /**
     * The keyword is assigned before the base bind runs, so a reused holder gets the current
     * search term and not one kept from an earlier row.
     */
    override fun onBindViewHolder(holder: BaseRecyclerHolder<Any>, position: Int) {
        if (holder is ExerciseHolder) {
            holder.keyword = keyword
        }
        super.onBindViewHolder(holder, position)
    }
}

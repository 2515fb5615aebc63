/*
 * Header that holds a nested list of hot discussions. initView creates the InterestHotAdapter and
 * attaches it to the inner RecyclerView. The owning adapter then supplies data through onSetData,
 * since onBindData does nothing. createHodler inflates the header layout for a given parent.
 */
package com.selrenix.interest.otherholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.base.AdapterUtils
import com.selrenix.interest.R
import com.selrenix.interest.adapter.InterestHotAdapter
import com.selrenix.interest.bean.HotDiscussBean
import com.evil.recycler.helper.RecyclerHelper
import com.evil.recycler.holder.BaseRecyclerHolder
import com.evil.recycler.holder.RecyclerViewHolder

class InterestHotHeaderHolder(itemView: View) : BaseRecyclerHolder<Any?>(itemView) {

    private var recyclerView: RecyclerView? = null
    private var hotAdapter: InterestHotAdapter? = null
    /**
     * Forwards the list, which may be null, to the inner adapter. Before initView it does nothing,
     * because hotAdapter is still null.
     */
    fun onSetData(list: List<HotDiscussBean>?) {
        hotAdapter?.setDatasAndNotify(list)
    }

    override fun initView(rootView: View) {
        recyclerView = rootView.findViewById(R.id.recycler_view)
        hotAdapter = InterestHotAdapter()
        // 12dp goes to each of the last two space() arguments, 9dp to the first and 0 to the
        // second.
        val space = AdapterUtils.dp2px(context, 12f)
        RecyclerHelper.with(recyclerView)
                .linearManager()?.orientation(true)
                ?.addCommonDecoration()
                ?.space(AdapterUtils.dp2px(context, 9f), 0, space, space)
                ?.adapter(hotAdapter as RecyclerView.Adapter<out RecyclerViewHolder<*>>)
                ?.init()
    }

    override fun onBindData(adapter: RecyclerView.Adapter<*>, t: Int) {}

    companion object {
        fun createHodler(parent: ViewGroup): InterestHotHeaderHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.holder_interest_hot, parent, false)
            return InterestHotHeaderHolder(view)
        }
    }
}

/*
 * Shows the trial-product section of the home feed as an inner list. initView must run first,
 * because it finds the views, creates the adapter and wires the list; onBindData then only hands
 * the bean's items to that adapter, and the more label opens the trial product route.
 */
package com.app.home.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.home.adapter.HomeTestlyProductAdapter
import com.app.home.bean.HomeBean
import com.selrenix.home.R
import com.evil.recycler.helper.RecyclerHelper
import com.evil.recycler.holder.RecyclerViewHolder

/**
 * 首页 - 试用产品
 */
class HomeTestlyProductHolder(itemView: View) : RecyclerViewHolder<HomeBean>(itemView) {
    private lateinit var tvTitle: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvMore: TextView

    private lateinit var homeTestlyProductAdapter: HomeTestlyProductAdapter;
    override fun onBindData(homeBean: HomeBean) {
        // Replaces the adapter's data on every bind; reading the lateinit adapter before initView
        // has set it throws.
        homeTestlyProductAdapter.setDatasAndNotify(homeBean.items)
    }

    override fun initView(rootView: View) {
        tvTitle = rootView.findViewById(R.id.tv_title)
        recyclerView = rootView.findViewById(R.id.recycler_view)
        tvMore = rootView.findViewById(R.id.tv_more)
        homeTestlyProductAdapter = HomeTestlyProductAdapter()
        // Unlike the new-product section, both spacing pairs come from AdapterUtils.percent, and
        // nestedScroll is not set.
        val vertical = AdapterUtils.percent(12f)
        val horizontal = AdapterUtils.percent(12f)
        RecyclerHelper.with(recyclerView).linearManager().orientation(true).addCommonDecoration()
            .space(horizontal, horizontal, vertical, vertical)
            .adapter(homeTestlyProductAdapter).init()
        tvMore.setOnClickListener {
            ARouter.getInstance().build("/testly/TestProductActivity").navigation()
        }
    }
}

/*
 * Lists ProductBean search results in SearchViewHolder rows and hands the adapter's current
 * keyword to each holder as it binds.
 */
package com.selrenix.experience.adapter

import android.view.View
import com.selrenix.experience.R
import com.selrenix.experience.bean.ProductBean
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.BaseRecyclerHolder

class SearchAdapter : ComRecyclerViewAdapter<ProductBean, SearchViewHolder>() {

    var keyword: String? = null

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_item_search_product
    }

    override fun createViewHolder(view: View, viewType: Int): SearchViewHolder {
        return SearchViewHolder(view)
    }

    /**
     * The keyword is set before super binds, so the holder's onBindData reads it. A changed
     * keyword appears only on rows bound after the change.
     */
    override fun onBindViewHolder(holder: BaseRecyclerHolder<Any>, position: Int) {
        if (holder is SearchViewHolder) {
            holder.keyword = keyword
        }
        super.onBindViewHolder(holder, position)
    }

    override fun attachParent(): Boolean {
        return true
    }

}

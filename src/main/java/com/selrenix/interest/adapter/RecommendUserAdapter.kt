/*
 * Shows RecommendUser items in RecommondUserHolder rows inflated from
 * holder_recommond_user_adapter, using ComRecyclerViewAdapter as the base. viewType is ignored,
 * and attachParent returns false, unlike the other adapters in this package.
 */
package com.selrenix.interest.adapter

import android.view.View
import com.selrenix.interest.R
import com.selrenix.interest.bean.RecommendUser
import com.selrenix.interest.otherholder.RecommondUserHolder
import com.evil.recycler.adapter.ComRecyclerViewAdapter

class RecommendUserAdapter : ComRecyclerViewAdapter<RecommendUser, RecommondUserHolder>() {
    override fun createViewHolder(view: View, viewType: Int): RecommondUserHolder {
        return RecommondUserHolder(view)
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_recommond_user_adapter
    }

    override fun attachParent(): Boolean {
        return false
    }
}

/*
 * Shows TaFollowUserInfo rows that all share one layout, leaving all binding to
 * TaFollowUserHolder.
 */
package com.selrenix.center.adapter

import android.view.View
import com.selrenix.center.R
import com.selrenix.center.bean.TaFollowUserInfo
import com.selrenix.center.holder.TaFollowUserHolder
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder

class FollowTaUserAdapter : ComRecyclerViewAdapter<TaFollowUserInfo, RecyclerViewHolder<TaFollowUserInfo>>() {

    /**
     * The override narrows the return type to TaFollowUserHolder, the only holder class this
     * adapter creates.
     */
    override fun createViewHolder(view: View, viewType: Int): TaFollowUserHolder {
        return TaFollowUserHolder(view)
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_follow_user_adapter
    }

    override fun attachParent(): Boolean {
        return false
    }
}

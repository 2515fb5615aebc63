/*
 * Shows FollowUserInfo rows in one shared layout, with the holder class picked by the isFollowMe
 * flag given when the adapter is built.
 */
package com.selrenix.center.adapter

import android.view.View
import com.selrenix.center.R
import com.selrenix.center.bean.FollowUserInfo
import com.selrenix.center.holder.FollowMeHolder
import com.selrenix.center.holder.MyFollowUserHolder
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder

class FollowUserAdapter(
    val isFollowMe: Boolean
) : ComRecyclerViewAdapter<FollowUserInfo, RecyclerViewHolder<FollowUserInfo>>() {

    override fun createViewHolder(view: View, viewType: Int): RecyclerViewHolder<FollowUserInfo> {
        // isFollowMe is a val, so every holder from one adapter is of the same class. Both holder
        // classes inflate the same layout below.
        return if (isFollowMe) FollowMeHolder(view) else MyFollowUserHolder(view)
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_user_adapter
    }

    override fun attachParent(): Boolean {
        return false
    }
}

/*
 * Shows AuthorInfo search results, each bound by UserSearchHolder, and hands every holder the
 * adapter's current keyword before it binds.
 */
package com.selrenix.center.adapter

import android.view.View
import com.app.base.bean.AuthorInfo
import com.selrenix.center.R
import com.selrenix.center.holder.UserSearchHolder
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.BaseRecyclerHolder
import com.evil.recycler.holder.RecyclerViewHolder

class SearchUserAdapter : ComRecyclerViewAdapter<AuthorInfo, RecyclerViewHolder<AuthorInfo>>() {
    // The current search term (RecyclerViewAdapter's keyword) is passed to each holder on bind.

    override fun createViewHolder(view: View, viewType: Int): UserSearchHolder {
        return UserSearchHolder(view)
    }

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_user_adapter
    }

    override fun onBindViewHolder(holder: BaseRecyclerHolder<Any>, position: Int) {
        (holder as? UserSearchHolder)?.keyword = keyword
        // The keyword is set before calling super, so it is already on the holder when the base
        // bind runs. A holder of any other type is bound without it.
        super.onBindViewHolder(holder, position)
    }

    override fun attachParent() = false
}

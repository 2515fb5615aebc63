/*
 * Recycler adapter for followed tags: each row uses the label list layout and is bound by a
 * FollowLabelViewHolder.
 */
package com.selrenix.label.adapter

import android.view.View
import com.selrenix.label.R
import com.selrenix.label.bean.FollowTags
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder

open class FollowLabelAdapter : ComRecyclerViewAdapter<FollowTags, RecyclerViewHolder<FollowTags>>() {
	override fun onCreateLayoutRes(viewType: Int): Int {
		return R.layout.holder_label_list_adapter
	}

	override fun createViewHolder(view: View, viewType: Int): FollowLabelViewHolder {
		return FollowLabelViewHolder(view)
	}

	override fun attachParent(): Boolean {
		return false
	}
}

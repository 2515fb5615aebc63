/*
 * Recycler adapter for TagsBean rows in the label list layout, using LabelViewHolder and passing
 * the adapter's search keyword down to each holder.
 */
package com.selrenix.label.adapter

import android.view.View
import com.selrenix.common.bean.TagsBean
import com.selrenix.label.R
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.BaseRecyclerHolder
import com.evil.recycler.holder.RecyclerViewHolder

open class LabelListAdapter : ComRecyclerViewAdapter<TagsBean, RecyclerViewHolder<TagsBean>>() {
	override fun onCreateLayoutRes(viewType: Int): Int {
		return R.layout.holder_label_list_adapter
	}

	override fun createViewHolder(view: View, viewType: Int): LabelViewHolder {
		return LabelViewHolder(view)
	}

	override fun onBindViewHolder(holder: BaseRecyclerHolder<Any>, position: Int) {
		if (holder is LabelViewHolder) {
			// Set before super.onBindViewHolder so the keyword is already in place if that call
			// binds the row.
			holder.keyword = keyword
		}
		super.onBindViewHolder(holder, position)
	}

	override fun attachParent(): Boolean {
		return false
	}
}

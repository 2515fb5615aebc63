/*
 * Lists saved drafts, one row per IDrafts showing its save date and text, and lets each row take
 * long presses.
 */
package com.selrenix.center.adapter

import android.view.View
import android.widget.TextView
import com.app.base.bean.IDrafts
import com.selrenix.center.R
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder
import java.text.SimpleDateFormat
import java.util.Date

class DraftsAdapter : ComRecyclerViewAdapter<IDrafts, RecyclerViewHolder<IDrafts>>() {

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_drafts
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerViewHolder<IDrafts> {
        return object : RecyclerViewHolder<IDrafts>(view) {
            private var tvContent: TextView? = null
            private var tvTime: TextView? = null
            override fun initView(rootView: View) {
                tvTime = rootView.findViewById(R.id.tv_time)
                tvContent = rootView.findViewById(R.id.tv_content)
            }

            override fun onBindData(iDrafts: IDrafts) {
                // draftsTime is read as epoch milliseconds and formatted in the device's default
                // time zone, so a value of 0 would show as 1970-01-01 in UTC.
                val format = SimpleDateFormat("yyyy-MM-dd").format(Date(iDrafts.draftsTime))
                tvTime?.text = SimpleDateFormat("yyyy-MM-dd").format(Date(iDrafts.draftsTime))
                // A null or empty draft body shows the placeholder text instead of a blank row.
                tvContent?.text = if (iDrafts.draftsContent.isNullOrEmpty()) "[无标题]" else iDrafts.draftsContent
                // The whole row is registered for long clicks again on every bind.
                addOnLongClickListener(itemView)
            }
        }
    }

    override fun attachParent(): Boolean = false
}

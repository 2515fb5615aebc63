/*
 * Binds a system notice whose text holds a body and a reason, splitting it at the reason marker
 * into two views.
 */
package com.selrenix.message.holder

import android.view.View
import android.widget.TextView

import com.app.tool.Tools
import com.selrenix.message.R
import com.selrenix.message.adapter.SysNotifyAdapter
import com.selrenix.message.bean.SystemNotifyBean
import com.evil.recycler.holder.SwipeRecyclerViewHolder

class SystemNotifyResonHolder(layout: View) : SwipeRecyclerViewHolder<SystemNotifyBean>(layout) {
    private lateinit var tvReason: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvContent: TextView
    override fun onBindData(data: SystemNotifyBean) {
        tvTime.text = Tools.Strings.join("系统 ", data.getTimeString())
        with(data.content) {
            // Content must contain "\n原因："; if it is missing, i is -1 and substring throws. For
            // "A\n原因：B" the body is "A".
            val i = this.indexOf("\n原因：")
            val content = substring(0, i)
            SysNotifyAdapter.disposeContent(tvContent, content)
            val indexOf = lastIndexOf("原因：")
            // The reason keeps its "原因：" prefix, giving "原因：B" in that example.
            val reason = substring(indexOf)
            tvReason.text = reason
        }
    }

    override fun initView(rootView: View) {
        tvReason = findViewById(R.id.tv_reason)
        tvTime = findViewById(R.id.tv_time)
        tvContent = findViewById(R.id.tv_content)
    }

    override fun initMenu(menuLayout: View) {

    }


}

/*
 * Binds a system notification whose content carries a reason: initView fills the lateinit view
 * fields, so it must run before onBindData writes the time, body and reason into them.
 */
package com.selrenix.message.holder

import android.view.View
import android.widget.TextView
import com.app.tool.Tools
import com.selrenix.message.R
import com.selrenix.message.adapter.SysNotifyAdapter
import com.selrenix.message.bean.SystemNotifyBean
import com.evil.recycler.holder.SwipeRecyclerViewHolder

//系统通知 -> 带原因
class SystemNotifyReasonHolder(layout: View) :
    SwipeRecyclerViewHolder<SystemNotifyBean>(layout) {
    private lateinit var tvContent: TextView
    private lateinit var tvReason: TextView
    private lateinit var tvTime: TextView
    override fun onBindData(data: SystemNotifyBean) {

        tvTime.text = Tools.Strings.join("系统 ", data.timeString)
        // Content must contain "\n原因："; the text before its first occurrence is the body, e.g.
        // "A\n原因：B" yields "A" for tvContent.
        val reason = data.content.substring(0, data.content.indexOf("\n原因："))
        SysNotifyAdapter.disposeContent(tvContent, reason)
        // Takes everything from the last "原因：" and keeps that label, so the example shows "原因：B".
        tvReason.text = data.content.substring(data.content.lastIndexOf("原因："))

    }

    override fun initView(rootView: View) {
        this.tvReason = findViewById<View>(R.id.tv_reason) as TextView
        this.tvTime = findViewById<View>(R.id.tv_time) as TextView
        tvContent = findViewById<View>(R.id.tv_content) as TextView
    }

    override fun initMenu(menuLayout: View?) {

    }

}

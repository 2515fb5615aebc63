/*
 * Binds a SystemNotifyBean into a swipeable system notice row. It shows a time with a system label
 * and content formatted by SysNotifyAdapter.disposeContent, and routes a row tap by type. initMenu
 * leaves the swipe menu unconfigured. Both text views are lateinit, so initView must run before
 * onBindData.
 */
package com.selrenix.message.holder

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.GoRouter
import com.selrenix.message.R
import com.selrenix.message.adapter.SysNotifyAdapter
import com.selrenix.message.bean.SystemNotifyBean
import com.selrenix.network.SelrenixType
import com.evil.recycler.holder.SwipeRecyclerViewHolder

class SystemNotifyDefaultHolder(layout: View?) : SwipeRecyclerViewHolder<SystemNotifyBean>(layout) {
    private lateinit var tvTime: TextView
    private lateinit var tvContent: TextView
    override fun initMenu(menuLayout: View?) {

    }

    override fun onBindData(data: SystemNotifyBean) {

        tvTime.text = "系统 " + data.timeString
        SysNotifyAdapter.disposeContent(tvContent, data.content)

        // Type 1 opens the level page, 2 the author's profile, 3 and 9 the linked object, and 5
        // the test list; other types ignore the tap.
        itemView.setOnClickListener{
            when (data.type){
                1 -> {
                    ARouter.getInstance().build("/center/MyLevelActivity").navigation()
                }
                2 -> {
                    GoRouter.lookUser(data.author?.id)
                }
                3, 9 -> {
                    SelrenixType.goToSelreNix(data.object_type, data.object_id, 0)
                }

                5 -> {
                    ARouter.getInstance().build("/testly/MyTestListActivity").navigation()
                }
                else -> {}
            }
        }


    }

    override fun initView(rootView: View) {

        tvTime = findViewById(R.id.tv_time)
        tvContent = findViewById(R.id.tv_content)

    }

}

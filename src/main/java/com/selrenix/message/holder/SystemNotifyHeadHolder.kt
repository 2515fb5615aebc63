/*
 * Binds a SystemNotifyBean into a swipeable system notice row that also shows the author's avatar.
 * It shows a time with a system label and content formatted by SysNotifyAdapter.disposeContent. A
 * tap handler routes by type exactly like SystemNotifyDefaultHolder. View fields are nullable, and
 * both text views are reached through safe calls, so a missing text view is skipped instead of
 * throwing.
 */
package com.selrenix.message.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.tool.Tools
import com.selrenix.message.R
import com.selrenix.message.adapter.SysNotifyAdapter
import com.selrenix.message.bean.SystemNotifyBean
import com.selrenix.network.SelrenixType
import com.evil.recycler.holder.SwipeRecyclerViewHolder

class SystemNotifyHeadHolder(layout: View) : SwipeRecyclerViewHolder<SystemNotifyBean>(layout) {
    private var mTvTime: TextView? = null
    private var mTvContent: TextView? = null
    private var mIvHead: ImageView? = null
    override fun initMenu(menuLayout: View?) {

    }

    override fun initView(rootView: View) {

        mTvTime = findViewById(R.id.tv_time)
        mTvContent = findViewById(R.id.tv_content)
        mIvHead = findViewById(R.id.iv_head)

    }

    override fun onBindData(data: SystemNotifyBean) {

        mTvTime?.setText(Tools.Strings.join(arrayOf("系统 ", data.timeString)))

        // The avatar comes from the notice's author, which may be null, in which case the avatar
        // path passed is null too.
        GlideUtils.loadUserHeader(context, data.author?.avatar_path, mIvHead)

        mTvContent?.let {
            SysNotifyAdapter.disposeContent(it, data.content)
        }

        // The listener is reset on every bind so it reads the current item; types 1, 2, 3 or 9,
        // and 5 have destinations, and any other type does nothing.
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
}

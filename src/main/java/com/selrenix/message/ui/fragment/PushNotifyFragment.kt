/*
 * Lists push notifications stored locally as PushInfo rows, newest first, in a linear list with
 * 20dp spacing. initRecyclerView creates the adapter and keeps it in sysNotifyAdapter. lazyToLoad
 * later fills that adapter from a RxLitePal query ordered by time descending, and because every
 * adapter call is null-safe, a load that runs before initRecyclerView shows nothing. Tapping an
 * item routes by its type, and the item menu deletes the stored row and removes it from the list.
 */
package com.selrenix.message.ui.fragment

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.db.PushInfo
import com.app.base.router.GoRouter
import com.app.base.ui.RecyclerViewFragment
import com.app.lib.litepal.Order
import com.app.lib.litepal.RxLitePal
import com.selrenix.message.adapter.PushNotifyAdapter
import com.selrenix.network.SelrenixType
import com.selrenix.network.SelrenixTypes
import com.evil.recycler.helper.RecyclerHelper

class PushNotifyFragment : RecyclerViewFragment() {
    var sysNotifyAdapter: PushNotifyAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        var adapter = PushNotifyAdapter().also { sysNotifyAdapter = it }
        val space = dp2px(20f)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(space)
                .adapter(adapter)
                .init()
        sysNotifyAdapter?.setOnItemClickListener { view, holder, position ->
            val item = holder.adapterDatas[position] as PushInfo
            // A type of 9 opens item.url in the browser. SelrenixTypes.CHAT opens the chat screen
            // and passes item.url as the target user ID. Any other type goes to
            // SelrenixType.goToSelreNix with the item's aid and 0.
            when (val type = item.type) {
                9 -> {
                    GoRouter.goBrowser(item.url)
                }
                SelrenixTypes.CHAT -> {
                    ARouter.getInstance().build("/message/ChatActivity")
                            .withString("targetUserID", item.url)
                            .navigation()
                }
                else -> {
                    SelrenixType.goToSelreNix(type, item.aid, 0)
                }
            }
        }
        sysNotifyAdapter?.setOnMenuItemClickListener { view, position, menuPosition ->
            val data = sysNotifyAdapter?.getData(position)
            // The stored row is deleted before its list position is removed. If getData returns
            // null, only the visible row goes away.
            data?.delete()
            sysNotifyAdapter?.removeAndNotify(position)
        }
    }

    override fun lazyToLoad() {
        RxLitePal
                .order("time", Order.DESC)
                .find(PushInfo::class.java)
                .apply {
                    // Inside apply, this is the query result, which becomes the adapter's whole
                    // data set.
                    sysNotifyAdapter?.setDatasAndNotify(this)
                }
    }

    /**
     * Pull-to-refresh is off, so lazyToLoad is the only way the list gets data.
     */
    override fun useRefresh(): Boolean = false
}

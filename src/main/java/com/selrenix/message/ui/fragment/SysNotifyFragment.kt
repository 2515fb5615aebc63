/*
 * Shows a refreshable list of system notifications. initRecyclerView builds the adapter, wires row
 * clicks and swipe-menu deletes, and starts the notice list request. onFragmentCreated binds the
 * list and delete results back to the adapter and to toasts. Deleting a row removes it from the
 * adapter at once and then sends the delete request by the row's id.
 */
package com.selrenix.message.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.GoRouter
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.message.adapter.SysNotifyAdapter
import com.selrenix.message.api.MessageDeleteModel
import com.selrenix.message.api.NoticeListApiModel
import com.selrenix.message.bean.SystemNotifyBean
import com.selrenix.network.SelrenixType
import com.evil.recycler.helper.RecyclerHelper
import com.evil.recycler.holder.RecyclerViewHolder

class SysNotifyFragment : RecyclerViewFragment() {
    private var dataAdapter: SysNotifyAdapter? = null
    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setClipChildren(true)
        dataAdapter = SysNotifyAdapter().apply {
            setOnMenuItemClickListener { itemView, menuPosition, holderPosition ->
                val data =
                    dataAdapter?.getData(menuPosition)
                // The row's data is read before this removal, because afterwards menuPosition
                // points at the next row. If the delete fails, its error handler only shows a
                // toast and the row stays removed.
                dataAdapter?.removeAndNotify(menuPosition)
                // A missing row sends id 0.
                getProvider(MessageDeleteModel::class).setId(data?.id ?: 0).execute()
            }
            // Routing depends on data.type: 1 opens the level page, 2 opens the author's profile,
            // 3 and 9 open the referenced object, 5 opens the test list, and 12 and 13 open
            // profile editing. Any other type does nothing.
            setOnItemClickListener { view, rvHolder: RecyclerViewHolder<SystemNotifyBean>, position ->
                val data: SystemNotifyBean =
                    rvHolder.getAdapterDatas()[position] as SystemNotifyBean
                //1等级变化哦，2您有新的粉丝
                when (data.type) {
                    1 -> ARouter.getInstance().build("/center/MyLevelActivity").navigation()
                    2 -> GoRouter.lookUser(data.author?.id)
                    3, 9 -> SelrenixType.goToSelreNix(data.object_type, data.object_id, 0)
                    5 -> ARouter.getInstance().build("/testly/MyTestListActivity").navigation()
                    12, 13 -> ARouter.getInstance().build("/center/EditInfoActivity").navigation()
                    else ->{}
                }
            }
        }
        // Gap between items, in pixels converted from 20dp.
        val space: Int = dp2px(20f)
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(space)
            .adapter(dataAdapter)
            .init()
        // The list result handler writes into dataAdapter, so the request is started only after
        // the adapter has been assigned.
        getProvider(NoticeListApiModel::class).byCache().autoRefresh()
    }

    override fun onFragmentCreated() {
        getProvider(MessageDeleteModel::class)
            .bindView { byUser: Boolean, result ->
                showToast(result.errorMessage)
            }
            .bindErrorView { code: Int, byUser: Boolean, error: String ->
                showToast(error)
            }
        getProvider(NoticeListApiModel::class)
            .bindRefreshView(getSmartRefreshLayout())
            .bindView { byUser: Boolean, result ->
                if (byUser) {
                    // Results marked byUser are appended to the current rows. Other results
                    // replace all rows.
                    dataAdapter?.addDatasAndNotify(result?.items)
                } else {
                    dataAdapter?.setDatasAndNotify(result?.items)
                }
            }
            .bindErrorView { code: Int, byUser: Boolean, error: String ->
                showToast(
                    error
                )
            }
    }

    /**
     * Turns on the refresh layout that the notice list provider is bound to.
     */
    override fun useRefresh(): Boolean {
        return true
    }
}

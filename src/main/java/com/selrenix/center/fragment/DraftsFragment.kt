/*
 * Lists saved drafts from the local database and lets the user open or delete them. The position
 * field picks the draft kind: lazyToLoad fills draftsAdapter with DynamicDrafts when it is 0 and
 * WhaleImageDrafts otherwise, and the item click handler routes to an editor by the same value, so
 * position has to be set before loading starts. A long press on an item child asks for
 * confirmation, then deletes the draft from storage and removes its row from the adapter.
 */
package com.selrenix.center.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.bean.IDrafts
import com.app.base.db.DynamicDrafts
import com.app.base.db.WhaleImageDrafts
import com.app.base.dialog.CommonAlertDialog
import com.app.base.ui.RecyclerViewFragment
import com.app.base.utils.DismissUtils
import com.app.lib.litepal.RxLitePal
import com.selrenix.center.adapter.DraftsAdapter
import com.evil.recycler.helper.RecyclerHelper
import com.evil.recycler.holder.RecyclerViewHolder
import com.evil.recycler.inface.OnAdapterItemClickListener
import com.evil.recycler.inface.OnItemChildLongClickListener

class DraftsFragment : RecyclerViewFragment() {
    /**
     * Selects the draft kind; the click handler acts only on 0 and 2, while any value other than 0
     * loads WhaleImageDrafts.
     */
    var position = 0

    lateinit var draftsAdapter: DraftsAdapter

    override fun initRecyclerView(recyclerView: RecyclerView) {
        draftsAdapter = DraftsAdapter()
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .adapter(draftsAdapter)
                .init()
        draftsAdapter.setOnItemClickListener(object : OnAdapterItemClickListener<IDrafts> {
            override fun onItemClick(view: View, holder: RecyclerViewHolder<IDrafts>, p: Int) {
                // The casts below rely on lazyToLoad having loaded the matching type for this
                // position; an item of the other type would throw ClassCastException.
                when (position) {
                    0 -> {
                        ARouter.getInstance()
                                .build("/interest/InterestPublishActivity")
                                .withObject("drafts", holder.adapterDatas[p] as DynamicDrafts)
                                .navigation()
                    }
                    2 -> {
                        ARouter.getInstance()
                                .build("/whaleimage/EditPictureActivity")
                                .withObject("drafts", holder.adapterDatas[p] as WhaleImageDrafts)
                                .navigation()
                    }
                }
            }
        })

        draftsAdapter.setOnItemChildLongClickListener(object : OnItemChildLongClickListener<IDrafts> {
            override fun onItemChildLongClick(view: View, drafts: IDrafts, p: Int): Boolean {
                CommonAlertDialog.builder(context)
                        .setTitle("注意")
                        .setMessage("确定删除该草稿?")
                        .setMiddleButton("取消")
                        .setRightButton("确定") { dialog, which ->
                            if (drafts is WhaleImageDrafts) {
                                RxLitePal.delete(WhaleImageDrafts::class.java, drafts.id)
                            }
                            if (drafts is DynamicDrafts) {
                                RxLitePal.delete(DynamicDrafts::class.java, drafts.id)
                            }
                            draftsAdapter.removeAndNotify(p)
                            DismissUtils.dismiss(dialog)
                        }.show()
                // Returning true consumes the long press.
                return true
            }
        })
    }

    override fun lazyToLoad() {
        when (position) {
            0 -> RxLitePal.findAll(DynamicDrafts::class.java).let {
                draftsAdapter.setDatasAndNotify(it)
            }
            else -> RxLitePal.findAll(WhaleImageDrafts::class.java).let {
                draftsAdapter.setDatasAndNotify(it)
            }
        }
    }

    override fun useRefresh(): Boolean {
        return false
    }
}

/*
 * Lists report drafts from GetDraftModel. Tapping a draft opens it in the edit screen by route,
 * and a long press deletes it through DeleteDraftModel after confirmation. draftsId hides one
 * draft from the first page, and both the class and that field are open to subclasses.
 */
package com.selrenix.center.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.bean.IDrafts
import com.app.base.ui.RecyclerViewFragment
import com.app.base.view.TipDialog
import com.selrenix.center.adapter.DraftsAdapter
import com.selrenix.center.api.DeleteDraftModel
import com.selrenix.center.api.GetDraftModel
import com.selrenix.center.bean.DraftBean
import com.selrenix.commonview.empty.EmptyViewHelper
import com.evil.recycler.helper.RecyclerHelper

import androidx.recyclerview.widget.RecyclerView

open class ReportDraftsFragment : RecyclerViewFragment() {
    /**
     * With the default of 0, a draft whose id is 0 is also hidden.
     */
    open var draftsId: Int = 0
    /**
     * Built with the fragment, so it is used without safe calls.
     */
    private val draftsAdapter = DraftsAdapter()
    override fun initRecyclerView(recyclerView: RecyclerView) {
        RecyclerHelper
                .with(recyclerView)
                .linearManager()
                .adapter(draftsAdapter)
                .init()
        draftsAdapter.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        draftsAdapter.showLoadingView()
        draftsAdapter.setOnItemClickListener { view, holder, position ->
            val draft = holder.adapterDatas[position] as IDrafts
            // The row must be a DraftBean, or the cast throws ClassCastException.
            draft as DraftBean
            // Passes the draft id with isNetDrafts set to true.
            ARouter.getInstance().build("/testly/TestEditActivity")
                    .withInt("draftsId", draft.id)
                    .withBoolean("isNetDrafts", true)
                    .navigation()
        }
        draftsAdapter.setOnItemChildLongClickListener { view, drafts, position ->
            TipDialog.showTip1(context, "注意", "确定删除该草稿?", "取消", "确定") {
                drafts as DraftBean
                (getProvider(DeleteDraftModel::class)
                        .setReport(true))
                        .setId(drafts.id)
                        .execute()
                // The row is removed in the same callback that starts the delete request.
                draftsAdapter.removeAndNotify(position)
            }
            // Returning true marks the long click as consumed.
            true
        }
    }

    override fun lazyToLoad() {
        val provider = getProvider(GetDraftModel::class)
        // The request is rebuilt with report mode and cache on each lazy load, then executed.
        provider.bindRefreshView(getSmartRefreshLayout())
                .setReport(true)
                .bindErrorView { _ , _ , msg ->
                    showToast(msg)
                }
                .bindView { isLoadMore, it ->
                    if (isLoadMore) {
                        // Pages after the first are appended without the draftsId filter.
                        draftsAdapter.addDatasAndNotify(it?.items as MutableList<IDrafts>?)
                    } else {
                        // First page: with draftsId 5 and item ids [3, 5, 7], the list shown is
                        // [3, 7].
                        val list = mutableListOf<IDrafts>()
                        it.items?.forEach { item ->
                            if (item.id != draftsId) {
                                list.add(item)
                            }
                        }
                        draftsAdapter.setDatasAndNotify(list)
                    }
                }.byCache()
        .execute()
    }

    override fun useRefresh(): Boolean {
        return true
    }
}

/*
 * Shows a refreshable list of drafts in a RecyclerView and loads it through GetDraftModel, reading
 * from cache as well. One DraftsAdapter is shared by the click handlers and the load callback.
 * Tapping a row opens the edit route for that draft. A confirmed long-press sends a
 * DeleteDraftModel request and drops the row locally in the same step. A first page is rebuilt
 * without the draft whose id equals draftsId, while later pages are appended unfiltered.
 */
package com.selrenix.center.fragment

import androidx.recyclerview.widget.RecyclerView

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

open class ArticleDraftsFragment : RecyclerViewFragment() {

    private val draftsAdapter: DraftsAdapter = DraftsAdapter()

    /**
     * Compared against each item id only when a first page is rebuilt; appended pages are not
     * filtered by it.
     */
    var draftsId = 0

    override fun initRecyclerView(recyclerView: RecyclerView) {
        RecyclerHelper.with(recyclerView).let {
            it.linearManager()
            it.adapter(draftsAdapter)
            it.init()
        }
        // The recycler loading view is attached and shown before any data has been set.
        draftsAdapter.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        draftsAdapter.showLoadingView()
        draftsAdapter.setOnItemClickListener { view, holder, i ->
            val bean = holder.adapterDatas[i] as DraftBean
            // The tapped row's DraftBean id goes to the edit route under the key "draftsId".
            ARouter.getInstance().build("/article/ArticleEditActivity")
                    .withInt("draftsId", bean.id)
                    .navigation()
        }
        draftsAdapter.setOnItemChildLongClickListener { view, drafts, i ->
            TipDialog.showTip1(context, "注意",
                    "确定删除该草稿?", "取消", "确定") {
                        // The delete request is fired and the row is removed at once, without
                        // waiting for the request's result.
                        getProvider(DeleteDraftModel::class)
                                .setReport(false)
                                .setId((drafts as DraftBean).id)
                                .execute()
                        // Removes the row at the position captured when the long-press started.
                        draftsAdapter.removeAndNotify(i)
                    }
            // Returning true consumes the long-press.
            true
        }
    }

    override fun lazyToLoad() {
        // The request is tied to smartRefreshLayout, shows failures as a toast, and byCache is
        // chained before execute.
        getProvider(GetDraftModel::class)
                .bindRefreshView(smartRefreshLayout)
                .setReport(false)
                .bindErrorView { _, _, msg ->
                    showToast(msg)
                }
                .bindView { isLoadMore, result ->
                    if (isLoadMore) {
                        // A load-more page is appended to the adapter rather than replacing it, so
                        // rows already shown stay in place.
                        draftsAdapter.addDatasAndNotify(result?.items as MutableList<IDrafts>?)
                    } else {
                        // A first page rebuilds the list from result.items, skipping the draft
                        // whose id equals draftsId.
                        val list = ArrayList<IDrafts>()
                        // For example, item ids [3, 5, 7] with draftsId 5 give a list holding 3
                        // and 7.
                        result.items?.forEach {
                            if (it.id != draftsId) {
                                list.add(it)
                            }
                        }
                        draftsAdapter.setDatasAndNotify(list)
                    }
                }
                .byCache()
                .execute()
    }

    override fun useRefresh(): Boolean {
        return true
    }

}

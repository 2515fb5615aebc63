/*
 * Shows the labels a given user follows in a refreshable list. initRecyclerView creates the
 * adapter with its empty, loading and error views. onFragmentCreated binds FollowLabelListModel to
 * the refresh layout with userid, and results replace the list on a fresh load or are appended for
 * a later page. Reloading from the error view and the lazy first load both show the loading view
 * and call quietnessRefresh.
 */
package com.selrenix.label.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.label.adapter.FollowLabelAdapter
import com.selrenix.label.api.FollowLabelListModel
import com.evil.recycler.helper.RecyclerHelper

class HisFollowLabelFragment : RecyclerViewFragment(), OnReloadListener {

    private var listAdapter: FollowLabelAdapter? = null

    @JvmField
    var userid: String? = null

    @JvmField
    var name: String? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        listAdapter = FollowLabelAdapter()
        val space = dp2px(20f).toInt()
        RecyclerHelper.with(recyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(space, space)
            .adapter(listAdapter)
            .init()

        // name is passed into the empty view shown when the list has no items.
        listAdapter?.setEmptyView(EmptyViewHelper.getFollowEmpty(recyclerView, EmptyType.TA_FOLLOW, name))
        listAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        listAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))
        listAdapter?.showLoadingView()
    }

    override fun useRefresh(): Boolean {
        return true
    }

    override fun onFragmentCreated() {
        getProvider(FollowLabelListModel::class)
            ?.bindRefreshView(smartRefreshLayout)
            ?.setUid(userid)
            ?.bindView { more, result ->
                if (more) {
                    listAdapter?.addDatasAndNotify(result?.items)
                } else {
                    listAdapter?.setDatasAndNotify(result?.items)
                }
            }
            ?.bindErrorView { _, more, _ ->
                if (!more) {
                    listAdapter?.showErrorView()
                }
            }
    }

    override fun onReload() {
        listAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // If the adapter already holds real items, this refreshes normally instead of covering
        // them with the loading view.
        if (listAdapter?.isNotRealEmpty() == true) {
            onRefresh()
        } else {
            listAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }

    override fun stopToLoad() {
        smartRefreshLayout.finishRefresh()
    }

}

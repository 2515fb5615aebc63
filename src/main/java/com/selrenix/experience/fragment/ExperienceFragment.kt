/*
 * Shows a pull-to-refresh list of experience items in a single-column RecyclerView, loaded through
 * an ExperienceListModel provider bound to smartRefreshLayout. The provider reports each load
 * through bindView, which replaces the adapter's items on a fresh load and appends them on a
 * load-more; failures go to bindErrorView. The adapter starts in its loading state, and
 * lazyToLoad, onReload and the event-bus subscribers all start new loads through
 * smartRefreshLayout. Each subscriber returns early while the fragment's UI is not visible.
 */
package com.selrenix.experience.fragment

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.base.bean.BaseResult
import com.app.base.event.RefreshCommentEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.experience.adapter.HomeAdapter
import com.selrenix.experience.api.ExperienceListModel
import com.selrenix.experience.bean.ExperBean
import com.selrenix.experience.bean.ExperScrollTopEvent
import com.selrenix.experience.bean.RefreshExperienceEvent
import com.evil.recycler.helper.RecyclerHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 体验
 *
 */
class ExperienceFragment : RecyclerViewFragment(), OnReloadListener, IEventBusInit {

    private val mAdapter = HomeAdapter()
    /**
     * Read only once, by setId in onFragmentCreated, so it must be set before then; later changes
     * do not reach the provider.
     */
    var posiiton = 0

    override fun useRefresh(): Boolean {
        return true
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val spaceSmall = dp2px(15f)
        val spaceLarge = dp2px(20f)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(spaceLarge, spaceSmall)
                .adapter(mAdapter)
                .init()
        // The error view gets this fragment as its OnReloadListener, which is how a reload from
        // that view reaches onReload.
        mAdapter.emptyView = EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.ARTICLE)
        mAdapter.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        mAdapter.errorView = EmptyViewHelper.getRecyclerError(recyclerView, this)
        // Shows loading before the first result, so the empty view does not appear while the first
        // request is still running.
        mAdapter.showLoadingView()
    }


    override fun onFragmentCreated() {
        getProvider(ExperienceListModel::class)
            .setId(posiiton)

            .bindRefreshView(smartRefreshLayout)
            .bindView { isMore: Boolean, result: BaseResult<ExperBean>? ->
                if (isMore) mAdapter.addDatasAndNotify(result?.items)
                else mAdapter.setDatasAndNotify(result?.items)
            }.bindErrorView { error, isMore: Boolean, msg ->
                showToast(msg)
                // A failed load-more leaves the items already shown and only toasts; a failed
                // fresh load swaps the list for the error view.
                if (!isMore) mAdapter.showErrorView()
            }
    }

    override fun onReload() {
        mAdapter.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // With no items yet, the loading view is shown and quietnessRefresh is called; otherwise
        // onRefresh is used and the current items stay visible.
        if (mAdapter.isRealEmpty) {
            mAdapter.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        } else onRefresh()
    }


    override fun stopToLoad() {
        // Stops any refresh that is still in progress on the layout.
        smartRefreshLayout.finishRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshExperienceEvent(event: RefreshExperienceEvent) {
        if (!isUiVisible()) return
        smartRefreshLayout.quietnessRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(event: RefreshCommentEvent) {
        if (!isUiVisible()) return
        smartRefreshLayout.quietnessRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollTopEvent(event: ExperScrollTopEvent) {
        if (!isUiVisible()) return
        recyclerView.scrollToPosition(0)
    }
}

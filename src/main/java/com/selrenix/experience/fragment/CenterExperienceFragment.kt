/*
 * Shows one user's experience list in a RecyclerView whose loading, empty and error views are held
 * by HomeAdapter. ARouter fills userId before onFragmentCreated binds ExperienceListModel to the
 * refresh layout with that id. Each result from the model then replaces or extends the adapter's
 * items. lazyToLoad, onReload and main-thread EventBus events start loads through
 * smartRefreshLayout. Pull-to-refresh is switched off, so every load starts from code.
 */
package com.selrenix.experience.fragment

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.app.base.event.RefreshCommentEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentLoadData
import com.app.base.ui.RecyclerViewFragment
import com.app.base.utils.LoginUtils
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.experience.adapter.HomeAdapter
import com.selrenix.experience.api.ExperienceListModel
import com.selrenix.experience.bean.RefreshExperienceEvent
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CenterExperienceFragment : RecyclerViewFragment(), OnReloadListener, IFragmentLoadData, IEventBusInit {

    @JvmField
    @Autowired
    var userId: String? = null

    /**
     * Stays null until initRecyclerView runs, which is why every use goes through a safe call.
     */
    var mAdapter: HomeAdapter? = null

    override fun initRecyclerView(recyclerView: RecyclerView) {
        this.mAdapter = HomeAdapter()
        val dp = dp2px(15f)
        val dp1 = dp2px(20f)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .addCommonDecoration()
                .space(dp1, dp)
                .adapter(mAdapter)
                .init()
        // The empty view depends on whether userId is the logged-in user: ARTICLE for one's own
        // list, OTHER for anyone else.
        if (LoginUtils.isMe(userId)) {
            mAdapter?.emptyView = EmptyViewHelper.getRecyclerEmpty(this.recyclerView, EmptyType.ARTICLE)
        } else {
            mAdapter?.emptyView = EmptyViewHelper.getRecyclerEmpty(this.recyclerView, EmptyType.OTHER)
        }
        mAdapter?.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        // Passing this as the OnReloadListener makes the error view's reload action call onReload
        // below.
        mAdapter?.errorView = EmptyViewHelper.getRecyclerError(recyclerView, this)

        // Only the pull gesture is disabled; quietnessRefresh and firstRefresh still drive the
        // layout from code.
        smartRefreshLayout.setEnableRefresh(false)
    }

    override fun onFragmentCreated() {
        // userId is passed by value at this point, so it must already be injected; later changes
        // to the field do not reach the model.
        getProvider(ExperienceListModel::class).setUserId(userId).userCenter()
                .bindRefreshView(smartRefreshLayout)
                .bindView { loadMore, datas ->
                    if (loadMore) {
                        // A load-more page is appended to the current items; any other result
                        // replaces the whole list, and items may be null.
                        mAdapter?.addDatasAndNotify(datas?.items)
                    } else {
                        mAdapter?.setDatasAndNotify(datas?.items)
                    }
                }
                .bindErrorView { _, isRefresh, msg ->
                    showToast(msg)
                    // The error view replaces the list only when this flag is false; when it is
                    // true, the items stay and only the toast appears.
                    if (!isRefresh) {
                        mAdapter?.showErrorView()
                    }
                }
    }

    override fun refreshData() {
        // Runs the model directly, without showing the loading view or going through
        // smartRefreshLayout.
        getProvider(ExperienceListModel::class).execute()
    }

    override fun onReload() {
        // Called from the error view: the loading view is shown first so the error does not stay
        // on screen during the quiet refresh.
        mAdapter?.showLoadingView()
        smartRefreshLayout.quietnessRefresh()
    }

    override fun lazyToLoad() {
        // With no adapter yet, or no real items, the empty view shows if a first refresh has
        // already finished, and the loading view shows otherwise. A quiet refresh follows. When
        // items exist, firstRefresh is called instead.
        if (mAdapter == null || !mAdapter!!.isNotRealEmpty) {
            if (smartRefreshLayout.isFirstRefreshComplete) {
                mAdapter?.showEmptyView()
            } else {
                mAdapter?.showLoadingView()
            }
            smartRefreshLayout.quietnessRefresh()
        } else {
            smartRefreshLayout.firstRefresh()
        }
    }

    override fun stopToLoad() {
        // Ends any refresh still running on the layout.
        smartRefreshLayout.finishRefresh()
    }


    override fun useRefresh(): Boolean {
        return true
    }


    /**
     * Both subscribers refresh only while isActive() is true. An event posted while the fragment
     * is inactive is dropped, not queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshExperienceEvent(event: RefreshExperienceEvent) {
        if (isActive()){
            smartRefreshLayout.quietnessRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(@Suppress("UNUSED_PARAMETER") event: RefreshCommentEvent) {
        if (isActive()){
            smartRefreshLayout.quietnessRefresh()
        }
    }
}

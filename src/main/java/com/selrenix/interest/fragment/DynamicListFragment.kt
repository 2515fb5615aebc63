/*
 * Shows a pull-to-refresh feed of interest posts in a RecyclerView, loaded by InterestApiModel for
 * the current followType, with a tag-square header and a recommended-user list. initRecyclerView
 * builds the adapter and its loading, error and empty views. onFragmentCreated then configures the
 * providers, whose results come back through onResponse and the error callback. Login state
 * decides between the no-login view and a refresh. EventBus events for login, publishing, refresh
 * requests and ad clearing re-enter these paths on the main thread. Every method that touches the
 * lateinit dataAdapter needs initRecyclerView to have run first.
 */
package com.selrenix.interest.fragment


import androidx.recyclerview.widget.RecyclerView

import com.app.base.bean.BaseResult
import com.app.base.config.AppSwitch
import com.app.base.event.ClearAdEvent
import com.app.base.event.HomeCreateTipEvent
import com.app.base.event.LoginEvent
import com.app.base.event.PublishInterestEvent
import com.app.base.event.RefreshArticleEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentLazyInit
import com.app.base.ui.RecyclerViewFragment
import com.app.base.utils.LoginUtils
import com.app.tool.Tools
import com.selrenix.common.sdk.MobileAdSdk
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.interest.adapter.FeedItemDecoration
import com.selrenix.interest.adapter.InterestAdapter
import com.selrenix.interest.api.InterestApiModel
import com.selrenix.interest.api.RecommendUserApi
import com.selrenix.interest.api.TagsListApi
import com.selrenix.interest.bean.InterestBean
import com.selrenix.interest.event.InterestChangeUserEvent2
import com.selrenix.interest.event.InterestTipEvent
import com.selrenix.interest.otherholder.TagsSquareHeaderHolder
import com.selrenix.network.request.OnResponseView
import com.selrenix.video.utils.RecyclerVideoHelper
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DynamicListFragment : RecyclerViewFragment(), IEventBusInit, IFragmentLazyInit, OnReloadListener, OnResponseView<BaseResult<InterestBean>> {

    /**
     * Chooses which feed InterestApiModel loads. It starts from AppSwitch.interestFollow() and
     * changes through onChange. Value 0 also enables recommended-user requests, and value 1
     * selects the no-more empty view when the first page is empty.
     */
    private var followType: Int = 0

    /**
     * Assigned only in initRecyclerView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataAdapter: InterestAdapter
    private var tagSquareHeader: TagsSquareHeaderHolder? = null

    /**
     * The first refresh starts even when logged out; only the visible empty view differs.
     */
    override fun lazyToLoad() {
        if (!LoginUtils.isHasLogin()) {
            dataAdapter.showNoLoginEmpty()
        }
        smartRefreshLayout.firstRefresh()
    }

    override fun createViewRes(): Int {
        return com.app.base.R.layout.fragment_recycler_view2
    }

    override fun useRefresh(): Boolean {
        return true
    }

    /**
     * Unlike lazyToLoad, no refresh is started while logged out.
     */
    override fun onPageSelected() {
        if (!LoginUtils.isHasLogin()) {
            dataAdapter.showNoLoginEmpty()
        } else {
            smartRefreshLayout.firstRefresh()
        }
    }

    fun onScrollTopRefresh() {
        recyclerView.scrollToPosition(0)
        onRefresh()
    }

    /**
     * An empty list swaps to the full loading view and uses quietnessRefresh. A populated list
     * keeps its items and uses autoRefresh instead.
     */
    override fun onRefresh() {
        val hasLogin = LoginUtils.isHasLogin()
        if (hasLogin) {
            if (dataAdapter.isRealEmpty) {
                dataAdapter.showLoadingView()
                smartRefreshLayout.quietnessRefresh()
            } else {
                smartRefreshLayout.autoRefresh()
            }
        } else {
            dataAdapter.showNoLoginEmpty()
        }
    }

    /**
     * The feed request is executed directly rather than through the refresh layout. The loading
     * view covers the list until onResponse or the error callback replaces it.
     */
    fun onChange(index: Int) {
        followType = index
        dataAdapter.showLoadingView()
        getProvider(InterestApiModel::class).setFollowType(index).execute()
        refreshRecommendUser()
    }

    private fun refreshRecommendUser() {
        if (followType == 0) {
            getProvider(RecommendUserApi::class)
                    .bindAdapter(dataAdapter)
                    .refresh()
        }
    }

    /**
     * Another page of recommended users is requested only while followType is 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeEvent(event: InterestChangeUserEvent2) {
        if (followType == 0) {
            getProvider(RecommendUserApi::class)
                    .bindAdapter(dataAdapter)
                    .loadMore()
        }
    }

    /**
     * Ignored while the fragment is not visible, so hidden pages do not reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshArticleEvent) {
        if (isUiVisible()) {
            onRefresh()
        }
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        dataAdapter = InterestAdapter(recyclerView, smartRefreshLayout)
        dataAdapter.setPositionType(0)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .adapter(dataAdapter)
                .init()
        recyclerView.addItemDecoration(FeedItemDecoration())

        // The empty, error and no-login views are registered before the header and before any show
        // call that uses them.
        dataAdapter.isEmptyCompatHeaderOrFooter = true
        dataAdapter.setLoading(recyclerView)
        dataAdapter.setError(recyclerView, this)
        dataAdapter.setNoMoreEmpty(recyclerView)
        dataAdapter.setNoFollowEmpty(recyclerView)
        dataAdapter.setNoLoginEmpty(recyclerView)

        tagSquareHeader = TagsSquareHeaderHolder(recyclerView)
        dataAdapter.addHeader(tagSquareHeader?.rootView)

        // The flag is finally set per login state, matching what onLoginEvent does on later
        // changes.
        if (LoginUtils.isHasLogin()) {
            dataAdapter.isEmptyCompatHeaderOrFooter = true
            dataAdapter.showLoadingView()
        } else {
            dataAdapter.isEmptyCompatHeaderOrFooter = false
            dataAdapter.showNoLoginEmpty()
        }

        // Every drag start posts InterestTipEvent(5) and HomeCreateTipEvent.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        val instance = EventBus.getDefault()
                        instance.post(InterestTipEvent(5))
                        instance.post(HomeCreateTipEvent())
                    }
                }
            }
        })
    }

    override fun onFragmentCreated() {
        getProvider(TagsListApi::class)
                .bindView { isMore, result ->
                    tagSquareHeader?.setData(result?.items)
                }
                .byCache()
                .execute()

        // The feed provider reads the current item count through setOnRecyclerSize and wraps each
        // native ad as InterestBean.AD. onRemoveAdEvent later clears both settings.
        followType = AppSwitch.interestFollow()
        getProvider(InterestApiModel::class)
                .isNeedLogin()
                .setFollowType(followType)
                .bindRefreshView(smartRefreshLayout)
                .setOnRecyclerSize{dataAdapter.dataCount}
                .setFeedModel(MobileAdSdk.createNativeAdModel(
                        context, 2
                ) { InterestBean.AD(it) })
                .bindView(this)
                .bindErrorView { code, isLoadMore, message ->
                    if (code == 401) {
                        dataAdapter.showNoLoginEmpty()
                    } else if (!isLoadMore || dataAdapter.isRealEmpty) {
                        // A failed load-more keeps the items already shown. The error view
                        // replaces the list only on a first-page failure or when nothing is
                        // loaded; a 401 shows the no-login view instead.
                        dataAdapter.showErrorView()
                    }
                    // Runs for every error code, so the load-more footer never stays spinning.
                    dataAdapter.disabledLoading()
                }
    }

    /**
     * Called by the error view's retry. With no items it restarts quietly; otherwise it follows
     * the normal onRefresh path.
     */
    override fun onReload() {
        if (dataAdapter.isRealEmpty) {
            dataAdapter.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        } else {
            onRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: PublishInterestEvent) {
        onScrollTopRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        val login = event.isLogin
        if (login) {
            dataAdapter.isEmptyCompatHeaderOrFooter = true
            onRefresh()
        } else {
            // When logged out, the no-login view is shown here, and onRefresh then shows it again
            // through its logged-out branch.
            dataAdapter.isEmptyCompatHeaderOrFooter = false
            dataAdapter.showNoLoginEmpty()
            onRefresh()
        }
    }

    override fun onStart() {
        super.onStart()
        if (isUiVisible()) {
            // Video resume and pause on start and stop apply only to the visible page.
            RecyclerVideoHelper.judgeResume(recyclerView)
        }
    }

    override fun onStop() {
        super.onStop()
        if (isUiVisible()) {
            RecyclerVideoHelper.judgePause(recyclerView)
        }
    }

    /**
     * Pauses on any visibility change once initialised, whatever isVisible says.
     */
    override fun isVisibleHint(isVisible: Boolean) {
        if (isInit) {
            RecyclerVideoHelper.judgePause(recyclerView)
        }
    }

    /**
     * A load-more page is appended. The no-more footer is added only when that page is null or
     * empty and earlier items exist.
     */
    override fun onResponse(isMore: Boolean, data: BaseResult<InterestBean>?) {
        if (isMore) {
            dataAdapter.addDatasAndNotify(data?.items)

            dataAdapter.removeAllFooter()
            if (null == data || data.items == null || data.items.size == 0) {
                if (dataAdapter.isNotRealEmpty) {
                    dataAdapter.addFooter(EmptyViewHelper.getNoMoreFeedFollow(recyclerView))
                }
            }
            dataAdapter.disabledLoading()
        } else {
            setResultData(data)
        }
    }

    /**
     * The tip must be decided before setDatasAndNotify replaces the list. For example, if the
     * current first id is 7 and the new first id is 9, InterestTipEvent(1) is posted; if both are
     * 7, InterestTipEvent(2) is posted.
     */
    private fun setResultData(data: BaseResult<InterestBean>?) {
        if (dataAdapter.isNotRealEmpty && isUiVisible()) {
            val id = Tools.Lists.getFirstData(data?.items)?.id
            if (id != dataAdapter.firstData?.id) {
                EventBus.getDefault().post(InterestTipEvent(1))
            } else {
                EventBus.getDefault().post(InterestTipEvent(2))
            }
        }

        dataAdapter.removeAllFooter()
        dataAdapter.setDatasAndNotify(data?.items)
        if (dataAdapter.isRealEmpty) {
            // An empty first page shows the no-more view for type 1 and the no-follow view for any
            // other type.
            if (followType == 1) {
                dataAdapter.showNoMoreEmpty()
            } else {
                dataAdapter.showNoFollowEmpty()
            }
        }
        // The tag header and recommended users reload with each first-page result.
        getProvider(TagsListApi::class)
                .execute()
        refreshRecommendUser()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveAdEvent(event: ClearAdEvent) {
        // Detaching the ad model stops later pages from carrying new ads before the existing ones
        // are removed.
        getProvider(InterestApiModel::class)
                .setOnRecyclerSize(null)
                .setFeedModel(null)
        // each removal shifts the following items one position back
        var removed = 0
        // The bound is fixed when the loop starts, so only the first 25 original entries are
        // examined.
        for (i in 0 until Math.min(dataAdapter.dataCount, 25)) {
            // For items [A, AD, AD, B], i=1 removes position 1 and i=2 removes position 1 again.
            // Then i=3 reads B at position 1.
            val position = i - removed
            val data = dataAdapter.getData(position)
            if (data is InterestBean.AD) {
                data.ad.destroy()
                dataAdapter.removeAndNotify(position)
                removed++
            }
        }
    }

}

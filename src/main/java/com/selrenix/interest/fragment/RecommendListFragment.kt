/*
 * Shows the recommended interest feed, with native ads mixed in, a "hot" header, recommended tags
 * and a refresh marker row. onFragmentCreated binds the recommend request to the refresh layout
 * and the ad model. Each refresh also asks InterestHotPresenter for hot items, which come back
 * through onClearHot and onAddHot. Pages arrive in onResponse. First pages go through
 * setResultData, which also loads ads and tags when the user is logged in. EventBus subscribers
 * trigger scroll-to-top refreshes, tag reloads and ad removal. The mutable fields (tag position,
 * isFirst, header holder) are kept across these callbacks.
 */
package com.selrenix.interest.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.bean.BaseResult
import com.app.base.event.ClearAdEvent
import com.app.base.event.HomeCreateTipEvent
import com.app.base.event.InterestRecommendRefresh
import com.app.base.event.InterestRefreshEvent
import com.app.base.event.InterestRefreshIcon
import com.app.base.event.LoginEvent
import com.app.base.event.RefreshArticleEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentLazyInit
import com.app.base.ui.RecyclerViewFragment
import com.app.base.utils.LoginUtils
import com.app.tool.Tools
import com.selrenix.common.sdk.MobileAdSdk
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.interest.adapter.FeedItemDecoration
import com.selrenix.interest.adapter.InterestAdapter
import com.selrenix.interest.api.AdvertApi
import com.selrenix.interest.api.InterestApiModel
import com.selrenix.interest.api.TagsListApi
import com.selrenix.interest.bean.HotDiscussBean
import com.selrenix.interest.bean.InterestBean
import com.selrenix.interest.event.InterestChangeUserEvent
import com.selrenix.interest.event.InterestTipEvent
import com.selrenix.interest.mvp.p.InterestHotPresenter
import com.selrenix.interest.mvp.v.IInterestHotView
import com.selrenix.interest.otherholder.InterestHotHeaderHolder
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.selrenix.video.utils.RecyclerVideoHelper
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendListFragment : RecyclerViewFragment(), IEventBusInit, IFragmentLazyInit, IInterestHotView, OnResponseView<BaseResult<InterestBean>?>, OnErrorView {
    override fun useRefresh() = true

    private var interestHotHeaderHolder: InterestHotHeaderHolder? = null
    private lateinit var mInterestAdapter: InterestAdapter
    /**
     * Starts at 1 and only grows, once for each non-user InterestChangeUserEvent. It is passed to
     * the tag request as its position.
     */
    private var recommendTagPosition = 1
    /**
     * True until the first call of setResultData ends, so the refresh marker row is never added to
     * the very first page.
     */
    private var isFirst = true

    override fun createViewRes(): Int {
        return com.app.base.R.layout.fragment_recycler_view2
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        mInterestAdapter = InterestAdapter(recyclerView, smartRefreshLayout)
                .apply { setPositionType(1) }
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .adapter(mInterestAdapter)
                .init()
        this.recyclerView.addItemDecoration(FeedItemDecoration())
        //设置列表加载中
        mInterestAdapter.loadingView = EmptyViewHelper.getRecyclerLoading(recyclerView)
        mInterestAdapter.showLoadingView()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Posts the two tip events as soon as the user starts dragging, not when the
                // scroll ends.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    EventBus.getDefault().post(InterestTipEvent(5))
                    EventBus.getDefault().post(HomeCreateTipEvent())
                }
            }
        })
    }

    override fun onFragmentCreated() {
        this.getProvider(InterestApiModel::class)
                .recommend()
                .bindRefreshView(smartRefreshLayout)
                .setOnRecyclerSize { mInterestAdapter.dataCount }
                .setFeedModel(MobileAdSdk.createNativeAdModel(context, 3) {
                    // The ad callback wraps each ad in an InterestBean.AD item. The !! throws if
                    // it is handed a null ad.
                    InterestBean.AD(it!!)
                })
                .bindRefreshListener {
                    // Every refresh from the layout also starts a new hot request.
                    onRefreshHot()
                }
                .bindView(this)
                .bindErrorView(this)
    }

    override fun onPageSelected() {
        if (isUiVisible()) {
           smartRefreshLayout.firstRefresh()
        }
    }

    fun onScrollTopRefresh() {
        recyclerView.scrollToPosition(0)
        smartRefreshLayout.autoRefresh()
    }

    private fun loadAdvert() {
        getProvider(AdvertApi::class).bindAdapter(mInterestAdapter).execute()
    }

    private fun loadRecommendTags() {
        getProvider(TagsListApi::class)
                .recommendTag()
                .bindAdapter(mInterestAdapter)
                .setPosition(recommendTagPosition)
                .execute()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: InterestRefreshEvent) {
        if (isUiVisible()) {
            onScrollTopRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeEvent(event: InterestChangeUserEvent) {
        if (!event.isUser) {
            // Increments before the reload, so the first change requests position 2.
            recommendTagPosition++
            loadRecommendTags()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        onScrollTopRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterestRecommendRefreshEvent(event: InterestRecommendRefresh) {
        onScrollTopRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshArticleEvent) {
        if (isUiVisible()) {
            onRefresh()
        }
    }

    /*************************************视频管理*************************************/

    override fun onStart() {
        super.onStart()
        if (isUiVisible()) {
            RecyclerVideoHelper.judgeResume(recyclerView)
        }
    }

    override fun onStop() {
        super.onStop()
        if (isUiVisible()) {
            RecyclerVideoHelper.judgePause(recyclerView)
        }
    }

    //viewpager的切换
    override fun isVisibleHint(isVisible: Boolean) {
        if (isInit) {
            RecyclerVideoHelper.judgePause(recyclerView)
        }
    }

    private fun onRefreshHot() {
        InterestHotPresenter(this).startRequest()
    }

    override fun onClearHot() {
        mInterestAdapter.removeAllHeader()
    }

    override fun onAddHot(beans: List<HotDiscussBean>?) {
        if (interestHotHeaderHolder == null) {
            // The holder is created lazily once and reused. Later hot results re-add its view and
            // reset its data.
            interestHotHeaderHolder = InterestHotHeaderHolder.createHodler(recyclerView)
        }
        mInterestAdapter.addHeader(interestHotHeaderHolder?.itemView)
        interestHotHeaderHolder?.onSetData(beans)
        recyclerView.scrollToPosition(0)
    }

    override fun onResponse(isMore: Boolean, data: BaseResult<InterestBean>?) {
        if (isMore) {
            // The de-duplication only runs while the adapter holds at most 10 items. For example,
            // with 8 items whose first is INTEREST_TODAY_HOT_FOCUS, an incoming page that also
            // starts with that type loses its first item, so the hot-focus row appears only once.
            if (mInterestAdapter.dataCount <= 10 && data != null) {
                data.items?.let { items ->
                    Tools.Lists.getFirstData(items)?.let {
                        if (it.recycleType() == InterestAdapter.INTEREST_TODAY_HOT_FOCUS) {
                            val first = mInterestAdapter.firstData
                            if (first?.recycleType() == InterestAdapter.INTEREST_TODAY_HOT_FOCUS) {
                                items.removeAt(0)
                            }
                        }
                    }
                }
            }
            mInterestAdapter.addDatasAndNotify(data?.items)
        }else {
            setResultData(data)
        }
    }

    private fun setResultData(baseResult: BaseResult<InterestBean>?) {
        // InterestRefreshIcon(false) is posted for every first-page result, whatever the login
        // state.
        EventBus.getDefault().post(InterestRefreshIcon(false))
        val hasLogin = LoginUtils.isHasLogin()
        if (hasLogin) {
            if (!Tools.Empty.isEmpty(baseResult?.items)) {
                if (!isFirst) {
                    // On refreshes after the first, a marker bean of type INTEREST_REFRESH is
                    // appended to the end of the new page before it is shown.
                    baseResult?.items?.add(InterestBean(InterestAdapter.INTEREST_REFRESH))
                }
                mInterestAdapter.setDatasAndNotify(baseResult?.items)
                EventBus.getDefault().post(InterestTipEvent(3))
            } else {
                // An empty logged-in result keeps the current adapter contents and only posts tip
                // 4. A non-empty result posts tip 3.
                EventBus.getDefault().post(InterestTipEvent(4))
            }

            // Ads and recommended tags are requested after setDatasAndNotify, so the adapter they
            // bind to already holds the new page.
            loadAdvert()
            loadRecommendTags()
            // Three or fewer rows cannot fill the screen, so a quiet load-more is started at once.
            if (mInterestAdapter.dataCount <= 3) {
                smartRefreshLayout.quietnessLoadMore()
            }
        }else {
            // When logged out, the list is replaced directly, with no marker row, tips, ads or
            // tags.
            mInterestAdapter.setDatasAndNotify(baseResult?.items)
        }
        isFirst = false
    }

    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        // All errors, first page or load-more, only stop the loading footer. No error view is set
        // up in this fragment.
        mInterestAdapter.disabledLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveAdEvent(event: ClearAdEvent) {
        this.getProvider(InterestApiModel::class)
                .setOnRecyclerSize(null)
                .setFeedModel(null)

        // k shifts the index back by the number of ads already removed
        var k: Int = 0
        // The loop bound is fixed before any removal and capped at 25, so only the first 25 rows
        // at most are checked.
        val length: Int = Math.min(mInterestAdapter.dataCount, 25)
        for (i in 0 until length) {
            (mInterestAdapter.getData(i + k) as? InterestBean.AD)?.ad?.destroy()
            if (mInterestAdapter.getData(i + k) is InterestBean.AD) {
                mInterestAdapter.removeAndNotify(i + k)
                // For example, if rows 2 and 3 are ads: at i=2 row 2 is removed and k becomes -1.
                // At i=3 the loop reads index 2, which now holds the former row 3, so it is
                // removed as well.
                k--
            }

        }
    }
}

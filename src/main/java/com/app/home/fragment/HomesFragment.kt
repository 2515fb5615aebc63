/*
 * Home screen that shows a header holding a banner pager and module entrances above a paged feed
 * list. initView must run first, because it builds the recycler, adapter and header that later
 * callbacks use. onFragmentCreated then wires three providers: banner data and module data go to
 * the header, and the index feed comes back through onResponse and onError on this fragment.
 * onResponse uses the index provider's lastId as a cursor to choose between replacing and
 * appending the list. Pull-to-refresh clears that cursor and requests the banner and modules
 * again, and a ClearAdEvent removes ad items from the feed.
 */
package com.app.home.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.base.bean.BaseResult
import com.app.base.config.AppSwitch
import com.app.base.event.ClearAdEvent
import com.app.base.event.HomeCreateTipEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentInitView
import com.app.base.ui.BaseFragment
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.home.adapter.HomeAdapter
import com.app.home.api.HomeIndexApiModel
import com.app.home.bean.HomeBean
import com.app.home.holder.HomeViewPagerHeaderHolder
import com.app.home.view.HomeAdapterItemDecoration
import com.app.home.window.HomeTipWindow
import com.selrenix.common.api.BannerApiModel
import com.selrenix.common.api.HomeModuleApiModel
import com.selrenix.common.sdk.MobileAdSdk
import com.selrenix.home.R
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.selrenix.video.utils.RecyclerVideoHelper
import com.evil.recycler.helper.RecyclerHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomesFragment : BaseFragment(), IFragmentInitView, OnErrorView, OnResponseView<BaseResult<HomeBean>>, IEventBusInit {

    private lateinit var homeViewPagerHeaderHolder: HomeViewPagerHeaderHolder
    private lateinit var mSmartRefreshLayout: BaseSmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mHomeAdapter: HomeAdapter
    /**
     * Set on the first showTipWindow call, so the tip path runs at most once per fragment
     * instance.
     */
    private var isStartTip = false
    /**
     * Anchor for HomeTipWindow.show, assigned from outside this class and may be null.
     */
    var mToolbar: View? = null

    override fun createViewRes(): Int {
        return R.layout.fragment_home_base
    }

    override fun initView(rootView: View) {
        val recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)
        mRecyclerView = recyclerView
        val smartRefreshLayout: BaseSmartRefreshLayout = rootView.findViewById(R.id.smart_refresh_layout)
        mSmartRefreshLayout = smartRefreshLayout
        mHomeAdapter = HomeAdapter(recyclerView, smartRefreshLayout)
        recyclerView.addItemDecoration(HomeAdapterItemDecoration())
        RecyclerHelper
                .with(recyclerView)
                .linearManager()
                .adapter(mHomeAdapter)
                .init()
        // The header holder is added as an adapter header, so the banner and modules sit above the
        // feed items.
        homeViewPagerHeaderHolder = HomeViewPagerHeaderHolder.newConstructor(recyclerView)
        mHomeAdapter.addHeader(homeViewPagerHeaderHolder.itemView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the start of a drag posts the event, not settling or idle, and every drag
                // posts a new one.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    EventBus.getDefault().post(HomeCreateTipEvent())
                }
            }
        })
    }

    override fun onFragmentCreated() {
        // On a banner error, a toast is shown and the adapter's loading state is turned off.
        getProvider(BannerApiModel::class)
                .setId(2)
                .bindErrorView { _, _, message ->
                    showToast(message)
                    mHomeAdapter.disabledLoading()
                }
                .bindView { _, banner ->
                    homeViewPagerHeaderHolder.setData(banner)
                }
                .execute()
        getProvider(HomeModuleApiModel::class)
                .bindView { _, data ->
                    if (!data?.items.isNullOrEmpty()) {
                        homeViewPagerHeaderHolder.setModuleData(data!!.items)
                    }
                }
                .byCache()
                .execute()
        getProvider(HomeIndexApiModel::class)
                .bindErrorView(this)
                .setFeedModel(MobileAdSdk.createNativeAdModel(context, 1) { ad ->
                    HomeBean.AD(ad)
                })
                .bindView(this)
                .bindRefreshView(mSmartRefreshLayout)
                .bindRefreshListener {
                    // Clearing lastId makes the next onResponse replace the list instead of
                    // appending to it.
                    getProvider(HomeIndexApiModel::class)
                            .lastId = null
                    getProvider(BannerApiModel::class)
                            .setId(2)
                            .execute()
                    getProvider(HomeModuleApiModel::class)
                            .execute()
                }
                .execute()
    }

    private fun showTipWindow() {
        if (isStartTip) {
            return
        }
        isStartTip = true
        // This check comes after isStartTip is set, so later calls return early even when this is
        // not the first tip; the switch is turned off before the activity check, so the first tip
        // is used up even if no window is shown.
        if (!AppSwitch.isFirstHomeTip()) {
            return
        }
        AppSwitch.offFirstHomeTip()
        if (activity == null) {
            return
        }
        val homeTipWindow = HomeTipWindow(activity)
        homeTipWindow.setData(homeViewPagerHeaderHolder.getMainEntrance())
        // The window is offset by the header's page Y position and shown against the toolbar and
        // the menu pager.
        homeTipWindow.setMarginHeight(homeViewPagerHeaderHolder.getPageY())
        homeTipWindow.show(mToolbar, homeViewPagerHeaderHolder.getMenuViewPager())
    }

    override fun lazyToLoad() {
        // Starts the first refresh on the layout bound to the index provider.
        mSmartRefreshLayout.firstRefresh()
    }

    fun refreshToTop() {
        mRecyclerView.scrollToPosition(0)
        mSmartRefreshLayout.autoRefresh()
    }

    fun scrollToTop() {
        mRecyclerView.scrollToPosition(0)
    }

    override fun onResume() {
        super.onResume()
        if (isActive()) {
            RecyclerVideoHelper.judgeResume(mRecyclerView)
        }
    }

    override fun onPause() {
        super.onPause()
        // Video playback is paused only when isActive holds.
        if (isActive()) {
            RecyclerVideoHelper.judgePause(mRecyclerView)
        }
    }

    override fun isVisibleHint(isVisible: Boolean) {
        super.isVisibleHint(isVisible)
        // Pauses video on both visibility changes, shown and hidden, once isInit is set.
        if (isInit) {
            RecyclerVideoHelper.judgePause(mRecyclerView)
        }
    }

    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        // Any index failure, whether a refresh or a load more, turns off the adapter's loading.
        mHomeAdapter.disabledLoading()
    }

    override fun onResponse(isMore: Boolean, data: BaseResult<HomeBean>?) {
        val apiModel = getProvider(HomeIndexApiModel::class)
        // No last id means a fresh page, otherwise the items are appended
        if (apiModel.lastId == null) {
            mHomeAdapter.setDatasAndNotify(data?.items)
        } else {
            mHomeAdapter.addDatasAndNotify(data?.items)
        }
        // The last item's send_at becomes the next cursor; if the adapter is empty, lastData is
        // null, so lastId stays null and the next response replaces the list.
        apiModel.lastId = mHomeAdapter.lastData?.send_at
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveAdEvent(event: ClearAdEvent) {
        (getProvider(HomeIndexApiModel::class)).setFeedModel(null)
        // Only the first 20 items are checked; with 35 items, positions 0 to 19 are scanned and
        // any ads from position 20 on stay in the list.
        val scanCount = minOf(mHomeAdapter.dataCount, 20)
        var removed = 0
        for (position in 0 until scanCount) {
            // Each removal shifts the later items up by one, so `removed` counts the removals and is
            // subtracted to reach the item that was at `position`. For example, after two ads are
            // removed, original position 5 is read at 3.
            val item = mHomeAdapter.getData(position - removed)
            if (item is HomeBean.AD) {
                // The ad is destroyed before its item is removed from the adapter.
                item.ad.destroy()
                mHomeAdapter.removeAndNotify(position - removed)
                ++removed
            }
        }
    }
}

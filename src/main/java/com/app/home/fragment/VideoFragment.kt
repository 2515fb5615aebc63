/*
 * Shows a vertical list of videos loaded through VideoListApiModel, with pull-to-refresh for
 * reloads and a loading placeholder until the first result. initView must run before
 * onFragmentCreated, because the model binding reads the lateinit refresh layout and adapter it
 * sets up. RecyclerVideoHelper resumes or pauses playback in the list as results arrive and as
 * lifecycle and visibility change. The first fetch starts only when the page is selected.
 */
package com.app.home.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.base.AdapterUtils
import com.app.base.event.HomeCreateTipEvent
import com.app.base.intface.IFragmentInitView
import com.app.base.intface.IFragmentLazyInit
import com.app.base.ui.BaseFragment
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.home.adapter.VideoAdapter
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.home.R
import com.selrenix.video.api.VideoListApiModel
import com.selrenix.video.utils.RecyclerVideoHelper
import com.evil.recycler.helper.RecyclerHelper
import org.greenrobot.eventbus.EventBus

class VideoFragment : BaseFragment(), IFragmentInitView, IFragmentLazyInit {

    private lateinit var mSmartRefreshLayout: BaseSmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView


    /**
     * Built in initView; every later call uses ?. so nothing happens if it is still null.
     */
    private var videoAdapter: VideoAdapter? = null

    override fun createViewRes(): Int {
        return R.layout.fragment_home_video
    }

    override fun initView(rootView: View) {
        mRecyclerView = rootView.findViewById<View>(R.id.recycler_view) as RecyclerView
        mSmartRefreshLayout = rootView.findViewById<View>(R.id.smart_refresh_layout) as BaseSmartRefreshLayout
        // The layout offers only pull-to-refresh, but the result callback below still appends
        // whenever the model reports a load-more result.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Fires once when a user drag begins, not on fling or settle, so one gesture posts
                // one HomeCreateTipEvent.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    EventBus.getDefault().post(HomeCreateTipEvent())
                }
            }
        })
        videoAdapter = VideoAdapter(mRecyclerView, mSmartRefreshLayout)
        RecyclerHelper.with(mRecyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(AdapterUtils.percent(12f), AdapterUtils.percent(14f))
            .animation()
            .adapter(videoAdapter)
            .init()
        // The loading placeholder shows from the moment the list is built; the error handler calls
        // disabledLoading on failure.
        videoAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(mRecyclerView))
        videoAdapter?.showLoadingView()
    }

    override fun onFragmentCreated() {
        // A load-more result is appended; any other result replaces the list and, if the page is
        // visible, resumes playback on the new items.
        getProvider(VideoListApiModel::class).bindRefreshView(mSmartRefreshLayout).bindView { isLoadMore, result ->
            if (isLoadMore) {
                videoAdapter?.addDatasAndNotify(result.items)
            } else {
                videoAdapter?.setDatasAndNotify(result.items)
                if (isUiVisible()) {
                    RecyclerVideoHelper.judgeResume(mRecyclerView)
                }
            }
        }.bindErrorView { type, refresh, msg -> showToast(msg)
            videoAdapter?.disabledLoading()
        }
    }

    override fun onStart() {
        super.onStart()
        // Resume and pause happen only while the page is visible, so a hidden tab never starts
        // playback on start.
        if (isUiVisible()) RecyclerVideoHelper.judgeResume(mRecyclerView)
    }

    override fun onStop() {
        super.onStop()
        if (isUiVisible()) RecyclerVideoHelper.judgePause(mRecyclerView)
    }

    override fun isVisibleHint(isVisibleToUser: Boolean) {
        // Returns early while isInit is false, so no playback calls reach the list before
        // initialisation.
        if (!isInit) {
            return
        }
        if (isVisibleToUser) {
            RecyclerVideoHelper.judgeResume(mRecyclerView)
        } else {
            RecyclerVideoHelper.judgePause(mRecyclerView)
        }
    }

    fun refreshToTop() {
        mRecyclerView.scrollToPosition(0)
        // Scrolls first so the refresh indicator and new data appear at the top.
        mSmartRefreshLayout.autoRefresh()
    }

    fun scrollToTop() {
        mRecyclerView.scrollToPosition(0)
    }

    override fun onPageSelected() {
        // Lazy loading: the first fetch happens only when this page is selected.
        mSmartRefreshLayout.firstRefresh()
    }
}

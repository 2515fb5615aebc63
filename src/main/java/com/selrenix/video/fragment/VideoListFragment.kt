/*
 * Base for video lists. initView builds the list and shows a loading view, and onFragmentCreated
 * lets the subclass pick the filter in choose and binds the model to the refresh layout.
 * lazyToLoad starts the first refresh. Visibility changes and onStop pause or resume the video
 * rows through RecyclerVideoHelper.
 */
package com.selrenix.video.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.base.AdapterUtils
import com.app.base.intface.IFragmentInitView
import com.app.base.ui.BaseFragment
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.home.adapter.VideoAdapter
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.video.R
import com.selrenix.video.api.VideoListApiModel
import com.selrenix.video.utils.RecyclerVideoHelper
import com.evil.recycler.helper.RecyclerHelper

/**
 * A paged list of videos (rows as on the home 视频 tab) that loads when first shown; playback follows the
 * page's visibility. Subclasses say which videos.
 */
abstract class VideoListFragment : BaseFragment(), IFragmentInitView {
    private lateinit var mSmartRefreshLayout: BaseSmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var videoAdapter: VideoAdapter

    /** Sets the model to the videos this list shows. */
    abstract fun choose(model: VideoListApiModel): VideoListApiModel

    override fun createViewRes(): Int {
        return R.layout.fragment_video_list
    }

    override fun initView(rootView: View) {
        mRecyclerView = rootView.findViewById(R.id.recycler_view)
        mSmartRefreshLayout = rootView.findViewById(R.id.smart_refresh_layout)
        videoAdapter = VideoAdapter(mRecyclerView, mSmartRefreshLayout)
        RecyclerHelper.with(mRecyclerView)
            .linearManager()
            .addCommonDecoration()
            .space(AdapterUtils.percent(12f), AdapterUtils.percent(14f))
            .adapter(videoAdapter)
            .init()
        // The empty view uses the article look. The loading view shows until the first result or
        // error arrives.
        videoAdapter.emptyView = EmptyViewHelper.getRecyclerEmpty(mRecyclerView, EmptyType.ARTICLE)
        videoAdapter.setLoadingView(EmptyViewHelper.getRecyclerLoading(mRecyclerView))
        videoAdapter.showLoadingView()
    }

    override fun onFragmentCreated() {
        // choose runs once here, before any load, so the filter stays fixed for the fragment's
        // life. A load-more result is appended to the list, while a refresh replaces it.
        choose(getProvider(VideoListApiModel::class)).bindRefreshView(mSmartRefreshLayout)
            .bindView { isLoadMore, result ->
                if (isLoadMore) videoAdapter.addDatasAndNotify(result.items) else videoAdapter.setDatasAndNotify(result.items)
            }
            .bindErrorView { _, _, msg ->
                showToast(msg)
                // An error ends the loading view, so the list is not left showing it.
                videoAdapter.disabledLoading()
            }
    }

    override fun lazyToLoad() {
        // Runs when the page is first shown, so a hidden tab makes no request until then.
        mSmartRefreshLayout.firstRefresh()
    }

    override fun isVisibleHint(isVisible: Boolean) {
        super.isVisibleHint(isVisible)
        // The views exist only after init, so visibility changes before that are ignored.
        if (!isInit) return
        if (isVisible) RecyclerVideoHelper.judgeResume(mRecyclerView) else RecyclerVideoHelper.judgePause(mRecyclerView)
    }

    override fun onStop() {
        super.onStop()
        // Also pauses on stop, which covers leaving the screen without a visibility change.
        if (isInit) RecyclerVideoHelper.judgePause(mRecyclerView)
    }
}

/*
 * Shows search results as a recycler list of interest items whose videos pause and resume with the
 * fragment's lifecycle and visibility. initRecyclerView builds the adapter with empty, loading and
 * error placeholders and starts in the loading state. onFragmentCreated binds the InterestApiModel
 * search request to the refresh layout and to this fragment's onError and onResponse. A
 * SearchEvent stores its keyword on that model, and only an event whose position() is 5 also
 * starts a refresh. The adapter is null until initRecyclerView runs, so every adapter call is
 * null-safe.
 */
package com.selrenix.interest.fragment

import androidx.recyclerview.widget.RecyclerView

import com.app.base.bean.BaseResult
import com.app.base.event.SearchEvent
import com.app.base.intface.IEventBusInit
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.interest.adapter.FeedItemDecoration
import com.selrenix.interest.adapter.InterestAdapter
import com.selrenix.interest.api.InterestApiModel
import com.selrenix.interest.bean.InterestBean
import com.selrenix.network.request.OnErrorView
import com.selrenix.network.request.OnResponseView
import com.selrenix.video.utils.RecyclerVideoHelper
import com.evil.recycler.helper.RecyclerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DynamicSearchFragment: RecyclerViewFragment(), OnReloadListener, IEventBusInit,
    OnErrorView, OnResponseView<BaseResult<InterestBean>> {

    private var dataAdapter: InterestAdapter? = null
    override fun createViewRes(): Int {
        return com.app.base.R.layout.fragment_recycler_view2
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        dataAdapter= InterestAdapter(recyclerView,smartRefreshLayout)
            .also { it.setPositionType(6) }

        RecyclerHelper.with(recyclerView)
            .linearManager()
            .adapter(dataAdapter)
            .init()

        this.recyclerView.addItemDecoration(FeedItemDecoration())

        dataAdapter?.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.ARTICLE))
        dataAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        // Passing this as the reload listener means that tapping the error view calls onReload.
        dataAdapter?.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView,this))

        // The loading view stays up until onResponse or onError replaces it.
        dataAdapter?.showLoadingView()
    }

    override fun onFragmentCreated() {
        getProvider(InterestApiModel::class).search()
            .bindRefreshView(smartRefreshLayout)
            .bindErrorView(this)
            .bindView(this)
    }

    override fun useRefresh(): Boolean {
        return true;
    }

    override fun onReload() {
        dataAdapter?.showLoadingView()
        // onReload is the error view's retry: it brings the loading view back and then refreshes
        // quietly through the bound refresh layout.
        smartRefreshLayout.quietnessRefresh()
    }

    override fun onStart() {
        super.onStart()
        // The video helper is only touched while the fragment's UI is visible.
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

    override fun isVisibleHint(isVisible: Boolean) {
        // Every visibility change pauses video once the fragment is initialised, whatever
        // isVisible is.
        if (isInit) {
            RecyclerVideoHelper.judgePause(recyclerView)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchEvent(event:SearchEvent){
        // A null or empty key is ignored, so the stored keyword is unchanged.
        if(event.key().isNullOrEmpty()){
            return
        }

        getProvider(InterestApiModel::class).setKeyword(event.key())
        // The keyword is stored for any position, but only position 5 reloads now; other positions
        // wait for the next refresh to use it.
        if(event.position() == 5){
            dataAdapter?.showLoadingView()
            smartRefreshLayout.quietnessRefresh()
        }
    }


    override fun onError(code: Int, isLoadMore: Boolean, message: String?) {
        showToast(message)
        // A failed load-more keeps the current list, while a failed first page switches to the
        // error view; either way load-more is disabled.
        if (!isLoadMore) {
            dataAdapter?.showErrorView()
        }
        dataAdapter?.disabledLoading()
    }

    override fun onResponse(isMore: Boolean, data: BaseResult<InterestBean>?) {
        // isMore appends the page and otherwise replaces the list; null data passes null items
        // through to the adapter.
        if (isMore) {
            dataAdapter?.addDatasAndNotify(data?.items)
        } else {
            dataAdapter?.setDatasAndNotify(data?.items)
        }
    }

}

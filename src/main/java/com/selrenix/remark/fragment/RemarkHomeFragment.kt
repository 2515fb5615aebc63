/*
 * Shows the remark home screen as a staggered list with a header, fed by two providers.
 * RemarkHomeApi is bound to the refresh layout. Its first-page response fills the header and
 * replaces the list with the recommend items, and load-more responses append items.
 * RemarkModuleApi fills only the header's module section. Its request runs on lazy load and again
 * on every pull-to-refresh. The provider callbacks are bound in onFragmentCreated but read the
 * adapter and header created in initRecyclerView, which is why they use null-safe calls.
 */
package com.selrenix.remark.fragment

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.intface.IFragmentReturn
import com.app.base.intface.IFragmentSearch
import com.app.base.intface.InitTitle
import com.app.base.ui.RecyclerViewFragment
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.remark.R
import com.selrenix.remark.adapter.ReviewRemarkHomeAdapterV411
import com.selrenix.remark.api.RemarkHomeApi
import com.selrenix.remark.api.RemarkModuleApi
import com.selrenix.remark.holder.NewRemarkHomeHeader
import com.selrenix.remark.view.HomeDecorationV436
import com.evil.recycler.helper.RecyclerHelper

class RemarkHomeFragment : RecyclerViewFragment(),IFragmentSearch, IFragmentReturn, OnReloadListener, InitTitle {
    /**
     * Built in initRecyclerView and added to the adapter as its header; both providers write into
     * it.
     */
    private var newRemarkHeader : NewRemarkHomeHeader? = null

    private var remarkAdapterV411: ReviewRemarkHomeAdapterV411? = null


    /**
     * Opens the search screen with the "select" extra preset to the product tab label.
     */
    override fun onSearch() {
        ARouter.getInstance().build("/search/SearchActivity")
            .withString("select","产品")
                .navigation()
    }

    /**
     * Starts the module request and the first refresh together. The refresh is what drives
     * RemarkHomeApi through the refresh layout bound in onFragmentCreated.
     */
    override fun lazyToLoad() {
        getProvider<RemarkModuleApi>(RemarkModuleApi::class).execute()
        getSmartRefreshLayout().firstRefresh()
    }

    override fun createViewRes(): Int {
        return R.layout.fragment_remark_home
    }

    override fun onReturn() {
        activity?.finish()
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        // The adapter receives the refresh layout so it can drive and stop load-more.
        val remarkAdapterV411 = ReviewRemarkHomeAdapterV411(recyclerView, getSmartRefreshLayout())
        this.remarkAdapterV411 = remarkAdapterV411

        RecyclerHelper.with(recyclerView)
            .staggeredManager()
            .adapter(remarkAdapterV411)
            .init()

        recyclerView.addItemDecoration(HomeDecorationV436(context))

        newRemarkHeader = NewRemarkHomeHeader.newRemarkHomeHeader(recyclerView)

        // The empty, loading and error views are registered before the first load. The error view
        // reports retries back to this fragment through onReload.
        remarkAdapterV411.setEmptyView(EmptyViewHelper.getRecyclerEmpty(recyclerView, EmptyType.ARTICLE))
        remarkAdapterV411.setLoadingView(EmptyViewHelper.getRecyclerLoading(recyclerView))
        remarkAdapterV411.setErrorView(EmptyViewHelper.getRecyclerError(recyclerView, this))

        // The loading view stays until a response or an error replaces it.
        remarkAdapterV411.showLoadingView()
        remarkAdapterV411.addHeader(newRemarkHeader?.itemView)
    }

    override fun onFragmentCreated() {
        getProvider<RemarkHomeApi>(RemarkHomeApi::class)
            .bindRefreshView(smartRefreshLayout)
            .bindRefreshListener { getProvider<RemarkModuleApi>(RemarkModuleApi::class).execute() }
            .bindView { isLoadMore, bean ->
                if(isLoadMore){
                    // The isLoadMore flag decides how a response is used. When set, items are
                    // appended, which is how later pages load. Otherwise the header gets the bean
                    // and the recommend list replaces the adapter data.
                    remarkAdapterV411?.addDatasAndNotify(bean?.getItems())
                }else{
                    // On a first page or refresh, the whole bean goes to the header while only its
                    // recommend list reaches the adapter.
                    newRemarkHeader?.setData(bean)
                    remarkAdapterV411?.setDatasAndNotify(bean?.getRecommend_list())
                }
            }
            .bindErrorView { _, isLoadMore, msg ->
                showToast(msg)
                // A failed load-more keeps the rows already shown. The error view appears only
                // when the first page fails.
                if (!isLoadMore) remarkAdapterV411?.showErrorView()
                // Loading is disabled after any failure, first page or load-more.
                remarkAdapterV411?.disabledLoading()
            }
            .byCache()

        // A failed module request passes null to setModule rather than leaving the previous
        // modules shown.
        getProvider<RemarkModuleApi>(RemarkModuleApi::class)
            .bindView { _, bean ->
                newRemarkHeader?.setModule(bean?.getItems())
            }
            .bindErrorView { _, _, _ ->
                newRemarkHeader?.setModule(null)
            }
            .byCache()
    }

    /**
     * Reached from the error view's reload action; autoRefresh re-runs the bound refresh listener
     * and request.
     */
    override fun onReload() {
        getSmartRefreshLayout().autoRefresh()
    }

    override fun initTitle(): String {
        return "点评"
    }

    /**
     * Turns on the refresh layout that RemarkHomeApi binds to.
     */
    override fun useRefresh(): Boolean {
        return true
    }
}

/*
 * Builds a home screen inside a NestedScrollView with pull-to-refresh. The screen holds a banner
 * ViewPager with a dot indicator, a product grid and an experience list. initView looks up the
 * views and wires the indicator to the pager, and initData then sets up both adapters, so initView
 * has to run first for the lateinit fields. initData then creates a HomePresenter with this
 * fragment and swipeRefresh. The presenter delivers banners, products and experiences through the
 * OnLoadListener callbacks. Error views on both lists call back into onReload, which restarts
 * loading with autoRefresh on the same refresh layout.
 */
package com.selrenix.experience.fragment

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.base.bean.BaseResult
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentInit
import com.app.base.ui.BaseFragment
import com.app.base.ui.BaseSmartRefreshLayout
import com.app.lib.viewpager.ScalePageTransformer
import com.selrenix.common.bean.BannerBean
import com.selrenix.commonview.empty.EmptyType
import com.selrenix.commonview.empty.EmptyViewHelper
import com.selrenix.commonview.empty.OnReloadListener
import com.selrenix.commonview.view.IndicatorDotView
import com.selrenix.experience.R
import com.selrenix.experience.activity.ExperienceListActivity
import com.selrenix.experience.activity.ProductListActivity
import com.selrenix.experience.adapter.HomeAdapter
import com.selrenix.experience.adapter.HomePagerAdapter
import com.selrenix.experience.adapter.HomeProductAdapter
import com.selrenix.experience.bean.ExperBean
import com.selrenix.experience.bean.HomeScrollTopEvent
import com.selrenix.experience.bean.ProductBean
import com.selrenix.experience.persenter.HomePresenter
import com.evil.recycler.helper.RecyclerHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomePageFragment : BaseFragment(), IFragmentInit, HomePresenter.OnLoadListener, OnReloadListener, IEventBusInit {
    /**
     * tvNewMore opens ProductListActivity, and tvNewMore2 opens ExperienceListActivity (see
     * onClick).
     */
    private lateinit var tvNewMore: TextView
    private lateinit var tvNewMore2: TextView
    private lateinit var viewPager: ViewPager
    private lateinit var indicatorDotView: IndicatorDotView
    private lateinit var swipeRefresh: BaseSmartRefreshLayout
    private lateinit var nestedScrollView: NestedScrollView
    /**
     * Nullable and created in initData, so any callback that runs before then does nothing because
     * of the ?. calls.
     */
    private var mAdapter: HomeAdapter? = null
    private lateinit var recyclerViewExper: RecyclerView
    private lateinit var recyclerViewProduct: RecyclerView
    private var mProductAdapter: HomeProductAdapter? = null
    override fun createViewRes(): Int {
        return R.layout.fragment_testly_home
    }

    override fun initView(rootView: View) {
        recyclerViewExper = rootView.findViewById(R.id.recycler_view_exper)
        recyclerViewProduct = rootView.findViewById(R.id.recycler_view_product)
        tvNewMore = rootView.findViewById(R.id.tv_new_more)
        viewPager = rootView.findViewById(R.id.view_pager)
        indicatorDotView = rootView.findViewById(R.id.insta_dot_view)
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh)
        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view)

        tvNewMore2 = rootView.findViewById(R.id.tv_new_more2)
        viewPager.apply {
            // Runs on every adapter swap from onLoadBanner and sizes the indicator to the page
            // count, with all dots visible; for example, 4 banners give 4 visible dots.
            addOnAdapterChangeListener { _, _, newAdapter ->
                newAdapter?.let {
                    indicatorDotView.setPagesCount(it.count)
                    indicatorDotView.setVisibleDotCounts(it.count)
                }
                // Runs even when the new adapter is null, and syncs the highlighted dot to the
                // pager's current item.
                indicatorDotView.onPageChange(currentItem)
            }
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    indicatorDotView.onPageChange(position)
                }
            })
        }
    }

    override fun initEvent() {
        setOnClick(tvNewMore, tvNewMore2)
    }

    override fun initData() {
        // Uses ScalePageTransformer, and the negative margin pulls neighbouring pages 8dp closer
        // together.
        viewPager.setPageTransformer(false, ScalePageTransformer())
        viewPager.setPageMargin(-dp2px(8f))
        val spaceSmall = dp2px(10f)
        val spaceMedium = dp2px(15f)
        val spaceXLarge = dp2px(30f)
        val spaceLarge = dp2px(20f)
        mProductAdapter = HomeProductAdapter()
        RecyclerHelper.with(recyclerViewProduct)
                .gridManager()
                .addCommonDecoration()
                .space(spaceSmall, spaceMedium, spaceLarge, spaceXLarge)
                .nestedScroll(false)
                .adapter(mProductAdapter)
                .init()
        // Both lists build their empty, loading and error views against nestedScrollView rather
        // than against their own RecyclerView.
        mProductAdapter?.emptyView = EmptyViewHelper.getRecyclerEmpty(nestedScrollView, EmptyType.TESTLY_HOME)
        mProductAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(nestedScrollView))
        mProductAdapter?.errorView = EmptyViewHelper.getRecyclerError(nestedScrollView, this)
        mAdapter = HomeAdapter()
        RecyclerHelper.with(recyclerViewExper)
                .linearManager()
                .addCommonDecoration()
                .space(spaceLarge, spaceMedium)
                .nestedScroll(false)
                .adapter(mAdapter).init()
        mAdapter?.emptyView = EmptyViewHelper.getRecyclerEmpty(nestedScrollView, EmptyType.ARTICLE)
        mAdapter?.setLoadingView(EmptyViewHelper.getRecyclerLoading(nestedScrollView))
        mAdapter?.errorView = EmptyViewHelper.getRecyclerError(nestedScrollView, this)
        // The presenter is not kept in a field. loadCache is called on it before refreshData in
        // one chain.
        HomePresenter(this, swipeRefresh).loadCache().refreshData()
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.tv_new_more2 -> openActivity(ExperienceListActivity::class.java)
            R.id.tv_new_more -> openActivity(ProductListActivity::class.java)
        }
    }

    override fun onLoadBanner(result: List<BannerBean?>) {
        // Each banner load builds a new adapter, and setting it fires the adapter-change listener
        // above, which resets the indicator.
        val adapter = HomePagerAdapter()
        adapter.setDataList(result)
        viewPager.adapter = adapter
    }

    override fun onLoadProduct(result: ArrayList<ProductBean?>) {
        mProductAdapter?.setDatasAndNotify(result)
    }

    override fun onLoadExper(result: BaseResult<ExperBean>?) {
        // A null result is treated as a failure and shows the error view; otherwise the list's
        // items are replaced.
        if (result != null) mAdapter?.setDatasAndNotify(result.items) else mAdapter?.showErrorView()
    }

    override fun onLoadProductError(msg: String) {
        // The product grid switches to its error view, whose reload action leads to onReload.
        mProductAdapter?.showErrorView()
    }

    override fun onLoadExperError(msg: String) {
        mAdapter?.showErrorView()
    }

    override fun onReload() {
        // The refresh is started on swipeRefresh, the layout handed to HomePresenter, so one
        // reload covers both lists.
        swipeRefresh.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollTopEvent(event: HomeScrollTopEvent) {
        // Ignored while the page is not visible; otherwise the outer scroll view is smoothly
        // scrolled back to the top.
        if (!isUiVisible()) return
        nestedScrollView.smoothScrollTo(0, 0)
    }

}

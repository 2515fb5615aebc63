/*
 * Builds the home list header from two ViewPagers, a banner carousel and a menu of module pages,
 * each paired with a dot indicator. initView must run first, since it fills the lateinit views and
 * attaches page listeners. setData and setModuleData each install a fresh adapter and reset their
 * dots to page 0. The carousel starts far into its page range, and its listener takes the position
 * modulo the banner count. Module pages hold up to five entries, and getMainEntrance reads the
 * first page back.
 */
package com.app.home.holder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.app.base.AdapterUtils
import com.app.home.adapter.BannerPagerAdapter
import com.app.home.adapter.MainPagerAdapter
import com.app.home.view.MainPagerDotView
import com.app.lib.viewpager.ScalePageTransformer
import com.app.tool.Tools
import com.selrenix.common.bean.BannerBean
import com.selrenix.common.bean.ModuleBean
import com.selrenix.home.R
import com.evil.recycler.holder.BaseRecyclerHolder

class HomeViewPagerHeaderHolder(itemView: View) : BaseRecyclerHolder<Any>(itemView) {

    private lateinit var mCarouselViewPager: ViewPager
    private lateinit var mCarouselDotView: MainPagerDotView

    private lateinit var mMenuViewPager: ViewPager
    private lateinit var mMenuDotView: MainPagerDotView

    private lateinit var mainPagerAdapter: MainPagerAdapter

    override fun initView(rootView: View) {

        mCarouselViewPager = rootView.findViewById(R.id.carousel_view_pager)
        mCarouselDotView = rootView.findViewById(R.id.carousel_dot_view)
        // The carousel dots get fixed spacing and widths, with the active dot opaque white and
        // inactive dots translucent white.
        mCarouselDotView.setDotMargin(4)
        mCarouselDotView.setActiveWidth(10)
        mCarouselDotView.setInactiveWidth(5)
        mCarouselDotView.setActiveColor(Color.parseColor("#FFFFFFFF"))
        mCarouselDotView.setInactiveColor(Color.parseColor("#7FFFFFFF"))

        mMenuViewPager = rootView.findViewById(R.id.menu_view_pager)
        mMenuDotView = rootView.findViewById(R.id.menu_dot_view)

        //put *100, 假装支持左右滚动
        mCarouselViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // The carousel position can be far past the banner count, so the modulo maps it back
            // to a real banner, e.g. realCount 3 and position 301 give dot 1.
            override fun onPageSelected(position: Int) {
                val realCount = (mCarouselViewPager.adapter as BannerPagerAdapter).realCount
                mCarouselDotView.changePage(realCount, position % realCount)
            }
        })

        mMenuViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Menu pages map one-to-one onto dots, so the position is used without adjustment.
                mMenuDotView.changePage(mainPagerAdapter.count, position)
            }
        })

        mCarouselViewPager.setPageTransformer(false, ScalePageTransformer())
        // The page margin is the negated result of AdapterUtils.percent(9f), and it is set after
        // the scale transformer.
        mCarouselViewPager.pageMargin = -AdapterUtils.percent(9f)
    }

    /**
     * Gives the menu pager's on-screen Y coordinate as computed by Tools.Views.
     */
    fun getPageY(): Int {
        return Tools.Views.getLocationYInScreen(mMenuViewPager)
    }

    /**
     * A null list counts as zero banners, and each call replaces the carousel adapter with a new
     * one.
     */
    fun setData(list: List<BannerBean>?) {
        val realCount: Int = list?.size ?: 0
        val bannerPagerAdapter = BannerPagerAdapter()
        bannerPagerAdapter.setData(list)
        bannerPagerAdapter.notifyDataSetChanged()
        mCarouselDotView.changePage(realCount, 0)
        mCarouselViewPager.adapter = bannerPagerAdapter
        // Starting at realCount * 100 leaves pages to swipe back through and still lands on banner
        // 0, e.g. 4 banners start at item 400 and 400 % 4 = 0.
        mCarouselViewPager.setCurrentItem(realCount * 100, false)
    }

    fun getMainEntrance(): List<ModuleBean> {
        // This needs setModuleData to have run first; otherwise reading the lateinit adapter
        // throws UninitializedPropertyAccessException.
        return this.mainPagerAdapter.data[0] as List<ModuleBean>
    }

    fun setModuleData(list: List<ModuleBean>) {
        val adapter = MainPagerAdapter()
        // Modules are split into pages of five, e.g. 12 modules give (11)/5 = 2, so pages 0 to 2,
        // and module 7 lands on page 7/5 = 1; an empty list still gets one empty page because -1/5
        // is 0.
        val lastPage = (list.size - 1) / 5
        for (i in 0..lastPage) {
            adapter.addData(ArrayList())
        }
        list.forEachIndexed { index, moduleBean ->
            val itemData = adapter.getItemData(index / 5) as MutableList<ModuleBean>
            itemData.add(moduleBean)
        }

        mMenuViewPager.adapter = adapter
        // The adapter is kept for the menu page listener and for getMainEntrance.
        mainPagerAdapter = adapter
        mMenuDotView.changePage(adapter.count, 0)
    }

    /**
     * Nothing is bound here; content arrives only through setData and setModuleData.
     */
    override fun onBindData(adapter: RecyclerView.Adapter<*>, position: Int) {
    }

    fun getMenuViewPager(): ViewPager {
        return mMenuViewPager
    }

    companion object {
        /**
         * The layout is inflated with attachToRoot false so the RecyclerView attaches the item
         * itself.
         */
        fun newConstructor(viewGroup: ViewGroup): HomeViewPagerHeaderHolder =
                HomeViewPagerHeaderHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.holder_home_view_pager_header, viewGroup, false))
    }
}

/*
 * Hosts a two-page ViewPager: page 0 holds the followed-content list fragment and page 1 the
 * recommended list. Tapping either header label switches pages, and tapping the follow header
 * while already on page 0 opens a filter popup. Selection changes restyle both labels through
 * changeTextAndIcon and notify the matching child fragment through the adapter's cached
 * references. EventBus events drive scroll-to-top refreshes, transient update tips and a reset of
 * the follow filter on logout. initView must run before the other methods, since every view field
 * stays null until it does.
 */
package com.selrenix.interest.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.config.AppSwitch
import com.app.base.event.LoginEvent
import com.app.base.event.MainRefreshEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IFragmentInitView
import com.app.base.intface.IFragmentLazyInit
import com.app.base.intface.IFragmentSearch
import com.app.base.intface.IUiInitData
import com.app.base.popup.CommonPopupWindow
import com.app.base.popup.Position
import com.app.base.router.FontRouter
import com.app.base.ui.BaseFragment
import com.app.base.utils.UmengUtils
import com.app.lib.impl.OnPageChangeListenerImpl
import com.app.lib.rxview.RxView
import com.app.lib.viewpager.FragmentViewPagerAdapter
import com.app.tool.Tools
import com.selrenix.interest.R
import com.selrenix.interest.event.InterestTipEvent
import com.selrenix.interest.window.InterestFollowWindow
import com.selrenix.interest.window.TabTipWindow
import com.google.android.material.appbar.AppBarLayout
import com.skin.libs.SkinManager
import com.skin.libs.iface.OnSkinObserver

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InterestTabFragment : BaseFragment(), IFragmentInitView, IUiInitData, IFragmentLazyInit, IFragmentSearch, IEventBusInit, OnSkinObserver {

    private var mViewPager: ViewPager? = null
    private var viewPagerAdapter: InterestPagerAdapter? = null
    private var layoutFollow: View? = null
    private var tvFollow: TextView? = null
    private var tvRecommend: TextView? = null
    private var ivDropUp: ImageView? = null
    private var lineTop: View? = null
    private var tip: TextView? = null
    private var appBar: AppBarLayout? = null

    /**
     * Hides the tip label; posted with a delay by showTip2 and removed before each repost, so only
     * the newest tip's timer is pending.
     */
    private val tipRun = Runnable { Tools.Views.invisibleView(tip) }

    override fun initData() {
        // Opens on the recommended page (index 1) rather than the followed page.
        mViewPager?.currentItem = 1
    }

    override fun createViewRes(): Int {
        return R.layout.fragment_interest_home
    }

    override fun onSearch() {
        ARouter.getInstance().build("/search/SearchActivity")
                .withString("select", "动态")
                .navigation()
    }

    override fun onSkinChange(isHasSkin: Boolean) {
        // Restyles the labels for the current page, since their colors are read from SkinManager
        // at call time.
        changeTextAndIcon(mViewPager?.currentItem == 0)
        ivDropUp?.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.all_drop_down_icon))
    }

    override fun initView(rootView: View) {
        mViewPager = rootView.findViewById(R.id.view_pager)
        layoutFollow = rootView.findViewById(R.id.layout_follow)
        tvFollow = rootView.findViewById(R.id.tv_follow)
        tvRecommend = rootView.findViewById(R.id.tv_recommend)
        ivDropUp = rootView.findViewById(R.id.iv_icon)
        lineTop = rootView.findViewById(R.id.line_top)
        tip = rootView.findViewById(R.id.tv_tip)
        appBar = rootView.findViewById(R.id.app_bar_layout)
        ivDropUp?.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.all_drop_down_icon))
        // The follow label text depends on the stored follow type: 0 and 1 each have their own
        // label, and any other value falls back to the third.
        when (AppSwitch.interestFollow()) {
            0 -> tvFollow?.text = "关注"
            1 -> tvFollow?.text = "关注的人"
            else -> tvFollow?.text = "关注的标签"
        }
        viewPagerAdapter = InterestPagerAdapter(childFragmentManager)
        // The order of addData calls fixes the page indexes: the first entry is page 0 (dynamic
        // list) and the second is page 1 (recommend list), matching the position check in
        // getFragment.
        viewPagerAdapter?.addData("关注")
        viewPagerAdapter?.addData("热门")
        mViewPager?.adapter = viewPagerAdapter
        mViewPager?.addOnPageChangeListener(object : OnPageChangeListenerImpl() {
            override fun onPageSelected(position: Int) {
                // Any page change hides a visible update tip, because it was positioned under the
                // previous page's label.
                Tools.Views.invisibleView(tip)
                if (position == 0) {
                    changeTextAndIcon(true)
                    UmengUtils.onEvent(context, "InterestDynamic_Select")
                    viewPagerAdapter?.dynamicListFragment?.onPageSelected()
                    // The tab tip popup is placed using tvFollow's on-screen Y position, so the
                    // view must already be laid out.
                    if (isActive() && AppSwitch.hasInterestTabTip()) {
                        TabTipWindow(context).setMarginHeight(Tools.Views.getLocationYInScreen(tvFollow))
                                .show(tvFollow)
                    }
                } else {
                    changeTextAndIcon(false)
                    UmengUtils.onEvent(context, "InterestRecommend_Select")
                    if (isActive()) {
                        viewPagerAdapter?.recommendListFragment?.onPageSelected()
                    }
                }
            }
        })

        // Both the follow label and its surrounding layout lead to clickFollow, so either one
        // opens the filter or switches pages.
        RxView.debounceClick(tvFollow)
                .debounce(1000)
                .subscribe { clickFollow() }
        RxView.debounceClick(layoutFollow)
                .debounce(1000)
                .subscribe { clickFollow() }
        RxView.debounceClick(tvRecommend)
                .debounce(1000)
                .subscribe { mViewPager?.currentItem = 1 }
    }

    private fun clickFollow() {
        // Acts as a dropdown only when page 0 is already showing; from page 1 the first tap just
        // switches to page 0.
        if (mViewPager?.currentItem == 0) {
            // The arrow points up while the popup is open, and the dismiss listener restores the
            // down arrow.
            ivDropUp?.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.all_drop_up_icon))
            InterestFollowWindow(context, lineTop).dismissListener {
                ivDropUp?.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.all_drop_down_icon))
            }.onChangeListener { desc, type ->
                tvFollow?.text = desc
                // Stores the chosen type so that initView shows the matching label next time, then
                // tells the dynamic list to reload with it.
                AppSwitch.interestFollow(type)
                viewPagerAdapter?.dynamicListFragment?.onChange(type)
            }.showOnViewDown(lineTop)
        } else {
            mViewPager?.currentItem = 0
        }
    }

    private fun changeTextAndIcon(isLeft: Boolean) {
        // isLeft true means page 0 is selected: the follow label gets the emphasized font and
        // color, and the dropdown arrow is shown only there.
        FontRouter.changeFont(tvFollow, isLeft)
        FontRouter.changeFont(tvRecommend, !isLeft)
        if (isLeft) {
            Tools.Views.showView(ivDropUp)
            tvRecommend?.setTextColor(SkinManager.getInstance().getColor(R.color.colorBAC3CE))
            tvFollow?.setTextColor(SkinManager.getInstance().getColor(R.color.color0F2540))
        } else {
            Tools.Views.hideView(ivDropUp)
            tvFollow?.setTextColor(SkinManager.getInstance().getColor(R.color.colorBAC3CE))
            tvRecommend?.setTextColor(SkinManager.getInstance().getColor(R.color.color0F2540))
        }
    }

    private fun showTip1(view: View?, message: String) {
        // Shifts the popup up by half the anchor's height, e.g. height 80 gives yOff -40; with a
        // null view the fallback gives -1 / 2, which is 0 in integer division.
        val offset = -(view?.measuredHeight ?: 1) / 2
        CommonPopupWindow.builder(context).setView(R.layout.popup_window_tip).setViewInflateListener { popupWindow, contentView ->
            contentView.findViewById<TextView>(R.id.tv_tip).text = message
            contentView.setOnClickListener { popupWindow.dismiss() }
        }.setAutoDismiss(5 * 1000L).create().showOnView(view, Position(Position.BOTTOM).yOff(offset))
    }

    private fun showTip2(view: View?, message: String) {
        tip?.let {
            it.text = message
            Tools.Views.showView(it)
            it.removeCallbacks(tipRun)
            it.postDelayed(tipRun, 5 * 1000L)
            // Without an anchor view the tip keeps its previous horizontal margin.
            if (view != null) {
                // 与View的中心对其
                centreToLayout(it, view)
            }
        }
    }

    override fun onPageSelected() {
        if (mViewPager?.currentItem == 1) {
            viewPagerAdapter?.recommendListFragment?.onPageSelected()
            // The recommend tip shows only when hasRecommendTip() returns false, and
            // offRecommendTip() is called before it is shown.
            if (!AppSwitch.hasRecommendTip()) {
                AppSwitch.offRecommendTip()
                showTip1(tvRecommend, "这里展示\n为你精选的内容")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: MainRefreshEvent) {
        // Only events for position 1 are handled here.
        if (event.position == 1) {
            // If the ViewPager is null, the fallback of 1 routes the refresh to the recommend
            // list.
            if ((mViewPager?.currentItem ?: 1) == 0) {
                viewPagerAdapter?.dynamicListFragment?.onScrollTopRefresh()
            } else {
                viewPagerAdapter?.recommendListFragment?.onScrollTopRefresh()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshTipEvent(event: InterestTipEvent) {
        if (!isActive()) {
            // 非活动状态直接返回
            return
        }
        // Event positions 1 and 2 show tips only on page 0, 3 and 4 only on page 1, and 5 hides
        // the tip on either page; a null current item ignores every event.
        val integer = mViewPager?.currentItem
        if (integer == 0) {
            when (event.position) {
                1 -> showTip2(tvFollow, "动态内容已更新")
                2 -> showTip2(tvFollow, "暂无更新,去热门看看")
                5 -> Tools.Views.invisibleView(tip)
            }
        } else if (integer == 1) {
            when (event.position) {
                3 -> showTip2(tvRecommend, "已为你更新一组内容")
                4 -> showTip2(tvRecommend, "暂无内容更新")
                5 -> Tools.Views.invisibleView(tip)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        // On logout the label and the dynamic list are set back to type 0, but the type stored in
        // AppSwitch is left as it was.
        if (event.isLogin.not()) {
            // 登出需要重置
            tvFollow?.text = "关注"
            viewPagerAdapter?.dynamicListFragment?.onChange(0)
        }
    }

    /**
     * @param target 被处理的view
     * @param layout 参考的view
     */
    private fun centreToLayout(target: View, layout: View) {
        // Sets target's left margin so that its center lines up with the center of layout on
        // screen.
        val location = IntArray(2)
        layout.getLocationOnScreen(location)
        val layoutWidth = layout.measuredWidth
        val targetWidth = target.measuredWidth
        // Example: layout at screen x 300 with width 200 and target width 120 gives 100 + 300 - 60
        // = 340.
        val x = layoutWidth / 2 + location[0] - targetWidth / 2
        val layoutParams = target.layoutParams
        // With layout params that are not margin-based, the position is left unchanged.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.leftMargin = x
        }
    }

    /**
     * Position 1 maps to the recommend list and every other position to the dynamic list; the
     * created fragments are kept so the outer fragment can call them directly.
     */
    private inner class InterestPagerAdapter(fragmentManager: FragmentManager) : FragmentViewPagerAdapter<String>(fragmentManager) {

        var dynamicListFragment: DynamicListFragment? = null
        var recommendListFragment: RecommendListFragment? = null

        override fun getFragment(position: Int, data: String): Fragment {
            return if (position == 1) {
                // The elvis operator reuses the first instance, so each list type is created at
                // most once per adapter.
                recommendListFragment ?: RecommendListFragment().apply {
                    recommendListFragment = this
                }
            } else {
                dynamicListFragment ?: DynamicListFragment().apply {
                    dynamicListFragment = this
                }
            }
        }
    }
}

/*
 * Hosts a two-page header and pager that switches between a dynamic feed on page 0 and a
 * recommended feed on page 1. initView binds the views, fills the adapter and listens for page
 * changes, and initData then opens page 1. Each page change restyles the two header tabs, hides
 * the tip label and notifies the child fragment that became visible. The pager's current item
 * decides which child gets refresh, tip and selection calls from EventBus events and from the
 * host. The adapter creates both children lazily and keeps them in fields that stay null until
 * first built, so calls made before then do nothing.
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

class InterestVerticalHomeFragment : BaseFragment(), IFragmentInitView, IUiInitData, IFragmentLazyInit
        , IFragmentSearch, IEventBusInit, OnSkinObserver {
    private var lineTop: View? = null
    private var tvFollow: TextView? = null
    private var appBar: AppBarLayout? = null
    private var layoutFollow: View? = null
    private var tvRecommend: TextView? = null
    private var tip: TextView? = null
    private var ivDropUp: ImageView? = null
    private var mViewPager: ViewPager? = null
    private var viewPagerAdapter: InterestPagerAdapter? = null

    // Opens on the recommended page; before initView has set mViewPager this does nothing.
    override fun initData() {
        mViewPager?.currentItem = 1
    }

    override fun createViewRes(): Int = R.layout.fragment_interest_vertical_home
    override fun onSearch() {
        ARouter.getInstance()
                .build("/search/SearchActivity")
                .withString("select", "动态")
                .navigation()
    }

    // Restyles from the page actually showing, so a skin change keeps the selected tab
    // highlighted, and resets the arrow to its drop-down form.
    override fun onSkinChange(isHasSkin: Boolean) {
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
        // The follow label follows the stored follow mode: 0 and 1 get their own labels, and any
        // other value shows the tag label.
        when (AppSwitch.interestFollow()) {
            0 -> tvFollow?.text = "关注"
            1 -> tvFollow?.text = "关注的人"
            else ->  tvFollow?.text = "关注的标签"
        }
        // Title order matters: getFragment maps position 1 to the recommend list and every other
        // position to the dynamic list.
        viewPagerAdapter = InterestPagerAdapter(childFragmentManager)
        viewPagerAdapter?.addData("关注")
        viewPagerAdapter?.addData("热门")
        mViewPager?.adapter = viewPagerAdapter
        mViewPager?.addOnPageChangeListener(object : OnPageChangeListenerImpl() {
            override fun onPageSelected(position: Int) {
                // Any page change hides the shared tip label, so a tip never stays visible over
                // the other page.
                Tools.Views.invisibleView(tip)
                if (position == 0) {
                    changeTextAndIcon(true)
                    UmengUtils.onEvent(context, "InterestDynamic_Select")
                    viewPagerAdapter?.dynamicListFragment?.onPageSelected()
                    // The tab tip shows only while this fragment is active, and it is placed from
                    // the follow tab's screen Y.
                    if (isActive() && AppSwitch.hasInterestTabTip()) {
                        TabTipWindow(context)
                                .setMarginHeight(Tools.Views.getLocationYInScreen(tvFollow))
                                .show(tvFollow)
                    }
                } else {
                    changeTextAndIcon(false)
                    UmengUtils.onEvent(context, "InterestRecommend_Select")
                    // Only the recommend child depends on isActive here; the dynamic child above
                    // is notified even when inactive.
                    if (isActive()) {
                        viewPagerAdapter?.recommendListFragment?.onPageSelected()
                    }
                }
            }
        })

        // Both the follow text and its enclosing layout route to clickFollow, and each click
        // stream is debounced by 1000 ms.
        RxView.debounceClick(tvFollow).debounce(1000L,).subscribe { clickFollow() }
        RxView.debounceClick(layoutFollow).debounce(1000L,).subscribe { clickFollow() }
        RxView.debounceClick(tvRecommend).debounce(1000L,).subscribe { mViewPager?.currentItem = 1 }
    }

    // A first tap on the follow tab switches to page 0, and a second tap while on page 0 opens the
    // follow-type popup with the arrow turned up.
    private fun clickFollow() {
        if (mViewPager?.currentItem == 0) {
            ivDropUp?.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.all_drop_up_icon))
            InterestFollowWindow(context, lineTop)
                    .dismissListener { ivDropUp?.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.all_drop_down_icon)) }
                    .onChangeListener { tab, type ->
                        tvFollow?.text = tab
                        // Persists the chosen type so that initView picks the matching label next
                        // time.
                        AppSwitch.interestFollow(type)
                        viewPagerAdapter?.dynamicListFragment?.onChange(type)
                    }
                    .showOnViewDown(lineTop)
        } else {
            mViewPager?.currentItem = 0
        }
    }

    // isLeft true means the follow tab is selected, so only that tab gets the dark colour and the
    // drop arrow.
    private fun changeTextAndIcon(isLeft: Boolean) {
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

    // Caching each child in a field lets the outer class call into it directly, and reusing the
    // cached instance keeps a single fragment per page.
    private inner class InterestPagerAdapter(fragmentManager: FragmentManager) : FragmentViewPagerAdapter<String>(fragmentManager) {
        var recommendListFragment: RecommendListFragment? = null
        var dynamicListFragment: DynamicListFragment? = null
        override fun getFragment(position: Int, data: String): Fragment {
            return if (position == 1) {
                recommendListFragment ?: RecommendListFragment().also { recommendListFragment = it }
            } else {
                dynamicListFragment ?: DynamicListFragment().also { dynamicListFragment = it }
            }
        }
    }

    private fun showTip1(v: View?, msg: String) {
        // Negative half of the view height, so a 40 px view gives -20 and lifts the popup halfway
        // up. With a null view, -(1)/2 truncates to 0.
        val yoff = -(v?.measuredHeight ?: 1)/2
        CommonPopupWindow
                .builder(context)
                .setView(R.layout.popup_window_tip)
                .setViewInflateListener { window, contentView ->
                    contentView.findViewById<TextView>(R.id.tv_tip)
                            .text = msg
                    // Tapping the tip closes it early; otherwise it auto-dismisses after 5000 ms.
                    contentView.setOnClickListener { window.dismiss() }
                }
                .setAutoDismiss(5000L)
                .create()
                .showOnView(v, Position(Position.BOTTOM).yOff(yoff))
    }

    private fun showTip2(view: View?, msg: String) {
        tip?.let {
            it.text = msg
            Tools.Views.showView(it)
            // Removing the pending hide first restarts the 5 s timer, so a new tip is not cut
            // short by an older one.
            it.removeCallbacks(tipRun)
            it.postDelayed(tipRun, 5000)
            view?.let { reference -> centreToLayout(it, reference) }
        }
    }

    private fun centreToLayout(target: View, reference: View) {
        val location = IntArray(2)
        reference.getLocationOnScreen(location)

        val x = location[0]

        val referenceWidth = reference.measuredWidth
        val targetWidth = target.measuredWidth

        // Centres the target under the reference's midpoint, for example x 100, reference width 60
        // and target width 80 give 100 + 30 - 40 = 90.
        val moveLength = x + referenceWidth / 2 - targetWidth / 2

        val layoutParams = target.layoutParams
        // The margin is shifted only when the layout params support margins, and other params are
        // left as they are.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.leftMargin = moveLength
        }
    }

    // Kept as one shared instance so that removeCallbacks in showTip2 can match and cancel the
    // pending hide.
    private val tipRun = Runnable { Tools.Views.invisibleView(tip) }


    // Does something only when the recommend page is showing. The one-off tip appears when
    // hasRecommendTip is false, and offRecommendTip is called first.
    override fun onPageSelected() {
        if (mViewPager?.currentItem == 1) {
            viewPagerAdapter?.recommendListFragment?.onPageSelected()
            if (!AppSwitch.hasRecommendTip()) {
                AppSwitch.offRecommendTip()
                showTip1(tvRecommend, "这里展示\n为你精选的内容")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: MainRefreshEvent) {
        // Only events for position 1 are handled; the refresh goes to whichever child is currently
        // visible.
        if (event.position != 1) {
            return
        }
        if (mViewPager?.currentItem == 0) {
            viewPagerAdapter?.dynamicListFragment?.onScrollTopRefresh()
        } else {
            viewPagerAdapter?.recommendListFragment?.onScrollTopRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshTipEvent(event: InterestTipEvent) {
        // Codes 1 and 2 apply on the follow page and 3 and 4 on the recommend page, while 5 hides
        // the tip on either page. Any other code or page is ignored.
        if (!isActive()) return
        val curItem = mViewPager?.currentItem
        if (curItem == 0) {
            when (event.position) {
                1 -> showTip2(tvFollow, "动态内容已更新")
                2 -> showTip2(tvFollow, "暂无更新,去热门看看")
                5 -> Tools.Views.invisibleView(tip)
            }
        } else if (curItem == 1) {
            when (event.position) {
                3 -> showTip2(tvRecommend, "已为你更新一组内容")
                4 -> showTip2(tvRecommend, "暂无内容更新")
                5 -> Tools.Views.invisibleView(tip)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        // On logout the label and the dynamic feed fall back to type 0, but the stored follow mode
        // is left unchanged.
        if (!event.isLogin) {
            tvFollow?.text = "关注"
            viewPagerAdapter?.dynamicListFragment?.onChange(0)
        }
    }
}

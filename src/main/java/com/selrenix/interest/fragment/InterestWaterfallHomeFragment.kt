/*
 * Shows a two-page home screen in which a tab strip and a ViewPager2 stay in step, with each page
 * being a React Native fragment of the same "FeedWaterfallView" component launched with a
 * different "scene" value. The pages are not attached when the view is built; the adapter is set
 * on the first onPageSelected call, which opens on the second page. EventBus events from login and
 * the personalization switch relabel the second tab, and a main refresh event for position 1 is
 * passed on as an interest refresh for whichever page is showing. Skin changes recolour both tab
 * labels. EventBus and skin registration in onCreate is undone in onDestroy.
 */
package com.selrenix.interest.fragment

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.AdapterUtils
import com.app.base.config.AppSwitch
import com.app.base.event.DisableContentPersonalizedEvent
import com.app.base.event.InterestRefreshEvent
import com.app.base.event.LoginEvent
import com.app.base.event.MainRefreshEvent
import com.app.base.intface.IFragmentLazyInit
import com.app.base.router.FontRouter
import com.app.base.utils.LoginUtils
import com.app.base.view.SelectTextView
import com.app.indicator.FixedIndicatorView
import com.app.indicator.HomeColorBar
import com.app.indicator.Indicator
import com.app.lib.rxview.RxView
import com.selrenix.interest.R
import com.facebook.react.ReactFragment
import com.skin.libs.SkinManager
import com.skin.libs.iface.OnSkinObserver

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InterestWaterfallHomeFragment : Fragment(R.layout.fragment_interest_waterfall_home), IFragmentLazyInit, OnSkinObserver {

    /**
     * These views are looked up with requireView on first access, so nothing may touch them before
     * onViewCreated.
     */
    private val mIndicatorView by lazy { requireView().findViewById<FixedIndicatorView>(R.id.indicator) }
    private val mViewPager by lazy { requireView().findViewById<ViewPager2>(R.id.view_pager) }
    private val mSearchButton by lazy { requireView().findViewById<View>(R.id.iv_search) }

    /**
     * Each tab keeps one label view for the life of the fragment, and the indicator adapter hands
     * back these same views, so later text and colour changes reach the tab that is on screen.
     */
    private val mFocusedTabTextView by lazy { TabTextView(context) }

    private val mHotTabTextView by lazy { TabTextView(context) }

    /**
     * Position 0 launches with scene "focused" and every other position with "hot"; with two items
     * that makes page 1 the hot page. The page fragments belong to childFragmentManager and follow
     * this fragment's lifecycle.
     */
    private val mAdapter by lazy {
        object : FragmentStateAdapter(childFragmentManager, this.lifecycle) {
            override fun createFragment(position: Int): Fragment {
                return ReactFragment.Builder()
                    .setComponentName("FeedWaterfallView")
                    .setLaunchOptions(Bundle().apply { putString("scene", if (position == 0) "focused" else "hot") })
                    .build()
            }

            override fun getItemCount(): Int {
                return 2
            }
        }
    }

    /**
     * Registered here, before any view exists, so the matching removal belongs in onDestroy rather
     * than in a view callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        SkinManager.getInstance().addSkinObserver(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Clicks are debounced before the search route opens with a "select" extra.
        RxView.debounceClick(mSearchButton).subscribe {
            ARouter.getInstance().build("/search/SearchActivity").withString("select", "动态").navigation()
        }
        mFocusedTabTextView.text = "关注"
        // Sets the second tab's label from the current login and personalization state before the
        // indicator first draws it.
        updateHotTabUI()

        mIndicatorView.setScrollBar(
            HomeColorBar(
                context,
                mIndicatorView,
                AdapterUtils.dp2px(2f)
            )
        )

        mIndicatorView.setAdapter(object : Indicator.IndicatorAdapter(){
            // convertView is ignored on purpose: returning the cached labels keeps one view per
            // tab.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                return if (position == 0) mFocusedTabTextView else mHotTabTextView
            }

            override fun getCount(): Int {
                return 2
            }
        })

        // This listener and the page callback below keep both sides in sync. A tab tap moves the
        // pager with animation, and pager scroll offsets drive the indicator's colour bar while
        // the user drags.
        mIndicatorView.setOnItemSelectListener { _, position, _ ->
            mViewPager.setCurrentItem(position, true)
        }

        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                mIndicatorView.setCurrentItem(position, true)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                mIndicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
               mIndicatorView.onPageScrollStateChanged(state)
            }
        })
    }

    /**
     * Only the first call sets the adapter; after that the adapter is non-null and later calls do
     * nothing. So no React page is created until this screen is first shown.
     */
    override fun onPageSelected() {
        if (mViewPager.adapter == null) {
            mViewPager.adapter = mAdapter
            // 默认 1 -> 热门
            mViewPager.setCurrentItem(1, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        SkinManager.getInstance().removeSkinObserver(this)
    }

    /**
     * Only a refresh for position 1 is handled. Current page 0 maps to FOCUSED and any other page
     * maps to HOT.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: MainRefreshEvent) {
        if (event.position == 1) {
            EventBus.getDefault().post(InterestRefreshEvent(if (mViewPager.currentItem == 0) InterestRefreshEvent.Scene.FOCUSED else InterestRefreshEvent.Scene.HOT))
        }
    }

    /**
     * The label reads "推荐" only when the user is logged in and personalized content is not
     * disabled. For example, a logged-out user sees "热门".
     */
    private fun updateHotTabUI() {
        mHotTabTextView.text = if (LoginUtils.isHasLogin() && !AppSwitch.getDisableContentPersonalized()) "推荐" else "热门"
    }

    /**
     * Login changes the first condition in updateHotTabUI, so the label is recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        updateHotTabUI()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDisableContentPersonalizedEvent(event: DisableContentPersonalizedEvent) {
        updateHotTabUI()
    }

    /**
     * Forwards the skin change to both labels, which pick their colour from their own selection
     * state.
     */
    override fun onSkinChange(isHasSkin: Boolean) {
        mFocusedTabTextView.onSkinChange(isHasSkin)
        mHotTabTextView.onSkinChange(isHasSkin)
    }

    /**
     * Tab label drawn at 18sp with 15dp side padding and centred text. When selection changes it
     * swaps the font through FontRouter and re-applies the colour, because the colour depends on
     * isSelected.
     */
    private class TabTextView(context: Context?) : SelectTextView(context), OnSkinObserver {
        init {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            setOnSelectStateChangeListener { view, isSelect ->
                FontRouter.changeFont(view, isSelect)
                onSkinChange(true)
            }
            setPadding(AdapterUtils.dp2px(15f), 0, AdapterUtils.dp2px(15f), 0)
            gravity = Gravity.CENTER
            // Gives the label its unselected colour at construction, before any selection event.
            onSkinChange(true)
        }

        /**
         * isHasSkin is not used. The colour is chosen by selection state and resolved through
         * SkinManager, so the current skin applies.
         */
        override fun onSkinChange(isHasSkin: Boolean) {
            val color = if (isSelected) R.color.color0F2540 else R.color.colorBAC3CE
            setTextColor(SkinManager.getInstance().getColor(color))
        }
    }
}

/*
 * Builds a tabbed list of the user's collected content, with nine tabs. Each tab title is matched
 * by position to a fragment that is looked up by an ARouter path and cast to Fragment. Tabs get a
 * fixed text size, centered text, and a font that switches with their selected state. The two
 * outer tabs get wider edge padding. Any LoginEvent closes the screen.
 */
package com.selrenix.center.activity

import android.util.TypedValue
import android.view.Gravity
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.event.LoginEvent
import com.app.base.intface.IEventBusInit
import com.app.base.router.FontRouter
import com.app.base.ui.TopBarTabActivity
import com.app.base.view.SelectTextView
import com.selrenix.center.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的收藏，收藏的所有内容
 */
class MyCollectActivity : TopBarTabActivity<String>(), IEventBusInit {

    override fun immerseRes(): Int = R.color.colorPageBgF2

    override fun contentLayoutRes(): Int = R.layout.activity_topbar_tab

    /**
     * The order here must match the branches of getFragmentForPage, because position 0 to 8 picks
     * both the title and the fragment.
     */
    override fun getPagerTitle(): Array<String> {
        return arrayOf("动态", "文章", "视频", "鲸闻", "众测产品", "众测体验", "鲸图", "闲置", "活动")
    }

    /**
     * Each route result is cast with "as", so a route that yields anything other than a Fragment
     * fails at runtime.
     */
    override fun getFragmentForPage(position: Int, info: String): Fragment {
        return when (position) {
            0 -> ARouter.getInstance().build("/interest/MyCollectDynamicFragment").navigation() as Fragment
            1 -> ARouter.getInstance().build("/article/MyCollectArticleFragment").navigation() as Fragment
            2 -> ARouter.getInstance().build("/video/VideoMyCollectFragment").navigation() as Fragment
            3 -> ARouter.getInstance().build("/whalewen/MyCollectWhaleFragment").navigation() as Fragment
            4 -> ARouter.getInstance().build("/testly/MyCollectProductActivity").navigation() as Fragment
            5 -> ARouter.getInstance().build("/testly/MyCollectReportActivity").navigation() as Fragment
            6 -> ARouter.getInstance().build("/whaleimage/MyCollectWhaleImageFragment").navigation() as Fragment
            7 -> ARouter.getInstance().build("/idle/MyCollectIdleFragment").navigation() as Fragment
            8 -> ARouter.getInstance().build("/exercise/MyCollectExerciseFragment").navigation() as Fragment
            else -> ARouter.getInstance().build("/interest/MyCollectDynamicFragment").navigation() as Fragment
        }
    }

    override fun setPagerTitle(text: SelectTextView, info: String) {
        text.text = info
    }

    override fun setActivityTitle(): String = "我的收藏"

    override fun setTabViewText(position: Int, text: SelectTextView) {
        // The font is switched through FontRouter every time this tab's selected state changes.
        text.setOnSelectStateChangeListener { tv, selected ->
            FontRouter.changeFont(tv,selected)
        }
        // The size is converted from dp to pixels and applied in px units, so it is not scaled
        // again as sp.
        val selectedSize = dp2px(18F)
        val paddingLeft = dp2px(15F)
        val paddingRight = dp2px(10F)
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize.toFloat())
        text.gravity = Gravity.CENTER
        // Branches are tried in order. Position 0 gets 20dp left and 10dp right, the last tab (8
        // with nine titles) gets 15dp left and 20dp right, and every other tab gets 15dp and 10dp.
        // If there were only one tab, it would take the first branch.
        when (position) {
            0 -> {
                text.setPadding(dp2px(20F), 0, paddingRight, 0)
            }
            // This branch reads tabPagerAdapter.count, so the adapter must already hold all the
            // pages when tabs are styled.
            tabPagerAdapter.count-1 -> {
                text.setPadding(paddingLeft, 0, dp2px(20F), 0)
            }
            else -> {
                text.setPadding(paddingLeft, 0, paddingRight, 0)
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        finish()
    }

}

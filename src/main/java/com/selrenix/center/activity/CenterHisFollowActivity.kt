/*
 * Shows a tabbed pager about one user's follows: a label tab, the users that user follows, and the
 * users following them. userid, index and name are filled from routing extras. name builds the
 * title and the tab labels and defaults to Ta, while index picks the starting tab. Each page is a
 * fragment fetched by route path, with userid and name passed on.
 */
package com.selrenix.center.activity

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.router.FontRouter
import com.app.base.ui.TopBarTabActivity
import com.app.base.view.SelectTextView
import com.app.indicator.ScrollIndicatorView

class CenterHisFollowActivity : TopBarTabActivity<String>() {

    @JvmField
    var index: Int = 0
    @JvmField
    var userid: String? = null
    @JvmField
    var name: String = "Ta"


    override fun setActivityTitle(): String {
        return "${name}的关注"
    }

    override fun setIndicator(indicator: ScrollIndicatorView?) {
        indicator?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun initData() {
        super.initData()
        // Runs after the base setup; an index of 2 opens the third tab, the users following this
        // user.
        mViewPager?.currentItem = index
    }

    override fun getPagerTitle(): Array<out String> {
        return arrayOf("标签", "${name}关注的人","关注${name}的人")
    }

    override fun getFragmentForPage(position: Int, info: String): Fragment {
        return when (position) {
            0 -> {
                ARouter.getInstance().build("/label/HisFollowLabelListFragment")
                        .withString("userid", userid)
                        .withString("name", name)
                        .navigation() as Fragment
            }
            1 -> {
                ARouter.getInstance().build("/center/HisFollowUserFragment")
                        .withString("userid", userid)
                        .withString("name", name)
                        .navigation() as Fragment
            }
            2->{
                ARouter.getInstance().build("/center/FollowTaUserFragment")
                    .withString("userid", userid)
                    .withString("name", name)
                    .navigation() as Fragment
            }
            else->{
                // Positions past 2 fall back to the label list, the same fragment as tab 0.
                ARouter.getInstance().build("/label/HisFollowLabelListFragment")
                    .withString("userid", userid)
                    .withString("name", name)
                    .navigation() as Fragment
            }
        }
    }

    override fun setPagerTitle(text: SelectTextView, info: String) {
        text.text = info
    }


    override fun setTabViewText(position: Int, text: SelectTextView) {
        // The value named padding is used as the tab text size in pixels. Each tab is left-aligned
        // with a 35dp left margin, and its font switches with the selected state.
        val padding = dp2px(18f);
        val leftMargin = dp2px(35f);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,padding.toFloat());
        text.setOnSelectStateChangeListener { selectTextView, b ->
            FontRouter.changeFont(selectTextView, b)
        }
        text.setGravity(Gravity.LEFT)
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = leftMargin;
        text.layoutParams = layoutParams;
    }

}

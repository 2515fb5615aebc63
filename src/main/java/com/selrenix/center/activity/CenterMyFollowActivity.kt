/*
 * Supplies a three-tab page on TopBarTabActivity, which asks for the titles and builds one
 * fragment per title. This class gives the titles, resolves each page through ARouter by position
 * and picks the first tab.
 */
package com.selrenix.center.activity

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.ui.TopBarTabActivity
import com.app.base.view.SelectTextView
import com.app.indicator.ScrollIndicatorView

/**
 * My follows (route /center/CenterMyFollowActivity): the labels I follow, the users I follow and
 * the users who follow me; extra "index" picks the starting tab (2 = my fans).
 */
class CenterMyFollowActivity : TopBarTabActivity<String>() {

    override fun setActivityTitle(): String {
        return "我的关注"
    }

    override fun setIndicator(indicator: ScrollIndicatorView?) {
        // The tab strip takes the width of its titles; a null indicator or missing layout params
        // leaves it unchanged.
        indicator?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun initData() {
        super.initData()
        // A missing "index" extra opens tab 0.
        mViewPager?.currentItem = intent.getIntExtra("index", 0)
    }

    override fun getPagerTitle(): Array<out String> {
        return arrayOf("标签", "我关注的人", "关注我的人")
    }

    override fun getFragmentForPage(position: Int, info: String): Fragment {
        // Positions follow getPagerTitle's order; any other position falls back to the label list.
        val path = when (position) {
            1 -> "/center/MyFollowUserFragment"
            2 -> "/center/FollowMeUserFragment"
            else -> "/label/MyFollowLabelListFragment"
        }
        return ARouter.getInstance().build(path).navigation() as Fragment
    }

    override fun setPagerTitle(text: SelectTextView, info: String) {
        text.text = info
    }
}

/*
 * Shows a titled toolbar page and, in initData, puts one product fragment into R.id.container,
 * picking which one from the value of aid.
 */
package com.selrenix.remark.activity

import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.app.tool.Tools
import com.selrenix.remark.R
import com.selrenix.remark.fragment.GuessLikeProductFragment
import com.selrenix.remark.fragment.YourLikeProductFragment

/**
 * 猜你喜欢
 */
class LikeProductActivity: ToolbarActivity(), InitTitle {
    @JvmField
    var aid = 0

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_like_product
    }

    override fun initData() {
        // Only a positive aid counts: aid 5 shows YourLikeProductFragment with aid 5, while the
        // default 0 or any negative value shows GuessLikeProductFragment.
        if (aid > 0) {
            val fragment = YourLikeProductFragment()
            fragment.aid = aid
            Tools.Fragments.replaceFragment(supportFragmentManager, fragment, R.id.container, false)
        } else {
            val fragment = GuessLikeProductFragment()
            Tools.Fragments.replaceFragment(supportFragmentManager, fragment, R.id.container, false)
        }
    }

    override fun initTitle(): String {
        return "尾巴精选"
    }
}

/*
 * Hosts a `ScoreProductListFragment` inside `R.id.container`, with a fixed toolbar title from
 * `initTitle` and the page background colour supplied through `immerseRes`.
 */
package com.selrenix.remark.activity

import com.app.base.intface.InitTitle
import com.app.base.ui.ToolbarActivity
import com.app.tool.Tools
import com.selrenix.remark.R
import com.selrenix.remark.fragment.ScoreProductListFragment

class ScoreProductListActivity : ToolbarActivity(), InitTitle {

    @JvmField
    var aid = 0

    override fun immerseRes(): Int {
        return R.color.colorPageBgF2
    }

    override fun contentLayoutRes(): Int {
        return R.layout.activity_like_product
    }

    override fun initData() {
        // A new fragment instance is created on each call, replacing whatever currently sits in
        // the container.
        val userFragment = ScoreProductListFragment()
        Tools.Fragments.replaceFragment(supportFragmentManager, userFragment, R.id.container, false)
    }

    override fun initTitle(): String {
        return "评分榜"
    }
}

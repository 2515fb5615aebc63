/*
 * Supplies four titled tabs to TopBarTabActivity, with one fragment per position.
 */
package com.selrenix.center.activity

import androidx.fragment.app.Fragment
import com.app.base.ui.TopBarTabActivity
import com.app.base.view.SelectTextView
import com.selrenix.center.fragment.ArticleDraftsFragment
import com.selrenix.center.fragment.DraftsFragment
import com.selrenix.center.fragment.ReportDraftsFragment

/**
 * My drafts (route /center/DraftsActivity): dynamics and wallpapers kept on the device, articles
 * and test reports kept on the server.
 */
class DraftsActivity : TopBarTabActivity<String>() {

    override fun setActivityTitle(): String {
        return "草稿箱"
    }

    override fun getPagerTitle(): Array<out String> {
        return arrayOf("动态", "文章", "壁纸", "报告")
    }

    /**
     * Positions 0 and 2 share DraftsFragment, which is told its tab through position, so dynamics
     * and wallpapers differ only by that value.
     */
    override fun getFragmentForPage(position: Int, info: String): Fragment {
        return when (position) {
            1 -> ArticleDraftsFragment()
            3 -> ReportDraftsFragment()
            else -> DraftsFragment().apply { this.position = position }
        }
    }

    override fun setPagerTitle(text: SelectTextView, info: String) {
        text.text = info
    }
}

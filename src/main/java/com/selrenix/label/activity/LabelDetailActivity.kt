/*
 * Hosts one label detail screen, choosing between a vertical fragment keyed by aid and a waterfall
 * fragment keyed by tagName. getStyle makes the choice from the feed style switch and from which
 * of the two inputs is set. initView then adds the chosen fragment, and the same choice decides
 * whether fullScreen is passed on to the base class.
 */
package com.selrenix.label.activity

import androidx.fragment.app.Fragment

import com.app.base.config.AppSwitch
import com.app.base.intface.IContentLayoutRes
import com.app.base.intface.IImmerse
import com.app.base.intface.IUiInitView
import com.app.base.ui.BaseActivity
import com.selrenix.label.R
import com.selrenix.label.fragment.TagDetailVerticalFragment
import com.selrenix.label.fragment.TagDetailWaterfallFragment
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler

class LabelDetailActivity: BaseActivity(), IContentLayoutRes, IUiInitView, IImmerse, DefaultHardwareBackBtnHandler {

    @JvmField
    var aid = 0

    @JvmField
    var tagName: String? = null

    override fun contentLayoutRes(): Int {
        return R.layout.empty_frame_layout
    }

    /**
     * 0 aid
     * 1 标签
     * -1类型错误
     */
    private fun getStyle(): Int {
        // Stays -1 when aid is not positive and tagName is null, so initView adds no fragment.
        var style = -1
        // A switch value of 0 prefers aid, and any other value prefers tagName. For example, aid 5
        // with tagName also set gives 0 here and 1 in the other branch.
        if (AppSwitch.getInterestSettingFeedStyle() == 0) { // 0
            if (aid > 0) { // 如果id存在选择第一个
                style = 0
            } else if (tagName != null) {// 如果标签存在选择第二个
                style = 1
            }
        } else {// 1
            if (tagName != null) {// 如果标签存在选择第二个
                style = 1
            } else if (aid > 0) { // 如果id存在选择第一个
                style = 0
            }
        }
        return style
    }

    override fun initView() {
        var fragment: Fragment? = null
       when(getStyle()) {
           0 -> fragment = TagDetailVerticalFragment(aid)
           1 -> tagName?.let {
               fragment = TagDetailWaterfallFragment(it)
           }
       }
        fragment?.let { target ->
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fl_container, target)
                commitNow()
            }
        }
    }

    override fun fullScreen(isFull: Boolean) {
        if(getStyle() == 0) {
            super.fullScreen(isFull)
        }
    }

    override fun invokeDefaultOnBackPressed() {
        finish()
    }
}

/*
 * Hosts one interest detail fragment, and AppSwitch.getInterestSettingFeedStyle chooses which one.
 * Style 0 gets the classic fragment, built through ARouter with all three route values. Any other
 * value gets the big-image fragment, which receives only aid.
 */
package com.selrenix.interest.activity

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.config.AppSwitch
import com.app.base.intface.IContentLayoutRes
import com.app.base.intface.IUiInitView
import com.app.base.ui.BaseActivity
import com.app.base.ui.BaseFragment
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean
import com.selrenix.interest.fragment.InterestDetailBigImageFragment
import com.selrenix.interest.fragment.InterestDetailClassicFragment

@Route(path = Path.InterestDetailActivity)
class InterestDetailActivity : BaseActivity(), IContentLayoutRes, IUiInitView {
    @JvmField
    @Autowired
    var data: InterestBean? = null

    @JvmField
    @Autowired
    var aid = 0

    @JvmField
    @Autowired
    var ping = 0
    override fun contentLayoutRes() = R.layout.empty_frame_layout
    override fun initView() {
        val fragment: BaseFragment = if (AppSwitch.getInterestSettingFeedStyle() == 0) {
            (ARouter.getInstance().build("/interest/InterestDetailClassicFragment")
                .withObject("data", data)
                .withInt("aid", aid).withInt("ping", ping)
                .navigation()) as InterestDetailClassicFragment
        } else {
            // Only aid is set on this fragment; data and ping are not passed on.
            InterestDetailBigImageFragment().apply {
                this.aid = this@InterestDetailActivity.aid
            }
        }
        supportFragmentManager.beginTransaction().run {
            add(R.id.fl_container, fragment)
            // commitNow adds the fragment synchronously, so it is attached before initView
            // returns.
            commitNow()
        }
    }
}

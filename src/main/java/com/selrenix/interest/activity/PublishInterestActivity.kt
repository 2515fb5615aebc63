/*
 * Opens the interest publish fragment and passes on the tag it was routed with.
 */
package com.selrenix.interest.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.ui.FragmentActivity

@Route(path = Path.PublishInterestActivity)
class PublishInterestActivity : FragmentActivity() {
    @JvmField
    @Autowired
    var tagId = 0

    @JvmField
    @Autowired
    var tagName: String? = ""

    /**
     * tagId and tagName are handed on as they are. When no extras came in, they keep their
     * defaults of 0 and "".
     */
    override fun initFragment(): Fragment {
        return ARouter.getInstance().build("/interest/InterestPublish2Fragment")
            .withInt("tagId", tagId).withString("tagName", tagName)
            .navigation() as Fragment
    }
}

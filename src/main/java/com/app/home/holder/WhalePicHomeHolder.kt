/*
 * Adds a "more" link to the shared home card: initView looks the link up after the base class has
 * set up its views, and every bind gives it a click listener that sends ARouter to the wallpaper
 * home route. Until initView runs, tvMore is null and the safe call sets no listener.
 */
package com.app.home.holder

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.home.bean.HomeBean
import com.selrenix.home.R

/**
 * Home card of a wallpaper album (鲸图专辑); its "more" link opens the wallpaper home.
 */
class WhalePicHomeHolder(itemView: View) : BaseHomeHolder(itemView) {
    private var tvMore: TextView? = null

    override fun onBindData(homeBean: HomeBean) {
        super.onBindData(homeBean)
        tvMore?.setOnClickListener {
            ARouter.getInstance().build("/whaleimage/WhaleImageHomeActivity").navigation()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvMore = rootView.findViewById(R.id.tv_more)
    }
}

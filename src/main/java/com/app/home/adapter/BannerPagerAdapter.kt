/*
 * Feeds banner entries into a looping view pager, with one holder per page built on the same
 * layout. The holder loads each cover image and wires a click handler. A click reports the tap,
 * logs an analytics event and then navigates. Navigation depends on aid: a URL-shaped aid opens
 * the browser, and any other aid is parsed as a number and routed together with type.
 */
package com.app.home.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.base.utils.UmengUtils
import com.app.lib.viewpager.LoopViewPagerAdapter
import com.app.lib.viewpager.ViewPagerViewHolder
import com.app.tool.Tools
import com.selrenix.common.api.ReportApiModel
import com.selrenix.common.bean.BannerBean
import com.selrenix.home.R
import com.selrenix.network.SelrenixType

class BannerPagerAdapter : LoopViewPagerAdapter<BannerBean, BannerPagerAdapter.HomePagerHolder>() {


    class HomePagerHolder(container: ViewGroup, layoutRes: Int, position: Int) :
            ViewPagerViewHolder<BannerBean>(container, layoutRes, position) {

        override fun findViewById(rootView: View) {
            mImageView = rootView.findViewById(R.id.round_image)
        }

        private var mImageView: ImageView? = null

        override fun initData(info: BannerBean, position: Int) {
            GlideUtils.loadWithDefault(info.cover, mImageView)
            mImageView?.setOnClickListener {
                // The report content joins type and aid with an underscore; for example, type 3
                // and aid "1024" give "3_1024".
                ReportApiModel(2, 2)
                        .setContent("${info.type}_${info.aid}")
                        .execute()

                UmengUtils.onEventObject(context, "HomeBanner", hashMapOf<String, Any>("click" to info.aid))

                if (Tools.Regex.isURL(info.aid)) {
                    GoRouter.goBrowser(info.aid)
                } else {
                    // A banner with no extra, or with extra but no module_id, passes 0 as the
                    // module.
                    SelrenixType.goToSelreNix(info.type, Tools.Math.string2Int(info.aid), info.extra?.module_id
                            ?: 0)
                }
            }
        }
    }

    /**
     * The data argument is ignored, so every banner page gets the same layout and holder class.
     */
    override fun createViewHolder(container: ViewGroup, data: BannerBean?, position: Int): HomePagerHolder {
        return HomePagerHolder(container, R.layout.pager_item_home, position)
    }
}

/*
 * Shows one banner cover per pager page. Tapping a page sends a ReportApiModel report with content
 * "type_aid" and logs a "TestlyBanner" analytics event carrying aid. It then either opens aid in
 * the browser or routes through SelrenixType using type and a numeric id.
 */
package com.selrenix.experience.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.base.utils.UmengUtils
import com.app.lib.viewpager.ViewPagerAdapter
import com.app.lib.viewpager.ViewPagerViewHolder
import com.app.tool.Tools
import com.selrenix.common.api.ReportApiModel
import com.selrenix.common.bean.BannerBean
import com.selrenix.experience.R
import com.selrenix.network.SelrenixType
import android.view.View

class HomePagerAdapter : ViewPagerAdapter<BannerBean, HomePagerAdapter.PagerHolder>() {

    override fun createViewHolder(container: ViewGroup, data: BannerBean, position: Int): PagerHolder {
        return PagerHolder(container, R.layout.pager_item_testly_home, position)
    }

    class PagerHolder(container: ViewGroup, layoutResId: Int, position: Int) : ViewPagerViewHolder<BannerBean>(container, layoutResId, position) {

        /**
         * Set in findViewById. The safe call below means no click listener is attached if the view
         * is missing.
         */
        private var mImageView: ImageView? = null

        override fun initData(info: BannerBean, position: Int) {
            GlideUtils.loadWithDefault(info.cover, mImageView)
            mImageView?.setOnClickListener {
                // For example, type 3 and aid "105" give the report content "3_105".
                ReportApiModel(2, 2).setContent(info.type.toString() + "_" + info.aid).execute()
                val map = HashMap<String, Any>()
                // Only aid is logged, not type, so events from different banner types that share
                // an aid cannot be told apart.
                map["click"] = info.aid
                UmengUtils.onEventObject(context, "TestlyBanner", map)
                // aid holds either a URL, opened in the browser, or a numeric id string routed by
                // type; string2Int turns the id text into the int that goToSelreNix takes.
                if (Tools.Regex.isURL(info.aid)) {
                    GoRouter.goBrowser(info.aid)
                } else {
                    val id = Tools.Math.string2Int(info.aid)
                    SelrenixType.goToSelreNix(info.type, id, 0)
                }
            }
        }

        override fun findViewById(rootView: View) {
            mImageView = rootView.findViewById(R.id.round_image)
        }
    }
}

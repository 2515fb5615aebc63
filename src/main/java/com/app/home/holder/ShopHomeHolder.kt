/*
 * Shows a home-feed card for a shop entry: initView looks up the card's views once, then
 * onBindData fills them from the first element of the bean's items and makes the whole card open
 * the shop list screen. The title, content and counter views are inherited from BaseHomeHolder but
 * assigned here, and the lateinit fields mean initView must run before onBindData.
 */
package com.app.home.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.base.utils.GlideUtils
import com.app.home.activity.ShopListActivity
import com.app.home.bean.HomeBean
import com.app.lib.rxview.RxView
import com.app.tool.Tools
import com.selrenix.commonview.view.NumberView
import com.selrenix.home.R

class ShopHomeHolder(itemView: View) : BaseHomeHolder(itemView) {

    private lateinit var tvMore: TextView
    private lateinit var tvZan1: NumberView
    private lateinit var ivPic1: ImageView
    private lateinit var ivPic2: ImageView
    private lateinit var ivPic3: ImageView
    private lateinit var ivIcon: ImageView

    override fun onBindData(homeBean: HomeBean) {
        val items = homeBean.items
        // With a null or empty list the views keep whatever they showed before; only the click
        // handler below is set.
        if (items != null && items.size > 0) {
            val bean = items[0]
            tvTitle?.text = bean.name
            tvContent?.text = bean.desc
            tvZan1.number = bean.like_count
            tvPingl?.number = bean.view_count
            GlideUtils.loadWithDefault(bean.img, ivIcon)

            // Only the first three images are shown
            var i = 0
            bean.dataList?.forEach {
                // i++ yields the old index, so the first element fills ivPic1, the second ivPic2
                // and the third ivPic3, while index 3 and beyond match no branch; with fewer than
                // three elements the remaining slots keep their previous images.
                when (i++) {
                    0 -> GlideUtils.loadWithDefault(it.goods_img, ivPic1)
                    1 -> GlideUtils.loadWithDefault(it.goods_img, ivPic2)
                    2 -> GlideUtils.loadWithDefault(it.goods_img, ivPic3)
                }
            }
        }
        // Registered on every bind, even when items was empty, so tapping anywhere on the card
        // starts ShopListActivity.
        RxView.debounceClick(itemView).subscribe {
            Tools.Activitys.startActivity(context, ShopListActivity::class.java)
        }
    }

    override fun initView(rootView: View) {
        tvMore = findViewById(R.id.tv_more)
        tvZan1 = findViewById(R.id.tv_zan1)
        ivPic1 = findViewById(R.id.iv_pic1)
        ivPic2 = findViewById(R.id.iv_pic2)
        ivPic3 = findViewById(R.id.iv_pic3)
        ivIcon = findViewById(R.id.iv_icon)
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        tvZan = findViewById(R.id.tv_zan)
        tvPingl = findViewById(R.id.tv_pingl)
    }

}

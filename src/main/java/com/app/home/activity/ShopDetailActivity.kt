/*
 * Loads one pick through ShopDetailModel in initData and keeps it in detail, which the click
 * handlers set up in initEvent read. A like click asks ShopLikeApiModel to flip the like state;
 * only on success does it change the bean, redraw the like button and post an event for other
 * screens. The buy click opens the pick's link.
 */
package com.app.home.activity

import android.widget.ImageView
import android.widget.TextView
import com.app.base.intface.InitTitle
import com.app.base.router.GoRouter
import com.app.base.ui.ToolbarActivity
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.home.api.ShopDetailModel
import com.app.home.api.ShopLikeApiModel
import com.app.home.bean.ShopDetailBean
import com.app.home.bean.ShopEvent
import com.app.lib.rxview.RxView
import com.selrenix.home.R
import com.selrenix.network.SelrenixTypes
import org.greenrobot.eventbus.EventBus

/**
 * One shop pick (route /home/ShopDetailActivity, extra "aid"): its picture and text, a like that the liked
 * list follows (ShopEvent), and a button that opens the shop's page.
 */
class ShopDetailActivity : ToolbarActivity(), InitTitle {
    private lateinit var ivPic: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvDesc: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvLike: TextView
    private lateinit var tvBuy: TextView
    /**
     * Null until the detail arrives, so a like click made before that does nothing and a buy click
     * passes null to the browser route.
     */
    private var detail: ShopDetailBean? = null

    override fun contentLayoutRes(): Int {
        return R.layout.activity_shop_detail
    }

    override fun initTitle(): String {
        return SelrenixTypes.SHOPPING_GOODS_NAME
    }

    override fun initView() {
        ivPic = findViewById(R.id.iv_pic)
        tvName = findViewById(R.id.tv_name)
        tvDesc = findViewById(R.id.tv_desc)
        tvContent = findViewById(R.id.tv_content)
        tvPrice = findViewById(R.id.tv_price)
        tvLike = findViewById(R.id.tv_like)
        tvBuy = findViewById(R.id.tv_buy)
    }

    override fun initEvent() {
        RxView.debounceClick(tvBuy).subscribe { GoRouter.goBrowser(detail?.url) }
        RxView.debounceClick(tvLike).subscribe {
            val bean = detail ?: return@subscribe
            // A false login check stops here.
            if (!LoginUtils.checkIsLogin(this)) return@subscribe
            // The wanted state is fixed here and reused in the callback, so the bean follows what
            // was sent even if it changed meanwhile.
            val like = !bean.isLike
            getProvider(ShopLikeApiModel::class).setId(bean.id).isLike(like)
                .bindView { _, result ->
                    if (result.isSuccess) {
                        bean.isLike = like
                        // The count follows the new state: 5 becomes 6 on like and 4 on unlike.
                        bean.like_count = bean.like_count + if (like) 1 else -1
                        showLike(bean)
                        // Posted only after a successful change and with no data, so receivers
                        // must reload to see the change.
                        EventBus.getDefault().post(ShopEvent())
                    } else {
                        showToast(result.message)
                    }
                }
                .bindErrorView { _, _, message -> showToast(message) }
                .execute()
        }
    }

    override fun initData() {
        // A missing aid gives 0.
        getProvider(ShopDetailModel::class).setAid(intent.getIntExtra("aid", 0))
            .bindView { _, bean ->
                detail = bean
                GlideUtils.loadWithDefault(bean.img, ivPic)
                tvName.text = bean.title
                tvDesc.text = bean.desc
                tvContent.text = bean.content
                tvPrice.text = bean.price
                showLike(bean)
            }
            .bindErrorView { _, _, message -> showToast(message) }
            .execute()
    }

    private fun showLike(bean: ShopDetailBean) {
        tvLike.isSelected = bean.isLike
        // The string takes the count as its format argument, and isSelected carries the liked
        // state to the view.
        tvLike.text = getString(if (bean.isLike) R.string.home_shop_liked else R.string.home_shop_like, bean.like_count)
    }
}

/*
 * Binds one ShopBean to a list row: initView caches the icon, title and description views, and
 * onBindData fills them and sets a debounced click that opens the detail route with the shop id
 * and then records an analytics event.
 */
package com.app.home.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.utils.GlideUtils
import com.app.base.utils.UmengUtils
import com.app.home.bean.ShopBean
import com.app.lib.rxview.RxView
import com.selrenix.home.R
import com.evil.recycler.holder.RecyclerViewHolder

class ShopViewHolder(itemView: View) : RecyclerViewHolder<ShopBean>(itemView) {
    private var ivIcon: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null

    override fun onBindData(shopBean: ShopBean) {
        GlideUtils.loadWithDefault(shopBean.img, ivIcon)
        tvTitle?.text = shopBean.title
        tvContent?.text = shopBean.desc
        RxView.debounceClick(itemView).subscribe {
            // The id is passed under the key "aid"; the event named "SelrenixShop" carries one
            // entry whose value is a fixed label followed by the same id.
            ARouter.getInstance().build("/home/ShopDetailActivity")
                    .withInt("aid", shopBean.id)
                    .navigation()
            val param = HashMap<String, Any>()
            param["ShopItemClick"] = "尾巴毒物点击=" + shopBean.id
            UmengUtils.onEventObject(context, "SelrenixShop", param)
        }
    }

    override fun initView(rootView: View) {
        ivIcon = rootView.findViewById(R.id.iv_icon)
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvContent = rootView.findViewById(R.id.tv_content)
    }

}

/*
 * Binds an advertisement row in the home list. The bound HomeBean must be a HomeBean.AD, whose ad
 * supplies the icon, image, title, description and view binding. Closing the ad removes the row,
 * reports the close, calls closeTodayAd and posts a ClearAdEvent on the default EventBus. isOnePic
 * decides, in both initView and onBindData, whether the single picture is looked up and loaded.
 */
package com.app.home.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.base.event.ClearAdEvent
import com.app.base.utils.GlideUtils
import com.app.home.bean.HomeBean
import com.selrenix.common.api.CommitAdApiModel
import com.selrenix.common.sdk.MobileAdSdk
import com.selrenix.home.R
import com.evil.recycler.holder.RecyclerViewHolder
import okhttp3.internal.immutableListOf
import org.greenrobot.eventbus.EventBus

open class HomeAdHolder(itemView: View) : RecyclerViewHolder<HomeBean>(itemView) {
    protected var tvTitle: TextView? = null
    protected var tvContent: TextView? = null
    protected var ivPic: ImageView? = null
    protected var ivHeader: ImageView? = null
    
    protected var root: ViewGroup? = null
    protected var vClose: View? = null

    override fun onBindData(bean: HomeBean) {
        // This unchecked cast throws ClassCastException for any other HomeBean subtype.
        val ad = (bean as HomeBean.AD).ad
        vClose?.setOnClickListener {
            // The row is removed first; the close is then committed with type 1 and the ad's
            // position.
            removeAndNotifySelf()
            CommitAdApiModel().setJson(ad.toJson()).setType(1).setNumber(ad.position).execute()
            MobileAdSdk.closeTodayAd()
            EventBus.getDefault().post(ClearAdEvent())
        }

        GlideUtils.loadUserHeader(context, ad.getIconUrl(), ivHeader)
        
        if (isOnePic) {
            GlideUtils.loadWithDefault(ad.getImgUrl(), ivPic)
        }
        
        // TextUtils.isEmpty is true for both null and an empty title, and in either case the
        // button text is shown instead.
        tvTitle?.text = if (TextUtils.isEmpty(ad.getTitle())) ad.getButtonText() else ad.getTitle()
        tvContent?.text = ad.getDesc()

        // itemView must be a ViewGroup, or the cast throws; root is the only view in the list
        // given to bindAdToView.
        ad.bindAdToView(context, itemView as ViewGroup, immutableListOf(root))

    }

    override fun initView(rootView: View) {
        ivHeader = rootView.findViewById(R.id.iv_header)
        tvTitle = rootView.findViewById(R.id.tv_title)
        if (isOnePic) {
            ivPic = rootView.findViewById(R.id.iv_pic)
        }
        tvContent = rootView.findViewById(R.id.tv_content)
        root = rootView.findViewById(R.id.root_layout)
        vClose = rootView.findViewById(R.id.iv_close)
    }
    
    /**
     * An override returning false leaves ivPic null and skips loading the picture.
     */
    open val isOnePic: Boolean
        get() = true
}

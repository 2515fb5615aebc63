/*
 * Binds the first TestlyBean of a home section as an advert showing its title, content, author and
 * cover. Tapping the row opens its URL in a browser and reports it with code 2. A popup lets the
 * user remove the advert. Every item, the first included, is reported with code 1 on each bind.
 * Removal drops the row through removeAndNotifySelf, tells the server only for a logged-in user
 * and always stores the id in RemoveAdvert.
 */
package com.app.home.holder

import android.view.View
import android.widget.TextView
import com.app.base.AdapterUtils
import com.app.base.db.RemoveAdvert
import com.app.base.popup.CommonPopupWindow
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.base.utils.LoginUtils
import com.app.home.bean.HomeBean
import com.app.home.bean.TestlyBean
import com.app.lib.rxview.RxView
import com.selrenix.common.api.CommonApi
import com.selrenix.home.R
import com.selrenix.network.base.CallbackImpl
import com.selrenix.network.request.OkRequest

class AdvertHomeHolder(itemView: View) : BaseHomeHolder(itemView) {

    private lateinit var tvAuthor: TextView

    override fun onBindData(homeBean: HomeBean) {
        homeBean.items.forEachIndexed { index, bean: TestlyBean ->
            if (index == 0) {
                tvTitle?.text = bean.title
                tvContent?.text = bean.content
                tvAuthor.text = bean.author
                GlideUtils.loadWithDefault(bean.cover, ivPic)
                RxView.debounceClick(itemView).subscribe {
                    GoRouter.goBrowser(bean.url)
                    OkRequest.instance(CommonApi::class.java)
                        .reportAdvert(bean.id, 2)
                        .enqueue(CallbackImpl())
                }

                // tvType is nullable, so with no type view there is no remove popup.
                tvType?.setOnClickListener { view ->
                    CommonPopupWindow.builder(context)
                        .setView(R.layout.dialog_advert_home_remove)
                        .setViewInflateListener { window, contentView ->
                            val tvRemove = contentView.findViewById<TextView>(R.id.tv_remove)
                            tvRemove.setOnClickListener {
                                // The popup closes before the row is removed, so the popup is gone
                                // before the list changes.
                                window.dismiss()
                                removeAndNotifySelf()
                                // Guests skip the server call, but the local RemoveAdvert record
                                // is saved either way, so the removal is kept on the device.
                                if (LoginUtils.checkIsLogin(context)) {
                                    OkRequest.instance(CommonApi::class.java).removeAdvert(bean.id).enqueue(CallbackImpl())
                                }
                                val db = RemoveAdvert()
                                db.advertId = bean.id
                                db.save()
                            }
                        }
                        .create()
                        .showAsDropDown(view, 0, -AdapterUtils.dp2px(context, 10f))
                }
            }

            // Runs for every item on every bind, so rebinding the same row reports its adverts
            // again.
            OkRequest.instance(CommonApi::class.java)
                .reportAdvert(bean.id, 1)
                .enqueue(CallbackImpl())
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // tvAuthor is lateinit and non-null, so onBindData depends on this lookup having run.
        tvAuthor = rootView.findViewById(R.id.tv_author)
    }
}

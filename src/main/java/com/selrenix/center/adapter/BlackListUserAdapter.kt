/*
 * Shows the accounts the user has blocked, one row per BlackBean, with the profile's avatar, name,
 * introduction and verification badge. Tapping the cancel button asks BlackUserModel to unblock
 * that profile's id and removes the row on success. Tapping anywhere else on the row opens that
 * user's profile.
 */
package com.selrenix.center.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.base.router.GoRouter
import com.app.base.utils.GlideUtils
import com.app.base.utils.ToastUtils
import com.app.lib.rxview.RxView
import com.selrenix.center.R
import com.selrenix.center.bean.BlackBean
import com.selrenix.common.api.BlackUserModel
import com.selrenix.common.helper.VerifyImageHelper
import com.evil.recycler.adapter.ComRecyclerViewAdapter
import com.evil.recycler.holder.RecyclerViewHolder

class BlackListUserAdapter : ComRecyclerViewAdapter<BlackBean, RecyclerViewHolder<BlackBean>>() {

    override fun onCreateLayoutRes(viewType: Int): Int {
        return R.layout.holder_black_adapter
    }

    /**
     * Each holder finds its views once in initView and keeps them in nullable fields, so the ?.
     * calls in onBindData skip any view that was not found.
     */
    override fun createViewHolder(view: View, viewType: Int): RecyclerViewHolder<BlackBean> {
        return object : RecyclerViewHolder<BlackBean>(view) {
            private var ivIcon: ImageView? = null
            private var tvTitle: TextView? = null
            private var ivVerify: ImageView? = null
            private var tvContent: TextView? = null
            private var tvCancelFocus: TextView? = null
            override fun initView(rootView: View) {
                tvTitle = findViewById(R.id.tv_title)
                tvContent = findViewById(R.id.tv_content)
                tvCancelFocus = findViewById(R.id.tv_cancel_focus)
                ivIcon = findViewById(R.id.iv_icon)
                ivVerify = findViewById(R.id.iv_verify)
            }

            override fun onBindData(bean: BlackBean) {
                GlideUtils.loadUserHeader(context, bean.user_profile?.avatar_path, ivIcon)
                // With no profile or a null username, toString() turns the null into the text
                // "null".
                tvTitle?.text = bean.user_profile?.username.toString()
                tvContent?.text = bean.user_profile?.introduce
                // A missing profile falls back to 0 as the identification level.
                VerifyImageHelper.setVerify(ivVerify, bean.user_profile?.identification ?: 0)
                // Debounced taps on the cancel button send setBlack(false) for this row's profile
                // id.
                RxView.debounceClick(tvCancelFocus)?.subscribe {
                    BlackUserModel()
                        .setUserId(bean.user_profile?.id)
                        .setBlack(false)
                        .bindView { _, result ->
                            if (result.isSuccess) {
                                // Only a successful result drops this row from the list. The toast
                                // below shows the result's errorMessage whether or not the call
                                // succeeded.
                                removeAndNotifySelf()
                            }
                            ToastUtils.showShort(result.errorMessage)
                        }
                        .bindErrorView { _, _, msg: String ->
                            ToastUtils.showShort(msg)
                        }
                        .execute()
                }
                // A tap anywhere else on the row opens the profile for the same id.
                RxView.debounceClick(itemView)?.subscribe {
                    GoRouter.lookUser(bean.user_profile?.id)
                }
            }
        }
    }

    override fun attachParent(): Boolean {
        return false
    }
}

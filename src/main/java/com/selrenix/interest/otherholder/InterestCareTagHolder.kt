/*
 * Binds a card that lists tags in a horizontal nested RecyclerView under a fixed heading set in
 * initView. Each bind hands the bean's tagsList to InterestCareTagAdapter and installs a remove
 * listener, so the card removes itself once the inner list is empty. The more button opens a
 * drop-down popup with two choices. One posts InterestChangeUserEvent(false) and refreshes the
 * holder's adapter. The other, if the login check passes, calls ReduceRecommendApi for the LABEL
 * type and removes the card only when the result reports success. initView must run before
 * binding, because the adapter and views it creates are null until then.
 */
package com.selrenix.interest.otherholder

import com.selrenix.interest.inface.IRecyclerRemoveListener
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.base.AdapterUtils
import com.app.base.popup.CommonPopupWindow
import com.app.base.utils.LoginUtils
import com.selrenix.interest.R
import com.selrenix.interest.adapter.InterestCareTagAdapter
import com.selrenix.interest.api.ReduceRecommendApi
import com.selrenix.interest.bean.InterestBean
import com.selrenix.interest.event.InterestChangeUserEvent
import com.selrenix.network.SelrenixTypes
import com.evil.recycler.helper.RecyclerHelper
import com.evil.recycler.holder.RecyclerViewHolder

import org.greenrobot.eventbus.EventBus

class InterestCareTagHolder(itemView: View) : RecyclerViewHolder<InterestBean>(itemView) {
    private var careAdapter: InterestCareTagAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var ivMore: ImageView? = null
    private var ivTitle: TextView? = null

    /**
     * The bean is nullable here; a null bean passes a null list to setDatasAndNotify.
     */
    override fun onBindData(t: InterestBean?) {
        careAdapter?.setDatasAndNotify(t?.tagsList)
        careAdapter?.apply {
            removeChangeListener = IRecyclerRemoveListener {
                // getDataCount() is reached through a safe call, so the comparison is between Int?
                // and 0. If careAdapter were null, the null result never equals 0 and the card
                // stays.
                if (careAdapter?.getDataCount() == 0) {
                    removeAndNotifySelf()
                }
            }
        }

        ivMore?.setOnClickListener { view ->
            CommonPopupWindow.builder(context)
                    .setView(R.layout.dialog_interest_card_user)
                    .setViewInflateListener { window, view ->
                        view.setOnClickListener { window.dismiss() }
                        val tvChange = view.findViewById<TextView>(R.id.tv_change)
                        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
                        tvChange.setOnClickListener {
                            // The event carries false, and the holder's adapter is refreshed right
                            // after posting.
                            EventBus.getDefault().post(InterestChangeUserEvent(false))
                            adapter?.notifyDataSetChanged()
                            window.dismiss()
                        }
                        tvCancel.setOnClickListener {
                            // The request is sent only when ifGoLogin returns true. The popup is
                            // dismissed below in either case.
                            if (LoginUtils.ifGoLogin()) {
                                ReduceRecommendApi(SelrenixTypes.LABEL)
                                        .bindView { _, result ->
                                            result?.showError()
                                            // A null result fails the == true check, so the card
                                            // is removed only on an explicit success.
                                            if (result?.isSuccess == true) {
                                                removeAndNotifySelf()
                                            }
                                        }
                                        .bindErrorViewImpl(context)
                                        .execute()
                            }
                            window.dismiss()
                        }
                    }.create().showAsDropDown(view, 0, 0)
        }
    }

    override fun initView(rootView: View) {
        recyclerView = findViewById(R.id.recycler_view)
        ivTitle = findViewById<TextView>(R.id.tv_title)
        // The heading is set once here rather than on each bind, because it never depends on the
        // bean.
        ivTitle?.text = "最近热聊的标签"
        ivMore = findViewById(R.id.iv_more)

        careAdapter = InterestCareTagAdapter()
        // Each dp value is converted with the context's density: 20 dp is passed as the last two
        // spacing values, after the 10 dp top and 15 dp bottom values.
        val space = AdapterUtils.dp2px(context, 20f)
        val topSpace = AdapterUtils.dp2px(context, 10f)
        val bottomSpace = AdapterUtils.dp2px(context, 15f)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .orientation(true)
                .addCommonDecoration()
                .space(topSpace, bottomSpace, space, space)
                .adapter(careAdapter)
                .init()
    }

}

/*
 * Shows a card holding a nested list of recommended users, plus a more menu that can change or
 * dismiss the whole card. initView builds the InterestCareUserAdapter and wires it into the inner
 * RecyclerView. onBindData then gives that adapter the bean's userList. It also registers a
 * listener so that once every child row has removed itself, the card removes itself too. From the
 * more menu, one choice posts an InterestChangeUserEvent for other code to handle. The other sends
 * a ReduceRecommendApi request and removes the card when the request succeeds.
 */
package com.selrenix.interest.otherholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.base.AdapterUtils
import com.app.base.popup.CommonPopupWindow
import com.app.base.utils.LoginUtils
import com.selrenix.interest.R
import com.selrenix.interest.adapter.InterestCareUserAdapter
import com.selrenix.interest.api.ReduceRecommendApi
import com.selrenix.interest.bean.InterestBean
import com.selrenix.interest.event.InterestChangeUserEvent
import com.selrenix.network.SelrenixTypes
import com.evil.recycler.helper.RecyclerHelper
import com.evil.recycler.holder.RecyclerViewHolder

import org.greenrobot.eventbus.EventBus

class InterestCareUserHolder(itemView: View) : RecyclerViewHolder<InterestBean>(itemView) {

    private var recyclerView: RecyclerView? = null
    private var ivMore: ImageView? = null
    /**
     * Created in initView and null until then, so every use goes through a safe call.
     */
    private var careAdapter: InterestCareUserAdapter? = null

    override fun onBindData(interestBean: InterestBean?) {
        careAdapter?.setDatasAndNotify(interestBean?.userList)
        // The listener is registered again on each bind; for example, a card bound with three
        // users disappears once its third child row is removed.
        careAdapter?.setRemoveChangeListener {
            if (careAdapter?.dataCount == 0) {
                removeAndNotifySelf()
            }
        }
        ivMore?.setOnClickListener {
            CommonPopupWindow.builder(context)
                    .setView(R.layout.dialog_interest_card_user)
                    .setViewInflateListener { window, view ->
                        view.setOnClickListener { window.dismiss() }
                        val tvChange = view.findViewById<TextView>(R.id.tv_change)
                        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)

                        tvChange.setOnClickListener {
                            EventBus.getDefault().post(InterestChangeUserEvent(true))
                            // Here adapter is the holder's outer adapter, not careAdapter, so the
                            // whole outer list is redrawn.
                            adapter?.let { it.notifyDataSetChanged() }
                            window.dismiss()
                        }

                        tvCancel.setOnClickListener {
                            // The request is sent only when LoginUtils.ifGoLogin() returns true;
                            // the popup closes in both cases.
                            if (LoginUtils.ifGoLogin()) {
                                ReduceRecommendApi(SelrenixTypes.USER)
                                        .bindView { _, result ->
                                            result?.showError()
                                            if (result?.isSuccess == true) {
                                                removeAndNotifySelf()
                                            }
                                        }
                                        .bindErrorViewImpl(context)
                                        .execute()
                            }
                            window.dismiss()
                        }
                    }.create()
                    .showAsDropDown(it, 0, 0)
        }
    }

    override fun initView(rootView: View) {
        recyclerView = findViewById(R.id.recycler_view)
        ivMore = findViewById(R.id.iv_more)
        careAdapter = InterestCareUserAdapter()
        // Converts dp to pixels for the spacing: 10dp and 15dp go to the first two space()
        // arguments, and 20dp to both of the last two.
        val bottom = AdapterUtils.dp2px(context, 20f)
        val right = AdapterUtils.dp2px(context, 10f)
        val left = AdapterUtils.dp2px(context, 15f)
        RecyclerHelper.with(recyclerView)
                .linearManager()?.orientation(true)
                ?.addCommonDecoration()
                ?.space(right, left, bottom, bottom)
                ?.adapter(careAdapter as RecyclerView.Adapter<out RecyclerViewHolder<*>>)
                ?.init()
    }
}

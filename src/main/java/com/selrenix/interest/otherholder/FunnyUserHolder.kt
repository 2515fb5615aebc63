/*
 * Binds a feed card that lists users in a horizontal nested RecyclerView, with a more button that
 * opens a drop-down popup. initView must run before onBindData because it creates the inner
 * adapter and finds the views that binding fills; until then every field is null and the null-safe
 * calls in binding do nothing. Each bind hands the bean's userList to the inner adapter. When
 * removals empty that list, the card removes itself from the outer list. The popup either posts a
 * change event and refreshes the holder's adapter, or calls ReduceRecommendApi for the USER type
 * and drops the card.
 */
package com.selrenix.interest.otherholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.base.AdapterUtils
import com.app.base.popup.CommonPopupWindow
import com.selrenix.interest.R
import com.selrenix.interest.adapter.InterestFunnyUserAdapter
import com.selrenix.interest.api.ReduceRecommendApi
import com.selrenix.interest.bean.InterestBean
import com.selrenix.interest.event.InterestChangeUserEvent2
import com.selrenix.network.SelrenixTypes
import com.evil.recycler.helper.RecyclerHelper
import com.evil.recycler.holder.RecyclerViewHolder

import org.greenrobot.eventbus.EventBus

class FunnyUserHolder(itemView: View) : RecyclerViewHolder<InterestBean>(itemView) {

    private var recyclerView: RecyclerView? = null
    private var funnyUserAdapter: InterestFunnyUserAdapter? = null
    private var tvTitle: TextView? = null
    private var ivMore: ImageView? = null
    var rootView: View? = null

    override fun onBindData(interestBean: InterestBean) {
        // The remove listener is set again on every bind. Once removals bring the inner adapter's
        // count to zero, the whole card leaves the outer list, so no empty card stays on screen.
        funnyUserAdapter?.apply {
            setRemoveChangeListener {
                if (funnyUserAdapter!!.getDataCount() == 0) {
                    removeAndNotifySelf()
                }
            }
        }
        funnyUserAdapter?.setDatasAndNotify(interestBean.userList)
        ivMore?.setOnClickListener { view ->
            CommonPopupWindow.builder(context)
                    .setView(com.selrenix.interest.R.layout.dialog_interest_card_user)
                    .setViewInflateListener { window, view ->
                        view.setOnClickListener { window.dismiss() }
                        val tvChange: TextView = view.findViewById<TextView>(R.id.tv_change)
                        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
                        tvChange.setOnClickListener {
                            EventBus.getDefault().post(InterestChangeUserEvent2())
                            // Refreshes through the holder's adapter after the event is posted,
                            // not through funnyUserAdapter.
                            adapter.notifyDataSetChanged()
                            window.dismiss()
                        }
                        tvCancel.setOnClickListener {
                            // The request is fired with no callback, and the card is removed right
                            // away whatever the request's outcome.
                            ReduceRecommendApi(SelrenixTypes.USER).execute()
                            removeAndNotifySelf()
                            window.dismiss()
                        }
                    }.create().showAsDropDown(view, 0, 0)
        }
    }

    override fun initView(rootView: View) {
        tvTitle = rootView.findViewById(R.id.tv_title)
        ivMore = rootView.findViewById(R.id.iv_more)
        recyclerView = rootView.findViewById(R.id.recycler_view)
        funnyUserAdapter = InterestFunnyUserAdapter()
        // 12 dp is converted to pixels and passed as the first spacing value, with 0 as the
        // second.
        val space = AdapterUtils.dp2px(12f)
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .orientation(true)
                .addCommonDecoration()
                .space(space, 0)
                .adapter(funnyUserAdapter)
                .init()
    }
}

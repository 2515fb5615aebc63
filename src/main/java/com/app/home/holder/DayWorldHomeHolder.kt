/*
 * Extends the base home row into a dated quote layout. After the base binding, it shows the year,
 * month and day taken from extra.time, replaces the content text with extra.content, and shows the
 * source after a dash. initView also keeps the background picture and its mask as tall as the
 * content layout.
 */
package com.app.home.holder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.home.bean.HomeBean
import com.app.tool.Tools
import com.selrenix.home.R

class DayWorldHomeHolder(itemView: View) : BaseHomeHolder(itemView) {
    
    /**
     * These lateinit views are set only in initView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvDay: TextView
    private lateinit var tvUser: TextView
    private lateinit var rvContainer: RelativeLayout
    private lateinit var vLayout: RelativeLayout
    private lateinit var viewMask: ImageView
    private lateinit var tvMonth: TextView
    private lateinit var tvYear: TextView

    /**
     * Month abbreviations handed to Tools.Time.formatMonth as its labels.
     */
    private val array = arrayOf("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC")


    override fun onBindData(homeBean: HomeBean) {
        // super runs first so that the content text set below overwrites the text the base binding
        // wrote.
        super.onBindData(homeBean)

        // extra.time is multiplied by 1000 to give milliseconds for Tools.Time, so 1,500,000,000
        // becomes 1,500,000,000,000; a missing extra or time falls back to 0.
        val time = (homeBean.extra?.time?: 0L) *1000L

        tvYear.text = Tools.Time.getYear(time).toString()
        tvMonth.text = Tools.Time.formatMonth(time, array).toString()
        tvDay.text = Tools.Time.getDate(time).toString()

        tvContent?.text = homeBean.extra?.content
        tvUser.text = "—— " + homeBean.extra?.from
    }

    override fun initView(rootView: View) {
        // super.initView must run first, because the listener below resizes the base ivPic.
        super.initView(rootView)
        tvDay = rootView.findViewById(R.id.tv_day)
        tvUser = rootView.findViewById(R.id.tv_user)
        rvContainer = rootView.findViewById(R.id.rv_container)
        vLayout = rootView.findViewById(R.id.v_layout)
        tvMonth = rootView.findViewById(R.id.tv_month)
        tvYear = rootView.findViewById(R.id.tv_year)
        viewMask = rootView.findViewById(R.id.view_mask)

        // keep the picture and the mask as tall as the content layout
        vLayout.viewTreeObserver.addOnScrollChangedListener {

            val imageLayoutParams = ivPic?.layoutParams
            if (imageLayoutParams != null) {
                // The listener fires on every scroll change in the view tree. Each height is
                // therefore compared first, and requestLayout runs only when it differs from
                // vLayout's measured height, which avoids a layout pass on every scroll event.
                val oh = imageLayoutParams.height
                val nh = vLayout.measuredHeight
                if (oh != nh) {
                    imageLayoutParams.height = nh
                    ivPic?.requestLayout()
                }
            }
            val maskLayoutParams = viewMask.layoutParams
            if (maskLayoutParams != null) {
                val oh = maskLayoutParams.height
                val nh = vLayout.measuredHeight
                if (oh != nh) {
                    maskLayoutParams.height = nh
                    viewMask.requestLayout()
                }
            }
        }
    }
}

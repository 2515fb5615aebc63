/*
 * Shows a notification screen with two tabs, built from a scroll indicator and a view pager.
 * initView finds both views, bindIndicator and bindViewPager return them to the base class, and
 * createIndicatorAdapter supplies the adapter that builds each tab label and its page. Both bind
 * methods read lateinit fields, so initView must run before them or they throw. The settings
 * button opens the message settings route only when LoginUtils.checkIsLogin passes, and onReturn
 * closes the host activity rather than only this fragment.
 */
package com.selrenix.message.ui.fragment

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.intface.IFragmentInitView
import com.app.base.intface.IFragmentReturn
import com.app.base.intface.IIndicatorPager
import com.app.base.router.FontRouter
import com.app.base.ui.BaseFragment
import com.app.base.utils.LoginUtils
import com.app.base.view.SelectTextView
import com.app.indicator.IndicatorViewPager
import com.app.indicator.ScrollIndicatorView
import com.selrenix.message.R

class NotificationFragment : BaseFragment(), IFragmentInitView, IIndicatorPager, IFragmentReturn {
    private lateinit var mFixedIndicatorView: ScrollIndicatorView
    private lateinit var mViewPager: ViewPager

    override fun onReturn() {
        activity?.finish()
    }

    override fun initView(rootView: View) {
        mFixedIndicatorView = rootView.findViewById(R.id.indicator)
        mViewPager = rootView.findViewById(R.id.view_pager)
        rootView.findViewById<View>(R.id.tv_setting).setOnClickListener {
            if (LoginUtils.checkIsLogin(context)) {
                ARouter.getInstance().build("/message/MessageSettingActivity").navigation()
            }
        }
    }

    override fun createViewRes(): Int {
        return R.layout.fragment_notification
    }

    override fun bindIndicator(): ScrollIndicatorView {
        return mFixedIndicatorView
    }

    override fun bindViewPager(): ViewPager {
        return mViewPager
    }

    override fun createIndicatorAdapter(): IndicatorViewPager.IndicatorPagerAdapter {
        // The adapter uses the parent fragment manager from requireFragmentManager, which throws
        // if the fragment is not yet attached.
        return NotificationPagerAdapter(requireFragmentManager())
    }

    private inner class NotificationPagerAdapter(fragmentManager: FragmentManager) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {
        /**
         * getCount reads the size of this array, so it fixes the page count at two, and
         * getViewForTab picks the label by position.
         */
        private val mTitle = arrayOf("系统", "推送")

        /**
         * convertView is ignored, so a new tab view is inflated on each call.
         */
        override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
            val view = LayoutInflater.from(container.context).inflate(R.layout.item_indicator, container, false)
            // The 18dp value, converted to pixels, serves as both the text size in pixels and the
            // inner padding next to the text.
            val dp2px = dp2px(18f)
            val title = view.findViewById<SelectTextView>(R.id.tv_title)
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px.toFloat())
            title.setOnSelectStateChangeListener { view, select ->
                FontRouter.changeFont(view, select)
            }
            title.text = mTitle[position]
            // The last tab is aligned left with left padding and every earlier tab is aligned
            // right with right padding. With a count of 2, position 1 gets LEFT and position 0
            // gets RIGHT, so the two labels sit facing each other near the middle.
            if (position == count - 1) {
                title.gravity = Gravity.LEFT
                title.setPadding(dp2px, 0, 0, 0)
            } else {
                title.gravity = Gravity.RIGHT
                title.setPadding(0, 0, dp2px, 0)
            }
            return view
        }

        override fun getCount(): Int {
            return mTitle.size
        }

        override fun getFragmentForPage(position: Int): Fragment {
            // Position 0 maps to SysNotifyFragment and any other position to PushNotifyFragment,
            // with a new instance created on each call.
            return if (position == 0) SysNotifyFragment() else PushNotifyFragment()
        }
    }
}

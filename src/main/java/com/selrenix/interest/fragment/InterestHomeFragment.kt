/*
 * Hosts one child feed fragment, vertical or waterfall, chosen by the stored interest feed style.
 * Style changes arrive as EventBus events, which only record the wanted style in
 * needChangeToStyle. The swap happens lazily on the next onPageSelected, which then forwards
 * onPageSelected to the current child. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.selrenix.interest.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.config.AppSwitch
import com.app.base.event.InterestSettingChangedEvent
import com.app.base.intface.IFragmentLazyInit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InterestHomeFragment : Fragment(), IFragmentLazyInit {

    private var currentChildFragment: Fragment? = null
    /**
     * Starting at -1 makes the first onPageSelected load a child, unless the stored style is also
     * -1.
     */
    private var currentStyle = -1
    private var needChangeToStyle = AppSwitch.getInterestSettingFeedStyle()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout has no parent and supplies fl_container for the child.
        return inflater.inflate(com.selrenix.interest.R.layout.empty_frame_layout, null, false)
    }

    override fun onPageSelected() {
        if (currentStyle != needChangeToStyle) {
            loadChildFragment()
        }
        val action: () -> Unit = {
            (currentChildFragment as? IFragmentLazyInit)?.onPageSelected()
        }
        // A vertical child is notified in a posted message, so it runs after the current one; a
        // waterfall child is notified at once.
        if (currentChildFragment is InterestVerticalHomeFragment) {
            mainHandler.post { action() }
        } else {
            action()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterestSettingChangedEvent(event: InterestSettingChangedEvent) {
        needChangeToStyle = event.style
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun loadChildFragment() {
        val transaction = childFragmentManager.beginTransaction()
        currentChildFragment?.let {
            transaction.remove(it)
        }
        // The child is chosen from AppSwitch's stored style: 0 gives the vertical feed and any
        // other value the waterfall.
        currentChildFragment = if (AppSwitch.getInterestSettingFeedStyle() == 0) {
            InterestVerticalHomeFragment()
        } else {
            InterestWaterfallHomeFragment()
        }

        transaction.add(com.selrenix.interest.R.id.fl_container, currentChildFragment!!)

        // commitNow attaches the child before onPageSelected forwards to it in the same call.
        transaction.commitNow()

        // Recording the applied style stops later selections from reloading until another event
        // changes it.
        currentStyle = needChangeToStyle
    }
}

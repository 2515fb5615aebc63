/*
 * Supplies the five bottom tabs of a ViewPager. Each position indexes titleList, resList and
 * pathList together. Fragments are created lazily through ARouter and cached in sparseArray, and
 * each tab view is inflated with single and double click handling. Position 2 is a blank slot with
 * an empty drawable and a plain Fragment, and its clicks are ignored. The tab views for positions
 * 1, 3 and 4 are kept in fields so that callers can later update the interest icon, the unread
 * marker and the login text.
 */
package com.selsario.digit.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.app.base.event.InterestRecommendRefresh
import com.app.base.event.MainRefreshEvent
import com.app.base.router.GoRouter
import com.app.base.utils.LoginUtils
import com.app.indicator.IndicatorViewPager
import com.app.lib.rxview.OnDoubleClickListener
import com.app.lib.rxview.RxView
import com.selsario.digit.R
import com.selsario.digit.view.SkinIconView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.greenrobot.eventbus.EventBus

/**
 * 菜单Adapter
 */
class MainActivityPagerAdapter(
    fragmentManager: FragmentManager,
    val viewPager: ViewPager
) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {

    /**
     * Set from outside. When it is true, the next single tap on the interest tab while that tab is
     * already shown posts InterestRecommendRefresh and clears the flag.
     */
    var isInterestRefresh = false

    /**
     * The three lists must keep the same length and order. getCount uses resList.size, so a
     * shorter list would throw on lookup.
     */
    private val titleList = listOf("首页", "兴趣", null, "消息", "我的")

    private val resList = listOf(
        R.drawable.drawable_select_home,
        R.drawable.drawable_select_interest,
        R.drawable.empty_drawable,
        R.drawable.drawable_select_chat,
        R.drawable.drawable_select_me
    )
    private val pathList = listOf(
        "/home/HomeFragment",
        "/interest/InterestHomeFragment",
        null,
        "/message/MessageHomeFragment",
        "/center/CenterFragment",
    )
    /**
     * Caches one fragment per position, so the ARouter lookup runs once per tab.
     */
    val sparseArray = SparseArray<Fragment>()

    /**
     * These stay null until getViewForTab builds the matching tab, so setMeText does nothing
     * before then.
     */
    var tvMe: TextView? = null
    var tvUnread: ImageView? = null
    var iconInterest: SkinIconView? = null

    override fun getCount(): Int {
        return resList.size
    }


    /**
     * 设置 ‘我的’ 未登录状态
     */
    fun setMeText(isLogin: Boolean) {
        if (isLogin) {
            tvMe?.text = "我的"
        } else {
            tvMe?.text = "未登录"
        }
    }

    override fun getFragmentForPage(position: Int): Fragment {
        var fragment = sparseArray[position]
        if (fragment == null) {
            // Position 2 gets an empty Fragment because its path is null. Every other position
            // casts the ARouter result, which throws if the route does not produce a Fragment.
            fragment = when (position) {
                2 -> Fragment()
                else -> ARouter.getInstance().build(pathList[position]).navigation() as Fragment
            }
            sparseArray.put(position, fragment)
        }
        return fragment
    }

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
        val isMessage = (position == 3)
        // Only the message tab uses a layout that contains the unread view read below.
        val layoutId = if (isMessage) R.layout.item_indicator_message else R.layout.item_indicator_home
        val root = LayoutInflater.from(container.context).inflate(layoutId, container, false)
        val iconIv: SkinIconView = root.findViewById(R.id.iv_icon)
        val view: TextView = root.findViewById(R.id.tv_title)
        if (position == 4) {
            tvMe = view
            val isLogin = LoginUtils.isHasLogin()
            setMeText(isLogin)
        } else {
            view.text = titleList[position]
        }

        if (position == 1) {
            iconInterest = iconIv
        } else if (position == 3) {
            tvUnread = root.findViewById(R.id.tv_unread)
        }

        RxView.doubleClick(root).subscribe(object : OnDoubleClickListener {
            override fun onSingleClick(root: View) {
                if (position == 2) {
                    return
                }
                // Tapping the message tab while logged out opens login and leaves the current page
                // unchanged.
                if (position == 3 && !LoginUtils.isHasLogin()) {
                    GoRouter.goLogin()
                    return
                }

                // Re-tapping the interest tab while it is already shown restores its normal icon
                // from resList[1].
                if (viewPager.currentItem == 1 && position == 1) {
                    if (isInterestRefresh) {
                        isInterestRefresh = false
                        EventBus.getDefault().post(InterestRecommendRefresh())
                    }

                    iconIv.setResId(resList[1])
                }
                viewPager.currentItem = position
                // Every switch, even one to the page already shown, pauses the shared video
                // player.
                GSYVideoManager.onPause()
            }

            //双击
            override fun onDoubleClick(root: View) {
                if (position == 2) {
                    return
                }
                // A double tap on the shown tab posts MainRefreshEvent with its index, for example
                // MainRefreshEvent(3) while the message page is shown. On any other tab it acts as
                // a single tap.
                if (viewPager.currentItem == position) {
                    EventBus.getDefault()
                        .post(MainRefreshEvent(viewPager.currentItem))
                } else {
                    onSingleClick(root)
                }
            }

            //长按
            override fun onLongClick(root: View) {}
        })
        // Sets the starting icon after the listener is attached, taken from resList at the same
        // position.
        iconIv.setResId(resList[position])
        return root
    }
}

/*
 * Shows whale pictures in a vertical list that snaps one page at a time. The starting list comes
 * from the shared WhaleImageListHelper and is scrolled to position. When aid is positive, the
 * WhaleImageInfoApi result replaces that list, and a failure closes the screen. Reaching the last
 * page posts PictureMoreEvent with mTag, and only a PictureLoadMoreEvent carrying the same tag
 * appends pages. Other EventBus events close the screen or bump a comment count, and onDestroy
 * empties both the adapter and the shared helper list.
 */
package com.selrenix.whaleimage.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.AdapterUtils
import com.app.base.config.AppSwitch
import com.app.base.event.RefreshCommentEvent
import com.app.base.intface.IEventBusInit
import com.app.base.intface.IImmerse
import com.app.base.popup.CommonPopupWindow
import com.app.base.popup.Position
import com.app.base.ui.BaseActivity
import com.selrenix.common.helper.WhaleImageListHelper
import com.selrenix.network.SelrenixType
import com.selrenix.whaleimage.R
import com.selrenix.whaleimage.adapter.PictureDetailsPagerAdapter
import com.selrenix.whaleimage.api.WhaleImageInfoApi
import com.selrenix.whaleimage.bean.PictureBackEvent
import com.selrenix.whaleimage.bean.PictureDeleteEvent
import com.selrenix.whaleimage.bean.PictureLoadMoreEvent
import com.selrenix.whaleimage.bean.PictureMoreEvent
import com.evil.recycler.helper.RecyclerHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhalePictureDetailsActivity : BaseActivity(), IEventBusInit, IImmerse {
    /**
     * Filled from the launching Intent by the ARouter injector; any value above zero triggers a
     * fetch that replaces the helper's list.
     */
    @JvmField
    var aid: Int = 0

    /**
     * Index into the helper's list to open at; it also picks the item whose aid_list decides
     * whether the left-swipe tip shows.
     */
    @JvmField
    var position = 0

    /**
     * Pairs this screen with its list source: more-page requests carry it, and appended results
     * must match it; when null, no more pages are requested.
     */
    @JvmField
    var mTag: String? = null

    var recyclerView: RecyclerView? = null
    val pagerAdapter = PictureDetailsPagerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whale_picture_details)
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view).apply {
            setHasFixedSize(true)
            RecyclerHelper.with(this)
                .linearManager(object : LinearLayoutManager(this@WhalePictureDetailsActivity) {
                    // Lays out one extra screen height beyond the visible area, so the next page
                    // is already bound when the snap scroll brings it in.
                    override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
                        return AdapterUtils.getScreenHeight()
                    }
                }.apply {
                    recycleChildrenOnDetach = true
                })
                .snapPager()
                .scrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // Fires only once scrolling settles on the final page: with 10 items, a
                        // last visible index of 9 posts the event and 8 does not.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && mTag != null
                            && pagerAdapter.getDataCount() - 1 == recyclerView.layoutManager.let { it as LinearLayoutManager }.findLastVisibleItemPosition()
                        ) {
                            EventBus.getDefault().post(PictureMoreEvent(mTag))
                        }
                    }
                })
                .adapter(pagerAdapter)
                .init()
        }
        WhaleImageListHelper.getDatas()?.let {
            pagerAdapter.setDatasAndNotify(it)
            RecyclerHelper.scrollToPosition(recyclerView, position)
            // The left-swipe tip needs a non-empty aid_list on the opening item plus the switch;
            // setting isShowTip here stops the next-picture tip below from also showing.
            val aid_list = it[position].aid_list
            aid_list?.let {
                if (it.isNotEmpty()&&AppSwitch.isWhalePicLeft() && !isShowTip) {
                    isShowTip = true
                    // Posting waits for layout so getMeasuredHeight is real; the popup is offset
                    // by a quarter of that height.
                    recyclerView!!.post {
                        CommonPopupWindow.builder(this@WhalePictureDetailsActivity)
                            .setView(R.layout.window_up_left_picture)
                            .create()
                            .showOnView(recyclerView, Position(5).yOff(recyclerView!!.getMeasuredHeight() / 4))
                    }
                }
            }
        }
        // Runs after the helper's list is shown, so a successful fetch overwrites it; an error
        // shows the message and ends the activity.
        if (aid > 0) {
            getProvider(WhaleImageInfoApi::class)
                .setId(aid)
                .bindView { _, res ->
                    pagerAdapter.setDatasAndNotify(res)
                }
                .bindErrorView { _, _, data ->
                    showToast(data)
                    finish()
                }
                .byCache()
                .execute()
        }
        if(AppSwitch.isWhalePicTip() && !isShowTip) {
            isShowTip = true
            recyclerView!!.post {
                CommonPopupWindow.builder(this@WhalePictureDetailsActivity)
                    .setView(R.layout.window_up_next_picture)
                    .create()
                    .showOnView(recyclerView, Position(5).yOff(recyclerView!!.getMeasuredHeight() / 4))

            }
        }
    }

    /**
     * EventBus picks handlers by parameter type, so these two same-named methods each receive
     * their own event and both close the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPictureBackEvent(event: PictureBackEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPictureBackEvent(event: PictureDeleteEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPictureLoadMoreEvent(event: PictureLoadMoreEvent) {
        // Appends only results meant for this screen's list source, since other screens post the
        // same event type.
        if (mTag == event.tag) {
            pagerAdapter.addDatasAndNotify(event.beans)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCommentEvent(event: RefreshCommentEvent) {
        // Only whale picture comment refreshes apply to this screen.
        if (event.type != SelrenixType.WHALE_PIC.type) return
        // With the snap pager, the last visible item is treated as the page on screen, and its
        // comment count is raised by one locally.
        val position: Int = recyclerView?.layoutManager.let { layoutManager ->
            (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        }
        val data = pagerAdapter.getData(position)
        data.commentnum++
        pagerAdapter.notifyItemChanged(position)
    }

    override fun onDestroy() {
        // Clearing the shared helper list stops a later screen from reading this screen's
        // pictures.
        pagerAdapter.clearAndNotify()
        WhaleImageListHelper.clear()
        super.onDestroy()
    }

    /**
     * Per-instance guard shared by both tips, so at most one tip popup is shown per screen.
     */
    var isShowTip = false
}

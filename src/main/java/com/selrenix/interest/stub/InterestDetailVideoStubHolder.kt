/*
 * Inflates a video section from a ViewStub in an activity or fragment and controls inline playback
 * of one interest item. setInterestData sets the URL and cover, then schedules autoplay after 1200
 * ms. onPause cancels any pending autoplay or resume. onResume either resumes from a saved
 * position after returning from full screen, or restarts according to Wi-Fi. Shared state lives in
 * SwitchUtil: a has-switched flag, the last seek position and the last tag. Click handling and
 * onBack write this state, and the runnables read it and then clear it.
 */
package com.selrenix.interest.stub

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.app.base.utils.DGUtil
import com.app.base.utils.GlideUtils
import com.app.base.utils.QiniuImageUtils
import com.app.tool.Tools
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean
import com.selrenix.interest.video.activity.Video1Activity
import com.selrenix.interest.video.activity.VideoActivity
import com.selrenix.video.manager.SwitchUtil
import com.selrenix.video.manager.VideoPlayManager
import com.selrenix.video.view.FeedListVideo

class InterestDetailVideoStubHolder {

    private lateinit var activity: Activity
    private lateinit var listVideo: FeedListVideo
    private lateinit var videoLayout: View
    private lateinit var ivCover: ImageView
    private var data: InterestBean? = null

    /**
     * The layout must still contain an uninflated view_stub_video. A ViewStub can be inflated only
     * once, so a second holder on the same screen cannot inflate it.
     */
    constructor(activity: Activity) {
        this.activity = activity
        initSelf(activity.findViewById(R.id.view_stub_video))
    }

    /**
     * Needs the fragment's view to exist already, because requireView throws before onCreateView
     * has returned one.
     */
    constructor(fragment: Fragment) {
        activity = fragment.requireActivity()
        initSelf(fragment.requireView().findViewById(R.id.view_stub_video))
    }

    private fun initSelf(videoViewStub: ViewStub) {
        videoLayout = videoViewStub.inflate().findViewById(R.id.layout_video)
        listVideo = videoLayout.findViewById(R.id.video_player)
        ivCover = videoLayout.findViewById(R.id.iv_cover)
        listVideo.setOnSingleClickListener { videoItemClick() }
        ivCover.setOnClickListener { videoItemClick() }
    }

    fun showVideoView() {
        Tools.Views.showView(videoLayout)
    }

    fun hideVideoView() {
        Tools.Views.hideView(videoLayout)
        listVideo.onVideoPause()
    }


    /**
     * The pending autoplay is removed before it is posted again, so repeated calls leave only one
     * start queued.
     */
    fun setInterestData(data: InterestBean?) {
        this.data = data
        showVideoView()
        initCover()
        listVideo.setUpHttpUrl(data?.link)
        listVideo.removeCallbacks(mRunnable)
        listVideo.postDelayed(mRunnable, 1200)
    }

    // 点击进入视频播放
    private fun videoItemClick() {
        // Inside the video activity, a tap saves the position and closes the screen instead of
        // opening another player.
        if (VideoPlayManager.isStartVideoActivity) {
            onBack()
            activity.finish()
        } else if (listVideo.isPlaying) {
            SwitchUtil.savePlayState(listVideo)
            listVideo.gsyVideoManager.setLastListener(listVideo)
            SwitchUtil.setHasSwitch(true)
            VideoActivity.startTActivity(activity, listVideo, data)
        } else {
            // When not playing, the saved switch state is cleared and the other activity starts
            // without the hand-over.
            SwitchUtil.release()
            SwitchUtil.setHasSwitch(false)
            Video1Activity.startTActivity(activity, data)
        }
    }

    private fun initCover() {
        val videoPicUrl = QiniuImageUtils.getVideoPicUrl(data?.link)
        GlideUtils.loadWithDefault(videoPicUrl, ivCover)
        // A view can have only one parent, so the cover is detached from its inflated layout
        // before the player takes it as its thumbnail.
        val parent = ivCover.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(ivCover)
        }
        listVideo.thumbImageView = ivCover
        listVideo.thumbImageViewLayout?.visibility = View.VISIBLE
    }

    /**
     * 记录当前播放状态和进度
     */
    fun onBack() {
        val seekOnStart = listVideo.currentPositionWhenPlaying
        SwitchUtil.setHasSwitch(listVideo.isPlaying)
        SwitchUtil.setLastVideoSeek(seekOnStart)
        // 记住最后一个视频
        SwitchUtil.setLastTag(data?.id.toString())
    }

    fun onResume() {
        // 恢复 UI 状态
        listVideo.resolveTypeUI()
        // The flag set by onBack or a hand-over means playback is resumed at the saved position
        // after a 500 ms delay.
        if (SwitchUtil.isHasSwitch()) {
            listVideo.setUpHttpUrl(data?.link)
            listVideo.removeCallbacks(mResumeRunnable)
            listVideo.postDelayed(mResumeRunnable, 500)
        } else {
            listVideo.setUpHttpUrl(data?.link)
            // Without a pending switch, a fresh start happens only on Wi-Fi; otherwise the player
            // stays paused.
            if (DGUtil.isWifiNet()) {
                listVideo.clickStartIcon()
            } else {
                listVideo.onVideoPause()
            }
        }
    }

    fun onPause() {
        // Cancels a pending autoplay or resume so neither can start playback after the screen has paused.
        listVideo.removeCallbacks(mRunnable)
        listVideo.removeCallbacks(mResumeRunnable)
        listVideo.onVideoPause()
    }

    /**
     * In switch mode, playback resumes at the saved seek only when the player is not already
     * playing and Wi-Fi is on. The flag is then cleared either way, so later starts begin
     * normally.
     */
    private val mRunnable = Runnable {
        if (SwitchUtil.isHasSwitch()) {
            if (!listVideo.isPlaying && DGUtil.isWifiNet()) {
                listVideo.setSeekOnStart(SwitchUtil.getLastVideoSeek())
                listVideo.startPlayLogic()
            }
            SwitchUtil.setHasSwitch(false)
        } else if (!listVideo.isPlaying && DGUtil.isWifiNet()) {
            listVideo.startPlayLogic()
        }
    }

    /**
     * Clears both the flag and the tag after use, so a saved position is applied on only one
     * resume.
     */
    private val mResumeRunnable = Runnable {
        listVideo.setSeekOnStart(SwitchUtil.getLastVideoSeek())
        listVideo.autoWifiPlay()
        SwitchUtil.setHasSwitch(false)
        SwitchUtil.setLastTag(null)
    }
}

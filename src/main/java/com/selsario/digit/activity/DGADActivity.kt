/*
 * Shows one splash ad picked from the local database, then leads to the home screen. onCreate
 * calls dataSource to choose the ad, wires the skip and go buttons, starts a one-second countdown
 * and shows either a local video or a cover image. Every exit path in onCreate and in both button
 * handlers sets isStop, so the pending countdown does not open the home screen a second time.
 * saveCount stamps the ad with today's value so it is not picked again that day.
 */
package com.selsario.digit.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.base.config.AppSwitch
import com.app.base.db.AdBean
import com.app.base.intface.IFullScreen
import com.app.base.router.GoRouter
import com.app.base.ui.BaseActivity
import com.app.lib.litepal.Condition
import com.app.lib.litepal.RxLitePal
import com.app.tool.Tools
import com.bumptech.glide.Glide
import com.selrenix.common.api.AdStatisticsModel
import com.selrenix.video.view.NoMuteVideoView
import com.selsario.digit.R

class DGADActivity : BaseActivity(), IFullScreen {

    private val mTvGo: TextView by lazy { findViewById(R.id.tv_go) }
    private val mLayoutGo: RelativeLayout by lazy { findViewById(R.id.layout_go) }
    private val mTvSkip: TextView by lazy { findViewById(R.id.tv_skip) }
    private val mLayoutSkip: RelativeLayout by lazy { findViewById(R.id.layout_skip) }
    private val mIvCover: ImageView by lazy { findViewById(R.id.iv_cover) }
    private val mPlayVideo: NoMuteVideoView by lazy { findViewById(R.id.play_video) }

    private lateinit var bean: AdBean
    /**
     * Checked by runTime before it queues the next tick and before it navigates when the count
     * ends.
     */
    private var isStop = false
    /**
     * Seconds shown on the skip label; replaced by the ad's leap_time before the countdown starts.
     */
    private var time = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad)
        with(mPlayVideo) {
            lifecycleObserver(this@DGADActivity)
        }
        dataSource()
        // No ad available: dataSource() already moved on to the home screen
        if (!::bean.isInitialized) {
            return
        }
        mLayoutSkip.setOnClickListener {
            isStop = true
            AdStatisticsModel().id(bean.adId).counter(3).execute()
            openActivity(HomeActivity::class.java, true)
        }
        mLayoutGo.setOnClickListener {
            isStop = true
            AdStatisticsModel().id(bean.adId).counter(2).execute()
            GoRouter.goBrowser(bean.url)
            finish()
        }
        if (bean.text.isNullOrEmpty()) {
            mLayoutGo.visibility = View.GONE
        }
        mTvGo.text = bean.text
        time = bean.leap_time
        setTimeText()
        runTime()
        // Counter 1 is sent for every image ad and for video ads with a local file; a video ad
        // without one sends nothing and goes straight home.
        if (bean.type != 2 || bean.sandboxPath != null) {
            AdStatisticsModel().id(bean.adId).counter(1).execute()
        }
        if (bean.type == 2) {
            bean.sandboxPath?.let {
                playVideo(it)
            } ?: run {
                isStop = true
                saveCount()
                openActivity(HomeActivity::class.java, true)
            }
            return
        }
        saveCount()
        // Image ads load the local sandbox file when it is set, otherwise the path field.
        bean.sandboxPath?.let {
            Glide.with(context).load(it).into(mIvCover) ?: Glide.with(context).load(bean.path).into(mIvCover)
        } ?: Glide.with(context).load(bean.path).into(mIvCover)
    }

    /**
     * 数据来源
     */
    private fun dataSource() {
        // Seconds, to compare with start_at and close_at. The query keeps ads live at this moment
        // whose playDay is below today's value, ordered by sort, then latest start, then latest
        // creation; the first row is shown.
        val now = System.currentTimeMillis() / 1000
        val day = Tools.Math.string2Int(AppSwitch.getTodayChars())
        val all = RxLitePal.where("start_at", Condition.lessThan).addWhereValue(now)
                .andWhere("close_at", Condition.moreThan).addWhereValue(now)
                .andWhere("playDay", Condition.lessThan).addWhereValue(day)
                .asWhere().order("sort desc,start_at desc,created_at desc").find(AdBean::class.java)
        if (all.size < 1) {
            isStop = true
            openActivity(HomeActivity::class.java, true)
            return
        }
        bean = all[0]
    }

    /**
     * @param path 本地视频
     */
    private fun playVideo(path: String) {
        mPlayVideo.initVideo()
        mPlayVideo.setUpLocalPath(path)
        mPlayVideo.startPlayLogic()
        //保存已经播放的数量
        saveCount()
    }

    /**
     * 保存已经播放的数量
     */
    private fun saveCount() {
        // Stamping today's value makes the playDay filter in dataSource skip this ad until that
        // value grows.
        bean.playDay = Tools.Math.string2Int(AppSwitch.getTodayChars())
        bean.save()
    }

    /**
     * 倒计时
     */
    private fun runTime() {
        if (isStop) {
            return
        }
        // With time 3, after one second time becomes 2, the next tick is queued and the label
        // reads 2; when time reaches 0 the home screen opens unless isStop was set.
        mPlayVideo.postDelayed({
            time--
            if (time <= 0) {
                if (!isStop) {
                    openActivity(HomeActivity::class.java, true)
                }
                return@postDelayed
            }
            runTime()
            setTimeText()
        }, 1000)
    }

    /**
     * 设置时间
     */
    private fun setTimeText() {
        mTvSkip.text = String.format("跳过 %ds", time)
    }

    override fun onDestroy() {
        isStop = true
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Drops the video callbacks, then finishes without opening the home screen.
        mPlayVideo.setVideoAllCallBack(null)
        finish()
    }
}

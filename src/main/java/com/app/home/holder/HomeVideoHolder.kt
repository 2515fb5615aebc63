/*
 * Binds a video item of the home feed: after the base holder binds common fields, it shows the
 * author name and passes URL, cover, id and duration to a VideoHolder. Every IVideoHolder play
 * call is forwarded to that VideoHolder. The like button sends an emotion request, then updates
 * the bean and the button through disposeZan.
 */
package com.app.home.holder

import android.view.View
import com.app.base.utils.ToastUtils
import com.app.home.bean.HomeBean
import com.selrenix.network.web.H5URLRoute
import com.selrenix.video.api.EmotionApiModel
import com.selrenix.video.listener.IVideoHolder

/**
 * 视频类 holder
 */
class HomeVideoHolder(itemView: View) : BaseHomeHolder(itemView), IVideoHolder {
    private lateinit var video: VideoHolder

    override fun onBindData(homeBean: HomeBean) {
        super.onBindData(homeBean)
        // A null author or username gives the text "null" here.
        tvType?.text = homeBean.author?.username.toString()

        video.onBindVideoData(homeBean.url, homeBean.cover, homeBean.aid, homeBean.extra?.duration ?: 0)

        itemView.setOnClickListener {
            video.goDetail()
        }

        tvZan?.let { zan ->
            zan.setOnClickListener {
                // The current check state is sent; success flips the like to the opposite state,
                // while a failure keeps that state and leaves the count unchanged.
                val next = zan.isCheck()
                EmotionApiModel()
                    .setId(homeBean.aid)
                    .setEmotion(next)
                    .bindView { _, result ->
                        if (result.isSuccess) {
                            disposeZan(homeBean, !next, false)
                        } else {
                            disposeZan(homeBean, next, true)
                            ToastUtils.showShort(result.message)
                        }
                    }
                    .bindErrorView { code: Int, isEnd: Boolean, msg: String? ->
                        disposeZan(
                            homeBean,
                            next,
                            true
                        )
                    }
                    .execute()
            }
        }
    }

    /**
     * hodler 点赞 辅助
     *
     * @param isError 如果出错则不处理
     */
    fun disposeZan(bean: HomeBean, isZan: Boolean, isError: Boolean) {
        val setLikeTotal = H5URLRoute.SetLikeTotal()
        setLikeTotal.is_like = if (isZan) 1 else 0
        val liketimes: Int = bean.liketimes
        // Example: with 10 likes, a new like gives 11, an unlike gives 9 and an error keeps 10.
        setLikeTotal.liketimes = if (isError) liketimes else if (isZan) liketimes + 1 else liketimes - 1
        bean.is_like = setLikeTotal.is_like
        tvZan?.setPraiseNumber(setLikeTotal.liketimes)
        tvZan?.setCheck(isZan)
        bean.liketimes = setLikeTotal.liketimes
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Must be set here before any bind or play call, since the lateinit field throws if read
        // earlier.
        video = VideoHolder()
        video.initVideoView(rootView)
    }

    override fun onResumePlay() {
        video.onResumePlay()
    }

    override fun playVideo() {
        video.playVideo()
    }

    override fun pauseVideo() {
        video.pauseVideo()
    }

    override fun videoView(): View? {
        return video.videoView()
    }
}

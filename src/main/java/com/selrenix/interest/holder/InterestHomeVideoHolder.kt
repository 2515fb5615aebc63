/*
 * Binds a video interest entry and forwards playback to a Videoholder that initView creates and
 * attaches to the root view. Each IVideoHolder call (resume, play, pause, videoView) is delegated
 * to it and does nothing until initView has run. The like control sends its current checked state
 * to EmotionApiModel. When the reply arrives, disposeZan rewrites both the bean's like fields and
 * the control, so the bean stays in step with what is shown.
 */
package com.selrenix.interest.holder

import android.view.View
import android.widget.TextView

import com.app.base.utils.ToastUtils
import com.selrenix.common.helper.SearchKeyWordStainer
import com.selrenix.interest.R
import com.selrenix.interest.bean.InterestBean
import com.selrenix.interest.video.Videoholder
import com.selrenix.network.web.H5URLRoute
import com.selrenix.video.api.EmotionApiModel
import com.selrenix.video.listener.IVideoHolder

class InterestHomeVideoHolder(itemView: View, positionType: Int) : BaseInterestHolder(itemView, positionType),
        IVideoHolder {
    private var video: Videoholder? = null
    private var tvContent: TextView? = null

    override fun onBindData(bean: InterestBean) {
        super.onBindData(bean)

        // A missing link or cover becomes an empty string and a missing duration becomes 0 before
        // reaching the player.
        video?.onBindVideoData(bean.link ?: "", bean.cover ?: "", bean.id, bean.extra?.duration ?: 0)

        SearchKeyWordStainer.dye(tvContent, bean.title, bean.keyword)

        tvZan?.also { zan ->
            zan.setOnClickListener { v: View? ->
                val check = zan.isCheck
                EmotionApiModel()
                        .setId(bean.id)
                        .setEmotion(check)
                        .bindView { _, result ->
                            if (result!!.isSuccess) {
                                disposeZan(bean, !check, false)
                            } else {
                                // On a failed reply or a transport error the old state is restored
                                // with isError set, which leaves the count unchanged.
                                disposeZan(bean, check, true)
                                ToastUtils.showShort(result.message)
                            }
                        }
                        .bindErrorView { _, _, _ ->
                            disposeZan(bean, check, true)
                        }
                        .execute()
            }
        }

        itemView.setOnClickListener { _: View ->
            video?.goDetail()
        }

    }

    /**
     * Example: with liketimes 5, a successful like gives isZan true and isError false, so is_like
     * becomes 1 and the count becomes 6. A successful unlike gives 4. With isError true the count
     * stays 5 whatever isZan is.
     */
    fun disposeZan(bean: InterestBean, isZan: Boolean, isError: Boolean) {
        val total = H5URLRoute.SetLikeTotal()
        total.is_like = if (isZan) 1 else 0
        var liketimes = bean.liketimes
        if (!isError) {
            if (isZan) {
                liketimes++
            } else {
                liketimes--
            }
        }
        total.liketimes = liketimes
        bean.is_like = total.is_like
        tvZan?.setPraiseNumber(total.liketimes)
        tvZan?.isCheck = isZan
        bean.liketimes = total.liketimes
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvContent = rootView.findViewById(R.id.tv_content)
        video = Videoholder()
        video?.initVideoView(rootView)
    }

    override fun onResumePlay() {
        video?.onResumePlay()
    }

    override fun playVideo() {
        video?.playVideo()
    }

    override fun pauseVideo() {
        video?.pauseVideo()
    }

    override fun videoView(): View? {
        return video?.videoView()
    }
}

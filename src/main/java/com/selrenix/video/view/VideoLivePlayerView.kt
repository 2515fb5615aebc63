/*
 * Hosts a Qiniu surface player under a control overlay and switches between three play modes: a
 * cover image, a live stream or a recorded video. Setting playMode resets every widget's
 * visibility, rebuilds the media model and starts playback, while setting viewStatus toggles the
 * title, the more button and the cutout padding. Player state, progress and seek callbacks feed
 * the seek bar and time labels; a seek-bar drag is held back and sent as one seek when the finger
 * lifts, and two flags suppress progress updates until the seek settles. A main-looper Handler
 * keeps at most one pending auto-hide of the overlay.
 */
package com.selrenix.video.view

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.app.base.dialog.CommonAlertDialog
import com.app.base.utils.GlideUtils
import com.bumptech.glide.Glide
import com.selrenix.video.R
import com.qiniu.qmedia.component.player.QIPlayerProgressListener
import com.qiniu.qmedia.component.player.QIPlayerSeekListener
import com.qiniu.qmedia.component.player.QIPlayerStateChangeListener
import com.qiniu.qmedia.component.player.QMediaModel
import com.qiniu.qmedia.component.player.QMediaModelBuilder
import com.qiniu.qmedia.component.player.QPlayerSetting
import com.qiniu.qmedia.component.player.QPlayerState
import com.qiniu.qmedia.component.player.QURLType
import com.qiniu.qmedia.ui.QSurfacePlayerView

import kotlin.math.max

class VideoLivePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes),
    QIPlayerProgressListener,
    QIPlayerStateChangeListener,
    SeekBar.OnSeekBarChangeListener,
    QIPlayerSeekListener {

    /**
     * Each variant except Unknown carries the URL for its mode; updatePlayModeUI chooses widgets
     * and the media model by variant, and DisplayCover clears the model so play() refuses to
     * start.
     */
    sealed class PlayMode {
        object Unknown : PlayMode()
        data class DisplayCover(val coverURL: String) : PlayMode()
        data class PlayingLive(val liveURL: String) : PlayMode()
        data class PlayingRecording(val recordingURL: String) : PlayMode()
    }

    /**
     * Only FullScreen changes the layout; Embedded and Unknown get the same treatment in
     * updateViewStatusUI and updateSafeInsetsUI.
     */
    enum class ViewStatus {
        Unknown,
        Embedded,
        FullScreen
    }

    /** Callbacks */

    var didClickReturnButtonCallback: (() -> Unit)? = null
    var didClickMoreButtonCallback: (() -> Unit)? = null
    /**
     * These callbacks only forward clicks; nothing here changes viewStatus on zoom, so the host
     * has to set it.
     */
    var didClickZoomButtonCallback: (() -> Unit)? = null

    /** Variables */

    private val rootLayout: ViewGroup by lazy {
        // Inflated with attachToRoot false and then added by hand; the first access to any child
        // view triggers this, which happens in init() when playerViewContainer is touched.
        LayoutInflater.from(context).inflate(R.layout.view_video_live_player, this, false)
            .apply { this@VideoLivePlayerView.addView(this) } as ViewGroup
    }
    private val playerViewContainer: FrameLayout by lazy {
        rootLayout.findViewById(R.id.fl_player_view_container)
    }
    private val coverImageView: ImageView by lazy {
        rootLayout.findViewById(R.id.iv_cover)
    }
    private val controlView: ViewGroup by lazy {
        rootLayout.findViewById(R.id.rl_control)
    }
    private val controlTopBar: ViewGroup by lazy {
        rootLayout.findViewById(R.id.ll_control_top_bar)
    }
    private val controlBottomBar: ViewGroup by lazy {
        rootLayout.findViewById(R.id.ll_control_bottom_bar)
    }
    private val titleTextView: TextView by lazy {
        rootLayout.findViewById(R.id.tv_title)
    }
    private val returnButton: ImageView by lazy {
        rootLayout.findViewById(R.id.iv_return)
    }
    private val moreButton: ImageView by lazy {
        rootLayout.findViewById(R.id.iv_more)
    }
    private val seekBar: SeekBar by lazy {
        rootLayout.findViewById(R.id.seek_bar)
    }
    private val livingTextView: TextView by lazy {
        rootLayout.findViewById(R.id.tv_living)
    }
    private val currentTimeTextView: TextView by lazy {
        rootLayout.findViewById(R.id.tv_current_time)
    }
    private val durationTimeTextView: TextView by lazy {
        rootLayout.findViewById(R.id.tv_duration_time)
    }
    private val zoomImageView: ImageView by lazy {
        rootLayout.findViewById(R.id.iv_zoom)
    }
    private val playOrPauseImageView: ImageView by lazy {
        rootLayout.findViewById(R.id.iv_play_or_pause)
    }
    /**
     * Bound to the main looper so the delayed hide always runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var playerView: QSurfacePlayerView
    /**
     * Holds the single pending auto-hide task, or null when none is scheduled.
     */
    private var delayedTask: Runnable? = null

    /** Attributes */

    var title: String?
        get() = titleTextView.text?.toString()
        set(value) = titleTextView.setText(value)

    /**
     * Any assignment, even of the same value, rebuilds the UI and restarts playback from position
     * 0.
     */
    var playMode: PlayMode = PlayMode.Unknown
        set(value) {
            field = value
            updatePlayModeUI()
        }

    var viewStatus: ViewStatus = ViewStatus.Unknown
        set(value) {
            field = value
            updateViewStatusUI()
        }

    /**
     * Queried from the player each time; only the PLAYING state counts, so every other state reads
     * as not playing.
     */
    val isPlaying: Boolean
        get() = playerView.playerControlHandler.currentPlayerState == QPlayerState.PLAYING

    /**
     * Null in cover and unknown modes, which makes play() return false.
     */
    private var playMediaModel: QMediaModel? = null
    /**
     * True from onStopTrackingTouch until onSeekSuccess or onSeekFailed; it blocks progress-driven
     * time updates and play/pause icon changes.
     */
    private var isSeeking = false
    /**
     * True while the finger is on the seek bar, so player ticks don't move the thumb away from
     * where the user holds it.
     */
    private var isSeekBarTracking = false
    /**
     * In milliseconds, because updateTimeUI sets seekBar.max to the duration in milliseconds.
     */
    private var lastSeekBarProgressFromUser: Int = 0

    private val connectivityManager: ConnectivityManager =
        context.getSystemService(ConnectivityManager::class.java)!!

    /** Initialization */

    init {
        init()
    }

    private fun init() {
        // Recomputes cutout padding on every inset dispatch and returns the insets unchanged so
        // children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            updateSafeInsetsUI()
            return@setOnApplyWindowInsetsListener insets
        }

        val context = context
        playerView = QSurfacePlayerView(context).apply {
            // -1, -1 is MATCH_PARENT, so the surface fills the container.
            playerViewContainer.addView(this, FrameLayout.LayoutParams(-1, -1))
            playerControlHandler.also {
                it.init(context)
                it.setSeekMode(QPlayerSetting.QPlayerSeek.QPLAYER_SEEK_SETTING_ACCURATE)
                // The view registers itself for progress, seek and state callbacks; these drive
                // the seek bar, time labels and play/pause icon.
                it.addPlayerProgressChangeListener(this@VideoLivePlayerView)
                it.addPlayerSeekListener(this@VideoLivePlayerView)
                it.addPlayerStateChangeListener(this@VideoLivePlayerView)
            }
        }

        seekBar.setOnSeekBarChangeListener(this)

        // Pausing cancels any pending hide and keeps the overlay visible; resuming schedules the
        // overlay to hide after 3.5 seconds.
        playOrPauseImageView.setOnClickListener {
            if (this.isPlaying) {
                adaptivePause()
                stopDelayHideControlView()
                showControlView()
            } else {
                adaptiveResume()
                hideControlView(delayMillis = 3500)
            }
        }
        // A tap on the view toggles the overlay, and showing it also schedules an auto-hide after
        // 3500 ms.
        setOnClickListener {
            if (controlView.visibility == View.VISIBLE) {
                hideControlView()
            } else {
                showControlView()
                hideControlView(delayMillis = 3500)
            }
        }
        zoomImageView.setOnClickListener {
            didClickZoomButtonCallback?.invoke()
        }
        returnButton.setOnClickListener {
            didClickReturnButtonCallback?.invoke()
        }
        moreButton.setOnClickListener {
            didClickMoreButtonCallback?.invoke()
        }

        // Initializing UI
        updatePlayModeUI()
        // Starts with the overlay hidden and no fade; updatePlayModeUI above ran with Unknown
        // mode, which hides every widget and calls stop().
        hideControlView(animate = false)
    }

    /** External Interfaces */

    private var lastActivityPauseIsPlaying = false

    /**
     * Remembers whether playback was active so onActivityResume restarts only playback the pause
     * interrupted; for a live stream the pause is a full stop.
     */
    fun onActivityPause() {
        lastActivityPauseIsPlaying = this.isPlaying
        if (this.isPlaying) adaptivePause()
    }

    private var isFirstAppear = true

    fun onActivityResume() {
        if (isFirstAppear) {
            isFirstAppear = false
        }
        // Skips the resume if the player is already playing, for example when playback was
        // restarted in between.
        if (lastActivityPauseIsPlaying && !this.isPlaying) {
            adaptiveResume()
        }
    }

    /**
     * The early return keeps a visible overlay from replaying its fade-in; a pending hide is not
     * cancelled here.
     */
    fun showControlView(animate: Boolean = true) {
        if (controlView.visibility == View.VISIBLE) return

        if (animate) {
            controlView.startAnimation(AlphaAnimation(0f, 1f).apply { duration = 200 })
        }
        controlView.visibility = View.VISIBLE
    }

    /**
     * Any earlier pending hide is cancelled first, so repeated calls restart the timer instead of
     * stacking: a tap at 0 ms schedules a hide at 3500 ms, and a seek-bar move at 2000 ms moves it
     * to 5500 ms.
     */
    fun hideControlView(animate: Boolean = true, delayMillis: Long = 0) {
        stopDelayHideControlView()

        if (delayMillis > 0) {
            // The task clears delayedTask after running so stopDelayHideControlView has nothing
            // left to remove.
            delayedTask = Runnable { hide(animate); delayedTask = null }
            handler.postDelayed(delayedTask!!, delayMillis)
        } else {
            hide(animate)
        }
    }

    private fun hide(animate: Boolean) {
        if (animate) {
            controlView.startAnimation(AlphaAnimation(1f, 0f).apply { duration = 200 })
        }
        controlView.visibility = View.GONE
    }

    fun stopDelayHideControlView() {
        delayedTask?.let {
            handler.removeCallbacks(it)
            delayedTask = null
        }
    }

    /**
     * Returns false in cover mode or when there is no model; otherwise starts the model from
     * position 0 and returns the player's result.
     */
    fun play(): Boolean {
        if (playMode is PlayMode.DisplayCover) return false
        val mediaModel = playMediaModel ?: return false

        return playerView.playerControlHandler.playMediaModel(mediaModel, 0)
    }

    fun stop() {
        playerView.playerControlHandler.stop()
    }

    fun resumeRender() {
        playerView.playerControlHandler.resumeRender()
    }

    fun pauseRender() {
        playerView.playerControlHandler.pauseRender()
    }

    /**
     * A live stream is restarted from scratch through play(), while a recording resumes rendering
     * where it stopped; cover and unknown modes do nothing.
     */
    private fun adaptiveResume() {
        if (playMode is PlayMode.PlayingLive) {
            play()
        } else if (playMode is PlayMode.PlayingRecording) {
            resumeRender()
        }
    }

    /**
     * A live stream is stopped outright, while a recording only pauses rendering so its position
     * is kept.
     */
    private fun adaptivePause() {
        if (playMode is PlayMode.PlayingLive) {
            stop()
        } else if (playMode is PlayMode.PlayingRecording) {
            pauseRender()
        }
    }

    fun release() {
        playerView.playerControlHandler.release()
    }

    /** UI Update */

    private fun updateViewStatusUI() {
        // Padding is recomputed after the visibility change because only full screen applies
        // cutout insets.
        if (viewStatus == ViewStatus.FullScreen) {
            titleTextView.visibility = View.VISIBLE
            moreButton.visibility = View.GONE
        } else {
            titleTextView.visibility = View.INVISIBLE
            moreButton.visibility = View.VISIBLE
        }
        updateSafeInsetsUI()
    }

    /**
     * Every branch sets the visibility of all eight widgets so nothing from the previous mode
     * stays visible; in live mode the seek bar is INVISIBLE rather than GONE, so it still takes up
     * its space in the bottom bar.
     */
    private fun updatePlayModeUI() {
        when (playMode) {
            is PlayMode.DisplayCover -> {
                coverImageView.visibility = View.VISIBLE
                playerView.visibility = View.GONE
                livingTextView.visibility = View.GONE
                currentTimeTextView.visibility = View.GONE
                seekBar.visibility = View.GONE
                durationTimeTextView.visibility = View.GONE
                zoomImageView.visibility = View.GONE
                playOrPauseImageView.visibility = View.GONE
                // The cover branch also drops the media model and stops the player, so a live
                // stream or recording doesn't keep playing behind the image.
                GlideUtils.loadWithDefault((playMode as PlayMode.DisplayCover).coverURL, coverImageView)
                playMediaModel = null
                stop()
            }
            is PlayMode.PlayingLive -> {
                coverImageView.visibility = View.GONE
                playerView.visibility = View.VISIBLE
                livingTextView.visibility = View.VISIBLE
                currentTimeTextView.visibility = View.GONE
                seekBar.visibility = View.INVISIBLE
                durationTimeTextView.visibility = View.GONE
                zoomImageView.visibility = View.VISIBLE
                playOrPauseImageView.visibility = View.VISIBLE
                Glide.with(context).clear(coverImageView)
                // A single audio-and-video stream element pointing at the live URL; the live and
                // recording models differ only in the boolean passed to build().
                playMediaModel = QMediaModelBuilder().addStreamElement(
                    "",
                    QURLType.QAUDIO_AND_VIDEO,
                    0,
                    (playMode as PlayMode.PlayingLive).liveURL,
                    true
                ).build(true)
                play()
            }
            is PlayMode.PlayingRecording -> {
                coverImageView.visibility = View.GONE
                playerView.visibility = View.VISIBLE
                livingTextView.visibility = View.GONE
                currentTimeTextView.visibility = View.VISIBLE
                seekBar.visibility = View.VISIBLE
                durationTimeTextView.visibility = View.VISIBLE
                zoomImageView.visibility = View.VISIBLE
                playOrPauseImageView.visibility = View.VISIBLE
                Glide.with(context).clear(coverImageView)
                playMediaModel = QMediaModelBuilder().addStreamElement(
                    "",
                    QURLType.QAUDIO_AND_VIDEO,
                    0,
                    (playMode as PlayMode.PlayingRecording).recordingURL,
                    true
                ).build(false)
                play()
            }
            else -> {
                coverImageView.visibility = View.GONE
                playerView.visibility = View.GONE
                livingTextView.visibility = View.GONE
                currentTimeTextView.visibility = View.GONE
                seekBar.visibility = View.GONE
                durationTimeTextView.visibility = View.GONE
                zoomImageView.visibility = View.GONE
                playOrPauseImageView.visibility = View.GONE
                Glide.with(context).clear(coverImageView)
                playMediaModel = null
                stop()
            }
        }
    }

    private fun updatePlayOrPauseButtonUI() {
        // Skipped while a seek is pending, so the icon doesn't change during the seek's transient
        // states.
        if (isSeeking) return

        playOrPauseImageView.setImageDrawable(
            if (this.isPlaying) {
                resources.getDrawable(R.drawable.video_suspend_icon, null)
            } else {
                resources.getDrawable(R.drawable.video_play_button, null)
            }
        )
    }

    /**
     * 更新时间UI
     * @param duration 总毫秒数
     * @param progress 当前毫秒数
     */
    private fun updateTimeUI(duration: Int, progress: Int) {
        // Nothing is updated while the overlay is hidden, so after it is shown the labels stay
        // stale until the next progress callback.
        if (controlView.visibility == View.GONE) return

        seekBar.progress = progress
        seekBar.max = duration
        // With a duration of 3,725,000 ms and progress of 65,000 ms, the duration is at least 3600
        // s, so the labels read 00:01:05 and 01:02:05.
        currentTimeTextView.text = formatTime(duration, progress / 1000)
        durationTimeTextView.text = formatTime(duration, duration / 1000)
    }

    private fun formatTime(duration: Int, second: Int): String {
        // The hour format is chosen by the total duration, not by the value being shown, so both
        // labels share one shape; duration is in milliseconds and second in seconds.
        return if (duration / 1000 >= 3600) {
            String.format("%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60)
        } else {
            String.format("%02d:%02d", second / 60, second % 60)
        }
    }

    private fun updateSafeInsetsUI() {
        // On API 28 and above in full screen, both sides take the larger of the left and right
        // safe insets (left 80, right 0 gives 80 on each side), and top and bottom get 10 extra
        // pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && viewStatus == ViewStatus.FullScreen) {
            // With no root insets or no cutout the method returns early and keeps whatever padding
            // was set before.
            val displayCutout = rootWindowInsets?.displayCutout ?: return
            val horizontalSafeInset = max(displayCutout.safeInsetLeft, displayCutout.safeInsetRight)
            controlTopBar.setPadding(horizontalSafeInset, displayCutout.safeInsetTop + 10, horizontalSafeInset, 0)
            controlBottomBar.setPadding(horizontalSafeInset, 0, horizontalSafeInset, displayCutout.safeInsetBottom + 10)
        } else {
            controlTopBar.setPadding(0, 0, 0, 0)
            controlBottomBar.setPadding(0, 0, 0, 0)
        }
    }

    /** 处于移动网络3G/4G/5G时需要弹窗提示和暂停播放 */
    private var isShowedNetworkTip = false

    private fun pauseAndShowNetworkTipIfNeed() {
        if (isFirstAppear) return
        if (isShowedNetworkTip) return
        if (!isCellularNetwork()) return
        if (!this.isPlaying) return

        isShowedNetworkTip = true
        adaptivePause()
        stopDelayHideControlView()

        fun show() {
            showControlView()
            CommonAlertDialog
                .builder(context)
                .setTitle("提示")
                .setMessage("当前你处于蜂窝网络，请注意流量消耗")
                .setMiddleButton("停止播放") { dialog, _ ->
                    dialog.dismiss()
                }
                .setRightButton("继续播放") { dialog, _ ->
                    adaptiveResume()
                    hideControlView()
                    dialog.dismiss()
                }
                .show()
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            show()
        } else {
            post { show() }
        }
    }

    private fun isCellularNetwork(): Boolean {
        val activeNetwork = connectivityManager.activeNetwork
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)

        // With no active network the capabilities are null, and the result is false.
        return networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
    }

    /** QPlayer Listeners */

    override fun onStateChanged(state: QPlayerState) {
        // At PREPARE the labels are filled from the handler's duration and position; every state
        // change also refreshes the play/pause icon.
        if (state == QPlayerState.PREPARE) {
            val playerControlHandler = playerView.playerControlHandler
            updateTimeUI(playerControlHandler.duration.toInt(), playerControlHandler.currentPosition.toInt())
        }
        updatePlayOrPauseButtonUI()
    }

    override fun onProgressChanged(duration: Long, progress: Long) {
        // Player ticks are ignored while the user drags or a seek is pending, so the thumb doesn't
        // jump back to the old position.
        if (!isSeekBarTracking && !isSeeking) {
            updateTimeUI(duration.toInt(), progress.toInt())
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Changes made in code, such as those from updateTimeUI, are filtered out here, which
        // avoids a feedback loop; user drags update the labels live and push back the auto-hide
        // while playing.
        if (!fromUser) return

        lastSeekBarProgressFromUser = progress
        updateTimeUI(seekBar.max, progress)
        if (this.isPlaying) {
            hideControlView(delayMillis = 3500)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        isSeekBarTracking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        isSeekBarTracking = false
        isSeeking = true
        // The seek is sent once, on release, with the last user position in milliseconds; the seek
        // callbacks clear isSeeking.
        playerView.playerControlHandler.seek(lastSeekBarProgressFromUser)
    }

    override fun onSeekFailed() {
        // Success and failure both clear the flag, so progress updates and icon changes resume
        // either way.
        isSeeking = false
    }

    override fun onSeekSuccess() {
        isSeeking = false
    }
}

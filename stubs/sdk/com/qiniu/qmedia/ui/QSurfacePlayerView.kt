// Stand-in for Qiniu QPlayer2's player view (com.qiniu.qmedia, not served). The native decoder is not on
// this host, so nothing is decoded: the view shows the stream's first frame where Android can read it,
// and its control handler goes through the player states and tells its listeners (prepare, playing,
// paused, seek, stopped, completed). Position runs with the clock; a live stream never completes, a
// recording completes at the length its metadata gives (at once when none can be read).
package com.qiniu.qmedia.ui

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.FrameLayout
import android.widget.ImageView
import com.qiniu.qmedia.component.player.QIPlayerProgressListener
import com.qiniu.qmedia.component.player.QIPlayerSeekListener
import com.qiniu.qmedia.component.player.QIPlayerStateChangeListener
import com.qiniu.qmedia.component.player.QMediaModel
import com.qiniu.qmedia.component.player.QPlayerSetting
import com.qiniu.qmedia.component.player.QPlayerState

class QSurfacePlayerView(context: Context) : FrameLayout(context) {
    private val frameView = ImageView(context).also {
        it.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(it, LayoutParams(-1, -1))
    }

    val playerControlHandler = ControlHandler()

    inner class ControlHandler {
        var currentPlayerState: QPlayerState = QPlayerState.NONE
            private set
        var duration: Long = 0L
            private set
        private var position = 0L
        private var playingSince = 0L
        private var model: QMediaModel? = null
        private var seekMode = QPlayerSetting.QPlayerSeek.QPLAYER_SEEK_SETTING_NORMAL
        private val stateListeners = mutableListOf<QIPlayerStateChangeListener>()
        private val progressListeners = mutableListOf<QIPlayerProgressListener>()
        private val seekListeners = mutableListOf<QIPlayerSeekListener>()
        private val completion = Runnable { complete() }
        private val mainHandler = Handler(Looper.getMainLooper())

        val currentPosition: Long
            get() = if (currentPlayerState == QPlayerState.PLAYING) {
                val p = position + SystemClock.uptimeMillis() - playingSince
                if (duration > 0) minOf(p, duration) else p
            } else position

        fun init(context: Context) {
            setState(QPlayerState.INIT)
        }

        // The mode is only kept: seek() always lands on the exact position asked for, clamped to
        // the length, whatever the mode.
        fun setSeekMode(mode: QPlayerSetting.QPlayerSeek) {
            seekMode = mode
        }

        fun addPlayerStateChangeListener(l: QIPlayerStateChangeListener) { stateListeners.add(l) }

        fun addPlayerProgressChangeListener(l: QIPlayerProgressListener) { progressListeners.add(l) }

        fun addPlayerSeekListener(l: QIPlayerSeekListener) { seekListeners.add(l) }

        fun playMediaModel(mediaModel: QMediaModel, startPos: Long): Boolean {
            val url = mediaModel.streamElements.firstOrNull { it.isSelected }?.url
                ?: mediaModel.streamElements.firstOrNull()?.url ?: return false
            mainHandler.removeCallbacks(completion)
            model = mediaModel
            duration = if (mediaModel.isLive) 0L else readVideo(url)
            position = startPos
            setState(QPlayerState.PREPARE)
            play()
            return true
        }

        private fun readVideo(url: String): Long {
            val retriever = MediaMetadataRetriever()
            return try {
                if (url.startsWith("http")) retriever.setDataSource(url, HashMap()) else retriever.setDataSource(url)
                retriever.getFrameAtTime()?.let { frameView.setImageBitmap(it) }
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
            } catch (e: RuntimeException) {
                0L
            } finally {
                try { retriever.release() } catch (ignored: Exception) { }
            }
        }

        private fun play() {
            playingSince = SystemClock.uptimeMillis()
            setState(QPlayerState.PLAYING)
            progress()
            if (model?.isLive == false) mainHandler.postDelayed(completion, maxOf(0L, duration - position))
        }

        private fun complete() {
            if (currentPlayerState != QPlayerState.PLAYING) return
            position = duration
            progress()
            setState(QPlayerState.COMPLETED)
        }

        fun pauseRender(): Boolean {
            if (currentPlayerState != QPlayerState.PLAYING) return false
            position = currentPosition
            mainHandler.removeCallbacks(completion)
            setState(QPlayerState.PAUSED_RENDER)
            return true
        }

        fun resumeRender(): Boolean {
            if (currentPlayerState != QPlayerState.PAUSED_RENDER) return false
            play()
            return true
        }

        fun seek(positionMs: Int): Boolean {
            val m = model
            if (m == null || m.isLive || currentPlayerState == QPlayerState.STOPPED) {
                seekListeners.toList().forEach { it.onSeekFailed() }
                return false
            }
            position = if (duration > 0) positionMs.toLong().coerceIn(0L, duration) else maxOf(0L, positionMs.toLong())
            val wasPlaying = currentPlayerState == QPlayerState.PLAYING
            mainHandler.removeCallbacks(completion)
            if (wasPlaying) play() else progress()
            seekListeners.toList().forEach { it.onSeekSuccess() }
            return true
        }

        fun stop(): Boolean {
            mainHandler.removeCallbacks(completion)
            position = 0L
            setState(QPlayerState.STOPPED)
            return true
        }

        fun release() {
            stop()
            model = null
            setState(QPlayerState.END)
            stateListeners.clear()
            progressListeners.clear()
            seekListeners.clear()
        }

        private fun progress() {
            val p = currentPosition
            progressListeners.toList().forEach { it.onProgressChanged(duration, p) }
        }

        private fun setState(state: QPlayerState) {
            currentPlayerState = state
            stateListeners.toList().forEach { it.onStateChanged(state) }
        }
    }
}

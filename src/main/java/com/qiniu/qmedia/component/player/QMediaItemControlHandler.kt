/*
 * Forwards every control and listener call to one QMediaItemJNI object and tracks the last state
 * it reported. During construction it registers its own listener, so each state change both
 * updates currentState and drives cleanup on the JNI object. Callers should read currentState only
 * as the latest change the listener has seen.
 */
package com.qiniu.qmedia.component.player

class QMediaItemControlHandler(private val mMediaItemJNI: QMediaItemJNI) : QIMediaItemStateChangeListenerCollection, QIMediaItemControlHandler, QIMediaItemUsedHandler {
    /**
     * Holds NONE until the first state change reaches the internal listener.
     */
    var currentState: QMediaItemState = QMediaItemState.NONE
        private set

    init {
        // Added in init, so it comes before any listener added through this handler. STOPED
        // triggers unInit, while USED and DISCARD trigger stop.
        this.addMediaItemStateChangeListener(object : QIMediaItemStateChangeListener {
            override fun onStateChanged(state: QMediaItemState) {
                currentState = state
                if (currentState == QMediaItemState.STOPED) {
                    mMediaItemJNI.unInit()
                } else if (currentState == QMediaItemState.USED) {
                    mMediaItemJNI.stop()
                } else if (currentState == QMediaItemState.DISCARD) {
                    mMediaItemJNI.stop()
                }
            }
        })
    }

    override fun addMediaItemStateChangeListener(listener: QIMediaItemStateChangeListener) {
        mMediaItemJNI.addMediaItemStateChangeListener(listener)
    }

    override fun removeAllPlayMediaStateChangeListener() {
        mMediaItemJNI.removeAllPlayMediaStateChangeListener()
    }

    override fun removePlayMediaStateChangeListener(listener: QIMediaItemStateChangeListener) {
        mMediaItemJNI.removePlayMediaStateChangeListener(listener)
    }

    override fun used(): Boolean {
        return mMediaItemJNI.used()
    }

    override fun start(): Boolean {
        return mMediaItemJNI.start()
    }

    override fun resume(): Boolean {
        return mMediaItemJNI.resume()
    }

    override fun pause(): Boolean {
        return mMediaItemJNI.pause()
    }

    override fun stop(): Boolean {
        return mMediaItemJNI.stop()
    }
}

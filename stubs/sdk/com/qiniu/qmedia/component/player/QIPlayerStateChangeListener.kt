// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): state callback.
package com.qiniu.qmedia.component.player

interface QIPlayerStateChangeListener {
    fun onStateChanged(state: QPlayerState)
}

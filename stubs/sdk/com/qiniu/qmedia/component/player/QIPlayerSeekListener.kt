// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): seek callback.
package com.qiniu.qmedia.component.player

interface QIPlayerSeekListener {
    fun onSeekSuccess()
    fun onSeekFailed()
}

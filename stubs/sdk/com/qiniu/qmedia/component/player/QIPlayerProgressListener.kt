// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): progress callback (milliseconds).
package com.qiniu.qmedia.component.player

interface QIPlayerProgressListener {
    fun onProgressChanged(duration: Long, progress: Long)
}

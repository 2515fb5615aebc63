// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): what a stream carries.
package com.qiniu.qmedia.component.player

enum class QURLType {
    QAUDIO_AND_VIDEO, QAUDIO, QVIDEO
}

/*
 * Delivers raw video frames with their dimensions and pixel layout; valueOf turns an unmatched
 * layout code into NONE.
 */
package com.qiniu.qmedia.component.player

interface QIPlayerVideoDataListener {
    fun onVideoData(data: ByteArray, width: Int, height: Int, type: QVideoDataType)

    enum class QVideoDataType(val value: Int) {
        NONE(0),
        YUV_420P(1),
        RGBA(2),
        NV21(3);

        companion object {
            fun valueOf(value: Int): QVideoDataType = values().find { it.value == value } ?: NONE
        }

    }
}

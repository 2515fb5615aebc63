/*
 * Callback for decoded audio handed over as raw bytes. The sample format and channel layout arrive
 * as enums built from integer codes.
 */
package com.qiniu.qmedia.component.player

interface QIPlayerAudioDataListener {
    fun onAudioData(sampleRate: Int, sampleFormat: QSampleFormat, channelNum: Int, channelLayout: QChannelLayout, data: ByteArray)
    enum class QSampleFormat(val value: Int) {
        NONE(0),
        SIGN_INT_16(1);

        companion object {
            /**
             * Any unmatched integer yields NONE, just as 0 does, so an unknown format looks the
             * same as an explicit NONE.
             */
            fun valueOf(value: Int): QSampleFormat = values().find { it.value == value } ?: NONE
        }
    }

    enum class QChannelLayout(val value: Int) {
        NONE(0),
        LAYOUT_STEREO(1);

        companion object {
            fun valueOf(value: Int): QChannelLayout = values().find { it.value == value } ?: NONE
        }
    }

}

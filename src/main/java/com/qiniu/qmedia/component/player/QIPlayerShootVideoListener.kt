/*
 * Reports the outcome of a frame capture: the image bytes with their size and encoding on success,
 * or a bare failure callback.
 */
package com.qiniu.qmedia.component.player

interface QIPlayerShootVideoListener {
    fun onShootSuccessful(image: ByteArray, width: Int, height: Int, type: ShootVideoType)
    fun onShootFailed()

    enum class ShootVideoType(val type: Int) {
        NONE(0),
        JPEG(1);

        companion object {
            fun valueOf(type: Int): ShootVideoType = values().find { it.type == type } ?: NONE
        }
    }
}

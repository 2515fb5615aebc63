/*
 * Holds the extra key name used to pass an image position.
 */
package com.app.base.intface

object ImageConstants {
    /** 图片位置 */
    const val IMAGE_POSITION_EXTRA_NAME = "ImagePositionExtra"
}

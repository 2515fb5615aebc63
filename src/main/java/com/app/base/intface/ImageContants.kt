/*
 * Holds string key constants for passing image data, single-image data and a position.
 */
package com.app.base.intface

interface ImageContants{
    companion object{
        const val IMAGE_DATA_EXTRA_NAME =
            "ImageDataExtra"
        const val IMAGE_DATA_SINGLE_EXTRA_NAME =
            "ImageSingleDataExtra"
        const val IMAGE_POSITION_EXTRA_NAME =
            "ImagePositionExtra"
    }

}

// Replacement for PhotoView 2.x (com.github.chrisbanes.photoview, not served; only 1.2.x uk.co.senab is): a tap beside the photo.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}

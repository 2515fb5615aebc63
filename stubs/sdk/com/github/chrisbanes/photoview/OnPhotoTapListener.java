// Replacement for PhotoView 2.x (com.github.chrisbanes.photoview, not served; only 1.2.x uk.co.senab is): a tap on the photo, as fractions of its width and height.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}

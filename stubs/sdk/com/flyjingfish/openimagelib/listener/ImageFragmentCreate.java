// Replacement for OpenImage (com.flyjingfish.openimagelib, not served): makes the fragment of one page.
package com.flyjingfish.openimagelib.listener;

import com.flyjingfish.openimagelib.BaseImageFragment;

public interface ImageFragmentCreate {
    BaseImageFragment createImageFragment();
}

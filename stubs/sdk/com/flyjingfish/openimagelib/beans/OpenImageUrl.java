// Replacement for OpenImage (com.flyjingfish.openimagelib, not served): one item the viewer shows.
package com.flyjingfish.openimagelib.beans;

import com.flyjingfish.openimagelib.enums.MediaType;

public interface OpenImageUrl {
    String getImageUrl();

    MediaType getType();
}

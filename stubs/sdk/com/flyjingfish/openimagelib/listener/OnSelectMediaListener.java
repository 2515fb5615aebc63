// Replacement for OpenImage (com.flyjingfish.openimagelib, not served): told of the page the viewer shows.
package com.flyjingfish.openimagelib.listener;

import com.flyjingfish.openimagelib.beans.OpenImageUrl;

public interface OnSelectMediaListener {
    void onSelect(OpenImageUrl openImageUrl, int position);
}

// Replacement for OpenImage (com.flyjingfish.openimagelib, not served): visible range of a custom LayoutManager.
package com.flyjingfish.openimagelib.listener;

public interface LayoutManagerFindVisiblePosition {
    int findFirstVisibleItemPosition();

    int findLastVisibleItemPosition();
}

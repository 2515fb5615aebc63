// Replacement for OpenImage (com.flyjingfish.openimagelib, not served): which view of a list item holds an item's image.
package com.flyjingfish.openimagelib.listener;

public interface SourceImageViewIdGet<T> {
    int getImageViewId(T data, int position);
}

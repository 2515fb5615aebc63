// Replacement for OpenImage (com.flyjingfish.openimagelib, not served): what an item is.
package com.flyjingfish.openimagelib.enums;

public enum MediaType {
    IMAGE, VIDEO
}

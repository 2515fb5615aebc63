/*
 * Shared constants for image item view types and the add-image request code.
 */
package com.selrenix.common.adapter;

public class ImageConstants {
    public final static int ADD_IMAGE_TYPE = 0;
    public final static int IMAGE_TYPE = 1;
    public final static int HTTP_IMAGE_TYPE = 2;
    public static final int REQUEST_ADD_IMAGE_CODE = 18;
}

// Replacement for OpenImage (com.flyjingfish.openimagelib, not served): app-wide settings.
package com.flyjingfish.openimagelib;

import com.flyjingfish.openimagelib.listener.ImageFragmentCreate;

public class OpenImageConfig {
    private static final OpenImageConfig INSTANCE = new OpenImageConfig();
    private ImageFragmentCreate imageFragmentCreate;

    public static OpenImageConfig getInstance() {
        return INSTANCE;
    }

    public void setImageFragmentCreate(ImageFragmentCreate create) {
        imageFragmentCreate = create;
    }

    public ImageFragmentCreate getImageFragmentCreate() {
        return imageFragmentCreate;
    }
}

/*
 * Wraps a file path for ScaleImageView.setImage, which passes it to BitmapFactory.decodeFile.
 */
package com.scale.image;

/**
 * An image file for {@link ScaleImageView#setImage(ImageSource)}: a path or a {@code file://} URI.
 */
public final class ImageSource {

    private final String path;

    private ImageSource(String path) {
        this.path = path;
    }

    public static ImageSource uri(String uri) {
        return new ImageSource(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
    }

    public String getPath() {
        return path;
    }
}

// Replacement for OpenImage (com.flyjingfish.openimagelib, not served): one page: a zoomable PhotoView with the
// item's image loaded by Glide; a tap closes the viewer.
package com.flyjingfish.openimagelib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

public class BaseImageFragment extends Fragment {
    static final String KEY_URL = "open_image_url";
    protected PhotoView photoView;

    protected String getImageUrl() {
        return getArguments() == null ? null : getArguments().getString(KEY_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        photoView = new PhotoView(inflater.getContext());
        photoView.setOnPhotoTapListener((view, x, y) -> requireActivity().finish());
        Glide.with(this).load(getImageUrl()).into(photoView);
        return photoView;
    }
}

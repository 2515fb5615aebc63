package com.selsario.digit.fragment;

import com.flyjingfish.openimagelib.BaseImageFragment;

/**
 * The app's page of the image viewer, handed to OpenImage by MainApplication: one zoomable image; the
 * long-press save and share menu belongs to DGOpenImageActivity.
 */
public class DGOpenImageFragment extends BaseImageFragment {
}

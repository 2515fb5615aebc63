/*
 * Wraps the library's PictureSelectionModel for a selector that holds either a fragment or an
 * activity, preferring the fragment. The constructor opens the gallery at once with the given
 * choose mode. The two forwarders return the library model, and callers then configure that model
 * directly.
 */
package com.app.base.ui.picture;

import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;

/**
 * The picture selector's selection model (final in the library, so held here), opened from a
 * {@link DGPictureSelector}'s fragment (when it has one) or activity. Its setters give the model
 * itself, to go on with the library's own settings.
 */
public class DGPictureSelectionModel {

    private final PictureSelectionModel model;

    public DGPictureSelectionModel(DGPictureSelector selector, int chooseMode) {
        PictureSelector pictureSelector = selector.getFragment() != null
                ? PictureSelector.create(selector.getFragment())
                : PictureSelector.create(selector.getActivity());
        // chooseMode goes straight to openGallery, e.g. the image-only value
        // SelectMimeType.ofImage().
        model = pictureSelector.openGallery(chooseMode);
    }

    public PictureSelectionModel setPermissionsInterceptListener(OnPermissionsInterceptListener listener) {
        return model.setPermissionsInterceptListener(listener);
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        return model.setImageEngine(engine);
    }
}

/*
 * Walks the list through next(index): pictures already on the server are handled at once, and
 * local ones go to an UploadFilePresenter whose success callback moves on to the next index, so
 * two uploads never overlap. The ids list is shared by the whole run and filled in list order;
 * uploads() clears it before starting.
 */
package com.selrenix.common.upload;

import com.app.base.intface.UploadFileListener;
import com.app.base.intface.UploadFilesListener;
import com.selrenix.network.SelrenixType;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a list of pictures one after the other (pictures already on the server keep their id),
 * telling the listener of each one, and at the end gives the ids of all, in order, joined by
 * commas. The first failure stops the rest.
 */
public class UploadFilesPresenter {
    private final ArrayList<UploadImages> files;
    private final UploadFilesListener listener;
    private final List<String> ids = new ArrayList<>();
    private SelrenixType apiType;

    public UploadFilesPresenter(ArrayList<UploadImages> files, UploadFilesListener listener) {
        this.files = files;
        this.listener = listener;
    }

    public UploadFilesPresenter setApiType(SelrenixType apiType) {
        this.apiType = apiType;
        return this;
    }

    public void uploads() {
        // Clearing here lets the same presenter run again without the ids of an earlier run
        // getting into the joined result.
        ids.clear();
        next(0);
    }

    private void next(final int index) {
        // This also covers an empty list: uploads() on zero files reports success at once with an
        // empty string, since String.join of nothing is "".
        if (index >= files.size()) {
            if (listener != null) {
                listener.uploadAllSuccess(String.join(",", ids));
            }
            return;
        }
        final UploadImages image = files.get(index);
        if (image.isHttpImage()) {
            ids.add(image.getHttpId());
            if (listener != null) {
                // For a server picture its remote address is passed as both the uploaded path and
                // the source path.
                listener.uploadSuccess(index, image.getHttpUrl(), image.getHttpUrl());
            }
            // Server pictures advance synchronously, one nested call per picture, until a local
            // picture has to wait for the network.
            next(index + 1);
            return;
        }
        new UploadFilePresenter(image.getLocalPath(), new UploadFileListener() {
            @Override
            public void uploadSuccess(String id, String path) {
                ids.add(id);
                if (listener != null) {
                    listener.uploadSuccess(index, path, image.getLocalPath());
                }
                next(index + 1);
            }

            @Override
            public void uploadError(String message) {
                // No next call here, so uploadAllSuccess is never called for this run; a caller
                // retries by calling uploads() again.
                if (listener != null) {
                    listener.uploadError(index, message);
                }
            }
        }, apiType).upload();
    }
}

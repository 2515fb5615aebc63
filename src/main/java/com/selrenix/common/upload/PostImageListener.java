/*
 * Lets an implementer override only the callbacks it needs. The varargs success wraps the pictures
 * with Arrays.asList and hands them to the list form, a null array staying null. The indexed error
 * falls through to onFailure with the message and drops the index.
 */
package com.selrenix.common.upload;

import com.app.base.db.ImageModel;

import java.util.Arrays;
import java.util.List;

/**
 * Hears how the upload of a post's pictures goes: each picture done (by its index), all done
 * (their ids joined by commas, and the pictures in order), or a picture failed. Listeners that
 * only want the whole result take it as a list, or the failure as a message.
 */
public interface PostImageListener {

    default void onSuccess(int index, ImageModel model) {
    }

    default void onSuccess(String data, ImageModel... models) {
        onSuccess(models == null ? null : Arrays.asList(models));
    }

    default void onError(int index, String message) {
        onFailure(message);
    }

    default void onSuccess(List<ImageModel> models) {
    }

    default void onFailure(String message) {
    }
}

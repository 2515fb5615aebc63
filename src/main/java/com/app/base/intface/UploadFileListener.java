/*
 * Receives a single upload's outcome through one of its two callbacks.
 */
package com.app.base.intface;

/**
 * Result of one file upload: the server's id and address of the file, or an error message.
 */
public interface UploadFileListener {
    void uploadSuccess(String id, String path);

    void uploadError(String message);
}

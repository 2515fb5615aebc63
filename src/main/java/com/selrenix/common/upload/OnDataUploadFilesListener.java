/*
 * An UploadFilesListener that carries one caller-supplied value, set at construction and read
 * through getData.
 */
package com.selrenix.common.upload;

import com.app.base.intface.UploadFilesListener;

public abstract class OnDataUploadFilesListener<T> implements UploadFilesListener {

    private T data;

    public OnDataUploadFilesListener(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}

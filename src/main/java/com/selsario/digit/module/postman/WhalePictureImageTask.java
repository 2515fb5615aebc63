/*
 * Uploads one local image in the background unless WhalePictureUploadHistory already holds a
 * server id for that path. A new id is stored only when the upload succeeds, and the task's result
 * reports whether an id is now available.
 */
package com.selsario.digit.module.postman;

public class WhalePictureImageTask extends WhalePicturePostTask {
    /**
     * Replaced by the constructor argument.
     */
    private String pathAtLocal = "";

    public WhalePictureImageTask(String pathAtLocal) {
        this.pathAtLocal = pathAtLocal;
    }

    @Override
    public boolean onRun() {
        if (!WhalePictureUploadHistory.contain(pathAtLocal)) {
            String nameAtServer = upload(pathAtLocal);

            if (!uploadResult(nameAtServer))
                return false;
            else
                WhalePictureUploadHistory.put(pathAtLocal, nameAtServer);
        }

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof WhalePictureImageTask) {
            WhalePictureImageTask imageTask = (WhalePictureImageTask) obj;
            // Two image tasks count as equal when their path strings have the same hash code.
            if (pathAtLocal.hashCode() == imageTask.pathAtLocal.hashCode())
                return true;
        }

        return false;
    }
}

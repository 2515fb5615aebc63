/*
 * Uploads one local image ahead of time and records its server id in UploadHistory, so a later
 * ContentTask reuses it. A path already recorded succeeds without uploading, and an upload reply
 * that is not a positive number fails.
 */
package com.selsario.digit.module.postman;

public class ImageTask extends PostTask {
    private String pathAtLocal = "";
    private String fid = "";

    public ImageTask(String pathAtLocal, String fid) {
        this.pathAtLocal = pathAtLocal;
        this.fid = fid;
    }

    @Override
    public boolean onRun() {
        if (!UploadHistory.contain(pathAtLocal)) {
            String nameAtServer = upload(pathAtLocal, fid);
            if (nameToCode(nameAtServer) <= 0)
                return false;
            else
                UploadHistory.put(pathAtLocal, nameAtServer);
        }
        return true;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj != null && obj instanceof ImageTask && pathAtLocal.hashCode() == ((ImageTask)
                obj).pathAtLocal.hashCode();
    }
}

/*
 * Serializable model pairing a local path with a server path and a deprecated upload flag.
 * Equality and hashing use only the local path, so two attachments with the same local path but
 * different server paths are equal.
 */
package com.selsario.digit.modle;

import java.io.Serializable;

public class Attachment extends BaseModel implements Serializable{
	private String localPath;
	private String serverPath;

    public Attachment() {
        localPath = "";
        isUploaded = false;
        serverPath = "";
    }

    /**
     * Leaves isUploaded at its default false; the paths are stored as given, so either may be
     * null.
     */
    public Attachment(String localPath, String serverPath) {
        this.localPath = localPath;
        this.serverPath = serverPath;
    }

	@Deprecated
	private boolean isUploaded;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean isReady) {
        this.isUploaded = isReady;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Attachment that = (Attachment) o;

        // A null local path equals only another null local path, and hashCode gives it 0.
        if (localPath != null) {
            if (!localPath.equals(that.localPath)) return false;
        } else {
            if (that.localPath != null) return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return (localPath != null ? localPath.hashCode() : 0);
    }
}

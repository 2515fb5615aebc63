/*
 * Holds the identity of one upload: a tag, a file path and a numeric file id. Getters are public,
 * while the setters return this so calls can be chained inside the package.
 */
package com.selrenix.network.upload;

public class Information {
    protected String tag;
    protected String filePath;
    protected int fileId;

    public String getTag() {
        return tag;
    }

    /**
     * Setters are package-private, so only code in this package can fill an instance; outside
     * callers can only read it.
     */
    Information setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public int getFileId() {
        return fileId;
    }

    Information setFileId(int fileId) {
        this.fileId = fileId;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    Information setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    @Override
    public String toString() {
        return "Information{" +
                "tag='" + tag + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileId=" + fileId +
                '}';
    }

}

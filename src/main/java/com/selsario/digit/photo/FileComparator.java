/*
 * Sorts FileInfo entries by lastModified, newest first. Equal timestamps compare as 0.
 */
package com.selsario.digit.photo;

import java.util.Comparator;

public class FileComparator implements Comparator<FileInfo> {
    @Override
    public int compare(FileInfo object1, FileInfo object2) {
        return object1.lastModified > object2.lastModified ? -1 : (object1.lastModified == object2.lastModified ? 0 : 1);
    }

}

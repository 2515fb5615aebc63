/*
 * Deletes depth-first, because a directory must be empty before it can be deleted. The first child
 * that fails stops the walk and returns false, leaving the rest in place.
 */
package com.app.tool;

import java.io.File;

class FileUtils {
    /**
     * Deletes dir with everything under it (or the file itself). A missing or null dir counts as
     * deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) return true;
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteDir(child)) return false;
                }
            }
        }
        return dir.delete();
    }
}

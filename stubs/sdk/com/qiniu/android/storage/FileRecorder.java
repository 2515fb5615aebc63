// Replacement for the Qiniu Android SDK 8.x (com.qiniu.android, only 7.x is served): resume records kept in a folder, which
// must exist or be creatable.
package com.qiniu.android.storage;

import java.io.File;
import java.io.IOException;

/**
 * Only the folder is made here; no record is ever written to it.
 */
public class FileRecorder implements Recorder {
    public final String directory;

    public FileRecorder(String directory) throws IOException {
        File dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("mkdir failed: " + directory);
        this.directory = directory;
    }
}

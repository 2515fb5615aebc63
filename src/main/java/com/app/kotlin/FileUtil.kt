/*
 * 文件目录工具: deletes or copies directory trees by recursing through listFiles. deleteDir removes
 * every entry beneath a directory and, if asked, the directory itself. deleteFiles removes only
 * files and leaves the folder structure in place. copyDir mirrors a source tree into a
 * destination, creating folders as it goes, and stops with false at the first failure.
 */
package com.app.kotlin

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * 清理文件目录
 */
object FileUtil {

    fun deleteDir(dir: File, deleteOriginal: Boolean) {
        if (dir.isDirectory) {
            val children = dir.listFiles()
            if (children != null) {
                for (child in children) {
                    deleteDir(child, true)
                }
            }
            if (deleteOriginal) {
                dir.delete()
            }
        } else {
            // A plain file is deleted whatever deleteOriginal says; only directories honour the
            // flag.
            dir.delete()
        }
    }

    fun deleteFiles(dir: File) {
        if (dir.isDirectory) {
            val children = dir.listFiles()
            if (children != null) {
                for (child in children) {
                    deleteFiles(child)
                }
            }
        } else {
            dir.delete()
        }
    }

    fun copyDir(srcDir: File, destDir: File): Boolean {
        val fileList = srcDir.listFiles() ?: return false
        var isSuccess: Boolean
        // listFiles may return null, and the copy then fails with false.
        for (file in fileList) {
            if (file.isFile) {
                val fileName = file.name
                destDir.mkdirs()
                val destFile = File(destDir, fileName)
                // Copying a file onto itself is refused, because opening the output with
                // truncation would wipe the source before it is read.
                if (!file.exists() || file.absolutePath == destFile.absolutePath) {
                    return false
                }
                isSuccess = try {
                    destFile.parentFile?.mkdirs()
                    val bufferSize = 8 * 1024
                    FileInputStream(file).use { fis ->
                        FileOutputStream(destFile, false).use { fos ->
                            val buffer = ByteArray(bufferSize)
                            var len: Int
                            // read returns -1 at end of stream; each chunk of up to 8 KB is
                            // written and flushed before the next read.
                            while (fis.read(buffer, 0, bufferSize).also { len = it } != -1) {
                                fos.write(buffer, 0, len)
                                fos.flush()
                            }
                        }
                    }
                    true
                } catch (throwable: Throwable) {
                    false
                }
                if (!isSuccess) {
                    return false
                }
            } else {
                isSuccess = copyDir(file, File(destDir, file.name))
                if (!isSuccess) {
                    return false
                }
            }
        }
        return true
    }
}

/*
 * Deep-copies an object by writing it with Java serialization to an in-memory byte array and
 * reading it back, so the copy is rebuilt from bytes rather than sharing the source's objects.
 * Every object reachable from the source must be serializable; a failure in either step is printed
 * and yields null rather than an exception.
 */
package com.app.tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class CloneUtils {
    /**
     * 深克隆
     *
     * @param src 原对象
     * @param <T> 泛型
     * @return 深拷贝后的对象
     */
    public static <T> T deepClone(Serializable src) {
        if (src == null) {
            return null;
        }
        // A null from serialization passes through bytes2Object as null, so both failure paths end
        // in null.
        return (T) bytes2Object(serializable2Bytes(src));
    }

    private static byte[] serializable2Bytes(Serializable src) {
        if (src == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        byte[] bytes = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(src);
            bytes = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the object stream also closes baos, which has no effect on the bytes already
            // taken.
            CloseUtils.closeIO(oos);
        }
        return bytes;
    }

    private static Object bytes2Object(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            bais = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bais);
            // Classes of the copied graph must be loadable here, or readObject throws and null is
            // returned.
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // ois stays null when reading the stream header fails, hence the check.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}

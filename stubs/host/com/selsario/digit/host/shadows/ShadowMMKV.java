/*
 * Robolectric shadow standing in for MMKV's native store (libmmkv.so, which a JVM can't load): each MMKV
 * instance is a key-value map kept in a file under <files dir>/mmkv (one properties file per mmap id,
 * written on every change), so values outlive a re-open as MMKV's memory-mapped files do.
 * Covers what the app calls: initialize, defaultMMKV, mmkvWithID, encode/decode of booleans and
 * strings, remove, close.
 */
package com.selsario.digit.host.shadows;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static File root;
    private static final Map<String, Properties> open = new HashMap<>();

    @RealObject
    private MMKV realObject;
    private String id;

    @Implementation
    protected static String initialize(Context context) {
        root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }

    @Implementation
    protected static MMKV defaultMMKV() {
        return open(DEFAULT_ID);
    }

    @Implementation
    protected static MMKV mmkvWithID(String mmapID) {
        return open(mmapID);
    }

    private static MMKV open(String mmapID) {
        if (root == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        // The long given to MMKV's constructor is only the id's hash code, not a native handle;
        // every call is served from this shadow's id and map.
        MMKV kv = ReflectionHelpers.callConstructor(MMKV.class, ClassParameter.from(long.class, (long) mmapID.hashCode()));
        ShadowMMKV shadow = Shadow.extract(kv);
        shadow.id = mmapID;
        return kv;
    }

    private Properties store() {
        synchronized (open) {
            Properties p = open.get(id);
            if (p == null) {
                p = new Properties();
                File f = file();
                if (f.isFile()) {
                    try (InputStream in = new FileInputStream(f)) {
                        p.load(in);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
                open.put(id, p);
            }
            return p;
        }
    }

    private File file() {
        return new File(root, id + ".properties");
    }

    private boolean put(String key, String value) {
        synchronized (open) {
            Properties p = store();
            if (value == null) p.remove(key);
            else p.setProperty(key, value);
            // Each change rewrites the whole properties file; an IO failure returns false but
            // keeps the change in memory.
            try (OutputStream out = new FileOutputStream(file())) {
                p.store(out, null);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private String get(String key, String type) {
        String v = store().getProperty(key);
        return v != null && v.startsWith(type) ? v.substring(type.length()) : null;
    }

    @Implementation
    protected boolean encode(String key, boolean value) {
        return put(key, "b:" + value);
    }

    @Implementation
    protected boolean encode(String key, String value) {
        return put(key, value == null ? null : "s:" + value);
    }

    @Implementation
    protected boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    @Implementation
    protected boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key, "b:");
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    @Implementation
    protected String decodeString(String key) {
        return decodeString(key, null);
    }

    @Implementation
    protected String decodeString(String key, String defaultValue) {
        String v = get(key, "s:");
        return v == null ? defaultValue : v;
    }

    @Implementation
    protected void removeValueForKey(String key) {
        put(key, null);
    }

    @Implementation
    protected SharedPreferences.Editor remove(String key) {
        put(key, null);
        return realObject;
    }

    /** Drops the in-memory copy; the next open reads the file again. */
    @Implementation
    protected void close() {
        synchronized (open) {
            open.remove(id);
        }
    }

    /** Forgets everything held in memory, as a new process would; the files stay. */
    @Resetter
    public static void reset() {
        synchronized (open) {
            open.clear();
            // After reset, initialize must be called again before any open, or open throws.
            root = null;
        }
    }
}

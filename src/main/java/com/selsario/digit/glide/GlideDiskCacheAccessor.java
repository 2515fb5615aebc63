/*
 * Wraps Glide's LRU disk cache over the given folder and passes every cache call straight through.
 * It also keeps the folder in a static field, so getCacheFile can build the path for a url from
 * code that has no Glide key. Only the constructor sets that field, so getCacheFile returns null
 * until an instance exists, and the last instance built wins.
 */
package com.selsario.digit.glide;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide's disk cache in the app's picture folder, which also lets the old code find the file
 * Glide keeps for a url (to share, save or drag a picture without downloading it again).
 */
public class GlideDiskCacheAccessor implements DiskCache {
    /**
     * This field is static and overwritten by every constructor call.
     */
    private static File cacheDirectory;
    private final DiskCache delegate;

    public GlideDiskCacheAccessor(File directory, long maxSize) {
        cacheDirectory = directory;
        // maxSize is in bytes; when the limit is reached, DiskLruCacheWrapper evicts the least
        // recently used entries.
        delegate = DiskLruCacheWrapper.create(directory, maxSize);
    }

    /**
     * The file Glide wrote for the url's source data. Glide names it by the SHA-256 of the data
     * cache key (the url, with the empty signature) plus ".0". Null before the cache is set up.
     */
    public static File getCacheFile(String url) {
        if (cacheDirectory == null || url == null) return null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits. SHA-256 gives 32 bytes, so the
            // name is 64 characters before ".0". The mask turns the signed byte into a value from
            // 0 to 255.
            for (byte b : md.digest()) sb.append(String.format("%02x", b & 0xff));
            return new File(cacheDirectory, sb + ".0");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public File get(Key key) {
        return delegate.get(key);
    }

    @Override
    public void put(Key key, Writer writer) {
        delegate.put(key, writer);
    }

    @Override
    public void delete(Key key) {
        delegate.delete(key);
    }

    @Override
    public void clear() {
        delegate.clear();
    }
}

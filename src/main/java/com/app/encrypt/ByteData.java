/*
 * Wraps the UTF-8 bytes of a text and returns them as Base64; a null text throws in build.
 */
package com.app.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Bytes (of a text, UTF-8) to be encoded.
 */
public class ByteData {
    private final byte[] bytes;

    private ByteData(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteData build(String text) {
        return new ByteData(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Standard Base64 with padding, no line breaks. */
    public String toBase64EncodeString() {
        // For example, "ab" gives "YWI=", and an empty text gives an empty string.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}

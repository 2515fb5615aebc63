/*
 * toB is a plain long multiplication, e.g. KB.toB(3) = 3072. A result past Long.MAX_VALUE wraps
 * around without error.
 */
package com.app.tool;

/**
 * Byte size units; toB converts an amount of the unit to bytes, e.g. MB.toB(100) = 104857600.
 */
public enum ByteUnit {
    B(1L), KB(1024L), MB(1024L * 1024L), GB(1024L * 1024L * 1024L);

    private final long bytes;

    ByteUnit(long bytes) {
        this.bytes = bytes;
    }

    public long toB(long amount) {
        return amount * bytes;
    }
}

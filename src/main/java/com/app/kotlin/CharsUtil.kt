/*
 * Two text helpers: an MD5 hex digest, and a concatenation that skips nulls, so append("a", null,
 * 3) gives "a3".
 */
package com.app.kotlin

import java.security.MessageDigest

/**
 * Lower-case hex MD5 of the text's UTF-8 bytes (32 characters).
 */
fun md5Hex(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }

/**
 * Joins the parts' text in order; a null part adds nothing.
 */
fun append(vararg parts: Any?): String {
    val builder = StringBuilder()
    for (part in parts) {
        // Any other value adds its toString() text.
        if (part != null) builder.append(part)
    }
    return builder.toString()
}

/*
 * Null-safe emptiness checks: null and zero-length text both count as empty.
 */
package com.app.kotlin

fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

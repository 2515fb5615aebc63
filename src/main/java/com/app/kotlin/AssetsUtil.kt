/*
 * Reads asset files, as a raw stream or as text decoded with the given charset (UTF-8 when null).
 */
package com.app.kotlin

import android.content.Context
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

/**
 * Assets 常用工具
 *
 */
fun Context.streamFromAssets(fileName: String): InputStream = this.assets.open(fileName)

@JvmOverloads
fun Context.getTextFromAssets(fileName: String, charset: Charset? = Charsets.UTF_8): String {
    val bufReader = BufferedReader(InputStreamReader(assets.open(fileName), charset ?: Charsets.UTF_8))
    val strBuilder = StringBuilder()
    var line = bufReader.readLine()
    while (line != null) {
        // readLine strips line terminators, so the lines "a" and "b" are joined as "ab".
        strBuilder.append(line)
        line = bufReader.readLine()
    }
    return strBuilder.toString()
}

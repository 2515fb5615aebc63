/*
 * 颜色工具: reads and rewrites the channels of colors packed as 0xAARRGGBB in an Int or Long. Getters
 * shift the wanted byte down and mask it with 0xFF, returning either 0..255 or that value divided
 * by 255 as a 0..1 Float. Setters clear one byte with a mask and OR the new value in at that
 * byte's shift. Float setters scale by 255 and add 0.5 to round, so 0.5f becomes 128.
 */
package com.app.kotlin

/**
 * 不透明,十六进制转字符串
 */
fun Int.toColorHex(): String = "0x" + Integer.toHexString(this).uppercase()

/**
 * 透明,十六进制转字符串
 */
fun Long.toColorHex(): String = "0x" + java.lang.Long.toHexString(this).uppercase()

/**
 * Int 类型
 */
fun Int.alpha(): Int = ((this ushr 24))

/**
 * shr keeps the sign bit, so the 0xFF mask is what limits the result to 0..255; for 0x80FF0000 it
 * gives 255.
 */
fun Int.red(): Int = this shr 16 and 0xFF

fun Int.green(): Int = this shr 8 and 0xFF

fun Int.blue(): Int = this and 0xFF


fun Int.colorAlpha(): Float = ((this shr 24) and 0xFF) / 255f

fun Int.colorRed(): Float = ((this shr 16) and 0xFF) / 255f

fun Int.colorGreen(): Float = ((this shr 8) and 0xFF) / 255f

fun Int.colorBlue(): Float = ((this) and 0xFF) / 255f


/**
 * The argument is not masked, so alpha must be within 0..255. For alpha 0x80 on 0xFF123456, the
 * low 24 bits stay and the result is 0x80123456.
 */
fun Int.setColorAlpha(alpha: Int): Int = ((alpha shl 24) or (this and 0x00FFFFFF))

fun Int.setColorAlpha(alpha: Float): Int = ((alpha * 255f + 0.5f).toInt() shl 24) or (this and 0x00FFFFFF)

fun Int.setColorRed(red: Int): Int = (red shl 16) or (this and 0xFF00FFFF.toInt())

fun Int.setColorRed(red: Float): Int = (((red * 255f + 0.5f).toInt()) shl 16) or (this and 0xFF00FFFF.toInt())

fun Int.setColorGreen(green: Int): Int = ((green) shl 8) or (this and 0xFFFF00FF.toInt())

fun Int.setColorGreen(green: Float): Int =
    (((green * 255f + 0.5f).toInt()) shl 8) or (this and 0xFFFF00FF.toInt())

fun Int.setColorBlue(blue: Int): Int = (blue) or (this and 0xFFFFFF00.toInt())

fun Int.setColorBlue(blue: Float): Int = ((blue * 255f + 0.5f).toInt()) or (this and 0xFFFFFF00.toInt())


/**
 * Long 类型
 */
fun Long.alpha(): Long = ((this ushr 24))

fun Long.red(): Long = this shr 16 and 0xFF

fun Long.green(): Long = this shr 8 and 0xFF

fun Long.blue(): Long = this and 0xFF


fun Long.colorAlpha(): Float = ((this shr 24) and 0xFF) / 255f

fun Long.colorRed(): Float = ((this shr 16) and 0xFF) / 255f

fun Long.colorGreen(): Float = ((this shr 8) and 0xFF) / 255f

fun Long.colorBlue(): Float = (this and 0xFF) / 255f


fun Long.setColorAlpha(alpha: Int): Long = ((alpha.toLong() shl 24) or (this and 0x00FFFFFFL))

fun Long.setColorAlpha(alpha: Float): Long = ((alpha * 255f + 0.5f).toLong() shl 24) or (this and 0x00FFFFFFL)

/**
 * The channel is shifted as an Int and then widened. The inverted mask keeps every bit except bits
 * 16..23, including any bits above bit 31.
 */
fun Long.setColorRed(red: Int): Long = (red shl 16).toLong() or (this and 0xFF0000L.inv())

fun Long.setColorRed(red: Float): Long = (((red * 255f + 0.5f).toLong()) shl 16) or (this and 0xFF0000L.inv())

fun Long.setColorGreen(green: Int): Long = ((green) shl 8).toLong() or (this and 0xFF00L.inv())

fun Long.setColorGreen(green: Float): Long = (((green * 255f + 0.5f).toLong()) shl 8) or (this and 0xFF00L.inv())

fun Long.setColorBlue(blue: Int): Long = (blue).toLong() or (this and 0xFFL.inv())

fun Long.setColorBlue(blue: Float): Long = ((blue * 255f + 0.5f).toLong()) or (this and 0xFFL.inv())

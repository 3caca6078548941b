package com.belderix.mxapp.scene.util

import android.graphics.Color

/**
 * The devices' packed HSV colour: 8 hex digits, hue (0..360) little-endian in the first two bytes, then
 * saturation and value (0..100), e.g. "00006464" red, "78006464" green, "F0006464" blue.
 */
object HSVutils {
    /** The packed HSV hex (leading zeros may be missing) as an ARGB colour. */
    fun HEXtoColor(hex: String): Int {
        val h = hex.padStart(8, '0').takeLast(8)
        val hue = (h.substring(2, 4) + h.substring(0, 2)).toInt(16)
        return Color.HSVToColor(floatArrayOf(hue.toFloat(), h.substring(4, 6).toInt(16) / 100f, h.substring(6, 8).toInt(16) / 100f))
    }

    /** An ARGB colour as the packed HSV hex. */
    fun toHSVHexSanOpcoder(color: Int): String {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        val hue = hsv[0].toInt()
        return String.format("%02X%02X%02X%02X", hue and 0xFF, hue shr 8, (hsv[1] * 100).toInt(), (hsv[2] * 100).toInt())
    }
}

package com.belderix.mxapp.page.device.xbt

/** Hex text and bytes. */
object XbtByteUtil {

    /** "0A1B" -> [0x0A, 0x1B]; an odd last digit is dropped. */
    fun toByteArray(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    fun bytesToHex(bytes: ByteArray, lowerCase: Boolean = true): String =
        bytes.joinToString("") { "%02x".format(it).let { s -> if (lowerCase) s else s.uppercase() } }

    /** Big-endian value of up to four bytes ([] is 0). */
    fun bytesToInt(bytes: ByteArray): Int = bytes.fold(0) { acc, b -> (acc shl 8) or (b.toInt() and 0xFF) }
}

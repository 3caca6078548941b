package com.belderix.lib_link.utils

/** Hex text and byte conversions of the pairing protocols. */
object LinkByteUtil {
    fun bytesToHexString(bytes: ByteArray): String = bytes.joinToString("") { "%02X".format(it) }

    fun hexStringToBytes(hexString: String): ByteArray =
        ByteArray(hexString.length / 2) { hexString.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    fun unsignedByteToInt(data: Byte): Int = data.toInt() and 0xFF
}

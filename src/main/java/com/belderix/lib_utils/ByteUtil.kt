package com.belderix.lib_utils

object ByteUtil {

    /** Upper-case hex, two digits a byte. */
    fun bytesToHexString(bytes: ByteArray): String = bytes.joinToString("") { "%02X".format(it) }

    fun bytesToHex(bytes: ByteArray): String = bytesToHexString(bytes)

    /** "0AFF" gives {0x0A, 0xFF}; an odd last digit is dropped. */
    fun hexStringToBytes(hex: String): ByteArray =
        ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    fun toByteArray(hex: String): ByteArray = hexStringToBytes(hex)

    /** Big-endian, unsigned: {0x01, 0x02} gives 258. */
    fun bytesToInt(bytes: ByteArray): Int = bytes.fold(0) { acc, b -> (acc shl 8) or (b.toInt() and 0xFF) }

    /** Big-endian two bytes. */
    fun shortToByte(value: Short): ByteArray = byteArrayOf((value.toInt() shr 8).toByte(), value.toByte())

    fun unsignedByteToInt(b: Byte): Int = b.toInt() and 0xFF
}

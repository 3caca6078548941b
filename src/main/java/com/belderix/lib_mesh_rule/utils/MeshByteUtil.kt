package com.belderix.lib_mesh_rule.utils

import java.nio.ByteOrder

internal object MeshByteUtil {

    /** Upper-case hex of the bytes, two digits each: {0x0A, 0xFF} gives "0AFF". */
    fun bytesToHex(bytes: ByteArray): String = bytes.joinToString("") { "%02X".format(it) }

    /** The bytes read as an unsigned number (at most four bytes fit an Int). */
    fun bytesToInt(bytes: ByteArray, order: ByteOrder = ByteOrder.BIG_ENDIAN): Int {
        val ordered = if (order == ByteOrder.LITTLE_ENDIAN) bytes.reversedArray() else bytes
        return ordered.fold(0) { acc, b -> (acc shl 8) or (b.toInt() and 0xFF) }
    }
}

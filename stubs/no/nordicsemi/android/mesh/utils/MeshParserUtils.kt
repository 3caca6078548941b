// Stand-in for Nordic's no.nordicsemi.android.mesh.utils.MeshParserUtils (the members the app calls).
package no.nordicsemi.android.mesh.utils

import java.nio.ByteOrder

object MeshParserUtils {
    /** Three-byte vendor opcode: 0xC0 | opcode, then the company id little-endian. */
    @JvmStatic fun createVendorOpCode(opCode: Int, companyIdentifier: Int): ByteArray =
        byteArrayOf((0xC0 or opCode).toByte(), companyIdentifier.toByte(), (companyIdentifier shr 8).toByte())

    @JvmStatic fun unsignedByteToInt(b: Byte): Int = b.toInt() and 0xFF
    @JvmStatic fun unsignedBytesToInt(b0: Byte, b1: Byte): Int = unsignedByteToInt(b0) + (unsignedByteToInt(b1) shl 8)
    @JvmStatic fun bytesToHex(bytes: ByteArray, add0x: Boolean): String =
        (if (add0x) "0x" else "") + bytes.joinToString("") { "%02X".format(it) }
    @JvmStatic fun bytesToInt(bytes: ByteArray, order: ByteOrder): Int =
        (if (order == ByteOrder.LITTLE_ENDIAN) bytes.reversedArray() else bytes).fold(0) { acc, b -> (acc shl 8) or unsignedByteToInt(b) }
}

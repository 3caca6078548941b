// Stand-in for the Realtek SDK's hex converter (com.realsil.sdk.core.utility.DataConverter).
package com.realsil.sdk.core.utility

object DataConverter {
    fun hex2Bytes(hex: String?): ByteArray =
        (hex ?: "").chunked(2).filter { it.length == 2 }.map { it.toInt(16).toByte() }.toByteArray()
}

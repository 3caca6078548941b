package com.belderix.mxapp.page.device.xbt

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The packet cipher (AES-128 CTR, zero counter: a packet keeps its length) and the file CRC. */
object XbtEncrypt {

    fun aes(key: ByteArray, data: ByteArray): ByteArray =
        Cipher.getInstance("AES/CTR/NoPadding").run {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.copyOf(16), "AES"), IvParameterSpec(ByteArray(16)))
            doFinal(data)
        }

    /** CRC-16/XMODEM (poly 0x1021, init 0). */
    fun doCRC16_XMODEM(bytes: ByteArray): Int {
        var crc = 0
        for (b in bytes) {
            crc = crc xor ((b.toInt() and 0xFF) shl 8)
            repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
        }
        return crc and 0xFFFF
    }
}

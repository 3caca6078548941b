package com.belderix.lib_link.utils

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** AES-128-CBC of the Ali pairing packets: zero-padded to whole blocks; a decrypted text drops the padding. */
object AESUtil {
    fun encrypt(bytes: ByteArray, key: ByteArray, iv: String): ByteArray =
        cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(bytes.copyOf((bytes.size + 15) / 16 * 16))

    fun decrypt(hex: String, key: ByteArray, iv: String): String =
        String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(LinkByteUtil.hexStringToBytes(hex))).trimEnd('\u0000')

    /** 16 random bytes as hex. */
    fun generateRandomData(): String = LinkByteUtil.bytesToHexString(ByteArray(16).also { SecureRandom().nextBytes(it) })

    private fun cipher(mode: Int, key: ByteArray, iv: String) =
        Cipher.getInstance("AES/CBC/NoPadding").apply { init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv.toByteArray())) }
}

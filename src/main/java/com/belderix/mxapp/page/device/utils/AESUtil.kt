package com.belderix.mxapp.page.device.utils

import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** The LAN light's login: random hex, MD5 and the AES-128 block of the auth code. */
object AESUtil {
    fun generateRandomData(hexDigits: Int): String =
        ByteArray((hexDigits + 1) / 2).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }.take(hexDigits)

    fun md5(text: String): ByteArray = MessageDigest.getInstance("MD5").digest(text.toByteArray())

    fun md5Hex(text: String): String = md5(text).joinToString("") { "%02x".format(it) }

    /** AES-128 of whole blocks under [key] (16 bytes), no padding. */
    fun encryptFog(key: ByteArray, data: ByteArray): ByteArray =
        Cipher.getInstance("AES/ECB/NoPadding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES")) }.doFinal(data)
}

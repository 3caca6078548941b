/*
 * Runs the Feiyan BLE pairing handshake from the device's notification frames, dispatching on the
 * message type in byte 1. A 0x11 frame stores the device random. A 0x15 frame starts two
 * getAliCipher requests that recover the device name and then the data key. A 0x13 frame checks
 * the device's greeting and then sends the Wi-Fi credentials. 0x01 reports success and 0x0F
 * reports failure. The fields random, deviceName and dataEncryptKey are filled in that order, each
 * needed by the next step.
 */
package com.belderix.lib_link.pair

import android.content.Context
import android.util.Log
import com.belderix.lib_link.bean.LinkDeviceBean
import com.belderix.lib_link.bean.LinkFYParams
import com.belderix.lib_link.consts.LinkPlatform
import com.belderix.lib_link.consts.LinkState
import com.belderix.lib_link.utils.AESUtil
import com.belderix.lib_link.utils.LinkByteUtil
import kotlin.math.min

/** Ali Feiyan BLE-assisted Wi-Fi pairing of the device the params name. */
abstract class FYPair(context: Context, private val pairVM: IALPairFun) : ALiPair<LinkFYParams>(context, {
    /**
     * Maps the pairing params to the device bean, using the MAC as the identifier.
     */
    LinkDeviceBean(it.productKey, identifier = it.mac, platform = LinkPlatform.PLATFORM_ALI, bluetoothDevice = it.bluetoothDevice)
}) {

    companion object {
        private const val TAG = "FeiYanPair"
        /**
         * Every AES encrypt and decrypt call below uses this IV, so it has to match the device
         * side.
         */
        private const val IV = "0123456789ABCDEF"
    }

    override fun initBleComplete() {
        Log.d(TAG, "initBleComplete()")
    }

    override fun parseRawData(byteArray: ByteArray) {
        // Frames of two bytes or fewer are ignored; byte 1 carries the message type and payloads
        // start at byte 4.
        if (byteArray.size > 2) {
            val msg = LinkByteUtil.unsignedByteToInt(byteArray[1])
            when (msg) {
                0x01 -> {  //配网成功
                    blePairSuccessState = true
                    handler.removeCallbacks(timeoutRunnable)
                    pairVM.pairCompleted(
                        mapOf(
                            "identifier" to (deviceMac ?: ""),
                            "mac" to (deviceMac ?: ""),
                            "product_key" to linkDeviceBean!!.productKey,
                            "device_name" to deviceName!!
                        )
                    )
                }

                0x0F -> {
                    handler.removeCallbacks(timeoutRunnable)
                    Log.e(TAG, "device response failed")
                    _pairState?.invoke(deviceMac!!, LinkState.FAIL)
                }

                0x11 -> {
                    // Kept as hex for getCipher, so a 0x15 frame is only handled after this one.
                    random = formatAuthRawData(byteArray)
                }

                0x13 -> {
                    val value = formatAuthRawData(byteArray)
                    // Uses the key set by getDataEncryptKey; the decrypted text is cut to the
                    // plaintext length carried in byte 3 before the comparison.
                    val hiClientStr = AESUtil.decrypt(value, dataEncryptKey!!, IV)
                        .substring(0, LinkByteUtil.unsignedByteToInt(byteArray[3]))
                    if ("Hi,Client" == hiClientStr) {
                        val byte = "OK".toByteArray()
                        val encrypt = AESUtil.encrypt(byte, dataEncryptKey!!, IV)
                        writeData(0x14, encrypt, byte.size, nextMsgId(), 0, 0, true, true)
                        writeWiFiData()
                        // The 15 s timeout starts only after the credentials are queued, and a
                        // 0x01 or 0x0F reply clears it.
                        handler.postDelayed(timeoutRunnable, 15000L)
                    }
                }

                0x15 -> {
                    val deviceNameEncrypt = formatAuthRawData(byteArray)
                    getCipher(random!!, deviceNameEncrypt)
                }
            }
        }
    }

    // Drops the 4-byte header and hex-encodes the rest; for example, a 20-byte frame yields 16
    // bytes, or 32 hex characters.
    private fun formatAuthRawData(rawByteArray: ByteArray): String {
        val byteArray = ByteArray(
            rawByteArray.size - 4
        )
        System.arraycopy(
            rawByteArray,
            0x04,
            byteArray,
            0,
            byteArray.size
        )
        return LinkByteUtil.bytesToHexString(byteArray)
    }

    // The first cipher request carries no device name; its hex result is the key that decrypts the
    // name, which then feeds the second request.
    private fun getCipher(random: String, deviceNameEncrypt: String) {
        pairVM.getAliCipher(
            mapOf(
                "params" to mapOf(
                    "deviceInfoForCipher" to mapOf(
                        "cipherType" to 3,
                        "productKey" to linkDeviceBean!!.productKey,
                        "random" to random,
                    )
                )
            )
        ) {
            val deviceNameByteKey = LinkByteUtil.hexStringToBytes(it)
            deviceName = AESUtil.decrypt(deviceNameEncrypt, deviceNameByteKey, IV)
            getDataEncryptKey(random, deviceName!!)
        }
    }

    // The second request adds the device name; its result becomes dataEncryptKey, and the
    // encrypted greeting sent as 0x12 prompts the device's 0x13 reply.
    private fun getDataEncryptKey(random: String, deviceName: String) {
        pairVM.getAliCipher(
            mapOf(
                "params" to mapOf(
                    "deviceInfoForCipher" to mapOf(
                        "cipherType" to 3,
                        "productKey" to linkDeviceBean!!.productKey,
                        "random" to random,
                        "deviceName" to deviceName
                    )
                )
            )
        ) {
            dataEncryptKey = LinkByteUtil.hexStringToBytes(it)
            val hiServerByte = "Hi,Server".toByteArray()
            val encrypt = AESUtil.encrypt(hiServerByte, dataEncryptKey!!, IV)
            writeData(0x12, encrypt, hiServerByte.size, nextMsgId(), 0, 0, true, false)
        }
    }

    private fun writeWiFiData() {
        _pairState?.invoke(deviceMac!!, LinkState.SET_WIFI)
        // Fails the pairing when the SSID or the password is null or empty; nothing is written in
        // that case.
        initParams().wifiInfo.let { (ssid, wifiPsw) ->
            if (ssid.isNullOrEmpty() || wifiPsw.isNullOrEmpty()) {
                Log.e(TAG, "ssid & password is null")
                _pairState?.invoke(deviceMac!!, LinkState.FAIL)
            } else {
                val wifi = assemblyWifiInfo(ssid, wifiPsw)
                // Send the WiFi info in 16-byte encrypted packets
                val count = if (wifi.size % 16 == 0) wifi.size / 16 else wifi.size / 16 + 1
                // All packets of one payload share a single message id.
                val msgId = nextMsgId()
                for (i in 0 until count) {
                    val data = wifi.copyOfRange(i * 16, min((i + 1) * 16, wifi.size))
                    val encrypt = AESUtil.encrypt(data, dataEncryptKey!!, IV)
                    writeData(0x0D, encrypt, data.size, msgId, count - 1, i, true, true)
                }
        }
        }

    }
}

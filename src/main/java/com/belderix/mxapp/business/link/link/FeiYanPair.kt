/*
 * Runs the phone side of a Bluetooth pairing handshake by dispatching each incoming frame on its
 * type byte and answering with AES-encrypted writes. Type 17 stores a random value. Type 21 starts
 * two chained cipher requests that recover the device name and then the shared data key, which is
 * used to send "Hi,Server". Type 19 checks "Hi,Client", then sends "OK" and the Wi-Fi credentials
 * in 16-byte encrypted packets and starts a timeout. Types 1 and 15 end pairing. The order
 * matters: 17 must come before 21, and 21's key must be set before 19, because each step reads the
 * fields filled by the one before.
 */
package com.belderix.mxapp.business.link.link

import android.content.Context
import android.util.Log
import com.belderix.lib_link.consts.LinkState
import com.belderix.mxapp.business.link.utils.AESUtil
import com.belderix.mxapp.business.link.utils.LinkByteUtil
import kotlin.math.min

class FeiYanPair(private val pairVM: IPairVM, context: Context) : ALiPair(context) {

    companion object {
        private const val IV = "0123456789ABCDEF"
        private const val TAG = "FeiYanPair"
    }

    override fun initBleComplete() {
        Log.d(TAG, "initBleComplete()")
    }

    override fun parseRawData(byteArray: ByteArray) {
        // Frames of three bytes or fewer are ignored; byte 1 carries the message type.
        if (byteArray.size > 2) {
            val unsignedByteToInt = LinkByteUtil.unsignedByteToInt(byteArray[1])
            when (unsignedByteToInt) {
                1 -> { // 配网成功，绑定设备
                    blePairSuccessState = true
                    // Cancels the timeout armed after the Wi-Fi packets, then binds the device
                    // using the device name recovered during the handshake.
                    handler.removeCallbacks(timeoutRunnable)
                    pairVM.bindDevice(mapOf(
                        "mac" to (deviceMac ?: ""),
                        "product_key" to linkDeviceBean!!.productKey,
                        "device_name" to deviceName!!))
                }
                15 -> { // 配网失败
                    handler.removeCallbacks(timeoutRunnable)
                    _pairState?.invoke(deviceMac!!, LinkState.FAIL)
                }
                17 -> {
                    // Keeps the random as hex; getCipher reads it with !!, so a type-21 frame
                    // arriving first would throw.
                    random = formatAuthRawData(byteArray)
                }
                19 -> { // 密文内容是Hi,Client
                    val result = formatAuthRawData(byteArray)
                    // Byte 3 holds the plaintext length, so the padded result is cut back to it,
                    // e.g. 9 characters for "Hi,Client".
                    val decryptData = AESUtil.decrypt(result, dataEncryptKey!!, IV)
                        .substring(0, LinkByteUtil.unsignedByteToInt(byteArray[3]))
                    if ("Hi,Client" == decryptData) {
                        val cmdData = "OK".toByteArray()
                        val encryptData = AESUtil.encrypt(cmdData, dataEncryptKey!!, IV)
                        writeData(0x14, encryptData, cmdData.size, nextMsgId(), 0, 0, true, true)
                        writeWiFiData()
                        // Success or failure must arrive within 15000 ms of the Wi-Fi data being
                        // sent.
                        handler.postDelayed(timeoutRunnable, 15000L)
                    }
                }
                21 -> {
                    val result = formatAuthRawData(byteArray)
                    getCipher(random!!, result)
                }
                else -> {}
            }
        }
    }

    private fun formatAuthRawData(rawByteArray: ByteArray): String {
        // Drops the four header bytes and hex-encodes the payload, e.g. a 20-byte frame gives 16
        // bytes, or 32 hex characters.
        val bytes = ByteArray(rawByteArray.size - 4)
        System.arraycopy(rawByteArray, 4, bytes, 0, bytes.size)
        return LinkByteUtil.bytesToHexString(bytes)
    }

    /**
     * 获取阿里云密钥
     */
    private fun getCipher(random: String, deviceNameEncrypt: String) {
        // The first request omits the device name; the returned hex key decrypts the name the
        // device sent in its type-21 payload.
        pairVM.getAliCipher(mapOf("params" to mapOf("deviceInfoForCipher" to mapOf(
            "cipherType" to 3,
            "productKey" to linkDeviceBean!!.productKey,
            "random" to random))), {
            //再次获取通信密钥
            deviceName = AESUtil.decrypt(
                deviceNameEncrypt,
                LinkByteUtil.hexStringToBytes(it),
                IV
            )
            getCipher2(random, deviceName!!)
        })
    }

    private fun getCipher2(random: String, deviceName: String) {
        pairVM.getAliCipher(mapOf("params" to mapOf("deviceInfoForCipher" to mapOf(
            "cipherType" to 3,
            "productKey" to linkDeviceBean!!.productKey,
            "random" to random,
            "deviceName" to deviceName))), {
            //保存通信密钥并发送Hi,Server
            dataEncryptKey = LinkByteUtil.hexStringToBytes(it)
            // This key is kept in dataEncryptKey for the Wi-Fi step and for checking "Hi,Client".
            val message = "Hi,Server".toByteArray()
            val encryptMessage = AESUtil.encrypt(message, dataEncryptKey!!, IV)
            writeData(0x12, encryptMessage, message.size, nextMsgId(), 0, 0, true)
        })
    }

    /**
     * 下发wifi数据
     */
    private fun writeWiFiData() {
        _pairState?.invoke(deviceMac!!, LinkState.SET_WIFI)
        val ssid = linkDeviceBean?.wifiSSID
        val wifiPwd = linkDeviceBean?.wifiPassword
        // If either value is empty, nothing is written, though the caller still arms the timeout.
        if (!ssid.isNullOrEmpty() && !wifiPwd.isNullOrEmpty()) {
            val contentBytes = assemblyWifiInfo(ssid, wifiPwd)
            val msgType = 13
            val packetNum =
                if (contentBytes.size % 16 == 0) contentBytes.size / 16 else (contentBytes.size / 16 + 1)
            val MsgId = nextMsgId()
            for (i in 0 until packetNum) {
                val packetData = contentBytes.copyOfRange(16 * i, min(16 * (i + 1), contentBytes.size))
                val needEncryptData = AESUtil.encrypt(packetData, dataEncryptKey!!, IV)
                // All packets share one message id and pass the last index, the current index and
                // the length of the chunk before encryption.
                writeData(msgType, needEncryptData, packetData.size, MsgId, packetNum - 1, i, true, true)
            }
        }
    }

}

/*
 * Runs a BLE network-provisioning handshake with a device, then reports the device's details to
 * pairVM. After BLE init it stores a random value and sends it with command 0x10. It then reacts
 * to device frames by their command byte. On 0x11 it checks the device's cipher against a key
 * fetched through pairVM. On 0x13 it sends the Wi-Fi credentials in 16-byte chunks. On 0x01 it
 * stops the 15-second timeout and calls pairCompleted. The random value, device name and data key
 * live in the base class and are shared across these steps, so initBleComplete must run first.
 */
package com.belderix.lib_link.pair

import android.content.Context
import android.util.Log
import com.belderix.lib_link.bean.LinkDeviceBean
import com.belderix.lib_link.bean.LinkTMParams
import com.belderix.lib_link.consts.LinkPlatform
import com.belderix.lib_link.consts.LinkState
import com.belderix.lib_link.utils.AESUtil
import com.belderix.lib_link.utils.LinkByteUtil

/**
 * 天猫配网通
 */
abstract class TMPair(
    context: Context,
    private val pairVM: IALPairFun
) : ALiPair<LinkTMParams>(context, {
    /**
     * Maps the parameters to the device bean, using the MAC as identifier.
     */
    LinkDeviceBean(it.productKey, it.productId, identifier = it.mac, platform = LinkPlatform.PLATFORM_ALI, bluetoothDevice = it.bluetoothDevice)
}) {

    companion object {
        private const val TAG = "TMallPair"
        private const val isEncryptData = false  // 是否需要对传输数据的加密
        private const val IV = "123aqwed#*$!(4ju"
    }

    // The random must be stored before anything else, since getCipher later encrypts it and sends
    // it to the cloud lookup.
    override fun initBleComplete() {
        setRandom(AESUtil.generateRandomData())
        if (getDeviceMac().isNullOrEmpty()) {
            Log.e(TAG, "deviceMac is null")
            // Failing here returns before any timeout is posted.
            get_pairState()?.invoke(getDeviceMac() ?: "", LinkState.FAIL)
            return
        }
        // The device name is the MAC without colons, in lower case, e.g. "AA:BB:CC:DD:EE:FF"
        // becomes "aabbccddeeff".
        setDeviceName(getDeviceMac()!!.replace(":", "").lowercase())

        val randomData = LinkByteUtil.hexStringToBytes(hexString = getRandom())
        writeData(0x10, randomData, randomData.size)

        // The timeout is cleared only by a 0x01 frame or a cipher mismatch.
        handler.postDelayed(timeoutRunnable, 15 * 1000)
    }

    override fun parseRawData(byteArray: ByteArray) {
        // Frames of two bytes or fewer are ignored, and byte 1 is read unsigned as the command
        // code.
        if (byteArray.size > 2) {
            val rawCode: Int = LinkByteUtil.unsignedByteToInt(data = byteArray[1])
            when (rawCode) {
                0x11 -> {
                    //获取云端密钥
                    getCipher(deviceCipher = formatAuthRawData(rawByteArray = byteArray))
                }
                0x13 -> {
                    //云端数据秘钥存储成功
                    writeWiFiData()
                    takeDataAction()
                }
                0x01 -> {
                    handler.removeCallbacks(timeoutRunnable)

                    val deviceInfo = mapOf(
                        "identifier" to (getDeviceMac() ?: ""),
                        "mac" to (getDeviceMac() ?: ""),
                        "product_key" to getLinkDeviceBean()!!.productKey,
                        "device_name" to getDeviceName()!!
                    )
                    pairVM.pairCompleted(deviceInfo)
                }
            }
        }
    }

    // Drops the first four bytes and hex-encodes the rest, e.g. a 20-byte frame gives 16 bytes, or
    // 32 hex characters.
    private fun formatAuthRawData(rawByteArray: ByteArray): String {
        val receiverData = ByteArray(rawByteArray.size - 4)
        System.arraycopy(rawByteArray, 4, receiverData, 0, receiverData.size)
        return LinkByteUtil.bytesToHexString(bytes = receiverData)
    }

    /**
     * 校验云端的 cipher 密钥
     */
    private fun getCipher(deviceCipher: String) {
        if (getLinkDeviceBean()?.productId == null) {
            Log.e(TAG, "productId is null")
            get_pairState()?.invoke(getDeviceMac()!!, LinkState.FAIL)
            return
        }

        val deviceInfo = mapOf(
            "params" to mapOf(
                "deviceInfoForCipher" to mapOf(
                    "cipherType" to 2,  //2号密钥
                    "productKey" to getLinkDeviceBean()!!.productKey,
                    "productId" to String.format("%08x", getLinkDeviceBean()!!.productId),
                    "random" to getRandom(),  //"随机数"
                    "deviceName" to getDeviceName()
                )
            )
        )

        // The callback receives the key as hex. It is stored first, because the encryption below
        // reads it back through getDataEncryptKey.
        pairVM.getAliCipher(param = deviceInfo) {
            setDataEncryptKey(LinkByteUtil.hexStringToBytes(it))

            val randomData = AESUtil.encrypt(
                bytes = LinkByteUtil.hexStringToBytes(getRandom()),
                key = getDataEncryptKey()!!,
                iv = IV
            )
            // The pairing only proceeds when the device's cipher equals the random encrypted with
            // the fetched key, compared as hex strings.
            if (deviceCipher == LinkByteUtil.bytesToHexString(bytes = randomData)) {
                //通知结果给设备端
                val bytes = LinkByteUtil.hexStringToBytes(hexString = "00")
                // Command 18 (0x12) carries a single 00 byte under a fresh message id.
                writeData(cmd = 18, data = bytes, length = bytes.size, params = nextMsgId())
            } else {
                // On mismatch the link is stopped and the timeout cancelled before FAIL is
                // reported.
                stop()
                handler.removeCallbacks(timeoutRunnable)
                Log.e(TAG, "check cipher data failed")
                get_pairState()?.invoke(getDeviceMac()!!, LinkState.FAIL)
            }
        }
    }

    private fun writeWiFiData() {
        get_pairState()?.invoke(getDeviceMac()!!, LinkState.SET_WIFI)
        // wifiInfo is destructured into ssid and password.
        initParams().wifiInfo.let { (ssid, password) ->
            if (ssid.isNullOrEmpty() || password.isNullOrEmpty()) {
                Log.e(TAG, "ssid & password is null")
                get_pairState()?.invoke(getDeviceMac()!!, LinkState.FAIL)
                return@let
            }
            val byteArray = assemblyWifiInfo(ssid, password)
            // Ceiling division, e.g. 40 bytes give 3 chunks of 16, 16 and 8 bytes.
            val totalIndex: Int = if (byteArray.size % 16 == 0) byteArray.size / 16 else byteArray.size / 16 + 1
            // All chunks share one message id.
            val params: Int = nextMsgId()
            for (i in 0 until totalIndex)
            {
                val data = byteArray.copyOfRange(16 * i, kotlin.math.min(16 * (i + 1), byteArray.size))
                // Each chunk carries its index i and the last index, e.g. 2 for 3 chunks.
                writeData(13, data, data.size, params = params, totalIndex = totalIndex - 1, index = i, false, true)
            }
        }
    }

}

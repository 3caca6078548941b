/*
 * Drives a mesh device pairing as a chain of asynchronous steps, each started from the previous
 * step's callback: assign a unicast address, provision, read the device's identity fields, send
 * the gateway configuration entries one at a time, optionally send Wi-Fi credentials, then pass
 * the collected fields to IPairVM.bindDevice. Progress and failure go through the callback stored
 * in mPairState, which every step reads, so startPair must run first. The first failure reports
 * FAIL and starts no further step. configIndex and deviceMac live on the instance, and a new
 * startPair overwrites the callback and MAC.
 */
package com.belderix.mxapp.business.link.link

import android.util.Log
import com.belderix.mxapp.business.link.bean.LinkDeviceBean
import com.belderix.lib_link.consts.LinkPlatform
import com.belderix.lib_link.consts.LinkState
import com.belderix.mxapp.business.link.utils.LinkByteUtil

/**
 * meshCommand carries every exchange with the device; pairVM is called once, at the end, to bind.
 */
class MeshPair constructor(
    private val meshCommand: ILinkMeshCommand,
    private val pairVM: IPairVM,
) : IPair {

    companion object {
        private const val TAG = "MeshPair"

        /**
         * The prefix for the identity request is chosen by platform and, off the fog path, by
         * getFeatureTag; these hex strings are sent exactly as given.
         */
        private const val ATTR_TYPE_ILOP_GET_QUADRUPLES = "0300" // 阿里
        private const val ATTR_TYPE_ILOP_GET_QUADRUPLES_V2 = "1900" // 阿里
        private const val ATTR_TYPE_FOG_GET_QUADRUPLES = "3000"
    }

    /**
     * Set by startPair and read by every later step, so all reports go to the caller of the most
     * recent startPair.
     */
    private var mPairState: ((String, LinkState) -> Unit)? = null
    private var deviceMac: String? = null

    override fun startPair(linkDeviceBean: LinkDeviceBean, pairState: (String, LinkState) -> Unit) {

        val uuid = linkDeviceBean.identifier
        // An empty identifier fails at once, before the callback is stored, so mPairState keeps
        // whatever an earlier pairing set.
        if (uuid.isEmpty()) {
            Log.e(TAG, "配网扩展数据错误，uuid 为空")
            pairState(uuid, LinkState.FAIL)
            return
        }

        pairState(uuid, LinkState.START)
        mPairState = pairState

        deviceMac = linkDeviceBean.bluetoothDevice.address

        // STEP 1
        meshCommand.setUnprovisionedNodeUnicastAddress(uuid) { isSuccess ->
            if (isSuccess) {
                meshProvisioning(linkDeviceBean)
            } else {
                mPairState?.invoke(uuid, LinkState.FAIL)
            }
        }
    }

    // 设备入网
    private fun meshProvisioning(linkDeviceBean: LinkDeviceBean) {
        meshCommand.provisioning(linkDeviceBean.identifier) { isSuccess ->
            if (!isSuccess) {
                mPairState?.invoke(linkDeviceBean.identifier, LinkState.FAIL)
                return@provisioning
            }
            // MESH_CONNECTED is reported before the identity read starts, so a caller can see it
            // followed by FAIL.
            mPairState?.invoke(linkDeviceBean.identifier, LinkState.MESH_CONNECTED)
            // 入网结束后获取四元组信息
            getDeviceQuadruples(linkDeviceBean)
        }
    }

    // 获取四元组信息 STEP 2
    private fun getDeviceQuadruples(linkDeviceBean: LinkDeviceBean) {
        val uuid = linkDeviceBean.identifier
        // Fog devices always use the fog request; any other platform picks V2 only when the tag is
        // exactly 2, e.g. a 12-byte uuid gives tag 1 and selects the first ILOP type.
        val type: String = if (linkDeviceBean.platform == LinkPlatform.PLATFORM_FOG) {
            Log.i(TAG, "link platform fog")
            ATTR_TYPE_FOG_GET_QUADRUPLES
        } else {
            val featureTag: Int = getFeatureTag(uuid)
            Log.i(TAG, "link platform ali, featureTag: $featureTag")
            if (featureTag == 2) {
                ATTR_TYPE_ILOP_GET_QUADRUPLES_V2
            } else {
                ATTR_TYPE_ILOP_GET_QUADRUPLES
            }
        }
        // The identity read turns on timeout and retry and waits 5000 ms, instead of the interface
        // default of 1500 ms.
        meshCommand.getLinkMeshMsg(uuid, type, true, true, 5000) { isSuccess, map ->
            if (isSuccess) {
                if (map?.containsKey("data") != true) {
                    mPairState?.invoke(uuid, LinkState.FAIL)
                    return@getLinkMeshMsg
                }
                var data = map!!["data"] as ByteArray
                // The first two response bytes are dropped before decoding; config replies are
                // trimmed the same way.
                data = data.copyOfRange(2, data.size)
                val devicePrimaryMap = mutableMapOf<String, String>().apply {
                    val pk: String = linkDeviceBean.productKey
                    put("product_key", pk)
                }
                // Only PLATFORM_ALI uses the space-separated text decoder; every other platform,
                // not only fog, goes through the fixed-offset decoder.
                if (linkDeviceBean.platform == LinkPlatform.PLATFORM_ALI) {
                    decodeDevicePrimaryInfo(data, devicePrimaryMap)
                } else {
                    decodeFogDevicePrimaryInfo(data, devicePrimaryMap)
                }
                // device_name is the only field checked; a decoder that leaves it out, such as
                // short fog data or exactly two text tokens, ends in FAIL.
                if (devicePrimaryMap.containsKey("device_name")) { // 解析四元组的结果
                    mPairState?.invoke(uuid, LinkState.GET_QUADRUPLES)
                    // Reset here because sendConfig resumes from this index, and the value would
                    // otherwise carry over from an earlier pairing on this instance.
                    configIndex = 0
                    sendConfig(linkDeviceBean, devicePrimaryMap)
                } else {
                    Log.e(TAG, "getDeviceQuadruples()->未解析到deviceName")
                    mPairState?.invoke(uuid, LinkState.FAIL)
                }
            } else {
                mPairState?.invoke(uuid, LinkState.FAIL)
            }
        }
    }

    /**
     * Position in gatewayConfigures of the next entry to send; it advances only after the device
     * answers 0.
     */
    private var configIndex: Int = 0

    // STEP 3 逐条下发网关配置
    private fun sendConfig(
        linkDeviceBean: LinkDeviceBean,
        devicePrimaryMap: MutableMap<String, String>,
    ) {
        val uuid = linkDeviceBean.identifier
        val splitArray = linkDeviceBean.gatewayConfigures
        // A null or empty list goes straight to the Wi-Fi step, and so does reaching the end; with
        // 3 entries, the call made at index 3 moves on.
        if (splitArray.isNullOrEmpty() || configIndex >= splitArray.size) {
            checkWifi(linkDeviceBean, devicePrimaryMap)
            return
        }

        val splitContent = splitArray[configIndex]
        val linkContentHex = LinkByteUtil.bytesToHexString(splitContent.toByteArray())
        // Each entry is sent as the hex of its UTF-8 bytes, as produced by LinkByteUtil, after the
        // 1500 prefix.
        val content = "1500$linkContentHex"
        meshCommand.setLinkMeshMsg(uuid, content, true, true, 5000) { isSuccess, map ->
            if (isSuccess) {
                if (map?.containsKey("data") != true) {
                    mPairState?.invoke(uuid, LinkState.FAIL)
                } else {
                    var data = map!!["data"] as ByteArray
                    data = data.copyOfRange(2, data.size)
                    // A reply value of 0 means success and sends the next entry from inside this
                    // callback, so entries go out strictly one after another; any other value
                    // stops pairing.
                    val result = LinkByteUtil.bytesToInt(data)
                    if (result == 0) {
                        configIndex++
                        sendConfig(linkDeviceBean, devicePrimaryMap)
                    } else {
                        mPairState?.invoke(uuid, LinkState.FAIL)
                    }
                }
            } else {
                mPairState?.invoke(uuid, LinkState.FAIL)
            }
        }
    }

    // STEP 4 检查 wifi 信息：requiredWiFi 时必须有 wifi 信息，否则有 wifi 信息才下发
    private fun checkWifi(
        linkDeviceBean: LinkDeviceBean,
        devicePrimaryMap: MutableMap<String, String>,
    ) {
        val uuid = linkDeviceBean.identifier
        val wifi_ssid = linkDeviceBean.wifiSSID
        val wifi_password = linkDeviceBean.wifiPassword
        // With requiredWiFi set, a missing SSID or password is a failure; without it, missing
        // credentials skip the Wi-Fi step and go straight to binding.
        val isSDKBeforehandProvidedWifi = linkDeviceBean.requiredWiFi
        if (isSDKBeforehandProvidedWifi) {
            if (wifi_ssid.isNullOrEmpty() || wifi_password.isNullOrEmpty()) {
                mPairState?.invoke(uuid, LinkState.FAIL)
            } else {
                sendMeshWiFi(uuid, wifi_ssid, wifi_password, devicePrimaryMap)
            }
        } else {
            if (wifi_ssid.isNullOrEmpty() || wifi_password.isNullOrEmpty()) {
                bindDeviceMesh(uuid, devicePrimaryMap)
            } else {
                sendMeshWiFi(uuid, wifi_ssid, wifi_password, devicePrimaryMap)
            }
        }
    }

    // 下发 wifi 信息
    private fun sendMeshWiFi(
        uuid: String,
        ssid: String,
        password: String,
        devicePrimaryMap: MutableMap<String, String>,
    ) {
        val ssidHex = LinkByteUtil.bytesToHexString(ssid.toByteArray())
        val pwdHex = LinkByteUtil.bytesToHexString(password.toByteArray())
        val msgMeshWiFi = StringBuilder()
        // The message is the 1100 prefix, then the SSID hex, a 00 byte, the password hex and
        // another 00 byte.
        msgMeshWiFi.append("1100").append(ssidHex).append("00").append(pwdHex).append("00")
        meshCommand.setMeshWiFi(uuid, msgMeshWiFi.toString()) { isSuccess ->
            if (isSuccess) {
                // SET_WIFI is reported only after the device accepts the credentials.
                mPairState?.invoke(uuid, LinkState.SET_WIFI)
                bindDeviceMesh(uuid, devicePrimaryMap)
            } else {
                mPairState?.invoke(uuid, LinkState.FAIL)
            }
        }
    }

    // STEP 5 绑定设备
    private fun bindDeviceMesh(uuid: String, devicePrimaryMap: MutableMap<String, String>) {
        // uuid and mac join product_key and the decoded fields in one map, and a missing MAC is
        // sent as an empty string; no state is reported once binding is requested.
        devicePrimaryMap["uuid"] = uuid
        devicePrimaryMap["mac"] = deviceMac ?: ""
        pairVM.bindDevice(devicePrimaryMap)
    }

    /**
     * @param uuid
     * @return uuid 中携带的 featureTag，uuid 没有 meshcfg 信息时为 1
     */
    private fun getFeatureTag(uuid: String): Int {
        val srcBytes = uuid.replace("-", "")
        val srcByteArray: ByteArray = LinkByteUtil.hexStringToBytes(srcBytes)

        // With at least 14 bytes, the tag is byte 13 shifted right by one, so 0x04 and 0x05 both
        // give 2; the byte is sign-extended first, so 0x84 gives -62.
        val featureTag: Int = if (srcByteArray.size >= 14) {
            srcByteArray[13].toInt() shr 1
        } else {
            1 // 12 个字节，表示uuid没有meshcfg信息
        }

        return featureTag
    }

    // 解析模组返回的原始四元组信息
    private fun decodeFogDevicePrimaryInfo(
        parameter: ByteArray,
        map: MutableMap<String, String>,
    ) {
        // In the trimmed data, bytes 0–3 are skipped, bytes 4–7 become device_name in lowercase
        // hex, byte 8 becomes sign_type as two uppercase hex digits, and bytes 9–16 become sign;
        // shorter input leaves the map unchanged.
        if (parameter.size >= 17) { // 前 4 字节 + deviceName(4) + signType(1) + sign(8)
            var deviceNameByte = ByteArray(4)
            System.arraycopy(parameter, 4, deviceNameByte, 0, 4)
            map["device_name"] = LinkByteUtil.bytesToHexString(deviceNameByte).lowercase()
            var signTypeByte: String = String.format("%02X", parameter[8])
            map["sign_type"] = signTypeByte
            var signByte = ByteArray(8)
            System.arraycopy(parameter, 9, signByte, 0, 8)
            map["sign"] = LinkByteUtil.bytesToHexString(signByte).lowercase()
        }
        Log.d(TAG, "decodeFogDevicePrimaryInfo ----> map: $map")
    }

    private fun decodeDevicePrimaryInfo(
        parameter: ByteArray,
        map: MutableMap<String, String>,
    ) {
        // The bytes are read as UTF-8 text and split on single spaces; a single token is taken
        // whole as device_name, otherwise only the third token is kept, e.g. "a b c d" gives "c",
        // while two tokens give no device_name.
        val keyInfoStr = String(parameter)
        val keyItemArr = keyInfoStr.split(" ")
        if (keyItemArr.size == 1) {
            map.put("device_name", keyInfoStr)
        } else {
            for ((index, value) in keyItemArr.withIndex()) {
                when (index) {
                    2 -> {
                        map["device_name"] = value
                    }
                }
            }
        }
        Log.d(TAG, "decodeDevicePrimaryInfo ----> map: $map")
    }

}

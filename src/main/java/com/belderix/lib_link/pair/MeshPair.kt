/*
 * Pairs a Bluetooth mesh device through a chain of callbacks: it sets the unicast address,
 * provisions the node, reads the device's quadruple attribute, optionally sends Wi-Fi credentials,
 * and finally passes a credential map to pairCompleted. Each step starts only from the previous
 * step's success callback, and any failure reports FAIL for the identifier to the listener saved
 * in startPair. stopPair clears that listener, and the steps from the certificate read onward
 * check for null and stop, so a running chain is abandoned. initParams supplies the parameters at
 * each start.
 */
package com.belderix.lib_link.pair

import com.belderix.lib_link.bean.LinkMeshParams
import com.belderix.lib_link.consts.LinkPlatform
import com.belderix.lib_link.consts.LinkState
import com.belderix.lib_link.utils.LinkByteUtil
import com.belderix.lib_link.utils.LinkLogger

import java.util.Locale

abstract class MeshPair(private val iMeshPairFun: IMeshPairFun) : IPair<LinkMeshParams> {

    companion object {
        private const val TAG = "MeshPair"
        /**
         * Attribute types for the quadruple read; getDeviceCertificate picks one by platform and,
         * for non-fog platforms, by the UUID feature tag.
         */
        private const val ATTR_TYPE_FOG_GET_QUADRUPLES = "3000" // 获取四元组属性
        private const val ATTR_TYPE_ILOP_GET_QUADRUPLES = "0300" // 获取四元组属性
        private const val ATTR_TYPE_ILOP_GET_QUADRUPLES_V2 = "1900"
    }

    private lateinit var linkDeviceBean: LinkMeshParams
    /**
     * Progress listener; null means pairing was stopped or never started.
     */
    private var _pairState: ((String, LinkState) -> Unit)? = null

    override fun startPair(linkState: (String, LinkState) -> Unit) {
        linkDeviceBean = initParams()
        var uuid = linkDeviceBean.identifier
        // An empty identifier fails at once, before START is reported and before the listener is
        // stored.
        if (uuid.isEmpty()) {
            LinkLogger.error(TAG, "uuid is null")
            linkState.invoke(uuid, LinkState.FAIL)
            return
        }
        linkState.invoke(uuid, LinkState.START)
        _pairState = linkState
        iMeshPairFun.setUnprovisionedNodeUnicastAddress(uuid) { success ->
            if (success) meshProvisioning() else {
                LinkLogger.error(TAG, "set unicastAddress failed")
                _pairState?.invoke(uuid, LinkState.FAIL)
            }
        }
    }

    private fun meshProvisioning() {
        iMeshPairFun.provisioning(linkDeviceBean.identifier) { success ->
            if (success) getDeviceCertificate() else {
                LinkLogger.error(TAG, "meshProvisioning failed")
                _pairState?.invoke(linkDeviceBean.identifier, LinkState.FAIL)
            }
        }
    }

    // 获取设备的四元组
    private fun getDeviceCertificate() {
        if (_pairState == null) return else _pairState?.invoke(linkDeviceBean.identifier, LinkState.GET_QUADRUPLES)
        val identifier = linkDeviceBean.identifier
        val attrType: String
        if (linkDeviceBean.platform == LinkPlatform.PLATFORM_FOG) {
            LinkLogger.debug(TAG, "get device fog certificate")
            attrType = ATTR_TYPE_FOG_GET_QUADRUPLES
        } else {
            // A tag of 2 selects the v2 attribute; any other tag, including the default 1 for
            // short UUIDs, selects the older one.
            if (getFeatureTag(identifier) == 2) {
                LinkLogger.debug(TAG, "get device ali v2 certificate")
                attrType = ATTR_TYPE_ILOP_GET_QUADRUPLES_V2
            } else {
                LinkLogger.debug(TAG, "get device ali certificate")
                attrType = ATTR_TYPE_ILOP_GET_QUADRUPLES
            }
        }
        iMeshPairFun.getLinkMeshMsg(identifier, attrType, true, true, 5000L) { success, map ->
            if (_pairState == null) return@getLinkMeshMsg

            if (success) {
                if (map == null || !map.containsKey("data")) {
                    _pairState?.invoke(identifier, LinkState.FAIL)
                } else {
                    map["data"].let {
                        // The first two bytes of the response are dropped before decoding, so a
                        // 20-byte response yields an 18-byte payload.
                        val dataMax = (it as ByteArray).size - 2
                        val data = ByteArray(dataMax)
                        System.arraycopy(it, 2, data, 0, dataMax)
                        val devicePrimaryMap: MutableMap<String, String> =
                            mutableMapOf("product_key" to linkDeviceBean.productKey) // 设备四元组信息
                        // Any platform other than ALI, not only fog, takes the fog decoder here.
                        if (linkDeviceBean.platform == LinkPlatform.PLATFORM_ALI) decodeAliCertificate(
                            data,
                            devicePrimaryMap
                        ) else decodeFogCertificate(data, devicePrimaryMap)
                        // The chain continues only if the decoder produced device_name; otherwise
                        // the pairing fails.
                        if (devicePrimaryMap.containsKey("device_name")) checkWifi(devicePrimaryMap) else {
                            LinkLogger.error(TAG, "DN is null")
                            _pairState?.invoke(identifier, LinkState.FAIL)
                        }
                    }
                }
            } else {
                LinkLogger.error(TAG, "get device certificate failed")
                _pairState?.invoke(identifier, LinkState.FAIL)
            }
        }
    }

    // 检查设置wifi
    private fun checkWifi(devicePrimaryMap: MutableMap<String, String>) {
        if (_pairState == null) return
        val identifier = linkDeviceBean.identifier
        val ssid = linkDeviceBean.wifiInfo?.ssid
        val password = linkDeviceBean.wifiInfo?.password
        iMeshPairFun.setConfigBeforeWiFi(identifier) { success ->
            if (success) {
                // A missing or empty SSID skips the Wi-Fi step and binds directly.
                if (ssid.isNullOrEmpty()) {
                    bindDeviceMesh(identifier, devicePrimaryMap)
                } else {
                    _pairState?.invoke(identifier, LinkState.SET_WIFI)
                    val ssidHex = LinkByteUtil.bytesToHexString(ssid.toByteArray())
                    val passwordHex = if (password.isNullOrEmpty()) "" else LinkByteUtil.bytesToHexString(password.toByteArray())
                    // SSID and password are UTF-8 hex, each followed by 00; SSID "ab" with no
                    // password gives "110061620000".
                    val command = "1100" + ssidHex + "00" + passwordHex + "00"
                    iMeshPairFun.setMeshWiFi(identifier, command) { wifiSuccess ->
                        if (wifiSuccess){
                            bindDeviceMesh(identifier, devicePrimaryMap)
                        } else {
                            LinkLogger.error(TAG, "set wifi failed")
                            _pairState?.invoke(identifier, LinkState.FAIL)
                        }
                    }
                }
            } else {
                LinkLogger.error(TAG, "set config before wifi failed")
                _pairState?.invoke(identifier, LinkState.FAIL)
            }
        }
    }

    // 入网mesh
    private fun bindDeviceMesh(uuid: String, devicePrimaryMap: MutableMap<String, String>) {
        if (_pairState == null) return
        // Identifier is stored under both identifier and uuid; no state is reported here, the
        // completed map goes to pairCompleted instead.
        devicePrimaryMap["linkType"] = TAG
        devicePrimaryMap["identifier"] = uuid
        devicePrimaryMap["uuid"] = uuid
        devicePrimaryMap["mac"] = linkDeviceBean.bluetoothDevice.address ?: ""
        iMeshPairFun.pairCompleted(devicePrimaryMap)
    }

    // Feature tag is read from byte 13 of the device UUID
    private fun getFeatureTag(uuid: String): Int {
        // Dashes are removed before hex parsing; byte 13 is shifted right by one, so 0x05 gives
        // tag 2, and a byte with the high bit set gives a negative tag after sign extension.
        val advData: ByteArray = LinkByteUtil.hexStringToBytes(uuid.replace("-", ""))
        return if (advData.size > 13) {
            advData[13].toInt() shr 1
        } else 1
    }

    private fun decodeFogCertificate(parameter: ByteArray, map: MutableMap<String, String>) {
        // Bytes 4 to 7 become device_name in lowercase hex, byte 8 becomes sign_type as two
        // uppercase hex digits, and bytes 9 to 16 become sign; a payload under 17 bytes adds
        // nothing, so the caller fails.
        if (parameter.size >= 17) {
            val macData = ByteArray(4)
            System.arraycopy(parameter, 4, macData, 0, macData.size)
            var dn = LinkByteUtil.bytesToHexString(macData).lowercase(Locale.ROOT)
            map["device_name"] = dn
            val signType = String.format("%02X", parameter[8])
            map["sign_type"] = signType
            val sign = ByteArray(8)
            System.arraycopy(parameter, 9, sign, 0, sign.size)
            val secrete = LinkByteUtil.bytesToHexString(sign).lowercase(Locale.ROOT)
            map["sign"] = secrete
        }
        LinkLogger.debug(TAG, "decodeFogCertificate: $map")
    }

    private fun decodeAliCertificate(parameter: ByteArray, map: MutableMap<String, String>) {
        // The payload is read as UTF-8 text split on single spaces; one token is the whole device
        // name, otherwise tokens 0 to 4 fill pk, ps, device_name, ds and pid, and extra tokens are
        // ignored. Exactly two tokens leave device_name unset, so pairing fails.
        val certificate = String(parameter, charset("UTF-8"))
        val certificateArray = certificate.split(" ")
        if (certificateArray.size == 1) {
            map["device_name"] = certificate
        } else {
            certificateArray.forEachIndexed { index, s ->
                when (index) {
                    0 -> map["pk"] = s
                    1 -> map["ps"] = s
                    2 -> map["device_name"] = s
                    3 -> map["ds"] = s
                    4 -> map["pid"] = s
                }
            }
        }
        LinkLogger.debug(TAG, "decodeAliCertificate: $map")
    }

    override fun stopPair() {
        // A provisioning callback still in flight may run, but getDeviceCertificate then returns
        // at its null check.
        _pairState = null
        LinkLogger.debug(TAG, "stopPair()")
    }
}

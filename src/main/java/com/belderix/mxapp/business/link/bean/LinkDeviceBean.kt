/*
 * Describes one device to link: its product identity, platform, Bluetooth handle, and optional
 * Wi-Fi and gateway settings.
 */
package com.belderix.mxapp.business.link.bean

import android.bluetooth.BluetoothDevice
import com.belderix.lib_link.consts.LinkPlatform

data class LinkDeviceBean(
    val productKey: String,
    val productId: Int? = null,
    val deviceName: String? = null,
    val identifier: String,
    val platform: LinkPlatform,
    val bluetoothDevice: BluetoothDevice,
    val requiredWiFi: Boolean = false,
    val wifiSSID: String? = null,
    val wifiPassword: String? = null,
    val gatewayConfigures: List<String>? = null,
) {
    /**
     * 只由 productKey 和 identifier 共同判断是否相等
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LinkDeviceBean

        // Beans that differ only in Wi-Fi, gateway or Bluetooth fields therefore compare equal,
        // and a HashSet keeps just one of them.
        return productKey == other.productKey
                && identifier == other.identifier
    }

    override fun hashCode(): Int {
        // Uses exactly the fields equals compares, so equal beans share a hash; field hashes 2 and
        // 5 give 2*31+5 = 67.
        return productKey.hashCode() * 31 + identifier.hashCode()
    }
}

/*
 * Holds a device's product data, platform and BluetoothDevice, with equality and hashing based
 * only on productKey and identifier.
 */
package com.belderix.lib_link.bean

import android.bluetooth.BluetoothDevice
import com.belderix.lib_link.consts.LinkPlatform

data class LinkDeviceBean(
    val productKey: String,
    val productId: Int? = null,
    val deviceName: String? = null,
    /**
     * 设备唯一标识
     */
    val identifier: String,
    /**
     * 设备对应的平台
     */
    val platform: LinkPlatform,

    val bluetoothDevice: BluetoothDevice
) {
    /**
     * Beans with the same productKey and identifier are equal even when productId, deviceName,
     * platform or bluetoothDevice differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LinkDeviceBean

        if (productKey != other.productKey) return false
        if (identifier != other.identifier) return false

        return true
    }

    /**
     * Hashes the same two fields as equals, so equal beans always share a hash code.
     */
    override fun hashCode(): Int {
        var result = productKey.hashCode()
        result = 31 * result + identifier.hashCode()
        return result
    }
}

package com.belderix.lib_link.bean

import android.bluetooth.BluetoothDevice
import com.belderix.lib_link.consts.LinkPlatform

/** The Wi-Fi a device is to join. */
data class LinkWiFiInfo(val ssid: String, val password: String)

/** A mesh device to provision: its uuid ([identifier]), product and platform, and the Wi-Fi for mesh Wi-Fi products. */
data class LinkMeshParams(
    val platform: LinkPlatform,
    val identifier: String,
    val productKey: String,
    val bluetoothDevice: BluetoothDevice,
    val wifiInfo: LinkWiFiInfo? = null,
)

/** An Ali (Feiyan) BLE-assisted Wi-Fi device. */
data class LinkFYParams(val productKey: String, val mac: String, val bluetoothDevice: BluetoothDevice, val wifiInfo: LinkWiFiInfo)

/** A Tmall Genie BLE-assisted Wi-Fi device. */
data class LinkTMParams(
    val productKey: String, val productId: Int, val mac: String, val bluetoothDevice: BluetoothDevice, val wifiInfo: LinkWiFiInfo,
)

/** A Fog BLE-assisted Wi-Fi device. */
data class LinkFogParams(
    val productKey: String, val deviceName: String, val mac: String, val bluetoothDevice: BluetoothDevice, val wifiInfo: LinkWiFiInfo,
)

// Stand-in for the Aliyun device-center discovery (com.aliyun.alink.business.devicecenter.api.discovery):
// no radio; [devices] are the devices "in range" and a discovery reports those of the asked types at once.
package com.aliyun.alink.business.devicecenter.api.discovery

import android.content.Context
import java.util.EnumSet

enum class DiscoveryType { BLE_ENROLLEE_DEVICE, LOCAL_ONLINE_DEVICE, CLOUD_ENROLLEE_DEVICE }

class DeviceInfo(val productKey: String, val productId: String, val mac: String, val deviceName: String)

interface IDeviceDiscoveryListener {
    fun onDeviceFound(type: DiscoveryType, devices: List<DeviceInfo>)
}

class LocalDeviceMgr private constructor() {
    val devices = mutableListOf<Pair<DiscoveryType, DeviceInfo>>()
    var discovering = false
        private set

    fun startDiscovery(context: Context, types: EnumSet<DiscoveryType>, params: Map<String, Any>?, listener: IDeviceDiscoveryListener) {
        discovering = true
        types.forEach { t -> devices.filter { it.first == t }.map { it.second }.takeIf { it.isNotEmpty() }?.let { listener.onDeviceFound(t, it) } }
    }

    fun stopDiscovery() { discovering = false }

    companion object {
        private val instance = LocalDeviceMgr()
        @JvmStatic fun getInstance() = instance
    }
}

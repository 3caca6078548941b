/*
 * Works out a device's switch state for display. While the mesh is connected, a cached mesh value
 * is used first. Otherwise the device's own reported value is used, and 2 (grey) is the fallback.
 */
package com.belderix.mxapp.base.device.utils

import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.sdk.mesh.MXMesh

object DeviceUIStateUtil {
    /**
     * 0：开
     * 1：关
     * 2：灰色
     */
    fun parseSwitchState(device: DeviceBean): Int {
        // Only devices with exactly one property are read. That property's identifier is the key
        // into the cached mesh JSON for this uuid.
        if (device.uuid.length > 0 && MXMesh.isConnected()) {
            if (device.propertys?.size == 1) {
                val meshJsonObject = DeviceDataCenter.meshPropertiesMap[device.uuid]
                if (meshJsonObject != null) {
                    val identifier = device.propertys!![0].identifier
                    if (meshJsonObject.has(identifier)) {
                        return meshJsonObject.getInt(identifier)
                    }
                }
            }
        }
        // With no mesh value, an online device's reported number is used, truncated to Int (1.7
        // becomes 1). Non-numeric values fall through to 2.
        if (device.online && device.propertys?.size == 1) {
            val p = device.propertys!![0].value
            if (p is Number) {
                return p.toInt()
            }
        }
        return 2
    }

    /** Whether the device editor lists the device or group; it edits every one. */
    fun supportGroupEdit(device: DeviceBean) = true
}

package com.belderix.mxapp.base.device.utils

import com.tencent.mmkv.MMKV

/**
 * Device feature switches of this app build and the versions of the H5 panels kept on disk.
 */
object DeviceManage {
    private const val SUPPORT_ADD_DEVICE = "device.support.add"
    private const val PANEL_VERSION = "device.panel.version."

    private val mmkv: MMKV by lazy { MMKV.mmkvWithID("device") }

    fun isSupportSetCommonly() = true

    fun isSupportDeviceShare() = true

    fun isSupportDeviceFeedback() = true

    fun isSupportAddDevice() = mmkv.decodeBool(SUPPORT_ADD_DEVICE, true)

    fun setSupportAddDevice(support: Boolean) {
        mmkv.encode(SUPPORT_ADD_DEVICE, support)
    }

    /** Version of the product's unpacked panel, "" when none. */
    fun getPanelVersion(productKey: String): String = mmkv.decodeString(PANEL_VERSION + productKey, "")!!

    fun savePanelVersion(productKey: String, version: String) {
        mmkv.encode(PANEL_VERSION + productKey, version)
    }
}
